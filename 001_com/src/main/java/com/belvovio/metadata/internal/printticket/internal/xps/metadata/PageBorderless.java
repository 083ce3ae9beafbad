/*
 * Declares psk:PageBorderless with two option constants, borderless and none; each is locked in
 * its constructor, so add on either throws IllegalStateException.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBorderless extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBorderless(BorderlessValue... options) {
        super("psk:PageBorderless", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class BorderlessValue extends PrintOption {

        public static BorderlessValue borderless = new BorderlessValue("psk:Borderless");
        public static BorderlessValue none = new BorderlessValue("psk:None");

        private BorderlessValue(String name) {
            super(name);
            lock();
        }
    }
}
