/*
 * Declares psk:PageDeviceFontSubstitution with on and off option constants, each locked at
 * construction so that add calls on them throw IllegalStateException.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageDeviceFontSubstitution extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageDeviceFontSubstitution(FontSubstitutionValue... options) {
        super("psk:PageDeviceFontSubstitution", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class FontSubstitutionValue extends PrintOption {

        public static FontSubstitutionValue off = new FontSubstitutionValue("psk:Off");
        public static FontSubstitutionValue on = new FontSubstitutionValue("psk:On");

        private FontSubstitutionValue(String name) {
            super(name);
            lock();
        }
    }
}
