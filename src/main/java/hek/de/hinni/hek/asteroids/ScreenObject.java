/*
 * Empty class with no fields or methods.
 */
package hek.de.hinni.hek.asteroids;

public class ScreenObject {
}
