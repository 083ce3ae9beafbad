package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/// <summary>
/// Represents the page media color.
/// </summary>
public final class PageMediaColor extends PrintFeature
        implements PageFeature, FeatureAware, PageFeatureSet
{
    /**
     * Represents the page media colors.
     */
    public static final class MediaColor extends PrintOption
    {
        /**
         * Represents the black page media color.
         */
        public static MediaColor Black = new MediaColor("psk:Black", "#FF000000");

        /**
         * Represents the blue page media color.
         */
        public static MediaColor Blue = new MediaColor("psk:Blue", "#FF0000FF");

        /**
         * Represents the brown page media color.
         */
        public static MediaColor Brown = new MediaColor("psk:Brown", "#FFA52A2A");

        /**
         * Represents the gold page media color.
         */
        public static MediaColor Gold = new MediaColor("psk:Gold", "#FFFFD700");

        /**
         * Represents the golden rod page media color.
         */
        public static MediaColor GoldenRod = new MediaColor("psk:GoldenRod", "#FFDAA520");

        /**
         * Represents the gray page media color.
         */
        public static MediaColor Gray = new MediaColor("psk:Gray", "#FF808080");

        /**
         * Represents the green page media color.
         */
        public static MediaColor Green = new MediaColor("psk:Green", "#FF008000");

        /**
         * Represents the ivory page media color.
         */
        public static MediaColor Ivory = new MediaColor("psk:Ivory", "#FFFFFFF0");

        /**
         * Represents the no color page media color.
         */
        public static MediaColor NoColor = new MediaColor("psk:NoColor");

        /**
         * Represents the orange page media color.
         */
        public static MediaColor Orange = new MediaColor("psk:Orange", "#FFFFA500");

        /**
         * Represents the pink page media color.
         */
        public static MediaColor Pink = new MediaColor("psk:Pink", "#FFFFC0CB");

        /**
         * Represents the red page media color.
         */
        public static MediaColor Red = new MediaColor("psk:Red", "#FFFF0000");

        /**
         * Represents the silver page media color.
         */
        public static MediaColor Silver = new MediaColor("psk:Silver", "#FFC0C0C0");

        /**
         * Represents the turquoise page media color.
         */
        public static MediaColor Turquoise = new MediaColor("psk:Turquoise", "#FF40E0D0");

        /**
         * Represents the violet page media color.
         */
        public static MediaColor Violet = new MediaColor("psk:Violet", "#FFEE82EE");

        /**
         * Represents the white page media color.
         */
        public static MediaColor White = new MediaColor("psk:White", "#FFFFFFFF");

        /**
         * Represents the yellow page media color.
         */
        public static MediaColor Yellow = new MediaColor("psk:Yellow", "#FFFFFF00");

        /**
         * Custom colors share the "psk:Custom" option name and differ only in their RGB value.
         * Unlike the presets, the instance is not locked, so callers can still change it.
         */
        public static MediaColor custom(String value) { return new MediaColor("psk:Custom", value); }

        /**
         * Builds an option with no RGB value element. Only NoColor is built this way.
         */
        private MediaColor(String name)
        {
            super(name);
            // Locks the shared static instance so that no caller can change the preset for every
            // other user.
            lock();
        }

        private MediaColor(String name, String safeValue)
        {
            // The value is stored unchanged as a string in "#AARRGGBB" form. For example, Red uses
            // alpha FF, red FF, green 00 and blue 00.
            super(name, new ValueElement("psk:MediaColorsRGB", new StringValue(safeValue)));
            lock();
        }
    }

    /**
     * Passing no colors gives a feature with no options. The first color passed is marked as the
     * default.
     */
    public PageMediaColor(MediaColor... mediaColor)
    {
        super("psk:PageMediaColor", mediaColor);
        setDefault(0, PropertyDefaults.DEFAULT);
    }
}
