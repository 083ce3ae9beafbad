/*
 * Mixes the CMYK channels of ARGB pixels using four CmykMixerChannel settings held in the
 * inherited mixer resource. After the base constructor has found the resource, initChannels wraps
 * each of its four channel records and subscribes to their change events. applyAdjustment converts
 * each pixel to CMYK and computes each output colorant as a weighted sum of the four source
 * colorants plus a master offset. It then converts back, or, when the layer is enabled, writes a
 * grey taken from the black result. Edits to a channel go back to the resource through
 * onChannelChanged, which also copies them to the other channels while the layer is enabled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.resources.ColorConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.nodes.FillNode;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.utils.ChangeEventArgs;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.utils.ChangeListener;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.system.Disposable;

import java.util.Iterator;

public class CmykMixerAdjustmentLayer extends ChannelAdjustmentLayer {
    /**
     * Keys 0..3 match the CmykColorant codes and the mixer resource's channel indices.
     */
    private static final int CHANNEL_COUNT = 4;

    private Dictionary2<Integer, CmykMixerChannel> channels;

    CmykMixerAdjustmentLayer(FillNode layerMaskNode, ResourceBlock[] infoBlocks) {
        super(layerMaskNode, infoBlocks);
        initChannels();
    }

    public static CmykMixerAdjustmentLayer create(FillNode layerMaskNode, ResourceBlock[] infoBlocks) {
        return new CmykMixerAdjustmentLayer(layerMaskNode, infoBlocks);
    }

    public final CmykMixerChannel getCyanChannel() {
        return channels.get_Item(CmykColorant.CYAN);
    }

    public final CmykMixerChannel getMagentaChannel() {
        return channels.get_Item(CmykColorant.MAGENTA);
    }

    public final CmykMixerChannel getYellowChannel() {
        return channels.get_Item(CmykColorant.YELLOW);
    }

    public final CmykMixerChannel getBlackChannel() {
        return channels.get_Item(CmykColorant.BLACK);
    }


    @Override
    public AdjustmentChannel getChannel(int index) {
        // Valid indices are 0 to 3, the keys added in initChannels.
        if (index < CHANNEL_COUNT && index >= 0) {
            return channels.get_Item(index);
        } else {
            throw new ImagingException("CmykMixerChannelLayer has no more than " + CHANNEL_COUNT + " channels. Index of First channel is 0");
        }
    }

    @Override
    public PixelResult<int[], Rectangle2> applyAdjustment(Rectangle2 layerRect, int[] layerData, Point2 from, Point2 to) {
        // Set layer coordinates
        setRight(to.getX());
        setLeft(from.getX());
        setTop(from.getY());
        setBottom(to.getY());

        // Save original pixels
        saveArgb32Pixels(layerRect.Clone(), layerData);

        // Overwrites layerData in place; the original pixels were saved just above.
        for (int i = 0; i < layerData.length; i++) {
            // unpack pixel data
            byte[] r = {0};
            byte[] g = {0};
            byte[] b = {0};
            byte[] a = {0};
            ColorConverter.unpackArgb(layerData[i], r, g, b, a);
            byte red = r[0];
            byte green = g[0];
            byte blue = b[0];
            byte alpha = a[0];

            // convert rgb to cmyk
            double[] cS = {0.0};
            double[] mS = {0.0};
            double[] yS = {0.0};
            double[] kS = {0.0};
            ColorConverter.rgbToCmyk(red, green, blue, cS, mS, yS, kS);
            double cyanS = cS[0];
            double mageS = mS[0];
            double yellowS = yS[0];
            double blackS = kS[0];

            double[] cmykResult = new double[4];
            // change channels
            for (int chn = 0; chn < channels.size(); chn++) {
                CmykMixerChannel channel = channels.get_Item(chn);
                cmykResult[chn] = MathUtils.min(100, MathUtils.max(0, 0.01 * (channel.getMasterCorrection() * 100 + channel.getCyan() * cyanS + channel.getMagenta() * mageS + channel.getYellow() * yellowS + channel.getBlack() * blackS)));
            }

            if (isEnabled()) {
                // grey output taken from the black channel only
                byte greyScale = TypeConverter.toByte((1.0 - cmykResult[3] / 100.0) * 255.0);
                layerData[i] = ColorConverter.packRgb(greyScale, greyScale, greyScale);
            } else {
                // The out arrays hold the source RGB values when cmykToRgb writes its output into
                // them.
                r[0] = red;
                g[0] = green;
                b[0] = blue;

                ColorConverter.cmykToRgb(cmykResult[0], cmykResult[1], cmykResult[2], cmykResult[3], r, g, b);

                // Unlike the grey path, this path packs the original alpha back in.
                layerData[i] = ColorConverter.packArgb(r[0], g[0], b[0], alpha);
            }
        }
        return new PixelResult<int[], Rectangle2>(layerData, layerRect.Clone());
    }

    private void initChannels() {
        channels = new Dictionary2<Integer, CmykMixerChannel>();

        for (int i = 0; i < CHANNEL_COUNT; i++) {
            int index = i;
            CmykMixerChannel channel = new CmykMixerChannel(getMixerResource().getChannel(i));
            channels.addItem(index, channel);
            // Each channel's change event is routed to onChannelChanged, which finds the channel
            // through the sender reference.
            channel.changedEvent.add(new ChangeListener<ChannelChangeArgs>() {
                @Override
                public void onChanged(Object sender, ChannelChangeArgs e) {
                    onChannelChanged(sender, e);
                }
            });
        }
    }

    /**
     * Finds the changed channel, writes its getData() bytes into the matching resource slot, and,
     * while the layer is enabled, copies those bytes into every other channel and resource slot so
     * that all four hold the same settings. Each iterator is disposed in a finally block when it
     * implements Disposable.
     */
    private void onChannelChanged(Object channel, ChangeEventArgs args) {
        byte[] modifiedChannelData = null;

        // Update modified channel in resource
        Iterator iterator = channels.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                // This is an identity comparison, not equals, so the sender must be the stored
                // channel object itself.
                if (entry.getValue() == channel) {
                    modifiedChannelData = ((CmykMixerChannel) ((Dictionary2) channels).get_Item(entry.getKey())).getData();
                    getMixerResource().setChannel(((Integer) entry.getKey()).intValue(), modifiedChannelData);
                    break;
                }
            }
        } finally {
            if (ValueConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Update CmykMixerChannels
        if (isEnabled()) {
            Iterator syncIterator = channels.iterator();
            try {
                while (syncIterator.hasNext()) {
                    DictionaryEntry2 tempEnumerator = (DictionaryEntry2) syncIterator.next();
                    if (tempEnumerator.getValue() != channel) {
                        ((CmykMixerChannel) tempEnumerator.getValue()).setData(modifiedChannelData);
                        getMixerResource().setChannel(((Integer) tempEnumerator.getKey()).intValue(), modifiedChannelData);
                    }
                }
            } finally {
                if (ValueConverter.implementsType(syncIterator, Disposable.class)) {
                    ((Disposable) syncIterator).dispose();
                }
            }
        }
    }
}
