/*
 * Lays out and paints a text block made of a main child layout, an optional smaller bold secondary
 * layout, and a line produced by the layout context's line layouter. layoutContent measures the
 * main layout, picks the gap to the line, places both child layouts and records a translation in
 * offset. paintContent then moves the fill format by that offset, draws the line and calls the
 * base paintContent. layoutContent must run first, since lineLayout is only assigned there.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.metadata.internal.tablestyles.internal.types.TypeConverter;

class TextBlockLayout extends ChartElement2 {
    private final TextStyle spacing = new TextStyle();
    private final ChartElement2 textLayout;
    private ChartElement2 secondaryLayout;
    private ILayoutResult<LayoutBox> lineLayout;
    /**
     * Reset to zero on each layoutContent pass, so shifts do not pile up across layouts.
     */
    private AxisLayoutResult offset = new AxisLayoutResult();
    private RunFormat styleReference;

    public TextBlockLayout(DrawingOwner owner, LayoutMeasurer measurer, TextStyle style) {
        super(owner, measurer);
        // Raises rowSpan on the caller's style object itself before it is copied into spacing.
        style.rowSpan++;
        style.copyTo(spacing);


        textLayout = createLayout(owner.getMainNode(), style.copy());
        // secondaryLayout stays null when the owner hides the secondary node; layoutContent
        // returns before using it in that case.
        if (!owner.isSecondaryHidden()) {
            TextStyle boldStyle = style.copy();
            // The secondary layout uses 0.64 of the line spacing, or 0.90 for italic, and is
            // always bold. A line spacing of 20 gives 12.8, or 18 for italic.
            float ratio = 0.64F;
            if (style.italicFlag) {
                ratio = 0.90F;
            }
            boldStyle.lineSpacing = ratio * style.lineSpacing;
            boldStyle.boldFlag = true;
            secondaryLayout = createLayout(owner.getSecondaryNode(), boldStyle.copy());
        }

        styleReference = owner.properties.getRunFormat();
    }

    public final DrawingOwner getDrawingOwner() {
        return (DrawingOwner) owner;
    }

    @Override
    public void paintContent(TextStyleState state) {
        Disposable disposable = new gridlineModel(state.fillFormat);
        try {
            state.fillFormat.translateTransform(offset.xCoord, offset.yCoord);
            lineLayout.draw(state.fillFormat, getLayoutContext().colorResolver.invoke((FormatSource) styleReference));
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }
        super.paintContent(state.copy());
    }

    @Override
    protected LayoutBox2 layoutContent(AxisLayoutResult location) {
        // factor is line spacing over 96: a spacing of 24 gives 0.25. It scales the secondary's 26
        // and 7 unit offsets below.
        float factor = spacing.lineSpacing / 96.0f;
        FontMetrics2 metrics = getLayoutContext().getFontMetrics(getLayoutContext().fontKey);
        LayoutBox2 box2 = textLayout.getLayoutBox().copy();
        BoxRectangle box = box2.extent.copy();
        // This local shadows the field and becomes the gap given to the line layouter; each later
        // rule overrides the earlier ones. With height 10 and rule 1, the gap starts at 11. It
        // becomes 12.7 when not inline and 10.5 exceeds a max height of 9. It drops back to 11
        // when columnSpan is positive, or becomes 12.1 when a nested block exists and spacing
        // isn't uniform.
        float spacing = box.getHeight() + metrics.getRuleThickness();


        if (!getLayoutContext().isInlineMode() && box.getHeight() + metrics.getRuleThickness() / 2.0F > metrics.getMaxHeight()) {
            spacing += metrics.getRuleThickness() * 1.7F;
        }

        if (this.spacing.columnSpan > 0) {
            spacing = box.getHeight() + metrics.getRuleThickness();
        }

        if (!getLayoutContext().options.isUniformSpacing() && this.spacing.columnSpan > 0 && containsBlockNode(children)) {
            spacing = box.getHeight() + metrics.getRuleThickness() * 2.1F;
        }

        if (getLayoutContext().isInlineMode() && this.spacing.columnSpan == 0) {
            spacing = box.getHeight() + metrics.getRuleThickness() * 0.98F;
        }

        lineLayout = getLayoutContext().getLineLayouter().layoutLine(this.spacing.lineSpacing, spacing, box2.width);
        new AxisLayoutResult();
        new LayoutBox2();
        LayoutBox line = lineLayout.getLineBox().copy();

        // Center the content vertically between the top rule and the bottom of the line box.
        float lineYBase = line.top + metrics.getRuleThickness();
        // With a line top of 0, rule 1, line height 20 and content height 10, lineYBase is 1 and
        // lineY is 1 + 9/2 = 5.5.
        float lineY = lineYBase + (line.height - lineYBase - box.getHeight()) / 2.0F;
        // x is the line width minus the content width, so box3.width below equals line.width.
        AxisLayoutResult lineLocation = new AxisLayoutResult(line.width - box2.width, lineY);
        AxisLayoutResult.Zero.copyTo(offset);
        float top = lineY + box.start;
        LayoutBox2 box3 = new LayoutBox2();
        box3.extent = new BoxRectangle(top, MathHelper.max(line.height, lineY + box.getHeight()) - top);
        box3.width = lineLocation.xCoord + box2.width;


        // Shifts everything by the metrics spacing when no TextBlockLayout encloses this block and
        // the parent isn't a BlockContainer2. The extent's start grows and its size shrinks by the
        // same amount, so its far end stays fixed.
        if (!hasBlockAncestor(parent) && !TypeConverter.isInstanceOf(parent, BlockContainer2.class)) {
            lineLocation.yCoord += metrics.getSpacing();
            offset.yCoord += metrics.getSpacing();
            box3.extent.start += metrics.getSpacing();
            box3.extent.size -= metrics.getSpacing();
        }
        if (getDrawingOwner().isSecondaryHidden()) {
            textLayout.setPosition(lineLocation.xCoord, lineLocation.yCoord);
            return box3;
        }
        LayoutBox2 box4 = secondaryLayout.getLayoutBox().copy();
        // With factor 0.25 and a secondary width of 10, x is 6.5 - 10 = -3.5.
        AxisLayoutResult secondaryLocation = new AxisLayoutResult(26.0F * factor - box4.width, lineLayout.getLineBox().height * 0.4F - box4.extent.getHeight());
        float[] diff = new float[1];
        // merge writes into diff[0] the vertical amount by which both layouts and offset are
        // shifted below.
        BoxRectangle merged = BoxRectangle.merge(box3.extent.copy(), box4.extent.getHeight(), secondaryLocation.yCoord, diff).copy();
        float verticalPos = diff[0];
        float horizontalPos = 0.0F;
        // A negative x is cancelled, then 7 times factor is added. For x -3.5 and factor 0.25,
        // horizontalPos is 5.25 and the secondary lands at 1.75.
        if (secondaryLocation.xCoord < 0.0F) {
            horizontalPos = -secondaryLocation.xCoord;
        }

        horizontalPos += 7.0F * factor;
        // Unlike the earlier shift, this one ignores whether the parent is a BlockContainer2.
        if (!hasBlockAncestor(parent)) {
            secondaryLocation.yCoord += metrics.getSpacing();
        }

        secondaryLayout.setPosition(secondaryLocation.xCoord + horizontalPos, secondaryLocation.yCoord + verticalPos);
        textLayout.setPosition(lineLocation.xCoord + horizontalPos, lineLocation.yCoord + verticalPos);
        offset.yCoord += verticalPos;
        offset.xCoord += horizontalPos;
        LayoutBox2 box5 = new LayoutBox2();
        merged.copyTo(box5.extent);
        box5.width = box3.width + horizontalPos;
        return box5;
    }

    /**
     * Checks the given element itself, then its parents; null gives false. Callers pass parent, so
     * a block does not count itself.
     */
    static boolean hasBlockAncestor(ChartElement2 element) {
        while (element != null) {
            if (TypeConverter.isInstanceOf(element, TextBlockLayout.class)) {
                return true;
            }
            element = element.parent;
        }
        return false;
    }

    /**
     * Recurses only through ParagraphLayout children and stops at the first TextBlockLayout. The
     * finally block still disposes the iterator on that early return.
     */
    private boolean containsBlockNode(ReadOnlyCollection<ChartElement2> nodes) {
        Iterator iterator = nodes.getEnumerator();

        try {
            while (iterator.hasNext()) {
                ChartElement2 node = (ChartElement2) iterator.next();
                if (TypeConverter.isInstanceOf(node, ParagraphLayout.class) && containsBlockNode(node.children)) {
                    return true;
                }

                if (TypeConverter.isInstanceOf(node, TextBlockLayout.class)) {
                    return true;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return false;
    }
}
