/*
 * Holds a font-family setting as an int code and exposes it as a Word XML property with one "val"
 * attribute and no child elements. The nested constant holder registers each code with a name
 * through EnumUtils, and getValueAsString looks the current code's name up through EnumHelper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

class FontFamilyProperty implements IXmWordElementSimple, IXmlWordProperties {
    /**
     * Starts at NULL_VALUE (6), registered under the name "NullValue", until setValue is called;
     * setValue stores any int without checking it against the registered codes.
     */
    private int value = FontFamily.NULL_VALUE;

    public XmlWordAttribute[] getAttributes() {
        // Always exactly one attribute, whose value is the name registered for the current code,
        // e.g. a value of 2 gives "roman".
        return new XmlWordAttribute[]{new XmlWordAttribute("val", getValueAsString())};
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    public String getValueAsString() {
        return EnumHelper.getName(FontFamily.class, value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Codes 0 to 6, paired one to one with the names registered in the static block; the private
     * constructor keeps it a constant holder.
     */
    static final class FontFamily extends EnumUtils {
        public static final int DECORATIVE = 0;
        public static final int MODERN = 1;
        public static final int ROMAN = 2;
        public static final int SCRIPT = 3;
        public static final int SWISS = 4;
        public static final int AUTO = 5;
        public static final int NULL_VALUE = 6;

        static {
            EnumUtils.register(new EnumUtils.EnumDescriptor(FontFamily.class, Integer.class) {
                {
                    addValue("decorative", 0L);
                    addValue("modern", 1L);
                    addValue("roman", 2L);
                    addValue("script", 3L);
                    addValue("swiss", 4L);
                    addValue("auto", 5L);
                    addValue("NullValue", 6L);
                }
            });
        }

        private FontFamily() {
        }
    }
}
