package hek.de.hinni.hek.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GameStatusTest {

	@Test
	public void readsEveryKindOfObjectAtItsBeamPosition() {
		List<Integer> ram = new ArrayList<Integer>();
		ram.add(0xE001);
		TestPeer.ship(ram, 500, 400, 37);
		int[][] asteroids = { { 0x8F3, 0 }, { 0x8FF, 15 }, { 0x90D, 14 }, { 0x91A, 0 } };
		for (int i = 0; i < asteroids.length; i++) {
			TestPeer.labs(ram, 100 + i, 200 + i, asteroids[i][1]);
			ram.add(0xC000 | asteroids[i][0]);
		}
		TestPeer.labs(ram, 700, 800, 15);
		ram.add(0xC929);
		TestPeer.shot(ram, 30, 140);
		TestPeer.labs(ram, 60, 860, 0);
		ram.add(0xCA6D); // lives icon: means nothing
		ram.add(0xF123); // SVEC
		ram.add(0xB000);
		TestPeer.labs(ram, 5, 500, 0); // after HALT: not read
		ram.add(0xC8F3);

		GameStatus status = new GameStatus();
		status.interpretScreen(TestPeer.packet(ram), 42);

		Ship ship = status.getShip();
		assertEquals(500, ship.getX());
		assertEquals(400, ship.getY());
		assertEquals(42, ship.getZeitpunkt());
		assertEquals(MyShip.shots[37][MyShip.ORIX], ship.getOrientation().getX());
		assertEquals(MyShip.shots[37][MyShip.ORIY], ship.getOrientation().getY());

		List<Asteroid> read = status.getAsteroids();
		assertEquals(4, read.size());
		Position.AsteroidType[] types = Position.AsteroidType.values();
		int[] radii = { MyAsteroid.BIGRADIUS_INNER, MyAsteroid.MEDIUMRADIUS_INNER, MyAsteroid.SMALLRADIUS_INNER,
				MyAsteroid.BIGRADIUS_INNER };
		for (int i = 0; i < 4; i++) {
			assertEquals(types[i], read.get(i).getAsteroidType());
			assertEquals(radii[i], read.get(i).getSize_inner());
			assertEquals(100 + i, read.get(i).getX());
			assertEquals(200 + i, read.get(i).getY());
		}
		assertEquals(MySaucer.BIGRADIUS_INNER, status.getSaucer().getSize_inner());
		assertEquals(700, status.getSaucer().getX());
		assertEquals(1, status.getShots().size());
		assertEquals(30, status.getShots().get(0).getX());
		assertEquals(140, status.getShots().get(0).getY());

		// Each frame is read into new objects: the small saucer, and no ship.
		ram.clear();
		ram.add(0xE001);
		TestPeer.labs(ram, 10, 300, 14);
		ram.add(0xC929);
		ram.add(0xB000);
		status.interpretScreen(TestPeer.packet(ram), 43);
		assertNull(status.getShip());
		assertEquals(MySaucer.SMALLRADIUS_INNER, status.getSaucer().getSize_inner());
		assertEquals(0, status.getAsteroids().size());
		assertEquals(0, status.getShots().size());
	}
}
