/*
 * Turns a ring of vertices into an ordered block of records. The block is a polyline header, one
 * point record per vertex, and a group-end record. For an index i and n vertices, the ids run from
 * i to i+n+1, and that matches the record count of n+2. prepareStyles should run before
 * getRecords, because it sets the style name that createMarker reads and that every record gets
 * stamped with. Dash styles are shared through the style table, where an existing style with the
 * same blend pattern is reused before a new one is added.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.elements;

import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.IntegerHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.dashes.DashStyle;
import com.belvovio.metadata.internal.core.api.imaging.internal.defaults.DefaultStyles;
import com.belvovio.metadata.internal.core.api.imaging.internal.geometry.Vertex;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.db.ColorIndex;
import com.belvovio.metadata.internal.core.api.imaging.internal.model.StyleTable;
import com.belvovio.metadata.internal.core.api.imaging.internal.points.PointRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.points.PointRecord2D;
import com.belvovio.metadata.internal.core.api.imaging.internal.points.PointRecord3D;
import com.belvovio.metadata.internal.core.api.imaging.internal.polylines.PolylineRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.polylines.PolylineRecord2D;
import com.belvovio.metadata.internal.core.api.imaging.internal.polylines.PolylineRecord3D;
import com.belvovio.metadata.internal.core.api.imaging.internal.records.GroupEndRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.segments.DashSegment;
import com.belvovio.metadata.internal.core.api.imaging.internal.segments.SegmentFactory;
import com.belvovio.metadata.internal.core.api.imaging.internal.shapes.GradientFill;
import com.belvovio.metadata.internal.core.api.imaging.internal.shapes.SolidFill;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public class SeriesGroup extends ChartElement {
    private Vertex[] elements;
    /**
     * This stays null until prepareStyles assigns either the default name or the name of a dash
     * style.
     */
    private String styleName;

    public final Vertex[] getElements() {
        return elements;
    }

    public final void setElements(Vertex[] value) {
        elements = value;
    }

    @Override
    public ObjectList<ShapeRecord> getRecords() {
        ObjectList<ShapeRecord> result = new ObjectList<ShapeRecord>();
        ColorIndex pointsColor = null;
        Color2 seriesColor = null;

        // A gradient color with nonzero alpha takes precedence over the solid fill. If neither
        // fill has a color with nonzero alpha, no records are produced.
        GradientFill giFill = getContext().getGradientFill();
        if (giFill != null && giFill.getColor().getAlpha() != 0) {
            seriesColor = giFill.getColor();
        }
        else {
            SolidFill barFill = getContext().getSolidFill();
            if (barFill != null && barFill.getColor().getAlpha() != 0) {
                seriesColor = barFill.getColor();
            }
        }
        if (seriesColor != null) {
            PolylineRecord marker = createMarker();
            result.addItem(marker);
            applyIndexOffset(marker, 0);
            setDefaultText(marker, getContext());
            // The marker's line weight is set to 1 whatever the fill.
            marker.getLine().setWeight((short) 1);

            pointsColor = toRect(seriesColor);
            marker.setColorIndex(pointsColor.getIndex());
            // The opacity comes from the gradient fill whenever one exists, even when its zero
            // alpha meant the solid fill's color was used.
            if (giFill != null) {
                marker.setStartOpacity(giFill.getOpacity());
                marker.setEndOpacity(giFill.getOpacity());
            }
            // The point records use offsets 1 to n, so they follow the marker's id directly.
            for (int i = 0; i < getElements().length; i++) {
                result.addItem(buildPoint(getElements()[i], pointsColor, i));
            }
            GroupEndRecord series = new GroupEndRecord();
            // For example, with 4 vertices and index 6, the marker is "06", the points are "07" to
            // "0A", and the group end is 6+5, written as "0B".
            applyIndexOffset(series, getElements().length + 1);
            setDefaultText(series, getContext());
            result.addItem(series);
        }
        // Every record, including the marker and the group end, gets the style name. The iterator
        // is disposed afterwards if it is Disposable.
        Iterator<ShapeRecord> dateSeries = result.createIterator();
        try {
            while (dateSeries.hasNext()) {
                dateSeries.next().setStyleName(styleName);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(dateSeries, Disposable.class))
                ((Disposable) dateSeries).dispose();
        }
        return result;
    }

    @Override
    public int getRecordCount() {
        return getElements().length + 2;
    }

    @Override
    public void prepareStyles(StyleTable collection) {
        // Without a gradient fill there is no blend, so the default style applies.
        GradientFill gradient = getContext().getGradientFill();
        float[] blend = gradient == null ? null : gradient.getBlend();
        // The default style is used when the blend is missing, empty or starts with zero.
        if (blend == null || blend.length == 0 || blend[0] == 0) {
            styleName = DefaultStyles.getDefaultName();
            return;
        }
        boolean exists = false;
        Iterator<? extends KeyValuePair> fmtDefIterator = collection.entryIterator();
        while (fmtDefIterator.hasNext()) {
            DashStyle fmtDef = (DashStyle) ((fmtDefIterator.next()).getValue());
            // Only styles with as many segments as the blend can match, and each stored length is
            // multiplied back by its sign before the comparison. For example, the blend [4, 2]
            // matches stored lengths [4, -2].
            if (fmtDef.getSegments().size() == blend.length) {
                exists = true;
                // Segments are stored with alternating signs: even ones positive, odd ones negated
                for (int i = 0; i < blend.length; i++) {
                    if (blend[i] != ((DashSegment) fmtDef.getSegments().get_Item(i)).getLength().doubleValue() * (i % 2 == 0 ? 1 : -1)) {
                        exists = false;
                        break;
                    }
                }
                if (exists) {
                    styleName = fmtDef.getName();
                    break;
                }
            }
        }
        if (!exists) {
            // A new style is named after the current size of the table, so a table with 3 entries
            // gives "3". This local variable hides the field, which is set at the end of the
            // block.
            String styleName = IntegerHelper.toText(collection.size());
            DashStyle fmtDef = new DashStyle();
            fmtDef.setName(styleName);
            fmtDef.setSegmentCount((short) blend.length);
            fmtDef.setFlags((short) 65);
            double sum = 0;
            for (int i = 0; i < blend.length; i++) {
                DashSegment cellDef = (DashSegment) SegmentFactory.create(49);
                cellDef.setLength((double) (blend[i] * (i % 2 == 0 ? 1 : -1)));
                sum += cellDef.getLength().doubleValue();
                fmtDef.getSegments().addItem(cellDef);
            }
            // The total is the sum of the signed lengths. For example, the blend [4, 2, 1] is
            // stored as [4, -2, 1], which gives a total of 3.
            fmtDef.setTotalLength(sum);
            collection.add(styleName, fmtDef);
            this.styleName = styleName;
        }
    }

    /**
     * The group counts as 3D when any vertex has a Z value whose absolute value is greater than
     * 0.0001.
     */
    private boolean hasNonZeroValue() {
        for (Vertex element : getElements())
            if (MathHelper.abs(element.getZ()) > 0.0001)
                return true;
        return false;
    }

    private PolylineRecord createMarker() {
        PolylineRecord marker;
        if (hasNonZeroValue()) {
            marker = new PolylineRecord3D();
            marker.setMode((short) '\b');
        }
        else {
            marker = new PolylineRecord2D();
            // Only the 2D marker takes the style name here, but getRecords later gives it to every
            // record anyway.
            if (!StringHelper.isNullOrEmpty(styleName))
                marker.setStyleName(styleName);
        }
        return marker;
    }

    private PointRecord buildPoint(Vertex point, ColorIndex pointsColor, int i) {
        PointRecord item;
        // This is the same test that createMarker uses, so the point records always match the
        // marker in being 2D or 3D.
        boolean nonZeroValue = hasNonZeroValue();
        item = nonZeroValue ? new PointRecord3D() : new PointRecord2D();

        applyIndexOffset(item, i + 1);

        setDefaultText(item, getContext());
        item.setColorIndex(pointsColor.getIndex());
        item.getCoordinates().setX(point.getX());
        item.getCoordinates().setY(point.getY());
        // The Z coordinate is written only for 3D point records.
        if (nonZeroValue)
            item.getCoordinates().setZ(point.getZ());
        return item;
    }
}
