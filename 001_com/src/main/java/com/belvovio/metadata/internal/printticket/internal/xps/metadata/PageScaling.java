/*
 * Models the page scaling feature, whose options are ScaleFeature objects: locked ScaleOptionValue
 * constants and a nested ScaleOffsetAlignment feature built from nine locked alignment values.
 * Custom and CustomSquare hold no numbers themselves. Their elements name the separate PageScaling
 * integer features in this package, which hold the actual offsets and scales. These two are built
 * unlocked by factory methods, filled, and then locked, while every other constant locks in its
 * constructor.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageScaling extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class ScaleAlignmentValue extends PrintOption {

        public static ScaleAlignmentValue BottomCenter = new ScaleAlignmentValue("psk:BottomCenter");
        public static ScaleAlignmentValue BottomLeft = new ScaleAlignmentValue("psk:BottomLeft");
        public static ScaleAlignmentValue BottomRight = new ScaleAlignmentValue("psk:BottomRight");
        public static ScaleAlignmentValue Center = new ScaleAlignmentValue("psk:Center");
        public static ScaleAlignmentValue LeftCenter = new ScaleAlignmentValue("psk:LeftCenter");
        public static ScaleAlignmentValue RightCenter = new ScaleAlignmentValue("psk:RightCenter");
        public static ScaleAlignmentValue TopCenter = new ScaleAlignmentValue("psk:TopCenter");
        public static ScaleAlignmentValue TopLeft = new ScaleAlignmentValue("psk:TopLeft");
        public static ScaleAlignmentValue TopRight = new ScaleAlignmentValue("psk:TopRight");

        /**
         * Private, so the nine alignment constants are the only instances; each is locked at once.
         */
        private ScaleAlignmentValue(String name) {
            super(name);

            lock();
        }
    }

    /**
     * A feature nested inside PageScaling: because it implements ScaleFeature, it can be passed to
     * the PageScaling constructor alongside ScaleOptionValue constants, carrying its own alignment
     * options under psk:ScaleOffsetAlignment.
     */
    public static final class ScaleOffsetAlignmentOption extends PrintFeature implements ScaleFeature {

        public ScaleOffsetAlignmentOption(ScaleAlignmentValue... nodes)
        {
            super("psk:ScaleOffsetAlignment", nodes);
        }
    }

    public static final class ScaleOptionValue extends PrintOption
            implements ScaleFeature {

        public static ScaleOptionValue Custom;
        public static ScaleOptionValue CustomSquare;
        public static ScaleOptionValue FitApplicationBleedSizeToPageImageableSize;
        public static ScaleOptionValue FitApplicationContentSizeToPageImageableSize;
        public static ScaleOptionValue FitApplicationMediaSizeToPageImageableSize;
        public static ScaleOptionValue FitApplicationMediaSizeToPageMediaSize;
        public static ScaleOptionValue None;

        static {
            Custom = createCustom();
            CustomSquare = createCustomSquare();
            FitApplicationBleedSizeToPageImageableSize = new ScaleOptionValue("psk:FitApplicationBleedSizeToPageImageableSize");
            FitApplicationContentSizeToPageImageableSize = new ScaleOptionValue("psk:FitApplicationContentSizeToPageImageableSize");
            FitApplicationMediaSizeToPageImageableSize = new ScaleOptionValue("psk:FitApplicationMediaSizeToPageImageableSize");
            FitApplicationMediaSizeToPageMediaSize = new ScaleOptionValue("psk:FitApplicationMediaSizeToPageMediaSize");
            None = new ScaleOptionValue("psk:None");
        }

        private ScaleOptionValue(String name) {
            this(name, true);
        }

        /**
         * The locked flag lets the factories add elements first; the one-argument constructor
         * always passes true and locks straight away.
         */
        private ScaleOptionValue(String name, boolean locked) {
            super(name);

            if (locked) {
                lock();
            }
        }

        /**
         * Adds four elements whose values are ElementName references, not numbers.
         * psk:OffsetWidth, for instance, points to psk:PageScalingOffsetWidth, the name used by
         * the PageScalingOffsetWidth class. The option is locked only after all four are in.
         */
        private static ScaleOptionValue createCustom() {
            ScaleOptionValue option = new ScaleOptionValue("psk:Custom", false);

            option.add(new OptionValue[] {
                    new ValueElement("psk:OffsetWidth", new ElementName("psk:PageScalingOffsetWidth")),
                    new ValueElement("psk:OffsetHeight", new ElementName("psk:PageScalingOffsetHeight")),
                    new ValueElement("psk:ScaleWidth", new ElementName("psk:PageScalingScaleWidth")),
                    new ValueElement("psk:ScaleHeight", new ElementName("psk:PageScalingScaleHeight")) });

            option.lock();

            return option;
        }

        /**
         * Like createCustom, but a single psk:Scale element points to psk:PageScalingScale in
         * place of separate width and height scales, giving three elements.
         */
        private static ScaleOptionValue createCustomSquare() {
            ScaleOptionValue option = new ScaleOptionValue("psk:CustomSquare", false);

            option.add(new OptionValue[] {
                    new ValueElement("psk:OffsetWidth", new ElementName("psk:PageScalingOffsetWidth")),
                    new ValueElement("psk:OffsetHeight", new ElementName("psk:PageScalingOffsetHeight")),
                    new ValueElement("psk:Scale", new ElementName("psk:PageScalingScale")) });

            option.lock();

            return option;
        }
    }

    /**
     * Marker for what PageScaling accepts: ScaleOptionValue and ScaleOffsetAlignmentOption.
     */
    public static interface ScaleFeature
            extends OptionBase {
    }

    /**
     * Registers the options under psk:PageScaling and marks index 0, the first one passed, as the
     * default.
     */
    public PageScaling(ScaleFeature... nodes)
    {
        super("psk:PageScaling", nodes);

        setDefault(0, DefaultKind.Default);
    }
}
