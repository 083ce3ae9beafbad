/*
 * Integer setting psk:PageBlackGenerationProcessingTotalInkCoverageLimit reporting 200 to 400, the
 * only black generation parameter here whose range does not start at 0.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBlackGenerationTotalInkCoverageLimit extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBlackGenerationTotalInkCoverageLimit(int value) {
        super("psk:PageBlackGenerationProcessingTotalInkCoverageLimit", value);
    }

    @Override
    public int getMinimum() {
        return 200;
    }

    @Override
    public int getMaximum() {
        return 400;
    }
}
