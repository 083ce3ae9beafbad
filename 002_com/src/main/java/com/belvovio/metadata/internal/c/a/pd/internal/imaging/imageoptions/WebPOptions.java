/*
 * Holds WebP export settings: a lossless flag, quality, an animation loop count and an animation
 * background color, all starting at zero or false. createClone copies them through the protected
 * copy constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;

public class WebPOptions extends ImageOptionsBase {
    private boolean lossless;
    private float quality;
    private int animLoopCount;
    private long animBackgroundColor;

    public boolean getLossless() {
        return lossless;
    }

    public void setLossless(boolean lossless) {
        this.lossless = lossless;
    }

    /**
     * Image quality.
     */
    public float getQuality() {
        return quality;
    }

    public void setQuality(float value) {
        quality = value;
    }

    public int getAnimLoopCount() {
        return animLoopCount;
    }

    public void setAnimLoopCount(int animLoopCount) {
        this.animLoopCount = animLoopCount;
    }

    public long getAnimBackgroundColor() {
        return animBackgroundColor;
    }

    public void setAnimBackgroundColor(long value) {
        // The mask keeps only the low 32 bits, so the stored value stays between 0 and 4294967295;
        // for example, -1 becomes 4294967295. The copy constructor copies this stored, already
        // masked value.
        animBackgroundColor = value & 0xFFFFFFFFL;
    }


    public WebPOptions() {

    }

    protected WebPOptions(WebPOptions o)
    {
        super(o);
        this.animBackgroundColor = o.animBackgroundColor;
        this.animLoopCount = o.animLoopCount;
        this.lossless = o.lossless;
        this.quality = o.quality;
    }

    @Override
    protected Object createClone() {
        return new WebPOptions(this);
    }
}
