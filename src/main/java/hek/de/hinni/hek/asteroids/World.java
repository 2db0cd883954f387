package hek.de.hinni.hek.asteroids;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.VolatileImage;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Weltsimulator der Welt mit ihren Objekten
 * 
 */

public class World extends Canvas
{
	public static int					letzterSchussWinkel						= -1;

	public static int					MAXFRAMES								= 30 * 60 * 10;
	public static boolean				SHOWGRAPHICS							= true;

	public static GameStatus			gameStatus;
	private static FramePacket			frame;
	public static KeysPacket			keys;

	private static ServerConnection		serverConnection;
	private static WorldObjects			worldObjects;
	private static int					ticks									= 0;

	private static byte					prevFrameNo;

	private static StatusFlags			statusFlags;

	private static TastenTyp			letzteTaste;
	private static TastenTyp			vorLetzteTaste;

	private Strategie					myStrategie;

	private Graphics2D					offscreenGraphics;
	@SuppressWarnings("unused")
	private Image						offscreenImage;
	private VolatileImage				volatileImage;

	private long						startTime								= System
																						.currentTimeMillis();

	private boolean						winkelMessung							= false;

	private static List<ScreenChangedListener>	screenChangedListener	= new LinkedList<ScreenChangedListener>();

	private static void clear(ServerConnection server)
	{
		gameStatus = new GameStatus();
		frame = new FramePacket();
		keys = new KeysPacket();
		worldObjects = new WorldObjects();

		statusFlags = StatusFlags.NOTHING;

		serverConnection = server;

		ticks = 0;
		prevFrameNo = 0;

		letzteTaste = TastenTyp.NICHTS;
		vorLetzteTaste = TastenTyp.NICHTS;
	}

	private static void sendeDaten() throws IOException
	{
		serverConnection.send(keys);
	}

	private static void setzeStatus()
	{
		statusFlags.clear();

		if (gameStatus.getShip() != null)
		{
			statusFlags.add(StatusFlags.SHIP_EXISTS);
		}
		if (gameStatus.getSaucer() != null)
		{
			statusFlags.add(StatusFlags.SAUCER_EXISTS);
		}
		if (gameStatus.getAsteroids().size() > 0)
		{
			statusFlags.add(StatusFlags.ASTEROIDS_EXIST);
		}
		if (gameStatus.getShots().size() > 0)
		{
			statusFlags.add(StatusFlags.ENEMY_SHOTS_EXIST);
		}
	}

	private static void empfangeDaten() throws IOException
	{
		serverConnection.receive(frame);
	}

	public static int getTick()
	{
		return ticks;
	}

	private static void incTick(int d)
	{
		ticks += d;
	}

	public World(ServerConnection server)
	{
		clear(server);

		worldObjects = new WorldObjects();

		keys.restart(true);

		System.out.println("MaxFrames:" + MAXFRAMES);
		System.out.println("ShowGrafics:" + SHOWGRAPHICS);

		if (SHOWGRAPHICS)
		{
			// Without graphics no window is made, so the bot also runs where there is no display.
			final Frame window = new Frame("Asteroid-OutputScreen");
			window.add(this);
			window.setSize(1024, 768);
			window.setVisible(true);

			offscreenImage = createImage(1024, 768);
			offscreenGraphics = (Graphics2D) offscreenImage.getGraphics();

			volatileImage = createVolatileImage(1024, 768);
			offscreenGraphics = (Graphics2D) volatileImage.getGraphics();

			window.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent ev)
				{
					window.dispose();
					System.exit(0);
				}
			});
		}
	}

	/**
	 * Differenz:keys-frame
	 * 
	 * @return Differenz der Ping-Werte
	 */
	public static int latenz()
	{
		return keys.getPing() - frame.getPing();
	}

	private static void interpretierBild()
	{
		gameStatus.interpretScreen(frame, ticks);
	}

	/**
	 * Vorbereiten auf Tastendruck
	 * 
	 * @param typ
	 */
	public static void tastenDruck(TastenTyp typ)
	{
		if (!statusFlags.ueberpruefe(StatusFlags.SHIP_EXISTS))
		{
			keys.restart(true);
			return;
		}

		if (worldObjects.getMyShip() == null)
		{
			return;
		}

		if (typ.tasteGedrueckt(TastenTyp.LINKS))
		{
			worldObjects.getMyShip().drehLinks(keys, statusFlags);
		}
		if (typ.tasteGedrueckt(TastenTyp.RECHTS))
		{
			worldObjects.getMyShip().drehRechts(keys, statusFlags);
		}
		if (typ.tasteGedrueckt(TastenTyp.BESCHLEUNIGE))
		{
			worldObjects.getMyShip().beschleunige(keys, statusFlags);
		}
		if (typ.tasteGedrueckt(TastenTyp.HYPERSPACE))
		{
			worldObjects.getMyShip().hyperSpace(keys, statusFlags);
		}
		if (typ.tasteGedrueckt(TastenTyp.FEUER))
		{
			worldObjects.getMyShip().schiess(keys, statusFlags);
		}
		if (typ.tasteGedrueckt(TastenTyp.NICHTS))
		{
			worldObjects.getMyShip().nichts(keys, statusFlags);
		}
		if (typ.tasteGedrueckt(TastenTyp.NEUSTART))
		{
			worldObjects.getMyShip().neustart(keys, statusFlags);
		}

		vorLetzteTaste = letzteTaste;
		letzteTaste = typ;
	}

	public void ueberpruefeSynchronisierung()
	{
		if (!statusFlags.ueberpruefe(StatusFlags.SHIP_EXISTS))
		{
			return;
		}

		MyShip myShipCopy = worldObjects.getMyShip();
		Ship ship = gameStatus.ship;

		if (myShipCopy == null || ship == null)
		{
			return;
		}

		Vector myOrientation = myShipCopy.getOrientation();

		Vector shipOrientation = ship.getOrientation();
		if (myOrientation == null || shipOrientation == null)
		{
			return;
		}
	}

	/**
	 * Wendet die letzte Drehung für alle übersprungenen Frames auf das eigene Schiff an.
	 * 
	 * @param letzteRichtung
	 * @param framesSkipped
	 */
	public void berechneAuswirkung(TastenTyp letzteRichtung, int framesSkipped)
	{
		if (letzteRichtung == TastenTyp.LINKS || letzteRichtung == TastenTyp.RECHTS)
		{
			for (int i = framesSkipped; i > 0; i--)
			{
				worldObjects.getMyShip().execute(letzteRichtung, statusFlags);
			}
		}
	}

	public void run() throws IOException, InterruptedException, ReflectiveOperationException
	{
		// Logik der Bewegung und Schüsse, gewählt mit -Dstrategie=<Klassenname>
		myStrategie = (Strategie) Class.forName(World.class.getPackage().getName() + "."
				+ System.getProperty("strategie", "TonyStrategieSimpleAiming")).newInstance();

		while (true)
		{
			keys.setPing((byte) (keys.getPing() + 1));
			sendeDaten();

			// aktuelles Bild empfangen
			empfangeDaten();

			int frameDelta = frame.getFrameNo() - prevFrameNo;
			if (frameDelta == 0)
				continue;
			if (frameDelta < 0)
			{
				frameDelta = 256 + frameDelta;
			}

			incTick(frameDelta);
			prevFrameNo = frame.getFrameNo();

			if (getTick() > MAXFRAMES)
			{
				long endTime = System.currentTimeMillis();
				System.out.println(MAXFRAMES + " Frames completed (in "
						+ ((float) (endTime - startTime) / 60000) + " min). Exiting!");
				System.exit(0);
			}

			interpretierBild();
			setzeStatus();

			if (!winkelMessung)
			{
				worldObjects.updateStatus(gameStatus, statusFlags, ticks, vorLetzteTaste,
						frameDelta);

				ueberpruefeSynchronisierung();
				berechneAuswirkung(letzteTaste, frameDelta);
			}

			keys.clear();

			TastenTyp eingabe = myStrategie.getEingabe(worldObjects, statusFlags,
					ticks);

			tastenDruck(eingabe);
			if (eingabe.tasteGedrueckt(TastenTyp.FEUER))
			{
				letzterSchussWinkel = worldObjects.getMyShip().angleIndexByte;
			}

			// Drawn in this thread, which alone changes the objects; paint returns at once without graphics.
			paint(getGraphics());
		}
	}

	public void paint(java.awt.Graphics g)
	{
		if (!SHOWGRAPHICS)
		{
			return;
		}
		Graphics2D g2 = (Graphics2D) g;

		if (offscreenGraphics == null)
			return;

		offscreenGraphics.clearRect(0, 0, getWidth(), getHeight());

		if (myStrategie != null)
			myStrategie.draw(offscreenGraphics);
		if (worldObjects.getMyShip() != null)
			worldObjects.getMyShip().draw(offscreenGraphics);
		if (worldObjects.getMySaucer() != null)
			worldObjects.getMySaucer().draw(offscreenGraphics);
		for (MyAsteroid asteroid : worldObjects.getMyAsteroids())
		{
			if (asteroid != null)
				asteroid.draw(offscreenGraphics);
		}
		for (MyShot shot : worldObjects.getMyShots())
		{
			if (shot != null)
				shot.draw(offscreenGraphics);
		}

		g2.drawImage(volatileImage, 0, 0, this);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public static void addScreenChangedListener(ScreenChangedListener l)
	{
		screenChangedListener.add(l);
	}

	public static void removeScreenChangedListener(ScreenChangedListener l)
	{
		screenChangedListener.remove(l);
	}

	public static void notifyScreenChangedListener()
	{
		for (ScreenChangedListener l : screenChangedListener)
			l.screenChanged();
	}

}
