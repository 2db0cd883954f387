/*
 * Base class for input strategies: getEingabe chooses the key for one tick from the world, status
 * and tick, and draw paints the strategy's overlay.
 */
package hek.de.hinni.hek.asteroids;

import java.awt.Graphics2D;

public abstract class Strategie {

	abstract public TastenTyp getEingabe(WorldObjects world, StatusFlags status,int aktTick);
	
	abstract public void draw(Graphics2D g);
}
