/*
 * Ends a tile pipeline by routing pixel data into a BufferedImage that the sink holds. It takes
 * the context and codec of an existing TileEncoder, so it can stand in that encoder's place in the
 * chain. The two-argument transform wraps the destination in an ArgbPixelDecoder, tints new
 * settings with the stored Brush and hands off to the three-argument form. That form builds a
 * BitmapFiller over the bitmap, codec and settings and fills the rectangle.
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
class ArgbImageSink extends TileEncoder {
    /**
     * Tint copied into each settings object that the two-argument transform builds.
     */
    private Brush format;
    private final BufferedImage bitmap;

    public ArgbImageSink(TileEncoder transformer, Brush format, BufferedImage bitmap) {
        super(transformer.getContext());
        this.setCodec(transformer.getCodec());
        this.format = format;
        this.bitmap = bitmap;
    }

    @Override
    public void transform(Rectangle2 rectangle, PixelDataSink destination) {
        ArgbPixelDecoder tile = new ArgbPixelDecoder(destination);
        ImageFormatSettings brush = new ImageFormatSettings();
        brush.setTint(this.format);

        transform(rectangle.copy(), brush, tile);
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
