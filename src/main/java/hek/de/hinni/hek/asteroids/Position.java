/*
 * Models a game object's location in internal units, which are screen pixels scaled by FAKTOR, at
 * one tick `time`, alive between timeMin and timeMax. estimatePosition moves a copy along a
 * Vector's per-tick step and can wrap it back onto the screen through setCorrectModulo, which uses
 * getX(true) and getY(true). The distance methods compare wrapped coordinates and take the shorter
 * way across a screen edge. draw converts back to pixels with the y axis flipped. Saucer and Shot
 * only preset the type, lifetime and size.
 */
package hek.de.hinni.hek.asteroids;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Position eines Objektes in internen (mit FAKTOR skalierten) Koordinaten
 * zum Zeitpunkt time, gueltig im Zeitfenster timeMin bis timeMax.
 */
public class Position {
	
	/**
	 * Internal units per pixel: a 1024x768 pixel screen becomes 8192x6144 internal units.
	 */
	public static final int FAKTOR=8;
	
	public static final int screenSizeX = 1024 * FAKTOR;
	public static final int screenSizeY = 768 * FAKTOR;
	/**
	 * Wrapped y values lie in [1024, 7168) rather than starting at 0.
	 */
	public static final int offsetY = 1024;
	
	public static final int NOSIZEDEFINED=Integer.MIN_VALUE;
	
	enum AsteroidType {TYPE_1, TYPE_2, TYPE_3, TYPE_4,NICHTS};
	enum TYPE{ASTEROID,SHIP,SHOT,SAUCER,NICHTS};
	
	/**
	 * Integer.MIN_VALUE marks coordinates and times that were never set; the copy constructor
	 * keeps these defaults when given null.
	 */
	private int x = Integer.MIN_VALUE;
	private int y = Integer.MIN_VALUE;
	private int time = Integer.MIN_VALUE;
	private int timeMin = Integer.MIN_VALUE;
	private int timeMax = Integer.MIN_VALUE;
	protected AsteroidType asteroidType=AsteroidType.NICHTS;
	protected TYPE type=TYPE.NICHTS;
	protected int size_inner = Integer.MIN_VALUE;
	protected int size_outer = Integer.MIN_VALUE;
	private String drawString=null;
	private Color drawColor=null;
	private boolean markiert=false;
	
	public Position estimatePosition(Vector v,int aktTick) {
		return estimatePosition(v,aktTick,true);
	}
	
	/**
	 * returns a new Position object moved by v to destTime.<br>
	 * Bei checkmodulo wird setCorrectModulo() auf die Schaetzung angewendet;
	 * bei destTime==time wird eine unveraenderte Kopie geliefert.
	 */
	public Position estimatePosition(Vector v, int destTime, boolean checkmodulo) {
		if (v == null)
			return null;
		// When the target tick equals the current tick, the copy is returned without wrapping,
		// even if checkmodulo is true.
		if (destTime==time)return new Position( this);
		
		int dt = destTime - time;
		int dx = v.getX();
		int dy = v.getY();
		// Linear extrapolation, for example x=100, dx=3, time=10, destTime=14 gives x=112; the
		// times, type, sizes and mark are carried over.
		Position schaetzung = new Position(x + dx * dt, y + dy * dt,destTime, timeMin, timeMax, type,size_inner,size_outer,markiert);
		schaetzung.asteroidType=asteroidType;
		schaetzung.drawString=drawString;
		schaetzung.drawColor=drawColor;
		
		if(checkmodulo)schaetzung.setCorrectModulo();
		return schaetzung;
	}
	

	public boolean isAliveAt(int t) {
		if (timeMin<=t&&t<=timeMax)return true;
		else return false;
	}
	/**
	 * Check if Object is (still) alive and certain (checks also Vector-Validity)
	 */
	public boolean willBeAliveAndCetrainAfter(Vector bew,int time){
		if (time>timeMax)return false;
		// A query before the object appears is checked at timeMin instead.
		time=Math.max(time, timeMin);
		
		if(bew==null||!bew.isValidCertaintyAt(time)){
			return false;
		}
		else {
			Position p=estimatePosition(bew,time);
			if(p==null)return false;
			return p.isAliveAt(time);
		}
	}
	
    public int getMinTimeIsValid( Vector motion){
    	if(motion==null)return Integer.MAX_VALUE;//pos ist nicht valide!
    	return Math.min(this.timeMin, motion.getTimeOfMinCertainty());
    }
    
    public int getMaxTimeIsValid(Vector motion){
    	if(motion==null)return Integer.MIN_VALUE;//pos ist nicht valide!
    	return Math.min(this.timeMax, motion.getTimeOfMinCertainty());
    }

	public TYPE getType(){
		return type;
	}
	
	public AsteroidType getAsteroidType() {
		return asteroidType;
	}
	
	public void markiere(boolean b){
		markiert=b;
	}
	
	public boolean getMarkierung(){
		return markiert;
	}
	
	public void setCorrectModulo(){
		// Replaces the raw coordinates with their wrapped values, so later plain getX/getY calls
		// see on-screen values.
		x=getX(true);
		y=getY(true);
	}
	
	/**Prueft nur in x-Richtung; sonst immer false*/
	static boolean overflow(Position a,Position b,boolean xDirection){
		if(xDirection){
			// 4096 is half of screenSizeX, so this is true when the shorter x distance crosses the
			// screen edge.
			if(Math.abs(a.getX()-b.getX())>4096)return true;
			if(Math.abs(a.getY()-b.getY())>300)return true;
		}
		return false;
	}

	public Position(int x, int y, int zeitpunkt, int timeMin, int timeMax,TYPE type,int size_inner,int size_outer,boolean markiert) {
		this.x = x;
		this.y = y;
		this.time = zeitpunkt;
		this.timeMin = timeMin;
		this.timeMax = timeMax;
		this.size_inner=size_inner;
		this.size_outer=size_outer;
		this.type=type;
		this.markiert=markiert;
	}
	
	public Position(Position p){
		if(p==null)return;
		this.x = p.x;
		this.y = p.y;
		this.time = p.time;
		this.timeMax = p.timeMax;
		this.timeMin = p.timeMin;
		this.size_inner=p.size_inner;
		this.size_outer=p.size_outer;
		this.type=p.type;
		this.asteroidType=p.asteroidType;
		this.drawString=p.drawString;
		this.drawColor=p.drawColor;
		this.markiert=p.markiert;
	}
	
	public void setTimeMin(int timeMin) {
		this.timeMin = timeMin;
	}
	
	public void setTimeMax(int timeMax) {
		this.timeMax = timeMax;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
	
	public final int getX(boolean checkModulo) {
		if(!checkModulo)return x;
		else {
			// Java's % keeps the sign, so negatives are shifted up, for example x=-8 gives
			// -8+8192=8184.
			int xx=x%(screenSizeX);
			return xx<0?xx+screenSizeX:xx;
		}
	}

	public final int getY(boolean checkModulo) {
		if(!checkModulo)return y;
		else {
			// The range is shifted by offsetY before wrapping, for example y=500 gives
			// (500-1024)%6144=-524, then -524+6144+1024=6644.
			int yy=(y-offsetY)%(screenSizeY);
			return yy<0?yy+screenSizeY+offsetY:yy+offsetY;
		}
	}

	public int getZeitpunkt() {
		return time;
	}

	public final int getYforDrawing() {
		// Flips y so that larger internal y is drawn higher, for example y=1024 maps to pixel 768
		// and y=7168 maps to 0.
		return(screenSizeY - (y - offsetY)) / FAKTOR;
	}

	public final int getXforDrawing() {
		return x / FAKTOR;
	}

	
	public static float length(Position a){
		return (float) Math.sqrt(a.getX()*a.getX()+a.getY()*a.getY());
	}

	
	public float length() {
		return (float) Math.sqrt(getX()*getX()+getY()*getY());
	}
	
	public float lengthSqared() {
		// The cast makes x*x a float product.
		return (float)x*x+y*y;
	}
	
	/** Def: gleiche x, y und time*/
	public boolean isSamePosition(Position a) {
		if(a==null)return false;
		if (x==a.x&&y==a.y&&time==a.time)return true;
		else return false;
	}
	
	public static float distance(Position a,Position b){
		return (float) Math.sqrt(distanceSquared(a, b));
	}
	
	/** NaN, wenn eine Position fehlt oder die Zeitpunkte verschieden sind*/
	public static float distanceSquared(Position a,Position b){
		if(a==null||b==null)return Float.NaN;
		// Positions at different ticks cannot be compared, so NaN is returned.
		if(a.time!=b.time)return Float.NaN;
		
		int distX=Math.abs(a.getX(true)-b.getX(true));
		//Ueberlauf am Bildschirmrand beruecksichtigen
		if(distX>4096)
			distX=distX-screenSizeX;
		int distY=Math.abs(a.getY(true)-b.getY(true));
		// 3072 is half of screenSizeY, so the y distance also takes the way across the edge.
		if(distY>3072)distY=distY-screenSizeY;
		
		return distX*distX+distY*distY;
	}
	/**Wie distanceSquared, aber ohne Vergleich der Zeitpunkte*/
	public static int distanceSquaredIgnoreTime(Position a,Position b){
		// A missing position yields the largest int, so it never wins a nearest-distance search.
		if(a==null||b==null)return Integer.MAX_VALUE;
		
		int distX=Math.abs(a.getX(true)-b.getX(true));
		//Ueberlauf am Bildschirmrand beruecksichtigen
		if(distX>4096)
			distX=distX-screenSizeX;
		int distY=Math.abs(a.getY(true)-b.getY(true));
		if(distY>3072)distY=distY-screenSizeY;
		
		return distX*distX+distY*distY;
	}
	
	@Override
	public String toString() {
		return"pos("+type+",a-Type="+asteroidType+",size="+size_inner+"/"+size_outer+",mark="+markiert+" "+toStringMyObject();
	}
	
	public String toStringMyObject() {
		return type+",a-Type="+asteroidType+",pos("+
				"x="+x+
				", y="+y+
				",t="+time+")"+
				", tmin="+timeMin+
				", tmax="+timeMax+" ";
	}

	public void toInternPosition() {
		// Converts pixel coordinates to internal units; calling it twice scales by 64.
		x*=FAKTOR;
		y*=FAKTOR;
	}
	


	public void draw(Graphics2D g) {
		// Half the arm length, in pixels, of the X mark; the label is drawn to the right of it.
		int l=5;
		if(drawColor!=null)g.setColor(drawColor);
		g.drawLine(getXforDrawing()-l,getYforDrawing()-l,getXforDrawing()+l,getYforDrawing()+l );
		g.drawLine(getXforDrawing()-l,getYforDrawing()+l,getXforDrawing()+l,getYforDrawing()-l );
		if(drawString!=null)g.drawString(drawString, getXforDrawing()+l, getYforDrawing());
	}

	public void setDrawString(String drawString) {
		this.drawString = drawString;
	}

	public void setDrawColor(Color drawColor) {
		this.drawColor = drawColor;
	}

	public Color getDrawColor() {
		return drawColor;
	}

	public int getSize_inner() {
		return size_inner;
	}

	public int getSize_outer() {
		return size_outer;
	}

	public void setSize_inner(int size_inner) {
		this.size_inner = size_inner;
	}

	public void setSize_outer(int size_outer) {
		this.size_outer = size_outer;
	}

	public int getTimeMin() {
		return timeMin;
	}

	public int getTimeMax() {
		return timeMax;
	}
	
}
