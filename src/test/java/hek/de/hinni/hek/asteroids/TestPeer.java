package hek.de.hinni.hek.asteroids;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The game server's side in the tests: a UDP peer on 127.0.0.1 that answers each key packet
 * with a frame of a small scene. The ship shows up after the start key and turns and fires with
 * the keys one packet late; asteroids, shots and a saucer move by their velocities in 1/8 px.
 */
class TestPeer {
	int angle;
	boolean ship;
	int shipX = 512 * 8, shipY = 512 * 8;
	/** {x, y, vx, vy} in 1/8 px */
	List<int[]> asteroids = new ArrayList<int[]>();
	List<int[]> shots = new ArrayList<int[]>();
	int[] saucer;
	private int lastKeys;

	TestPeer asteroid(int x, int y, int vx, int vy) {
		asteroids.add(new int[] { x, y, vx, vy });
		return this;
	}

	/** One game step with the keys of the packet held back. */
	void step(int frameNo, int keys) {
		ship |= (keys & 0x20) != 0;
		if (ship && (keys & 0x10) != 0) angle = (angle + 1) & 255;
		if (ship && (keys & 0x08) != 0) angle = (angle + 255) & 255;
		for (List<int[]> objects : java.util.Arrays.asList(asteroids, shots))
			for (int[] o : objects) move(o);
		if (saucer != null) move(saucer);
		if (ship && (keys & 0x02) != 0 && (lastKeys & 0x02) == 0) {
			int vx = MyShip.shots[angle][MyShip.DX], vy = MyShip.shots[angle][MyShip.DY];
			shots.add(new int[] { shipX + (5 * vx >> 1), shipY + (5 * vy >> 1), vx, vy });
		}
		lastKeys = keys;
	}

	private static void move(int[] o) {
		o[0] = Math.floorMod(o[0] + o[2], Position.screenSizeX);
		o[1] = Position.offsetY + Math.floorMod(o[1] + o[3] - Position.offsetY, Position.screenSizeY);
	}

	List<Integer> picture() {
		List<Integer> ram = new ArrayList<Integer>();
		ram.add(0xE001);
		for (int[] a : asteroids) {
			labs(ram, a[0] / 8, a[1] / 8, 0);
			ram.add(0xC8F3);
		}
		if (saucer != null) {
			labs(ram, saucer[0] / 8, saucer[1] / 8, 15);
			ram.add(0xC929);
		}
		if (ship) ship(ram, shipX / 8, shipY / 8, angle);
		for (int[] s : shots) shot(ram, s[0] / 8, s[1] / 8);
		ram.add(0xB000);
		return ram;
	}

	static void labs(List<Integer> ram, int x, int y, int scale) {
		ram.add(0xA000 | y);
		ram.add(scale << 12 | x);
	}

	static void vctr(List<Integer> ram, int opcode, int brightness, int dx, int dy) {
		ram.add(opcode << 12 | (dy < 0 ? 0x400 : 0) | Math.abs(dy));
		ram.add(brightness << 12 | (dx < 0 ? 0x400 : 0) | Math.abs(dx));
	}

	/** The ship facing row of MyShip.shots: two vectors whose difference is the orientation. */
	static void ship(List<Integer> ram, int x, int y, int row) {
		int ox = MyShip.shots[row][MyShip.ORIX], oy = MyShip.shots[row][MyShip.ORIY];
		labs(ram, x, y, 0);
		vctr(ram, 6, 12, ox / 2 + 1, oy / 2 + 1);
		vctr(ram, 6, 12, -ox / 2 + 1, -oy / 2 + 1);
	}

	static void shot(List<Integer> ram, int x, int y) {
		labs(ram, x, y, 0);
		vctr(ram, 7, 15, 0, 0);
	}

	static byte[] bytes(List<Integer> ram, int frameNo, byte ping) {
		byte[] data = new byte[1026];
		for (int i = 0; i < ram.size(); i++) {
			data[2 * i] = (byte) (int) ram.get(i);
			data[2 * i + 1] = (byte) (ram.get(i) >> 8);
		}
		data[1024] = (byte) frameNo;
		data[1025] = ping;
		return data;
	}

	static FramePacket packet(List<Integer> ram) {
		FramePacket frame = new FramePacket();
		byte[] data = bytes(ram, 1, (byte) 0);
		System.arraycopy(data, 0, frame.getDatagramPacket().getData(), 0, data.length);
		return frame;
	}

	/**
	 * World with the strategy named as the program names it (null: the default) plays the given frames against this
	 * scene, without graphics; returns the keys byte of each packet it sent.
	 */
	List<Integer> play(String strategie, int frames) throws Exception {
		if (strategie == null) System.clearProperty("strategie");
		else System.setProperty("strategie", strategie);
		World.SHOWGRAPHICS = false;
		World.MAXFRAMES = Integer.MAX_VALUE;
		List<Integer> keys = new ArrayList<Integer>();
		DatagramSocket peer = new DatagramSocket(1979, InetAddress.getByName("127.0.0.1"));
		final ServerConnection connection = new ServerConnection("127.0.0.1");
		Thread bot = new Thread() {
			public void run() {
				try {
					new World(connection).run();
				} catch (java.net.SocketException closed) {
				} catch (Exception e) {
					e.printStackTrace(); // the peer then waits in vain and the test fails
				}
			}
		};
		try {
			peer.setSoTimeout(10000);
			bot.start();
			int held = 0;
			for (int frameNo = 1; frameNo <= frames; frameNo++) {
				DatagramPacket p = new DatagramPacket(new byte[8], 8);
				peer.receive(p);
				keys.add(p.getData()[6] & 0xFF);
				step(frameNo, held);
				held = p.getData()[6] & 0xFF;
				byte[] data = bytes(picture(), frameNo, p.getData()[7]);
				peer.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
			}
		} finally {
			connection.close();
			peer.close();
			bot.join();
		}
		return keys;
	}
}
