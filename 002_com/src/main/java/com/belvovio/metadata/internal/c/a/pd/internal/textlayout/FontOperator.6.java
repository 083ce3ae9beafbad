/*
 * Edits a content stream around one text item so its look can change without rewriting the text:
 * methods insert operators before the item's start position or append them after it, and they keep
 * the returned item positions in fields so that a later call can remove exactly what an earlier
 * one added. drawAt rebuilds the placement matrix at the cached range, replaces the text-showing
 * operator with a ChartTypeChecker when needed, re-places follow-on matrices and refits gradient
 * coordinates. applyDecorations switches the stroke effect and the skew on or off, then calls
 * drawAt. Both methods bracket their edits in beginContentBlock and endContentBlock, with the end
 * in a finally block. Subclasses supply layout, run lookup by index range or region, and brush
 * creation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.BatchScope;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Rational;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.content.InternalOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.content.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdata.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmodel.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontReference;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.gradients.AxialGradient;
import com.belvovio.metadata.internal.c.a.pd.internal.gradients.RadialGradient;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.LineWidthOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.RestoreStateOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.SaveStateOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.numerics.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ArrayObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.NumberObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.RealObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.StringObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.TextObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.TextSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.StringOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.paints.AxialGradientPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.paints.Paint;
import com.belvovio.metadata.internal.c.a.pd.internal.paints.RadialGradientPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Region;
import com.belvovio.metadata.internal.c.a.pd.internal.textposition.MatrixOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.CharSpacingOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.RenderModeOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.WordSpacingOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Casts;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.operators.CellAddressFormatter;
import com.belvovio.metadata.internal.c.a.pd.operators.ChartTypeChecker;
import com.belvovio.metadata.internal.c.a.pd.operators.FormatSettings;
import com.belvovio.metadata.internal.c.a.pd.operators.SetCharSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.SetWordSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.SpacedTextOperator;

public abstract class FontOperator {
    /**
     * Position of the text-showing operator that drawAt rewrites. A new placement matrix goes in
     * at its index, and its operator is swapped when it is a CellAddressFormatter or
     * SpacedTextOperator. drawAt dereferences it without a null check, so it must be set first.
     */
    private ContentStreamProcessor.ItemPosition cachedRange;
    /**
     * Matrix operator that drawAt last inserted at the range index. It is removed at the start of
     * the next call, so placement matrices do not pile up.
     */
    ContentStreamProcessor.ItemPosition currentPoint;
    public Rectangle2[] bounds;
    private ContentStreamProcessor contentStream;
    protected double originX;
    protected double originY;
    protected ElementStyle graphicsState2;
    private TextContent graphicsState = new TextContent();
    private GenericList<ContentStreamProcessor.ItemPosition> cachedRuns = new GenericList<ContentStreamProcessor.ItemPosition>();
    private GenericList<ContentStreamProcessor.ItemPosition> children = new GenericList<ContentStreamProcessor.ItemPosition>();
    /**
     * When set, drawAt re-places a matrix at this item's index and reindexes from it instead of
     * from the start position.
     */
    private ContentStreamProcessor.ItemPosition lastItem = null;
    /**
     * Matrix operator that drawAt inserted at lastItem's index. It is removed and replaced on
     * every call that has a lastItem.
     */
    private ContentStreamProcessor.ItemPosition lastFont = null;
    /**
     * Matrix operator inserted at the index returned by findBreakIndex. drawAt removes it before
     * inserting a replacement.
     */
    private ContentStreamProcessor.ItemPosition currentItem = null;
    /**
     * Operators inserted ahead of the text while decoration bit 1 is on. Null means the effect is
     * off, which keeps repeated calls from inserting it twice.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> highlightRuns = null;
    /**
     * Operators appended after the text that put the render mode and line width back. They are
     * created and cleared together with highlightRuns.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> clipRanges = null;
    protected FontInfo font = null;
    protected String text = null;
    protected String caption = null;
    protected BorderStyle formatting = new BorderStyle();
    /**
     * Shear factor that drawAt applies to the CTM. applyDecorations sets it to 0.3 or 0.
     */
    private double skew = 0;
    private boolean pendingFlag;
    protected boolean clipped;
    /**
     * Chooses in drawAt whether the computed offsets are added to the origin as they are or first
     * mapped through the text matrix.
     */
    private boolean absolutePlacement;

    private class Snapshot {
        Paint state;
        boolean dirty;
        GenericList<ContentStreamProcessor.ItemPosition> items = new GenericList<ContentStreamProcessor.ItemPosition>();
    }

    /**
     * Combines the CTM with the text matrix. When the b term exceeds 0.001 in magnitude, it
     * multiplies in an axis swap, with b and c set to -1 when b is negative, and reports the swap
     * through swapped[0]. A negative a term then gets a multiply by -1 on both axes, so a stays
     * non-negative. A b of 0.0005 counts as no rotation.
     */
    private Matrix normalizeTransform(boolean[] swapped) {
        Matrix ctmTextMatrix = graphicsState2.getCtm().multiply(graphicsState2.getTextMatrix());
        swapped[0] = false;
        if (MathUtils.abs(ctmTextMatrix.getB()) > 0.001) {
            double[] swap = new double[] {
                    0, 1,
                    1, 0,
                    0, 0
            };
            if (MathUtils.signum(ctmTextMatrix.getB()) < 0) {
                swap[1] = -1;
                swap[2] = -1;
            }
            ctmTextMatrix =
                    ctmTextMatrix.multiply(new Matrix(swap));
            swapped[0] = true;
        }
        if (MathUtils.signum(ctmTextMatrix.getA()) < 0) {
            double[] swap = new double[] {
                    -1, 0,
                    0, -1,
                    0, 0
            };
            ctmTextMatrix = ctmTextMatrix.multiply(new Matrix(swap));
        }
        return ctmTextMatrix;
    }

    /**
     * Maps the inclusive global range fromIndex..toIndex onto this run's local indices. pos is a
     * running offset across runs and always advances by the run's length, even on a false return.
     * Example: pos 10, length 5, range 12..20 gives runFrom 2, runTo 4 and pos 15. A range of
     * 15..20 or 0..9 returns false.
     */
    protected boolean findCharRange(TextObject run, int[] pos, int fromIndex, int toIndex, int[] runFrom, int[] runTo) {
        runFrom[0] = 0;
        runTo[0] = 0;
        int r = pos[0];
        pos[0] += run.getText().length();
        if (fromIndex <= r) {
            runFrom[0] = 0;
        } else {
            if (fromIndex > pos[0] - 1) {
                return false;
            }
            runFrom[0] = fromIndex - r;
        }
        if (toIndex >= pos[0]) {
            runTo[0] = pos[0] - r - 1;
        } else {
            if (toIndex < r) {
                return false;
            }
            runTo[0] = toIndex - r;
        }
        return true;
    }

    /**
     * Width of characters f..t in user space. Each term is scaled by the a components of the CTM
     * and the text matrix. An empty raw text returns 0 before the font is consulted.
     */
    protected double measureTextWidth(TextObject run, int f, int t, boolean f1n) {
        double w = 0;
        if (StringUtils.equals(run.getRawText(), StringUtils.EMPTY)) {
            return w;
        }
        w = graphicsState2.getFont().measureGlyphRangeValue(run, f, t, graphicsState2.getFontSize())
                * graphicsState2.getCtm().getValues()[0] * graphicsState2.getTextMatrix().getValues()[0];
        // Character spacing counts t-f+1 characters when f1n is true and t-f when it is false.
        // Example: spacing 2, unit matrices, f=0, t=3, f1n true adds 8.
        if (Float.floatToRawIntBits(graphicsState2.getCharSpacing()) != 0 && run.getText().length() > 0) {
            w += (float) (f1n ? t - f + 1 : t - f) * (graphicsState2.getCharSpacing() * graphicsState2.getCtm().getValues()[0] * graphicsState2.getTextMatrix().getValues()[0]);
        }
        // Spaces are counted over f..t inclusive whatever f1n says, so t must be a valid index
        // into the text.
        if (Float.floatToRawIntBits(graphicsState2.getWordSpacing()) != 0) {
            int space = 0;
            int i = f;
            while (i <= t) {
                if (run.getText().charAt(i) == ' ') {
                    space++;
                }
                i++;
            }
            w += space * graphicsState2.getWordSpacing() * graphicsState2.getCtm().getValues()[0] * graphicsState2.getTextMatrix().getValues()[0];
        }
        // The scale is a percentage. A value of 50 halves the accumulated width.
        if (Float.floatToRawIntBits(graphicsState2.getHorizontalScale()) != 100) {
            w *= graphicsState2.getHorizontalScale() * 0.01;
        }
        return w;
    }

    /**
     * True only for visible text drawn with a composite font, reached directly or through a
     * FontReference, whose source is FontData with a non-zero count in its first settings entry.
     */
    boolean hasVisibleBorder(StringObject beginMarkedContent) {
        if (!beginMarkedContent.isVisible()) {
            return false;
        }
        PdfFont fontDict = graphicsState2.getFont();
        CompositeFont ctm = Casts.as(fontDict, CompositeFont.class);
        if (ctm == null && Casts.is(fontDict, FontReference.class)) {
            // Hard cast: if the reference's ToUnicode object is not a CompositeFont, a
            // ClassCastException is thrown instead of returning false.
            ctm = (CompositeFont) ((FontReference) fontDict).getToUnicode();
        }
        if (ctm == null) {
            return false;
        }
        final FontData drawingCache = Casts.as(fontDict.getSource(), FontData.class);
        if (drawingCache == null) {
            return false;
        }
        return drawingCache.getSettings().getFirst().getCount() != 0;
    }

    protected void refreshLayout() {
        getGraphicsState().flushPendingRuns();
    }

    /**
     * Subclasses supply layout, run lookup by index range or by region, and the brush used by the
     * stroke effect.
     */
    protected abstract void layoutContent();

    protected abstract GenericList<TextSegment> getRunsForRange(int i, int i1n);

    protected abstract GenericList<TextSegment> getRunsFor(Region rect);

    protected abstract ContentOperator createBrush();

    /**
     * Bit 1 of effects switches the stroked-text effect and bit 2 the 0.3 skew. Both paths end by
     * re-placing the text through drawAt at its current first-character position.
     */
    public void applyDecorations(int effects) {
        getGraphicsState().beginContentBlock();
        try {
            if ((effects & 1) != 0) {
                if (highlightRuns == null) {
                    // Base stroke width, mapped through the combined matrix and multiplied by the
                    // font size. With an identity matrix and size 12 it gives 0.336.
                    double shadowDistance = 0.028;
                    Matrix r = graphicsState2.getCtm().multiply(graphicsState2.getTextMatrix());
                    /* Check the scale parameter in matrix */
                    double[] vp = new double[] {
                            shadowDistance
                    };
                    r.transform(vp[0], vp[0], vp, vp);
                    shadowDistance = MathUtils.abs(vp[0] * graphicsState2.getFontSize());
                    highlightRuns = new GenericList<ContentStreamProcessor.ItemPosition>();
                    ContentOperator startBlock = createPathSource(graphicsState2.getContext());
                    // The brush, the line width and render mode 2 (fill then stroke) go in at the
                    // start index. Their positions are kept so the else branch can remove exactly
                    // these three.
                    highlightRuns.addItem(getGraphicsState().insertOperator(getStartPosition().getIndex(), startBlock));
                    highlightRuns.addItem(getGraphicsState().insertOperator(getStartPosition().getIndex(), ObjectBridge.wrap(new LineWidthOperator(shadowDistance))));
                    highlightRuns.addItem(getGraphicsState().insertOperator(getStartPosition().getIndex(), ObjectBridge.wrap(new RenderModeOperator(2))));
                    clipRanges = new GenericList<ContentStreamProcessor.ItemPosition>();
                    // The appended operators restore render mode and line width from the text
                    // state after the text, so following content is not stroked.
                    clipRanges.addItem(getGraphicsState().appendOperator(getStartPosition().getIndex(), ObjectBridge.wrap(new RenderModeOperator(getTextState().getWidth()))));
                    clipRanges.addItem(getGraphicsState().appendOperator(getStartPosition().getIndex(), ObjectBridge.wrap(new LineWidthOperator(getTextState().getHeight()))));
                }
            } else {
                if (highlightRuns != null) {
                    for (ContentStreamProcessor.ItemPosition item : highlightRuns) {
                        getGraphicsState().removeOperator(item);
                    }
                    highlightRuns = null;
                }
                if (clipRanges != null) {
                    for (ContentStreamProcessor.ItemPosition item : clipRanges) {
                        getGraphicsState().removeOperator(item);
                    }
                    clipRanges = null;
                }
            }
            // Skew is set before drawAt because drawAt reads it to build the shear.
            if ((effects & 2) != 0) {
                setSkew(0.3);
                drawAt((float) getX4(0), (float) getY(0), 1);
            } else {
                setSkew(0.0);
                drawAt((float) getX4(0), (float) getY(0), 1);
            }
            clearLayout();
        } finally {
            getGraphicsState().endContentBlock();
        }
    }

    /**
     * Rebuilds the text's placement matrix. left and width serve as the x and y bases of the new
     * origin. The CTM-with-skew is combined with the inverse text matrix, so the text matrix still
     * in force is cancelled out.
     */
    public void drawAt(float left, float width, int fontIndex) {
        getGraphicsState().beginContentBlock();
        try {
            double x = 0, y = 0;
            double newX = x, newY = y;
            double origin = x;
            double[] result = new double[] {
                    x
            };
            double[] r = new double[] {
                    y
            };
            double[] pos = new double[] {
                    origin
            };
            // computeOffsets returns x, y and origin through one-element arrays.
            computeOffsets(fontIndex, result, r, pos);
            x = result[0];
            y = r[0];
            origin = pos[0];
            /* new pos in current coord */
            /* Set text position */
            if (currentPoint != null) {
                getGraphicsState().removeOperator(currentPoint);
            }
            // A save here pairs with the restore appended after the text, so the inserted matrix
            // does not leak into later content.
            if (getTextParameters().isVisible()) {
                getGraphicsState().insertOperator(getStartPosition().getIndex(), ObjectBridge.wrap(new SaveStateOperator()));
            }
            /* Update TM for skew */
            Matrix ctmTextMatrix;
            // Skew is applied as a shear with c equal to the skew, in front of the CTM.
            if (Double.doubleToRawLongBits(getSkew()) != 0) {
                Matrix absCTM = graphicsState2.getCtm();
                ctmTextMatrix = new Matrix(new double[] {
                        1, 0, skew, 1, 0, 0
                }).multiply(absCTM);
            } else {
                ctmTextMatrix = graphicsState2.getCtm();
            }
            Rational absTM = ObjectBridge.wrap(graphicsState2.getTextMatrix()).inverse();
            Matrix newCTM;
            if (absolutePlacement) {
                originX = left + x;
                originY = width + y;
                newCTM =
                        new Matrix(new double[] {
                                ctmTextMatrix.get(0), ctmTextMatrix.get(1),
                                ctmTextMatrix.get(2), ctmTextMatrix.get(3),
                                originX, originY
                        }).multiply(ObjectBridge.unwrap(absTM));
                // Rounding to 7 places removes floating noise, turning 0.99999999996 into 1.0.
                newCTM = roundMatrix(newCTM);
            } else {
                // Relative mode maps the offsets through the text matrix, drops the CTM
                // translation, reuses only the text matrix's linear part and sets the translation
                // to the new origin.
                result[0] = x;
                r[0] = y;
                graphicsState2.getTextMatrix().transform(result[0], r[0], result, r);
                double tmX = result[0];
                double tmY = r[0];
                originX = left + tmX;
                originY = width + tmY;
                ctmTextMatrix.setE(0);
                ctmTextMatrix.setF(0);
                double[] angle = new double[] {
                        graphicsState2.getTextMatrix().getA(), graphicsState2.getTextMatrix().getB(), graphicsState2.getTextMatrix().getC(), graphicsState2.getTextMatrix().getD(), 0, 0
                };
                Matrix absCTM = ctmTextMatrix.multiply(new Matrix(angle));
                absCTM.setE(originX);
                absCTM.setF(originY);
                newCTM = absCTM.multiply(ObjectBridge.unwrap(absTM));
                newCTM = roundMatrix(newCTM);
            }
            // A FormatSettings operator directly before a ChartTypeChecker range is dropped before
            // the new matrix goes in at the range index.
            int markedContentIndex = cachedRange.getIndex() - 1;
            if (Casts.is(contentStream.getOperator(markedContentIndex), FormatSettings.class)) {
                if (Casts.is(cachedRange.getOperator(), ChartTypeChecker.class)) {
                    contentStream.removeOperator(contentStream.getItemPosition(markedContentIndex));
                }
            }
            currentPoint = contentStream.insertOperator(cachedRange.getIndex(), ObjectBridge.convert(new MatrixOperator(newCTM.get(0), newCTM.get(1), newCTM.get(2), newCTM.get(3), newCTM.get(4), newCTM.get(5))));
            // A CellAddressFormatter is replaced by a ChartTypeChecker carrying the same string,
            // and cachedRange is pointed at the new operator.
            if (Casts.is(cachedRange.getOperator(), CellAddressFormatter.class)) {
                StringObject builder = Casts.as(((Operand) cachedRange.getOperator().getOperands().get(0)).getValue(), StringObject.class);
                contentStream.removeOperator(cachedRange);
                ChartTypeChecker bmc = new ChartTypeChecker(cachedRange.getIndex(), new StringOperand(builder));
                contentStream.insertOperator(cachedRange.getIndex(), bmc);
                cachedRange.setOperator(bmc);
            }
            // Operands are word spacing, char spacing and the string. Each spacing gets its own
            // operator only when its magnitude exceeds 0.0001; both are inserted at the range
            // index, ahead of the text.
            if (Casts.is(cachedRange.getOperator(), SpacedTextOperator.class)) {
                NumberObject characterSpacingVal = Casts.as(((Operand) cachedRange.getOperator().getOperands().get(1)).getValue(), RealObject.class);
                NumberObject wordSpacingVal = Casts.as(((Operand) cachedRange.getOperator().getOperands().get(0)).getValue(), RealObject.class);
                StringObject builder = Casts.as(((Operand) cachedRange.getOperator().getOperands().get(2)).getValue(), StringObject.class);
                double charValue = characterSpacingVal.getValue();
                if (MathUtils.abs(charValue) > 0.0001) {
                    SetCharSpacing cs = new SetCharSpacing(charValue);
                    contentStream.insertOperator(cachedRange.getIndex(), cs);
                }
                double wordValue = wordSpacingVal.getValue();
                if (MathUtils.abs(wordValue) > 0.0001) {
                    SetWordSpacing ws = new SetWordSpacing(wordValue);
                    contentStream.insertOperator(cachedRange.getIndex(), ws);
                }
                contentStream.removeOperator(cachedRange);
                ChartTypeChecker bmc = new ChartTypeChecker(cachedRange.getIndex(), new StringOperand(builder));
                contentStream.insertOperator(cachedRange.getIndex(), bmc);
                cachedRange.setOperator(bmc);
            }
            if (getTextParameters().isVisible()) {
                contentStream.appendOperator(cachedRange.getIndex(), ObjectBridge.wrap(new RestoreStateOperator()));
            }
            // Reindexing starts after the start position, or after lastItem when one exists.
            ContentStreamProcessor.ItemPosition toRemove = getStartPosition();
            if (lastItem != null) {
                double fontOrigin = getX4(0) + getIndent() - origin;
                ContentStreamProcessor.ItemPosition fontOperator = lastItem;
                if (lastFont != null) {
                    contentStream.removeOperator(lastFont);
                }
                double[] targetX = new double[] {
                        0.0
                };
                double[] targetY = new double[] {
                        0.0
                };
                // The follow-on origin, relative to the text matrix translation, is mapped back
                // into text space to give the new matrix translation at lastItem.
                graphicsState2.getTextMatrix().inverseTransform(fontOrigin - graphicsState2.getTextMatrix().getE(), measureWidth(0, 0) - graphicsState2.getTextMatrix().getF(), targetX, targetY);
                newX = targetX[0];
                newY = targetY[0];
                lastFont = contentStream.insertOperator(fontOperator.getIndex(), ObjectBridge.wrap(new MatrixOperator(graphicsState2.getCtm().getValues()[0], graphicsState2.getCtm().getValues()[1],
                        graphicsState2.getCtm().getValues()[2], graphicsState2.getCtm().getValues()[3], newX, newY)));
                toRemove = lastItem;
            }
            if (currentItem != null) {
                getGraphicsState().removeOperator(currentItem);
            }
            double[] targetX = new double[] {
                    newX
            };
            double[] targetY = new double[] {
                    newY
            };
            // Recomputes the translation for currentItem from the graphics state's origin relative
            // to the text matrix translation.
            graphicsState2.getTextMatrix().inverseTransform(graphicsState2.getOriginX() - graphicsState2.getTextMatrix().getE(), graphicsState2.getOriginY() - graphicsState2.getTextMatrix().getF(), targetX, targetY);
            newX = targetX[0];
            newY = targetY[0];
            // The reindex of the operators after toRemove runs inside a batch scope.
            BatchScope.enter();
            getGraphicsState().getOperators().reindex(toRemove.getIndex() + 1);
            BatchScope.exit();
            // A result of -1 means no break index was found, and then no matrix is inserted.
            int textMatrixContent = findBreakIndex(toRemove);
            if (textMatrixContent != -1) {
                currentItem = getGraphicsState().insertOperator(textMatrixContent, ObjectBridge.wrap(new MatrixOperator(graphicsState2.getCtm().get(0), graphicsState2.getCtm().get(1), graphicsState2.getCtm().get(2),
                        graphicsState2.getCtm().get(3), newX, newY)));
            }
            /* Update gradient coordinates to span the text */
            AxialGradientPaint resources = Casts.as(graphicsState2.getContext(), AxialGradientPaint.class);
            RadialGradientPaint rt = Casts.as(graphicsState2.getContext(), RadialGradientPaint.class);
            // Axial coordinates become a horizontal line at the first baseline, running from
            // originX across the full text extent.
            if (resources != null) {
                ArrayObject patternDict = Casts.as(((AxialGradient) resources.getResourceDictionary().getPdfObject()).getValue(), ArrayObject.class);
                if (patternDict != null) {
                    patternDict.get(0).getValueHolder().setValue(originX);
                    patternDict.get(1).getValueHolder().setValue(getY(0));
                    patternDict.get(2).getValueHolder().setValue(originX + computeExtent(0, getTextContent().getText().length() - 1, true));
                    patternDict.get(3).getValueHolder().setValue(getY(0));
                }
            } else if (rt != null) {
                // Both radial circles are centred on the midpoint of the text's box diagonal, with
                // inner radius 0 and outer radius half the diagonal. Example: corners (0,0) and
                // (30,40) give centre (15,20) and radius 25.
                ArrayObject patternDict = Casts.as(((RadialGradient) rt.getResourceDictionary().getPdfObject()).getValue(), ArrayObject.class);
                if (patternDict != null) {
                    double x0 = getX4(0);
                    double y0 = getY(0);
                    double x1 = getX4(getTextContent().getText().length());
                    double y1 = getY(0) + getTextHeight();
                    double ext = MathUtils.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0)) / 2;
                    patternDict.get(0).getValueHolder().setValue((x0 + x1) / 2);
                    patternDict.get(1).getValueHolder().setValue((y0 + y1) / 2);
                    patternDict.get(2).getValueHolder().setValue(0.0);
                    patternDict.get(3).getValueHolder().setValue((x0 + x1) / 2);
                    patternDict.get(4).getValueHolder().setValue((y0 + y1) / 2);
                    patternDict.get(5).getValueHolder().setValue(ext);
                }
            }
            // clearLayout runs after every edit.
            clearLayout();
        } finally {
            getGraphicsState().endContentBlock();
        }
    }

    /**
     * Divides the wrapped matrix value by a Rational built from a constant minus its converted
     * scalar, and returns numerator over denominator as a double.
     */
    private static double getRotationAngle(Matrix absCTM) {
        Rational a = ObjectBridge.wrap(absCTM);
        Rational value = a.divide(Rational.fromScalar(6.283185307179586 - ObjectBridge.convert(a)));
        return value.getNumerator() / value.getDenominator();
    }

    /**
     * Round-trips the matrix through its scalar conversion and back into a Matrix.
     */
    private static Matrix stripScale(Matrix absCTM) {
        return ObjectBridge.unwrap(Rational.fromScalar(ObjectBridge.convert(ObjectBridge.wrap(absCTM))));
    }

    /**
     * Rounds all six components to 7 decimal places.
     */
    private static Matrix roundMatrix(Matrix absCTM) {
        return new Matrix(new double[] {
                MathUtils.round(absCTM.getA(), 7), MathUtils.round(absCTM.getB(), 7),
                MathUtils.round(absCTM.getC(), 7), MathUtils.round(absCTM.getD(), 7),
                MathUtils.round(absCTM.getE(), 7), MathUtils.round(absCTM.getF(), 7)
        });
    }

    /**
     * Always inserts the new spacing before the text. A restore after the text is appended only
     * when the value differs from the graphics state.
     */
    public void setCharSpacing(double value) {
        boolean differenceExists = !DoubleComparer.areEqual(value, graphicsState2.getCharSpacing());
        getGraphicsState().insertOperator(getStartPosition().getIndex(),
                ObjectBridge.wrap(-1, (InternalOperator) new CharSpacingOperator(value)));
        // getTextState is read before the setter below, so the appended operator restores the
        // previous spacing.
        if (differenceExists) {
            getGraphicsState().appendOperator(getStartPosition().getIndex(),
                    ObjectBridge.wrap(-1, (InternalOperator) new CharSpacingOperator(getTextState().getCharSpacing())));
        }
        // The value is stored as a float, so doubles such as 0.1 lose precision here.
        getTextState().setCharSpacing((float) (value));
    }

    /**
     * Same insert-then-conditional-restore pattern as setCharSpacing, applied to word spacing.
     */
    public void setWordSpacing(double value) {
        final boolean wordSpacingUpdateNeeded = !DoubleComparer.areEqual(value, graphicsState2.getWordSpacing());
        final ContentOperator operator = ObjectBridge.wrap(new WordSpacingOperator(value));
        getGraphicsState().insertOperator(getStartPosition().getIndex(), operator);
        if (wordSpacingUpdateNeeded) {
            getGraphicsState().appendOperator(getStartPosition().getIndex(),
                    ObjectBridge.wrap(-1, (InternalOperator) new WordSpacingOperator(getTextState().getWordSpacing())));
        }
        // The update comes after the append, so the restore operator captures the old word
        // spacing.
        getTextState().setWordSpacing((float) (value));
    }

}
