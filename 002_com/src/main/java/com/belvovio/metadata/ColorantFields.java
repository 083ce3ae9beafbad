/*
 * XML element names for colorant XMP output, each made by joining the prefix "xmpG" with a suffix
 * such as ":swatchName", which gives "xmpG:swatchName". The shared fields come first, then one
 * nested class per color mode. The colorant classes use these names as both the opening and
 * closing tags of their elements.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.as;

class ColorantFields {
    public static final String MODE = as.concat(new String[]{"xmpG", ":mode"});
    public static final String SWATCH_NAME = as.concat(new String[]{"xmpG", ":swatchName"});
    public static final String TYPE = as.concat(new String[]{"xmpG", ":type"});

    public static class RGB {
        public static final String Blue = as.concat(new String[]{"xmpG", ":blue"});
        public static final String Green = as.concat(new String[]{"xmpG", ":green"});
        public static final String Red = as.concat(new String[]{"xmpG", ":red"});
    }

    public static class CMYK {
        public static final String Black = as.concat(new String[]{"xmpG", ":black"});
        public static final String Cyan = as.concat(new String[]{"xmpG", ":cyan"});
        public static final String Magenta = as.concat(new String[]{"xmpG", ":magenta"});
        public static final String Yellow = as.concat(new String[]{"xmpG", ":yellow"});
    }

    public static class LAB {
        /**
         * The LAB names use uppercase suffixes (":A", ":B", ":L"), while the RGB and CMYK names
         * are lowercase. Changing the case changes the emitted element names.
         */
        public static final String A = as.concat(new String[]{"xmpG", ":A"});
        public static final String B = as.concat(new String[]{"xmpG", ":B"});
        public static final String L = as.concat(new String[]{"xmpG", ":L"});
    }
}
