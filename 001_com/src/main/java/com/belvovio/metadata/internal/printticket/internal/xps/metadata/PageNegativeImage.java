/*
 * Offers two locked negative-image options under psk:PageNegativeImage, marking the first one
 * passed as the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageNegativeImage extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class NegativeImageValue extends PrintOption {

        public static NegativeImageValue Negative = new NegativeImageValue("psk:Negative");
        /**
         * The field is NoneNegative, but the written name is psk:None.
         */
        public static NegativeImageValue NoneNegative = new NegativeImageValue("psk:None");

        private NegativeImageValue(String name) {
            super(name);

            lock();
        }
    }

    public PageNegativeImage(NegativeImageValue... nodes)
    {
        super("psk:PageNegativeImage", nodes);

        setDefault(0, DefaultKind.Default);
    }
}
