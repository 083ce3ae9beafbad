/*
 * Applies a channel mixer in which each output channel is a percentage mix of the input red, green
 * and blue plus a master offset, optionally followed by a gray conversion. Construction builds one
 * RgbChannelMix over the data source's bytes for each of channels 0 to 2 and subscribes to it.
 * When a correction is set, onChannelChanged writes that channel's bytes back to the data source
 * and, in monochrome mode, gives them to the other channels. applyAdjustment reads every channel's
 * corrections for each pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class RgbMixerLayer extends ChannelAdjustmentLayer {

    /**
     * Keyed by the RgbChannel numbers 0 to 2 and filled once by initChannels.
     */
    private Dictionary2<Integer, RgbChannelMix> channels;

    RgbMixerLayer(FillNode scFill, ResourceBlock[] resources) {
        super(scFill, resources);
        // Must run after the base constructor because it reads channel data through
        // getDataSource().
        initChannels();
    }

    public static RgbMixerLayer create(FillNode scFill, ResourceBlock[] resources) {
        return new RgbMixerLayer(scFill, resources);
    }

    public final RgbChannelMix getRedChannel() {
        return channels.get_Item(RgbChannel.RED);
    }

    public final RgbChannelMix getBlueChannel() {
        return channels.get_Item(RgbChannel.BLUE);
    }

    public final RgbChannelMix getGreenChannel() {
        return channels.get_Item(RgbChannel.GREEN);
    }

    @Override
    public AdjustmentChannel getChannel(int index) {
        // Only 0, 1 and 2 are valid; 3 or -1 throws.
        if (index < 3 && index >= 0) {
            return channels.get_Item(index);
        } else {
            throw new ImagingException("RgbMixerChannelLayer has no more than 3 channels. Index of First channel is 0");
        }
    }

    @Override
    public PixelResult<int[], Rectangle> applyAdjustment(Rectangle rect, int[] data, Point start, Point end) {

        setRight(end.getX());
        setLeft(start.getX());
        setTop(start.getY());
        setBottom(end.getY());

        saveArgb32Pixels(rect, data);
        for (int i = 0; i < data.length; i++) {
            byte a, r, g, b;
            final byte[] br = new byte[]{0};
            final byte[] bg = new byte[]{0};
            final byte[] bb = new byte[]{0};
            final byte[] ba = new byte[]{0};
            ColorConverter.unpackArgb(data[i], br, bg, bb, ba);
            r = br[0];
            g = bg[0];
            b = bb[0];
            a = ba[0];
            byte[] channelsBytes = new byte[]{r, g, b};
            // Every output j is computed from the original r, g and b, because they are
            // overwritten only after this loop.
            for (int j = 0; j < channels.size(); j++) {
                RgbChannelMix rgbChannel = channels.get_Item(j);
                // Corrections are percentages, so tmp is in hundredths; it is scaled by 0.01 and
                // clamped to 0..255. Red 100 with the others and master at 0 leaves r unchanged,
                // master 20 adds 51, and red -50 with r 200 gives -100, which clamps to 0.
                int tmp = 255 * rgbChannel.getMasterCorrection() + rgbChannel
                        .getRed() * (r & 255) + rgbChannel.getGreen() * (g & 255) +
                        rgbChannel.getBlue() * (b & 255);
                channelsBytes[j] = TypeConverter.toByte(Double.valueOf(MathUtils.min(255D, MathUtils.max(0D, 0.01D * tmp))));
            }
            r = channelsBytes[0];
            g = channelsBytes[1];
            b = channelsBytes[2];
            data[i] = ColorConverter.packArgb(r, g, b, a);
        }

        // Runs on the mixed pixels, after every channel has been written.
        if (isMonochrome()) {
            applyMonochrome(data);
        }
        return new PixelResult<>(data, rect.Clone());
    }

    private void initChannels() {
        channels = new Dictionary2<>();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Each channel starts from the data source's bytes for the same index.
            RgbChannelMix channel = new RgbChannelMix(getDataSource().getChannelData(i));
            channels.addItem(index, channel);
            // Each setCorrection on this channel calls onChannelChanged with the channel as
            // sender.
            channel.changedEvent.add(new ChangeListener<ChannelChangeArgs>() {
                @Override
                public void onChanged(Object sender, ChannelChangeArgs changeArg) {
                    onChannelChanged(sender, changeArg);
                }
            });
        }
    }

    private void applyMonochrome(int[] data) {
        for (int i = 0; i < data.length; i++) {
            final byte[] br = new byte[]{0};
            final byte[] bg = new byte[]{0};
            final byte[] bb = new byte[]{0};
            ColorConverter.unpackRgb(data[i], br, bg, bb);
            byte r = br[0];
            byte g = bg[0];
            byte b = bb[0];
            // The three bytes are reduced through MathUtils.combine to one value, which is written
            // to all three channels.
            byte t = MathUtils.combine(r, MathUtils.combine(g, b));
            data[i] = ColorConverter.packRgb(t, t, t);
        }
    }

    /**
     * Matches the sender by identity against the dictionary values. The first match's array is
     * stored back under its key and the search stops.
     */
    private void onChannelChanged(Object sender, ChannelChangeArgs args) {
        byte[] data = null;
        Iterator iterator = channels.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                if (entry.getValue() == sender) {
                    data = channels.get_Item((Integer) entry.getKey()).getData();
                    getDataSource().setChannelData(((Integer) entry.getKey()).intValue(), data);
                    break;
                }
            }
        } finally {
            // Disposes the iterator only if it is Disposable, whether or not the search throws.
            if (ValueConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // In monochrome mode every channel follows the changed one
        if (isMonochrome()) {
            // Each other channel is given the same array object, so afterwards they all share one
            // set of bytes and a later write through any of them is seen by all.
            Iterator channelIterator = channels.iterator();
            try {
                while (channelIterator.hasNext()) {
                    DictionaryEntry2 channel = (DictionaryEntry2) channelIterator.next();
                    if (channel.getValue() != sender) {
                        ((RgbChannelMix) channel.getValue()).setData(data);
                        // Updates the data source as well, so it stays in step with the channel
                        // objects.
                        getDataSource().setChannelData(((Integer) channel.getKey()).intValue(), data);
                    }
                }
            } finally {
                if (ValueConverter.canCastTo(channelIterator, Disposable.class)) {
                    ((Disposable) channelIterator).dispose();
                }
            }
        }
    }
}
