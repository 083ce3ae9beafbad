/*
 * Integer setting psk:PageBlackGenerationProcessingGrayComponentReplacementExtent, referenced by
 * the custom black generation option; its getMinimum and getMaximum overrides report 0 to 100.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBlackGenerationGrayComponentReplacementExtent extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBlackGenerationGrayComponentReplacementExtent(int value) {
        super("psk:PageBlackGenerationProcessingGrayComponentReplacementExtent", value);
    }

    @Override
    public int getMinimum() {
        return 0;
    }

    @Override
    public int getMaximum() {
        return 100;
    }
}
