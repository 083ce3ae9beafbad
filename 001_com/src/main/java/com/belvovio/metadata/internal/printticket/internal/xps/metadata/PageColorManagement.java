/*
 * Declares psk:PageColorManagement with four option constants: none, device, driver and system.
 * They are shared statics, and because each is locked in its constructor, an add call on one
 * throws IllegalStateException instead of changing it for every user.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageColorManagement extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageColorManagement(ColorManagementValue... options) {
        super("psk:PageColorManagement", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class ColorManagementValue extends PrintOption {

        public static ColorManagementValue none = new ColorManagementValue("psk:None");
        public static ColorManagementValue device = new ColorManagementValue("psk:Device");
        public static ColorManagementValue driver = new ColorManagementValue("psk:Driver");
        public static ColorManagementValue system = new ColorManagementValue("psk:System");

        private ColorManagementValue(String name) {
            super(name);
            lock();
        }
    }
}
