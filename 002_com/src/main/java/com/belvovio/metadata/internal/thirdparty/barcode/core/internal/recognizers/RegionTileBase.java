/*
 * Base class for recognizers that read from a Document: it keeps the document, reports its page
 * count, and cuts page bounds into horizontal strips for tiled rendering.
 */
package com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers;

import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.RecognitionContext;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.collections.PointList;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.document.Document;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.document.Tile;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.array.MathUtil;

abstract class RegionTileBase extends ImageData {
    protected Document document;

    public RegionTileBase(Document document, RecognitionContext context, CancellationToken token) {
        super(context, token);
        this.document = document;
    }


    @Override
    public int pageCount() {
        return this.document.pageCount();
    }

    // Splits the bounds into horizontal strips of about targetTileArea pixels each, no thinner than 5 rows.
    protected static PointList<Tile> splitIntoTiles(IntRect bounds, int targetTileArea) {
        PointList<Tile> regions = new PointList<Tile>();

        int totalArea = bounds.getHeight() * bounds.getWidth();
        int count = MathUtil.max(MathUtil.min(totalArea / targetTileArea, bounds.getHeight() / 5), 1);
        int tileHeight = bounds.getHeight() / count;
        int starty = 0;

        for (int i = 0; i < count; i++) {
            int endy = starty + tileHeight;
            if (i == count - 1) {
                endy = bounds.getHeight() - 1;
            }
            if ((bounds.getHeight() - 1) < endy) {
                endy = bounds.getHeight() - 1;
            }
            Tile tile = new Tile();
            tile.bounds = new IntRect(bounds.getLeft(), bounds.getTop() + starty, bounds.getWidth(), endy - starty + 1);
            // row is relative to bounds while tile.bounds is absolute; TileCompositor uses row to
            // place the strip in the page buffer.
            tile.row = starty;
            regions.addItem(tile);
            starty = endy;
        }

        return regions;
    }
}
