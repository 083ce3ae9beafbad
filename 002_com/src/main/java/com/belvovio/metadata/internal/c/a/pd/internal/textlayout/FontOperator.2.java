/*
 * Edits one text-showing run inside a content stream and measures the box its characters take up.
 * For edits, it rewrites the font-selection operator before the run, brackets the run's start
 * position with scaling or text-matrix operators, and rebuilds the run's operator after
 * re-encoding its text. applyStyleAndRender and resizeWidth call saveOffset first and
 * restoreOffset last, so the vertical origin is put back through drawAt. Static helpers merge
 * several operators' boxes and add decoration operators to lists held in FormulaStringBuilder or
 * in the instance (children, cachedRuns). Each release helper removes every tracked operator from
 * the stream and then clears its list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PlotAreaElements;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.facades.QrSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.FontCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.ScalingCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.encodings.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.numerics.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.OperandFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.MatrixValues;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.transforms.TextMatrixCommand;
import com.belvovio.metadata.internal.c.a.pd.operators.ChartTypeChecker;
import com.belvovio.metadata.internal.c.a.pd.operators.FontSelection;
import java.util.Iterator;

public abstract class FontOperator {

    /**
     * Groups a text style, a list of stream positions and a dirty flag; arrangeBoundedLines reads
     * the first position of pending when it is set.
     */
    private class Snapshot {

        TextStyle state;
        GenericList<ContentStreamProcessor.ItemPosition> items = new GenericList<>();
        boolean dirty;
    }

    /**
     * Position of the operator that applyStyleAndRender removes and rebuilds; it is replaced by
     * the position of the newly inserted operator.
     */
    private ContentStreamProcessor.ItemPosition cachedRange;
    /**
     * Anchor position where layoutInternal inserts its entries; arrangeLines and
     * arrangeBoundedLines compare these indices across operators.
     */
    private ContentStreamProcessor.ItemPosition endPoint;
    ContentStreamProcessor.ItemPosition endRange;
    ContentStreamProcessor.ItemPosition currentPoint;
    public Rectangle2[] bounds;
    private ContentStreamProcessor contentStream;
    protected double originY;
    protected TextState graphicsState2;
    private TextContent graphicsState = new TextContent();
    private Snapshot pending;
    /**
     * Positions added by the deferred layout path; flushPending and the next deferred layout
     * remove them.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> cachedRuns = new GenericList<>();
    /**
     * Positions added by the immediate layout path; flushCompleted and the next immediate layout
     * remove them.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> children = new GenericList<>();
    private boolean reversed;
    private ContentStreamProcessor.ItemPosition lastItem = null;
    private ContentStreamProcessor.ItemPosition lastFont = null;
    private boolean enabled = true;
    private ContentStreamProcessor.ItemPosition currentItem = null;
    private GenericList<ContentStreamProcessor.ItemPosition> highlightRuns = null;
    private GenericList<ContentStreamProcessor.ItemPosition> clipRanges = null;
    protected String text = null;
    protected String caption = null;
    protected String fallbackFontName = null;
    protected BorderStyle formatting = new BorderStyle();
    protected LayoutCache cache = new LayoutCache();
    /**
     * When 0, computeBounds adds a descent-based vertical offset; measureRange passes it to
     * computeOffsetsScaled.
     */
    private int spanIndex = 1;
    /**
     * Extra fraction of the font size added to box heights: with size 12, height is measured from
     * 12 + 1.2 = 13.2.
     */
    private static double epsilon = 0.1;
    /**
     * hasLeading and fitToWidth each add one 12.6% height compensation in arrangeLines, applied
     * once per call even if several operators set them.
     */
    private boolean hasLeading;
    private boolean fitToWidth;
    protected boolean clipped;
    /**
     * When false, measureRange maps the computed offsets back through the inverse CTM before using
     * them.
     */
    private boolean absolutePlacement;
    private FontNameInfo encoding;
    /**
     * Holds originY as saved by saveOffset until restoreOffset redraws at it.
     */
    private double lineSpacing;

    // Walks back from the start position to the operator that selects the font and rewrites its operands.
    private void applyLabel(String value, float width) {
        // The loop stops at index 1, so the operator at index 0 is never examined.
        for (int i = this.getStartPosition().getIndex() - 1; i >= 1; i--) {
            PlotAreaElements operator = this.getGraphicsState().getOperatorAt(i);
            if (CastHelper.isInstanceOf(operator, FontSelection.class)) {
                GenericList args = new GenericList<>();
                args.addItem(OperandFactory.createName(value));
                args.addItem(OperandFactory.createNumber((double) width));
                operator.getOperands().clearOperands();
                operator.getOperands().addOperands(args);
                ObjectBridge.attachCommand(operator, new FontCommand(value, width));
                break;
            }
            // A ChartTypeChecker operator ends the search, so a font selection that comes before
            // it is left unchanged.
            if (CastHelper.isInstanceOf(operator, ChartTypeChecker.class)) {
                break;
            }
        }

        // The text state gets the new name even when no font-selection operator was found and
        // rewritten.
        this.getTextState().setFontName(value);
    }

    /**
     * Only fonts with a non-empty glyph map are handled. findMatch is tried first; if it finds
     * nothing, or the match cannot encode encodingName, buildOperator produces the font. On
     * success the text is shown with the new font and the old font resource is swapped for it.
     * Otherwise layoutContext[0] is set to null and null is returned.
     */
    protected BaseFont layoutText(FontBase font, boolean fontSubset, boolean fontEmbedding, String encodingName, QrSymbol.FormatInfo engineName, BaseFont fallbackFont, AcroForm acroForm, FontNameInfo[] layoutContext) {
        BaseFont result = null;
        String cacheKey = null;
        if (font.getGlyphMap() != null && font.getGlyphMap().getEntries().length > 0) {
            // Single-element arrays act as out parameters; their contents are copied back into the
            // locals after each call.
            BaseFont[] refResult = {result};
            String[] refCacheKey = {cacheKey};
            this.findMatch(font, refResult, refCacheKey);
            result = refResult[0];
            cacheKey = refCacheKey[0];
            if (result == null || !result.tryEncode(encodingName, layoutContext)) {
                refResult[0] = result;
                refCacheKey[0] = cacheKey;
                this.buildOperator(font, fontSubset, fontEmbedding, encodingName, engineName, fallbackFont, acroForm, refResult, refCacheKey, layoutContext);
                result = refResult[0];
                cacheKey = refCacheKey[0];
            }

            if (result != null) {
                // The previous font is captured before showTextWith so the resources can map it to
                // the new font afterwards.
                boolean hadFont = this.isSegmentValid(this.graphicsState2.getFont());
                BaseFont previousFont = hadFont ? this.graphicsState2.getFont() : null;
                this.showTextWith(result, cacheKey);
                if (hadFont) {
                    ObjectBridge.replaceFontResource(this.getGraphicsState().resources, previousFont, result, this.getResources());
                }

                return result;
            }
        }

        // Reached for an empty or missing glyph map, or when no font could be produced; the
        // caller's context slot is cleared.
        layoutContext[0] = null;
        return null;
    }

    FontNameInfo getLayoutContext() {
        return this.encoding;
    }

    public void setLayoutContext(FontNameInfo value) {
        this.encoding = value;
    }

    public void applyStyle(BaseFont op, String encoding) {
        this.applyStyleAndRender(op, encoding, false);
    }

    public final void applyStyleAndRender(BaseFont op, String encoding, boolean newRuns) {
        // The finally block runs restoreOffset on every path, including the early return below.
        this.saveOffset();

        try {
            boolean hadFont = this.isSegmentValid(this.graphicsState2.getFont());
            BaseFont previousFont = hadFont ? this.graphicsState2.getFont() : null;
            this.appendText(op, encoding, newRuns);
            // With a preset layout context, that context becomes a single run with offset 0 and
            // the method returns early. The font resource is not replaced and cachedRange is not
            // rebuilt on this path.
            if (this.getLayoutContext() != null) {
                GenericList<FontNameInfo> contexts = new GenericList<>();
                contexts.add(this.getLayoutContext());
                this.appendRun(contexts, 0.0D);
                return;
            }

            FontNameInfo[] layoutContext = new FontNameInfo[]{null};
            // tryEncode writes into layoutContext; if it leaves the slot unset, context stays null
            // when passed to applyText.
            op.tryEncode(this.graphicsState.getEncodedText(), layoutContext);
            FontNameInfo context = layoutContext[0];
            if (hadFont) {
                ObjectBridge.replaceFontResource(this.getGraphicsState().resources, previousFont, op, this.getResources());
            }

            this.applyText(context);
            // The index is read before removal so the rebuilt operator goes back into the same
            // slot.
            int index = this.cachedRange.getIndex();
            // The remove and insert are bracketed as one content block; endContentBlock runs in
            // finally even if the insertion throws.
            this.contentStream.beginContentBlock();

            try {
                this.contentStream.removeOperator(this.cachedRange);
                this.cachedRange = this.contentStream.insertOperator(index, ObjectBridge.rebuildOperator(this.cachedRange.getOperator().getOperands()));
            } finally {
                this.contentStream.endContentBlock();
            }
        } finally {
            this.restoreOffset();
        }
    }

    /**
     * If the retained object is editable, the existing font-selection operator is rewritten
     * through applyLabel; otherwise positionText handles the new size. Then the font size is
     * stored, and the method always returns true.
     */
    boolean resizeWidth(float newWidth) {
        this.saveOffset();
        if (this.getRetained() != null && ObjectBridge.isEditable(this.getRetained()))
            this.applyLabel(this.getTextState().getFontName(), newWidth);
        else
            this.positionText(this.getTextState().getFontName(), newWidth);

        this.getTextState().setFontSize(newWidth);
        this.restoreOffset();
        return true;
    }

    public void setWidth(float value) {
        // True when the integer parts differ: scaling 100 with value 100.4 gives false, and value
        // 80 gives true.
        boolean cleared = (int) value != (int) this.getTextState().getScaling();

        // The new scaling operator goes in at the start position; updatePosition then refreshes
        // that position, whose index the insert shifted.
        this.getGraphicsState().insertOperator(this.getStartPosition().getIndex(), ObjectBridge.createOperator(-1, new ScalingCommand(value)));
        this.getGraphicsState().updatePosition(this.getStartPosition());
        if (cleared) {
            // Only when the integer parts differ, an operator carrying the previous scaling is
            // inserted after the start position.
            this.getGraphicsState().insertOperatorAfter(this.getStartPosition().getIndex(), ObjectBridge.createOperator(-1, new ScalingCommand(this.getTextState().getScaling())));
        }
        this.getTextState().setScaling(value);
    }

    protected void saveOffset() {
        this.lineSpacing = this.originY;
    }

    protected void restoreOffset() {
        // Redraws at the x of character 0 and the y saved by saveOffset.
        this.drawAt((float) this.getX4(0), (float) this.lineSpacing, 0);
    }

    public boolean setTransform(double[] matrix) {
        // Needs exactly six matrix entries; any other length returns false and changes nothing.
        if (matrix.length == 6) {
            PlotAreaElements op = ObjectBridge.createMatrixOperator(new TextMatrixCommand(matrix[0], matrix[1], matrix[2],
                    matrix[3], matrix[4], matrix[5]));

            // Copies the current text matrix before setTextMatrix overwrites it, so it can be
            // placed after the start position.
            PlotAreaElements textOp = ObjectBridge.createMatrixOperator(new TextMatrixCommand(getTextState().getTextMatrix().toArray()[0],
                    getTextState().getTextMatrix().toArray()[1], getTextState().getTextMatrix().toArray()[2],
                    getTextState().getTextMatrix().toArray()[3], getTextState().getTextMatrix().toArray()[4],
                    getTextState().getTextMatrix().toArray()[5]));
            // The new matrix goes before the start position, then the position is refreshed, then
            // the previous matrix goes after it.
            getGraphicsState().insertOperator(getStartPosition().getIndex(), op);
            getGraphicsState().updatePosition(getStartPosition());
            getGraphicsState().insertOperatorAfter(getStartPosition().getIndex(), textOp);
            getTextState().setTextMatrix(new MatrixValues(matrix));
            return true;
        }
        return false;
    }

    /**
     * Removes earlier clip entries, then widens the start and end positions to the operators whose
     * endPoint indices are lowest and highest. It adds height compensation, maps two corner points
     * through the first operator's CTM, and adds plain entries to clipRanges. operators must be
     * non-empty.
     */
    public static void arrangeLines(FormulaStringBuilder entries, ContentStreamProcessor contentStream, FontOperator[] operators,
            double originX, double originY2, double originY, double boundsHeight) {
        releaseClipRanges(entries, contentStream);
        ContentStreamProcessor.ItemPosition firstRange = operators[0].getEndPoint();
        ContentStreamProcessor.ItemPosition lastRange = operators[operators.length - 1].endRange;
        int minIndex = firstRange.getIndex();
        int maxIndex = lastRange.getIndex();
        double additionalHeight = originY2;
        double additionalDepth = boundsHeight;
        boolean compensatedTop = false;
        boolean compensatedBottom = false;
        for (FontOperator op : operators) {
            int startIndex = op.getEndPoint().getIndex();
            if (startIndex < minIndex) {
                firstRange = op.getEndPoint();
                minIndex = firstRange.getIndex();
            }

            // A larger endPoint index makes that operator's endRange the new last range, and
            // maxIndex becomes that endRange's index.
            if (startIndex > maxIndex) {
                lastRange = op.endRange;
                maxIndex = lastRange.getIndex();
            }

            if (op.hasLeading && !compensatedBottom) {
                // With boundsHeight 20 the depth grows by 2.52.
                additionalDepth += boundsHeight * 0.126;
                compensatedBottom = true;
            }

            if (op.fitToWidth && !compensatedTop) {
                // With boundsHeight 20 and descent d, extraHeight is 2.52 - d. It moves depth down
                // and height up by the same amount.
                double extraHeight = boundsHeight * 0.126;
                if (op.graphicsState2.getFont() != null)
                    extraHeight -= op.getTextState().getFont().getDescent(op.getTextState().getFontSize());

                additionalDepth += extraHeight;
                additionalHeight -= extraHeight;
                compensatedTop = true;
            }
        }

        double startX = 0.0D;
        double startY = 0.0D;
        double endX = 0.0D;
        double endY = 0.0D;
        double[] pointX = new double[]{0.0D};
        double[] pointY = new double[]{0.0D};
        // The CTM translation is subtracted from the start corner before transforming it.
        operators[0].graphicsState2.getCtm().transformPoint(originX - operators[0].graphicsState2.getCtm().getTranslateX(),
                additionalHeight - operators[0].graphicsState2.getCtm().getTranslateY(), pointX, pointY);
        startX = pointX[0];
        startY = pointY[0];
        pointX = new double[]{0.0D};
        pointY = new double[]{0.0D};
        // The parameter named originY is used as the x input of the end corner, with no
        // translation subtracted.
        operators[0].graphicsState2.getCtm().transformPoint(originY, additionalDepth, pointX, pointY);
        endX = pointX[0];
        endY = pointY[0];
        addPlainEntries(entries.clipRanges, contentStream, firstRange, lastRange, startX, startY, endX, endY);
    }

    public double[] getBounds(int from, int to, boolean isFirst) {
        return computeBounds(new FontOperator[]{this}, from, to, isFirst);
    }

    /**
     * Returns {left, top, right, bottom}, or all zeros for an empty array. Elements are visited
     * from last to first. from applies only to the first element and to only to the last; middle
     * elements span their whole text.
     */
    public static double[] computeBounds(FontOperator[] elements, int from, int to, boolean isFirst) {
        double[] bounds = new double[]{0.0D, 0.0D, 0.0D, 0.0D};
        if (elements.length > 0) {
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            double right = -1.7976931348623157E308;
            double bottom = -1.7976931348623157E308;

            for (int j = elements.length - 1; j >= 0; --j) {
                // flipped is true when exactly one of the text-matrix shear and the CTM shear is
                // within 1e-4 of zero.
                boolean flipped = StringChecks.areClose(elements[j].graphicsState2.getTextMatrix().getShear(), 0.0D, 1.0E-4D)
                        ^ StringChecks.areClose(elements[j].graphicsState2.getCtm().getShear(), 0.0D, 1.0E-4D);
                int startIndex = 0;
                int endIndex = elements[j].graphicsState.getText().length() - 1;
                if (j == 0)
                    startIndex = from;

                if (j == elements.length - 1)
                    endIndex = to;

                // In flipped mode the extent is measured with measuring on and a fresh cache, and
                // both are reset right after.
                if (flipped) {
                    elements[j].setMeasuring(true);
                    elements[j].cache = new LayoutCache();
                }

                // isFirst is passed as true for every element but the last, and for the last only
                // when the caller's isFirst is true.
                double width = elements[j].computeExtent(startIndex, endIndex, isFirst || j != elements.length - 1);
                if (j == elements.length - 1) {
                    int startIndex2 = to;
                    // Comparing raw bits makes -0.0 count as a nonzero skew. In that case, or when
                    // font flag bit value 4 is set, 27% of the extent of the character at to is
                    // added: extent 10 adds 2.7.
                    if (Double.doubleToRawLongBits(elements[j].getSkew()) != 0L
                            || (elements[j].getTextState().getFont().getDescriptor() != null
                            && (elements[j].getTextState().getFont().getDescriptor().getFlags() & 4) != 0))
                        width += elements[j].computeExtent(startIndex2, startIndex2, isFirst || j != elements.length - 1) * 0.27;
                }

                if (flipped) {
                    elements[j].setMeasuring(false);
                    elements[j].cache = new LayoutCache();
                }

                // With font size 10 the height is measureVertical(11).
                double height = elements[j].measureVertical(elements[j].graphicsState2.getFontSize()
                        + elements[j].graphicsState2.getFontSize() * epsilon);
                double soffset = 0.0D;
                double zoffset = 0.0D;
                if (elements[j].spanIndex == 0)
                    soffset = elements[j].measureVertical(elements[j].graphicsState2.getFont()
                            .getDescent(elements[j].graphicsState2.getFontSize()));

                double leftAdj;
                // When flipped, width and height swap axes. The vertical start becomes the width
                // at 0 plus the extent of the characters before startIndex.
                if (flipped) {
                    zoffset = elements[j].measureVertical(elements[j].graphicsState2.getFont()
                            .getDescent(elements[j].graphicsState2.getFontSize()));
                    elements[j].setMeasuring(true);
                    elements[j].cache = new LayoutCache();
                    leftAdj = elements[j].getWidthAt(0) + elements[j].computeExtent(0, startIndex - 1, true);
                    elements[j].setMeasuring(false);
                    elements[j].cache = new LayoutCache();
                } else {
                    leftAdj = elements[j].getWidthAt(startIndex) + soffset;
                }

                double x0 = elements[j].getX4(startIndex) + zoffset;
                double x1 = flipped ? x0 + height : x0 + width;
                double y0 = flipped ? leftAdj + width : leftAdj + height;
                if (x0 < left)
                    left = x0;

                // top tracks the start edge while bottom tracks the far edge; the min and max
                // below keep bounds[1] no greater than bounds[3].
                if (leftAdj < top)
                    top = leftAdj;

                if (x1 > right)
                    right = x1;

                if (y0 > bottom)
                    bottom = y0;
            }

            bounds[0] = left;
            bounds[1] = Math.min(top, bottom);
            bounds[2] = right;
            bounds[3] = Math.max(top, bottom);
        }

        return bounds;
    }

    /**
     * Uses the same range splitting as computeBounds, but measures each element with measureRange
     * and takes the union of the rectangles.
     */
    public static double[] computeRectBounds(FontOperator[] elements, int from, int to, boolean isFirst, boolean isLast) {
        double[] bounds = new double[]{0.0D, 0.0D, 0.0D, 0.0D};
        if (elements.length > 0) {
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            double right = -1.7976931348623157E308;
            double bottom = -1.7976931348623157E308;
            for (int j = elements.length - 1; j >= 0; --j) {
                int startIndex = 0;
                int endIndex = elements[j].graphicsState.getText().length() - 1;
                if (j == 0)
                    startIndex = from;

                if (j == elements.length - 1)
                    endIndex = to;

                Rectangle2 r = measureRange(elements[j], isFirst ? true : j != elements.length - 1, isLast, startIndex, endIndex);
                double x0 = r.getLeft();
                double y0 = r.getTop();
                double x1 = r.getRight();
                double y1 = r.getBottom();
                if (x0 < left)
                    left = x0;

                if (y0 < top)
                    top = y0;

                if (x1 > right)
                    right = x1;

                if (y1 > bottom)
                    bottom = y1;
            }

            bounds[0] = left;
            bounds[1] = MathUtils.min(top, bottom);
            bounds[2] = right;
            bounds[3] = MathUtils.max(top, bottom);
        }

        return bounds;
    }

    private static Rectangle2 measureElement(FontOperator element, boolean isFirst, boolean isLast) {
        // The range 0..-1 selects whole-element measurement in measureRange.
        return measureRange(element, isFirst, isLast, 0, -1);
    }

    // Measures the box of the given character range with the layout cache temporarily enabled.
    private static Rectangle2 measureRange(FontOperator element, boolean isFirst, boolean isLast, int from, int to) {
        // The cache is enabled with a fresh LayoutCache for this measurement, then disabled and
        // replaced, so entries from this pass are not kept.
        element.setCacheEnabled(true);
        element.cache = new LayoutCache();
        double width;
        // A range of 0..-1 is treated as "the whole element" and measured with measureWidth instead
        // of computeExtent.
        if (from == 0 && to == -1)
            width = element.measureWidth(isFirst);
        else
            width = element.computeExtent(from, to, isFirst);

        // For the last element the height uses size × 1.0 and offsets use factor 0.9; otherwise
        // size × 1.1 and factor 1.0. For size 10, not last, the height is measureVertical(11).
        double ascFactor = 1.0D + epsilon;
        double descFactor = 1.0D;
        if (isLast) {
            ascFactor = 1.0D;
            descFactor = 0.9D;
        }

        double height = element.measureVertical(element.graphicsState2.getFontSize() * ascFactor);
        double x0 = 0.0D;
        double y0 = 0.0D;
        double z0 = 0.0D;
        double[] xa = new double[]{0.0D};
        double[] ya = new double[]{0.0D};
        double[] za = new double[]{0.0D};
        element.computeOffsetsScaled(element.spanIndex, xa, ya, za, descFactor);
        x0 = xa[0];
        y0 = ya[0];
        z0 = za[0];
        if (!element.absolutePlacement) {
            xa[0] = x0;
            ya[0] = y0;
            element.graphicsState2.getCtm().inverseTransformPoint(xa[0], ya[0], xa, ya);
            x0 = xa[0];
            y0 = ya[0];
        }

        // The box starts at the x of the from character and at originY, each minus its offset;
        // width and height extend it right and down.
        x0 = element.getX4(from) - x0;
        y0 = element.originY - y0;
        element.setCacheEnabled(false);
        element.cache = new LayoutCache();
        return new Rectangle2(x0, y0, x0 + width, y0 + height);
    }

    /**
     * Each release helper removes its tracked operators from the stream and then empties the list,
     * so the list does not keep positions already removed.
     */
    public static void releaseMainRanges(FormulaStringBuilder entries, ContentStreamProcessor contentStream) {
        for (ContentStreamProcessor.ItemPosition c : entries.mainRanges) {
            contentStream.removeOperator(c);
        }

        entries.mainRanges.clear();
    }

    public static void releaseLabelRanges(FormulaStringBuilder entries, ContentStreamProcessor contentStream) {
        for (ContentStreamProcessor.ItemPosition c : entries.labelRanges) {
            contentStream.removeOperator(c);
        }

        entries.labelRanges.clear();
    }

    /**
     * arrangeBoundedLines calls this before adding fresh overflow entries.
     */
    public static void releaseOverflowRanges(FormulaStringBuilder entries, ContentStreamProcessor contentStream) {
        for (ContentStreamProcessor.ItemPosition c : entries.overflowRanges) {
            contentStream.removeOperator(c);
        }

        entries.overflowRanges.clear();
    }

    /**
     * arrangeLines calls this before adding fresh clip entries.
     */
    public static void releaseClipRanges(FormulaStringBuilder entries, ContentStreamProcessor contentStream) {
        for (ContentStreamProcessor.ItemPosition c : entries.clipRanges) {
            contentStream.removeOperator(c);
        }

        entries.clipRanges.clear();
    }

    public final void updateLayout(boolean value) {
        // The immediate path: children are replaced and the box is shifted down by 43% of its
        // height.
        this.layoutInternal(value, true);
    }

    public void flushCompleted() {
        this.releaseCompleted(this.children);
    }

    /**
     * Removes through getGraphicsState rather than through a passed-in stream.
     */
    private void releaseCompleted(GenericList<ContentStreamProcessor.ItemPosition> ranges) {
        for (ContentStreamProcessor.ItemPosition c : ranges) {
            this.getGraphicsState().removeOperator(c);
        }

        ranges.clear();
    }

    /**
     * Replaces overflow entries with one simple entry per line box from collectLineBounds. The
     * anchor is the chosen operator's first pending item, or its endPoint. The first existing clip
     * range overrides that anchor.
     */
    public static void arrangeBoundedLines(FormulaStringBuilder entries, ContentStreamProcessor contentStream, FontOperator[] operators,
            TextStyle style, int startIndex, int endIndex) {
        ContentStreamProcessor.ItemPosition minRange = null;

        // Read before the overflow release; clip ranges are not released here, so this position is
        // still in the stream.
        if (entries.clipRanges.size() > 0)
            minRange = entries.clipRanges.get_Item(0);

        releaseOverflowRanges(entries, contentStream);
        ContentStreamProcessor.ItemPosition firstRange = operators[0].getEndPoint();
        FontOperator o = operators[0];
        for (FontOperator op : operators) {
            // Each endPoint index is compared with operators[0]'s, since firstRange is not updated
            // inside the loop.
            if (op.getEndPoint().getIndex() < firstRange.getIndex())
                o = op;
        }

        if (o.pending != null)
            firstRange = o.pending.items.get_Item(0);
        else
            firstRange = o.getEndPoint();

        if (minRange != null)
            firstRange = minRange;

        Iterator iterator = collectLineBounds(operators, startIndex, endIndex).iterator();
        while (iterator.hasNext()) {
            double[] bbox = (double[]) iterator.next();
            // Each box holds x, y, width and height followed by six matrix entries. y is shifted
            // by 43% of the height: height 10 adds 4.3.
            double y2 = bbox[3] * 0.43;
            Matrix m = new Matrix(bbox[4], bbox[5], bbox[6], bbox[7], bbox[8], bbox[9]);
            addSimpleEntries(entries.overflowRanges, contentStream, firstRange, style, bbox[0], bbox[1] + y2, bbox[2], bbox[3], m);
        }
    }

    /**
     * Removes every tracked operator, then reinserts each one at the anchor's index and refills
     * the list with the new positions returned by insertOperator.
     */
    static void transferRanges(GenericList<ContentStreamProcessor.ItemPosition> entries,
            ContentStreamProcessor contentStream, ContentStreamProcessor.ItemPosition anchor) {
        GenericList<ContentStreamProcessor.ItemPosition> ranges = entries;
        GenericList<PlotAreaElements> copies = new GenericList<>();
        for (ContentStreamProcessor.ItemPosition c : ranges) {
            contentStream.removeOperator(c);
            copies.addItem(c.getOperator());
        }

        entries.clear();
        for (PlotAreaElements op : copies)
            entries.addItem(contentStream.insertOperator(anchor.getIndex(), op));
    }

    public final void updateLayoutDeferred(boolean isFirst) {
        // The deferred path: cachedRuns are replaced and the y is not shifted.
        this.layoutInternal(isFirst, false);
    }

    /**
     * Stores the reversed flag and removes the previous entries of the chosen list so repeated
     * layouts do not pile up. It then measures the whole element as last, transforms its corner
     * and adds one entry at endPoint.
     */
    final void layoutInternal(boolean reversed, boolean flushCurrent) {
        this.reversed = reversed;
        if (flushCurrent)
            releaseCompleted(children);
        else
            releasePending(cachedRuns);

        // reversed is passed as isFirst and isLast is true, so heights use factor 1.0 and offsets
        // use 0.9.
        Rectangle2 bbox = measureElement(this, reversed, true);
        double startX = bbox.getLeft();
        double startY = bbox.getTop();
        double[] pointX = new double[]{startX};
        double[] pointY = new double[]{startY};
        // The corner is passed in and out through single-element arrays; the returned matrix
        // travels with the entry.
        Matrix m = computeTransform(pointX, pointY, this);
        double x0 = pointX[0];
        double y0 = pointY[0];
        if (flushCurrent) {
            // Only the immediate path moves the entry down by 43% of the box height.
            y0 += bbox.getHeight() * 0.43D;
            addSimpleEntries(children, contentStream, endPoint,
                    getTextState().getStyle(), x0, y0, bbox.getWidth(), bbox.getHeight(), m);
        } else {
            addSimpleEntries(cachedRuns, contentStream, endPoint,
                    getTextState().getStyle(), x0, y0, bbox.getWidth(), bbox.getHeight(), m);
        }
    }

    public void flushPending() {
        this.releasePending(this.cachedRuns);
    }

    /**
     * Same steps as releaseCompleted: remove each position through getGraphicsState, then clear
     * the list.
     */
    private void releasePending(GenericList<ContentStreamProcessor.ItemPosition> ranges) {
        for (ContentStreamProcessor.ItemPosition c : ranges) {
            this.getGraphicsState().removeOperator(c);
        }

        ranges.clear();
    }
}
