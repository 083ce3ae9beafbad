/*
 * Lays out the axis parts of a chart around its plot area: side items on the four edges, an
 * optional center item with start and end decors, their markers, connectors, decor handles, group
 * layouts and a caption. The constructor sorts the chart's series into these slots and creates
 * every child. layoutChildren measures connectors and handles first, then sizes the items in one
 * of three modes (manual, layout mode 1, or through innerLayout) and sets this element's width and
 * height. arrangeLayout then positions everything from the edge extents that getTotalExtent and
 * its helpers derive from those measured sizes, so measuring must come before arranging.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.v3.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import java.util.Iterator;

class LayoutHost extends ShapeElement {
    /**
     * One group layout per side item and per center decor, created by createAdorners and measured
     * in updateConnectorPoints; all stay null when the first series has type 80.
     */
    private ItemGroupLayout leftGroup;
    private ItemGroupLayout rightGroup;
    private ItemGroupLayout bottomGroup;
    private ItemGroupLayout topGroup;
    private ItemGroupLayout centerStartGroup;
    private ItemGroupLayout centerEndGroup;

    /**
     * A connector exists only for a side item whose axis format shows one. Its measured size feeds
     * getEdgeOffset, so it must be measured before any extent is read.
     */
    private EdgeConnector leftConnector;
    private EdgeConnector rightConnector;
    private EdgeConnector topConnector;
    private EdgeConnector bottomConnector;

    /**
     * A handle exists only for a shown side item whose decor anchor is visible. Its size feeds
     * getDecorSize, and its presence on a side turns off that side's margin in expandBounds.
     */
    private DecorHandle leftHandle;
    private DecorHandle topHandle;
    private DecorHandle rightHandle;
    private DecorHandle bottomHandle;
    /**
     * Supplies the chart model, the locations from computeLocation and the plot bounds used by
     * positionAnchored.
     */
    private AxisRangeCalculator context;
    /**
     * Null unless the settings ask for a caption and a left or top item exists. When present it
     * raises the left extent to at least its minimum width and, through getCaptionOffset, reduces
     * the height left for items.
     */
    private CaptionBox caption;
    /**
     * The slots behind these getters are filled once by classifyChildren and may be null when no
     * series needs them; layoutCaption reads the top item through this getter.
     */
    final GroupEntryWriter getTopItem() {
        return topItem;
    }

    final GroupEntryWriter getLeftItem() {
        return leftItem;
    }

    /**
     * Gap that getEdgeOffset adds after each connector.
     */
    private float connectorSpacing = 2f;
    /**
     * Total gap used instead of connectorSpacing when two connectors share an edge and a
     * placement; getEdgeOffset adds the difference, 8 - 2 = 6, once for the pair.
     */
    private float pairedConnectorSpacing = 8f;

     final GroupEntryWriter getBottomItem() {
        return bottomItem;
    }

    final GroupEntryWriter getRightItem() {
        return rightItem;
    }

    final GroupEntryWriter getCenterItem() {
        return centerItem;
    }

    final GroupEntryWriter getCenterStartDecor() {
        return centerStartDecor;
    }

    final GroupEntryWriter getCenterEndDecor() {
        return centerEndDecor;
    }

    final CaptionBox getCaption() {
        return caption;
    }

    final InnerLayout getInnerLayout() {
        return innerLayout;
    }

    /**
     * Order matters here: classifyChildren fills the item slots that createAdorners,
     * createEdgeMarkers and createDecorHandles read, so it runs first. The inner layout is built
     * only when the layout is not manual and its mode is 0.
     */
    public LayoutHost(AxisRangeCalculator context) {
        this.context = context;
        classifyChildren(this.context.getChart());
        createAdorners();
        createEdgeMarkers();
        createDecorHandles();
        if (!TypeConverter.castTo(this.context.getChart().getSettings().getLayout(), AxisFormat.class).isManual() &&
                this.context.getChart().getSettings().getLayout().getLayoutMode() == 0) {
            this.innerLayout = new InnerLayout(this, context);
        }
        // The caption is anchored to the left item when the first series is in group 4 and to the
        // top item otherwise, matching layoutCaption. The test needs only one of the two items, so
        // the chosen anchor can itself be null.
        if (this.context.getChart().getSettings().hasCaption() && (this.leftItem != null || this.topItem != null)) {
            if (ChartTypeChecker.getGroup(((ChartSeries) this.context.getChart().getSeries().get_Item(0)).getDescriptor().getType()) == 4) {
                this.caption = new CaptionBox(this.context.getChart().getCaptionSource(), this.leftItem);
            } else {
                this.caption = new CaptionBox(this.context.getChart().getCaptionSource(), this.topItem);
            }
            addChild(this.caption);
        }
    }

    /**
     * Null unless the constructor's condition held; only the third branch of layoutChildren uses
     * it.
     */
    private InnerLayout innerLayout;

    /**
     * Grows the rectangle by a 6-unit margin on each side where a side item has a label band but
     * neither a connector nor a handle. flag marks edge 1, flag2 edge 2, flag3 edge 3 and flag4
     * edge 0. For example, 400 by 300 at left 0 and top 0 with flag and flag3 set becomes width
     * 406, height 306, left -6 and top -6.
     */
    final LayoutRect expandBounds(LayoutRect r) {
        boolean flag = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = false;

        float x = r.getWidth();
        float y = r.getHeight();
        float w = r.getLeft();
        float h = r.getTop();
        float margin = 6f;

        // A left-edge band gets the margin only if the caption, when present, fits: a caption 50
        // wide against an item 40 wide gives 50 + 6 > 40, which turns flag back off.
        if (this.leftItem != null && !this.leftItem.getAxis().getFormat().isConnectorShown() && this.leftHandle == null && this.leftItem.getLabelExtent().getWidth() > 0f) {
            if (this.leftItem.getEdge() == 1) {
                flag = true;

                if (this.caption != null && this.caption.getMinWidth() + margin > this.leftItem.getWidth()) {
                    flag = false;
                }
            }

            if (this.leftItem.getEdge() == 2) {
                flag2 = true;
            }
        }
        // This check runs after the left one and assigns flag again when the right item sits on
        // edge 1, so its own caption test decides the final value in that case.
        if (this.rightItem != null && !this.rightItem.getAxis().getFormat().isConnectorShown() && this.rightHandle == null && this.rightItem.getLabelExtent().getWidth() > 0f) {
            if (this.rightItem.getEdge() == 1) {
                flag = true;
                if (this.caption != null && this.caption.getMinWidth() + margin > this.rightItem.getWidth()) {
                    flag = false;
                }
            }
            if (this.rightItem.getEdge() == 2) {
                flag2 = true;
            }
        }
        // Top and bottom items test their label band height rather than its width, and apply no
        // caption test.
        if (this.topItem != null && !this.topItem.getAxis().getFormat().isConnectorShown() && this.topHandle == null && this.topItem.getLabelExtent().getHeight() > 0f) {
            if (this.topItem.getEdge() == 3) {
                flag3 = true;
            }
            if (this.topItem.getEdge() == 0) {
                flag4 = true;
            }
        }
        if (this.bottomItem != null && !this.bottomItem.getAxis().getFormat().isConnectorShown() && this.bottomHandle == null && this.bottomItem.getLabelExtent().getHeight() > 0f) {
            if (this.bottomItem.getEdge() == 3) {
                flag3 = true;
            }
            if (this.bottomItem.getEdge() == 0) {
                flag4 = true;
            }
        }

        // A caption always requests the bottom margin, even when there is no bottom label band.
        if (this.context.getChart().getSettings().hasCaption() && this.caption != null) {
            flag4 = true;
        }

        // Margins on edges 3 and 1 move the top or left coordinate back as well as growing the
        // size; margins on edges 0 and 2 only grow the size.
        if (flag3) {
            y += margin;
            h -= margin;
        }
        if (flag4) {
            y += margin;
        }
        if (flag) {
            x += margin;
            w -= margin;
        }

        if (flag2) {
            x += margin;
        }

        // With a caption but no left margin, the rectangle shrinks on the left instead: the width
        // loses 6 and the left coordinate moves forward by 6.
        if (!flag && this.context.getChart().getSettings().hasCaption() && this.caption != null) {
            x -= margin;
            w += margin;
        }

        // The four adjusted values go into the new rectangle in the order they were declared.
        return new LayoutRect(x, y, w, h);
    }


    /**
     * Measuring order: connectors and handles first so that getEdgeOffset and getDecorSize see
     * their sizes, then the items for the current mode, then the caption, then this element's
     * size, and last the group layouts, which take their sizes from the items.
     */
    @Override
    protected void layoutChildren(RenderContext availableSize) {
        boolean manualLayout = TypeConverter.castTo(this.context.getChart().getSettings().getLayout(), AxisFormat.class).isManual();
        LayoutRect layoutRect = (LayoutRect) availableSize;
        updateMarkerAnchors((RenderContext) layoutRect);
        updateDecorBounds(availableSize);

        // Manual layout and mode 1 hand the leftover space from item to item in layoutItemsByEdge.
        // Any other mode lets innerLayout measure the content and then sizes only the markers.
        // That branch needs innerLayout, which the constructor builds only for a non-manual layout
        // in mode 0.
        if (manualLayout || this.context.getChart().getSettings().getLayout().getLayoutMode() == 1) {
            layoutItemsByEdge(layoutRect);
        } else {
            // The caption is measured before innerLayout so that its size is known during content
            // measurement, and it is measured again below once the items have sizes.
            if (this.caption != null) {
                this.caption.measure(availableSize);
            }
            this.innerLayout.measureContent(availableSize);
            layoutOuterItems(availableSize);
        }
        if (this.caption != null) {
            this.caption.measure(availableSize);
        }
        // In manual layout the items are placed within the margin-expanded rectangle, and this
        // element takes that rectangle's width and height.
        if (manualLayout) {
            LayoutRect r = (LayoutRect) availableSize;
            LayoutRect layoutRect2 = expandBounds(r);
            placeEdgeItems(layoutRect2);
            placeEdgeItems(layoutRect2);
            this.setWidth(layoutRect2.getWidth());
            this.setHeight(layoutRect2.getHeight());
        } else if (this.context.getChart().getSettings().getLayout().getLayoutMode() == 1) {
            placeEdgeItems(availableSize);
            this.setWidth(availableSize.getWidth() + getEdgeOffset(1) + getEdgeOffset(2));
            this.setHeight(availableSize.getHeight() + getEdgeOffset(3) + getEdgeOffset(0));
        } else {
            // Other modes ask the calculator for the layout's location through one-element arrays
            // used as out parameters. The returned size plus the total extents of all four edges
            // becomes this element's size; for example, 300 + 40 on the left + 10 on the right
            // gives a width of 350.
            PointF point = new PointF();
            SizeF size = new SizeF();
            PointF[] origins = {point};
            SizeF[] sizes = {size};

            this.context.computeLocation(this.context.getChart().getSettings().getLayout(), origins, sizes);
            origins[0].copyTo(point);
            sizes[0].copyTo(size);

            this.setWidth(size.getWidth() + getTotalExtent(1) + getTotalExtent(2));
            this.setHeight(size.getHeight() + getTotalExtent(3) + getTotalExtent(0));
        }
        // The group layouts are measured last because their sizes come from the items measured
        // above.
        updateConnectorPoints(availableSize);
    }

    /**
     * Each group gets its item's size along the item and the linked item's size across it. A
     * missing linked item of the left item counts as width 0; the other side groups expect one.
     */
    private void updateConnectorPoints(RenderContext childSize) {
        if (this.leftGroup != null) {
            RenderContext childSize2 = new RenderContext((this.leftItem.getLinkedItem() == null) ? 0f : this.leftItem.getLinkedItem().getWidth(), this.leftItem.getHeight());
            this.leftGroup.measure(childSize2);
        }
        if (this.topGroup != null) {
            RenderContext childSize2 = new RenderContext(this.topItem.getWidth(), this.topItem.getLinkedItem().getHeight());
            this.topGroup.measure(childSize2);
        }
        if (this.bottomGroup != null) {
            RenderContext childSize2 = new RenderContext(this.bottomItem.getWidth(), this.bottomItem.getLinkedItem().getHeight());
            this.bottomGroup.measure(childSize2);
        }
        if (this.rightGroup != null) {
            RenderContext childSize2 = new RenderContext(this.rightItem.getLinkedItem().getWidth(), this.rightItem.getHeight());
            this.rightGroup.measure(childSize2);
        }
        if (this.centerItem != null) {
            RenderContext childSize2 = new RenderContext(this.centerItem.getWidth(), this.centerItem.getHeight());
            if (this.centerStartGroup != null) {
                this.centerStartGroup.measure(childSize2);
            }
            if (this.centerEndGroup != null) {
                this.centerEndGroup.measure(childSize2);
            }
        }
    }


    /**
     * Left empty: sizes are set in layoutChildren and positions in arrangeLayout.
     */
    @Override
    protected void finishLayout(RenderContext value) {
    }

    /**
     * Returns a size rather than a point: the space left after removing the total extents of all
     * four edges and, when there is a caption, its offset. For example, 500 by 400 with left 40,
     * right 20, top 10, bottom 30 and a caption offset of 28 gives 440 by 332. When a center item
     * exists, its own size is returned instead.
     */
    final RenderContext getContentOrigin() {
        float num = this.getWidth() - this.getTotalExtent(1) - this.getTotalExtent(2);
        float num2 = this.getHeight() - this.getTotalExtent(3) - this.getTotalExtent(0);
        if (this.caption != null) {
            num2 -= this.getCaptionOffset();
        }
        if (this.centerItem != null) {
            return new RenderContext(this.centerItem.getWidth(), this.centerItem.getHeight());
        }
        return new RenderContext(num, num2);
    }

    /**
     * Measures the item and its marker against the same available size and returns the width left
     * after the item; 400 available with an item 50 wide leaves 350. Callers chain the result so
     * that later items get less room.
     */
    private float alignHorizontal(GroupEntryWriter item, EdgeMarker marker, float lastX, float lastY) {
        item.measure(new RenderContext(lastX, lastY));
        marker.measure(new RenderContext(lastX, lastY));
        return lastX - item.getWidth();
    }

    /**
     * Works like alignHorizontal but returns the height left after the item.
     */
    private float alignVertical(GroupEntryWriter item, EdgeMarker marker, float lastX, float lastY) {
        item.measure(new RenderContext(lastX, lastY));
        marker.measure(new RenderContext(lastX, lastY));
        return lastY - item.getHeight();
    }

    /**
     * Each decor gets the center item's width and half its height, while its marker gets the full
     * size. Both are measured after the center item, whose size they read.
     */
    private void layoutCenter(RenderContext contentSize) {
        if (this.centerItem != null) {
            this.centerItem.measure(contentSize);
        }
        if (this.centerStartDecor != null && this.centerItem != null) {

            this.centerStartDecor.measure(new RenderContext(this.centerItem.getWidth(), this.centerItem.getHeight() / 2f));
            this.centerStartMarker.measure(new RenderContext(this.centerItem.getWidth(), this.centerItem.getHeight()));

        }
        if (this.centerEndDecor != null && this.centerItem != null) {

            this.centerEndDecor.measure(new RenderContext(this.centerItem.getWidth(), this.centerItem.getHeight() / 2f));
            this.centerEndMarker.measure(new RenderContext(this.centerItem.getWidth(), this.centerItem.getHeight()));

        }
    }

    /**
     * Used only in the inner-layout mode, and it measures only the markers: each spans the content
     * size across the plot and its item's length along it. The left and right checks test the item
     * and the top and bottom checks test the marker; classifyChildren creates each marker together
     * with its item.
     */
    private void layoutOuterItems(RenderContext contentSize) {
        if (this.leftItem != null) {
            this.leftMarker.measure(new RenderContext(contentSize.getWidth(), this.leftItem.getHeight()));
        }
        if (this.topMarker != null) {
            this.topMarker.measure(new RenderContext(this.topItem.getWidth(), contentSize.getHeight()));
        }
        if (this.rightItem != null) {
            this.rightMarker.measure(new RenderContext(contentSize.getWidth(), this.rightItem.getHeight()));
        }
        if (this.bottomMarker != null) {
            this.bottomMarker.measure(new RenderContext(this.bottomItem.getWidth(), contentSize.getHeight()));
        }
        if (this.centerStartDecor != null) {
            this.centerStartMarker.measure(new RenderContext(this.centerItem.getWidth(), this.centerItem.getHeight()));
        }
        if (this.centerEndDecor != null) {
            this.centerEndMarker.measure(new RenderContext(this.centerItem.getWidth(), this.centerItem.getHeight()));
        }
    }

    /**
     * Starts from the content size minus the connector offsets and hands the remainder from item
     * to item. DateAxis items go first, so they are measured against the most space. For example,
     * 400 by 300 with no offsets and a DateAxis top item 30 high leaves 270, so a non-date bottom
     * item is measured against 270 / 2 = 135.
     */
    private void layoutItemsByEdge(LayoutRect contentSize) {
        float num = contentSize.getWidth() - this.getEdgeOffset(1) - this.getEdgeOffset(2);
        float num2 = contentSize.getHeight() - this.getEdgeOffset(3) - this.getEdgeOffset(0);

        if (TypeConverter.isInstanceOf(this.leftItem, DateAxis.class)) {
            num = this.alignHorizontal(this.leftItem, this.leftMarker, num, num2);
        }
        if (TypeConverter.isInstanceOf(this.rightItem, DateAxis.class)) {
            num = this.alignHorizontal(this.rightItem, this.rightMarker, num, num2);
        }
        if (TypeConverter.isInstanceOf(this.topItem, DateAxis.class)) {
            num2 = this.alignVertical(this.topItem, this.topMarker, num, num2);
        }
        if (TypeConverter.isInstanceOf(this.bottomItem, DateAxis.class)) {
            num2 = this.alignVertical(this.bottomItem, this.bottomMarker, num, num2);
        }
        if (this.leftItem != null && !TypeConverter.isInstanceOf(this.leftItem, DateAxis.class)) {
            num = this.alignHorizontal(this.leftItem, this.leftMarker, num, num2);
        }
        if (this.rightItem != null && !TypeConverter.isInstanceOf(this.rightItem, DateAxis.class)) {
            num = this.alignHorizontal(this.rightItem, this.rightMarker, num, num2);
        }
        if (this.topItem != null && !TypeConverter.isInstanceOf(this.topItem, DateAxis.class)) {
            // A non-date top item gets half the height, and the result it returns (half minus its
            // own height) is halved again for the bottom item: 300 goes to 150 for the top item,
            // and with a top height of 30 the bottom item gets (150 - 30) / 2 = 60.
            num2 = this.alignVertical(this.topItem, this.topMarker, num, num2 / 2f);
        }
        if (this.bottomItem != null && !TypeConverter.isInstanceOf(this.bottomItem, DateAxis.class)) {
            this.alignVertical(this.bottomItem, this.bottomMarker, num, num2 / 2f);
        }

        // The center item is measured against the full content size, not the remainder.
        this.layoutCenter(contentSize);
    }

    // Edge indices: 0 bottom, 1 left, 2 right, 3 top.
    final float getBaseExtent(int edge) {
        // Returns the larger of the two margins that the items across this edge reserve there:
        // leading margins for edges 0 and 1, trailing margins for edges 2 and 3. On edge 0 a
        // caption removes both margins, so the result is 0. For example, top leading 4 and bottom
        // leading 7 give 7 for edge 1.
        float num = 0f;
        float num2 = 0f;
        switch (edge) {
            case 0:
                num = (this.leftItem != null && this.caption == null) ? this.leftItem.leadingMargin : 0f;
                num2 = (this.rightItem != null && this.caption == null) ? this.rightItem.leadingMargin : 0f;
                break;
            case 1:
                num = (this.topItem != null) ? this.topItem.leadingMargin : 0f;
                num2 = (this.bottomItem != null) ? this.bottomItem.leadingMargin : 0f;
                break;
            case 2:
                num = (this.topItem != null) ? this.topItem.trailingMargin : 0f;
                num2 = (this.bottomItem != null) ? this.bottomItem.trailingMargin : 0f;
                break;
            case 3:
                num = (this.leftItem != null) ? this.leftItem.trailingMargin : 0f;
                num2 = (this.rightItem != null) ? this.rightItem.trailingMargin : 0f;
                break;
            default:
                break;
        }

        return MathHelper.max(num, num2);
    }

    /**
     * Sums connector thickness plus spacing for each side item on this edge, using widths for the
     * left and right connectors and heights for the top and bottom ones. A pair with equal
     * placement adds 6 more: widths 10 and 12 on edge 1 give 10 + 2 + 12 + 2 + 6 = 32.
     */
    final float getEdgeOffset(int value) {
        float num = 0f;
        if (this.leftConnector != null && this.leftItem.getEdge() == value) {
            num += this.leftConnector.getWidth() + this.connectorSpacing;
        }

        if (this.rightConnector != null && this.rightItem.getEdge() == value) {
            num += this.rightConnector.getWidth() + this.connectorSpacing;
        }

        // The pair bonus tests only the left item's edge together with the two placements.
        if (this.rightConnector != null && this.leftConnector != null && this.leftItem.getEdge() == value &&
                this.rightConnector.getPlacement() == this.leftConnector.getPlacement()) {
            num += (this.pairedConnectorSpacing - this.connectorSpacing);
        }

        if (this.topConnector != null && this.topItem.getEdge() == value) {
            num += this.topConnector.getHeight() + this.connectorSpacing;
        }
        if (this.bottomConnector != null && this.bottomItem.getEdge() == value) {
            num += this.bottomConnector.getHeight() + this.connectorSpacing;
        }
        if (this.topConnector != null && this.bottomConnector != null && this.topItem.getEdge() == value &&
                this.topConnector.getPlacement() == this.bottomConnector.getPlacement()) {
            num += (this.pairedConnectorSpacing - this.connectorSpacing);
        }
        return num;
    }

    /**
     * Sums the widths of the left and right handles and the heights of the top and bottom handles
     * whose own edge matches; the result is 0 when no handle sits there.
     */
    private float getDecorSize(int value) {
        float num = 0f;
        if (this.leftHandle != null && leftHandle.getEdge() == value) {
            num += this.leftHandle.getWidth();
        }
        if (this.rightHandle != null && rightHandle.getEdge() == value) {
            num += this.rightHandle.getWidth();
        }
        if (this.topHandle != null && topHandle.getEdge() == value) {
            num += this.topHandle.getHeight();
        }
        if (this.bottomHandle != null && bottomHandle.getEdge() == value) {
            num += this.bottomHandle.getHeight();
        }
        return num;
    }

    /**
     * Adds the label band of each side item on this edge, width for left and right items and
     * height for top and bottom items, so two items on one edge stack, for example 30 + 25 = 55.
     */
    final float getItemsExtent(int edge) {
        float od = 0.0f;
        if (this.leftItem != null && this.leftItem.getEdge() == edge) {
            od += this.leftItem.getLabelExtent().getWidth();
        }
        if (this.rightItem != null && this.rightItem.getEdge() == edge) {
            od += this.rightItem.getLabelExtent().getWidth();
        }
        if (this.topItem != null && this.topItem.getEdge() == edge) {
            od += this.topItem.getLabelExtent().getHeight();
        }
        if (this.bottomItem != null && this.bottomItem.getEdge() == edge) {
            od += this.bottomItem.getLabelExtent().getHeight();
        }
        return od;
    }

    /**
     * The space reserved on an edge is the larger of the base margin and the stacked connectors,
     * labels and handles, and on edge 1 at least the caption's minimum width. Base 5, offset 12,
     * labels 30 and no handles give 42; a caption 50 wide raises edge 1 to 50. Most positions in
     * arrangeLayout are measured from getTotalExtent(1) and getTotalExtent(3).
     */
    final float getTotalExtent(int edge) {
        float od = MathHelper.max(this.getBaseExtent(edge), this.getEdgeOffset(edge) + this.getItemsExtent(edge) + this.getDecorSize(edge));

        if (edge == 1 && this.caption != null) {
            od = MathHelper.max(od, this.caption.getMinWidth());
        }

        return od;
    }

    /**
     * Like getTotalExtent, but leaves out connector offsets and handle sizes; the caption's
     * minimum width still applies on edge 1. placeEdgeItems uses it outside manual layout.
     */
    final float getTotalExtentNoCaption(int edge) {
        float od = MathHelper.max(this.getBaseExtent(edge), this.getItemsExtent(edge));

        if (edge == 1 && this.caption != null) {
            od = MathHelper.max(od, this.caption.getMinWidth());
        }

        return od;

    }


    /**
     * Unlike layoutItemsByEdge, the leftover is not chained. Left and right items get the full
     * width and the height left after the edges and the caption offset. Top and bottom items get
     * the width left, with half the full height for non-date items and the full height for
     * DateAxis items. With 500 by 400, left 40, right 20, top 10, bottom 30 and caption offset 28,
     * side items see 500 by 332, and non-date top and bottom items see 440 by 200.
     */
    private void placeEdgeItems(RenderContext contentSize) {
        float minX = 0f;
        float minY = 0f;
        float num;
        float num2;

        if (TypeConverter.castTo(this.context.getChart().getSettings().getLayout(), AxisFormat.class).isManual()) {
            num = contentSize.getWidth() - this.getTotalExtent(1) - this.getTotalExtent(2);
            num2 = contentSize.getHeight() - this.getTotalExtent(0) - this.getTotalExtent(3);
        } else {
            num = contentSize.getWidth() - this.getTotalExtentNoCaption(1) - this.getTotalExtentNoCaption(2);
            num2 = contentSize.getHeight() - this.getTotalExtentNoCaption(0) - this.getTotalExtentNoCaption(3);
        }


        if (this.caption != null) {
            num2 -= this.getCaptionOffset();
        }

        if (this.leftItem != null && !TypeConverter.isInstanceOf(this.leftItem, DateAxis.class)) {
            this.alignHorizontal(this.leftItem, this.leftMarker, contentSize.getWidth(), num2);
        }
        if (this.rightItem != null && !TypeConverter.isInstanceOf(this.rightItem, DateAxis.class)) {
            this.alignHorizontal(this.rightItem, this.rightMarker, contentSize.getWidth(), num2);
        }
        if (this.topItem != null && !TypeConverter.isInstanceOf(this.topItem, DateAxis.class)) {
            this.alignVertical(this.topItem, this.topMarker, num, contentSize.getHeight() / 2f);
        }
        if (this.bottomItem != null && !TypeConverter.isInstanceOf(this.bottomItem, DateAxis.class)) {
            this.alignVertical(this.bottomItem, this.bottomMarker, num, contentSize.getHeight() / 2f);
        }

        if (TypeConverter.isInstanceOf(this.leftItem, DateAxis.class)) {
            this.alignHorizontal(this.leftItem, this.leftMarker, contentSize.getWidth(), num2);
        }
        if (TypeConverter.isInstanceOf(this.rightItem, DateAxis.class)) {
            this.alignHorizontal(this.rightItem, this.rightMarker, contentSize.getWidth(), num2);
        }
        if (TypeConverter.isInstanceOf(this.topItem, DateAxis.class)) {
            this.alignVertical(this.topItem, this.topMarker, num, contentSize.getHeight());
        }
        if (TypeConverter.isInstanceOf(this.bottomItem, DateAxis.class)) {

            this.alignVertical(this.bottomItem, this.bottomMarker, num, contentSize.getHeight());
        }
        if (this.caption != null && this.caption.isOverlay()) {
            this.caption.measure(contentSize);
        }
    }

    /**
     * In manual layout the center item is centered in r, so a width of 400 with an item 100 wide
     * gives x 150; otherwise it sits at 0, 0. Each center decor is placed with its bottom-right
     * corner at the center item's midpoint, and its marker is centered there, so the center item
     * is placed first.
     */
    private void layoutCenterAndSides(RenderContext r) {
        if (this.centerItem != null) {
            if (TypeConverter.castTo(this.context.getChart().getSettings().getLayout(), AxisFormat.class).isManual()) {
                this.centerItem.setX(r.getWidth() / 2f - this.centerItem.getWidth() / 2f);
                this.centerItem.setY(r.getHeight() / 2f - this.centerItem.getHeight() / 2f);
            } else {
                this.centerItem.setX(0f);
                this.centerItem.setY(0f);
            }
        }
        if (this.centerStartDecor != null && this.centerItem != null) {
            this.centerStartDecor.setX(this.centerItem.getX() + this.centerItem.getWidth() / 2f - this.centerStartDecor.getWidth());
            this.centerStartDecor.setY(this.centerItem.getY() + this.centerItem.getHeight() / 2f - this.centerStartDecor.getHeight());
            this.centerStartMarker.setX(this.centerItem.getX() + this.centerItem.getWidth() / 2f - this.centerStartMarker.getWidth() / 2f);
            this.centerStartMarker.setY(this.centerItem.getY() + this.centerItem.getHeight() / 2f - this.centerStartMarker.getHeight() / 2f);
        }
        if (this.centerEndDecor != null && this.centerItem != null) {
            this.centerEndDecor.setX(this.centerItem.getX() + this.centerItem.getWidth() / 2f - this.centerEndDecor.getWidth());
            this.centerEndDecor.setY(this.centerItem.getY() + this.centerItem.getHeight() / 2f - this.centerEndDecor.getHeight());
            this.centerEndMarker.setX(this.centerItem.getX() + this.centerItem.getWidth() / 2f - this.centerEndMarker.getWidth() / 2f);
            this.centerEndMarker.setY(this.centerItem.getY() + this.centerItem.getHeight() / 2f - this.centerEndMarker.getHeight() / 2f);
        }
        if (this.leftItem != null) {
            this.layoutLeftItem(r);
        }
        if (this.topItem != null) {
            this.layoutTopItem(r);
        }
        if (this.bottomItem != null) {
            this.layoutBottomItem(r);
        }
        if (this.rightItem != null) {
            this.layoutRightItem(r);
        }
    }

    /**
     * The vertical position depends on the item's edge and on where its linked item crosses. On
     * edge 0, a cross offset equal to the linked height places the item flush at the bottom,
     * inside the connector offset. Otherwise crossMode 2 places it at the crossing, measured from
     * the top extent; any other mode keeps it at the bottom, raised by the caption's height when
     * the caption is not an overlay.
     */
    private void layoutBottomItem(RenderContext r) {
        switch (this.bottomItem.getEdge()) {
            case 0: {
                if (this.bottomItem.getLinkedItem().getCrossOffset() == this.bottomItem.getLinkedItem().getHeight()) {
                    this.bottomItem.setY(this.getHeight() - this.getEdgeOffset(0) - this.bottomItem.getHeight());
                    this.bottomMarker.setY(this.bottomItem.getY());
                } else {
                    if (this.bottomItem.getAxis().getFormat().getCrossMode() == 2) {
                        this.bottomItem.setY(this.getTotalExtent(3) + this.bottomItem.getLinkedItem().getCrossOffset());
                    } else {
                        this.bottomItem.setY(this.getHeight() - this.getEdgeOffset(0) - this.bottomItem.getHeight());

                        if (this.caption != null && !this.caption.isOverlay()) {
                            this.bottomItem.setY(this.bottomItem.getY() - this.caption.getHeight());
                        }
                    }
                    this.bottomMarker.setY(this.getTotalExtent(3) + this.bottomItem.getLinkedItem().getCrossOffset());
                }
                break;
            }
            // On edge 3, a zero cross offset places the item just inside the top connector offset,
            // with its marker along the item's lower side. Otherwise crossMode 2 places the item
            // so that it ends at the crossing.
            case 3: {
                if (this.bottomItem.getLinkedItem().getCrossOffset() == 0f) {
                    this.bottomItem.setY(this.getEdgeOffset(3));
                    this.bottomMarker.setY(this.bottomItem.getY() + this.bottomItem.getHeight());
                } else {
                    if (this.bottomItem.getAxis().getFormat().getCrossMode() == 2) {
                        this.bottomItem.setY(this.getTotalExtent(3) + this.bottomItem.getLinkedItem().getCrossOffset() - this.bottomItem.getHeight());
                    } else {
                        this.bottomItem.setY(this.getEdgeOffset(3));
                    }
                    this.bottomMarker.setY(this.getTotalExtent(3) + this.bottomItem.getLinkedItem().getCrossOffset());
                }
                break;
            }
            default:
                break;
        }

        // The other coordinate is the larger of the total and base extents; total 42 and base 5
        // give x 42. Each side helper applies the same rule to its own axis.
        if (this.getTotalExtent(1) > this.getBaseExtent(1)) {
            this.bottomItem.setX(this.getTotalExtent(1));
            this.bottomMarker.setX(this.getTotalExtent(1));
        } else {
            this.bottomItem.setX(this.getBaseExtent(1));
            this.bottomMarker.setX(this.getBaseExtent(1));
        }
    }

    /**
     * When the first lead series of the right item has type 77, the item is always pinned flush
     * right, inside the connector offset and handle sizes, and y is left unchanged: a width of
     * 600, offset 14, handles 10 and an item 40 wide give x 536. Otherwise it follows the same
     * edge-and-crossing scheme as the bottom item.
     */
    private void layoutRightItem(RenderContext r) {
        if (this.rightItem.leadItems.size() > 0 && this.rightItem.leadItems.get_Item(0).getDescriptor().getType() == 77) {
            this.rightItem.setX(this.getWidth() - this.getEdgeOffset(2) - this.getDecorSize(2) - this.rightItem.getWidth());
            this.rightMarker.setX(this.rightItem.getX());
        } else {
            switch (this.rightItem.getEdge()) {
                case 1: {
                    if (this.rightItem.getLinkedItem().getCrossOffset() == 0f) {
                        this.rightItem.setX(this.getEdgeOffset(1) + this.getDecorSize(1));
                        this.rightMarker.setX(this.rightItem.getX() + this.rightItem.getWidth());
                    } else {
                        if (this.rightItem.getAxis().getFormat().getCrossMode() == 2) {
                            rightItem.setX(this.getTotalExtent(1) + this.rightItem.getLinkedItem().getCrossOffset() - this.rightItem.getWidth());
                        } else {
                            this.rightItem.setX(this.getEdgeOffset(1));
                        }
                        this.rightMarker.setX(this.getTotalExtent(1) + this.rightItem.getLinkedItem().getCrossOffset());
                    }

                    break;
                }
                case 2: {
                    // On edge 2, a cross offset equal to the linked width pins the item flush
                    // right. Otherwise crossMode 2 places it at the crossing, measured from the
                    // left extent.
                    if (this.rightItem.getLinkedItem().getCrossOffset() == this.rightItem.getLinkedItem().getWidth()) {
                        this.rightItem.setX(this.getWidth() - this.getEdgeOffset(2) - this.getDecorSize(2) - this.rightItem.getWidth());
                        this.rightMarker.setX(this.rightItem.getX());
                    } else {
                        if (this.rightItem.getAxis().getFormat().getCrossMode() == 2) {
                            this.rightItem.setX(this.getTotalExtent(1) + this.rightItem.getLinkedItem().getCrossOffset());
                        } else {
                            this.rightItem.setX(this.getWidth() - this.getEdgeOffset(2) - this.rightItem.getWidth());
                        }
                        this.rightMarker.setX(this.getTotalExtent(1) + this.rightItem.getLinkedItem().getCrossOffset());
                    }
                    break;
                }
                default:
                    break;
            }
            if (this.getTotalExtent(3) > this.getBaseExtent(3)) {
                this.rightItem.setY(this.getTotalExtent(3));
                this.rightMarker.setY(this.getTotalExtent(3));
            } else {
                this.rightItem.setY(this.getBaseExtent(3));
                this.rightMarker.setY(this.getBaseExtent(3));
            }
        }
    }

    /**
     * Unlike the bottom and right helpers, this one has no case for a crossing at the edge.
     * crossMode 2 follows the crossing; any other mode places the item against the bottom or top
     * extent, and the marker always follows the crossing. On edge 3 the item ends at the top
     * extent, so an extent of 40 and a height of 30 give y 10.
     */
    private void layoutTopItem(RenderContext r) {
        switch (this.topItem.getEdge()) {
            case 0: {
                if (this.topItem.getAxis().getFormat().getCrossMode() == 2) {
                    this.topItem.setY(this.getTotalExtent(3) + this.topItem.getLinkedItem().getCrossOffset());
                } else {
                    this.topItem.setY(this.getHeight() - this.getTotalExtent(0));
                }
                this.topMarker.setY(this.getTotalExtent(3) + this.topItem.getLinkedItem().getCrossOffset());
                break;
            }
            case 3: {
                if (this.topItem.getAxis().getFormat().getCrossMode() == 2) {
                    this.topItem.setY(this.getTotalExtent(3) + this.topItem.getLinkedItem().getCrossOffset() - this.topItem.getHeight());
                } else {
                    this.topItem.setY(this.getTotalExtent(3) - this.topItem.getHeight());
                }
                this.topMarker.setY(this.getTotalExtent(3) + this.topItem.getLinkedItem().getCrossOffset());
                break;
            }
            default:
                break;
        }
        if (this.getTotalExtent(1) > this.getBaseExtent(1)) {
            this.topItem.setX(this.getTotalExtent(1));
            this.topMarker.setX(this.getTotalExtent(1));
        } else {
            this.topItem.setX(this.getBaseExtent(1));
            this.topMarker.setX(this.getBaseExtent(1));
        }
    }

    /**
     * A missing linked item counts as cross offset 0 and width 0, so the left item works without a
     * partner. On edge 1 the item ends at the left extent, so an extent of 60 and a width of 45
     * give x 15; under crossMode 2 with offset 100 it gives 115. On edge 2 a zero offset pins it
     * flush right.
     */
    private void layoutLeftItem(RenderContext r) {
        float crossOffset = (this.leftItem.getLinkedItem() == null) ? 0f : this.leftItem.getLinkedItem().getCrossOffset();
        float linkedWidth = (this.leftItem.getLinkedItem() == null) ? 0f : this.leftItem.getLinkedItem().getWidth();

        switch (this.leftItem.getEdge()) {
            case 1: {
                if (this.leftItem.getAxis().getFormat().getCrossMode() == 2) {
                    this.leftItem.setX(this.getTotalExtent(1) + crossOffset - this.leftItem.getWidth());
                } else {
                    this.leftItem.setX(this.getTotalExtent(1) - this.leftItem.getWidth());
                }
                this.leftMarker.setX(this.getTotalExtent(1) + crossOffset);
                break;
            }
            case 2: {
                if (crossOffset == 0f) {
                    this.leftItem.setX(this.getWidth() - this.getEdgeOffset(2) - this.getDecorSize(2) - this.leftItem.getWidth());
                    this.leftMarker.setX(this.leftItem.getX());
                } else {
                    if (this.leftItem.getAxis().getFormat().getCrossMode() == 2) {
                        this.leftItem.setX(this.getTotalExtent(1) + crossOffset);
                    } else {
                        this.leftItem.setX(this.getTotalExtent(1) + linkedWidth);
                    }
                    this.leftMarker.setX(this.getTotalExtent(1) + crossOffset);
                }
                break;
            }
            default:
                break;
        }
        if (this.getTotalExtent(3) > this.getBaseExtent(3)) {
            this.leftItem.setY(this.getTotalExtent(3));
            this.leftMarker.setY(this.getTotalExtent(3));
        } else {
            this.leftItem.setY(this.getBaseExtent(3));
            this.leftMarker.setY(this.getBaseExtent(3));
        }
    }


    /**
     * Manual and mode 1 layouts place connectors, handles and the caption within the
     * margin-expanded rectangle, while the center and side items use the unexpanded one. Items are
     * positioned first because the connectors, handles, caption and center groups are placed
     * relative to them; then each child completes its layout.
     */
    @Override
    protected void arrangeLayout(RenderContext contentSize) {
        LayoutRect r = (LayoutRect) contentSize;
        if (TypeConverter.castTo(this.context.getChart().getSettings().getLayout(), AxisFormat.class).isManual() || this.context.getChart().getSettings().getLayout().getLayoutMode() == 1) {
            r = expandBounds((LayoutRect) contentSize);
        }

        layoutCenterAndSides(contentSize);
        layoutEdgeMarkers(r);
        layoutDecors(r);
        layoutCaption(r);
        updateDecorPositions(contentSize);

        final ShapeElement[] children = this.getChildren();
        for (ShapeElement e : children) {
            e.completeLayout();
        }
    }

    /**
     * The caption sits just below its anchor item, the top item for group 4 and the left item
     * otherwise, matching the constructor's choice. Outside group 4 it is right-aligned to the
     * left extent when that extent exceeds its minimum width: an extent of 80 and a minimum of 50
     * give x 30.
     */
    private void layoutCaption(LayoutRect r) {
        if (this.caption == null) {
            return;
        }

        boolean flag = ChartTypeChecker.getGroup(((ChartSeries) context.getChart().getSeries().get_Item(0)).getDescriptor().getType()) == 4;

        if (flag) {
            this.caption.setY(topItem.getY() + topItem.getHeight());
        } else {
            this.caption.setY(leftItem.getY() + leftItem.getHeight());
        }

        float leftExtent = getTotalExtent(1);

        if (leftExtent > this.caption.getMinWidth() && !flag) {
            this.caption.setX(leftExtent - this.caption.getMinWidth());
        }

        // When the top item is a DateAxisTickLayout with a width, the caption is pulled left so
        // that its right edge stays within the top item's end. An extent of 60 and a top width of
        // 300 set a limit of 360, so a caption at x 300 that is 100 wide moves back 40 to x 260.
        if (!flag && TypeConverter.isInstanceOf(getTopItem(), DateAxisTickLayout.class) &&
                getTopItem().getWidth() > 0f &&
                this.caption.getX() + this.caption.getWidth() > leftExtent + getTopItem().getWidth()) {
            this.caption.setX(this.caption.getX() - ((this.caption.getX() + this.caption.getWidth()) - (leftExtent + getTopItem().getWidth())));
        }

        // An overlay caption moves up by the bottom item's label band height when the bottom item
        // is on edge 0.
        if (this.caption.isOverlay() && this.bottomItem != null && this.bottomItem.getEdge() == 0) {
            this.caption.setY(this.caption.getY() - this.bottomItem.getLabelExtent().getHeight());
        }
    }

    /**
     * All four side groups share one origin, where the left and top extents end (the larger of
     * base and total). The center groups are centered on the center item, which must already be
     * positioned.
     */
    private void updateDecorPositions(RenderContext newFinalSize) {
        float x = MathHelper.max(getBaseExtent(1), getTotalExtent(1));
        float y = MathHelper.max(getBaseExtent(3), getTotalExtent(3));

        if (this.leftGroup != null) {
            this.leftGroup.setX(x);
            this.leftGroup.setY(y);
        }
        if (this.topGroup != null) {
            this.topGroup.setX(x);
            this.topGroup.setY(y);
        }
        if (this.bottomGroup != null) {
            this.bottomGroup.setX(x);
            this.bottomGroup.setY(y);
        }
        if (this.rightGroup != null) {
            this.rightGroup.setX(x);
            this.rightGroup.setY(y);
        }

        if (this.centerStartGroup != null) {

            this.centerStartGroup.setX(this.centerItem.getX() + this.centerItem.getWidth() / 2f - this.centerStartGroup.getWidth() / 2f);
            this.centerStartGroup.setY(this.centerItem.getY() + this.centerItem.getHeight() / 2f - this.centerStartGroup.getHeight() / 2f);
        }
        if (this.centerEndGroup != null) {
            this.centerEndGroup.setX(this.centerItem.getX() + this.centerItem.getWidth() / 2f - this.centerEndGroup.getWidth() / 2f);
            this.centerEndGroup.setY(this.centerItem.getY() + this.centerItem.getHeight() / 2f - this.centerEndGroup.getHeight() / 2f);
        }
    }

    /**
     * Connectors are measured against the whole layout size before anything calls getEdgeOffset,
     * which reads their widths and heights.
     */
    private void updateMarkerAnchors(RenderContext layoutSize) {
        float x = layoutSize.getWidth();
        float y = layoutSize.getHeight();

        if (this.topConnector != null) {
            this.topConnector.measure(new RenderContext(x, y));
        }
        if (this.leftConnector != null) {
            this.leftConnector.measure(new RenderContext(x, y));
        }
        if (this.rightConnector != null) {
            this.rightConnector.measure(new RenderContext(x, y));
        }
        if (this.bottomConnector != null) {
            this.bottomConnector.measure(new RenderContext(x, y));
        }
    }

    /**
     * Handles are measured against the whole layout size so that getDecorSize has values before
     * the items are sized and placed.
     */
    private void updateDecorBounds(RenderContext layoutSize) {
        if (this.topHandle != null) {
            this.topHandle.measure(layoutSize);
        }
        if (this.leftHandle != null) {
            this.leftHandle.measure(layoutSize);
        }
        if (this.rightHandle != null) {
            this.rightHandle.measure(layoutSize);
        }
        if (this.bottomHandle != null) {
            this.bottomHandle.measure(layoutSize);
        }
    }

    /**
     * Each connector first gets a default position beside its item's edge band and centered on the
     * item; for example, a top connector on edge 3 is placed at y = top edge offset minus its
     * height. positionAnchored then moves it if the axis format's connector anchor yields a
     * location.
     */
    private void layoutEdgeMarkers(LayoutRect r) {
        if (this.topConnector != null) {
            if (topItem.getEdge() == 3) {
                this.topConnector.setY(this.getEdgeOffset(3) - this.topConnector.getHeight());
            } else {
                this.topConnector.setY(this.getHeight() - this.getEdgeOffset(0));
            }
            this.topConnector.setX(this.topItem.getX() + this.topItem.getWidth() / 2f - this.topConnector.getWidth() / 2f);
            this.positionAnchored(this.topItem.getAxis().getFormat().getConnectorAnchor(), this.topConnector, r);
        }
        if (this.bottomConnector != null) {
            if (bottomItem.getEdge() == 3) {
                this.bottomConnector.setY(0f);
            } else {
                this.bottomConnector.setY(this.getHeight() - this.bottomConnector.getHeight());
            }
            this.bottomConnector.setX(this.bottomItem.getX() + this.bottomItem.getWidth() / 2f - this.bottomConnector.getWidth() / 2f);
            this.positionAnchored(this.bottomItem.getAxis().getFormat().getConnectorAnchor(), this.bottomConnector, r);
        }
        if (this.leftConnector != null) {
            if (leftItem.getEdge() == 1) {
                this.leftConnector.setX(this.getEdgeOffset(1) - this.leftConnector.getWidth());
            } else {
                this.leftConnector.setX(this.getWidth() - this.leftConnector.getWidth());
            }

            this.leftConnector.setY(this.leftItem.getY() + this.leftItem.getHeight() / 2f - this.leftConnector.getHeight() / 2f);
            this.positionAnchored(leftItem.getAxis().getFormat().getConnectorAnchor(), this.leftConnector, r);
        }
        if (this.rightConnector != null) {
            if (rightItem.getEdge() == 1) {
                this.rightConnector.setX(0f);
            } else {
                this.rightConnector.setX(this.getWidth() - this.rightConnector.getWidth());
            }
            this.rightConnector.setY(this.rightItem.getY() + this.rightItem.getHeight() / 2f - this.rightConnector.getHeight() / 2f);
            this.positionAnchored(rightItem.getAxis().getFormat().getConnectorAnchor(), this.rightConnector, r);
        }
    }

    /**
     * The point starts as NaN so that a location the calculator leaves unset is detected, and the
     * caller's default position is then kept. In manual layout the point is shifted by r's left
     * and top. Otherwise it is shifted by the gap between the plot bounds and the left and top
     * extents: plot left 60 and left extent 40 give dx 20, so a point at x 100 lands at x 80.
     */
    private void positionAnchored(LabelAnchor anchor, ShapeElement element, LayoutRect r) {
        PointF point = new PointF(Float.NaN, Float.NaN);
        SizeF size = new SizeF();
        PointF[] points = {point};
        SizeF[] sizes = {size};

        this.context.computeLocation(anchor, points, sizes);
        points[0].copyTo(point);
        sizes[0].copyTo(size);


        if (FloatChecks.isNaN(point.getX()) || FloatChecks.isNaN(point.getY())) {
            return;
        }
        if (TypeConverter.castTo(this.context.getChart().getSettings().getLayout(), AxisFormat.class).isManual()) {
            element.setX(point.getX() - r.getLeft());
            element.setY(point.getY() - r.getTop());
        } else {
            LayoutRect rect = this.context.getPlotBounds(r);
            float dx = rect.getLeft() - this.getTotalExtent(1);
            float dy = rect.getTop() - this.getTotalExtent(3);
            element.setX(point.getX() - dx);
            element.setY(point.getY() - dy);
        }
    }

    /**
     * Handles sit beside their items. Left and right handles align with the item's top and sit
     * before or after it, depending on the item's edge. Top and bottom handles align with the
     * item's right end and sit above or below it. positionAnchored may then move each one by its
     * decor anchor.
     */
    private void layoutDecors(LayoutRect r) {
        if (this.leftHandle != null) {
            this.leftHandle.setY(this.leftItem.getY());
            if (this.leftItem.getEdge() == 1) {
                this.leftHandle.setX(this.leftItem.getX() - this.leftHandle.getWidth());
            } else {
                this.leftHandle.setX(this.leftItem.getX() + this.leftItem.getWidth());
            }

            this.positionAnchored(this.leftItem.getAxis().getFormat().getDecorAnchor(), this.leftHandle, r);
        }
        if (this.rightHandle != null) {
            this.rightHandle.setY(this.rightItem.getY());
            if (this.rightItem.getEdge() == 1) {
                this.rightHandle.setX(this.rightItem.getX() - this.rightHandle.getWidth());
            } else {
                this.rightHandle.setX(this.rightItem.getX() + this.rightItem.getWidth());
            }
            this.positionAnchored(this.rightItem.getAxis().getFormat().getDecorAnchor(), this.rightHandle, r);
        }
        if (this.topHandle != null) {
            this.topHandle.setX(this.topItem.getX() + this.topItem.getWidth() - this.topHandle.getWidth());
            if (this.topItem.getEdge() == 3) {
                this.topHandle.setY(this.topItem.getY() - this.topHandle.getHeight());
            } else {
                this.topHandle.setY(this.topItem.getY() + this.topItem.getHeight());
            }

            this.positionAnchored(this.topItem.getAxis().getFormat().getDecorAnchor(), this.topHandle, r);
        }
        if (this.bottomHandle != null && this.bottomItem != null) {
            this.bottomHandle.setX(this.bottomItem.getX() + this.bottomItem.getWidth() - this.bottomHandle.getWidth());
            if (this.bottomItem.getEdge() == 3) {
                this.bottomHandle.setY(this.bottomItem.getY() - this.bottomHandle.getHeight());
            } else {
                this.bottomHandle.setY(this.bottomItem.getY() + this.bottomItem.getHeight());
            }
            this.positionAnchored(this.bottomItem.getAxis().getFormat().getDecorAnchor(), this.bottomHandle, r);
        }
    }

    /**
     * Chooses among four item types: the start flag selects a pair, and the format's
     * alternate-layout flag picks within that pair.
     */
    private GroupEntryWriter createConnectorPart(ChartAxis3 value, boolean isStart) {
        if (isStart) {
            if (value.getFormat().usesAlternateLayout()) {
                return new ValueAxisLayout(value);
            }
            return new GradientStop(value);
        } else {
            if (value.getFormat().usesAlternateLayout()) {
                return new BarLayout(value);
            }
            return new PlainLayout(value);
        }
    }

    /**
     * Uses the same scheme as createConnectorPart, except that the choice within each pair depends
     * on whether the format kind is 1.
     */
    private GroupEntryWriter createArrowPart(ChartAxis3 value, boolean flag) {
        if (flag) {
            if (value.getFormat().getKind() == 1) {
                return new CategoryLayout(value);
            }
            return new ValueLayout(value);
        } else {
            if (value.getFormat().getKind() == 1) {
                return new TimeScaleLayout(value);
            }
            return new ValueAxisInfo(value);
        }
    }

    /**
     * Reads the first series unconditionally, so the chart is expected to hold at least one
     * series. A first series of type 80 leaves every group null; otherwise one group layout wraps
     * each existing side item and center decor, which is why this runs after classifyChildren.
     */
    private void createAdorners() {
        if (((ChartSeries) this.context.getChart().getSeries().get_Item(0)).getDescriptor().getType() == 80) {
            return;
        }
        if (this.leftItem != null) {
            this.leftGroup = new ItemGroupLayout(this.leftItem);
            addChild(leftGroup);
        }
        if (this.rightItem != null) {
            this.rightGroup = new ItemGroupLayout(this.rightItem);
            addChild(rightGroup);
        }
        if (this.topItem != null) {
            this.topGroup = new ItemGroupLayout(this.topItem);
            addChild(topGroup);
        }
        if (this.bottomItem != null) {
            this.bottomGroup = new ItemGroupLayout(this.bottomItem);
            addChild(bottomGroup);
        }
        if (this.centerStartDecor != null) {
            this.centerStartGroup = new ItemGroupLayout(this.centerStartDecor);
            addChild(centerStartGroup);
        }
        if (this.centerEndDecor != null) {
            this.centerEndGroup = new ItemGroupLayout(this.centerEndDecor);
            addChild(centerEndGroup);
        }
    }

    /**
     * Side and center item slots, each filled at most once by classifyChildren; any of them may
     * stay null.
     */
    private GroupEntryWriter topItem;

    private GroupEntryWriter leftItem;

    private GroupEntryWriter bottomItem;

    private GroupEntryWriter rightItem;

    private GroupEntryWriter centerItem;

    private GroupEntryWriter centerStartDecor;

    private GroupEntryWriter centerEndDecor;

    /**
     * Markers paired one to one with the items above; the two center markers are CenterMarker
     * instances.
     */
    private EdgeMarker topMarker;
    private EdgeMarker leftMarker;
    private EdgeMarker bottomMarker;
    private EdgeMarker rightMarker;
    private EdgeMarker centerStartMarker;
    private EdgeMarker centerEndMarker;

    /**
     * Walks the series once. Each series' type group decides which slots it needs, and a slot is
     * filled only while it is still null, so the first series that needs a slot decides its item
     * type. Primary series use the top and left slots and secondary ones the bottom and right
     * slots; group 3 fills the center item and a start or end decor instead. Series with points or
     * extras are then attached as lead items.
     */
    private void classifyChildren(ChartModel4 chart) {
        Iterator iterator = chart.getSeries().iterator();
        try {
            while (iterator.hasNext()) {
                final ChartSeries context = (ChartSeries) iterator.next();
                switch (ChartTypeChecker.getGroup(context.getDescriptor().getType())) {
                    case 2: {
                        if (context.getDescriptor().isSecondary()) {
                            if (this.bottomItem == null) {
                                this.bottomItem = this.createArrowPart(chart.getSecondaryCategoryAxis(), false);
                                this.bottomMarker = new EdgeMarker(this.bottomItem);
                            }
                            if (this.rightItem == null) {
                                this.rightItem = this.createConnectorPart(chart.getSecondaryValueAxis(), true);
                                this.rightMarker = new EdgeMarker(this.rightItem);
                            }
                            break;
                        } else {
                            if (this.topItem == null) {
                                this.topItem = this.createArrowPart(chart.getPrimaryCategoryAxis(), false);
                                this.topMarker = new EdgeMarker(this.topItem);
                            }
                            if (this.leftItem == null) {
                                this.leftItem = this.createConnectorPart(chart.getPrimaryValueAxis(), true);
                                this.leftMarker = new EdgeMarker(this.leftItem);
                            }
                            break;
                        }
                    }
                    // Group 1 needs only the left item.
                    case 1: {
                        if (this.leftItem == null) {
                            this.leftItem = this.createArrowPart(chart.getPrimaryCategoryAxis(), true);
                            this.leftMarker = new EdgeMarker(this.leftItem);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (context.getDescriptor().isSecondary()) {
                            if (this.bottomItem == null) {
                                this.bottomItem = this.createConnectorPart(chart.getSecondaryValueAxis(), false);
                                this.bottomMarker = new EdgeMarker(this.bottomItem);
                            }
                            if (this.rightItem == null) {
                                this.rightItem = this.createArrowPart(chart.getSecondaryCategoryAxis(), true);
                                this.rightMarker = new EdgeMarker(this.rightItem);
                            }
                        } else {
                            if (this.topItem == null) {
                                this.topItem = this.createConnectorPart(chart.getPrimaryValueAxis(), false);
                                this.topMarker = new EdgeMarker(this.topItem);
                            }
                            if (this.leftItem == null) {
                                this.leftItem = this.createArrowPart(chart.getPrimaryCategoryAxis(), true);
                                this.leftMarker = new EdgeMarker(this.leftItem);
                            }
                        }
                    }
                    break;
                    case 5: {
                        if (context.getDescriptor().isSecondary()) {
                            if (this.bottomItem == null) {
                                this.bottomItem = this.createConnectorPart(chart.getSecondaryCategoryAxis(), false);
                                this.bottomMarker = new EdgeMarker(this.bottomItem);
                            }
                            if (this.rightItem == null) {
                                this.rightItem = this.createConnectorPart(chart.getSecondaryValueAxis(), true);
                                this.rightMarker = new EdgeMarker(this.rightItem);
                            }
                        } else {
                            if (this.topItem == null) {
                                this.topItem = this.createConnectorPart(chart.getPrimaryCategoryAxis(), false);
                                this.topMarker = new EdgeMarker(this.topItem);
                            }
                            if (this.leftItem == null) {
                                this.leftItem = this.createConnectorPart(chart.getPrimaryValueAxis(), true);
                                this.leftMarker = new EdgeMarker(this.leftItem);
                            }
                        }
                    }
                    break;
                    // Group 8 fills the top slot from the primary category axis and the right slot
                    // from the secondary value axis, whatever axis the series itself uses.
                    case 8: {
                        if (this.topItem == null) {
                            this.topItem = new PlaceholderItem(chart.getPrimaryCategoryAxis());
                            this.topItem = this.createArrowPart(chart.getPrimaryCategoryAxis(), false);
                            this.topMarker = new EdgeMarker(this.topItem);
                        }
                        if (this.rightItem == null) {
                            this.rightItem = this.createConnectorPart(chart.getSecondaryValueAxis(), true);
                            this.rightMarker = new EdgeMarker(this.rightItem);
                            break;
                        }
                        break;
                    }
                    // Group 7 uses a placeholder top item when the first series' type calls for
                    // one.
                    case 7: {
                        if (this.topItem == null) {
                            if (ChartTypeChecker.usesPlaceholder(((ChartSeries) chart.getSeries().get_Item(0)).getDescriptor().getType())) {
                                this.topItem = new PlaceholderItem(chart.getPrimaryCategoryAxis());
                            } else {
                                this.topItem = this.createArrowPart(chart.getPrimaryCategoryAxis(), false);
                            }
                            this.topMarker = new EdgeMarker(this.topItem);
                        }
                        if (this.leftItem == null) {
                            this.leftItem = this.createConnectorPart(chart.getPrimaryValueAxis(), true);
                            this.leftMarker = new EdgeMarker(this.leftItem);
                            break;
                        }
                        break;
                    }
                    // Every group 3 series is attached to the center item and to the start or end
                    // decor for its axis, whether or not it has points.
                    case 3: {
                        if (this.centerItem == null) {
                            this.centerItem = new RadarAxis(chart.getPrimaryCategoryAxis());
                        }
                        if (context.getDescriptor().isSecondary()) {
                            if (this.centerEndDecor == null) {
                                this.centerEndDecor = this.createConnectorPart(chart.getSecondaryValueAxis(), true);
                                this.centerEndMarker = new CenterMarker(this.centerEndDecor);
                            }
                            this.centerEndDecor.leadItems.addItem(context);
                        } else {
                            if (this.centerStartDecor == null) {
                                this.centerStartDecor = this.createConnectorPart(chart.getPrimaryValueAxis(), true);
                                this.centerStartMarker = new CenterMarker(this.centerStartDecor);
                            }
                            this.centerStartDecor.leadItems.addItem(context);
                        }
                        this.centerItem.leadItems.addItem(context);
                        break;
                    }
                    default:
                        break;
                }
                // Only series with points or extras become lead items of side items. Type 77
                // series go to the top and right items whichever axis they use, and
                // layoutRightItem checks the first of these.
                if (context.getPoints().size() > 0 || (context.getDescriptor().getExtras() != null && context.getDescriptor().getExtras().getCount() > 0)) {
                    if (context.getDescriptor().getType() == 77) {
                        if (this.topItem != null) {
                            this.topItem.leadItems.addItem(context);
                        }
                        if (this.rightItem != null) {
                            this.rightItem.leadItems.addItem(context);
                        }
                    } else if (context.getDescriptor().isSecondary()) {
                        if (this.bottomItem != null) {
                            this.bottomItem.leadItems.addItem(context);
                        }
                        if (this.rightItem != null) {
                            this.rightItem.leadItems.addItem(context);
                        }
                    } else {
                        if (this.topItem != null) {
                            this.topItem.leadItems.addItem(context);
                        }
                        if (this.leftItem != null) {
                            this.leftItem.leadItems.addItem(context);
                        }
                    }
                }
            }
        } finally {
            // Runs even if classification throws, and disposes the iterator only when it
            // implements Disposable.
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Each item and its marker are added as children, and the items are linked in pairs, top
        // with left and bottom with right, in both directions; a partner may be null. When its
        // first lead series has type 77, the right item is also linked to the top item.
        if (this.topItem != null) {
            this.addChild(this.topItem);
            this.addChild(this.topMarker);
            this.topItem.linkTo(this.leftItem);
        }
        if (this.leftItem != null) {
            this.addChild(this.leftItem);
            this.addChild(this.leftMarker);
            this.leftItem.linkTo(this.topItem);
        }
        if (this.bottomItem != null) {
            this.addChild(this.bottomItem);
            this.addChild(this.bottomMarker);
            this.bottomItem.linkTo(this.rightItem);
        }
        if (this.rightItem != null) {
            this.addChild(this.rightItem);
            this.addChild(this.rightMarker);
            this.rightItem.linkTo(this.bottomItem);

            if (rightItem.leadItems.size() > 0 && rightItem.leadItems.get_Item(0).getDescriptor().getType() == 77) {
                this.rightItem.linkTo(this.topItem);
            }
        }
        if (this.centerItem != null) {
            this.addChild(this.centerItem);
        }
        if (this.centerStartDecor != null) {
            this.addChild(this.centerStartDecor);
            this.addChild(this.centerStartMarker);
            this.centerStartDecor.linkTo(this.centerItem);
        }
        if (this.centerEndDecor != null) {
            this.addChild(this.centerEndDecor);
            this.addChild(this.centerEndMarker);
            this.centerEndDecor.linkTo(this.centerItem);
        }
    }

    /**
     * A handle needs a shown item and a visible decor anchor; the handles are added as children
     * only after all four have been decided.
     */
    private void createDecorHandles() {
        if (this.topItem != null && this.topItem.isShown() && this.topItem.getAxis().getFormat().getDecorAnchor().isVisible()) {
            this.topHandle = new DecorHandle(this.topItem.getAxis());
        }
        if (this.leftItem != null && this.leftItem.isShown() && this.leftItem.getAxis().getFormat().getDecorAnchor().isVisible()) {
            this.leftHandle = new DecorHandle(this.leftItem.getAxis());
        }
        if (this.bottomItem != null && this.bottomItem.isShown() && this.bottomItem.getAxis().getFormat().getDecorAnchor().isVisible()) {

            this.bottomHandle = new DecorHandle(this.bottomItem.getAxis());
        }
        if (this.rightItem != null && this.rightItem.isShown() && this.rightItem.getAxis().getFormat().getDecorAnchor().isVisible()) {
            this.rightHandle = new DecorHandle(this.rightItem.getAxis());
        }

        if (this.topHandle != null) {
            this.addChild(this.topHandle);
        }
        if (this.leftHandle != null) {
            this.addChild(this.leftHandle);
        }
        if (this.bottomHandle != null) {
            this.addChild(this.bottomHandle);
        }
        if (this.rightHandle != null) {
            this.addChild(this.rightHandle);
        }
    }

    /**
     * Connectors follow each item's connector-shown flag, and a shown connector also suppresses
     * that side's label margin in expandBounds.
     */
    private void createEdgeMarkers() {
        if (topItem != null && topItem.getAxis().getFormat().isConnectorShown()) {
            this.topConnector = new EdgeConnector(this.topItem.getAxis());
        }
        if (leftItem != null && leftItem.getAxis().getFormat().isConnectorShown()) {
            this.leftConnector = new EdgeConnector(this.leftItem.getAxis());
        }
        if (bottomItem != null && bottomItem.getAxis().getFormat().isConnectorShown()) {
            this.bottomConnector = new EdgeConnector(this.bottomItem.getAxis());
        }
        if (rightItem != null && rightItem.getAxis().getFormat().isConnectorShown()) {
            this.rightConnector = new EdgeConnector(this.rightItem.getAxis());
        }
        if (this.topConnector != null) {
            addChild(this.topConnector);
        }
        if (this.leftConnector != null) {
            addChild(this.leftConnector);
        }
        if (this.bottomConnector != null) {
            addChild(this.bottomConnector);
        }
        if (this.rightConnector != null) {
            addChild(this.rightConnector);
        }
    }

    /**
     * The height the caption takes from the items is its own height plus a gap of 8 when it is not
     * an overlay: a caption 20 high gives 28, or 20 as an overlay. The result is 0 when there is
     * no caption or the settings ask for none.
     */
    private float getCaptionOffset() {
        if (this.caption == null) {
            return 0f;
        }

        if (!this.context.getChart().getSettings().hasCaption()) {
            return 0f;
        }

        float height = 0f;

        if (!this.caption.isOverlay()) {
            height = 8f;
        }

        height = this.caption.getHeight() + height;

        return height;
    }
}
