// Stand-in for the host IDE's text utilities.
package com.pelnelio.java.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TextUtils {
	private TextUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** @return the pieces between commas and/or white space, empty pieces dropped */
	public static String[] split(String s) {
		return Arrays.stream(s.split("[,\\s]+")).filter(p -> !p.isEmpty()).toArray(String[]::new);
	}

	public static <T> String catenateStrings(T[] items, String separator, Function<T, String> f) {
		return catenateStrings(Arrays.asList(items), separator, f);
	}

	public static <T> String catenateStrings(Collection<T> items, String separator, Function<T, String> f) {
		return items.stream().map(f).collect(Collectors.joining(separator));
	}
}
