package hek.de.hinni.hek.asteroids;

import java.awt.Graphics2D;

/**
 * Aim angle and exact tick for firing at ziel. kollision is the predicted impact point and is only
 * used for drawing.
 */
public class MyFiresolution {
	private int angleIndex; //winkel wohin gezielt werden ist.
	private boolean hitPossible;
	private MyShip fireState;
	private int fireTime; //Zeit zu der GeschossenWerden muss
	private int kollisionsZeit;	
	private Position kollision; //Koordiante wo der Kretis aufschlagen soll, zur Kontrolle undso.

	private MyObject ziel; //Zielobjekt
	
	public boolean isHitPossible() {
		return hitPossible;
	}
	public int getAngleIndex() {
		return angleIndex;
	}
	public int getFiretime() {
		return fireTime;
	}
	public Position getKollision() {
		return kollision;
	}
	public MyObject getZiel() {
		return ziel;
	}
	/**
	 * Konstrukter für Firesolution.
	 * @param hitPossible
	 * @param angleIndex
	 * @param firetime
	 * @param ziel
	 * @param kollision
	 */
	public MyFiresolution(boolean hitPossible,  int angleIndex, int firetime , MyObject ziel, Position kollision) {
		this.hitPossible = hitPossible;
		this.angleIndex = angleIndex;
		this.fireTime = firetime;
		this.kollision = kollision;
		this.ziel = ziel;
	}
	
	
	public void draw(Graphics2D g){
		// kollision may be null. The circle has radius 10 around the point, e.g. (100,50) gives a
		// box at (90,40) sized 20.
		if (kollision != null)
			g.drawOval(kollision.getXforDrawing()-10, kollision.getYforDrawing()-10,20, 20);
	}
}
