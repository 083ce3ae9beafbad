/*
 * Ends a tile pipeline by filling a BufferedImage that the sink holds; JpegImageReader.read
 * installs it in place of a canvas's current transformer. It borrows that transformer's context
 * and codec. The two-argument transform wraps the destination in a RawPixelDecoder, which forwards
 * regions with no pixel array. It then tints new settings with the stored brush and delegates to
 * the three-argument form, where a BitmapFiller over the bitmap fills the rectangle.
 */
package com.belvovio.metadata.internal.jpeg;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.common.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.TileEncoder;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.render.BitmapFiller;

import java.awt.image.BufferedImage;

/**
 * A pipeline terminator, that writes converted input to target bitmap.
 */
class TransformedImageSink extends TileEncoder {
    /**
     * Tint supplied by the caller: the reader passes the canvas brush for CMYK and YCCK and
     * Brush.getDefault() otherwise.
     */
    private final Brush brush;
    private final BufferedImage bitmap;

    public TransformedImageSink(TileEncoder transformer, Brush brush, BufferedImage bitmap) {
        super(transformer.getContext());
        this.setCodec(transformer.getCodec());
        this.brush = brush;
        this.bitmap = bitmap;
    }

    @Override
    public void transform(Rectangle2 rectangle, PixelDataSink destination) {
        RawPixelDecoder tile = new RawPixelDecoder(destination);
        ImageFormatSettings settings = new ImageFormatSettings();
        settings.setTint(brush);

        transform(rectangle.copy(), settings, tile);
    }

    @Override
    public void transform(Rectangle2 rectangle, ImageFormatSettings settings, PixelWriter destination) {
        new BitmapFiller(
                this.getContext(),
                destination,
                settings,
                this.getCodec(),
                this.bitmap
        ).fill(rectangle.copy());
    }
}
