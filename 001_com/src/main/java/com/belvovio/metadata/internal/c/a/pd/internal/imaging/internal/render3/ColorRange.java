/*
 * Describes an inclusive box in RGB space and tests colors against it. A box is built either from
 * a center color and a per-channel radius, or from explicit low and high corners. contains checks
 * each of the red, green and blue channels against both corners and ignores alpha. equals and
 * hashCode depend only on the two corners, so equal ranges can serve as map keys.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;

public class ColorRange {
    private final Color2 low;
    private final Color2 high;

    /**
     * Each channel is widened by radius and clamped to 0..255. For example, center (250, 10, 128)
     * with radius 20 gives low (230, 0, 108) and high (255, 30, 148).
     */
    public ColorRange(Color2 center, int radius) {
        if (center != null && !center.isEmpty()) {
            this.low = new Color2(MathUtils.maxInt(center.getRed() - radius, 0), MathUtils.maxInt(center.getGreen() - radius, 0), MathUtils.maxInt(center.getBlue() - radius, 0));
            this.high = new Color2(MathUtils.minInt(center.getRed() + radius, 255), MathUtils.minInt(center.getGreen() + radius, 255), MathUtils.minInt(center.getBlue() + radius, 255));
        } else {
            throw new ArgumentNullException("center");
        }
    }

    /**
     * The corners are stored as given, with no ordering check. If low exceeds high on any channel,
     * contains returns false for every color.
     */
    public ColorRange(Color2 low, Color2 high) {
        if (low != null && !low.isEmpty()) {
            if (high != null && !high.isEmpty()) {
                this.low = low;
                this.high = high;
            } else {
                throw new ArgumentNullException("highColor");
            }
        } else {
            throw new ArgumentNullException("lowColor");
        }
    }

    public Color2 getLow() {
        return this.low;
    }

    public Color2 getHigh() {
        return this.high;
    }

    /**
     * Bounds are inclusive on both ends. A null argument throws a NullPointerException.
     */
    public boolean contains(Color2 c) {
        return c.getRed() >= this.low.getRed() && c.getRed() <= this.high.getRed() && c.getGreen() >= this.low.getGreen() && c.getGreen() <= this.high.getGreen() && c.getBlue() >= this.low.getBlue() && c.getBlue() <= this.high.getBlue();
    }

    @Override
    public int hashCode() {
        // The low corner's hash is multiplied by 397 before the XOR, so swapping the two corners
        // changes the result.
        return this.low.hashCode() * 397 ^ this.high.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorRange)) {
            return false;
        } else {
            ColorRange other = (ColorRange)obj;
            return other.high.equals(this.high) && other.low.equals(this.low);
        }
    }
}
