/*
 * Rewrites a pixel array in place before passing it on: every value equal to target, and every
 * value equal to 0 whatever target is, becomes replacement. The inner context then processes the
 * same array with duplicates of the format and both channel lists.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelLoadContext;

public class IndexReplacer implements PixelLoadContext {
    private final int target;
    private final int replacement;
    private final PixelLoadContext inner;


    public IndexReplacer(int target, int replacement, PixelLoadContext inner) {
        this.target = target;
        this.replacement = replacement;
        this.inner = inner;
    }


    @Override
    public void process(PixelFormat pixelFormat, int[] pixels, ChannelList sourceChannels, ChannelList targetChannels) {
        for (int i = 0; i < pixels.length; i++) {
            // With target 5 and replacement 9, the pixels [0, 5, 7] become [9, 9, 7].
            if (pixels[i] == this.target || pixels[i] == 0x00000000) {
                pixels[i] = this.replacement;
            }
        }

        this.inner.process(pixelFormat.duplicate(), pixels, sourceChannels.duplicate(), targetChannels.duplicate());
    }
}
