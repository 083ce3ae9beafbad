package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

/**
 * Represents an imported image in a drawing.
 */
public class CadRasterImage2 extends ExtrudedEntity {

    /**
     * DXF: 10, 20, 30 X, Y, and Z of insertion point (outside clipping boundary).
     */
    private Point3D2 insertionPoint;

    /**
     * DXF: 11, 21, 31 X, Y, and Z of u vector along bottom of raster image.
     */
    private Point3D2 uVector;
    /**
     * DXF: 12, 22, 32 X, Y, and Z of v vector along bottom of raster image.
     */
    private Point3D2 vVector;
    /**
     * DXF: 340 Pointer to IMAGEDEF object.
     */
    private final StringParameter imageDefHandle;
    /**
     * DXF: 360 Pointer to IMAGEDEF_REACTOR object.
     */
    private final StringParameter ownerHandle;
    /**
     * DXF: 13 X value of lower-left corner of image.
     */
    private final DoubleParameter clipMinX;
    /**
     * DXF: 23 Y value of lower-left corner of image.
     */
    private final DoubleParameter clipMinY;
    /**
     * DXF: 70 Image display properties: 1 = Show image 2 = Show image when not aligned with screen 4 = Use clipping boundary 8 = Transparency is on 16 = Display clipped image (default).
     */
    private final ShortParameter displayFlags;
    /**
     * DXF: 280 Clipping state: 0 = Off 1 = On.
     */
    private final ShortParameter clipEnabled; // bool
    /**
     * DXF: 281 0-100 (default = 50).
     */
    private final ShortParameter brightness;
    /**
     * DXF: 282 0-100 (default = 50).
     */
    private final ShortParameter contrast;
    /**
     * DXF: 283 0-100 (default = 0).
     */
    private final ShortParameter fade;
    /**
     * DXF: 90 Class version: 0 = R14 1 = 2010.
     */
    private final IntegerParameter classVersion;
    /**
     * DXF: 71 Clipping boundary type: 1 = Rectangular 2 = Polygonal.
     */
    private final ShortParameter clipType;
    /**
     * DXF: 91 Number of clip boundary vertices that follow.
     */
    private final IntegerParameter boundaryPointCount;
    /**
     * DXFs: 14, 24 Repeats number of times specified by “Number of clip boundary vertices.
     */
    private SimpleList<Point2d> clipBoundaryPoints;
    /**
     * DXF: 290 Clip inside flag: 0 = Clip outside. 1 = Clip inside.
     */
    private final BooleanParameter clipInside; // bool

    /**
     * Initializes a new instance of the {@link CadRasterImage2} class.
     */
    public CadRasterImage2() {
        super();

        // This sets the owner index for the raster image entity type; the value is fixed for every
        // instance.
        this.setOwnerIndex(14);

        // Each ParameterFactory.create call registers its parameter under the AcDbRasterImage
        // subclass as it is created. Parameters built with new are registered by hand with
        // addParameter further down.
        this.classVersion = (IntegerParameter) ParameterFactory.create(90, this, "AcDbRasterImage");
        this.insertionPoint = Point3D2.of(10, 20, 30);
        this.insertionPoint.saveTo("AcDbRasterImage", this);
        this.uVector = Point3D2.of(11, 21, 31);

        this.uVector.saveTo("AcDbRasterImage", this);
        this.vVector = Point3D2.of(12, 22, 32);
        this.vVector.saveTo("AcDbRasterImage", this);


        this.clipMinX = (DoubleParameter) ParameterFactory.create(13, this, "AcDbRasterImage");
        this.clipMinY = (DoubleParameter) ParameterFactory.create(23, this, "AcDbRasterImage");
        this.imageDefHandle = (StringParameter) ParameterFactory.create(340, this, "AcDbRasterImage");
        this.displayFlags = new ShortParameter(70);
        this.addParameter("AcDbRasterImage", this.displayFlags);
        this.clipEnabled = (ShortParameter) ParameterFactory.create(280, this, "AcDbRasterImage");
        // Brightness, contrast and fade start at their DXF defaults of 50, 50 and 0. They join the
        // parameter set only after the other fields are registered.
        this.brightness = new ShortParameter(281, 0, (short) 50);
        this.contrast = new ShortParameter(282, 0, (short) 50);
        this.fade = new ShortParameter(283, 0, (short) 0);
        this.ownerHandle = (StringParameter) ParameterFactory.create(360, this, "AcDbRasterImage");
        this.clipType = (ShortParameter) ParameterFactory.create(71, this, "AcDbRasterImage");
        this.boundaryPointCount = (IntegerParameter) ParameterFactory.create(91, this, "AcDbRasterImage");
        // The boundary list starts empty. It is kept apart from the parameter set and written only
        // by writeBody.
        this.clipBoundaryPoints = (SimpleList<Point2d>) new SimpleList<Point2d>();
        this.clipInside = (BooleanParameter) ParameterFactory.create(290, this, "AcDbRasterImage");
        this.addParameter("AcDbRasterImage", this.brightness);
        this.addParameter("AcDbRasterImage", this.contrast);
        this.addParameter("AcDbRasterImage", this.fade);
    }

    /**
     * Initializes a new instance of the {@link CadRasterImage2} class.
     *
     * @param imageDef       Image definition object.
     * @param insertionPoint The insertion point.
     * @param uVector        The u-vector.
     * @param vVector        The v-vector.
     */
    public CadRasterImage2(CadRasterImageDef2 imageDef, Point3D2 insertionPoint, Point3D2 uVector, Point3D2 vVector)
    {
        this();
        if (imageDef == null) {
            throw new ArgumentNullException("imageDef");
        }

        // The image definition must already carry a handle, because that handle becomes group 340,
        // the link to the IMAGEDEF object.
        if (StringHelper.isNullOrEmpty(imageDef.getHandle())) {
            throw new ArgumentException("CadRasterImageDef.ObjectHandle must be defined");
        }

        if (insertionPoint == null) {
            throw new ArgumentNullException("insertionPoint");
        }

        if (uVector == null) {
            throw new ArgumentNullException("uVector");
        }

        if (vVector == null)
        {
            throw new ArgumentNullException("vVector");
        }

        // The incoming points are copied value by value into the registered point parameters.
        // Replacing the fields would drop the objects that saveTo tied to this entity.
        this.insertionPoint.getXProperty().setValue(insertionPoint.getX());
        this.insertionPoint.getYProperty().setValue(insertionPoint.getY());
        this.insertionPoint.getZProperty().setValue(insertionPoint.getZCoordinate());
        this.uVector.getXProperty().setValue(uVector.getX());
        this.uVector.getYProperty().setValue(uVector.getY());
        this.uVector.getZProperty().setValue(uVector.getZCoordinate());
        this.vVector.getXProperty().setValue(vVector.getX());
        this.vVector.getYProperty().setValue(vVector.getY());
        this.vVector.getZProperty().setValue(vVector.getZCoordinate());

        this.setImageDefHandle(imageDef.getHandle());
        // The image definition's pixel size is stored in the clip-minimum fields. writeBody later
        // uses these values for the default rectangular boundary.
        this.setClipMinX(imageDef.getImageSizeU());
        this.setClipMinY(imageDef.getImageSizeV());
        this.setClipType((short)(1));
        // Display flags 7 combine show image (1), show when not aligned (2) and use clipping
        // boundary (4). Together with clip type 1 this gives a rectangular clip over the whole
        // image.
        this.setDisplayFlags((short)(7));
    }

    /**
     * Gets a value indicating whether clip inside is enabled.
     * DXF: 290 Clip inside flag: 0 = Clip outside. 1 = Clip inside.
     */
    public final boolean isClipInside() {
        return this.clipInside.getValue();
    }

    public final void setClipInside(boolean value) {
        this.clipInside.setValue(value);
    }

    /**
     * Gets the clip boundary points.
     * DXFs: 14, 24 Repeats number of times specified by “Number of clip boundary vertices".
     */
    public final SimpleList<Point2d> getClipBoundaryPoints() {
        return this.clipBoundaryPoints;
    }

    /**
     * The list is stored as given and not copied, so later changes the caller makes appear in
     * output. boundaryPointCount is not updated to match.
     */
    public final void setClipBoundaryPoints(SimpleList<Point2d> value) {
        this.clipBoundaryPoints = value;
    }

    /**
     * Gets the boundary point count.
     * DXF: 91 Number of clip boundary vertices that follow.
     */
    public final int getBoundaryPointCount() {
        return this.boundaryPointCount.getValue();
    }

    public final void setBoundaryPointCount(int value) {
        this.boundaryPointCount.setValue(value);
    }

    /**
     * Gets the type of the clip.
     * DXF: 71 Clipping boundary type: 1 = Rectangular 2 = Polygonal
     */
    public final short getClipType() {
        return this.clipType.getValue();
    }

    public final void setClipType(short value) {
        this.clipType.setValue(value);
    }

    /**
     * Gets the class version.
     * DXF: 90 Class version: 0 = R14 1 = 2010
     */
    public final int getClassVersion() {
        return this.classVersion.getValue();
    }

    public final void setClassVersion(int value) {
        this.classVersion.setValue(value);
    }

    /**
     * Gets the brightness.
     * DXF: 281 0-100 (default = 50)
     */
    public final short getBrightness() {
        return this.brightness.getValue();
    }

    public final void setBrightness(short value) {
        this.brightness.setValue(value);
    }

    /**
     * Gets the contrast.
     * DXF: 282 0-100 (default = 50)
     */
    public final short getContrast() {
        return this.contrast.getValue();
    }

    public final void setContrast(short value) {
        this.contrast.setValue(value);
    }

    /**
     * Gets the fade.
     * DXF: 283 0-100 (default = 0)
     */
    public final short getFade() {
        return this.fade.getValue();
    }

    public final void setFade(short value) {
        this.fade.setValue(value);
    }

    /**
     * Gets the display flags.
     * DXF: 70 Image display properties: 1 = Show image 2 = Show image when not aligned with screen 4 = Use
     * clipping boundary 8 = Transparency is on 16 = Display clipped image (default).
     */
    public final short getDisplayFlags() {
        return this.displayFlags.getValue();
    }

    public final void setDisplayFlags(short value) {
        this.displayFlags.setValue(value);
    }

    /**
     * Gets the clipping enabled flag state.
     * DXF: 280 Clipping state: 0 = Off 1 = On
     */
    public final short getClipEnabled() {
        return this.clipEnabled.getValue();
    }

    public final void setClipEnabled(short value) {
        this.clipEnabled.setValue(value);
    }

    /**
     * Gets the owner handle.
     * DXF: 360 Pointer to IMAGEDEF_REACTOR object
     */
    public final String getOwnerHandle() {
        return this.ownerHandle.getValue();
    }

    public final void setOwnerHandle(String value) {
        this.ownerHandle.setValue(value);
    }

    /**
     * Gets the image definition handle.
     * DXF: 340 Pointer to IMAGEDEF object
     */
    public final String getImageDefHandle() {
        return this.imageDefHandle.getValue();
    }

    public final void setImageDefHandle(String value) {
        this.imageDefHandle.setValue(value);
    }

    /**
     * Gets the insertion point.
     * DXF: 10, 20, 30 X, Y, and Z of insertion point (outside clipping boundary)
     */
    public final Point3D2 getInsertionPoint3() {
        return this.insertionPoint;
    }

    /**
     * This replaces the field but not the point registered in the constructor, so the parameter
     * set keeps the old values. writeBody reads from the new object.
     */
    public final void setInsertionPoint3(Point3D2 value) {
        this.insertionPoint = value;
    }

    /**
     * Gets the clipping X MIN.
     * DXF: 13 X value of lower-left corner of image
     */
    public final double getClipMinX() {
        return this.clipMinX.getValue();
    }

    public final void setClipMinX(double value) {
        this.clipMinX.setValue(value);
    }

    /**
     * Gets the clipping Y MIN.
     * DXF: 23 Y value of lower-left corner of image
     */
    public final double getClipMinY() {
        return this.clipMinY.getValue();
    }

    public final void setClipMinY(double value) {
        this.clipMinY.setValue(value);
    }

    /**
     * Gets the u-vector.
     * DXF: 11, 21, 31 X, Y, and Z of u vector along bottom of raster image
     */
    public final Point3D2 getUVector() {
        return this.uVector;
    }

    public final void setUVector(Point3D2 value) {
        this.uVector = value;
    }

    /**
     * Gets the v-vector.
     * DXF: 12, 22, 32 X, Y, and Z of v vector along bottom of raster image
     */
    public final Point3D2 getVVector() {
        return this.vVector;
    }

    public final void setVVector(Point3D2 value) {
        this.vVector = value;
    }



    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visitEntity(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream strWriter) {
        // The common entity groups go first, then subclass marker 100 AcDbRasterImage. The group
        // codes after it are emitted in a fixed order that a DXF reader expects.
        writeCommonBody(writer, strWriter);
        writer.writeNamedString(strWriter, "100", "AcDbRasterImage");
        writer.writeMappedInt(this.codeMap, strWriter, 90, this.getClassVersion(), "AcDbRasterImage");
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(10), this.insertionPoint.getX());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(20), this.insertionPoint.getY());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(30), this.insertionPoint.getZCoordinate());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(11), this.uVector.getX());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(21), this.uVector.getY());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(31), this.uVector.getZCoordinate());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(12), this.vVector.getX());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(22), this.vVector.getY());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(32), this.vVector.getZCoordinate());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(13), this.getClipMinX());
        writer.writeNamedDouble(strWriter, IntFormatter.formatCode(23), this.getClipMinY());
        writer.writeNamedString(strWriter, IntFormatter.formatCode(340), this.getImageDefHandle());
        writer.writeMappedShort(this.codeMap, strWriter, 70, this.getDisplayFlags(), "AcDbRasterImage");
        writer.writeMappedShort(this.codeMap, strWriter, 280, this.getClipEnabled(), "AcDbRasterImage");
        writer.writeMappedShort(this.codeMap, strWriter, 281, this.getBrightness(), "AcDbRasterImage");
        writer.writeMappedShort(this.codeMap, strWriter, 282, this.getContrast(), "AcDbRasterImage");
        writer.writeMappedShort(this.codeMap, strWriter, 283, this.getFade(), "AcDbRasterImage");
        // Groups 290 and 360 are written before 71 and 91 so that the boundary data closes the
        // record.
        writer.writeMappedBoolean(this.codeMap, strWriter, 290, this.isClipInside(), "AcDbRasterImage");
        writer.writeMappedString(this.codeMap, strWriter, 360, this.getOwnerHandle(), "AcDbRasterImage");
        writer.writeMappedShort(this.codeMap, strWriter, 71, this.getClipType(), "AcDbRasterImage");
        // With a rectangular clip and no stored vertices, a default two-point boundary is written
        // in place of the empty list, so code 91 always gets a count that matches the vertices
        // after it.
        if ((this.getClipType() == (short)(1)) && (this.getBoundaryPointCount() == 0)) {
            writer.writeMappedInt(this.codeMap, strWriter, 91, 2, "AcDbRasterImage");
            // The corners sit half a unit outside the pixel grid. For a 640 by 480 image
            // definition the corners are (-0.5, -0.5) and (639.5, 479.5).
            final Point2d leftUpCorner = new Point2d(-0.5d, -0.5d);
            // This relies on clipMinX and clipMinY holding the image size in pixels, which the
            // four-argument constructor copies from the image definition.
            final Point2d rightDownCorner = new Point2d(this.getClipMinX() - 0.5d, this.getClipMinY() - 0.5d);
            writer.writeNamedDouble(strWriter, IntFormatter.formatCode(14), leftUpCorner.getX());
            writer.writeNamedDouble(strWriter, IntFormatter.formatCode(24), leftUpCorner.getY());
            writer.writeNamedDouble(strWriter, IntFormatter.formatCode(14), rightDownCorner.getX());
            writer.writeNamedDouble(strWriter, IntFormatter.formatCode(24), rightDownCorner.getY());
        }
        else {
            // Here the count comes from boundaryPointCount and not from the list size, so the two
            // can disagree if only one is updated. Readers pair codes 91 and 14/24 by that count.
            writer.writeMappedInt(this.codeMap, strWriter, 91, this.getBoundaryPointCount(), "AcDbRasterImage");
            // The list may be empty. It can also be swapped out by setClipBoundaryPoints, and a
            // null list fails here.
            Iterator<Point2d> iterator = this.clipBoundaryPoints.iterator();
            try {
                while (iterator.hasNext()) {
                    final Point2d point = iterator.next();
                    writer.writeNamedDouble(strWriter, IntFormatter.formatCode(14), point.getX());
                    writer.writeNamedDouble(strWriter, IntFormatter.formatCode(24), point.getY());
                }
            } finally {
                // Release the iterator if it holds resources.
                if (ValueConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }
        // Child entities follow the raster image's own groups, so they must stay last in the body.
        writer.writeValue(strWriter, this.getChildren());
    }
}
