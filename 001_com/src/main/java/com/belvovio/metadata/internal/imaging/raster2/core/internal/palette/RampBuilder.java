/*
 * Builds a fixed-length ramp of colors between two endpoints and picks the method by their alpha.
 * If both ends are opaque, each channel is interpolated linearly. If both are partly visible,
 * ColorBlender's alpha-weighted blend is used. If one end is fully transparent, only alpha fades
 * and the other end's RGB is kept.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.palette;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Color2;

public class RampBuilder {
    private final int size;

    public RampBuilder(int size) {
        this.size = size;
    }

    public Color2[] buildRamp(Color2 c0, Color2 c1) {
        return (c0.getA() & 255) == 255 && (c1.getA() & 255) == 255 ? this.linearRamp(c0, c1) : this.partialRamp(c0, c1);
    }

    private Color2[] linearRamp(Color2 c0, Color2 c1) {
        Color2[] ramp = new Color2[this.size];
        // The step is 1/length rather than 1/(length-1), so the last entry stops short of c1. With
        // 256 entries and red going from 0 to 255, the last entry gets 254.
        float step = 1.0F / (float)ramp.length;
        int a0 = c0.getA() & 255;
        int r0 = c0.getR() & 255;
        int g0 = c0.getG() & 255;
        int b0 = c0.getB() & 255;
        int da = (c1.getA() & 255) - a0;
        int dr = (c1.getR() & 255) - r0;
        int dg = (c1.getG() & 255) - g0;
        int db = (c1.getB() & 255) - b0;

        for(int i = 0; i < ramp.length; ++i) {
            ramp[i] = Color2.fromComponents((int)((float)a0 + (float)(i * da) * step + 0.5), (int)((float)r0 + (float)(i * dr) * step + 0.5), (int)((float)g0 + (float)(i * dg) * step + 0.5), (int)((float)b0 + (float)(i * db) * step + 0.5));
        }

        return ramp;
    }

    private Color2[] partialRamp(Color2 c0, Color2 c1) {
        int a0 = c0.getA() & 255;
        int a1 = c1.getA() & 255;
        return a0 != 0 && a1 != 0 ? this.blendRamp(c0, c1) : this.fadeFromZero(a0, a1, c0, c1);
    }

    public Color2[] fadeFromZero(int a0, int a1, Color2 c0, Color2 c1) {
        int max = this.size - 1;
        Color2[] ramp = new Color2[max + 1];
        float diff = (float)a1 - (float)a0;
        int i;
        // If both ends are invisible, every entry is zero ARGB. The other branches keep the exact
        // endpoints and truncate the interpolated alpha: from 0 to 255 over 256 entries, i = 128
        // gets alpha 128.
        if (a0 == 0 && a1 == 0) {
            for(i = 0; i < ramp.length; ++i) {
                ramp[i] = Color2.fromArgb(0);
            }
        } else if (a0 == 0) {
            ramp[0] = c0;
            ramp[max] = c1;

            for(i = 1; i < ramp.length - 1; ++i) {
                // RGB comes from c1, the only end with visible color.
                ramp[i] = Color2.withAlpha((int)((float)a0 + diff * ((float)i / (float)max)) & 255, c1);
            }
        } else if (a1 == 0) {
            ramp[0] = c0;
            ramp[max] = c1;

            for(i = 1; i < ramp.length - 1; ++i) {
                ramp[i] = Color2.withAlpha((int)((float)a0 + diff * ((float)i / (float)max)) & 255, c0);
            }
        }

        return ramp;
    }

    private Color2[] blendRamp(Color2 c0, Color2 c1) {
        Color2[] ramp = new Color2[this.size];

        for(int i = 0; i < ramp.length; ++i) {
            // As in linearRamp, k never reaches 1, so the final entry is not exactly c1.
            float k = (float)i / (float)ramp.length;
            ramp[i] = ColorBlender.blendColors(c0.getA() & 255, c0.getR() & 255, c0.getG() & 255, c0.getB() & 255, c1.getA() & 255, c1.getR() & 255, c1.getG() & 255, c1.getB() & 255, 1.0F - k, k);
        }

        return ramp;
    }
}
