/*
 * Runs colour values in place through per-channel curves, a matrix and a lookup, all held by one
 * tag element, in an order chosen from that element's matrix-first flag, its type and which parts
 * it has. The constructor only stores the tag. prepare must run before apply, because it prepares
 * the curve arrays and the lookup that apply evaluates. Each apply call places the chain between
 * the base class's preProcess and postProcess, and every stage reads the previous stage's output
 * from the same array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l51p;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

class CurveChainTransform extends ColorTransform {
    /**
     * Source of every stage; the curve fields below end up referring to its arrays once prepare
     * has run.
     */
    private ElementBase tagData;
    private CurveElement[] preCurves;
    private CurveElement[] midCurves;
    private CurveElement[] postCurves;
    private MatrixElement matrix;
    /**
     * Created only when a second tag is passed in, and that tag itself is not kept; when present
     * it runs right after preProcess, before any curve, matrix or lookup stage.
     */
    private PostTransform postTransform = null;

    public CurveChainTransform(TagFactory tag, TagFactory tagPost) {
        tagData = ValueConverter.castTo(tag, ElementBase.class);
        preCurves = null;
        midCurves = null;
        postCurves = null;
        matrix = null;

        if (tagPost != null) {
            postTransform = new PostTransform();
        }
    }

    @Override
    public boolean usesLookup() {
        return tagData.hasLookupOnly();
    }

    @Override
    public void prepare() {
        // The base preparation runs first, then the null check, then each curve set and the lookup
        // are prepared once, so apply can evaluate them with no further setup.
        super.prepare();
        if (tagData == null)
            throw new MissingTagException();

        // initCurves hands back the array it was given, so these fields share the tag's own
        // arrays, and a missing set stays null, which applyCurves skips.
        preCurves = initCurves(tagData.getPreCurves());
        midCurves = initCurves(tagData.getMidCurves());
        postCurves = initCurves(tagData.getPostCurves());
        if (tagData.getLookup() != null)
            tagData.getLookup().prepare();
    }

    @Override
    public void apply(float[] values) {
        preProcess(values);
        if (postTransform != null)
            postTransform.apply(values);

        // Matrix-first tags run the chain from the other end: mid curves come before the lookup
        // and pre curves come last.
        if (tagData.isMatrixFirst()) {
            // Curve and LUT tags take one fixed sequence; the null-tolerant helpers skip any stage
            // that is absent, so no presence checks are needed here.
            if (ValueConverter.isInstanceOf(tagData, CurveTypeTag.class)
                    || ValueConverter.isInstanceOf(tagData, LutTypeTag.class)) {
                applyMatrix(values, tagData.getMatrix());
                applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                applyLookup(values, tagData.getLookup());
                applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
            } else {
                // Other elements choose a sequence by which parts are present, and the first test
                // that matches wins; if none match, the values pass on unchanged.
                if (ValueConverter.toIntClamped(tagData.getOutputCount(), 6) > 3) {
                    if (midCurves != null && tagData.getMatrix() != null
                            && postCurves != null && tagData.getLookup() != null && preCurves != null) {
                        // With input count 4 and output count 3, the mid and post curves each map
                        // channels 0 to 3, the lookup runs, and then the pre curves map channels 0
                        // to 2.
                        applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                        // The matrix runs only when the output count is 3 or there are exactly
                        // three post curves; otherwise the post curves follow the mid curves
                        // directly.
                        if (ValueConverter.toIntClamped(tagData.getOutputCount(), 6) == 3 || postCurves.length == 3) {
                            applyMatrix(values, tagData.getMatrix());
                        }

                        applyCurves(values, postCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                        applyLookup(values, tagData.getLookup());
                        applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
                    } else if (midCurves != null && tagData.getLookup() != null && preCurves != null) {
                        applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                        applyLookup(values, tagData.getLookup());
                        applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
                    }
                } else if (midCurves != null && tagData.getMatrix() != null
                        && postCurves != null && tagData.getLookup() != null && preCurves != null) {
                    applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                    if (ValueConverter.toIntClamped(tagData.getOutputCount(), 6) == 3 || postCurves.length == 3) {
                        applyMatrix(values, tagData.getMatrix());
                    }

                    applyCurves(values, postCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                    applyLookup(values, tagData.getLookup());
                    applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
                } else if (midCurves != null && tagData.getLookup() != null && preCurves != null) {
                    applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                    applyLookup(values, tagData.getLookup());
                    applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
                } else if (midCurves != null && tagData.getMatrix() != null && postCurves != null) {
                    applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                    if (ValueConverter.toIntClamped(tagData.getOutputCount(), 6) == 3 || postCurves.length == 3) {
                        applyMatrix(values, tagData.getMatrix());
                    }

                    applyCurves(values, postCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
                } else if (midCurves != null) {
                    applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
                }
            }
        } else if (ValueConverter.isInstanceOf(tagData, CurveTypeTag.class)
                || ValueConverter.isInstanceOf(tagData, LutTypeTag.class)) {
            // Normal order for curve and LUT tags: matrix, pre curves over the input count,
            // lookup, then mid curves over the output count.
            applyMatrix(values, tagData.getMatrix());
            applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
            applyLookup(values, tagData.getLookup());
            applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
        } else {
            // Normal order for other elements: pre curves, lookup, post curves, optional matrix,
            // then mid curves; above three input channels only the two lookup-based chains are
            // tried.
            if (ValueConverter.toIntClamped(tagData.getInputCount(), 6) > 3) {
                if (midCurves != null && tagData.getMatrix() != null
                        && postCurves != null && tagData.getLookup() != null && preCurves != null) {
                    // With input and output counts of 3, the pre curves map channels 0 to 2, the
                    // lookup runs, the post curves map 0 to 2, the matrix runs because the output
                    // count is 3, and the mid curves map 0 to 2.
                    applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                    applyLookup(values, tagData.getLookup());
                    applyCurves(values, postCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                    if (ValueConverter.toIntClamped(tagData.getOutputCount(), 6) == 3 || postCurves.length == 3) {
                        applyMatrix(values, tagData.getMatrix());
                    }

                    applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
                } else if (midCurves != null && tagData.getLookup() != null && preCurves != null) {
                    applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                    applyLookup(values, tagData.getLookup());
                    applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
                }
            } else if (midCurves != null && tagData.getMatrix() != null
                    && postCurves != null && tagData.getLookup() != null && preCurves != null) {
                applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                applyLookup(values, tagData.getLookup());
                applyCurves(values, postCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                if (ValueConverter.toIntClamped(tagData.getOutputCount(), 6) == 3 || postCurves.length == 3) {
                    applyMatrix(values, tagData.getMatrix());
                }

                applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
            } else if (midCurves != null && tagData.getLookup() != null && preCurves != null) {
                applyCurves(values, preCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                applyLookup(values, tagData.getLookup());
                applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
            } else if (midCurves != null && tagData.getMatrix() != null && postCurves != null) {
                applyCurves(values, postCurves, ValueConverter.toIntClamped(tagData.getInputCount(), 6));
                if (ValueConverter.toIntClamped(tagData.getOutputCount(), 6) == 3 || postCurves.length == 3) {
                    applyMatrix(values, tagData.getMatrix());
                }

                applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
            } else if (midCurves != null) {
                applyCurves(values, midCurves, ValueConverter.toIntClamped(tagData.getOutputCount(), 6));
            }
        }
        postProcess(values);
    }

    /**
     * Prepares each curve in place and returns that same array; a null array passes through
     * unchanged.
     */
    private static CurveElement[] initCurves(CurveElement[] arr) {
        CurveElement[] result = arr;
        if (arr != null)
            for (int i = 0; i < arr.length; i++) {
                result[i].prepare();
            }

        return result;
    }

    /**
     * Maps channels 0 through count-1, each through its own curve, so both arrays need at least
     * count entries. For count 3, values[2] becomes curves[2].evaluate(values[2]) and values[3]
     * onward stay as they are.
     */
    private static void applyCurves(float[] arr, CurveElement[] curves, int count) {
        if (curves != null)
            for (int i = 0; i < count; i++) {
                arr[i] = curves[i].evaluate(arr[i]);
            }
    }

    /**
     * Skipping null here lets apply pass the tag's getter result without checking it first.
     */
    private static void applyMatrix(float[] arr, MatrixElement matrix) {
        if (matrix != null) {
            matrix.apply(arr);
        }
    }

    private static void applyLookup(float[] arr, LookupElement lookup) {
        if (lookup != null) {
            lookup.apply(arr);
        }
    }
}
