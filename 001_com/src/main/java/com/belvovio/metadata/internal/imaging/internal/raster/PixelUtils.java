/*
 * Static helpers that copy and combine ARGB32 pixel arrays. Each array is paired with a Rectangle2
 * that gives its position in a shared coordinate space, and its stride is that rectangle's width.
 * Row copies between arrays of different areas underlie the rest: mergeLayers pastes two layers
 * onto a union-sized canvas and then blends their overlap. The mask routines rewrite each pixel's
 * alpha from a byte mask through a PixelBlender. A default mask byte decides what happens to
 * pixels outside the mask rectangle.
 */
package com.belvovio.metadata.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.imaging.internal.blend.BlendModes;
import com.belvovio.metadata.internal.imaging.internal.blend.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Operations with arrays of pixels
 */
public final class PixelUtils {

    /**
     * No instances; all members are static.
     */
    private PixelUtils() {}

    /**
     * Computes a new pixel from a pixel and a mask byte. createBlender picks either replacing the
     * alpha or scaling it.
     */
    interface PixelBlender {
        int blend(int source, byte alpha);
    }

    // Blend the source array of pixels into the destination array of pixels
    public static void blendPixels(int[] destination, Rectangle2 destinationArea, int[] source,
        Rectangle2 sourceArea, long blendModeId, byte alpha) {

        // The blend mode is resolved once per call, not once per pixel.
        BlendMode blendMode = BlendModes.forId(blendModeId);
        int sourceRight = sourceArea.getRight();
        int sourceBottom = sourceArea.getBottom();
        int sourceTop = sourceArea.getTop();
        int destArea_left = destinationArea.getLeft();
        int sourceArea_left = sourceArea.getLeft();
        int destArea_top = destinationArea.getTop();
        int destinationWidth = destinationArea.getWidth();
        int sourceAreaWidth = sourceArea.getWidth();

        // Walks every absolute pixel of sourceArea, columns in the outer loop. Each of these
        // pixels must also lie inside destinationArea, otherwise dstIndex leaves the destination
        // array.
        for (int px = sourceArea_left; px < sourceRight; px++) {
            for (int py = sourceTop; py < sourceBottom; py++) {
                int targetX = px - destArea_left;
                int targetY = py - destArea_top;

                // Example: destinationArea at (2,3) with width 10 and pixel (5,4) give targetX 3,
                // targetY 1 and dstIndex 3 + 1 * 10 = 13.
                int dstIndex = targetX + (targetY * destinationWidth);
                int srcIndex = (px - sourceArea_left) + ((py - sourceTop) * sourceAreaWidth);

                // A destination of exactly 0 has nothing to blend with. The source colour is
                // copied with its alpha scaled by the layer alpha; alpha 128 on a source alpha of
                // 255 gives 128 * 255 / 255 = 128.
                if (destination[dstIndex] == 0) {
                    byte alphaByte = TypeCast.doubleToByteMasked(((alpha & 0xFF) * ((source[srcIndex] >> 24) & 0xFF) / 255.0));
                    // A scaled alpha of 0 leaves the pixel fully 0, so no colour is kept behind
                    // zero alpha.
                    if ((alphaByte & 0xFF) == 0) {
                        destination[dstIndex] = 0;
                    }
                    else {
                        destination[dstIndex] = ((alphaByte & 0xFF) << 24)
                                | (((byte)((source[srcIndex] >> 16) & 0xFF) & 0xFF) << 16)
                                | (((byte)((source[srcIndex] >> 8) & 0xFF) & 0xFF) << 8)
                                | ((byte)(source[srcIndex] & 0xFF) & 0xFF);
                    }
                }
                else {
                    // Same alpha scaling, but the blend mode combines both pixels using the scaled
                    // alpha as opacity.
                    byte mixedAlpha = TypeCast.doubleToByteMasked(((alpha & 0xFF) * ((source[srcIndex] >> 24) & 0xFF) / 255.0));
                    destination[dstIndex] = blendMode.blendPixel(destination[dstIndex], source[srcIndex], mixedAlpha);
                }
            }
        }
    }

    // Copy source array of pixels into destination array of pixels
    public static void pasteArea(int[] destination, Rectangle2 destinationArea, int[] source, Rectangle2 sourceArea) {
        // Only the overlap of the two areas is copied; source pixels outside destinationArea are
        // skipped.
        Rectangle2 destBounds = Rectangle2.intersect(destinationArea, sourceArea);

        int sourceOffset = sourceArea.getWidth();
        // Index of the first copied pixel in source. Example: source at (4,4) with width 6 and
        // overlap starting at (5,6) give 1 + 2 * 6 = 13.
        int sOffset = (destBounds.getLeft() - sourceArea.getLeft())
            + ((destBounds.getTop() - sourceArea.getTop()) * sourceOffset);

        int destOffset = destinationArea.getWidth();
        int dOffset = (destBounds.getLeft() - destinationArea.getLeft())
            + ((destBounds.getTop() - destinationArea.getTop()) * destOffset);

        int height = destBounds.getHeight();
        int width = destBounds.getWidth();

        for (int i = 0; i < height; i++) {
            // One copy per row. Each side advances by its own full width, while only the overlap
            // width is copied.
            System.arraycopy(source, sOffset + (i * sourceOffset), destination, dOffset + (i * destOffset), width);
        }
    }

    // Blend the source array of pixels into the destination array of pixels with given alpha
    public static PixelResult<int[], Rectangle2> mergeLayers(Rectangle2 area1, int[] pixels1, Rectangle2 area2, int[] pixels2,
                                                                         long blendModeId, byte alpha) {
        // find union bounds describes area of result pixels
        Rectangle2 unionBounds = Rectangle2.union(area1, area2);

        // Zero-filled, so union pixels covered by neither layer stay 0.
        int[] resultPixels = new int[unionBounds.getWidth() * unionBounds.getHeight()];
        // Layer 2 goes in first and layer 1 over it, so in the overlap the canvas holds layer 1.
        // The blend that follows treats those pixels as the destination, with layer 2's cut-out as
        // the source.
        pasteArea(resultPixels, unionBounds, pixels2, area2);
        pasteArea(resultPixels, unionBounds, pixels1, area1);

        // blend intersection area
        Rectangle2 intersection = Rectangle2.intersect(area1, area2);

        // cut intersection area from layer2 bounds and pass the pixels array into the blending
        blendPixels(resultPixels, unionBounds, cutArea(pixels2, area2, intersection), intersection, blendModeId, alpha);
        // The union rectangle is returned so the caller knows where the merged pixels sit.
        return new PixelResult<>(resultPixels, unionBounds);
    }

    // Extract (copy) the array of pixels of a form of the given (smaller) area from a pixel array of a (larger) given area
    public static void extractArea(int[] sourcePixels, Rectangle2 sourceArea, int[] resultPixels, Rectangle2 bounds) {
        // bounds must lie entirely inside sourceArea, otherwise ArgumentException is thrown and
        // nothing is copied.
        if (bounds.getLeft() >= sourceArea.getLeft()
            && bounds.getTop() >= sourceArea.getTop()
            && bounds.getRight() <= sourceArea.getRight()
            && bounds.getBottom() <= sourceArea.getBottom()) {

            // Offset of bounds inside the source. Example: source at (0,0) with width 8 and bounds
            // at (2,1) make row y start at 2 + (y + 1) * 8.
            int sourceX = bounds.getLeft() - sourceArea.getLeft();
            int sourceY = bounds.getTop() - sourceArea.getTop();

            int sourceStride = sourceArea.getWidth();
            int destinationStride = bounds.getWidth();

            // Each row is copied at the full width of bounds, so resultPixels needs at least width
            // * height entries.
            for (int y = 0; y < bounds.getHeight(); y++) {
                System.arraycopy(sourcePixels,
                    sourceX + ((y + sourceY) * sourceStride),
                    resultPixels,
                    y * destinationStride,
                    destinationStride);
            }
        }
        else {
            throw new ArgumentException("Destination area must be in bounds of SourceArea");
        }
    }

    // Cut the (smaller) area from the (larger) area array of pixels
    public static int[] cutArea(int[] sourcePixels, Rectangle2 sourceArea, Rectangle2 bounds) {
        // Integer.TYPE makes the shared routine allocate an int[].
        return cutAreaOf(Integer.TYPE, sourcePixels, sourceArea, bounds);
    }

    public static byte[] cutAreaBytes(byte[] sourcePixels, Rectangle2 sourceArea, Rectangle2 bounds) {
        return cutAreaOf(Byte.TYPE, sourcePixels, sourceArea, bounds);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cutAreaOf(Class<?> componentType, T sourcePixels, Rectangle2 sourceArea, Rectangle2 bounds) {
        if (bounds.getLeft() >= sourceArea.getLeft()
            && bounds.getTop() >= sourceArea.getTop()
            && bounds.getRight() <= sourceArea.getRight()
            && bounds.getBottom() <= sourceArea.getBottom()) {

            int width = bounds.getWidth();
            // A new array sized exactly to bounds; the source array is left unchanged.
            T resultPixels = (T)Array.newInstance(componentType, width * bounds.getHeight());

            int sourceX = bounds.getLeft() - sourceArea.getLeft();
            int sourceY = bounds.getTop() - sourceArea.getTop();

            int sourceStride = sourceArea.getWidth();

            for(int y = 0; y < bounds.getHeight(); y++){
                System.arraycopy(sourcePixels,
                    sourceX + ((y + sourceY) * sourceStride),
                    resultPixels,
                    y * width,
                    width);
            }
            return resultPixels;
        }
        else {
            throw new ArgumentException("CutArea must be in bounds of SourceArea");
        }
    }

    public static int[] createFilled(int length, int value) {
        int [] pixelBuf = new int[length];
        Arrays.fill(pixelBuf, value);
        return pixelBuf;
    }

    /**
     * The mask byte replaces each pixel's alpha through withAlpha. What happens outside the mask
     * depends on color, as handled in blendWithMask.
     */
    public static int[] applyMask(int[] renderedPixels, Rectangle2 rect1, int[] initialPixels, byte[] maskPixels,
                                                Rectangle2 maskArea, byte color) {

        return blendWithMask(renderedPixels, rect1, initialPixels, maskPixels, maskArea, color,
                new PixelBlender() {
                    @Override
                    public int blend(int renderedPixel, byte pixelAlpha) {
                        return withAlpha(renderedPixel, pixelAlpha);
                    }
                }
        );
    }

    // Load the pixels from PsdLayer (with applied mask)
    public static int[] loadPixels(Rectangle2 channelBounds, PsdLayer psdLayer) {
        // Zero-filled, so channel pixels outside the layer stay fully transparent.
        int[] result = new int[channelBounds.getWidth() * channelBounds.getHeight()];

        Rectangle2 layerRect = psdLayer.getRectangle();

        Rectangle2 commonRect = Rectangle2.intersect(channelBounds, layerRect);

        // The overlap is re-expressed relative to the layer's top-left, which is what
        // loadArgb32Pixels is given here. Example: layer at 10,20,50,50 inside channel 0,0,100,100
        // gives overlap 10,20,50,50 and relative rectangle 0,0,50,50.
        Rectangle2 relativeRect = new Rectangle2(commonRect.getLeft() - layerRect.getLeft(), commonRect.getTop() - layerRect.getTop(),
            commonRect.getWidth(), commonRect.getHeight());
        // With no overlap, nothing is loaded and no mask is applied.
        if(relativeRect.hasArea()) {
            // load pixels from the layer
            pasteArea(result, channelBounds, psdLayer.loadArgb32Pixels(relativeRect), commonRect);
            // apply layer mask
            applyMaskFrom(channelBounds, psdLayer.getMask(), result);
        }

        return result;
    }

    // Paint the array of source pixels into an array of result pixels (of the given area)
    public static int[] renderLayer(int[] pixels, Rectangle2 pixelsBounds, Rectangle2 renderedBounds, ImageHeader imageMask) {
        int[] result = new int[renderedBounds.getWidth() * renderedBounds.getHeight()];

        Rectangle2 commonRect = Rectangle2.intersect(renderedBounds, pixelsBounds);

        // With no overlap, the zeroed result is returned as is and no mask is applied.
        if (commonRect.isEmpty()) {
            return result;
        }
        // pasteArea clips to the overlap, so only that part of the source is drawn.
        pasteArea(result, renderedBounds, pixels, pixelsBounds);

        applyMaskFrom(renderedBounds, imageMask, result);

        return result;
    }

    public static void applyMaskFrom(Rectangle2 renderedRect, ImageHeader imageMask, int[] renderedPixels) {
        // A null mask or empty mask data leaves the pixels unchanged.
        if(imageMask != null){
            byte[] maskPixels = imageMask.getData();
            if(maskPixels == null || maskPixels.length <= 0)
                return;
            Rectangle2 maskRect = imageMask.getBounds();

            // getFlagTwo selects the blender, either replacing the alpha or scaling it, and
            // getFlagOne serves as the default mask byte outside the mask rectangle.
            PixelBlender pixelDrawer = createBlender(imageMask.getFlagTwo());
            applyMaskBlend(renderedPixels, renderedRect, maskPixels, maskRect, imageMask.getFlagOne(), pixelDrawer);
        }
    }

    // Blend the given source array of pixels with destination array of pixels
    // with constant mask (if colorDefault != 0 and != 255)
    public static void applyMaskBlend(int[] renderedPixels, Rectangle2 rectRendered, byte[] maskPixels,
                                      Rectangle2 rectMask, byte colorDefault, PixelBlender maskRenderer) {

        int rectRendered_left = rectRendered.getLeft();
        int rectRendered_top = rectRendered.getTop();
        int rectRendered_width = rectRendered.getWidth();
        int rectMask_left = rectMask.getLeft();
        int rectMask_top = rectMask.getTop();
        int rectMask_width = rectMask.getWidth();

        // Partial default: walks the union of both rectangles and uses colorDefault wherever the
        // mask has no data. Only pixels inside the rendered rectangle are written.
        if ((colorDefault & 0xFF) != 0 && (colorDefault & 0xFF) != 255) {
            Rectangle2 commonRect = Rectangle2.union(rectRendered, rectMask);
            int commonRect_right = commonRect.getRight();
            int commonRect_bottom = commonRect.getBottom();
            for (int px = commonRect.getLeft(); px < commonRect_right; px++) {
                for (int py = commonRect.getTop(); py < commonRect_bottom; py++) {
                    // measure pixel indexes
                    int renderedIndex = ((px - rectRendered_left) + ((py - rectRendered_top) * rectRendered_width));
                    int maskIndex = ((px - rectMask_left) + ((py - rectMask_top) * rectMask_width));

                    // Outside the mask the index may fall out of range or wrap into another row,
                    // so the pixel position is checked against the mask area.
                    byte aTmp = (px >= rectMask_left && px < rectMask.getRight()
                            && py >= rectMask_top && py < rectMask.getBottom())
                            ? maskPixels[maskIndex]
                            : colorDefault;

                    // Union pixels outside the rendered area have no slot in renderedPixels and
                    // are skipped.
                    if (px >= rectRendered_left && px < rectRendered.getRight()
                            && py >= rectRendered_top && py < rectRendered.getBottom()) {
                        renderedPixels[renderedIndex] = maskRenderer.blend(renderedPixels[renderedIndex], aTmp);
                    }
                }
            }
        }

        // Default 0 or 255: output is built in a temporary array. With 0 it starts blank, so
        // rendered pixels outside the mask become 0. With 255 it starts as a copy, so those pixels
        // keep their value.
        if ((colorDefault & 0xFF) == 0 || (colorDefault & 0xFF) == 255) {
            int[] tmpArray = new int[renderedPixels.length];
            if ((colorDefault & 0xFF) == 255) {
                System.arraycopy(renderedPixels, 0, tmpArray, 0, renderedPixels.length);
            }

            // Only the overlap of mask and rendered area is blended, so both indexes stay in
            // range.
            Rectangle2 commonRect = Rectangle2.intersect(rectMask, rectRendered);
            int commonRect_right = commonRect.getRight();
            int commonRect_bottom = commonRect.getBottom();
            int commonRect_top = commonRect.getTop();
            for (int px = commonRect.getLeft(); px < commonRect_right; px++) {
                for (int py = commonRect_top; py < commonRect_bottom; py++) {
                    // measure pixel indexes
                    int renderedIndex = (px - rectRendered_left) + ((py - rectRendered_top) * rectRendered_width);
                    int maskIndex = (px - rectMask_left) + ((py - rectMask_top) * rectMask_width);

                    tmpArray[renderedIndex] = maskRenderer.blend(renderedPixels[renderedIndex], maskPixels[maskIndex]);
                }
            }
            // Copied back so the caller's array holds the result in place.
            System.arraycopy(tmpArray, 0, renderedPixels, 0, renderedPixels.length);
        }
    }

    // Zip the arrays of pixels and mask array (of the same size) into successive alpha channels of pixels
    public static void applyAlphaMask(int[] renderedPixels, byte[] maskPixels) {
        // Arrays must pair up one to one; a mismatch throws ArgumentException before any pixel
        // changes.
        if (renderedPixels.length != maskPixels.length) {
            throw new ArgumentException("Pixels and mask array must have the same length");
        }

        for (int i = 0; i < renderedPixels.length; i++) {
            renderedPixels[i] = blendAlpha(renderedPixels[i], maskPixels[i]);
        }
    }

    public static int blendAlpha(int renderedPixels, byte maskPixels) {
        // Keeps the colour and scales the alpha by the mask, with integer division. Example: mask
        // 128 and alpha 100 give 12800 / 255 = 50; mask 255 leaves the alpha as it was.
        return ColorConverter.packArgb(
                (byte)((renderedPixels >> 16) & 0xFF),
                (byte)((renderedPixels >> 8) & 0xFF),
                (byte)(renderedPixels & 0xFF),
                (byte)((maskPixels & 0xFF) * ((renderedPixels >> 24) & 0xFF) / 255));
    }

    public static int withAlpha(int renderedPixels, byte pixelAlpha) {
        // Keeps the colour and replaces the alpha outright with the mask byte.
        return ColorConverter.packArgb(
                (byte)((renderedPixels >> 16) & 0xFF),
                (byte)((renderedPixels >> 8) & 0xFF),
                (byte)(renderedPixels & 0xFF),
                pixelAlpha);
    }

    // Extract the array of the alpha channels of the PsdLayer pixels in the given area
    public static PixelResult<byte[], Rectangle2> extractAlpha(PsdLayer psdLayer, Rectangle2 rectangle) {
        // Shifts the requested rectangle by the layer's left and top, giving layer-relative
        // coordinates that are then checked against the layer bounds.
        Rectangle2 layerRect = new Rectangle2(rectangle.getLeft() - psdLayer.getLeft(), rectangle.getTop() - psdLayer.getTop()
            , rectangle.getWidth(), rectangle.getHeight());
        Rectangle2 layerBounds = psdLayer.getBounds();
        Rectangle2 commonRect = Rectangle2.intersect(layerRect, layerBounds);

        // Sized to the request and zero-filled, so it stays fully transparent when there is no
        // overlap.
        byte[] result = new byte[rectangle.getHeight() * rectangle.getWidth()];
        if (commonRect.hasArea()) {
            int[] pixels = psdLayer.loadArgb32Pixels(layerRect);
            for (int i = 0; i < pixels.length; i++) {
                // Only the top byte, the alpha, of each loaded pixel is kept.
                result[i] = ((byte)((pixels[i] >> 24) & 0xFF));
            }
        }

        // The result carries a clone of the requested rectangle, not the caller's instance.
        Rectangle2 resultRect = rectangle.Clone();
        return new PixelResult<>(result, resultRect);
    }

    private static int[] blendWithMask(int[] renderedPixels, Rectangle2 rect1, int[] initialPixels, byte[] maskPixels,
                                                     Rectangle2 maskRect, byte colorDefault, PixelBlender maskRenderer) {
        int[] tmpArray;
        // Default 0 starts from a blank array. Any other default starts from a copy of
        // initialPixels, so pixels that are not rewritten keep their initial value.
        if ((int)(colorDefault & 0xFF) == 0) {
            tmpArray = new int[initialPixels.length];
        }
        else {
            tmpArray = ArrayUtils.copyArray2(initialPixels);
        }
        // An empty mask returns that starting array without applying anything.
        if (maskRect.isEmpty()) {
            return tmpArray;
        }

        Rectangle2 commonRect = Rectangle2.intersect(maskRect, rect1);
        final int rect1L = rect1.getLeft();
        final int rect1R = rect1.getRight();
        final int rect1T = rect1.getTop();
        final int rect1B = rect1.getBottom();
        final int rect1W = rect1.getWidth();

        final int commRectL = commonRect.getLeft();
        final int commRectR = commonRect.getRight();
        final int commRectT = commonRect.getTop();
        final int commRectB = commonRect.getBottom();

        final int maskL = maskRect.getLeft();
        final int maskT = maskRect.getTop();
        final int maskW = maskRect.getWidth();

        // Walks the whole of rect1. Inside the overlap the mask byte is used. Outside it, default
        // 0 clears the pixel, 255 keeps the initial pixel, and any other value is used as the mask
        // byte.
        for (int px = rect1L; px < rect1R; px++) {
            for (int py = rect1T; py < rect1B; py++) {
                byte aTmp;

                // measure pixel indexes
                int rectIndex = (px - rect1L) + ((py - rect1T) * rect1W);

                if (px >= commRectL
                        && px < commRectR
                        && py >= commRectT
                        && py < commRectB) {

                    int maskIndex = (px - maskL) + ((py - maskT) * maskW);

                    aTmp = maskPixels[maskIndex];
                }
                else {
                    if ((colorDefault & 0xFF) == 0) {
                        tmpArray[rectIndex] = 0;
                        continue;
                    }
                    else if ((colorDefault & 0xFF) == 255) {
                        continue;
                    }
                    else {
                        aTmp = colorDefault;
                    }
                }

                // The blender reads renderedPixels and writes only tmpArray, so the caller's
                // renderedPixels stay unchanged.
                tmpArray[rectIndex] = maskRenderer.blend(renderedPixels[rectIndex], aTmp);
            }
        }
        return tmpArray;
    }

    private static PixelBlender createBlender(byte flagTwo) {
        PixelBlender blender;
        // Flag value 8 replaces the alpha with the mask byte; any other value scales the existing
        // alpha by it.
        if(flagTwo == 8) {
            blender = new PixelBlender() {
                public int blend(int color, byte mask) {
                    return withAlpha(color, mask);
                }
            };
        }
        else{
            blender = new PixelBlender() {
                public int blend(int color, byte mask) {
                    return blendAlpha(color, mask);
                }
            };
        }
        return blender;
    }
}
