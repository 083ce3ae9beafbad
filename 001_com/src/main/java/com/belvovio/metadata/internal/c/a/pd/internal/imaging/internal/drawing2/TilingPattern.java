/*
 * Builds a coloured, constant-spacing tiling pattern from either a bitmap brush or a hatch brush.
 * Each constructor turns its source into tile image bytes, runs them through decodeStream, and
 * fixes the tile size and step. write hands the image to the sink, then the base class writes the
 * pattern, and writeEntries adds the tiling keys, the resources and the image data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatching.HatchPatternCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;

class TilingPattern extends PatternResource {
    private static final int PAINT_TYPE_COLORED = 1;
    private static final int TILING_TYPE_CONSTANT_SPACING = 3;
    /**
     * The tile's width and height give the BBox. stepX and stepY give XStep and YStep, the spacing
     * between tile copies.
     */
    private final int width;
    private final int height;
    private final int stepX;
    private final int stepY;
    private boolean hasMask;
    private Matrix2 matrix;
    private byte[] imageBytes;

    TilingPattern(DocumentContext context, BitmapBrush brush) {
        super(context);
        RasterImage2 image = new RasterImage2(brush);
        try {
            // Bitmaps in pixel format 4 keep the brush's own bytes; any other format is re-saved
            // in format 5.
            if (image.getPixelFormat() == 4) {
                this.imageBytes = brush.getImage();
            } else {
                MemoryStream2 stream = new MemoryStream2();
                image.saveToStream(stream, 5);
                this.imageBytes = DataDecoder.toByteArray(stream);
            }
            this.imageBytes = this.decodeStream(this.imageBytes);
            this.width = image.getWidth();
            this.height = image.getHeight();
            // Only bitmap tiles set hasMask to true; hatch tiles leave it false and their matrix
            // null.
            this.hasMask = true;
            this.matrix = brush.getTransform();
            // Wrap mode 4 steps by twice the larger of the page size and the tile size, so the tile
            // is placed once. A 612-wide page with a 100-wide tile gives 2 × 612 = 1224.
            if (brush.getWrapMode() == 4) {
                PdfPage page = context.getPageManager().getCurrentPage();
                this.stepX = ValueConverter.floatToInt(2.0f * Math.max(page.getWidth(), (float) this.width));
                this.stepY = ValueConverter.floatToInt(2.0f * Math.max(page.getHeight(), (float) this.height));
            } else {
                this.stepX = this.width;
                this.stepY = this.height;
            }
        } finally {
            // The raster is disposed even if reading or encoding fails.
            image.dispose();
        }
    }

    /**
     * Hatch tiles are always 8 by 8 with a step equal to their size, so copies sit edge to edge.
     */
    TilingPattern(DocumentContext context, GradientBrush brush) {
        super(context);
        this.imageBytes = HatchPatternCache.getPattern(brush);
        this.imageBytes = this.decodeStream(this.imageBytes);
        this.width = 8;
        this.stepX = 8;
        this.height = 8;
        this.stepY = 8;
    }

    @Override
    void writeEntries(PdfWriter writer) {
        super.writeEntries(writer);
        // PaintType 1 marks the pattern as coloured, so the tile supplies its own colours;
        // getPaintType returns the same value.
        writer.writeEntry("/PaintType", PAINT_TYPE_COLORED);
        writer.writeEntry("/TilingType", TILING_TYPE_CONSTANT_SPACING);
        writer.writeEntry("/BBox", new RectangleF2(0.0F, 0.0F, (float) this.width, (float) this.height));
        writer.writeEntry("/XStep", this.stepX);
        writer.writeEntry("/YStep", this.stepY);
        writer.writeName("/Resources");
        writer.beginDictionary();
        this.resources.write(writer);
        writer.endDictionary();
        this.writeImageData(writer);
    }

    @Override
    public void write(PdfWriter writer) {
        // The tile image is added to the sink before the base write, covering the tile's BBox and
        // carrying the mask flag.
        this.sink.addImage(this.imageBytes, null, new RectangleF2(0.0F, 0.0F, (float) this.width, (float) this.height), null, this.hasMask, null);
        super.write(writer);
    }

    @Override
    protected int getPaintType() {
        return 1;
    }

    @Override
    protected Matrix2 getMatrix() {
        return this.matrix;
    }

    /**
     * Re-encoding happens only when all fonts are embedded or no colour space is set. The bytes
     * are loaded, assigned the options' colour space, and saved again: format 4 stays 4, and every
     * other format is saved as 5. In any other case the input bytes are returned unchanged.
     */
    private byte[] decodeStream(byte[] imageData) {
        if (this.getDocument().getOptions().isEmbedAllFonts() || this.getDocument().getOptions().getColorSpace() == null) {
            RasterImage2 rasterImage = new RasterImage2(imageData);
            try {
                rasterImage.setNativeImage(this.getDocument().getOptions().getColorSpace());
                MemoryStream2 stream = new MemoryStream2();
                try {
                    if (rasterImage.getPixelFormat() == 4) {
                        rasterImage.saveToStream(stream, 4);
                    } else {
                        rasterImage.saveToStream(stream, 5);
                    }
                    imageData = stream.toArray();
                } finally {
                    stream.dispose();
                }
            } finally {
                rasterImage.dispose();
            }
        }
        return imageData;
    }
}
