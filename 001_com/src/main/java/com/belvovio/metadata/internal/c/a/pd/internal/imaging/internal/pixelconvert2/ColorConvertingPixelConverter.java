package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;

/// <summary>
/// Converter that converts pixel data of the original format into the destination format
/// using the given <see cref="ColorConverter"/> implementation.
/// </summary>
public class ColorConvertingPixelConverter extends PixelConverterBase {
    /**
     * Set once in the constructor and never null after construction.
     */
    private final ColorConverter colorConverter;

    /// <summary>
    /// Initializes a new instance of the <see cref="ColorConvertingPixelConverter"/> class.
    /// </summary>
    /// <param name="width">Width.</param>
    /// <param name="height">Height.</param>
    /// <param name="stride">Stride.</param>
    /// <param name="srcFormat">Source pixel format.</param>
    /// <param name="srcRect">Source rectangular area.</param>
    /// <param name="destFormat">Destination pixel format.</param>
    /// <param name="flags">Flags.</param>
    /// <param name="colorConverter">Converter of colors between one-another format.</param>
    public ColorConvertingPixelConverter(int width, int height, int stride, PixelFormat srcFormat, Rectangle srcRect, PixelFormat destFormat, int flags, ColorConverter colorConverter) {
        // The rectangle is copied again here, so this converter never shares the caller's
        // instance.
        super(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);

        // The check runs after the base constructor, so a null converter still throws before any
        // line is converted.
        if (colorConverter == null)
            throw new ArgumentNullException("colorConverter");

        this.colorConverter = colorConverter;
    }

    /// <summary>
    /// Converts pixel data with the color converter.
    /// </summary>
    @Override
    protected void convertLine(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        // Color models come from the base class, and each whole line is handed to the converter.
        // The dstY argument is not passed on.
        this.colorConverter.convertLine(srcColorModel, src, srcX, srcY, width, height, destColorModel, dst, dstX);
    }
}
