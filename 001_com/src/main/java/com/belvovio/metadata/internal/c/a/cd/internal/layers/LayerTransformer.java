/*
 * Transforms one PSD layer, or every non-empty layer in its link group, and keeps the layer's
 * masks, mask channels, text matrix, shape and path resources and smart object matrices in step
 * with its pixels. Each public transform asks the link registry first: with a link id above zero,
 * every linked layer with a non-empty selection is cropped to the union of the group's bounds,
 * transformed, then trimmed; otherwise only the held layer changes. Rotate-flips remap mask bytes
 * through index mappers and store them as RLE-compressed channels -2 and -3, while pixels pass
 * through an ImageWriter into a new Bitmap. The bounds field is the target that resizes place
 * layers into.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.RleDataWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ArgumentChecks;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.IImageTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageSurface;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionProcessor;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WmfRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.rle.RleCompressor;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.functions.generic.IndexMapper;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.DoublePoint;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.Bitmap;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ColorBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.masks.MaskBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.PixelBlender;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.PsdLayerReader;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.PathResource;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ShapeOriginResource;
import com.belvovio.metadata.internal.c.a.cd.internal.rotation.PositionCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.rotation.RotationHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.PathComponent;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.PathPoints;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ShapeBBox;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ShapeProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.smartobjects.SmartObjectLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.FlipTransposeWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.ImageWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.MirrorHorizontalWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.MirrorVerticalWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.RotateHalfTurnWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.RotateLeftWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.RotateRightWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.TransposeWriter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Arrays;

/**
 * Holds one layer and an optional link registry; a null registry, or a link id of zero or below,
 * makes every operation act on the held layer alone.
 */
public final class LayerTransformer implements IImageTransform {
    private static final double EPSILON = 0.0000001;
    /**
     * Channel id -2 marks the layer mask channel and -3 the user mask of a vector mask; the
     * methods below use these values as literals when they read, replace or merge channels.
     */
    public static final int LAYER_MASK_CHANNEL_ID = -2;
    public static final int REAL_MASK_CHANNEL_ID = -3;

    private final PsdLayer layer;
    /**
     * Resize target for resize and scale: while it is empty, resized layers keep their center;
     * once set, each resized layer's bounds are set to it. getBounds hands out this live object,
     * so a caller that changes it changes the target.
     */
    private final Rectangle bounds = new Rectangle();
    private final LayerLinkRegistry linkRegistry;

    public LayerTransformer(PsdLayer layer, LayerLinkRegistry linkRegistry) {
        this.layer = layer;
        // Starts the target as the empty rectangle, which selects the center-keeping resize path.
        Rectangle.getEmpty().CloneTo(this.bounds);
        this.linkRegistry = linkRegistry;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        // Linked path: all layers of the group use one union rectangle as their frame, with the
        // offset taken from the union size and the origin at its corner, so they stay aligned
        // after the turn. Layers with an empty selection are left untouched.
        if (this.linkRegistry != null && this.linkRegistry.getLinkId(this.layer) > 0) {
            PsdLayer[] linkedLayers = this.linkRegistry.getLinkedLayers(this.linkRegistry.getLinkId(this.layer));
            Rectangle unionRect = unionBounds(linkedLayers);
            int count = linkedLayers.length;

            for (int index = 0; index < count; ++index) {
                PsdLayer linked = linkedLayers[index];
                if (!linked.getSelection().isEmpty()) {
                    cropLayer(linked, unionRect);
                    Point offset = RotationHelper.offsetFor(unionRect.getWidth(), unionRect.getHeight(), rotateFlipType);
                    rotateFlipAroundCenter(linked, rotateFlipType, unionRect.getLocation(), offset);
                    // Shrinks each layer back from the full union size to the box found by the
                    // color scan.
                    trimTransparent(linked);
                }
            }
        } else {
            // Unlinked path: the offset comes from the user mask, mask or selection area chosen by
            // getRotationOffset, and the origin is the layer's own top-left corner.
            Point offset = getRotationOffset(this.layer, rotateFlipType);
            rotateFlipAroundCenter(this.layer, rotateFlipType, this.layer.getBounds().getLocation(), offset);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // Factors are old size over new size, so 200 wide resized to 50 gives scaleX 4.0. The
        // division is done in double, so a new size of zero gives an infinite factor instead of an
        // exception.
        this.resizeInternal(newWidth, newHeight, (double) this.layer.getWidth() / newWidth, (double) this.layer.getHeight() / newHeight, resizeType);
    }

    @Override
    public void scale(double scaleX, double scaleY, int resizeType) {
        // Inverse of resize: the new size is the old size divided by the factor, rounded with
        // roundToEven and kept at least 1; width 300 with scaleX 2.0 gives 150, and a factor large
        // enough to round the size to 0 still yields 1.
        int newWidth = MathUtils.max(TypeConverter.toInt32(MathUtils.roundToEven(this.layer.getWidth() / scaleX)), 1);
        int newHeight = MathUtils.max(TypeConverter.toInt32(MathUtils.roundToEven(this.layer.getHeight() / scaleY)), 1);
        this.resizeInternal(newWidth, newHeight, scaleX, scaleY, resizeType);
    }

    @Override
    public void rotate(float angle, boolean resizeToFit, Color backgroundColor) {
        PsdLayer[] linkedLayers;
        // Same link handling as rotateFlip, but rotateLayer takes its center from the layer
        // bounds, which cropLayer has just set to the union, so every linked layer turns about the
        // union's center.
        if (this.linkRegistry != null && this.linkRegistry.getLinkId(this.layer) > 0) {
            linkedLayers = this.linkRegistry.getLinkedLayers(this.linkRegistry.getLinkId(this.layer));
            Rectangle unionRect = unionBounds(linkedLayers);
            int count = linkedLayers.length;

            for (int index = 0; index < count; ++index) {
                PsdLayer linked = linkedLayers[index];
                if (!linked.getSelection().isEmpty()) {
                    cropLayer(linked, unionRect);
                    rotateLayer(linked, angle, resizeToFit, backgroundColor);
                    trimTransparent(linked);
                }
            }
        } else {
            rotateLayer(this.layer, angle, resizeToFit, backgroundColor);
        }
    }

    @Override
    public void shift(Rectangle offset) {
        PsdLayer[] linkedLayers;
        // Every linked layer is cropped to the union, moved by the same offset and trimmed, so
        // their positions relative to each other are kept.
        if (this.linkRegistry != null && this.linkRegistry.getLinkId(this.layer) > 0) {
            linkedLayers = this.linkRegistry.getLinkedLayers(this.linkRegistry.getLinkId(this.layer));
            Rectangle unionRect = unionBounds(linkedLayers);
            int count = linkedLayers.length;

            for (int index = 0; index < count; ++index) {
                PsdLayer linked = linkedLayers[index];
                if (!linked.getSelection().isEmpty()) {
                    cropLayer(linked, unionRect);
                    shiftLayer(linked, offset);
                    trimTransparent(linked);
                }
            }
        } else {
            shiftLayer(this.layer, offset);
        }
    }

    /**
     * Rotates or flips the layer's text matrix, pixels, mask channels and path by a type code. The
     * codes pair up into seven operations; 0 and 14 touch only the text matrix, and a code outside
     * 0 to 15 throws ImageException when pixels are to be processed.
     */
    public static void rotateFlipLayer(final PsdLayer layer, int rotateFlipType, final Point origin, final Point offset) {
        rotateTextLayer(layer, rotateFlipType);
        // && binds tighter than ||, so pixels and masks are processed for a non-group layer with a
        // valid selection, or for any layer, groups included, that has a mask.
        if (!TypeConverter.isInstanceOf(layer, LayerGroup.class) && layer.getSelection().isValid() || layer.getMask() != null) {
            ImageWriter writer = null;

            try {
                switch (rotateFlipType) {
                    case 0:
                    case 14:
                        // Returning here skips setDirty and rotatePath, while rotateTextLayer
                        // above has already run; the finally block still runs with a null writer.
                        return;
                    case 1:
                    case 15:
                        // Codes whose writer is built from (height, width) swap the sides and pass
                        // true, so mask channels are remapped into a target whose width is the
                        // source height.
                        writer = new RotateLeftWriter(layer.getHeight(), layer.getWidth());
                        rotateWithWriter(layer, writer, rotateFlipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.rotateLeftIndex(x, y, width, height);
                            }
                        }, origin, offset, true);
                        break;
                    case 2:
                    case 12:
                        // Codes whose writer is built from (width, height) keep the size and use
                        // the overload that passes false.
                        writer = new RotateHalfTurnWriter(layer.getWidth(), layer.getHeight());
                        rotateWithWriter(layer, writer, rotateFlipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.rotateHalfTurnIndex(x, y, width, height);
                            }
                        }, origin, offset);
                        break;
                    case 3:
                    case 13:
                        writer = new TransposeWriter(layer.getHeight(), layer.getWidth());
                        rotateWithWriter(layer, writer, rotateFlipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.transposeIndex(x, y, width, height);
                            }
                        }, origin, offset, true);
                        break;
                    case 4:
                    case 10:
                        writer = new MirrorHorizontalWriter(layer.getWidth(), layer.getHeight());
                        rotateWithWriter(layer, writer, rotateFlipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mirrorHorizontalIndex(x, y, width, height);
                            }
                        }, origin, offset);
                        break;
                    case 5:
                    case 11:
                        writer = new RotateRightWriter(layer.getHeight(), layer.getWidth());
                        rotateWithWriter(layer, writer, rotateFlipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.rotateRightIndex(x, y, width, height);
                            }
                        }, origin, offset, true);
                        break;
                    case 6:
                    case 8:
                        writer = new MirrorVerticalWriter(layer.getWidth(), layer.getHeight());
                        rotateWithWriter(layer, writer, rotateFlipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mirrorVerticalIndex(x, y, width, height);
                            }
                        }, origin, offset);
                        break;
                    case 7:
                    case 9:
                        writer = new FlipTransposeWriter(layer.getHeight(), layer.getWidth());
                        rotateWithWriter(layer, writer, rotateFlipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.flipTransposeIndex(x, y, width, height);
                            }
                        }, origin, offset, true);
                        break;
                    default:
                        // Unknown codes throw before any writer exists, so the finally block has
                        // nothing to close.
                        throw new ImageException("Unsupported rotate flip operation.");
                }

                // Marks the layer changed only after a supported operation finished without an
                // exception.
                layer.setDirty(true);
            } finally {
                // The writer is closed whether remapping succeeded or threw.
                if (writer != null) {
                    writer.close();
                }

            }
        }

        // Runs after pixels and bounds are updated, so PathTransformer sees the new width and
        // height; it also runs when the condition above was false, for any code.
        rotatePath(layer, rotateFlipType);
    }

    /**
     * Redraws the layer onto a canvas of exactly area: pixels land at their offset from area's
     * corner and the rest of the new buffer stays zero. Example: layer left 30 with area x 10 puts
     * layer column 0 at canvas column 20. Bounds are set before writing, so the write at (0, 0)
     * covers the whole new canvas.
     */
    public static void cropLayer(PsdLayer layer, Rectangle area) {
        int[] pixels = layer.readPixels(layer.getSelection());
        int[] cropped = new int[area.getWidth() * area.getHeight()];
        Point location = new Point(layer.getLeft() - area.getX(), layer.getTop() - area.getY());
        PixelBlender.blend(cropped, new Rectangle(new Point(), area.getSize()), pixels, new Rectangle(location, layer.getSize()));
        layer.setBounds(area);
        layer.writePixels(new Rectangle(new Point(), area.getSize()), cropped);
    }

    public static void trimTransparent(PsdLayer layer) {
        // Trims with Color.getEmpty() as the color handed to the ColorBounds scan.
        trimToColor(layer, Color.getEmpty());
    }

    /**
     * Reads the selection's pixels, cuts them to the box found by findColorBounds, then moves that
     * selection-relative box into layer coordinates before storing. Example: a box at (4, 6) on a
     * layer whose bounds start at (100, 50) becomes bounds at (104, 56), and the pixels are
     * written at (0, 0) of those bounds.
     */
    public static void trimToColor(PsdLayer layer, Color color) {
        int[] pixels = layer.readPixels(layer.getSelection());
        Rectangle trimmed = findColorBounds(layer, color);
        int[] trimmedPixels = PixelBlender.blend(pixels, layer.getSelection(), trimmed);
        trimmed.setX(trimmed.getX() + layer.getBounds().getX());
        trimmed.setY(trimmed.getY() + layer.getBounds().getY());
        layer.setBounds(trimmed);
        layer.writePixels(new Rectangle(new Point(), trimmed.getSize()), trimmedPixels);
    }

    /**
     * Rebuilds mask channels -2 and -3 from the layer's current mask and merges them into the
     * channel list. A layer without a mask ends up with no -2 or -3 channel, while a plain mask
     * with null data, or a vector mask with null user data, returns early and leaves the channels
     * unchanged.
     */
    public static void rebuildChannelList(PsdLayer layer) {
        LayerMask mask = layer.getMask();
        // Keyed by channel id; mergeChannels reads only keys -2 and -3.
        Dictionary channels = new Dictionary(2);
        if (mask != null) {
            VectorMask vectorMask = TypeConverter.cast(mask, VectorMask.class);
            if (vectorMask == null) {
                if (mask.getData() == null) {
                    return;
                }

                // Flag value 8 makes the mask bounds be recomputed from the path resource at
                // document size; the mask is fetched again afterwards so the encoding below uses
                // the layer's current mask object.
                if ((mask.getFlags() & 8) != 0) {
                    PathResource pathResource = (PathResource) layer.findResourceByKey(TypeConverter.getTypeInfo(PathResource.class));
                    PsdLayerReader.setBounds(layer, pathResource, layer.getImageInfo().getWidth(), layer.getImageInfo().getHeight());
                    mask = layer.getMask();
                }
            } else {
                if (vectorMask.getUserMaskData() == null) {
                    return;
                }

                // composeMask rewrites the vector mask's data and bounds first, so the -2 channel
                // below is built from the composed mask and not the old data.
                composeMask(layer);
                Rectangle maskBounds = vectorMask.getUserMaskBounds();
                channels.set_Item(-3, encodeChannel(layer.getImageInfo().getColorMode(), layer.getImageInfo().getBitDepth(), maskBounds.getWidth(), maskBounds.getHeight(), vectorMask.getUserMaskData(), (short) -3));
            }

            // For a vector mask, mask and vectorMask are one object, so this encodes the combined
            // mask while -3 holds the user mask alone.
            channels.set_Item(-2, encodeChannel(layer.getImageInfo().getColorMode(), layer.getImageInfo().getBitDepth(), mask.getWidth(), mask.getHeight(), mask.getData(), (short) -2));
        }

        // Existing -2 and -3 channels are dropped and replaced by the new ones; other channels
        // keep their order.
        layer.setChannels(mergeChannels(layer.getChannels(), channels));
    }

    /**
     * Combines the user mask with a mask rasterized from the path resource at document size,
     * stores the result as the vector mask's data and bounds, and returns it. With no user mask
     * data it returns null and changes nothing. The direct cast throws ClassCastException when the
     * layer's mask is not a VectorMask.
     */
    public static byte[] composeMask(PsdLayer layer) {
        VectorMask vectorMask = (VectorMask) layer.getMask();
        if (vectorMask.getUserMaskData() == null) {
            return null;
        } else {
            int width = layer.getImageInfo().getWidth();
            int height = layer.getImageInfo().getHeight();
            PathResource pathResource = (PathResource) layer.findResourceByKey(TypeConverter.getTypeInfo(PathResource.class));
            MaskBuilder maskBuilder = new MaskBuilder(pathResource, width, height);
            Rectangle pathBounds = maskBuilder.getBounds();
            byte[] pathMask = maskBuilder.getMask(true);
            byte[] result;
            // With flag value 2 clear, the result covers the union of both areas. Example: a user
            // mask at (0, 0) sized 10x10 and a path at (5, 5) sized 10x10 give a 15x15 array of
            // 225 bytes, prefilled with the default color when its low byte is nonzero and left at
            // zero otherwise.
            if ((vectorMask.getUserMaskFlags() & 2) == 0) {
                Rectangle userBounds = vectorMask.getUserMaskBounds();
                Rectangle combinedBounds = Rectangle.union(vectorMask.getUserMaskBounds(), pathBounds);
                result = new byte[combinedBounds.getWidth() * combinedBounds.getHeight()];
                if ((vectorMask.getUserMaskDefaultColor() & 0xff) != 0) {
                    fillBytes(result, vectorMask.getUserMaskDefaultColor());
                }

                // The user mask lands at its own offset inside the union, then ClipShape applies
                // the path mask across the whole union.
                copyMaskRegion(result, combinedBounds, vectorMask.getUserMaskData(), userBounds);
                ArgumentChecks.copyOf(vectorMask.getUserMaskData());
                (new ClipShape(pathMask, pathBounds)).applyTo(combinedBounds, result);
                vectorMask.setBounds(combinedBounds);
            } else {
                // With flag value 2 set, the user mask is not used and the path mask and its
                // bounds are taken as they are.
                result = pathMask;
                vectorMask.setBounds(pathBounds);
            }

            vectorMask.setData(result);
            return result;
        }
    }

    /**
     * Applies the rotate-flip code to both matrices of a smart object layer about center, applies
     * offset to each result, then rebuilds its default image info; other layers are left alone.
     * One builder is reused: it is created with its third argument true for the non-affine
     * transform, then setNormalized(false) is called before the same code is applied to the second
     * matrix.
     */
    public static void transformSmartObject(PsdLayer layer, int rotateFlipType, DoublePoint center, DoublePoint offset) {
        SmartObjectLayer smartObject = TypeConverter.cast(layer, SmartObjectLayer.class);
        if (smartObject != null) {
            AffineBuilder builder = new AffineBuilder(center.getX(), center.getY(), true);
            builder.setMatrix(smartObject.findTimestampResource());
            builder.rotateFlip(rotateFlipType);
            smartObject.setNonAffineTransform(builder.build().apply(offset));
            builder.setMatrix(smartObject.findOpacityResource());
            builder.setNormalized(false);
            builder.rotateFlip(rotateFlipType);
            smartObject.setTransform(builder.build().apply(offset));
            smartObject.createDefaultImageInfo();
        }
    }

    /**
     * Same two-pass update as transformSmartObject, but each matrix is rotated by angle about
     * center, with false and Color.getEmpty() as the other arguments, before offset is applied.
     */
    public static void scaleSmartObject(PsdLayer layer, double angle, DoublePoint center, DoublePoint offset) {
        SmartObjectLayer smartObject = TypeConverter.cast(layer, SmartObjectLayer.class);
        if (smartObject != null) {
            AffineBuilder builder = new AffineBuilder(center.getX(), center.getY(), true);
            builder.setMatrix(smartObject.findTimestampResource());
            builder.rotate((float) angle, false, Color.getEmpty());
            smartObject.setNonAffineTransform(builder.build().apply(offset));
            builder.setMatrix(smartObject.findOpacityResource());
            builder.setNormalized(false);
            builder.rotate((float) angle, false, Color.getEmpty());
            smartObject.setTransform(builder.build().apply(offset));
            smartObject.createDefaultImageInfo();
        }
    }

    /**
     * Rebuilds the default image info of a smart object layer; other layers are left alone.
     */
    public static void refreshSmartObject(PsdLayer layer, Rectangle offset) {
        SmartObjectLayer smartObject = TypeConverter.cast(layer, SmartObjectLayer.class);
        if (smartObject != null) {
            smartObject.createDefaultImageInfo();
        }
    }

    /**
     * Copies the overlap of two byte masks row by row, each stored row-major at its rectangle's
     * width. Example: target (0, 0, 15, 15) and source (5, 5, 10, 10) give source offset 0 and
     * target offset 5 + 5 * 15 = 80; each of the 10 rows copies 10 bytes, the source advancing by
     * 10 and the target by 15.
     */
    private static void copyMaskRegion(byte[] target, Rectangle targetRect, byte[] source, Rectangle sourceRect) {
        Rectangle overlap = Rectangle.intersect(targetRect, sourceRect);
        int sourceOffset = overlap.getLeft() - sourceRect.getLeft() + (overlap.getTop() - sourceRect.getTop()) * sourceRect.getWidth();
        int targetOffset = overlap.getLeft() - targetRect.getLeft() + (overlap.getTop() - targetRect.getTop()) * targetRect.getWidth();

        for (int row = 0; row < overlap.getHeight(); ++row) {
            System.arraycopy(source, sourceOffset + row * sourceRect.getWidth(), target, targetOffset + row * targetRect.getWidth(), overlap.getWidth());
        }

    }

    private static void fillBytes(byte[] data, byte value) {
        Arrays.fill(data, 0, data.length, value);
    }

    /**
     * Codes 0 and 14 change nothing and are skipped. The size is recorded before the operation so
     * centerOn can hold the layer's center after a side swap, and the smart object center is the
     * origin plus half that size: origin (10, 20) with 100x40 gives (60, 40), with a zero offset.
     */
    private static void rotateFlipAroundCenter(PsdLayer layer, int rotateFlipType, Point origin, Point offset) {
        if (rotateFlipType != 14 && rotateFlipType != 0) {
            int width = layer.getWidth();
            int height = layer.getHeight();
            rotateFlipLayer(layer, rotateFlipType, origin, offset);
            centerOn(layer, width, height);
            double centerX = origin.getX() + width / 2.0D;
            double centerY = origin.getY() + height / 2.0D;
            transformSmartObject(layer, rotateFlipType, new DoublePoint(centerX, centerY), new DoublePoint());
        }

    }

    /**
     * Resizes one layer's pixels (groups keep theirs) and then places it: with an empty target the
     * layer keeps its center and its shape box, reference points and path points are scaled about
     * that center; otherwise its bounds are set to the target. Layers with an empty selection are
     * skipped entirely.
     */
    private static void resizeLayer(PsdLayer layer, int newWidth, int newHeight, int resizeType, Rectangle targetBounds) {
        if (!layer.getSelection().isEmpty()) {
            int width = layer.getWidth();
            int height = layer.getHeight();
            DoublePoint center;
            if (!TypeConverter.isInstanceOf(layer, LayerGroup.class)) {
                layer.resize(newWidth, newHeight, resizeType);
            }

            // With a non-empty target the smart object matrices are scaled about (0, 0).
            center = DoublePoint.origin();
            if (targetBounds.isEmpty()) {
                Rectangle layerBounds = layer.getBounds();
                // The center is the current bounds' corner plus half of the size recorded before
                // resizing.
                center = new DoublePoint(layerBounds.getX() + width / 2.0D, layerBounds.getY() + height / 2.0D);
                // Scale here is new over old, so shrinking 200 to 100 gives 0.5, the reverse of
                // the factor resize receives.
                DoublePoint scale = new DoublePoint((double) newWidth / width, (double) newHeight / height);
                // When the shape origin has a bounding box, its middle replaces the layer center
                // for the path and smart object steps below.
                transformShapeOrigin(layer, center.copy(), scale.copy()).assignTo(center);
                ImageInfo info = layer.getImageInfo();
                // Path points are stored relative to the document size, so the center is divided
                // by it: (400, 300) in an 800x600 document becomes (0.5, 0.5).
                applyPathTransform(layer, new DoublePoint(center.getX() / info.getWidth(), center.getY() / info.getHeight()).copy(), scale.copy());
                centerOn(layer, width, height);
            } else {
                layer.setBounds(targetBounds);
            }

            // Smart object matrices get old over new, the reciprocal of the scale used for shapes
            // and paths.
            transformSmartObjectResources(layer, new DoublePoint((double) width / newWidth, (double) height / newHeight), center);
        }
    }

    /**
     * Returns the first ShapeOriginResource, null when the layer has no resource array or none
     * matches, and throws ArgumentException2 for a null layer.
     */
    private static ShapeOriginResource findShapeOrigin(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentException2("layer should not be null.");
        } else if (layer.getResources() == null) {
            return null;
        } else {
            ImageResource[] resources = layer.getResources();
            ShapeOriginResource found = null;
            int count = resources.length;

            for (int index = 0; index < count; ++index) {
                ImageResource resource = resources[index];
                if (TypeConverter.isInstanceOf(resource, ShapeOriginResource.class)) {
                    found = (ShapeOriginResource) resource;
                    break;
                }
            }

            return found;
        }
    }

    /**
     * Scales the first shape's box and reference points about a center and returns the center that
     * was used. A bounding box replaces the given center with its own middle, so the box keeps its
     * middle: left 10 and right 30 with scale 0.5 become 15 and 25. Without a box the reference
     * points use the given center.
     */
    private static DoublePoint transformShapeOrigin(PsdLayer layer, DoublePoint center, DoublePoint scale) {
        ShapeOriginResource resource = findShapeOrigin(layer);
        if (resource != null && resource.getShapeProperties().length > 0) {
            ShapeProperties properties = resource.getShapeProperties()[0];
            if (properties.hasBoundingBox()) {
                ShapeBBox box = properties.getBoundingBox();
                double centerX = box.getLeft() + box.getWidth() / 2.0D;
                double centerY = box.getTop() + box.getHeight() / 2.0D;
                center = new DoublePoint(centerX, centerY);
                box.setLeft(interpolate(box.getLeft(), center.getX(), scale.getX()));
                box.setRight(interpolate(box.getRight(), center.getX(), scale.getX()));
                box.setTop(interpolate(box.getTop(), center.getY(), scale.getY()));
                box.setBottom(interpolate(box.getBottom(), center.getY(), scale.getY()));
            }

            if (properties.hasReferencePoints()) {
                // Reference points are read as x, y pairs, so the array is expected to have an
                // even length.
                double[] points = properties.getReferencePoints();

                for (int index = 0; index < points.length; index += 2) {
                    points[index] = interpolate(points[index], center.getX(), scale.getX());
                    points[index + 1] = interpolate(points[index + 1], center.getY(), scale.getY());
                }
            }
        }

        return center;
    }

    private static void applyPathTransform(PsdLayer layer, DoublePoint center, DoublePoint scale) {
        // Layers without a path resource are left unchanged.
        PathResource pathResource = findPathResource(layer);
        if (pathResource != null) {
            transformPathPoints(pathResource, center.copy(), scale.copy());
        }
    }

    /**
     * Like findShapeOrigin, a layer without resources returns null. The first PathResource
     * wins, and later ones do not overwrite it.
     */
    private static PathResource findPathResource(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentException2("layer should not be null.");
        } else if (layer.getResources() == null) {
            return null;
        } else {
            ImageResource[] resources = layer.getResources();
            PathResource found = null;
            int count = resources.length;

            for (int index = 0; index < count; ++index) {
                ImageResource resource = resources[index];
                if (found == null) {
                    found = TypeConverter.cast(resource, PathResource.class);
                }
            }

            return found;
        }
    }

    /**
     * Gives each PathPoints component a new array of scaled points; other component types are left
     * unchanged. Example: x 0.9 about center 0.5 with scale 2 gives 1.3, which the clamp below
     * turns into 1.0.
     */
    private static void transformPathPoints(PathResource pathResource, DoublePoint center, DoublePoint scale) {
        PathComponent[] components = pathResource.getComponents();
        int count = components.length;

        for (int index = 0; index < count; ++index) {
            PathComponent component = components[index];
            PathPoints pathPoints = TypeConverter.cast(component, PathPoints.class);
            if (pathPoints != null) {
                PointF[] transformed = (PointF[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.getTypeInfo(PointF.class), pathPoints.getPoints().length));

                for (int pointIndex = 0; pointIndex < pathPoints.getPoints().length; ++pointIndex) {
                    PointF point = pathPoints.getPoints()[pointIndex].Clone();
                    double x = interpolate(point.getX(), center.getX(), scale.getX());
                    double y = interpolate(point.getY(), center.getY(), scale.getY());
                    // path points are normalized, keep them within [0, 1]
                    x = MathUtils.min(1.0D, MathUtils.max(0.0D, x));
                    y = MathUtils.min(1.0D, MathUtils.max(0.0D, y));
                    transformed[pointIndex] = new PointF((float) x, (float) y);
                }

                pathPoints.setPoints(transformed);
            }
        }
    }

    // Scales a coordinate relative to the given center.
    private static double interpolate(double value, double center, double factor) {
        // Example: value 10, center 50, factor 0.5 gives (10 - 50) * 0.5 + 50 = 30; a factor of 1
        // returns the value unchanged.
        return (value - center) * factor + center;
    }

    /**
     * Scales both smart object matrices about center with the two-argument builder and applies no
     * offset, then rebuilds the default image info; other layers are left alone.
     */
    private static void transformSmartObjectResources(PsdLayer layer, DoublePoint scale, DoublePoint center) {
        SmartObjectLayer smartObject = TypeConverter.cast(layer, SmartObjectLayer.class);
        if (smartObject != null) {
            AffineBuilder builder = new AffineBuilder(center.getX(), center.getY());
            builder.setMatrix(smartObject.findTimestampResource());
            builder.scale(scale.getX(), scale.getY(), 0);
            smartObject.setNonAffineTransform(builder.build());
            builder.setMatrix(smartObject.findOpacityResource());
            builder.scale(scale.getX(), scale.getY(), 0);
            smartObject.setTransform(builder.build());
            smartObject.createDefaultImageInfo();
        }
    }

    /**
     * Rotates by an arbitrary angle, recenters on the old center and passes the center shift to
     * the smart object update. With resizeToFit the offset is the new center minus the old one,
     * which centerOn's integer halving can leave at half a pixel: width 100 growing to 141 moves
     * left by 20, so the center goes from left + 50 to left + 50.5. Without resizeToFit the offset
     * stays (0, 0).
     */
    private static void rotateLayer(final PsdLayer layer, float angle, boolean resizeToFit, Color backgroundColor) {
        Rectangle layerBounds = layer.getBounds();
        DoublePoint offset = new DoublePoint();
        // The center is taken before layer.rotate, from the original bounds.
        DoublePoint center = new DoublePoint(layerBounds.getLeft() + layerBounds.getWidth() / 2.0D, layerBounds.getTop() + layerBounds.getHeight() / 2.0D);
        layer.rotate(angle, resizeToFit, backgroundColor);
        layer.setBackgroundColor(backgroundColor);
        centerOn(layer, layerBounds.getWidth(), layerBounds.getHeight());
        if (resizeToFit) {
            DoublePoint newCenter = new DoublePoint(layer.getLeft() + layer.getWidth() / 2.0D, layer.getTop() + layer.getHeight() / 2.0D);
            DoublePoint.subtract(newCenter, center).assignTo(offset);
        }

        scaleSmartObject(layer, angle, center, offset);
    }

    /**
     * Moves the content with offsetBy, then moves the four edges by the offset's x and y; the
     * offset's width and height do not enter the edges.
     */
    private static void shiftLayer(PsdLayer layer, Rectangle offset) {
        layer.offsetBy(offset);
        layer.setLeft(layer.getLeft() + offset.getX());
        layer.setRight(layer.getRight() + offset.getX());
        layer.setTop(layer.getTop() + offset.getY());
        layer.setBottom(layer.getBottom() + offset.getY());
        // Builds a new rectangle from the offset. An offset at (5, 3) gives left -5,
        // top -3, right 0, bottom 0, and refreshSmartObject receives that value.
        refreshSmartObject(layer, Rectangle.fromLeftTopRightBottom(-offset.getLocation().getX(), -offset.getLocation().getY(), 0, 0));
    }

    /**
     * Needs at least one layer, since layers[0] is read unconditionally; each later layer's bounds
     * grow the result.
     */
    private static Rectangle unionBounds(final PsdLayer[] layers) {
        Rectangle result = layers[0].getBounds();

        for (int index = 1; index < layers.length; ++index) {
            Rectangle.union(result, layers[index].getBounds()).CloneTo(result);
        }

        return result;
    }

    /**
     * Moves the bounds by half the size change so the center stays in place. Example: a layer
     * grown from 100x100 to 141x141 gets deltas of 20 (41 / 2 truncated), so left and top drop by
     * 20; a layer that shrank gets negative deltas and moves the other way.
     */
    private static void centerOn(PsdLayer layer, int width, int height) {
        int deltaX = (layer.getWidth() - width) / 2;
        int deltaY = (layer.getHeight() - height) / 2;
        Rectangle layerBounds = layer.getBounds();
        layerBounds.setLeft(layerBounds.getLeft() - deltaX);
        layerBounds.setRight(layerBounds.getRight() - deltaX);
        layerBounds.setTop(layerBounds.getTop() - deltaY);
        layerBounds.setBottom(layerBounds.getBottom() - deltaY);
        // The adjusted rectangle goes back through setBounds so the layer takes the new edges.
        layer.setBounds(layerBounds);
    }

    /**
     * Runs a ColorBounds scan over the target's selection and turns the inclusive edges into a
     * size: left 10 and right 19 give width 10. When nothing is found the box runs from (0, 0) to
     * the selection's right and bottom, so a selection ending at 100 and 50 gives a 100x50 box.
     */
    private static Rectangle findColorBounds(final ColorTarget target, Color color) {
        ColorBounds colorBounds = new ColorBounds(target, color.toArgb());
        CommandDispatcher.dispatch(target.getSelection(), colorBounds);
        int top = colorBounds.isFound() ? colorBounds.getTop() : 0;
        int left = colorBounds.isFound() ? colorBounds.getLeft() : 0;
        int bottom = colorBounds.isFound() ? colorBounds.getBottom() : target.getSelection().getBottom() - 1;
        int right = colorBounds.isFound() ? colorBounds.getRight() : target.getSelection().getRight() - 1;
        return new Rectangle(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * RLE-compresses a mask into a new ChannelData with the given id. The raw bytes are always
     * kept; the payload is the compressed stream with compression 1 only when it is shorter than
     * the raw data, otherwise the raw bytes with compression 0. Example: 1000 raw bytes
     * compressing to 300 give a 300-byte payload, while 1200 compressed bytes keep the raw
     * payload.
     */
    private static ChannelData encodeChannel(short colorMode, short bitDepth, int width, int height, byte[] data, short channelId) {
        StreamContainer container = new StreamContainer(new MemoryStream(), true);

        try {
            int rowBytes = PsdLayer.calcRowBytes(colorMode, width);
            int tableSize = RleCompressor.getTableSize(rowBytes, height);
            // The row length table takes height * 2 bytes; bit depth code 2 doubles both it and
            // the data table size and is also passed to the compressor.
            int lengthsSize = height * 2;
            if (bitDepth == 2) {
                tableSize *= 2;
                lengthsSize *= 2;
            }

            RleDataWriter.RowBuffer[] lengthsRef = new RleDataWriter.RowBuffer[]{null};
            RleDataWriter.RowBuffer[] dataRef = new RleDataWriter.RowBuffer[]{null};
            RleDataWriter.allocateBuffers(lengthsSize, tableSize, lengthsRef, dataRef);
            RleDataWriter.RowBuffer lengthsBuffer = lengthsRef[0];
            RleDataWriter.RowBuffer dataBuffer = dataRef[0];
            (new RleCompressor(tableSize, rowBytes, height, height, dataBuffer, lengthsBuffer, bitDepth == 2)).compress(data, 0, data.length);
            // Row lengths are written before the data, and the container length used in the size
            // test counts both.
            lengthsBuffer.writeTo(container);
            dataBuffer.writeTo(container);
            ChannelData channel = new ChannelData();
            channel.setChannelId(channelId);
            channel.setRawData(data);
            channel.setCompression(container.getLength() < data.length ? (short) 1 : (short) 0);
            channel.setPayload(channel.getCompression() == 1 ? container.toBytes(0L, container.getLength()) : data);
            return channel;
        } finally {
            // The container is closed in the finally block even if compression throws.
            container.close();
        }
    }

    /**
     * Keeps every channel whose id is neither -2 nor -3 in its original order, then appends the
     * replacement -2 and -3 in that order. Example: ids [0, 1, 2, -2] with a new -2 give [0, 1, 2,
     * new -2]; with no replacements both mask channels disappear.
     */
    private static ChannelData[] mergeChannels(ChannelData[] channels, Dictionary<Integer, ChannelData> replacements) {
        List<ChannelData> merged = new List<ChannelData>();
        int count = channels.length;

        for (int index = 0; index < count; ++index) {
            ChannelData channel = channels[index];
            if (channel.getChannelId() != -2 && channel.getChannelId() != -3) {
                merged.addItem(channel);
            }
        }

        if (replacements.containsKey(-2)) {
            merged.addItem(replacements.get_Item(-2));
        }

        if (replacements.containsKey(-3)) {
            merged.addItem(replacements.get_Item(-3));
        }

        return (ChannelData[]) merged.toArray(new ChannelData[0]);
    }

    /**
     * Same encoding as encodeChannel with the layer's color mode and bit depth, but updates the
     * first existing channel with channelId in place. If the layer has no such channel,
     * FormatException is thrown after compressing.
     */
    private static void writeChannel(PsdLayer layer, int width, int height, byte[] data, int channelId) {
        StreamContainer container = new StreamContainer(new MemoryStream(), true);

        try {
            int rowBytes = PsdLayer.calcRowBytes(layer.getImageInfo().getColorMode(), width);
            int tableSize = RleCompressor.getTableSize(rowBytes, height);
            int lengthsSize = height * 2;
            if (layer.getImageInfo().getBitDepth() == 2) {
                tableSize *= 2;
                lengthsSize *= 2;
            }

            RleDataWriter.RowBuffer[] lengthsRef = new RleDataWriter.RowBuffer[]{null};
            RleDataWriter.RowBuffer[] dataRef = new RleDataWriter.RowBuffer[]{null};
            RleDataWriter.allocateBuffers(lengthsSize, tableSize, lengthsRef, dataRef);
            RleDataWriter.RowBuffer lengthsBuffer = lengthsRef[0];
            RleDataWriter.RowBuffer dataBuffer = dataRef[0];
            (new RleCompressor(tableSize, rowBytes, height, height, dataBuffer, lengthsBuffer, layer.getImageInfo().getBitDepth() == 2)).compress(data, 0, data.length);
            lengthsBuffer.writeTo(container);
            dataBuffer.writeTo(container);
            ChannelData[] channels = layer.getChannels();
            int count = channels.length;

            for (int index = 0; index < count; ++index) {
                ChannelData channel = channels[index];
                if (channel.getChannelId() == channelId) {
                    channel.setRawData(data);
                    channel.setCompression(container.getLength() < data.length ? (short) 1 : (short) 0);
                    channel.setPayload(channel.getCompression() == 1 ? container.toBytes(0L, container.getLength()) : data);
                    return;
                }
            }

            throw new FormatException(StringHelper.concat13(new String[]{"Layer does not contain channelInformation with ChannelID ", IntFormatter.format(channelId)}));
        } finally {
            container.close();
        }
    }

    /**
     * Resamples the mask by the layer's factors; a missing mask or one with zero width or height
     * is skipped. Sizes and position are divided by the factors and rounded with roundToEven,
     * sizes kept at least 1: a 100x40 mask at left 10 with factor 2 becomes 50x20 at left 5.
     */
    private static void resizeMask(PsdLayer layer, double scaleX, double scaleY) {
        LayerMask mask = layer.getMask();
        if (mask != null && mask.getWidth() > 0 && mask.getHeight() > 0) {
            VectorMask vectorMask = TypeConverter.cast(mask, VectorMask.class);
            int newWidth = TypeConverter.toInt32(MathUtils.max(1.0D, MathUtils.roundToEven(mask.getWidth() / scaleX)));
            int newHeight = TypeConverter.toInt32(MathUtils.max(1.0D, MathUtils.roundToEven(mask.getHeight() / scaleY)));
            Rectangle sourceRect = new Rectangle(0, 0, mask.getWidth(), mask.getHeight());
            Rectangle newBounds = new Rectangle(TypeConverter.toInt32(MathUtils.roundToEven(mask.getLeft() / scaleX)), TypeConverter.toInt32(MathUtils.roundToEven(mask.getTop() / scaleY)), newWidth, newHeight);
            ResampledChannel resampled = new ResampledChannel(newWidth, newHeight);
            // A plain mask stores its resampled data as channel -2.
            if (vectorMask == null) {
                resampled.resampleFrom(sourceRect, mask.getData());
                mask.setData(resampled.getData());
                writeChannel(layer, newWidth, newHeight, mask.getData(), -2);
            } else {
                // For a vector mask the user mask is resampled into channel -3, then the path mask
                // is rasterized at the new size and clipped onto a copy of the user data, which
                // becomes the mask data and channel -2. vectorMask and mask are one object, so
                // both setters act on the same mask.
                resampled.resampleFrom(sourceRect, vectorMask.getUserMaskData());
                vectorMask.setUserMaskData(resampled.getData());
                writeChannel(layer, newWidth, newHeight, vectorMask.getUserMaskData(), -3);
                PathResource pathResource = (PathResource) layer.findResourceByKey(TypeConverter.getTypeInfo(PathResource.class));
                MaskBuilder maskBuilder = new MaskBuilder(pathResource, newWidth, newHeight);
                byte[] pathMask = maskBuilder.getMask(true);
                byte[] combined = ArgumentChecks.copyOf(vectorMask.getUserMaskData());
                (new ClipShape(pathMask, maskBuilder.getBounds())).applyTo(newBounds, combined);
                mask.setData(combined);
                writeChannel(layer, newWidth, newHeight, combined, -2);
            }

            // Bounds are set last, after the channel writes above.
            mask.setBounds(newBounds);
        }

    }

    /**
     * Divides the user mask's position and size by the factors, rounds each with roundToEven and
     * writes the edges back. Example: left 20, right 120 and factor 2 give left 10, width 50,
     * right 60.
     */
    private static Rectangle scaleVectorMaskBounds(VectorMask vectorMask, double scaleX, double scaleY) {
        Rectangle scaled = new Rectangle(TypeConverter.toInt32(MathUtils.roundToEven(vectorMask.getUserMaskLeft() / scaleX)), TypeConverter.toInt32(MathUtils.roundToEven(vectorMask.getUserMaskTop() / scaleY)), TypeConverter.toInt32(MathUtils.roundToEven((vectorMask.getUserMaskRight() - vectorMask.getUserMaskLeft()) / scaleX)), TypeConverter.toInt32(MathUtils.roundToEven((vectorMask.getUserMaskBottom() - vectorMask.getUserMaskTop()) / scaleY)));
        vectorMask.setUserMaskLeft(scaled.getLeft());
        vectorMask.setUserMaskRight(scaled.getRight());
        vectorMask.setUserMaskTop(scaled.getTop());
        vectorMask.setUserMaskBottom(scaled.getBottom());
        return scaled;
    }

    /**
     * For a text layer, scales a copy of its matrix from syncPosition by the factors about the
     * layer's middle, rounded with roundToEven, and stores the result; other layers are left
     * alone.
     */
    private static void scaleTextLayer(PsdLayer layer, double scaleX, double scaleY) {
        TextLayerDocument textLayer = TypeConverter.cast(layer, TextLayerDocument.class);
        if (textLayer != null) {
            Transform2D transform = new Transform2D(TypeConverter.toInt32(MathUtils.roundToEven(layer.getWidth() / 2.0D)), TypeConverter.toInt32(MathUtils.roundToEven(layer.getHeight() / 2.0D)));
            transform.setMatrix((double[]) textLayer.syncPosition().clone());
            transform.scaleBy(scaleX, scaleY, 0);
            textLayer.setTransformMatrix(transform.getTransformed());
        }
    }

    /**
     * Registers a record for the layer, keyed by its hash code XORed with the record's, and writes
     * the layer's selection into the writer; a layer with an invalid selection is skipped.
     */
    private static void registerWriter(PsdLayer layer, ImageWriter writer) {
        if (layer.getSelection().isValid()) {
            WmfRecord record = WmfRecord.create();
            record.register(layer, record.hashCode() ^ layer.hashCode());
            WmfRecord.write(layer, layer.getSelection(), writer);
        }

    }

    // Index mappers: target index of the source pixel (x, y) in a channel of the given target size.
    private static int mirrorHorizontalIndex(int x, int y, int width, int height) {
        // Column width - 1 - x, row y: in a 3-wide target, source (0, 1) lands at 2 + 3 = 5.
        return width - x - 1 + y * width;
    }

    private static int mirrorVerticalIndex(int x, int y, int width, int height) {
        // Column x, row height - 1 - y: in a 3x2 target, source (1, 0) lands at 1 + 1 * 3 = 4.
        return x + (height - y - 1) * width;
    }

    private static int rotateHalfTurnIndex(int x, int y, int width, int height) {
        // Column width - 1 - x, row height - 1 - y: in a 3x2 target, source (0, 0) lands at 2 + 3
        // = 5, the last index.
        return width - x - 1 + (height - y - 1) * width;
    }

    private static int transposeIndex(int x, int y, int width, int height) {
        // Column y, row height - 1 - x: source (2, 0) of a 3x2 channel lands at 0 + 0 * 2 = 0 in
        // the 2x3 target.
        return y + (height - x - 1) * width;
    }

    private static int flipTransposeIndex(int x, int y, int width, int height) {
        // Column width - 1 - y, row height - 1 - x: source (2, 0) of a 3x2 channel lands at 1 + 0
        // = 1 in the 2x3 target.
        return width - y - 1 + (height - x - 1) * width;
    }

    private static int rotateRightIndex(int x, int y, int width, int height) {
        // Column y, row x: source (2, 0) of a 3x2 channel lands at 0 + 2 * 2 = 4 in the 2x3
        // target.
        return y + x * width;
    }

    private static int rotateLeftIndex(int x, int y, int width, int height) {
        // Column width - 1 - y, row x: source (2, 0) of a 3x2 channel lands at 1 + 2 * 2 = 5 in
        // the 2x3 target.
        return width - y - 1 + x * width;
    }

    /**
     * Turns the rectangle held by the cursor and shifts the result by offset; callers set the
     * cursor bounds first.
     */
    private static Rectangle rotateCursor(PositionCursor cursor, int rotateFlipType, Point offset) {
        cursor.rotate(rotateFlipType);
        Rectangle rect = cursor.getRect();
        return new Rectangle(rect.getLeft() + offset.getX(), rect.getTop() + offset.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * With valid bounds, writes the selection into the writer, turns the layer bounds through the
     * cursor, shifts them by offset and sets them, then builds the raster. Bounds are set before
     * writeBitmap so the raster takes the new width and height.
     */
    private static void applyCursorRotation(PsdLayer layer, ImageWriter writer, PositionCursor cursor, int rotateFlipType, Point offset) {
        if (layer.getBounds().isValid()) {
            WmfRecord record = WmfRecord.create();
            record.register(layer, record.hashCode() ^ layer.hashCode());
            WmfRecord.write(layer, layer.getSelection(), writer);
            cursor.setBounds(layer.getBounds());
            cursor.rotate(rotateFlipType);
            Rectangle rect = cursor.getRect();
            layer.setBounds(new Rectangle(rect.getLeft() + offset.getX(), rect.getTop() + offset.getY(), rect.getWidth(), rect.getHeight()));
            writeBitmap(layer, layer.getWidth(), layer.getHeight(), writer);
        }
    }

    /**
     * Builds a Bitmap of the given size from the layer's palette and raster data, binds it to the
     * layer, runs a RegionProcessor over the full area and makes the result the layer's raster. On
     * a RuntimeException the surface, if Disposable, is disposed before rethrowing; on success the
     * layer holds it.
     */
    private static void writeBitmap(PsdLayer layer, int width, int height, ImageWriter writer) {
        ImageSurface surface = null;

        try {
            surface = new Bitmap(width, height, layer.getPalette(), layer.getRasterData());
            surface = ((Bitmap) surface).bind(layer);
            RegionProcessor processor = new RegionProcessor(writer, surface, width, height);
            CommandDispatcher.dispatch(new Rectangle(0, 0, width, height), processor);
            layer.setRaster(surface);
        } catch (RuntimeException e) {
            if (TypeConverter.isInstanceOf(surface, Disposable.class)) {
                ((Disposable) surface).dispose();
            }

            throw e;
        }
    }

    /**
     * For a text layer, applies the rotate-flip code to a copy of its matrix about the layer's
     * middle, halved with integer division, and stores it; other layers are left alone.
     */
    private static void rotateTextLayer(PsdLayer layer, int rotateFlipType) {
        TextLayerDocument textLayer = TypeConverter.cast(layer, TextLayerDocument.class);
        if (textLayer != null) {
            Transform2D transform = new Transform2D(layer.getWidth() / 2, layer.getHeight() / 2);
            transform.setMatrix((double[]) textLayer.syncPosition().clone());
            transform.rotateBy(rotateFlipType);
            textLayer.setTransformMatrix(transform.getTransformed());
        }

    }

    /**
     * Rotates the PathResource found by key, sized by the layer's current width and height; layers
     * without one are left unchanged.
     */
    private static void rotatePath(PsdLayer layer, int rotateFlipType) {
        PathResource pathResource = TypeConverter.cast(layer.findResourceByKey(TypeConverter.getTypeInfo(PathResource.class)), PathResource.class);
        if (pathResource != null) {
            (new PathTransformer(pathResource, layer.getWidth(), layer.getHeight())).rotate(rotateFlipType);
        }

    }

    /**
     * Overload for codes that keep width and height.
     */
    private static void rotateWithWriter(PsdLayer layer, ImageWriter writer, int rotateFlipType, IndexMapper<Integer, Integer, Integer, Integer, Integer> mapper, Point origin, Point offset) {
        rotateWithWriter(layer, writer, rotateFlipType, mapper, origin, offset, false);
    }

    /**
     * Registers the writer, remaps the mask channels with a cursor placed at origin, then turns
     * the layer bounds and raster. The mask step reuses the same cursor, and applyCursorRotation
     * sets it to the layer bounds before its own turn.
     */
    private static void rotateWithWriter(PsdLayer layer, ImageWriter writer, int rotateFlipType, IndexMapper<Integer, Integer, Integer, Integer, Integer> mapper, Point origin, Point offset, boolean swapSides) {
        registerWriter(layer, writer);
        PositionCursor cursor = new PositionCursor(origin.getX(), origin.getY());
        rotateChannels(layer, cursor, rotateFlipType, mapper, offset, swapSides);
        applyCursorRotation(layer, writer, cursor, rotateFlipType, offset);
    }

    /**
     * Remaps the user mask of a vector mask into channel -3 and the layer mask into channel -2,
     * then turns each mask's bounds through the cursor plus offset. Both channels must already
     * exist, or writeChannel throws FormatException.
     */
    private static void rotateChannels(PsdLayer layer, PositionCursor cursor, int rotateFlipType, IndexMapper<Integer, Integer, Integer, Integer, Integer> mapper, Point offset, boolean swapSides) {
        LayerMask mask = layer.getMask();
        // A mask without data, or with an empty array, skips both the user mask and the layer
        // mask.
        if (mask != null && mask.getData() != null && mask.getData().length != 0) {
            int width = 0;
            int height = 0;
            int newWidth = 0;
            int newHeight = 0;
            VectorMask vectorMask = TypeConverter.cast(mask, VectorMask.class);
            if (vectorMask != null) {
                int[] widthRef = new int[]{0};
                int[] heightRef = new int[]{0};
                int[] newWidthRef = new int[]{0};
                int[] newHeightRef = new int[]{0};
                computeChannelSizes(vectorMask.getUserMaskBounds().getSize(), swapSides, widthRef, heightRef, newWidthRef, newHeightRef);
                width = widthRef[0];
                height = heightRef[0];
                newWidth = newWidthRef[0];
                newHeight = newHeightRef[0];
                byte[] remapped = remapChannel(mapper, width, height, newWidth, newHeight, vectorMask.getUserMaskData());
                vectorMask.setUserMaskData(remapped);
                cursor.setBounds(vectorMask.getUserMaskBounds());
                vectorMask.setUserMaskBounds(rotateCursor(cursor, rotateFlipType, offset));
                writeChannel(layer, newWidth, newHeight, remapped, -3);
            }

            // The arrays start from the user mask values, but computeChannelSizes overwrites all
            // four from the mask bounds.
            int[] maskWidthRef = new int[]{width};
            int[] maskHeightRef = new int[]{height};
            int[] maskNewWidthRef = new int[]{newWidth};
            int[] maskNewHeightRef = new int[]{newHeight};
            computeChannelSizes(mask.getBounds().getSize(), swapSides, maskWidthRef, maskHeightRef, maskNewWidthRef, maskNewHeightRef);
            int maskWidth = maskWidthRef[0];
            int maskHeight = maskHeightRef[0];
            int maskNewWidth = maskNewWidthRef[0];
            int maskNewHeight = maskNewHeightRef[0];
            byte[] remappedMask = remapChannel(mapper, maskWidth, maskHeight, maskNewWidth, maskNewHeight, mask.getData());
            mask.setData(remappedMask);
            writeChannel(layer, maskNewWidth, maskNewHeight, remappedMask, -2);
            // The cursor takes the mask bounds before this turn, so the user mask result above
            // does not carry over.
            cursor.setBounds(mask.getBounds());
            mask.setBounds(rotateCursor(cursor, rotateFlipType, offset));
        }

    }

    /**
     * Fills one-element arrays as output values. Example: size 30x20 gives a 30x20 source and a
     * 20x30 target when swapSides is true, 30x20 for both otherwise.
     */
    private static void computeChannelSizes(Size size, boolean swapSides, int[] width, int[] height, int[] newWidth, int[] newHeight) {
        width[0] = size.getWidth();
        height[0] = size.getHeight();
        if (swapSides) {
            newWidth[0] = size.getHeight();
            newHeight[0] = size.getWidth();
        } else {
            newWidth[0] = size.getWidth();
            newHeight[0] = size.getHeight();
        }

    }

    /**
     * Walks the source row by row and writes each byte where the mapper sends it; the result has
     * the input's length, so data must hold at least width * height bytes and every mapped index
     * must fall inside it. Example: a 3x2 mask swapped into 2x3 with rotateRightIndex sends byte 2
     * (x 2, y 0) to index 4.
     */
    private static byte[] remapChannel(IndexMapper<Integer, Integer, Integer, Integer, Integer> mapper, int width, int height, int newWidth, int newHeight, byte[] data) {
        int rowOffset = 0;
        int columnOffset = 0;
        int sourceIndex = 0;
        byte[] result = new byte[data.length];

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                result[mapper.apply(Integer.valueOf(x + columnOffset), Integer.valueOf(y + rowOffset), Integer.valueOf(newWidth), Integer.valueOf(newHeight)).intValue()] = data[sourceIndex++];
            }
        }

        return result;
    }

    /**
     * Chooses the area for the offset: the user mask bounds of a vector mask, else the mask
     * bounds, else the selection, and passes its right and bottom edges to RotationHelper.
     */
    private static Point getRotationOffset(PsdLayer layer, int rotateFlipType) {
        LayerMask mask = layer.getMask();
        VectorMask vectorMask = TypeConverter.cast(mask, VectorMask.class);
        Rectangle area = vectorMask != null ? vectorMask.getUserMaskBounds() : (mask != null ? mask.getBounds() : layer.getSelection());
        return RotationHelper.offsetFor(area.getRight(), area.getBottom(), rotateFlipType);
    }

    /**
     * Mask and text scaling run only when both factors exceed 1e-7 in magnitude, while the layer
     * itself is resized either way. In a link group only the held layer's mask and text are
     * scaled, yet every non-empty linked layer is cropped to the union, resized to newWidth by
     * newHeight and trimmed.
     */
    private void resizeInternal(int newWidth, int newHeight, double scaleX, double scaleY, int resizeType) {
        if (MathUtils.abs(scaleX) > 0.0000001D && MathUtils.abs(scaleY) > 0.0000001D) {
            resizeMask(this.layer, scaleX, scaleY);
            scaleTextLayer(this.layer, scaleX, scaleY);
        }

        PsdLayer[] linkedLayers;
        if (this.linkRegistry != null && this.linkRegistry.getLinkId(this.layer) > 0) {
            short linkId = this.linkRegistry.getLinkId(this.layer);
            linkedLayers = this.linkRegistry.getLinkedLayers(linkId);
            Rectangle unionRect = unionBounds(linkedLayers);
            int count = linkedLayers.length;

            for (int index = 0; index < count; ++index) {
                PsdLayer linked = linkedLayers[index];
                if (!linked.getSelection().isEmpty()) {
                    cropLayer(linked, unionRect);
                    resizeLayer(linked, newWidth, newHeight, resizeType, this.bounds);
                    trimTransparent(linked);
                }
            }
        } else {
            resizeLayer(this.layer, newWidth, newHeight, resizeType, this.bounds);
        }

    }
}
