/*
 * Clips a color by handing it to a ClippingGamutContext built on a BisectionClippingStrategy;
 * ColorPipeline creates one only when a gamut tag exists and calls apply before its other stages.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform;

import com.belvovio.metadata.internal.imaging.internal.gamut.BisectionClippingStrategy;
import com.belvovio.metadata.internal.imaging.internal.gamut.ClippingGamutContext;
import com.belvovio.metadata.internal.imaging.internal.gamut.ClippingStrategy;
import com.belvovio.metadata.internal.imaging.internal.gamut.GamutMappingContext;

class TransformStage {
    private GamutMappingContext applier;
    private ClippingStrategy source = new BisectionClippingStrategy();

    public TransformStage() {
        this.applier = new ClippingGamutContext(this.source);
    }

    public void apply(float[] color) {
        this.applier.clip(color, null);
    }
}
