/*
 * Holds a name, a format and an argument, set once through the of factory; no method changes them
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public class FunctionNode {
	private String name;
	private String format;
	private String argument;
	private static final String DEFAULT_FORMAT = "decimal";

	private FunctionNode(String name, String format, String argument) {
		this.name = name;
		// A null format becomes "decimal", so getFormat never returns null; of("f", null,
		// "x").getFormat() gives "decimal", while a null name or argument is kept as is.
		this.format = format == null ? DEFAULT_FORMAT : format;
		this.argument = argument;
	}

	public static FunctionNode of(String name, String format, String argument) {
		return new FunctionNode(name, format, argument);
	}

	public String getName() {
		return name;
	}

	public String getFormat() {
		return format;
	}

	public String getArgument() {
		return argument;
	}
}
