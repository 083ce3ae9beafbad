/*
 * Mixes CMYK channels pixel by pixel. Each pixel is converted from RGB to CMYK, and every output
 * channel is rebuilt as a weighted sum of the four input channels plus a constant. The result is
 * turned back into RGB or, in monochrome mode, into grey taken from the black result. Four
 * ChannelCurve objects, built from the mixer resource's channel data, hold the weights. An edit to
 * a curve raises a change event that writes its bytes back into the resource and, in monochrome
 * mode, also copies them to the other three curves.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageSource;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.util.Pair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * CMYK channel mixer layer
 */
public class CmykMixerLayer extends ChannelMixerLayer {
    private final static int CHANNEL_COUNT = 4;
    /**
     * Keyed by the CmykChannel indices 0 to 3; filled once by initChannels after the base
     * constructor has bound the mixer resource.
     */
    private Dictionary<Integer, ChannelCurve> channels;

    public CmykMixerLayer(ImageSource source, ImageResource[] resources) {
        super(source, resources);

        initChannels();
    }

    public static CmykMixerLayer create(ImageSource source, ImageResource[] resources) {
        return new CmykMixerLayer(source, resources);
    }

    /**
     * Cyan channel information
     */
    public final ChannelCurve getCyan() {
        return channels.get_Item(CmykChannel.CYAN);
    }

    /**
     * Magenta channel information
     */
    public final ChannelCurve getMagenta() {
        return channels.get_Item(CmykChannel.MAGENTA);
    }

    /**
     * Yellow channel information
     */
    public final ChannelCurve getYellow() {
        return channels.get_Item(CmykChannel.YELLOW);
    }

    /**
     * Black channel information
     */
    public final ChannelCurve getBlack() {
        return channels.get_Item(CmykChannel.BLACK);
    }

    @Override
    public ChannelData getChannel(int index) {
        if (index >= CHANNEL_COUNT || index < 0) {
            throw new ArgumentException2("CmykMixerChannelLayer has no more than 4 channels. Index of First channel is 0");
        }

        return channels.get_Item(index);
    }

    @Override
    public Pair<int[], Rectangle> processRegion(Rectangle bounds, int[] pixels, Point sourceLocation, Point location) {

        // region bounds are taken from the two corner points
        setRightBound(location.getX());
        setLeftBound(sourceLocation.getX());
        setTopBound(sourceLocation.getY());
        setBottomBound(location.getY());

        loadRegion(bounds.Clone(), pixels);

        // Pixels are rewritten in place and the same array is returned.
        for (int i = 0; i < pixels.length; i++) {
            byte[] r = {0};
            byte[] g = {0};
            byte[] b = {0};
            byte[] a = {0};
            ColorConverter.unpackArgb(pixels[i], r, g, b, a);

            double[] c = {0.0d};
            double[] m = {0.0d};
            double[] y = {0.0d};
            double[] k = {0.0d};
            // The out-parameters are one-element arrays filled by ColorConverter.
            ColorConverter.rgbToCmyk(r[0], g[0], b[0], c, m, y, k);

            double[] adjusted = new double[CHANNEL_COUNT];

            for (int j = 0; j < channels.size(); j++) {
                ChannelCurve curve = channels.get_Item(j);

                // Output channel j weights the input C, M, Y and K by curve j's coefficients, adds
                // the constant scaled by 100, divides by 100 and clamps to [0, 100]. With constant
                // 0, cyan weight 100 and the other weights 0, the output equals the input cyan;
                // weights of 50 on cyan and magenta average them.
                adjusted[j] = MathUtils.min(100.0, MathUtils.max(0.0, 0.01 * (
                        curve.getConstant() * 100 +
                                curve.getCyan() * c[0] +
                                curve.getMagenta() * m[0] +
                                curve.getYellow() * y[0] +
                                curve.getBlack() * k[0]
                )));

            }

            if (this.isMonochrome()) {
                // Monochrome uses only the black result. Example: black 25 gives (1 - 0.25) * 255
                // = 191.25 for all three components. The source alpha is passed on in both
                // branches.
                byte bw = NumericConverter.toByte((1.0 - adjusted[CmykChannel.BLACK] / 100) * 255);
                pixels[i] = ColorConverter.packArgb(bw, bw, bw, a[0]);
            } else {
                // Reuses the r, g and b holders as out-parameters for the converted colour.
                ColorConverter.cmykToRgb(adjusted[CmykChannel.CYAN], adjusted[CmykChannel.MAGENTA], adjusted[CmykChannel.YELLOW], adjusted[CmykChannel.BLACK], r, g, b);
                pixels[i] = ColorConverter.packArgb(r[0], g[0], b[0], a[0]);
            }
        }

        return new Pair<int[], Rectangle>(pixels, bounds.Clone());
    }

    /**
     * Runs after super, so getMixerResource() is already bound; each curve wraps the resource's
     * data for its index and forwards its change events to onChannelChanged.
     */
    private void initChannels() {
        channels = new Dictionary<Integer, ChannelCurve>();

        for (int i = 0; i < CHANNEL_COUNT; i++) {
            final int index = i;
            ChannelCurve curve = new ChannelCurve(getMixerResource().getChannelData(i));
            channels.addItem(index, curve);
            curve.changeHandlers.add(new EventHandler<BitOrFunction>() {
                @Override
                public void invoke(Object sender, BitOrFunction args) {
                    onChannelChanged(sender, args);
                }
            });
        }
    }

    /**
     * Finds the changed curve by reference identity, serializes it with toBytes and stores the
     * bytes in the resource slot with the same index. The iterator is disposed in a finally block
     * when it implements Disposable, so an exception in the loop still releases it.
     */
    private void onChannelChanged(Object sender, EventArgs args) {
        byte[] data = null;
        Iterator iter = channels.iterator();
        try {
            while (iter.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iter.next();
                if (pair.getValue() == sender) {
                    data = this.channels.get_Item((Integer) pair.getKey()).toBytes();
                    getMixerResource().setChannelData(((Integer) pair.getKey()).intValue(), data);
                    break;
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        // for monochrome channels are shared
        if (isMonochrome()) {
            // Each other curve is loaded from the sender's bytes and its resource slot is
            // overwritten, so all four channels end up with identical data; the sender is skipped
            // because it already holds them.
            iter = channels.iterator();
            try {
                while (iter.hasNext()) {
                    KeyValuePair pair = (KeyValuePair) iter.next();
                    if (pair.getValue() == sender)
                        continue;
                    ChannelCurve curve = (ChannelCurve) pair.getValue();
                    curve.load(data);
                    getMixerResource().setChannelData(((Integer) pair.getKey()).intValue(), data);
                }
            } finally {
                if (TypeConverter.isIteratorOf(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }

        }
    }
}
