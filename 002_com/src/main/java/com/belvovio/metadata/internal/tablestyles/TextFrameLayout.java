/*
 * Lays out, measures and draws the text of one TextFrame by driving a ParagraphLayout2 engine.
 * layout builds paragraph ranges for the slide found in the graphics context and creates a new
 * engine over available.copy(). For ShapeElement owners with autofit type 1 and a changed version,
 * it then runs a search that picks a font scale and line spacing reduction and writes them to the
 * frame's text properties. The size, hit-test and render methods read that engine: getContentSize,
 * getExtent, getTextBounds and render return EMPTY or false while no engine exists, but the others
 * dereference it directly, so layout must run first and again after invalidate. Hidden paragraphs
 * are tracked separately and read through isParagraphShown.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.common.api.slides.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.common.api.slides.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.InstanceFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.api.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.common.api.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.api.slides.ms.System.SystemArray;

class TextFrameLayout implements ITextFrameLayout {
	private final TextFrame textFrame;
    private final TextFrameContext frameContext;
    private Paragraph[] lineRanges;
    private ParagraphLayout2 layoutEngine;
    /**
     * Used as a set: hidden paragraphs are stored as keys with null values, and only key presence
     * is checked.
     */
    private final Dictionary2<Paragraph2, Object> hiddenParagraphs = new Dictionary2<Paragraph2, Object>();

    // Factories used when arrays of these types are created
    static {
        // Runs once when the class is loaded, so both factories are registered before any instance
        // can create these arrays.
        TypeConverter.registerFactory(LineInfo.class, new InstanceFactory() {
            public LineInfo createLineInfo() {
                return new LineInfo();
            }

            @Override
            public Object newInstance() {
                return createLineInfo();
            }
        });
        TypeConverter.registerFactory(CharPosition.class, new InstanceFactory() {
            public CharPosition createCharPosition() {
                return new CharPosition();
            }

            @Override
            public Object newInstance() {
                return createCharPosition();
            }
        });
    }

    //#region Public Constructors

    public TextFrameLayout(TextFrame textFrame) {
        // Checked before use, so a null frame fails here rather than inside getParentSlide.
        if (textFrame == null) {
            throw new ArgumentNullException("textFrame");
        }

        this.textFrame = textFrame;
        // Built once from the frame's presentation, cast to Presentation2, and handed to every
        // engine that layout creates.
        this.frameContext = new TextFrameContext((Presentation2)textFrame.getParentSlide().getPresentation());
    }

    //#endregion

    //#region ITextFrameLayout Implementation

    @Override
    public final TextFrame getTextFrame() {
        return this.textFrame;
    }

    @Override
    public final void layout(AxisLayoutResult available, GraphicsContext context) {
        // Slide number is 0 without a context or container, the slide's own number for a
        // SlideShape container, the owning slide's number for a MasterShape, and -1 for any other
        // container.
        int slideNumber = 0;
        if (context != null) {
            SlideShape slide = TypeConverter.castTo(context.getContainer(), SlideShape.class);
            if (slide != null) {
                slideNumber = slide.getSlideNumber();
            } else {
                MasterShape master = TypeConverter.castTo(context.getContainer(), MasterShape.class);
                if (master != null) {
                    slideNumber = master.getSlide().getSlideNumber();
                } else if (context.getContainer() != null) {
                    slideNumber = -1;
                }
            }
        }

        // Ranges and engine are rebuilt together on every call, so both always come from the same
        // pass.
        this.lineRanges = Paragraph.fromTextFrame(this.getTextFrame(), slideNumber);
        this.layoutEngine = new ParagraphLayout2(this.getTextFrame(), available.copy(),
		        this.getTextFrame().getParentSlide(), this.frameContext, this.lineRanges);

        ParagraphSettings settings = this.getTextFrame().getFormat().getParagraphSettings();
        LabelOwner owner = this.getTextFrame().getOwner();
        if (TypeConverter.isInstanceOf(owner, ShapeElement.class)) {
            ShapeElement shape = (ShapeElement)owner;
            // Both versions are masked to compare as unsigned 32-bit values. The available height
            // is what applyAutoFit receives as its limit.
            if (settings.getAutofitType() == 1 && (shape.getVersion() & 0xFFFFFFFFL) != (shape.layoutVersion & 0xFFFFFFFFL)) {
                this.applyAutoFit(this.layoutEngine, available.height, shape.getLayoutParagraph());
            }
        }
    }

    @Override
    public final AxisLayoutResult getContentSize() {
        if (this.layoutEngine != null) {
            LineBox[] lineBoxes = this.layoutEngine.getLines();
            // Starts at Float.MAX_VALUE and keeps the smallest line X, so lines at 12, 8 and 20
            // give 8; with no lines the width stays Float.MAX_VALUE.
            float width = Float.MAX_VALUE;
            for (LineBox lineBox : lineBoxes) {
                width = MathHelper.min(width, lineBox.getX());
            }

            return new AxisLayoutResult(width, this.layoutEngine.getOffset().height);
        } else {
            return AxisLayoutResult.EMPTY;
        }
    }

    @Override
    public final AxisLayoutResult getExtent() {
        if (this.layoutEngine != null) {
            return new AxisLayoutResult(this.layoutEngine.getMaxLineWidth(), this.layoutEngine.getContentWidth());
        } else {
            return AxisLayoutResult.EMPTY;
        }
    }

    @Override
    public final boolean isOverflowed() {
        // Needs a prior layout; after invalidate the engine is null.
        return this.layoutEngine.isOverflow();
    }

    @Override
    public final LineInfo[] getLines() {
        LineBox[] lineBoxes = this.layoutEngine.getLines();
        // No lines yields a zero-length array rather than null.
        if (lineBoxes == null) {
            return (LineInfo[])SystemArray.unwrap(SystemArray.createArray(TypeConverter.getTypeInfo(LineInfo
		            .class), 0));
        }

        LineInfo[] lines =
                (LineInfo[])SystemArray.unwrap(SystemArray.createArray(TypeConverter.getTypeInfo(LineInfo
		                .class), lineBoxes.length));
        for (int i = 0; i < lines.length; i++) {
            LineBox lineBox = lineBoxes[i];
            lines[i] = new LineInfo();

            // Corners are written into the points already held by the new LineInfo instead of
            // being shared with the line box.
            lineBox.getTopLeft().copyTo(lines[i].topLeft);
            lineBox.bottomRight.copyTo(lines[i].bottomRight);
            lines[i].paragraphIndex = lineBox.getParagraphIndex();
            lines[i].alignment = lineBox.getAlignment();
            // A line whose start and end positions match is reported as empty.
            lines[i].notEmpty = !lineBox.startPosition.isSameAs(lineBox.endPosition);
        }

        return lines;
    }

    @Override
    public final CharPosition[] getLineStarts() {
        int[] columnStarts = this.layoutEngine.getColumnStarts();

        // Elements are written below without being created, so this depends on createArray filling
        // the array through the CharPosition factory registered in the static block.
        CharPosition[] positions =
                (CharPosition[])SystemArray.unwrap(SystemArray.createArray(TypeConverter.getTypeInfo
		                (CharPosition.class), columnStarts.length));
        for (int i = 0; i < columnStarts.length; i++) {
            positions[i].offset = columnStarts[i];
        }

        return positions;
    }

    @Override
    public final String getCharacterAt(float x, float y, boolean withoutColumns) {
        return this.layoutEngine.truncateText(x, y, withoutColumns);
    }

    @Override
    public final boolean render(GraphicsSurface graphics, GraphicsContext context) {
        if (this.layoutEngine != null) {
            // Returns false, drawing nothing, when no layout exists or LayoutCache refuses the
            // frame; true only after drawLines.
            if (!LayoutCache.canRender(this.getTextFrame())) {
                return false;
            }
            this.layoutEngine.drawLines(graphics, context, this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final AxisLayoutResult getTextBounds() {
        if (this.layoutEngine != null) {
            AxisLayoutResult result = AxisLayoutResult.EMPTY.copy();
            AxisLayoutResult extent = this.getExtent().copy();
            // Multi-column layouts use the engine's available width for the text-flow axis;
            // single-column ones use the extent width.
            float extra = this.layoutEngine != null && layoutEngine.isMultiColumn() ?
		            layoutEngine.getAvailableWidth() :
		            extent.width;
            byte textDirection = this.getTextFrame().textProperties.getTextDirection();

            // Direction codes 1 to 6 swap the axes: with an extent of 300 by 50 in one column,
            // these add 50 to width and 300 to height, while any other code adds 300 to width and
            // 50 to height.
            switch (textDirection) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 3:
                case 6:
                    result.width += extent.height;
                    result.height += extra;
                    break;
                default:
                    result.width += extra;
                    result.height += extent.height;
                    break;
            }

            return result;
        } else {
            return AxisLayoutResult.EMPTY;
        }
    }

    @Override
    public final void invalidate() {
        // Dropping the engine makes the size queries return EMPTY and render return false until
        // layout runs again.
        this.layoutEngine = null;
    }

    @Override
    public final void setParagraphHidden(int from, int to, boolean hidden) {
        // Both ends are inclusive, so from 2 to 4 touches paragraphs 2, 3 and 4, and each index
        // must be valid for getParagraphs.
        for (int index = from; index <= to; index++) {
            Paragraph2 paragraph = this.getTextFrame().getParagraphs().get(index);
            if (hidden) {
                this.hiddenParagraphs.set_Item(paragraph, null);
            } else {
                this.hiddenParagraphs.removeItemByKey(paragraph);
            }
        }
    }

    @Override
    public final CharIndex getCursorBounds(TextPosition position, boolean start) {
        return this.layoutEngine.getCursorBounds(position, start);
    }

    @Override
    public final CharIndex getBoundsAt(TextParagraph p) {
        return this.layoutEngine.getBoundsAt(p);
    }

    //#endregion

    //#region Non-Public Methods

    private void applyAutoFit(ParagraphLayout2 engine, float maxWidth, LayoutParagraph paragraph) {
        ShapeTextProperties props = this.getTextFrame().textProperties;

        IndentSettings indent = props.getAutofit();
        float fontScale = indent.getFontScale();
        float lnSpcReduction = indent.getLineSpacingReduction();
        // A stored result is present when the scale is below 1 or a reduction is set. The scale is
        // raised one 0.025 step and laid out without reduction; if that overflows while the
        // earlier layout fit, the stored scale and reduction are restored and kept. Otherwise the
        // search restarts from scale 1 with no reduction.
        if (fontScale < 1.0f || lnSpcReduction > 0) {
            float trimmedWidth = engine.measureTrimmedWidth();
            if (fontScale < 1.0f) {
                fontScale += 0.025f;
            }

            engine.relayout(fontScale, 0);
            if (engine.measureTrimmedWidth() > maxWidth && trimmedWidth < maxWidth) {
                engine.relayout(props.getFontScale(), props.getLineSpacingReduction());
                return;
            }

            lnSpcReduction = 0;
            fontScale = 1.0f;
        }

        // From here on the autofit type is stored as 1, whichever branch follows.
        props.setAutofitType((byte)1);
        // When the text already fits, the scale and reduction reach the final store unchanged.
        if (engine.measureTrimmedWidth() > maxWidth) {
            boolean preventLineReduction = false;
            if (paragraph != null) {
                preventLineReduction =
                        (TextFrame.scaleModes.getValue(paragraph.getScaleMode()) == 1);
            }

            // Paragraphs whose scale mode maps to 1 get a fixed 0.90 scale instead of the search.
            if (preventLineReduction) {
                fontScale = 0.90f;
                engine.relayout(fontScale, lnSpcReduction);
            } else {
                final float SCALE_PRECISION = 0.025f;

                // Get font scale by binary search
                float endValue = 1.0f;
                float startValue = 0.25f;
                // Each probe snaps the midpoint to a multiple of 0.025 above startValue: from 0.25
                // to 1.0, floor(0.75 / 0.025 / 2) is 15, giving 0.625. Probes lay out with a 0.2
                // reduction; an overflow moves endValue down and a fit moves startValue up, until
                // the two are one step apart.
                while (endValue - startValue > SCALE_PRECISION + 0.0001) {
                    fontScale =
                            (float)(startValue + (MathHelper.floor((endValue - startValue) / SCALE_PRECISION / 2) *
                                    SCALE_PRECISION));
                    engine.relayout(fontScale, 0.2f);
                    if (engine.measureTrimmedWidth() > maxWidth) {
                        endValue = fontScale;
                    } else {
                        startValue = fontScale;
                    }
                }

                // Start from the upper bound of the search
                fontScale = endValue;
                // endValue is either 1.0 or the smallest probed scale that overflowed, so the
                // step-down begins at a scale that may not fit yet.
                engine.relayout(fontScale, 0);

                // Lower the scale step by step, trying each line spacing reduction
                while (fontScale >= startValue) {
                    // Reductions are tried from the current value upward in 0.1 steps, so starting
                    // from 0 they are 0, 0.1 and 0.2.
                    for (; lnSpcReduction <= 0.2f; lnSpcReduction += 0.1F) {
                        engine.arrangeLines(maxWidth, lnSpcReduction);

                        float ratio = maxWidth / engine.measureTrimmedWidth();
                        // A result is kept only with more than 5% headroom: with maxWidth 100, a
                        // trimmed width of 94 gives 1.064 and is kept, while 96 gives 1.042 and
                        // the next reduction is tried.
                        if (!(ratio > 1.05f)) {
                            continue;
                        }

                        float previousFontScale = fontScale;
                        float previousLnSpcReduction = lnSpcReduction;

                        // Try for smaller line feed
                        if (lnSpcReduction == 0.2f) {
                            // A fit found at the largest reduction is retried with 0.1, with the
                            // scale stepped down by 0.025 toward three steps below the accepted
                            // one.
                            lnSpcReduction = 0.1F;
                            float test = previousFontScale - SCALE_PRECISION * 3;

                            // Gradually decrease the font size with the smaller line feed
                            while (fontScale >= test) {
                                fontScale -= SCALE_PRECISION;
                                engine.relayout(fontScale, lnSpcReduction);
                                float nextRatio = maxWidth / engine.measureTrimmedWidth();
                                // Stepping goes on while the ratio stays at or above the accepted
                                // one; the first drop ends the loop, either storing the new pair
                                // or falling back.
                                if (nextRatio < ratio) {
                                    // Accept the smaller scale if the text still fits with margin
                                    if (nextRatio > 1.05f) {
                                        props.setFontScale(fontScale);
                                        props.setLineSpacingReduction(lnSpcReduction);
                                        return;
                                    }

                                    break;
                                }
                            }

                            // Go back to the maximum scale value found
                            fontScale = previousFontScale;
                            lnSpcReduction = previousLnSpcReduction;
                        }

                        props.setFontScale(fontScale);
                        props.setLineSpacingReduction(lnSpcReduction);

                        LineBox[] lineBoxes = engine.getLines();
                        // A single line always stores a 0.2 reduction, whatever was found.
                        if (lineBoxes != null && lineBoxes.length == 1) {
                            props.setLineSpacingReduction(0.2f);
                        }

                        return;
                    }

                    // No reduction gave enough headroom at this scale, so the scale drops one step
                    // and reductions restart from 0.
                    lnSpcReduction = 0;
                    fontScale -= SCALE_PRECISION;
                    engine.relayout(fontScale, lnSpcReduction);
                }
                // Reached only when every scale down to startValue failed; the scale is then one
                // step below the last one tried and is stored with reduction 0.2.
                lnSpcReduction = 0.2f;
            }
        }

        // Final store for the already-fitting, fixed 0.90 and exhausted-search paths.
        props.setFontScale(fontScale);
        props.setLineSpacingReduction(lnSpcReduction);
    }

    final boolean isParagraphShown(Paragraph2 paragraph) {
        // A paragraph counts as shown unless setParagraphHidden hid it.
        return !this.hiddenParagraphs.containsKey(paragraph);
    }

    static boolean hasOnlyBlankRuns(final TextFrame textFrame) {

        // Returns true when every TextRun3 run has blank text, including a frame with no
        // paragraphs or runs; runs that castTo does not give as TextRun3 are skipped.
        Iterator paragraphs = textFrame.getParagraphs().iterator();
        try {
            while (paragraphs.hasNext()) {
                Iterator runs = ((Paragraph2)paragraphs.next()).getRuns().iterator();
                try {
                    while (runs.hasNext()) {
                        TextRun3 textRun = TypeConverter.castTo((TextRun2)runs.next(), TextRun3.class);
                        if (textRun != null) {
                            if (!RunChecker.isBlank(textRun.getText())) {
                                return false;
                            }
                        }
                    }
                } finally {
                    // These finally blocks dispose Disposable iterators even on the early return.
                    if (TypeConverter.isIterator(runs, Disposable.class)) {
                        ((Disposable)runs).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(paragraphs, Disposable.class)) {
                ((Disposable)paragraphs).dispose();
            }
        }
        return true;
    }

    //#endregion
}
