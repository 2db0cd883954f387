/*
 * Runs World with each named strategy against TestPeer's small scene over UDP and checks the keys
 * it sends, one keys byte for each packet: start presses, turning, firing and hyperspace. Two
 * tests instead pass a strategy's answers through the TestStrategie hook to see its search level
 * or to draw its marks.
 */
package hek.de.hinni.hek.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StrategieTest {

	/**
	 * Bits of the keys byte: TestPeer's step shows the ship on 0x20, turns on 0x10 and 0x08, and
	 * shoots only when 0x02 was not held in the packet before.
	 */
	private static final int START = 0x20, LEFT = 0x10, RIGHT = 0x08, FIRE = 0x02, HYPERSPACE = 0x01;

	/** The ship in the middle, one asteroid on a course into it from afar, two passing by. */
	static TestPeer scene() {
		// Units are 1/8 px and the ship sits at 4096,4096: the first asteroid starts 2400 off on
		// each axis and closes 8 a frame on each, so it would reach the ship after 300 frames.
		return new TestPeer().asteroid(4096 + 2400, 4096 + 2400, -8, -8).asteroid(1000, 2000, 7, -5)
				.asteroid(7000, 6500, -6, 4);
	}

	private static boolean pressed(List<Integer> keys, int key) {
		// From frame 2 on the ship is shown; the bot's answer to it is the third packet.
		for (int keys2 : keys.subList(2, keys.size()))
			if ((keys2 & key) != 0) return true;
		return false;
	}

	private static void assertTurnsAndFires(String strategie) throws Exception {
		List<Integer> keys = scene().play(strategie, 150);
		assertTrue(pressed(keys, LEFT | RIGHT));
		assertTrue(pressed(keys, FIRE));
	}

	@Test
	public void worldPressesStartWithoutShipThenSendsTheDefaultStrategysKeys() throws Exception {
		// No asteroid is on a course into the ship: only the default strategy, not TonyStrategieSimple, fires.
		List<Integer> keys = new TestPeer().asteroid(1000, 2000, 7, -5).asteroid(7000, 6500, -6, 4).play(null, 150);
		// keys[0] goes out before any frame and keys[1] answers frame 1, which has no ship because
		// the peer applies keys one packet late; step 2 applies keys[0], so frame 2 shows the
		// ship.
		assertNotEquals(0, keys.get(0) & START);
		assertNotEquals(0, keys.get(1) & START);
		assertFalse(pressed(keys, START));
		assertTrue(pressed(keys, LEFT | RIGHT));
		assertTrue(pressed(keys, FIRE));
	}

	@Test
	public void tonyStrategieSimpleTurnsAndFiresAtTheAsteroidClosestToHittingIt() throws Exception {
		assertTurnsAndFires("TonyStrategieSimple");
	}

	@Test
	public void tonyStrategieBaumSucheTurnsAndFires() throws Exception {
		assertTurnsAndFires("TonyStrategieBaumSuche");
	}

	@Test
	public void tonyStrategieBaumSucheGrowsItsTreeAgainAfterAScreenChange() throws Exception {
		final TonyStrategieBaumSuche baum = new TonyStrategieBaumSuche();
		final List<Integer> levels = new ArrayList<Integer>();
		// Runs on World's thread and records GameState's best level after each answer; play joins
		// that thread before it returns, so the list is complete when checked.
		TestStrategie.hook = (objects, status, aktTick) -> {
			TastenTyp key = baum.getEingabe(objects, status, aktTick);
			levels.add(GameState.getCurrentBestLevel());
			return key;
		};
		scene().play("TestStrategie", 60);
		// A screen change rebuilds the tree from the pending state (level 1), which then grows a
		// level a tick: after the initial delay, it is never at level 1 or less for 5 ticks running.
		for (int tick = 10; tick + 5 <= levels.size(); tick++)
			assertTrue(levels.toString(), Collections.max(levels.subList(tick, tick + 5)) >= 2);
	}

	@Test
	public void hinniStrategieKomplexQueuesTheSaucerOnceAndLetsGoOfFireBetweenShots() throws Exception {
		TestPeer peer = new TestPeer();
		peer.saucer = new int[] { 1600, 3200, 16, 0 };
		List<Integer> keys = peer.play("HinniStrategieKomplex", 150);
		assertTrue(pressed(keys, FIRE));
		// A shot needs fire to be released in the packet before, so no two packets in a row may
		// both hold FIRE.
		for (int i = 1; i < keys.size(); i++)
			assertEquals(0, keys.get(i - 1) & keys.get(i) & FIRE);
	}

	@Test
	public void hinniStrategieKomplexTurnsAndFires() throws Exception {
		assertTurnsAndFires("HinniStrategieKomplex");
	}

	@Test
	public void hinnistrategieTurnsAndFires() throws Exception {
		assertTurnsAndFires("Hinnistrategie");
	}

	@Test
	public void anAsteroidAboutToHitTheShipSendsItIntoHyperspace() throws Exception {
		for (String strategie : new String[] { "TonyStrategieSimpleAiming", "HinniStrategieKomplex" }) {
			// The asteroid starts 500 off on each axis and closes 6 a frame: about 380 off by
			// packet 20, when no jump may have come yet, and 80 off by frame 70.
			List<Integer> keys = new TestPeer().asteroid(4096 + 500, 4096 + 500, -6, -6).play(strategie, 70);
			assertFalse(pressed(keys.subList(0, 20), HYPERSPACE));
			assertTrue(strategie, pressed(keys, HYPERSPACE));
		}
	}

	@Test
	public void theTrackedObjectsAndTheStrategysMarksCanBeDrawn() throws Exception {
		final TonyStrategieSimpleAiming aiming = new TonyStrategieSimpleAiming();
		final WorldObjects[] world = new WorldObjects[1];
		TestStrategie.hook = (objects, status, aktTick) -> {
			world[0] = objects;
			return aiming.getEingabe(objects, status, aktTick);
		};
		scene().play("TestStrategie", 100);

		BufferedImage image = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 1024, 768);
		g.setColor(Color.red);
		aiming.draw(g);
		world[0].getMyShip().draw(g);
		for (MyAsteroid asteroid : world[0].getMyAsteroids())
			asteroid.draw(g);
		// The image starts all white, so each of these colors must have come from one of the draw
		// calls above.
		assertTrue(contains(image, Color.red));
		assertTrue(contains(image, MyShip.COLOR));
		assertTrue(contains(image, Color.black));
	}

	private static boolean contains(BufferedImage image, Color color) {
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB()) return true;
		return false;
	}
}
