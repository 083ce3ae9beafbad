/*
 * Integer setting psk:PageBlackGenerationProcessingUnderColorAdditionLevel, referenced by the
 * custom black generation option; its overrides report 0 to 100.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBlackGenerationUnderColorAdditionLevel extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBlackGenerationUnderColorAdditionLevel(int value) {
        super("psk:PageBlackGenerationProcessingUnderColorAdditionLevel", value);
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
