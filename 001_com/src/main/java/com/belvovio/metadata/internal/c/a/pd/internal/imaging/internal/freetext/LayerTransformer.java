/*
 * Transforms one layer, or every member of the layer's group, by rotate-flip mode, free rotation,
 * resize or scale, and offset. Pixels, the layer rectangle, the layer mask and real mask channels,
 * vector path masks and transform matrices are all kept in step. When the group provider reports a
 * positive group id, each non-empty member is first padded out to the union of all members'
 * rectangles, then transformed, then trimmed back to its visible content by applyTransform.
 * Rotate-flip draws pixels into a canvas, moves mask bytes with index functions, RLE-encodes the
 * new mask channels and finally transforms the path resource. The only instance state is the
 * layer, the provider and the bounds field, which resize and scale read as the target location.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.AutoCropper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.channels.ChannelCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.LayerTransformInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorpath.VectorPathMaskRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdLayerReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.CanvasBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.DirectCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.FlipHorizontalRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.FlippedCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.RotateRaster180;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.RotateRaster90;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.RotatedCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.TransposedCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotateFlipPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotateFlipRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry4.DoublePoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.RasterSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.TileRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2.RleEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PathInfoResource;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

import java.util.Arrays;

/// <summary>
/// Provides methods to transform layers.
/// </summary>
public final class LayerTransformer implements IImageTransformer {
    /**
     * Layer that the public transforms act on; when it belongs to a group, it only selects which
     * group is transformed.
     */
    private final PsdLayer layer;
    /**
     * May be null, in which case the layer is always transformed alone without any group lookup.
     */
    private final LayerGroupIndex layerProvider;
    /**
     * Target rectangle that resize and scale pass to resizeAndOffset. While it is empty, a resized
     * layer stays centred on its old centre; once it is non-empty, it replaces the layer rectangle
     * outright.
     */
    private final Rectangle2 bounds;
    /**
     * Channel id of the layer mask. mergeChannels drops old entries with this id, and
     * replaceChannel looks channels up by it.
     */
    private static final int LAYER_MASK_CHANNEL_ID = -2;
    /**
     * Channel id of the real mask, which is handled like the layer mask id but encoded from the
     * real mask bounds and data.
     */
    private static final int REAL_MASK_CHANNEL_ID = -3;
    /**
     * Threshold below which a scale factor counts as zero in apply, so mask and matrix scaling,
     * which divide by it, are skipped.
     */
    private static final double EPSILON = 1e-7;

    /**
     * The bounds field starts as a copy of the empty rectangle, so resize and scale keep the layer
     * centred until setBounds gives a location.
     */
    public LayerTransformer(PsdLayer layer, LayerGroupIndex layerProvider) {
        this.layer = layer;
        bounds = new Rectangle2();
        Rectangle2.getEmpty().CloneTo(bounds);
        this.layerProvider = layerProvider;
    }

    /// <summary>
    /// Gets the image bounds.
    /// </summary>
    /// <value>The image bounds.</value>
    public final Rectangle2 getBounds() {
        // Returns the field itself rather than a copy, so a caller that edits the result changes
        // the location used by later resize and scale calls.
        return bounds;
    }

    public final void setBounds(Rectangle2 value) {
        // Copies into the existing field instead of keeping the argument, so later edits to the
        // caller's rectangle do not reach this transformer.
        value.CloneTo(bounds);
    }

    /// <summary>
    /// Rotates the flip.
    /// </summary>
    /// <param name="rotationMode">The rotation mode.</param>
    @Override
    public final void rotateFlip(int rotationMode) {
        // A positive group id means the layer is a group member, and the whole group is rotated
        // together as one block.
        if (layerProvider != null && layerProvider.getGroupId(layer) > 0) /*is member of group.*/ {
            PsdLayer[] membrOfGroups = layerProvider.getLayers(layerProvider.getGroupId(layer));
            // The union of all member rectangles is the common frame; every member is rotated
            // inside the same box so the members keep their positions relative to each other.
            Rectangle2 commonBound = unionBounds(membrOfGroups);
            for (PsdLayer membr : membrOfGroups) {
                // Members with empty bounds have no pixels to pad or move and are skipped.
                if (!membr.getBounds().isEmpty()) {
                    // Pads the member's pixels to the common frame so its rectangle equals the box
                    // rotated about below.
                    cropTo(membr, commonBound);
                    // Corner point comes from the common box size, so every member gets the same
                    // one.
                    Point2 cornerPoint = RotateFlipPoint.computeRotatedSize(commonBound.getWidth(), commonBound.getHeight(), rotationMode);
                    rotateAroundCenter(membr, rotationMode, commonBound.getLocation(), cornerPoint);
                    // Trims each member back to its non-transparent content after rotation.
                    applyTransform(membr);
                }
            }
        } else {
            // For a single layer, the corner is taken from the real mask bounds if present,
            // otherwise the layer mask bounds, otherwise the layer bounds.
            Point2 cornerPoint = getCornerPoint(layer, rotationMode);
            rotateAroundCenter(layer, rotationMode, layer.getRectangle().getLocation(), cornerPoint);
        }
    }

    /// <summary>
    /// Resizes the image.
    /// </summary>
    /// <param name="newWidth">New width.</param>
    /// <param name="newHeight">New height.</param>
    /// <param name="resizeType">Type of the resize.</param>
    @Override
    public final void resize(int newWidth, int newHeight, int resizeType) {
        // Scale factors are old size over new size; for example, width 200 resized to 100 gives
        // xScale 2.0, and the mask code divides by it.
        apply(newWidth, newHeight, (double) layer.getWidth() / newWidth, (double) layer.getHeight() / newHeight, resizeType);
    }

    /// <summary>
    /// Scales the image.
    /// </summary>
    /// <param name="xScale">Scale on axis X.</param>
    /// <param name="yScale">Scale on axis Y.</param>
    /// <param name="resizeType">Type of the resize.</param>
    @Override
    public final void scale(double xScale, double yScale, int resizeType) {
        // The new size is the old size divided by the factor, rounded and never below 1. Width 300
        // with xScale 2.0 becomes 150; width 1 with xScale 4.0 rounds 0.25 down to 0 and is
        // clamped to 1.
        apply(MathUtils.max(ValueConverter.toInt(MathUtils.round(layer.getWidth() / xScale)), 1), MathUtils.max(ValueConverter.toInt(MathUtils.round(layer.getHeight() / yScale)), 1), xScale, yScale, resizeType);
    }

    /// <summary>
    /// Rotates the specified image.
    /// </summary>
    /// <param name="rotation">The rotation.</param>
    /// <param name="resizeImageToFitRotatedImage">if set to <c>true</c> [resize image to fit rotated image].</param>
    /// <param name="backgroundColor">Color of the background.</param>
    @Override
    public final void rotate(float rotation, boolean resizeImageToFitRotatedImage, Color2 backgroundColor) {
        // Same group handling as rotateFlip: pad to the common frame, rotate each member, then
        // trim.
        if (layerProvider != null && layerProvider.getGroupId(layer) > 0) /*is member of group.*/ {
            PsdLayer[] membrOfGroups = layerProvider.getLayers(layerProvider.getGroupId(layer));
            Rectangle2 commonBound = unionBounds(membrOfGroups);
            for (PsdLayer membr : membrOfGroups) {
                if (!membr.getBounds().isEmpty()) {
                    cropTo(membr, commonBound);
                    // Each member is rotated independently, with the same angle and background
                    // colour.
                    rotateLayer(membr, rotation, resizeImageToFitRotatedImage, backgroundColor);
                    applyTransform(membr);
                }
            }
        } else {
            // A layer outside any group is rotated alone, without padding or trimming.
            rotateLayer(layer, rotation, resizeImageToFitRotatedImage, backgroundColor);
        }
    }

    /// <summary>
    /// Offsets the layer.
    /// </summary>
    /// <param name="offset">The offset.</param>
    @Override
    public final void offset(Rectangle2 offset) {
        // Group members are padded to the common frame before the shift and trimmed afterwards.
        if (layerProvider != null && layerProvider.getGroupId(layer) > 0) /*is member of group.*/ {
            PsdLayer[] membrOfGroups = layerProvider.getLayers(layerProvider.getGroupId(layer));
            Rectangle2 commonBound = unionBounds(membrOfGroups);
            for (PsdLayer membr : membrOfGroups) {
                if (!membr.getBounds().isEmpty()) {
                    cropTo(membr, commonBound);
                    // moveLayer writes into the offset rectangle it is given, so the argument
                    // object changes during this call.
                    moveLayer(membr, offset);
                    applyTransform(membr);
                }
            }
        } else {
            // A single layer is shifted in place, without padding or trimming.
            moveLayer(layer, offset);
        }
    }

    /// <summary>
    /// Rotates and flips a layer or a Group of layers
    /// </summary>
    /// <param name="layer">Layer to rotate</param>
    /// <param name="rotationMode">One of 16 rotation modes</param>
    /// <param name="center">Center to rely rotation</param>
    /// <param name="corner">Corner to set to (0, 0) point</param>
    public static void rotateFlipLayer(PsdLayer layer, int rotationMode,
                                       Point2 center, Point2 corner) {
        // If the layer carries a transform resource, its matrix is rotated first; this does not
        // depend on whether the pixel block below runs.
        rotateLayerAround(layer, rotationMode);
        // move mask canvasInfo
        if (!ValueConverter.isInstanceOf(layer, LayerGroup.class)
                && layer.getBounds().hasArea() || layer.getMask() != null) {
            // Pixel and mask work runs for non-group layers with area, or for any layer with a
            // mask. Because && binds before ||, a group layer that has a mask also takes this
            // path.
            CanvasBase canvas = null;
            try {
                // Each case pair shares one canvas and one index function. Modes that swap width
                // and height use renderWithOffset with changeSize true, so mask targets are
                // swapped too.
                switch (rotationMode) {
                    case 0:
                    case 14:
                        // Identity modes return here; the finally block still runs with a null
                        // canvas, and applyTransformMatrix and setModified are skipped.
                        return;
                    case 1:
                    case 15: {
                        {
                            // The canvas is height by width because these modes swap the axes.
                            canvas = new RotatedCanvas(layer.getHeight(), layer.getWidth());
                            renderWithOffset(layer, canvas, rotationMode, new Functions.Func4Result<Integer, Integer, Integer, Integer, Integer>() {
                                @Override
                                public Integer invoke(Integer x, Integer y, Integer newWidth, Integer newHeight) {
                                    return indexAntiTranspose(x, y, newWidth, newHeight);
                                }
                            }, center, corner, true);
                        }
                        break;
                    }

                    case 2:
                    case 12: {
                        {
                            // A 180 degree turn keeps width and height, so renderTransform is
                            // called with changeSize false.
                            canvas = new RotateRaster180(layer.getWidth(), layer.getHeight());
                            renderTransform(layer, canvas, rotationMode, new Functions.Func4Result<Integer, Integer, Integer, Integer, Integer>() {
                                @Override
                                public Integer invoke(Integer x, Integer y, Integer newWidth, Integer newHeight) {
                                    return indexRotate180(x, y, newWidth, newHeight);
                                }
                            }, center, corner);
                            break;
                        }
                    }

                    case 3:
                    case 13: {
                        {
                            // Swapped dimensions again; mask bytes are placed with indexRotate90.
                            canvas = new FlippedCanvas(layer.getHeight(), layer.getWidth());
                            renderWithOffset(layer, canvas, rotationMode, new Functions.Func4Result<Integer, Integer, Integer, Integer, Integer>() {
                                @Override
                                public Integer invoke(Integer x, Integer y, Integer newWidth, Integer newHeight) {
                                    return indexRotate90(x, y, newWidth, newHeight);
                                }
                            }, center, corner, true);
                        }
                        break;
                    }

                    case 7:
                    case 9: {
                        {
                            // Swapped dimensions; mask bytes are placed with indexRotate270.
                            canvas = new RotateRaster90(layer.getHeight(), layer.getWidth());
                            renderWithOffset(layer, canvas, rotationMode, new Functions.Func4Result<Integer, Integer, Integer, Integer, Integer>() {
                                @Override
                                public Integer invoke(Integer x, Integer y, Integer newWidth, Integer newHeight) {
                                    return indexRotate270(x, y, newWidth, newHeight);
                                }
                            }, center, corner, true);
                        }
                        break;
                    }

                    case 5:
                    case 11: {
                        {
                            // Swapped dimensions; mask bytes are placed with indexTranspose, so
                            // column x of row y lands at row x, column y.
                            canvas = new TransposedCanvas(layer.getHeight(), layer.getWidth());
                            renderWithOffset(layer, canvas, rotationMode, new Functions.Func4Result<Integer, Integer, Integer, Integer, Integer>() {
                                @Override
                                public Integer invoke(Integer x, Integer y, Integer newWidth, Integer newHeight) {
                                    return indexTranspose(x, y, newWidth, newHeight);
                                }
                            }, center, corner, true);
                        }
                        break;
                    }

                    case 4:
                    case 10: {
                        {
                            // A horizontal mirror keeps the size; each mask row is reversed by
                            // indexMirrorX.
                            canvas = new FlipHorizontalRaster(layer.getWidth(), layer.getHeight());
                            renderTransform(layer, canvas, rotationMode, new Functions.Func4Result<Integer, Integer, Integer, Integer, Integer>() {
                                @Override
                                public Integer invoke(Integer x, Integer y, Integer newWidth, Integer newHeight) {
                                    return indexMirrorX(x, y, newWidth, newHeight);
                                }
                            }, center, corner);
                            break;
                        }
                    }

                    case 6:
                    case 8: {
                        {
                            // Size is kept; mask rows are reordered bottom to top by indexMirrorY.
                            canvas = new DirectCanvas(layer.getWidth(), layer.getHeight());
                            renderTransform(layer, canvas, rotationMode, new Functions.Func4Result<Integer, Integer, Integer, Integer, Integer>() {
                                @Override
                                public Integer invoke(Integer x, Integer y, Integer newWidth, Integer newHeight) {
                                    return indexMirrorY(x, y, newWidth, newHeight);
                                }
                            }, center, corner);
                            break;
                        }
                    }

                    default:
                        // Any value outside the sixteen listed modes throws before anything is
                        // rendered.
                        throw new InvalidArgumentException("Unsupported rotate flip operation.");
                }
                // Reached only after a branch finishes without throwing, so a failed render leaves
                // the modified flag unchanged.
                layer.setModified(true);
            } finally {
                // The canvas is closed whether rendering succeeded or threw.
                if (canvas != null) {
                    canvas.close();
                }
            }
        }
        // The path resource is transformed even when the pixel block was skipped, for example for
        // a group without a mask.
        applyTransformMatrix(layer, rotationMode);
    }

    /// <summary>
    /// Crops layer to the specified image bounds
    /// </summary>
    /// <param name="layer">Layer to crop</param>
    /// <param name="newImageBounds">New image bounds</param>
    public static void cropTo(PsdLayer layer, Rectangle2 newImageBounds) {
        // Loads the current pixels in layer-local coordinates.
        int[] pixels = layer.loadArgb32Pixels(layer.getBounds());
        // The new buffer is zero-filled, so every area of the target frame outside the old layer
        // becomes ARGB value 0.
        int[] newPixels = new int[newImageBounds.getWidth() * newImageBounds.getHeight()];
        // Offset of the old layer inside the new frame; a layer at (30, 40) cropped to a frame at
        // (10, 10) is pasted at (20, 30).
        Point2 newLocation = new Point2(layer.getLeft() - newImageBounds.getX(),
                layer.getTop() - newImageBounds.getY());
        // Copies the old pixels into their place in the larger buffer.
        PixelUtils.pasteArea(newPixels, new Rectangle2(new Point2(), newImageBounds.getSize()), pixels, new Rectangle2(newLocation, layer.getSize()));
        // The rectangle is set before saving so that the saved region, given in local coordinates
        // from (0, 0), has the new size.
        layer.setRectangle(newImageBounds);
        layer.saveArgb32Pixels(new Rectangle2(new Point2(), newImageBounds.getSize()), newPixels);
    }

    /// <summary>
    /// Applies the transform.
    /// </summary>
    public static void applyTransform(PsdLayer layer) {
        // Uses the empty colour's ARGB value as the colour to trim away.
        applyTransform(layer, Color2.getEmpty());
    }

    /// <summary>
    /// Applies the transform.
    /// </summary>
    /// <param name="background">The background.</param>
    public static void applyTransform(PsdLayer layer, Color2 background) {
        // Trimming works on the full current pixel set in local coordinates.
        int[] pixels = layer.loadArgb32Pixels(layer.getBounds());

        // Tight rectangle around pixels that differ from the background, still in layer-local
        // coordinates.
        Rectangle2 bounds = computeBounds(layer, background);
        // Extracts only the tight area into a new array.
        int[] newPixels = PixelUtils.cutArea(pixels, layer.getBounds(), bounds);
        // Converts the local rectangle to document coordinates; content starting at local (5, 3)
        // in a layer at (100, 50) ends up at (105, 53).
        bounds.setX(bounds.getX() + layer.getRectangle().getX());
        bounds.setY(bounds.getY() + layer.getRectangle().getY());
        // The rectangle is updated before the pixels are saved at local origin with the trimmed
        // size.
        layer.setRectangle(bounds);
        layer.saveArgb32Pixels(new Rectangle2(new Point2(), bounds.getSize()), newPixels);
    }

    /// <summary>
    /// Write real mask and mask canvasInfo
    /// </summary>
    /// <param name="layer">PsdLayer to write channels</param>
    public static void writeChannelInfo(PsdLayer layer) {
        // Rebuilds the mask channel entries from the current mask state, then swaps them into the
        // channel list.
        LayerMaskInfo layerHeader = layer.getMask();
        Dictionary2
                newChannels =
                new Dictionary2<Integer, ChannelData>(2);
        // With no mask, newChannels stays empty and mergeChannels still removes any old mask
        // channels from the layer.
        if (layerHeader != null) {
            LayerMaskHeader mask = ValueConverter.tryCast(layerHeader, LayerMaskHeader.class);
            // A mask that is not a LayerMaskHeader contributes only the layer mask channel.
            if (mask == null) {
                // Without mask data there is nothing to encode, and the channel list is left
                // untouched.
                if (layerHeader.getData() == null) {
                    return;
                }

                // rebuild the mask from the vector path resource when flag 8 is set
                if ((layerHeader.getFlagTwo() & 8) != 0) {
                    // Attaches image data built from the path resource at the header's width and
                    // height.
                    PsdLayerReader.attachImageData(layer, (PathInfoResource) layer.replaceLayerInfo(ValueConverter.getTypeDescriptor(PathInfoResource.class)), layer.getHeader().getWidth(), layer.getHeader().getHeight());
                    // The mask is read again so the channel is built from the mask after the
                    // attach step, not from the earlier reference.
                    layerHeader = layer.getMask();
                }

                // Encoded with the header's depth and compression at the mask's own width and
                // height.
                newChannels.set_Item(LAYER_MASK_CHANNEL_ID,
                        createChannel(layer.getHeader().getDepth(), layer.getHeader().getCompression(), layerHeader.getWidth(), layerHeader.getHeight(), layerHeader.getData(), (short) LAYER_MASK_CHANNEL_ID));
            } else {
                // A mask header without real mask data returns early and leaves the channels as
                // they were.
                if (mask.getRealMaskData() == null) {
                    return;
                }

                // Refreshes the layer mask data and bounds from the vector path before both
                // channels are encoded; the returned array itself is not needed here.
                buildMaskData(layer);
                Rectangle2 realMaskBounds = mask.getRealMaskBounds();
                // The real mask channel is sized from the real mask bounds, not from the layer
                // mask bounds.
                newChannels.set_Item(REAL_MASK_CHANNEL_ID, createChannel(layer.getHeader().getDepth(), layer.getHeader().getCompression(),
                        realMaskBounds.getWidth(), realMaskBounds.getHeight(), mask.getRealMaskData(), (short) REAL_MASK_CHANNEL_ID));

                newChannels.set_Item(LAYER_MASK_CHANNEL_ID,
                        createChannel(layer.getHeader().getDepth(), layer.getHeader().getCompression(),
                                layerHeader.getWidth(), layerHeader.getHeight(), layerHeader.getData(), (short) LAYER_MASK_CHANNEL_ID));
            }
        }

        // Old non-mask channels keep their order, and the new mask channels are appended after
        // them.
        layer.setChannels(mergeChannels(layer.getChannels(), newChannels));
    }

    /// <summary>
    /// Builds the mask data and layerInfo.
    /// </summary>
    /// <param name="layer">PsdLayer to process</param>
    /// <returns>Byte array of masked data</returns>
    public static byte[] buildMaskData(PsdLayer layer) {
        // The cast requires the layer's mask to be a LayerMaskHeader; other mask types fail here.
        LayerMaskHeader header = (LayerMaskHeader) layer.getMask();
        // Returns null and leaves the header unchanged when no real mask data exists.
        if (header.getRealMaskData() == null) {
            return null;
        }

        // The vector mask is rendered at the header's full width and height.
        int width = layer.getHeader().getWidth();
        int height = layer.getHeader().getHeight();
        // Path resource that VectorPathMaskRenderer draws from.
        PathInfoResource resource = (PathInfoResource) layer.replaceLayerInfo(ValueConverter.getTypeDescriptor(PathInfoResource.class));
        VectorPathMaskRenderer pathMaskRenderer = new VectorPathMaskRenderer(resource, width, height);
        Rectangle2 vmBounds = pathMaskRenderer.getBounds();
        // Vector mask bytes for the area given by vmBounds.
        byte[] vmData = pathMaskRenderer.renderMask(true);
        // When version bit 2 is clear, the real mask and the vector mask are combined over the
        // union of their bounds; otherwise the vector mask alone is used with its own bounds.
        if ((header.getVersion() & 2) == 0) {
            Rectangle2 rmBounds = header.getRealMaskBounds();
            // For example, real mask (0, 0, 10, 10) and vector mask (5, 5, 10, 10) give a union of
            // (0, 0, 15, 15), so the buffer holds 225 bytes.
            Rectangle2 newBounds = Rectangle2.union(header.getRealMaskBounds(), vmBounds);
            byte[] data = new byte[newBounds.getWidth() * newBounds.getHeight()];
            // The buffer starts zeroed, so filling is needed only when the colour-mode byte is
            // non-zero.
            if ((header.getColorMode() & 0xff) != 0) {
                fillBytes(data, header.getColorMode());
            }

            // Places the real mask bytes at their offset inside the union frame.
            copyRegion(data, newBounds, header.getRealMaskData(), rmBounds);
            ArrayUtils.copyArray(header.getRealMaskData());
            // Applies the vector mask over the combined buffer in the union frame.
            new AlphaMaskedSource(vmData, vmBounds).applyMask(newBounds, data);
            // The header takes the union bounds, and the combined buffer replaces the vector data
            // that is stored below.
            header.setBounds(newBounds);
            vmData = data;
        } else {
            header.setBounds(vmBounds);
        }

        // In both branches the final bytes become the mask data and are also returned.
        header.setData(vmData);

        return vmData;
    }

    /// <summary>
    /// Transforms the real mask by a rotate flip mode.
    /// </summary>
    /// <param name="layer">PsdLayer to process</param>
    /// <param name="angle">Rotate flip mode</param>
    /// <param name="imageCenter">Center of image</param>
    /// <param name="layerCenter">Center of layer</param>
    public static void transformMaskRotateFlip(PsdLayer layer, int angle, DoublePoint imageCenter, DoublePoint layerCenter) {
        // Only layers that are also LayerTransformInfo carry a transform to update; others are
        // left alone.
        LayerTransformInfo transform = ValueConverter.tryCast(layer, LayerTransformInfo.class);
        if (transform != null) {
            // Builder centred on the image centre, with the second constructor flag set.
            MatrixBuilder builder = new MatrixBuilder(imageCenter.getX(), imageCenter.getY(), true);
            // Start matrix plus the rotate-flip mode; transforming layerCenter gives the new start
            // point.
            builder.apply(transform.getStart());
            builder.apply(angle);
            transform.setStart(builder.build().transform(layerCenter));
            // The end point is built the same way from the end matrix, with apply(false) applied
            // before the mode.
            builder.apply(transform.getEnd());
            builder.apply(false);
            builder.apply(angle);
            transform.setEnd(builder.build().transform(layerCenter));
            // Commits start and end together once both are set.
            transform.commit();
        }
    }

    /// <summary>
    /// Transforms the real mask by a rotation angle.
    /// </summary>
    /// <param name="layer">PsdLayer to process</param>
    /// <param name="angle">Rotation angle</param>
    /// <param name="imageCenter">Center of image</param>
    /// <param name="layerCenter">Center of layer</param>
    public static void transformMaskRotate(PsdLayer layer, double angle, DoublePoint imageCenter, DoublePoint layerCenter) {
        // Same sequence as transformMaskRotateFlip, but with a free angle instead of a rotate-flip
        // mode.
        LayerTransformInfo transform = ValueConverter.tryCast(layer, LayerTransformInfo.class);
        if (transform != null) {
            MatrixBuilder builder = new MatrixBuilder(imageCenter.getX(), imageCenter.getY(), true);
            builder.apply(transform.getStart());
            // The angle is narrowed to float, with no canvas resize and the empty colour as
            // background.
            builder.apply((float) angle, false, Color2.getEmpty());
            transform.setStart(builder.build().transform(layerCenter));
            builder.apply(transform.getEnd());
            builder.apply(false);
            builder.apply((float) angle, false, Color2.getEmpty());
            transform.setEnd(builder.build().transform(layerCenter));
            transform.commit();
        }
    }

    /// <summary>
    /// Commits real mask transform
    /// </summary>
    /// <param name="layer">PsdLayer to process</param>
    /// <param name="bounds">Offset bounds</param>
    public static void commitMask(PsdLayer layer, Rectangle2 bounds) {
        // Commits the pending transform of LayerTransformInfo layers; it does nothing for other
        // layers.
        LayerTransformInfo transformInfo = ValueConverter.tryCast(layer, LayerTransformInfo.class);
        if (transformInfo != null) {
            transformInfo.commit();
        }
    }

    private static void copyRegion(byte[] dest, Rectangle2 newBounds, byte[] src, Rectangle2 oldBounds) {
        // Only the overlap of the two rectangles is copied; bytes outside it keep their current
        // value.
        Rectangle2 intersect = Rectangle2.intersect(newBounds, oldBounds);
        // Start index of the overlap in the source, in row-major order with the source width as
        // stride.
        int srcSank = intersect.getLeft() - oldBounds.getLeft()
                + (intersect.getTop() - oldBounds.getTop()) * oldBounds.getWidth();

        // With old (5, 5, 10, 10) and new (0, 0, 15, 15), the overlap is (5, 5, 10, 10), srcSank
        // is 0 and destSank is 5 + 5 * 15 = 80.
        int destSank = intersect.getLeft() - newBounds.getLeft()
                + (intersect.getTop() - newBounds.getTop()) * newBounds.getWidth();
        // One copy per row, because source and destination have different row strides.
        for (int i = 0; i < intersect.getHeight(); i++) {
            System.arraycopy(src, srcSank + i * oldBounds.getWidth(), dest, destSank + i * newBounds.getWidth(), intersect.getWidth());
        }
    }

    private static void fillBytes(byte[] bytes, byte colorMode) {
        // Fills the whole array with the colour-mode byte.
        Arrays.fill(bytes, 0, bytes.length, colorMode);
    }

    private static void rotateAroundCenter(PsdLayer layer, int rotationMode,
                                           Point2 corner,
                                           Point2 cornerPoint) {
        // Modes 0 and 14 leave the layer exactly where it is.
        if ((rotationMode == 0 || rotationMode == 14)) {
            /*the same position.*/
            return;
        }
        // The size is read before rotating, because modes that swap axes change width and height,
        // and the old size is needed to recentre.
        int width = layer.getWidth();
        int height = layer.getHeight();

        // The given location is used as the rotation centre and cornerPoint as the corner shifted
        // to (0, 0).
        rotateFlipLayer(layer, rotationMode, corner, cornerPoint);
        // Recentres on the old centre. A 100 by 40 layer turned to 40 by 100 gives widthDiff -30
        // and heightDiff 30, so left moves 30 right and top moves 30 up.
        scaleLayerSize(layer, width, height);
        // The mask transform pivots on the old centre, the location plus half the old size, and
        // uses the origin as layer centre.
        transformMaskRotateFlip(layer, rotationMode, new DoublePoint(corner.getX() + width / 2.0,
                corner.getY() + height / 2.0), new DoublePoint());
    }

    /// <summary>
    /// Resize layer to specified width and height
    /// </summary>
    /// <param name="layer">PsdLayer to resize</param>
    /// <param name="newWidth">New width</param>
    /// <param name="newHeight">New height</param>
    /// <param name="resizeType">Resize type</param>
    private static void resizeAndOffset(PsdLayer layer, int newWidth, int newHeight, int resizeType,
                                        Rectangle2 newLocation) {
        // A layer with empty bounds is left untouched, including its rectangle and mask transform.
        if (layer.getBounds().isEmpty()) {
            return;
        }

        // The old size is taken before resampling; both the recentring and the mask scale factors
        // need it.
        int width = layer.getWidth();
        int height = layer.getHeight();
        // Group layers are not resampled; only their rectangle and mask transform change.
        if (!ValueConverter.isInstanceOf(layer, LayerGroup.class)) {
            layer.resample(newWidth, newHeight, resizeType);
        }

        // The centre stays (0, 0) when an explicit location is given.
        DoublePoint center = new DoublePoint();
        Rectangle2 bounds = layer.getRectangle();
        // With no location, the layer is kept centred. A 200 by 100 layer resampled to 100 by 50
        // has left moved by 50 and top by 25.
        if (newLocation.isEmpty()) {
            center = new DoublePoint(bounds.getX() + width / 2.0,
                    bounds.getY() + height / 2.0);
            scaleLayerSize(layer, width, height);
        } else {
            // Otherwise the given rectangle replaces the layer rectangle as is.
            layer.setRectangle(newLocation);
        }

        // The mask scale is old over new size, so 200 to 100 gives 2.0.
        transformMaskScale(layer, new DoublePoint(width / (double) newWidth,
                height / (double) newHeight), center);
    }

    private static void transformMaskScale(PsdLayer layer, DoublePoint scale,
                                           DoublePoint oldCenter) {

        // Only LayerTransformInfo layers are scaled; others return unchanged.
        LayerTransformInfo transform = ValueConverter.tryCast(layer, LayerTransformInfo.class);
        if (transform != null) {
            // This builder has no second constructor flag, unlike the rotate variants.
            MatrixBuilder builder = new MatrixBuilder(oldCenter.getX(), oldCenter.getY());
            builder.apply(transform.getStart());
            // Scales by the factors, with 0 as the third argument.
            builder.apply(scale.getX(), scale.getY(), 0);
            // Unlike the rotate variants, the built matrix itself is stored, not a transformed
            // point.
            transform.setStart(builder.build());

            // The end is scaled the same way and committed together with the start.
            builder.apply(transform.getEnd());
            builder.apply(scale.getX(), scale.getY(), 0);
            transform.setEnd(builder.build());
            transform.commit();
        }
    }

    private static void rotateLayer(PsdLayer layer, float angle,
                                    boolean newSize, Color2 backgroundColor) {
        // Rectangle and image centre are read before layer.rotate changes the layer.
        Rectangle2 bounds = layer.getRectangle();
        // Stays at the origin unless the canvas is resized to fit.
        DoublePoint newLayerCenter = new DoublePoint();
        DoublePoint oldImageCenter = new DoublePoint(bounds.getLeft() + bounds.getWidth() / 2.0,
                bounds.getTop() + bounds.getHeight() / 2.0);

        // Rotates the pixels; newSize lets the layer grow to hold the rotated image.
        layer.rotate(angle, newSize, backgroundColor);

        // fill new areas
        layer.setBackgroundColor(backgroundColor);

        // Recentres on the old rectangle using the size read before rotation.
        scaleLayerSize(layer, bounds.getWidth(), bounds.getHeight());

        // When the layer grows, the mask gets the shift between the new and old centres. For
        // example, width 101 at left 0 grown to 142 gives left -20, and the centre moves from 50.5
        // to 51, a shift of 0.5.
        if (newSize) {
            DoublePoint newImageCenter = new DoublePoint(layer.getLeft() + layer.getWidth() / 2.0,
                    layer.getTop() + layer.getHeight() / 2.0);
            DoublePoint newPosition = DoublePoint.subtract(newImageCenter, oldImageCenter);
            newPosition.copyTo(newLayerCenter);
        }

        // Rotates the mask about the old centre by the same angle.
        transformMaskRotate(layer, angle, oldImageCenter, newLayerCenter);
    }

    private static void moveLayer(PsdLayer layer,
                                  Rectangle2 location) {
        // Pixels are offset first; then each edge moves by the offset, so left 10 and right 60
        // with x 5 become 15 and 65.
        layer.applyOffset(location);
        layer.setLeft(layer.getLeft() + location.getX());
        layer.setRight(layer.getRight() + location.getX());

        layer.setTop(layer.getTop() + location.getY());
        layer.setBottom(layer.getBottom() + location.getY());

        // Overwrites the caller's rectangle with the negated offset, so (5, 7) becomes left -5,
        // top -7, right 0, bottom 0.
        Rectangle2.fromLeftTopRightBottom(-location.getLocation().getX(), -location.getLocation().getY(), 0, 0).CloneTo(location);
        // Commits the pending mask transform of LayerTransformInfo layers.
        commitMask(layer, location);
    }

    private static Rectangle2 unionBounds(PsdLayer[] layers) {
        // Requires at least one layer. The union is built into the rectangle returned for the
        // first member.
        Rectangle2 commonProp = layers[0].getRectangle();
        // Example: (0, 0, 10, 10) and (5, 5, 10, 10) give (0, 0, 15, 15).
        for (int i = 1; i < layers.length; i++) {
            PsdLayer mr = layers[i];
            Rectangle2.union(commonProp, mr.getRectangle()).CloneTo(commonProp);
        }
        // Returns the accumulated rectangle that covers every member.
        return commonProp;
    }

    /// <summary>
    /// Scale layer size around center, without recalculating pixels
    /// </summary>
    /// <param name="layer">Scaling layer</param>
    /// <param name="oldWidth">Old width</param>
    /// <param name="oldHeight">Old height</param>
    private static void scaleLayerSize(PsdLayer layer, int oldWidth, int oldHeight) {
        // Half the size change, with integer division that truncates toward zero; growing by 3
        // moves edges by 1, and shrinking by 3 moves them by -1.
        int
                widthDiff =
                (layer.getWidth() - oldWidth) /
                        2;

        int
                heightDiff =
                (layer.getHeight() - oldHeight) /
                        2;

        // All four edges shift by the same amount, so the centre stays in place up to the
        // truncated half pixel.
        Rectangle2 rect = layer.getRectangle();

        rect.setLeft(rect.getLeft() - widthDiff);
        rect.setRight(rect.getRight() - widthDiff);
        rect.setTop(rect.getTop() - heightDiff);
        rect.setBottom(rect.getBottom() - heightDiff);

        layer.setRectangle(rect);
    }

    private static Rectangle2 computeBounds(ImageSource layer, Color2 background) {
        // The cropper treats pixels equal to the background's ARGB value as empty.
        AutoCropper cropper = new AutoCropper(layer, background.toArgb());
        // Scans the whole layer to find the extent of the remaining pixels.
        DrawingUtils.scan(layer.getBounds(), cropper);
        // Ensure we have some boundary
        int top = cropper.hasBounds() ? cropper.getTop() : 0;
        int left = cropper.hasBounds() ? cropper.getLeft() : 0;
        // If nothing differs from the background, the layer bounds' bottom and right edges are
        // used instead.
        int bottom = cropper.hasBounds() ? cropper.getBottom() : layer.getBounds().getBottom();
        int right = cropper.hasBounds() ? cropper.getRight() : layer.getBounds().getRight();
        // Edges are inclusive, so left 2 and right 5 give width 4.
        return new Rectangle2(left, top, right - left + 1, bottom - top + 1);
    }

    private static ChannelData createChannel(short bpp, short compression, int width, int height,
                                             byte[] channelData, short channelID) {
        // One-element arrays act as output slots that initStreams fills with the two streams.
        final ChannelCodec.Stream[] realMaskStream = new ChannelCodec.Stream[1];
        final ChannelCodec.Stream[] compressedRealMaskStream = new ChannelCodec.Stream[1];
        DataStream result =
                new DataStream(new MemoryStream2(),
                        true);
        try {
            // Bytes per mask row for the given depth and width.
            int rowBytes = PsdLayer.computeRowBytes(bpp, width);
            // Buffer size the RLE encoder needs for all rows.
            int scanlineBufferSize = RleEncoder.computeRleSize(rowBytes, height);
            // Row counts and buffer size double again when compression is 2; height 10 gives 20
            // rows, then 40.
            int totalRowCount = height * 2;
            if (compression == 2) {
                scanlineBufferSize = scanlineBufferSize * 2;
                totalRowCount = totalRowCount * 2;
            }

            final ChannelCodec.Stream[] realMaskStream1 = realMaskStream;
            final ChannelCodec.Stream[] compressedRealMaskStream1 = compressedRealMaskStream;
            ChannelCodec.initStreams(totalRowCount, scanlineBufferSize, realMaskStream1, compressedRealMaskStream1);
            ChannelCodec.Stream realMaskStream2 = realMaskStream1[0];
            ChannelCodec.Stream compressedRealMaskStream2 = compressedRealMaskStream1[0];
            // The encoder writes into both streams; the last flag is set when compression is 2.
            RleEncoder rleEncoder = new RleEncoder(scanlineBufferSize, rowBytes, height, height, compressedRealMaskStream2, realMaskStream2,
                    compression == 2);
            // Encodes the whole mask byte array in one call.
            rleEncoder.encodeRows(channelData, 0, channelData.length);
            // The first stream is written before the compressed stream, and both go into result.
            realMaskStream2.write(result);
            compressedRealMaskStream2.write(result);
            ChannelData channel = new ChannelData();
            channel.setChannelId(channelID);
            channel.setRawData(channelData);
            // 1 = RLE compressed, 0 = raw
            channel.setCompression(result.getLength() < channelData.length ? (short) 1 : (short) 0);
            // The stored data is the encoded bytes when compressed and the raw array itself
            // otherwise.
            channel.setData(channel.getCompression() == 1 ? result.toBytes(0L, result.getLength()) : channelData);
            return channel;
        } finally {
            // The memory stream is closed whether encoding succeeded or threw.
            result.close();
        }
    }

    private static ChannelData[] mergeChannels(ChannelData[] oldChannels,
                                               Dictionary2<Integer, ChannelData> newChannels) {

        ObjectList channelList = new ObjectList<ChannelData>();
        // Both mask ids are dropped even if only one is being replaced, so a mask type that no
        // longer exists loses its channel.
        for (ChannelData channel : oldChannels) {
            if (channel.getChannelId() != LAYER_MASK_CHANNEL_ID
                    && channel.getChannelId() != REAL_MASK_CHANNEL_ID) {
                channelList.addItem(channel);
            }
        }

        // The layer mask comes before the real mask, and both go at the end of the list.
        if (newChannels.containsKey(LAYER_MASK_CHANNEL_ID)) {
            channelList.addItem(newChannels.get_Item(LAYER_MASK_CHANNEL_ID));
        }
        if (newChannels.containsKey(REAL_MASK_CHANNEL_ID)) {
            channelList.addItem(newChannels.get_Item(REAL_MASK_CHANNEL_ID));
        }

        // Returns a new array; the old channel array is not changed.
        return (ChannelData[]) channelList.toArray(new ChannelData[0]);
    }

    private static void replaceChannel(PsdLayer layer, int width, int height,
                                       byte[] channelData, int channelID) {
        final ChannelCodec.Stream[] realMaskStream = new ChannelCodec.Stream[1];
        final ChannelCodec.Stream[] compressedRealMaskStream = new ChannelCodec.Stream[1];
        DataStream result =
                new DataStream(new MemoryStream2(),
                        true);
        try {
            // Encodes exactly as createChannel does, but takes depth and compression from the
            // layer header.
            int rowBytes = PsdLayer.computeRowBytes(layer.getHeader().getDepth(), width);
            int scanlineBufferSize = RleEncoder.computeRleSize(rowBytes, height);
            int totalRowCount = height * 2;
            if (layer.getHeader().getCompression() == 2) {
                scanlineBufferSize = scanlineBufferSize * 2;
                totalRowCount = totalRowCount * 2;
            }

            final ChannelCodec.Stream[] realMaskStream1 = realMaskStream;
            final ChannelCodec.Stream[] compressedRealMaskStream1 = compressedRealMaskStream;
            ChannelCodec.initStreams(totalRowCount, scanlineBufferSize, realMaskStream1, compressedRealMaskStream1);
            ChannelCodec.Stream realMaskStream2 = realMaskStream1[0];
            ChannelCodec.Stream compressedRealMaskStream2 = compressedRealMaskStream1[0];
            RleEncoder rleEncoder = new RleEncoder(scanlineBufferSize, rowBytes, height, height, compressedRealMaskStream2, realMaskStream2,
                    layer.getHeader().getCompression() == 2);
            // Encodes before the channel is looked up, so a missing id is found only after the
            // work is done.
            rleEncoder.encodeRows(channelData, 0, channelData.length);
            realMaskStream2.write(result);
            compressedRealMaskStream2.write(result);

            // Only the first channel with a matching id is updated in place; later duplicates are
            // left as they are.
            for (ChannelData chanData : layer.getChannels()) {
                if (chanData.getChannelId() == channelID) {
                    chanData.setRawData(channelData);
                    chanData.setCompression(result.getLength() < channelData.length ? (short) 1 : (short) 0);
                    chanData.setData(chanData.getCompression() == 1 ? result.toBytes(0L, result.getLength()) : channelData);
                    return;
                }
            }

            // Throws when no channel has the id; the finally block still closes the stream.
            throw new FormatException(StringHelper.concatAll(new String[]{"Layer does not contain channelInformation with ChannelID ", IntFormatter.format(channelID)}));
        } finally {
            result.close();
        }
    }

    /// <summary>
    /// Resize layer data and channels
    /// </summary>
    /// <param name="layer">Layer to resize data</param>
    /// <param name="zoomX">Resized zoom width</param>
    /// <param name="zoomY">Resized zoom height</param>
    private static void resizeLayerData(PsdLayer layer, double zoomX, double zoomY) {
        LayerMaskInfo header = layer.getMask();
        // Only masks with a positive width and height are resized.
        if (header != null && header.getWidth() > 0 && header.getHeight() > 0) {
            LayerMaskHeader layerHeader = ValueConverter.tryCast(header, LayerMaskHeader.class);
            // The new mask size is old size over zoom, rounded and at least 1; 100 at zoom 2 gives
            // 50, and 1 at zoom 4 is clamped to 1.
            int width = ValueConverter.toInt(MathUtils.max(1.0,
                    MathUtils.round(header.getWidth() / zoomX)));
            int height = ValueConverter.toInt(MathUtils.max(1.0,
                    MathUtils.round(header.getHeight() / zoomY)));

            Rectangle2 originalBounds = new Rectangle2(0, 0,
                    header.getWidth(), header.getHeight());
            // The position is divided too, so left 30 at zoom 2 becomes 15.
            Rectangle2 bounds = new Rectangle2(ValueConverter.toInt(MathUtils.round(header.getLeft() / zoomX)),
                    ValueConverter.toInt(MathUtils.round(header.getTop() / zoomY)),
                    width, height);

            // Target raster for the layer mask at the new size.
            ChannelBuffer raster = new ChannelBuffer(width, height);

            // A plain mask is resampled directly and its channel re-encoded at the new size.
            if (layerHeader == null) {
                raster.resize(originalBounds, header.getData());
                header.setData(raster.getPixels());
                replaceChannel(layer, width, height, header.getData(),
                        LAYER_MASK_CHANNEL_ID);
            } else {
                // With a real mask, the real mask is resized to its own scaled bounds and the
                // layer mask is rebuilt from it.
                Rectangle2 realBounds = layerHeader.getRealMaskBounds();
                Rectangle2 realOriginal = new Rectangle2(0, 0, realBounds.getWidth(), realBounds.getHeight());
                byte[] oldRealMaskData = layerHeader.getRealMaskData();
                // scaleBounds also writes the new real mask edges back into the header.
                Rectangle2 realScaled = scaleBounds(layerHeader, zoomX, zoomY);
                ChannelBuffer realRaster = new ChannelBuffer(realScaled.getWidth(), realScaled.getHeight());
                realRaster.resize(realOriginal, oldRealMaskData);
                // The new real mask data is stored before its channel is replaced.
                layerHeader.setRealMaskData(realRaster.getPixels());
                replaceChannel(layer, realScaled.getWidth(), realScaled.getHeight(), layerHeader.getRealMaskData(),
                        REAL_MASK_CHANNEL_ID);
                // The layer mask raster is sampled from the real mask data saved before it was
                // replaced, not from the old layer mask data.
                raster.resize(realOriginal, oldRealMaskData);

                // draw path
                PathInfoResource resource = (PathInfoResource) layer.replaceLayerInfo(ValueConverter.getTypeDescriptor(PathInfoResource.class));
                // The vector mask is rendered at the new layer mask size.
                VectorPathMaskRenderer pathMaskRenderer = new VectorPathMaskRenderer(resource, width, height);
                byte[] vmData = pathMaskRenderer.renderMask(true);

                // The vector mask is applied to a copy of the resized pixels.
                byte[] rmData = ArrayUtils.copyArray(raster.getPixels());
                // Applies the vector mask within the new layer mask bounds.
                new AlphaMaskedSource(vmData, pathMaskRenderer.getBounds()).applyMask(bounds, rmData);

                header.setData(rmData);
                replaceChannel(layer, width, height, rmData,
                        LAYER_MASK_CHANNEL_ID);
            }


            // The bounds are set only after the data and channels are in place, on both branches.
            header.setBounds(bounds);
        }
    }

    /// <summary>
    /// Scales mask and vector bounds, returns scales mask bounds
    /// </summary>
    /// <param name="layer">Layer to scale</param>
    /// <param name="zoomX">Resized zoom width</param>
    /// <param name="zoomY">Resized zoom height</param>
    /// <returns>Scaled mask bounds</returns>
    private static Rectangle2 scaleBounds(LayerMaskHeader layer, double zoomX, double zoomY) {
        // Edges are divided by the zoom, and the size is taken from right minus left; left 10 and
        // right 50 at zoom 2 give left 5 and width 20.
        Rectangle2 newBounds = new Rectangle2(ValueConverter.toInt(MathUtils.round(layer.getRealMaskLeft() / zoomX)),
                ValueConverter.toInt(MathUtils.round(layer.getRealMaskTop() / zoomY)),
                ValueConverter.toInt(MathUtils
                        .round((layer.getRealMaskRight() - layer.getRealMaskLeft()) / zoomX)),
                ValueConverter.toInt(MathUtils
                        .round((layer.getRealMaskBottom() - layer.getRealMaskTop()) / zoomY)));

        // Writes the scaled edges back, so the header's real mask bounds change as a side effect.
        layer.setRealMaskLeft(newBounds.getLeft());
        layer.setRealMaskRight(newBounds.getRight());
        layer.setRealMaskTop(newBounds.getTop());
        layer.setRealMaskBottom(newBounds.getBottom());

        return newBounds;
    }

    private static void scaleTransform(PsdLayer layer, double zoomX, double zoomY) {
        // Only layers that are TransformResource carry a matrix to scale.
        TransformResource transformResource = ValueConverter.tryCast(layer, TransformResource.class);
        if (transformResource == null) {
            return;
        }

        // The centre is half the layer size, rounded.
        RotateFlipTransform transform = new RotateFlipTransform(ValueConverter.toInt(MathUtils.round(layer.getWidth() / 2.0)),
                ValueConverter.toInt(MathUtils.round(layer.getHeight() / 2.0)));
        // Works on a clone of the current matrix; the resource receives the result through
        // setMatrix.
        transform.setOriginalMatrix(transformResource.getMatrix().clone());
        transform.scaleBy(zoomX, zoomY, 0);
        // Stores the scaled matrix back into the resource.
        transformResource.setMatrix(transform.getMatrix());
    }

    private static void renderLayer(PsdLayer layer, CanvasBase canvas) {
        // Layers without area draw nothing into the canvas.
        if (layer.getBounds().hasArea()) {
            ImageProcessor transformer = ImageProcessor.instance();
            // Begins processing with a key built from both hash codes.
            transformer.begin(layer, transformer.hashCode() ^ layer.hashCode());
            transformer.process(layer, layer.getBounds(), canvas);
        }
    }

    private static int indexMirrorX(int x, int y, int width, int height) {
        // For width 4, (x 0, y 1) maps to 3 + 4 = 7, the end of row 1.
        return (width - x - 1) + y * width;
    }

    private static int indexMirrorY(int x, int y, int width, int height) {
        // Keeps the column and reverses the row; height 3, (x 1, y 0) maps to 1 + 2 * width.
        return x + (height - y - 1) * width;
    }

    private static int indexRotate180(int x, int y, int width, int height) {
        // Reverses both axes; target 4 by 2, (0, 0) maps to 3 + 1 * 4 = 7.
        return (width - x - 1) + (height - y - 1) * width;
    }

    private static int indexRotate90(int x, int y, int width, int height) {
        // width and height are the target size; target 2 by 4, (x 0, y 0) maps to 0 + 3 * 2 = 6.
        return y + (height - x - 1) * width;
    }

    private static int indexRotate270(int x, int y, int width, int height) {
        // Target 2 by 4, (x 0, y 0) maps to 1 + 3 * 2 = 7.
        return (width - y - 1) + (height - x - 1) * width;
    }

    private static int indexTranspose(int x, int y, int width, int height) {
        // Column x of row y lands at row x, column y; target width 2, (x 1, y 0) maps to 2.
        return y + x * width;
    }

    private static int indexAntiTranspose(int x, int y, int width, int height) {
        // Target width 2, (x 0, y 0) maps to 1.
        return (width - y - 1) + x * width;
    }

    private static Rectangle2 rotateBounds(RotateFlipRectangle transform, int rotationMode, Point2 corner) {
        // The caller must set the original bounds before this call; the result is shifted by the
        // corner.
        transform.rotateFlip(rotationMode);
        Rectangle2 _newBounds = transform.getBounds();
        // Adds the corner to the rotated position, keeping the rotated size.
        return new Rectangle2(_newBounds.getLeft() + corner.getX(),
                _newBounds.getTop() + corner.getY(), _newBounds.getWidth(),
                _newBounds.getHeight());
    }

    private static void transformLayer(PsdLayer layer, CanvasBase raster, RotateFlipRectangle transform, int rotationMode, Point2 corner) {
        // Layers without area keep their rectangle and raster.
        if (layer.getRectangle().hasArea()) {
            ImageProcessor transformer = ImageProcessor.instance();
            transformer.begin(layer, transformer.hashCode() ^ layer.hashCode());
            // Draws the current pixels into the canvas.
            transformer.process(layer, layer.getBounds(), raster);
            // The layer's rectangle is rotated about the shared centre and shifted by the corner.
            transform.setOriginalBounds(layer.getRectangle());
            transform.rotateFlip(rotationMode);
            Rectangle2 _newBounds = transform.getBounds();
            // The new rectangle is set before rasterizing, because rasterizeLayer reads the new
            // width and height.
            layer.setRectangle(new Rectangle2(_newBounds.getLeft() + corner.getX(),
                    _newBounds.getTop() + corner.getY(), _newBounds.getWidth(),
                    _newBounds.getHeight()));
            // Replaces the layer raster with the canvas contents at the new size.
            rasterizeLayer(layer, layer.getWidth(), layer.getHeight(), raster);
        }
    }

    private static void rasterizeLayer(PsdLayer layer, int width, int height, CanvasBase raster) {
        RasterSource tiledImage = null;
        try {
            // New cached raster with the layer's palette and pixel format, attached to the layer.
            tiledImage = new CachedRasterImage(width, height, layer.getPalette(), layer.getFormat());
            tiledImage = ((CachedRasterImage) tiledImage).attach(layer);

            {
                // Copies the canvas into the raster tile by tile over the full area.
                TileRenderer leaker = new TileRenderer(raster, tiledImage, width, height);
                DrawingUtils.scan(new Rectangle2(0, 0, width, height), leaker);
            }

            // The raster is swapped in only after every tile has been filled.
            layer.setRaster(tiledImage);
        } catch (RuntimeException ex) {
            // potential leak
            if (ValueConverter.isInstanceOf(tiledImage, Disposable.class)) {
                ((Disposable) tiledImage).dispose();
            }

            // On a runtime failure, a disposable partial raster is disposed before the exception
            // is rethrown.
            throw ex;
        }
    }

    private static void rotateLayerAround(PsdLayer layer, int rotateFlipType) {
        // Layers that are not TransformResource have no matrix to rotate.
        TransformResource transformResource = ValueConverter.tryCast(layer, TransformResource.class);
        if (transformResource == null) {
            return;
        }

        // The centre uses integer halves, so width 101 gives 50; scaleTransform rounds instead.
        RotateFlipTransform transform = new RotateFlipTransform(layer.getWidth() / 2, layer.getHeight() / 2);
        transform.setOriginalMatrix(transformResource.getMatrix().clone());
        transform.rotateFlip(rotateFlipType);
        // Stores the rotated matrix back into the resource.
        transformResource.setMatrix(transform.getMatrix());
    }

    private static void applyTransformMatrix(PsdLayer layer,
                                             int rotationMode) {
        // Transforms the layer's path resource only if the layer has one.
        PathInfoResource resource = ValueConverter.tryCast(layer.replaceLayerInfo(ValueConverter.getTypeDescriptor(PathInfoResource.class)), PathInfoResource.class);
        if (resource != null) {
            // Path points are transformed within the layer's current width and height.
            ShapePathTransformer transformer = new ShapePathTransformer(resource, layer.getWidth(), layer.getHeight());
            transformer.rotateFlip(rotationMode);
        }
    }

    /// <summary>
    /// Renders layer canvasInfo and transforms layer to specified rotation
    /// </summary>
    /// <param name="layer">Layer to render</param>
    /// <param name="canvas">Canvas cache</param>
    /// <param name="rotationMode">Rotation mode</param>
    /// <param name="transformFunc">Pixel transform function</param>
    /// <param name="center">Rotation center</param>
    /// <param name="corner">Minimum corner that should be set to (0, 0) point</param>
    protected static void renderTransform(PsdLayer layer,
                                          CanvasBase canvas, int rotationMode, Functions.Func4Result<Integer, Integer, Integer, Integer, Integer> transformFunc,
                                          Point2 center, Point2 corner) {
        // Used for modes that keep width and height, so mask targets keep their size.
        renderWithOffset(layer, canvas, rotationMode, transformFunc, center, corner, false);
    }

    /// <summary>
    /// Renders layer canvasInfo and transforms layer to specified rotation
    /// </summary>
    /// <param name="layer">Layer to render</param>
    /// <param name="canvas">Canvas cache</param>
    /// <param name="rotationMode">Rotation mode</param>
    /// <param name="transformFunc">Pixel transform function</param>
    /// <param name="center">Rotation center</param>
    /// <param name="corner">Minimum corner that should be set to (0, 0) point</param>
    /// <param name="changeSize">Change layer and channel size</param>
    private static void renderWithOffset(PsdLayer layer, CanvasBase raster, int rotationMode,
                                         Functions.Func4Result<Integer, Integer, Integer, Integer, Integer> transformFunc, Point2 center, Point2 corner, boolean changeSize) {
        // Pixels go into the canvas first, then the masks are moved, then the layer rectangle and
        // raster are replaced.
        renderLayer(layer, raster);

        // transfrom canvasInfo
        RotateFlipRectangle transform = new RotateFlipRectangle(center.getX(), center.getY());
        // One rectangle transform is shared by the masks and the layer; each use resets its
        // original bounds first.
        renderRotated(layer, transform, rotationMode, transformFunc, corner, changeSize);
        // Renders the canvas back into the layer at its rotated rectangle.
        transformLayer(layer, raster, transform, rotationMode, corner);
    }

    private static void renderRotated(PsdLayer layer, RotateFlipRectangle transform, int rotationMode, Functions.Func4Result<Integer, Integer, Integer, Integer, Integer> transformFunc, Point2 corner,
                                      boolean changeSize) {
        LayerMaskInfo header = layer.getMask();
        // A missing or empty layer mask means no mask channels are moved.
        if (header == null || header.getData() == null || header.getData().length == 0) {
            return;
        }

        // Sizes for the mask permutation; the target sizes are swapped when changeSize is set.
        int realTargetWidth = 0, realTargetHeight = 0, maskTargetWitdth = 0, maskTargetHeight = 0;
        // real mask bounds
        LayerMaskHeader mask = ValueConverter.tryCast(header, LayerMaskHeader.class);
        // The real mask is moved before the layer mask.
        if (mask != null) {
            int[] realTargetWidth2 = {realTargetWidth};
            int[] realTargetHeight3 = {realTargetHeight};
            int[] maskTargetWitdth2 = {maskTargetWitdth};
            int[] maskTargetHeight3 = {maskTargetHeight};
            // Source sizes come from the real mask bounds.
            computeSize(mask.getRealMaskBounds().getSize(), changeSize, realTargetWidth2, realTargetHeight3, maskTargetWitdth2, maskTargetHeight3);
            realTargetWidth = realTargetWidth2[0];
            realTargetHeight = realTargetHeight3[0];
            maskTargetWitdth = maskTargetWitdth2[0];
            maskTargetHeight = maskTargetHeight3[0];
            // Reorders the real mask bytes into the target layout.
            byte[] maskData = permuteBytes(transformFunc,
                    realTargetWidth, realTargetHeight, maskTargetWitdth,
                    maskTargetHeight, mask.getRealMaskData());
            mask.setRealMaskData(maskData);
            // The real mask bounds are rotated and shifted by the corner.
            transform.setOriginalBounds(mask.getRealMaskBounds());
            mask.setRealMaskBounds(rotateBounds(transform, rotationMode, corner));
            // Re-encodes the real mask channel at the target size.
            replaceChannel(layer, maskTargetWitdth, maskTargetHeight, maskData, REAL_MASK_CHANNEL_ID);
        }
        int[] realTargetWidth2 = {realTargetWidth};
        int[] realTargetHeight3 = {realTargetHeight};
        int[] maskTargetWitdth2 = {maskTargetWitdth};
        int[] maskTargetHeight3 = {maskTargetHeight};
        // Sizes for the layer mask come from its own bounds, independent of the real mask.
        computeSize(header.getBounds().getSize(), changeSize, realTargetWidth2, realTargetHeight3, maskTargetWitdth2, maskTargetHeight3);
        realTargetWidth = realTargetWidth2[0];
        realTargetHeight = realTargetHeight3[0];
        maskTargetWitdth = maskTargetWitdth2[0];
        maskTargetHeight = maskTargetHeight3[0];
        // layer mask bounds
        byte[] maskData = permuteBytes(transformFunc, realTargetWidth,
                realTargetHeight, maskTargetWitdth, maskTargetHeight,
                header.getData());

        // Stores the moved bytes and re-encodes the layer mask channel at the target size.
        header.setData(maskData);
        replaceChannel(layer, maskTargetWitdth, maskTargetHeight, maskData, LAYER_MASK_CHANNEL_ID);

        // The original bounds are reset to the layer mask, because the shared transform last held
        // the real mask bounds.
        transform.setOriginalBounds(header.getBounds());
        header.setBounds(rotateBounds(transform, rotationMode, corner));
    }

    private static void computeSize(Size2 size, boolean flipXY, int[] width, int[] height, int[] offsetX, int[] offsetY) {
        // Source width and height are always returned unchanged.
        width[0] = size.getWidth();
        height[0] = size.getHeight();
        // When swapping, the target is the transposed size, so 30 by 10 becomes 10 by 30.
        if (flipXY) {
            offsetX[0] = size.getHeight();
            offsetY[0] = size.getWidth();
        } else {
            offsetX[0] = size.getWidth();
            offsetY[0] = size.getHeight();
        }
    }

    private static byte[] permuteBytes(Functions.Func4Result<Integer, Integer, Integer, Integer, Integer> transformFunc, int width, int height,
                                       int targetWidth, int targetHeight,
                                       byte[] data) {
        // The offsets stay 0, so the function receives plain column and row indexes.
        int x = 0;
        int y = 0;
        int dataIndex = 0;
        // The result has the same length as the input; data must hold at least width times height
        // bytes.
        byte[] result = new byte[data.length];
        // Reads the source in row-major order, outer loop over rows and inner loop over columns.
        for (int x1 = 0; x1 < height; x1++) {
            for (int y1 = 0; y1 < width; y1++) {
                // Passes column then row with the target size. For a 3 by 2 horizontal mirror, row
                // 0 column 0 goes to index 2.
                int ind = transformFunc.invoke(y1 + x, x1 + y, targetWidth, targetHeight);
                result[ind] = data[dataIndex++];
            }
        }

        // Each index function maps every source position to a distinct target index, so the output
        // is a reordering of the input.
        return result;
    }

    private static Point2 getCornerPoint(PsdLayer layer, int rotationMode) {
        // Picks the bounds that decide the corner.
        LayerMaskInfo header = layer.getMask();
        LayerMaskHeader maskHeader = ValueConverter.tryCast(header, LayerMaskHeader.class);
        // Priority is the real mask, then the layer mask, then the layer bounds.
        Rectangle2 bounds = (maskHeader != null) ? maskHeader.getRealMaskBounds() :
                (header != null) ? header.getBounds() :
                        layer.getBounds();
        // Uses the right and bottom edges rather than width and height, so the distance from the
        // origin is included.
        return RotateFlipPoint.computeRotatedSize(bounds.getRight(), bounds.getBottom(),
                rotationMode);
    }

    private void apply(int newWidth, int newHeight, double xScale, double yScale, int resizeType) {
        // Mask and matrix scaling run only when the factor is not near zero, because both divide
        // by it.
        if (MathUtils.abs(xScale) > EPSILON && MathUtils.abs(xScale) > EPSILON) {
            // resize layer and change layer properties
            resizeLayerData(layer, xScale, yScale);
            // Scales the layer's transform matrix by the same factors.
            scaleTransform(layer, xScale, yScale);
        }

        // Group members are all resized to the same new size and share the bounds field as target.
        if (layerProvider != null && layerProvider.getGroupId(layer) > 0) /*is member of group.*/ {
            short groupID = layerProvider.getGroupId(layer);
            PsdLayer[] allgroups = layerProvider.getLayers(groupID);
            // Common frame that each member is padded to before resizing.
            Rectangle2 commonBound = unionBounds(allgroups);
            for (PsdLayer membr : allgroups) {
                if (!membr.getBounds().isEmpty()) {
                    cropTo(membr, commonBound);
                    // Every member gets the same target size and location, then is trimmed back to
                    // its content.
                    resizeAndOffset(membr, newWidth, newHeight, resizeType, bounds);
                    applyTransform(membr);
                }
            }
        } else {
            // A layer outside any group is resized without padding or trimming.
            resizeAndOffset(layer, newWidth, newHeight, resizeType, bounds);
        }
    }
}
