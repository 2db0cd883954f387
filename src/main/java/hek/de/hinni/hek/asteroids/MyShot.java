/*
 * Wraps shots as tracked objects with a one-unit radius; observed shots start visible, with
 * unknown movement and gray color.
 */
package hek.de.hinni.hek.asteroids;

import java.awt.Color;

/**
 * Ein genutztes (gekapseltes) Shot
 * 
 * Zur Unterscheidung zum Shot
 *
 */
public class MyShot extends MyObject {
	
	
	private final static Color COLOR_VISIBLE=Color.darkGray;
	private final static Color COLOR_NONVISIBLE=Color.RED;
	
	public final static int DRAWRADIUS=3;
	public final static int RADIUS=1;
	public final static int SHOTCREATIONDELAY=2;
	public final static float BULLETSPEED=8;
	public final static int BULLETLIFETIME=17*4;

	MyShot(Shot shot) {
		super(shot, null, RADIUS, RADIUS,true);
		this.setDrawColor(COLOR_VISIBLE);
	}
	
	/**
	 * Predicted shot: its movement is known from the start, so it is marked invisible and drawn
	 * red.
	 */
	MyShot(Position newPos, Vector bewegung) {
		super(newPos, bewegung, RADIUS, RADIUS,false);
		
		this.setDrawColor(COLOR_NONVISIBLE);

	}

	MyShot(MyShot old) {
		super(old);
	}
}
