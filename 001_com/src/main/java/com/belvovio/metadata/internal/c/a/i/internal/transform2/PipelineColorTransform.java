/*
 * Stage driven by a LUT pipeline tag. The constructor casts the tag and creates a SmoothingFilter
 * if a smoothing tag was given. prepare runs the base preparation, requires the pipeline, and
 * prepares its three curve sets and optional matrix. transform runs preProcess, the optional
 * filter, and then a sequence of curve, matrix and CLUT steps, finishing with postProcess. The
 * sequence is chosen by the tag's inverse-order flag, whether the tag object is a MatrixElement or
 * ClutElement, the channel counts, and which parts are present.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform2;

import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.MatrixMath;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.MissingPipelineException;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.lang.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.stages.ClutStage;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.stages.MatrixStage;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.ClutElement;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.Curve;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.LutTag;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.MatrixElement;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.TagBase;

class PipelineColorTransform extends ColorTransform {
    /**
     * Null when the tag passed to the constructor is null; prepare rejects that case.
     */
    private final LutTag pipeline;

    /**
     * Built only when a smoothing tag is present. The tag's content is not read.
     */
    private SmoothingFilter filter = null;
    /**
     * These stay null until prepare and keep whatever arrays the pipeline returns, including null.
     */
    private Curve[] inputCurves;
    private Curve[] matrixCurves;
    private Curve[] outputCurves;

    /**
     * <p>Initializes transform stage.</p>
     *
     * @param pipeline The pipeline tag.
     * @param filter The smoothing tag, or null for no smoothing.
     */
    public PipelineColorTransform(TagBase pipeline, TagBase filter) {
        this.pipeline = ColorMath.castTo(pipeline, LutTag.class);
        this.inputCurves = null;
        this.matrixCurves = null;
        this.outputCurves = null;

        if (filter != null) {
            // The filter holds no reference to the smoothing tag; only its presence matters.
            this.filter = new SmoothingFilter();
        }
    }

    @Override
    public void prepare() {
        super.prepare();

        // This check follows super.prepare, so the base scale, offset and lutAdapter steps have
        // already run when it throws.
        if (pipeline == null) {
            throw new MissingPipelineException();
        }

        // prepare the curve arrays
        inputCurves = prepareCurves(pipeline.getInputCurves());
        matrixCurves = prepareCurves(pipeline.getMatrixCurves());
        outputCurves = prepareCurves(pipeline.getOutputCurves());
        // The matrix is optional, and applyMatrix skips a null matrix during transform.
        if (pipeline.getMatrix() != null) {
            pipeline.getMatrix().prepare();
        }
    }

    @Override
    public void transform(float[] values) {
        preProcess(values);

        // The filter acts after the base forward adaptation and before every pipeline step.
        if (filter != null) {
            filter.apply(values);
        }

        // Masking keeps the low 8 bits, so both counts read as 0 to 255.
        int inputChannels = (pipeline.inputChannels() & 0xFF);
        int outputChannels = (pipeline.outputChannels() & 0xFF);

        // In inverse order the sets are applied roughly in reverse: matrixCurves, CLUT,
        // outputCurves, matrix, inputCurves.
        if (pipeline.isInverseOrder()) {
            // When the tag object is itself a matrix or CLUT element, the CLUT runs first whatever
            // else is present, then matrixCurves, matrix and inputCurves. Null parts are skipped
            // by the helpers.
            if (ColorMath.isInstanceOf(pipeline, MatrixElement.class) || ColorMath.isInstanceOf(pipeline, ClutElement.class)) {
                applyClut(values, pipeline.getClut());

                applyCurves(values, matrixCurves, inputChannels);
                applyMatrix(values, pipeline.getMatrix());

                applyCurves(values, inputCurves, outputChannels);
            } else if (outputChannels > 3) {
                // The full chain runs only when all three curve sets, the CLUT and the matrix are
                // present.
                if (matrixCurves != null && pipeline.getClut() != null && outputCurves != null && pipeline.getMatrix() != null && inputCurves != null) {
                    applyCurves(values, matrixCurves, inputChannels);
                    if (outputChannels == 3 || outputCurves.length == 3) {
                        applyClut(values, pipeline.getClut());
                    }
                    applyCurves(values, outputCurves, inputChannels);
                    applyMatrix(values, pipeline.getMatrix());
                    applyCurves(values, inputCurves, outputChannels);
                } else if (matrixCurves != null && pipeline.getMatrix() != null && inputCurves != null) {
                    applyCurves(values, matrixCurves, inputChannels);
                    applyMatrix(values, pipeline.getMatrix());
                    applyCurves(values, inputCurves, outputChannels);
                }
            } else {
                // With three or fewer output channels, four cases are tried from most to fewest
                // parts. If matrixCurves is null, no pipeline step runs and values change only
                // through the filter and adaptation.
                if (matrixCurves != null && pipeline.getClut() != null && outputCurves != null && pipeline.getMatrix() != null && inputCurves != null) {
                    applyCurves(values, matrixCurves, inputChannels);
                    if (outputChannels == 3 || outputCurves.length == 3) {
                        applyClut(values, pipeline.getClut());
                    }
                    applyCurves(values, outputCurves, inputChannels);
                    applyMatrix(values, pipeline.getMatrix());
                    applyCurves(values, inputCurves, outputChannels);
                } else if (matrixCurves != null && pipeline.getMatrix() != null && inputCurves != null) {
                    applyCurves(values, matrixCurves, inputChannels);
                    applyMatrix(values, pipeline.getMatrix());
                    applyCurves(values, inputCurves, outputChannels);
                } else if (matrixCurves != null && pipeline.getClut() != null && outputCurves != null) {
                    applyCurves(values, matrixCurves, inputChannels);
                    if (outputChannels == 3 || outputCurves.length == 3) {
                        applyClut(values, pipeline.getClut());
                    }
                    applyCurves(values, outputCurves, outputChannels);
                } else if (matrixCurves != null) {
                    applyCurves(values, matrixCurves, outputChannels);
                }
            }
        } else {
            // The forward order mirrors the inverse one: inputCurves, matrix, outputCurves, CLUT,
            // matrixCurves.
            if (ColorMath.isInstanceOf(pipeline, MatrixElement.class) || ColorMath.isInstanceOf(pipeline, ClutElement.class)) {
                applyClut(values, pipeline.getClut());

                applyCurves(values, inputCurves, inputChannels);
                applyMatrix(values, pipeline.getMatrix());

                applyCurves(values, matrixCurves, outputChannels);
            } else if (inputChannels > 3) {
                if (matrixCurves != null && pipeline.getClut() != null && outputCurves != null && pipeline.getMatrix() != null && inputCurves != null) {
                    applyCurves(values, inputCurves, inputChannels);
                    applyMatrix(values, pipeline.getMatrix());
                    applyCurves(values, outputCurves, outputChannels);

                    if (outputChannels == 3 || outputCurves.length == 3) {
                        applyClut(values, pipeline.getClut());
                    }

                    applyCurves(values, matrixCurves, outputChannels);
                } else if (inputCurves != null && pipeline.getMatrix() != null && matrixCurves != null) {
                    applyCurves(values, inputCurves, inputChannels);
                    applyMatrix(values, pipeline.getMatrix());
                    applyCurves(values, matrixCurves, outputChannels);
                }
            } else {
                if (matrixCurves != null && pipeline.getClut() != null && outputCurves != null && pipeline.getMatrix() != null && inputCurves != null) {
                    applyCurves(values, inputCurves, inputChannels);
                    applyMatrix(values, pipeline.getMatrix());
                    applyCurves(values, outputCurves, inputChannels);

                    if (outputChannels == 3 || outputCurves.length == 3) {
                        applyClut(values, pipeline.getClut());
                    }

                    applyCurves(values, matrixCurves, outputChannels);
                } else if (inputCurves != null && pipeline.getMatrix() != null && matrixCurves != null) {
                    applyCurves(values, inputCurves, inputChannels);
                    applyMatrix(values, pipeline.getMatrix());
                    applyCurves(values, matrixCurves, outputChannels);
                } else if (matrixCurves != null && pipeline.getClut() != null && outputCurves != null) {
                    applyCurves(values, outputCurves, inputChannels);

                    if (outputChannels == 3 || outputCurves.length == 3) {
                        applyClut(values, pipeline.getClut());
                    }

                    applyCurves(values, matrixCurves, outputChannels);
                } else if (matrixCurves != null) {
                    applyCurves(values, matrixCurves, outputChannels);
                }
            }
        }

        postProcess(values);
    }

    @Override
    public boolean needsBlackPoint() {
        return pipeline.usesBlackPoint();
    }

    /**
     * A null array passes through unchanged. Otherwise each curve is prepared and the same array
     * is returned.
     */
    private static Curve[] prepareCurves(Curve[] curves) {
        if (curves != null) {
            for (Curve curve : curves) {
                curve.prepare();
            }
        }
        return curves;
    }

    /**
     * Only the first numCurves channels are changed, each clamped with clampPositive. For example,
     * numCurves 3 touches values[0] to values[2]. A null curve array leaves values as they are.
     */
    private static void applyCurves(float[] values, Curve[] curves, int numCurves) {
        if (curves != null) {
            for (int i = 0; i < numCurves; ++i) {
                values[i] = MatrixMath.clampPositive(curves[i].evaluate(values[i]));
            }
        }
    }

    /**
     * A missing CLUT is skipped, so callers need not check for it.
     */
    private static void applyClut(float[] values, ClutStage clut) {
        if (clut != null) {
            clut.apply(values);
        }
    }

    /**
     * A missing matrix is skipped in the same way.
     */
    private static void applyMatrix(float[] values, MatrixStage matrix) {
        if (matrix != null) {
            matrix.apply(values);
        }
    }

}
