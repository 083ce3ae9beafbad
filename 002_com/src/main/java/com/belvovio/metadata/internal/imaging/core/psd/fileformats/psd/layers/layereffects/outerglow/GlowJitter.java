/*
 * Adds noise to a glow by randomly lowering the alpha of covered pixels while keeping their RGB.
 * apply creates one Report and passes every pixel of the array through jitter in place.
 */
package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.outerglow;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.Report;

class GlowJitter implements ChangeListener 
{
	/**
	 * Noise strength, taken as a percentage of each pixel's alpha.
	 */
	private int amount;
	
	final int getAmount() {
		return amount;
	}
	
	final void setAmount(int value) {
		amount = value;
	}

	@Override
	public final void apply(Rectangle sourceBounds, int[] shadowPixel, ChangeSource sourceBefore, ChangeSource sourceAfter) 
	{
        final Report rand = new Report();

        for (int i = 0; i < shadowPixel.length; i++)
        {
            shadowPixel[i] = this.jitter(shadowPixel[i], rand);
        }
	}
	
	private int jitter(int pixel, Report rand)
    {
        final int alphaByte = (byte)(pixel >> 24 & 255) & 255;

        int result = pixel;

        // Transparent pixels are left untouched, so noise never adds glow where there was none.
        if (alphaByte > 0)
        {
            // Change alpha byte
            int value = alphaByte;

            // A result of 0 keeps the alpha; any other result subtracts a random value bounded by
            // amount percent of it, so alpha 200 with amount 25 passes round(50.0) = 50 to
            // rand.next.
            switch (rand.next(3))
            {
                case 0:
                    value = alphaByte;
                    break;

                default:
                    // Reduce by a random value
                    value = value - rand.next(TypeUtils.toInt(MathUtil.round(value * (getAmount() / 100.0))));
                    break;
            }

            // Clamps at zero before the value is packed back into the top byte.
            if (value < 0)
            {
                value = 0;
            }

            // Set alpha byte in pixel
            result = ((byte)value & 255) << 24 |
                     ((byte)(pixel >> 16 & 255) & 255) << 16 |
                     ((byte)(pixel >> 8 & 255) & 255) << 8 |
                     ((byte)(pixel >> 0 & 255) & 255) << 0;
        }

        return result;
    }
}
