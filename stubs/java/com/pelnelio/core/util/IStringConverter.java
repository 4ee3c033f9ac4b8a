// Stand-in for the host IDE's core utilities: turns a string into a value.
package com.pelnelio.core.util;

import java.text.ParseException;

public interface IStringConverter<T> {
	T convert(String value) throws ParseException;
}
