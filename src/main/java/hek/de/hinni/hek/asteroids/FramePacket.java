package hek.de.hinni.hek.asteroids;

import java.net.DatagramPacket;

/**
 * Paket vom Server: 1024 Bytes Vektor-RAM, die Framenummer und der Ping.
 */
public class FramePacket {
	/**
	 * One byte more than a frame, so that a longer datagram keeps its wrong size.
	 */
	private byte[] payload = new byte[1027];
	private DatagramPacket datagramPacket = new DatagramPacket(payload, payload.length);

	public DatagramPacket getDatagramPacket() {
		return datagramPacket;
	}

	/** Wort i des Vektor-RAMs, Low-Byte zuerst */
	public int getWord(int i) {
		return (payload[2 * i] & 0xFF) | (payload[2 * i + 1] & 0xFF) << 8;
	}

	public byte getFrameNo() {
		return payload[1024];
	}

	public byte getPing() {
		return payload[1025];
	}
}
