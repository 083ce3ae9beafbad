/*
 * Moves and mixes packed ARGB pixels (alpha in the top byte) stored row by row in int arrays. Each
 * array covers a rectangle of one shared coordinate space, so point (x, y) sits at index (x -
 * left) + (y - top) * width of its own rectangle. copyArea, copyRegion and cutArea move
 * rectangular blocks between such buffers, and blendArea mixes one buffer into another through a
 * blend function picked by mode. compose chains these to merge two buffers over their union.
 * renderLayer crops a layer into a view, then runs blendPatch, which scales or replaces alpha per
 * point through blendBytes and a BlendOp.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.blending;

import com.belvovio.metadata.internal.imaging.raster2.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.blendmodes.BlobFunction;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.blendmodes.BlendFunctions;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.layers.ColorPacker;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.layers.Layer;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.layers.LayerPatch;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.colors.ColorMath;

import java.lang.reflect.Array;

public final class AreaBlender {

    /**
     * Blend area.
     *
     * @param destinationPixels the destination pixels
     * @param destinationArea   the destination area
     * @param sourcePixels      the source pixels
     * @param sourceArea        the source area
     * @param blendMode         the blend mode
     * @param alpha             the alpha
     */
    public static void blendArea(int[] destinationPixels, Rectangle2 destinationArea, int[] sourcePixels, Rectangle2 sourceArea, long blendMode, byte alpha) {
        // Walks every point of sourceArea and writes to the matching point of destinationArea. So
        // sourceArea must lie inside destinationArea, and each buffer must hold its area's width
        // times height, or an index falls outside an array.
        final BlobFunction blendFunction = BlendFunctions.getBlendFunction(blendMode);
        final int right = sourceArea.getRight();
        final int bottom = sourceArea.getBottom();
        final int top = sourceArea.getTop();
        final int left = destinationArea.getLeft();
        final int sourceLeft = sourceArea.getLeft();
        final int destTop = destinationArea.getTop();
        final int destinationWidth = destinationArea.getWidth();
        final int sourceWidth = sourceArea.getWidth();
        for (int x = sourceLeft; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                final int unsignedAlpha = alpha & 0xFF;
                final int destinationIndex = (x - left) + ((y - destTop) * destinationWidth);
                final int sourceIndex = (x - sourceLeft) + ((y - top) * sourceWidth);

                // Fully transparent destination: take the source pixel with its alpha scaled
                if (destinationPixels[destinationIndex] == 0) {
                    // Scales the source alpha by the given alpha: with alpha 128 and a source
                    // alpha of 255, 128 * 255 / 255 gives 128, while alpha 0 makes every result 0.
                    final byte sourceAlpha = ColorMath.toByte(unsignedAlpha * ((sourcePixels[sourceIndex] >> 24) & 0xFF) / 255d);
                    // When the scaled alpha is zero, the point is left fully transparent instead
                    // of taking the source colour.
                    if ((sourceAlpha & 0xff) == 0) {
                        destinationPixels[destinationIndex] = 0;
                    } else {
                        final byte sourceRed = (byte) ((sourcePixels[sourceIndex] >> 16) & 0xFF);
                        final byte sourceGreen = (byte) ((sourcePixels[sourceIndex] >> 8) & 0xFF);
                        final byte sourceBlue = (byte) (sourcePixels[sourceIndex] & 0xFF);
                        // Only the alpha byte differs from the source pixel; red, green and blue
                        // are copied unchanged.
                        destinationPixels[destinationIndex] = (sourceAlpha & 0xFF) << 24 | (sourceRed & 0xFF) << 16 | (sourceGreen & 0xFF) << 8 | sourceBlue & 0xFF;
                    }
                } else {
                    // Any destination value other than 0, even one with zero alpha but colour bits
                    // set, goes to the blend function with the same scaled alpha.
                    final byte compositeAlpha = ColorMath.toByte(unsignedAlpha * ((sourcePixels[sourceIndex] >> 24) & 0xFF) / 255d);
                    destinationPixels[destinationIndex] = blendFunction.blendPixel(destinationPixels[destinationIndex], sourcePixels[sourceIndex], compositeAlpha);
                }
            }
        }
    }

    /**
     * Copies the intersection of both areas from the source pixels to the destination pixels.
     *
     * @param destinationPixels the destination pixels
     * @param destinationArea   the destination area
     * @param sourcePixels      the source pixels
     * @param sourceArea        the source area
     */
    public static void copyArea(int[] destinationPixels, Rectangle2 destinationArea, int[] sourcePixels, Rectangle2 sourceArea) {
        // Only the overlap of the two areas is copied, and points of either area outside it keep
        // their values. For a 10-wide destination at left 0, top 0 and a 4 by 4 source at left 5,
        // top 5, copying starts at source index 0 and destination index 5 + 5 * 10 = 55, then four
        // rows of four pixels follow.
        final Rectangle2 boundsIntersection = Rectangle2.intersect(destinationArea, sourceArea);
        final int sourceWidth = sourceArea.getWidth();
        final int sourceIndex = (boundsIntersection.getLeft() - sourceArea.getLeft()) + ((boundsIntersection.getTop() - sourceArea.getTop()) * sourceWidth);
        final int destinationWidth = destinationArea.getWidth();
        final int destinationIndex = (boundsIntersection.getLeft() - destinationArea.getLeft()) + ((boundsIntersection.getTop() - destinationArea.getTop()) * destinationWidth);

        final int lines = boundsIntersection.getHeight();
        final int lineSize = boundsIntersection.getWidth();

        // Each row of the overlap is contiguous in both buffers, so one arraycopy per row
        // suffices, and each start moves down by its own buffer's width.
        for (int line = 0; line < lines; line++) {
            System.arraycopy(sourcePixels, sourceIndex + (line * sourceWidth), destinationPixels, destinationIndex + (line * destinationWidth), lineSize);
        }
    }

    /**
     * Returns a new buffer covering the union of both areas, paired with that union; neither input
     * buffer is written.
     */
    public static Pair<int[], Rectangle2> compose(Rectangle2 bounds, int[] pixels, Rectangle2 compBounds, int[] compPixels, long blendMode, byte alpha) {
        final Rectangle2 bounds2 = Rectangle2.union(bounds, compBounds);
        // A new array starts all zero, so union points covered by neither area stay fully
        // transparent.
        final int[] pixels2 = new int[bounds2.getWidth() * bounds2.getHeight()];
        copyArea(pixels2, bounds2, compPixels, compBounds);
        // The base pixels are copied after the composite ones, so in the overlap they overwrite
        // them and become the destination the composite is blended onto. Outside the overlap each
        // area keeps its own plain pixels.
        copyArea(pixels2, bounds2, pixels, bounds);
        final Rectangle2 opBounds = Rectangle2.intersect(bounds, compBounds);
        // Cuts the composite pixels of the overlap into their own buffer so blendArea can walk
        // them with the overlap's width as stride.
        final int[] opPixels = cutArea(compPixels, compBounds, opBounds);
        // blend comp to src at intersection bounds
        blendArea(pixels2, bounds2, opPixels, opBounds, blendMode, alpha);
        return new Pair<int[], Rectangle2>(pixels2, bounds2);
    }

    /**
     * Copy area
     */
    public static void copyRegion(int[] sourcePixels, Rectangle2 sourceBounds, int[] destinationPixels, Rectangle2 area) {
        // Copies area out of a buffer covering sourceBounds into destinationPixels, packed with
        // area's width as stride. All four edges of area must lie inside sourceBounds, or
        // RecordException is thrown before anything is written.
        if (area.getLeft() >= sourceBounds.getLeft() && area.getTop() >= sourceBounds.getTop() && area.getRight() <= sourceBounds.getRight() && area.getBottom() <= sourceBounds.getBottom()) {
            final int left = area.getLeft() - sourceBounds.getLeft();
            final int top = area.getTop() - sourceBounds.getTop();
            final int linesStride = sourceBounds.getWidth();
            final int count = area.getWidth();
            final int lines = area.getHeight();
            for (int y = 0; y < lines; y++) {
                System.arraycopy(sourcePixels, left + ((y + top) * linesStride), destinationPixels, y * count, count);
            }
        } else {
            throw new RecordException("Destination area must be in bounds of SourceArea");
        }
    }

    public static int[] cutArea(int[] pixels, Rectangle2 parentArea, Rectangle2 area) {
        return cutAreaOf(int.class, pixels, parentArea, area);
    }

    /**
     * The byte overload shares the int version's copy loop, so per-point byte planes are cut the
     * same way as pixels.
     */
    public static byte[] cutArea(byte[] pixels, Rectangle2 parentArea, Rectangle2 area) {
        return cutAreaOf(byte.class, pixels, parentArea, area);
    }

    // if the cut area overflows the parent area, throw exception
    private static <T> T cutAreaOf(Class<?> pixelsClass, T pixels, Rectangle2 parentArea, Rectangle2 area) {
        if (area.getLeft() >= parentArea.getLeft() && area.getTop() >= parentArea.getTop() && area.getRight() <= parentArea.getRight() && area.getBottom() <= parentArea.getBottom()) {
            final int countX = area.getWidth();
            // Array.newInstance with the element class yields int[] or byte[] as asked, and
            // arraycopy then works on either type.
            final T pixelCutArea = (T) Array.newInstance(pixelsClass, countX * area.getHeight());
            final int left = area.getLeft() - parentArea.getLeft();
            final int top = area.getTop() - parentArea.getTop();
            final int linesStride = parentArea.getWidth();
            for (int y = 0; y < area.getHeight(); y++) {
                System.arraycopy(pixels, left + ((y + top) * linesStride), pixelCutArea, y * countX, countX);
            }
            return pixelCutArea;
        } else {
            throw new RecordException("cutArea must be in bounds of sourceArea", "cutArea");
        }
    }

    /**
     * Returns a buffer the size of bounds holding the visible part of the layer at its place, with
     * the layer's patch applied. When layer and bounds do not overlap, the buffer stays all zero.
     */
    public static int[] renderLayer(Rectangle2 bounds, Layer layer) {
        // create visible target pixels
        final int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
        // For 100 by 100 bounds at left 0, top 0 and a 50 by 50 layer at left 80, top 90, dest is
        // the 20 by 10 block at (80, 90), and source is the same-size block at the layer's own (0,
        // 0).
        final Rectangle2 layerBounds = layer.getBounds();

        // Where Layer located in composition
        final Rectangle2 dest = Rectangle2.intersect(bounds, layerBounds);
        // What area of Layer is visible after cropping
        final Rectangle2 source = new Rectangle2(dest.getLeft() - layerBounds.getLeft(),
                dest.getTop() - layerBounds.getTop(),
                dest.getWidth(),
                dest.getHeight());

        // Only when some part of the layer is visible
        if (source.hasArea()) {
            // Retrieve area of layer
            final int[] sourcePixels = layer.getPixels(source);
            // The fetched pixels have dest's size, so dest serves as their area when placing them
            // into the view.
            copyArea(pixels, bounds, sourcePixels, dest);
            // Apply patch
            blendPatch(bounds, layer.getPatch(), pixels);
        }

        return pixels;
    }

    /**
     * Does nothing when the patch is null or its data is null or empty. Otherwise the patch bytes
     * act as one alpha per point of the patch area, applied through the op chosen by patch type.
     */
    public static void blendPatch(Rectangle2 destinationArea, LayerPatch patch, int[] pixels) {
        if (patch != null) {
            final byte[] patchData = patch.getData();
            if (patchData != null && patchData.length > 0) {
                final Rectangle2 patchArea = patch.getArea();
                final BlendOp op = createBlendOp(patch.getType());
                blendBytes(pixels, destinationArea, patchData, patchArea, patch.getAlpha(), op);
            }
        }
    }

    /**
     * bytes holds one byte per point of bytesArea, row by row. The two alpha conditions below
     * exclude each other, so exactly one branch runs on each call.
     */
    public static void blendBytes(int[] pixels, Rectangle2 pixelsArea, byte[] bytes, Rectangle2 bytesArea, byte alpha, BlendOp op) {
        final int pixelsLeft = pixelsArea.getLeft();
        final int bytesLeft = bytesArea.getLeft();
        final int pixelsTop = pixelsArea.getTop();
        final int bytesTop = bytesArea.getTop();
        final int pixelsStride = pixelsArea.getWidth();
        final int bytesStride = bytesArea.getWidth();

        // partial alpha: process the union of both areas in place
        if ((alpha & 0xff) != 0 && (alpha & 0xff) != 0xFF) {
            // Walks the union, so pixels outside bytesArea also get the op, with alpha itself as
            // the byte. With alpha 128 and the scaling op, a pixel alpha of 200 there becomes 128
            // * 200 / 255 = 100.
            final Rectangle2 r = Rectangle2.union(pixelsArea, bytesArea);
            final int right = r.getRight();
            final int bottom = r.getBottom();
            for (int x = r.getLeft(); x < right; x++) {
                for (int y = r.getTop(); y < bottom; y++) {
                    final int pixelIndex = (x - pixelsLeft) + ((y - pixelsTop) * pixelsStride);
                    final int gradientIndex = (x - bytesLeft) + ((y - bytesTop) * bytesStride);
                    byte gradient;
                    // If index is out of gradient's range - just use alpha as gradient for this pixel.
                    if (x >= bytesLeft && x < bytesArea.getRight() && y >= bytesTop && y < bytesArea.getBottom()
                            && gradientIndex >= 0 && gradientIndex < bytes.length) {
                        gradient = bytes[gradientIndex];
                    } else {
                        gradient = alpha;
                    }
                    // Points of the union that lie outside pixelsArea have no pixel and are
                    // skipped.
                    if (x >= pixelsLeft && x < pixelsArea.getRight() && y >= pixelsTop && y < pixelsArea.getBottom()
                            && pixelIndex >= 0 && pixelIndex < pixels.length) {
                        pixels[pixelIndex] = op.apply(pixels[pixelIndex], gradient);
                    }
                }
            }
        }

        // zero or full alpha: process only the intersection into a new buffer
        if ((alpha & 0xff) == 0 || (alpha & 0xff) == 0xFF) {
            // Buffer for the resulting pixels
            final int[] result = new int[pixels.length];
            // full alpha keeps the original pixels, zero alpha starts from transparent ones
            if ((alpha & 0xff) == 0xFF) {
                // With alpha 255, pixels outside the patch keep their values; with alpha 0 this
                // copy is skipped, so they become 0, fully transparent.
                System.arraycopy(pixels, 0, result, 0, pixels.length);
            }
            // not apply gradient to non-existing pixels
            final Rectangle2 r = Rectangle2.intersect(bytesArea, pixelsArea);
            final int right = r.getRight();
            final int bottom = r.getBottom();
            for (int x = r.getLeft(); x < right; x++) {
                for (int y = r.getTop(); y < bottom; y++) {
                    final int pixelIndex = (x - pixelsLeft) + ((y - pixelsTop) * pixelsStride);
                    final int gradientIndex = (x - bytesLeft) + ((y - bytesTop) * bytesStride);
                    // Inside the overlap each pixel takes the op with its own patch byte, and
                    // alpha is not used. Reads come from the untouched input, so walk order does
                    // not matter.
                    result[pixelIndex] = op.apply(pixels[pixelIndex], bytes[gradientIndex]);
                }
            }
            // Copies the result back into the caller's array, so the change shows through the same
            // reference.
            System.arraycopy(result, 0, pixels, 0, pixels.length);
        }
    }

    /**
     * Keeps the colour and multiplies the pixel alpha by alpha / 255 with truncating integer
     * division: alpha 128 on pixel alpha 200 gives 25600 / 255 = 100.
     */
    public static int applyAlpha(int pixel, byte alpha) {
        final byte red = (byte) ((pixel >> 16) & 0xFF);
        final byte green = (byte) ((pixel >> 8) & 0xFF);
        final byte blue = (byte) (pixel & 0xFF);
        return ColorPacker.pack(red, green, blue, (byte) (((alpha & 0xff) * ((pixel >> 24) & 0xff)) / 255));
    }

    /**
     * Keeps the colour and replaces the alpha byte outright, ignoring the old value.
     */
    public static int setAlpha(int pixel, byte alpha) {
        final byte red = (byte) ((pixel >> 16) & 0xFF);
        final byte green = (byte) ((pixel >> 8) & 0xFF);
        final byte blue = (byte) (pixel & 0xFF);
        return ColorPacker.pack(red, green, blue, alpha);
    }

    /**
     * Each call creates a new op, and both kinds leave red, green and blue unchanged.
     */
    private static BlendOp createBlendOp(final byte patchType) {
        BlendOp blendOp;
        // type 8 replaces the alpha, other types scale it
        if (patchType == 8) {
            blendOp = new BlendOp() {
                @Override
                public int apply(int pixel, byte alpha) {
                    return setAlpha(pixel, alpha);
                }
            };
        } else {
            blendOp = new BlendOp() {
                @Override
                public int apply(int pixel, byte alpha) {
                    return applyAlpha(pixel, alpha);
                }
            };
        }
        return blendOp;
    }

    /**
     * Maps a pixel and one patch byte, or the fallback alpha, to the new packed pixel.
     */
    interface BlendOp {
        int apply(int pixelAlpha, byte gradientAlpha);
    }
}
