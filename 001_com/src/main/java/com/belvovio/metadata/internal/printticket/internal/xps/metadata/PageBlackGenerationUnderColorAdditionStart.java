/*
 * Integer setting psk:PageBlackGenerationProcessingUnderColorAdditionStart, referenced by the
 * custom black generation option; its overrides report 0 to 100.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBlackGenerationUnderColorAdditionStart extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBlackGenerationUnderColorAdditionStart(int value) {
        super("psk:PageBlackGenerationProcessingUnderColorAdditionStart", value);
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
