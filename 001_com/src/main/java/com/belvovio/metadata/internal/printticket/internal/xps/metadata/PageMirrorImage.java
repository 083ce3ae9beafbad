/*
 * Offers three locked mirror-image options under psk:PageMirrorImage; the first option passed to
 * the constructor is marked as the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMirrorImage extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class MirrorImageValue extends PrintOption {

        public static MirrorImageValue MirrorImageWidth = new MirrorImageValue("psk:MirrorImageWidth");
        public static MirrorImageValue MirrorImageHeight = new MirrorImageValue("psk:MirrorImageHeight");
        public static MirrorImageValue None = new MirrorImageValue("psk:None");

        /**
         * Private, so only the three constants exist; each one is locked as soon as its name is
         * set and has no sub-elements.
         */
        private MirrorImageValue(String name) {
            super(name);

            lock();
        }
    }

    public PageMirrorImage(MirrorImageValue... nodes)
    {
        super("psk:PageMirrorImage", nodes);

        setDefault(0, DefaultKind.Default);
    }
}
