package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The first option passed becomes the default.
 */
public final class PageDeviceColorSpaceUsage extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageDeviceColorSpaceUsage(ColorSpaceUsageValue... options) {
        // The feature name is used without the psk: prefix that the other features carry.
        super("PageDeviceColorSpaceUsageOption", options);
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
