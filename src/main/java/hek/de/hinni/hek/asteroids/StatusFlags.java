/*
 * Bit flags for the game status; add and clear change the constant's own value, which every holder
 * of that constant sees, and ueberpruefe tests for overlapping bits.
 */
package hek.de.hinni.hek.asteroids;

public enum StatusFlags {
	NOTHING(0),
	SHIP_EXISTS(1),
	ASTEROIDS_EXIST(2),
	SAUCER_EXISTS(4),
	ENEMY_SHOTS_EXIST(8)
	;
	
	private int value;
	
	StatusFlags(int value) {
		this.value=value;
	}
	
	public int getValue(){
		return value;
	}
	
	public void add(StatusFlags s) {
		value+=s.getValue(); 
	}
	
	public void clear(){
		value=0;
	}
	
	public boolean ueberpruefe(StatusFlags s) {
		if((s.getValue()&value)>0)
			return true;
		else 
			return false;
	}
}
