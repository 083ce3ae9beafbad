package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Shared state and DWG body writer for raster image and wipeout entities. Each subclass's
 * constructor must set every parameter and point; writeBody dereferences the points and the vertex
 * list without any null checks.
 */
public class RasterImageBase extends CadEntity {
    private BooleanParameter imageDef;
    private ShortParameter clipInvert;
    private ShortParameter displayFlags;
    private IntegerParameter classVersion;
    private ObjectList<Point2d> clipVertices;
    private IntegerParameter imageDefHandle;
    private ShortParameter imageDisplayFlags;
    private ShortParameter brightness;
    private ShortParameter contrast;
    private StringParameter imageDefReactorHandle;
    private StringParameter clipBoundaryHandle;
    private ShortParameter clipBoundaryType;
    private Point2d origin;
    private Point3D2 insertionPoint;
    private Point2d imageSize;
    private Point3D2 uVector;
    private Point3D2 vVector;

    public RasterImageBase() {
        // The owner index is fixed at 48 for every raster-style entity.
        setOwnerIndex(48);
        // Starts with an empty list so that writeBody can always iterate it, even if a subclass
        // never sets one.
        clipVertices = new ObjectList<>();
    }

    /**
     * Gets ImageDef.
     *
     * @return ImageDef value.
     */
    public final BooleanParameter getImageDef() {
        return imageDef;
    }

    /**
     * Sets ImageDef.
     *
     * @param value ImageDef value.
     */
    public final void setImageDef(BooleanParameter value) {
        imageDef = value;
    }

    /**
     * Gets ClipInvert.
     *
     * @return ClipInvert value.
     */
    public final ShortParameter getClipInvert() {
        return clipInvert;
    }

    /**
     * Sets ClipInvert.
     *
     * @param value ClipInvert value.
     */
    public final void setClipInvert(ShortParameter value) {
        clipInvert = value;
    }

    /**
     * Gets DisplayFlags.
     *
     * @return DisplayFlags value.
     */
    public final ShortParameter getDisplayFlags() {
        return displayFlags;
    }

    /**
     * Sets DisplayFlags.
     *
     * @param value DisplayFlags value.
     */
    public final void setDisplayFlags(ShortParameter value) {
        displayFlags = value;
    }

    /**
     * Gets ClassVersion.
     *
     * @return ClassVersion value.
     */
    public final IntegerParameter getClassVersion() {
        return classVersion;
    }

    /**
     * Sets ClassVersion.
     *
     * @param value ClassVersion value.
     */
    public final void setClassVersion(IntegerParameter value) {
        classVersion = value;
    }

    /**
     * Gets ClipVertices.
     *
     * @return ClipVertices value.
     */
    public final ObjectList<Point2d> getClipVertices() {
        return clipVertices;
    }

    /**
     * Sets ClipVertices.
     *
     * @param value ClipVertices value.
     */
    public final void setClipVertices(ObjectList<Point2d> value) {
        clipVertices = value;
    }

    /**
     * Gets ImageDefHandle.
     *
     * @return ImageDefHandle value.
     */
    public final IntegerParameter getImageDefHandle() {
        return imageDefHandle;
    }

    /**
     * Sets ImageDefHandle.
     *
     * @param value ImageDefHandle value.
     */
    public final void setImageDefHandle(IntegerParameter value) {
        imageDefHandle = value;
    }

    /**
     * Gets ImageDisplayFlags.
     *
     * @return ImageDisplayFlags value.
     */
    public final ShortParameter getImageDisplayFlags() {
        return imageDisplayFlags;
    }

    /**
     * Sets ImageDisplayFlags.
     *
     * @param value ImageDisplayFlags value.
     */
    public final void setImageDisplayFlags(ShortParameter value) {
        imageDisplayFlags = value;
    }

    /**
     * Gets Brightness.
     *
     * @return Brightness value.
     */
    public final ShortParameter getBrightness() {
        return brightness;
    }

    /**
     * Sets Brightness.
     *
     * @param value Brightness value.
     */
    public final void setBrightness(ShortParameter value) {
        brightness = value;
    }

    /**
     * Gets Contrast.
     *
     * @return Contrast value.
     */
    public final ShortParameter getContrast() {
        return contrast;
    }

    /**
     * Sets Contrast.
     *
     * @param value Contrast value.
     */
    public final void setContrast(ShortParameter value) {
        contrast = value;
    }

    /**
     * Gets ImageDefReactorHandle.
     *
     * @return ImageDefReactorHandle value.
     */
    public final StringParameter getImageDefReactorHandle() {
        return imageDefReactorHandle;
    }

    /**
     * Sets ImageDefReactorHandle.
     *
     * @param value ImageDefReactorHandle value.
     */
    public final void setImageDefReactorHandle(StringParameter value) {
        imageDefReactorHandle = value;
    }

    /**
     * Gets ClipBoundaryHandle.
     *
     * @return ClipBoundaryHandle value.
     */
    public final StringParameter getClipBoundaryHandle() {
        return clipBoundaryHandle;
    }

    /**
     * Sets ClipBoundaryHandle.
     *
     * @param value ClipBoundaryHandle value.
     */
    public final void setClipBoundaryHandle(StringParameter value) {
        clipBoundaryHandle = value;
    }

    /**
     * Gets ClipBoundaryType.
     *
     * @return ClipBoundaryType value.
     */
    public final ShortParameter getClipBoundaryType() {
        return clipBoundaryType;
    }

    /**
     * Sets ClipBoundaryType.
     *
     * @param value ClipBoundaryType value.
     */
    public final void setClipBoundaryType(ShortParameter value) {
        clipBoundaryType = value;
    }

    /**
     * Gets Origin.
     *
     * @return Origin value.
     */
    public final Point2d getOrigin() {
        return origin;
    }

    /**
     * Sets Origin.
     *
     * @param value Origin value.
     */
    public final void setOrigin(Point2d value) {
        origin = value;
    }

    /**
     * Gets InsertionPoint.
     *
     * @return InsertionPoint value.
     */
    public final Point3D2 getInsertionPoint() {
        return insertionPoint;
    }

    /**
     * Sets InsertionPoint.
     *
     * @param value InsertionPoint value.
     */
    public final void setInsertionPoint(Point3D2 value) {
        insertionPoint = value;
    }

    /**
     * Gets UVector.
     *
     * @return UVector value.
     */
    public final Point3D2 getUVector() {
        return uVector;
    }

    /**
     * Sets UVector.
     *
     * @param value UVector value.
     */
    public final void setUVector(Point3D2 value) {
        uVector = value;
    }

    /**
     * Gets VVector.
     *
     * @return VVector value.
     */
    public final Point3D2 getVVector() {
        return vVector;
    }

    /**
     * Sets VVector.
     *
     * @param value VVector value.
     */
    public final void setVVector(Point3D2 value) {
        vVector = value;
    }

    /**
     * Gets ImageSize.
     *
     * @return ImageSize value.
     */
    public final Point2d getImageSize() {
        // Image size is not set by either subclass constructor and is not written by writeBody.
        return imageSize;
    }

    /**
     * Sets ImageSize.
     *
     * @param value ImageSize value.
     */
    public final void setImageSize(Point2d value) {
        imageSize = value;
    }

    /**
     * Invokes related actions for current entity in provided visitor.
     *
     * @param visitor The instance of {@link DxfEntityVisitor} class.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Writes body of current entity using provided instance {@link DwgObjectWriter} and data.
     *
     * @param writer The instance of {@link DwgObjectWriter} class.
     * @param data The instance of {@link DataStream} class.
     */
    @Override
    public void writeBody(DwgObjectWriter writer, DataStream data) {
        // Common entity data must come before the subclass marker, and the field order after the
        // marker is the layout that readers expect.
        writeEntity(writer, data);
        // The runtime type picks the marker, so a Wipeout uses "AcDbWipeout" and every other
        // subclass uses "AcDbRasterImage".
        if (ValueConverter.is(this, Wipeout.class)) {   // this is Wipeout class
            writer.writeSubclassMarker(data, "100", "AcDbWipeout");
        } else {
            writer.writeSubclassMarker(data, "100", "AcDbRasterImage");
        }
        // Points are written one component at a time; X and Y come from their properties and Z
        // comes from its binding.
        writer.writeValue(data, classVersion);
        writer.writeValue(data, insertionPoint.getXProperty());
        writer.writeValue(data, insertionPoint.getYProperty());
        writer.writeValue(data, insertionPoint.getZBinding());
        writer.writeValue(data, uVector.getXProperty());
        writer.writeValue(data, uVector.getYProperty());
        writer.writeValue(data, uVector.getZBinding());
        writer.writeValue(data, vVector.getXProperty());
        writer.writeValue(data, vVector.getYProperty());
        writer.writeValue(data, vVector.getZBinding());
        // The origin is two-dimensional, so it has no Z component to write.
        writer.writeValue(data, origin.getXProperty());
        writer.writeValue(data, origin.getYProperty());
        writer.writeValue(data, clipBoundaryHandle);
        writer.writeValue(data, clipBoundaryType);
        writer.writeValue(data, imageDisplayFlags);
        writer.writeValue(data, displayFlags);
        writer.writeValue(data, brightness);
        // Contrast is written twice in a row, so it fills two slots in the output.
        writer.writeValue(data, contrast);
        writer.writeValue(data, contrast);
        writer.writeValue(data, imageDefReactorHandle);
        writer.writeValue(data, clipInvert);
        writer.writeValue(data, imageDefHandle);
        // Each clip vertex is written as a group 14 X value followed by a group 24 Y value. Three
        // vertices give six doubles, and an empty list writes none.
        Iterator<Point2d> iterator = clipVertices.iterator();
        try {
            while (iterator.hasNext()) {
                Point2d item = iterator.next();
                writer.writeDouble(data, IntegerFormatter.toCode(14), item.getX());
                writer.writeDouble(data, IntegerFormatter.toCode(24), item.getY());
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and this also runs when a
            // write throws.
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Visibility is written last, after all the clip vertices.
        writer.writeValue(data, getVisibilityParameter());
    }
}
