/*
 * Models the watermark feature, whose constructor marks its first option as the Alternate default
 * kind rather than Default. Its options are WatermarkFeature objects: the locked Text value and a
 * nested Layering feature offering Overlay or Underlay. Text is built unlocked, given an identity
 * marker and seven named references to separate parameter features such as
 * PageWatermarkOriginHeight, and only then locked.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageWatermark extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class WatermarkTextValue extends PrintOption
            implements WatermarkFeature {

        public static WatermarkTextValue Text;

        static {
            // Text is assigned through the factory so that its elements can be added before it is
            // locked.
            Text = createText();
        }

        public WatermarkTextValue(String name, WatermarkOption... options) {
            super(name, options);
        }

        public WatermarkTextValue(WatermarkTextValue source)
        {
            super(source);
        }

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return copy();
        }

        /**
         * Narrows add to WatermarkOption and returns this for chaining.
         */
        public WatermarkTextValue add(WatermarkOption... options) {
            super.add(options);

            return this;
        }

        public WatermarkTextValue copy()
        {
            return new WatermarkTextValue(this);
        }

        /**
         * The name-only call binds to the public varargs constructor with zero options, which does
         * not lock. The OptionValue[] array then goes to the inherited add. It holds a
         * psf:IdentityOption marker set to True and seven elements, such as psk:OriginHeight
         * pointing to psk:PageWatermarkOriginHeight. lock() runs last.
         */
        private static WatermarkTextValue createText() {
            WatermarkTextValue text = new WatermarkTextValue("psk:Text");

            text.add(new OptionValue[] {
                    new ElementNode("psf:IdentityOption", new StringValue("True")),
                    new ValueElement("psk:OriginWidth", new ElementName("psk:PageWatermarkOriginWidth")),
                    new ValueElement("psk:OriginHeight", new ElementName("psk:PageWatermarkOriginHeight")),
                    new ValueElement("psk:FontColor", new ElementName("psk:PageWatermarkTextColor")),
                    new ValueElement("psk:FontSize", new ElementName("psk:PageWatermarkTextFontSize")),
                    new ValueElement("psk:Text", new ElementName("psk:PageWatermarkTextText")),
                    new ValueElement("psk:Transparency", new ElementName("psk:PageWatermarkTransparency")),
                    new ValueElement("psk:Angle", new ElementName("psk:PageWatermarkTextAngle")) });
            text.lock();

            return text;
        }
    }

    public static interface WatermarkFeature
            extends OptionBase {
    }

    public static interface WatermarkOption
            extends OptionValue {
    }

    /**
     * A feature nested in PageWatermark: implementing WatermarkFeature lets it be passed alongside
     * Text, carrying its LayeringValue options under psk:Layering.
     */
    public static final class WatermarkLayeringOption extends PrintFeature implements WatermarkFeature {

        public WatermarkLayeringOption(LayeringValue... nodes)
        {
            super("psk:Layering", nodes);
        }
    }

    public static final class LayeringValue extends PrintOption {

        public static LayeringValue Overlay = new LayeringValue("psk:Overlay");
        public static LayeringValue Underlay = new LayeringValue("psk:Underlay");

        private LayeringValue(String name) {
            super(name);

            lock();
        }
    }

    /**
     * Uses DefaultKind.Alternate for index 0, whereas the other features in this package use
     * DefaultKind.Default.
     */
    public PageWatermark(WatermarkFeature... nodes)
    {
        super("psk:PageWatermark", nodes);

        setDefault(0, DefaultKind.Alternate);
    }
}
