/*
 * Applies an RGB channel mixer. Each output component is a weighted sum of the pixel's original
 * red, green and blue plus a constant, with the weights held in three RgbMixerChannel objects
 * keyed 0, 1 and 2. Those objects wrap the raw channel data of the mixer resource, and a change
 * listener on each one writes edited bytes back into that resource. In monochrome mode the edited
 * bytes are also copied to the other two channels. applyAdjustment records the bounds and original
 * pixels through the base class, mixes each pixel in place, and then converts to gray when
 * monochrome is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.AdjustmentResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p214.ChannelChangeArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p230.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class RgbChannelMixerLayer extends ChannelMixerLayer {
    /**
     * Keys 0, 1 and 2 map to red, green and blue; initChannels fills the map once during
     * construction.
     */
    private Dictionary<Integer, RgbMixerChannel> channelMap;

    public static RgbChannelMixerLayer create(ColorModeSource colorModeSource, LayerResource[] layerResources) {
        return new RgbChannelMixerLayer(colorModeSource, layerResources);
    }

    /**
     * The red channel of the mixer layer.
     */
    public final RgbMixerChannel getRedChannel() {
        return channelMap.get_Item(0);
    }

    /**
     * The blue channel of the mixer layer.
     */
    public final RgbMixerChannel getBlueChannel() {
        return channelMap.get_Item(2);
    }

    /**
     * The green channel of the mixer layer.
     */
    public final RgbMixerChannel getGreenChannel() {
        return channelMap.get_Item(1);
    }

    /**
     * Gets a mixer channel with by specified index.
     *
     * @param index Index of channel
     * @return The Specified MixerChannel.
     *
     */
    @Override
    public MixerChannel getChannelByIndex(int index) {
        // Both ends are checked, so -1 and 3 throw, while 0 to 2 return the stored channel.
        if (index >= 3 || index < 0) {
            throw new PsdImageArgumentException("RgbMixerChannelLayer has no more than 3 channels. Index of First channel is 0");
        }

        return channelMap.get_Item(index);
    }

    @Override
    public AdjustmentResult<int[], Rectangle> applyAdjustment(Rectangle rectangle, int[] pixels, Point r0, Point r1) {
        // The bounds and the original pixels go to the base class before the array is rewritten.
        setRight(r1.getX());
        setLeft(r0.getX());
        setTop(r0.getY());
        setBottom(r1.getY());

        saveArgb32Pixels(rectangle.Clone(), pixels);

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            byte pixelAlphaComp = 0;
            byte pixelRedComp = 0;
            byte pixelGreenComp = 0;
            byte pixelBlueComp = 0;

            byte[] refPixelAlphaComp = new byte[] { pixelAlphaComp };
            byte[] refPixelRedComp = new byte[] { pixelRedComp };
            byte[] refPixelGreenComp = new byte[] { pixelGreenComp };
            byte[] refPixelBlueComp = new byte[] { pixelBlueComp };

            ColorConverter.decompose(pixel, refPixelRedComp, refPixelGreenComp, refPixelBlueComp, refPixelAlphaComp);

            pixelAlphaComp = refPixelAlphaComp[0];
            pixelRedComp = refPixelRedComp[0];
            pixelGreenComp = refPixelGreenComp[0];
            pixelBlueComp = refPixelBlueComp[0];

            byte[] comps = new byte[] { (byte) pixelRedComp, (byte) pixelGreenComp, (byte) pixelBlueComp };
            // Each output uses the original components, not values already rewritten in this loop,
            // so the channel order does not affect the result.
            for (int c = 0; c < channelMap.size(); c++) {
                RgbMixerChannel channel = channelMap.get_Item(c);
                // Weights are percentages. For example, a red channel with red 50, green 50 and
                // constant 0 on pixel (200, 100, 50) gives 0.01 * (10000 + 5000) = 150, and a
                // constant of 10 would add 25.5. Results are clamped to 0..255.
                comps[c] = BooleanConverter.toByte(Double.valueOf(BitUtils.min(255.0, BitUtils.max(0.0, 0.01 * ((double) channel.getConstant() * 255 +
                        (double) channel.getRed() * ((int) pixelRedComp & 0xff) +
                        (double) channel.getGreen() * ((int) pixelGreenComp & 0xff)
                        + (double) channel.getBlue() * ((int) pixelBlueComp & 0xff))))));
            }

            // Alpha is recomposed unchanged from the source pixel.
            pixels[i] = ColorConverter.compose(comps[0], comps[1], comps[2], pixelAlphaComp);
        }

        if (getMonochrome()) {
            // Monochrome runs after mixing and works on the mixed values.
            applyMonochrome(pixels);
        }

        return new AdjustmentResult<int[], Rectangle>(pixels, rectangle.Clone());
    }

    private void initChannels() {
        channelMap = new Dictionary<Integer, RgbMixerChannel>();

        for (int i = 0; i <= 2; i++) {
            final int index = i;
            // Each channel wraps the byte array the resource returns for index i, and its edits
            // reach the resource again through onChannelChanged.
            RgbMixerChannel channel = new RgbMixerChannel(getMixerResource().getChannelInfo(i));
            channelMap.addItem(index, channel);

            // Subscribes onChannelChanged to the channel's onChanged event.
            channel.onChanged.add(new ChangeListener<ChannelChangeArgs>() {
                @Override
                public void invoke(Object sender, ChannelChangeArgs args) {
                    onChannelChanged(sender, args);
                }
            });
        }
    }

    private void applyMonochrome(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            byte pixelRedComp = 0;
            byte pixelGreenComp = 0;
            byte pixelBlueComp = 0;

            byte[] refPixelRedComp = new byte[] { pixelRedComp };
            byte[] refPixelGreenComp = new byte[] { pixelGreenComp };
            byte[] refPixelBlueComp = new byte[] { pixelBlueComp };

            ColorConverter.decomposeRgb(pixels[i], refPixelRedComp, refPixelGreenComp, refPixelBlueComp);

            pixelRedComp = refPixelRedComp[0];
            pixelGreenComp = refPixelGreenComp[0];
            pixelBlueComp = refPixelBlueComp[0];

            // Each pixel gets one value, built from its mixed red, green and blue through
            // BitUtils.combine, and that value is used for all three components.
            byte mean1 = BitUtils.combine(pixelRedComp, BitUtils.combine(pixelGreenComp, pixelBlueComp));
            pixels[i] = ColorConverter.composeRgb(mean1, mean1, mean1);
        }
    }

    /**
     * Finds the sender by reference identity and stores its raw bytes back into the mixer resource
     * under the same key.
     */
    private void onChannelChanged(Object sender, ChannelChangeArgs args) {
        byte[] channel = null;
        Iterator<KeyValuePair<Integer, RgbMixerChannel>> iterator = channelMap.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Integer, RgbMixerChannel> kvp = iterator.next();
                if (kvp.getValue() == sender) {
                    channel = channelMap.get_Item(kvp.getKey()).getRawData();
                    getMixerResource().setChannelInfo(kvp.getKey(), channel);
                    break;
                }
            }
        } finally {
            // Disposes the iterator in finally when it implements Disposable, so this also happens
            // after the early break or an exception.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // In monochrome mode the other two channels receive the same array instance, not a copy,
        // so afterwards the three channel objects share one buffer.
        if (getMonochrome()) {
            Iterator<KeyValuePair<Integer, RgbMixerChannel>> otherIterator = channelMap.iterator();
            try {
                while (otherIterator.hasNext()) {
                    KeyValuePair<Integer, RgbMixerChannel> kvp = otherIterator.next();
                    if (kvp.getValue() == sender) {
                        continue;
                    }

                    kvp.getValue().setRawData(channel);
                    getMixerResource().setChannelInfo(kvp.getKey(), channel);
                }
            } finally {
                if (TypeHelper.isOfType(otherIterator, Disposable.class)) {
                    ((Disposable) otherIterator).dispose();
                }
            }
        }
    }

    RgbChannelMixerLayer(ColorModeSource colorModeSource, LayerResource[] layerResources) {
        // initChannels runs after the base constructor because it reads getMixerResource.
        super(colorModeSource, layerResources);
        initChannels();
    }
}
