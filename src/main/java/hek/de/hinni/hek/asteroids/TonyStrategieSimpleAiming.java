package hek.de.hinni.hek.asteroids;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class TonyStrategieSimpleAiming extends Strategie
{

    public static final int                         SAVETY_TIME             = 15;

    public static final int                         NUMCHILDS               = 4;

    public static final int                         MAXTREENODES            = 7 * 100;
    public static final int                         SEARCH_DEPTH            = 2;

    static int                                      counter                 = 0;

    private int                                     lastFrameShot           = -1;

    @SuppressWarnings("unused")
    private List<MyAsteroid>                        childs;
    private List<MyAsteroid>                        targets;

    private FireSolution                            ce                      = null;
    private TreeSet<FireSolution>                   firedShots              = new TreeSet<FireSolution>();
    private int                                     fireAgainShots          = 0;
    private boolean                                 fireAgainFireNow        = false;
    private int                                     fireAgainlastFrameFired;

    private int                                     nodes;
    private int                                     globalBest;

    @Override
    public TastenTyp getEingabe(WorldObjects objects, StatusFlags status, int aktTick)
    {
        if (fireAgainShots > 0 && fireAgainFireNow)
        {
            if ((aktTick - fireAgainlastFrameFired) < 2)
            {
                return TastenTyp.NICHTS;
            }
            fireAgainShots--;
            fireAgainlastFrameFired = aktTick;
            return TastenTyp.FEUER;
        }
        fireAgainFireNow = false;

        MyShip myShip = objects.getMyShip();
        MySaucer mySaucer = objects.getMySaucer();
        List<MyAsteroid> asteroidList = objects.getMyAsteroids();

        if (!status.ueberpruefe(StatusFlags.SHIP_EXISTS) || myShip == null)
        {
            return TastenTyp.NICHTS;
        }
        else if (!status.ueberpruefe(StatusFlags.ASTEROIDS_EXIST) && !status.ueberpruefe(StatusFlags.SAUCER_EXISTS))
        {
            return TastenTyp.NICHTS;
        }

        // emergency
        if (checkForEmergency(myShip, objects.getMyShots(), asteroidList, aktTick))
            return TastenTyp.HYPERSPACE;

        // check last fired
        if (ce != null)
        {
            if (ce.canBeExecuted(myShip))
            {
                return execute(myShip, aktTick);
            }
            else
            {
                ce = null;
                fireAgainShots = 0;
            }
        }

        // things to model
        targets = new LinkedList<MyAsteroid>();
        targets.addAll(asteroidList);

        MySaucer killedSaucers = killPendingTargets(mySaucer, targets, aktTick);
        if (killedSaucers != null)
            mySaucer = killedSaucers;

        FireSolution crit = findAndShotCritical(myShip, targets, aktTick);
        if (crit != null)
        {
            if (crit.getTarget() instanceof MyAsteroid)
            {
                MyAsteroid a = (MyAsteroid) crit.getTarget();
                if (a.getGroesseID() >= 2)
                    fireAgainShots = 2;
            }
            ce = crit;
            return execute(myShip, aktTick);
        }
        fireAgainShots = 0;

        if (ce == null && status.ueberpruefe(StatusFlags.SAUCER_EXISTS))
        {
            // kill saucer
            FireSolution solution = myShip.getFireSolution(mySaucer);
            if (solution != null)
                if (mySaucer.isAliveAndCertainAt(solution.getHitTimeOuter()))
                {
                    ce = solution;
                    mySaucer.setDrawColor(Color.BLUE);
                }
        }

        if (ce == null)
        {
            nodes = 0;
            globalBest = Integer.MAX_VALUE;

            ce = getNextTargetFSRekRoot(myShip, targets, SEARCH_DEPTH);
        }

        return execute(myShip, aktTick);
    }

    private TastenTyp execute(MyShip myShip, int aktTick)
    {
        if (ce == null)
        {
            return TastenTyp.NICHTS;
        }

        if (ce.canBeExecuted(myShip))
        {
            TastenTyp key = ce.execute(myShip);
            if (key.ordinal() == TastenTyp.FEUER.ordinal())
            {
                if (World.gameStatus.shots.size() > 3)
                {
                    return TastenTyp.NICHTS;
                }

                firedShots.add(ce);

                ce = null;
                fireAgainFireNow = true;
                fireAgainlastFrameFired = aktTick;
            }
            return key;
        }
        else
            ce = null;

        return TastenTyp.NICHTS;
    }

    @Override
    public void draw(Graphics2D g)
    {
        if (ce != null)
            ce.draw(g);
        for (FireSolution fs : firedShots)
        {
            fs.draw(g);
        }
    }

    private MySaucer killPendingTargets(MySaucer mySaucer, List<MyAsteroid> targets, int aktTick)
    {

        MySaucer retSaucer = null;
        TreeSet<FireSolution> badFS = new TreeSet<FireSolution>();
        int killCount = 0;
        int childCount = 0;
        for (FireSolution solution : firedShots)
        {
            if (!solution.willEndConsistentlyAfter(aktTick))
            {
                badFS.add(solution);
            }
            else
            {
                if (solution.getTarget() instanceof MySaucer)
                {
                    MySaucer saucer = (MySaucer) solution.getTarget();
                    saucer = new MySaucer(saucer);
                    if (saucer.killObject(solution))
                    {
                        retSaucer = saucer;
                        killCount++;
                    }

                }
                if (solution.getTarget() instanceof MyAsteroid)
                {
                    MyAsteroid asteroid = (MyAsteroid) solution
                            .getTarget();

                    if (asteroid.isAliveAndCertainAt(aktTick)
                            && !targets.contains(asteroid))
                    {
                        badFS.add(solution);
                    }
                    else
                    {
                        asteroid = new MyAsteroid(asteroid);

                        if (asteroid.killObject(solution))
                        {
                            targets.remove(solution.getTarget());
                            targets.add(asteroid);

                            killCount++;

                            MyAsteroid child = asteroid.makeChild(solution, false);
                            if (child != null)
                            {
                                childCount++;

                                targets.add(child);

                                child = asteroid.makeChild(solution, false);
                                if (child != null)
                                {
                                    targets.add(child);
                                    childCount++;
                                }

                            }
                        }
                    }
                }
            }
        }
        firedShots.removeAll(badFS);

        return retSaucer;
    }

    private FireSolution findAndShotCritical(MyShip myShip, List<MyAsteroid> targets, int aktTick)
    {
        TreeSet<Collision> crit = new TreeSet<Collision>();
        for (MyAsteroid asteroid : targets)
        {
            asteroid.setDrawColor(Color.black);
            asteroid.setDrawStringWithObject(null);
            Collision col = new Collision(myShip, asteroid);
            if (col.willOccurAfter(aktTick))
            {
                crit.add(col);
                asteroid.setDrawColor(Color.magenta);
                asteroid
                        .setDrawStringWithObject("tHit=" + col.getHitTimeOuter());
            }
        }

        FireSolution solution = null;
        MyShip lastShip = myShip;

        int savetyTime = Integer.MAX_VALUE;
        for (Collision entry : crit)
        {
            solution = lastShip.getFireSolution(entry.getObject2());
            if (solution != null)
                savetyTime = ((MyAsteroid) entry.getObject2()).getGroesseID()
                        * SAVETY_TIME;
            else
                savetyTime = -1;

            if (solution == null
                    || !solution.hasEndedConsistentlyUntil(entry.getHitTimeOuter()
                            - savetyTime))
            {
                solution = null;
                break;
            }
            lastShip = solution.getFireState();
        }

        // wähle das, das alle am ehesten erwischen wird
        if (solution == null && crit.size() != 0)
        {
            MyAsteroid critAst = (MyAsteroid) crit.first().getObject2();
            return myShip.getFireSolution(critAst);
        }
        return null;
    }

    private boolean checkForEmergency(MyShip myShip, List<MyShot> myShots,
            List<MyAsteroid> asteroidList, int aktTick)
    {
        int rship = myShip.getRadius_outer();
        Position sp = myShip.getPosition();

        for (MyShot shot : myShots)
        {
            int shotRadiusSq = rship + shot.getRadius_outer();
            shotRadiusSq *= shotRadiusSq;
            if (Position.distanceSquaredIgnoreTime(sp, shot.getPosition()) < shotRadiusSq)
            {
                return true;
            }
        }
        for (MyAsteroid a : asteroidList)
        {
            int asteroidRadiusSq = rship + a.getRadius_outer();
            asteroidRadiusSq *= asteroidRadiusSq;
            if (Position.distanceSquaredIgnoreTime(sp, a.getPosition()) < asteroidRadiusSq)
            {
                return true;
            }
        }

        return false;
    }

    private FireSolution getNextTargetFSRekRoot(MyShip myShip,
            List<MyAsteroid> targets, int depth)
    {
        nodes++;
        int bestHitTimeRek = Integer.MAX_VALUE;
        int bestHitTime = Integer.MAX_VALUE;
        FireSolution bestFS = null;

        for (MyAsteroid asteroid : targets)
        {
            FireSolution solution = myShip.getFireSolution(asteroid);
            if (solution != null && solution.canBeExecuted(myShip))
            {
                List<MyAsteroid> targetsMod = new LinkedList<MyAsteroid>();
                targetsMod.addAll(targets);
                targetsMod.remove(asteroid);

                MyAsteroid child = asteroid.makeChild(solution, false);
                if (child != null)
                    targetsMod.add(child);

                child = asteroid.makeChild(solution, false);
                if (child != null)
                    targetsMod.add(child);

                MyAsteroid killedAsteroid = new MyAsteroid(asteroid);
                killedAsteroid.killObject(solution);

                targetsMod.add(killedAsteroid);

                bestHitTimeRek = getNextTargetFSRekSort(solution.getFireState(),
                        targetsMod, depth - 1);
                if (bestHitTimeRek <= bestHitTime)
                {
                    // bessere Zeit gefunden.
                    bestHitTime = bestHitTimeRek;
                    bestFS = solution;
                }
            }
        }

        return bestFS;
    }

    /**
     * Alles nach Ankuft sortiert
     * 
     * @param myShip
     * @param targets
     * @param depth
     * @return
     */
    private int getNextTargetFSRekSort(MyShip myShip, List<MyAsteroid> targets,
            int depth)
    {
        if (depth == 0)
            return myShip.getCurrentTime();

        // limit the size of the search tree
        nodes++;
        if (nodes > MAXTREENODES)
            return myShip.getCurrentTime();

        FireSolution[] bestFS = new FireSolution[NUMCHILDS];
        int bestHitTimeRek = Integer.MAX_VALUE;
        int bestHitTime = Integer.MAX_VALUE;

        for (MyAsteroid asteroid : targets)
        {
            FireSolution solution = myShip.getFireSolution(asteroid);
            if (solution != null && solution.canBeExecuted(myShip))
            {
                for (int i = 0; i < NUMCHILDS; i++)
                {
                    if (bestFS[i] == null)
                    {
                        bestFS[i] = solution;
                        break;
                    }
                    else
                    {
                        if (solution.getHitTimeOuter() < bestFS[i].getHitTimeOuter())
                        {
                            // bessere Zeit gefunden.
                            System.arraycopy(bestFS, i, bestFS, i + 1, NUMCHILDS - 1 - i);
                            bestFS[i] = solution;
                            break;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < NUMCHILDS; i++)
        {
            FireSolution solution = bestFS[i];
            if (solution != null)
            {
                MyAsteroid asteroid = (MyAsteroid) solution.getTarget();
                List<MyAsteroid> targetsMod = new LinkedList<MyAsteroid>();
                targetsMod.addAll(targets);

                targetsMod.remove(asteroid);

                MyAsteroid child = asteroid.makeChild(solution, false);
                if (child != null)
                    targetsMod.add(child);

                child = asteroid.makeChild(solution, false);
                if (child != null)
                    targetsMod.add(child);

                MyAsteroid killedAsteroid = new MyAsteroid(asteroid);
                killedAsteroid.killObject(solution);

                targetsMod.add(killedAsteroid);

                bestHitTimeRek = getNextTargetFSRekSort(solution.getFireState(),
                        targetsMod, depth - 1);
                if (bestHitTimeRek < bestHitTime)
                {
                    // bessere Zeit gefunden.
                    bestHitTime = bestHitTimeRek;
                }
            }
        }

        return bestHitTime;
    }
}
