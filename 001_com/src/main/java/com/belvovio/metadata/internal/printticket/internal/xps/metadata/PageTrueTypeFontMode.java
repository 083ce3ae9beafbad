/*
 * Offers five locked TrueType font handling options under psk:PageTrueTypeFontMode. Each is a bare
 * name with no sub-elements, and the constructor marks the first option passed as the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * PageTrueTypeFontMode model
 */
public final class PageTrueTypeFontMode extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class TrueTypeFontModeValue extends PrintOption {

        public static TrueTypeFontModeValue Automatic = new TrueTypeFontModeValue("psk:Automatic");
        public static TrueTypeFontModeValue DownloadAsOutlineFont = new TrueTypeFontModeValue("psk:DownloadAsOutlineFont");
        public static TrueTypeFontModeValue DownloadAsRasterFont = new TrueTypeFontModeValue("psk:DownloadAsRasterFont");
        public static TrueTypeFontModeValue DownloadAsNativeTrueTypeFont = new TrueTypeFontModeValue("psk:DownloadAsNativeTrueTypeFont");
        public static TrueTypeFontModeValue RenderAsBitmap = new TrueTypeFontModeValue("psk:RenderAsBitmap");

        /**
         * Private, so only the five constants exist; each is locked immediately after its name is
         * set.
         */
        private TrueTypeFontModeValue(String name) {
            super(name);

            lock();
        }
    }

    /**
     * For example, new PageTrueTypeFontMode(TrueTypeFontModeValue.Automatic,
     * TrueTypeFontModeValue.RenderAsBitmap) marks Automatic, at index 0, as the default.
     */
    public PageTrueTypeFontMode(TrueTypeFontModeValue... nodes)
    {
        super("psk:PageTrueTypeFontMode", nodes);

        setDefault(0, DefaultKind.Default);
    }
}
