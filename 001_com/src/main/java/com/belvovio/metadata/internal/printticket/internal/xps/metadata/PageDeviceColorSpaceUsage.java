/*
 * Declares psk:PageDeviceColorSpaceUsage with two option constants, matchToDefault and
 * overrideDeviceDefault. Locking happens inside the private constructor, so both are sealed before
 * any caller can pass them to the feature.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageDeviceColorSpaceUsage extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageDeviceColorSpaceUsage(ColorSpaceUsageValue... options) {
        // The feature name carries the psk: prefix like the other features.
        super("psk:PageDeviceColorSpaceUsage", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class ColorSpaceUsageValue extends PrintOption {

        public static ColorSpaceUsageValue matchToDefault = new ColorSpaceUsageValue("psk:MatchToDefault");
        public static ColorSpaceUsageValue overrideDeviceDefault = new ColorSpaceUsageValue("psk:OverrideDeviceDefault");

        private ColorSpaceUsageValue(String name) {
            super(name);
            lock();
        }
    }
}
