/*
 * Declares the black generation feature, written as psk:PageBlackGenerationProcessing, with two
 * options. automatic is a plain locked option; custom is assembled by createCustom, which attaches
 * seven value elements, each pointing by name to a separate ranged integer feature for ink limits,
 * gray component replacement or under color addition, and then locks it.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBlackGeneration extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBlackGeneration(PageBlackGenerationValue... options) {
        super("psk:PageBlackGenerationProcessing", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public static final class PageBlackGenerationValue extends PrintOption {

        public static PageBlackGenerationValue automatic = new PageBlackGenerationValue("psk:Automatic");
        public static PageBlackGenerationValue custom = createCustom();

        private PageBlackGenerationValue(String name) {
            this(name, true);
        }

        /**
         * Passing false lets createCustom add its child elements first; the one-argument
         * constructor passes true for plain options.
         */
        private PageBlackGenerationValue(String name, boolean locked) {
            super(name);
            if (locked) {
                lock();
            }
        }

        private static PageBlackGenerationValue createCustom() {

            PageBlackGenerationValue option = new PageBlackGenerationValue("psk:Custom", false);
            // Each ElementName matches the name a parameter class gives its super constructor,
            // such as psk:PageBlackGenerationProcessingBlackInkLimit in
            // PageBlackGenerationBlackInkLimit.
            option.add(new ValueElement("psk:TotalInkCoverageLimit", new ElementName("psk:PageBlackGenerationProcessingTotalInkCoverageLimit")),
                            new ValueElement("psk:BlackInkLimit", new ElementName("psk:PageBlackGenerationProcessingBlackInkLimit")),
                            new ValueElement("psk:GrayComponentReplacementLevel", new ElementName("psk:PageBlackGenerationProcessingGrayComponentReplacementLevel")),
                            new ValueElement("psk:GrayComponentReplacementStart", new ElementName("psk:PageBlackGenerationProcessingGrayComponentReplacementStart")),
                            new ValueElement("psk:GrayComponentReplacementExtent", new ElementName("psk:PageBlackGenerationProcessingGrayComponentReplacementExtent")),
                            new ValueElement("psk:UnderColorAdditionStart", new ElementName("psk:PageBlackGenerationProcessingUnderColorAdditionStart")),
                            new ValueElement("psk:UnderColorAdditionLevel", new ElementName("psk:PageBlackGenerationProcessingUnderColorAdditionLevel"))
            );
            // Locking last keeps custom sealed afterwards; locking before the add call would have
            // made that call throw IllegalStateException.
            option.lock();
            return option;
        }
    }
}
