/*
 * Supplies the shared machinery for PSD adjustment layers, whose concrete subclasses implement
 * applyAdjustment. The constructor sets up a pixel loader over the layer, and mergeLayerTo uses it
 * in two passes. The first pass renders the overlay layer through this layer and its mask into a
 * new ARGB buffer. The second blends that buffer back onto the overlay using this layer's blend
 * mode key. writeColor and readColor convert between a packed int color and per-channel bytes,
 * choosing the layout from the color mode that p().m9() reports.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z115;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z116;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z117;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.z7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z29;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z30;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z33;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z34;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z45;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p214.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p230.z11;

public abstract class AdjustmentLayer extends Layer {
    /**
     * Assigned once in the constructor and returned by getPixelLoader; createRasterLoader puts it
     * first in its loader chain.
     */
    private IPartialArgb32PixelLoader pixelLoader;

    /**
     * Delegates to the private constructor first, so the source, palette and pixel loader are in
     * place before setResources runs; the subclasses shown pass a null palette.
     */
    AdjustmentLayer(z11 source, IColorPalette palette, LayerResource[] resources) {
        this(source, palette);
        setResources(resources);
    }

    private AdjustmentLayer(z11 source, IColorPalette palette) {
        a(source);
        setPalette(palette);
        lI(new z33(this, palette, source));
        this.pixelLoader = new z1(this);
    }

    /**
     * Returns a new ARGB buffer the size of the overlay layer. The rectangle starts at 0,0, so
     * coordinates are relative to the overlay. z117.m1 drives the overlay, wrapped in a z115,
     * through three partial loaders in array order: this layer's pixel loader, a z34 built from
     * the layer mask data, and a z116 that writes into the buffer.
     */
    private static IRasterImageArgb32PixelLoader createRasterLoader(AdjustmentLayer layer, Layer overlayLayer) {
        Rectangle bounds = new Rectangle(0, 0, overlayLayer.getWidth(), overlayLayer.getHeight());
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.z1 argbBuffer =
                new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.z1(overlayLayer.getWidth(), overlayLayer.getHeight());
        z30 compositeLoader = new z30(new IPartialArgb32PixelLoader[]{
                layer.getPixelLoader(),
                new z34(layer.getLayerMaskData(), bounds),
                new z116(argbBuffer)});
        z117.m1(bounds, new z115(overlayLayer, compositeLoader));
        return argbBuffer;
    }

    public final IPartialArgb32PixelLoader getPixelLoader() {
        return this.pixelLoader;
    }

    /**
     * The pair returned by applyAdjustment is discarded, so callers see only what the subclass
     * wrote into the array they passed.
     */
    public final void adjustPixels(Rectangle region, int[] pixels, Point lockTopLeft, Point lockBottomRight) {
        applyAdjustment(region, pixels, lockTopLeft, lockBottomRight);
    }

    @Override
    public void mergeLayerTo(Layer overlayLayer) {
        // The second z117.m1 pass runs over the overlay's own bounds. It feeds a z45, built from
        // the buffer, the blend mode key and q(), into a z116 over the overlay layer itself.
        IRasterImageArgb32PixelLoader loader = createRasterLoader(this, overlayLayer);
        Rectangle rect = overlayLayer.getBounds();
        z30 compositeLoader = new z30(new IPartialArgb32PixelLoader[]{
                new z45(loader, rect, getBlendModeKey(), q()),
                new z116(overlayLayer)});
        z117.m1(rect, new z115(overlayLayer, compositeLoader));
    }

    /**
     * The subclasses shown first copy the lock corners into the layer's bounds and save the pixels
     * into the layer. They then return the resulting pixels paired with the region.
     */
    public abstract z7<int[], Rectangle> applyAdjustment (
            final Rectangle region,
            int[] pixels,
            Point lockTopLeft,
            Point lockBottomRight);

    /**
     * Every branch writes only into data[0], and any mode without a case leaves data unchanged.
     */
    public final void writeColor(int color, byte[][] data) {
        switch (p().m9()) {
            // Modes 0 and 2 fall through their empty cases into mode 7, so all three throw the
            // same exception.
            case 0: {
            }
            case 2: {
            }
            case 7: {
                throw new PsdImageArgumentException("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            }
            case 1:
            case 8: {
                // all three output components land in the single gray byte
                byte[] gray = data[0];
                z29.m1(color, gray, gray, gray);
                break;
            }
            // Unpacks the int by shifts, so 0xFF336699 writes 0x33, 0x66 and 0x99 to
            // data[0][0..2]; the alpha byte is not stored.
            case 3: {
                data[0][0] = (byte) (color >> 16 & 255);
                data[0][1] = (byte) (color >> 8 & 255);
                data[0][2] = (byte) (color & 255);
                break;
            }
            // Two steps: z29.m1 fills three byte out-arrays from color, then the seven-argument
            // overload fills four more from those bytes, stored at data[0][0..3].
            case 4: {
                byte[] redOut = new byte[]{0};
                byte[] greenOut = new byte[]{0};
                byte[] blueOut = new byte[]{0};
                z29.m1(color, redOut, greenOut, blueOut);
                byte red = redOut[0];
                byte green = greenOut[0];
                byte blue = blueOut[0];
                byte[] cyano = new byte[]{0};
                byte[] magentao = new byte[]{0};
                byte[] yellowo = new byte[]{0};
                byte[] blacko = new byte[]{0};
                z29.m1(red, green, blue, cyano, magentao, yellowo, blacko);
                data[0][0] = cyano[0];
                data[0][1] = magentao[0];
                data[0][2] = yellowo[0];
                data[0][3] = blacko[0];
                break;
            }
            // Splits the color into three bytes, and the & 0xff masks keep values above 127
            // positive before lo, ao and bo are filled. z29.m4 then turns those three doubles back
            // into bytes stored at data[0][0..2].
            case 9: {
                byte[] redOut = new byte[]{0};
                byte[] greenOut = new byte[]{0};
                byte[] blueOut = new byte[]{0};
                z29.m1(color, redOut, greenOut, blueOut);
                byte red = redOut[0];
                byte green = greenOut[0];
                byte blue = blueOut[0];
                double[] lo = new double[]{0.0};
                double[] ao = new double[]{0.0};
                double[] bo = new double[]{0.0};
                z29.m1(red & 0xff, green & 0xff, blue & 0xff, lo, ao, bo, 0);
                byte[] ro = new byte[]{0};
                byte[] go = new byte[]{0};
                byte[] bo2 = new byte[]{0};
                z29.m4(lo[0], ao[0], bo[0], ro, go, bo2);
                data[0][0] = ro[0];
                data[0][1] = go[0];
                data[0][2] = bo2[0];
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void b(Rectangle rectangle) {

    }

    /**
     * Reads channels from the single array data. Alpha is passed only in modes 3 and 4, and any
     * mode without a case returns 0.
     */
    public final int readColor(byte[] data, byte alpha) {
        int result = 0;
        switch (p().m9()) {
            case 0: {
            }
            case 2: {
            }
            case 7: {
                throw new PsdImageArgumentException("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            }
            case 1:
            case 8: {
                // The one gray byte is passed as all three channels.
                result = z29.m1(data[0], data[0], data[0]);
                break;
            }
            case 3: {
                result = z29.m1(data[0], data[1], data[2], alpha);
                break;
            }
            // Fills three bytes from the four values data[0..3], then packs them with alpha.
            case 4: {
                byte[] redOut = new byte[]{0};
                byte[] greenOut = new byte[]{0};
                byte[] blueOut = new byte[]{0};
                z29.m1(data[0], data[1], data[2], data[3], redOut, greenOut, blueOut);
                result = z29.m1(redOut[0], greenOut[0], blueOut[0], alpha);
                break;
            }
            // Widens the bytes with & 255, fills lo, ao and bo, and converts them back to three
            // bytes, which are packed without alpha.
            case 9: {
                double[] lo = new double[]{0.0};
                double[] ao = new double[]{0.0};
                double[] bo = new double[]{0.0};
                z29.m1((double) (data[0] & 255), (double) (data[1] & 255), (double) (data[2] & 255), lo, ao, bo);
                byte[] ro = new byte[]{0};
                byte[] go = new byte[]{0};
                byte[] bo2 = new byte[]{0};
                z29.m1(lo[0], ao[0], bo[0], ro, go, bo2);
                result = z29.m1(ro[0], go[0], bo2[0]);
                break;
            }
            default:
                break;
        }
        return result;
    }
}
