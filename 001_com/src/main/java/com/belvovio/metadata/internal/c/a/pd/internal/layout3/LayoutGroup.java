/*
 * Lays out a row of child elements side by side: width is the sum of the items' widths and height
 * is the largest item height. An optional Adjustment holds a justification type and a remaining
 * difference. For most types, reduce consumes a difference by shifting the START/END properties.
 * For type 70 it scales a variation factor that updateStretch hands to each item's applyStretch.
 * Once updateStretch has marked the state modified, later type-70 reduce calls reapply the stretch
 * at once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout3;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.render.pdf.drawing.BaseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LayoutGroup extends Group {

    private int depth = 0;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    /**
     * Reports the difference still held by the justification state, or 0 once updateStretch has
     * dropped the state or none was given.
     */
    public int getSpan() {
        if (justifyState != null) {
            return justifyState.diff;
        }
        return 0;
    }

    /**
     * Justification state: type selects the branch in reduce, diff is the remaining difference,
     * and variation is a scale factor that starts at 1 and is reset to 1 after each successful
     * stretch.
     */
    private static class Adjustment {

        public Adjustment(int type, int diff, int stretch, int shrink) {
            this.type = type;
            this.diff = diff;
            this.stretch = stretch;
            this.shrink = shrink;
            this.variation = 1;
            this.modified = false;
        }

        public int type;
        public int diff;
        public int stretch;
        public int shrink;
        public double variation;
        public boolean modified;

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), ": diff=",
                    IntFormatter.format(diff), ", variation=", DoubleUtils.format(variation),
                    ", stretch=", IntFormatter.format(stretch), ", shrink=", IntFormatter.format(shrink)});
        }
    }

    private Adjustment justifyState = null;

    public LayoutGroup() {
    }

    public LayoutGroup(int type, int diff, int stretch, int shrink) {
        justifyState = new Adjustment(type, diff, stretch, shrink);
    }

    private GenericList<BaseElement> items = new GenericList<>();

    /**
     * Only BaseElement children are stored and parented; any other Group is ignored without error.
     */
    @Override
    public void addChild(Group group) {
        if (group instanceof BaseElement) {
            addItem((BaseElement) group);
            ((BaseElement) group).setParent(this);
        }
    }

    public void addItem(BaseElement element) {
        items.addItem(element);
    }

    public void insertFirst(BaseElement element) {
        items.insertItem(0, element);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * The given list becomes the stored list itself. Items that already have a parent keep it.
     */
    public void setItems(GenericList<BaseElement> items) {
        for (BaseElement item : items) {
            if (item.getParent() == null) {
                item.setParent(this);
            }
        }
        this.items = items;
    }

    public GenericList<BaseElement> getItems() {
        return items;
    }

    public int getStart() {
        if (hasProperty(LayoutProperty.START)) {
            return getIntProperty(LayoutProperty.START);
        }
        return 0;
    }

    public int getEnd() {
        if (hasProperty(LayoutProperty.END)) {
            return getIntProperty(LayoutProperty.END);
        }
        return 0;
    }

    /**
     * Items of 10x20 and 15x12 give width 25 and height 20.
     */
    public void recalculate() {
        int height = 0;
        int width = 0;

        int count = items.size();
        for (int i = 0; i < count; i++) {
            height = MathHelper.max(height, items.get_Item(i).getItemHeight());
            width += items.get_Item(i).getItemWidth();
        }

        setHeight(height);
        setWidth(width);
    }

    public void reduce(int diff) {
        int start = getStart();
        int end = getEnd();

        // the justification type decides which offsets absorb the difference
        switch (justifyState.type) {
            case 135:
                setProperty(LayoutProperty.END,
                        ValueConverter.cloneIfCloneable(end - diff));
                break;

            case 39:
                setProperty(LayoutProperty.START,
                        ValueConverter.cloneIfCloneable(start - diff));
                break;

            case 23:
                setProperty(LayoutProperty.START,
                        ValueConverter.cloneIfCloneable(start - diff / 2));

                setProperty(LayoutProperty.END,
                        ValueConverter.cloneIfCloneable(end - diff / 2));
                break;

            case 70:
                // Scales variation by the fraction of the difference that remains: state diff 10
                // reduced by 4 turns variation 1 into 0.6 and leaves diff 6.
                justifyState.variation *= (double) (ValueConverter.toFloat(justifyState.diff - diff, 9) / justifyState.diff);
                justifyState.diff -= diff;
                if (justifyState.modified) {
                    updateStretch();
                }
                break;

            default:
                throw new InvalidDataException2();
        }
    }

    public void updateStretch() {
        if (justifyState.type == 70) {
            boolean modification = false;

            int count = items.size();
            // The non-short-circuit OR lets every item's applyStretch run even after one has
            // reported a change.
            for (int i = 0; i < count; i++) {
                modification |= items.get_Item(i).applyStretch(justifyState.variation,
                        justifyState.stretch, justifyState.shrink);
            }

            if (!modification) {
                // With the state gone, getSpan returns 0 and updateStretch no longer does
                // anything.
                justifyState = null; // disable spacing
            } else {
                if (!justifyState.modified) {
                    justifyState.modified = true;
                }
                // Reset so that the next reduce scales from 1 again rather than compounding on the
                // factor just applied.
                justifyState.variation = 1; // reset variation
            }
        }
    }

    @Override
    public Size2 measure(boolean horizontal) {
        Size2 reqSize = Size2.EMPTY.copy();
        if (items != null)
            for (Group item : items) {

                Size2 itemdimension = item.measure(horizontal).copy();

                reqSize.setWidth(reqSize.getWidth() + itemdimension.getWidth());
                reqSize.setHeight(MathHelper.max(itemdimension.getHeight(), reqSize.getHeight()));

            }

        // SPACING is added once for the whole row, not per item: two items 30 and 40 wide with
        // spacing 5 measure 75.
        if (hasProperty(LayoutProperty.SPACING)) {
            reqSize.setWidth(reqSize.getWidth()
                    + ValueConverter.requireNotNull(getProperty(LayoutProperty.SPACING), int.class).intValue());
        }
        return reqSize;
    }
}
