/*
 * Declares psk:PageBlendColorSpace with sRGB, scRGB and an iccProfile option. iccProfile is built
 * unlocked, given a psk:URI element naming psk:PageBlendColorSpaceICCProfileURI, the element
 * PageBlendColorSpaceIccProfileUri writes, and only then locked, so later add calls throw.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBlendColorSpace extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBlendColorSpace(BlendColorSpaceValue... options) {
        super("psk:PageBlendColorSpace", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class BlendColorSpaceValue extends PrintOption {

        public static BlendColorSpaceValue sRGB = new BlendColorSpaceValue("psk:sRGB");
        public static BlendColorSpaceValue scRGB = new BlendColorSpaceValue("psk:scRGB");
        public static BlendColorSpaceValue iccProfile = createIccProfile();

        private BlendColorSpaceValue(String name) {
            this(name, true);
        }

        /**
         * Passing false skips lock() so createIccProfile can still add its child.
         */
        private BlendColorSpaceValue(String name, boolean locked) {
            super(name);
            if (locked) {
                lock();
            }
        }

        private static BlendColorSpaceValue createIccProfile() {
            BlendColorSpaceValue option = new BlendColorSpaceValue("psk:ICCProfile", false);
            option.add(new ValueElement("psk:URI", new ElementName("psk:PageBlendColorSpaceICCProfileURI")));
            option.lock();
            return option;
        }
    }
}
