package hek.de.hinni.hek.asteroids;

public class Asteroid extends Position {

	public Asteroid(int x, int y, AsteroidType asteroidType, int size_inner, int size_outer, int tick) {
		// Alive from tick with no end, since timeMax is Integer.MAX_VALUE.
		super(x, y, tick, tick, Integer.MAX_VALUE, TYPE.ASTEROID, size_inner, size_outer, false);
		this.asteroidType = asteroidType;
	}
}
