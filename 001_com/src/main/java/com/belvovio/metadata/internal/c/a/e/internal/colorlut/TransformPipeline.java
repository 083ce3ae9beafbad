/*
 * Pushes one pixel's channel values in place through curve sets, an optional matrix and an
 * optional color lookup table, in an order chosen by the configuration's direction. The
 * constructor converts its argument to the configuration. initialize must then run, so that each
 * curve set is initialized and filtered and the matrix is initialized. Only after that can apply
 * use them between the inherited prepare and finish steps.
 */
package com.belvovio.metadata.internal.c.a.e.internal.colorlut;

import com.belvovio.metadata.internal.lib.common.engine.internal.conversion.TypeUtil;

@SuppressWarnings("ALL")
class TransformPipeline extends BlobFunction {
    private PointF2 config;
    private Curve[] inputCurves;
    private Curve[] outputCurves;
    private Curve[] clutCurves;

    public TransformPipeline(Rectangle2 config) {
        this.config = TypeUtil.convert(config, PointF2.class);
        this.inputCurves = null;
        this.outputCurves = null;
        this.clutCurves = null;
    }

    @Override
    public void initialize() {
        super.initialize();

        // A null configuration stops initialization with BitOrFunction before any curve is
        // touched.
        if (this.config == null) {
            throw new BitOrFunction();
        }

        this.inputCurves = validateCurves(this.config.getInputCurves());
        this.outputCurves = validateCurves(this.config.getOutputCurves());
        this.clutCurves = validateCurves(this.config.getClutCurves());

        if (this.config.getMatrix() != null) {
            this.config.getMatrix().initialize();
        }
    }

    // A set in which every curve reports isValid() is dropped (null)
    private static Curve[] validateCurves(Curve[] curves) {
        // All curves are initialized before any isValid check, and the first curve not reporting
        // valid keeps the whole set.
        if (curves != null) {
            for (Curve c : curves) {
                c.initialize();
            }

            for (Curve c : curves) {
                if (!c.isValid()) {
                    return curves;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    @Override
    public void apply(float[] blob) {
        prepare(blob);

        // The forward branch runs the steps in the opposite order of the other branch. It uses the
        // lookup table and its curves only when the channel count is 3.
        if (this.config.isForward()) {
            applyCurves(blob, this.outputCurves);
            if (TypeUtil.toInt(this.config.getChannelCount(), 6) == 3) {
                applyClut(blob, this.config.getClut());
                applyCurves(blob, this.clutCurves);
            }

            applyMatrix(blob, this.config.getMatrix());
            applyCurves(blob, this.inputCurves);
        } else {
            applyCurves(blob, this.inputCurves);
            applyMatrix(blob, this.config.getMatrix());
            applyCurves(blob, this.clutCurves);
            applyClut(blob, this.config.getClut());
            applyCurves(blob, this.outputCurves);
        }

        finish(blob);
    }

    @Override
    public boolean isUsable() {
        return this.config.isValid();
    }

    /**
     * Curve i maps channel i, so blob needs at least as many slots as the set has curves. A null
     * set does nothing.
     */
    private static void applyCurves(float[] blob, Curve[] curves) {
        if (curves != null) {
            for (int i = 0; i < curves.length; i++) {
                blob[i] = curves[i].apply(blob[i]);
            }
        }
    }

    private static void applyMatrix(float[] blob, Angle360Function matrix) {
        if (matrix != null) {
            matrix.apply(blob);
        }
    }

    private static void applyClut(float[] blob, Clut3D lut) {
        if (lut != null) {
            lut.interpolate(blob);
        }
    }
}
