package hek.de.hinni.hek.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class AimingTest {

	static MyShip ship(int x, int y, int angle) {
		MyShip ship = new MyShip(new Ship(x, y, 1536, 0, 0));
		ship.angleIndexByte = angle;
		return ship;
	}

	static MyAsteroid asteroid(int inner, int outer, int x, int y, int vx, int vy) {
		MyAsteroid a = new MyAsteroid(new Asteroid(x, y, Position.AsteroidType.TYPE_1, inner, outer, 0));
		a.setBewegungGenau(new Vector(vx, vy, 0f, Integer.MAX_VALUE, 1f));
		return a;
	}

	static MyAsteroid big(int x, int y, int vx, int vy) {
		return asteroid(MyAsteroid.BIGRADIUS_INNER, MyAsteroid.BIGRADIUS_OUTER, x, y, vx, vy);
	}

	@Test
	public void fireSolutionTurnsWaitsFiresOnItsTickAndTheBulletMeetsTheAsteroid() {
		MyShip ship = ship(4096, 4096, 0);
		MyAsteroid asteroid = big(1600, 5600, 6, -5);
		FireSolution fs = ship.getFireSolution(asteroid);
		assertNotNull(fs);
		int fireAngle = fs.getFireState().angleIndexByte;
		assertTrue(fireAngle > 0 && fireAngle <= 128); // up and to the left: a left turn

		int angle = 0;
		for (int tick = 0; tick <= fs.getFireTime(); tick++) {
			MyShip now = new MyShip(ship, tick, angle);
			assertTrue(fs.canBeExecuted(now));
			TastenTyp key = fs.execute(now);
			if (angle != fireAngle) {
				assertEquals(TastenTyp.LINKS, key);
				angle++;
			} else {
				assertEquals(tick < fs.getFireTime() ? TastenTyp.NICHTS : TastenTyp.FEUER, key);
			}
		}
		assertFalse(fs.canBeExecuted(new MyShip(ship, fs.getFireTime() + 1, fireAngle)));

		int hit = fs.getHitTimeInner();
		int hitDistance = MyShot.RADIUS + MyAsteroid.BIGRADIUS_INNER;
		assertTrue(Position.distance(fs.getBullet().estimatePosition(hit), asteroid.estimatePosition(hit)) < hitDistance);
		assertTrue(Position.distance(fs.getBullet().estimatePosition(hit - 1), asteroid.estimatePosition(hit - 1)) >= hitDistance);
	}

	@Test
	public void zielenKeepsTheShipsHeadingWhenAShotNowHits() {
		MyShip ship = ship(4096, 4096, 40);
		double heading = MyShip.getAngle(40, true);
		// Where a bullet (speed 8) fired now meets the target after 40 ticks.
		int x = 4096 + (int) Math.round(40 * (8 * Math.cos(heading) - 5));
		int y = 4096 + (int) Math.round(40 * (8 * Math.sin(heading) + 3));
		double aim = Zielen.getAimAngle(big(x, y, 5, -3), ship);
		assertEquals(0, Math.IEEEremainder(aim - heading, 2 * Math.PI), 0.1);
	}

	@Test
	public void collisionHitsMissesCrossesTheEdgeAndNeedsMovement() {
		MyShip ship = ship(1000, 4000, 0);
		// Outer radii 136 + 148, inner 80 + 132, closing at 10 per tick from 1000 away.
		Collision hit = new Collision(ship, big(2000, 4000, -10, 0));
		assertEquals(72, hit.getHitTimeOuter());
		assertEquals(79, hit.getHitTimeInner());
		assertTrue(hit.willOccurAfter(72));
		assertFalse(hit.willOccurAfter(73));

		assertFalse(new Collision(ship, big(2000, 4000, 0, 10)).willOccurAfter(0));

		Collision acrossTheEdge = new Collision(ship, big(7700, 4000, 10, 0));
		assertEquals(121, acrossTheEdge.getHitTimeOuter());

		MyAsteroid unknownMovement = new MyAsteroid(new Asteroid(2000, 4000, Position.AsteroidType.TYPE_1,
				MyAsteroid.BIGRADIUS_INNER, MyAsteroid.BIGRADIUS_OUTER, 0));
		Collision none = new Collision(ship, unknownMovement);
		assertEquals(Collision.NOHIT, none.getHitTimeOuter());
		assertFalse(none.willOccurAfter(0));
		assertFalse(new Collision(ship, big(2000, 4000, 0, 0)).willOccurAfter(0));

		assertEquals(hit, new TreeSet<Collision>(Arrays.asList(acrossTheEdge, hit)).first());
	}

	@Test
	public void aHitEndsTheTargetAndLeavesFragmentsOneSizeDown() {
		MyShip ship = ship(4096, 4096, 0);
		MyAsteroid asteroid = big(6500, 4500, -5, 7);
		FireSolution fs = ship.getFireSolution(asteroid);
		int hit = fs.getHitTimeInner();

		MyAsteroid killed = new MyAsteroid(asteroid);
		assertTrue(killed.killObject(fs));
		assertTrue(killed.isAliveAndCertainAt(hit));
		assertFalse(killed.isAliveAndCertainAt(hit + 1));
		assertTrue(asteroid.isAliveAndCertainAt(hit + 1));
		// Dead and certain are both known: no uncertainty, and no NaN.
		assertEquals(0f, killed.getUncertainty(hit + 1), 0f);
		assertEquals(0f, asteroid.getUncertainty(hit + 1), 0f);
		assertNull(ship.getFireSolution(killed, true, 1, hit));

		MyAsteroid child = asteroid.makeChild(fs, false);
		assertEquals(2, child.getGroesseID());
		assertEquals(MyAsteroid.MEDIUMRADIUS_INNER, child.getRadius_inner());
		assertNotEquals(asteroid.getId(), child.getId());
		assertNotEquals(child.getId(), asteroid.makeChild(fs, false).getId());
		assertTrue(asteroid.estimatePosition(hit).isSamePosition(child.getPosition()));
		assertEquals(-5, child.getBewegung().getX());
		assertEquals(7, child.getBewegung().getY());
		// Its real course is unknown: it is certain only for a while after the hit.
		assertFalse(child.isAliveAndCertainAt(hit - 1));
		assertTrue(child.isAliveAndCertainAt(hit + 32));
		assertFalse(child.isAliveAndCertainAt(hit + 33));

		MyAsteroid medium = asteroid(MyAsteroid.MEDIUMRADIUS_INNER, MyAsteroid.MEDIUMRADIUS_OUTER, 6500, 4500, -5, 7);
		assertEquals(1, medium.makeChild(ship.getFireSolution(medium), false).getGroesseID());
		MyAsteroid small = asteroid(MyAsteroid.SMALLRADIUS_INNER, MyAsteroid.SMALLRADIUS_OUTER, 6500, 4500, -5, 7);
		assertNull(small.makeChild(ship.getFireSolution(small), false));
	}
}
