package edu.asu.msff.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CornerFinderTest {
	/** What a main prints. */
	public static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return text.toString();
	}

	@Test
	public void mainFindsTheTurnsOfTheSampleFootprint() {
		String out = run(() -> CornerFinder.main(new String[0]));
		// the footprint's 7 points (the last closes the ring) turn at its 4 corners, the first one's from the point before
		assertTrue(out, out.contains("Found a total of 7 points"));
		// 1.57 is about pi over 2, a right angle.
		assertTrue(out, out.contains("1) Angle = 1.57") && out.contains("4) Angle = 1.57"));
		assertEquals(out, -1, out.indexOf("5) Angle"));
	}
}
