/*
 * Fills with an 8x8 two-color tile chosen by index from a table of bit masks. The table is read
 * once when the class loads. createPaint takes the 8-byte mask at the brush's index, turns each
 * byte into one row of pixels, and wraps the image in a TexturePaint. hasAlpha reports whether
 * either color is below full opacity.
 */
package com.belvovio.metadata.internal.graphics.brush;

import com.belvovio.metadata.internal.graphics.engine.common.Brush;
import com.belvovio.metadata.internal.graphics.engine.common.support.resources.XmlFactory;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.io.SeekableStream;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.primitives.Pen;

import java.awt.Color;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class PatternBrush extends Pen
{
    /**
     * Consecutive 8-byte masks, so pattern n occupies bytes n*8 through n*8+7.
     */
    private static byte[] patternData;

    static
    {
        try
        {
            SeekableStream s = XmlFactory.openResource("Aspose.Cells.PatternMasks.dat");
            try
            {
                // The whole resource is sized from the stream length and read with a single read
                // call.
                patternData = new byte[(int) s.getLength()];
                s.read(patternData, 0, patternData.length);
            }
            finally
            {
                if (s != null)
                {
                    s.close();
                }
            }
        }
        catch (Exception ex)
        {
            // A failed read is rethrown from the static initializer, so the class fails to
            // initialize and no PatternBrush can be created.
            throw new RuntimeException(ex);
        }
    }

    private Brush foreColor;
    private Brush backColor;
    /**
     * Must satisfy index*8+8 <= table length, or the arraycopy in createPaint throws.
     */
    private int patternIndex;

    public PatternBrush(int index, Brush backColor, Brush foreColor)
    {
        this.patternIndex = index;
        this.foreColor = foreColor;
        this.backColor = backColor;
    }

    @Override
    public Paint createPaint()
    {
        byte[] maskData = new byte[8];
        // For example, index 3 copies table bytes 24 through 31.
        System.arraycopy(patternData, patternIndex * 8, maskData, 0, 8);
        // Slot 0 holds the fore color and slot 1 the back color, so a set mask bit paints the back
        // color and a clear bit paints the fore color.
        Color[] colors = new Color[]{getForeColor().toAwtColor(), getBackColor().toAwtColor()};
        colors[0].getRGB();
        colors[1].getRGB();

        byte[] alpha = null;
        if (hasAlpha())
        {
            alpha = new byte[64];

            for (int i = 0; i < 8; i++)
            {
                for (int j = 0; j < 8; j++)
                {
                    alpha[i * 8 + j] = (byte) (colors[(alpha[i] & 0xff & 0x80 >> j) > 0 ? 1 : 0].getAlpha() & 0xff);
                }
            }
        }
        else
        {
            alpha = new byte[0];
        }

        // This image type has no alpha channel, so the tile is drawn opaque whatever alpha the
        // colors carry.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR);

        // Row i comes from maskData[i], with the lowest bit filling column 0 and the highest bit
        // column 7. For example, a row byte of 0x01 puts the back color at column 0 and the fore
        // color in the other seven columns.
        for (int i = 0; i < 8; i++)
        {
            image.setRGB(0, i, (colors[maskData[i] & 1].getRGB()));
            image.setRGB(1, i, (colors[maskData[i] >> 1 & 1].getRGB()));
            image.setRGB(2, i, (colors[maskData[i] >> 2 & 1].getRGB()));
            image.setRGB(3, i, (colors[maskData[i] >> 3 & 1].getRGB()));
            image.setRGB(4, i, (colors[maskData[i] >> 4 & 1].getRGB()));
            image.setRGB(5, i, (colors[maskData[i] >> 5 & 1].getRGB()));
            image.setRGB(6, i, (colors[maskData[i] >> 6 & 1].getRGB()));
            image.setRGB(7, i, (colors[maskData[i] >> 7 & 1].getRGB()));
        }

        // Anchoring the 8x8 rectangle at the origin repeats the tile every 8 units on both axes,
        // aligned to user space rather than to the filled shape.
        Rectangle2D r = new Rectangle2D.Float(0, 0, 8, 8);
        TexturePaint result = new TexturePaint(image, r);

        return result;
    }

    public PatternBrush copy()
    {
        // The new brush holds the same color objects as this one, not copies.
        return new PatternBrush(patternIndex, backColor, foreColor);
    }

    @Override
    public Object duplicate()
    {
        return copy();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void reset()
    {
    }

    public Brush getForeColor()
    {
        return foreColor;
    }

    public Brush getBackColor()
    {
        return backColor;
    }

    public int getPatternIndex()
    {
        return patternIndex;
    }

    public boolean hasAlpha()
    {
        // Masking with 0xff treats the alpha as an unsigned value from 0 to 255, so only exactly
        // 255 on both colors counts as opaque.
        return (getForeColor().getA() & 0xff) < 255 || (getBackColor().getA() & 0xff) < 255;
    }
}
