/*
 * Declares psk:PageForceFrontSide with two locked options, forceFrontSide and none, shared as
 * public statics; adding items to either throws IllegalStateException.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageForceFrontSide extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageForceFrontSide(ForceFrontSideValue... options) {
        super("psk:PageForceFrontSide", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class ForceFrontSideValue extends PrintOption {

        public static ForceFrontSideValue forceFrontSide = new ForceFrontSideValue("psk:ForceFrontSide");
        public static ForceFrontSideValue none = new ForceFrontSideValue("psk:None");

        private ForceFrontSideValue(String name) {
            super(name);
            lock();
        }
    }
}
