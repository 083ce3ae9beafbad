/*
 * Builds a coloured PDF tiling pattern, type 1, from either an image brush (PatternData) or a
 * fixed-cell brush (PatternContent). The constructors prepare the image bytes, the cell size and
 * the repeat step. writeDictionary emits the pattern dictionary from those values, and
 * writeContent draws the bytes once over the cell through the inherited strokeWriter.
 * encryptContent optionally fills transparent pixels with the document's background colour before
 * the bytes are stored.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.codec.transform.BorrowedRasterImage;
import com.belvovio.metadata.internal.codec.transform.RasterImage;
import com.belvovio.metadata.internal.c.a.s.internal.streams.ByteArrayAdapter;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.c.a.s.internal.pdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.hatching.ContentBytes;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Paint2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.PatternContent;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.PatternData;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class TilingPattern extends PatternResource {

    private byte[] contentBytes;
    private int xStep;
    private int yStep;
    private int width;
    private int height;
    private boolean usesAlpha;
    /**
     * Holds the brush's transform, which getMatrix returns. The PatternContent constructor leaves
     * it null.
     */
    private Paint2 colorSpace;

    public TilingPattern(PdfDocument document, PatternData pattern) {
        super(document);

        Bitmap[] bitmaps = new Bitmap[]{null};
        // tryGetBitmap reports through the one-element array. Its boolean result chooses between
        // BorrowedRasterImage and RasterImage.
        boolean pooled = getDocument().tryGetBitmap(pattern.getImageBytes(), bitmaps);
        Bitmap source = bitmaps[0];

        RasterImage image = pooled
                ? new BorrowedRasterImage(pattern)
                : new RasterImage(pattern);

        try {
            int formatCode = image.getFormatCode();
            // Images whose format code is neither 4 nor 5 are re-encoded with code 5. Images
            // already in one of those two keep their original bytes unchanged.
            if (formatCode != 4
                    && formatCode != 5) {
                MemoryStream2 tiffStream = new MemoryStream2();
                image.saveAs(tiffStream, 5);
                contentBytes = ByteArrayAdapter.toByteArray(tiffStream);
            } else {
                contentBytes = pattern.getImageBytes();
            }
            // Background flattening is applied only when the raster reports that it can be
            // encoded.
            if (RasterImage.canEncode(image.getRaster())) {
                contentBytes = encryptContent(contentBytes);
            }


            width = image.getWidth();
            height = image.getHeight();
            usesAlpha = true;

            colorSpace = pattern.getTransform();
            // For wrap mode 4, each step is twice the larger of the page dimension and the image
            // dimension. Repeats therefore land at least two page widths apart; for a page 612
            // wide and an image 100 wide, xStep is 1224. Other wrap modes use steps equal to the
            // cell size, so the tiles abut.
            if (pattern.getWrapMode() == 4) {
                xStep = TypeConverter.toInt32(MathHelper.max(document.getCurrentPage().getSize().getWidth(), width) * 2, 13);
                yStep = TypeConverter.toInt32(MathHelper.max(document.getCurrentPage().getSize().getHeight(), height) * 2, 13);
            } else {
                xStep = width;
                yStep = height;
            }
        } finally {
            // The image is disposed in finally even if re-encoding throws, after width and height
            // have been read from it.
            if (image != null) image.dispose();
        }
    }

    public TilingPattern(PdfDocument document, PatternContent pattern) {
        super(document);

        // A fixed 8×8 cell with an equal step, so the tiles touch. usesAlpha stays false for this
        // source.
        contentBytes = encryptContent(ContentBytes.toBytes(pattern));
        width = 8;
        xStep = 8;
        height = 8;
        yStep = 8;
    }

    @Override
    public void writeDictionary(PdfObjectWriter writer) {
        super.writeDictionary(writer);

        // PaintType 1 means the pattern carries its own colours. TilingType 3 in PDF allows
        // constant spacing with faster tiling.
        writer.writeInt("/PaintType", 1);
        writer.writeInt("/TilingType", 3);
        // The BBox covers the cell at the origin and matches the rectangle that writeContent draws
        // into. The resources follow as an inline dictionary, before the matrix is written.
        writer.writeRect("/BBox", new RectF(0, 0, width, height));
        writer.writeInt("/XStep", xStep);
        writer.writeInt("/YStep", yStep);
        writer.writeName("/Resources");
        writer.beginDictionary();
        resourceWriter.writeTo(writer);
        writer.endDictionary();
        writeMatrix(writer);
    }

    @Override
    public void writeContent(PdfObjectWriter writer) {
        // The stored bytes are drawn once, filling a width × height rectangle at the origin,
        // before the base class writes its content.
        strokeWriter.writeImage(contentBytes, null, new RectF(0, 0, width, height), null, usesAlpha);
        super.writeContent(writer);
    }

    @Override
    protected int getPatternType() {
        return 1;
    }

    @Override
    protected Paint2 getMatrix() {
        return colorSpace;
    }

    private byte[] encryptContent(byte[] content) {
        // Runs only when flattening is on and a background colour is set; otherwise the input is
        // returned as is. Format code 4 is kept, and every other code is saved as 5. Both the
        // stream and the image are disposed in finally blocks.
        if (getDocument().getSettings().isFlattenTransparency() && getDocument().getSettings().getBackgroundColor() != null) {
            RasterImage rasterImage = new RasterImage(content);
            try {
                rasterImage.fillTransparent(getDocument().getSettings().getBackgroundColor());
                MemoryStream2 memoryStream = new MemoryStream2();
                try {
                    if (rasterImage.getFormatCode() == 4) {
                        rasterImage.saveAs(memoryStream, 4);
                    } else {
                        rasterImage.saveAs(memoryStream, 5);
                    }
                    content = memoryStream.toArray();
                } finally {
                    if (memoryStream != null) memoryStream.dispose();
                }
            } finally {
                if (rasterImage != null) rasterImage.dispose();
            }
        }
        return content;
    }
}
