/*
 * Renders a document page into an ARGB image and converts that image to an 8-bit gray matrix with
 * a histogram. renderRegion cuts the page bounds into horizontal strips with splitIntoTiles and
 * hands them to TileCompositor. ParallelExecutor runs TileCompositor over strided tile indices,
 * and each strip is read from the document as a TileImage and blended into the shared ARGB buffer
 * at its row offset. toGrayscale then works on that buffer alone.
 */
package com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers;

import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.ModuleContext;
import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.RecognitionContext;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.bitmap.ArgbImage;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.collections.PointList;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.document.Document;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.document.Page;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.document.Tile;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.document.TileImage;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

import java.util.List;

abstract class ImageRegionRenderer extends RegionTileBase {

    /**
     * Pages are fetched by index from the inherited document. Strips aim at about 1,000,000 pixels
     * each, so a 2000 by 1500 page becomes 3 strips.
     */
    protected ArgbImage renderRegion(int index) {
		if (document.pageCount() < index) {
			throw new ModuleContext(StringUtils.join(new String[]{"Incorrect region value:", HexIntFormatter.format(index)}));
		}

		cancellationToken.setCancelable(true);
		Page page = document.getPage(index);
        ArgbImage argb = new ArgbImage(page.bounds.getWidth(), page.bounds.getHeight());
        PointList<Tile> regions = splitIntoTiles(page.bounds.copy(), 1000000);
        new TileCompositor(document, regions, argb, cancellationToken).runParallel();
		cancellationToken.setCancelable(true);

        return argb;
    }

    /**
     * Gray is the plain mean of red, green and blue, so pure red (255, 0, 0) gives 85, and alpha
     * is ignored. Levels are stored as signed bytes, so those above 127 read back negative unless
     * masked. hist counts each level 0..255 once per pixel.
     */
    protected QrSymbol toGrayscale(ArgbImage argbImage) {
        BitMatrix output = new BitMatrix(argbImage.width, argbImage.height);
        byte[] greyscale = output.data;
        int[] hist = new int[256];
        int[] pixels = argbImage.pixels;
		cancellationToken.setCancelable(true);

        for (int y = 0; y < output.height; y++) {
            for (int x = 0; x < output.width; x++) {
                int c = pixels[y * output.width + x];
                int g = ((c >> 16 & 0xFF) + (c >> 8 & 0xFF) + (c & 0xFF)) / 3 & 0xFF;
                greyscale[y * output.width + x] = (byte) g;
                hist[g]++;
            }
        }
		cancellationToken.setCancelable(true);
        return new QrSymbol(output, hist);
    }

    public ImageRegionRenderer(Document document, RecognitionContext context, CancellationToken token) {
        super(document, context, token);
    }

    /**
     * Parallel task that blends tile pixels into one shared ARGB buffer; each worker handles tiles
     * start, start+step and so on from its WorkRange.
     */
    protected static class TileCompositor implements ParallelTask {
        private Document image;
        private List<Tile> regions;
        private ArgbImage argb;
        private CancellationToken session;

        public TileCompositor(Document image, List<Tile> regions, ArgbImage argb, CancellationToken token) {
            this.image = image;
            this.regions = regions;
            this.argb = argb;
            this.session = token;
        }

		void runParallel(){
			ParallelExecutor.shared.run(regions.size(), this);
		}

        @Override
        public void execute(WorkRange range) {
            session.setCancelable(false);
            for (int i = range.start; i < regions.size(); i += range.step) {
                Tile region = regions.get(i);
                TileImage tile = image.getTileImage(region);
                // Only tiles in these two formats are copied; any other format leaves its rows of
                // the buffer unwritten here.
                if (925707 == tile.format || 2498570 == tile.format) {
                    // Source rows are width*4 bytes in blue, green, red, alpha order. The buffer's
                    // row stride is the tile width, which equals the page width because every
                    // strip spans the full page.
                    int offset = region.bounds.getWidth() * 4;
                    int width = region.bounds.getWidth();
                    int height = region.bounds.getHeight();

                    int top = tile.row;
                    byte[] bytes = tile.pixels;
                    int[] pixels = argb.pixels;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int pos = y * offset + (x << 2);
                            int blue = bytes[pos] & 0xFF;
                            int green = bytes[pos + 1] & 0xFF;
                            int red = bytes[pos + 2] & 0xFF;
                            // Half-transparent black (alpha 128) becomes 255 - 255*128/255 = 127
                            // in each channel, and alpha 0 gives white whatever the color.
                            int alpha = bytes[pos + 3] & 0xFF;
                            // blend the BGRA pixel over a white background into an opaque ARGB value
                            pixels[(y + top) * width + x] = 0xFF000000 + (((255 - (255 - red) * alpha / 255) << 16) + ((255 - (255 - green) * alpha / 255) << 8) + (255 - (255 - blue) * alpha / 255));
                        }
                    }
                }
            }
        }
    }
}
