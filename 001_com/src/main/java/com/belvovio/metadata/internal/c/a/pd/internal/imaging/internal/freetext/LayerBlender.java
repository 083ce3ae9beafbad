/*
 * Builds one viewport-sized buffer of five bytes per pixel from a layer's fragments. The first
 * process call allocates the buffer and copies the fragment in; the fifth byte comes from the
 * source's fifth channel, or is 0xFF when the layer has four or fewer channels. Each later call
 * alpha-blends the incoming fragment over what is stored, using the layer opacity, scaled by the
 * source's fifth byte when present. setLayer must be called before the first fragment arrives, and
 * getPixelBuffer stays null until then.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blending.BlendMath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class LayerBlender implements BytePixelProcessor {
    private byte[] pixelBuffer;
    private PsdLayer layer;
    private ChannelData[] blendLayers;
    /**
     * A copy of the viewport; only its height is read, to size the buffer.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private static final int bytesPerPixel = 5;
    /**
     * Bytes per viewport row: width times five, so a 100-pixel viewport gives 500.
     */
    private final int rowStride;

    public LayerBlender(Rectangle2 viewport) {
        viewport.CloneTo(this.bounds);
        this.rowStride = viewport.getWidth() * 5;
    }

    public ChannelData[] getBlendLayers() {
        return this.blendLayers;
    }

    public void setBlendLayers(ChannelData[] value) {
        this.blendLayers = value;
    }

    public byte[] getPixelBuffer() {
        return this.pixelBuffer;
    }

    public PsdLayer getLayer() {
        return this.layer;
    }

    public void setLayer(PsdLayer value) {
        this.layer = value;
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] pixels, Point2 imgLoc, Point2 fragLoc) {
        int startY = rectangle.getTop();
        int endY = rectangle.getBottom();
        int dx = rectangle.getX();
        int i;
        if (this.pixelBuffer == null) {
            // first call fills the buffer directly
            this.pixelBuffer = new byte[this.rowStride * this.bounds.getHeight()];
            // The source advances by the layer's channel count per pixel while the destination
            // always advances five, so a four-channel layer reads 4 bytes and writes 5.
            int channels = this.layer.getChannelCount();
            // The start offset is based on the viewport row stride.
            i = imgLoc.getY() * this.rowStride + imgLoc.getX() * 5;
            int x = 0;

            // Copying stops when either the buffer or the source array runs out, so a fragment
            // larger than the remaining buffer is cut short.
            for(int src = 0; i < this.pixelBuffer.length && src < pixels.length; src += channels) {
                this.pixelBuffer[i + 0] = pixels[src + 0];
                this.pixelBuffer[i + 1] = pixels[src + 1];
                this.pixelBuffer[i + 2] = pixels[src + 2];
                this.pixelBuffer[i + 3] = pixels[src + 3];
                this.pixelBuffer[i + 4] = channels > 4 ? pixels[src + 4] : -1;
                i += 5;
                // Each fragment row ends where the next viewport row begins.
                if (++x == rectangle.getWidth()) {
                    x = 0;
                    // This skips to the same column on the next row: with a 500-byte stride and a
                    // 40-pixel fragment, i jumps by 500 - 200 = 300.
                    i += this.rowStride - rectangle.getWidth() * 5;
                }
            }
        } else {
            // Rows come from the rectangle's top to bottom and the column from its X; imgLoc is
            // not used in this branch.
            int rowOffset = dx * 5;
            byte[] destination = this.pixelBuffer;
            // Opacity is masked to 0..255, and the channel count below to an unsigned 16-bit
            // value.
            int alpha = this.layer.getOpacity() & 255;
            int channelCount = this.layer.getChannelCount() & '\uffff';
            int sourceIndex = 0;
            int width = rectangle.getWidth();

            for(int y = startY; y < endY; ++y) {
                int destIndex = this.rowStride * y + rowOffset;

                for(int x = 0; x < width; ++x) {
                    byte c0 = pixels[sourceIndex++];
                    byte r = pixels[sourceIndex++];
                    byte g = pixels[sourceIndex++];
                    byte b = pixels[sourceIndex++];
                    // With four channels the pixel alpha is the layer opacity alone; with more,
                    // the fifth source byte is scaled by opacity through BlendMath.multiplyFixed.
                    byte a = (byte)alpha;
                    if (channelCount > 4) {
                        a = (byte)BlendMath.multiplyFixed(pixels[sourceIndex++] & 255, alpha);
                    }

                    byte dr = destination[destIndex + 0];
                    byte dg = destination[destIndex + 1];
                    byte db = destination[destIndex + 2];
                    byte da = destination[destIndex + 3];
                    // Case -1 is alpha 255 and overwrites; case 0 keeps the destination. Any other
                    // value makes each of the first four bytes an integer-weighted mix: source 200
                    // over 100 at alpha 128 gives 200*128/255 = 100 plus 100*127/255 = 49, so 149.
                    // The fifth byte keeps what the first call wrote.
                    switch(a) {
                        case -1:
                            destination[destIndex + 0] = c0;
                            destination[destIndex + 1] = r;
                            destination[destIndex + 2] = g;
                            destination[destIndex + 3] = b;
                            break;
                        case 0:
                            destination[destIndex + 0] = dr;
                            destination[destIndex + 1] = dg;
                            destination[destIndex + 2] = db;
                            destination[destIndex + 3] = da;
                            break;
                        default:
                            destination[destIndex + 0] = (byte)((c0 & 255) * (a & 255) / 255 + (dr & 255) * (255 - (a & 255)) / 255);
                            destination[destIndex + 1] = (byte)((r & 255) * (a & 255) / 255 + (dg & 255) * (255 - (a & 255)) / 255);
                            destination[destIndex + 2] = (byte)((g & 255) * (a & 255) / 255 + (db & 255) * (255 - (a & 255)) / 255);
                            destination[destIndex + 3] = (byte)((b & 255) * (a & 255) / 255 + (da & 255) * (255 - (a & 255)) / 255);
                    }

                    destIndex += 5;
                }
            }
        }

    }

    @Override
    public void process(Rectangle2 rectangle, byte[] pixels, Point2 imgLoc, Point2 fragLoc, LoadOptions2 options) {
        // The load options are ignored.
        this.process(rectangle, pixels, imgLoc, fragLoc);
    }
}
