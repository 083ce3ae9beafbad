/*
 * Serves in-memory raster bytes through DataLoader as ARGB pixels, while subclasses supply the
 * size, bytes per pixel and byte array. loadPartialArgb32Pixels hands a PartialLoader to
 * DrawingUtils.processRegion. Each rectangle the loader receives is clipped to the requested
 * bounds, converted from 1, 2, 3 or 4 bytes per pixel into ARGB ints and passed to the
 * PixelProcessor. Raw data is not offered: isRawDataAvailable reports false and both raw methods
 * throw. toRotatedImage reuses the ARGB path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ArgbFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ColorIndexMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.multicast.RasterImage2;

public abstract class RawPixelSource implements DataLoader
{
    public abstract int getWidth();
    public abstract void setWidth(int value);
    
    public abstract int getHeight();
    public abstract void setHeight(int value);
    
    public abstract int getComponentCount();
    public abstract void setComponentCount(int value);
    
    public abstract byte[] getPixels();    
    public abstract void setPixels(byte[] value);
    
    /// Returns whether raw data is available.
    @Override
    public boolean isRawDataAvailable()
    {
        return false;
    }
    
    /// <exception cref="NotImplementedException">Always thrown</exception>
    @Override
    public RawDataSettings2 getRawDataSettings()
    {
        throw new NotImplementedException();
    }
    
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor target)
    {
        // bounds.Clone() gives the loader its own clip rectangle.
        DrawingUtils.processRegion(bounds, new PartialLoader(this, bounds.Clone(), target));
    }
    
    /// <exception cref="NotImplementedException">Always thrown</exception>
    @Override
    public void loadRawData(Rectangle2 bounds, RawDataSettings2 settings, BytePixelProcessor target)
    {
        throw new NotImplementedException();
    }
    
    public RasterImage2 toRotatedImage()
    {
        
        // The new image reads from this source and is filled through ArgbFiller over its full
        // bounds; rotateFlip is applied only after that fill.
        RasterImage2 result = new RasterImage2(getWidth(), getHeight(), this);
        ArgbFiller filler = new ArgbFiller(result);
        result.loadPartialArgb32Pixels(result.getBounds(), filler);
        result.rotateFlip(6);
        return result;        
    }
    
    /**
     * Turns each rectangle given to accept into one ARGB buffer, and forwards the buffer with its
     * location and bottom-right corner to the target processor.
     */
    private static class PartialLoader implements FillRenderer
    {
        private final PixelProcessor target;
        private final RawPixelSource source;
        private final Rectangle2 clipRect = new Rectangle2();
        
        PartialLoader(RawPixelSource source, Rectangle2 clipRect, PixelProcessor intoProc)
        {
            this.source = source;
            this.target = intoProc;
            clipRect.CloneTo(this.clipRect);
        }
        
        @Override
        public void accept(Rectangle2 rect)
        {
            // A rectangle outside the clip allocates nothing and never reaches the processor.
            Rectangle2 visible = Rectangle2.intersect(this.clipRect, rect);
            if (!visible.isEmpty())
            {
                int i;
                int left = visible.getLeft();
                int rowIndex = visible.getTop();
                int right = visible.getRight();
                int rowLimit = visible.getBottom();
                // Every row starts at rowIndex * stride plus the left offset in bytes; the column
                // loops then step forward from there.
                int stride = ColorIndexMath.computeStride(source.getWidth(), source.getComponentCount());
                // Holds one int per visible pixel, filled row by row; in cases 1 to 3, reslen is
                // the next slot to write.
                int[] targetBuffer = (int[]) AllocatorFactory.get(0).allocate(int.class, (long) visible.getWidth() * visible.getHeight());
                byte[] pixels = source.getPixels();
                int reslen = 0;
                switch (source.getComponentCount())
                {
                case 1:
                    {
                        // One byte per pixel, used as an index into the 8-bit palette from
                        // ColorUtils.create8Bit.
                        Palette palette = ColorUtils.create8Bit();
                        for (; rowIndex < rowLimit; rowIndex++)
                        {
                            i = rowIndex * stride + left;
                            for (int colIndex = visible.getX(); colIndex < right; colIndex++)
                            {
                                int color = palette.getArgb32Color(pixels[i++]);
                                targetBuffer[reslen++] = color;
                            }
                        }
                    }

                    break;

                case 2:
                    for (; rowIndex < rowLimit; rowIndex++)
                    {
                        // Two bytes per pixel with the low byte first, so left is doubled to reach
                        // the start byte.
                        i = rowIndex * stride + left * 2;
                        for (int colIndex = left; colIndex < right; colIndex++)
                        {
                            int colorIndex = (pixels[i++] & 0xff) | ((pixels[i++] & 0xff) << 8);
                            // Red is bits 10..14, green 5..9 and blue 0..4; bit 15 is dropped and
                            // alpha is forced opaque. For example, 0x7FFF gives 31 in each
                            // channel, and 31 * 8.2258... rounds to 255.
                            int a = 0xff << 24;
                            // scale the 5-bit channels to 0..255
                            double r = 8.225806451612904 * ((colorIndex & 0x7c00) >> 10);
                            double g = 8.225806451612904 * ((colorIndex & 0x03e0) >> 5);
                            double b = 8.225806451612904 * (colorIndex & 0x001f);
                            int argb = a | (MathUtil.roundToInt(r) << 16) | MathUtil.roundToInt(g) << 8 | MathUtil.roundToInt(b);
                            targetBuffer[reslen++] = argb;
                        }
                    }

                    break;

                case 3:
                    for (; rowIndex < rowLimit; rowIndex++)
                    {
                        // Three bytes per pixel in blue, green, red order, the layout GammaRaster
                        // uses; alpha is forced opaque.
                        i = rowIndex * stride + left * 3;
                        for (int colIndex = left; colIndex < right; colIndex++)
                        {
                            byte b = pixels[i++];
                            byte g = pixels[i++];

                            byte r = pixels[i++];
                            int argb = 0xff << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
                            targetBuffer[reslen++] = argb;
                        }
                    }

                    break;

                case 4:

                    // This loop reads from the row and column of the visible region, moving to the
                    // next row's start at each row boundary, and fills the whole target buffer.
                    for (i = 0; i < targetBuffer.length; i++)
                    {
                        if (i % visible.getWidth() == 0)
                        {
                            // Here reslen is a source byte index, reset at each row start. With a
                            // visible width of 5, i = 10 begins the third row, at (rowIndex + 2) *
                            // stride + left * 4.
                            reslen = (rowIndex + i / visible.getWidth()) * stride + left * 4;
                        }
                        // Blue, green, red, then alpha; unlike the other cases, alpha comes from
                        // the data.
                        byte b = pixels[reslen++];
                        byte g = pixels[reslen++];
                        byte r = pixels[reslen++];

                        int a = pixels[reslen++];
                        int argb = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);

                        targetBuffer[i] = argb;
                    }

                    break;

                default:
                    break;
                }

                // The loops advanced rowIndex, but right and rowLimit are untouched, so the corner
                // passed is the visible region's right and bottom.
                this.target.process(visible, targetBuffer, visible.getLocation(), new Point2(right, rowLimit));
            }
        }        
    }
}
