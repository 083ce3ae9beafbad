/*
 * Serves as the common base for exported chart items. It holds the index that SeriesFactory
 * assigns and the fill style that subclasses read when they build records. Subclasses produce the
 * records and report their record count. The style and binding hooks do nothing unless a subclass
 * overrides them. The helpers turn colors into color indices and give record ids an offset from
 * the item's index.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.elements;

import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.IntegerHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.api.imaging.internal.model.BindingList;
import com.belvovio.metadata.internal.imaging.db.ColorIndex;
import com.belvovio.metadata.internal.core.api.imaging.internal.model.ExportItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.model.StyleTable;
import com.belvovio.metadata.internal.core.api.imaging.internal.records.IndexedRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.shapes.FillStyle;

public abstract class ChartElement implements ExportItem {
    /**
     * This is the id of the item's first record. Later records use offsets from it, so it must be
     * set before getRecords is called.
     */
    private int index;
    private FillStyle context;

    public final FillStyle getContext() {
        return context;
    }

    public final void setContext(FillStyle value) {
        context = value;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    // Virtual:

    @Override
    public void prepareStyles(StyleTable collection) {
    }

    @Override
    public void prepareBindings(BindingList collection) {
    }

    /**
     * A color that is not empty and not transparent becomes an index built from its red, green and
     * blue parts only, so its alpha does not change the result.
     */
    protected final ColorIndex toRect(Color2 color) {
        // Empty and transparent colors fall back to the default index
        if (Color2.areEqual(color, Color2.EMPTY) || Color2.areEqual(color, Color2.TRANSPARENT)) {
            return ColorIndex.createDefault();
        }
        return new ColorIndex(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Every record passed here gets the label "0".
     */
    protected final void setDefaultText(ShapeRecord series, FillStyle context) {
        series.setLabel("0");
    }

    /**
     * For example, an index of 6 with an offset of 4 gives 10, which is written as "0A".
     */
    protected final void applyIndexOffset(IndexedRecord series, int offset) {
        // Record ids are written as two-digit hex numbers
        series.setId(IntegerHelper.format(this.index + offset, "X2"));
    }
}
