/*
 * Shot of size 1 that stays alive for MyShot.BULLETLIFETIME ticks after it first becomes visible.
 */
package hek.de.hinni.hek.asteroids;

public class Shot extends Position {

	public Shot( int x,int y,int timeOfFirstVisible) {
		super( x, y,timeOfFirstVisible,  timeOfFirstVisible,
				timeOfFirstVisible+MyShot.BULLETLIFETIME, TYPE.SHOT, 1, 1,false);
		
	}
	
}
