/*
 * Steers a level between 0 and 100 toward a budget: a target size, or, when none is set, a target
 * PSNR that defaults to 40. start loads the settings, then callers alternate setTarget with
 * nextLevel. The first step moves by 10, and later steps interpolate through the last two levels
 * and values.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.imaging.internal.webp.blocks.IntMath;
import com.belvovio.metadata.internal.c.a.cd.internal.webp2.WebPEncoderSettings;

    public class RateController
    {
        private boolean firstStep;
        private double prevValue;
        private double prevTarget;
        private double budget;
        private boolean sizeKnown;
        private double delta;
        private double level;
        private double target;

        boolean isSizeKnown()
            {
                return sizeKnown;
            }

        double getDelta()
            {
                return delta;
            }

        double getLevel()
            {
                return level;
            }

        void setTarget(double value)
            {
                target = value;
            }

        double nextLevel()
            {
                double nominalDelta;
                if (firstStep)
                {
                    // A value above the budget lowers the level by 10; any other value, including
                    // an equal one, raises it by 10.
                    nominalDelta = target > budget ? -delta : delta;
                    firstStep = false;
                }
                else if (target != prevTarget)
            {
                // Example: with budget 1000, value 1200 at level 70 and value 900 at level 80, the
                // step is (100 / 300) * -10 = -3.33, so the level becomes 76.67.
                nominalDelta = (float) (((budget - target) / (prevTarget - target)) * (prevValue - level));
            }
            else
            {
                // An unchanged value gives no step, which also avoids dividing by zero.
                nominalDelta = 0.0;
            }

            // Each step is limited to ±30 and the level to 0..100.
            delta = IntMath.clamp(nominalDelta, -30.0, 30.0);
            prevValue = level;
            prevTarget = target;
            level = IntMath.clamp(level + delta, 0.0, 100.0);
            return level;
            }

        boolean start(WebPEncoderSettings settings)
            {
                long size = settings.getTargetSize();
                // A target size of 0 means there is no size target.
                boolean sizeKnown = size != 0;
                float value = settings.getTargetPsnr();
                firstStep = true;
                delta = 10;
                float quality = settings.getQuality();
                prevValue = quality;
                level = quality;

                if (sizeKnown)
                {
                    budget = size;
                }
                else
            {
                budget = value > 0 ? value : 40.0;
            }

            prevTarget = 0;
            target = 0;
            this.sizeKnown = sizeKnown;

            return sizeKnown;
            }
    }
