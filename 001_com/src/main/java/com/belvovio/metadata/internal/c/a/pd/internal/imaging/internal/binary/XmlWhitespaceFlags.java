package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * Specifies which types of whitespace nodes are reported on {@link XmlReader#findElement(String, int)}
 */
@EnumMarker
public final class XmlWhitespaceFlags extends EnumBase {

	/**
	 * No text or whitespace nodes are reported.
	 */
	public static final int None = 0;
	/**
	 * A text node.
	 */
	public static final int Text = 1;
	/**
	 * A significant whitespace node.
	 */
	public static final int SignificantWhitespace = 2;
	/**
	 * A whitespace node.
	 */
	public static final int Whitespace = 4;
	/**
	 * Combined value {@link #Text} and {@link #SignificantWhitespace}.
	 */
	public static final int TextAndSignificant = 3;
	/**
	 * Combined value {@link #Text}, {@link #SignificantWhitespace} and {@link #Whitespace}.
	 */
	public static final int TextAndSignificantAndIgnorable = 7;

	static {
		// Registered as a flags type so that combined values such as 3 and 7 are valid.
		register(new WhitespaceFlagsRegistration());
	}

	private XmlWhitespaceFlags() {
	}

	private static final class WhitespaceFlagsRegistration extends FlagsTypeBuilder {

		public WhitespaceFlagsRegistration() {
			super(XmlWhitespaceFlags.class, Integer.class);
			addConstant("None", None);
			addConstant("Text", Text);
			addConstant("SignificantWhitespace", SignificantWhitespace);
			addConstant("Whitespace", Whitespace);
			// Equals Text | SignificantWhitespace (1 | 2).
			addConstant("TextAndSignificant", TextAndSignificant);
			// Equals Text | SignificantWhitespace | Whitespace (1 | 2 | 4).
			addConstant("TextAndSignificantAndIgnorable", TextAndSignificantAndIgnorable);
		}
	}
}
