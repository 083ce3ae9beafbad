/*
 * Models a leader entity for DXF output. The constructor creates one typed parameter per group
 * code under the AcDbLeader subclass. It also builds three-code points for the normal, horizontal
 * direction and two offsets, and starts an empty vertex list. Most accessors read and write
 * through those parameter objects, while the point, list and arrowhead accessors replace whole
 * objects. writeBody then emits, in fixed order, the common entity data, the AcDbLeader marker,
 * the scalar codes, one 10/20/30 triple per vertex, the four points and finally the child
 * entities.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class DxfLeader extends CadEntity {
    private final StringParameter dimStyleName;
    private final StringParameter annotationHandle;
    private final DoubleParameter textWidth;
    private final DoubleParameter textHeight;
    private final ShortParameter pathType;
    private final ShortParameter creationFlag;
    private final ShortParameter hooklineDirection;
    private final ShortParameter hooklineFlag;
    private final ShortParameter annotationType;
    private final ShortParameter colorIndex3;
    private final ShortParameter annotationFlag;
    /**
     * Not final, unlike the other parameters, because setArrowheadFlag can swap in a different
     * parameter object; writeBody writes whichever object the field holds when it runs.
     */
    private ShortParameter arrowheadFlag;
    /**
     * Leader path points in write order; the list starts empty, and each element becomes one
     * 10/20/30 group in writeBody, so an empty list writes no vertex tags at all.
     */
    private ObjectList<Point3D2> vertices;
    /**
     * Each point is built from three group codes, one per axis, matching the codes writeBody later
     * uses for its x, y and z values.
     */
    private Point3D2 normal;
    private Point3D2 horizontalDirection;
    private Point3D2 blockOffset;
    private Point3D2 annotationOffset;

    public DxfLeader() {
        setOwnerIndex(18);

        // Most parameters come from ParameterFactory with this entity and the AcDbLeader subclass
        // name; each cast matches the value type its getter returns.
        dimStyleName = (StringParameter) ParameterFactory.create(3, this, "AcDbLeader");
        // Built from the code and a second argument without the entity reference, so it is handed
        // to registerParameter explicitly on the next line.
        arrowheadFlag = (ShortParameter) ParameterFactory.create(71, 1);
        registerParameter("AcDbLeader", arrowheadFlag);
        pathType = (ShortParameter) ParameterFactory.create(72, this, "AcDbLeader");
        // Constructed directly with fixed arguments rather than through the factory, then
        // registered by hand in the same way as arrowheadFlag.
        creationFlag = new ShortParameter(73, 0, (short) 3);
        registerParameter("AcDbLeader", creationFlag);
        hooklineDirection = (ShortParameter) ParameterFactory.create(74, this, "AcDbLeader");
        hooklineFlag = (ShortParameter) ParameterFactory.create(75, this, "AcDbLeader");
        textWidth = (DoubleParameter) ParameterFactory.create(40, this, "AcDbLeader");
        textHeight = (DoubleParameter) ParameterFactory.create(41, this, "AcDbLeader");
        annotationType = (ShortParameter) ParameterFactory.create(76, this, "AcDbLeader");
        colorIndex3 = (ShortParameter) ParameterFactory.create(77, this, "AcDbLeader");
        annotationHandle = (StringParameter) ParameterFactory.create(340, this, "AcDbLeader");

        vertices = new ObjectList<>();
        // saveTo is called right after each point is created, with the same subclass name the
        // parameters use.
        normal = Point3D2.of(210, 220, 230);
        normal.saveTo("AcDbLeader", this);
        horizontalDirection = Point3D2.of(211, 221, 231);
        horizontalDirection.saveTo("AcDbLeader", this);
        annotationOffset = Point3D2.of(212, 222, 232);
        annotationOffset.saveTo("AcDbLeader", this);
        blockOffset = Point3D2.of(213, 223, 233);
        blockOffset.saveTo("AcDbLeader", this);

        annotationFlag = (ShortParameter) ParameterFactory.create(1062, this, "AcDbLeader");
    }

    public final Point3D2 getAnnotationOffset() {
        return annotationOffset;
    }

    public final void setAnnotationOffset(Point3D2 value) {
        annotationOffset = value;
    }

    public final Point3D2 getHorizontalDirection() {
        return horizontalDirection;
    }

    public final void setHorizontalDirection(Point3D2 value) {
        horizontalDirection = value;
    }

    /**
     * Backed by the code 77 parameter; writeBody emits this value under 77 right after the vertex
     * run.
     */
    public final short getColorIndex() {
        return (short) colorIndex3.getValue();
    }

    public final void setColorIndex(short value) {
        colorIndex3.setValue(value);
    }

    /**
     * Falls back to DxfConstants.DEFAULT_STYLE_NAME while the parameter holds no cached value, so
     * writeBody always has a style name to put under code 3, even if setDimStyleName was never
     * called.
     */
    public final String getDimStyleName() {
        return dimStyleName.isCached() ? dimStyleName.getValue() : DxfConstants.DEFAULT_STYLE_NAME;
    }

    public final void setDimStyleName(String value) {
        dimStyleName.setValue(value);
    }

    public final String getAnnotationHandle() {
        return annotationHandle.getValue();
    }

    public final void setAnnotationHandle(String value) {
        annotationHandle.setValue(value);
    }

    public final Point3D2 getNormal() {
        return normal;
    }

    /**
     * Only swaps the field reference; writeBody reads this field, so the point stored here
     * supplies the 210/220/230 values.
     */
    public final void setNormal(Point3D2 value) {
        normal = value;
    }

    public final Point3D2 getBlockOffset() {
        return blockOffset;
    }

    public final void setBlockOffset(Point3D2 value) {
        blockOffset = value;
    }

    public final ShortParameter getArrowheadFlag() {
        return arrowheadFlag;
    }

    /**
     * Replaces the parameter object itself, not its value, so a replacement built for another code
     * is written as given.
     */
    public final void setArrowheadFlag(ShortParameter value) {
        arrowheadFlag = value;
    }

    /**
     * Each short getter casts the parameter's stored value to short before returning it.
     */
    public final short getPathType() {
        return (short) pathType.getValue();
    }

    public final void setPathType(short value) {
        pathType.setValue(value);
    }

    public final short getCreationFlag() {
        return (short) creationFlag.getValue();
    }

    public final void setCreationFlag(short value) {
        creationFlag.setValue(value);
    }

    public final short getHooklineDirection() {
        return (short) hooklineDirection.getValue();
    }

    public final void setHooklineDirection(short value) {
        hooklineDirection.setValue(value);
    }

    public final short getHooklineFlag() {
        return (short) hooklineFlag.getValue();
    }

    public final void setHooklineFlag(short value) {
        hooklineFlag.setValue(value);
    }

    public final double getTextWidth() {
        return textWidth.getValue();
    }

    public final void setTextWidth(double value) {
        textWidth.setValue(value);
    }

    public final double getTextHeight() {
        return textHeight.getValue();
    }

    public final void setTextHeight(double value) {
        textHeight.setValue(value);
    }

    public final short getAnnotationType() {
        return (short) annotationType.getValue();
    }

    public final void setAnnotationType(short value) {
        annotationType.setValue(value);
    }

    /**
     * Returns the list itself, so adding to it changes which vertices writeBody emits.
     */
    public final ObjectList<Point3D2> getVertices() {
        return vertices;
    }

    public final void setVertices(ObjectList<Point3D2> value) {
        vertices = value;
    }

    public final short getAnnotationFlag() {
        return (short) annotationFlag.getValue();
    }

    public final void setAnnotationFlag(short value) {
        annotationFlag.setValue(value);
    }

    @Override
    public int getTypeCode() {
        return 45;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visitEntity(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // Common entity data is written first, then the subclass marker, so every AcDbLeader code
        // below follows the 100/AcDbLeader pair.
        writeEntity(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbLeader");
        // Written directly with writeTagged rather than through codeMap; the group code is turned
        // into text using the invariant culture.
        writer.writeTagged(stream, IntFormatter.format(3, CultureInfo.getInvariantCulture()), getDimStyleName());
        // Passes the arrowhead parameter object rather than an extracted value, unlike the typed
        // writes that follow.
        writer.writeMappedValue(codeMap, stream, 71, arrowheadFlag, "AcDbLeader");
        writer.writeMappedShort(codeMap, stream, 72, getPathType(), "AcDbLeader");
        writer.writeMappedShort(codeMap, stream, 73, getCreationFlag(), "AcDbLeader");
        writer.writeMappedShort(codeMap, stream, 74, getHooklineDirection(), "AcDbLeader");
        writer.writeMappedShort(codeMap, stream, 75, getHooklineFlag(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 40, getTextWidth(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 41, getTextHeight(), "AcDbLeader");
        // Code 76 also bypasses codeMap and is written unconditionally, just before the vertex
        // run.
        writer.writeTagged(stream, IntFormatter.format(76, CultureInfo.getInvariantCulture()), getAnnotationType());
        // Vertices are written in list order. For example, two vertices (1,2,0) and (4,5,0)
        // produce 10/20/30 tags carrying 1, 2, 0 and then another 10/20/30 set carrying 4, 5, 0,
        // all between codes 76 and 77.
        Iterator iterator = vertices.iterator();
        try {
            while (iterator.hasNext()) {
                Point3D2 vertex = (Point3D2) iterator.next();
                writer.writeTagged(stream, IntFormatter.format(10, CultureInfo.getInvariantCulture()), vertex.getX());
                writer.writeTagged(stream, IntFormatter.format(20, CultureInfo.getInvariantCulture()), vertex.getY());
                writer.writeTagged(stream, IntFormatter.format(30, CultureInfo.getInvariantCulture()), vertex.getZCoordinate());
            }
        } finally {
            // release the iterator if it holds resources
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // After the vertex run come the remaining scalar codes, then the four points, each as
        // three doubles in x, y, z order.
        writer.writeMappedShort(codeMap, stream, 77, getColorIndex(), "AcDbLeader");
        writer.writeMappedString(codeMap, stream, 340, getAnnotationHandle(), "AcDbLeader");
        // The point fields are read at write time, so points replaced through the setters are the
        // ones emitted here.
        writer.writeMappedDouble(codeMap, stream, 210, normal.getX(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 220, normal.getY(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 230, normal.getZCoordinate(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 211, horizontalDirection.getX(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 221, horizontalDirection.getY(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 231, horizontalDirection.getZCoordinate(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 212, annotationOffset.getX(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 222, annotationOffset.getY(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 232, annotationOffset.getZCoordinate(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 213, blockOffset.getX(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 223, blockOffset.getY(), "AcDbLeader");
        writer.writeMappedDouble(codeMap, stream, 233, blockOffset.getZCoordinate(), "AcDbLeader");
        // Child entities are written last, after every AcDbLeader code.
        writer.writeEntityList(stream, getChildren());
    }
}
