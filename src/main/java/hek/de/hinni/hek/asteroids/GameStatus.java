package hek.de.hinni.hek.asteroids;

import java.util.ArrayList;
import java.util.List;

/**
 * Liest den Vektor-RAM eines Frames in neue Objekte, in Bildschirmpixeln. Jedes Objekt steht an
 * der Strahlposition, die das LABS davor gesetzt hat.
 */
public class GameStatus {

	public Ship ship;
	private Saucer saucer;
	private List<Asteroid> asteroids = new ArrayList<Asteroid>();
	public List<Shot> shots = new ArrayList<Shot>();

	public void interpretScreen(FramePacket frame, int tick) {
		ship = null;
		saucer = null;
		asteroids = new ArrayList<Asteroid>();
		shots = new ArrayList<Shot>();

		int x = 0, y = 0, globalScale = 0;
		int shipVectors = 0, shipDx = 0, shipDy = 0;
		// Word 0 is the jump; every instruction read here has its second word before the end.
		for (int pc = 1; pc < 511;) {
			int word = frame.getWord(pc);
			int opcode = word >> 12;
			if (opcode == 0xB || opcode == 0xD || opcode == 0xE) {
				return; // HALT, RTSL, JMPL
			} else if (opcode == 0xA) { // LABS
				int word2 = frame.getWord(pc + 1);
				y = word & 0x3FF;
				x = word2 & 0x3FF;
				globalScale = word2 >> 12;
				pc += 2;
			} else if (opcode == 0xC) { // JSRL
				int address = word & 0xFFF;
				if (address == 0x929) {
					saucer = globalScale == 15
							? new Saucer(x, y, MySaucer.BIGRADIUS_INNER, MySaucer.BIGRADIUS_OUTER, tick)
							: new Saucer(x, y, MySaucer.SMALLRADIUS_INNER, MySaucer.SMALLRADIUS_OUTER, tick);
				} else if (address == 0x8F3 || address == 0x8FF || address == 0x90D || address == 0x91A) {
					Position.AsteroidType type = address == 0x8F3 ? Position.AsteroidType.TYPE_1
							: address == 0x8FF ? Position.AsteroidType.TYPE_2
							: address == 0x90D ? Position.AsteroidType.TYPE_3 : Position.AsteroidType.TYPE_4;
					if (globalScale == 0)
						asteroids.add(new Asteroid(x, y, type, MyAsteroid.BIGRADIUS_INNER, MyAsteroid.BIGRADIUS_OUTER, tick));
					else if (globalScale == 15)
						asteroids.add(new Asteroid(x, y, type, MyAsteroid.MEDIUMRADIUS_INNER, MyAsteroid.MEDIUMRADIUS_OUTER, tick));
					else
						asteroids.add(new Asteroid(x, y, type, MyAsteroid.SMALLRADIUS_INNER, MyAsteroid.SMALLRADIUS_OUTER, tick));
				}
				pc++;
			} else if (opcode == 0xF) { // SVEC
				pc++;
			} else { // VCTR
				int word2 = frame.getWord(pc + 1);
				int dy = (word & 0x400) != 0 ? -(word & 0x3FF) : word & 0x3FF;
				int dx = (word2 & 0x400) != 0 ? -(word2 & 0x3FF) : word2 & 0x3FF;
				int brightness = word2 >> 12;
				if (dx == 0 && dy == 0 && brightness == 15) {
					shots.add(new Shot(x, y, tick));
				} else if (opcode == 6 && brightness == 12 && dx != 0 && dy != 0 && shipVectors < 2) {
					// The ship's orientation is the difference of its first two vectors.
					if (shipVectors++ == 0) {
						shipDx = dx;
						shipDy = dy;
					} else {
						ship = new Ship(x, y, shipDx - dx, shipDy - dy, tick);
					}
				}
				pc += 2;
			}
		}
	}

	public Ship getShip() {
		return ship;
	}

	public Saucer getSaucer() {
		return saucer;
	}

	public List<Asteroid> getAsteroids() {
		return asteroids;
	}

	public List<Shot> getShots() {
		return shots;
	}
}
