/*
 * Checks that Main, given two arguments instead of one server, prints only its usage line;
 * System.out is swapped for a buffer and restored in finally even when main throws.
 */
package hek.de.hinni.hek.asteroids;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {

	@Test
	public void twoArgumentsPrintTheUsageAlone() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(new String[] { "a", "b" });
		} finally {
			System.setOut(out);
		}
		assertEquals("usage: hek.de.hinni.hek.asteroids.Main <server>" + System.lineSeparator(), printed.toString());
	}
}
