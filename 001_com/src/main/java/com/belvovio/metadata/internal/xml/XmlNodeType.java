/*
 * Flag constants that select kinds of text node, registered with EnumUtils under their field names
 * so they can be handled as a flags enum. The combined values are bitwise ORs: 3 is Text plus
 * SignificantWhitespace, and 7 adds Whitespace. Bits 1, 2 and 4 are the bits that
 * XmlReader.findElement tests in its nodes mask.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FlagsAttribute;

@FlagsAttribute
public final class XmlNodeType extends EnumUtils {

	public static final int None = 0;
	public static final int Text = 1;
	public static final int SignificantWhitespace = 2;
	public static final int Whitespace = 4;
	public static final int TextAndSignificant = 3;
	public static final int TextAndSignificantAndIgnorable = 7;

	static {
		EnumUtils.register(new EnumUtils.SimpleEnum(XmlNodeType.class, java.lang.Integer.class) {

			{
				addConstant("None", 0l);
				addConstant("Text", 1l);
				addConstant("SignificantWhitespace", 2l);
				addConstant("Whitespace", 4l);
				addConstant("TextAndSignificant", 3l);
				addConstant("TextAndSignificantAndIgnorable", 7l);
			}
		});
	}

	private XmlNodeType() {
	}

}
