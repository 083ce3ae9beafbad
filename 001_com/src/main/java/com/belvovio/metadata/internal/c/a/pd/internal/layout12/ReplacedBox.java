/*
 * Lays out a replaced box that can host a canvas and renders it as a canvas object plus a
 * container group. prepareLayout copies sizes, spacing, borders and position data from the
 * StyleEnvironment into fields, so it must run before the other methods. buildItems measures the
 * box and its children through the nested ReplacedBoxLayout and emits one inline item group.
 * applyPositions then walks the positions chosen by line breaking and forwards them to child
 * implementations, or commits the sub-layouter when a SubBreakerPosition comes back.
 * createRenderState builds the canvas and container objects on its first call and reads the widths
 * that buildItems stored in contentWidth and computedHeight.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.c.a.pd.internal.boxmodel.BorderWidths;
import com.belvovio.metadata.internal.c.a.pd.internal.boxmodel.BoxInsets;
import com.belvovio.metadata.internal.c.a.pd.internal.boxmodel.BoxSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.boxmodel.PositionInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssDimension;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.SizeProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.LineConstraint;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasRenderingContext2D;
import com.belvovio.metadata.internal.html.dom.canvas.ImageDataBitmap;
import com.belvovio.metadata.internal.pdf.html.rendering.ListPositionSource;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderItem;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.BoxBoundaryItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.BoxPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.InlineItemGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.InlineItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.LayoutImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.LayoutItems;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.LayoutPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.LayoutRoots;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.PositionWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.PositionedItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.ReplacedElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.StateWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.SubBreakerPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcore.SubLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.measure.MeasureState;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.renderobjects.CanvasObject;
import com.belvovio.metadata.internal.c.a.pd.internal.renderobjects.ContainerObject;
import com.belvovio.metadata.internal.c.a.pd.internal.renderobjects.GroupObject;
import com.belvovio.metadata.internal.c.a.pd.internal.renderstate.RenderKeys;
import com.belvovio.metadata.internal.c.a.pd.internal.renderstate.RenderState;
import com.belvovio.metadata.internal.c.a.pd.internal.renderstate.StyleState;
import com.belvovio.metadata.internal.c.a.pd.internal.style.StyleEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Length;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Size;

import java.util.Iterator;

/**
 * Reports itself as replaced and cannot be split, so it is laid out as a single inline unit whose
 * size comes from CSS lengths, canvas attributes or its measured children.
 */
public class ReplacedBox extends LayoutBox implements ReplacedElement {
    /**
     * Stays null until prepareLayout runs; buildItems and createRenderState read padding from it
     * without a null check, so prepareLayout must have set it first.
     */
    protected BoxSpacing margins = null;
    protected int dpi;
    /**
     * Treated as unset when its unit is 9: getHeight then falls back to contentWidth, and
     * buildItems measures the children instead of using it.
     */
    protected Length height;
    /**
     * Supplies the size, min, max and range lengths that buildItems turns into the line constraint
     * and into computedHeight.
     */
    protected SizeProperties width;
    /**
     * buildItems compares this with 220; for that value, inline padding is subtracted from the
     * constraint and from computedHeight.
     */
    protected int display;

    /**
     * Holds 12 only until prepareLayout replaces it with the environment's font size.
     */
    private int fontSize = 12;
    private int color;
    private Length lineSpacing;
    /**
     * Positions queued for later application; applyPositions drains and clears the list, and
     * getChildren returns this same list rather than a copy.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<LayoutPosition> children = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<LayoutPosition>();
    private Length maxWidth;
    private StyleState styleState;
    private ContainerObject renderContext;
    private CanvasObject canvasState;
    private Length fontFamily;
    /**
     * Set by buildItems when the width size is a percentage; getLayoutWidth then uses the
     * context's preferred extent instead of computedHeight.
     */
    private boolean autoHeight;

    private boolean fixedLayout = false;

    protected boolean isAutoHeight() {
        return autoHeight;
    }

    /**
     * True when buildItems cannot use height (it is unset, or not absolute and the box has no
     * children), so contentWidth is taken from measuring the children.
     */
    private boolean breaksLine;
    /**
     * Holds the horizontal extent: it is the canvas width, the area width set in applyPositions
     * and the first value of getSize.
     */
    private int computedHeight;
    /**
     * The vertical content extent: returned by getHeight when height is unset, used as the inline
     * metrics height and as the second value of getSize.
     */
    private int contentWidth;
    private int availableWidth;
    /**
     * Written by buildItems from the sub-layouter's content width when there is content.
     */
    private int offsetX;
    private int offsetY;
    private int scrollY;
    /**
     * Compared with the last applied implementation at the end of applyPositions to decide the
     * final value of flag 128.
     */
    private LayoutImpl currentBox = null;
    private PositionInfo positionInfo;
    private BorderWidths borderWidths = null;
    private int indentLeft;
    private int indentRight;

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public int getIndentLeft() {
        return indentLeft;
    }

    public void setIndentLeft(int indentLeft) {
        this.indentLeft = indentLeft;
    }

    public int getIndentRight() {
        return indentRight;
    }

    public void setIndentRight(int indentRight) {
        this.indentRight = indentRight;
    }

    public ReplacedBox(StyleEnvironment environment) {
        super(environment);
    }

    protected boolean hasBreakingLine() {
        return breaksLine;
    }

    protected boolean isBreakingLine() {
        return autoHeight;
    }

    protected CanvasObject getCanvasState() {
        return canvasState;
    }

    protected void setCanvasState(CanvasObject value) {
        canvasState = value;
    }

    protected ContainerObject getRenderContext() {
        return renderContext;
    }

    protected void setRenderContext(ContainerObject value) {
        renderContext = value;
    }

    protected StyleState getStyleState() {
        return styleState;
    }

    protected void setStyleState(StyleState value) {
        styleState = value;
    }

    protected int getOffsetX() {
        return offsetX;
    }

    protected void setOffsetX(int value) {
        offsetX = value;
    }

    protected int getOffsetY() {
        return offsetY;
    }

    protected void setOffsetY(int value) {
        offsetY = value;
    }

    protected int getScrollY() {
        return scrollY;
    }

    protected void setScrollY(int value) {
        scrollY = value;
    }

    protected Length getLineSpacing() {
        return lineSpacing;
    }

    protected Length getFontFamily() {
        return fontFamily;
    }

    protected int getFontSize() {
        return fontSize;
    }

    @Override
    public boolean isReplaced() {
        return true;
    }

    protected int getColor() {
        return color;
    }

    @Override
    public void prepareLayout() {
        // Casts the environment, so this box requires a StyleEnvironment; every field read below
        // depends on it.
        StyleEnvironment env = (StyleEnvironment) environment;

        positionInfo = env.getPositionInfo();
        margins = env.getMargins();
        lineSpacing = env.getLineSpacing();
        fontSize = env.getFontSize();
        fontFamily = env.getFontFamily();
        color = env.getColor();
        borderWidths = env.getBorderWidths();
        display = env.getDisplay();

        setScrollY(env.getScrollY());

        if (0 != 0) {
            height = env.getLengthFactory().getSize(this).copy();
            maxWidth = env.getLengthFactory().getProperty(3072).copy();
            width = env.getLengthSpec();
        } else {
            // Height and maxWidth are read as properties 3584 and 3072 of the length spec.
            height = env.getLengthSpec().getProperty(3584).copy();
            maxWidth = env.getLengthSpec().getProperty(3072).copy();

            // Clamps the height to the max size when the max is set (unit not 9) and smaller in
            // pixels; for example, a height of 200px with a max of 120px becomes 120px.
            Length unsetLength = env.getLengthSpec().getMaxSize(this).copy();
            if (unsetLength.getUnit() != 9 && unsetLength.toPixels(this) < height.toPixels(this))
                height = unsetLength;

            width = env.getLengthFactory();
        }

        // A canvas without explicit size attributes falls back to 300x150 pixels
        HTMLCanvasElement canvasElem = TypeHelper.tryCast(getEnvironment().getElement(), HTMLCanvasElement.class);
        if (canvasElem != null) {
            if (height.getUnit() == 9 && canvasElem.getAttribute("height") == null) {
                height = createDimension(150);
            }
            if (width.getSize(this).getUnit() == 9 && canvasElem.getAttribute("width") == null) {
                width.setProperty(3584, createDimension(300), true);
            }
        }
        // Captured after the size fallbacks from the document's DPI.
        dpi = env.getDocument().getDpi();
    }

    /**
     * Builds a pixel dimension scaled by 72 divided by the document resolution; at a resolution of
     * 96 the factor is 0.75.
     */
    private CssDimension createDimension(float value) {
        return CssDimension.create(value, "px", (72f / getEnvironment().getDocument().getResolution()));
    }

    @Override
    protected void addTrailingItems(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> output) {
        // Sums end margin, end padding and end border width into one spacing item; a null margins
        // or borders object contributes nothing. For example, margin 4, padding 2 and border 1
        // give 7.
        int space = 0;
        if (margins != null) {
            space += margins.getMarginEnd(false) + margins.getPaddingEnd(false, this);
        }
        if (borderWidths != null) {
            space += borderWidths.end.toPixels(this);
        }
        // Uses the current inlineMetrics field, so the values come from the last
        // createInlineMetrics call.
        output.addItem(new LineBreakItem(space, inlineMetrics, new BoxPosition(this, null), true));
    }

    @Override
    protected void addLeadingItems(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> output) {
        // Mirrors addTrailingItems on the start side: start margin, start padding and start border
        // width, with nulls counting as zero.
        int space = 0;
        if (margins != null) {
            space += margins.getMarginStart(false) + margins.getPaddingStart(false, this);
        }
        if (borderWidths != null) {
            space += borderWidths.start.toPixels(this);
        }
        output.addItem(new LineBreakItem(space, inlineMetrics, new BoxPosition(this, null), true));
    }

    protected BorderWidths getBorderWidths() {
        return borderWidths;
    }

    @Override
    public void setSpaceBefore(int value) {
        // Only positive before-margin and before-padding are added, while the border width is
        // always added; value 5, margin -3, padding 2 and border 1 give 8.
        minSpacing = value;
        if (margins != null) {
            if (margins.getMarginBefore(false) > 0) {
                minSpacing += margins.getMarginBefore(false);
            }
            if (margins.getPaddingBefore(false, this) > 0) {
                minSpacing += margins.getPaddingBefore(false, this);
            }
        }
        if (borderWidths != null) {
            minSpacing += borderWidths.before.toPixels(this);
        }
    }

    @Override
    public void setSpaceAfter(int value) {
        // Same rule as setSpaceBefore on the after side, stored in maxSpacing, which
        // createInlineMetrics later subtracts when the box is trailing aligned.
        maxSpacing = value;
        if (margins != null) {
            if (margins.getMarginAfter(false) > 0) {
                maxSpacing += margins.getMarginAfter(false);
            }
            if (margins.getPaddingAfter(false, this) > 0) {
                maxSpacing += margins.getPaddingAfter(false, this);
            }
        }
        if (borderWidths != null) {
            maxSpacing += borderWidths.after.toPixels(this);
        }
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> buildItems(LayoutContext context, int maxWidth) {
        // Opens the root measure state; the matching end call comes just before the return.
        MeasureState indentState = LayoutRoots.rootOf(this).getMeasureState();
        indentState.begin();
        StyleEnvironment env = (StyleEnvironment) environment;
        boolean resolveHeightLater = false;
        int preferredWidth;
        // breaksLine and the text state are reset so that a repeated measurement does not inherit
        // the previous pass.
        breaksLine = false;
        context.getTextState().reset();
        availableWidth = context.getAvailableWidth();
        // With a usable height, the preferred size includes block padding; for example, 100px with
        // 10px padding gives 110, and contentWidth later strips it back to 100.
        if (height.getUnit() != 9 && (height.isAbsolute() || !(getChildCount() <= 0))) {
            preferredWidth = height.toPixels(this) + margins.getPaddingBlock(false, this);
        } else {
            preferredWidth = 0;
            breaksLine = true;
        }
        // If any width length is a percentage: a fixed size is used directly, but a percentage
        // size takes the whole available width and marks the box as auto-sized.
        if (width.getMaxSize(this).isPercentage() || width.getSize(this).isPercentage() || width.getMinSize(this).isPercentage()) {
            if (!width.getSize(this).isPercentage()) {
                setComputedHeight(width.getSize(this).copy().toPixels(this));
            } else {
                setComputedHeight(availableWidth);
                autoHeight = true;
            }
        }

        // Only the height-based path added block padding, so only that path subtracts it again.
        if (!breaksLine) {
            contentWidth = preferredWidth - margins.getPaddingBlock(false, this);
        } else {
            contentWidth = preferredWidth;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List result = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<>();
        InlineItemList inlineBuilder = new InlineItemGroup();
        // A leading boundary marks the start of the box only on the first fragment, while the
        // trailing boundary below is always added.
        if (!context.isContinuation()) {
            inlineBuilder.addItem(new BoxBoundaryItem(0, 0, 0, new BoxPosition(this, null), false));
        }
        addLeadingItems(inlineBuilder);
        LineConstraint elementLineConstraint;
        // For display 220, the constraint comes from the size range or the fixed size shrunk by
        // inline padding, otherwise the full available width; a negative minimum is then raised to
        // 0.
        if (this.display == 220) {
            if (width.getMaxSize(this).getUnit() != 9) {
                elementLineConstraint = width.getSizeRange(this)
                        .shrink(margins.getPaddingInline(false, this));
            } else if (width.getSize(this).getUnit() != 9) {
                elementLineConstraint = LineConstraint.of(0, 0, width.getSize(this).copy().toPixels(this))
                        .shrink(margins.getPaddingInline(false, this));
            } else {
                elementLineConstraint = LineConstraint.of(0, 0, availableWidth);
            }
            if (elementLineConstraint.getMinimum() < 0) {
                elementLineConstraint = elementLineConstraint.withMinimum(0);
            }
        } else {
            if (width.getMaxSize(this).getUnit() != 9) {
                elementLineConstraint = width.getSizeRange(this);
            } else if (width.getSize(this).getUnit() != 9) {
                elementLineConstraint = LineConstraint.of(0, 0, width.getSize(this).copy().toPixels(this));
            } else {
                // With no width given, padding is taken off the available width and the result is
                // floored at 0; for example, 50 available with 30+30 padding gives 0, not -10.
                int widthAvailableInLine = availableWidth
                        - margins.getPaddingStart(false, this)
                        - margins.getPaddingEnd(false, this);
                if (widthAvailableInLine < 0) {
                    widthAvailableInLine = 0;
                }
                elementLineConstraint = LineConstraint.of(0, 0, widthAvailableInLine);
            }
        }

        ReplacedBoxLayout subPositionWalker = new ReplacedBoxLayout(this,
                elementLineConstraint, context);
        // The sub-layouter measures the children now, told the height in pixels and whether the
        // height must come from content.
        subPositionWalker.prepare(height.toPixels(this), breaksLine, context);

        // An empty sub-layouter adds no content item, leaving only the boundaries and the spacing
        // items.
        if (!subPositionWalker.isEmpty()) {
            setOffsetY(resolveHeightLater
                    ? MathUtils.min(context.getUsedExtent().getPreferred(), context.getAvailableWidth())
                    : subPositionWalker.getContentWidth());

            // Height from content is the largest of the children's width and the root and own
            // start and end widths, and at least maxWidth. For example, 40, 10, 55 and 20 give 55;
            // with maxWidth 80 it becomes 80.
            if (breaksLine) {
                int mw = MathUtils.max(
                        MathUtils.max(
                                MathUtils.max(
                                        subPositionWalker.getContentWidth(),
                                        indentState.getStartWidth(this)
                                ),
                                getMeasureState().getStartWidth(this)
                        ),
                        getMeasureState().getEndWidth()
                );
                if (mw < this.maxWidth.toPixels(this))
                    mw = this.maxWidth.toPixels(this);
                if (resolveHeightLater) {
                    setComputedHeight(mw);
                } else {
                    contentWidth = mw;
                }
            }
            // A percentage width resolves to the children's preferred extent, capped by the padded
            // available width when no max is set, otherwise by the range maximum.
            if (width.getSize(this).isPercentage()) {
                if (width.getMaxSize(this).getUnit() == 9) {
                    setComputedHeight(MathUtils.min(context.getUsedExtent().getPreferred(), context
                            .getAvailableWidth() - margins.getPaddingStart(false, this)
                            - margins.getPaddingEnd(false, this)));
                } else {
                    setComputedHeight(MathUtils.min(context.getUsedExtent().getPreferred(), width.getSizeRange(this).getMaximum()));
                }
            } else {
                // A fixed width is used in pixels; for display 220, inline padding is removed
                // first and the result floored at 0. For example, 200 with 20 padding gives 180.
                if (this.display == 220) {
                    int scrollY = width.getSize(this).copy().toPixels(this) - margins.getPaddingInline(false, this);
                    if (scrollY < 0)
                        scrollY = 0;
                    setComputedHeight(scrollY);
                } else {
                    setComputedHeight(width.getSize(this).copy().toPixels(this));
                }

                // Reports the border-box width to the outer context: in the example, 180 + 20
                // padding + 2 + 2 borders = 204.
                context.reportExtent(
                        LineConstraint.of(getComputedHeight()
                                + margins.getPaddingInline(false, this)
                                + borderWidths.end.toPixels(this)
                                + borderWidths.start.toPixels(this)));
                // A fixed width means getLayoutWidth returns computedHeight from here on.
                autoHeight = false;
            }
            // Wrapping the sub-layouter in a SubBreakerPosition lets applyPositions recognise it
            // and commit it instead of walking individual children.
            SubBreakerPosition subBreaker = new SubBreakerPosition(this, subPositionWalker);

            // The break item's width value is the layout width, falling back to the measure
            // state's break priority when that is 0.
            int subBreakerPriority = getLayoutWidth(context);
            if (subBreakerPriority == 0) {
                subBreakerPriority = getMeasureState().getBreakPriority(this);
            }

            InlineMetrics po = createInlineMetrics(context);
            // The inline metrics carry contentWidth as their height.
            po.setHeight(contentWidth);

            inlineBuilder.addItem(
                    new LineBreakItem(subBreakerPriority, po,
                            wrapPosition(subBreaker), false));
        }
        addTrailingItems(inlineBuilder);
        inlineBuilder.addItem(new BoxBoundaryItem(0, 0, 0, new BoxPosition(this, null), false));

        result.addItem(inlineBuilder);
        setMeasured(true);

        indentState.end();
        return result;
    }

    /**
     * Auto-sized boxes report the context's preferred used extent; the others report the stored
     * computedHeight.
     */
    protected int getLayoutWidth(LayoutContext context) {
        if (autoHeight)
            return context.getUsedExtent().getPreferred();
        else
            return computedHeight;
    }

    @Override
    public void applyState(RenderState state) {
        // Casts the argument to StyleState and merges it into the style state that
        // createRenderState creates; before that call, getStyleState returns null unless a value
        // was set through setStyleState.
        getStyleState().merge((StyleState) state);
    }

    /**
     * The canvas scroll offset only grows: current 30 with argument 10 stays 30. Without a canvas
     * state, nothing happens.
     */
    public void updateScroll(int scrollX) {
        if (getCanvasState() != null) {
            getCanvasState().setScrollY(
                    MathUtils.max(getCanvasState().getScrollY(), scrollX));
        }

    }

    @Override
    public <T> void applyPositions(PositionWalker<T> stateWalker, LayoutContext context) {
        MeasureState indentState = LayoutRoots.rootOf(this).getMeasureState();
        // Depth is raised for the duration of the call and lowered in the finally block, so it
        // stays balanced even if a child throws.
        indentState.setDepth(indentState.getDepth() + 1);
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<LayoutPosition> implementations = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<LayoutPosition>();

            SubBreakerPosition superBreaker = null;
            LayoutImpl lastImpl = null;
            LayoutPosition lastOuterImpl = null;
            while (stateWalker.hasNext()) {
                LayoutPosition outerImpl = stateWalker.next();
                LayoutPosition impl = outerImpl;

                // BoxPosition wrappers are unwrapped to their inner positions; spacers and null
                // inner positions are dropped, and a second SubBreakerPosition throws.
                if (TypeHelper.isInstance(outerImpl, BoxPosition.class)) {
                    impl = outerImpl.getInnerPosition();
                }
                if (TypeHelper.isInstance(outerImpl, SubBreakerPosition.class)) {
                    if (superBreaker != null) {
                        throw new InvalidOperationException("Only one SubBreakerPosition allowed");
                    }
                    superBreaker = (SubBreakerPosition) outerImpl;
                } else if (impl != null && !(TypeHelper.isInstance(impl, LayoutItems.Spacer.class))) {
                    implementations.addItem(impl);
                    // Remembers the last real implementation, so flag 128 below is set only when
                    // that implementation is applied in the last context.
                    lastImpl = impl.getImpl();
                    lastOuterImpl = impl;
                }
            }
            beginApply();
            // If nothing was collected, the box is treated as ending in its last position.
            updateBreakState(true, true, lastOuterImpl == null || isLastPosition(lastOuterImpl));

            LayoutImpl previousImpl = null;

            // Children are positioned against computedHeight, the same value used as the canvas
            // width.
            context.setAreaWidth(computedHeight);

            if (superBreaker == null) {
                PositionWalker clippedWalker = new PositionWalker<>(
                        new ListPositionSource<>(implementations));
                LayoutImpl impl;
                while ((impl = clippedWalker.nextImpl()) != null) {
                    // Flag 128 marks the last implementation of the last context; flag 256 is set
                    // after the first implementation, and the text state is passed on from one
                    // implementation to the next.
                    context.setFlag(128, context.isLast() && impl == lastImpl);
                    impl.applyPositions(clippedWalker, context);
                    context.setTextState(context.getResultTextState());
                    context.setFlag(256, true);
                    previousImpl = impl;
                }

                // Once the children are positioned, the canvas is linked to its container and
                // handed to the parent.
                if (this.getCanvasState() != null) {
                    this.getCanvasState().setContainer(getRenderContext());
                    this.getParent().addCanvas(this.getCanvasState());
                }

                // Queued children are copied out and the list is cleared before they are applied,
                // so any positions queued while applying go into a fresh list rather than the one
                // being walked.
                if (children.size() > 0) {
                    com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<LayoutPosition> implementations2 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<LayoutPosition>();
                    Iterator iterator = children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            implementations2.addItem((LayoutPosition) iterator.next());
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    children.clear();

                    PositionWalker optimizedWalker = new PositionWalker<>(
                            new ListPositionSource<>(implementations2));
                    LayoutImpl impl2;
                    while ((impl2 = optimizedWalker.nextImpl()) != null) {
                        // Each queued implementation is attached to this box before it is
                        // positioned.
                        impl2.attachTo(this);

                        context.setFlag(128, context.isLast() && impl2 == lastImpl);
                        impl2.applyPositions(optimizedWalker, context);
                    }
                }
            } else {
                ((SubLayouter) superBreaker.getBreaker()).commit();
            }
            // The second updateBreakState call closes the apply phase opened by the first, using
            // the same last-position test.
            updateBreakState(false, true,
                    lastOuterImpl == null || isLastPosition(lastOuterImpl));

            context.setFlag(128,
                    context.isLast() && previousImpl == currentBox);
        } finally {
            indentState.setDepth(indentState.getDepth() - 1);
        }
    }

    @Override
    public int getComputedHeight() {
        return computedHeight;
    }

    protected void setComputedHeight(int value) {
        computedHeight = value;
    }

    protected BoxSpacing getMargins() {
        return margins;
    }

    @Override
    public int getHeight() {
        // An unset height (unit 9) falls back to the contentWidth measured in buildItems.
        return height.getUnit() == 9 ? contentWidth : height.toPixels(this);
    }

    @Override
    public RenderState createRenderState(RenderState previous) {
        // The objects are built only once; later calls return the existing container and ignore
        // previous.
        if (getRenderContext() == null) {
            setCanvasState(new CanvasObject(
                    previous));

            HTMLCanvasElement canvasElem = TypeHelper.tryCast(getEnvironment().getElement(), HTMLCanvasElement.class);
            if (canvasElem != null) {
                CanvasRenderingContext2D context = TypeHelper.tryCast(canvasElem
                        .getContext("2d"), CanvasRenderingContext2D.class);

                // Reads the 2d context's pixels over the full canvas width and height and turns
                // them into the canvas image; the bitmap is disposed of in the finally block even
                // if the conversion throws.
                ImageDataBitmap imageData = new ImageDataBitmap(context
                        .getImageData(0d, 0d, TypeHelper.convert(Long.valueOf(canvasElem.getWidth()), 12),
                                TypeHelper.convert(Long.valueOf(canvasElem.getHeight()), 12)));

                try {
                    getCanvasState().setImage(imageData.toImage(null));
                } finally {
                    if (imageData != null)
                        imageData.dispose();
                }
            }

            // For position value 110, left wins over right and top over bottom; right and bottom
            // are negated, so right: 10px shifts by -10.
            if (positionInfo.position == 110) {
                getCanvasState().setRelative(true);

                if (positionInfo.left.getUnit() != 9) {
                    getCanvasState().setShiftX(positionInfo.left.toPixels(this));
                } else if (positionInfo.right.getUnit() != 9) {
                    getCanvasState().setShiftX(-positionInfo.right.toPixels(this));
                }


                if (positionInfo.top.getUnit() != 9) {
                    getCanvasState().setShiftY(positionInfo.top.toPixels(this));
                } else if (positionInfo.bottom.getUnit() != 9) {
                    getCanvasState().setShiftY(-positionInfo.bottom.toPixels(this));
                }
            }

            getCanvasState().setProperty(RenderKeys.CANVAS_KEY, true);
            // The canvas takes computedHeight as its width and getHeight as its height, with
            // bounds at the origin of the same size.
            getCanvasState().setWidth(getComputedHeight());
            getCanvasState().setHeight(getHeight());

            StateWriter.applyDocumentInfo(getCanvasState(), environment.getDocumentInfo());
            StateWriter.applyPageSettings(getCanvasState(), environment.getPageSettings());
            StateWriter.applyLayoutInfo(getCanvasState(), environment.getLayoutInfo());
            StateWriter.applyMargins(getCanvasState(), margins, false, false, false, false, this);
            StateWriter.applyPadding(getCanvasState(), margins, false, false, false, false, this);
            StateWriter.applySpacing(getCanvasState(), margins, this);

            StateWriter.applyInlineBorders(getCanvasState(), margins,
                    borderWidths.start.toPixels(this),
                    borderWidths.end.toPixels(this),
                    this);

            StateWriter.applyBlockBorders(getCanvasState(), 0d, LineConstraint.of(borderWidths.before.toPixels(this)), LineConstraint.of(borderWidths.after.toPixels(this)));
            StateWriter.applyRenderFlags(getCanvasState(), ((StyleEnvironment) environment).getRenderFlags());
            getCanvasState().setFixed(hasFixedFlag());

            getCanvasState().setBounds(new RectangleF(0, 0, getComputedHeight(), getHeight()));

            // A baseline is set only when lineSpacing is present and its unit is not 14, using the
            // metrics from createInlineMetrics.
            if (lineSpacing != null && lineSpacing.getUnit() != 14)
                getCanvasState().setBaseline(inlineMetrics.getBaseline());

            // The group container starts at the before-padding baseline, is registered with the
            // parent, and spans the available width recorded by buildItems.
            setRenderContext(new GroupObject());

            getRenderContext().setBaseline(margins.getPaddingBefore(false, this));
            getRenderContext().setProperty(RenderKeys.CONTAINER_KEY, true);

            StateWriter.applyDocumentInfo(getRenderContext(), environment.getDocumentInfo());
            StateWriter.applyPageSettings(getRenderContext(), environment.getPageSettings());
            StateWriter.applyLayoutInfo(getRenderContext(), environment.getLayoutInfo());

            getParent().addContainer(getRenderContext());
            getRenderContext().setWidth(availableWidth);

            // The style state must exist before applyState, which merges into it.
            setStyleState(new StyleState());
            getRenderContext().setStyle(getStyleState());


            applyState(getCanvasState());
        }
        return getRenderContext();
    }

    protected boolean hasFixedFlag()
    {
        // True when either the content type or the content kind equals 57; createInlineMetrics
        // uses the same test to skip the trailing adjustment.
        int val = ((StyleEnvironment)environment).getContentType();
        int val1 = ((StyleEnvironment)environment).getContentKind();
        return (val == 57) ||
                (val1 == 57);
    }

    @Override
    protected InlineMetrics createInlineMetrics(LayoutContext context) {
        // The outer size is contentWidth plus block padding plus before and after borders; for
        // example, 100 + 10 + 1 + 1 = 112.
        int outerWidth = contentWidth;
        if (margins != null)
            outerWidth += margins.getPaddingBlock(false, this);
        if (borderWidths != null) {
            outerWidth += borderWidths.before.toPixels(this) +
                    borderWidths.after.toPixels(this);
        }

        // Trailing-aligned boxes shift the first two metrics by maxSpacing: with 112 and
        // maxSpacing 6 the values are 106, -6, 112 and 112.
        if (trailingAligned &&
                ((StyleEnvironment) environment).getContentType() != 57 &&
                ((StyleEnvironment) environment).getContentKind() != 57) {
            inlineMetrics = new InlineMetrics(outerWidth - maxSpacing, -maxSpacing,
                    outerWidth, outerWidth,
                    lineSpacing, fontSize, fontFamily, color,
                    context.getWritingMode(), 0, 0);
        } else {
            inlineMetrics = new InlineMetrics(outerWidth, 0, outerWidth, outerWidth,
                    lineSpacing, fontSize, fontFamily, color,
                    context.getWritingMode(), 0, 0);
        }
        // The result is also stored in inlineMetrics, which the leading and trailing spacing items
        // reuse.
        return inlineMetrics;
    }

    @Override
    protected LineConstraint computeLineConstraint(int maxWidth) {
        // Ignores maxWidth and always returns the preferred extent.
        return LineConstraint.of(preferredExtent.getPreferred());
    }

    private void collectItems(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> items,
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> result) {
        collectItems(items, result, false);
    }

    /**
     * Flattens nested groups into result; positioned items are added, and items that are neither
     * groups nor positioned are dropped. The two-argument overload passes rewrap as false.
     */
    private void collectItems(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> items,
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> result,
            boolean rewrap) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                RenderItem item = (RenderItem) iterator.next();
                if (item.isGroup()) {
                    collectItems(item.getItems(), result, rewrap);
                    continue;
                }
                if (item.isPositioned()) {
                    collectItems(item.asPositionedItem(), result, rewrap);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void collectItems(PositionedItem item,
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> result,
            boolean rewrap) {
        // Items owned by another box are re-anchored to this box
        if (rewrap || item.getOwner() != this) {
            // The item's old position becomes the inner position of the new BoxPosition, so it is
            // kept beneath this box.
            item.setPosition(wrapPosition(new BoxPosition(this, item.getPosition())));
        }
        result.addItem(item);
    }

    @Override
    public boolean isContainerSized() {
        return autoHeight;
    }

    public boolean isSplittable() {
        return false;
    }

    @Override
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    /**
     * Width is computedHeight and height is contentWidth, both as left by buildItems.
     */
    @Override
    public Size getSize() {
        return new Size(computedHeight, contentWidth);
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<LayoutPosition> getChildren() {
        return children;
    }

    @Override
    public BoxSpacing getSpacing() {
        return margins;
    }

    @Override
    public BoxInsets getInsets() {
        return null;
    }

    @Override
    public int getBorderBefore() {
        // Requires borderWidths, so prepareLayout must have run.
        return borderWidths.before.toPixels(this);
    }

    /**
     * Sub-layouter that measures the owner's children within spec and reports each child's used
     * extent to sink, the outer context passed to buildItems.
     */
    private static class ReplacedBoxLayout extends SubLayouter {
        private LineConstraint spec;
        private ReplacedBox owner;
        private LayoutContext sink;

        public ReplacedBoxLayout(ReplacedBox owner,
                                 LineConstraint spec, LayoutContext sink) {
            super(owner, spec);
            this.spec = spec;
            this.owner = owner;
            this.sink = sink;
        }

        @Override
        public boolean canSplit() {
            // Splitting needs content and more than one position.
            return !isEmpty() && this.source.getPositions().size() > 1;
        }

        @Override
        public int getPenalty() {
            return 0;
        }

        @Override
        protected LayoutContext createContext(
                LayoutContext context) {
            LayoutContext subContext = super.createContext(context);
            subContext.setFontContext(((StyleEnvironment) owner.environment).getFontContext());
            return subContext;
        }

        @Override
        protected com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<RenderItem> createItems(
                LayoutContext context, int maxWidth) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List result = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List<>();
            LayoutImpl impl;
            // Each child gets a fresh context that shares the text state, uses the constraint's
            // maximum as its area width, and carries the owner's font context; FrameBox owners
            // also add flag 512.
            while ((impl = owner.nextChild()) != null) {
                LayoutContext implContext = new LayoutContext(0, context);
                implContext.setTextState(context.getTextState());
                implContext.setAreaWidth(spec.getMaximum());
                implContext.setFontContext(((StyleEnvironment) owner.environment).getFontContext());

                if (TypeHelper.isInstance(owner, FrameBox.class)) {
                    implContext.addFlag(512);
                }

                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List implItems = null;
                // Skipped children produce no items, but their extent is still reported.
                if (!impl.isSkipped()) {
                    implItems = impl.buildItems(implContext, maxWidth);
                }

                if (implItems != null)
                    owner.collectItems(implItems, result);

                sink.reportExtent(implContext.getUsedExtent());
            }
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List childBoxes = owner.getMeasuredChildren();
            // The owner takes its leading state and before spacing from the first measured child,
            // and its trailing alignment and after spacing from the last.
            if (childBoxes.size() != 0) {
                owner.leadingState =
                        ((LayoutImpl) childBoxes.get_Item(0)).getLeadingState();
                owner.trailingAligned =
                        ((LayoutImpl) childBoxes.get_Item(childBoxes.size() - 1))
                                .isTrailingAligned();
                owner.setSpaceBefore(((LayoutImpl) childBoxes.get_Item(0)).getSpaceBefore());
                owner.setSpaceAfter(((LayoutImpl) childBoxes.get_Item(
                        childBoxes.size() - 1)).getSpaceAfter());
            } else {
                // Even with no children, setSpaceBefore and setSpaceAfter add the owner's positive
                // margins, positive padding and borders to the zero.
                owner.setSpaceBefore(0);
                owner.setSpaceAfter(0);
            }
            LayoutItems.normalize(result);

            // Marks the owner measured, as buildItems also does, once the items are normalized.
            owner.setMeasured(true);
            return result;
        }

        @Override
        protected <T> void forwardPositions(
                PositionWalker<T> walker, LayoutContext context) {
            // Positions chosen for the sub-layouter are handed back to the box returned by
            // getOwnerBox.
            getOwnerBox().applyPositions(walker, context);
        }

        @Override
        protected int getFlags() {
            // Layout flags come straight from the owner's environment.
            return ((StyleEnvironment) owner.environment).getLayoutFlags();
        }
    }
}
