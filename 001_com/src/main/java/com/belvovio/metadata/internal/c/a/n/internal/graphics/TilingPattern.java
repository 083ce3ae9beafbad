/*
 * Writes a PDF tiling pattern whose tile is an image drawn into the pattern's content stream. One
 * constructor takes an image brush, may re-encode and color-correct its bytes through applyFilter,
 * and sets the tile step from the brush's spread mode. The other serializes a colored brush into
 * an 8 by 8 tile. onWriteStart writes the tiling dictionary entries, resources and matrix, and
 * writeTo draws the tile image before the base class write.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.ColoredBrush;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.ImageBrush;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.Matrix2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.bitmap3.RasterImage2;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.imaging.tiff2.BrushSerializer;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.arrays2.MathUtils;

public class TilingPattern extends BrushPattern {
    private byte[] data;
    private int width;
    private int height;
    private boolean hasMask;
    private Matrix2 matrix;
    private int stepX;
    private int stepY;

    public TilingPattern(PdfDocument document, ImageBrush brush) {
        super(document);

        RasterImage2 image = new RasterImage2(brush);
        try {

            // Pixel format 4 keeps the brush's own bytes; any other format is first re-saved with
            // format code 5.
            if (image.getPixelFormat() == 4) {
                data = brush.getData();
            } else {
                ByteStream ms = new ByteStream();
                image.save(ms, 5);
                this.data = BinaryHelper.toByteArray(ms);
            }
            // applyFilter runs on whichever byte array was chosen above and may replace it again.
            this.data = applyFilter(data);
            this.width = image.getWidth();
            this.height = image.getHeight();
            this.hasMask = true;
            this.matrix = brush.getTransform();

            // Spread mode 4 spaces the repeats far apart: each step is twice the larger of the
            // page extent and the image extent, so a 595-wide page and a 100-wide image give stepX
            // = 1190. Other modes step by the image size, so the tiles sit edge to edge.
            if (brush.getSpreadMode() == 4) {
                stepX = (int) (2 * MathUtils.max(
                        document.getPageSettings().getPageSize().getWidth(),
                        (float) width));

                stepY = (int) (2 * MathUtils.max(
                        document.getPageSettings().getPageSize().getHeight(),
                        (float) height));
            } else {
                stepX = this.width;
                stepY = this.height;
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * The colored tile sets no transform, so matrix stays null and writeMatrix uses its unit-scale
     * default; hasMask stays false.
     */
    public TilingPattern(PdfDocument document, ColoredBrush brush) {
        super(document);
        data = BrushSerializer.serialize(brush);
        width = 8;
        stepX = 8;
        height = 8;
        stepY = 8;
    }

    @Override
    public void onWriteStart(PdfWriter writer) {
        super.onWriteStart(writer);
        // The bounding box is the tile size, and the steps set by the constructor control the
        // spacing between tiles.
        writer.writeEntry("/PaintType", PAINT_TYPE_COLORED);
        writer.writeEntry("/TilingType", TILING_FASTER);
        writer.writeEntry("/BBox", new FloatRectangle(0, 0, width, height));
        writer.writeEntry("/XStep", stepX);
        writer.writeEntry("/YStep", stepY);

        writer.writeKey("/Resources");

        writer.beginDictionary();
        resources.write(writer);
        writer.endDictionary();

        writeMatrix(writer);
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // The tile image is drawn at full tile size through contentWriter, and only then does the
        // base class write run.
        contentWriter.drawImage(
                data,
                null,
                new FloatRectangle(0, 0, width, height),
                null,
                hasMask);

        super.writeTo(writer);
    }

    @Override
    protected int getPaintType() {
        return PAINT_TYPE_COLORED;
    }

    @Override
    protected Matrix2 getMatrix() {
        return matrix;
    }

    private byte[] applyFilter(byte[] data) {
        // Re-encoding happens when conversion is on and a profile is set, and that profile is
        // then passed through to applyColorProfile. Otherwise the bytes are returned unchanged.
        if (getDocument().getSettings().isConvertImages() && getDocument().getSettings().getColorProfile() != null) {
            RasterImage2 image = new RasterImage2(data);
            try {
                image.applyColorProfile(getDocument().getSettings().getColorProfile());
                ByteStream ms = new ByteStream();
                try {
                    // A pixel format of 4 is kept on re-encoding; other images are saved with code
                    // 5, as in the constructor.
                    if (image.getPixelFormat() == 4) {
                        image.save(ms, 4);
                    } else {
                        image.save(ms, 5);
                    }
                    data = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }
        return data;
    }

    /**
     * PDF tiling values written by onWriteStart: PaintType 1 marks a colored pattern, and
     * TilingType 3 asks for constant spacing with faster tiling.
     */
    private static final int PAINT_TYPE_COLORED = 1;

    private static final int TILING_FASTER = 3;

    public static void main(String[] args) {
        BrushSerializer.serialize(null);
    }
}
