/*
 * Models the player's ship as a row index into a direction table whose rows give a bullet
 * velocity, a muzzle offset and the orientation vector the game reports. setOrientation re-syncs
 * that index from an observed orientation, execute advances it by one row per turning key, and the
 * command methods only set flags on a KeysPacket. getFireSolution scans directions around the
 * current one: for each, computeHitTime and computeDeltaT write results into static scratch fields
 * that the loop reads right away, then a turned copy of the ship fires through shootNow so hitTest
 * can confirm the hit. draw renders a small triangle pointing along the current row.
 */
package hek.de.hinni.hek.asteroids;

import java.awt.Color;
import java.awt.Graphics2D;

public class MyShip extends MyObject{
public static final Color COLOR              = Color.green;
public static final int RADIUS_INNER         =  80;
public static final int RADIUS_OUTER         =  136;
public static final float SHIPROTATIONSPEED  = 4.21875F;
/**
 * Step angle in radians, 4.21875·π/180 ≈ 0.07363; angle2Index divides an angle difference by it to
 * get a step count.
 */
public static final float SHIPROTATIONSPEEDRAD = (float)(SHIPROTATIONSPEED*Math.PI/180);
public static final int RESTARTSIGNALINTERVALL = 200;
/**
 * The first six are column indices into each shots row: DX/DY become the bullet's movement vector,
 * PX/PY are added to the ship position as the shot's start in shootNow, and ORIX/ORIY are compared
 * with the ship's reported orientation in setOrientation.
 */
public static final int DX=0, DY=1, PX=2, PY=3 ,ORIX=4 ,ORIY=5, MAXBULLETS=4;
/**
 * Scratch results shared by all instances: computeHitTime writes tb and tt, computeDeltaT writes
 * deltaTbullet and deltaTtarget, and getFireSolution reads them right after each call, so nothing
 * that overwrites them may run in between.
 */
private static double tb, tt, deltaTbullet, deltaTtarget;
/**
 * Indexed by angleIndexByte; each row is {DX, DY, PX, PY, ORIX, ORIY} as named by the constants
 * above. Adjacent rows can hold the same ORIX/ORIY pair (the first two rows both end 1536,0), so
 * an observed orientation alone does not always fix the index.
 */
public static final int [][] shots= new int [][]{
        {63,0,152,0,1536,0},
        {63,4,152,8,1536,0},
        {63,9,152,16,1528,152},
        {62,14,152,32,1504,296},
        {61,18,152,40,1472,440},
        {59,23,144,56,1472,440},
        {57,27,136,64,1416,584},
        {55,31,136,72,1360,720},
        {53,35,128,80,1280,856},
        {50,39,120,96,1280,856},
        {47,42,112,104,1192,976},
        {44,46,104,112,1088,1088},
        {40,49,96,120,976,1192},
        {36,52,88,128,976,1192},
        {32,54,80,128,856,1280},
        {28,56,64,136,720,1360},
        {24,58,56,144,584,1416},
        {20,60,48,144,584,1416},
        {15,61,32,152,440,1472},
        {11,62,24,152,296,1504},
        {6,63,8,152,152,1528},
        {1,63,0,152,152,1528},
        {-3,63,-8,152,-152,1528},
        {-8,63,-24,152,-296,1504},
        {-13,62,-40,152,-296,1504},
        {-17,61,-48,152,-440,1472},
        {-22,60,-56,144,-584,1416},
        {-26,58,-72,144,-720,1360},
        {-30,56,-80,136,-720,1360},
        {-34,53,-88,128,-856,1280},
        {-38,51,-96,120,-976,1192},
        {-42,48,-112,120,-1088,1088},
        {-45,45,-120,112,-1088,1088},
        {-48,41,-120,96,-1192,976},
        {-51,38,-128,88,-1280,856},
        {-54,34,-136,80,-1360,720},
        {-56,30,-144,72,-1360,720},
        {-58,25,-152,56,-1416,584},
        {-60,21,-152,48,-1472,440},
        {-61,17,-160,40,-1504,296},
        {-63,12,-160,24,-1504,296},
        {-63,8,-160,16,-1528,152},
        {-64,3,-160,0,-1536,0},
        {-64,-2,-160,-8,-1536,0},
        {-63,-6,-160,-16,-1528,-152},
        {-63,-11,-160,-32,-1528,-152},
        {-62,-16,-160,-40,-1504,-296},
        {-61,-20,-160,-56,-1472,-440},
        {-59,-25,-152,-64,-1416,-584},
        {-57,-29,-144,-80,-1416,-584},
        {-55,-33,-144,-88,-1360,-720},
        {-52,-37,-136,-96,-1280,-856},
        {-49,-41,-128,-104,-1192,-976},
        {-46,-44,-120,-112,-1192,-976},
        {-43,-47,-112,-120,-1088,-1088},
        {-39,-50,-104,-128,-976,-1192},
        {-36,-53,-96,-136,-856,-1280},
        {-32,-56,-80,-144,-856,-1280},
        {-27,-58,-72,-152,-720,-1360},
        {-23,-59,-64,-152,-584,-1416},
        {-19,-61,-48,-160,-440,-1472},
        {-14,-62,-40,-160,-440,-1472},
        {-10,-63,-32,-160,-296,-1504},
        {-5,-64,-16,-160,-152,-1528},
        {0,-64,0,-160,0,-1536},
        {4,-64,8,-160,152,-1528},
        {9,-63,16,-160,296,-1504},
        {14,-62,32,-160,440,-1472},
        {18,-61,40,-160,440,-1472},
        {23,-59,56,-152,584,-1416},
        {27,-58,64,-152,720,-1360},
        {31,-56,72,-144,856,-1280},
        {35,-53,80,-136,856,-1280},
        {39,-50,96,-128,976,-1192},
        {42,-47,104,-120,1088,-1088},
        {46,-44,112,-112,1192,-976},
        {49,-41,120,-104,1192,-976},
        {52,-37,128,-96,1280,-856},
        {54,-33,128,-88,1360,-720},
        {56,-29,136,-80,1416,-584},
        {58,-25,144,-64,1416,-584},
        {60,-20,144,-56,1472,-440},
        {61,-16,152,-40,1504,-296},
        {62,-11,152,-32,1528,-152},
        {63,-6,152,-16,1528,-152},
        {63,-2,152,-8,1536,0},
        {63,3,152,0,1536,0},
        {63,8,152,16,1528,152},
        {62,12,152,24,1504,296},
        {61,17,152,40,1504,296},
        {60,21,144,48,1472,440},
        {58,25,144,56,1416,584},
        {56,30,136,72,1360,720},
        {53,34,128,80,1360,720},
        {51,38,120,88,1280,856},
        {48,41,120,96,1192,976},
        {45,45,112,112,1088,1088},
        {41,48,96,120,1088,1088},
        {38,51,88,120,976,1192},
        {34,53,80,128,856,1280},
        {30,56,72,136,720,1360},
        {25,58,56,144,720,1360},
        {21,60,48,144,584,1416},
        {17,61,40,152,440,1472},
        {12,62,24,152,296,1504},
        {8,63,16,152,296,1504},
        {3,63,0,152,152,1528},
        {-2,63,-8,152,-152,1528},
        {-6,63,-16,152,-152,1528},
        {-11,62,-32,152,-296,1504},
        {-16,61,-40,152,-440,1472},
        {-20,60,-56,144,-584,1416},
        {-25,58,-64,144,-584,1416},
        {-29,56,-80,136,-720,1360},
        {-33,54,-88,128,-856,1280},
        {-37,52,-96,128,-976,1192},
        {-41,49,-104,120,-976,1192},
        {-44,46,-112,112,-1088,1088},
        {-47,42,-120,104,-1192,976},
        {-50,39,-128,96,-1280,856},
        {-53,35,-136,80,-1280,856},
        {-56,31,-144,72,-1360,720},
        {-58,27,-152,64,-1416,584},
        {-59,23,-152,56,-1472,440},
        {-61,18,-160,40,-1472,440},
        {-62,14,-160,32,-1504,296},
        {-63,9,-160,16,-1528,152},
        {-64,4,-160,8,-1536,0},
        {-64,0,-160,0,-1536,0},
        {-64,-5,-160,-16,-1536,0},
        {-63,-10,-160,-32,-1528,-152},
        {-62,-14,-160,-40,-1504,-296},
        {-61,-19,-160,-48,-1472,-440},
        {-59,-23,-152,-64,-1472,-440},
        {-58,-27,-152,-72,-1416,-584},
        {-56,-32,-144,-80,-1360,-720},
        {-53,-36,-136,-96,-1280,-856},
        {-50,-39,-128,-104,-1280,-856},
        {-47,-43,-120,-112,-1192,-976},
        {-44,-46,-112,-120,-1088,-1088},
        {-41,-49,-104,-128,-976,-1192},
        {-37,-52,-96,-136,-976,-1192},
        {-33,-55,-88,-144,-856,-1280},
        {-29,-57,-80,-144,-720,-1360},
        {-25,-59,-64,-152,-584,-1416},
        {-20,-61,-56,-160,-584,-1416},
        {-16,-62,-40,-160,-440,-1472},
        {-11,-63,-32,-160,-296,-1504},
        {-6,-63,-16,-160,-152,-1528},
        {-2,-64,-8,-160,-152,-1528},
        {3,-64,0,-160,152,-1528},
        {8,-63,16,-160,296,-1504},
        {12,-63,24,-160,296,-1504},
        {17,-61,40,-160,440,-1472},
        {21,-60,48,-152,584,-1416},
        {25,-58,56,-152,720,-1360},
        {30,-56,72,-144,720,-1360},
        {34,-54,80,-136,856,-1280},
        {38,-51,88,-128,976,-1192},
        {41,-48,96,-120,1088,-1088},
        {45,-45,112,-120,1088,-1088},
        {48,-42,120,-112,1192,-976},
        {51,-38,120,-96,1280,-856},
        {53,-34,128,-88,1360,-720},
        {56,-30,136,-80,1360,-720},
        {58,-26,144,-72,1416,-584},
        {60,-22,144,-56,1472,-440},
        {61,-17,152,-48,1504,-296},
        {62,-13,152,-40,1504,-296},
        {63,-8,152,-24,1528,-152},
        {63,-3,152,-8,1536,0},
        {63,1,152,0,1536,0},
        {63,6,152,8,1528,152},
        {62,11,152,24,1528,152},
        {61,15,152,32,1504,296},
        {60,20,144,48,1472,440},
        {58,24,144,56,1416,584},
        {56,28,136,64,1416,584},
        {54,32,128,80,1360,720},
        {52,36,128,88,1280,856},
        {49,40,120,96,1192,976},
        {46,44,112,104,1192,976},
        {42,47,104,112,1088,1088},
        {39,50,96,120,976,1192},
        {35,53,80,128,856,1280},
        {31,55,72,136,856,1280},
        {27,57,64,136,720,1360},
        {23,59,56,144,584,1416},
        {18,61,40,152,440,1472},
        {14,62,32,152,440,1472},
        {9,63,16,152,296,1504},
        {4,63,8,152,152,1528},
        {0,63,0,152,0,1536},
        {-5,63,-16,152,-152,1528},
        {-10,63,-32,152,-296,1504},
        {-14,62,-40,152,-440,1472},
        {-19,61,-48,152,-440,1472},
        {-23,59,-64,144,-584,1416},
        {-27,57,-72,136,-720,1360},
        {-32,55,-80,136,-856,1280},
        {-36,53,-96,128,-856,1280},
        {-39,50,-104,120,-976,1192},
        {-43,47,-112,112,-1088,1088},
        {-46,44,-120,104,-1192,976},
        {-49,40,-128,96,-1192,976},
        {-52,36,-136,88,-1280,856},
        {-55,32,-144,80,-1360,720},
        {-57,28,-144,64,-1416,584},
        {-59,24,-152,56,-1416,584},
        {-61,20,-160,48,-1472,440},
        {-62,15,-160,32,-1504,296},
        {-63,11,-160,24,-1528,152},
        {-63,6,-160,8,-1528,152},
        {-64,1,-160,0,-1536,0},
        {-64,-3,-160,-8,-1536,0},
        {-63,-8,-160,-24,-1528,-152},
        {-63,-13,-160,-40,-1504,-296},
        {-61,-17,-160,-48,-1504,-296},
        {-60,-22,-152,-56,-1472,-440},
        {-58,-26,-152,-72,-1416,-584},
        {-56,-30,-144,-80,-1360,-720},
        {-54,-34,-136,-88,-1360,-720},
        {-51,-38,-128,-96,-1280,-856},
        {-48,-42,-120,-112,-1192,-976},
        {-45,-45,-120,-120,-1088,-1088},
        {-42,-48,-112,-120,-1088,-1088},
        {-38,-51,-96,-128,-976,-1192},
        {-34,-54,-88,-136,-856,-1280},
        {-30,-56,-80,-144,-720,-1360},
        {-26,-58,-72,-152,-720,-1360},
        {-22,-60,-56,-152,-584,-1416},
        {-17,-61,-48,-160,-440,-1472},
        {-13,-63,-40,-160,-296,-1504},
        {-8,-63,-24,-160,-296,-1504},
        {-3,-64,-8,-160,-152,-1528},
        {1,-64,0,-160,152,-1528},
        {6,-63,8,-160,152,-1528},
        {11,-63,24,-160,296,-1504},
        {15,-62,32,-160,440,-1472},
        {20,-61,48,-160,584,-1416},
        {24,-59,56,-152,584,-1416},
        {28,-57,64,-144,720,-1360},
        {32,-55,80,-144,856,-1280},
        {36,-52,88,-136,976,-1192},
        {40,-49,96,-128,976,-1192},
        {44,-46,104,-120,1088,-1088},
        {47,-43,112,-112,1192,-976},
        {50,-39,120,-104,1280,-856},
        {53,-36,128,-96,1280,-856},
        {55,-32,136,-80,1360,-720},
        {57,-27,136,-72,1416,-584},
        {59,-23,144,-64,1472,-440},
        {61,-19,152,-48,1472,-440},
        {62,-14,152,-40,1504,-296},
        {63,-10,152,-32,1528,-152},
        {63,-5,152,-16,1536,0}};
/**
 * Row count, used by computeHitTime to wrap candidate indices.
 */
public static final int len= shots.length;

/**
 * Builds the model from an observed Ship with a zero movement vector; angleIndexByte starts at its
 * field default of 100 and orientationGenau at false until setOrientation runs.
 */
MyShip(Ship s) {
    super(s,new Vector(0,0,0f,Integer.MAX_VALUE,1f),RADIUS_INNER,RADIUS_OUTER,true);
    setDrawColor(COLOR);
}
/**
 * Hypothetical ship for getFireSolution: a copy moved to where this ship is estimated to be at
 * destTime, already turned to row destAngle, with a fresh ID. orientationGenau is not copied and
 * stays false, so getOrientation on it returns null.
 */
MyShip(MyShip currShip, int destTime, int destAngle){
    super(currShip);
    setPosition(estimatePosition(destTime));
    angleIndexByte=destAngle;
    setNewID();
    setDrawColor(COLOR);
}
/**
 * The two MyShip fields are copied explicitly because field initializers run after super(s)
 * returns, which would otherwise leave them at 100 and false.
 */
MyShip(MyShip s) {
    super(s);
    angleIndexByte=s.angleIndexByte;
    orientationGenau=s.orientationGenau;
}

    /**
     * Current row in shots. angleIndexAdd and the modulo in setOrientation keep it in range; the
     * constructors and setAngleIndexByte store the value they are given.
     */
    public int angleIndexByte=100;
    /**
     * Set by setOrientation (true when the match lay within frameNumDiff steps) and by the copy
     * constructor; getOrientation returns null while it is false.
     */
    private boolean orientationGenau=false;
    /**
     * Finds the row nearest to angleIndexByte whose ORIX/ORIY equal the ship's reported
     * orientation and moves the index there. After LINKS it searches upward and after RECHTS
     * downward, matching the +1 and -1 steps in execute; after any other key it widens in both
     * directions. If no row matches, index and flag are left unchanged.
     */
    public void setOrientation(Ship s, TastenTyp lastKey, int frameNumDiff){
        boolean noDir=true;
        int inc=1;
        // compareTo on enum constants returns 0 only for the same constant.
        if(lastKey.compareTo(TastenTyp.LINKS)==0){noDir=false;inc=1;}
        if(lastKey.compareTo(TastenTyp.RECHTS)==0){noDir=false;inc=-1;}
        int ox=s.getOrientation().getX();
        int oy=s.getOrientation().getY();
        for(int i=0;i<256;i++){
            // Undirected search: inc flips on every pass and the i-- repeats each distance once
            // per direction, giving offsets 0, 0, -1, +1, -2, +2 and so on.
            if(noDir){
                if(inc==-1){i--;}inc*=-1;
            }
            // Adding 512 keeps the sum non-negative before %256, since Java's % keeps the sign of
            // the dividend; index 3 with offset -5 gives (3-5+512)%256 = 254.
            int currIDX=(angleIndexByte+i*inc+512)%256;
            if(shots[currIDX][ORIX]==ox&&shots[currIDX][ORIY]==oy){
                orientationGenau=true;
                // A match farther than frameNumDiff steps away is still adopted but marked
                // inexact, so getOrientation returns null until a later call finds a closer match.
                if(i>frameNumDiff){
                    orientationGenau=false;
                }angleIndexByte=currIDX;return;
            }
        }
    }
    /**
     * Orientation of the current row, as if no key were pressed.
     */
    public Vector getOrientation(){
        return getOrientation(TastenTyp.NICHTS);
    }
    /**
     * Returns the reported orientation of the current row, or of the row one LINKS (+1) or RECHTS
     * (-1) step would reach. Comparing ordinals of the same enum type is equivalent to comparing
     * the constants.
     */
    public Vector getOrientation(TastenTyp next){
        if(orientationGenau==false)return null;
        if(TastenTyp.LINKS.ordinal()==next.ordinal()){
            return new Vector(shots[angleIndexAdd(1)][ORIX],shots[angleIndexAdd(1)][ORIY],0f,Integer.MAX_VALUE,1f);
        }
        if(TastenTyp.RECHTS.ordinal()==next.ordinal()){
            return new Vector(shots[angleIndexAdd(-1)][ORIX],shots[angleIndexAdd(-1)][ORIY],0f,Integer.MAX_VALUE,1f);
        }
        return new Vector(shots[angleIndexByte][ORIX],shots[angleIndexByte][ORIY],0f,Integer.MAX_VALUE,1f);
    }public final int angleIndexAdd(int i){
        return (angleIndexByte+i+shots.length)%shots.length;
    }

    /**
     * Mirrors the game's rotation in the local model: one row per call for LINKS (+1) or RECHTS
     * (-1), only while SHIP_EXISTS is set. Any other key falls through the switch and leaves the
     * index as it is.
     */
    public void execute(TastenTyp letzteTaste, StatusFlags status){
if(status.ueberpruefe(StatusFlags.SHIP_EXISTS)){
switch(letzteTaste){
    case LINKS:
        angleIndexByte=angleIndexAdd(1);
        break;
    case RECHTS:
        angleIndexByte=angleIndexAdd(-1);
        break;
}
}
    }
    /**
     * These command methods only set a flag on the packet. Turning, firing and thrust are skipped
     * while SHIP_EXISTS is unset; hyperspace and restart are set regardless of it.
     */
    public void drehLinks(KeysPacket keysPacket, StatusFlags status){
        if(status.ueberpruefe(StatusFlags.SHIP_EXISTS)){
            keysPacket.left(true);
        }
    }
    public void drehRechts(KeysPacket keysPacket, StatusFlags status){
        if(status.ueberpruefe(StatusFlags.SHIP_EXISTS)){
            keysPacket.right(true);
        }
    }
    public void hyperSpace(KeysPacket keysPacket, StatusFlags status){
        keysPacket.hyperspace(true);
    }
    public void schiess(KeysPacket keysPacket, StatusFlags objectStatus){
        if(objectStatus.ueberpruefe(StatusFlags.SHIP_EXISTS)){
            keysPacket.fire(true);
        }
    }
    public void neustart(KeysPacket keysPacket, StatusFlags objectStatus){
        keysPacket.restart(true);
    }
    public void beschleunige(KeysPacket keysPacket, StatusFlags status){
        if(status.ueberpruefe(StatusFlags.SHIP_EXISTS)){
            keysPacket.thrust(true);
        }
    }
    /**
     * Unlike the other commands this sets no flag and only calls keysPacket.clear().
     */
    public void nichts(KeysPacket keysPacket, StatusFlags status){
        keysPacket.clear();
    }



    /**
     * Builds the bullet this ship would fire now. It starts at the ship's position plus the row's
     * PX/PY offset, stamped with the current time plus MyShot.SHOTCREATIONDELAY, and uses the
     * row's DX/DY as its movement. getFireSolution calls it on hypothetical ships to test
     * candidate shots.
     */
    public MyShot shootNow() {
        Position startPoint=new Shot(getPosition().getX()+shots[angleIndexByte][PX],getPosition().getY()+shots[angleIndexByte][PY],getCurrentTime()+MyShot.SHOTCREATIONDELAY);
        Vector dir=new Vector(shots[angleIndexByte][DX],shots[angleIndexByte][DY],0f,Integer.MAX_VALUE,1f);
        MyShot s=new MyShot(startPoint,dir);
        s.setBewegungGenau(dir);
        s.setPosition(startPoint);
        return s;
    }
    /**
     * Number of single-row steps to turn from angleIndexByte to destinationIndex the shorter way,
     * 0 to 128. The destination is first wrapped into 0..255, so -3 becomes 253. Current 10 and
     * destination 250 give diffa -240, raised by 256 to 16; current 250 and destination 10 give
     * 240, mapped to 256-240 = 16.
     */
    public int getTurnTime(int destinationIndex){ destinationIndex=(destinationIndex%256+256)%256;
                                                  int diffa=angleIndexByte-destinationIndex;
                                                  if(diffa>128)diffa=256-diffa;
                                                  if(diffa<-128)diffa+=256;
                                                  if(diffa<0)diffa=-diffa;
                                                  return diffa;
    }
    /**
     * Picks the key that turns this ship's index toward the destination's the shorter way: LINKS
     * raises the index and RECHTS lowers it. A difference beyond ±128 is shorter across the wrap,
     * so the key is inverted; 10 toward 250 gives diff 240 and RECHTS. Exactly +128 yields LINKS
     * and -128 yields RECHTS.
     */
    public TastenTyp turnTowards(MyShip destionation){
                                      int diff=destionation.angleIndexByte-angleIndexByte;
                                      if(diff==0){return TastenTyp.NICHTS;}if(diff<-128){return TastenTyp.LINKS;}if(diff>128){return TastenTyp.RECHTS;}
                                      if(diff<0)return TastenTyp.RECHTS;else return TastenTyp.LINKS;
    }
    /**
     * Prefers the earliest hit, uses a tolerance factor of 1 and allows shooting from the current
     * time on.
     */
    public FireSolution getFireSolution(MyObject target){
        return getFireSolution(target,true,1,getCurrentTime());
    }
    /**
     * Searches rows from 43 below to 42 above the current one for the shot that hits soonest
     * (preferHitTime) or can be fired soonest. For each row it solves where bullet and target
     * paths cross, derives a firing time, then confirms it by simulating the shot from a turned
     * copy of the ship. Returns null for a null target, a target dead by refTime, missing position
     * or movement data, no confirmed candidate, or a best solution that cannot be executed.
     */
    public FireSolution getFireSolution(final MyObject target, final boolean preferHitTime,double accel,final int earliestShotTime){
                                                           if(target==null)return null;
                                                           final int refTime=Math.max(earliestShotTime,getCurrentTime());
                                                           final int maxAbsHitTime=Math.max(target.getDeathTime(),refTime);
                                                           // A death time not after refTime leaves nothing to
                                                           // hit.
                                                           if(refTime==maxAbsHitTime)return null;
                                                           final Position tp=target.estimatePosition(refTime);
                                                           final Position sp=estimatePosition(refTime);
                                                           final Vector tbew=target.getBewegung();
                                                           final Vector sbew=getBewegung();
                                                           if(tp==null||sp==null||tbew==null||sbew==null)return null;
                                                           final int tnx=tbew.getX();
                                                           final int tny=tbew.getY();
                                                           // Offset from ship to target at refTime; the
                                                           // crossing solved below is relative to the ship.
                                                           final int dposx=tp.getX()-sp.getX();
                                                           final int dposy=tp.getY()-sp.getY();
                                                           // Hit distance handed to hitTest: one more than the
                                                           // target's inner radius.
                                                           final int maxDist=target.getRadius_inner()+1;
                                                           double bestTwait=Double.MAX_VALUE,bestTT=Double.MAX_VALUE,bestTB=Double.MAX_VALUE;
                                                           int bestIDX=-1,drehzeitBest=Integer.MAX_VALUE,relShotTimeBest=Integer.MAX_VALUE,absHitTimeBest=Integer.MAX_VALUE,relHitTimeBest=Integer.MAX_VALUE;
                                                           double deltaTtargetBest=Double.MIN_VALUE;
                                                           MyShip bestShip=null;
                                                           for(int i=-43;i<43;i++){
                                                               // Sets the static tt and tb for this row and returns
                                                               // the wrapped index.
                                                               final int idx=computeHitTime(i+angleIndexByte,tnx,tny,dposx,dposy);

                                                               // Sets the static deltaTtarget used for relShotTime
                                                               // below.
                                                               computeDeltaT(shots[idx][DX],shots[idx][DY],tnx,tny,target.getRadius_inner());
                                                               // Two frames added to the shortest turn;
                                                               // computeHitTime uses the same value, so both agree
                                                               // on when the bullet can leave.
                                                               final int drehzeit=getTurnTime(idx)+2;
                                                               // Frames after refTime at which to fire.
                                                               // computeHitTime solved muzzle offset +
                                                               // bullet·(tb-drehzeit) = target offset + target·tt,
                                                               // so the target reaches the crossing tt frames in
                                                               // and the bullet needs tb-drehzeit frames of flight.
                                                               final double est=tt-tb+drehzeit;
            // Moves the shot time within the tolerance window toward the turn limit drehzeit+1. At
            // or beyond that limit it takes ceil(est - deltaTtarget·accel) but not before
            // drehzeit+1; below it, floor(est + deltaTtarget·accel) but not after drehzeit+1.
            // Drehzeit 5, est 12.3, deltaTtarget 2, accel 1 gives max(6, 11) = 11; est 3 gives
            // min(6, 5) = 5.
            final int relShotTime=est>=drehzeit+1?
                    (int)Math.max(drehzeit+1,Math.ceil(est-deltaTtarget*accel)):
                    (int)Math.min(drehzeit +1,Math.floor(est+deltaTtarget*accel));
                                                               final int absShotTime=relShotTime+refTime;
                                                               // Drops shots earlier than allowed, or earlier than
                                                               // the turn can finish counted from now.
                                                               if(absShotTime<earliestShotTime)continue;
                                                               if(absShotTime-getCurrentTime()<drehzeit)continue;
                                                               final Position targetpos=target.estimatePosition(absShotTime);
                                                               // Turned copy of the ship at the shot time; its
                                                               // bullet's estimated position is compared with the
                                                               // target's at that moment.
                                                               final MyShip currShip=new MyShip(this,absShotTime,idx);
                                                               final Position shotpos=currShip.shootNow().estimatePosition(absShotTime);
                                                               if(targetpos==null)continue;
                                                               if(shotpos==null)continue;
                                                               // hitTest gets the bullet's velocity relative to the
                                                               // target and the bullet-minus-target offset; its
                                                               // result is added to absShotTime as the frames until
                                                               // the hit.
                                                               final int relHitTime=hitTest(shots[idx][DX]-tnx,shots[idx][DY]-tny, shotpos.getX()-targetpos.getX(), shotpos.getY()-targetpos.getY(), 0, maxDist);
                                                               final int absHitTime=relHitTime+absShotTime;
                                                               // A hit counts only while the target is alive and
                                                               // certain and the bullet is still alive at that
                                                               // time.
                                                               if(target.isAliveAndCertainAt(absHitTime)==false)continue;
                                                               if(shotpos.isAliveAt(absHitTime)==false)continue;
                                                                   // && binds tighter than ||, so this reads (not
                                                                   // preferHitTime and earlier shot) or (preferHitTime
                                                                   // and earlier hit). The strict < keeps the first
                                                                   // candidate on ties, which is the lowest i.
                                                                   if(!preferHitTime&&relShotTime<relShotTimeBest||preferHitTime&&absHitTime<absHitTimeBest){
                                                                   {absHitTimeBest=absHitTime;relHitTimeBest=relHitTime;relShotTimeBest=relShotTime;bestTT=tt;bestIDX=idx;bestTB=tb;drehzeitBest=drehzeit;deltaTtargetBest=deltaTtarget;bestShip=currShip;}}
                                                           }if(bestIDX==-1)return null;FireSolution fs=new FireSolution(bestShip,target);
                                                           // The solution is built on the best row's
                                                           // hypothetical ship; a failed canBeExecuted check
                                                           // against this ship yields null.
                                                           if(fs.canBeExecuted(this)==false){fs=new FireSolution(bestShip,target);return null;}
                                                           return fs;
    }
    /**
     * Solves for one row the 2×2 system bullet·tb - target·tt = (e, f) by Cramer's rule, where e
     * and f are the ship-to-target offset plus drehzeit bullet steps minus the muzzle offset. It
     * keeps in tt the smallest positive crossing time over the nine screen-shifted copies of the
     * target, with a positive tb from the same copy; both stay Double.MAX_VALUE when none
     * qualifies.
     */
    private int computeHitTime(int idx, int tnx, int tny, int dposx, int dposy){
                                                           idx=(idx%len+256)%len;final int bnx=shots[idx][DX];
                                                           final int bny=shots[idx][DY];
                                                           final int drehzeit=getTurnTime(idx)+2;tb=Double.MAX_VALUE;tt=Double.MAX_VALUE;
                                                           // also check the positions shifted by one screen width/height (wrap-around)
                                                           for(int i=-1;i<2;i++)for(int j=-1;j<2;j++){int e=dposx+drehzeit*bnx-shots[idx][PX]+Position.screenSizeX*i;
                                                                                                   int f=dposy+drehzeit*bny-shots[idx][PY]+Position.screenSizeY*j;
                                                                                                   // Parallel paths make the determinant 0; double
                                                                                                   // division then gives infinity, ttt becomes infinite
                                                                                                   // or NaN, fails the test below, and that copy is
                                                                                                   // ignored.
                                                                                                   final double detinv=1.0/(tnx*bny-bnx*tny);
                                                                                                   final double tbt = detinv*( tnx*f      -tny*e);
                                                                                                   final double ttt = detinv*( bnx*f      -bny*e);
                                                                                                   if(ttt<tt&&ttt>0&&tbt>0){tt=ttt;tb=tbt;}
                                                            }
                                                           return idx;
    }
    /**
     * Tolerance window for a bullet crossing the target's path at angle θ. With hit radius r =
     * tr+1, the target stays within r of the bullet's line for r/sin θ along its own path, while
     * the bullet covers r·cos θ/sin θ along its path; dividing by the speeds gives frames. Bullet
     * (60,0), target (0,5), tr 9 give r 10, sin²θ 1, deltaTtarget = sqrt(100/25) = 2 and
     * deltaTbullet 0.
     */
    private void computeDeltaT(int nbx, int nby, int ntx, int nty, int tr){
                                      tr++;double trsq=tr*tr;
                                      int ltsq=ntx*ntx+nty*nty;int lbsq=nbx*nbx+nby*nby;
                                      double spsq=nbx*ntx+nby*nty;
                                      // sin²θ from the dot product: 1 - (b·t)²/(|b|²·|t|²).
                                      spsq*=spsq;double sinsq=(1- spsq/(lbsq*ltsq));
                                      // Parallel directions never cross, so both windows become
                                      // Double.MAX_VALUE.
                                      if(sinsq==0){deltaTbullet=Double.MAX_VALUE;deltaTtarget=Double.MAX_VALUE;return;}
                                      double dltsq = trsq/sinsq;
                                      double dlbsq = dltsq-trsq;
                                      deltaTbullet= Math.sqrt( dlbsq/ lbsq);
                                      deltaTtarget= Math.sqrt( dltsq/ ltsq);
    }
    public String toString(){return super.toString()+" angle="+angleIndexByte+" angleGenau:"+orientationGenau;}
    /**
     * Draws the base object, then a triangle of radius 10 pixels with its tip along the row's
     * ORIX/ORIY angle and the other corners at ±144° (4π/5) from it. y offsets are subtracted
     * because the angle is measured y-up while Graphics2D's y axis points down. The row index is
     * written at the upper right of the ship.
     */
    public void draw(final Graphics2D g){
        super.draw(g);double angle=Math.atan2(shots[angleIndexByte][ORIY],shots[angleIndexByte][ORIX]);
                        int x1=(int)(10*Math.cos(angle));
                        int y1=(int)(10*Math.sin(angle));
                        int x2=(int)(10*Math.cos(angle+ 4*Math.PI/5));
                        int y2=(int)(10*Math.sin(angle+ 4*Math.PI/5));
                        int x3=(int)(10*Math.cos(angle- 4*Math.PI/5));
                        int y3=(int)(10*Math.sin(angle- 4*Math.PI/5));
                        g.drawLine(getPosition().getXforDrawing()+x1,getPosition().getYforDrawing()-y1,getPosition().getXforDrawing()+x2,getPosition().getYforDrawing()-y2);
                        g.drawLine(getPosition().getXforDrawing()+x3,getPosition().getYforDrawing()-y3,getPosition().getXforDrawing()+x2,getPosition().getYforDrawing()-y2);
                        g.drawLine(getPosition().getXforDrawing()+x1,getPosition().getYforDrawing()-y1,getPosition().getXforDrawing()+x3,getPosition().getYforDrawing()-y3);
                        g.drawString(""+angleIndexByte,getPosition().getXforDrawing()+getRadiusForDrawing(),getPosition().getYforDrawing()-getRadiusForDrawing());
    }
    /**
     * Angle of the row's bullet direction DX/DY from atan2, in (-π, π] for these integer inputs,
     * or in [0, 2π) when normalize adds 2π to negatives.
     */
    public static double getAngle(int angleIndex, boolean normalize){double a=Math.atan2(shots[angleIndex][DY],shots[angleIndex][DX]);
        if(a<0&&normalize)a+=2*Math.PI;return a;}

    /**
     * Signed number of rotation steps from startIndex's bullet angle to destinationAngle, positive
     * when the destination angle is larger. The difference is shifted once by 2π when beyond ±π so
     * the shorter way is taken; a difference of 0.3 rad gives round(0.3/0.07363) = round(4.07) =
     * 4.
     */
    public static int angle2Index(int startIndex, double destinationAngle) {
        double curr=MyShip.getAngle(startIndex,false);
        double d = destinationAngle - curr;if(d>Math.PI)d+=-2*Math.PI;if(d<-Math.PI)d+=2*Math.PI;
        return (int)Math.round(d / SHIPROTATIONSPEEDRAD);
    }
    public int getAngleIndexByte() {
        return angleIndexByte;
    }

    /**
     * Stores the value as given; other methods index shots with it directly, so it must be a valid
     * row.
     */
    public void setAngleIndexByte(final int angleIndexByte) {
        this.angleIndexByte = angleIndexByte;
    }

}
