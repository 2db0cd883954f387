package hek.de.hinni.hek.asteroids;

public class Ship extends Position {

	private Vector orientation;

	public Ship(int x, int y, int orientationX, int orientationY, int tick) {
		// Alive from tick with no end, since timeMax is Integer.MAX_VALUE.
		super(x, y, tick, tick, Integer.MAX_VALUE, TYPE.SHIP, MyShip.RADIUS_INNER, MyShip.RADIUS_OUTER, false);
		orientation = new Vector(orientationX, orientationY, 0f, Integer.MAX_VALUE, 1f);
	}

	/**
	 * The orientation as read from the frame, compared with columns ORIX, ORIY of MyShip.shots.
	 */
	public Vector getOrientation() {
		return orientation;
	}
}
