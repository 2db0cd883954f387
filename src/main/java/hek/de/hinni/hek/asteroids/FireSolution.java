package hek.de.hinni.hek.asteroids;

import java.awt.Graphics2D;

/**
 * Ein Schuss auf target: fireState ist das Schiff zum Feuerzeitpunkt, gedreht auf den Feuerwinkel.
 */
public class FireSolution implements Comparable<FireSolution> {

	private MyShip fireState;
	private MyObject target;
	private MyShot bullet;
	private int hitTimeInner;
	private int hitTimeOuter;

	public FireSolution(MyShip fireState, MyObject target) {
		this.fireState = fireState;
		this.target = target;
		bullet = fireState.shootNow();
		Collision c = new Collision(bullet, target);
		hitTimeInner = c.getHitTimeInner();
		hitTimeOuter = c.getHitTimeOuter();
	}

	/**
	 * The bullet's hit on the target as they are now, while both are alive and certain; NOHIT
	 * otherwise.
	 */
	private int getConsistentHitTime() {
		int t = new Collision(bullet, target).getHitTimeInner();
		return t != Collision.NOHIT && bullet.isAliveAndCertainAt(t) && target.isAliveAndCertainAt(t) ? t : Collision.NOHIT;
	}

	/**
	 * The fire tick has not passed, the turn to the fire angle fits into the ticks left, and the
	 * bullet hits.
	 */
	public boolean canBeExecuted(MyShip now) {
		int ticksLeft = getFireTime() - now.getCurrentTime();
		return ticksLeft >= 0 && now.getTurnTime(fireState.angleIndexByte) <= ticksLeft
				&& getConsistentHitTime() != Collision.NOHIT;
	}

	/**
	 * Dreht bis zum Feuerwinkel, feuert zum Feuerzeitpunkt und wartet sonst.
	 */
	public TastenTyp execute(MyShip now) {
		TastenTyp turn = now.turnTowards(fireState);
		if (turn != TastenTyp.NICHTS) return turn;
		return now.getCurrentTime() == getFireTime() ? TastenTyp.FEUER : TastenTyp.NICHTS;
	}

	public boolean willEndConsistentlyAfter(int time) {
		int t = getConsistentHitTime();
		return t != Collision.NOHIT && t > time;
	}

	public boolean hasEndedConsistentlyUntil(int time) {
		int t = getConsistentHitTime();
		return t != Collision.NOHIT && t <= time;
	}

	public MyShot getBullet() {
		return bullet;
	}

	public MyShip getFireState() {
		return fireState;
	}

	public MyObject getTarget() {
		return target;
	}

	public int getFireTime() {
		return fireState.getCurrentTime();
	}

	public int getHitTimeInner() {
		return hitTimeInner;
	}

	public int getHitTimeOuter() {
		return hitTimeOuter;
	}

	/**
	 * The bullet's path up to the hit, and the target's position there.
	 */
	public void draw(Graphics2D g) {
		if (hitTimeInner == Collision.NOHIT) return;
		MyObject.drawArrow(bullet.getPosition(), bullet.estimatePosition(hitTimeInner, false), g);
		target.estimatePosition(hitTimeInner).draw(g);
	}

	/**
	 * By hit time, target and fire tick, so that distinct solutions stay apart in a TreeSet.
	 */
	public int compareTo(FireSolution o) {
		if (hitTimeInner != o.hitTimeInner) return Integer.compare(hitTimeInner, o.hitTimeInner);
		if (target.getId() != o.target.getId()) return Integer.compare(target.getId(), o.target.getId());
		return Integer.compare(getFireTime(), o.getFireTime());
	}

	@Override
	public String toString() {
		return "FireSolution(target=" + target.getId() + ",fire=" + getFireTime() + ",angle=" + fireState.angleIndexByte
				+ ",hit=" + hitTimeInner + ")";
	}
}
