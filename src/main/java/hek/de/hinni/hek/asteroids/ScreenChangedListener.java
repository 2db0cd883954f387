/*
 * Callback for objects that must react when the World reports a screen change.
 */
package hek.de.hinni.hek.asteroids;

public interface ScreenChangedListener {

	public void screenChanged();
}
