/*
 * Saucer position that is alive from its creation tick with no end time.
 */
package hek.de.hinni.hek.asteroids;

public class Saucer extends Position{
	
	public Saucer( int x, int y,int size_inner,int size_outer,
				int tick) {
		super(x, y, tick,  tick, Integer.MAX_VALUE, TYPE.SAUCER,size_inner, size_outer,false);
	}
	
	
}
