/*
 * Static helpers that render, inspect and extract content from a Page2. drawPage paints either
 * palette-coloured symbol instances or a resampled scaled raster. For palette pages, fillPalette
 * builds a gamma-adjusted palette raster, then renderTiles repeatedly takes the instances sharing
 * one palette index, draws them into a bitmap and blends it in that colour. renderRegion goes
 * through the page resampler: computeScaleFactor finds the integer reduction, renderByScale
 * resamples directly for power-of-two multiples of it, and renderTileGrid handles other scales.
 * computeZoom turns the caller's value into a factor clamped to 0.1..10, which is used as the
 * gamma for palette and resampled output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks3.ImageBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks3.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.PaletteData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling.Resampler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.GammaRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.RasterBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.TileGrid;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.CodecState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.Symbol;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.symbols.SymbolImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.djvu.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.multicast.RasterImage2;

public final class PageRenderer {
    /**
     * Returns false when the header is missing, the size is non-positive, there is no bitmap data,
     * there is neither a palette nor a raster source, the palette does not match the instances, or
     * the raster scale is outside 1..15.
     */
    public static boolean drawPage(GammaRaster gammaRaster, BitmapInfo regionToDraw, int dstScale, double zoom, Page2 page) {
        ImageHeader header = page.getHeader();
        if (header == null) return false;
        int pageWidth = header.getWidth();
        int pageHeight = header.getHeight();
        if (pageWidth <= 0 || pageHeight <= 0)
            return false;

        double cZoom = computeZoom(zoom, page);
        SymbolImage bitmapData = page.getBitmapData();
        if (bitmapData != null) {
            PaletteData paletteData = page.getPalette();
            if (paletteData != null) {
                IntSet refinement = new IntSet();
                // getBitmap fills refinement with instance indices, which renderTiles then
                // consumes group by group.
                Bitmap dstBitmap = page.getBitmap(regionToDraw, dstScale, 1, refinement);
                RasterBuffer[] rasterBuffer = new RasterBuffer[] {null};
                boolean success = fillPalette(paletteData, bitmapData, dstBitmap, cZoom, rasterBuffer);

                RasterBuffer buffer0 = rasterBuffer[0];
                if (!success)
                    return false;

                // Each renderTiles call removes from refinement the instances it draws, and the
                // loop repeats until the set is empty.
                while (refinement.size() > 0)
                    renderTiles(gammaRaster, regionToDraw, dstScale, paletteData, refinement, bitmapData, buffer0);
            } else if (page.getRasterSource() != null) {
                Bitmap dstBitmap = page.getBitmapInto(regionToDraw, dstScale, 1, (Bitmap) null);
                if (dstBitmap == null || gammaRaster == null) return false;
                GammaRaster scaledRaster = page.getScaledRaster();
                // 16 means no integer reduction matched, so the check below rejects it along with
                // anything under 1.
                int srcScale = computeScaleFactor(pageWidth, pageHeight, scaledRaster.getWidth(), scaledRaster.getHeight());
                if (srcScale < 1 || srcScale >= 16)
                        return false;
                gammaRaster.resampleInto(dstBitmap, scaledRaster, srcScale, dstScale, regionToDraw, cZoom);
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

	private static void renderTiles(GammaRaster gammaRaster, BitmapInfo regionToDraw, int dstScale, PaletteData paletteData, IntSet refinement, SymbolImage bitmapData,
			RasterBuffer paletteRaster) {
		CodecState cInst;
		// getting bounding rectangle
        int lastLow = 0, last_index = paletteData.getIndexes()[refinement.get(0)];

        // Byte offset of that colour in the palette raster's pixels. For example, with 4
        // components, palette index 3 starts at byte 12.
        int paletteOffset = last_index * paletteRaster.getComponentCount();

        BitmapInfo boundRect = new BitmapInfo();
		IntSet clipRects = new IntSet();

        for (int i = 0; i < refinement.size(); i++) {
            int instIndex = refinement.get(i);
            Symbol instSym = null;

            cInst = ((CodecState)bitmapData.getInstances().get_Item(instIndex));

            // Instances are scanned while getLow does not decrease; the first drop ends the scan
            // and leaves the rest for the next call.
            if (cInst.getLow() < lastLow)
                break;
            
			lastLow = cInst.getLow();

			// Matching instances are merged into boundRect and moved from refinement to clipRects.
			// The i-- keeps the loop on the element that slid into the removed slot.
			if (paletteData.getIndexes()[instIndex] == last_index) {
				instSym = bitmapData.getSymbol(cInst.getState());
				boundRect.union(
								boundRect,
								new BitmapInfo(cInst.getLow(), cInst.getHigh(), instSym.getBitmap().getWidth(),
										instSym.getBitmap().getHeight()));
				clipRects.add(refinement.get(i));
				refinement.removeAt(i);
				i--;
			}
        }

        // applying scale
        boundRect.setLeft(boundRect.getLeft() / dstScale);
        boundRect.setTop(boundRect.getTop() / dstScale);
        // Left and top round down while right and bottom round up, so partly covered pixels are
        // kept. For example, with dstScale 3, left 7 becomes 2 and right 8 becomes (8+2)/3 = 3.
        boundRect.setRight((boundRect.getRight() + dstScale - 1) / dstScale);
        boundRect.setBottom((boundRect.getBottom() + dstScale - 1) / dstScale);

        // clipping
        boundRect.intersect(boundRect, regionToDraw);		
		// If the group falls outside regionToDraw nothing is drawn, yet its instances have already
		// left refinement, so the caller's loop still advances.
		if (boundRect.isEmpty())
			return;

        // extracting bitmap
        Bitmap dstBitmap = new Bitmap();
        dstBitmap.initialize(boundRect.getWidth(), boundRect.getHeight(), 0);
		dstBitmap.setScale(1 + dstScale * dstScale);

        // Offsets are in page units, so each instance lands relative to the bitmap origin. For
        // example, with boundRect.left 2 and dstScale 3, offsetX is 6, and an instance at low 7 is
        // drawn at x 1.
        int offsetX = boundRect.getLeft() * dstScale;
        int offsetY = boundRect.getTop() * dstScale;

        Symbol instSym;
		for (int i = 0; i < clipRects.size(); i++) {
			cInst = ((CodecState) bitmapData.getInstances().get_Item(clipRects.valueAt(i)));
			instSym = bitmapData.getSymbol(cInst.getState());
			dstBitmap.drawBitmap(
									instSym.getBitmap(),
									cInst.getLow() - offsetX,
									cInst.getHigh() - offsetY,
									dstScale);
		}

        // drawing to gammaRaster
        int index = paletteOffset;
        // Builds an opaque ARGB colour from the red, green and blue bytes of the palette entry.
        int color = 0xff << 24;
        color |= (paletteRaster.getPixels()[index + paletteRaster.getRedOffset()] << 16);
        color |= (paletteRaster.getPixels()[index + paletteRaster.getGreenOffset()] << 8) & 0xFFFF;
        color |= paletteRaster.getPixels()[index + paletteRaster.getBlueOffset()] & 0xFF;
		// The position is given relative to regionToDraw's top-left, because gammaRaster covers
		// only that region.
		gammaRaster.renderClipped(dstBitmap, boundRect.getLeft() - regionToDraw.getLeft(), boundRect.getTop() - regionToDraw.getTop(),
				color);
	}

	/**
	 * Succeeds only when indexes exist and their count equals the number of instances. The out
	 * slot is cleared first, so the caller sees null on failure.
	 */
	private static boolean fillPalette(PaletteData paletteData, SymbolImage bitmapData, Bitmap dstBitmap, double cZoom,
			RasterBuffer[] rasterBufferRef) {
		// preparing source palette
        boolean fail = false;
        rasterBufferRef[0] = null;
		if (paletteData.getIndexes() != null && bitmapData.getInstances().size() == paletteData.getIndexes().length) {
            // The raster holds one entry per pixel, and the loop below writes one palette colour
            // into each pixel of its width.
            GammaRaster paletteRaster = new GammaRaster().resizeAndFill(1, paletteData.getData().length, null);
            rasterBufferRef[0] = paletteRaster;
            int index = 0;
            byte[] paletteBuffer = rasterBufferRef[0].getPixels();
            int paletteBlue = rasterBufferRef[0].getRedOffset();
            int paletteGreen = rasterBufferRef[0].getGreenOffset();
            int paletteRed = rasterBufferRef[0].getBlueOffset();
            int paletteChannels = rasterBufferRef[0].getComponentCount();
            int width = paletteRaster.getWidth();

			for (int i = 0; i < width; i++) {
                int color = paletteData.getColor(i);
                paletteBuffer[index + paletteBlue] = (byte) ((color >> 16) & 0xFF);
                paletteBuffer[index + paletteGreen] = (byte) ((color >> 8) & 0xFF);
                paletteBuffer[index + paletteRed] = (byte) (color & 0xFF);
                index += paletteChannels;
            }

            // Gamma is applied to the palette entries once, so every tile drawn with them inherits
            // the zoom factor.
            paletteRaster.applyGamma(cZoom);
        } else fail = true;
		return !fail;
	}

    /**
     * Returns null when the header is missing or empty, or when the page has no resampler.
     */
    public static GammaRaster renderRegion(BitmapInfo region, int scale, double opacity, GammaRaster renderCache, Page2 pageSource) {
        ImageHeader header = pageSource.getHeader();
        int pageWidth = header == null ? 0 : header.getWidth();
        int pageHeight = header == null ? 0 : header.getHeight();
        if (pageWidth <= 0 || pageHeight <= 0)
            return null;

        double cZoom = computeZoom(opacity, pageSource);
        Resampler resampler = pageSource.getResampler();
        if (resampler != null)
            return renderWithScale(region, scale, renderCache, resampler, pageWidth, pageHeight, cZoom);
        else
            return null;
    }

	/**
	 * With no resampler mainScale stays 0 and the check fails. Otherwise the resampler's
	 * reduction, and the scaled raster's reduction when a raster source exists, must each lie in
	 * 1..12.
	 */
	public static boolean isTileable(Page2 page) {
		ImageHeader header = page.getHeader();
		if (header == null)
			return false;
		int pageWidth = header.getWidth(), pageHeight = header.getHeight();
		if (pageWidth <= 0 || pageHeight <= 0)
			return false;

		int mainScale = 0;
		Resampler resampler = page.getResampler();
		if (resampler != null)
            mainScale = computeScaleFactor(pageWidth, pageHeight, resampler.getWidth(), resampler.getHeight());
		if (mainScale < 1 || mainScale > 12)
			return false;

		if (page.getRasterSource() != null) {
			GammaRaster scaledRaster = page.getScaledRaster();
			mainScale = computeScaleFactor(pageWidth, pageHeight, scaledRaster.getWidth(), scaledRaster
					.getHeight());
			return !(mainScale < 1 || mainScale > 12);
		} else
			return true;
	}

	public static boolean hasPixelData(Page2 page) {
		ImageHeader header = page.getHeader();
		if (header == null)
			return false;
		int pageWidth = header.getWidth(), pageHeight = header.getHeight();
		if (pageWidth <= 0 || pageHeight <= 0) return false;

		SymbolImage bitmapData = page.getBitmapData();
		if (bitmapData == null || bitmapData.getWidth() != pageWidth || bitmapData.getHeight() != pageHeight)
            return false;
        // Bitmap data must match the page size exactly, and at least one of resampler, raster
        // source or palette must be present.
        return page.getResampler() != null || page.getRasterSource() != null
                || (page.getPalette() != null);
    }

	public static RasterImage2 extractRegion(Rectangle2 boundsToGrab, Page2 theInstance, int scale) {
        ImageBlock[] lst = theInstance.getRenderOptions().getResampler().getBlocks();
		// When the page has no header, it is taken from the resampler's blocks if the first block
		// is named "DJVU" and the second is an ImageHeader.
		if ((theInstance.getHeader() == null) && "DJVU".equals(lst[0].getName()) && TypeCast.isInstanceOf(lst[1], ImageHeader.class))
            theInstance.setImageHeader((ImageHeader) lst[1]);

        RasterBuffer rasterBuffer = theInstance.getRasterBuffer(new BitmapInfo(0, 0, theInstance.getWidth() / scale, theInstance.getHeight() / scale), scale, null);
        // A missing raster yields a blank image of the scaled page size, returned before the
        // rectangle is validated.
        if (rasterBuffer == null)
			return ColorIndexMath.createBlankImage(theInstance, theInstance.getWidth() / scale,
					theInstance.getHeight() / scale);

        // Bounds are checked in page units against getWidth and getHeight before any scaling.
        if (boundsToGrab.getX() < 0 || boundsToGrab.getY() < 0)
            throw new LineLinker("Rectangle coordinates are invalid");
        if (boundsToGrab.getX() + boundsToGrab.getWidth() > theInstance.getWidth())
            throw new LineLinker(StringHelper.format("Rectangle width exceeds page width. Maximum expected width: {0}", new Object[]{theInstance.getWidth() - boundsToGrab.getX()}));
        if (boundsToGrab.getY() + boundsToGrab.getHeight() > theInstance.getHeight())
            throw new LineLinker(StringHelper.format("Rectangle height exceeds page height. Maximum expected height: {0}", new Object[]{theInstance.getHeight() - boundsToGrab.getY()}));

		// Width, height and offsets are all divided by scale before they are passed to
		// copyRegionToArgb.
		int w = boundsToGrab.getWidth() / scale, h = boundsToGrab.getHeight() / scale;
		int offsetX = boundsToGrab.getX() / scale, offsetY = boundsToGrab.getY() / scale;

        // Integer division drops remainders. For example, a 100x50 rectangle at scale 2 gives a
        // 50x25 region, 1250 ints with a stride of 50.
        int[] pixels = new int[w * h];
        rasterBuffer.copyRegionToArgb(offsetX, offsetY, w, h, pixels, 0, w);

		RegionBitmap bmp = new RegionBitmap(w, h, pixels, theInstance);
		return new RasterImage2(w, h, bmp);
	}

    /**
     * Returns the smallest i in 1..15 for which ceil(page/i) equals the source size in both axes.
     * For example, 1000x700 against 334x234 gives 3, since (1000+2)/3 = 334 and (700+2)/3 = 234.
     * If no i matches, it returns 16.
     */
    public static int computeScaleFactor(int cWidth, int cHeight, int srcWidth, int srcHeight) {
        for (int i = 1; i < 16; i++) {
            int expectedWidth = (cWidth + i - 1) / i;
            int expectedHeight = (cHeight + i - 1) / i;
            if (expectedWidth == srcWidth && expectedHeight == srcHeight)
                return i;
        }

		return 16;
	}

    public static String getPageText(Rectangle2 rect, Page2 page) {
        TextLayer textlayer = page.getTextLayer();
        if (textlayer == null || textlayer.getExtractor() == null) return StringHelper.EMPTY;
        TextBuilder textBuilder = new TextBuilder();
        TextRun[] textRuns = textlayer.getExtractor().extract(rect, page.getHeight());
        TextRun tr = null;
        for (TextRun textRun : textRuns) {
            // A new line is started whenever a run's line object differs from the previous one.
            // Each run's text is followed by a space, and the final trim removes the edge
            // whitespace.
            if (tr != textRun.getLine()) {
                textBuilder.newLine();
                tr = textRun.getLine();
            }
            if (textRun.getLine() == tr) textBuilder.append(StringHelper.concatAll(new String[]{textRun.getText(), " "}));
        }
        return StringHelper.trim(textBuilder.toString());
    }

    public static RasterImage2 extractImage(Page2 page, int scale, int width, int height) {
        return ColorIndexMath.createImage(page, width, height, scale);
    }

    public static GammaRaster renderScaled(BitmapInfo region, int scale, double opacity, GammaRaster oldCache, Page2 thePageSource) {
		// An empty region yields an empty raster, reusing oldCache when one is given.
		if (region.isEmpty()) return oldCache == null ? new GammaRaster() : oldCache.resizeAndFill(0, 0, null);
        GammaRaster renderCache = thePageSource.getRaster(region, scale, opacity, oldCache);
        if (thePageSource.getBitmapData() != null) {
			// When getRaster produced nothing for a page with bitmap data, a cache of the region
			// size is prepared and filled with -1. drawPage then paints over it, and its result is
			// not checked.
			if (renderCache == null) {
                renderCache = oldCache == null ? new GammaRaster() : oldCache;
			    renderCache.resizeAndFill(region.getWidth(), region.getHeight(), -1);
			}
            drawPage(renderCache, region, scale, opacity, thePageSource);
        }
        return renderCache;
    }

    private static GammaRaster renderWithScale(BitmapInfo region, int scale, GammaRaster renderCache, Resampler resampler, int cWidth, int cHeight, double zoomToSet) {
        int maxWidth = resampler.getWidth();
        int maxHeight = resampler.getHeight();
        if (maxWidth == 0 || maxHeight == 0 || cWidth == 0 || cHeight == 0)
            return null;

        // Reductions over 12 are rejected, as are the no-match value 16 and 0.
        int mainScale = computeScaleFactor(cWidth, cHeight, maxWidth, maxHeight);
        if (mainScale < 1 || mainScale > 12)
            return null;

        GammaRaster[] ras = new GammaRaster[] {renderCache};

        renderByScale(region, scale, renderCache, resampler, new Rectangle2(cWidth, cHeight, maxWidth, maxHeight), ras, mainScale);

        renderCache = ras[0];
        // processing brightness
        applyOpacity(zoomToSet, renderCache);

        return renderCache;
    }

    private static void renderByScale(BitmapInfo region, int scale, GammaRaster renderCache, Resampler resampler, Rectangle2 maxrect, GammaRaster[] ras,
        int mainScale) {
        // A scale that is 1, 2, 4 or 8 times mainScale is resampled directly. For example, with
        // mainScale 3 and scale 6, the resampler uses factor 2.
        if (scale == mainScale) { // no scale
            ras[0] = resampler.resample(1, region, renderCache);
        } else if (scale == 2 * mainScale) {
            ras[0] = resampler.resample(2, region, renderCache);
        } else if (scale == 4 * mainScale) {
            ras[0] = resampler.resample(4, region, renderCache);
        } else if (scale == 8 * mainScale) {
            ras[0] = resampler.resample(8, region, renderCache);
		} else renderTileGrid(region, scale, renderCache, resampler, maxrect.Clone(), ras, mainScale);
	}

    private static void renderTileGrid(BitmapInfo region, int scale, GammaRaster renderCache, Resampler resampler, Rectangle2 maxrect, GammaRaster[] ras,
        int mainScale) {
		// Select nearest power of two
        int tileScale = 16;
        // Picks the largest power of two up to 16 with tileScale*mainScale no greater than scale,
        // or 1. For example, with mainScale 3 and scale 10, 16, 8 and 4 are too large, so it stops
        // at 2 (6 ≤ 10).
        while (tileScale > 1 && scale < tileScale * mainScale)
            tileScale >>= 1;

        // Tile counts round up so a partial last tile is still covered.
        int widthInTiles = (maxrect.getWidth() + tileScale - 1) / tileScale;
        int heightInTiles = (maxrect.getHeight() + tileScale - 1) / tileScale;
        // The start points are maxrect's X and Y divided by scale, rounded up.
        int startX = (maxrect.getX() + scale - 1) / scale;
        int startY = (maxrect.getY() + scale - 1) / scale;

        TileGrid tg = new TileGrid(widthInTiles, heightInTiles, startX, startY);
        tg.setTileSize(tileScale * mainScale, scale);
        tg.setOffset(tileScale * mainScale, scale);
        BitmapInfo tileInfo = tg.getTile(region);

        GammaRaster s = resampler.resample(tileScale, tileInfo, null);
        // The caller's cache is reused when present; otherwise a new raster receives the tile.
        ras[0] = renderCache == null ? new GammaRaster() : renderCache;
        tg.renderTile(tileInfo, s, region, ras[0]);
    }

    private static void applyOpacity(double zoomToSet, GammaRaster renderCache) {
        // A factor of exactly 1 leaves pixels unchanged, so gamma is skipped.
        if (renderCache == null || zoomToSet == 1)
            return;

        // Gamma is applied once.
        renderCache.applyGamma(zoomToSet);
    }

    private static double computeZoom(double opacity, Page2 thePageSource) {
        double cZoom = 1;
        ImageHeader info = thePageSource.getHeader();
        // A positive value with a header is divided by the header resolution; otherwise the factor
        // stays 1. For example, 150 against 300 gives 0.5, while 3000 against 100 gives 30, which
        // is clamped to 10.
        if (opacity > 0 && info != null) {
            double cDpi = opacity;
            cZoom = cDpi / info.getResolution();
        }

        if (cZoom < 0.1) {
            cZoom = 0.1;
        } else if (cZoom > 10) {
            cZoom = 10;
        }
        return cZoom;
    }

    private PageRenderer() {
    }
}
