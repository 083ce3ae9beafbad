/*
 * Ends a tile pipeline by filling a BufferedImage that the sink holds, with pixels decoded through
 * an RgbPixelDecoder. It borrows the context and codec of the encoder it replaces. The
 * two-argument transform wraps the destination, tints new settings with Brush.getRgb() and
 * delegates to the three-argument form. That form builds a BitmapFiller over the bitmap, codec and
 * settings and fills the rectangle.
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
class RgbImageSink extends TileEncoder {
    private final BufferedImage bitmap;

    public RgbImageSink(TileEncoder encoder, BufferedImage bitmap) {
        super(encoder.getContext());
        this.setCodec(encoder.getCodec());
        this.bitmap = bitmap;
    }

    @Override
    public void transform(Rectangle2 rectangle, PixelDataSink destination) {
        RgbPixelDecoder tile = new RgbPixelDecoder(destination);
        ImageFormatSettings settings = new ImageFormatSettings();
        // The tint here is fixed, whereas ArgbImageSink and TransformedImageSink take a Brush from
        // their caller.
        settings.setTint(Brush.getRgb());

        transform(rectangle.copy(), settings, tile);
    }

    @Override
    public void transform(Rectangle2 rectangle, ImageFormatSettings brush, PixelWriter destination) {
        new BitmapFiller(
                this.getContext(),
                destination,
                brush,
                this.getCodec(),
                this.bitmap
        ).fill(rectangle.copy());
    }
}
