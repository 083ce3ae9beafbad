/*
 * Lays out an inline element in two passes that share state. prepareLayout copies the element's
 * font context, line factory, style values, margins and borders into fields. layoutChildren builds
 * a LineBox, runs each child's layout in a derived context, packs the returned box lists, and
 * brackets them with items sized by the start and end margins and borders. layoutRuns then walks
 * the positioned runs and builds a styled box or a leaf render node. It hands each run to its node
 * and passes leading and trailing style flags and border listeners to the parent. prepareLayout
 * has to run first, because layoutChildren resolves lineFactory and fontContext and layoutRuns
 * reads the lineBox that layoutChildren creates.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.pdf.html.rendering.BoxEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.Enumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.l41t.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.l41v.BoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l41v.LeafNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l41v.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l41v.TextContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.l41y.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.l42j.DocumentContext;
import com.belvovio.metadata.internal.c.a.pd.internal.l42j.ParagraphElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l42j.StyledElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l42j.StyledRunElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l42n.TextRunElement;
import com.belvovio.metadata.internal.c.a.pd.internal.values.BorderStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.l43u.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.l43u.BorderSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.l43u.SpacingProps;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BlockBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BreakItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.ContentList;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.FloatBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.FloatNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.FloatTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PenaltyItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SpacerItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.StyleFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.l47h.ListUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.l47j.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.l47j.LayoutListener;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 Inline box.
 */
public class InlineBoxLayout extends LayoutBase {
    /**
     * Copied from the element in prepareLayout and passed, together with fontSize, lineSpacing and
     * indent, to the LineBox constructor when the element is not a TextRunElement.
     */
    protected LayoutSpec lengthValue;
    /**
     * Keeps the value 12 when the element is none of StyledElement, StyledRunElement or
     * ParagraphElement.
     */
    protected int fontSize = 12;
    protected LayoutSpec lineSpacing;
    protected int indent;
    /**
     * Resolved against this box in layoutChildren to give the LineBox its line metrics.
     */
    protected LayoutSpec lineFactory;
    /**
     * Stays null when the element gives no borders; every spacing and edge method checks for null
     * before reading left, right, leading or trailing.
     */
    private BorderSpec borders = null;
    /**
     * Stays null when the element gives no margins; each edge width is read twice, from the
     * overload that takes this box and from the one that does not, and the two are summed.
     */
    private BorderBox margins = null;
    /**
     * Set only for a StyledElement; layoutRuns reads it only under the same type check.
     */
    private SpacingProps spacingProps;
    /**
     * Cleared when a run starts a line and set at the end of layoutRuns. Its negation is passed as
     * the "first" flag, so only the first fragment of the box gets leading margins and borders.
     */
    private boolean hasTextRun = false;
    /**
     * The last child that returned boxes in layoutChildren; layoutRuns checks whether its final
     * item is this node to decide whether the trailing edge ends the box.
     */
    private LayoutNode lastRun = null;
    private TextWidthCalculator fontContext;
    /**
     * Null until layoutChildren runs; layoutRuns, insertLeadingBox and appendTrailingBox use the
     * instance created there.
     */
    private LineBox lineBox = null;

    /**
     Initializes a new instance of the {@link InlineBoxLayout} class.

     @param element The styled element.
     */
    public InlineBoxLayout(DocumentContext element) {
        super(element);
    }

    @Override
    public void prepareLayout() {
        DocumentContext element = (DocumentContext) this.element;

        int spacing = 0;
        // The font context is looked up in the renderer's font cache by the element's font key;
        // layoutChildren needs it when it builds the LineBox.
        this.fontContext = element.getDocument().getRenderer().getFontCache().getFontContext(element.getFontKey());
        this.lineFactory = element.getLineFactory();
        this.margins = element.getMargins();
        this.borders = element.getBorders();

        // Only the first matching type supplies values, and only a StyledElement supplies
        // spacingProps. An element of none of these types keeps fontSize 12, indent 0 and null
        // specs.
        if (ValueConverter.isInstanceOf(element, StyledElement.class)) {
            this.lengthValue = ((StyledElement) element).getLength();
            this.fontSize = ((StyledElement) element).getFontSize();
            this.lineSpacing = ((StyledElement) element).getLineSpacing();
            this.indent = ((StyledElement) element).getIndent();
            this.spacingProps = ((StyledElement) element).getSpacingProps();
        } else if (ValueConverter.isInstanceOf(element, StyledRunElement.class)) {
            this.lengthValue = ((StyledRunElement) element).getLength();
            this.fontSize = ((StyledRunElement) element).getFontSize();
            this.lineSpacing = ((StyledRunElement) element).getLineSpacing();
            this.indent = ((StyledRunElement) element).getIndent();
        } else if (ValueConverter.isInstanceOf(element, ParagraphElement.class)) {
            this.lengthValue = ((ParagraphElement) element).getLength();
            this.fontSize = ((ParagraphElement) element).getFontSize();
            this.lineSpacing = ((ParagraphElement) element).getLineSpacing();
            this.indent = ((ParagraphElement) element).getIndent();
        }

        // Sums edge indices 0 and 1, each from both overloads. For example, widths 2 and 1 on edge
        // 0 and 3 and 0 on edge 1 give 6. The result is 0 when margins is null.
        if (this.margins != null) {
            spacing = this.margins.getEdgeWidth(0, false, this) + this.margins.getEdgeWidth(0, false) +
                    this.margins.getEdgeWidth(1, false, this) + this.margins.getEdgeWidth(1, false);
        }

        // Stored in the inherited spacing field as a LayoutLength.
        this.spacing = LayoutLength.fromValue(spacing);
    }

    public LineBox getLineBox() {
        return this.lineBox;
    }

    /**
     Returns the spacing taken by the margins and borders of this box.

     @param isFirst flag passed on for the leading edge.
     @param isLast  flag passed on for the trailing edge.
     @return the spacing.
     */
    @Override
    protected LayoutLength computeSpacing(boolean isFirst, boolean isLast) {
        // Adds edge indices 2 and 3, with the first and last flags chosen per edge, to the left
        // and right border widths. For example, margin widths 4 and 0 on edge 2, nothing on edge 3
        // and borders of 1 and 1 give 6.
        int spacing = 0;
        if (this.margins != null) {
            spacing =
                    this.margins.getEdgeWidth(2, isFirst, this) + this.margins.getEdgeWidth(2, isFirst) +
                            this.margins.getEdgeWidth(3, isLast, this) + this.margins.getEdgeWidth(3, isLast);
        }

        if (this.borders != null) {
            spacing += this.borders.left.measure(this) + this.borders.right.measure(this);
        }

        return LayoutLength.fromValue(spacing);
    }

    @Override
    protected boolean hasLeadingSpacing(boolean isFirst) {
        // Checks the same edge 2 terms and the left border that computeSpacing adds, and is true
        // as soon as any of them is positive.
        return (this.margins != null &&
                (this.margins.getEdgeWidth(2, isFirst, this) > 0 ||
                        this.margins.getEdgeWidth(2, isFirst) > 0))
                || (this.borders != null &&
                this.borders.left.measure(this) > 0);
    }

    @Override
    protected boolean hasTrailingSpacing(boolean isLast) {
        // The trailing counterpart: edge 3 margins under the last flag, or the right border.
        return (this.margins != null &&
                (this.margins.getEdgeWidth(3, isLast, this) > 0 ||
                        this.margins.getEdgeWidth(3, isLast) > 0))
                || (this.borders != null &&
                this.borders.right.measure(this) > 0);
    }

    @Override
    protected BorderStyle getLeadingBorder() {
        // Null when there are no borders; callers register a LayoutListener only for a non-null
        // style.
        return this.borders != null ? this.borders.leading : null;
    }

    @Override
    protected BorderStyle getTrailingBorder() {
        return this.borders != null ? this.borders.trailing : null;
    }

    /**
     * With addStyle, the node comes from createBoxFactory with its indent reset to 0. A
     * StyledElement also writes symbol 95, its leading, its width, its own symbol code and its
     * line offset in that order. Without addStyle, the node is a bare LeafNode.
     */
    protected RenderNode buildRowBox(boolean addStyle) {
        RenderNode cell;
        if (addStyle) {
            cell = createBoxFactory();
            cell.setIndent(0);
            StyledElement styled = ValueConverter.asType(this.element, StyledElement.class);
            if (styled != null) {
                PropertyWriter.writeSymbol(cell, 95);
                PropertyWriter.writeLineSpacing(cell, styled.getLeading(this));
                PropertyWriter.writeWidth(cell, styled.getWidth(this));
                PropertyWriter.writeSymbol(cell, styled.getSymbolCode());
                PropertyWriter.writeLineSpacing(cell, styled.getLineOffset());
            }
        } else {
            cell = new LeafNode();
        }

        // Both element types write source node, text and name, but run index and run length come
        // only from a StyledElement, and the length is set only when the run spec has a value. The
        // conversion uses code 14.
        if (ValueConverter.isInstanceOf(this.element, StyledElement.class) ||
                ValueConverter.isInstanceOf(this.element, ParagraphElement.class)) {
            PropertyWriter.writeValue(cell, this.element.getSourceNode());
            PropertyWriter.writeValue(cell, this.element.getText());
            PropertyWriter.writeSymbol(cell, this.element.getName());
            StyledElement styled = ValueConverter.asType(this.element, StyledElement.class);
            if (styled != null) {
                PropertyWriter.writeRunIndex(cell, styled.getRunIndex());
                LayoutSpec spec = styled.getRunSpec();
                if (spec.hasValue()) {
                    cell.setLength(ValueConverter.convert(Double.valueOf(spec.getValue()), 14));
                }
            }
        }

        // When an owner node exists, the child layout is applied to the new node with this box's
        // style length.
        if (ownerNode() != null) {
            applyChildLayout(cell, ownerNode(), getStyleLength());
        }

        return cell;
    }

    public LayoutSpec getFirstRun() {
        // The outer test admits a ParagraphElement, but only a StyledElement, checked by the null
        // test after asType, returns its run spec; every other case yields null.
        if (ValueConverter.isInstanceOf(this.element, StyledElement.class) ||
                ValueConverter.isInstanceOf(this.element, ParagraphElement.class)) {
            StyledElement styled = ValueConverter.asType(this.element, StyledElement.class);
            if (styled != null) {
                return styled.getRunSpec();
            }
        }
        return null;
    }

    protected BoxNode createBoxFactory() {
        // A TextContainer when an owner node exists, otherwise a plain BoxNode; buildRowBox uses
        // this choice for its styled node.
        if (ownerNode() != null) {
            return new TextContainer();
        } else {
            return new BoxNode();
        }
    }

    @Override
    protected void applyMargins(boolean isStarted, boolean isRepeat) {
        // Margins write their spacing pair and cell layout to the current item. Border widths are
        // then written separately.
        if (this.margins != null) {
            PropertyWriter.writeSpacingPair(currentItem(), this.margins, isStarted, isRepeat, this);
            PropertyWriter.writeCellLayout(currentItem(), this.margins, this);
        }
        if (this.borders != null) {
            // The left border counts only when isStarted is false and the right border only when
            // isRepeat is false. For example, borders 2 and 3 with isStarted true and isRepeat
            // false pass 0 and 3.
            int v1 = 0, v2 = 0;
            if (!isStarted) {
                v1 = this.borders.left.measure(this);
            }
            if (!isRepeat) {
                v2 = this.borders.right.measure(this);
            }
            PropertyWriter.writeTextMetrics(currentItem(), this.margins, v1, v2, this);
        }
    }

    public boolean hasPendingBreak() {
        // Starts the ancestor search at the parent, so this box's own state never decides the
        // answer.
        return hasBreakBefore(getParent());
    }

    /**
     * This walks up the ancestors until it finds a float node or another inline box. A chain with
     * neither returns false once it passes the root.
     */
    private boolean hasBreakBefore(LayoutNode node) {
        if (node == null) {
            return false;
        }
        if (ValueConverter.isInstanceOf(node, FloatNode.class) == true) {
            return ((FloatNode) node).isLeftBlocked();
        }
        if (ValueConverter.isInstanceOf(node, InlineBoxLayout.class) == true) {
            // An inline ancestor restarts the same search from its own parent, so the closest
            // FloatNode above a chain of inline boxes decides the result.
            return ((InlineBoxLayout) node).hasPendingBreak();
        }
        return hasBreakBefore(node.getParent());
    }

    /**
     * Returns the node itself or its nearest ancestor that is a LineLayouter, or null when the
     * chain has none.
     */
    private LineLayouter findParentStyle(LayoutNode node) {
        if (node == null)
            return null;
        LineLayouter style = ValueConverter.asType(node, LineLayouter.class);
        if (style != null)
            return style;
        return findParentStyle(node.getParent());
    }

    @Override
    public GenericList<LayoutBox> layoutChildren(LayoutContext parent, int deltaDepth) {
        // Gathers the box lists returned by the children. It becomes null rather than an empty
        // list at return.
        GenericList packed = new GenericList<>();
        // Null until a child returns boxes; afterwards it wraps packed and is used to place the
        // next child's content against what came before.
        FloatTracker tracker = null;

        // A TextRunElement's LineBox takes only the parent's line width. Other elements pass the
        // length, font size, spacing and indent from prepareLayout plus the parent's writing mode.
        if (ValueConverter.isInstanceOf(element, TextRunElement.class)) {
            this.lineBox = new LineBox(fontContext, lineFactory.resolve(this), parent.getLineWidth());
        } else {
            this.lineBox = new LineBox(fontContext, lineFactory.resolve(this), lengthValue, fontSize, lineSpacing,
                    indent,
                    parent.getWritingMode());
        }

        this.childContext = new LayoutContext(parent);
        this.childContext.setLineBox(this.lineBox);
        this.childContext.setAnchor(parent.getAnchor());
        // The leading border listener is registered only on the parent's first fragment, so a box
        // split across lines does not repeat it.
        if (parent.isFirstFragment() && this.getLeadingBorder() != null) {
            parent.getLeadingFlags().add(new LayoutListener(this.getLeadingBorder(), this));
        }

        // Ensures the leading margin and border item is inserted only once, in front of the first
        // child that returns boxes.
        boolean addLeadingBox = false;

        // The child's left and top margins add the parent's margins to the start and end widths
        // taken with the leading flag true, each from both overloads.
        if (this.margins != null) {
            this.childContext.setLeftMargin(parent.getLeftMargin() + this.margins.getStartWidth(true, this) + this.margins.getStartWidth(true));
            this.childContext.setTopMargin(parent.getTopMargin() + this.margins.getEndWidth(true, this) + this.margins.getEndWidth(true));
        }

        // The float box whose size has been kept so far. A later float that is not larger is
        // shrunk to zero. For example, sizes 5 then 3 zero the 3, while 5 then 8 keep 8 and track
        // it instead.
        FloatBox lastRightBox = null;
        LayoutNode node;
        while ((node = nextChild()) != null) {

            // Each child starts from the parent's offset rather than from where the previous child
            // left the child context.
            this.childContext.setOffset(parent.getOffset());

            ReplacedBox replaced = ValueConverter.asType(node, ReplacedBox.class);
            // A replaced child inside a LineLayouter, while this box floats, closes the float.
            // When the current element is a MarkerLayout, the child also takes the layouter's
            // width through setDpi, is set to break the line, and gets the layouter's height.
            if (replaced != null) {
                LineLayouter parentStyle = findParentStyle(getParent());
                if (parentStyle != null && isFloatingBox()) {
                    MarkerLayout box = ValueConverter.asType(currentElement(), MarkerLayout.class);
                    closeFloat();
                    if (box != null) {
                        replaced.setDpi(parentStyle.getWidth());
                        replaced.setBreaksLine(true);
                        replaced.setComputedHeight(parentStyle.getHeight());
                    }
                }
            }

            GenericList<LayoutBox> boxes;
            // For a replaced child, the child context's offset is saved, set to the parent's
            // offset for the layout call, and restored afterwards.
            if (ValueConverter.isInstanceOf(node, ReplacedBox.class)) {
                int items = this.childContext.getOffset();
                this.childContext.setOffset(parent.getOffset());
                boxes = node.layoutChildren(this.childContext, deltaDepth);
                this.childContext.setOffset(items);
            } else {
                boxes = node.layoutChildren(this.childContext, deltaDepth);
            }

            // After each child, the parent's extent takes the child context's width and height; a
            // parent without an extent adopts the child extent object directly.
            LayoutLength ex = parent.getExtent();
            if (ex != null) {
                ex = ex.withWidth(this.childContext.getExtent().getWidth()).withHeight(this.childContext.getExtent().getHeight());
            } else {
                ex = this.childContext.getExtent();
            }
            parent.setExtent(ex);

            // Pending space is dropped while nothing has been packed, so the box does not begin
            // with space carried from before it.
            if (packed.size() == 0 && this.childContext.hasPendingSpace()) {
                this.childContext.clearPendingSpace();
            }

            if (boxes != null && boxes.size() != 0) {

                // A LayoutBaseMarker child's elements are applied to this box inside a new parent
                // scope. If the tracker already holds the element of its first box, copying starts
                // at index 1 so that box is not packed twice.
                if (ValueConverter.isInstanceOf(node, LayoutBaseMarker.class)) {
                    parent.pushScope();
                    BoxEnumerator boxs = new ListEnumerator<LayoutBox>(boxes);
                    while (boxs.moveNext() == true) {
                        ((LayoutBox) boxs.current()).getElement().apply(this);
                    }
                    boolean startForward = false;
                    if (tracker != null && tracker.contains((boxes.get_Item(0)).getElement())) {
                        startForward = true;
                    }
                    if (addLeadingBox == false && boxes.size() != 0) {
                        insertLeadingBox((GenericList) boxes.get_Item(0));
                        addLeadingBox = true;
                    }
                    Enumerator en = new ListEnumerator<LayoutBox>(boxes, startForward ? 1 : 0);
                    while (en.moveNext()) {
                        packed.addItem(en.current());
                    }
                } else {
                    // Other children are grouped into a ContentList owned by this box, which is
                    // packed whole or placed through the tracker.
                    ContentList collector = new ContentList(boxes);
                    collector.setOwner(this);

                    boolean lineBreak = false;

                    if (tracker != null) {
                        // Scans the packed content backwards from its end. Trailing floats are
                        // reduced against lastRightBox, zero-width forced breaks are passed over,
                        // and any other item stops the scan.
                        for (int j = tracker.size() - 1; j >= 0; j--) {
                            if (tracker.get_Item(j).getLineItem().isFloating() == true) {
                                FloatBox curBox = ValueConverter.asType(tracker.get_Item(j), FloatBox.class);
                                if (lastRightBox != null && lastRightBox.getSize().getValue() >= curBox.getSize().getValue()) {
                                    curBox.setSize(LayoutLength.ZERO);
                                } else {
                                    lastRightBox = curBox;
                                }
                            } else if (tracker.get_Item(j).getLineItem().isBreak() == true &&
                                    ValueConverter.asType(tracker.get_Item(j).getLineItem(), BreakItem.class).isForced() == true &&
                                    ValueConverter.asType(tracker.get_Item(j).getLineItem(), BreakItem.class).getWidth() == 0) {
                                // zero-width forced breaks are skipped
                            } else {
                                break;
                            }
                        }
                        // place decides whether the new content needs a line break, given a
                        // pending break from an ancestor float, from the parent, or from pending
                        // space. If the tracker cannot accept it, the tracker is reset instead.
                        if (tracker.canAccept(collector) == true) {
                            Fragment currentFragment = new Fragment(new LayoutPositionRef(this), 0, parent);
                            lineBreak = tracker.place(collector, hasPendingBreak() || parent.isBreakPending() || childContext.hasPendingSpace(), currentFragment);
                        } else {
                            tracker.reset();
                        }
                    }

                    // Without a break, the collector is packed and the float chain is cleared.
                    // With a break, the collector is not appended here; its own leading floats are
                    // reduced forward until the first other item, which also clears lastRightBox.
                    if (!lineBreak) {
                        lastRightBox = null;
                        if (addLeadingBox == false) {
                            insertLeadingBox(collector);
                            addLeadingBox = true;
                        }
                        packed.addItem(collector);
                    } else {
                        for (int j = 0; j < collector.size(); j++) {
                            if (collector.get_Item(j).getLineItem().isFloating() == true) {
                                FloatBox curBox = ValueConverter.asType(collector.get_Item(j), FloatBox.class);
                                if (lastRightBox != null && lastRightBox.getSize().getValue() >= curBox.getSize().getValue()) {
                                    curBox.setSize(LayoutLength.ZERO);
                                } else {
                                    lastRightBox = curBox;
                                }
                            } else if (collector.get_Item(j).getLineItem().isBreak() == true &&
                                    ValueConverter.asType(collector.get_Item(j).getLineItem(), BreakItem.class).isForced() == true &&
                                    ValueConverter.asType(collector.get_Item(j).getLineItem(), BreakItem.class).getWidth() == 0) {
                                // zero-width forced breaks are skipped
                            } else {
                                lastRightBox = null;
                                break;
                            }
                        }
                    }

                    // The parent takes the child context's line flags before finishLine is called
                    // on that context.
                    parent.setFlags(this.childContext.getLineFlags());
                    this.childContext.finishLine();
                }

                // The tracker is rebuilt over packed after every child that returned boxes, so the
                // next placement sees the whole packed content.
                tracker = (FloatTracker) ListUtil.wrap(packed);
                this.lastRun = node;
            }
        }

        if (tracker != null) {
            // The trailing margin and border item is appended only when some child returned boxes.
            // An empty box is handled by the checks below.
            appendTrailingBox(tracker);
        }

        applyFloatMargins(true);

        // An element that keeps empty lines gets one zero-width content item on this line box, so
        // the line still exists.
        if (packed.size() == 0 && element.keepsEmptyLine()) {
            ItemList box = new ItemList();
            box.addItem(new ContentItem(0, this.lineBox, wrapPosition(createSentinelNode()), true));
            packed.addItem(box);
        }

        // A box that is still empty but has margins or borders gets only its edge items. They are
        // packed only if one has a positive width; for example, a left border of 1 alone gives one
        // item.
        if (packed.size() == 0 && (this.margins != null || this.borders != null)) {
            ItemList box = new ItemList();
            insertLeadingBox(box);
            appendTrailingBox(box);
            if (box.size() > 0) {
                packed.addItem(box);
            }
        }

        return packed.size() == 0 ? null : packed;
    }

    @Override
    public <T> void layoutRuns(NodeEnumerator<T> runs, LayoutContext parent) {
        // State from any earlier call is reset before a fresh context derived from the parent is
        // started.
        resetLayout();
        beginLayout(new LayoutContext(parent));

        GenericList packed = new GenericList<>();
        LayoutNode activeItem = null;
        LayoutPositionRef prevState = null;

        // Collects the boxes of non-empty runs. A run that starts a line clears hasTextRun so the
        // leading edge counts as first, and the last run's node and position are kept for the edge
        // decisions below.
        while (runs.hasNext() == true) {
            LayoutPositionRef currentState = runs.next();
            if (currentState == null || currentState.getBox() == null) {
                continue;
            }
            if (isLineStart(currentState)) {
                hasTextRun = false;
            }
            packed.addItem(currentState.getBox());
            activeItem = currentState.getBox().getNode();
            prevState = currentState;
        }

        // When leading spacing applies, the style flags are replaced by a fresh StyleFlags(false)
        // and flag 256 is set; otherwise flag 256 is cleared.
        if (hasLeadingSpacing(!hasTextRun)) {
            styleState().setFlags(new StyleFlags(false));
            styleState().setFlag(256, true);
        } else {
            styleState().setFlag(256, false);
        }
        if (getLeadingBorder() != null) {
            parent.getLeadingFlags().add(new LayoutListener(getLeadingBorder(), this));
        }

        // The last argument is true when there were no runs or the last run ends with a trailing
        // break; the same value is reused for the trailing call after finish.
        applyEdgeFlags(true, !hasTextRun, (prevState == null || isTrailingBreak(prevState)));

        // A styled row box is used when there are no runs, when the last run's node is a
        // LayoutBaseMarker, or when it is a block-level BlockBox whose parent is another box.
        boolean alternateAnchor = activeItem == null || ValueConverter.isInstanceOf(activeItem, LayoutBaseMarker.class);
        BlockBox activeBlock = ValueConverter.asType(activeItem, BlockBox.class);
        if (activeBlock != null && activeBlock.isBlockLevel() && activeBlock.getParent() != this) {
            alternateAnchor = true;
        }
        RenderNode current = buildRowBox(alternateAnchor);
        if (alternateAnchor) {
            current.setLineSpacing(lineBox.getLineSpacing());
        }

        if (ValueConverter.isInstanceOf(this.element, StyledElement.class)) {
            int spacingLeft = 0;
            int spacingTop = 0;
            // Only mode 110 sets spacing. Start is preferred over end and top over bottom, and a
            // side is skipped when its unit is 9. For example, start in unit 9 and end 4 in
            // another unit give spacingLeft 4.
            if (spacingProps.mode == 110) {
                if (spacingProps.start.getUnit() != 9) {
                    spacingLeft = spacingProps.start.getValue();
                } else if (spacingProps.end.getUnit() != 9) {
                    spacingLeft = spacingProps.end.getValue();
                }
                if (spacingProps.top.getUnit() != 9) {
                    spacingTop = spacingProps.top.getValue();
                } else if (spacingProps.bottom.getUnit() != 9) {
                    spacingTop = spacingProps.bottom.getValue();
                }
            }
            current.setSpacingLeft(spacingLeft);
            current.setSpacingTop(spacingTop);
        }

        // Outside the root, a box node (including a TextContainer) takes the line box indent. A
        // leaf with margins takes the start insets of both overloads plus the left border width.
        if (parent.isRoot() == false) {
            if (ValueConverter.isInstanceOf(current, BoxNode.class)) {
                current.setIndent(lineBox.getIndent());
            } else if (ValueConverter.isInstanceOf(current, LeafNode.class) && this.margins != null) {
                current.setIndent(this.margins.getStartInset(false, this) + this.margins.getStartInset(false)
                        + (this.borders != null ? this.borders.left.measure(this) : 0));
            }
        }

        // The row node is attached before the runs are laid out, so their output lands inside it.
        appendLeadingNode(current);

        // Each node's layoutRuns reads from the same enumerator, so one node may consume several
        // consecutive boxes.
        NodeEnumerator enumerator = new NodeEnumerator<>(new ListEnumerator<>(packed));
        LayoutNode prev = null;
        LayoutNode item;
        while ((item = enumerator.nextNode()) != null) {
            // Flag 128 is set only for the last run's node, and only when the parent is at a line
            // end. After each node, the trailing flags become the current flags and flag 256 is
            // set.
            styleState().setFlag(128, parent.isAtLineEnd() && item == activeItem);
            item.layoutRuns(enumerator, styleState());
            styleState().setFlags(styleState().getTrailingFlags());
            styleState().setFlag(256, true);
            prev = item;
        }

        // True when the state ends at a line end and the last item laid out is the lastRun child;
        // it is passed as the last flag of the trailing edge.
        boolean breakBefore = styleState().isAtLineEnd() && prev == this.lastRun;
        // With trailing spacing, the trailing flags are drained into the current item and the
        // parent starts from fresh flags; otherwise the parent inherits them unchanged.
        if (hasTrailingSpacing(breakBefore)) {
            layoutAndDrain(currentItem(), styleState().getTrailingFlags().snapshot(false), styleState().getRenderState());
            parent.setTrailingFlags(new StyleFlags(false));
        } else {
            parent.setTrailingFlags(styleState().getTrailingFlags());
        }

        if (parent.getTrailingFlags() != null && getTrailingBorder() != null) {
            parent.getTrailingFlags().add(new LayoutListener(getTrailingBorder(), this));
        }

        // In the root, a styled row's line spacing becomes its content height.
        if (parent.isRoot() && alternateAnchor) {
            current.setLineSpacing(current.getContentHeight());
        }

        // Outside the root, margins are applied only to a styled row. isRepeat is false when there
        // were no runs and otherwise true unless the last run ends with a trailing break.
        if (alternateAnchor && parent.isRoot() == false) {
            if (prevState == null) {
                applyMargins(this.hasTextRun, false);
            } else {
                applyMargins(this.hasTextRun, !isTrailingBreak(prevState));
            }
        }

        layoutWriter.finish(currentItem());
        applyEdgeFlags(false, !hasTextRun, prevState == null || isTrailingBreak(prevState));
        parent.setFlag(128, breakBefore);
        // Marks later calls as continuations, so the next fragment skips the leading edge unless a
        // run starts a new line.
        hasTextRun = true;
        releasePosition(prevState);
    }

    @Override
    public void writeTo(LayoutItem carrier) {
        LayoutItem items = currentItem();
        // Pending leading flags are drained into the current item before the carrier is appended,
        // so they come before its content.
        if (styleState().hasLeadingFlags() == true) {
            layoutAndDrain(items, styleState().getLeadingFlags().snapshot(false), styleState().getRenderState());
        }
        items.append(carrier);
    }

    @Override
    public GenericList<LayoutBox> layoutRange(final GenericList<LayoutBox> source, int indexFrom, int indexTo) {
        // A fresh list receives the leading item, the base class's range, then the trailing item,
        // so a range of this box carries its own edges.
        GenericList<LayoutBox> childs = new GenericList<LayoutBox>();
        insertLeadingBox(childs);
        childs.addRange(super.layoutRange(source, indexFrom, indexTo));
        appendTrailingBox(childs);
        return childs;
    }

    protected void insertLeadingBox(GenericList<LayoutBox> packed) {
        // A ContentList target is left unchanged.
        if (ValueConverter.isInstanceOf(packed, ContentList.class)) {
            return;
        }

        // The width is the start margins from both overloads plus the left border. No item is
        // inserted at index 0 unless the total is positive.
        int value = 0;
        if (this.margins != null) {
            value =
                    this.margins.getStartWidth(false) + this.margins.getStartWidth(false, this);
        }
        if (this.borders != null) {
            value += this.borders.left.measure(this);
        }
        if (value > 0) {
            packed.insertItem(0, new ContentItem(value, this.lineBox, createSentinelNode(), true));
        }
    }

    protected void appendTrailingBox(GenericList<LayoutBox> packed) {
        if (ValueConverter.isInstanceOf(packed, ContentList.class)) {
            return;
        }

        // The width is the end margins from both overloads plus the right border; nothing is added
        // at zero.
        int value = 0;
        if (this.margins != null) {
            value =
                    this.margins.getEndWidth(false) + this.margins.getEndWidth(false, this);
        }
        if (this.borders != null) {
            value += this.borders.right.measure(this);
        }
        if (value > 0) {
            boolean floats = false;
            // Detects a tail of a zero-width spacer, a zero-width penalty and another spacer. The
            // same three-item pattern is added again after the trailing item, with spacer amounts
            // of plus and minus three indent units that cancel.
            if (packed.size() >= 3) {
                LineItem f1 = packed.get_Item(packed.size() - 3).getLineItem();
                LineItem f2 = packed.get_Item(packed.size() - 2).getLineItem();
                LineItem f3 = packed.get_Item(packed.size() - 1).getLineItem();
                if (ValueConverter.isInstanceOf(f1, SpacerItem.class) &&
                        ((SpacerItem) f1).getWidth() == 0 &&
                        ValueConverter.isInstanceOf(f2, PenaltyItem.class) &&
                        ((PenaltyItem) f2).getWidth() == 0 && ValueConverter.isInstanceOf(f3, SpacerItem.class)) {
                    floats = true;
                }
            }
            packed.addItem(new ContentItem(value, this.lineBox, createSentinelNode(), true));
            if (floats) {
                packed.addItem(new SpacerItem(0, 3 * LineLayouter.indentUnit, 0, createSentinelNode(), false));
                packed.addItem(new PenaltyItem(0, 0, false, createSentinelNode(), true));
                packed.addItem(new SpacerItem(0, -(3 * LineLayouter.indentUnit), 0, createSentinelNode(), false));
            }
        }
    }

    protected LayoutPositionRef createSentinelNode() {
        // Each synthetic item gets a new position on this box with a null second argument.
        return new LayoutPositionBase(this, null);
    }
}
