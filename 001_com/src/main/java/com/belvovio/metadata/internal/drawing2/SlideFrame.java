package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.bitmap3.RasterImage2;
import com.belvovio.metadata.internal.core.api.net.internal.graphics.Brush;
import com.belvovio.metadata.internal.core.api.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.core.api.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStream2;
import com.belvovio.metadata.internal.imaging.LockedBits;
import com.belvovio.metadata.internal.core.api.net.internal.interop.MemoryUtils;
import com.belvovio.metadata.internal.core.api.net.internal.rendering.FrameRenderer;
import com.belvovio.metadata.internal.core.api.net.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.imaging.tiff2.ColorPredicate;
import com.belvovio.metadata.internal.imaging.tiff2.FormatDetector;
import com.belvovio.metadata.internal.imaging.tiff2.RectMargins;
import com.belvovio.metadata.internal.core.api.net.internal.slideshowrender.LayoutOptions;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.core.api.net.system.drawing.ImageFormat;

/// <summary>
/// Slide frame
/// </summary>

public class SlideFrame extends SceneNode implements Cloneable {
    private ColorPredicate clip = null;

    /// <summary>
    /// Gets or sets the frame location
    /// </summary>

    private PointF2 renderContext = PointF2.EMPTY.Clone();

    public PointF2 getRenderContext() {
        return this.renderContext;
    }

    public void setRenderContext(PointF2 value) {
        // The value is copied into the existing field, so later changes to the caller's point do
        // not move this frame; a null value throws.
        value.copyTo(this.renderContext);
    }

    /// <summary>
    /// Gets or sets the frame size
    /// </summary>

    private SizeF2 renderOptions = SizeF2.EMPTY.Clone();

    public SizeF2 getRenderOptions() {
        return this.renderOptions;
    }

    public void setRenderOptions(SizeF2 value) {
        // Copied like the location, so the frame never shares its size object with the caller.
        value.copyTo(this.renderOptions);
    }

    /// <summary>
    /// Creates the frame bounds from its location and size
    /// </summary>
    public FloatRectangle createSettings() {
        // Both parts are cloned, so editing the returned rectangle leaves the frame unchanged.
        return new FloatRectangle(this.renderContext.Clone(), this.renderOptions.Clone());
    }

    /// <summary>
    /// Gets or sets picture image data
    /// </summary>

    private byte[] imageData;

    public byte[] getImageData() {
        return this.imageData;
    }

    public void setImageData(byte[] value) {
        this.imageData = value;
    }

    /// <summary>
    /// Gets image format
    /// </summary>
    public int getFormat() {
        // Detected from the current bytes on every call, so replacing the image data changes the
        // result.
        return FormatDetector.detect(this.imageData);
    }

    private RectMargins canvas;

    public RectMargins getCanvas() {
        return this.canvas;
    }

    public void setCanvas(RectMargins value) {
        this.canvas = value;
    }

    private Canvas2 owner;

    public Canvas2 getOwner() {
        return this.owner;
    }

    public void setOwner(Canvas2 value) {
        this.owner = value;
    }

    public ColorPredicate getClip() {
        return clip;
    }

    public void setClip(ColorPredicate value) {
        clip = value;
    }


    // Max scale value
    public static final float MAX_SCALE = 32767;

    public SlideFrame(PointF2 renderContext, SizeF2 renderOptions, byte[] imageData) {
        // Delegates with a null canvas and leaves the clip unset.
        this(renderContext.Clone(), renderOptions.Clone(), imageData, null);
    }

    public SlideFrame(PointF2 renderContext, SizeF2 renderOptions, byte[] imageData, RectMargins canvas, ColorPredicate colorRange) {
        this(renderContext.Clone(), renderOptions.Clone(), imageData, canvas);

        // Set after delegation because the four-argument constructor never assigns the clip.
        clip = colorRange;
    }

    public SlideFrame(PointF2 point, SizeF2 renderOptions, byte[] imageData, RectMargins canvas) {
        // Copied rather than assigned, so the new frame never aliases the caller's point or size.
        point.copyTo(this.renderContext);
        renderOptions.copyTo(this.renderOptions);
        this.canvas = canvas;
        this.imageData = imageData;
    }


    /**
     * Shallow clone: the image byte array, owner and clip are shared with the source frame; only
     * the size is reset and the canvas dropped.
     */
    public static SlideFrame duplicate(SlideFrame frame) {
        // Copy original lodged picture reference with own pointer,
        // but share same image buffer over all clones
        SlideFrame result = frame.cloneSelf();

        // Without specific settings
        result.renderOptions = frame.renderOptions.Clone();
        result.setRenderOptions(BinaryHelper.createDefault());

        // Cast picks the RectMargins overload of the setter when passing null.
        result.setCanvas((RectMargins) null);
        return result;
    }

    /// <summary>
    /// Apply grayscale picture as alpha mask
    /// </summary>
    public static SlideFrame applyAlphaMask(SlideFrame frame, Brush brush, boolean adjust) {
        RasterImage2 raster = new RasterImage2(frame.imageData);
        raster.applyGrayMatrix();
        // Same pixel size as the source picture, so pixel i of the mask lines up with pixel i of
        // the bitmap.
        RasterBitmap alphaBitmap = new RasterBitmap(raster.getWidth(), raster.getHeight(), 2498570);
        try {
            GraphicsContext gc = GraphicsContext.fromImage(alphaBitmap);
            try {
                GroupNode group = GroupNode.create(new FloatRectangle(PointF2.EMPTY.Clone(),
                        new SizeF2(raster.getWidth(), raster.getHeight())));
                group.setBrush(brush);

                // Render group to bitmap
                LayoutOptions service = new LayoutOptions();
                // The brush fills the whole bitmap before the alpha channel is cut from the mask.
                service.render(group, gc);

                // Lock bitmap pixels
                LockedBits data = alphaBitmap.lockRegion(new IntRectangle(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight()),
                        3, 2498570);
                // Stride may include row padding, so the byte count is stride times height, not
                // width times four times height.
                int length = data.getStride() * data.getHeight();

                // Convert pixels to array of bytes, B G R A ...
                byte[] source = new byte[length];
                MemoryUtils.copy(data.getScan0(), source, 0, length);

                // Update alpha channel according to filling color
                int alphaPosition = 3;
                byte[] mask = raster.extractPixels(false, false).toArray();
                if (adjust) {
                    // Create transparent in updated area
                    for (int i = 0; i < mask.length; i++, i += 2) {
                        // Non-zero mask pixels become transparent, inverting the mask relative to
                        // the other branch.
                        if (mask[i] != 0) // Gray
                            source[alphaPosition] = 0; // Create transparent

                        alphaPosition += 4;
                    }
                } else {
                    // Create transparent outside of updated area
                    for (int i = 0; i < mask.length; i++, i += 2) {
                        // Only pure black pixels become transparent; any grey keeps the brush
                        // alpha.
                        if (mask[i] == 0) // Black
                            source[alphaPosition] = 0; // Create transparent

                        alphaPosition += 4;
                    }
                }

                // Update pixels
                MemoryUtils.copy(source, 0, data.getScan0(), length);
                // Free locked bits
                alphaBitmap.unlockBits(data);

                // Create result and clear resources
                ByteStream stream = new ByteStream();
                try {
                    alphaBitmap.save(stream, ImageFormat.getPng());
                    // The new frame keeps the location, size, canvas and clip but carries PNG
                    // bytes of the masked bitmap.
                    return new SlideFrame(frame.getRenderContext().Clone(),
                            frame.getRenderOptions().Clone(),
                            stream.toArray(),
                            frame.getCanvas(),
                            frame.getClip());
                } finally {
                    // Disposal order is stream, then graphics context, then bitmap, innermost
                    // first, and runs even when saving throws.
                    if (stream != null) stream.dispose();
                }

            } finally {
                if (gc != null) gc.dispose();
            }
        } finally {
            if (alphaBitmap != null) alphaBitmap.dispose();
        }
    }

    /// <summary>
    /// Create clone form current object
    /// </summary>
    private SlideFrame cloneSelf() {
        return (SlideFrame) cloneObject();
    }

    /// <summary>
    /// Load frame drawing from file system
    /// </summary>
    public static SlideFrame fromPath(PointF2 renderContext, SizeF2 renderOptions, String path) {
        // The file is read whole into memory and closed in finally, even if reading fails.
        FileStream2 stream = new FileStream2(path, 3, 1);
        try {
            byte[] imageBytes = BinaryHelper.readAllBytes(stream);
            return new SlideFrame(renderContext.Clone(), renderOptions.Clone(), imageBytes);
        } finally {
            stream.close();
        }
    }

    /// <summary>
    /// Visits the current instance by specified dispatcher.
    /// </summary>
    @Override
    public void accept(ElementVisitor dispatcher) {
        dispatcher.visitFrame(this);
    }

    /// <summary>
    /// Formats the frame depending on the type of file it comes from.
    /// </summary>
    public SlideFrame process(ElementVisitor dispatcher, FrameRenderer renderer, boolean normalize, boolean applyTransform) {
        // Format codes come from FormatDetector; only codes 1 and 2 go through the renderer.
        int format = getFormat();
        // Detect format for specific processing
        switch (format) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // These formats are returned unchanged as the same instance, not a copy.
                return this;

            case 1:
            case 2:
                // Render the image through the renderer
                return runFrame(applyTransform, renderer, normalize, dispatcher);

            case 3:
            case 9:
            case 10:
            case 11:
            default:
                break;
        }
        // Codes 3, 9, 10, 11 and unknown ones yield a clone with default size and no canvas.
        return duplicate(this);
    }

    /// <summary>
    /// Renders the frame content with the renderer
    /// </summary>
    private SlideFrame runFrame(boolean applyTransform, FrameRenderer renderer, boolean normalize, ElementVisitor dispatcher) {
        RenderSettings settings = new RenderSettings();
        GroupElement group;
        try {
            // A render failure of the library exception type yields null and the dispatcher is
            // never called.
            group = renderer.render(this, settings);
            if (normalize) {
                applyScale(group);
            }
        } catch (com.belvovio.metadata.internal.core.api.net.system.exceptions.Exception e) {
            return null;
        }

        // Let the dispatcher process the rendered group
        group.accept(dispatcher);
        // Null is returned even on success; callers must not treat null as failure here.
        return null;
    }

    /// <summary>
    /// Clone of current object with clip taken from the image data
    /// </summary>
    private SlideFrame cloneDeep() {
        try {
            SlideFrame result = cloneSelf();
            // The clone shares its image bytes with this frame; only the clip is replaced.
            result.setClip(FormatDetector.createClip(this.getImageData()));
            return result;
        } catch (com.belvovio.metadata.internal.core.api.net.system.exceptions.Exception e) {
            return null;
        }
    }


    /// <summary>
    /// Scales group content so that its size stays
    /// below 32767 units
    /// </summary>
    private static void applyScale(GroupElement group) {
        float scale = computeScale(group);
        // A scale of 1 or more means the content already fits, so nothing is changed.
        if (scale >= 1) return;

        // Scale group content
        EmfRecord metafile = new EmfRecord();
        metafile.setEnabled(true);
        metafile.apply(group, scale);

        // Compensate scale with group transform
        if (group.getTransform() == null) group.setTransform(new Matrix2());
        // The inverse scale on the group transform restores the original visual size after content
        // was shrunk, e.g. scale 0.5 gives factor 2.
        group.getTransform().scale(1 / scale, 1 / scale, 0);
    }

    private static float computeScale(GroupElement group) {
        BoundsCalculator bounds = new BoundsCalculator();
        bounds.measure((SceneNode) group);
        if (!bounds.hasBounds()) return 1; // As is
        float maxDim = MathUtils.max(MathUtils.abs(bounds.getWidth()), MathUtils.abs(bounds.getHeight()));
        // Example: a 65534-unit group gives 32766 / 65534 = 0.5, bringing its largest side to
        // 32766.
        if (maxDim < MAX_SCALE) return 1; // As is
        else return 0x7FFE / maxDim; // Restricted

    }


    /// <summary>
    /// Releases the data of <see cref="SlideFrame"/>.
    /// </summary>
    public void clear() {
        dispose();
    }

    @Override
    void dispose() {
        // Repeated calls are no-ops once the base class marks the node disposed.
        if (disposed) {
            return;
        }
        imageData = null;
        owner = null;
        clip = null;
        super.dispose();
    }


    protected Object cloneObject() {
        try {
            // Shallow copy: arrays and reference fields are shared with the clone, so value fields
            // are replaced through setters that copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
