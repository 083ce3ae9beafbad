/*
 * Applies an 8-bit alpha mask, placed by a rectangle, to a rectangular area of pixels. process
 * combines it with ARGB values through a chosen blender, and applyMask multiplies it into a
 * separate array of alpha bytes. The mask comes from an ImageHeader, a raw byte array, or the
 * alpha channel of pixels loaded from a DataLoader. Pixels of the area outside the mask take a
 * default alpha instead. When built from a null header or one with empty bounds, no blender is set
 * and both methods leave their input untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class DxfTableCollection implements PixelProcessor {
    interface PixelBlender {
        int blend(int argb, byte alpha);
    }

    private Rectangle2 maskBounds = new Rectangle2();
    private byte[] maskData;
    private byte defaultAlpha;
    private DxfTableCollection.PixelBlender blender;
    /**
     * Scales the pixel's alpha by the mask and keeps its colour bytes: mask 128 on alpha 255 gives
     * 128 * 255 / 255 = 128.
     */
    private static final DxfTableCollection.PixelBlender MULTIPLY_ALPHA = new DxfTableCollection.PixelBlender() {
        @Override
        public int blend(int argb, byte mask) {
            int alpha = (byte) ((mask & 255) * (argb >> 24 & 255) / 255);
            int red = (byte) (argb >> 16 & 255);
            int green = (byte) (argb >> 8 & 255);
            int blue = (byte) (argb & 255);
            return (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        }
    };
    private static final DxfTableCollection.PixelBlender SET_ALPHA = new DxfTableCollection.PixelBlender() {
        @Override
        public int blend(int argb, byte mask) {
            return (mask & 255) << 24 | (argb >> 16 & 255) << 16 | (argb >> 8 & 255) << 8 | argb & 255;
        }
    };

    public DxfTableCollection(ImageHeader header, Rectangle2 bounds) {
        this(header, bounds, false);
    }

    public DxfTableCollection(ImageHeader header, Rectangle2 bounds, boolean keepLocation) {
        if (header != null && !header.getBounds().isEmpty()) {
            // The mask rectangle is made relative to the top-left corner of bounds; for example,
            // header left 30 and bounds left 10 give a mask left of 20.
            this.maskBounds = new Rectangle2(header.getBounds().getLeft() - bounds.getLeft(), header.getBounds().getTop() - bounds.getTop(), header.getBounds().getWidth(), header.getBounds().getHeight());
            if (keepLocation) {
                // keepLocation overrides that shift and places the mask at the top-left of bounds,
                // keeping only the header's size.
                this.maskBounds.setLocation(new Point2(bounds.getLeft(), bounds.getTop()));
            }

            this.defaultAlpha = header.getFlagOne();
            this.blender = selectBlender(header.getFlagTwo());
            this.maskData = header.getData();
        }
    }

    public DxfTableCollection(byte[] maskData, Rectangle2 bounds) {
        bounds.CloneTo(this.maskBounds);
        this.blender = MULTIPLY_ALPHA;
        // With MULTIPLY_ALPHA and a default of 0, every pixel outside the mask ends up fully
        // transparent.
        this.defaultAlpha = 0;
        this.maskData = maskData;
    }

    public DxfTableCollection(DataLoader loader, Rectangle2 bounds) {
        ArgbBuffer pixels = new ArgbBuffer();
        bounds.CloneTo(this.maskBounds);
        loader.loadPartialArgb32Pixels(bounds.Clone(), pixels);
        this.blender = MULTIPLY_ALPHA;
        this.defaultAlpha = 0;
        this.maskData = extractAlpha(pixels.getPixels());
    }

    @Override
    public final void process(Rectangle2 area, int[] pixels, Point2 start, Point2 end) {
        // The blender check comes first because maskData stays null when the header constructor
        // skipped its setup.
        if (this.blender != null && this.maskData.length > 0) {
            blendPixels(pixels, area, this.maskData, this.maskBounds, this.defaultAlpha, this.blender);
        }

    }

    public final void applyMask(Rectangle2 area, byte[] alphas) {
        byte[] mask = this.maskData;
        Rectangle2 bounds = this.maskBounds.Clone();
        byte outsideAlpha = this.defaultAlpha;
        if (this.blender != null && !bounds.isEmpty()) {
            Rectangle2 overlap = Rectangle2.intersect(bounds, area);

            for (int x = area.getLeft(); x < area.getRight(); ++x) {
                for (int y = area.getTop(); y < area.getBottom(); ++y) {
                    // Area pixels are indexed row by row from the area's top-left, and mask bytes
                    // from the mask's top-left. For mask (10,10,4,4) and area (8,8,4,4), pixel
                    // (11,11) is area index 3 + 3 * 4 = 15 and mask index 1 + 1 * 4 = 5.
                    int index = x - area.getLeft() + (y - area.getTop()) * area.getWidth();
                    byte alpha;
                    if (x >= overlap.getLeft() && x < overlap.getRight() && y >= overlap.getTop() && y < overlap.getBottom()) {
                        alpha = mask[x - bounds.getLeft() + (y - bounds.getTop()) * bounds.getWidth()];
                    } else {
                        alpha = outsideAlpha;
                    }

                    // Multiplies the existing alpha by the mask alpha over 255, so a mask of 255
                    // keeps it and 0 clears it.
                    alphas[index] = (byte) ((alpha & 255) * (alphas[index] & 255) / 255);
                }
            }
        }

    }

    private static byte[] extractAlpha(int[] pixels) {
        byte[] alphas = new byte[pixels.length];

        for (int index = 0; index < pixels.length; ++index) {
            alphas[index] = (byte) (pixels[index] >> 24 & 255);
        }

        return alphas;
    }

    private static void blendPixels(int[] pixels, Rectangle2 area, byte[] mask, Rectangle2 bounds, byte outsideAlpha, PixelBlender blender) {
        if (!bounds.isEmpty()) {
            Rectangle2 overlap = Rectangle2.intersect(bounds.Clone(), area.Clone()).Clone();

            for (int x = area.getLeft(); x < area.getRight(); ++x) {
                for (int y = area.getTop(); y < area.getBottom(); ++y) {
                    int index = x - area.getLeft() + (y - area.getTop()) * area.getWidth();
                    byte alpha;
                    // Only points inside the intersection read the mask, which keeps the mask
                    // index within its rectangle; the others use outsideAlpha.
                    if (x >= overlap.getLeft() && x < overlap.getRight() && y >= overlap.getTop() && y < overlap.getBottom()) {
                        alpha = mask[x - bounds.getLeft() + (y - bounds.getTop()) * bounds.getWidth()];
                    } else {
                        alpha = outsideAlpha;
                    }

                    pixels[index] = blender.blend(pixels[index], alpha);
                }
            }
        }

    }

    private static PixelBlender selectBlender(byte flag) {
        DxfTableCollection.PixelBlender result;
        // A flag of 8 selects SET_ALPHA; every other value, 0 included, selects MULTIPLY_ALPHA.
        if (flag == 8) {
            result = SET_ALPHA;
        } else {
            result = MULTIPLY_ALPHA;
        }

        return result;
    }
}
