package hek.de.hinni.hek.asteroids;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Turns toward the angle of naechsteFiresolution and fires only on its exact fire tick.
 */
public class Hinnistrategie extends Strategie {

	private static Logger logger = Logger.getLogger(Hinnistrategie.class); //Log4j Logger
	private MyShip myShip;
	private MySaucer mySaucer;
	private List<MyAsteroid> myAsteroids;
	
	private MyAsteroid naechsterAsteroid; //zum abschießen, den bevorzugten
	private MyFiresolution naechsteFiresolution; //zum abschiessen
	
	static {
		logger.setLevel(Level.WARN); //nur Warnungen und Fehler ausgeben
	}
	
	static int b = 0;
	static int schuesse = 0;
	
	boolean feuer= false;

	/**
	 * Konstruktor der Strategie, alle Referenzen sind anfangs leer
	 */
	public Hinnistrategie() {
		this.myShip = null;
		this.mySaucer = null;
		this.myAsteroids = null;
		this.naechsterAsteroid = null;
		this.naechsteFiresolution = null;
	}
	
	@Override
	public TastenTyp getEingabe(WorldObjects objects,StatusFlags status,int aktTick ) {
		if (!status.ueberpruefe(StatusFlags.SHIP_EXISTS))
			return TastenTyp.NICHTS;
		myShip = objects.getMyShip();
		mySaucer = objects.getMySaucer();
		myAsteroids = objects.getMyAsteroids();
		//alle Klassen initialisiert mit den richtigen mKlassen (und Stati0)
	
		//neu zielen, wenn kein Ziel da ist oder der Feuerzeitpunkt vorbei ist: auf den naechsten genau bekannten Asteroiden
		if (naechsterAsteroid == null || naechsteFiresolution == null || aktTick > naechsteFiresolution.getFiretime()) {
			naechsterAsteroid = null;
			for (MyAsteroid a : myAsteroids)
				if (a.bewegungIstGenau() && (naechsterAsteroid == null
						|| Position.distanceSquaredIgnoreTime(myShip.getPosition(), a.getPosition())
						< Position.distanceSquaredIgnoreTime(myShip.getPosition(), naechsterAsteroid.getPosition())))
					naechsterAsteroid = a;
			FireSolution fs = myShip.getFireSolution(naechsterAsteroid);
			naechsteFiresolution = fs == null ? null : new MyFiresolution(true, fs.getFireState().angleIndexByte,
					fs.getFireTime(), naechsterAsteroid, naechsterAsteroid.estimatePosition(fs.getHitTimeInner()));
		}
	
		//ohne Ziel nichts tun
		if (naechsteFiresolution == null)
			return TastenTyp.NICHTS;
	
		// Angles use 256 steps, and the sign picks the shorter turn. Target 10, ship 250 gives
		// -240, so it turns LINKS. Target 250, ship 10 gives 240, so it turns RECHTS.
		int differenz = naechsteFiresolution.getAngleIndex() - myShip.angleIndexByte;	
		//wenn genau diesen winkel, Schießen
	
	if (differenz == 0){
		// The fire tick must match exactly. A later tick with the correct angle does not fire.
		if (aktTick == naechsteFiresolution.getFiretime()) {
			naechsterAsteroid.setDrawColor(Color.blue);//Markiere als abgeschossen
			naechsterAsteroid = null;
			return TastenTyp.FEUER;
		}
		return TastenTyp.NICHTS;
	}
	//gehe im kleinsten Winkel dran
	//Positiv?
	else if (differenz > 0 && differenz <=128) //gegen den Uhrzeigersinn, gegen LINKS drehen
		return TastenTyp.LINKS;
	//Negativ? (beachte Grenze!)
	else if (differenz < 0 && differenz >=-128) //im Uhrzeigersniun, drehe RECHTS 
		return TastenTyp.RECHTS;
	
	//kleinster Winkel hat die Zahl <-128 der 256 Felder, also doch ganz andere Richtung!!
	
	else if (differenz < -128 && differenz > -256) //hinter mir dicht
		return TastenTyp.LINKS;
	//bzw. vor mir total links
	else if (differenz > 128 && differenz < 256) //doch im hier falschen Sinn. halt RECHTS
		return TastenTyp.RECHTS;
	else{logger.debug("Kann nicht drehen um zu dem Winkel zu gelangen. Ziel " + naechsteFiresolution.getAngleIndex() + 	"meins" + myShip.angleIndexByte + "diff" + differenz);}//gar nicht erwartet.
		// The logger level is WARN, so the debug message above is never printed.
		return TastenTyp.NICHTS; //Else
	}
	
	@Override
	public void draw(Graphics2D g) {
		if (naechsteFiresolution!= null)
		naechsteFiresolution.draw(g);
		
	}

}
