package hek.de.hinni.hek.asteroids;

/**
 * Bewegung pro Tick in internen Koordinaten, mit einer Sicherheit, die ab certaintyTime um
 * certaintyLossPerTick je Tick fallen kann.
 */
public class Vector {

	/**
	 * Below this certainty a movement is no longer valid.
	 */
	public static final float MINCERTAINTY = 0.5f;

	private int x;
	private int y;
	private float certaintyLossPerTick;
	private int certaintyTime;
	private float certaintyAtThatTime;

	public Vector(int x, int y, float certaintyLossPerTick, int certaintyTime, float certaintyAtThatTime) {
		this.x = x;
		this.y = y;
		this.certaintyLossPerTick = certaintyLossPerTick;
		this.certaintyTime = certaintyTime;
		this.certaintyAtThatTime = certaintyAtThatTime;
	}

	/**
	 * to minus from, taken the short way round the wrapped playfield as in Position.distanceSquared.
	 */
	public Vector(Position to, Position from, float certaintyLossPerTick, int certaintyTime, float certaintyAtThatTime) {
		this(shortWay(to.getX(true) - from.getX(true), Position.screenSizeX),
				shortWay(to.getY(true) - from.getY(true), Position.screenSizeY),
				certaintyLossPerTick, certaintyTime, certaintyAtThatTime);
	}

	public Vector(Vector v) {
		this(v.x, v.y, v.certaintyLossPerTick, v.certaintyTime, v.certaintyAtThatTime);
	}

	private static int shortWay(int d, int size) {
		if (d > size / 2) return d - size;
		if (d < -size / 2) return d + size;
		return d;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void add(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/** Gerundet; die Sicherheit bleibt. */
	public static Vector multiplizier(Vector v, float f) {
		return new Vector(Math.round(v.x * f), Math.round(v.y * f), v.certaintyLossPerTick, v.certaintyTime, v.certaintyAtThatTime);
	}

	public float getCertaintyAt(int time) {
		if (certaintyLossPerTick == 0 || time <= certaintyTime) return certaintyAtThatTime;
		return certaintyAtThatTime - certaintyLossPerTick * (time - certaintyTime);
	}

	/** NaN is never valid. */
	public boolean isValidCertaintyAt(int time) {
		return getCertaintyAt(time) >= MINCERTAINTY;
	}

	/**
	 * The last tick that is still valid: Integer.MAX_VALUE where the certainty never falls,
	 * Integer.MIN_VALUE where it is never valid.
	 */
	public int getTimeOfMinCertainty() {
		if (!isValidCertaintyAt(certaintyTime)) return Integer.MIN_VALUE;
		if (certaintyLossPerTick == 0) return Integer.MAX_VALUE;
		return certaintyTime + (int) ((certaintyAtThatTime - MINCERTAINTY) / certaintyLossPerTick);
	}

	@Override
	public String toString() {
		return "v(" + x + "," + y + ",c=" + certaintyAtThatTime + "@" + certaintyTime + "-" + certaintyLossPerTick + ")";
	}
}
