/*
 * Implements the channel mixer for CMYK with four CmykMixerChannel objects keyed 0 to 3 as cyan,
 * magenta, yellow and black. Each channel is built from the mixer resource's channel info, and a
 * listener writes its changes back. applyAdjustment converts each pixel to four CMYK values. It
 * computes each output channel as a weighted sum of those values plus a constant, then converts
 * back, or emits a gray from the black output when monochrome is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.z7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z29;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p214.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p230.z11;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z60;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z61;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z70;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z83;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class CmykChannelMixerLayer extends ChannelMixerLayer {
    private static final int CHANNEL_COUNT = 4;
    private Dictionary<Integer, CmykMixerChannel> channels;

    CmykChannelMixerLayer(z11 colorModeSource, LayerResource[] layerResources) {
        super(colorModeSource, layerResources);
        // Must follow the superclass constructor, which loads the mixer resource that initChannels
        // reads.
        this.initChannels();
    }

    public static CmykChannelMixerLayer create(z11 colorModeSource, LayerResource[] layerResources) {
        return new CmykChannelMixerLayer(colorModeSource, layerResources);
    }

    public final CmykMixerChannel getCyanChannel() {
        return this.channels.get_Item(0);
    }

    public final CmykMixerChannel getMagentaChannel() {
        return this.channels.get_Item(1);
    }

    public final CmykMixerChannel getYellowChannel() {
        return this.channels.get_Item(2);
    }

    public final CmykMixerChannel getBlackChannel() {
        return this.channels.get_Item(3);
    }

    @Override
    public MixerChannel getChannelByIndex(int index) {
        // Valid indices are 0 through 3; 4 or -1 throw.
        if (index < CHANNEL_COUNT && index >= 0) {
            return this.channels.get_Item(index);
        } else {
            throw new PsdImageArgumentException("CmykMixerChannelLayer has no more than 4 channels. Index of First channel is 0");
        }
    }

    @Override
    public z7<int[], Rectangle> applyAdjustment(Rectangle region, int[] pixels, Point lockTopLeft, Point lockBottomRight) {
        setRight(lockBottomRight.getX());
        setLeft(lockTopLeft.getX());
        setTop(lockTopLeft.getY());
        setBottom(lockBottomRight.getY());
        // Saved into the layer before the loop rewrites the array in place and returns it.
        this.saveArgb32Pixels(region.Clone(), pixels);

        for (int i = 0; i < pixels.length; i++) {
            byte[] rOut = {0};
            byte[] gOut = {0};
            byte[] bOut = {0};
            byte[] aOut = {0};
            z29.m1(pixels[i], rOut, gOut, bOut, aOut);
            byte r = rOut[0];
            byte g = gOut[0];
            byte b = bOut[0];
            byte a = aOut[0];
            double[] cyanOut = {0.0};
            double[] magentaOut = {0.0};
            double[] yellowOut = {0.0};
            double[] blackOut = {0.0};
            // The four CMYK doubles come from r, g and b only; alpha a is set aside and reattached
            // to the result.
            z29.m1(r, g, b, cyanOut, magentaOut, yellowOut, blackOut);
            double cyan = cyanOut[0];
            double magenta = magentaOut[0];
            double yellow = yellowOut[0];
            double black = blackOut[0];
            double[] resultTemp = new double[4];
            for (int j = 0; j < channels.size(); j++) {
                CmykMixerChannel channel = channels.get_Item(j);
                // Each output is 0.01 times the constant scaled by 100 plus each coefficient times
                // its input, then bounded through z83.m3 with 0 and z83.m4 with 100. With constant
                // 0, cyan coefficient 100, the rest 0 and cyan 40, this gives 0.01 * 4000 = 40.
                resultTemp[j] = (z83.m4(100.0, z83.m3(0.0, (0.01 * (channel.getConstant() * 100 + channel.getCyan() * cyan
                        + channel.getMagenta() * magenta + channel.getYellow() * yellow
                        + channel.getBlack() * black)))));
            }

            if (getMonochrome()) {
                // Only the black output is used: 40 gives (1 - 0.4) * 255 = 153 in all three color
                // bytes, with the original alpha.
                byte newColor = z9.m4(Double.valueOf((1.0 - (resultTemp[3] / 100.0)) * 255.0));
                pixels[i] = z29.m1(newColor, newColor, newColor, a);
            } else {
                // The out-arrays are refilled with the original bytes before the four-value
                // conversion writes into them.
                rOut[0] = r;
                gOut[0] = g;
                bOut[0] = b;
                z29.m1(resultTemp[0], resultTemp[1], resultTemp[2], resultTemp[3], rOut, gOut, bOut);
                pixels[i] = z29.m1(rOut[0], gOut[0], bOut[0], a);
            }
        }
        return new z7<int[], Rectangle>(pixels, region.Clone());
    }

    private void initChannels() {
        channels = new Dictionary<Integer, CmykMixerChannel>();
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            int index = i;
            CmykMixerChannel channel;
            // Each channel wraps the entry at the same index from the mixer resource.
            channel = new CmykMixerChannel(getMixerResource().getChannelInfo(i));
            channels.addItem(index, channel);
            // Routes every later change of this channel to onChannelChanged; m1 casts the event to
            // z4 and forwards it.
            channel.a.add(new z61() {
                public void handleChange(Object sender, z4 e) {
                    onChannelChanged(sender, e);
                }

                @Override
                public void m1(Object sender, z60 e) {
                    handleChange(sender, (z4) e);
                }
            });
        }
    }

    /**
     * Finds the changed channel by reference, copies its raw data into the mixer resource under
     * the same key, and stops at the first match. Iterators that are z70 instances are disposed in
     * finally blocks, even when the loop throws.
     */
    private void onChannelChanged(Object sender, z60 e) {
        byte[] sourceChannelData = null;
        Iterator iterator = channels.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                if (pair.getValue() == sender) {
                    sourceChannelData = channels.get_Item((Integer) pair.getKey()).getRawData();
                    getMixerResource().setChannelInfo((Integer) pair.getKey(), sourceChannelData);
                    break;
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m2(iterator, z70.class)) {
                ((z70) iterator).dispose();
            }
        }

        // in monochrome mode every other channel mirrors the changed one
        if (getMonochrome()) {
            // For each other channel, both the channel and its resource entry receive
            // sourceChannelData. If the sender was not among the channels, that value is still
            // null when passed on.
            Iterator otherIterator = channels.iterator();
            try {
                while (otherIterator.hasNext()) {
                    KeyValuePair pair = (KeyValuePair) otherIterator.next();
                    if (pair.getValue() != sender) {
                        ((CmykMixerChannel) pair.getValue()).a(sourceChannelData);
                        getMixerResource().setChannelInfo((Integer) pair.getKey(), sourceChannelData);
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m2(otherIterator, z70.class)) {
                    ((z70) otherIterator).dispose();
                }
            }
        }
    }
}
