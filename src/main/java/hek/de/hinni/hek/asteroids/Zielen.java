package hek.de.hinni.hek.asteroids;

/**
 * Ziellogik. Zur Berechnung einer Gleichung über das Illinois-Verfahren.
 */

public class Zielen {
    /**
     * All working values are static and overwritten by each call.
     */
    private static double z;
    private static double f1;
    private static double f2;
    private static double fz;
    private static final double EPS_Z = 0.1;
    private static final double EPS_F = 0.1;
    private static double dx, dy;
    private static final double vb = 8.0d;
    private static double alpha0;
    private static double mx, my;
    private static final double w  = 4.0d;
    private static final double pi = Math.PI;
    private static double t0;

    /**
     * f is the 2D cross product of (dx,dy) minus vb*t0/w*(cos,sin) and (mx,my) minus vb*(cos,sin),
     * and it is zero where both are parallel.
     */
    private static double f(double alpha) {
        t0 = alpha - alpha0;
        //Beschränkung auf das Intervall -pi bis +pi
        t0 = (t0 < - pi) ? t0 + 2 * pi : t0;
        t0 = (t0 >   pi) ? t0 - 2 * pi : t0;
        return (dx - vb * t0 * Math.cos(alpha) / w) * (my - vb * Math.sin(alpha)) -
               (dy - vb * t0 * Math.sin(alpha) / w) * (mx - vb * Math.cos(alpha));
    }

    private static double illinois(double x1, double x2) {
        double m  = 0.5d;

        f1 = f(x1); f2 = f(x2);
        do {
            z = x1 - f1 * (x2 - x1) / (f2 - f1);
            fz = f(z);
            if (Math.signum(fz) != Math.signum(f2)) {
                x1 = x2; f1 = f2; x2 = z; f2 = fz;
            } else {
                // When z lands on x2's side, f1 is halved so the next secant moves toward x1
                // instead of stalling there.
                x2 = z; f2 = fz; f1 = m * f1;
            }
        } while (Math.abs(x2 - x1) > EPS_Z &&
                 Math.abs(fz)      > EPS_F ||
                 Math.signum(f1)  == Math.signum(f2));
        return Math.signum(f1) != Math.signum(f2) ? z : Double.NaN;
    }

    public static double getAimAngle(MyObject dest, MyShip ship) {
        // berechnet den Winkel, bei dem ein vom Schiff abgeschossenes Projektil das sich
        // bewegende Ziel trifft.
        dx = dest.getPosition().getX() - ship.getPosition().getX();
        dy = dest.getPosition().getY() - ship.getPosition().getY();
        mx = dest.getBewegung().getX();
        my = dest.getBewegung().getY();
        alpha0 = MyShip.getAngle(ship.angleIndexByte, true);
        // Illinois needs ends of opposite sign: the turns from the ship's heading are searched
        // outward, an eighth of pi at a time, and the first change of sign is taken.
        for (double t = 0; t < pi; t += pi / 8) {
            if (Math.signum(f(alpha0 + t)) != Math.signum(f(alpha0 + t + pi / 8))) return illinois(alpha0 + t, alpha0 + t + pi / 8);
            if (Math.signum(f(alpha0 - t)) != Math.signum(f(alpha0 - t - pi / 8))) return illinois(alpha0 - t - pi / 8, alpha0 - t);
        }
        return Double.NaN;
    }

}
