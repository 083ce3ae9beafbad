/*
 * Applies rotate/flip, resize, scale and crop to one layer or, when the layer set gives it a group
 * id above zero, to every non-empty member of that group. For a group, each member is first
 * widened to the union of all members' bounds, then transformed, then trimmed back to the pixels
 * that differ from the empty color. Rotate/flip picks a writer buffer and an index mapper per
 * mode, draws the layer into the buffer, remaps the mask bytes with the mapper, rewrites mask
 * channels -2 and -3 (RLE-compressed only when that is smaller) and binds a new tiled raster.
 * Resizing scales mask bitmaps and frame matrices first, then the pixels, then shape, path and
 * smart-object transforms. The region field, set through unionRegion, decides whether a resized
 * layer is recentred or placed at that region.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ArrayCopy;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawingScope;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.FormatSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ImageTransform;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.animation.VectorPathBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.animation.VectorShapeOriginResource;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ImageRleDataWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rle.RleCompressor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.validation.InvalidArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.functional.Supplier;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry.PointD;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.ShapeBox;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.ShapeOriginSetting;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.tiles.DecodeResult;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.tiles.IntTiledSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.tiles.TiledRasterSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.smartobjects.SmartObjectLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.vectormask.VectorPathRasterizer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixelcopy.TableReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.psd.ImageHeader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.psd.VectorPathRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.keys.AccessGuard;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.BufferFive;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.BufferFour;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.BufferOne;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.BufferSeven;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.BufferSix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.BufferTwo;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.IntRasterWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rotation.RotationOffsets;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rotation.TransformBounds;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.NumberHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.ImageIOException;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.core.vectorpaths.PathSegment;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.core.vectorpaths.PointPathSegment;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.core.graphics.imaging.AlphaImage;
import com.belvovio.metadata.internal.core.graphics.imaging.Color;
import com.belvovio.metadata.internal.core.graphics.imaging.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.Size;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Arrays;

/**
 * Instance state is the target layer, an optional layer set and a placement region; the interface
 * methods route through the static helpers, and the public static helpers can also be called
 * directly on any layer.
 */
public final class LayerTransformer implements ImageTransform {
    /**
     * The layer that every instance operation works on, directly or as the key that picks its
     * group.
     */
    private final PsdLayer layer;
    /**
     * May be null; then grouping is never checked and the layer is always transformed on its own.
     */
    private final LayerSet layerSet;
    /**
     * Starts empty; while empty, resizeLayer keeps the layer centred on its old centre, and once
     * set, resized layers take exactly these bounds.
     */
    private final Rectangle2 region = new Rectangle2();

    public LayerTransformer(PsdLayer layer, LayerSet layerSet) {
        this.layer = layer;
        // The field already holds a new rectangle; copying the empty value into it makes the empty
        // check in resizeLayer hold until unionRegion is called.
        Rectangle2.empty().copyTo(region);
        this.layerSet = layerSet;
    }

    /**
     * Copies rect over region, replacing any earlier value rather than combining with it.
     */
    public void unionRegion(Rectangle2 rect) {
        rect.copyTo(region);
    }

    @Override
    public void rotateFlip(int mode) {
        // A group id of zero or less, or no layer set, means the layer is rotated alone.
        if (layerSet != null && layerSet.getGroupId(layer) > 0) {
            PsdLayer[] group = layerSet.getGroup(layerSet.getGroupId(layer));
            // The union is taken once, before any member changes, so every member is aligned to
            // the same rectangle; an empty group array fails inside unionRegions at layers[0].
            Rectangle2 unionBounds = unionRegions(group);
            for (PsdLayer member : group) {
                // Members with an empty rectangle are left as they are, neither aligned, rotated
                // nor trimmed.
                if (!member.getRect().isEmpty()) {
                    // After alignment every member has the union's origin and size, so one
                    // rotation offset and one pivot fit all of them.
                    alignLayerToRegion(member, unionBounds);
                    // The offset depends only on the union's width, height and the mode, so it is
                    // the same for every member of the loop.
                    Point2 offset = RotationOffsets.offsetFor(unionBounds.getWidth(), unionBounds.getHeight(), mode);
                    // The union's top-left corner seeds the rotated bounds and the RotationOffsets
                    // result is added to them afterwards.
                    rotateFlipAndOffset(member, mode, unionBounds.toPoint(), offset);
                    // Trimming shrinks the member back to its non-empty pixels, dropping the
                    // padding that alignment added.
                    trimLayer(member);
                }
            }
        } else {
            // A lone layer takes its offset from the right and bottom edges of its mask bounds,
            // its mask header bounds or its own rectangle, in that order of preference.
            Point2 offset = computeFlipOffset(layer, mode);
            rotateFlipAndOffset(layer, mode, layer.getBounds().toPoint(), offset);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int mode) {
        // The ratios passed on are old size over new size; shrinking 200×100 to 100×50 gives 2.0
        // and 2.0, which resizeInternal divides mask sizes by.
        resizeInternal(newWidth, newHeight, (double) layer.getWidth() / (double) newWidth,
                (double) layer.getHeight() / (double) newHeight, mode);
    }

    @Override
    public void scale(double scaleX, double scaleY, int mode) {
        // Each factor is old size over new size, so the target is the current size divided by it,
        // rounded up and never below one; width 101 with scaleX 2.0 gives ceil(50.5) = 51.
        resizeInternal(
                MathHelper.max(ObjectConverter.doubleToInt(MathHelper.ceiling((double) layer.getWidth() / scaleX)),
                        1),
                MathHelper.max(ObjectConverter.doubleToInt(MathHelper.ceiling((double) layer.getHeight() / scaleY)),
                        1),
                scaleX, scaleY, mode);
    }

    @Override
    public void crop(Rectangle2 rect) {
        // Same grouping rule as rotateFlip: grouped members are aligned to their union, shifted,
        // then trimmed.
        if (layerSet != null && layerSet.getGroupId(layer) > 0) {
            PsdLayer[] group = layerSet.getGroup(layerSet.getGroupId(layer));
            Rectangle2 unionBounds = unionRegions(group);
            for (PsdLayer member : group) {
                if (!member.getRect().isEmpty()) {
                    alignLayerToRegion(member, unionBounds);
                    // Every member gets the same rect, so all of them move by the same X and Y.
                    applyOffset(member, rect);
                    trimLayer(member);
                }
            }
        } else {
            // A lone layer is only shifted and given the region; it is not aligned or trimmed.
            applyOffset(layer, rect);
        }
    }

    /**
     * Rotates the frame matrix first for every mode, rewrites pixels and mask channels only when
     * the condition below holds, and finally rotates the vector path block at the layer's new
     * size.
     */
    public static void applyRotateFlip(PsdLayer layer, int mode, Point2 offset,
            Point2 resizedOffset) {
        rotateShapeMatrix(layer, mode);
        // Because && binds tighter than ||, pixels are rewritten for a visible non-group layer,
        // and for any layer, group or not, that has a layer mask.
        if (!ObjectConverter.isInstanceOf(layer, LayerGroup.class) && layer.getRect().isVisible()
                || layer.getLayerMask() != null) {
            IntRasterWriter frame = null;
            try {
                switch (mode) {
                    // Modes 0 and 14 return here, skipping setModified and the vector path
                    // rotation; the finally block still runs with a null frame.
                    case 0:
                    case 14:
                        return;
                    // Modes are handled in pairs that share one mapper; the cases with odd first
                    // labels swap axes, so their buffers are allocated height by width and
                    // renderWithTransform is told to swap the mask size.
                    case 1:
                    case 15:
                        // Buffer dimensions here are height, width because this mapper lays output
                        // rows along the source columns.
                        frame = new BufferOne(layer.getHeight(), layer.getWidth());
                        renderWithTransform(layer, frame, mode,
                                new Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                                    @Override
                                    public Integer map(Integer integer, Integer integer2, Integer integer3, Integer integer4) {
                                        // antiTransposeIndex sends source column x, row y to
                                        // output row x, column (width - 1 - y) of a buffer whose
                                        // width is the source height.
                                        return antiTransposeIndex(integer, integer2, integer3, integer4);
                                    }
                                },
                                offset, resizedOffset, true);
                        break;
                    case 2:
                    case 12:
                        // The 180-degree mapper keeps the source size, so the buffer is width by
                        // height and no swap is requested.
                        frame = new BufferTwo(layer.getWidth(), layer.getHeight());
                        renderTransformed(layer, frame, mode,
                                new Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                                    @Override
                                    public Integer map(Integer integer, Integer integer2, Integer integer3, Integer integer4) {
                                        return rotate180Index(integer, integer2, integer3, integer4);
                                    }
                                },
                                offset, resizedOffset);
                        break;
                    case 3:
                    case 13:
                        frame = new Bitmap(layer.getHeight(), layer.getWidth());
                        renderWithTransform(layer, frame, mode,
                                new Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                                    @Override
                                    public Integer map(Integer integer, Integer integer2, Integer integer3, Integer integer4) {
                                        // With a 3-wide, 2-high source the target is 2 wide and 3
                                        // high, and pixel (0,0) lands at index 0 + (3 - 0 - 1) * 2
                                        // = 4, row 2 column 0.
                                        return rotate90Index(integer, integer2, integer3, integer4);
                                    }
                                },
                                offset, resizedOffset, true);
                        break;
                    case 4:
                    case 10:
                        frame = new BufferFour(layer.getWidth(), layer.getHeight());
                        renderTransformed(layer, frame, mode,
                                new Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                                    @Override
                                    public Integer map(Integer integer, Integer integer2, Integer integer3, Integer integer4) {
                                        // Only the column is reversed; a 3-wide row maps x = 0 to
                                        // index 2 of the same row.
                                        return mirrorHorizontalIndex(integer, integer2, integer3, integer4);
                                    }
                                },
                                offset, resizedOffset);
                        break;
                    case 5:
                    case 11:
                        frame = new BufferFive(layer.getHeight(), layer.getWidth());
                        renderWithTransform(layer, frame, mode,
                                new Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                                    @Override
                                    public Integer map(Integer integer, Integer integer2, Integer integer3, Integer integer4) {
                                        // Output row x, column y: a plain transpose with no
                                        // reversal.
                                        return transposeIndex(integer, integer2, integer3, integer4);
                                    }
                                },
                                offset, resizedOffset, true);
                        break;
                    case 6:
                    case 8:
                        frame = new BufferSix(layer.getWidth(), layer.getHeight());
                        renderTransformed(layer, frame, mode,
                                new Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                                    @Override
                                    public Integer map(Integer integer, Integer integer2, Integer integer3, Integer integer4) {
                                        // Only the row is reversed; columns keep their positions.
                                        return mirrorVerticalIndex(integer, integer2, integer3, integer4);
                                    }
                                },
                                offset, resizedOffset);
                        break;
                    case 7:
                    case 9:
                        frame = new BufferSeven(layer.getHeight(), layer.getWidth());
                        renderWithTransform(layer, frame, mode,
                                new Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                                    @Override
                                    public Integer map(Integer integer, Integer integer2, Integer integer3, Integer integer4) {
                                        // Both the target column and row are reversed relative to
                                        // transposeIndex.
                                        return rotate270Index(integer, integer2, integer3, integer4);
                                    }
                                },
                                offset, resizedOffset, true);
                        break;
                    default:
                        // Any mode outside 0 to 15 throws here, but only for layers that pass the
                        // condition above; others go straight on to the vector path step.
                        throw new ImageIOException("Unsupported rotate flip operation.");
                }
                // Reached only when the switch finished without an exception, so a failed render
                // leaves the modified flag untouched.
                layer.setModified(true);
            } finally {
                if (frame != null) {
                    // Closed on every path, including exceptions from the render helpers, so each
                    // buffer is released once the bitmap has been rebuilt.
                    frame.close();
                }
            }
        }
        // Runs for every mode that did not return early, even when the pixel step was skipped, so
        // path data follows the layer's current width and height.
        applyRotateFlipToMask(layer, mode);
    }

    /**
     * Re-lays the layer's pixels into a zero-filled buffer the size of region, so the layer covers
     * region with its old content at its old position.
     */
    public static void alignLayerToRegion(PsdLayer layer, Rectangle2 region) {
        // Pixels are read before setBounds changes the layer's rectangle, so they still come from
        // the old placement.
        int[] pixels = layer.readPixels(layer.getRect());
        int[] buffer = new int[region.getWidth() * region.getHeight()];
        // Position of the layer inside region; a layer at (10,20) in a region at (0,0) of 30×40
        // lands at offset (10,20) in a buffer of 1200 ints.
        Point2 offset = new Point2(layer.getLeft() - region.getX(), layer.getTop() - region.getY());
        TableReader.copyPixels(
                buffer,
                new Rectangle2(new Point2(), region.getSize()),
                pixels,
                new Rectangle2(offset, layer.getSize()));
        // Bounds change before the write, so the write rectangle starting at (0,0) with region's
        // size fits the new layer exactly.
        layer.setBounds(region);
        layer.writePixels(new Rectangle2(new Point2(), region.getSize()), buffer);
    }

    /**
     * Trims against Color.empty(), so every pixel that differs from that color is kept.
     */
    public static void trimLayer(PsdLayer layer) {
        Color empty = Color.empty();
        trimLayerToColor(layer, empty);
    }

    /**
     * Shrinks the layer to the rectangle around pixels that differ from color, keeping its
     * absolute position.
     */
    public static void trimLayerToColor(PsdLayer layer, Color color) {
        int[] pixels = layer.readPixels(layer.getRect());
        // Bounds come back relative to the layer's rectangle, which is why they are shifted by the
        // layer's origin below.
        Rectangle2 bounds = getTrimBounds((AlphaImage) layer, color);
        int[] trimmed = TableReader.cropPixels(pixels, layer.getRect(), bounds);
        // A layer at (100,50) with trim bounds (3,4,10,10) ends with bounds (103,54,10,10).
        bounds.setX(bounds.getX() + layer.getBounds().getX());
        bounds.setY(bounds.getY() + layer.getBounds().getY());
        layer.setBounds(bounds);
        layer.writePixels(new Rectangle2(new Point2(), bounds.getSize()), trimmed);
    }

    /**
     * Rebuilds the mask channels -2 and -3 from the layer's current mask data and stores them with
     * the other channels.
     */
    public static void writeChannels(PsdLayer layer) {
        LayerMaskHeader header = layer.getLayerMask();
        // Collects the rebuilt mask channels by id; with no mask header it stays empty and the
        // merge below drops any existing -2 and -3 channels.
        ItemMap<Integer, ChannelInformation> pending = new ItemMap<Integer, ChannelInformation>(2);
        if (header != null) {
            LayerMaskHeader maskHeader = header;
            ChannelMaskInfo maskInfo = ObjectConverter.castTo(maskHeader, ChannelMaskInfo.class);
            // A plain mask header is used as-is; a ChannelMaskInfo also produces channel -3 from
            // its mask data.
            if (maskInfo == null) {
                if (maskHeader.getData() == null) {
                    // A plain header without data returns before the merge, so the channel list is
                    // left unchanged.
                    return;
                }
                // When bit 8 of the header's compression value is set, the vector path block is
                // rendered at the image size before channel -2 is built.
                if ((maskHeader.getCompression() & 8) != 0) {
                    VectorPathBlock block = (VectorPathBlock) layer
                            .findResource(ObjectConverter.getTypeInfo(VectorPathBlock.class));
                    VectorPathRenderer.render(layer, block, layer.getHeader().getWidth(),
                            layer.getHeader().getHeight());
                    // Re-read so channel -2 is built from whatever mask the layer holds after
                    // rendering.
                    header = layer.getLayerMask();
                }
            } else {
                ChannelMaskInfo maskInfo2 = maskInfo;
                if (maskInfo2.getMaskData() == null) {
                    // A ChannelMaskInfo without mask data also leaves the channel list unchanged.
                    return;
                }
                // Called before either channel is built, so both use the data and bounds that
                // renderLayerMask leaves on the mask.
                renderLayerMask(layer);
                Rectangle2 maskHeaderBounds = maskInfo2.getMaskBounds();
                ChannelInformation channel = buildChannel(layer.getHeader().getColorMode(),
                        layer.getHeader().getCompression(), maskHeaderBounds.getWidth(),
                        maskHeaderBounds.getHeight(), maskInfo2.getMaskData(), (short) -3);
                pending.set_Item(-3, channel);
            }
            // Channel -2 is built for both header kinds, from the header's width, height and data
            // as they stand at this point.
            ChannelInformation channel2 = buildChannel(layer.getHeader().getColorMode(),
                    layer.getHeader().getCompression(), header.getWidth(), header.getHeight(),
                    header.getData(), (short) -2);
            pending.set_Item(-2, channel2);
        }
        // The existing channel order is kept and the rebuilt mask channels are appended, -2 before
        // -3.
        layer.setChannels(mergeChannelInfo(layer.getChannels(), pending));
    }

    /**
     * Combines the stored mask bytes with a rasterized vector path, stores the result as the
     * mask's data and bounds, and returns it; a mask that is not a ChannelMaskInfo fails the cast.
     */
    public static byte[] renderLayerMask(PsdLayer layer) {
        ChannelMaskInfo maskInfo = (ChannelMaskInfo) layer.getLayerMask();
        // Without mask data nothing is rasterized and the mask is left untouched.
        if (maskInfo.getMaskData() == null) {
            return null;
        }
        int width = layer.getHeader().getWidth();
        int height = layer.getHeader().getHeight();
        VectorPathBlock block = (VectorPathBlock) layer.findResource(ObjectConverter.getTypeInfo(VectorPathBlock.class));
        // The path is rasterized at the image header's size, not the layer's.
        VectorPathRasterizer rasterizer = new VectorPathRasterizer(block, width, height);
        Rectangle2 vectorBounds = rasterizer.getBounds();
        byte[] rasterMask = rasterizer.rasterize(true);
        byte[] result;
        // With flag bit 2 clear the stored mask and the raster are merged over the union of their
        // bounds; with it set the raster alone replaces the mask.
        if ((maskInfo.getFlags() & 2) == 0) {
            Rectangle2 maskBounds = maskInfo.getMaskBounds();
            Rectangle2 union = Rectangle2.union(maskInfo.getMaskBounds(), vectorBounds);
            // One byte per pixel of the union, so a 30×30 union gives 900 bytes.
            result = new byte[union.getWidth() * union.getHeight()];
            // Bytes start at zero, so filling is needed only for a non-zero default; areas covered
            // by neither source keep the default.
            if ((maskInfo.getDefaultValue() & 255) != 0) {
                fillBytes(result, maskInfo.getDefaultValue());
            }
            // The stored mask goes in first and the raster is remapped over it, so the raster's
            // bytes win where the two overlap.
            copyRegion(result, union, maskInfo.getMaskData(), maskBounds);
            ArrayCopy.copy(maskInfo.getMaskData());
            new PixelRemapper(rasterMask, vectorBounds).remap(union, result);
            maskInfo.setBounds(union);
        } else {
            result = rasterMask;
            maskInfo.setBounds(vectorBounds);
        }
        maskInfo.setData(result);
        return result;
    }

    /**
     * Only smart object layers are changed: both the transform matrix and the raw transform are
     * rotated by mode about center, translated, and the layer refreshed.
     */
    public static void transformVectorMask(PsdLayer layer, int mode, PointD center,
            PointD translation) {
        SmartObjectLayer smartLayer = ObjectConverter.castTo(layer, SmartObjectLayer.class);
        if (smartLayer != null) {
            SmartObjectLayer vectorLayer = smartLayer;
            // The third argument marks the builder as flipped for the first matrix; the raw
            // transform below is rotated with flipping turned off.
            VectorPathBuilder builder = new VectorPathBuilder(center.getX(), center.getY(), true);
            builder.setMatrix(vectorLayer.getTransformMatrix());
            builder.rotateBy(mode);
            vectorLayer.setTransformMatrix(builder.getMatrix().translate(translation));
            builder.setMatrix(vectorLayer.getRawTransform());
            builder.setFlipped(false);
            builder.rotateBy(mode);
            vectorLayer.setRawTransform(builder.getMatrix().translate(translation));
            vectorLayer.refresh();
        }
    }

    /**
     * Refreshes a smart object layer so it picks up its changed bounds; other layers are ignored,
     * and the offset argument is not read.
     */
    public static void refreshVectorMask(PsdLayer layer, Rectangle2 offset) {
        SmartObjectLayer vectorLayer = ObjectConverter.castTo(layer, SmartObjectLayer.class);
        if (vectorLayer != null) {
            SmartObjectLayer shapeLayer = vectorLayer;
            shapeLayer.refresh();
        }
    }

    /**
     * Copies the overlap of the two rectangles from dest, laid out row by row over destRegion,
     * into source, laid out over region.
     */
    private static void copyRegion(byte[] source, Rectangle2 region, byte[] dest,
            Rectangle2 destRegion) {
        Rectangle2 overlap = Rectangle2.intersect(region, destRegion);
        // Start of the overlap inside dest; with destRegion (10,10,20,20) and overlap
        // (10,10,20,20) this is 0.
        int sourceOffset = overlap.getLeft()
                - destRegion.getLeft()
                + (overlap.getTop() - destRegion.getTop()) * destRegion.getWidth();
        // Start of the overlap inside source; with region (0,0,30,30) and the overlap above this
        // is 10 + 10 * 30 = 310.
        int destOffset = overlap.getLeft()
                - region.getLeft()
                + (overlap.getTop() - region.getTop()) * region.getWidth();
        // Each row moves overlap-width bytes, stepping by destRegion's width in dest and region's
        // width in source; an overlap of height zero or less copies nothing.
        for (int y = 0; y < overlap.getHeight(); ++y) {
            System.arraycopy(dest, sourceOffset + y * destRegion.getWidth(),
                    source, destOffset + y * region.getWidth(), overlap.getWidth());
        }
    }

    private static void fillBytes(byte[] bytes, byte fillValue) {
        Arrays.fill(bytes, 0, bytes.length, fillValue);
    }

    /**
     * Runs the full rotate/flip for one layer: pixels and masks, recentring, and the smart-object
     * transform about the layer's old centre.
     */
    private static void rotateFlipAndOffset(PsdLayer layer, int mode, Point2 offset, Point2 resizedOffset) {
        // The early return also skips recentring and the smart-object step, not only the pixel
        // work.
        if (mode == 14 || mode == 0) {
            return;
        }
        // Size is captured before the rotation, which can swap width and height, because
        // recentring and the pivot need the old size.
        int width = layer.getWidth();
        int height = layer.getHeight();
        applyRotateFlip(layer, mode, offset, resizedOffset);
        centerLayer(layer, width, height);
        // The pivot is the offset plus half the old size; offset (100,50) with a 40×20 layer gives
        // (120,60).
        transformVectorMask(layer, mode,
                new PointD(
                        (double) offset.getX() + (double) width / 2.0,
                        (double) offset.getY() + (double) height / 2.0),
                new PointD());
    }

    /**
     * Resizes one layer's pixels, then moves its shape box, path points and smart-object matrices
     * to match; layers with an empty rectangle are skipped.
     */
    private static void resizeLayer(PsdLayer layer, int newWidth, int newHeight, int mode, Rectangle2 region) {
        if (layer.getRect().isEmpty()) {
            return;
        }
        // Old size is kept because setDimensions changes it and every ratio below is old against
        // new.
        int width = layer.getWidth();
        int height = layer.getHeight();
        // Group layers keep their pixels and key; only their placement and vector data are
        // updated.
        if (!ObjectConverter.isInstanceOf(layer, LayerGroup.class)) {
            layer.setDimensions(newWidth, newHeight, mode);
            layer.setKey(AccessGuard.nextKey());
        }
        // Stays empty when region is set, so the smart-object step then scales about the empty
        // point.
        PointD vector = PointD.getEmpty();
        if (region.isEmpty()) {
            Rectangle2 bounds = layer.getBounds();
            // Pivot is the old centre; bounds at (10,20) with size 100×50 give (60,45).
            vector = new PointD(
                    (double) bounds.getX() + (double) width / 2.0,
                    (double) bounds.getY() + (double) height / 2.0);
            // Scale factors new over old; 100×50 resized to 50×25 gives (0.5,0.5).
            PointD vector2 = new PointD(
                    (double) newWidth / (double) width,
                    (double) newHeight / (double) height);
            // The pivot may be replaced by the shape box centre, and the returned value is copied
            // back so the path and smart-object steps use it too.
            transformShapePoints(layer, vector.copy(), vector2.copy()).copyTo(vector);
            ImageHeader header = layer.getHeader();
            // Path points use coordinates relative to the image size, so the pivot is divided by
            // it; (60,45) in a 200×100 image becomes (0.3,0.45).
            PointD vector3 = new PointD(vector.getX() / (double) header.getWidth(),
                    vector.getY() / (double) header.getHeight()).copy();
            transformLayerVectors(layer, vector3, vector2.copy());
            // Shifts the bounds by half the size change so the layer keeps its centre.
            centerLayer(layer, width, height);
        } else {
            // A set region overrides recentring: the layer simply takes those bounds.
            layer.setBounds(region);
        }
        // Smart-object matrices receive old over new, the inverse of the pixel ratio; 100×50 to
        // 50×25 gives (2,2).
        PointD vector4 = new PointD(
                (double) width / (double) newWidth,
                (double) height / (double) newHeight);
        transformVectorMaskPoints(layer, vector4, vector);
    }

    /**
     * Returns the first VectorShapeOriginResource among the layer's resources, null when there are
     * none, and throws for a null layer.
     */
    private static VectorShapeOriginResource findShapeLayer(PsdLayer layer) {
        if (layer == null) {
            throw new InvalidArgumentException("layer should not be null.");
        }
        if (layer.getResources() == null) {
            return null;
        }
        ResourceBlockBase[] resources = layer.getResources();
        VectorShapeOriginResource found = null;
        for (ResourceBlockBase resource : resources) {
            if (ObjectConverter.isInstanceOf(resource, VectorShapeOriginResource.class)) {
                found = (VectorShapeOriginResource) resource;
                break;
            }
        }
        return found;
    }

    /**
     * Scales the first shape-origin setting's box and points about a pivot and returns the pivot
     * actually used.
     */
    private static PointD transformShapePoints(PsdLayer layer, PointD pivot, PointD scale) {
        VectorShapeOriginResource block = findShapeLayer(layer);
        if (block != null && block.getShapeOriginSettings().length > 0) {
            // Only the first setting is changed; any further settings keep their coordinates.
            ShapeOriginSetting setting = block.getShapeOriginSettings()[0];
            if (setting.isBoxed()) {
                ShapeBox box = setting.getBox();
                double centerX = (double) box.getLeft() + (double) box.getWidth() / 2.0;
                double centerY = (double) box.getTop() + (double) box.getHeight() / 2.0;
                // A boxed setting replaces the caller's pivot with the box centre, which also
                // becomes the pivot for its points and the return value.
                pivot = new PointD(centerX, centerY);
                // A box from 10 to 30 has centre 20; scaling by 0.5 moves the edges to 15 and 25.
                box.setLeft(interpolate(box.getLeft(), pivot.getX(), scale.getX()));
                box.setRight(interpolate(box.getRight(), pivot.getX(), scale.getX()));
                box.setTop(interpolate(box.getTop(), pivot.getY(), scale.getY()));
                box.setBottom(interpolate(box.getBottom(), pivot.getY(), scale.getY()));
            }
            if (setting.hasPoints()) {
                // The array is read as x, y pairs, so it is expected to have even length.
                double[] points = setting.getPoints();
                for (int i = 0; i < points.length; i += 2) {
                    points[i] = interpolate(points[i], pivot.getX(), scale.getX());
                    points[i + 1] = interpolate(points[i + 1], pivot.getY(), scale.getY());
                }
            }
        }
        return pivot;
    }

    /**
     * Scales the path points of the layer's first VectorPathBlock about center by the factors in
     * translation; layers without one are left alone.
     */
    private static void transformLayerVectors(PsdLayer layer, PointD center, PointD translation) {
        VectorPathBlock pathBlock = findVectorLayer(layer);
        if (pathBlock != null) {
            transformPaths(pathBlock, center.copy(), translation.copy());
        }
    }

    /**
     * Returns the first VectorPathBlock among the resources, or null when the layer has no
     * resources or none of that type.
     */
    private static VectorPathBlock findVectorLayer(PsdLayer layer) {
        if (layer == null) {
            throw new InvalidArgumentException("layer should not be null.");
        }
        VectorPathBlock block = null;
        ResourceBlockBase[] resources = layer.getResources();
        if (resources == null) {
            return null;
        }
        for (ResourceBlockBase resource : resources) {
            if (block == null) {
                block = ObjectConverter.castTo(resource, VectorPathBlock.class);
            }
        }
        return block;
    }

    /**
     * Scales every point of each PointPathSegment about the first argument by the second, then
     * clamps each coordinate to 0..1; other segment types are left as they are.
     */
    private static void transformPaths(VectorPathBlock pathBlock, PointD translation, PointD scale) {
        PathSegment[] paths = pathBlock.getPaths();
        for (PathSegment path : paths) {
            PointPathSegment pointPath = ObjectConverter.castTo(path, PointPathSegment.class);
            if (pointPath != null) {
                PointPathSegment pointPath2 = pointPath;
                // A new array is built per segment and set at the end, so segment points are
                // replaced, not edited in place.
                PointF[] points = (PointF[]) SystemArray.asArray(
                        SystemArray.createInstance(
                                ObjectConverter.getTypeInfo(PointF.class),
                                pointPath2.getPoints().length));
                for (int j = 0; j < pointPath2.getPoints().length; ++j) {
                    PointF point = pointPath2.getPoints()[j].copy();
                    double x = interpolate(point.getX(), translation.getX(), scale.getX());
                    double y = interpolate(point.getY(), translation.getY(), scale.getY());
                    // Clamping keeps points inside the image's relative range; 0.9 scaled by 2
                    // about 0.3 gives 1.5, which is stored as 1.0.
                    float clampedX = (float) MathHelper.min(1.0, MathHelper.max(0.0, x));
                    float clampedY = (float) MathHelper.min(1.0, MathHelper.max(0.0, y));
                    points[j] = new PointF(clampedX, clampedY);
                }
                pointPath2.setPoints(points);
            }
        }
    }

    /**
     * Moves value away from or toward target by scale; value 10, target 20, scale 0.5 gives 15.
     */
    private static double interpolate(double value, double target, double scale) {
        return (value - target) * scale + target;
    }

    /**
     * Applies an offset by scale about translation to both matrices of a smart object layer and
     * refreshes it; other layers are ignored.
     */
    private static void transformVectorMaskPoints(PsdLayer layer, PointD scale, PointD translation) {
        SmartObjectLayer maskLayer = ObjectConverter.castTo(layer, SmartObjectLayer.class);
        if (maskLayer != null) {
            VectorPathBuilder builder = new VectorPathBuilder(translation.getX(), translation.getY());
            builder.setMatrix(maskLayer.getTransformMatrix());
            builder.offset(scale.getX(), scale.getY(), 0);
            maskLayer.setTransformMatrix(builder.getMatrix());
            builder.setMatrix(maskLayer.getRawTransform());
            builder.offset(scale.getX(), scale.getY(), 0);
            maskLayer.setRawTransform(builder.getMatrix());
            maskLayer.refresh();
        }
    }

    /**
     * Stores rect as the layer's region and moves all four edges by rect's X and Y, so positive
     * values move the layer right and down.
     */
    private static void applyOffset(PsdLayer layer, Rectangle2 rect) {
        layer.setRegion(rect);
        layer.setLeft(layer.getLeft() + rect.getX());
        layer.setRight(layer.getRight() + rect.getX());
        layer.setTop(layer.getTop() + rect.getY());
        layer.setBottom(layer.getBottom() + rect.getY());
        refreshVectorMask(layer,
                Rectangle2.fromLTRB(-rect.toPoint().getX(), -rect.toPoint().getY(), 0, 0));
    }

    /**
     * Grows the first layer's bounds object by each later layer's bounds and returns it; an empty
     * array fails at layers[0].
     */
    private static Rectangle2 unionRegions(PsdLayer[] layers) {
        Rectangle2 unionBounds = layers[0].getBounds();
        for (int i = 1; i < layers.length; i++) {
            Rectangle2.union(unionBounds, layers[i].getBounds()).copyTo(unionBounds);
        }
        return unionBounds;
    }

    /**
     * The arguments are the size before a change; bounds move by half the difference with the
     * current size, so the centre stays put.
     */
    private static void centerLayer(PsdLayer layer, int newWidth, int newHeight) {
        // Integer division truncates toward zero; a 40×20 layer now 20×40 gives -10 and 10, moving
        // left by +10 and top by -10.
        int halfDeltaX = (layer.getWidth() - newWidth) / 2;
        int halfDeltaY = (layer.getHeight() - newHeight) / 2;
        Rectangle2 bounds = layer.getBounds();
        bounds.setLeft(bounds.getLeft() - halfDeltaX);
        bounds.setRight(bounds.getRight() - halfDeltaX);
        bounds.setTop(bounds.getTop() - halfDeltaY);
        bounds.setBottom(bounds.getBottom() - halfDeltaY);
        layer.setBounds(bounds);
    }

    // Bounds of the pixels that differ from the given color; the whole rectangle if none is found.
    private static Rectangle2 getTrimBounds(AlphaImage image, Color color) {
        // The helper scans the rendered rectangle for pixels unlike color and records the extremes
        // it finds.
        DecodeResult helper = new DecodeResult(image, color.toArgb());
        ImageRenderer.render(image.getRect(), helper);
        int top = helper.isFound() ? helper.getTop() : 0;
        int left = helper.isFound() ? helper.getLeft() : 0;
        int bottom = helper.isFound() ? helper.getBottom() : image.getRect().getBottom() - 1;
        int right = helper.isFound() ? helper.getRight() : image.getRect().getRight() - 1;
        // Edges are inclusive, hence the +1; top 2, left 1, bottom 4, right 5 give a 5×3 rectangle
        // at (1,2).
        return new Rectangle2(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * RLE-compresses data into a temporary stream and returns a new channel with the given id,
     * holding the raw bytes and either the compressed or the raw bytes as saved data.
     */
    private static ChannelInformation buildChannel(short colorMode, short compression,
            int width, int height, byte[] data, short channelId) {
        OffsetStream compressed = new OffsetStream(new ByteStream(), true);
        try {
            int bytesPerRow = PsdLayer.getBytesPerRow(colorMode, width);
            int bufferSize = RleCompressor.bufferSize(bytesPerRow, height);
            // Two bytes per row for the row-length table, four when compression is 2; 100 rows
            // give 200 or 400.
            int totalBytes = height * 2;
            if (compression == 2) {
                bufferSize *= 2;
                totalBytes *= 2;
            }
            ImageRleDataWriter.WriteSink[] sinksBuffer1 = new ImageRleDataWriter.WriteSink[] { null };
            ImageRleDataWriter.WriteSink[] sinksBuffer2 = new ImageRleDataWriter.WriteSink[] { null };
            ImageRleDataWriter.allocateBuffers(totalBytes, bufferSize, sinksBuffer1,
                    sinksBuffer2);
            ImageRleDataWriter.WriteSink targetSink = sinksBuffer1[0];
            ImageRleDataWriter.WriteSink writeSink = sinksBuffer2[0];
            RleCompressor rleCompressor = new RleCompressor(bufferSize, bytesPerRow,
                    height, height, writeSink, targetSink, compression == 2);
            rleCompressor.compress(data, 0, data.length);
            // The row-length table is flushed before the compressed rows, so the stream holds the
            // table first.
            targetSink.flushTo(compressed);
            writeSink.flushTo(compressed);
            ChannelInformation channel = new ChannelInformation();
            channel.setId(channelId);
            channel.setData(data);
            // Compression is marked only when it actually saves space; equal or larger output
            // keeps the raw bytes with compression 0.
            short finalCompression = compressed.getLength() < data.length ? (short) 1 : 0;
            channel.setCompression(finalCompression);
            byte[] finalData = channel.getCompression() == 1 ? compressed.toBytes(0L, compressed.getLength())
                    : data;
            channel.setCompressedData(finalData);
            return channel;
        } finally {
            // The temporary stream is closed on every path once its bytes have been copied out.
            compressed.close();
        }
    }

    /**
     * Keeps every non-mask channel in order, drops existing -2 and -3 entries, then appends
     * whichever of the two the map holds, -2 first.
     */
    private static ChannelInformation[] mergeChannelInfo(ChannelInformation[] channels,
            ItemMap<Integer, ChannelInformation> toMerge) {
        ObjectList<ChannelInformation> merged = new ObjectList<ChannelInformation>();
        for (ChannelInformation channel : channels) {
            if (channel.getId() != -2 && channel.getId() != -3) {
                merged.addItem(channel);
            }
        }
        if (toMerge.containsKey(-2)) {
            merged.addItem(toMerge.get_Item(-2));
        }
        if (toMerge.containsKey(-3)) {
            merged.addItem(toMerge.get_Item(-3));
        }
        return merged.toArray(new ChannelInformation[0]);
    }

    /**
     * Compresses imageData like buildChannel but with the layer's own compression, and stores it
     * on the first existing channel with channelId.
     */
    private static void replaceChannelData(PsdLayer layer, int width, int height, byte[] imageData,
            int channelId) {
        OffsetStream compressed = new OffsetStream(new ByteStream(), true);
        try {
            int bytesPerRow = PsdLayer.getBytesPerRow(layer.getHeader().getColorMode(), width);
            int bufferSize = RleCompressor.bufferSize(bytesPerRow, height);
            int totalBytes = height * 2;
            if (layer.getHeader().getCompression() == 2) {
                bufferSize *= 2;
                totalBytes *= 2;
            }
            ImageRleDataWriter.WriteSink[] sinksBuffer1 = new ImageRleDataWriter.WriteSink[] { null };
            ImageRleDataWriter.WriteSink[] sinksBuffer2 = new ImageRleDataWriter.WriteSink[] { null };
            ImageRleDataWriter.allocateBuffers(totalBytes, bufferSize, sinksBuffer1,
                    sinksBuffer2);
            ImageRleDataWriter.WriteSink targetSink = sinksBuffer1[0];
            ImageRleDataWriter.WriteSink writeSink = sinksBuffer2[0];
            RleCompressor rleCompressor = new RleCompressor(bufferSize, bytesPerRow,
                    height, height, writeSink, targetSink,
                    layer.getHeader().getCompression() == 2);
            rleCompressor.compress(imageData, 0, imageData.length);
            targetSink.flushTo(compressed);
            writeSink.flushTo(compressed);
            // Only the first matching channel is updated and the method returns there; later
            // channels with the same id are not touched.
            for (ChannelInformation info : layer.getChannels()) {
                if (info.getId() == channelId) {
                    info.setData(imageData);
                    short finalCompression = compressed.getLength() < imageData.length ? (short) 1 : 0;
                    info.setCompression(finalCompression);
                    byte[] savedData = info.getCompression() == 1
                            ? compressed.toBytes(0L, compressed.getLength())
                            : imageData;
                    info.setCompressedData(savedData);
                    return;
                }
            }
            // No channel with that id means a FormatException, raised after the compression work
            // has been done.
            throw new FormatException(StringHelper.concatAll(new String[] {
                    "Layer does not contain channelInformation with ChannelID ",
                    NumberHelper.toText(channelId) }));
        } finally {
            compressed.close();
        }
    }

    /**
     * Scales the layer mask by the old-over-new ratios, rewrites its channels and moves its
     * bounds; a missing mask or one with no width or height is left alone.
     */
    private static void resizeLayerBitmap(PsdLayer layer, double oldWidth, double oldHeight) {
        LayerMaskHeader header = layer.getLayerMask();
        if (header == null || header.getWidth() <= 0 || header.getHeight() <= 0) {
            return;
        }
        ChannelMaskInfo maskInfo = ObjectConverter.castTo(header, ChannelMaskInfo.class);
        // New size is old size over the ratio, rounded up and at least one; a 101×50 mask with
        // ratio 2 becomes 51×25.
        int newWidth = ObjectConverter.doubleToInt(MathHelper.max(1.0,
                MathHelper.ceiling((double) header.getWidth() / oldWidth)));
        int newHeight = ObjectConverter.doubleToInt(MathHelper.max(1.0,
                MathHelper.ceiling((double) header.getHeight() / oldHeight)));
        Rectangle2 maskRect = new Rectangle2(0, 0, header.getWidth(), header.getHeight());
        // Left and top are divided by the same ratios and rounded up, so the mask moves with the
        // scaled layer.
        Rectangle2 newMaskBounds = new Rectangle2(
                ObjectConverter.doubleToInt(MathHelper.ceiling((double) header.getLeft() / oldWidth)),
                ObjectConverter.doubleToInt(MathHelper.ceiling((double) header.getTop() / oldHeight)),
                newWidth,
                newHeight);
        ChannelBuilder builder = new ChannelBuilder(newWidth, newHeight);
        // A plain header only updates its data and channel -2; a ChannelMaskInfo updates channel
        // -3 and then rebuilds -2 from the vector path.
        if (maskInfo == null) {
            builder.fill(maskRect, header.getData());
            byte[] filledData = builder.getResult();
            header.setData(filledData);
            replaceChannelData(layer, newWidth, newHeight, header.getData(), -2);
        } else {
            builder.fill(maskRect, maskInfo.getMaskData());
            byte[] filledMaskData = builder.getResult();
            maskInfo.setMaskData(filledMaskData);
            replaceChannelData(layer, newWidth, newHeight, maskInfo.getMaskData(), -3);
            VectorPathBlock block = (VectorPathBlock) layer.findResource(ObjectConverter.getTypeInfo(VectorPathBlock.class));
            VectorPathRasterizer rasterizer = new VectorPathRasterizer(block, newWidth, newHeight);
            byte[] maskRaster = rasterizer.rasterize(true);
            // The remap works on a copy, so the mask data stored for channel -3 above is left as
            // is.
            byte[] rasterData = ArrayCopy.copy(maskInfo.getMaskData());
            new PixelRemapper(maskRaster, rasterizer.getBounds()).remap(newMaskBounds, rasterData);
            header.setData(rasterData);
            replaceChannelData(layer, newWidth, newHeight, rasterData, -2);
        }
        // Bounds change last, after every channel has been rewritten with the new size.
        header.setBounds(newMaskBounds);
    }

    /**
     * Scales the matrix of a Frame layer about its centre, with half-sizes rounded up, so 101×50
     * pivots at (51,25); other layers return at once.
     */
    private static void scaleShapeMatrix(PsdLayer layer, double scaleX, double scaleY) {
        Frame frame = ObjectConverter.castTo(layer, Frame.class);
        if (frame == null) {
            return;
        }
        RotateFlipTransform transform = new RotateFlipTransform(
                ObjectConverter.doubleToInt(MathHelper.ceiling((double) layer.getWidth() / 2.0)),
                ObjectConverter.doubleToInt(MathHelper.ceiling((double) layer.getHeight() / 2.0)));
        // The matrix is cloned so the transform works on its own array until the result is set
        // back.
        transform.setMatrix(frame.getValues().clone());
        transform.scale(scaleX, scaleY, 0);
        frame.setValues(transform.getResultMatrix());
    }

    /**
     * Draws the layer's rectangle into frame through the shared DrawingScope; a rectangle that is
     * not visible skips the draw.
     */
    private static void beginRasterRender(PsdLayer layer, IntRasterWriter frame) {
        if (!layer.getRect().isVisible()) {
            return;
        }
        DrawingScope drawER = DrawingScope.getInstance();
        // The key combines both hash codes and is set before draw, so the draw is registered under
        // this layer.
        drawER.setKey(layer, drawER.hashCode() ^ layer.hashCode());
        drawER.draw(layer, layer.getRect(), frame);
    }

    /**
     * Reverses the column inside the same row.
     */
    private static int mirrorHorizontalIndex(int frame, int dest, int bufferSize, int depth) {
        return bufferSize - frame - 1 + dest * bufferSize;
    }

    /**
     * Reverses the row and keeps the column.
     */
    private static int mirrorVerticalIndex(int frame, int dest, int bufferSize, int depth) {
        return frame + (depth - dest - 1) * bufferSize;
    }

    /**
     * Reverses both row and column, turning the bitmap by 180 degrees.
     */
    private static int rotate180Index(int frame, int dest, int bufferSize, int depth) {
        return bufferSize - frame - 1 + (depth - dest - 1) * bufferSize;
    }

    /**
     * Output row (depth - 1 - i), column dest.
     */
    private static int rotate90Index(int i, int dest, int bufferSize, int depth) {
        return dest + (depth - i - 1) * bufferSize;
    }

    /**
     * Output row (depth - 1 - i), column (bufferSize - 1 - dest).
     */
    private static int rotate270Index(int i, int dest, int bufferSize, int depth) {
        return bufferSize - dest - 1 + (depth - i - 1) * bufferSize;
    }

    /**
     * Output row i, column dest.
     */
    private static int transposeIndex(int i, int dest, int bufferSize, int depth) {
        return dest + i * bufferSize;
    }

    /**
     * Output row i, column (bufferSize - 1 - dest).
     */
    private static int antiTransposeIndex(int i, int dest, int bufferSize, int depth) {
        return bufferSize - dest - 1 + i * bufferSize;
    }

    /**
     * Rotates the base bounds already on bounds by mode and shifts the result by offset; the
     * TransformBounds object keeps the rotation that was set.
     */
    private static Rectangle2 computeLayerBounds(TransformBounds bounds, int mode, Point2 offset) {
        bounds.setRotation(mode);
        Rectangle2 rotated = bounds.getRotatedBounds();
        return new Rectangle2(
                rotated.getLeft() + offset.getX(),
                rotated.getTop() + offset.getY(),
                rotated.getWidth(),
                rotated.getHeight());
    }

    /**
     * Draws the layer into frame, moves its bounds to the rotated rectangle plus offset, and
     * rebuilds its raster at that size; layers whose bounds are not visible are left unchanged.
     */
    private static void renderRotatedLayer(PsdLayer layer, IntRasterWriter frame, TransformBounds bounds,
            int mode, Point2 offset) {
        if (!layer.getBounds().isVisible()) {
            return;
        }
        DrawingScope cachingDrawStrategy = DrawingScope.getInstance();
        cachingDrawStrategy.setKey(layer, cachingDrawStrategy.hashCode() ^ layer.hashCode());
        cachingDrawStrategy.draw(layer, layer.getRect(), frame);
        bounds.setBaseBounds(layer.getBounds());
        bounds.setRotation(mode);
        Rectangle2 rotated = bounds.getRotatedBounds();
        // Bounds are set before the raster is rebuilt so that getWidth and getHeight below give
        // the rotated size.
        layer.setBounds(new Rectangle2(
                rotated.getLeft() + offset.getX(),
                rotated.getTop() + offset.getY(),
                rotated.getWidth(),
                rotated.getHeight()));
        applyTransformedBitmap(layer, layer.getWidth(), layer.getHeight(), frame);
    }

    /**
     * Renders frame into a new tiled raster of the given size and binds that raster to the layer.
     */
    private static void applyTransformedBitmap(PsdLayer layer, int width, int height,
            IntRasterWriter frame) {
        RasterImage raster = null;
        try {
            raster = new IntTiledSource(width, height, layer.getBitDepth(), layer.getColorMode());
            // bindLayer replaces the reference, so a failure from here on disposes the bound
            // raster, while a failure inside bindLayer disposes the unbound one.
            raster = ((TiledRasterSource) raster).bindLayer(layer);
            FormatSettings settings = new FormatSettings(frame, raster, width, height);
            ImageRenderer.render(new Rectangle2(0, 0, width, height), settings);
            layer.setRaster(raster);
        } catch (RuntimeException ex) {
            // Only the partly built raster is disposed; the exception is then rethrown unchanged.
            if (ObjectConverter.isInstanceOf(raster, Disposable.class)) {
                ((Disposable) raster).dispose();
            }
            throw ex;
        }
    }

    /**
     * Variant for mappers that keep the width and height of the mask.
     */
    private static void renderTransformed(PsdLayer layer, IntRasterWriter frame, int mode,
            Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer> transform, Point2 offset,
            Point2 resizedOffset) {
        renderWithTransform(layer, frame, mode, transform, offset, resizedOffset, false);
    }

    /**
     * Order matters: the layer is drawn into frame first, then masks are remapped and rebounded,
     * then the layer bounds and raster are rebuilt.
     */
    private static void renderWithTransform(PsdLayer layer, IntRasterWriter frame, int mode,
            Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer> transform,
            Point2 offset, Point2 resizedOffset, boolean swapWidthHeight) {
        beginRasterRender(layer, frame);
        // Seeded with the unrotated origin; the rotated rectangle is shifted by resizedOffset
        // afterwards.
        TransformBounds bounds = new TransformBounds(offset.getX(), offset.getY());
        transformChannels(layer, bounds, mode, transform, resizedOffset, swapWidthHeight);
        renderRotatedLayer(layer, frame, bounds, mode, resizedOffset);
    }

    /**
     * Remaps the mask bytes with the mapper, rewrites their channels and moves their bounds to the
     * rotated rectangle; a mask with no data is left alone.
     */
    private static void transformChannels(
            PsdLayer layer,
            TransformBounds bounds,
            int mode,
            Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer> transform,
            Point2 resizedOffset,
            boolean swapWidthHeight) {
        LayerMaskHeader header = layer.getLayerMask();
        if (header == null || header.getData() == null || header.getData().length == 0) {
            return;
        }
        int finalWidth = 0;
        int finalHeight = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        ChannelMaskInfo maskInfo = ObjectConverter.castTo(header, ChannelMaskInfo.class);
        // For a ChannelMaskInfo the mask data (channel -3) is handled first, using the mask
        // bounds' size, before the header data.
        if (maskInfo != null) {
            int[] layerWidthOut = new int[] { 0 };
            int[] layerHeightOut = new int[] { 0 };
            int[] layerFinalWidthOut = new int[] { 0 };
            int[] layerFinalHeightOut = new int[] { 0 };
            measureRotatedSize(maskInfo.getMaskBounds().getSize(), swapWidthHeight, layerWidthOut,
                    layerHeightOut, layerFinalWidthOut, layerFinalHeightOut);
            finalWidth = layerWidthOut[0];
            finalHeight = layerHeightOut[0];
            totalWidth = layerFinalWidthOut[0];
            totalHeight = layerFinalHeightOut[0];
            byte[] mask = maskInfo.getMaskData();
            mask = remapPixels(transform, finalWidth, finalHeight, totalWidth, totalHeight, mask);
            maskInfo.setMaskData(mask);
            bounds.setBaseBounds(maskInfo.getMaskBounds());
            maskInfo.setMaskBounds(computeLayerBounds(bounds, mode, resizedOffset));
            // Rewrites channel -3 at the rotated size; a layer without such a channel makes
            // replaceChannelData throw.
            replaceChannelData(layer, totalWidth, totalHeight, mask, -3);
        }
        // The arrays are seeded with the earlier values but measureRotatedSize overwrites all
        // four.
        int[] outWidth = new int[] { finalWidth };
        int[] outHeight = new int[] { finalHeight };
        int[] outTotalWidth = new int[] { totalWidth };
        int[] outTotalHeight = new int[] { totalHeight };
        measureRotatedSize(header.getBounds().getSize(), swapWidthHeight, outWidth,
                outHeight, outTotalWidth, outTotalHeight);
        finalWidth = outWidth[0];
        finalHeight = outHeight[0];
        totalWidth = outTotalWidth[0];
        totalHeight = outTotalHeight[0];
        byte[] headerMask = header.getData();
        headerMask = remapPixels(transform, finalWidth, finalHeight, totalWidth, totalHeight, headerMask);
        header.setData(headerMask);
        replaceChannelData(layer, totalWidth, totalHeight, headerMask, -2);
        // Base bounds are reset before computeLayerBounds, so the header rotates its own rectangle
        // and not the one set for the mask.
        bounds.setBaseBounds(header.getBounds());
        header.setBounds(computeLayerBounds(bounds, mode, resizedOffset));
    }

    /**
     * Returns four values through one-element arrays: the source size, and the target size,
     * swapped when swap is true; 30×10 with swap gives a 10×30 target.
     */
    private static void measureRotatedSize(Size size, boolean swap, int[] sourceWidth, int[] sourceHeight,
            int[] targetWidth, int[] targetHeight) {
        sourceWidth[0] = size.getWidth();
        sourceHeight[0] = size.getHeight();
        if (swap) {
            targetWidth[0] = size.getHeight();
            targetHeight[0] = size.getWidth();
        } else {
            targetWidth[0] = size.getWidth();
            targetHeight[0] = size.getHeight();
        }
    }

    // Writes each source byte, read in row order, to the index the mapper gives for its position.
    private static byte[] remapPixels(
            Supplier.IndexMapper<Integer, Integer, Integer, Integer, Integer> transform,
            int sourceWidth,
            int sourceHeight,
            int targetWidth,
            int targetHeight,
            byte[] data) {
        int sourceY = 0;
        int sourceX = 0;
        int index = 0;
        // The output has the input's length; when width times height is smaller, the remaining
        // bytes stay zero.
        byte[] transx = new byte[data.length];
        for (int j = 0; j < sourceHeight; ++j) {
            for (int i = 0; i < sourceWidth; ++i) {
                // With mirrorHorizontalIndex and a 3×2 source, byte 0 at (0,0) goes to index 2 and
                // byte 3 at (0,1) to index 5.
                transx[transform.map(i + sourceX, j + sourceY, targetWidth, targetHeight)] = data[index++];
            }
        }
        return transx;
    }

    /**
     * Offset for a lone layer, derived from the right and bottom edges of the first available
     * bounds rather than from width and height.
     */
    private static Point2 computeFlipOffset(PsdLayer layer, int mode) {
        LayerMaskHeader header = layer.getLayerMask();
        ChannelMaskInfo maskData = ObjectConverter.castTo(header,
                ChannelMaskInfo.class);
        Rectangle2 bounds = maskData != null ? maskData.getMaskBounds()
                : header != null ? header.getBounds() : layer.getRect();
        return RotationOffsets.offsetFor(bounds.getRight(), bounds.getBottom(), mode);
    }

    /**
     * Rotates or flips a Frame layer's matrix by mode about its centre, using half-sizes rounded
     * down, so 101 wide pivots at 50; other layers are ignored.
     */
    private static void rotateShapeMatrix(PsdLayer layer, int mode) {
        Frame frame = ObjectConverter.castTo(layer, Frame.class);
        if (frame == null) {
            return;
        }
        RotateFlipTransform transform = new RotateFlipTransform(layer.getWidth() / 2,
                layer.getHeight() / 2);
        transform.setMatrix(frame.getValues().clone());
        transform.applyOperation(mode);
        frame.setValues(transform.getResultMatrix());
    }

    /**
     * Transforms the layer's VectorPathBlock by mode using the layer's size at call time; layers
     * without one are left alone.
     */
    private static void applyRotateFlipToMask(PsdLayer layer, int mode) {
        VectorPathBlock block = ObjectConverter.castTo(
                layer.findResource(ObjectConverter.getTypeInfo(VectorPathBlock.class)),
                VectorPathBlock.class);
        if (block != null) {
            VectorPathTransform transform = new VectorPathTransform(block, layer.getWidth(),
                    layer.getHeight());
            transform.apply(mode);
        }
    }

    /**
     * Scales mask bitmaps and the frame matrix of this layer only, then resizes this layer alone
     * or every non-empty member of its group.
     */
    private void resizeInternal(int newWidth, int newHeight, double oldWidth, double oldHeight, int mode) {
        // Ratios at or below 1e-7 in absolute value skip the mask and matrix scaling, whose
        // divisions and scale factors would be meaningless.
        if (MathHelper.abs(oldWidth) > 1.0E-7 && MathHelper.abs(oldHeight) > 1.0E-7) {
            resizeLayerBitmap(layer, oldWidth, oldHeight);
            scaleShapeMatrix(layer, oldWidth, oldHeight);
        }
        if (!(layerSet != null && layerSet.getGroupId(layer) > 0)) {
            resizeLayer(layer, newWidth, newHeight, mode, region);
        } else {
            short index = layerSet.getGroupId(layer);
            PsdLayer[] group = layerSet.getGroup(index);
            // After alignment each member has the union's size, so all members are resized from
            // the same size to the same target and then trimmed.
            Rectangle2 unionBounds = unionRegions(group);
            for (PsdLayer member : group) {
                if (!member.getRect().isEmpty()) {
                    alignLayerToRegion(member, unionBounds);
                    resizeLayer(member, newWidth, newHeight, mode, region);
                    trimLayer(member);
                }
            }
        }
    }
}
