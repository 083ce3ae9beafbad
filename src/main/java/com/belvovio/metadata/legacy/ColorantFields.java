package com.belvovio.metadata.legacy;

/**
 * Auxiliary class to store colorant fields constants
 */
class ColorantFields {
    /**
     * Colorant name
     */
    public static final String SWATCH_NAME = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":swatchName"});

    /**
     * Color mode
     */
    public static final String MODE = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":mode"});

    /**
     * Colorant type
     */
    public static final String TYPE = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":type"});

    /**
     * Colorant RGB values
     */
    public static class RGB {
        /**
         * Red color value
         */
        public static final String Red = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":red"});

        /**
         * Green color value
         */
        public static final String Green = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":green"});

        /**
         * Blue color value
         */
        public static final String Blue = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":blue"});
    }

    /**
     * Colorant CMYK values
     */
    public static class CMYK {
        /**
         * Black value
         */
        public static final String Black = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":black"});

        /**
         * Cyan value
         */
        public static final String Cyan = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":cyan"});

        /**
         * Magenta value
         */
        public static final String Magenta = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":magenta"});

        /**
         * Yellow value
         */
        public static final String Yellow = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":yellow"});
    }

    /**
     * Colorant LAB values
     */
    public static class LAB {
        /**
         * L value
         */
        public static final String L = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":L"});

        /**
         * A value
         */
        public static final String A = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":A"});

        /**
         * B value
         */
        public static final String B = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"xmpG", ":B"});
    }
}
