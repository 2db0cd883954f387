package hek.de.hinni.hek.asteroids;

/**
 * Ein genutzter (gekapselter) Asteroid
 * 
 * Zur Unterscheidung zum Asteroid
 *
 */
public class MyAsteroid extends MyObject {

	/**
	 * The inner radius is the hit radius; the outer one is 16 larger, as with MySaucer.
	 */
	public final static int BIGRADIUS_INNER=132;
	public final static int BIGRADIUS_OUTER=148;
	public final static int MEDIUMRADIUS_INNER=72;
	public final static int MEDIUMRADIUS_OUTER=88;
	public final static int SMALLRADIUS_INNER=42;
	public final static int SMALLRADIUS_OUTER=58;
	/**
	 * A fragment's real course is unknown: its certainty falls from 1 at the hit and stays valid
	 * for 32 ticks.
	 */
	public final static float CHILDCERTAINTYLOSS=1f/64;

	MyAsteroid(Asteroid asteroid) {
		// A null movement makes a new asteroid start with an estimated movement.
		super(asteroid, null, asteroid.getSize_inner(), asteroid.getSize_outer(), true);
	}

	MyAsteroid(MyAsteroid old) {
		super(old);
	}

	/**
	 * 3 big, 2 medium, 1 small
	 */
	public int getGroesseID() {
		if (getRadius_inner() == BIGRADIUS_INNER) return 3;
		if (getRadius_inner() == MEDIUMRADIUS_INNER) return 2;
		return 1;
	}

	/**
	 * Das Bruchstueck eine Groesse kleiner, das der Treffer von fs hinterlaesst: an der geschaetzten
	 * Position zum Trefferzeitpunkt, mit der Bewegung des Asteroiden, aber fallender Sicherheit.
	 * @return null fuer einen kleinen Asteroiden
	 */
	public MyAsteroid makeChild(FireSolution fs, boolean isVisible) {
		if (getGroesseID() == 1) return null;
		int hitTime = fs.getHitTimeInner();
		Position p = estimatePosition(hitTime);
		Asteroid a = getGroesseID() == 3
				? new Asteroid(p.getX(), p.getY(), getAsteroidType(), MEDIUMRADIUS_INNER, MEDIUMRADIUS_OUTER, hitTime)
				: new Asteroid(p.getX(), p.getY(), getAsteroidType(), SMALLRADIUS_INNER, SMALLRADIUS_OUTER, hitTime);
		MyAsteroid child = new MyAsteroid(a);
		child.setBewegungGenau(new Vector(getBewegung().getX(), getBewegung().getY(), CHILDCERTAINTYLOSS, hitTime, 1f));
		child.setVisible(isVisible);
		return child;
	}
}
