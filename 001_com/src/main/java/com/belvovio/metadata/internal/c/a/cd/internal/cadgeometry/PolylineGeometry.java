/*
 * Turns a list of points into a CAD polyline made of a header entity, one vertex entity per point
 * and a closing SEQEND entity. It picks the 2D or 3D types by whether any point has a noticeable Z
 * value. processGeometryLineType first maps the stroke's dash pattern to a line type in the shared
 * dictionary, reusing a matching entry or adding a new one, and stores that entry's name. a() then
 * puts this name on every entity it emits, so the line type step has to run before a() for its
 * choice to show. Handles run from the start handle: offset 0 for the header, 1 to n for the
 * vertices and n + 1 for SEQEND, which gives the n + 2 that calculateGeometryCadEntities reports.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadgeometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.common.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.palette.ColorIndexLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.vectors.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;
import java.util.List;

public class PolylineGeometry extends CadGeometryBase {
    /**
     * The vertices in order; this must be non-null, because several methods read its length
     * directly.
     */
    private Vector3D[] points;
    /**
     * Set by processGeometryLineType to a dictionary name or "BYLAYER"; a() copies it onto every
     * entity.
     */
    private String lineTypeName;
    public final Vector3D[] getPoints() { return points; }
    public final void setPoints(Vector3D[] value) { points = value; }
    public final String getLineTypeName() { return lineTypeName; }
    public final void setLineTypeName(String value) { lineTypeName = value; }

    @Override
    public List<CadEntityBase> convertGeometryToCadEntities() {
        return com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List.toJava(a());
    }

    @Override
    public com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase> a() {
        Color2 color = null;
        com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase> entities = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase>();
        // The stroke color wins when it is not fully transparent, and the fill color is the
        // fallback. If neither qualifies, color stays null, no entity is built and a() returns an
        // empty list.
        if (getEntityAttributes().getStroke() != null && getEntityAttributes().getStroke().getColor().getAlpha() != 0) {
            color = getEntityAttributes().getStroke().getColor();
        } else if (getEntityAttributes().getFill() != null && getEntityAttributes().getFill().getColor().getAlpha() != 0) {
            color = getEntityAttributes().getFill().getColor();
        }

        if (color != null) {
            CadPolylineBase polyline = createPolyline();
            entities.addItem(polyline);
            assignObjectHandle(polyline, 0);
            setDefaultLayer(polyline, getEntityAttributes());
            // Set to 1 because vertex entities follow this header, closed by the SEQEND added
            // below.
            polyline.setVerticesFollowFlag((short) 1);
            // One lookup is shared by the header and all vertices, so they all get the same color
            // index.
            ColorIndexLookup toColorIndexLookup = toColorIndexLookup(color);
            polyline.setColorId(toColorIndexLookup.getColorId());
            // The width comes only from the stroke; when the color came from the fill and there is
            // no stroke, the widths stay unset.
            if (getEntityAttributes().getStroke() != null) {
                polyline.setStartWidth(getEntityAttributes().getStroke().getWidth());
                polyline.setEndWidth(getEntityAttributes().getStroke().getWidth());
            }

            for (int i = 0; i < getPoints().length; i++) {
                entities.addItem(createVertex(getPoints()[i], toColorIndexLookup, i));
            }

            CadSeqend cadSeqend = new CadSeqend();
            // Offset n + 1 comes after the n vertex handles; for example, with 3 points and start
            // 32 the handles are 32, 33 to 35, and 36.
            assignObjectHandle(cadSeqend, getPoints().length + 1);
            setDefaultLayer(cadSeqend, getEntityAttributes());
            entities.addItem(cadSeqend);
        }

        // Every emitted entity, SEQEND included, gets the current line type name, which replaces
        // anything createPolyline set on the header.
        Iterator iterator = entities.iterator();
        try {
            while (iterator.hasNext()) {
                CadEntityBase next = (CadEntityBase) iterator.next();
                next.setLineTypeName(getLineTypeName());
            }
        } finally {
            // The iterator is released only when it implements Disposable.
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return entities;
    }

    private CadPolylineBase createPolyline() {
        CadPolylineBase cadPolylineBase;
        // 3D polylines get flag 8; 2D ones copy the line type name only when it is non-empty.
        if (isThreeDimensional()) {
            cadPolylineBase = new CadPolyline3D();
            cadPolylineBase.setFlag((short) 8);
        } else {
            cadPolylineBase = new CadPolyline();
            if (!StringHelper.isNullOrEmpty(getLineTypeName())) {
                cadPolylineBase.setLineTypeName(getLineTypeName());
            }
        }

        return cadPolylineBase;
    }

    private CadVertexBase createVertex(Vector3D point, ColorIndexLookup lookup, int offset) {
        // Worked out on each call by scanning all the points, so the header and every vertex agree
        // on 2D versus 3D.
        boolean threeDimensional = isThreeDimensional();
        CadVertexBase cadVertexBase = threeDimensional ? new Cad3DVertex() : new Cad2DVertex();
        // The offset is the index plus 1 because offset 0 belongs to the polyline header.
        assignObjectHandle(cadVertexBase, offset + 1);
        setDefaultLayer(cadVertexBase, getEntityAttributes());
        cadVertexBase.setColorId(lookup.getColorId());
        cadVertexBase.getLocationPoint().setX(point.getX());
        cadVertexBase.getLocationPoint().setY(point.getY());
        // 2D vertices keep their default Z; only 3D vertices copy it.
        if (threeDimensional) {
            cadVertexBase.getLocationPoint().setZ(point.getZ());
        }

        return cadVertexBase;
    }

    // A polyline is treated as 3D as soon as any point leaves the Z = 0 plane.
    private boolean isThreeDimensional() {
        for (Vector3D vector : getPoints()) {
            // For example, Z = 0.00005 is within the tolerance and keeps the polyline 2D, while Z
            // = 0.001 makes it 3D; an empty array gives false.
            if (MathUtils.abs(vector.getZ()) > 0.0001) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int calculateGeometryCadEntities() {
        // One header, one vertex per point and one SEQEND, so 4 points give 6.
        return getPoints().length + 2;
    }

    @Override
    public void processGeometryLineType(CadLineTypesDictionary cadDictionary) {
        boolean flag;
        float[] dashPattern = getEntityAttributes().getStroke() == null ? null : getEntityAttributes().getStroke().getDashPattern();
        // A null or empty pattern, or one whose first element is zero, is treated as solid and
        // mapped to "BYLAYER"; any other pattern is looked up in the dictionary.
        if (dashPattern != null && dashPattern.length != 0 && (dashPattern.length == 0 || dashPattern[0] != 0.0F)) {
            flag = false;

            Iterator iterator = cadDictionary.iterator();
            try {
                while (iterator.hasNext()) {
                    CadLineTypeTableObject value = (CadLineTypeTableObject) ((KeyValuePair) iterator.next()).getValue();
                    int arrayIndex;
                    // Only entries whose g() has as many items as the pattern are compared; flag
                    // is set to true, then cleared at the first element that differs.
                    if (value.g().size() == dashPattern.length) {
                        flag = true;

                        // Gaps sit at odd positions and are stored with a negative sign.
                        for (arrayIndex = 0; arrayIndex < dashPattern.length; arrayIndex++) {
                            // The comparison is exact, with the float widened to double; for
                            // example, the pattern [5, 2] matches stored values [5.0, -2.0].
                            if (dashPattern[arrayIndex] != ((Double) value.g().get_Item(arrayIndex)).doubleValue() * (arrayIndex % 2 == 0 ? 1 : -1)) {
                                flag = false;
                                break;
                            }
                        }

                        if (flag) {
                            // The name of the first entry that fully matches is used, and the
                            // search stops.
                            setLineTypeName(value.getName());
                            break;
                        }
                    }
                }
            } finally {
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (!flag) {
                // When nothing matched, a new entry is named after the dictionary's size before
                // the add; for example, a dictionary holding 4 entries gives "4".
                String name = IntFormatter.toDecimalString(cadDictionary.size());
                CadLineTypeTableObject cadLineTypeTableObject = new CadLineTypeTableObject();
                cadLineTypeTableObject.setName(name);
                cadLineTypeTableObject.setNumberOfLinetypeElements((short) dashPattern.length);
                cadLineTypeTableObject.setAlignmentCode((short) 65);
                double patternLength = 0.0D;

                for (int i = 0; i < dashPattern.length; i++) {
                    double element = dashPattern[i] * (i % 2 == 0 ? 1D : -1D);
                    // The pattern length is the signed sum; for example, [5, 2, 1, 2] gives 5 - 2
                    // + 1 - 2 = 2.
                    patternLength += element;
                    cadLineTypeTableObject.g().addItem(element);
                }

                cadLineTypeTableObject.setPatternLength(patternLength);
                // Added to the shared dictionary, so later polylines with the same pattern find
                // and reuse this entry.
                cadDictionary.add(name, cadLineTypeTableObject);
                setLineTypeName(name);
            }
        } else {
            setLineTypeName("BYLAYER");
        }

    }
}
