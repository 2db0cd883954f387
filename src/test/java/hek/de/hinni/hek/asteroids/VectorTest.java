/*
 * Checks Vector's two constructors: between two positions it gives the first minus the second,
 * taken the short way round an 8192 by 6144 playfield, and from given values it reports until
 * which tick the movement stays valid.
 */
package hek.de.hinni.hek.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VectorTest {

	@Test
	public void movementBetweenTwoPositionsTakesTheShortWayRound() {
		// 100 minus 8100 is -8000, which wraps by 8192 to 192; 1100 minus 7100 is -6000, which
		// wraps by 6144 to 144.
		Vector across = new Vector(new Shot(100, 1100, 0), new Shot(8100, 7100, 0), 0f, 0, 1f);
		assertEquals(192, across.getX());
		assertEquals(144, across.getY());
		Vector back = new Vector(new Shot(8100, 7100, 0), new Shot(100, 1100, 0), 0f, 0, 1f);
		assertEquals(-192, back.getX());
		assertEquals(-144, back.getY());
		// Differences of 2000 and 1000 are shorter than the way round, so they stay unwrapped.
		Vector inside = new Vector(new Shot(3000, 2000, 0), new Shot(5000, 3000, 0), 0f, 0, 1f);
		assertEquals(-2000, inside.getX());
		assertEquals(-1000, inside.getY());
	}

	@Test
	public void certaintyFallsUntilTheMovementIsNoLongerValid() {
		// Arguments 1/64 and 100 make tick 132, 32 ticks on, the last valid one; with 0 it stays
		// valid for good, and with NaN it is never valid.
		Vector falling = new Vector(3, 4, 1f / 64, 100, 1f);
		assertTrue(falling.isValidCertaintyAt(50));
		assertTrue(falling.isValidCertaintyAt(132));
		assertFalse(falling.isValidCertaintyAt(133));
		assertEquals(132, falling.getTimeOfMinCertainty());

		Vector certain = new Vector(3, 4, 0f, 100, 1f);
		assertTrue(certain.isValidCertaintyAt(Integer.MAX_VALUE));
		assertEquals(Integer.MAX_VALUE, certain.getTimeOfMinCertainty());

		Vector unknown = new Vector(3, 4, Float.NaN, Integer.MAX_VALUE, Float.NaN);
		assertFalse(unknown.isValidCertaintyAt(0));
		assertEquals(Integer.MIN_VALUE, unknown.getTimeOfMinCertainty());
	}
}
