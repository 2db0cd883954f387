package hek.de.hinni.hek.asteroids;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltet die Weltobjekte. Die Verwaltung wird dabei aufgetrennnt in den Teil der von Objekten
 * verwaltet wird. Dadurch bleibt die Klasse World frei von Details. Dieser Klasse hier steht
 * auch intern die Weltobjekte zur Verwaltung zur Verfuegung.
 */

public class WorldObjects {
    /**
     * myShip and mySaucer stay null until the status flags first report the object.
     */
    private MyShip  myShip;
    private MySaucer mySaucer;
    private List<MyAsteroid> myAsteroids = new ArrayList<>();
    private List<MyShot>     myShots     = new ArrayList<>();

    public WorldObjects() {
        myShip          = null;
        mySaucer        = null;
    }

    /**
     * Übernimmt die Asteroiden im Gamestatus in die eigene Verwaltung. Eigene Asteroiden, die in
     * den neu empfangenen Rohdaten nicht mehr gefunden werden, werden zum Löschen vorgemerkt;
     * nicht zugeordnete Rohdaten werden als neue Asteroiden angelegt.
     * @param asteroids Liste der Asteroiden in der aktuellen Position.
     * @return Liste der Objekte, die aus der Verwaltung gelöscht werden sollen, weil sie
     *         nicht mehr gesehen werden.
     */
    public List<MyAsteroid> findeAsteroiden(List<Asteroid> asteroids) {
        int count = 0; //Wurde ein Asteroid angelegt, was die Notwendigkeit einer Grafikfortschreibung auslöst?

        for (Asteroid asteroid : asteroids) {
            // Raw positions are converted to internal coordinates before matching, so they are
            // compared in the same system as the managed objects.
            asteroid.toInternPosition();
        }
        ArrayList<Position> positions = new ArrayList<>();
        for (Asteroid asteroid : asteroids) {
            positions.add(asteroid);
        }
        //Als erstes noch mal genau gucken, ob vorhandene Asteroiden auch noch vorhanden sind.
        List<MyAsteroid> toBeDeleted = new ArrayList<>();
        // Objects with exact movement are matched first, so they get the first pick of the raw
        // positions. Imprecise ones then match against what is left.
        for (MyAsteroid myAsteroid : myAsteroids) {
            if (myAsteroid.bewegungIstGenau()) {
                if (! myAsteroid.findeMyObject(positions)) {
                    toBeDeleted.add(myAsteroid);
                }
            }
        }
        //Und dann die ungenauen Asteroiden prüfen.
        for (MyAsteroid myAsteroid : myAsteroids) {
            if (!myAsteroid.bewegungIstGenau()) {
                if (!myAsteroid.findeMyObject(positions)) {
                    toBeDeleted.add(myAsteroid);
                }
            }
        }
        //Nun prüfen, ob noch Asteroiden hinzugekommen sind. Wenn ja, diese neu anlegen.
        for (Asteroid asteroid : asteroids) {
            // Raw entries still unmarked after matching belong to no managed object and become new
            // ones. Marked entries are reset here so the flag starts clear in the next pass.
            if (!asteroid.getMarkierung()) {
                MyAsteroid myAsteroid = new MyAsteroid(asteroid);
                myAsteroids.add(myAsteroid);
                count++;
            } else {
                asteroid.markiere(false); //Das ist gleich das Ende des Durchlaufes, daher löschen.
            }
        }
        // Only new objects trigger a redraw here. Removals are reported once by updateStatus.
        if (count != 0) {
            World.notifyScreenChangedListener();
        }
        return toBeDeleted;
    }

    /**
     * Erzeugt das eigene Abbild für Schüsse jedes aktuell dargestellten Schusses.
     * @param shots Liste der aktuell dargestellten Schüsse.
     * @return Liste der Objekte die gelöscht werden sollen, da nicht mehr vorhanden.
     */
    public List<MyShot> findeShots(List<Shot> shots) {
        int count = 0; //Wurde ein Shot angelegt, was die Notwendigkeit einer Grafikfortschreibung auslöst?

        for (Shot shot : shots) {
            shot.toInternPosition();
        }
        ArrayList<Position> positions = new ArrayList<>();
        for (Shot shot : shots) {
            positions.add(shot);
        }
        //Vorhandene Shots prüfen, ob sie noch da sind
        List<MyShot> toBeDeleted = new ArrayList<>();
        for (MyShot myShot : myShots) {
            if (myShot.bewegungIstGenau()) {
                if (! myShot.findeMyObject(positions)) {
                    toBeDeleted.add(myShot);
                }
            }
        }
        //ungenaue Shots prüfen
        for (MyShot myShot : myShots) {
            if (!myShot.bewegungIstGenau()) {
                if (! myShot.findeMyObject(positions)) {
                    toBeDeleted.add(myShot);
                }
            }
        }
        //Nun neue Schüsse übernehem und anlegen.
        int lsw = World.letzterSchussWinkel;
        for (Shot shot : shots) {
            if (!shot.getMarkierung()) {
                //Der erste neue Schuss nahe am eigenen Schiff wird dem letzten eigenen Schusswinkel
                //zugeordnet: Startpunkt und Richtung kommen dann aus der Schusstabelle des Schiffs.
                final int passt = 250;
                MyShot myShot;
                if (lsw != -1) {
                    if (Position.distance(shot, myShip.getPosition()) < passt) {
                        // Columns PX and PY of the table row give the start offset from the ship,
                        // and columns DX and DY give the direction. The raw shot only supplies the
                        // time and the distance test.
                        Position startPoint = new Shot(myShip.getPosition().getX() + MyShip.shots[lsw][MyShip.PX],
                                myShip.getPosition().getY() + MyShip.shots[lsw][MyShip.PY],
                                shot.getZeitpunkt());
                        Vector dir = new Vector(MyShip.shots[lsw][MyShip.DX], MyShip.shots[lsw][MyShip.DY],
                                                0.0f, Integer.MAX_VALUE, 1.0f);
                        myShot = new MyShot(startPoint, dir); lsw = -1;
                    } else {
                        myShot = new MyShot(shot);
                    }
                } else {
                    myShot = new MyShot(shot);
                }
                myShots.add(myShot);
                count++;
            } else {
                shot.markiere(false); //Das ist gleich das Ende des Durchlaufes, daher löschen.
            }
        }
        if (count != 0) {
            World.notifyScreenChangedListener();
        }
        return toBeDeleted;
    }


    /**
     * Analysiert eine Position und führt diese fort. Dabei werden Objekt, die zwischenzeitlich
     * nicht mehr vorhanden sind oder die neu sind erkannt bzw. gelöscht oder neu hinzugefügt.
     * @param status Gerade vorhandene Objekte, die im Rahmen der Fortschreibung berücksichtigt werden
     *               müssen.
     */
    public void updateStatus(GameStatus status, StatusFlags objectExist, int aktTick,
                             TastenTyp vlt, int frameDelta) {
        // Without SHIP_EXISTS the last known ship is kept, unlike the saucer, which is dropped
        // below.
        if (objectExist.ueberpruefe(StatusFlags.SHIP_EXISTS)) {
            if (myShip == null) {
                // Conversion comes before creation or update so the ship is stored in internal
                // coordinates. The orientation is set after the position on both paths.
                status.getShip().toInternPosition();
                myShip = new MyShip(status.getShip());
                World.notifyScreenChangedListener();
            } else {
                status.getShip().toInternPosition();
                myShip.setPosition(status.getShip());
            }
            myShip.setOrientation(status.getShip(), vlt, frameDelta);
        }
        if (objectExist.ueberpruefe(StatusFlags.SAUCER_EXISTS)) {
            if (mySaucer == null) {
                status.getSaucer().toInternPosition();
                mySaucer = new MySaucer(status.getSaucer());
                World.notifyScreenChangedListener();
             } else {
                status.getSaucer().toInternPosition();
                mySaucer.setPosition(status.getSaucer());
            }
        } else {
            mySaucer = null;
        }
        //nun werden die Asteroiden im Detail aufgemachnt
        List<MyAsteroid> toBeDeleted = findeAsteroiden(status.getAsteroids());
        // Removal waits until findeAsteroiden has finished iterating myAsteroids, because removing
        // inside those loops would throw ConcurrentModificationException.
        for (MyAsteroid myAsteroid : toBeDeleted) {
            myAsteroids.remove(myAsteroid);
        }

        List<MyShot> toBeDeletedShots = findeShots(status.getShots());
        for (MyShot myShot : toBeDeletedShots) {
            myShots.remove(myShot);
        }
        // One notification covers removals from both lists.
        if (toBeDeleted.size() != 0 || toBeDeletedShots.size() != 0) {
            World.notifyScreenChangedListener();
        }
    }

    public MyShip getMyShip() {
        return myShip;
    }

    /**
     * This returns the live list, not a copy, so changes by the caller alter the managed objects.
     */
    public List<MyAsteroid> getMyAsteroids() {
        return myAsteroids;
    }

    public List<MyShot> getMyShots() {
        return myShots;
    }

    public MySaucer getMySaucer() {
        return mySaucer;
    }
}
