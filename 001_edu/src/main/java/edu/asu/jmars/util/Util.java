/*
 * Joins items as text, each through String.valueOf, with the separator between each two; the array
 * forms box or wrap their items and hand them to the collection form.
 */
package edu.asu.jmars.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

public class Util {
	/** The items as text, with sep between each two. */
	public static String join(String sep, Collection<?> items) {
		return items.stream().map(String::valueOf).collect(Collectors.joining(sep));
	}

	public static String join(String sep, Object[] items) {
		return join(sep, Arrays.asList(items));
	}

	public static String join(String sep, int[] items) {
		// Boxes each int so the collection form can join them: {1, 2} with "," gives "1,2".
		return join(sep, Arrays.stream(items).boxed().toList());
	}

	public static String join(String sep, double[] items) {
		return join(sep, Arrays.stream(items).boxed().toList());
	}
}
