package hek.de.hinni.hek.asteroids;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Per-tick strategy: it jumps to hyperspace on an imminent collision, otherwise it fires at queued
 * targets. After an asteroid hit it sends follow-up shots, with an idle tick between each.
 */
public class HinniStrategieKomplex extends Strategie {

	/**
	 * The head is executed until it fires or can no longer be executed. New entries are chosen
	 * only while the queue is empty.
	 */
	private LinkedList<FireSolution> abschussFIFO = new LinkedList<FireSolution>();
	private LinkedList<MyObject> gefahrenList = new LinkedList<MyObject>();
	/**
	 * Targets already fired at are skipped when choosing. The list is cleared every 200 ticks (see
	 * ueberpruefeAsteroidenAufGefahr).
	 */
	private LinkedList<MyObject> abgeschossen = new LinkedList<MyObject>();
	/**
	 * Follow-up shots still to send. Only values above zero take effect, so negative values are
	 * harmless.
	 */
	private int schuesseAbzugeben = 0;
	private boolean pause = false;
	public static final Logger logger = Logger.getLogger(HinniStrategieKomplex.class);

	/**
	 * Überprüfe alle Schüsse auf kollisionsgefahr
	 * 
	 * @param ship
	 * @param shots
	 * @param aktTick
	 * @return
	 */
	public boolean ueberpruefeSchuesseAufGefahr(MyShip ship, List<MyShot> shots, int aktTick) {
		for (MyShot s : shots) {
			Collision c = new Collision(ship, s);

			if (c.willOccurAfter(aktTick)) {
				// Triggers when the outer hit time is at most 2 ticks away, e.g. tick 100 with hit
				// time 102.
				if (aktTick + 2 >= c.getHitTimeOuter()) {
					logger.info("Kritischer Schuss" + s.getId());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Überprüfe alle Asteroiden auf eine Weichkolision mit unserem Schiff
	 * 
	 * @param ship
	 * @param asteroids
	 * @param aktTick
	 * @return
	 */
	public boolean ueberpruefeAsteroidenAufGefahr(MyShip ship, List<MyAsteroid> asteroids, int aktTick) {
		// The reset only happens when this method runs on such a tick. It is skipped if a shot
		// already triggered hyperspace. After the reset, targets that were missed can be chosen
		// again.
		if (aktTick % 200 == 0)
			this.abgeschossen.clear();

		for (MyAsteroid a : asteroids) {
			Collision c = new Collision(ship, a);

			if (c.willOccurAfter(aktTick)) {
				if (aktTick + 2 >= c.getHitTimeOuter()) {
					logger.info("Kritischer Asteroid" + a.getId());
					return true;
				}

			}

		}
		return false;
	}

	/**
	 * Berechne die freien Kanonen
	 * 
	 * @param shots
	 * @return
	 */
	public int berechneFreieSchuesse(List<MyShot> shots) {
		// Starts from 4 and subtracts one for each shot that is not visible. It can go below zero
		// if more than 4 are present.
		int erg = MyShip.MAXBULLETS;
		for (MyShot s : shots)
			if (!s.isVisible())
				erg--;
		return erg;
	}

	/**
	 * Picks the solution with the smallest inner hit time within 100 ticks. Dangerous targets are
	 * tried first and need no exact movement. Otherwise only targets with bewegungIstGenau count.
	 * Returns null if none qualifies.
	 */
	public FireSolution gibBesteFiresolution(MyShip ship, LinkedList<FireSolution> firesolutions,
			LinkedList<MyObject> abgeschossen, LinkedList<MyObject> gefahrenList, int aktTick) {
		int min = aktTick + 100;// Suchzeit
		FireSolution myFS = null;

		// Wenn es kritische Asteroden gibt, versuche erst diese wegzuballern
		if (gefahrenList.size() != 0) {
			logger.info("Kritische Asteroden");
			for (FireSolution fs : firesolutions) {
				if (gefahrenList.contains(fs.getTarget())) {
					if (fs.canBeExecuted(ship)) {
						if (fs.getHitTimeInner() < min) {
							if (!abgeschossen.contains(fs.getTarget())) {
								min = fs.getHitTimeInner();
								myFS = fs;
							}
						}

					}
				}
			}

			// Wenn man was gefunden kann man es zurückgeben
			if (myFS != null)
				return myFS;
		}

		for (FireSolution fs : firesolutions) {
			if (fs.canBeExecuted(ship)) {// Nur die referenzen mit dem gleichenObjekt werden gleich zurückgeliefert
				if (!abgeschossen.contains(fs.getTarget())) {
					if (fs.getTarget().bewegungIstGenau()) {
						if (fs.getHitTimeInner() < min) {
							min = fs.getHitTimeInner();
							myFS = fs;
						}
					}
				}
			}
		}
		return myFS;
	}

	@Override
	public TastenTyp getEingabe(WorldObjects objects, StatusFlags status, int aktTick) {
		// Ich lebe nicht
		if (!status.ueberpruefe(StatusFlags.SHIP_EXISTS))
			return TastenTyp.NICHTS;

		LinkedList<FireSolution> firesolutions = new LinkedList<FireSolution>();

		for (MyAsteroid a : objects.getMyAsteroids()) {
			FireSolution fs = objects.getMyShip().getFireSolution(a, true, 1.0, objects.getMyShip().getCurrentTime());
			if (fs != null)
				firesolutions.add(fs);
		}

		/// Bestimme kritische Asteroden
		this.gefahrenList.clear();
		// Contains every object on a collision course at any later time, not only the imminent
		// ones.
		for (MyAsteroid a : objects.getMyAsteroids()) {
			Collision c = new Collision(objects.getMyShip(), a);
			if (c.willOccurAfter(aktTick))
				this.gefahrenList.add(a);

		}
		if (status.ueberpruefe(StatusFlags.SAUCER_EXISTS)) {
			Collision c = new Collision(objects.getMyShip(), objects.getMySaucer());
			if (c.willOccurAfter(aktTick))
				this.gefahrenList.add(objects.getMySaucer());

		}

		// In den Hyperspace springen wir, wenn wir mit Schuss oder Ast
		// kollidieren
		if (ueberpruefeSchuesseAufGefahr(objects.getMyShip(), objects.getMyShots(), aktTick))
			return TastenTyp.HYPERSPACE;
		// Both hyperspace checks run before any firing, so an imminent hit overrides a pending
		// follow-up sequence.
		if (ueberpruefeAsteroidenAufGefahr(objects.getMyShip(), objects.getMyAsteroids(), aktTick))
			return TastenTyp.HYPERSPACE;

		// Kann ich schiessen...
		int schuesseFrei = berechneFreieSchuesse(objects.getMyShots());

		if (abschussFIFO.size() == 0) {
			FireSolution myFS = gibBesteFiresolution(objects.getMyShip(), firesolutions, this.abgeschossen,
					this.gefahrenList, aktTick);
			if (myFS != null)
				abschussFIFO.addLast(myFS);
		}

		// Added after the asteroid choice, so the saucer waits behind any queued asteroid
		// solution, and only if the saucer is not queued already.
		if (status.ueberpruefe(StatusFlags.SAUCER_EXISTS)) {
			FireSolution fs = objects.getMyShip().getFireSolution(objects.getMySaucer(), true, 1.0,
					objects.getMyShip().getCurrentTime());
			if (fs != null)
				if (fs.canBeExecuted(objects.getMyShip())
						&& (abschussFIFO.isEmpty() || !abschussFIFO.getLast().getTarget().equals(objects.getMySaucer())))
					abschussFIFO.addLast(fs);
		}

		// Einträge nachschiessen
		if (schuesseAbzugeben > 0) {
			if (pause == true) {
				pause = false;
				return TastenTyp.NICHTS;
			} else {
				pause = true;
				schuesseAbzugeben--;
				return TastenTyp.FEUER;
			}
		}

		// Wenn es was zu schiessen gibt
		if (abschussFIFO.size() != 0) {

			FireSolution fs = abschussFIFO.getFirst();
			if (fs.canBeExecuted(objects.getMyShip())) {
				TastenTyp t = fs.execute(objects.getMyShip());
				// Turning keys are returned while aiming, and the solution stays at the head.
				if (t != TastenTyp.FEUER)
					return t;
				else {

					MyObject ziel = abschussFIFO.get(0).getTarget();
					this.abgeschossen.add(ziel);
					abschussFIFO.removeFirst();
					if (ziel.getType() == Position.TYPE.ASTEROID) {
						MyAsteroid astZiel = (MyAsteroid) ziel;
						// Total shots are 2^groesseID - 1, capped at free cannons. Example:
						// groesseID 2 gives 3 shots, one fired now and 2 follow-ups. For
						// non-asteroid targets the old counter is only decremented.
						schuesseAbzugeben = (int) Math.pow(2.0, astZiel.getGroesseID()) - 1;
						if (schuesseAbzugeben > schuesseFrei)
							schuesseAbzugeben = schuesseFrei;
					}
					pause = true;
					schuesseAbzugeben--;
					return TastenTyp.FEUER;
				}
			} else {
				// An unreachable head discards the whole queue, so a fresh choice is made next
				// tick.
				abschussFIFO.clear();
			}

		}

		return TastenTyp.NICHTS;
	}

	@Override
	public void draw(Graphics2D g) {

	}

}
