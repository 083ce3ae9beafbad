/*
 * Implements a color balance adjustment with nine settings: shadows, midtones and highlights for
 * each of the cyan-red, magenta-green and yellow-blue axes. The settings live in a
 * ColorBalanceData block taken from the layer's resources. The setters bound each value to -100
 * through 100, while the getters, several under unrelated names, read straight from that block.
 * applyAdjustment stores four settings taken from the two points' coordinates, then
 * applyColorBalance changes each channel in three steps: it shifts the channel by an offset,
 * rescales it by a range and bends it with a gamma taken from the midtones. The
 * preserve-luminosity flag decides which of two ways the offsets, ranges and midtones are derived.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ColorBalanceData;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

public class ColorBalanceAdjustmentLayer extends BaseAdjustmentLayer
{
    /**
     * Set by loadResources; construction fails when it is missing, so every accessor can assume it
     * is present.
     */
    private ColorBalanceData balanceResource;

    /**
     * The base constructor already calls setResources with these blocks; loadResources then finds
     * the balance block before any accessor is used.
     */
    public ColorBalanceAdjustmentLayer(FillNode header, ResourceBlock[] blocks)
    {
        super(header, null, blocks);
        setResources(blocks);
        loadResources(blocks);
    }

    /**
     * Returns the preserve-luminosity flag, which selects the branch taken in applyColorBalance.
     */
    public final boolean flushPendingState()
    {
        return balanceResource.isPreserveLuminosity();
    }

    public final void setPreserveLuminosity(boolean value)
    {
        balanceResource.setPreserveLuminosity(value);
    }

    /**
     * Returns shadows cyan-red, the starting red offset in applyColorBalance.
     */
    public final short syncReferencePoint()
    {
        return balanceResource.getShadowsCyanRed();
    }

    /**
     * Accepts -100 to 100 inclusive; any other value throws and leaves the stored value unchanged.
     * The other eight setters follow the same rule.
     */
    public final void setShadowsCyanRed(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setShadowsCyanRed(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.SHADOWS_CYAN_RED);
        }
    }

    /**
     * Returns shadows magenta-green.
     */
    public final short getLayerIdResource()
    {
        return balanceResource.getShadowsMagentaGreen();
    }

    public final void setShadowsMagentaGreen(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setShadowsMagentaGreen(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.SHADOWS_MAGENTA_GREEN);
        }
    }

    /**
     * Returns shadows yellow-blue.
     */
    public final short getTimestampResource()
    {
        return balanceResource.getShadowsYellowBlue();
    }

    public final void setShadowsYellowBlue(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setShadowsYellowBlue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.SHADOWS_YELLOW_BLUE);
        }
    }

    /**
     * Returns midtones cyan-red.
     */
    public final short getFillResource()
    {
        return balanceResource.getMidtonesCyanRed();
    }

    public final void setMidtonesCyanRed(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setMidtonesCyanRed(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.MIDTONES_CYAN_RED);
        }
    }

    /**
     * Returns midtones magenta-green.
     */
    public final short getNameResource()
    {
        return balanceResource.getMidtonesMagentaGreen();
    }

    public final void setMidtonesMagentaGreen(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setMidtonesMagentaGreen(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.MIDTONES_MAGENTA_GREEN);
        }
    }

    /**
     * Returns midtones yellow-blue.
     */
    public final short getEffectsResource()
    {
        return balanceResource.getMidtonesYellowBlue();
    }

    public final void setMidtonesYellowBlue(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setMidtonesYellowBlue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.MIDTONES_YELLOW_BLUE);
        }
    }

    /**
     * Returns highlights cyan-red.
     */
    public final short getSectionDividerResource()
    {
        return balanceResource.getHighlightsCyanRed();
    }

    public final void setHighlightsCyanRed(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setHighlightsCyanRed(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.HIGHLIGHTS_CYAN_RED);
        }
    }

    /**
     * Returns highlights magenta-green.
     */
    public final short createEmptyHeader()
    {
        return balanceResource.getHighlightsMagentaGreen();
    }

    public final void setHighlightsMagentaGreen(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setHighlightsMagentaGreen(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.HIGHLIGHTS_MAGENTA_GREEN);
        }
    }

    /**
     * Returns highlights yellow-blue.
     */
    public final short createEmptyHeaderForDataStream()
    {
        return balanceResource.getHighlightsYellowBlue();
    }

    public final void setHighlightsYellowBlue(short value)
    {
        if ((value >= -100) && (value <= 100))
        {
            balanceResource.setHighlightsYellowBlue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException(ColorBalanceData.HIGHLIGHTS_YELLOW_BLUE);
        }
    }

    @Override
    public PixelResult<int[], Rectangle> applyAdjustment(Rectangle bounds, int[] data, Point gradientStartPoint, Point gradientEndPoint)
    {
        // The coordinates go through the setters, so they persist on the layer, and any coordinate
        // outside -100 to 100 throws before any pixel changes.
        setMidtonesCyanRed(gradientEndPoint.getX());
        setShadowsMagentaGreen(gradientStartPoint.getX());
        setShadowsCyanRed(gradientStartPoint.getY());
        setShadowsYellowBlue(gradientEndPoint.getY());
        // Receives the pixels before the balance is applied, over a rectangle at the origin with
        // the size of bounds.
        saveArgb32Pixels(new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight()), data);
        applyColorBalance(data);
        return new PixelResult<int[], Rectangle>(data, bounds.Clone());
    }

    /**
     * Applies the shadows, midtones and highlights balance to each ARGB pixel in place.
     */
    public final void applyColorBalance(int[] data)
    {
        double dJ = 0.0;
        double dH = 0.0;
        double dC = 0.0;
        double cyanA = syncReferencePoint();
        double cyanB = getFillResource();
        double cyanC = getSectionDividerResource();
        double magentaA = getLayerIdResource();
        double magentaB = getNameResource();
        double magentaC = createEmptyHeader();
        double yellowA = getTimestampResource();
        double yellowB = getEffectsResource();
        double yellowC = createEmptyHeaderForDataStream();
        // Offsets start as the raw shadows values; only the preserve-luminosity branch replaces
        // them.
        double a = cyanA;
        double b = magentaA;
        double c = yellowA;
        byte r = 0;
        byte g = 0;
        byte bb = 0;
        byte alpha = 0;
        double ra = 0.0;
        double rb = 0.0;
        double rc = 0.0;
        Functions.Func2Result<Byte, Double, Double> adj;

        // Preserve-luminosity path: midtones are centered on half their spread, shadows become
        // distances below their largest value, highlights become distances above their smallest,
        // and each pair yields a range of at least 1.
        if (flushPendingState())
        {
            double[] out_a = new double[1];
            double[] out_b = new double[1];
            double[] out_c = new double[1];
            decomposeChannels(cyanB, magentaB, yellowB, out_a, out_b, out_c);
            cyanB = out_a[0];
            magentaB = out_b[0];
            yellowB = out_c[0];

            double[] out2_a = new double[1];
            double[] out2_b = new double[1];
            double[] out2_c = new double[1];
            computeMaxDeltas(cyanA, magentaA, yellowA, out2_a, out2_b, out2_c);
            double deltaA = out2_a[0];
            double deltaB = out2_b[0];
            double deltaC = out2_c[0];

            double[] out3_a = new double[1];
            double[] out3_b = new double[1];
            double[] out3_c = new double[1];
            computeMinDeltas(cyanC, magentaC, yellowC, out3_a, out3_b, out3_c);
            double outA = out3_a[0];
            double outB = out3_b[0];
            double outC = out3_c[0];

            double[] acA = new double[1];
            acA[0] = deltaA;
            // adjustChannel may lower the shadow offset to keep the range at least 1; the reduced
            // offset is read back from the array.
            dC = adjustChannel(acA, outA);
            a = acA[0];
            
            double[]  acB = new double[1];
            acB[0] = deltaB;
            dH = adjustChannel(acB, outB);
            b = acB[0];
            
            double[] acC = new double[1];
            acC[0] = deltaC;
            dJ = adjustChannel(acC, outC);
            c = acC[0];
            
            // Subtracts the offset from the unsigned channel; a negative result is treated as 0
            // later in computeGammaChannel.
            adj = new Functions.Func2Result<Byte, Double, Double>() {
                @Override
                public Double invoke(Byte first, Double second) {
                    return (first & 0xff) - second;
                }
            };
        }
        else
        {
            // Plain path: midtones absorb half of the shadows and highlights, and the range
            // shrinks by any positive highlight and any negative shadow.
            cyanB = computeMidpoint(cyanA, cyanB, cyanC);
            magentaB = computeMidpoint(magentaA, magentaB, magentaC);
            yellowB = computeMidpoint(yellowA, yellowB, yellowC);
            dC = computeLimit(cyanA, cyanC);
            dH = computeLimit(magentaA, magentaC);
            dJ = computeLimit(yellowA, yellowC);
            // Only a negative offset acts here, darkening the channel with a floor of 0; a zero or
            // positive offset leaves the channel unchanged.
            adj = new Functions.Func2Result<Byte, Double, Double>() {
                @Override
                public Double invoke(Byte first, Double second) {
                    if (second < 0.0D) {
                        return MathUtils.max((first & 0xff) + second, 0.0D);
                    }
                    return (double) (first & 0xff);
                }
            };
        }

        // Each pixel is unpacked, its three channels are adjusted independently, and it is
        // repacked with its original alpha.
        for (int i = 0; i < data.length; i++)
        {
            byte[] out_r = new byte[1];
            byte[] out_g = new byte[1];
            byte[] out_b = new byte[1];
            byte[] out_alpha = new byte[1];
            ColorConverter.unpackArgb(data[i], out_r, out_g, out_b, out_alpha);
            r = out_r[0];
            g = out_g[0];
            bb = out_b[0];
            alpha = out_alpha[0];
            
            ra = adj.invoke(r, a);
            ra = computeGammaChannel(ra, cyanB, dC);
            
            rb = adj.invoke(g, b);
            rb = computeGammaChannel(rb, magentaB, dH);
            
            rc = adj.invoke(bb, c);
            rc = computeGammaChannel(rc, yellowB, dJ);
            // computeGammaChannel's byte widens to a signed double in ra, rb and rc, and the byte
            // casts here restore the same bits.
            data[i] = ColorConverter.packArgb((byte)ra, (byte)rb, (byte)rc, alpha);
        }
    }

    /**
     * Returns 255 minus the offset and the channel, floored at 1. When the floor applies, the
     * offset is lowered to 254 minus the channel. Example: offset 200 and channel 100 give -45, so
     * the offset becomes 154 and 1 is returned.
     */
    private static double adjustChannel(double[] adjChannel, double channel)
    {
        double result = 255.0D - adjChannel[0] - channel;
        if (result >= 1.0D)
        {
            return result;
        }
        adjChannel[0] = 255.0D - channel - 1.0D;
        return 1.0D;
    }

    /**
     * Example: 40, 10 and -20 give a minimum of -20, a maximum of 40 and a half-spread of 30. The
     * maximum gets 30, 10 becomes 10-30+20 = 0, and -20 becomes -30. Any value within 1e-6 of the
     * maximum gets the half-spread.
     */
    private static void decomposeChannels(double r, double g, double b, double[] outR, double[] outG, double[] outB)
    {
        double minimum = MathUtils.min(r, MathUtils.min(g, b));
        double maximum = MathUtils.max(r, MathUtils.max(g, b));
        double delta = (maximum - minimum) / 2.0D;

        boolean isR = (MathUtils.abs(r - maximum) < 1.0E-006D);
        boolean isG = (MathUtils.abs(g - maximum) < 1.0E-006D);
        boolean isB = (MathUtils.abs(b - maximum) < 1.0E-006D);

        outR[0] = isR ? delta : r - delta - minimum;
        outG[0] = isG ? delta : g - delta - minimum;
        outB[0] = isB ? delta : b - delta - minimum;
    }

    /**
     * Distance of each value below the largest; example: 20, -10 and 5 give 0, 30 and 15.
     */
    private static void computeMaxDeltas(double r, double g, double b, double[] outR, double[] outG, double[] outB)
    {
        double max = MathUtils.max(r, MathUtils.max(g, b));
        outR[0] = max - r;
        outG[0] = max - g;
        outB[0] = max - b;
    }

    /**
     * Distance of each value above the smallest; example: 20, -10 and 5 give 30, 0 and 15.
     */
    private static void computeMinDeltas(double r, double g, double b, double[] outR, double[] outG, double[] outB)
    {
        double min = MathUtils.min(r, MathUtils.min(g, b));
        outR[0] = r - min;
        outG[0] = g - min;
        outB[0] = b - min;
    }

    /**
     * Divides the shifted value by the range c, raises it to 2 to the power of minus b/100, scales
     * back to 0..255 and clamps. Example: value 128 with range 255 stays 128 at midtone 0, while
     * midtone 100 gives (128/255)^0.5 * 255, about 180.7, before the byte conversion.
     */
    private static byte computeGammaChannel(double a, double b, double c)
    {
        double d = b / 100.0D;
        double e = 1.0D / MathUtils.pow(2.0D, d);
        
        double outData = (MathUtils.pow(MathUtils.max(a, 0.0D) / c, e) * 255.0D);
        outData = clampValue(outData, 0, 255);
        return ValueConverter.doubleToByteMasked(outData);        
    }

    /**
     * Example: shadow -30 and highlight 50 give 255 - 50 - 30 = 175. With both inputs within the
     * setters' ±100 range, the result is at least 55, so the divisor in computeGammaChannel is
     * positive.
     */
    private static double computeLimit(double shadowsValue, double highlightsValue)
    {
        double a = 255.0;
        if (highlightsValue > 0.0)
        {
            a -= highlightsValue;
        }

        if (shadowsValue < 0.0)
        {
            a += shadowsValue;
        }

        return a;
    }

    /**
     * Example: shadows 20, midtones 10 and highlights -40 give 10 + 10 - 20 = 0.
     */
    private static double computeMidpoint(double a, double b, double c)
    {
        return (double)(a / 2) + b + (double)(c / 2);
    }
    
    private static double clampValue(double value, double min, double max)
    {
        return value < min
			? min
			: Math.min(value, max);
    }

    /**
     * When several ColorBalanceData blocks appear, the last one is kept; without any, the layer is
     * disposed before the exception is thrown.
     */
    private void loadResources(ResourceBlock[] blocks)
    {
        for (ResourceBlock resource : blocks)
        {
            if (ValueConverter.isInstanceOf(resource, ColorBalanceData.class))
            {
                balanceResource = (ColorBalanceData)resource;
            }
        }

        if (balanceResource == null)
        {
            dispose();
            throw new ImagingException("Cannot create Color Balance Adjustment Layer without BlncResource");
        }
    }
}
