package hek.de.hinni.hek.asteroids;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ServerConnection {
	public final int SERVER_PORT = 1979;
	protected DatagramSocket socket;

	/**
	 * Verbindet den Socket mit dem angegebenen Server.
	 * 
	 * @param serverName
	 * @throws SocketException
	 * @throws UnknownHostException
	 */
	public ServerConnection(String serverName) throws SocketException,
			UnknownHostException {
		InetAddress ia = InetAddress.getByName(serverName);
		// Binds to any free local port.
		socket = new DatagramSocket();
		// After connect, receive only accepts datagrams from this server and port.
		socket.connect(ia, SERVER_PORT); // nur noch Pakete von/an diesen Server

	}

	public void close() {
		socket.close();
	}

	/**
	 * <pre>
	 * Blockiert, bis ein Paket mit richtiger Laenge empfangen wurde.
	 * Pakete mit falscher Laenge werden verworfen.
	 * </pre>
	 * 
	 * @param framePacket
	 * @throws IOException
	 */
	public void receive(FramePacket framePacket) throws IOException {
		DatagramPacket dp = framePacket.getDatagramPacket();
		do {
			socket.receive(dp);
			// Only datagrams of exactly 1026 bytes count. The loop blocks again for anything else;
			// no timeout is set here, so it may wait indefinitely.
			if (dp.getLength() == 1026)
				break;
			System.out.println("received packet with wrong size");
		} while (true);
	}

	/**
	 * <pre>
	 * uebersendet ein Paket mit Tastendaten an den Server
	 * </pre>
	 * 
	 * @param keysPacket
	 * @throws IOException
	 */
	public void send(KeysPacket keysPacket) throws IOException {
		// Sends to the connected server.
		socket.send(keysPacket.getDatagramPacket());
	}

}
