package hek.de.hinni.hek.asteroids;

/**
 * Zusammenstoss zweier Objekte, beide geschaetzt zum spaeteren ihrer aktuellen Zeitpunkte.
 * Die Trefferzeitpunkte sind absolute Ticks, mit der Summe der aeusseren bzw. inneren Radien.
 */
public class Collision implements Comparable<Collision> {

	/**
	 * Hit time when there is no hit.
	 */
	public static final int NOHIT = Integer.MIN_VALUE;

	private MyObject object1;
	private MyObject object2;
	private int time;
	private int hitTimeOuter = NOHIT;
	private int hitTimeInner = NOHIT;

	public Collision(MyObject a, MyObject b) {
		object1 = a;
		object2 = b;
		time = Math.max(a.getCurrentTime(), b.getCurrentTime());
		// Without a movement there is no estimate and so no hit.
		Position pa = a.estimatePosition(time);
		Position pb = b.estimatePosition(time);
		if (pa == null || pb == null) return;
		int mx = b.getBewegung().getX() - a.getBewegung().getX();
		int my = b.getBewegung().getY() - a.getBewegung().getY();
		// Objects that keep their distance never close in; hitTest needs a relative movement.
		if (mx == 0 && my == 0) return;
		int nx = pb.getX() - pa.getX();
		int ny = pb.getY() - pa.getY();
		hitTimeOuter = hitTime(mx, my, nx, ny, a.getRadius_outer() + b.getRadius_outer());
		hitTimeInner = hitTime(mx, my, nx, ny, a.getRadius_inner() + b.getRadius_inner());
	}

	private int hitTime(int mx, int my, int nx, int ny, int radius) {
		int t = MyObject.hitTest(mx, my, nx, ny, 0, radius);
		return t == NOHIT ? NOHIT : time + t;
	}

	/**
	 * A hit at or after time while both objects are alive and certain then.
	 */
	public boolean willOccurAfter(int time) {
		return hitTimeOuter != NOHIT && hitTimeOuter >= time && object1.isAliveAndCertainAt(hitTimeOuter)
				&& object2.isAliveAndCertainAt(hitTimeOuter);
	}

	public boolean willOccurBefore(int time) {
		return hitTimeOuter != NOHIT && hitTimeOuter <= time;
	}

	/**
	 * The hit comes after the time the collision was estimated at, while both are alive and certain.
	 */
	public boolean isConsistent() {
		return willOccurAfter(time);
	}

	public int getHitTimeOuter() {
		return hitTimeOuter;
	}

	public int getHitTimeInner() {
		return hitTimeInner;
	}

	public MyObject getObject1() {
		return object1;
	}

	public MyObject getObject2() {
		return object2;
	}

	/**
	 * Earliest outer hit first, then by the ids.
	 */
	public int compareTo(Collision o) {
		if (hitTimeOuter != o.hitTimeOuter) return Integer.compare(hitTimeOuter, o.hitTimeOuter);
		if (object1.getId() != o.object1.getId()) return Integer.compare(object1.getId(), o.object1.getId());
		return Integer.compare(object2.getId(), o.object2.getId());
	}

	@Override
	public String toString() {
		return "Collision(" + object1.getId() + "," + object2.getId() + ",t=" + time + ",outer=" + hitTimeOuter
				+ ",inner=" + hitTimeInner + ")";
	}
}
