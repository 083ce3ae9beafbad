/*
 * Offers four locked orientation options under psk:PageOrientation. Each is a bare name with no
 * sub-elements, and the constructor marks the first one passed as the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageOrientation extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class OrientationValue extends PrintOption {

        public static OrientationValue Landscape = new OrientationValue("psk:Landscape");
        public static OrientationValue Portrait = new OrientationValue("psk:Portrait");
        public static OrientationValue ReverseLandscape = new OrientationValue("psk:ReverseLandscape");
        public static OrientationValue ReversePortrait = new OrientationValue("psk:ReversePortrait");

        private OrientationValue(String name) {
            super(name);

            lock();
        }
    }

    /**
     * For example, new PageOrientation(OrientationValue.Portrait, OrientationValue.Landscape)
     * marks Portrait, at index 0, as the default.
     */
    public PageOrientation(OrientationValue... nodes)
    {
        super("psk:PageOrientation", nodes);

        setDefault(0, DefaultKind.Default);
    }
}
