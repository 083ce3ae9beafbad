/*
 * Declares psk:PageDestinationColorProfile with two options. driverConfiguration is a plain locked
 * constant; application is built by createApplication, which adds two value elements naming
 * psk:PageDestinationColorProfileURI and psk:PageDestinationColorProfileEmbedded, the elements
 * written by the two matching string option classes, before locking it.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageDestinationColorProfile extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageDestinationColorProfile(ColorProfileValue... options) {
        super("psk:PageDestinationColorProfile", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class ColorProfileValue extends PrintOption {

        public static ColorProfileValue application = createApplication();
        public static ColorProfileValue driverConfiguration = new ColorProfileValue("psk:DriverConfiguration");

        private ColorProfileValue(String name) {
            this(name, true);
        }

        /**
         * false skips lock() so the factory can add children first; the one-argument form locks at
         * once.
         */
        private ColorProfileValue(String name, boolean locked) {
            super(name);
            if (locked) {
                lock();
            }
        }

        private static ColorProfileValue createApplication() {
            ColorProfileValue option = new ColorProfileValue("psk:Application", false);
            option.add(
                            new ValueElement("psk:DestinationColorProfileURI", new ElementName("psk:PageDestinationColorProfileURI")),
                            new ValueElement("psk:DestinationColorProfileEmbedded", new ElementName("psk:PageDestinationColorProfileEmbedded"))
            );
            option.lock();
            return option;
        }
    }
}
