/*
 * Key codes as bit values; fuegTasteHinzu ORs extra bits into the constant itself, which every
 * user sees, and tasteGedrueckt tests whether any bit overlaps.
 */
package hek.de.hinni.hek.asteroids;

public enum TastenTyp {
	LINKS(1),
	RECHTS(2),
	BESCHLEUNIGE(4),
	FEUER(8),
	HYPERSPACE(16),
	NEUSTART(32),
	NICHTS(0)
	;
	
	private int value;
	
	TastenTyp(int value) {
		this.value=value;
	}
	
	public void fuegTasteHinzu(int mask) {
		value=value|mask;
	}
	
	public void clear(){
		value=0;
	}
	
	public int getValue(){
		return value;
	}
	
	public boolean tasteGedrueckt(TastenTyp t) {
		if(((t.getValue())&value)!=0)
			return true;
		else
			return false;
	}
}
