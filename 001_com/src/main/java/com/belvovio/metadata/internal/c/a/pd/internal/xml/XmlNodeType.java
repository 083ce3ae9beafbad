package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Describes the markup node type.
 */
@EnumAttribute
public final class XmlNodeType extends EnumUtils {

    static {
        // The values are bit flags that can be combined, so 3 is Text with SignificantWhitespace
        // and 7 adds Whitespace.
        EnumUtils.register(new EnumInfo(XmlNodeType.class, Integer.class) {
            {
                addValue("None", 0L);
                // These flag values differ from the reader node type codes (3 text, 13 whitespace,
                // 14 significant whitespace) that moveToElement tests them against.
                addValue("Text", 1L);
                addValue("SignificantWhitespace", 2L);
                addValue("Whitespace", 4L);
                addValue("TextAndSignificant", 3L);
                addValue("TextAndSignificantAndIgnorable", 7L);
            }
        });
    }

    /**
     * Markup node type is not specified.
     */
    public static final int None = 0;
    /**
     * Text markup node.
     */
    public static final int Text = 1;
    /**
     * Significant whitespace markup node.
     */
    public static final int SignificantWhitespace = 2;
    /**
     * Whitespace markup node.
     */
    public static final int Whitespace = 4;
    /**
     * Text and significant whitespace.
     */
    public static final int TextAndSignificant = 3;
    /**
     * Text, significant whitespace and whitespace.
     */
    public static final int TextAndSignificantAndIgnorable = 7;

    /**
     * A holder of constants only, so it is never instantiated.
     */
    private XmlNodeType() {}
}
