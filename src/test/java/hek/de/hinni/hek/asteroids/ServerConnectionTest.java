/*
 * Checks that ServerConnection's receive skips datagrams whose length is not a frame's 1026 bytes,
 * printing one line for each skipped datagram, and fills the FramePacket from the next datagram of
 * the right size. A local socket on port 1979 plays the server: it learns the connection's address
 * from the key packet and replies there.
 */
package hek.de.hinni.hek.asteroids;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import org.junit.Test;

public class ServerConnectionTest {

	@Test
	public void dropsDatagramsOfAnotherSizeAndReturnsTheNextFrame() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		DatagramSocket peer = new DatagramSocket(1979, InetAddress.getByName("127.0.0.1"));
		ServerConnection connection = new ServerConnection("127.0.0.1");
		try {
			// Set after the connection is built, so the buffer catches only what send and receive
			// print.
			System.setOut(new PrintStream(printed, true));
			connection.send(new KeysPacket());
			DatagramPacket keys = new DatagramPacket(new byte[8], 8);
			peer.receive(keys);
			peer.send(new DatagramPacket(new byte[100], 100, keys.getSocketAddress()));
			peer.send(new DatagramPacket(new byte[1100], 1100, keys.getSocketAddress()));
			// 1026 bytes with empty vector RAM, frame number 7 in byte 1024 and ping 3 in byte
			// 1025.
			byte[] frame = TestPeer.bytes(new ArrayList<Integer>(), 7, (byte) 3);
			peer.send(new DatagramPacket(frame, frame.length, keys.getSocketAddress()));

			FramePacket received = new FramePacket();
			connection.receive(received);
			assertEquals(7, received.getFrameNo());
			assertEquals(3, received.getPing());
		} finally {
			System.setOut(out);
			connection.close();
			peer.close();
		}
		String line = "received packet with wrong size" + System.lineSeparator();
		assertEquals(line + line, printed.toString());
	}
}
