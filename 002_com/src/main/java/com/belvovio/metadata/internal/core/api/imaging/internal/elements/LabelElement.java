/*
 * Represents one text label as a single text record, with a title, a 3D position, a size, a
 * rotation, a color and a font key. Before records are built, prepareBindings makes sure the
 * shared binding list has exactly one font binding for this label's key. Labels that share a font
 * key therefore share one binding, and that binding keeps the description of whichever label was
 * prepared first.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.dashes.FontBinding;
import com.belvovio.metadata.internal.core.api.imaging.internal.geometry.Vertex;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.api.imaging.internal.model.BindingList;
import com.belvovio.metadata.internal.core.api.imaging.internal.records.Position3D;
import com.belvovio.metadata.internal.core.api.imaging.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.records.TextRecord;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public class LabelElement extends ChartElement {
    private String title;
    private Vertex point;
    private float size;
    /**
     * SeriesFactory stores the text rotation in degrees here.
     */
    private float spacing;
    /**
     * This holds the text color, despite its name, and is turned into a color index in getRecords.
     */
    private Color2 position;
    private String valueKey;
    private String description;

    public final void setTitle(String value) {
        title = value;
    }

    public final void setPoint(Vertex value) {
        point = value;
    }

    public final void setSize(float value) {
        size = value;
    }

    public final void setSpacing(float value) {
        spacing = value;
    }

    public final void setPosition(Color2 value) {
        position = value;
    }

    public final void setValueKey(String value) {
        valueKey = value;
    }

    public final void setDescription(String value) {
        description = value;
    }

    @Override
    public ObjectList<ShapeRecord> getRecords() {
        TextRecord series = new TextRecord();
        series.setSize(size);
        series.setCaption(title);
        series.setSpacing(spacing);
        // The Z value of the vertex is carried over, so the text record is always written with
        // three coordinates.
        series.setPosition(new Position3D(point.getX(), point.getY(), point.getZ()));
        series.setFontKey(valueKey);
        series.setColorIndex(toRect(position).getIndex());
        // An offset of 0 gives the record the element's own index as its id, which matches a
        // record count of 1.
        applyIndexOffset(series, 0);

        ObjectList<ShapeRecord> result = new ObjectList<ShapeRecord>();
        result.addItem(series);
        return result;
    }

    @Override
    public int getRecordCount() {
        return 1;
    }

    @Override
    public void prepareBindings(BindingList collection) {
        {
            // The search compares keys by exact ordinal match, so keys that differ only in letter
            // case count as different fonts.
            Iterator<FontBinding> iterator = collection.iterator();
            while (iterator.hasNext()) {
                if (StringHelper.equalsOrdinal((iterator.next()).getKey(), valueKey))
                    return;
            }
        }
        // A binding is added only when no existing binding has this key. It starts at scale 1.0
        // and takes this label's description.
        FontBinding bind = new FontBinding();
        bind.setKey(valueKey);
        bind.setScale(1.0);
        bind.setDescription(description);
        collection.addItem(bind);
    }
}
