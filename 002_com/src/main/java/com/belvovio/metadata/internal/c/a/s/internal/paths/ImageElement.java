package com.belvovio.metadata.internal.c.a.s.internal.paths;

import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.geometry.PointF;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.geometry.RectF;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.geometry.SizeF;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.ms.System.MathHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.conversion.GroupCache;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.transform.Paint2;

/// <summary>
/// Provide the capabilities that an image must have
/// </summary>
public class ImageElement extends DecodeResult implements Cloneable {
    private PointF location = PointF.EMPTY.copy();
    private SizeF size = SizeF.EMPTY.copy();
    private byte[] data;
    private com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Brush brush;
    private BlockReader pen;
    private com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Clip clip = null;
    private int precision = 2;
    private String label;

    /**
     * @param location          point
     * @param size              size
     * @param img               img
     */
    public ImageElement(PointF location, SizeF size, byte[] img) {
        this(location.copy(), size.copy(), img, null);
    }

    /**
     * @param location      point
     * @param size          size
     * @param img           img
     * @param brush         bursh
     * @param clip          clip
     */
    public ImageElement(PointF location, SizeF size, byte[] img, com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Brush brush, com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Clip clip) {
        this(location.copy(), size.copy(), img, brush);
        this.clip = clip;
    }

    /**
     * @param location      point
     * @param size          size
     * @param img           img
     * @param brush         bursh
     */
    public ImageElement(PointF location, SizeF size, byte[] img, com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Brush brush) {
        // Both values are copied into this element's own objects, so later changes to the caller's
        // point and size do not reach it.
        location.copyTo(this.location);
        size.copyTo(this.size);
        this.brush = brush;
        // The byte array is kept by reference; changes made to it by the caller show up in this
        // element.
        this.data = img;
    }

    /// <summary>
    /// Make a copy with placeholder image data and no brush
    /// </summary>
    /// <param name="source">Source</param>
    /// <returns>Image</returns>
    public static ImageElement copy(ImageElement source) {
        // After cloning, the data and brush are replaced, so the copy never carries the source's
        // image bytes or brush.
        ImageElement result = source.shallowCopy();
        result.setData(com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.ImageDataUtils.createPlaceholderImage());
        result.setBrush((com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Brush) null);

        return result;
    }

    private ImageElement shallowCopy() {
        return (ImageElement) this.cloneObject();
    }

    // Returns this image, a converted copy, or null once the image has been handed to the visitor as a path.
    public final ImageElement prepareForRendering(Visitor visitor, GroupCache groupCache, boolean limitScale, boolean useRaster) {
        // The type is detected from the current data on every call. Types 1 and 2 go through
        // convertVector, types 0 and 4 to 8 are returned unchanged, and any other value, 3
        // included, becomes a placeholder copy.
        switch (getPathType()) {
            case 1:
            case 2:
                return convertVector(useRaster, groupCache, limitScale, visitor);

            default:
                return copy(this);

            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;
        }
    }

    private ImageElement convertVector(boolean useRaster, GroupCache groupCache, boolean limitScale, Visitor visitor) {
        MathUtil2 path;
        if (useRaster)
            return toRaster();

        com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.conversion.ConversionStatus result = new com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.conversion.ConversionStatus();

        try {
            // The one-element array receives the secondary path from buildPath.
            MathUtil2[] secondaryPaths = new MathUtil2[1];

            path = groupCache.buildPath(this, result, secondaryPaths);
            MathUtil2 secondaryPath = secondaryPaths[0];

            if (limitScale)
                limitCoordinates(path);

        } catch (RuntimeException ex) {
            // Any runtime failure while building the path drops the image: the result is null and
            // the visitor is never called.
            return null;
        }
        // The fallback flag is only consulted after the path was built without error, and the
        // visitor is then skipped.
        if (result.isRasterFallbackRequired())
            return toRaster();

        visitor.visit(path);

        // Null here means the visitor has already received the path, so the caller must not draw
        // this element as well.
        return null;

    }

    private ImageElement toRaster() {
        try {
            // The bitmap goes into a clone, so this element keeps its original data. It is
            // rendered to the current bounding rectangle.
            ImageElement copy = shallowCopy();
            ImageElement result = copy;
            copy.setData(com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.ImageDataUtils.renderToBitmap(this.getData(), result.getBoundingRect().copy()));
            return result;
        } catch (RuntimeException ex) {
            // A rendering failure gives null, the same as a failed path build.
            return null;
        }
    }

    // Shrinks the path so its coordinates fit the 16-bit range and compensates through its transform.
    private static void limitCoordinates(MathUtil2 path) {
        // For example, an extent of 65534 gives a factor of 32766 / 65534, about 0.5. Coordinates
        // are halved and the transform is scaled by about 2 to restore the drawn size.
        float factor = getScaleFactor(path);
        if (factor >= 1.0f)
            return;
        ModuleMapper mapper = new ModuleMapper();
        mapper.setRecursive(true);
        mapper.scale(path, factor);
        if (path.getTransform() == null)
            path.setTransform(new Paint2());
        // The compensating scale goes onto the transform after the coordinates were shrunk, so the
        // rendered size is unchanged.
        path.getTransform().scale((1.0f / factor), (1.0f / factor), 0);
    }

    private static float getScaleFactor(MathUtil2 path) {
        compositingMode bounds = new compositingMode();
        bounds.calculate(path);

        if (!bounds.isValid())
            return 1.0f;

        float extent = MathHelper.max(MathHelper.abs(bounds.getExtentX()), MathHelper.abs(bounds.getExtentY()));

        // Anything at or above 32767 is mapped to 32766, one unit below the threshold.
        if (extent < 32767.0f)
            return 1.0f;

        return 32766.0f / extent;
    }

    /// <summary>
    /// Gets the location
    /// </summary>
    public final PointF getMatrix() {
        // This is the live location object, so mutating it moves this element.
        return this.location;
    }

    /// <summary>
    /// Set the location
    /// </summary>
    public final void setMatrix(PointF value) {
        value.copyTo(this.location);
    }

    /// <summary>
    /// Gets the size
    /// </summary>
    public final SizeF getBounds() {
        return this.size;
    }

    /// <summary>
    /// Set the size
    /// </summary>
    public final void setBounds(SizeF value) {
        value.copyTo(this.size);
    }

    /// <summary>
    /// Gets the Border
    /// </summary>
    public final RectF getBoundingRect() {
        // Built from copies, so changing the rectangle leaves this element untouched.
        return new RectF(location.copy(), size.copy());
    }

    /// <summary>
    /// Gets the data
    /// </summary>
    public final byte[] getData() {
        return this.data;
    }

    /// <summary>
    /// Set the data
    /// </summary>
    public final void setData(byte[] value) {
        this.data = value;
    }

    /// <summary>
    /// Gets the Data type
    /// </summary>
    public final int getPathType() {
        return com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.formats.ImageTypeDetector.getImageType(data);
    }

    /// <summary>
    /// Gets the brush
    /// </summary>
    public final com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Brush getBrush() {
        return this.brush;
    }
    /// <summary>
    /// Set the brush
    /// </summary>
    public final void setBrush(com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Brush value) {
        this.brush = value;
    }
    /// <summary>
    /// Gets the pen
    /// </summary>
    public final BlockReader getPen() {
        return this.pen;
    }
    /// <summary>
    /// Set the pen
    /// </summary>
    public final void setPen(BlockReader value) {
        this.pen = value;
    }
    /// <summary>
    /// Gets the clip
    /// </summary>
    public final com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.Clip getClip() {
        return this.clip;
    }
    /// <summary>
    /// Gets the precision
    /// </summary>
    public final int getPrecision() {
        return this.precision;
    }
    /// <summary>
    /// Set the precision
    /// </summary>
    public final void setPrecision(int value) {
        this.precision = value;
    }
    /// <summary>
    /// Gets the label
    /// </summary>
    public final String getLabel() {
        return this.label;
    }
    /// <summary>
    /// Set the label
    /// </summary>
    public final void setLabel(String value) {
        this.label = value;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable; it is wrapped only to keep
            // the method unchecked.
            throw new IllegalStateException(e);
        }
    }
}
