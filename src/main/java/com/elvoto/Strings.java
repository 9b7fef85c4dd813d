package com.elvoto;

public class Strings {
	/**
	 * Format pattern: count first, then word, e.g. 3 and "light" give "In 3 places 'light' word is
	 * found".
	 */
	public static final String FOUND_WORD = "In %s places '%s' word is found";
}
