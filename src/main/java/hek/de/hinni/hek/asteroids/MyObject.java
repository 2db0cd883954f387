package hek.de.hinni.hek.asteroids;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein genutztes (gekapseltes) MyObject
 * Erweiterung des Position Objekts
 * 
 * Jedes MyObject besitzt
 * -Position
 * -Bewegung (kann auch null sein)
 * -ID (fuer Debugging / Bewegungsabgleich)
 * -Radius
 *
 */
public class MyObject {

	
	/**
	 * The arrow in draw() runs from the estimated position now to the one ARROWSIZEMULTIPLIER
	 * ticks ahead, so its length is that many ticks of movement.
	 */
	public static final int ARROWTIPSIZE=5;
	public static final int ARROWSIZEMULTIPLIER=33;
	
	/**
	 * Maximal erlaubte DIstanz zwischen (vorraussichtlichem) neuen Position und alter Position, um die Position dem internen Objekt zuzuordnen
	 * Genaue Bekannte Bewegung
	 */
	public static final int MAXINTERNDISTGENAU=12;
	/**
	 * Maximal erlaubte DIstanz zwischen (vorraussichtlichem) neuen Position und alter Position, um die Position dem internen Objekt zuzuordnen
	 * GEschaetzte Bewegung
	 */
	public static final int MAXINTERNDISTUNGENAU=100;
	/**
	 * Anzahl an Bewegungsueberpruefungen pro erfasstem Asteroid
	 */
	public static final int BEWEGUNGSUEBERPRUEFUNGEN=10;
	/**
	 * Shared by all instances; every setNewID takes the next value, so ids keep rising across all
	 * object kinds.
	 */
	private static int counter=0;
	
	private int id;
	private int radius_inner;
	private int radius_outer;
	private boolean isVisible;
	private Position durchSchnittsPosition;
	/**
	 * Klasseninterner Liste an gespeicherten Positionen
	 * vor allem um ungenaue Objekte (ohne bekannte Bewegung) verwalten zu koennen
	 */
	private ArrayList<Position> gespeichertePositionen=new ArrayList<Position>();
	private Vector durchschnittsBewegung;
	private int anzUeberpruefungenBewegung;
	private boolean internBewegungGenau;
	
	private String drawStringWithObject;
	private Color drawColor;

	public int getId() {return id;}
	public Position.TYPE getType(){return durchSchnittsPosition.getType();}
	public Position.AsteroidType getAsteroidType(){return durchSchnittsPosition.getAsteroidType();}
	/**
	 * Integer.MIN_VALUE when there is no position, so a comparison with a real tick (as in
	 * findeMyObject) never matches.
	 */
	public int getCurrentTime(){ return durchSchnittsPosition==null?Integer.MIN_VALUE:durchSchnittsPosition.getZeitpunkt();}
	public Vector getBewegung(){return durchschnittsBewegung;}
	public boolean bewegungIstGenau(){return internBewegungGenau;}
	public Position getPosition() {return durchSchnittsPosition;}
	
	/**
	 * Saucers keep their stored list and re-estimate on every update, because their direction can
	 * change. Other objects store positions only until the movement is exact, or while it is still
	 * being re-checked.
	 */
	public void setPosition(Position newPos) {
		
		// Fuer Saucers eine vereinfachte Behandlung
		if (newPos.getType() == Position.TYPE.SAUCER) {
			
			// NEUE Position wird in Liste der alten Positionen gespeichert
			gespeichertePositionen.add(newPos);
			
			// Bewegung (un)genau vorhanden > Vergleichen, ob neue Position bzgl. Bewegung kompatibel ist
			if (gespeichertePositionen.size() > 1) {
				
				// Bewegungsermittlung / Matching
				if (!internBewegungGenau) {
					gibInternBewegung();
				}
				
				// Extrapolates from the previous position and movement to the new tick. Because
				// durchSchnittsPosition is still the old one here, it must not be overwritten
				// before this call.
				Position est = this.estimatePosition(newPos.getZeitpunkt());
				// Only an exact pixel match counts as the same course; any deviation is treated as
				// a change of direction.
				if (est != null && est.getX() == newPos.getX() && est.getY() == newPos.getY()) {
					// alles gut
					this.durchSchnittsPosition = newPos;
				} else {
					//Bewegung stimmt nicht mehr mit neuem Saucer ueberein, daher wir vom Wechsel der Richtung ausgegangen
					// Erneut Bewegung ermitteln
					gespeichertePositionen.clear();
					// The old position is reused as the first sample of the new course, so the
					// movement can be recomputed from two points.
					gespeichertePositionen.add(this.durchSchnittsPosition);
					gespeichertePositionen.add(newPos);
					internBewegungGenau = false;
					gibInternBewegung();
					// Relies on every object fed SAUCER positions being a MySaucer; otherwise the
					// cast throws ClassCastException.
					MySaucer saucer = (MySaucer) this;
					// Records the tick of the last position on the old course, before it is
					// replaced below.
					saucer.setRichtungsaenderung(this.durchSchnittsPosition.getZeitpunkt());
				}
			}
			this.durchSchnittsPosition = newPos;
			return;
		}		

		
		// Falls die Bewegung nicht bekannt ist, werden die letzten Positionen in einer Liste gespeichert, und dann die Bewegung geschaetzt
		// durchschnittsposition wird gleich auf diese Position gesetzt
		if (!internBewegungGenau) {
			gespeichertePositionen.add(newPos);
			if (gespeichertePositionen.size() > 1) {
				gibInternBewegung();
			}
		} else {
			// Only ASTEROID positions are re-checked, and at most BEWEGUNGSUEBERPRUEFUNGEN times.
			if(anzUeberpruefungenBewegung<BEWEGUNGSUEBERPRUEFUNGEN&&newPos.getType()==Position.TYPE.ASTEROID){
				gespeichertePositionen.add(newPos);
				ueberpruefeBewegung();
			}
		}
		this.durchSchnittsPosition = newPos;
	}

	/**
	 * Prueft, ob beide Positionen auf dem gleichen Pixel (Raster von 8) dargestellt werden
	 */
	public boolean wirdDargestelltAufGleichemPixel(Position p0, Position p1) {
		// Integer division by 8 groups coordinates into cells: x 8 and 15 share cell 1, while 7
		// and 8 do not.
		if (p0.getX() / Position.FAKTOR == p1.getX() / Position.FAKTOR && p0.getY() / Position.FAKTOR == p1.getY() / Position.FAKTOR) {
			return true;
		}
		return false;
	}

	public void setBewegungGenau(Vector bewegung) {
		// Setting the counter to its maximum means a movement given from outside is never
		// re-checked by setPosition.
		this.anzUeberpruefungenBewegung = BEWEGUNGSUEBERPRUEFUNGEN;
		this.internBewegungGenau = true;
		this.durchschnittsBewegung = new Vector(bewegung);
	}

	public Position estimatePosition(int aktTick) {
		return durchSchnittsPosition.estimatePosition(durchschnittsBewegung, aktTick, true);
	}

	public Position estimatePosition(int aktTick, boolean checkModulo) {
		return durchSchnittsPosition.estimatePosition(durchschnittsBewegung, aktTick, checkModulo);
	}

	public Position estimatePositionAliveAndCertain(int aktTick) {
		Position p = durchSchnittsPosition.estimatePosition(durchschnittsBewegung, aktTick, true);
		// Returns null unless the estimate exists, the object is alive at that tick and the
		// movement is still certain there.
		return p != null && p.isAliveAt(aktTick) && durchschnittsBewegung.isValidCertaintyAt(aktTick) ? p : null;
	}

	public Position estimatePositionAliveAndCertain(int aktTick, boolean checkModulo) {
		Position p = durchSchnittsPosition.estimatePosition(durchschnittsBewegung, aktTick, checkModulo);
		return p != null && p.isAliveAt(aktTick) && durchschnittsBewegung.isValidCertaintyAt(aktTick) ? p : null;
	}

	/**
	 * GLeicher TYPE + gleicher Radius + AsteroidType (falls ASTEROID)
	 * @param other
	 * @return
	 */
	private boolean isSameObjectType(Position other) {
		if (other.getType() == null) return false;
		// Compares the candidate's inner size with this object's inner radius, so objects of
		// different size never match.
		if (other.getType().equals(this.getType()) && other.getSize_inner() == this.getRadius_inner()) {
			if (this.getType().equals(Position.TYPE.ASTEROID)) {
				if (other.getAsteroidType() == null || this.getAsteroidType() == null) {
					return false;
				}
				if (this.getAsteroidType().equals(other.getAsteroidType())){
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}else {
		
			return false;
		}
	}
	
	/**
	 * Sucht unter den Positionen das naechstgelegene, noch nicht markierte Objekt gleichen Typs (Typ, Size, AsteroidTyp),
	 * das sich innerhalb der maximal moeglichen Bewegung befindet, und uebernimmt dessen Position.
	 * @param pos	----	Liste aller Objekte (die in relevante Weise betrachtet weren /werden muessen / koennen)
	 * @return
	 */
	public boolean findeMyObject(List<Position> pos) {
		
		int aktTick = World.getTick();
		// An object that is not yet alive and certain, but will be later, reports success without
		// consuming a candidate.
		if (!isAliveAndCertainAt(aktTick)) {
			if (this.willBeAliveAndCetrainAfter(aktTick)) {
				return true;
			}
			
		}
		
		// Already updated in this tick, for example when it was claimed as a collision object.
		if (aktTick == getCurrentTime()) {
			// Objekt wurde bereits als Kollisionsobjekt vergeben
			return true;
		}
		if (pos.isEmpty())return false;	// kein passendes objekt gefunden, Objekt ist wahrscheinlich verschwunden
		// Objekt hoert hier auf zu existieren
		if (pos.get(0) == null) return false;
		
		
		float currDistSQR = Float.NaN;
		Position bestKandidate = null;
		float bestDistSQR = Float.MAX_VALUE;
		
		StringBuffer log = new StringBuffer("");
		for (Position candidate : pos) {
			
			// Null, differently typed, or already marked candidates are skipped, so one position
			// is never given to two objects.
			if (candidate != null && isSameObjectType(candidate) && !candidate.getMarkierung()) {
				
			if (this.bewegungIstGenau()) {
				// With exact movement the candidate is compared with the extrapolated position.
				// Otherwise it is compared with the last seen position, ignoring time.
				currDistSQR = Position.distanceSquared(candidate, this.estimatePosition(aktTick, true));

			} else {
				
				currDistSQR = Position.distanceSquaredIgnoreTime(candidate, this.durchSchnittsPosition);}

			if (currDistSQR < bestDistSQR) {
				bestKandidate = candidate;
				bestDistSQR = currDistSQR;
			}
			
			log.append(candidate.toString()+"_checked("+currDistSQR+")" + "   ");
			}else {
				if (candidate == null)
				{
					log.append("null");
				}else {
				log.append(candidate.toString()+(candidate != null) + (isSameObjectType(candidate)) + (!candidate.getMarkierung()) + "   ");}
			}
		}
		if (bestKandidate == null) return false;
		
		// Abschaetzen, wie weit sich ein Objekt fortbewegen hat koennen
		float maxDistanzSQR = (MyObject.MAXINTERNDISTUNGENAU * (aktTick - this.getCurrentTime()));
		if (this.bewegungIstGenau()) maxDistanzSQR = (MyObject.MAXINTERNDISTGENAU * (aktTick - this.getCurrentTime()));
		maxDistanzSQR *= maxDistanzSQR;

		if (bestDistSQR < maxDistanzSQR) {
			// Marking prevents later objects in the same pass from claiming this position.
			bestKandidate.markiere(true);
			this.setPosition(bestKandidate);
			return true;
		} else {
			return false;
		}
		
	
	}
	
	MyObject(Position newPos, Vector bewegung, int radius_inner, int radius_outer, boolean isVisible) {
		if (bewegung == null) {
			this.internBewegungGenau = false;
		} else {
			this.internBewegungGenau = true;
		}
		// The list is still empty here, so this call only stores the position. The movement
		// argument is assigned afterwards and replaces anything computed.
		setPosition(newPos);
		this.durchschnittsBewegung = bewegung;
		this.radius_inner = radius_inner;
		this.radius_outer = radius_outer;
		this.setNewID();
		this.anzUeberpruefungenBewegung = 0;

	}
	

	/**
	 * Setzt den inneren Radius
	 * @param ri
	 */
	protected void setRadius_inner(int ri) {
		this.radius_inner = ri;
	}
	protected void setRadius_outer(int ro) {
		this.radius_outer = ro;
	}
	
	/**
	 * Kopierkonstruktor
	 */
	MyObject(MyObject old){
		// The list is new, but the stored Position objects are shared with the source.
		gespeichertePositionen.addAll(old.gespeichertePositionen);
		this.internBewegungGenau=old.bewegungIstGenau();
		this.durchschnittsBewegung=old.getBewegung();
		// Position and movement are shared references, not copies. killObject therefore replaces
		// the Position instead of changing it.
		this.durchSchnittsPosition=old.durchSchnittsPosition;
		// Keeping the id makes the copy equal to its source under equals.
		this.id=old.id;
		radius_inner=old.radius_inner;
		radius_outer=old.radius_outer;
		isVisible=old.isVisible;
		this.drawColor=old.drawColor;
		this.drawStringWithObject=old.drawStringWithObject;
		this.anzUeberpruefungenBewegung=old.anzUeberpruefungenBewegung;
	}
	
	
	
	/**
	 * Gives time where distance of current time and the computed creation time is lowest
	 * 
	 * @return
	 */
	public int getCreationTime() {
		return durchSchnittsPosition.getMinTimeIsValid(durchschnittsBewegung);
	}
	
	/**
	 * Berechnet den letztmoeglichen Zeitpunkt, wo das Objekt existiert
	 * @return
	 */
	public int getDeathTime() {
		return durchSchnittsPosition.getMaxTimeIsValid(durchschnittsBewegung);
	}
	
	/**
	 * kill a Object with a Shot {see Shot} <p>
	 * <b>if position is already killed / Shot not consinstent with the movement of Object, nothing is done </b>
	 * @param f - Shot to be lethal
	 * @postCondition position of Object is changed
	 * @return executed
	 */
	protected boolean killObject(FireSolution f){
		
		if (f == null) {return false;}
		
		// Objekt wurde nicht getroffen
		if (f.getTarget().getId() != this.getId()) {
			return false;
		}
		
		Position k = this.estimatePosition(f.getHitTimeInner());
		if (k == null) return false;
		
		if (!f.willEndConsistentlyAfter(this.getCurrentTime())){
			return false;
		}
		
		// Only shortens the lifetime. A hit at or after the current end time leaves the object
		// unchanged.
		if (f.getHitTimeInner() < this.durchSchnittsPosition.getTimeMax()) {
			// damit das Alte Objekt nicht modifiziert wird
			// eigentlich sollte man hier auch noch einen neuen Vector bauen, dieser wird aber nicht modifiziert
			this.durchSchnittsPosition = new Position(this.durchSchnittsPosition);
			this.durchSchnittsPosition.setTimeMax(f.getHitTimeInner());
		return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Check validity at current Tick
	 * @return
	 */
	public boolean isAliveAndCertain() {
		if (this.durchschnittsBewegung == null) return false;
		if (this.durchSchnittsPosition == null) return false;
		if (!this.durchschnittsBewegung.isValidCertaintyAt(getCurrentTime()))return false;
		return this.durchSchnittsPosition.isAliveAt(getCurrentTime());
	}
	
	public boolean isAliveAndCertainAt(int time) {
		if (this.durchschnittsBewegung == null) return false;
		if (this.durchSchnittsPosition == null) return false;
		if (!this.durchschnittsBewegung.isValidCertaintyAt(time)) return false;
		return this.durchSchnittsPosition.isAliveAt(time);
	}
	
	/**
	 * @param time time to look for
	 * @return
	 * <p>true within [currentTime,time]</p>
	 * <p> false else</p>
	 */
	public boolean willBeAliveAndCetrainAfter(int time) {
		return this.durchSchnittsPosition.willBeAliveAndCetrainAfter(durchschnittsBewegung,time);
	}

	public Collision getCollisionWith(MyObject other) {
		Collision c = new Collision(this, other);
				
		return c.willOccurAfter(getCurrentTime())?c:null;
	}
	
	public Collision getCollisionWith(MyObject other, int timeStart,int timeEnd) {
		Collision c = new Collision(this, other);
				
		return (c.willOccurAfter(timeStart) && c.willOccurBefore(timeEnd))?c:null;
	}
	
	@Override
	public String toString() {
		return "" + this.getId() + "_" +this.getType() + "[t=" + this.getCurrentTime() + " ,genau=" + this.bewegungIstGenau() + " ,ri=" + this.radius_inner + " , " + this.durchSchnittsPosition.toStringMyObject() + " , " + this.durchschnittsBewegung + "]";
		
	}
	
	public void draw(Graphics2D g){

		int letter_draw_size_x=6;
		int time = World.getTick();
		
		// The gray set below overrides the object's own color, so this order must stay.
		if(this.drawColor!=null)g.setColor(drawColor);
		
		if (!this.isAliveAndCertainAt(time)) {
			g.setColor(Color.LIGHT_GRAY);
		}
		
		Position p=this.estimatePosition(time);
		// Not checked for modulo, so the arrow end is not limited the way the position estimate
		// above is.
		Position p1=this.estimatePosition(time+ARROWSIZEMULTIPLIER,false);
		if(p==null)return;
		if(p1!=null)drawArrow(p, p1, g);	
		// Coordinates are divided by 8 for drawing: an outer radius of 80 draws a circle of radius
		// 10.
		g.drawOval(p.getXforDrawing()-radius_outer/Position.FAKTOR, p.getYforDrawing()-radius_outer/Position.FAKTOR,2*radius_outer/Position.FAKTOR,2*radius_outer/Position.FAKTOR);
		g.drawOval(p.getXforDrawing()-this.getRadiusForDrawing(), p.getYforDrawing()-this.getRadiusForDrawing(),2*this.getRadiusForDrawing(),2*this.getRadiusForDrawing());
		

		if (drawStringWithObject!=null&&!drawStringWithObject.equals(""))
			g.drawString(drawStringWithObject, p.getXforDrawing()+this.getRadiusForDrawing(), p.getYforDrawing()+this.getRadiusForDrawing());
		
		String drawString=""+getId();
		// A trailing "u" marks an object whose movement is only estimated.
		if(!bewegungIstGenau())drawString+="u";
		if (this.getRadiusForDrawing()>15) {
			g.drawString(drawString, p.getXforDrawing()-letter_draw_size_x, p.getYforDrawing());
		} else {
			g.drawString(drawString, p.getXforDrawing()-2*letter_draw_size_x-this.getRadiusForDrawing(), p.getYforDrawing()-this.getRadiusForDrawing());
		}
	}
	
	public int getRadiusForDrawing(){
		return this.radius_inner/Position.FAKTOR;
	}
	
	protected static void drawArrow(Position from, Position to, Graphics2D g){
		
		g.drawLine( from.getXforDrawing(),from.getYforDrawing(), to.getXforDrawing(), to.getYforDrawing());
		
	}
	
	
	
	/**
	 * Get a String of what to display in methode {@link #draw(Graphics2D) }
	 * @return
	 */
	public String getDrawStringWithObject() {
		return drawStringWithObject;
	}

	/**
	 * Sets a String of what to display in methode {@link #draw(Graphics2D) }
	 * @return
	 */
	public void setDrawStringWithObject(String drawStringWithObject) {
		this.drawStringWithObject=drawStringWithObject;
	}
	
	public Color getDrawColor() {
		return drawColor;
	}

	public void setDrawColor(Color drawColor) {
		this.drawColor=drawColor;
	}
	
	/**
	 * Diese Methode liefert die Aktuelle geschaetzte Bewegung (und ermittelt sie evtl. um)
	 */
	public void gibInternBewegung() {
		
		ArrayList<Position> positionen = this.gespeichertePositionen;

		// Liegen zwei Positionen genau 8 Ticks auseinander, laesst sich die Bewegung exakt bestimmen
		for (int i = 0; i < positionen.size() - 1; i++) {
			for (int j = i + 1; j < positionen.size(); j++) {
				int zeitDiff = positionen.get(j).getZeitpunkt() - positionen.get(i).getZeitpunkt();
				if (zeitDiff == 8) {
					durchschnittsBewegung = new Vector(positionen.get(j), positionen.get(i), 0.0f, getCurrentTime(), 1.0f);
					durchschnittsBewegung.setXY(durchschnittsBewegung.getX() / 8, durchschnittsBewegung.getY() / 8);
					internBewegungGenau = true;
					return;
				}
			}
		}

		// um eine geschaetzte Bewegung zu erhalten, werden die erste und die letzte gespeicherte Position verwendet
		
		int maxZeitdiff = 0;
		
		// At least two samples are needed for an estimate.
		if (positionen.size() <= 1) return;
		
		int zeitpunkt1 = 0;
		int zeitpunkt2 = positionen.size() - 1;
		
		int zeitdiff = positionen.get(zeitpunkt2).getZeitpunkt()-positionen.get(zeitpunkt1).getZeitpunkt();
		
		// maximale Bewegung des Objekts
		Vector maximaleBewegung = new Vector(
				positionen.get(zeitpunkt2).getX()-positionen.get(zeitpunkt1).getX(),
				positionen.get(zeitpunkt2).getY()-positionen.get(zeitpunkt1).getY(),
				Float.NaN, Integer.MAX_VALUE, Float.NaN);
		
		// Rundungsfehler: es wird ein ungefaehrer Bereich ermittelt
		if (maximaleBewegung.getX() < 0) {
			maximaleBewegung.add(-7, 0);
		} else {
			maximaleBewegung.add(7, 0);
		}
		if (maximaleBewegung.getY() < 0) {
			maximaleBewegung.add(0, -7);
		} else {
			maximaleBewegung.add(0, 7);
		}
		
		// Wurden 2 Positionen bzgl. der Zeit anstatt der Pixel verglichen, kann nun die maximale Bewegungsgeschwindigkeit ermittelt werden
		maximaleBewegung = Vector.multiplizier(maximaleBewegung, 1.0f/zeitdiff);
		
		// minimale Bewegung des Objekts
		Vector minimaleBewegung = new Vector(positionen.get(zeitpunkt2).getX()-positionen.get(zeitpunkt1).getX(),
				positionen.get(zeitpunkt2).getY()-positionen.get(zeitpunkt1).getY(),
				Float.NaN, Integer.MAX_VALUE, Float.NaN);
		
		// ueberpruefe die Richtungen (negativ/positiv), um den Rundungsfehler minimal zu halten
		if (minimaleBewegung.getX() > 0) {
			minimaleBewegung.add(-7, 0);
		} else {
			minimaleBewegung.add(7, 0);
		}
		if (minimaleBewegung.getY() > 0) {
			minimaleBewegung.add(0, -7);
		} else {
			minimaleBewegung.add(0, 7);
		}
		
		// Wurden 2 Positionen bzgl. der Zeit anstatt der Pixel verglichen, kann nun die minimale Bewegungsgeschwindigkeit ermittelt werden
		minimaleBewegung = Vector.multiplizier(minimaleBewegung, 1.0f/zeitdiff);
		
		// Erzeugen einer exakten durchschnittsBewegung.
		durchschnittsBewegung = new Vector(positionen.get(zeitpunkt2).getX()-positionen.get(zeitpunkt1).getX(),
				positionen.get(zeitpunkt2).getY()-positionen.get(zeitpunkt1).getY(),
				0
				,positionen.get(zeitpunkt2).getZeitpunkt(),
				1.0f);

		// The estimate uses only the first and last sample. Example: dx 40 over 5 ticks gives 8
		// per tick.
		durchschnittsBewegung = Vector.multiplizier(durchschnittsBewegung, 1.0f/zeitdiff);
		
		return;
	}
	
	public int getOverflowTime(){
		if(getBewegung()==null)return Integer.MIN_VALUE;
		if(getPosition()==null)return Integer.MIN_VALUE;
		int nx=getBewegung().getX();
		int ny=getBewegung().getY();
		if(nx==0&&ny==0)return Integer.MIN_VALUE;
		
		int px=getPosition().getX();
		int py=getPosition().getY();
		// The edge used depends on the sign of the movement; the result is the remaining distance
		// divided by the speed, plus the current tick plus one.
		int gx= ( nx > 0)? Position.screenSizeX: 0;
		int gy= ( ny > 0)? Position.offsetY+Position.screenSizeY: Position.offsetY;
		
		if (nx ==0){
			// Integer division truncates. Example: py 1000, target 1024, ny 5 gives 4, then
			// current time plus 5.
			return  (gy -py)/ny+getCurrentTime()+1;
		}
		
		if (ny ==0){
			return (gx -px)/nx +getCurrentTime()+1;
		}
		
		
		return Math.min(( gx -px)/nx+getCurrentTime()+1, (gy -py)/ny+getCurrentTime()+1);
	}
	
	private static int bestDur;
	public static int getInterSectionTime(){
		return bestDur;
	}
	/**
	 * source Analytische Geometrie Moeglich in O(1)
	 * @param dmx relative x position of M
	 * @param dmy relative y position of M
	 * @param dnx relative x position of N
	 * @param dny relative y position of N
	 * @param dR inner Radius of object snake (M)
	 * @param dRo inner Radius of object s
	 * @return
	 */
	public static int hitTest(int dmx, int dmy, int dnx, int dny, int dR, int dRo) {
		//result is integer type
		
		double	inv=1.0/(dmx*dmx+dmy*dmy-dR*dR);

		int dnxb=dnx,dnyb=dny,tbestpos=Integer.MAX_VALUE,tbestneg=Integer.MIN_VALUE;

		bestDur=Integer.MIN_VALUE;
		double p,q;
		// Tries N shifted by -1, 0 and +1 times 8192 in x and 6144 in y, and keeps the best time
		// over all nine.
		for(int i=-1;i<2;i++){
			for(int j=-1;j<2;j++){
				dnx=dnxb+i*Position.screenSizeX;
				dny=dnyb+j*Position.screenSizeY;
				// Solves |N + tM| = Ro + tR, which becomes t² + 2pt + q = 0 with roots -p ±
				// sqrt(p² - q).
				p=inv*(dmx*dnx+dmy*dny-dR*dRo);
				q=inv*(dnx*dnx+dny*dny-dRo*dRo);
				double tmp=p*p-q;
				// A negative discriminant means no contact for this offset.
				if(tmp<0)continue;
				tmp=Math.sqrt(tmp);
				// Prefers the smallest positive entry time. If entry is not positive, the later
				// root is used when it is not negative; otherwise the largest negative time is
				// kept.
				if(-p-tmp>0){
					int ttmp=(int) Math.ceil(-p-tmp);
					if(ttmp<tbestpos){
						tbestpos=ttmp;
						// Stores the gap between the roots, floored, in the static field, so
						// getInterSectionTime reports the value from the most recent hitTest call.
						bestDur= (int)Math.floor(2*tmp);
					}
				}else{
					int ttmp=(int) Math.floor(-p+tmp);
					if(ttmp>=0&&ttmp<tbestpos){
						tbestpos=ttmp;
						bestDur= (int)Math.floor(2*tmp);
					}
					if(ttmp<0&&ttmp>tbestneg){
						tbestneg=ttmp;
						if(tbestpos==Integer.MAX_VALUE)bestDur= (int)Math.floor(2*tmp);
					}
				}
			}
		}
		// Integer.MIN_VALUE results when no offset has a real root.
		if(tbestpos==Integer.MAX_VALUE)return tbestneg;
		return tbestpos;
	}
	public int getRadius_inner(){
		return radius_inner;
	}
	public int getRadius_outer(){
		return radius_outer;
	}
	public boolean isVisible(){
		return this.isVisible;
	}

	/**
	 * Get the probability that a position can take place
	 * @precondition if you are unsure use {@link #isAliveAndCertainAt(int)}
	 * @param time - time to be probed
	 * @return
	 */
	public float getPositionProbability(int time){
		Position p=estimatePositionAliveAndCertain(time);
		if(p==null)return 0;
		return durchschnittsBewegung.getCertaintyAt(time);
	}

	public void setVisible(boolean isVisible){
		this.isVisible=isVisible;
	}
	

	/**
	 * gleicht die Bewegung nach einer Uebernahme aktualisierter Position mit der alten gespeicherten Bewegung ab
	 */
	private void ueberpruefeBewegung() {
		if (!internBewegungGenau) {
			return;
		}
		
		ArrayList<Position> positionen = this.gespeichertePositionen;
		
		int size = positionen.size();
		
		// beginne Vergleichen bei der Neusten Position
		for (int i = size-2; i>-1; i--) {
			
			// Compares the newest sample with every older one exactly 8 ticks earlier.
			int zeitDiff = positionen.get(size - 1).getZeitpunkt() - positionen.get(i).getZeitpunkt();
			
			if (zeitDiff == 8) {	
				Vector tmp = new Vector(positionen.get(size - 1), positionen.get(i), Float.NaN, Integer.MAX_VALUE, Float.NaN);
				tmp.setXY(tmp.getX() / 8, tmp.getY() / 8);
				
				// Wird durchschnittsVektor mit einer bereits ermittelten Bewegung durch eine zweite Bewegung Bestaetigt, muss hier nichts passieren
				// > Weiter mit nächster Positionen
				if (tmp.getX() != durchschnittsBewegung.getX() || tmp.getY() != durchschnittsBewegung.getY()) {
					// > Bewegung ist NICHT MEHR KOHAERENT, daher die Beseitigung der Positionen
					gespeichertePositionen.clear();
					// > jetzt muss wieder eine Bewegung komplett neu aufgesammelt werden
					internBewegungGenau = false;
					return;
				} else {
					//Durchschnittsbewegung bleibt bestehen, anzahl der ueberpruefungen erhoeht sich
					anzUeberpruefungenBewegung++;
				}
			}
			
		}
		
	}
	/**
	 * - 0 -> known
	 * 0<x<.5 -> high probability
	 * .5 -> more than medium probability
	 * 1 -> unknown
	 * @param time asked time
	 * @return
	 * 
	 */
	public float getUncertainty(int time){
		float p=getPositionProbability(time);
		// Binary entropy of p, in bits: p 0.5 gives 1.0; p 0 or 1 is certain and gives 0.
		if(p<=0||p>=1)return 0;
		return (float) ((p*Math.log(p)+(1-p)*Math.log(1-p))*loginvneg);
	}

	/**
	 * Multiplying a natural log by this converts it to base 2 and flips the sign.
	 */
	private static final double loginvneg=-1.0/Math.log(2);
	public void setNewID(){
		id=counter++;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends on the id alone.
		if (o instanceof MyObject) {
			MyObject obj = (MyObject) o;
			if (obj.getId() == this.getId()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
}
