/*
 * Integer setting named psk:PageBlackGenerationProcessingBlackInkLimit, which the custom black
 * generation option references; getMinimum and getMaximum report the range 0 to 100.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBlackGenerationBlackInkLimit extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBlackGenerationBlackInkLimit(int value) {
        super("psk:PageBlackGenerationProcessingBlackInkLimit", value);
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
