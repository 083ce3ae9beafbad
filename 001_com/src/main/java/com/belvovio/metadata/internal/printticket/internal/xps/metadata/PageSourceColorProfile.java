/*
 * Models the source color profile feature. RGB and CMYK each reference the separate URI and
 * embedded-profile features by name, while None is a bare name; all three are locked in the static
 * block, and the first option passed to the constructor is marked as the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageSourceColorProfile extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class ColorProfileValue extends PrintOption {

        public static ColorProfileValue RGB;
        public static ColorProfileValue CMYK;
        public static ColorProfileValue None;

        static {
            RGB = createColorProfile("psk:RGB");
            CMYK = createColorProfile("psk:CMYK");
            None = new ColorProfileValue("psk:None");

            None.lock();
        }

        /**
         * Unlike most option constructors here, this one does not lock, which is why None is
         * locked explicitly after it is built.
         */
        private ColorProfileValue(String name) {
            super(name);
        }

        /**
         * Adds two elements that point by name to psk:PageSourceColorProfileURI and
         * psk:PageSourceColorProfileEmbedded, then locks. RGB and CMYK differ only in their own
         * name.
         */
        private static ColorProfileValue createColorProfile(String name) {
            ColorProfileValue option = new ColorProfileValue(name);

            option.add(new OptionValue[] {
                    new ValueElement("psk:SourceColorProfileURI", new ElementName("psk:PageSourceColorProfileURI")),
                    new ValueElement("psk:SourceColorProfileEmbedded", new ElementName("psk:PageSourceColorProfileEmbedded")) });

            option.lock();

            return option;
        }
    }

    public PageSourceColorProfile(ColorProfileValue... nodes)
    {
        super("psk:PageSourceColorProfile", nodes);

        setDefault(0, DefaultKind.Default);
    }
}
