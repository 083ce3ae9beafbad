/*
 * Describes an inclusive box of RGB values, built either around a center color with a tolerance or
 * from two corner colors, and tests whether a color falls inside it. Both corners are fixed at
 * construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class ColorRange {
    private final DrColor low;
    private final DrColor high;

    /**
     * Each channel is widened by the tolerance and clamped to 0..255. Center (250, 10, 100) with
     * tolerance 10 gives low (240, 0, 90) and high (255, 20, 110). A null or empty center throws
     * ArgumentNullException.
     */
    public ColorRange(DrColor center, int tolerance) {
        if (center != null && !center.isEmpty()) {
            this.low = new DrColor(MathHelper.max(center.getR() - tolerance, 0), MathHelper.max(center.getG() - tolerance, 0), MathHelper.max(center.getB() - tolerance, 0));
            this.high = new DrColor(MathHelper.min(center.getR() + tolerance, 255), MathHelper.min(center.getG() + tolerance, 255), MathHelper.min(center.getB() + tolerance, 255));
        } else {
            throw new ArgumentNullException("center");
        }
    }

    /**
     * The corners are taken as given and not compared. If a low channel exceeds the matching high
     * channel, contains returns false for every color.
     */
    public ColorRange(DrColor lowColor, DrColor highColor) {
        if (lowColor != null && !lowColor.isEmpty()) {
            if (highColor != null && !highColor.isEmpty()) {
                this.low = lowColor;
                this.high = highColor;
            } else {
                throw new ArgumentNullException("highColor");
            }
        } else {
            throw new ArgumentNullException("lowColor");
        }
    }

    public DrColor getLow() {
        return this.low;
    }

    public DrColor getHigh() {
        return this.high;
    }

    /**
     * Compares only red, green and blue, each inclusive at both ends. Alpha is ignored, and a null
     * color throws NullPointerException.
     */
    public boolean contains(DrColor color) {
        return color.getR() >= this.getLow().getR() && color.getR() <= this.getHigh().getR() && color.getG() >= this.getLow().getG() && color.getG() <= this.getHigh().getG() && color.getB() >= this.getLow().getB() && color.getB() <= this.getHigh().getB();
    }

    @Override
    public int hashCode() {
        return this.low.hashCode() * 397 ^ this.high.hashCode();
    }
}
