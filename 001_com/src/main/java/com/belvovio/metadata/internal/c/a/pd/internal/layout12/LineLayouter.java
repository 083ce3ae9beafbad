/*
 * Turns a container's inline children into laid-out lines and emits them as frames. fillLines asks
 * each child for its element lists. It groups inline lists into LineBox runs in `lines` and stores
 * other lists there directly. layoutLine runs an InlineFlowContext over each LineBox, which fills
 * one LineResult of ItemMetrics per entry in the parallel lineBoxes array. buildRenderItems or
 * buildLineItems then turn those metrics into fragments for the parent, and layoutItems later
 * calls layoutSegment to build a FlowFrame per line or node and append it to output. initialize
 * must run before layoutLines, and layoutLines before any call that indexes lineBoxes or
 * lineWidths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BlockFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.BreakInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.layout10.LayoutBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.LineInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.FlowWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.FlowFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.values.BoxRect;
import com.belvovio.metadata.internal.pdf.html.rendering.ItemCursor;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListCursor;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BlockBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoolFlag;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.ElementBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.FloatStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.FlowContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.GlueKind;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.IndexedPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutRestartException;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineBreakerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineFinisher;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItemBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.ListBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Penalty;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Segment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Spacer;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.metadata.internal.c.a.pd.internal.lengths.FloatContext;
import com.belvovio.metadata.internal.c.a.pd.internal.lengths.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.paragraphs.ParagraphStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.settings.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.specs.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCellBox;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.xml.BreakSegment;

import java.util.Iterator;

/**
 * Lays out inline content for a block container, handling breaks, text
 * direction, and line positioning.
 */
public class LineLayouter extends LineLayouterBase implements LayoutContainer {
    /**
     * Set to 3336 in the static block; LineBox multiplies it by 3 for the glue it adds before and
     * after runs whose style is 23 or 251.
     */
    public static int indentUnit;

    public int lineIndex = -1;

    /**
     * The lines.
     */
    public GenericList<ElementList> lines;

    private RenderSettings elementContext;
    private boolean firstLine;
    private boolean quirksMode;
    private int baseOffset;
    private int currentOffset;
    /**
     * When set, buildRenderItems drops its last item, applyAlignment counts one line fewer, and
     * layoutSegment appends only frames that ended up with no items.
     */
    private boolean breakPending = false;
    /**
     * Float context captured on each layoutLines call and handed to every LayoutState this
     * layouter creates.
     */
    private FloatContext previousFloat = null;
    /**
     * Copied onto every FlowFrame built by layoutSegment.
     */
    private int columnIndex = -1;
    /**
     * Holds 70 until initialize copies the context value; it picks the LineBox style, the
     * surplus-width split in layoutSegment and the frame code for lines that do not end a LineBox.
     */
    private int lineAlign = 70;
    /**
     * Passed to LineBox as its width limit and used as the frame code for the segment that ends a
     * LineBox.
     */
    private int lineJustify;
    /**
     * Result of resolveTextAlign, passed to each child's layout and split calls.
     */
    private int textAlignValue;
    private LayoutSpec leadingStyle;
    private LayoutSpec trailingStyle;
    private ParagraphStyle paragraphStyle;
    private LayoutSpec marginStyle;
    /**
     * Holds 161 until initialize; the value 93 turns off fragment breaking in layoutEntry and the
     * float-wrap path in tryWrap.
     */
    private int widthMode = 161;
    private int displayType;
    /**
     * Indexed like lines; for each inline line it holds the slack of the last ItemMetrics, and
     * adjustLineWidthAt can lower it.
     */
    private int[] lineWidths;
    private LayoutSpec containerStyle;
    private int containerWidth;
    private int containerHeight;
    /**
     * Built lazily once and shared with every LayoutContext this layouter hands to children.
     */
    private LayoutState layoutState;
    /**
     * The LineResult the current InlineFlowContext writes into through setLineRatio and
     * layoutEntry callbacks.
     */
    private LineResult lastBox;
    /**
     * Parallel to lines; non-inline entries hold an empty LineResult.
     */
    private LineResult[] lineBoxes;
    /**
     * Available width captured by layoutLines; in math mode fillLines adds every item width to it.
     */
    private int currentWidth = 0;
    /**
     * Once true, layoutEntry stops calling applyRunFormatting; it takes the lastGroup flag of the
     * first call that ran it.
     */
    private boolean wrapped;
    /**
     * Starts at 12000 but createMetrics overwrites it with the height of the latest line, and
     * buildJustifiedItems and adjustLineWidth use whatever value it holds as their unit.
     */
    private int pixelScale;
    private int pendingCount;
    /**
     * Set by InlineFlowContext.breakLine just before it throws a restart.
     */
    private boolean dirty;

    static {
        indentUnit = 3336;
    }

    /**
     * Creates a new line layouter for an inline container.
     *
     * @param elementContext The render settings.
     * @param containerStyle The container style.
     * @param containerWidth The container width.
     * @param containerHeight The container height.
     */
    public LineLayouter(RenderSettings elementContext, LayoutSpec containerStyle, int containerWidth,
                        int containerHeight) {
        // Only stores inputs; style-derived fields stay at their defaults until initialize runs.
        super(elementContext);
        this.pixelScale = 12000;
        this.pendingCount = 0;
        this.dirty = false;
        this.elementContext = elementContext;
        // Starts detached; initialize and the delegating getters need a parent attached by then.
        this.parent = null;
        this.containerStyle = containerStyle;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }

    /**
     * Tests the node itself first and then its ancestors. It returns false at null or at a
     * Placeholder, true at the first BlockBox whose isBlockLevel holds, and skips BlockBoxes that
     * are not block level.
     */
    public static boolean hasBlockAncestor(LayoutNode layoutNode) {
        if (layoutNode == null) {
            return false;
        }
        if (ValueConverter.isInstanceOf(layoutNode, Placeholder.class)) {
            return false;
        }
        BlockBox blockBox = ValueConverter.castTo(layoutNode, BlockBox.class);
        if (blockBox == null || !blockBox.isBlockLevel()) {
            return hasBlockAncestor(layoutNode.getParent());
        }
        return true;
    }

    public int getContainerWidth() {
        return this.containerWidth;
    }

    public int getContainerHeight() {
        return this.containerHeight;
    }

    public LayoutState getLayoutState() {
        return this.layoutState;
    }

    /**
     * Gets a value indicating whether a break is pending.
     */
    public boolean isBreakPending() {
        return this.breakPending;
    }

    public void setBreakPending(boolean value) {
        this.breakPending = value;
    }

    public int getWidthMode() {
        return this.widthMode;
    }

    public boolean isQuirksMode() {
        return this.quirksMode;
    }

    /**
     * Clearing lines makes the next layoutLines call run fillLines again; layoutState and
     * lineBoxes are kept.
     */
    @Override
    public void reset() {
        this.lines = null;
        super.reset();
    }

    /**
     * Must run after the layouter is attached, because it reads the parent's child list.
     */
    @Override
    public void initialize() {
        this.columnIndex = this.elementContext.getColumnIndex();
        this.lineAlign = this.elementContext.getLineAlign();
        this.lineJustify = this.elementContext.getLineJustify();
        this.leadingStyle = this.elementContext.getLeadingStyle();
        this.trailingStyle = this.elementContext.getTrailingStyle();
        this.paragraphStyle = this.elementContext.getParagraphStyle();
        this.marginStyle = this.elementContext.getMarginStyle();
        this.widthMode = this.elementContext.getWidthMode();
        this.displayType = this.elementContext.getDisplayType();
        // Must follow the lineJustify assignment because resolveTextAlign reads that field.
        this.textAlignValue = this.resolveTextAlign(this.lineAlign);
        // firstLine is true only when this layouter is the parent's first child; it gates the
        // leading marker in LineBox.initRun and the text indent in layoutEntry.
        this.firstLine = this == this.getParent().getChildren().get_Item(0);
        // Quirks mode applies without a doctype or with the HTML 4.01 Transitional doctype.
        if ((this.elementContext.getDocument().getDocumentType() == null ||
                "-//W3C//DTD HTML 4.01 Transitional//EN".equals(this.elementContext.getDocument().getDocumentType()
                        .getPublicId()))) {
            this.quirksMode = true;
        } else {
            this.quirksMode = false;
        }
    }

    /**
     * Maps any code other than 70 to 0 when lineJustify is 70; for example, 23 with lineJustify 70
     * gives 0, and 70 or any code with another lineJustify passes through.
     */
    private int resolveTextAlign(int i) {
        if (i != 70 && this.lineJustify == 70) {
            return 0;
        }
        return i;
    }

    /**
     * Measures with the metrics for the context's font size and carries the previous float.
     * layoutLines calls it once; breakLine calls it again to build a fresh state for a restart.
     */
    public LayoutState createLayoutState() {
        TextWidthCalculator textMeasureFeature = this.elementContext.getFontEnvironment().getFontProvider()
                .getMetricsProvider().getMetrics(this.elementContext.getFontSize());
        return new LayoutState(textMeasureFeature, this.containerStyle.resolve(this), this.previousFloat);
    }

    /**
     * Lays out the next set of lines that fit the available width.
     *
     * @param layoutContext The context.
     * @param i             Not used.
     * @return The list of layout boxes to render.
     */
    @Override
    public GenericList<LayoutBox> layoutLines(LayoutContext layoutContext, int i) {
        // Depth becomes baseOffset, which layoutSegment later subtracts from the frame height
        // found through the layout builder.
        this.baseOffset = layoutContext.getDepth();
        this.previousFloat = layoutContext.getFloatContext();
        // Created once and reused, so state set by children on one call is still there on the
        // next.
        if (this.layoutState == null) {
            this.layoutState = this.createLayoutState();
        }

        layoutContext.setLayoutState(this.layoutState);
        this.currentWidth = layoutContext.getAvailableWidth();
        // Lines are collected only once per reset; later calls go straight to breaking the stored
        // lines.
        if (this.lines == null) {
            this.lines = new GenericList<ElementList>();
            this.fillLines(layoutContext);
        }

        // No lines means nothing to render, so the layout is flushed and null returned.
        if (this.lines.size() == 0) {
            this.flushLayout(true);
            return null;
        }

        // The returned segment's length replaces the context length, and its value serves as a
        // width cap in the two checks below.
        BreakSegment breakSegment = BoxUtil.forRange(layoutContext.getLength(), this.displayType, this.widthMode, this.lines);
        layoutContext.setLength((LayoutLength) breakSegment.getLength());
        // A parent BoxLayout keeps the largest width seen; for example, fixed 300, length 450 and
        // available 400 give max(300, 400) = 400.
        BoxLayout boxLayout = ValueConverter.castTo(this.getParent(), BoxLayout.class);
        if (boxLayout != null) {
            boxLayout.updateFixedWidth(
                    MathHelper.max(boxLayout.getFixedWidth(), MathHelper.min(layoutContext.getLength().getLength(), layoutContext.getAvailableWidth()))
            );
        }

        BlockBox blockBox = ValueConverter.castTo(this.output.getParent(), BlockBox.class);
        // The available width shrinks to the segment value only when the block is size-negotiated
        // or its left count is not 95, its width constraint has type 9, and the available width is
        // larger.
        if (blockBox != null && (blockBox.isSizeNegotiated() || blockBox.getLayoutEnvironment().getLeftCount() != 95)
                && blockBox.getWidthConstraint().getType() == 9
                && layoutContext.getAvailableWidth() > ((Integer) breakSegment.getValue()).intValue()) {
            layoutContext.setAvailableWidth(((Integer) breakSegment.getValue()).intValue());
            this.currentWidth = (Integer) breakSegment.getValue();
        }

        // The first item always gets the same shrink; a floating ancestor then makes the context
        // length equal the final available width.
        if (layoutContext.isFirstItem()) {
            if (layoutContext.getAvailableWidth() > ((Integer) breakSegment.getValue()).intValue()) {
                layoutContext.setAvailableWidth(((Integer) breakSegment.getValue()).intValue());
                this.currentWidth = (Integer) breakSegment.getValue();
            }

            FloatStyle floatStyle = this.findLineStyle(this.output.getParent());
            if (floatStyle != null && floatStyle.isFloat()) {
                layoutContext.setLength(LayoutLength.of(layoutContext.getAvailableWidth()));
            }
        }

        // The context's item count is passed as startIndex, and layoutEntry and buildRenderItems
        // read it as an alignment code.
        return this.layoutLine(layoutContext.getItems(), layoutContext);
    }

    /**
     * Returns the nearest FloatStyle, starting with the node itself, or null after the root.
     */
    private FloatStyle findLineStyle(LayoutNode layoutNode) {
        FloatStyle floatStyle = ValueConverter.castTo(layoutNode, FloatStyle.class);
        if (floatStyle == null) {
            LayoutNode parent;
            if ((parent = layoutNode.getParent()) != null) {
                return this.findLineStyle(parent);
            }
            return null;
        }

        return floatStyle;
    }

    /**
     * Resumes after a restart at the given line. It first drops the elements up to and including
     * the restart offset; for example, offset 4 removes the first five elements.
     */
    public GenericList<LayoutBox> layoutLines(LayoutContext layoutContext, int availableWidth, IndexedPositionRef restartPosition) {
        int segment = restartPosition.getIndex();
        ElementList line = this.lines.get_Item(segment);
        line.removeRange(0, restartPosition.getOffset() + 1);
        ItemCursor enumerator = new ListEnumerator<>(line);

        // Skip to the first breakable element.
        while (enumerator.hasNext()
                && !((LayoutElement) ((LayoutBox) enumerator.next()).getItem()).isBreakable()) {
            enumerator.skip();
        }

        // A line with no breakable element left is dropped as a whole.
        if (!enumerator.hasNext()) {
            this.lines.removeAt(segment);
        }

        if (this.lines.size() == 0) {
            this.flushLayout(true);
            return null;
        }

        this.currentWidth = layoutContext.getAvailableWidth();
        return this.layoutLine(layoutContext.getItems(), layoutContext);
    }

    /**
     * True when the node or any ancestor is a ListBox; fillLines uses it to choose how a new
     * LineBox seeds yOffset.
     */
    private boolean hasBlockBreak(LayoutNode layoutNode) {
        if (layoutNode == null) {
            return false;
        } else {
            if (ValueConverter.isInstanceOf(layoutNode, ListBox.class)) {
                return true;
            }

            return this.hasBlockBreak(layoutNode.getParent());
        }
    }

    private void fillLines(LayoutContext layoutContext) {
        // Children work on a copy, so the flag and length they set do not reach the caller's
        // context; only the length is copied back explicitly below.
        LayoutContext layoutContext1 = new LayoutContext(layoutContext);
        layoutContext1.setDepth(layoutContext.getDepth());
        // 1 when the last inline list ended with a non-forced breakable element of nonzero width;
        // it allows an added break where the next list starts.
        int breakAfterLine = 0;
        boolean keepSpacing = this.keepSpacing();
        boolean mathMode = this.mathMode();
        LineBox currentLine = null;
        // Widest measured line in keep-spacing or math mode; becomes the available width at the
        // end.
        int maxLineWidth = -1;
        int startWidth = this.currentWidth;
        layoutContext1.setFlag(true);
        // Widest run of item widths in math mode, reset each time a line closes.
        int maxRunWidth = -1;
        int runWidth = 0;
        InlineContent child;
        // verbatim yields the next child until it returns null.
        while ((child = (InlineContent) this.verbatim()) != null) {
            ReplacedBox replacedBox = ValueConverter.castTo(child, ReplacedBox.class);
            // For a replaced child, the pending element is consumed; if it was a PendingBreak, the
            // replaced box is sized to the container width and height.
            if (replacedBox != null && this.ignoreErrors()) {
                PendingBreak pendingBreak = ValueConverter.castTo(this.currentElement(), PendingBreak.class);
                this.advanceElement();
                if (pendingBreak != null) {
                    replacedBox.setFontSize(this.containerWidth);
                    replacedBox.setHeight(this.containerHeight);
                }
            }

            GenericList elementList2 = child.layout(layoutContext1, this.textAlignValue);
            // Only the first child sees the flag set.
            layoutContext1.setFlag(false);
            // Leading cleanup applies only outside display type 108, to InlineBoxLayout or
            // PendingBreak children, and only when no open line holds content yet.
            if (this.displayType != 108 && elementList2 != null && (ValueConverter.isInstanceOf(child,
                    InlineBoxLayout.class) || ValueConverter.isInstanceOf(child, PendingBreak.class))
                    && (currentLine == null || currentLine.size() == 0)) {
                ElementList elementList3 = ((LayoutBox) elementList2.get_Item(0)).getElements();
                if (elementList3.size() >= 3) {
                    int index = 0;
                    // Drop leading empty glue/penalty/glue triples.
                    while (index + 2 < elementList3.size()) {
                        ElementBase elementBase1 = elementList3.get_Item(0).getItem();
                        ElementBase elementBase2 = elementList3.get_Item(1).getItem();
                        ElementBase elementBase3 = elementList3.get_Item(2).getItem();
                        if (!ValueConverter.isInstanceOf(elementBase1, Glue.class)
                                || ((Glue) elementBase1).getWidth() != 0
                                || !ValueConverter.isInstanceOf(elementBase2, Penalty.class)
                                || ((Penalty) elementBase2).getWidth() != 0
                                || !ValueConverter.isInstanceOf(elementBase3, Glue.class)) {
                            break;
                        }

                        elementList3.removeRange(0, 3);
                        if (elementList3.size() != 0
                                && ValueConverter.isInstanceOf(elementList3.get_Item(0).getItem(), Penalty.class)
                                && DoubleHelper.areEqual(((Penalty) elementList3.get_Item(0).getItem()).getValue(), -LayoutElement.PENALTY)) {
                            elementList3.removeAt(0);
                        }

                        if (elementList3.size() == 0) {
                            elementList2.removeAt(0);
                        }
                    }
                }
            }

            // The caller's length loses the child's value and gains its offset; without a caller
            // length, the text builder's length is used.
            LayoutLength offSet = layoutContext.getLength();
            LayoutLength object2;
            if (offSet != null) {
                object2 = offSet.subtract(layoutContext1.getLength().getValue()).add(layoutContext1.getLength().getOffset());
            } else {
                object2 = this.textBuilder.getLength();
            }

            layoutContext.setLength(object2);
            if (elementList2 != null && elementList2.size() != 0) {
                // -1 means the child gave no explicit line spacing; spacing of type 9 is ignored.
                int lineHeight = -1;
                InlineBoxLayout inlineBox = ValueConverter.castTo(child, InlineBoxLayout.class);
                if (inlineBox != null) {
                    LayoutSpec lineSpacing = inlineBox.getLineSpacing();
                    if (lineSpacing != null && lineSpacing.getType() != 9) {
                        lineHeight = ValueConverter.toIntClamped(lineSpacing.getValue(inlineBox), 14);
                    }
                }

                if (currentLine != null) {
                    ElementList elementList3 = (ElementList) elementList2.get_Item(0);
                    // The open line closes before a non-inline list or a child with explicit
                    // spacing, so that child starts a fresh LineBox.
                    if (!elementList3.isInline() || lineHeight != -1) {
                        currentLine.commit();
                        maxRunWidth = MathHelper.max(maxRunWidth, runWidth);
                        runWidth = 0;
                        LineFinisher.finish(currentLine, "line", null);
                        currentLine = null;
                        breakAfterLine = 0;
                    }

                    if (currentLine != null) {
                        LayoutElement layoutElement = (LayoutElement) elementList3.get_Item(0);
                        // Two non-forced breakable elements meet across children, so a break is
                        // added between them.
                        if (layoutElement.isBreakable() && !layoutElement.isForced() && breakAfterLine != 0) {
                            currentLine.addBreak();
                        }
                    }
                }

                ListCursor enumerator = new ListEnumerator<>(elementList2);
                // Starts at the width captured on entry, or at zero in keep-spacing mode, where it
                // sums the item widths.
                int lineWidth = startWidth;
                if (keepSpacing) {
                    lineWidth = 0;
                }

                while (enumerator.hasNext()) {
                    ElementList elementList3 = ((LayoutBox) enumerator.next()).getElements();
                    if (mathMode || keepSpacing) {
                        ListCursor enumerator1 = new ListEnumerator<>(elementList3);

                        while (enumerator1.hasNext()) {
                            ElementBase elementBase1 = ((LayoutBox) enumerator1.next()).getItem();
                            int itemWidth = 0;
                            // Only LayoutElements and Spacers add width; other items count as
                            // zero.
                            if (ValueConverter.isInstanceOf(elementBase1, LayoutElement.class)) {
                                itemWidth = ((LayoutElement) elementBase1).getWidth();
                            } else if (ValueConverter.isInstanceOf(elementBase1, Spacer.class)) {
                                itemWidth = ((Spacer) elementBase1).getSize().getLength();
                            }

                            if (mathMode) {
                                this.currentWidth += itemWidth;
                                runWidth += itemWidth;
                            }

                            lineWidth += itemWidth;
                        }
                    }

                    if (elementList3.isInline()) {
                        ElementBase elementBase1 = elementList3.getLast();
                        // Records whether this list ended in a non-forced breakable element of
                        // nonzero width, for the join check on the next child.
                        breakAfterLine = elementBase1.isBreakable()
                                && !((LayoutElement) elementBase1).isForced()
                                && ((LayoutElement) elementBase1).getWidth() != 0 ? 1 : 0;
                        if (currentLine == null) {
                            currentLine = new LineBox(this, this.lineAlign, this.lineJustify,
                                    this.leadingStyle.resolve(this), this.trailingStyle.resolve(this));
                            // In keep-spacing mode outside any ListBox, the new LineBox's yOffset
                            // starts at the summed width; otherwise it is the explicit line
                            // height, possibly -1.
                            if (keepSpacing && !this.hasBlockBreak(this)) {
                                currentLine.yOffset = lineWidth;
                                currentLine.initRun(true);
                            } else {
                                currentLine.yOffset = lineHeight;
                                currentLine.initRun(false);
                            }
                        } else if (keepSpacing) {
                            currentLine.yOffset += lineWidth;
                        }

                        currentLine.addRange(elementList3);
                        // A trailing penalty of -PENALTY ends the line: trailing items are
                        // trimmed, full-width glue is added when the line has no breakable
                        // element, and the line is committed.
                        if (elementBase1.isPenalty() && ((Penalty) elementBase1).getValue() == -Penalty.PENALTY) {
                            currentLine.trimEnd();
                            if (!currentLine.hasMarker()) {
                                currentLine.addItem(new Glue(this.currentWidth, 0, this.currentWidth, null, true));
                            }

                            currentLine.commit();
                            maxRunWidth = MathHelper.max(maxRunWidth, runWidth);
                            runWidth = 0;
                            LineFinisher.finish(currentLine, "line", null);
                            currentLine = null;
                            breakAfterLine = 0;
                        }
                        continue;
                    }

                    // Non-inline lists go straight into lines as their own entries.
                    this.lines.addItem(elementList3);
                }

                // Widths are tracked only in keep-spacing or math mode.
                if (!keepSpacing && !mathMode) {
                    continue;
                }

                // An explicit line height takes the place of the summed width.
                if (lineHeight != -1) {
                    maxLineWidth = MathHelper.max(maxLineWidth, lineHeight);
                    continue;
                }

                maxLineWidth = MathHelper.max(maxLineWidth, lineWidth);
            }
        }

        // The last open line is committed with the context's final box.
        if (currentLine != null && currentLine.size() != 0) {
            currentLine.commit();
            maxRunWidth = MathHelper.max(maxRunWidth, runWidth);
            LineFinisher.finish(currentLine, "line", this.elementContext.getFinalBox());
        }

        if (keepSpacing) {
            layoutContext.setAvailableWidth(maxLineWidth);
        }

        // Applied after the keep-spacing width, so math mode wins when both are on.
        if (mathMode) {
            layoutContext.setAvailableWidth(maxRunWidth);
        }
    }

    /**
     * Sizes both arrays to lines, lays out each inline LineBox through layoutEntry, and gives
     * non-inline entries an empty LineResult, leaving their lineWidths slot at zero.
     */
    private GenericList<LayoutBox> layoutLine(int startIndex, LayoutContext layoutContext) {
        ItemCursor enumerator = new ListEnumerator<>(this.lines);
        this.lineBoxes = new LineResult[this.lines.size()];
        this.lineWidths = new int[this.lines.size()];
        LayoutBuilder layoutBuilder = BoxLayout.forContainer(this).getBuilder();
        // Registers this layouter as the builder's handler before any line is broken.
        layoutBuilder.setHandler(this);
        int index = 0;

        while (enumerator.hasNext()) {
            ElementList elementList = (ElementList) enumerator.next();
            LineResult lineResult;
            if (!elementList.isInline()) {
                lineResult = new LineResult();
            } else {
                // The LineBox's lineStart, stored from yOffset at commit, serves as the line
                // limit; -1 means no limit.
                lineResult = this.layoutEntry(layoutContext, startIndex, (LineBox) elementList, !enumerator.hasNext(),
                        elementList.lineStart);
                // Keeps the slack of the line's last ItemMetrics, which layoutSegment uses for
                // code 120.
                this.lineWidths[index] =
                        ValueConverter.castTo(lineResult.getItem(lineResult.getItemCount() - 1), ItemMetrics.class).slack;
                layoutBuilder.advanceIndex(index);
            }

            this.lineBoxes[index] = lineResult;
            index++;
        }

        this.flushLayout(true);
        return this.buildRenderItems(startIndex, layoutContext);
    }

    /**
     * Like layoutLine, but it passes 0 as the limit, so currentOffset becomes min(currentWidth,
     * 0), and it fills no lineWidths.
     */
    private GenericList<LayoutBox> buildFlatLines(int startIndex, LayoutContext layoutContext) {
        ItemCursor enumerator = new ListEnumerator<>(this.lines);
        this.lineBoxes = new LineResult[this.lines.size()];
        int index = 0;

        while (enumerator.hasNext()) {
            ElementList elementList = (ElementList) enumerator.next();
            LineResult result;
            if (!elementList.isInline()) {
                result = new LineResult();
            } else {
                result = this.layoutEntry(layoutContext, startIndex, (LineBox) elementList, !enumerator.hasNext(), 0);
            }

            this.lineBoxes[index] = result;
            index++;
        }

        this.flushLayout(true);
        return this.buildRenderItems(startIndex, layoutContext);
    }

    /**
     * Breaks one LineBox into lines and returns the LineResult that the breaker's callbacks
     * filled. rendererItems is the layout context and textAlign the alignment code.
     */
    private LineResult layoutEntry(LayoutContext rendererItems, int textAlign, LineBox groupIndex,
                                   boolean lastGroup, int lineLimit) {
        this.lastBox = new LineResult();
        double num = 1.0;
        InlineFlowContext iljItem = new InlineFlowContext(textAlign, this.lineAlign, this.lineJustify,
                this.leadingStyle.resolve(this), groupIndex.scaleBox.getLength(), this.containerStyle.resolve(this),
                this.containerWidth, this.containerHeight, this.lines.indexOf(groupIndex) == 0,
                this.marginStyle.getType() == 89 ? 0 : this.marginStyle.getFixedValue(), this);
        iljItem.lineContext = rendererItems;
        // Breaking width is currentWidth capped by the limit; for example, width 600 with limit
        // 450 gives 450, and limit -1 keeps 600.
        this.currentOffset = lineLimit != -1 ? MathHelper.min(this.currentWidth, lineLimit) : this.currentWidth;
        iljItem.setLineWidth(this.currentOffset);
        boolean flag3 = this.widthMode != 93;
        // Fragment breaking needs widthMode other than 93; direction type 149 also enables the
        // one-time run formatting.
        boolean flagA = flag3 && this.paragraphStyle.direction.getType() == 149;
        if (flagA && !this.wrapped) {
            this.wrapped = lastGroup;
            this.applyRunFormatting(groupIndex);
        }

        // The first pass uses argument 1.0 and a break level that depends on widthMode.
        int finalLevel = flag3 ? LineBreakerBase.fragmentBreak : LineBreakerBase.noBreak;
        boolean isUpdating = this.getStyle().getFontSettings().isUpdating();
        int layoutLineResult = iljItem.layoutLine(groupIndex, num, isUpdating, finalLevel);
        // A second pass runs when the first reports 0 or the code is 70; for 70 it runs even after
        // a successful first pass.
        if (layoutLineResult == 0 || textAlign == 70) {
            // A nonzero first result rewinds the item cursor and clears the dirty mark, so the
            // second pass overwrites its items.
            if (layoutLineResult > 0) {
                iljItem.resetLine();
                this.lastBox.setDirty(false);
            }

            // With direction type 149 and fragment breaking, the retry raises the level to
            // forceBreak and keeps 1.0; otherwise it keeps the level and uses 5.0.
            if (flagA && finalLevel != LineBreakerBase.noBreak) {
                finalLevel = LineBreakerBase.forceBreak;
            } else {
                num = 5.0;
            }

            // If the retry also reports 0, a last pass runs with 20.0 and the updating flag forced
            // on.
            if (iljItem.layoutLine(groupIndex, num, isUpdating, finalLevel) == 0) {
                iljItem.layoutLine(groupIndex, 20.0, true, finalLevel);
            }

            this.lastBox.finish();
        }

        return this.lastBox;
    }

    /**
     * Builds the parent's item list from lines and lineBoxes. Each inline entry is handled as a
     * justified group for code 70 or as one BoxFragment per ItemMetrics, and a Fragment from the
     * container spacing separates consecutive lines.
     */
    private GenericList<LayoutBox> buildRenderItems(int i, LayoutContext rendererContext) {
        GenericList lineItems2 = new GenericList<>();
        // End element index of the previous ItemMetrics; it carries across lines and starts at -1.
        int trailing = -1;

        for (int index = 0; index < this.lines.size(); ++index) {
            if (index > 0) {
                Spacing containerSpacer = this.getSpacing();
                lineItems2.addItem(new Fragment(new LayoutPositionRef(this), containerSpacer.getLeft(),
                        containerSpacer.getRight(), rendererContext));
            }

            LineResult lineResult = this.lineBoxes[index];
            ElementList lineBox = this.lines.get_Item(index);
            if (!lineBox.isInline()) {
                GenericList lineItems = new GenericList<>();
                ListCursor enumerator = new ListEnumerator<>(lineBox);
                while (enumerator.hasNext()) {
                    ElementBase elementBase = ((LayoutBox) enumerator.next()).getItem();
                    // Elements owned elsewhere get their position wrapped in a position that
                    // refers to this layouter.
                    if (elementBase.getOwner() != this) {
                        elementBase.setPosition(this.createPosition(new LayoutPositionBase(this, elementBase.getPosition())));
                    }
                    lineItems.addItem(elementBase);
                }

                lineItems2.addRange(lineItems);
            } else if (lineBox.isInline() && i == 70) {
                this.buildJustifiedItems(lineItems2, lineResult, new IndexedPositionRef(this, index));
            } else {
                int top = 0;
                for (int i2 = 0; i2 < lineResult.getItemCount(); ++i2) {
                    // Fragments go only between items inside the leading/trailing window; for
                    // example, leading 1, trailing 1 and 4 items put fragments before items 1, 2
                    // and 3.
                    if (lineItems2.size() > 0 && i2 > 0 &&
                            i2 >= this.elementContext.getLeadingSpaces() &&
                            i2 <= lineResult.getItemCount() - this.elementContext.getTrailingSpaces()) {
                        Spacing containerSpacer = this.getSpacing();
                        lineItems2.addItem(new Fragment(new IndexedPositionRef(this, index, trailing),
                                containerSpacer.getLeft(), containerSpacer.getRight(), rendererContext));
                    }

                    trailing = ((ItemMetrics) lineResult.getItem(i2)).getIndex();
                    GenericList leadLineItems = new GenericList<>();
                    GenericList trailLineItems = new GenericList<>();
                    // Scans the elements from the previous item's end to this item's end,
                    // collecting linked ContentMarker start or end items and BoxFragment leading
                    // and trailing lists.
                    ListCursor enumerator = new ListEnumerator<>(lineBox, top);
                    while (enumerator.getNextIndex() <= trailing) {
                        LayoutElement layoutElement = (LayoutElement) enumerator.next();
                        if (ValueConverter.isInstanceOf(layoutElement, ContentMarker.class)
                                && ((ContentMarker) layoutElement).hasLink()) {
                            if (((ContentMarker) layoutElement).isLeading()) {
                                leadLineItems.addItem(((ContentMarker) layoutElement).getStartItem());
                                continue;
                            }
                            trailLineItems.addItem(((ContentMarker) layoutElement).getEndItem());
                            continue;
                        }

                        if (ValueConverter.isInstanceOf(layoutElement, BoxFragment.class)) {
                            leadLineItems.addRange(((BoxFragment) layoutElement).getLeading());
                            trailLineItems.addRange(((BoxFragment) layoutElement).getTrailing());
                        }
                    }

                    top = trailing + 1;
                    ItemMetrics itemMetrics = (ItemMetrics) lineResult.getItem(i2);
                    LayoutLength length;
                    // Code 70 is justified and keeps shrink and stretch as a range. Codes 23 and
                    // 251 remove indent on both sides, code 120 removes the left indent, and the
                    // rest use the width minus slack plus indent.
                    if (i == 70) {
                        // For example, width 500, slack 40, shrink 10 and stretch 30 give the
                        // range 450, 460 and 490.
                        length = LayoutLength.of(
                                itemMetrics.width - itemMetrics.slack - itemMetrics.shrink,
                                itemMetrics.width - itemMetrics.slack,
                                itemMetrics.width - itemMetrics.slack + itemMetrics.stretch);
                    } else if (i == 23 || i == 251) {
                        // For example, width 500 with indent 20 gives 460, and code 120 gives 480.
                        length = LayoutLength.of(itemMetrics.width - 2 * itemMetrics.indent);
                    } else if (i == 120) {
                        length = LayoutLength.of(itemMetrics.width - itemMetrics.indent);
                    } else {
                        // For example, width 500, slack 40 and indent 20 give 480.
                        length = LayoutLength.of(itemMetrics.width - itemMetrics.slack + itemMetrics.indent);
                    }

                    // The first item of the first line sets lineStart from its ascent and space
                    // before.
                    if (index == 0 && i2 == 0) {
                        this.lineStart = itemMetrics.ascent + itemMetrics.spaceBefore;
                        this.hasLineStart = true;
                    }

                    // The last item of the last line sets lineEnd from the space below its ascent
                    // plus space after.
                    if (index == this.lines.size() - 1 && i2 == lineResult.getItemCount() - 1) {
                        this.lineEnd = itemMetrics.height - itemMetrics.ascent + itemMetrics.spaceAfter;
                        this.hasLineEnd = true;
                    }

                    // Height includes the space before and after; the collected marker items
                    // travel with the fragment.
                    BoxFragment boxFragment = new BoxFragment(
                            itemMetrics.height + itemMetrics.spaceBefore + itemMetrics.spaceAfter,
                            leadLineItems, trailLineItems, itemMetrics, false);
                    boxFragment.setLength(length);
                    lineItems2.addItem(boxFragment);
                }
            }
        }

        // A pending break drops the final item, which is the last line's fragment or separator.
        if (this.isBreakPending()) {
            lineItems2.removeAt(lineItems2.size() - 1);
        }

        return lineItems2;
    }

    /**
     * Emits the glue, penalty and line items of a justified line group,
     * honouring the configured leading and trailing line counts.
     */
    private void buildJustifiedItems(GenericList<LayoutBox> lineItems, LineResult lineResult, LayoutPositionRef position) {
        int rigidCount = 0;
        int stretchCount = 0;
        int extraStretch = 0;
        int shrinkCount = 0;
        int extraShrink = 0;
        int lead = this.elementContext.getLeadingSpaces();
        int trail = this.elementContext.getTrailingSpaces();
        GenericList leadItems = new GenericList<>();
        if (this.elementContext.getLeadingSpaces() + this.elementContext.getTrailingSpaces() <= lineResult.getStart()) {
            rigidCount = lineResult.getStart() - (this.elementContext.getLeadingSpaces()
                    + this.elementContext.getTrailingSpaces());
            stretchCount = lineResult.getEnd() - lineResult.getMiddle();
            shrinkCount = lineResult.getMiddle() - lineResult.getStart();
        } else if (this.elementContext.getLeadingSpaces() + this.elementContext.getTrailingSpaces()
                <= lineResult.getMiddle()) {
            stretchCount = lineResult.getEnd() - lineResult.getMiddle();
            shrinkCount = lineResult.getMiddle() - (this.elementContext.getLeadingSpaces()
                    + this.elementContext.getTrailingSpaces());
            extraShrink = this.elementContext.getLeadingSpaces() + this.elementContext.getTrailingSpaces()
                    - lineResult.getStart();
        } else if (this.elementContext.getLeadingSpaces() + this.elementContext.getTrailingSpaces()
                <= lineResult.getEnd()) {
            stretchCount = lineResult.getEnd() - (this.elementContext.getLeadingSpaces()
                    + this.elementContext.getTrailingSpaces());
            extraStretch = this.elementContext.getLeadingSpaces() + this.elementContext.getTrailingSpaces()
                    - lineResult.getMiddle();
            extraShrink = lineResult.getMiddle() - lineResult.getStart();
            lead -= extraStretch;
        } else {
            extraStretch = lineResult.getEnd() - lineResult.getMiddle();
            extraShrink = lineResult.getMiddle() - lineResult.getStart();
            lead = lineResult.getMiddle();
            trail = 0;
        }

        // The prefix repeated before each later unit is built only when a trailing count remains;
        // with extras it is a penalty, glue with the negated extras, a penalty, then glue with the
        // positive extras.
        if (trail != 0 && (extraStretch > 0 || extraShrink > 0)) {
            leadItems.addItem(new Penalty(0, LayoutElement.PENALTY, false, position, false));
            leadItems.addItem(new Glue(0, -extraStretch * this.pixelScale, -extraShrink * this.pixelScale,
                    GlueKind.SPACE, position, false));
            leadItems.addItem(new Penalty(extraStretch * this.pixelScale, 0, false, position, false));
            leadItems.addItem(new Glue(0, extraStretch * this.pixelScale, extraShrink * this.pixelScale,
                    GlueKind.SPACE, position, false));
        } else if (trail != 0) {
            leadItems.addItem(new Penalty(0, 0, false, position, false));
        }

        // The first item carries the leading count and is marked final only when nothing follows
        // it.
        lineItems.addItem(new LineItem(lead * this.pixelScale, position,
                trail == 0 && extraStretch == 0 && extraShrink == 0));
        // With extras, one more penalty, glue and item are added after the first item; the item is
        // marked final when nothing trails.
        if (extraStretch > 0 || extraShrink > 0) {
            lineItems.addItem(new Penalty(0, LayoutElement.PENALTY, false, position, false));
            lineItems.addItem(new Glue(0, extraStretch * this.pixelScale, extraShrink * this.pixelScale,
                    GlueKind.SPACE, position, false));
            lineItems.addItem(new LineItem(0, position, trail == 0));
        }

        // Each stretch unit is an empty item, a penalty, glue with pixelScale in its stretch slot,
        // and another empty item.
        for (int k = 0; k < stretchCount; k++) {
            lineItems.addRange(leadItems);
            lineItems.addItem(new LineItem(0, position, false));
            lineItems.addItem(new Penalty(0, LayoutElement.PENALTY, false, position, false));
            lineItems.addItem(new Glue(0, this.pixelScale, 0, GlueKind.SPACE, position, false));
            lineItems.addItem(new LineItem(0, position, false));
        }

        // Each shrink unit starts with an item of one pixelScale and puts pixelScale in the glue's
        // shrink slot.
        for (int k = 0; k < shrinkCount; k++) {
            lineItems.addRange(leadItems);
            lineItems.addItem(new LineItem(this.pixelScale, position, false));
            lineItems.addItem(new Penalty(0, LayoutElement.PENALTY, false, position, false));
            lineItems.addItem(new Glue(0, 0, this.pixelScale, GlueKind.SPACE, position, false));
            lineItems.addItem(new LineItem(0, position, false));
        }

        for (int k = 0; k < rigidCount; k++) {
            lineItems.addRange(leadItems);
            lineItems.addItem(new LineItem(this.pixelScale, position, false));
        }

        // The trailing count closes the group as one item marked final.
        if (trail > 0) {
            lineItems.addRange(leadItems);
            lineItems.addItem(new LineItem(trail * this.pixelScale, position, true));
        }
    }

    @Override
    public boolean usesFlowLayout() {
        // These getters cast the parent to LayoutContainer, so the parent must implement it.
        return ((LayoutContainer) this.getParent()).usesFlowLayout();
    }

    @Override
    public BoxRect getContentBox() {
        return ((LayoutContainer) this.getParent()).getContentBox();
    }

    @Override
    public BoxRect getPaddingBox() {
        return ((LayoutContainer) this.getParent()).getPaddingBox();
    }

    @Override
    public BoxRect getBorderBox() {
        return ((LayoutContainer) this.getParent()).getBorderBox();
    }

    @Override
    public Spacing getSpacing() {
        return ((LayoutContainer) this.getParent()).getSpacing();
    }

    @Override
    public boolean hasLeadingSpace() {
        // Tests the zero spacings returned below; a subclass that overrides them changes the
        // answer.
        return !this.getLeadingSpacing().isZero();
    }

    @Override
    public boolean hasTrailingSpace() {
        return !this.getTrailingSpacing().isZero();
    }

    @Override
    public Spacing getTrailingSpacing() {
        return Spacing.ZERO;
    }

    @Override
    public Spacing getLeadingSpacing() {
        return Spacing.ZERO;
    }

    @Override
    public int adjustLineWidth(int delta, LayoutElement lineSpec) {
        IndexedPositionRef indexedPositionRef = (IndexedPositionRef) lineSpec.getPosition();
        int num1 = ValueConverter.toIntClamped(MathHelper.truncate((double) delta / (double) this.pixelScale + (delta > 0
                ? -0.4 : 0.4)), 14);
        return this.lineBoxes[indexedPositionRef.getIndex()].getLength(num1) * this.pixelScale;
    }

    @Override
    public void onLineItem(Glue delta) {
    }

    @Override
    public GenericList<LayoutBox> layoutWithMargins(GenericList<LayoutBox> renderItem, int enumerator,
                                                    int layoutState) {
        return this.buildLineItems(renderItem, enumerator);
    }

    @Override
    public GenericList<LayoutBox> buildLineItems(GenericList<LayoutBox> renderItem, int enumerator) {
        GenericList lineItems = new GenericList<>();

        for (int index = 0; index < this.lines.size(); ++index) {
            LineResult lineResult = this.lineBoxes[index];

            for (int index2 = 0; index2 < lineResult.getItemCount(); ++index2) {
                // Separator penalties go in only when the output does not use flow layout, and
                // only inside the leading/trailing window, which here can include the first item.
                if (!((LayoutContainer) this.output).usesFlowLayout()
                        && index2 >= this.elementContext.getLeadingSpaces()
                        && index2 <= lineResult.getItemCount() - this.elementContext.getTrailingSpaces()) {
                    lineItems.addItem(new Penalty(0, 0, false, new LayoutPositionRef(this), false));
                }

                ItemMetrics itemMetrics = (ItemMetrics) lineResult.getItem(index2);
                LayoutLength length;
                if (enumerator == 70) {
                    length = LayoutLength.of(itemMetrics.width - itemMetrics.slack - itemMetrics.shrink,
                            itemMetrics.width - itemMetrics.slack,
                            itemMetrics.width - itemMetrics.slack + itemMetrics.stretch);
                } else if (enumerator != 23 && enumerator != 251) {
                    if (enumerator == 120) {
                        length = LayoutLength.of(itemMetrics.width - itemMetrics.indent);
                    } else {
                        length = LayoutLength.of(itemMetrics.width - itemMetrics.slack + itemMetrics.indent);
                    }
                } else {
                    length = LayoutLength.of(itemMetrics.width - 2 * itemMetrics.indent);
                }

                // The extra width argument is width minus slack only for items with a nonzero
                // ratio, and zero otherwise.
                lineItems.addItem(new BoxFragment(itemMetrics.height, length,
                        itemMetrics.ratio != 0.0 ? itemMetrics.width - itemMetrics.slack : 0,
                        itemMetrics, false));
            }
        }

        return lineItems;
    }

    /**
     * Starts after the LineBox's prefix items and walks runs of non-forced breakable elements,
     * joining their labels in a TextBuilder and recording a LineRange each time the owner changes.
     * A null owner stops the walk, and applyRanges then lets each owner split its slice.
     */
    private void applyRunFormatting(LineBox lbLine) {
        ListCursor elementEnumerator = new ListEnumerator<>(lbLine, lbLine.lineIndex);
        GenericList splits = new GenericList<>();
        InlineContent target = null;

        while (elementEnumerator.hasNext()) {
            LayoutElement layoutElement = (LayoutElement) elementEnumerator.next();
            if (layoutElement.getOwner() != target) {
                target = (InlineContent) layoutElement.getOwner();
                if (target == null) {
                    break;
                }

                splits.addItem(new LineRange(target, elementEnumerator.getCurrentIndex()));
            } else if (target == null) {
                break;
            }

            // measure counts the breakable elements in the run and endMark the forced ones between
            // them; a non-forced, non-breakable element ends the run and is stepped back over so
            // the outer loop sees it.
            if (layoutElement.isBreakable() && !layoutElement.isForced()) {
                int measure = 1;
                int endMark = 0;
                TextBuilder textBuilder = new TextBuilder();
                textBuilder.append(target.getLabel(layoutElement.getPosition()));

                while (elementEnumerator.hasNext()) {
                    LayoutElement layoutElement2 = (LayoutElement) elementEnumerator.next();
                    if (layoutElement2.isBreakable() && !layoutElement2.isForced()) {
                        if (target != layoutElement2.getOwner()) {
                            target = (InlineContent) layoutElement2.getOwner();
                            splits.addItem(new LineRange(target, elementEnumerator.getCurrentIndex()));
                        }

                        ++measure;
                        textBuilder.append(target.getLabel(layoutElement2.getPosition()));
                        continue;
                    }

                    if (!layoutElement2.isForced()) {
                        elementEnumerator.back();
                        break;
                    }

                    if (target != layoutElement2.getOwner()) {
                        target = (InlineContent) layoutElement2.getOwner();
                        splits.addItem(new LineRange(target, elementEnumerator.getCurrentIndex()));
                    }

                    ++endMark;
                }

                TextRun textRun = this.createTextMetrics(textBuilder);
                // A returned text run is assigned by rewinding measure plus endMark steps and
                // relabeling each breakable element in the run.
                if (textRun != null) {
                    for (int k = 0; k < measure + endMark; ++k) {
                        elementEnumerator.back();
                    }

                    for (int k = 0; k < measure + endMark; ++k) {
                        LayoutElement layoutElement1 = (LayoutElement) elementEnumerator.next();
                        if (layoutElement1.isBreakable() && !layoutElement1.isForced()) {
                            ((InlineContent) layoutElement1.getOwner()).setLabel(layoutElement1.getPosition(), textRun);
                        }
                    }
                }
            }
        }

        this.applyRanges(lbLine, splits);
    }

    /**
     * Replaces each owner's slice of the LineBox with its split result. Each slice runs to the
     * next range's start, and the last to the end before the suffix items; for example, starts 2
     * and 6 with a 4-to-6 split shift the second slice to 8.
     */
    private void applyRanges(LineBox boxes, GenericList<LineRange> ranges) {
        ListCursor enumerator1 = new ListEnumerator<>(ranges);
        int num1 = 0;

        while (enumerator1.hasNext()) {
            LineRange lineRange1 = (LineRange) enumerator1.next();
            int num2 = lineRange1.startIndex;
            int num3;
            if (enumerator1.hasNext()) {
                // Peeks at the next range and steps back so the outer loop still visits it.
                num3 = ((LineRange) enumerator1.next()).startIndex;
                enumerator1.back();
            } else {
                num3 = boxes.size() - boxes.segmentCount - num1;
            }

            GenericList range = boxes.getRange(num2 + num1, num3 - num2);
            if (lineRange1.owner.canSplit(range)) {
                GenericList split = lineRange1.owner.split(range, this.textAlignValue);
                boxes.getRange(num2 + num1, num3 - num2).clear();
                boxes.insertRange(num2 + num1, split);
                // num1 keeps the total growth from earlier splits so later start indices stay
                // aligned.
                num1 += split.size() - (num3 - num2);
            }
        }

        // Ranges are consumed; the list is empty when this returns.
        ranges.clear();
    }

    @Override
    protected boolean canBreakBefore(boolean flag) {
        return true;
    }

    @Override
    protected boolean canBreakAfter(boolean flag) {
        return true;
    }

    private TextRun createTextMetrics(TextBuilder template) {
        return null;
    }

    @Override
    public <T> void layoutItems(NodeEnumerator<T> nodeEnumerator, LayoutContext layoutContext) {
        GenericList list = new GenericList<>();
        LayoutNode layoutNode = null;

        while (nodeEnumerator.hasNext()) {
            LayoutPositionRef layoutPosition = nodeEnumerator.next();
            ItemMetrics segmentRef = ValueConverter.castTo(layoutPosition, ItemMetrics.class);
            if (segmentRef != null) {
                if (list.size() != 0) {
                    this.layoutSegment(layoutContext, false, list);
                    list.clear();
                }

                // The segment counts as last only when no position follows it.
                this.layoutSegment(layoutContext, segmentRef, !nodeEnumerator.hasNext());
                continue;
            }

            if (ValueConverter.isInstanceOf(layoutPosition, LayoutPositionBase.class)) {
                if (list.size() == 0) {
                    layoutNode = layoutPosition.getLayoutPosition().getNode();
                } else if (layoutPosition.getLayoutPosition().getNode() != layoutNode) {
                    this.layoutSegment(layoutContext, false, list);
                    list.clear();
                    layoutNode = layoutPosition.getLayoutPosition().getNode();
                }

                list.addItem(layoutPosition.getLayoutPosition());
            }
        }

        if (list.size() != 0) {
            // Only the final batch is flagged as the end.
            this.layoutSegment(layoutContext, true, list);
        }

        // Clears the current layout item so later output does not go into the last frame.
        this.startLayoutItem((LayoutItem) null);
    }

    /**
     * Builds and fills one FlowFrame for the elements of one ItemMetrics and appends it to output.
     */
    private void layoutSegment(LayoutContext layoutContext, ItemMetrics segmentRef, boolean isLast) {
        ElementList lineBox = this.lines.get_Item(segmentRef.lineIdx);
        int index = segmentRef.start;
        int offset = segmentRef.getIndex();
        // Width beyond the breaking width goes to the indents; for example, 600 available and 500
        // used give 50 on each side for codes 23 and 251, and 100 on the left for code 120.
        if (layoutContext.getAvailableWidth() > this.currentOffset) {
            switch (this.lineAlign) {
                case 23:
                case 251: {
                    int half = (layoutContext.getAvailableWidth() - this.currentOffset) / 2;
                    segmentRef.indent += half;
                    segmentRef.rightIndent += half;
                    break;
                }
                case 120:
                    segmentRef.indent += layoutContext.getAvailableWidth() - this.currentOffset;
                    break;
                default:
                    break;
            }
        }

        // For code 120 on the segment that ends at the line's last element, the indent loses the
        // slack minus the recorded lineWidths value.
        if (this.lineAlign == 120 && offset == lineBox.size() - 1) {
            segmentRef.indent -= segmentRef.slack - this.lineWidths[segmentRef.lineIdx];
        }

        // Segments before the line's last element use lineAlign; the one ending at it uses
        // lineJustify.
        FlowFrame flowFrame = new FlowFrame(segmentRef.getIndex() < lineBox.size() - 1 ? this.lineAlign : this.lineJustify,
                segmentRef.slack, segmentRef.stretch, segmentRef.shrink);
        if (segmentRef.indent != 0) {
            flowFrame.setValue(LayoutKey.KEY_INDENT_LEFT, Integer.valueOf(segmentRef.indent));
        }

        if (segmentRef.rightIndent != 0) {
            flowFrame.setValue(LayoutKey.KEY_INDENT_RIGHT, Integer.valueOf(segmentRef.rightIndent));
        }

        flowFrame.setLeading(segmentRef.height);
        flowFrame.setWidth(segmentRef.width);
        flowFrame.setColumnIndex(this.columnIndex);
        flowFrame.setValue(LayoutKey.KEY_ASCENT, Integer.valueOf(segmentRef.spaceBefore));
        flowFrame.setValue(LayoutKey.KEY_DESCENT, Integer.valueOf(segmentRef.spaceAfter));
        // The shared state takes this line's height and ascent before any child lays out.
        this.layoutState.setSegment(segmentRef.height, segmentRef.ascent);
        if (ValueConverter.isInstanceOf(lineBox, LineBox.class)) {
            LineBox lineBox1 = (LineBox) lineBox;
            // A segment starting at 0 skips the LineBox's prefix items, and the one ending at the
            // last element excludes the suffix items and loses the trailing width; for example,
            // size 12 with segmentCount 3 moves the end from 11 to 8.
            index += index == 0 ? lineBox1.lineIndex : 0;
            if (offset == lineBox1.size() - 1) {
                offset -= lineBox1.segmentCount;
                flowFrame.setWidth(flowFrame.getWidth() - this.trailingStyle.resolve(this));
            }
        }

        ListCursor enumerator = new ListEnumerator<>(lineBox, offset);
        LayoutElement lastElement = (LayoutElement) enumerator.next();
        LayoutNode layoutNode1 = lastElement.getOwner();
        // For display types 63, 60 and 62, a flagged last element is left out and the preceding
        // element's owner becomes the node to mark.
        if (lastElement.isFlagged() && (this.displayType == 63 || this.displayType == 60 || this.displayType == 62)) {
            --offset;
            enumerator.back();
            if (enumerator.hasPrevious()) {
                layoutNode1 = ((LayoutElement) enumerator.back()).getOwner();
            }
        }

        // For display types 63, 60 and 61, the start moves forward to the first breakable element.
        if (this.displayType == 63 || this.displayType == 60 || this.displayType == 61) {
            ListCursor enumerator1 = new ListEnumerator<>(lineBox, index);

            while (enumerator1.hasNext() && !((LayoutElement) enumerator1.next()).isBreakable()) {
                ++index;
            }
        }

        // Walks the elements from index through offset, grouped into nodes.
        NodeEnumerator segment = new Segment<>(lineBox, index, offset + 1);
        LayoutContext layoutContext1 = new LayoutContext(0, layoutContext);
        layoutContext1.setLayoutState(this.layoutState);
        // The child context carries the segment's adjustment and ratio plus a fresh start/end flag
        // pair.
        layoutContext1.setItem(segmentRef.adjustment);
        layoutContext1.setLineTop(segmentRef.ratio);
        layoutContext1.setStartFlag(new BoolFlag(true));
        layoutContext1.setEndFlag(new BoolFlag(false));
        layoutContext1.setFlag(256, true);
        this.startLayoutItem(flowFrame);
        this.applyContext(layoutContext1);

        LayoutNode layoutNode3;
        while ((layoutNode3 = segment.nextNode()) != null) {
            // Flag 128 marks only the node owning the segment's last element; each node's end flag
            // becomes the next node's start flag.
            layoutContext1.setFlag(128, layoutNode3 == layoutNode1);
            layoutNode3.layoutItem(segment, layoutContext1);
            layoutContext1.setStartFlag(layoutContext1.getEndFlag());
            layoutContext1.setEndFlag(new BoolFlag(false));
        }

        GenericList frameItems = flowFrame.getItems();
        LayoutBuilder layoutBuilder = BoxLayout.forContainer(this).getBuilder();
        // Height adjustment runs only when the builder's result is 0, no block ancestor exists,
        // and the frame holds items.
        if (layoutBuilder.getResultValue() == 0 && !hasBlockAncestor(this.getParent())) {
            int depth = layoutBuilder.getDepth();
            if (frameItems.size() > 0) {
                BreakInfo[] breakInfos = {null};
                int result = layoutBuilder.findNextBreak(depth, breakInfos);
                BreakInfo breakInfo = breakInfos[0];
                ReplacedBox replacedBox = this.findLineBox(this.getParent());
                // A break beyond baseOffset sets the frame height; baseOffset is then subtracted
                // unless the break node and the nearest replaced box share the same
                // great-grandparent.
                if (result != 0 && result > this.baseOffset) {
                    flowFrame.setHeight(result);
                    if (replacedBox == null || breakInfo == null || breakInfo.getNode().getParent() == null
                            || breakInfo.getNode().getParent().getParent() == null
                            || breakInfo.getNode().getParent().getParent().getParent() == null
                            || replacedBox.getParent() == null || replacedBox.getParent().getParent() == null
                            || replacedBox.getParent().getParent().getParent() == null
                            || breakInfo.getNode().getParent().getParent().getParent()
                            != replacedBox.getParent().getParent().getParent()) {
                        flowFrame.setHeight(flowFrame.getHeight() - this.baseOffset);
                    }
                }

                // The nearest replaced box records the frame height.
                if (replacedBox != null) {
                    replacedBox.setFrameHeight(flowFrame.getHeight());
                }
            }
        }

        // The caller's top offset adds to the leading unless the caller is flagged and this is the
        // last segment.
        if (layoutContext.getTopOffset() > 0 && (!layoutContext.hasFlag() || !isLast)) {
            flowFrame.setLeading(flowFrame.getLeading() + layoutContext.getTopOffset());
        }

        flowFrame.finish();
        // Only frames with a non-negative remainder are written.
        if (flowFrame.getRemainder() >= 0) {
            FlowWriter.write(flowFrame);
        }

        if (this.isBreakPending()) {
            if (flowFrame.getItems().size() == 0) {
                this.output.appendChild(flowFrame);
            }
        } else {
            this.output.appendChild(flowFrame);
        }
    }

    /**
     * Returns the nearest TableCellBox, starting with the node itself, or null.
     */
    private TableCellBox findTableCell(LayoutNode layoutNode) {
        if (layoutNode == null) {
            return null;
        } else {
            TableCellBox tableCellBox = ValueConverter.castTo(layoutNode, TableCellBox.class);
            if (tableCellBox != null) {
                return tableCellBox;
            } else {
                return this.findTableCell(layoutNode.getParent());
            }
        }
    }

    /**
     * Returns the nearest ReplacedBox, starting with the node itself, or null.
     */
    private ReplacedBox findLineBox(LayoutNode layoutNode) {
        if (layoutNode == null) {
            return null;
        } else {
            ReplacedBox replacedBox = ValueConverter.castTo(layoutNode, ReplacedBox.class);
            if (replacedBox != null) {
                return replacedBox;
            } else {
                return this.findLineBox(layoutNode.getParent());
            }
        }
    }

    /**
     * Lays out a batch of positions with one FlowFrame per node, each completed, written if its
     * remainder is non-negative, and appended to output. When isEnd is set, the last position's
     * target node gets flag 128 if the caller's context is flagged.
     */
    private void layoutSegment(LayoutContext layoutContext, boolean isEnd, GenericList<LayoutPositionRef> nodeList) {
        LayoutNode node = null;
        if (isEnd) {
            node = nodeList.get_Item(nodeList.size() - 1).getTargetNode();
        }

        NodeEnumerator segment = new NodeEnumerator<>(new ListEnumerator<>(nodeList));
        LayoutContext layoutContext1 = new LayoutContext(0, layoutContext);
        layoutContext1.setStartFlag(new BoolFlag(true));
        layoutContext1.setEndFlag(new BoolFlag(false));
        layoutContext1.setFlag(256, true);

        LayoutNode layoutNode;
        while ((layoutNode = segment.nextNode()) != null) {
            FlowFrame flowFrame = new FlowFrame();
            this.startLayoutItem(flowFrame);
            // A fresh context carrying the shared layoutState is applied to each frame, while
            // layoutContext1 carries the start/end flags from node to node.
            LayoutContext layoutContext2 = new LayoutContext(0, layoutContext);
            layoutContext2.setLayoutState(this.layoutState);
            this.applyContext(layoutContext2);
            layoutContext1.setFlag(128, layoutContext.hasFlag() && layoutNode == node);
            layoutContext1.setOption(1024);
            layoutContext1.setBreakFlags(layoutContext.getBreakFlags());
            layoutNode.layoutItem(segment, layoutContext1);
            layoutContext1.setStartFlag(layoutContext1.getEndFlag());
            layoutContext1.setEndFlag(new BoolFlag(false));
            flowFrame.complete();
            if (flowFrame.getRemainder() >= 0) {
                FlowWriter.write(flowFrame);
            }

            this.output.appendChild(flowFrame);
        }
    }

    /**
     * Returns the slack that layoutLine recorded for a line, after any reductions by
     * adjustLineWidthAt.
     */
    public int getLineOffsetAt(int i) {
        return this.lineWidths[i];
    }

    public void adjustLineWidthAt(int amount, int index) {
        // Lowers the recorded value that layoutSegment uses to correct the code-120 indent.
        this.lineWidths[index] -= amount;
    }

    @Override
    public void appendChild(LayoutItem child) {
        if (ValueConverter.isInstanceOf(child, BlockFrame.class)) {
            LayoutItem layoutItem2 = this.createLayoutItem();
            if (this.getHost().isFloating()) {
                this.layoutInto(layoutItem2, this.getHost().getPosition().getIndex(false), this.getHost().getFlags());
            }

            layoutItem2.append(child);
        }
    }

    @Override
    public boolean allowsOverflow() {
        return true;
    }

    @Override
    public boolean allowsFloat() {
        return true;
    }

    @Override
    public boolean allowsMargin() {
        return true;
    }

    /**
     * Line breaker for one LineBox. It reports each chosen line through layoutEntry into the
     * owner's lastBox and takes widths from the float-aware layout builder reserved in its
     * constructor. A content marker found before a break makes it throw a restart.
     */
    public static class InlineFlowContext extends LineBreakerBase {
        /**
         * Demerit limit above which selectBestLine drops nodes on other line numbers.
         */
        private static double maxWidth = 1E07;
        public LayoutContext lineContext;
        private LineLayouter owner;
        private int alignMode;
        private int lineCursor;
        private int itemCursor;
        private int textIndent;
        private int lineHeight;
        private int strutAscent;
        private int strutDescent;
        private int blockOffset;
        /**
         * blockOffset and markerOffset come from the last ContentMarker's state and choose the
         * piece height used for widths and penalties.
         */
        private int markerOffset = 0;
        private int floatMode;
        private LayoutBuilder lineBuilder;
        private BlockBox floatBox = null;
        private int floatCount = 0;
        /**
         * Line number that triggered the last restart, or -1; float wrapping applies only to later
         * lines.
         */
        private int wrapIndex = -1;

        public InlineFlowContext(int alignMode, int textAlign, int lastLineAlign, int textIndent, int scaleWidth,
                                 int lineHeight, int strutAscent, int strutDescent, boolean first, int margin,
                                 LineLayouter owner) {
            super(textAlign, lastLineAlign, first, false, margin);
            this.alignMode = alignMode;
            this.textIndent = textIndent;
            this.lineHeight = lineHeight;
            this.strutAscent = strutAscent;
            this.strutDescent = strutDescent;
            this.owner = owner;
            this.lineCursor = -1;
            FlowContext flowContext = BoxLayout.forContainer(owner);
            // One-element arrays act as out-parameters for the reserved float box and count.
            BlockBox[] floatBoxes = {this.floatBox};
            int[] floatCounts = {this.floatCount};
            this.floatMode = LayoutBuilder.reserveSpaceDetailed(owner.getParent(), flowContext, floatBoxes, floatCounts);
            this.floatBox = floatBoxes[0];
            this.floatCount = floatCounts[0];
            this.lineBuilder = flowContext.getBuilder();
        }

        public int getTextWidth() {
            return this.lineHeight;
        }

        public int getTextHeight() {
            return this.strutDescent;
        }

        @Override
        public void setLineRatio(int line, double ratio) {
            // Ratios go straight into the owner's current LineResult.
            this.owner.lastBox.setRatio(line, ratio);
        }

        /**
         * Scans backward from startIndex, inclusive, down to 0; returns -1 if no ContentMarker is
         * found.
         */
        private int findPrevMarker(int startIndex) {
            for (int i = startIndex; i >= 0; i--) {
                if ((ContentMarker) ValueConverter.castTo(this.items.get_Item(i), ContentMarker.class) != null) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        protected void breakLine(int position, int lineNo, int offset, boolean restart) {
            int idx = this.findPrevMarker(position);
            if (idx != -1) {
                this.wrapIndex = lineNo;
                this.owner.dirty = true;
                LayoutState state = this.owner.createLayoutState();
                state.setBreakOffset(offset);
                if (this.floatBox != null) {
                    this.floatBox.setPending(offset);
                }

                throw new LayoutRestartException(restart, state, idx);
            }
        }

        /**
         * Returns a wrap width or 0. Float modes 19, 39 and 135 take the base, space or break
         * width for lines after wrapIndex and mark the float box wrapped; for mode 95 a first-line
         * marker check decides instead.
         */
        private int tryWrap(int[] positions, LineInfo lineInfo, int[] breaks, int lineNo, boolean[] flags) {
            int segmentCount = 0;
            // A closed line never wraps.
            if (!lineInfo.isOpen()) {
                return 0;
            }

            switch (this.floatMode) {
                case 19:
                    if (lineNo > this.wrapIndex) {
                        segmentCount = lineInfo.getBaseWidth();
                        if (this.floatBox != null) {
                            this.floatBox.wrapped = true;
                        }
                    }
                    break;
                case 39:
                    if (lineNo > this.wrapIndex && lineInfo.hasSpace()) {
                        segmentCount = lineInfo.getSpaceWidth();
                        if (this.floatBox != null) {
                            this.floatBox.wrapped = true;
                        }
                    }
                    break;
                case 135:
                    if (lineNo > this.wrapIndex && lineInfo.hasBreak()) {
                        segmentCount = lineInfo.getBreakWidth();
                        if (this.floatBox != null) {
                            this.floatBox.wrapped = true;
                        }
                    }
                    break;
                default:
                    break;
            }

            if (segmentCount != 0) {
                return segmentCount;
            }

            if (this.floatMode != 95) {
                return 0;
            }

            boolean inline1 = this.owner.widthMode == 93;
            if (this.owner.widthMode != 93 && breaks[0] < 0 && lineNo != this.wrapIndex && !lineInfo.isStart()
                    && !lineInfo.isEnd() && this.wrapIndex == -1 && lineNo == 0) {
                int prevMarker = this.findPrevMarkerFrom(positions[0]);
                if (prevMarker >= 0) {
                    // A marker owned by a replaced box with no glue before the position moves the
                    // position back one and uses the end width; a zero-width marker also clears
                    // the first flag.
                    if (ValueConverter.isInstanceOf(((ContentMarker) this.items.get_Item(prevMarker)).getOwner(),
                            ReplacedBox.class) && !this.hasWrapperBefore(positions[0])) {
                        if (((ContentMarker) this.items.get_Item(prevMarker)).getWidth() == 0) {
                            flags[0] = false;
                        }

                        positions[0]--;
                        segmentCount = lineInfo.getEndWidth();
                    } else {
                        if (!inline1) {
                            int nextMarker = this.findNextMarker(positions[0] + 1);
                            // For other markers the end width is used when no earlier marker
                            // precedes this one, or when a marker is found after the position but
                            // below it.
                            if (nextMarker != -1 && nextMarker < positions[0]
                                    || this.findPrevMarkerFrom(prevMarker - 1) == -1) {
                                inline1 = true;
                            }
                        }

                        if (inline1) {
                            segmentCount = lineInfo.getEndWidth();
                        }
                    }
                }
            }

            return segmentCount;
        }

        /**
         * True when any Glue lies before index end, exclusive.
         */
        private boolean hasWrapperBefore(int end) {
            for (int i = 0; i < end; ++i) {
                if (ValueConverter.isInstanceOf(this.items.get_Item(i), Glue.class)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        protected int tryWrapLine(int[] positions, LineInfo lineInfo, int[] breaks, int lineNo, boolean[] flags) {
            int width = this.tryWrap(positions, lineInfo, breaks, lineNo, flags);
            // A width is kept only if the builder accepts width plus one.
            if (width != 0 && !this.lineBuilder.isValid(width + 1)) {
                width = 0;
            }

            return width;
        }

        @Override
        protected void finishLayout() {
            // Clears the builder once breaking ends.
            this.lineBuilder.reset();
        }

        private int findNextMarker(int start) {
            // Start 0 and negative starts return -1; a RuntimeException during the scan also
            // yields -1.
            if (start != 0 && start >= 0) {
                try {
                    for (; start < this.items.size(); start++) {
                        if ((ContentMarker) ValueConverter.castTo(this.items.get_Item(start), ContentMarker.class)
                                != null) {
                            return start;
                        }
                    }
                    return -1;
                } catch (RuntimeException ex) {
                    return -1;
                }
            }
            return -1;
        }

        private int findPrevMarkerFrom(int idx) {
            // Index 0 and negative indexes return -1 without checking item 0.
            if (idx != 0 && idx >= 0) {
                for (; idx >= 0; idx--) {
                    if ((ContentMarker) ValueConverter.castTo(this.items.get_Item(idx), ContentMarker.class)
                            != null) {
                        return idx;
                    }
                }
                return -1;
            }
            return -1;
        }

        @Override
        protected void addPiece(LineItem marker) {
            // A marker with state sets blockOffset to its ascent and markerOffset to its font
            // height; one without state clears only markerOffset.
            super.addPiece(marker);
            ContentMarker contentMarker = ValueConverter.castTo(marker, ContentMarker.class);
            if (contentMarker != null) {
                LayoutState state = contentMarker.getState();
                if (state != null) {
                    this.blockOffset = state.getAscent();
                    this.markerOffset = state.getFontHeight();
                } else {
                    this.markerOffset = 0;
                }
            }
        }

        @Override
        protected LineInfo computeAvailable(int availableWidth) {
            // Piece height is markerOffset when positive, else lineHeight, else blockOffset; for
            // example, lineHeight 0, blockOffset 14 and markerOffset 0 give 14.
            int pieceAvailable = this.lineHeight == 0 ? this.blockOffset : this.lineHeight;
            if (this.markerOffset > 0) {
                pieceAvailable = this.markerOffset;
            }

            return this.lineBuilder.getRange(availableWidth, pieceAvailable, this.lineLimit, this.lineContext,
                    this.floatCount);
        }

        @Override
        protected void applyAlignment(int usedWidth, ElementList remaining, int pieceWidth) {
            int pieceAvailable = this.lineHeight == 0 ? this.blockOffset : this.lineHeight;
            if (this.markerOffset > 0) {
                pieceAvailable = this.markerOffset;
            }

            // A pending break counts one line fewer.
            if (this.owner.isBreakPending()) {
                --usedWidth;
            }

            LayoutBuilder layoutBuilder = BoxLayout.forContainer(this.owner).getBuilder();
            if (layoutBuilder != null) {
                // For a single line whose space node is aligned, a marker sharing the style of the
                // node's grandparent sets the space width and skips the penalties.
                if (layoutBuilder.getSpaceInfo() != null && usedWidth == 1
                        && layoutBuilder.getSpaceInfo().getNode().isAligned()) {
                    StyleProperty style = layoutBuilder.getSpaceInfo().getNode().getParent().getParent().getStyle();
                    Iterator iterator = remaining.iterator();
                    while (iterator.hasNext()) {
                        ContentMarker contentMarker = ValueConverter.castTo((LayoutBox) iterator.next(),
                                ContentMarker.class);
                        if (contentMarker != null && contentMarker.getOwner().getStyle() == style) {
                            layoutBuilder.setSpaceWidth(pieceAvailable);
                            return;
                        }
                    }
                }

                // Otherwise penalties go in for the used width minus the piece width at the piece
                // height.
                layoutBuilder.appendPenalties(usedWidth - pieceWidth, pieceAvailable);
            }
        }

        @Override
        public void layoutEntry(LineBreakerBase.BreakNode marker, ElementList remaining, int lineCount) {
            int pieceWidth = marker.slack;
            int align = marker.lineNumber < lineCount ? this.primaryMode : this.secondaryMode;
            int startPadding;
            int endPadding;
            switch (align) {
                case 23:
                case 251:
                    // Codes 23 and 251 halve the slack, so 30 gives 15 and 15; an overflow of -30
                    // with zero margin spacing puts all of it at the end.
                    if (pieceWidth < 0 && this.owner.elementContext.getMarginSettings().spacing.getValue() == 0) {
                        startPadding = 0;
                        endPadding = pieceWidth;
                        break;
                    }
                    startPadding = pieceWidth / 2;
                    endPadding = startPadding;
                    break;
                case 70:
                    startPadding = 0;
                    endPadding = 0;
                    break;
                // Code 73 puts positive slack at the end and code 120 puts it at the start;
                // negative slack becomes 0 for both.
                case 73:
                    startPadding = 0;
                    endPadding = pieceWidth > 0 ? pieceWidth : 0;
                    break;
                case 120:
                    startPadding = pieceWidth > 0 ? pieceWidth : 0;
                    endPadding = 0;
                    break;
                default:
                    startPadding = 0;
                    endPadding = 0;
                    break;
            }

            int indent = startPadding + (marker.lineNumber == 1 && this.isFirstFragment && this.owner.firstLine
                    ? this.textIndent : 0);
            // The ratio is kept for code 70 or when the overflow exceeds the shrink; for example,
            // slack -50 with shrink 40 keeps it, and every other case gets 0.
            double extra = align != 70 && (pieceWidth >= 0 || -pieceWidth > marker.shrink) ? 0.0 : marker.ratio;
            if (this.lineCursor == -1) {
                this.lineCursor = 0;
                this.itemCursor = 0;
            }

            // Moves to the next line of lastBox once the current one holds as many items as it
            // allows.
            if (this.itemCursor == this.owner.lastBox.getLineCount(this.lineCursor)) {
                this.lineCursor++;
                this.itemCursor = 0;
            }

            // Lines after the first start one past the previous break, and only the first item on
            // a lastBox line has the scale box total taken off its shrink.
            ItemMetrics metrics = this.createMetrics(remaining,
                    marker.lineNumber > 1 ? marker.previous.position + 1 : 0, marker.position,
                    marker.shrink - (this.itemCursor > 0 ? 0 : ((LineBox) remaining).scaleBox.getTotal()),
                    marker.stretch, pieceWidth, extra, indent, endPadding);
            this.owner.lastBox.setItem(metrics, this.lineCursor);
            this.itemCursor++;
        }

        public void resetLine() {
            this.lineCursor = -1;
        }

        /**
         * Takes the tallest top and bottom over the state-bearing markers in start..end, adds the
         * strut outside quirks mode, and widens the bottom for replaced heights. The total height
         * is stored into the owner's pixelScale.
         */
        private ItemMetrics createMetrics(ElementList remaining, int start, int end, int shrink, int stretch,
                                          int slack, double ratio, int indent, int endPadding) {
            int spaceBefore = 0;
            int spaceAfter = 0;
            int maxAscent = 0;
            int maxDescent = 0;
            int maxAdd = 0;
            boolean first = true;
            ListCursor enumerator3 = new ListEnumerator<>(remaining, start);

            for (int i = start; i <= end; ++i) {
                LayoutElement layoutElement = (LayoutElement) enumerator3.next();
                if (ValueConverter.isInstanceOf(layoutElement, ContentMarker.class)) {
                    LayoutState state = ((ContentMarker) layoutElement).getState();
                    if (state != null) {
                        // Replaced states with display 14 or 4 add only their height to maxAdd.
                        if (state.isReplaced() && (state.getDisplay() == 14 || state.getDisplay() == 4)) {
                            maxAdd = MathHelper.max(state.getHeight(), maxAdd);
                        } else if (this.owner.elementContext.getDisplayCount() == 30 || state.getVerticalAlign() == 0) {
                            int shift = state.getShift();
                            int ascent = state.getAscent();
                            int descent = state.getDescent();
                            // Split the half-leading between the top and the bottom.
                            int expand = (state.getLineHeight() - ascent - descent) / 2;
                            int finalExpand = state.getLineHeight() - ascent - descent - expand;
                            int top = ascent + expand;
                            int bottom = descent + finalExpand;
                            // A shift raises the top and lowers the bottom, and neither goes below
                            // 0.
                            if (shift != 0) {
                                top += shift;
                                bottom -= shift;
                                if (bottom < 0) {
                                    bottom = 0;
                                }

                                if (top < 0) {
                                    top = 0;
                                }
                            }

                            if (first) {
                                first = false;
                                maxAscent = top;
                                maxDescent = bottom;
                            } else {
                                maxAscent = MathHelper.max(maxAscent, top);
                                maxDescent = MathHelper.max(maxDescent, bottom);
                            }
                        }
                    }
                }
            }

            int finalAscent = maxAscent;
            int finalDescent = maxDescent;
            // Outside quirks mode the strut contributes to the line box.
            if (!this.owner.quirksMode) {
                // The strut is split the same way, with the odd unit at the bottom.
                int halfTop = (this.lineHeight - this.strutAscent - this.strutDescent) / 2;
                int halfBottom = this.lineHeight - this.strutAscent - this.strutDescent - halfTop;
                finalAscent = MathHelper.max(finalAscent, halfTop + this.strutAscent);
                finalDescent = MathHelper.max(finalDescent, halfBottom + this.strutDescent);
            }

            // Makes the line at least as tall as the tallest replaced item; for example, maxAdd
            // 30, ascent 14 and descent 6 give a descent of 16.
            if (finalDescent < maxAdd - finalAscent) {
                finalDescent = maxAdd - finalAscent;
            }

            this.owner.pixelScale = finalAscent + finalDescent;
            // Width is the owner's currentWidth; space before and after stay 0 here.
            return new ItemMetrics(this.owner, this.owner.lines.indexOf(remaining), start, end, shrink, stretch,
                    slack, ratio, 0.0, indent, endPadding, finalAscent + finalDescent, this.owner.currentWidth,
                    spaceBefore, spaceAfter, finalAscent);
        }

        @Override
        protected int selectBestLine() {
            LineBreakerBase.BreakNode best = null;
            // For code 70 it finds the overall best first, then drops nodes on other line numbers
            // whose demerits exceed maxWidth.
            if (this.alignMode == 70) {
                for (int line = this.firstActiveLine(); line < this.count; line++) {
                    for (LineBreakerBase.BreakNode node = this.getActiveNodes(line); node != null; node = node.next) {
                        best = this.chooseBetter(best, node);
                    }
                }

                for (int line = this.firstActiveLine(); line < this.count; line++) {
                    for (LineBreakerBase.BreakNode node = this.getActiveNodes(line); node != null; node = node.next) {
                        if (best != null && node.lineNumber != best.lineNumber
                                && node.demerits > InlineFlowContext.maxWidth) {
                            this.deactivate(line, node);
                        }
                    }
                }
            } else {
                // Otherwise each node that is not the running best when visited is dropped, so a
                // best replaced later stays active.
                for (int line = this.firstActiveLine(); line < this.count; line++) {
                    for (LineBreakerBase.BreakNode node = this.getActiveNodes(line); node != null; node = node.next) {
                        best = this.chooseBetter(best, node);
                        if (node != best) {
                            this.deactivate(line, node);
                        }
                    }
                }
            }

            return best == null ? 0 : best.lineNumber;
        }
    }

    /**
     * A run of inline elements that becomes one entry of lines. lineIndex counts the prefix items
     * initRun adds and segmentCount the suffix items finishRun adds, so layoutSegment and
     * applyRanges can skip them.
     */
    private static class LineBox extends LineItemBase {
        public int lineIndex = 0;
        public int segmentCount = 0;
        public LayoutLength scaleBox;
        /**
         * Stored as the committed list's lineStart, which layoutLine uses as the breaking width
         * limit; -1 means none.
         */
        public int yOffset = -1;
        private int lineStyle;
        private int lineWidthLimit;
        private int leadingWidth;
        private int trailingWidth;
        private LineLayouter owner;

        public LineBox(LineLayouter owner, int style, int lineWidthLimit, int leadingWidth, int trailingWidth) {
            this.owner = owner;
            this.lineStyle = style;
            this.lineWidthLimit = lineWidthLimit;
            this.leadingWidth = leadingWidth;
            this.trailingWidth = trailingWidth;
        }

        @Override
        public void initRun(boolean conditional1) {
            this.scaleBox = this.lineStyle != 23 && this.lineStyle != 251
                    ? LayoutLength.of(this.trailingWidth, this.trailingWidth, this.owner.currentWidth)
                    : LayoutLength.of(this.trailingWidth);
            if ((this.lineStyle == 23 || this.lineStyle == 251) && this.lineWidthLimit != 70) {
                this.addItem(new Glue(0, 3 * LineLayouter.indentUnit, 0, null, false));
                ++this.lineIndex;
            }

            // The leading marker goes only into the first run of the parent's first child, and
            // only for a nonzero leading width.
            if (this.owner.firstLine && this.owner.lines.size() == 0 && this.leadingWidth != 0) {
                this.addItem(new ContentMarker(this.leadingWidth, null, null, false));
                if (conditional1) {
                    this.yOffset += this.leadingWidth;
                }

                ++this.lineIndex;
            }
        }

        /**
         * An empty run yields null and is not added to lines.
         */
        public void commit() {
            ElementList elementList = this.finishRun();
            if (elementList != null) {
                elementList.lineStart = this.yOffset;
                this.owner.lines.addItem(elementList);
            }
        }

        @Override
        public ElementList finishRun() {
            if (this.size() > this.lineIndex) {
                if (this.lineStyle != 23 && this.lineStyle != 251 || this.lineWidthLimit == 70) {
                    // The three-item suffix is a penalty, glue from the scale box, and a penalty
                    // of -PENALTY; width limit 70 keeps only that last penalty.
                    if (this.lineWidthLimit != 70) {
                        this.addItem(new Penalty(0, LayoutElement.PENALTY, false, null, false));
                        this.addItem(new Glue(0, this.scaleBox.getBase(), this.scaleBox.getTotal(), null, false));
                        this.addItem(new Penalty(this.scaleBox.getLength(), -LayoutElement.PENALTY, false, null, false));
                        this.segmentCount = 3;
                    } else {
                        this.addItem(new Penalty(this.scaleBox.getLength(), -LayoutElement.PENALTY, false, null, false));
                        this.segmentCount = 1;
                    }
                } else {
                    // Codes 23 and 251 end with glue matching the prefix glue plus the penalty of
                    // -PENALTY.
                    this.addItem(new Glue(0, 3 * LineLayouter.indentUnit, 0, null, false));
                    this.addItem(new Penalty(this.scaleBox.getLength(), -LayoutElement.PENALTY, false, null, false));
                    this.segmentCount = 2;
                }

                return this;
            }

            this.clear();
            return null;
        }

        /**
         * True when any element, prefix included, is breakable.
         */
        public boolean hasMarker() {
            for (int i = 0; i < this.size(); ++i) {
                if (((LayoutElement) this.get_Item(i)).isBreakable()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Owner of a run of elements and the LineBox index where that run starts.
     */
    private static class LineRange {
        public InlineContent owner;
        public int startIndex;

        public LineRange(InlineContent owner, int startIndex) {
            this.owner = owner;
            this.startIndex = startIndex;
        }
    }

    /**
     * Metrics for one broken line; its position index is the run's end element, and start is the
     * first element.
     */
    private static class ItemMetrics extends IndexedPositionRef {
        public int lineIdx;
        public int start;
        public int shrink;
        public int stretch;
        public int slack;
        public double adjustment;
        public double ratio;
        public int indent;
        public int rightIndent;
        public int height;
        public int width;
        public int spaceBefore;
        public int spaceAfter;
        public int ascent;

        public ItemMetrics(LineLayouter owner, int lineIdx, int start, int end, int shrink, int stretch, int slack,
                           double ratio, double adjustment, int indent, int rightIndent, int height, int width,
                           int spaceBefore, int spaceAfter, int ascent) {
            super(owner, end);
            this.shrink = shrink;
            this.stretch = stretch;
            this.slack = slack;
            this.lineIdx = lineIdx;
            this.start = start;
            this.ratio = ratio;
            this.adjustment = adjustment;
            this.indent = indent;
            this.rightIndent = rightIndent;
            this.height = height;
            this.width = width;
            this.spaceBefore = spaceBefore;
            this.spaceAfter = spaceAfter;
            this.ascent = ascent;
        }
    }
}
