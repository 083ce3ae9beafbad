/*
 * Turns the decoded layers of a DjVu page into a Pixmap for a given rectangle and reduction step.
 * render first draws the background image, which the decoder reduces either directly or through a
 * ScaleMap. It then paints the foreground shapes on top, either one colour group at a time from
 * the palette or by stencilling the foreground pixmap through a mask. Gamma is applied as the
 * ratio of the requested zoom to the page's own gamma, clamped to 0.1..10. Validation helpers
 * check that the layer sizes reduce from the page size by an allowed whole factor.
 */
package com.belvovio.metadata.internal.djvu.render;

import com.belvovio.metadata.internal.embedded.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.fileformats.djvu.DjvuPage;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.background.BackgroundImage;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.collections.IntList;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.pageinfo.AxisElement;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.raster.GrayscaleBitmap;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.raster.PixelBuffer;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.raster.PixelRect;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.raster.Pixmap;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.raster.ScaleMap;
import com.belvovio.metadata.internal.c.a.i.internal.arithmetic.FrameState;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.shapes.PackedPoint;
import com.belvovio.metadata.internal.c.a.i.internal.arithmetic.RowCursor;

public final class DjvuRenderUtils {

    /**
     * Returns false when page info is missing, the page size is not positive, there are no shapes,
     * or neither palette nor foreground can be used. zoom is replaced by the clamped gamma ratio
     * before any drawing.
     */
    public static boolean blitForeground(Pixmap bitmap, PixelRect bounds, int blocksatdepth,
                                        double zoom, DjvuPage page) {
        AxisElement info = page.getInfo();
        if (info == null) return false;
        int width = info.getWidth();
        int height = info.getHeight();
        if (width <= 0 || height <= 0) return false;
        zoom = computeGamma(zoom, page);

        FrameState pm = page.getShapes();
        if (pm != null) {
            ColorPalette col = page.getPalette();
            if (col != null) {
                IntList rowlist = new IntList();
                // Fills rowlist with the indices of the blits that touch bounds at this step; the
                // colour groups below consume this list.
                page.collectBlits(bounds, blocksatdepth, 1, rowlist);
                final PixelBuffer[] coltmp = new PixelBuffer[]{null};
                if (createPalette(col, pm, zoom, coltmp)) {
                    final PixelBuffer pal = coltmp[0];
                    // Each pass draws one colour group and takes its entries out of rowlist; the
                    // loop repeats until the list is empty.
                    while (rowlist.size() > 0) {
                        blitColorGroup(bitmap, bounds, blocksatdepth, col, rowlist, pm, pal);
                    }
                    return true;
                }
                // Error in color management
                return false;
            } else if (page.getForeground() != null) {
                final GrayscaleBitmap mask = page.getForegroundMask(bounds);
                if (mask != null && bitmap != null) {
                    final Pixmap bgpm = page.getForegroundPixmap();
                    // The foreground pixmap must be the page size reduced by a whole factor; a
                    // 1000x600 page with a 334x200 pixmap gives 3.
                    int subsample = computeSubsample(width, height, bgpm.getColumns(), bgpm.getRows());
                    if (subsample < 1 || subsample > 16) return false;
                    bitmap.stencil(mask, bgpm, subsample, blocksatdepth, bounds, zoom);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws the pending blits that share the colour index of the first rowlist entry as one mask
     * filled with that colour. Matching entries move from rowlist into rows. Their union, in
     * full-resolution page coordinates, becomes the box that is then scaled down by blocksatdepth.
     */
    private static void blitColorGroup(Pixmap bitmap, PixelRect bounds, int blocksatdepth, ColorPalette col, IntList rowlist, FrameState pm, PixelBuffer pal) {
        int lastPosition = 0;
        int lastGroup = col.getColorIndices()[rowlist.get(0)];
        int colstride = lastGroup * pal.getBytesPerPixel();
        PixelRect bbox = new PixelRect();
        IntList rows = new IntList();
        for (int layer = 0; layer < rowlist.size(); layer++) {
            int row = rowlist.get(layer);
            PackedPoint pv = (PackedPoint) pm.getBlits().get_Item(row);
            // Sanity checks
            if (pv.getLeft() < lastPosition) break;
            lastPosition = pv.getLeft();
            // Blit chunks having the same group id
            if (col.getColorIndices()[row] != lastGroup)
                continue;
            int s = pv.getShapeIndex();
            final RowCursor chunkRow = pm.getShape(s);
            bbox.union(bbox, new PixelRect(pv.getLeft(), pv.getBottom(), chunkRow.getBitmap().getColumns(), chunkRow.getBitmap().getRows()));
            rows.add(rowlist.get(layer)); // not layer
            // The index is stepped back after removal so the element that shifts into this slot is
            // examined next.
            rowlist.removeAt(layer--);
        }
        // Compute scaled rectangle
        bbox.setXMin(bbox.getXMin() / blocksatdepth);
        bbox.setYMin(bbox.getYMin() / blocksatdepth);
        bbox.setXMax((bbox.getXMax() + blocksatdepth - 1) / blocksatdepth);
        bbox.setYMax((bbox.getYMax() + blocksatdepth - 1) / blocksatdepth);
        bbox.intersect(bbox, bounds);
        if (bbox.isEmpty())
            return;

        GrayscaleBitmap mask = new GrayscaleBitmap();
        mask.init(bbox.getHeight(), bbox.getWidth(), 0);
        // A reduced pixel covers blocksatdepth squared source pixels, so coverage runs from 0 to
        // that square; blocksatdepth 4 gives 17 grays.
        mask.setGrays(1 + blocksatdepth * blocksatdepth);
        // Origin of the box in full-resolution coordinates, used to place each shape relative to
        // the mask.
        int x = bbox.getXMin() * blocksatdepth;
        int y = bbox.getYMin() * blocksatdepth;
        for (int layer = 0; layer < rows.size(); layer++) {
            int row = rows.getAt(layer);
            PackedPoint pv = (PackedPoint) pm.getBlits().get_Item(row);
            final RowCursor chunkRow = pm.getShape(pv.getShapeIndex());
            mask.blit(chunkRow.getBitmap(), pv.getLeft() - x, pv.getBottom() - y, blocksatdepth);
        }
        final int offset = colstride + pal.getRedOffset();
        final int ofsgreen = colstride + pal.getGreenOffset();
        final int ofsblue = colstride + pal.getBlueOffset();
        // Opaque ARGB colour built from the palette pixel at this group's colour index.
        final int rgb = 0xff000000 | (pal.getData()[offset] << 16) | (
                (pal.getData()[ofsgreen] << 8) & 65535) | (pal.getData()[ofsblue] & 255);
        // The mask is placed relative to bounds' minimum corner, which is the origin of bitmap.
        bitmap.blit(mask, bbox.getXMin() - bounds.getXMin(), bbox.getYMin() - bounds.getYMin(), rgb);
    }

    /**
     * Builds a one-row Pixmap with one pixel per palette colour, returns it through
     * productPalette[0], and gamma-corrects it. Fails when there are no colour indices or their
     * count differs from the number of blits, since each blit's colour is looked up by its index
     * in that array.
     */
    private static boolean createPalette(ColorPalette col, FrameState pm, double zoom, PixelBuffer[] productPalette) {
        productPalette[0] = null;
        if (col.getColorIndices() == null ||
                pm.getBlits().size() != col.getColorIndices().length) return false;
        final Pixmap pal = new Pixmap().init(1, col.getColors().length, null);
        productPalette[0] = pal;
        final byte[] ptrsrc = pal.getData();
        int rgb;
        int ptrdata = 0;
        final int ofsred = pal.getRedOffset();
        final int ofsgreen = pal.getGreenOffset();
        final int ofsblue = pal.getBlueOffset();

        final int step = pal.getBytesPerPixel();
        final int maxi = pal.getColumns();

        for (int mapi = 0; mapi < maxi; mapi++) {
            rgb = col.getColor(mapi);
            // Red, green and blue go to the pixmap's own channel offsets, one pixel every step
            // bytes.
            ptrsrc[ptrdata + ofsred] = (byte) ((rgb >> 16) & 0xff);
            ptrsrc[ptrdata + ofsgreen] = (byte) ((rgb >> 8) & 0xff);
            ptrsrc[ptrdata + ofsblue] = (byte) (rgb & 0xff);
            ptrdata += step;
        }
        pal.applyGammaCorrection(zoom);
        return true;
    }

    /**
     * Returns null when the page has no info, a non-positive size or no background image.
     */
    public static Pixmap renderBackground(PixelRect rect, int step, final double zoom,
                                          Pixmap toUpdate, DjvuPage page) {
        final AxisElement info = page.getInfo();
        final int width = info == null ? 0 : info.getWidth();
        final int height = info == null ? 0 : info.getHeight();
        if (width <= 0 || height <= 0) return null;
        double scale = computeGamma(zoom, page);

        BackgroundImage bg44 = page.getBackground();
        if (bg44 != null)
            return renderBackgroundImage(rect, step, toUpdate, bg44, width, height, scale);
        else
            return null;
    }

    public static boolean isBackgroundValid(DjvuPage page) {
        final AxisElement info = page.getInfo();
        if (info == null) return false;
        final int width = info.getWidth();
        final int height = info.getHeight();
        if (width <= 0 || height <= 0) return false;
        {
            int subsample = 0;
            BackgroundImage bg44 = page.getBackground();
            if (bg44 != null) subsample = computeSubsample(width, height, bg44.getWidth(), bg44.getHeight());
            else return false;
            // The background must reduce from the page size by a factor of 1 to 12;
            // computeSubsample returns 16 when nothing matches, which this range rejects.
            if (subsample < 1 || subsample > 12) return false;
        }
        // Without a foreground only the background is checked; with one, its pixmap must also
        // reduce from the page size by 1 to 12.
        if (page.getForeground() != null) {
            // Check for correct size
            final Pixmap bgpm = page.getForegroundPixmap();
            {
                int subsample = computeSubsample(width, height, bgpm.getColumns(), bgpm.getRows());
                return subsample >= 1 && subsample <= 12;
            }
        } else {
            return true;
        }
    }

    public static boolean isRenderable(DjvuPage page) {
        final AxisElement info = page.getInfo();
        if (info == null) return false;
        final int width = info.getWidth();
        final int height = info.getHeight();
        if (width <= 0 || height <= 0) return false;
        final FrameState pm = page.getShapes();
        // The shape layer must match the page size exactly, and at least one of background,
        // foreground or palette must be present.
        if (pm != null && pm.getWidth() == width && pm.getHeight() == height)
            return page.getBackground() != null || page.getForeground() != null || page.getPalette() != null;
        else
            return false;
    }

    /**
     * Returns the smallest factor i from 1 to 15 for which dividing n1 and m1 by i and rounding up
     * gives n2 and m2, or 16 when none does. 1000x600 against 334x200 fails at 1 and 2 and gives
     * 3, since 1000/3 rounds up to 334.
     */
    public static int computeSubsample(int n1, int m1, int n2, int m2) {
        for (int i = 1; i < 16; i++)
            if ((n1 + i - 1) / i == n2 && (m1 + i - 1) / i == m2)
                return i;
        return 16;
    }

    public static Pixmap render(PixelRect rect, int step, final double zoom,
                                          Pixmap toUpdate, DjvuPage page) {
        if (rect.isEmpty())
            return toUpdate == null ? new Pixmap() : toUpdate.init(0, 0, null);
        Pixmap forward_render = page.renderBackground(rect, step, zoom, toUpdate);
        // With no shape layer the background result is returned as is, which may be null.
        if (page.getShapes() == null) {
            return forward_render;
        } else {
            if (forward_render == null) {
                forward_render = toUpdate == null ? new Pixmap() : toUpdate;
                // Without a background the foreground is drawn on a pixmap of the rectangle's
                // size, initialised with -1.
                forward_render.init(rect.getHeight(), rect.getWidth(), -1);
            }
            blitForeground(forward_render, rect, step, zoom, page);
        }
        return forward_render;
    }

    private static Pixmap renderBackgroundImage(PixelRect rect, int step, Pixmap toUpdate, BackgroundImage bg44, int width, int height, double scale) {
        {
            int colorDepth = bg44.getWidth(); // width of rendered background
            int sx = bg44.getHeight(); // height of rendered background
            // A background with zero width or height cannot be rendered, so null is returned.
            if (colorDepth == 0 || sx == 0 || width == 0 || height == 0) return null;
        }
        // Check and render background
        {
            int subsample = computeSubsample(width, height, bg44.getWidth(), bg44.getHeight());
            if (subsample < 1 || subsample > 12) return null;
            Pixmap[] segments = new Pixmap[]{null};
            renderSubsampled(rect, step, toUpdate, bg44, new Rectangle2(width, height, bg44.getWidth(), bg44.getHeight()), segments, subsample);
            // applyGamma skips the correction when the ratio is exactly 1.
            applyGamma(scale, segments[0]);
            toUpdate = segments[0];
        }
        return toUpdate;
    }

    private static void renderSubsampled(PixelRect rect, int step, Pixmap toUpdate, BackgroundImage bg44, Rectangle2 bounds, Pixmap[] segments, int subsample) {

        // When step is the subsample times 1, 2, 4 or 8, the background decoder reduces directly;
        // subsample 3 with step 6 renders at 2. Any other step goes through renderRescaled.
        if (step == subsample) {
            segments[0] = bg44.render(1, rect, toUpdate);
        } else if (step == subsample * 2) {
            segments[0] = bg44.render(2, rect, toUpdate);

        } else if (step == subsample * 4) {
            segments[0] = bg44.render(4, rect, toUpdate);
        } else if (step == subsample * 8) {
            segments[0] = bg44.render(8, rect, toUpdate);
        } else {
            renderRescaled(rect, step, toUpdate, bg44, bounds.copy(), segments, subsample);
        }
    }

    private static void renderRescaled(PixelRect rect, int step, Pixmap toUpdate, BackgroundImage bg44, Rectangle2 bounds, Pixmap[] segments, int subsample) {
        int bgratio;
        // Picks the largest power of two from 16 down to 1 whose product with subsample does not
        // exceed step; step 6 with subsample 1 tries 16 and 8, then stops at 4.
        for (bgratio = 16; bgratio > 1 && step < bgratio * subsample; bgratio >>= 1)
            ;
        // Size of the background at bgratio, rounded up.
        final int ciwidth = (bounds.getWidth() + bgratio - 1) / bgratio;
        final int ciheight = (bounds.getHeight() + bgratio - 1) / bgratio;
        int cxofs = (bounds.getX() + step - 1) / step;
        int cyofs = (bounds.getY() + step - 1) / step;
        ScaleMap bgimap = new ScaleMap(ciwidth, ciheight, cxofs, cyofs);
        // Compute expanded relative bbox
        bgimap.setHorizontalRatio(subsample * bgratio, step);
        bgimap.setVerticalRatio(subsample * bgratio, step);
        // Create coerced bitmap at ratio step/bgratio
        PixelRect intersection = bgimap.getRequiredRect(rect);
        Pixmap coerced = bg44.render(bgratio, intersection, null);

        segments[0] = toUpdate != null ? toUpdate : new Pixmap();
        bgimap.scale(intersection, coerced, rect, segments[0]);
    }

    private static void applyGamma(double zoom, Pixmap toUpdate) {
        if (toUpdate != null && zoom != 1) {
            toUpdate.applyGammaCorrection(zoom);
        }
    }

    private static double computeGamma(double zoom, DjvuPage page) {
        double scale = 1;
        final AxisElement info = page.getInfo();
        // Zoom 4.4 with page gamma 2.2 gives 2. A zoom of 0 or below, or missing info, leaves 1.
        if (zoom > 0 && info != null) scale = zoom / info.getGamma();
        if (scale < 0.1) scale = 0.1;
        else if (scale > 10) scale = 10;
        return scale;
    }
}
