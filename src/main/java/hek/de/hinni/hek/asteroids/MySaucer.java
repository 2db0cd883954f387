/*
 * Wraps an observed saucer as a tracked object that starts without a known movement and keeps the
 * tick of its last course change, which MyObject.setPosition updates when a new saucer position no
 * longer matches the estimate.
 */
package hek.de.hinni.hek.asteroids;

import java.awt.Color;

/**
 * Ein genutztes (gekapseltes) Saucer
 * 
 * Zur Unterscheidung zum Saucer
 *
 */
public class MySaucer extends MyObject {
		
		private final static Color COLOR=Color.cyan;
		public final static int SMALLRADIUS_INNER=6*8+8;
		public final static int SMALLRADIUS_OUTER=8*8+8;
		public final static int BIGRADIUS_INNER=10*8+8;
		public final static int BIGRADIUS_OUTER=12*8+8;
		private int frameDerLaetztenAenderung;
		public final static int MAXBULLETS=2;
	
		public void setRichtungsaenderung(int tick){
			// Checked only when assertions are enabled; each recorded change must come strictly
			// later than the previous one.
			assert tick>this.frameDerLaetztenAenderung;
			this.frameDerLaetztenAenderung = tick;
		}
		
		public int letzteRichtungsAenderung(){
			return this.frameDerLaetztenAenderung;
		}
		
		MySaucer(Saucer saucer) {
			super(saucer, null, saucer.getSize_inner(), saucer.getSize_outer(), true);
			frameDerLaetztenAenderung = saucer.getZeitpunkt();
			this.setDrawColor(COLOR);
		}
	
	MySaucer(MySaucer old) {
		super(old);
		frameDerLaetztenAenderung = old.frameDerLaetztenAenderung;
	}

}
