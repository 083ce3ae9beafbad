/*
 * Lays out one inline row built from a formula, box or simple content model: it turns child nodes
 * into lists of line-breaking items, and it builds the drawing element that holds the row.
 * initialize must run first, because it copies the font, spacing, script lengths and model metrics
 * into fields that every later method reads. layoutChildren creates layoutInfo, walks the children
 * through consumeNode, merges their item lists into the result and wraps the result with leading
 * and trailing gaps. layoutSequence reads that same layoutInfo when it builds the element, so it
 * relies on layoutChildren having run earlier. insertLeadingGap and appendTrailingGap are shared
 * by layoutChildren and buildRanges, and contentStarted and lastItem carry state between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BlockModelMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.SpaceValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.render.pdf.drawing.BaseElement;
import com.belvovio.metadata.internal.render.pdf.drawing.BranchContainer;
import com.belvovio.metadata.internal.render.pdf.drawing.LayoutContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LeafElement;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontRowInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontSet;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.items.BlockItems;
import com.belvovio.metadata.internal.c.a.pd.internal.items.BreakNode;
import com.belvovio.metadata.internal.c.a.pd.internal.items.BreakSet;
import com.belvovio.metadata.internal.c.a.pd.internal.items.CandidateNode;
import com.belvovio.metadata.internal.c.a.pd.internal.items.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.items.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.items.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.items.LayoutState;
import com.belvovio.metadata.internal.c.a.pd.internal.items.LinkItem;
import com.belvovio.metadata.internal.c.a.pd.internal.items.NodeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.items.SpaceItem;
import com.belvovio.metadata.internal.c.a.pd.internal.items.SpacerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeLink;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BoxModel;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ContentModel;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FormulaModel;
import com.belvovio.metadata.internal.c.a.pd.internal.model.SimpleModel;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.style.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.style.MathAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.style.ScriptSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.style.SpaceSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LayoutUtil;

/**
 * The owning model is reached through the inherited symbolModules field; parent, painter and
 * defaultStyle are inherited state that these methods set or read.
 */
public class FormulaRowBox extends AbstractTreeNode {

    /**
     * Leading and trailing lengths and styles; null when the model supplies none, and every use
     * checks for null first.
     */
    private ScriptSpec scriptInfo = null;

    /**
     * Spacing measured per side index (0 and 1 in initialize, 2 and 3 in createStyle); null means
     * spacing adds no width anywhere.
     */
    private SpaceSpec spacing = null;

    /**
     * Assigned only for a FormulaModel owner, and read only under the FormulaModel branch of
     * layoutSequence.
     */
    private MathAttributes mathAttributes;

    /**
     * False until a layoutSequence call completes and reset to false when a break reference
     * arrives; it is passed as the "first" flag to isCollapsible and onStateChanged.
     */
    private boolean contentStarted = false;

    /**
     * Last child that layoutChildren processed; once it is non-null, the start measure for later
     * children is taken with the true argument.
     */
    private LayoutItem lastItem = null;

    /**
     * Font built in initialize from the first family only.
     */
    private FontRowInfo rowInfo;


    protected Length2 offset;

    /**
     * Keeps the default of 12 when the owner is none of the three model types that initialize
     * recognises.
     */
    protected int fontSize = 12;

    protected Length2 extraSpace;

    protected int gapWidth;

    protected ValueParser elementBox;

    /**
     * Default 161 stays in place for BoxModel owners, because only the FormulaModel and
     * SimpleModel branches overwrite it.
     */
    private int styleCode = 161;
    /**
     * Replaced on every layoutChildren call; null before the first one.
     */
    private LineLinker layoutInfo = null;

    public FormulaRowBox(ContentModel owner) {
        super(owner);
    }

    /**
     * Must run before any layout call, because the fields read elsewhere are filled only here.
     */
    @Override
    public void initialize() {
        // The owner must be a ContentModel, otherwise the cast throws.
        ContentModel source = (ContentModel) this.symbolModules;
        int total = 0;
        FontSet fontSet = source.getResources().getFontSet();
        FontInfo fontInfo = source.getFontRef();
        // Only element 0 of the family array is used, so the array must not be empty.
        rowInfo = fontSet.createFont(fontInfo.getFamilies(fontSet)[0], fontInfo.size.resolve(this), fontInfo.getScale());
        elementBox = source.getElementBox();
        spacing = source.getSpacing();
        scriptInfo = source.getScriptInfo();
        // FormulaModel is tested first, so a model that matches several types takes that branch;
        // only this branch sets mathAttributes.
        if (source instanceof FormulaModel) {
            offset = ((FormulaModel) source).getOffset();
            fontSize = ((FormulaModel) source).getFontSize();
            extraSpace = ((FormulaModel) source).getExtraSpace();
            gapWidth = ((FormulaModel) source).getGapWidth();
            styleCode = ((FormulaModel) source).getStyleCode();
            mathAttributes = ((FormulaModel) source).getMathAttributes();
        } else if (ValueConverter.isInstanceOf(source, BoxModel.class)) {
            offset = ((BoxModel) source).getOffset();
            fontSize = ((BoxModel) source).getFontSize();
            extraSpace = ((BoxModel) source).getExtraSpace();
            gapWidth = ((BoxModel) source).getGapWidth();
        } else if (source instanceof SimpleModel) {
            offset = ((SimpleModel) source).getOffset();
            fontSize = ((SimpleModel) source).getFontSize();
            extraSpace = ((SimpleModel) source).getExtraSpace();
            gapWidth = ((SimpleModel) source).getGapWidth();
            styleCode = ((SimpleModel) source).getStyleCode();
        }
        // Sums both overloads for sides 0 and 1; for example, if each of the four calls returns 2,
        // then total is 8.
        if (this.spacing != null) {
            total = this.spacing.measure(0, false, this) + this.spacing.measure(0, false)
                    + this.spacing.measure(1, false, this) + this.spacing.measure(1, false);
        }
        // Width is 0 when spacing is null.
        this.defaultStyle = LayoutContext.ofWidth(total);
    }

    public int getStyleCode() {
        return this.styleCode;
    }

    public LineLinker getLayoutInfo() {
        return this.layoutInfo;
    }

    /**
     * The width for a fragment is the side 2 measures, which depend on first, plus the side 3
     * measures, which depend on last, plus both script lengths. For example, side 2 giving 3+1,
     * side 3 giving 2+0 and script lengths of 4 and 4 add up to 14.
     */
    @Override
    protected LayoutContext createStyle(boolean first, boolean last) {
        int width = 0;
        if (this.spacing != null) {
            width = this.spacing.measure(2, first, this) + this.spacing.measure(2, first)
                    + this.spacing.measure(3, last, this) + this.spacing.measure(3, last);
        }
        if (this.scriptInfo != null) {
            width = width + this.scriptInfo.leadingLength.resolve(this) + this.scriptInfo.trailingLength.resolve(this);
        }
        return LayoutContext.ofWidth(width);
    }

    /**
     * True when any start-side contribution from spacing or the script leading length is positive.
     */
    @Override
    protected boolean isCollapsible(boolean first) {
        return (this.spacing != null && (this.spacing.measure(2, first, this) > 0
                || this.spacing.measure(2, first) > 0))
                || (this.scriptInfo != null && this.scriptInfo.leadingLength.resolve(this) > 0);
    }

    /**
     * Mirrors isCollapsible for the end side, using side 3 and the script trailing length.
     */
    @Override
    protected boolean isExpandable(boolean last) {
        return (this.spacing != null && (this.spacing.measure(3, last, this) > 0
                || this.spacing.measure(3, last) > 0))
                || (this.scriptInfo != null && this.scriptInfo.trailingLength.resolve(this) > 0);
    }

    @Override
    protected ValueParser getPrevious() {
        return (this.scriptInfo != null) ? this.scriptInfo.leadingStyle : null;
    }

    @Override
    protected ValueParser getNext() {
        return (this.scriptInfo != null) ? this.scriptInfo.trailingStyle : null;
    }

    /**
     * withNode selects a container with formula attributes, or a bare LeafElement. Codes, indent,
     * minimum width and border are then written onto whichever element was chosen, with the border
     * last.
     */
    protected BaseElement buildNode(boolean withNode) {
        BaseElement element;
        if (withNode) {
            element = this.createNodeContainer();
            // Container gap starts at 0; layoutSequence sets it again after this method returns.
            element.setGap(0);
            FormulaModel formula = ValueConverter.castTo(this.symbolModules, FormulaModel.class);
            if (formula != null) {
                CssValue cssValue = formula.getCssValue();
                // Written even when cssValue is null; the flag values below need a non-null value
                // whose type code is not 95.
                AnnotationDictionaryWriter.writeNonDefaultCodeFromObject(element, cssValue);
                if (cssValue != null && cssValue.getTypeCode() != 95) {
                    AnnotationDictionaryWriter.writeFlagValues(element, this.rowInfo);
                }
                AnnotationDictionaryWriter.writeIntValueA(element, formula.measureLeft(this));
                AnnotationDictionaryWriter.writeIntValueB(element, formula.measureRight(this));
                AnnotationDictionaryWriter.writeNonDefaultCode(element, formula.getLeadingCode());
                AnnotationDictionaryWriter.writeIntValueA(element, formula.getTrailingCode());
            }
        } else {
            element = new LeafElement();
        }
        if (this.symbolModules instanceof FormulaModel || this.symbolModules instanceof SimpleModel) {
            AnnotationDictionaryWriter.writeWrappedAction(element, this.symbolModules.getLeftCode());
            AnnotationDictionaryWriter.writeNonDefaultCode(element, this.symbolModules.getRightCode());
            FormulaModel formula = ValueConverter.castTo(this.symbolModules, FormulaModel.class);
            if (formula != null) {
                AnnotationDictionaryWriter.writeOptionalLength(element, formula.getIndentLength());
                Length2 length = formula.getMinWidth();
                // The element value is set only when the minimum width has a value, clamped
                // through toIntClamped with 14.
                if (length.hasValue()) {
                    element.setValue(ValueConverter.toIntClamped(length.getValue(), 14));
                }
            }
        }
        if (this.getBorder() != null) {
            this.writeBorder(element, this.getBorder(), this.getBorderContext());
        }
        return element;
    }

    /**
     * Returns the FormulaModel minimum width; for a SimpleModel or any other owner the cast yields
     * null, so the result is null.
     */
    public Length2 getBaseline() {
        if (this.symbolModules instanceof FormulaModel || this.symbolModules instanceof SimpleModel) {
            FormulaModel formula = ValueConverter.castTo(this.symbolModules, FormulaModel.class);
            if (formula != null) {
                return formula.getMinWidth();
            }
        }
        return null;
    }

    /**
     * A BranchContainer is chosen when a border exists, so writeBorder has a branch node to write
     * into.
     */
    protected LayoutContainer createNodeContainer() {
        if (this.getBorder() != null) {
            return new BranchContainer();
        }
        return new LayoutContainer();
    }

    /**
     * The script leading length is dropped on the first fragment and the trailing length on the
     * last; boundary counts and bounds are written only when spacing exists.
     */
    @Override
    protected void onStateChanged(boolean first, boolean last) {
        if (this.spacing != null) {
            AnnotationDictionaryWriter.writeBoundaryCounts(this.getBorderGroup(), this.spacing, first, last, this);
            AnnotationDictionaryWriter.writeAnnotationBounds(this.getBorderGroup(), this.spacing, this);
        }
        if (this.scriptInfo != null) {
            int leading = 0;
            int trailing = 0;
            if (!first) {
                leading = this.scriptInfo.leadingLength.resolve(this);
            }
            if (!last) {
                trailing = this.scriptInfo.trailingLength.resolve(this);
            }
            AnnotationDictionaryWriter.writeOffsets(this.getBorderGroup(), this.spacing, leading, trailing, this);
        }
    }

    /**
     * The answer comes from the nearest ancestor that is either a SpaceItem, which reports its
     * trailing-space flag, or another FormulaRowBox, which asks its own ancestors.
     */
    public boolean isSpaceOnly() {
        return this.isSpaceOnlyNode(this.getParentNode());
    }

    /**
     * Recurses up getParentNode without a depth limit until one of the two types is met.
     */
    private boolean isSpaceOnlyNode(LayoutItem item) {
        if (item instanceof SpaceItem) {
            return ((SpaceItem) item).isTrailingSpace();
        }
        if (item instanceof FormulaRowBox) {
            return ((FormulaRowBox) item).isSpaceOnly();
        }
        return this.isSpaceOnlyNode(item.getParentNode());
    }

    /**
     * Returns the nearest LineLayouter at or above item, or null when the chain ends.
     */
    private LineLayouter findLayoutAncestor(LayoutItem item) {
        if (item == null) {
            return null;
        }
        LineLayouter layouter = ValueConverter.castTo(item, LineLayouter.class);
        if (layouter != null) {
            return layouter;
        }
        return this.findLayoutAncestor(item.getParentNode());
    }

    /**
     * Each child's items are folded into result. A later child's items may be joined into the
     * previous list through breakSet instead of starting a new list. The method returns null
     * instead of an empty list.
     */
    @Override
    public GenericList<LayoutNode> layoutChildren(TreeNodeList nodes, int index) {
        GenericList result = new GenericList();
        BreakSet breakSet = null;
        // Block models size the linker from the parent's line box; other models use offset,
        // fontSize, extraSpace and gapWidth from initialize together with the parent's linker.
        if (this.symbolModules instanceof BlockModelMarker) {
            this.layoutInfo = new LineLinker(this.rowInfo, this.elementBox.resolve(this).getMetrics().getFont(this), nodes.getLineBox());
        } else {
            this.layoutInfo = new LineLinker(this.rowInfo, this.elementBox.resolve(this).getMetrics().getFont(this), this.offset, this.fontSize, this.extraSpace, this.gapWidth, nodes.getLinker());
        }
        // Children measure against a copy of nodes that carries this row's linker.
        this.parent = new TreeNodeList(nodes);
        this.parent.setLinker(this.layoutInfo);
        // The previous style is pushed only when this row starts the parent list.
        if (nodes.isFirst() && this.getPrevious() != null) {
            nodes.getStyles().add(new SpaceValue(this.getPrevious(), this));
        }
        boolean firstFlag = false;
        if (this.spacing != null) {
            this.parent.setWidthBudget(nodes.getLeftEdge() + this.spacing.measure(true, this) + this.spacing.measure(true));
            this.parent.setHeightBudget(nodes.getTopEdge() + this.spacing.measureEnd(true, this) + this.spacing.measureEnd(true));
        }
        LayoutItem node;
        // consumeNode yields children until it returns null.
        while ((node = consumeNode()) != null) {
            // The deduction is taken from the current available width for each child that is not a
            // NestedLineBox, so it adds up. For example, with start measures 2+2, end measures 1+1
            // and script lengths 3+3, 12 is removed per child: 100 becomes 88, then 76.
            if (!(node instanceof NestedLineBox) && this.spacing != null) {
                this.parent.setAvailable(this.parent.getAvailable() - this.spacing.measure((this.lastItem != null), this) - this.spacing.measure((this.lastItem != null)) - this.spacing.measureEnd(isSuppressNext(), this) - this.spacing.measureEnd(isSuppressNext())
                        - (this.scriptInfo != null ? this.scriptInfo.leadingLength.resolve(this) + this.scriptInfo.trailingLength.resolve(this) : 0));
            }
            LayoutLine line = ValueConverter.castTo(node, LayoutLine.class);
            if (line != null) {
                LineLayouter layouter = this.findLayoutAncestor(this.getParentNode());
                // Inside a LineLayouter with the suppress flag set, the node is consumed again;
                // when the host is a list marker, the line also takes the layouter's margins as
                // its column index and width.
                if (layouter != null && isSuppressNext()) {
                    ListMarker marker = ValueConverter.castTo(this.getHost(), ListMarker.class);
                    consumeNodeAgain();
                    if (marker != null) {
                        line.setColumnIndex(layouter.getMarginLeft());
                        line.setMarked(true);
                        line.setColumnWidth(layouter.getMarginRight());
                    }
                }
            }
            GenericList children;
            if (node instanceof LayoutLine) {
                // A LayoutLine sees the parent's full available width; the reduced budget is
                // restored afterwards for the siblings that follow.
                int savedWidth = this.parent.getAvailable();
                this.parent.setAvailable(nodes.getAvailable());
                children = node.layoutChildren(this.parent, index);
                this.parent.setAvailable(savedWidth);
            } else {
                children = node.layoutChildren(this.parent, index);
            }
            LayoutContext ctx = nodes.getContext();
            LayoutContext newCtx;
            // Keeps the parent context but replaces its start and end with this row's left and
            // right.
            if (ctx != null) {
                newCtx = ctx.withStart(this.parent.getContext().getLeft()).withEnd(this.parent.getContext().getRight());
            } else {
                newCtx = this.parent.getContext();
            }
            nodes.setContext(newCtx);
            // The pending state is cleared only while nothing has been added to result yet.
            if (result.size() == 0 && this.parent.isPending()) {
                this.parent.resetPending();
            }
            // A child with no items leaves breakSet and lastItem unchanged.
            if (children == null || children.size() == 0) {
                continue;
            }
            // Nested line boxes mark a break, and their nodes are re-owned by this row so that
            // later lookups resolve to it.
            if (node instanceof NestedLineBox) {
                nodes.markBreak();
                NodeCursor cursor = new ListCursor(children);
                while (cursor.hasNext()) {
                    ((LayoutNode) cursor.next()).getSource().setOwner(this);
                }
                int adjust = 0;
                // When breakSet already holds the source of the first returned list, adjust makes
                // the enumerator start at index 1 so that list is not added twice.
                if (breakSet != null && breakSet.containsSource(((LayoutNode) children.get_Item(0)).getSource())) {
                    adjust = 1;
                }
                // Only the first list that reaches result gets the leading gap; firstFlag blocks
                // any later insertion.
                if (!firstFlag && children.size() != 0) {
                    this.insertLeadingGap((GenericList) children.get_Item(0));
                    firstFlag = true;
                }
                ListEnumerator enumerator = new ListCursor(children, adjust);
                while (enumerator.hasNext()) {
                    result.addItem(enumerator.next());
                }
            } else {
                LinkItem link = ValueConverter.castTo(node, LinkItem.class);
                // A LinkItem that is already linked contributes nothing here.
                if (link == null || !link.isLinked()) {
                    BlockItems blockItems = new BlockItems(children);
                    blockItems.setOwner(this);
                    boolean placed = false;
                    if (breakSet != null) {
                        // Joinable items merge into the last list, where the flag passed to join
                        // is true for space-only rows, for the last node or for a pending list;
                        // otherwise the break set is reset and a new list is started.
                        if (breakSet.canJoin(blockItems)) {
                            CandidateNode candidate = new CandidateNode(new TreeNodeRef(this), 0, nodes);
                            placed = breakSet.join(blockItems, this.isSpaceOnly() || nodes.isLast() || this.parent.isPending(), candidate);
                        } else {
                            breakSet.reset();
                        }
                    }
                    if (!placed) {
                        if (!firstFlag) {
                            this.insertLeadingGap(blockItems);
                            firstFlag = true;
                        }
                        result.addItem(blockItems);
                    }
                    // The child's snapshot moves to the parent list and is cleared, so it is not
                    // carried into the next child.
                    nodes.setSnapshot(this.parent.getSnapshot());
                    this.parent.clearSnapshot();
                }
            }
            // Re-wrapped after each child that produced items, so the next join targets the latest
            // state of result.
            breakSet = (BreakSet) LayoutUtil.wrap(result);
            this.lastItem = node;
        }
        // The trailing gap goes once onto the last wrapped list, after all children.
        if (breakSet != null) {
            this.appendTrailingGap(breakSet);
        }
        this.closeLayout(true);
        // An empty row whose model has a placeholder still yields one list with a zero-width gap.
        if (result.size() == 0 && this.symbolModules.hasPlaceholder()) {
            ItemList list = new ItemList();
            list.addItem(new GapItem(0, this.layoutInfo, this.resolveRef(this.createBreakContext()), true));
            result.addItem(list);
        }
        // Still empty but with spacing or script lengths, the row becomes a list holding only
        // gaps, and that list is added only if a gap was created.
        if (result.size() == 0 && (this.spacing != null || this.scriptInfo != null)) {
            ItemList list = new ItemList();
            this.insertLeadingGap(list);
            this.appendTrailingGap(list);
            if (list.size() > 0) {
                result.addItem(list);
            }
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Consumes node references from source, builds this row's element, then lets each collected
     * child lay itself out against the shared parent list before state passes back to nodes.
     */
    @Override
    public <T> void layoutSequence(NodeSource<T> source, TreeNodeList nodes) {
        this.beginLayout();
        this.setParent(new TreeNodeList(nodes));
        GenericList items = new GenericList();
        LayoutItem lastNode = null;
        TreeNodeRef lastRef = null;
        // Null references or references with no node are skipped; lastNode and lastRef track the
        // last usable one.
        while (source.hasNext()) {
            TreeNodeRef ref = source.next();
            if (ref != null && ref.getNode() != null) {
                if (this.isBreakRef(ref)) {
                    this.contentStarted = false;
                }
                items.addItem(ref.getNode());
                lastNode = ref.getNode().getLabel();
                lastRef = ref;
            }
        }
        // contentStarted serves as the first flag here; flag 256 is set together with a fresh
        // state when the start collapses.
        if (this.isCollapsible(this.contentStarted)) {
            this.getParent().pushState(new LayoutState(false));
            this.getParent().setFlag(256, true);
        } else {
            this.getParent().setFlag(256, false);
        }
        // Unlike layoutChildren, the previous style is added here whether or not nodes is first.
        if (this.getPrevious() != null) {
            nodes.getStyles().add(new SpaceValue(this.getPrevious(), this));
        }
        this.applyFlags(true, !this.contentStarted, lastRef == null || this.isTrailingRef(lastRef));
        // A container is built when no node was collected or the last one is a NestedLineBox;
        // otherwise a leaf is built.
        BaseElement element = this.buildNode(lastNode == null || lastNode instanceof NestedLineBox);
        element.setBoundary(this.layoutInfo.getLinkBox());
        if (this.symbolModules instanceof FormulaModel) {
            int leftIndent = 0;
            int rightIndent = 0;
            // Padding is computed only when kind is 110: each side takes its value unless its type
            // code is 9, then its fallback unless that is 9 too, and otherwise 0. For example, a
            // left value with code 9 and a fallback of 5 gives leftIndent 5.
            if (this.mathAttributes.kind == 110) {
                if (this.mathAttributes.leftValue.getTypeCode() != 9) {
                    leftIndent = this.mathAttributes.leftValue.intValue();
                } else if (this.mathAttributes.leftFallback.getTypeCode() != 9) {
                    leftIndent = this.mathAttributes.leftFallback.intValue();
                }
                if (this.mathAttributes.rightValue.getTypeCode() != 9) {
                    rightIndent = this.mathAttributes.rightValue.intValue();
                } else if (this.mathAttributes.rightFallback.getTypeCode() != 9) {
                    rightIndent = this.mathAttributes.rightFallback.intValue();
                }
            }
            element.setLeftPad(leftIndent);
            element.setRightPad(rightIndent);
        }
        // Containers take the linker's line box as gap; a leaf with spacing takes the start
        // measures plus the script leading length.
        if (element instanceof LayoutContainer) {
            element.setGap(this.layoutInfo.getLineBox());
        } else if (element instanceof LeafElement && this.spacing != null) {
            element.setGap(this.spacing.measureStart(false, this) + this.spacing.measureStart(false)
                    + (this.scriptInfo != null ? this.scriptInfo.leadingLength.resolve(this) : 0));
        }
        this.applyElement(element);
        // The same cursor is handed to each child, so a child can advance it past the items that
        // follow.
        NodeSource cursor = new NodeSource<>(new ListCursor<>(items));
        LayoutItem current = null;
        LayoutItem previous;
        while ((previous = cursor.nextItem()) != null) {
            // Flag 128 is raised only for the last collected node, and only when the parent list
            // has the flag set.
            this.getParent().setFlag(128, nodes.isFlagSet() && previous == lastNode);
            previous.layoutSequence(cursor, this.getParent());
            this.getParent().pushState(this.getParent().getState());
            this.getParent().setFlag(256, true);
            current = previous;
        }
        // Compares the last child laid out here with the last child seen in layoutChildren.
        boolean isLast = this.getParent().isFlagSet() && current == this.lastItem;
        // An expandable end applies indentation and passes a fresh state upward; otherwise the
        // parent's accumulated state is passed on.
        if (this.isExpandable(isLast)) {
            this.applyIndentation(this.getBorderGroup(), this.getParent().getState().getBoxes(false), this.getParent().getStateBox());
            nodes.setState(new LayoutState(false));
        } else {
            nodes.setState(this.getParent().getState());
        }
        // The next style is attached only when a state exists.
        if (nodes.getState() != null && this.getNext() != null) {
            nodes.getState().add(new SpaceValue(this.getNext(), this));
        }
        // With no references the row is treated as not last; otherwise it is last unless the
        // reference is trailing.
        if (lastRef == null) {
            this.onStateChanged(this.contentStarted, false);
        } else {
            this.onStateChanged(this.contentStarted, !this.isTrailingRef(lastRef));
        }
        this.painter.drawTo(this.getBorderGroup());
        this.applyFlags(false, !this.contentStarted, lastRef == null || this.isTrailingRef(lastRef));
        nodes.setFlag(128, isLast);
        // Set only after drawing, so the next sequence of this row counts as a continuation.
        this.contentStarted = true;
        this.finishSequence(lastRef);
    }

    /**
     * Indentation is reapplied only when the parent's state changed; the group is then added to
     * the border group.
     */
    @Override
    public void drawTo(Group group) {
        Group target = this.getBorderGroup();
        if (this.getParent().hasStateChange()) {
            this.applyIndentation(target, this.getParent().getStyles().getBoxes(false), this.getParent().getStateBox());
        }
        target.add(group);
    }

    /**
     * The result is a plain GenericList, so both gap methods act on it and surround the ranges
     * from the superclass.
     */
    @Override
    public GenericList<LayoutNode> buildRanges(GenericList<LayoutNode> nodes, int start, int end) {
        GenericList result = new GenericList();
        this.insertLeadingGap(result);
        result.addRange(super.buildRanges(nodes, start, end));
        this.appendTrailingGap(result);
        return result;
    }

    /**
     * BlockItems lists are left unchanged. Otherwise the width is the start spacing measures plus
     * the script leading length; for example, 2+1+4 inserts a gap of 7 at index 0, and a width of
     * 0 inserts nothing.
     */
    protected void insertLeadingGap(GenericList<LayoutNode> nodes) {
        if (nodes instanceof BlockItems) {
            return;
        }
        int width = 0;
        if (this.spacing != null) {
            width += this.spacing.measure(false) + this.spacing.measure(false, this);
        }
        if (this.scriptInfo != null) {
            width += this.scriptInfo.leadingLength.resolve(this);
        }
        if (width > 0) {
            nodes.insertItem(0, new GapItem(width, this.layoutInfo, this.createBreakContext(), true));
        }
    }

    /**
     * Like insertLeadingGap for the end side. When the owner is a FormulaModel whose CSS value has
     * type code 95 and the list already ended in the spacer-break-spacer pattern, that pattern is
     * repeated after the new gap.
     */
    protected void appendTrailingGap(GenericList<LayoutNode> nodes) {
        if (nodes instanceof BlockItems) {
            return;
        }
        int width = 0;
        if (this.spacing != null) {
            width += this.spacing.measureEnd(false) + this.spacing.measureEnd(false, this);
        }
        if (this.scriptInfo != null) {
            width += this.scriptInfo.trailingLength.resolve(this);
        }
        if (width > 0) {
            // Checked before the gap is appended, because after that the last three entries would
            // include the gap.
            int hasBreak = 0;
            // looks for a trailing spacer, break, spacer sequence
            if (nodes.size() >= 3) {
                ContentNode first = nodes.get_Item(nodes.size() - 3).getContent();
                ContentNode second = nodes.get_Item(nodes.size() - 2).getContent();
                ContentNode third = nodes.get_Item(nodes.size() - 1).getContent();
                if (first instanceof SpacerNode && ((SpacerNode) first).getValue() == 0 && second instanceof BreakNode && ((BreakNode) second).getValue() == 0 && third instanceof SpacerNode) {
                    hasBreak = 1;
                }
            }
            nodes.addItem(new GapItem(width, this.layoutInfo, this.createBreakContext(), true));
            if (this.symbolModules instanceof FormulaModel && ValueConverter.castTo(this.symbolModules, FormulaModel.class).getCssValue() != null && ValueConverter.castTo(this.symbolModules, FormulaModel.class).getCssValue().getTypeCode() == 95 && hasBreak != 0) {
                // The spacers of plus and minus three times the default line spacing sum to zero
                // around the zero break.
                nodes.addItem(new SpacerNode(0, 3 * LineLayouter.defaultLineSpacing, 0, this.createBreakContext(), false));
                nodes.addItem(new BreakNode(0, 0, false, this.createBreakContext(), true));
                nodes.addItem(new SpacerNode(0, -3 * LineLayouter.defaultLineSpacing, 0, this.createBreakContext(), false));
            }
        }
    }

    /**
     * Each call returns a new link to this row with a null second argument, so items never share
     * one context object.
     */
    protected TreeNodeRef createBreakContext() {
        return new TreeNodeLink(this, null);
    }

}
