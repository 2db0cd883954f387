package hek.de.hinni.hek.asteroids;

import java.awt.Graphics2D;

/**
 * Strategy that tests choose with -Dstrategie as the program chooses one: it hands World's
 * objects to the test's hook and answers its keys.
 */
public class TestStrategie extends Strategie {
	interface Hook {
		TastenTyp getEingabe(WorldObjects world, StatusFlags status, int aktTick);
	}

	static Hook hook;

	@Override
	public TastenTyp getEingabe(WorldObjects world, StatusFlags status, int aktTick) {
		return hook.getEingabe(world, status, aktTick);
	}

	@Override
	public void draw(Graphics2D g) {
	}
}
