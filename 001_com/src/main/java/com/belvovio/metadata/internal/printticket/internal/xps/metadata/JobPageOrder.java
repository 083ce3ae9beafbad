/*
 * Declares the psk:JobPageOrder feature and its two locked option constants, standard and reverse;
 * adding items to either throws IllegalStateException.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class JobPageOrder extends PrintFeature implements PageFeatureSet {

    public JobPageOrder(PageOrderValue... options) {
        super("psk:JobPageOrder", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class PageOrderValue extends PrintOption {

        public static PageOrderValue standard = new PageOrderValue("psk:Standard");
        public static PageOrderValue reverse = new PageOrderValue("psk:Reverse");

        private PageOrderValue(String name) {
            super(name);
            lock();
        }
    }
}
