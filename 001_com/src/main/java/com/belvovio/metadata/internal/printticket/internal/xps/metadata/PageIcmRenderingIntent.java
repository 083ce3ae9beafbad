/*
 * Declares psk:PageICMRenderingIntent with four rendering intent options. Each constant is sealed
 * in its constructor, so code needing extra child elements has to work on an unlocked option, such
 * as the result of copy(), which starts with locked false.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageIcmRenderingIntent extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageIcmRenderingIntent(RenderingIntentValue... options) {
        super("psk:PageICMRenderingIntent", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class RenderingIntentValue extends PrintOption {

        public static RenderingIntentValue absoluteColorimetric = new RenderingIntentValue("psk:AbsoluteColorimetric");
        public static RenderingIntentValue relativeColorimetric = new RenderingIntentValue("psk:RelativeColorimetric");
        public static RenderingIntentValue photographs = new RenderingIntentValue("psk:Photographs");
        public static RenderingIntentValue businessGraphics = new RenderingIntentValue("psk:BusinessGraphics");

        private RenderingIntentValue(String name) {
            super(name);
            lock();
        }
    }
}
