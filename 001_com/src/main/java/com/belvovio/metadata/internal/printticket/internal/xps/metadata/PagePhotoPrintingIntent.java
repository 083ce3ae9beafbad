/*
 * Offers four locked photo printing intent options under psk:PagePhotoPrintingIntent. Each is a
 * bare name, and the first option passed to the constructor is marked as the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * PagePhotoPrintingIntent model
 */
public final class PagePhotoPrintingIntent extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class PrintingIntentValue extends PrintOption {

        public static PrintingIntentValue None = new PrintingIntentValue("psk:None");
        public static PrintingIntentValue PhotoBest = new PrintingIntentValue("psk:PhotoBest");
        public static PrintingIntentValue PhotoDraft = new PrintingIntentValue("psk:PhotoDraft");
        public static PrintingIntentValue PhotoStandard = new PrintingIntentValue("psk:PhotoStandard");

        private PrintingIntentValue(String name) {
            super(name);

            lock();
        }
    }

    /**
     * For example, new PagePhotoPrintingIntent(PrintingIntentValue.PhotoStandard,
     * PrintingIntentValue.None) marks PhotoStandard, at index 0, as the default.
     */
    public PagePhotoPrintingIntent(PrintingIntentValue... nodes)
    {
        super("psk:PagePhotoPrintingIntent", nodes);

        setDefault(0, DefaultKind.Default);
    }
}
