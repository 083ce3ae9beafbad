/*
 * Runs one color through the stages of a multi-curve profile tag: sets of one-dimensional curves
 * read from its A, M and B curves, an optional matrix and an optional color lookup table. The
 * constructor only captures the tag and whether a gamut stage is wanted. prepare resets the
 * curves, computes CLUT offsets and has to run before apply. apply scales the input and clips it
 * when a gamut stage exists. It then runs the stages in an order picked by the tag's unified flag,
 * its type and which parts are present, and applies the inverse-direction scale last. Every stage
 * works in place on the same color array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clut.Clut3D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clut.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.InvalidStateException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Lut16Tag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Lut8Tag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.MultiCurveTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Tag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TransferCurve;

class ColorPipeline extends ColorTransform {
    /**
     * Null when the A2B tag is not a MultiCurveTag; prepare then throws InvalidStateException.
     */
    private final MultiCurveTag transformData;
    /**
     * Created only when a gamut tag is given; it clips the color at the start of apply.
     */
    private TransformStage postStage = null;
    /**
     * Curve sets from the tag's A, M and B curves respectively, filled by prepare; they are null
     * before that or when the tag lacks them, and applyCurves skips a null set.
     */
    private TransferCurve[] inputCurves;
    private TransferCurve[] outputCurves;
    private TransferCurve[] clutCurves;

    public ColorPipeline(Tag toA2BTag, Tag gamutTag) {
        this.transformData = TypeCast.tryCast(toA2BTag, MultiCurveTag.class);
        this.inputCurves = null;
        this.outputCurves = null;
        this.clutCurves = null;
        if (gamutTag != null) {
            this.postStage = new TransformStage();
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        if (this.transformData == null) {
            throw new InvalidStateException();
        }
        // prepareCurves returns the same arrays, so these fields share the tag's own curve
        // objects.
        this.inputCurves = prepareCurves(this.transformData.getCurvesA());
        this.outputCurves = prepareCurves(this.transformData.getCurvesM());
        this.clutCurves = prepareCurves(this.transformData.getCurvesB());
        if (this.transformData.getClut() != null) {
            this.transformData.getClut().computeOffsets();
        }
    }

    @Override
    public void apply(float[] color) {
        // Input scaling runs before any stage and applyScaleIfInverse after all of them; the gamut
        // clip sees the scaled value.
        applyScaleIfForward(color);
        if (this.postStage != null) {
            this.postStage.apply(color);
        }
        // Unified non-LUT tags run M curves, optional matrix, B curves, CLUT, then A curves;
        // non-unified tags run the reverse. Lut8 and Lut16 tags always take a four-step path whose
        // null parts are skipped.
        if (this.transformData.isUnified()) {
            if (!TypeCast.isInstanceOf(this.transformData, Lut16Tag.class)
                    && !TypeCast.isInstanceOf(this.transformData, Lut8Tag.class)) {
                // With more than three output channels only the two CLUT paths are tried; if
                // neither has all its parts, no stage runs.
                if ((this.transformData.getOutputChannels() & 255) > 3) {
                    if (this.outputCurves != null && this.transformData.getMatrix() != null && this.clutCurves != null && this.transformData.getClut() != null && this.inputCurves != null) {
                        // Curves before the CLUT cover the input channel count and curves after it
                        // the output channel count; each curve array needs at least that many
                        // entries.
                        applyCurves(color, this.outputCurves, this.transformData.getInputChannels() & 255);
                        // The matrix runs only when the tag has three output channels or there are
                        // exactly three B curves; the same test guards every matrix step.
                        if ((this.transformData.getOutputChannels() & 255) == 3 || this.clutCurves.length == 3) {
                            applyMatrix(color, this.transformData.getMatrix());
                        }
                        applyCurves(color, this.clutCurves, this.transformData.getInputChannels() & 255);
                        applyCurve(color, this.transformData.getClut());
                        applyCurves(color, this.inputCurves, this.transformData.getOutputChannels() & 255);
                    } else if (this.outputCurves != null && this.transformData.getClut() != null && this.inputCurves != null) {
                        applyCurves(color, this.outputCurves, this.transformData.getInputChannels() & 255);
                        applyCurve(color, this.transformData.getClut());
                        applyCurves(color, this.inputCurves, this.transformData.getOutputChannels() & 255);
                    }
                } else if (this.outputCurves != null && this.transformData.getMatrix() != null && this.clutCurves != null && this.transformData.getClut() != null && this.inputCurves != null) {
                    applyCurves(color, this.outputCurves, this.transformData.getInputChannels() & 255);
                    if ((this.transformData.getOutputChannels() & 255) == 3 || this.clutCurves.length == 3) {
                        applyMatrix(color, this.transformData.getMatrix());
                    }
                    applyCurves(color, this.clutCurves, this.transformData.getInputChannels() & 255);
                    applyCurve(color, this.transformData.getClut());
                    applyCurves(color, this.inputCurves, this.transformData.getOutputChannels() & 255);
                } else if (this.outputCurves != null && this.transformData.getClut() != null && this.inputCurves != null) {
                    applyCurves(color, this.outputCurves, this.transformData.getInputChannels() & 255);
                    applyCurve(color, this.transformData.getClut());
                    applyCurves(color, this.inputCurves, this.transformData.getOutputChannels() & 255);
                } else if (this.outputCurves != null && this.transformData.getMatrix() != null && this.clutCurves != null) {
                    applyCurves(color, this.outputCurves, this.transformData.getInputChannels() & 255);
                    if ((this.transformData.getOutputChannels() & 255) == 3 || this.clutCurves.length == 3) {
                        applyMatrix(color, this.transformData.getMatrix());
                    }
                    // Without a CLUT the B curves use the output channel count here.
                    applyCurves(color, this.clutCurves, this.transformData.getOutputChannels() & 255);
                } else if (this.outputCurves != null) {
                    applyCurves(color, this.outputCurves, this.transformData.getOutputChannels() & 255);
                }
            } else {
                // LUT-based tags: matrix, curves, CLUT, curves
                applyMatrix(color, this.transformData.getMatrix());
                // In the unified LUT order the M curves precede the CLUT and the A curves follow
                // it; the non-unified LUT branch swaps them.
                applyCurves(color, this.outputCurves, this.transformData.getInputChannels() & 255);
                applyCurve(color, this.transformData.getClut());
                applyCurves(color, this.inputCurves, this.transformData.getOutputChannels() & 255);
            }
        } else if (!TypeCast.isInstanceOf(this.transformData, Lut16Tag.class)
                && !TypeCast.isInstanceOf(this.transformData, Lut8Tag.class)) {
            // Non-unified tags branch on the input channel count: above three only the CLUT paths
            // run, otherwise the same four paths as the unified case in reverse order.
            if ((this.transformData.getInputChannels() & 255) > 3) {
                if (this.outputCurves != null && this.transformData.getMatrix() != null && this.clutCurves != null && this.transformData.getClut() != null && this.inputCurves != null) {
                    applyCurves(color, this.inputCurves, this.transformData.getInputChannels() & 255);
                    applyCurve(color, this.transformData.getClut());
                    applyCurves(color, this.clutCurves, this.transformData.getOutputChannels() & 255);
                    if ((this.transformData.getOutputChannels() & 255) == 3 || this.clutCurves.length == 3) {
                        applyMatrix(color, this.transformData.getMatrix());
                    }
                    applyCurves(color, this.outputCurves, this.transformData.getOutputChannels() & 255);
                } else if (this.outputCurves != null && this.transformData.getClut() != null && this.inputCurves != null) {
                    applyCurves(color, this.inputCurves, this.transformData.getInputChannels() & 255);
                    applyCurve(color, this.transformData.getClut());
                    applyCurves(color, this.outputCurves, this.transformData.getOutputChannels() & 255);
                }
            } else if (this.outputCurves != null && this.transformData.getMatrix() != null && this.clutCurves != null && this.transformData.getClut() != null && this.inputCurves != null) {
                applyCurves(color, this.inputCurves, this.transformData.getInputChannels() & 255);
                applyCurve(color, this.transformData.getClut());
                applyCurves(color, this.clutCurves, this.transformData.getInputChannels() & 255);
                if ((this.transformData.getOutputChannels() & 255) == 3 || this.clutCurves.length == 3) {
                    applyMatrix(color, this.transformData.getMatrix());
                }
                applyCurves(color, this.outputCurves, this.transformData.getOutputChannels() & 255);
            } else if (this.outputCurves != null && this.transformData.getClut() != null && this.inputCurves != null) {
                applyCurves(color, this.inputCurves, this.transformData.getInputChannels() & 255);
                applyCurve(color, this.transformData.getClut());
                applyCurves(color, this.outputCurves, this.transformData.getOutputChannels() & 255);
            } else if (this.outputCurves != null && this.transformData.getMatrix() != null && this.clutCurves != null) {
                // Here the B curves take the input channel count, unlike the matching unified
                // path.
                applyCurves(color, this.clutCurves, this.transformData.getInputChannels() & 255);
                if ((this.transformData.getOutputChannels() & 255) == 3 || this.clutCurves.length == 3) {
                    applyMatrix(color, this.transformData.getMatrix());
                }
                applyCurves(color, this.outputCurves, this.transformData.getOutputChannels() & 255);
            } else if (this.outputCurves != null) {
                applyCurves(color, this.outputCurves, this.transformData.getOutputChannels() & 255);
            }
        } else {
            // LUT-based tags: matrix, curves, CLUT, curves
            applyMatrix(color, this.transformData.getMatrix());
            applyCurves(color, this.inputCurves, this.transformData.getInputChannels() & 255);
            applyCurve(color, this.transformData.getClut());
            applyCurves(color, this.outputCurves, this.transformData.getOutputChannels() & 255);
        }
        applyScaleIfInverse(color);
    }

    /**
     * Resets every curve of a set and hands the same array back; null stays null, and a null
     * element would throw NullPointerException.
     */
    private static TransferCurve[] prepareCurves(TransferCurve[] curves) {
        if (curves != null) {
            for (TransferCurve curve : curves) {
                curve.reset();
            }
        }
        return curves;
    }

    /**
     * Evaluates curve i on channel i for the first numChannels channels and clamps each result
     * with clampUnit; a null set leaves the color unchanged, and a set shorter than numChannels
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void applyCurves(float[] color, TransferCurve[] curves, int numChannels) {
        if (curves != null) {
            for (int i = 0; i < numChannels; i++) {
                color[i] = IccUtils.clampUnit(curves[i].evaluate(color[i]));
            }
        }
    }

    /**
     * A null matrix, like a null CLUT in applyCurve, is a no-op, so the LUT branches can call both
     * without checks.
     */
    private static void applyMatrix(float[] color, ColorMatrix matrix) {
        if (matrix != null) {
            matrix.transform(color);
        }
    }

    private static void applyCurve(float[] color, Clut3D clut) {
        if (clut != null) {
            clut.interpolate(color);
        }
    }

    /**
     * Delegates to the tag; throws NullPointerException when the tag was not a MultiCurveTag.
     */
    @Override
    public boolean usesAlternateDecode() {
        return this.transformData.usesWideEntries();
    }
}
