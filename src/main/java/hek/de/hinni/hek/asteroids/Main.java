package hek.de.hinni.hek.asteroids;

import java.net.UnknownHostException;

/**
 * Einstieg in das Programm
 */
public class Main
{
    public static void main(String[] args) throws Exception, UnknownHostException
    {
        // At most one argument, the server name, is allowed.
        if(args.length > 1)
        {
            System.out.println("usage: " + Main.class.getCanonicalName() + " <server>");
            return;
        }
        
        // Without an argument it connects locally with graphics. With one, graphics are off and
        // the frame limit is lifted.
        String serverName = "127.0.0.1";
        //Falls ein Parameter angegeben ist, ohne Grafik mit diesem Server spielen
        if( args.length == 1 )
        {
            // deactivate graphics display
            World.MAXFRAMES = Integer.MAX_VALUE;
            World.SHOWGRAPHICS = false;
            serverName = args[0];
        }
        
        //Server Connection starten
        ServerConnection serverConnection = new ServerConnection(serverName);
        
        try
        {
            //Start der World
            World w = new World(serverConnection);
            w.run();
        }
        catch(Exception e)
        {
            // The connection is closed only on failure. The exception is then rethrown.
            serverConnection.close();
            throw e;
        }
    }
}
