/*
 * Applies an RGB channel mixer to a region of pixels in place. Each output channel is a
 * percent-weighted sum of the source red, green and blue plus a constant, taken from one
 * ShortTripleRecord per channel. The records are built from the mixer resource at construction,
 * and each is wired to onChannelChanged. That handler writes a changed record's bytes back to the
 * resource and, in monochrome mode, copies them into the other channels. processRegion mixes every
 * pixel, then replaces each with a gray when monochrome.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.psd.core.internal.psdlayer.LayerInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.imaging.psd.core.internal.layers.PixelColor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.psd.core.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.imaging.psd.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.psd.core.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class RgbMixerLayer extends ChannelMixerLayer {

    /**
     * Keyed by RgbChannel values 0 to 2; filled once by initChannels.
     */
    private Dictionary<Integer, ShortTripleRecord> channels;

    public RgbMixerLayer(LayerInfo layerInfo, ImageResource[] resources)
    {
        super(layerInfo, resources);
        // Runs after the base constructor because it reads channel data through
        // getMixerResource().
        initChannels();
    }

    public static RgbMixerLayer create(LayerInfo layerInfo, ImageResource[] resources)
    {
        return new RgbMixerLayer(layerInfo, resources);
    }

    public final ShortTripleRecord getRedChannel()
    {
        return channels.get_Item(RgbChannel.RED);
    }

    public final ShortTripleRecord getBlueChannel()
    {
        return channels.get_Item(RgbChannel.BLUE);
    }

    public final ShortTripleRecord getGreenChannel()
    {
        return channels.get_Item(RgbChannel.GREEN);
    }

    @Override
    public MixerChannel getChannel(int index)
    {
        // Valid indexes are 0 to 2; 3 or -1 throws.
        if (index < 3 && index >= 0)
        {
            return channels.get_Item(index);
        }
        else
        {
            throw new ArgumentException2("RgbMixerChannelLayer has no more than 3 channels. Index of First channel is 0");
        }
    }

    /////////////////////////////////////////////////////////////
    ////////////////////////// Implementation.- /////////////////

    @Override
    public Pair<int[], Rectangle> processRegion(Rectangle normalizedRect, int[] result, Point topLeft, Point bottomRight)
    {

        setRight(bottomRight.getX());
        setLeft(topLeft.getX());
        setTop(topLeft.getY());
        setBottom(bottomRight.getY());
        prepareRegion(normalizedRect, result);

        for (int i = 0 ; i < result.length ; i++) {
            int intColor = result[i];

            int layerAlpha = 0, layerRed = 0, layerGreen = 0, layerBlue = 0;
            // The one-element arrays act as out parameters for splitRgba, so their initial zeros
            // are always overwritten.
            byte[] a = new byte[]{(byte)layerAlpha};
            byte[] r = new byte[]{(byte)layerRed};
            byte[] g = new byte[]{(byte)layerGreen};
            byte[] b = new byte[]{(byte)layerBlue};
            PixelColor.splitRgba(intColor, r, g, b, a);
            layerAlpha = a[0];
            layerRed = r[0];
            layerGreen = g[0];
            layerBlue = b[0];

            // Masking turns the signed bytes into 0 to 255; for example, the byte -56 becomes 200.
            int roffset = layerRed & 0xff;
            int goffset = layerGreen & 0xff;
            int boffset = layerBlue & 0xff;

            // Holds only the mixed red, green and blue; the source alpha is passed separately when
            // the pixel is rejoined.
            byte[] argb = new byte[]{(byte)roffset, (byte)goffset, (byte)boffset};

            // Each output channel is a weighted mix of the source channels plus a constant, in percent.
            for (int j = 0 ; j < channels.size() ; j++) {
                ShortTripleRecord channelRecord = channels.get_Item(j);
                // The values are percentages, scaled by 0.01 below. For example, a first value of
                // 100 and everything else 0 reproduces red, and a constant of 10 adds 25.5 before
                // clamping to 0 to 255.
                double pixelColorValue = channelRecord.getConstant() * 255 +
                        channelRecord.getFirstValue() * roffset +
                        channelRecord.getSecondValue() * goffset +
                        channelRecord.getThirdValue() * boffset;
                pixelColorValue *= 0.01;
                pixelColorValue = MathUtils.max(0, pixelColorValue);
                pixelColorValue = MathUtils.min(255, pixelColorValue);


                int value = NumericConverter.toByte(pixelColorValue);
                argb[j] = (byte)value;
            }

            result[i] = PixelColor.joinRgba(argb[0], argb[1], argb[2], (byte)layerAlpha);

        }

        // Monochrome runs on the already mixed pixels, not the source.
        if (isMonochrome()) {
            applyMonochrome(result);
        }

        return new Pair<int[], Rectangle>(result, normalizedRect.Clone());
    }

    ////////////////////////////////////////////////////////////
    ////////////////////////// Implementation.+ ////////////////

    private void initChannels()
    {
        channels = new Dictionary<Integer, ShortTripleRecord>();
        for (int i = 0 ; i < 3 ; i++)
        {
            final int channel_id = i;
            ShortTripleRecord channelRecord = new ShortTripleRecord(getMixerResource().getChannelData(i));
            channels.addItem(channel_id, channelRecord);
            // onChannelChanged finds the changed channel by comparing the sender with the stored
            // records by reference.
            channelRecord.changed.add(new EventHandler<ChannelEventArgs>() {
                @Override
                public void invoke(Object sender, ChannelEventArgs e) {
                    RgbMixerLayer.this.onChannelChanged(sender, e);
                }
            });
        }
    }

    /**
     * Sets each pixel to a gray equal to its largest channel; for example, (200,50,30) becomes
     * (200,200,200).
     */
    private void applyMonochrome(int[] result)
    {
        for (int i = 0 ; i < result.length ; i++)
        {
            int intColor = result[i];

            int layerRed = 0, layerGreen = 0, layerBlue = 0;
            byte[] r = new byte[]{(byte)layerRed};
            byte[] g = new byte[]{(byte)layerGreen};
            byte[] b = new byte[]{(byte)layerBlue};
            PixelColor.splitRgb(intColor, r, g, b);
            layerRed = r[0];
            layerGreen = g[0];
            layerBlue = b[0];

            int roffset = layerRed & 0xff;
            int goffset = layerGreen & 0xff;
            int boffset = layerBlue & 0xff;

            byte gray = MathUtils.maxByte((byte)roffset, MathUtils.maxByte((byte)goffset, (byte)boffset));
            result[i] = PixelColor.joinRgb(gray, gray, gray);
        }

    }

    private void onChannelChanged(Object sender, ChannelEventArgs e)
    {
        byte[] monochromeBuffer = null;
        Iterator<KeyValuePair<Integer, ShortTripleRecord>> iterator = channels.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair<Integer, ShortTripleRecord> pair = iterator.next();
                // Only the record that raised the event is serialized and written to the mixer
                // resource under its own channel key.
                if (pair.getValue() != sender) continue;
                monochromeBuffer = channels.get_Item(pair.getKey()).toBytes();
                getMixerResource().setChannelData(pair.getKey(), monochromeBuffer);
                break;
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable.
            if(TypeConverter.isIteratorOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // In monochrome mode every other channel takes over the changed channel's settings.
        if (isMonochrome())
        {
            // Copies the changed channel's bytes into every other record and its resource slot so
            // all channels stay identical.
            Iterator<KeyValuePair<Integer, ShortTripleRecord>> iterator1 = channels.iterator();
            try
            {
                while (iterator1.hasNext())
                {
                    KeyValuePair<Integer, ShortTripleRecord> pair = iterator1.next();
                    if (pair.getValue() != sender)
                    {
                        pair.getValue().setBytes(monochromeBuffer);
                        getMixerResource().setChannelData(pair.getKey(), monochromeBuffer);
                    }
                }
            }
            finally
            {
                if(TypeConverter.isIteratorOf(iterator1, Disposable.class))
                {
                    ((Disposable)iterator1).dispose();
                }
            }

        }
    }
}
