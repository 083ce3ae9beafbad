/*
 * Base for handlers that turn a section into styled text in the shared LayoutState. layout adds a
 * new StyledContentList to the model, first closing the previous one with a line break when
 * needed, and makes the new list the current style. process then hands the section to the
 * subclass's processChildren. Subclasses use runPasses to merge and split runs, addElement to
 * append text blocks, and createFontChange with setCurrentStyle to open and close nested styles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.AttributeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.HyperlinkElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.StyledContentList;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.TextBlockNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.passes.LineSplitter;
import com.belvovio.metadata.internal.c.a.pd.internal.passes.MergePasses;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

abstract class LineLayoutBase extends LayoutBase {
    private static final float HEIGHT_FACTOR = 1.5f;
    private static final float SPACING_FACTOR = 1.5f;
    private static final float MIN_SPACING_RATIO = 0.25f;
    private static final float TOLERANCE = 30.0f;
    private boolean forceLayout = false;

    public LineLayoutBase(LayoutState state) {
        super(null, state);
    }

    public void layout(SizeF2 size, RectangleF2 rect) {
        // the result of the check is not used; the layout is always re-applied
        needsRelayout(size.toSizeF(), rect.copy());
        // Line height and X offset are reset before the new list is added, so values from the
        // previous block don't carry over.
        context.setLineHeight(0.0f);
        context.setOffsetX(0.0f);
        boolean relayout = true;
        appendLineBreak();
        if (relayout || context.getModel().count() == 0 || hasSizeChanged(size.toSizeF()) || forceLayout) {
            applyLayout(size.toSizeF(), rect.copy(), relayout);
        }
    }

    /**
     * Adds a container holding a "\r" hyperlink to the top element when its last style ends in a
     * hyperlink whose URL is longer than one character and doesn't end in '\r'. A URL of "ab" gets
     * a break, while "a" or "ab\r" does not.
     */
    private void appendLineBreak() {
        if (context.getModel().count() == 0 || context.getTopElement().count() == 0)
            return;

        ContainerNode container = ValueConverter.<ContainerNode>castTo(context.getTopStyle(), ContainerNode.class);
        if (container == null || container.count() == 0 || !(container.get(container.count() - 1) instanceof HyperlinkElement))
            return;

        HyperlinkElement lastElement = ((HyperlinkElement) container.get(container.count() - 1));
        if (lastElement.getUrl().length() > 1 && lastElement.getUrl().charAt(lastElement.getUrl().length() - 1) != '\r') {
            ContainerNode lineBreak = new ContainerNode(new AttributeMap(), null);
            lineBreak.add(new HyperlinkElement("\r", new AttributeMap(), null));
            context.getTopElement().add(lineBreak);
        }
    }

    @Override
    public boolean process(LayoutElement element) {
        SectionElement section = ValueConverter.<SectionElement>castTo(element, SectionElement.class);
        if (element == null) {
            throw new ArgumentException2(StringHelper.concat(new String[]{"Please report exception. Invalid root element in", toString()}));
        }

        return true & processChildren(section, new CandidateList());
    }

    /**
     * Compares the width and height stored under keys 6 and 7 of the top element, as written by
     * applyLayout, with the new size using a near-equality test.
     */
    private boolean hasSizeChanged(SizeF2 size) {
        float width = (Float) context.getTopElement().getAttributes().getAttribute(6);
        float height = (Float) context.getTopElement().getAttributes().getAttribute(7);
        return !GeometryUtil.isNearlyEqual(width, size.getWidth())
                || !GeometryUtil.isNearlyEqual(height, size.getHeight());
    }

    /**
     * Returns true for an empty model or a top element without key 4. Otherwise it returns true
     * when the stored top (key 4) or the stored left (key 2) falls outside TOLERANCE of 30 from
     * the rectangle; the non-short-circuit | evaluates both checks.
     */
    private boolean needsRelayout(SizeF2 size, RectangleF2 rect) {
        if (context.getModel().count() == 0)
            return true;

        if (!context.getTopElement().getAttributes().hasAttribute(4))
            return true;

        return !(GeometryUtil.isWithinTolerance(((Float) context.getTopElement().getAttributes()
                .getAttribute(4)), rect.getTop(), (double) TOLERANCE))
                | !(GeometryUtil.isWithinTolerance(((Float) context.getTopElement().getAttributes()
                        .getAttribute(2)), rect.getLeft(), (double) TOLERANCE));
    }

    /**
     * Width and height go under keys 6 and 7; with margins, the top, bottom, left and right
     * margins go under keys 4, 5, 2 and 3, each clamped at zero. For size 600x800 and a rectangle
     * with left 40, top 50, right 560 and bottom 750, these keys hold 50, 50, 40 and 40.
     */
    private void applyLayout(SizeF2 size, RectangleF2 rect, boolean withMargins) {
        AttributeMap attributes = new AttributeMap();
        attributes.addAttribute(6, size.getWidth());
        attributes.addAttribute(7, size.getHeight());

        if (withMargins) {
            attributes.addAttribute(4, RenderUtils.max(rect.getTop(), 0.0f));
            attributes.addAttribute(5, RenderUtils.max(size.getHeight() - rect.getBottom(), 0.0f));
            // The left margin also becomes the state's Y offset, which applyTextStyle passes to
            // element transforms.
            context.setOffsetY(RenderUtils.max(rect.getLeft(), 0.0f));
            attributes.addAttribute(2, ValueConverter.cloneIfCloneable(context.getOffsetY()));
            attributes.addAttribute(3, RenderUtils.max(size.getWidth() - rect.getRight(), 0.0f));
        }

        StyledContentList contentList = new StyledContentList(attributes);
        context.getModel().add(contentList);
        context.setCurrentStyle(contentList);
    }

    protected abstract boolean processChildren(SectionElement section, CandidateList candidateList);

    /**
     * The three passes are joined with non-short-circuit |, so each one runs every round. Because
     * changed accumulates, the loop stops early only when the first round changes nothing; after
     * any change it runs all MergePasses.count() rounds and prunes empty entries of the group
     * after each round.
     */
    public static void runPasses(ElementGroup group, CandidateList candidates) {
        boolean changed = false;

        for (int i = 0; i < MergePasses.count(); i++) {
            changed = changed
                    | (MergePasses.mergeAdjacentRuns(group, candidates)
                            | LineSplitter.splitMultiLineRuns(group, candidates)
                                    | MergePasses.collapseLeaves(group, candidates));
            if (!changed)
                break;

            group.pruneEmpty();
        }
    }

    public void setForceLayout(boolean forceLayout) {
        this.forceLayout = forceLayout;
    }

    /**
     * Builds attributes for a text element: x and y under keys 0 and 1, height plus 3 under key 7,
     * and under key 6 the larger of baseline and width plus padding capped at 12. When render
     * settings are enabled, the y is reduced by the origin shift of the first segment's marker.
     */
    protected AttributeMap createTextStyle(LayoutElement element) {
        SegmentGroup segmentGroup = ValueConverter.<SegmentGroup>castTo(element, SegmentGroup.class);
        float originShift = 0;

        if (RenderContext2.getCurrent().getSettings().isEnabled() && segmentGroup != null) {
            ContentMarker marker = ValueConverter.<ContentMarker>castTo(
                    segmentGroup.elementAt(0, 0).getElement(), ContentMarker.class);
            if (marker != null) {
                originShift = marker.updateOrigin();
            }
        }

        AttributeMap attributes = new AttributeMap();
        attributes.addAttribute(0, (Float) element.getBounds().getX());
        attributes.addAttribute(1, (Float) (element.getBounds().getY() - originShift));
        attributes.addAttribute(7, (Float) (element.getBounds().getHeight() + 3.0f));
        float textWidth = MathHelper.max(element.getBaseline(), element.getBounds().getWidth());
        // For a segment group that is auto-sized or has one line, the padding is the larger of 1.5
        // times the font size and 15% of the width; otherwise it is 0 when auto-sized and 1 when
        // not. With width 100, font size 10 and one line, max(15, 15) = 15 is capped to 12, giving
        // 112; with two lines and no auto-size the result is 101.
        attributes.addAttribute(6, (Float) (textWidth + Math.min(
                (segmentGroup != null && (context.getAutoSize() || segmentGroup.getLineCount() == 1)) ? Math.max(
                        element.getFontSize() * 1.5f, textWidth * 0.15f)
                        : (context.getAutoSize() ? 0.0f : 1.0f),
                12.0f)));
        return attributes;
    }

    /**
     * Key 34 is written only for a non-zero offset. The caller keeps the returned previous style
     * and passes it to setCurrentStyle to leave the new style.
     */
    public ContentElement createFontChange(RenderNode node) {
        TextStyle style = new TextStyle();
        style.getAttributes().addAttribute(33, node.getId());
        if (!FloatHelper.isEqual(node.getOffset(), 0.0f)) {
            style.getAttributes().addAttribute(34, node.getOffset());
        }

        context.getCurrentStyle().add(style);
        ContentElement previousStyle = context.getCurrentStyle();
        context.setCurrentStyle(style);
        return previousStyle;
    }

    public void setCurrentStyle(ContentElement style) {
        context.setCurrentStyle(style);
    }

    protected void addElement(TextBlockElement textBlock) {
        AttributeMap attributes = createTextStyle(textBlock);
        context.getCurrentStyle()
                .add(new TextBlockNode(textBlock, false, true, textBlock.isSelected(), attributes));
        // Line height follows the bottom edge of the most recently added block.
        context.setLineHeight(textBlock.getBounds().getBottom());
    }
}
