/*
 * Runs World with TestStrategie against TestPeer, with the static hook recording what World's
 * objects show at chosen ticks: an asteroid's movement, the first own shot, a saucer's course
 * change and the ship's angle. The hook's keys reach the peer's step one packet late.
 */
package hek.de.hinni.hek.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class WorldObjectsTest {

	/** What the test reads of World's objects at each tick. */
	private final Map<Integer, String> seen = new HashMap<Integer, String>();

	@Test
	public void asteroidsGetTheirExactMovementAfterEightFramesAndAreDroppedWhenGone() throws Exception {
		TestStrategie.hook = (world, status, aktTick) -> {
			MyAsteroid a = world.getMyAsteroids().isEmpty() ? null : world.getMyAsteroids().get(0);
			seen.put(aktTick, a == null ? "none" : a.bewegungIstGenau() + " " + a.getBewegung());
			return TastenTyp.NICHTS;
		};
		// The asteroid moves 13 and -9 in 1/8 px a frame while frames carry whole pixels; the
		// subclass clears it during step 30, so frame 30 is the first without it.
		new TestPeer() {
			void step(int frameNo, int keys) {
				super.step(frameNo, keys);
				if (frameNo == 30) asteroids.clear();
			}
		}.asteroid(2403, 3205, 13, -9).play("TestStrategie", 31);
		assertTrue(seen.get(8).startsWith("false"));
		assertTrue(seen.get(9).startsWith("true v(13,-9,"));
		assertTrue(seen.get(29).startsWith("true v(13,-9,"));
		assertEquals("none", seen.get(30));
	}

	@Test
	public void ownShotsTakeTheTablesStartAndMovement() throws Exception {
		final int[] fired = new int[1];
		TestStrategie.hook = (world, status, aktTick) -> {
			// Fire answered at tick 5 reaches the peer's step 7, which adds the shot after moving
			// the others, so frame 7 shows it unmoved at its start offset; nothing turns the ship
			// meanwhile, so tick 5's angle picks the row.
			if (aktTick == 5) fired[0] = world.getMyShip().angleIndexByte;
			if (aktTick == 7) {
				MyShot shot = world.getMyShots().get(0);
				Position ship = world.getMyShip().getPosition();
				seen.put(7, shot.bewegungIstGenau() + " " + shot.getBewegung().getX() + "," + shot.getBewegung().getY()
						+ " " + (shot.getPosition().getX() - ship.getX()) + "," + (shot.getPosition().getY() - ship.getY()));
			}
			return aktTick == 5 ? TastenTyp.FEUER : TastenTyp.NICHTS;
		};
		new TestPeer().play("TestStrategie", 8);
		int[] row = MyShip.shots[fired[0]];
		assertEquals("true " + row[MyShip.DX] + "," + row[MyShip.DY] + " " + row[MyShip.PX] + "," + row[MyShip.PY], seen.get(7));
	}

	@Test
	public void aSaucersCourseChangeIsNoticed() throws Exception {
		TestStrategie.hook = (world, status, aktTick) -> {
			MySaucer s = world.getMySaucer();
			// A copy, as the strategies make one, keeps the tick of the change.
			if (s != null) seen.put(aktTick, s.letzteRichtungsAenderung() + " " + new MySaucer(s).letzteRichtungsAenderung());
			return TastenTyp.NICHTS;
		};
		TestPeer peer = new TestPeer() {
			void step(int frameNo, int keys) {
				// The vertical speed changes before step 20 moves the saucer, so frame 20 is the
				// first on the new course; tick 19 still reports 1 and tick 20 reports 19, for the
				// tracked saucer and for its copy.
				if (frameNo == 20) saucer[3] = 8;
				super.step(frameNo, keys);
			}
		};
		peer.saucer = new int[] { 1600, 3200, 16, 0 };
		peer.play("TestStrategie", 21);
		assertEquals("1 1", seen.get(19));
		assertEquals("19 19", seen.get(20));
	}

	@Test
	public void theShipsAngleFollowsTheKeysAndAgreesWithTheDrawnOrientation() throws Exception {
		final int[] angle = new int[1];
		TestStrategie.hook = (world, status, aktTick) -> {
			if (world.getMyShip() != null) angle[0] = world.getMyShip().angleIndexByte;
			// The answer to tick 59 is the last turn key and is applied in step 61, so frames 61
			// to 65 hold the peer's final angle, which tick 65 must report.
			return aktTick < 60 ? TastenTyp.LINKS : TastenTyp.NICHTS;
		};
		TestPeer peer = new TestPeer();
		peer.play("TestStrategie", 65);
		assertTrue(peer.angle > 50);
		assertEquals(peer.angle, angle[0]);
	}
}
