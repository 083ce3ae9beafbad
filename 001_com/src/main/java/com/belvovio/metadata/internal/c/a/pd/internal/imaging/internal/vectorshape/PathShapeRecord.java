/*
 * Converts an array of 3D points into a header entity, one vertex per point and a closing
 * DxfMLineEntity, and registers a linetype for the stroke's dash pattern. applyRecord finds or
 * adds a linetype record whose dashes equal the stroke's dash array and stores its name in
 * pathName, or falls back to the by-layer value. createOperations then stamps pathName as the
 * linetype handle on every entity it emits, so the linetype shows only if applyRecord or
 * setPathName ran first. Whether the geometry is 2D or 3D is decided by scanning all Z values.
 * Entity names are the inherited order plus consecutive offsets, which is why getRecordCount
 * reports the number of subpaths plus two.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.SymbolTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfMLineEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.INamedLayered;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadentities.CadEntityBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadentities.CadFlaggedEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadentities.CadTextEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.BrushInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.StrokeStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex.VertexBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex.Vertex2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex.Vertex3dPolyline;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.LinetypeTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.util.Iterator;

public class PathShapeRecord extends VectorLayerBase {
    /**
     * Each point becomes one vertex; the array must be non-null because its length is read without
     * a check, and an empty array yields just the header and closing entities.
     */
    private Point3D2[] subpaths;
    private String pathName;

    public final Point3D2[] getSubpaths() {
        return this.subpaths;
    }

    public final void setSubpaths(Point3D2[] value) {
        this.subpaths = value;
    }

    public final String getPathName() {
        return this.pathName;
    }

    public final void setPathName(String value) {
        this.pathName = value;
    }

    @Override
    public ObjectList<IEntityProperties> createOperations() {
        ObjectList<IEntityProperties> operations = new ObjectList<IEntityProperties>();
        Color2 color = null;
        StrokeStyle value = this.getStyle().getStrokeStyle();
        // A stroke with non-zero alpha wins; otherwise a brush with non-zero alpha is used; if
        // neither applies, color stays null, no entities are built and the method returns an empty
        // list.
        if (value != null && value.getPattern().getAlpha() != 0) {
            color = value.getPattern();
        } else {
            BrushInfo brushInfo = this.getStyle().getBrushInfo();
            if (brushInfo != null && brushInfo.getColor().getAlpha() != 0) {
                color = brushInfo.getColor();
            }
        }
        if (color != null) {
            CadEntityBase style = createStyle();
            operations.addItem((IEntityProperties) style);
            // Offsets run 0 for the header, 1 to n for the vertices and n + 1 for the closing
            // entity; with order 10 and three subpaths the sums are 10, 11, 12, 13 and 14.
            this.writeIndex(style, 0);
            this.writeZeroLabel(style, this.getStyle());
            style.getFlagsParameter().setValue(Short.valueOf((short) 1));
            Palette descriptor = this.createDescriptor(color);
            style.setColor((int) descriptor.getColorIndex());
            // Widths come from the stroke whenever one exists, even if its alpha was zero and the
            // colour came from the brush.
            if (value != null) {
                style.lineWidth.setValue(Double.valueOf(value.getWidth()));
                style.penWidth.setValue(Double.valueOf(value.getWidth()));
            }
            for (int i = 0; i < this.getSubpaths().length; ++i) {
                operations.addItem((IEntityProperties) this.createSubpathRecord(this.getSubpaths()[i], descriptor, i));
            }
            DxfMLineEntity pointer = new DxfMLineEntity();
            this.writeIndex((INamedLayered) pointer, this.getSubpaths().length + 1);
            this.writeZeroLabel((IEntityProperties) pointer, this.getStyle());
            operations.addItem((IEntityProperties) pointer);
        }
        // Every entity, including a header that createStyle may already have given the handle,
        // receives pathName as its linetype handle, and a null pathName is written to all of them
        // as well.
        Iterator iterator = operations.iterator();
        try {
            while (iterator.hasNext()) {
                ((IEntityProperties) iterator.next()).setLinetypeHandle(this.pathName);
            }
        } finally {
            // The check runs in finally, so the iterator is disposed when it implements Disposable
            // even if setting a handle throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return operations;
    }

    private CadEntityBase createStyle() {
        CadEntityBase style;
        // A subpath with a Z beyond the tolerance selects the flagged entity with flags 8;
        // otherwise a text entity is used, and it gets pathName only when that name is non-empty.
        if (this.hasTransform()) {
            style = new CadFlaggedEntity();
            style.setFlags((short) 8);
        } else {
            style = new CadTextEntity();
            if (!StringHelper.isNullOrEmpty(this.pathName)) {
                style.setLinetypeHandle(this.pathName);
            }
        }
        return style;
    }

    private VertexBase createSubpathRecord(Point3D2 subpath, Palette descriptor, int order) {
        // hasTransform rescans every point on each call; since subpaths do not change during
        // createOperations, every vertex of one call gets the same 2D or 3D type as the header.
        boolean withZ = this.hasTransform();
        VertexBase vertex = withZ ? new Vertex3dPolyline() : new Vertex2d();
        this.writeIndex((INamedLayered) vertex, order + 1);
        this.writeZeroLabel((IEntityProperties) vertex, this.getStyle());
        vertex.setColor((int) descriptor.getColorIndex());
        vertex.getPoint().setX(subpath.getX());
        // X is written through getPoint() and Y and Z through the position field; Z is copied only
        // for 3D vertices, so 2D vertices keep whatever Z they start with.
        vertex.position.setY(subpath.getY());
        if (withZ) {
            vertex.position.setZ(subpath.getZ());
        }
        return vertex;
    }

    private boolean hasTransform() {
        for (Point3D2 point : this.getSubpaths()) {
            // The 1.0E-4 tolerance treats tiny Z noise as flat: a point with Z = 0.00005 stays 2D,
            // while one with Z = 0.001 makes the whole path 3D.
            if (MathUtils.abs(point.getZ()) > 1.0E-4) return true;
        }
        return false;
    }

    @Override
    public int getRecordCount() {
        // Header plus one vertex per subpath plus the closing entity, so 3 subpaths give 5.
        return this.getSubpaths().length + 2;
    }

    @Override
    public void applyRecord(SymbolTable table) {
        StrokeStyle strokeStyle = this.getStyle().getStrokeStyle();
        float[] value = strokeStyle == null ? null : strokeStyle.getDashArray();
        // A null, empty or zero-leading dash array counts as solid and takes the by-layer linetype
        // in the else branch.
        if (value != null && value.length != 0 && value[0] != 0.0f) {
            boolean flag = false;
            Iterator iterator = table.iterator();
            while (iterator.hasNext()) {
                LinetypeTableRecord record = (LinetypeTableRecord) ((DictionaryEntry2) iterator.next()).getValue();
                // Only records with the same number of dashes are compared; flag ends true only
                // when every entry matched, so after the loop it tells whether an existing
                // linetype was reused.
                if (record.getDashes().size() == value.length) {
                    flag = true;
                    // Even indices compare directly and odd ones are negated back; stored values
                    // were built from floats widened to double, so exact equality finds records
                    // this method added earlier.
                    for (int i = 0; i < value.length; ++i) {
                        // odd dash entries are stored negated
                        if (value[i] != ((DoubleParameter) record.getDashes().get_Item(i)).getValue().doubleValue() * ((i % 2 == 0) ? 1 : -1)) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        this.pathName = record.getName();
                        break;
                    }
                }
            }
            if (!flag) {
                // The new record is named from the table size before insertion, so a table of 4
                // entries names it from 4.
                String page = IntegerFormatter.format(table.size());
                LinetypeTableRecord record = new LinetypeTableRecord();
                record.setName(page);
                record.setDashCount((short) value.length);
                record.setAlignmentCode((short) 65);
                double memo = 0.0;
                for (int i = 0; i < value.length; ++i) {
                    DoubleParameter obj = (DoubleParameter) ParameterFactory.create(49);
                    // Odd entries are stored negative and the pattern length is the signed sum:
                    // dashes {4, 2, 1, 2} are stored as 4, -2, 1, -2 and give a length of 1.
                    obj.setValue(Double.valueOf(value[i] * ((i % 2 == 0) ? 1 : -1)));
                    memo += obj.getValue().doubleValue();
                    record.getDashes().addItem(obj);
                }
                record.setPatternLength(memo);
                table.addItem(page, record);
                this.pathName = page;
            }
        } else {
            this.pathName = DxfConstants.getByLayer();
        }
    }
}
