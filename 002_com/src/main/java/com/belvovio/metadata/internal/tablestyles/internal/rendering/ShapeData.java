/*
 * Adapts an AbstractImageWriter to the ImageData contract. Size and scale come straight from the
 * wrapped writer, while flags and offset are fixed at zero. Drawing goes through a RowGrid over a
 * Canvas made from the writer, and applyTransform encodes the image into a stream. Disposing this
 * object disposes the writer.
 */
package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.AbstractImageWriter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Canvas;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.Encoder;

/// <summary>
/// Represents image data as GDI+ <see cref="Image"/>.
/// </summary>
public class ShapeData extends ImageData {
    /**
     * The wrapped writer, which dispose releases, so this object owns it.
     */
    private AbstractImageWriter source;

    /// <summary>
    /// Creates new instance of the <see cref="ShapeData"/> class.
    /// </summary>
    /// <param name="source">
    /// Source <see cref="Image"/> object.
    /// </param>
    public ShapeData(AbstractImageWriter source) {
        this.source = source;
    }

    /// <summary>
    /// Gets source <see cref="Image"/> object.
    /// </summary>
    public final AbstractImageWriter getSource() {
        return source;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getWidth() {
        return source.getWidth();
    }

    @Override
    public int getHeight() {
        return source.getHeight();
    }

    /**
     * The scale values are the writer's horizontal and vertical DPI, not ratios.
     */
    @Override
    public float getScaleX() {
        return source.getHorizontalDpi();
    }

    @Override
    public float getScaleY() {
        return source.getVerticalDpi();
    }

    @Override
    public GraphicsContext createContext() {
        return new RowGrid(Canvas.fromImage(source));
    }

    @Override
    public void dispose() {
        source.dispose();
    }

    /**
     * Encodes the wrapped image into the stream with the default encoder settings.
     */
    @Override
    public void applyTransform(SeekableStream stream) {
        source.saveToStream(stream, Encoder.createDefault());
    }

    @Override
    public Bitmap getPath() {
        // A writer that already is a Bitmap is returned as the same object; otherwise each call
        // builds a new Bitmap from it.
        if (TypeConverter.isInstanceOf(source, Bitmap.class)) {
            return (Bitmap) source;
        }

        return new Bitmap(source);
    }
}
