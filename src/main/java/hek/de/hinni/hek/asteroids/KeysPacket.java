/*
 * Builds the 8-byte UDP payload that tells the server which keys are pressed. It holds six
 * identifier bytes, a key-state byte whose bits the key methods set and clear, and a ping byte.
 * The DatagramPacket wraps the payload array itself, so every key or ping change shows up in the
 * packet without rebuilding it.
 */
package hek.de.hinni.hek.asteroids;

import java.net.DatagramPacket;

/**
 * Paket zum senden an den Server
 */
public class KeysPacket {
	private static final byte KEY_HYPERSPACE 	= (byte)0x01;
	private static final byte KEY_FIRE			= (byte)0x02;
	private static final byte KEY_THRUST		= (byte)0x04;
	private static final byte KEY_RIGHT			= (byte)0x08;
	private static final byte KEY_LEFT			= (byte)0x10;
	private static final byte KEY_RESTART		= (byte)0x20;
	
	/**
	 * Kennung "ctmame", Tastenzustand, Ping
	 */
	private byte[] payload = new byte[8];
	private DatagramPacket datagramPacket = null;
	
	public KeysPacket()
	{
		// The packet can be created before the bytes are filled in because it refers to the array
		// rather than a copy.
		this.datagramPacket = new DatagramPacket(this.payload, this.payload.length);
		
		/* Kennung */
		this.payload[0] = (byte)'c';
		this.payload[1] = (byte)'t';
		this.payload[2] = (byte)'m';
		this.payload[3] = (byte)'a';
		this.payload[4] = (byte)'m';
		this.payload[5] = (byte)'e';
		
		/* Set all keys to 0 */ 
		this.payload[6] = (byte)0x40;
		this.payload[7] = (byte)0x00;
	}
	
	/* Ruecksetzen des Tastenzustandes */
	public void clear()
	{
		// 0x40 is the base value with no key bits set. No method ever clears this bit.
		this.payload[6] = (byte)0x40;
	}
	
	/* Hyperspace an/aus */
	public void hyperspace(boolean pressed)
	{
		if (pressed)
			this.payload[6] |= KEY_HYPERSPACE;
		else
			this.payload[6] &= ~KEY_HYPERSPACE;
	}
	 
	/* FIRE an/aus */
	public void fire(boolean pressed)
	{
		if (pressed)
			this.payload[6] |= KEY_FIRE;
		else
			this.payload[6] &= ~KEY_FIRE;
	}
	
	/* thrust an/aus */
	public void thrust(boolean pressed)
	{
		if (pressed)
			this.payload[6] |= KEY_THRUST;
		else
			this.payload[6] &= ~KEY_THRUST;
	}
	
	/* links an/aus */
	public void left(boolean pressed)
	{
		if (pressed)
		{
			this.payload[6] |= KEY_LEFT;
			// Pressing left releases right, and right does the same to left, so these methods
			// never leave both turn bits set. The nested call passes false, so it does not call
			// back.
			this.right(false);
		}
		else
			this.payload[6] &= ~KEY_LEFT;
	}
	
	/* rechts an/aus */
	public void right(boolean pressed)
	{
		if (pressed)
		{
			this.payload[6] |= KEY_RIGHT;
			this.left(false);
		}
		else
			this.payload[6] &= ~KEY_RIGHT;
	}
	
	/* restart an/aus */
	public void restart(boolean pressed)
	{
       if (pressed)
       {
    	   // Restart drops all other keys first, so a pressed fire (0x42) becomes 0x60.
    	   this.clear();
    	   this.payload[6] |= KEY_RESTART;
       }
       else
    	   this.payload[6] &= ~KEY_RESTART;
	}
	
	/* getPing() */
	public byte getPing()
	{
		return this.payload[7];
	}
	
	/* setPing() */
	public void setPing(byte ping)
	{
		this.payload[7] = ping;
	}
	
	public DatagramPacket getDatagramPacket()
	{
		return this.datagramPacket;
	}
	
	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		byte key = this.payload[6];
		
		if ((key & KEY_FIRE) > 0)
			s.append("KEY_FIRE ");
		if ((key & KEY_HYPERSPACE) > 0)
			s.append("KEY_HYPERSPACE ");
		if ((key & KEY_LEFT) > 0)
			s.append("KEY_LEFT ");
		if ((key & KEY_RIGHT) > 0)
			s.append("KEY_RIGHT ");
		if ((key & KEY_THRUST) > 0)
			s.append("KEY_THRUST ");
		
		return s.toString();
	}
}
