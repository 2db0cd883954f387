package hek.de.hinni.hek.asteroids;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TonyStrategieSimple extends Strategie
{
	public static final Logger	logger				= Logger.getLogger( TonyStrategieSimple.class );


	private MyShip	myShip;
	private MySaucer	mySaucer;
	private List<MyAsteroid>	myAsteroids;

	static int	counter	= 0;
	
	private int	turnRight	= 0;

    private List<MyAsteroid> geschossenAufAsteroiden;

	public TonyStrategieSimple()
	{
		super();
		myShip = null;
        mySaucer = null;
        myAsteroids = null;
        geschossenAufAsteroiden = new ArrayList<MyAsteroid>();
	}
	
	@Override
	public void draw(Graphics2D g)
	{
	}
	

	@Override
	public TastenTyp getEingabe(WorldObjects objects, StatusFlags status, int aktTick)
	{
		myShip = objects.getMyShip();
		mySaucer = objects.getMySaucer();
		myAsteroids = objects.getMyAsteroids();


		if (myShip == null) {
			if (aktTick % 100 == 0) {
				logger.debug("****************dead*************");
			}
			return TastenTyp.NICHTS;
		} else if (myAsteroids.isEmpty() && mySaucer == null) {
			if (myShip.getCurrentTime() % 2000 == 0) {
				logger.debug("****************Level Complete*************");
			}
			return TastenTyp.NICHTS;
		}	


		int numCrit = 0;
		float critDist = Float.MAX_VALUE;
		float deathDist = 171f;
		deathDist *= 3f;
		MyAsteroid critical = null;
		Collision critCol=null;
		Collision col = null;
		for (MyAsteroid asteroid : myAsteroids) {
			
			col = myShip.getCollisionWith(asteroid);
			
			
			if (col == null || !col.willOccurAfter(aktTick))
			{
				continue;
			} 
			
			float timeToHit = col.getHitTimeOuter()-myShip.getCurrentTime();
			
			if (timeToHit > 0 && 
				timeToHit < deathDist) {
				
				numCrit++;
				col.getObject2().setDrawColor(Color.MAGENTA);
				col.getObject2().setDrawStringWithObject(timeToHit +"");
				if (timeToHit < critDist) {
					critDist = timeToHit;
					critical = asteroid;
					critCol = col;
				}
			} else {
				col.getObject2().setDrawColor(Color.black);
				col.getObject2().setDrawStringWithObject("");
			}
		}
		
		if (numCrit > 0) {
			logger.debug("critical("+numCrit+")"+critCol);
		}
		
		MyShot bullet = myShip.shootNow();
		// schießt er noch?
		for (MyAsteroid asteroid : myAsteroids) {
			//suche alle Asteroiden, die auf bullet zufliegen
			col = asteroid.getCollisionWith(bullet);
			if (col == null || !col.willOccurAfter(aktTick)) {
				continue;
			}

			// aufprall Sicherheitspuffer bleibt!
			if (!col.willOccurAfter(Math.round(col.getHitTimeOuter() - 5))) {
				continue;
			}

			// kollidiert er in kürze?
			float timeToHit = col.getHitTimeOuter()-asteroid.getCurrentTime();
			if (timeToHit > 0 && 
				timeToHit < MyShot.BULLETLIFETIME &&
				asteroid == critical) {
				// schon zu viele Schüsse unterwegs?
				if (objects.getMyShots().size() >= MyShip.MAXBULLETS) {
					return TastenTyp.NICHTS;
				} else {
					//feuer!
					turnRight = 3;
					asteroid.killObject(new FireSolution(myShip,asteroid));
					return TastenTyp.FEUER;
				}
			}
		}

		if (mySaucer != null) {
			col = mySaucer.getCollisionWith(bullet);
			if (col != null && col.willOccurAfter(aktTick)) {
				float timeToHit = col.getHitTimeOuter()-mySaucer.getCurrentTime();
				logger.debug(col);
				if (timeToHit > 0 && 
					timeToHit < MyShot.BULLETLIFETIME) {
					// schon zu viele Schüsse unterwegs?
					if (objects.getMyShots().size() >= MyShip.MAXBULLETS) {
						return TastenTyp.NICHTS;
					}
					//feuer!
					logger.debug("UFO("+timeToHit+"):"+mySaucer+" bullet:"+bullet);
                    
					if (numCrit == 0)
					{
						turnRight = 3;
					}
					mySaucer.killObject(new FireSolution(myShip,mySaucer));
					return TastenTyp.FEUER;
				}
			}
		}

        if ( turnRight > 0) {
            turnRight--;
            return TastenTyp.RECHTS;
        } else {
            return TastenTyp.LINKS;
        }
	}

}
