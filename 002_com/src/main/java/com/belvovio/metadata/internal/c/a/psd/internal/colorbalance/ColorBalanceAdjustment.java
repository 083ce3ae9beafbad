/*
 * Applies a colour-balance adjustment in place to an array of packed 32-bit pixels, changing only
 * the three low bytes and leaving the top byte untouched. applyToImage unpacks each pixel and
 * hands it to adjustPixel. adjustPixel runs a fixed chain of steps: overall, light tones, dark
 * tones, then three highest-channel and three lowest-channel hue ranges. Each step takes its
 * levels from toneSettings by integer key. Each step decides whether it applies from the original
 * pixel, adjusts the running result, and clamps every channel to bounds built from the pixel's own
 * values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorbalance;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.adjustmentlayers.models.ColorBalanceLevels;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PixelProcessor;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tuples.Triple;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.Dictionary2;

public class ColorBalanceAdjustment implements PixelProcessor {
    /**
     * Packed pixels, read row-major with a stride equal to the bounds width and overwritten in
     * place; the top byte of each entry is carried through unchanged.
     */
    private int[] pixels;
    /**
     * The integer key selects which step of adjustPixel these levels drive; a step whose key has
     * no levels is skipped.
     */
    private Dictionary2<Integer, ColorBalanceLevels> toneSettings;
    /**
     * Only the value 1 selects the alternate formulas in the compute methods; any other value
     * takes their default branch.
     */
    private int preserveLuminosity;

    /**
     * Leaves all three fields unset; nothing else in this class assigns them, so applyToImage
     * needs the three-argument constructor.
     */
    public ColorBalanceAdjustment() {
    }

    public ColorBalanceAdjustment(int[] pixels, Dictionary2<Integer, ColorBalanceLevels> toneSettings, int preserveLuminosity) {
		this.pixels = pixels;
		this.toneSettings = toneSettings;
		this.preserveLuminosity = preserveLuminosity;
	}

    @Override
    public final void applyToImage(Rectangle2 toBounds) {
        // The index y * width + x starts at 0 whatever the bounds origin is, so the array must
        // hold at least width * height entries.
        for (int y = 0; y < toBounds.getHeight(); y++) {
            for (int x = 0; x < toBounds.getWidth(); x++) {

            	// get rgb
				byte r = (byte)((pixels[y * toBounds.getWidth() + x] >> 16) & 0xff);
				byte g = (byte)((pixels[y * toBounds.getWidth() + x] >> 8) & 0xff);
				byte b = (byte)((pixels[y * toBounds.getWidth() + x] >> 0) & 0xff);

                // The & 0xFF turns each signed byte back into 0..255 before the channel becomes a
                // double, e.g. byte -56 becomes 200. The write-back below ORs the new bytes under
                // the preserved top byte.
                Triple<Byte, Byte, Byte> rgb = this.adjustPixel(new Triple<>((double)(r & 0xFF), (double)(g & 0xFF), (double)(b & 0xFF)));
         
				// set new rgb
				pixels[y * toBounds.getWidth() + x] = 
					(pixels[y * toBounds.getWidth() + x] & 0xff000000) |
					(((byte)rgb.getItem1() & 0xff) << 16) | 
					(((byte)rgb.getItem2() & 0xff) << 8) | 
					(((byte)rgb.getItem3() & 0xff) << 0);
            }
        }
    }

    /**
     * The original pixel goes to every step so each one classifies the same input, while
     * updatedPixel threads the running result from step to step. For example, (200,100,50) passes
     * the red-highest test (top 200, runner-up 100) and the blue-lowest test (100 over 50), so
     * both of those steps change it. It fails both the light and dark tests, so those steps return
     * it unchanged.
     */
    public final Triple<Byte, Byte, Byte> adjustPixel(Triple<Double, Double, Double> pixel) {
        Triple<Double, Double, Double> updatedPixel;
		double multiplier;
        ColorBalanceLevels[] out_levels = new ColorBalanceLevels[]{null};

	    // One single-slot array receives every lookup, and its slot is read straight after each
	    // call.
	    this.toneSettings.tryGetValue(0x07, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x07 = out_levels[0];
        updatedPixel = this.adjustOverall(pixel, out_0x07, this.preserveLuminosity);

	    this.toneSettings.tryGetValue(0x06, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x06 = out_levels[0];
        updatedPixel = this.adjustLightTones(pixel, updatedPixel, out_0x06, this.preserveLuminosity);

        this.toneSettings.tryGetValue(0x08, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x08 = out_levels[0];
        updatedPixel = this.adjustDarkTones(pixel, updatedPixel, out_0x08, this.preserveLuminosity);

        this.toneSettings.tryGetValue(0x00, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x00 = out_levels[0];
        updatedPixel = this.adjustRedHighest(pixel, updatedPixel, out_0x00, this.preserveLuminosity);

        this.toneSettings.tryGetValue(0x02, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x02 = out_levels[0];
        updatedPixel = this.adjustGreenHighest(pixel, updatedPixel, out_0x02, this.preserveLuminosity);

        this.toneSettings.tryGetValue(0x04, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x04 = out_levels[0];
        updatedPixel = this.adjustBlueHighest(pixel, updatedPixel, out_0x04, this.preserveLuminosity);

        this.toneSettings.tryGetValue(0x03, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x03 = out_levels[0];
        updatedPixel = this.adjustRedLowest(pixel, updatedPixel, out_0x03, this.preserveLuminosity);

        this.toneSettings.tryGetValue(0x05, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x05 = out_levels[0];
        updatedPixel = this.adjustGreenLowest(pixel, updatedPixel, out_0x05, this.preserveLuminosity);

        this.toneSettings.tryGetValue(0x01, (ColorBalanceLevels[]) out_levels);
        ColorBalanceLevels out_0x01 = out_levels[0];
        updatedPixel = this.adjustBlueLowest(pixel, updatedPixel, out_0x01, this.preserveLuminosity);

        // Each channel is rounded to a whole number and converted by TypeUtils.toByte; the exact
        // rounding and conversion rules live in those helpers.
        multiplier = TypeUtils.toByte(MathUtil.round((double)updatedPixel.getItem1(), 0, (short)1));
        byte R = (byte)multiplier;
        multiplier = TypeUtils.toByte(MathUtil.round((double)updatedPixel.getItem2(), 0, (short)1));
        byte G = (byte)multiplier;
        multiplier = TypeUtils.toByte(MathUtil.round((double)updatedPixel.getItem3(), 0, (short)1));
        byte B = (byte)multiplier;
        return new Triple<>(R, G, B);
    }

    /**
     * A null levels returns the input unchanged; otherwise each channel goes through computeTone
     * with its cyan, magenta or yellow level and the black level.
     */
    public final Triple<Double, Double, Double> adjustOverall(Triple<Double, Double, Double> pixel, ColorBalanceLevels levels, int preserveLum) {
	    if (levels == null)
		    return pixel;

	    // On a tie the nested ternaries pick a different item, but the value is the same, so the
	    // result holds.
	    double maxValue = (pixel.getItem1() > pixel.getItem3()) ?
	                      ((pixel.getItem1() > pixel.getItem2()) ? pixel.getItem1() : pixel.getItem2()) :
	                      ((pixel.getItem3() > pixel.getItem2()) ? pixel.getItem3() : pixel.getItem2());

	    double minValue = (pixel.getItem1() < pixel.getItem3()) ?
	                      ((pixel.getItem1() < pixel.getItem2()) ? pixel.getItem1() : pixel.getItem2()) :
	                      ((pixel.getItem3() < pixel.getItem2()) ? pixel.getItem3() : pixel.getItem2());

	    double r = computeTone(maxValue, pixel.getItem1(), minValue, levels.getCyan(), levels.getBlack(), preserveLum);
	    double g = computeTone(maxValue, pixel.getItem2(), minValue, levels.getMagenta(), levels.getBlack(), preserveLum);
	    double b = computeTone(maxValue, pixel.getItem3(), minValue, levels.getYellow(), levels.getBlack(), preserveLum);

	    return new Triple<>(r, g, b);
    }

    public final Triple<Double, Double, Double> adjustLightTones(Triple<Double, Double, Double> pixel,
                                                                 Triple<Double, Double, Double> cpixel,
                                                                 ColorBalanceLevels levels,
                                                                 int preserveLum) {
		
	    if (levels == null)
		    return cpixel;

		double R, G, B;

	    // This runs only when every channel is at least 128, and the dark step only when every
	    // channel is at most 127. The two are mutually exclusive, and mixed pixels such as
	    // (200,100,50) skip both.
	    if (!(pixel.getItem1() > 127 && pixel.getItem2() > 127 && pixel.getItem3() > 127))
		    return cpixel;

	    double minValue = (pixel.getItem1() < pixel.getItem3()) ?
	                      ((pixel.getItem1() < pixel.getItem2()) ? pixel.getItem1() : pixel.getItem2()) :
	                      ((pixel.getItem3() < pixel.getItem2()) ? pixel.getItem3() : pixel.getItem2());

	    R = computeLightLevel(pixel.getItem1(), minValue, cpixel.getItem1(), levels.getCyan(), levels.getBlack(), preserveLum);
	    G = computeLightLevel(pixel.getItem2(), minValue, cpixel.getItem2(), levels.getMagenta(), levels.getBlack(), preserveLum);
	    B = computeLightLevel(pixel.getItem3(), minValue, cpixel.getItem3(), levels.getYellow(), levels.getBlack(), preserveLum);

	    return new Triple<>(R, G, B);
    }

    public final Triple<Double, Double, Double> adjustDarkTones(Triple<Double, Double, Double> pixel,
                                                                Triple<Double, Double, Double> cpixel,
                                                                ColorBalanceLevels levels,
                                                                int preserveLum) {
		
	    if (levels == null)
		    return cpixel;

		double R, G, B;

	    // Every channel must be 127 or less, so the darkest pixels come through here and never
	    // through adjustLightTones.
	    if (!(pixel.getItem1() < 128 && pixel.getItem2() < 128 && pixel.getItem3() < 128))
		    return cpixel;

	    double maxValue = (pixel.getItem1() > pixel.getItem3()) ?
	                      ((pixel.getItem1() > pixel.getItem2()) ? pixel.getItem1() : pixel.getItem2()) :
	                      ((pixel.getItem3() > pixel.getItem2()) ? pixel.getItem3() : pixel.getItem2());

	    R = computeDarkLevel(pixel.getItem1(), maxValue, cpixel.getItem1(), levels.getCyan(), levels.getBlack(), preserveLum);
	    G = computeDarkLevel(pixel.getItem2(), maxValue, cpixel.getItem2(), levels.getMagenta(), levels.getBlack(), preserveLum);
	    B = computeDarkLevel(pixel.getItem3(), maxValue, cpixel.getItem3(), levels.getYellow(), levels.getBlack(), preserveLum);

	    return new Triple<>(R, G, B);
    }

    /**
     * Adjusts the tones where red is the highest channel.
     * 
     * @param pixel The original pixel.
     * @param cpixel The current pixel.
     * @param levels ColorBalanceLevels.
     * @param preserveLum Whether to preserve luminosity.
     * @return The adjusted pixel.
     */
    public final Triple<Double, Double, Double> adjustRedHighest(Triple<Double, Double, Double> pixel,
                                                                 Triple<Double, Double, Double> cpixel,
                                                                 ColorBalanceLevels levels,
                                                                 int preserveLum) {
	    if (levels == null)
		    return cpixel;
		
		double red = 0, green;

	    // The comparisons are strict, so a tie for the top value skips this step. A gray pixel
	    // with equal channels is skipped by all six hue-range steps.
	    if (pixel.getItem1() > pixel.getItem2() && pixel.getItem1() > pixel.getItem3())
	    {
		    red = pixel.getItem1();
		    // The local red holds the top value and green the larger of the other two; their
		    // difference, which is positive here, sets the width of the bounds in computeLevel.
		    green = (pixel.getItem2() > pixel.getItem3()) ? pixel.getItem2() : pixel.getItem3();
		} else {
			return cpixel;
		}

	    return applyRangeTones(pixel, cpixel, red, green, levels, preserveLum);
    }

    public final Triple<Double, Double, Double> adjustGreenHighest(Triple<Double, Double, Double> pixel,
                                                                   Triple<Double, Double, Double> cpixel,
                                                                   ColorBalanceLevels levels,
                                                                   int preserveLum) {
	    if (levels == null)
		    return cpixel;
		
		double red, green;

	    // Same pattern as adjustRedHighest, with green as the strictly largest channel and the
	    // larger of red and blue as runner-up.
	    if (pixel.getItem2() > pixel.getItem1() && pixel.getItem2() > pixel.getItem3())
	    {
		    red = pixel.getItem2();
		    green = (pixel.getItem3() > pixel.getItem1()) ? pixel.getItem3() : pixel.getItem1();
	    }
	    else {
		    return cpixel;
	    }

	    return applyRangeTones(pixel, cpixel, red, green, levels, preserveLum);
    }

    public final Triple<Double, Double, Double> adjustBlueHighest(Triple<Double, Double, Double> pixel,
                                                                  Triple<Double, Double, Double> cpixel,
                                                                  ColorBalanceLevels levels,
                                                                  int preserveLum) {
	    if (levels == null)
		    return cpixel;

		double red, green;

	    if (pixel.getItem3() > pixel.getItem1() && pixel.getItem3() > pixel.getItem2())
	    {
		    red = pixel.getItem3();
		    green = (pixel.getItem2() > pixel.getItem1()) ? pixel.getItem2() : pixel.getItem1();
		} else {
			return cpixel;
		}

	    return applyRangeTones(pixel, cpixel, red, green, levels, preserveLum);
    }

    public final Triple<Double, Double, Double> adjustRedLowest(Triple<Double, Double, Double> pixel,
                                                                Triple<Double, Double, Double> cpixel,
                                                                ColorBalanceLevels levels,
                                                                int preserveLum) {
	    if (levels == null)
		    return cpixel;

		double red, green;

		// For the lowest-channel steps, red holds the smaller of the two other channels and green
		// the strictly lowest one. For (200,100,50) in adjustBlueLowest this gives red 100 and
		// green 50.
		if (pixel.getItem2() > pixel.getItem1() && pixel.getItem3() > pixel.getItem1())
		{
			red = (pixel.getItem2() < pixel.getItem3()) ? pixel.getItem2() : pixel.getItem3();
			green = pixel.getItem1();
		} else {
			return cpixel;
		}

	    return applyRangeTones(pixel, cpixel, red, green, levels, preserveLum);
    }

    public final Triple<Double, Double, Double> adjustGreenLowest(Triple<Double, Double, Double> pixel,
                                                                  Triple<Double, Double, Double> cpixel,
                                                                  ColorBalanceLevels levels,
                                                                  int preserveLum) {
	    if (levels == null)
		    return cpixel;

		double red, green;

	    if (pixel.getItem1() > pixel.getItem2() && pixel.getItem3() > pixel.getItem2())
	    {
		    red = (pixel.getItem1() < pixel.getItem3()) ? pixel.getItem1() : pixel.getItem3();
		    green = pixel.getItem2();
		} else {
			return cpixel;
		}

	    return applyRangeTones(pixel, cpixel, red, green, levels, preserveLum);
    }

    public final Triple<Double, Double, Double> adjustBlueLowest(Triple<Double, Double, Double> pixel,
                                                                 Triple<Double, Double, Double> cpixel,
                                                                 ColorBalanceLevels levels,
                                                                 int preserveLum) {
	    if (levels == null)
		    return cpixel;

		double red, green;

	    if (pixel.getItem1() > pixel.getItem3() && pixel.getItem2() > pixel.getItem3())
	    {
		    red = (pixel.getItem1() < pixel.getItem2()) ? pixel.getItem1() : pixel.getItem2();
		    green = pixel.getItem3();
		} else {
			return cpixel;
		}

	    return applyRangeTones(pixel, cpixel, red, green, levels, preserveLum);
    }

    /**
     * The same range values red and green are used for all three channels; each channel brings its
     * own original and current value and its own cyan, magenta or yellow level.
     */
    public final Triple<Double, Double, Double> applyRangeTones(Triple<Double, Double, Double> pixel, Triple<Double, Double, Double> cpixel,
                                                   double red, double green, ColorBalanceLevels levels, int preserveLum) {

	    double R = computeLevel(red, pixel.getItem1(), green, cpixel.getItem1(), levels.getCyan(), levels.getBlack(), preserveLum);
	    double G = computeLevel(red, pixel.getItem2(), green, cpixel.getItem2(), levels.getMagenta(), levels.getBlack(), preserveLum);
	    double B = computeLevel(red, pixel.getItem3(), green, cpixel.getItem3(), levels.getYellow(), levels.getBlack(), preserveLum);

	    return new Triple<>(R, G, B);
    }

    // Computes one channel for a hue range and clamps it between the range's lower and upper bound.
    public final double computeLevel(double red, double redOrig, double green, double greenCur, int level, int preserve, int preserveLum) {
		double curM, minM, maxM, M;

	    maxM = (255.0 - (red - green)) / 255.0 * redOrig + red - green - (redOrig - greenCur);
	    minM = maxM - (red - green);

	    // In this branch the shift is -d * level / 100 from the current value, and the black level
	    // then scales a further step by the factor -d - (greenCur - curM).
	    if (preserveLum == 1) {
			curM = (green - red) * level * 0.01 + greenCur;
			M = (green - red - (greenCur - curM)) * preserve * 0.01 + curM;
	    }
	    else
	    {
	        // For the channel that holds the top value, when that value is above 127 and the black
	        // level is not positive, the lower bound moves up. In the example above, minM becomes
	        // 221.57 - 100 * 55 / 127.5 = 178.43.
	        if (red == redOrig && red > 127 && preserve <= 0)
	        {
				minM = maxM - (red - green) * (255 - red) / 127.5;
	        }

			curM = (greenCur - maxM) * 0.01 * level + greenCur;
        	M = (greenCur - maxM - (greenCur - curM)) * 0.01 * preserve + curM;
    	}

	    if (M > maxM)
		    M = maxM;

	    if (M < minM)
		    M = minM;

	    return M;
    }

    // Computes one channel for the neutral tones and clamps it between the lower and upper bound.
    public final double computeTone(double maxValue, double red, double minValue, int level, int preserve, int preserveLum) {
	    double spread = ((maxValue < 128) ? maxValue : 255 - maxValue) + ((minValue < 128) ? minValue : 255 - minValue);

	    double minM, maxM, M;
	    // maxM equals red + spread * (255 - red) / 255 and minM equals red - spread * red / 255,
	    // so the input always lies inside the bounds. With level and black both 0, it returns
	    // unchanged: red 200 gives bounds 117.65 to 222.65 and the result 200.
	    maxM = (255 - spread) / 255.0 * red + spread;
	    minM = maxM - spread;

	    if (preserveLum == 1) {
			// This branch rounds the shifted value before the black level scales the second shift;
			// the default branch below does not round.
			double rounded = MathUtil.round(-spread * level * 0.01 + red, 0, (short) 1);
			M = (-spread - red + rounded) * preserve * 0.01 + rounded;
	    }

	    else
	    {
	        double curM = (red - maxM) * 0.01 * level + red;
	        M = (red - maxM - red + curM) * 0.01 * preserve + curM;
		}

		if (M > maxM)
		    M = maxM;

	    if (M < minM)
		    M = minM;

	    return M;
    }

    // Computes one channel for the light tones and clamps it between the lower and upper bound.
    public final double computeLightLevel(double red, double minValue, double redCur, int preserve, int mode, int preserveLum) {
	    double M, minM, curM, result;

		if (red == redCur)
	    {
		    M = (255 - minValue) / 127.5 * red + (2 * minValue - 255);
	    }
	    else
	    {
	        M = ((255 - minValue) / 127.5 - 1.0) * red + (2 * minValue - 255) + redCur;
	    }

	    // Because minValue is at least 128 here, 2 * minValue - 255 is at least 1 and the lower
	    // bound sits below the upper. For (200,180,150), red 200 gets bounds 164.71 to 209.71.
	    minM = M - (2 * minValue - 255);

	    if (preserveLum == 1)
	    {
	        curM = (255 - 2 * minValue) * preserve * 0.01 + redCur;
	        result = (255 - 2 * minValue - redCur + curM) * mode * 0.01 + curM;
	    }
	    else {
	        curM = (redCur - M) * 0.01 * preserve + redCur;
	        result = (redCur - M - (redCur - curM)) * 0.01 * mode + curM;
		}

	    if (result > M)
		    result = M;

	    if (result < minM)
		    result = minM;

	    return result;
    }

    // Computes one channel for the dark tones and clamps it between the lower and upper bound.
    public final double computeDarkLevel(double red, double maxValue, double redCur, int preserve, int mode, int preserveLum) {
	    double M, minM, curM, result;
	    if (red == redCur)
	    {
	        M = maxValue / 127.5 * red - (2 * maxValue - 255);
	    }
	    else
	    {
	        M = (maxValue / 127.5 - 1.0) * red - (2 * maxValue - 255) + redCur;
	    }

	    // With maxValue at most 127, 2 * maxValue - 255 is negative, so the lower bound falls
	    // below the upper. For (100,60,20), red 100 gets bounds 78.43 to 133.43.
	    minM = M + (2 * maxValue - 255);

	    if (preserveLum == 1)
	    {
	        curM = (2 * maxValue - 255) * preserve * 0.01 + redCur;
	        result = (2 * maxValue - 255 - redCur + curM) * mode * 0.01 + curM;
	    }
	    else {
	        curM = (redCur - M) * 0.01 * preserve + redCur;
	        result = (redCur - M - (redCur - curM)) * 0.01 * mode + curM;
		}

	    if (result > M)
		    result = M;

	    if (result < minM)
		    result = minM;

	    return result;
    }
}
