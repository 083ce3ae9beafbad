/*
 * Holds a raster with three bytes per pixel, and builds the gamma tables used to correct it or to
 * resample into it. buildGammaTable keeps one static table for the last gamma it was asked for and
 * rebuilds it inside a synchronized block. A gamma within 0.001 of 1 gets the identity table
 * instead. applyGamma and resampleInto both take their table from it. resizeAndFill and wrapPixels
 * set the size and byte array that every other method indexes through getRowOffset. renderClipped
 * and resampleInto work out clip sizes, start offsets, weights and tables, then leave the
 * per-pixel loops to ResampleHelper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;

public class GammaRaster extends RasterBuffer
{
    /**
     * Maps indexes 0..511 to a byte: indexes under 256 map to themselves and the rest become 255,
     * so index 300 gives 255.
     */
    private final static byte[] clampTable = new byte[512];
        
    /**
     * Entry i holds 65536 / i, the reciprocal of i scaled by 2^16, so entry 3 holds 21845; the
     * loop starts at 1, so entry 0 stays zero.
     */
    private static final int[] reciprocalTable = new int[256];
    private static final int[] identityTable = new int[256];
    /**
     * Each rebuild assigns a new array, so an array a caller already holds keeps the values of the
     * gamma it was built for.
     */
    private static int[] gammaTable = new int[256];

    /**
     * The value -1 is outside the accepted range, so the first valid gamma outside the identity
     * window always builds a table.
     */
    private static double cachedGamma = -1;
    
    static
    {
        for (int i = 0; i < clampTable.length; i++)
            clampTable[i] = (byte)((i < 256) ? i : 255);
        
        for (int i = 1; i < reciprocalTable.length; i++)
            reciprocalTable[i] = 65536 / i;

        for (int i = 0; i < identityTable.length; i++)
            identityTable[i] = i;        
    }
    
    public GammaRaster()
    {        
        // Three bytes per pixel, with blue at byte 0, green at byte 1 and red at byte 2, not
        // indexed; resizeAndFill writes its fill in this same order.
        super(3, 2, 1, 0, false);
    }
    
    public static int[] buildGammaTable(double gamma)
    {
        synchronized (ValueConverter.getTypeDescriptor(GammaRaster.class))
        {
            if (gamma < 0.1 || gamma > 10)
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                        StringHelper.concatAll(new String[] {"Illegal gamma: ", DoubleFormatter.format(gamma)}));
            
            // Besides sharing the identity table, this branch keeps the formula below from
            // dividing by gamma - 1 when that value is near zero.
            if (gamma < 1.001 && gamma > 0.999)
                return identityTable;

            if (gamma != cachedGamma)
            {
                gammaTable = new int[256];

                for (int i = 0; i < gammaTable.length; i++)
                {
                    double di = (double)i / (255.0);

                    // At i = 255 the fraction di is 1 and t is gamma - 1, so n is 1. The
                    // expression then reduces to 255 * (1 + gamma) / (gamma + 1), which is 255.
                    double t = MathUtils.sqrt(1.0 + (gamma * gamma - 1.0) * di) - 1.0;
                    double n = t / (gamma - 1.0);
                    // The 0.5 is added before MathUtils.round and the result is capped, so the top
                    // entry stores 255 and never exceeds it.
                    gammaTable[i] = Math.min(255, ValueConverter.doubleToInt(MathUtils.round(255.0 *
                                    (((1.0 - gamma) * n + 2.0 * gamma) * n /
                                    (gamma + 1.0))
                                    + 0.5)));
                }

                cachedGamma = gamma;
            }

            return gammaTable;
        }
    }
    
    public void renderClipped(Bitmap source, int targetX, int targetY, int color)
    {
        int clipWidth = 0;
        int clipHeight = 0;
        int[] clipWidthRef = new int[] {clipWidth};
        int[] clipHeightRef = new int[] {clipHeight};
        boolean done = ResampleHelper.computeClip(source, targetX, targetY, Integer.valueOf(color), clipWidthRef, clipHeightRef, this);
        clipWidth = clipWidthRef[0];
        clipHeight = clipHeightRef[0];
        
        if (done)
            return;

        // Weights fall from 65536 in equal steps; for limit 4 they are 65536, 49152, 32768 and
        // 16384. A level count of 1 gives an empty array, and no division is performed.
        int limit = source.getLevelCount() - 1;

        int[] weights = new int[limit];

        for (int i = 0; i < limit; i++)
            weights[i] = 65536 - (i << 16) / limit;

        int r = (byte)(color >> 16 & 0xff) & 0xff;
        int g = (byte)(color >> 8 & 0xff) & 0xff;
        int b = (byte)(color & 0xff) & 0xff;

        // When the target lies above or to the left of the raster, the source start skips the
        // -targetY rows and -targetX columns that fall outside.
        int srcLimit = source.getLineOffset(targetY < 0 ? -targetY : 0) - (targetX < 0 ? targetX : 0);
        // Counts pixels, not bytes: on a raster 100 pixels wide, targetY 2 and targetX 5 give 205.
        int dstStart = (targetY > 0 ? getRowOffset(targetY) : 0) + (targetX > 0 ? targetX : 0);

        // These Rectangle2 values only carry four ints each to drawClipped. The first holds clip
        // width, destination start, clip height and source start; the second holds the level limit
        // and the blue, green and red of the color.
        ResampleHelper.drawClipped(source, new Rectangle2(clipWidth,
                dstStart,
                clipHeight,
                srcLimit),
                this,
                new Rectangle2(limit,
                b, g, r),
                weights,
                clampTable);
    }
    
    public void applyGamma(double gammaVal)
    {
        if (gammaVal > 0.999 && gammaVal < 1.001)
            return;
        
        int[] table = buildGammaTable(gammaVal);

        // Each byte goes through the same table whatever its channel; & 0xff turns the signed byte
        // into an index from 0 to 255.
        for (int i = 0; i < getPixels().length; i++)
            getPixels()[i] = (byte)table[getPixels()[i] & 0xff];
    }
    
    /// <summary>
    /// Re-sizes the raster. The current pixels are discarded if the size changes,
    /// and the pixels are filled with the specified background color if one is given.
    /// </summary>
    /// <param name="height">The height.</param>
    /// <param name="width">The width.</param>
    /// <param name="fill">The fill color.</param>
    /// <returns>Returns itself.</returns>
    public GammaRaster resizeAndFill(int height, int width, Integer fill)
    {
        byte[] pixels = getPixels();
        
        // A size change drops the stored array, but the local variable pixels still refers to the
        // old array until it is replaced below.
        if (height != getHeight() || width != getWidth())
        {
            setPixels(null);
            setHeight(height);
            setWidth(width);
        }

        int length = getRowOffset(getHeight());
                
        if (length > 0)
        {
            // A new array is made after a size change, and also when the size matched but no array
            // was set; Java zero-fills it, so a null fill leaves it black.
            if (getPixels() == null)
            {
                pixels = new byte[length * 3];            
                setPixels(pixels);
            }
            
            if (fill != null)
            {
                byte fillR = (byte)(fill >> 16 & 0xff);
                byte fillG = (byte)(fill >> 8 & 0xff);
                byte fillB = (byte)(fill & 0xff);

                for (int i = 0; i < pixels.length; i += 3)
                {
                    pixels[i] = fillB;
                    pixels[i + 1] = fillG;
                    pixels[i + 2] = fillR;
                }
            }
        }

        return this;
    }
    
    public void resampleInto(Bitmap source, GammaRaster target, int higher, int lower, BitmapInfo rect, double gamma)
    {
        // The target's bounds are scaled by higher / lower and rounded up: width 100 with higher 3
        // and lower 2 gives (300 + 1) / 2 = 150.
        BitmapInfo dstRect = ResampleHelper.intersect(rect,
                new BitmapInfo(0,
                0,
                (target.getWidth() * higher + lower - 1) / lower,
                (target.getHeight() * higher + lower - 1) / lower));
        int width = 0;
        int[] widthRef = new int[] {width};
        int dstStart = ResampleHelper.computeStartOffset(source, dstRect, widthRef, this);
        width = widthRef[0];
        int limit = source.getLevelCount() - 1;

        int[] reciprocal = new int[limit];
        for (int i = 1; i < limit; i++)
            reciprocal[i] = 65536 * i / limit;

        int[] ldTable = GammaRaster.buildGammaTable(gamma);

        double scale = (double)higher / lower;
        // Integer division truncates, so yEnd is the remainder in destination units: dstY 5 with
        // higher 3 and lower 2 gives srcStartY 3 and yEnd 5 - 1.5 * 3 = 0.5.
        int srcStartY = dstRect.getY() * lower / higher;
        double yEnd = dstRect.getY() - scale * srcStartY;
        
        // A negative dstY truncates toward zero and leaves yEnd negative; stepping back one source
        // row corrects it. For example, dstY -1 gives srcStartY 0 and yEnd -1, which become -1 and
        // 0.5.
        if (yEnd < 0)
        {
            srcStartY--;
            yEnd += scale;
        }
        
        int srcStartX = dstRect.getX() * lower / higher;
        double xEnd = dstRect.getX() - scale * srcStartX;
        
        if (xEnd < 0)
        {
            srcStartX--;
            xEnd += scale;
        }
        
        int srcRowOffset = target.getRowOffset(srcStartY);
        
        GammaRaster dst = target;
        GammaRaster background = this;
        ObjectList backgrounds = new ObjectList<>();
        backgrounds.addItem(dst);
        backgrounds.addItem(background);
        ResampleHelper.resample(source,
                target,
                new Rectangle2(dstStart, srcRowOffset, srcStartX, width),
                backgrounds,
                new RectangleF2((float)xEnd,
                (float)scale,
                (float)yEnd,
                limit),
                ldTable,
                reciprocal);
    }
    
    /// <summary>
    /// Wraps an existing pixel buffer.
    /// </summary>
    /// <param name="pixels">The pixels. The array is not copied.</param>
    /// <param name="height">The height.</param>
    /// <param name="width">The width.</param>
    public GammaRaster wrapPixels(byte[] pixels, int height, int width)
    {
        // The caller must pass at least height * width * 3 bytes, since the other methods index
        // the array with that layout.
        setHeight(height);
        setWidth(width);
        setPixels(pixels);

        return this;
    }    
}
