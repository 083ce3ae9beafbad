/*
 * Composites decoded layer pixels into one interleaved byte buffer that covers the frame
 * rectangle, five bytes per pixel. The decoder calls processBytes repeatedly; the buffer is
 * allocated lazily on the first call, so getBuffer returns null until then. setLayer must run
 * before the first processBytes, because both paths read the layer's channel count, and the
 * blending path also reads its flags.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.numeric.MathHelper;

public class LayerCompositor implements ImageDecodeOptions {
    /**
     * Four colour bytes plus one alpha byte per buffer pixel; stride is the frame width times
     * this.
     */
    private static final int BYTES_PER_PIXEL = 5;

    private ChannelInfo[] channels;
    private byte[] buffer;
    private final int stride;
    private Rectangle bounds = new Rectangle();
    private PsdLayer layer;

    public LayerCompositor(Rectangle frame) {
        frame.CloneTo(this.bounds);
        this.stride = frame.getWidth() * BYTES_PER_PIXEL;
    }

    public ChannelInfo[] getChannels() {
        return channels;
    }

    public void setChannels(ChannelInfo[] channels) {
        this.channels = channels;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public PsdLayer getLayer() {
        return layer;
    }

    public void setLayer(PsdLayer layer) {
        this.layer = layer;
    }

    @Override
    public void processBytes(Rectangle rectangle, byte[] argb, Point pointToOrigin, Point point) {
        int pixelFormat = BYTES_PER_PIXEL;
        int top = rectangle.getTop();
        int bottom = rectangle.getBottom();
        int left = rectangle.getX();
        // The first call fills the buffer; later calls blend onto it.
        if (buffer == null) {
            buffer = new byte[stride * this.bounds.getHeight()];

            // argbStep is the layer's channel count. A step above 4 means the source carries a
            // fifth, alpha byte.
            int argbStep = layer.getChannelCount() & 0xFFFF;

            // The start offset comes from pointToOrigin inside the incoming rectangle:
            // pointToOrigin (2, 1) with rectangle width 10 starts at (1*10 + 2)*5 = 60.
            int bufferIndex = (pointToOrigin.getY() * rectangle.getWidth() + pointToOrigin.getX()) * BYTES_PER_PIXEL;
            int argbIndex = 0;
            int sourceSize = argbStep > 4 ? 5 : 4;
            // Copies pixel by pixel until either the buffer or the source would overrun; a
            // four-byte source pixel gets 255 in the fifth byte.
            while (bufferIndex >= 0 && bufferIndex + BYTES_PER_PIXEL <= buffer.length
                    && argbIndex >= 0 && argbIndex + sourceSize <= argb.length) {
                buffer[bufferIndex] = argb[argbIndex];
                buffer[bufferIndex + 1] = argb[argbIndex + 1];
                buffer[bufferIndex + 2] = argb[argbIndex + 2];
                buffer[bufferIndex + 3] = argb[argbIndex + 3];
                buffer[bufferIndex + 4] = argbStep > 4 ? argb[argbIndex + 4] : (byte) 255;
                bufferIndex += BYTES_PER_PIXEL;
                argbIndex += sourceSize;
            }
        } else {
            // Rows are addressed by the rectangle's absolute y and left, so each destination row
            // starts at y*stride + left*5.
            int x = left * pixelFormat;
            int argbIndex = 0;
            byte[] argbData = argb;
            byte[] destination = buffer;
            // The low byte of the layer flags serves as the layer-wide alpha; a source alpha byte,
            // if present, is scaled by it.
            int layerFlags = layer.getLayerFlags() & 0xFF;
            int argbStep = layer.getChannelCount() & 0xFFFF;
            int width = rectangle.getWidth();
            int sourceSize = argbStep > 4 ? 5 : 4;
            for (int y = top; y < bottom; y++) {
                int dstIndex = y * stride + x;
                for (int i = 0; i < width; i++) {
                    // A source too short for another pixel ends the whole call, not just the
                    // current row.
                    if (argbIndex + sourceSize > argbData.length) {
                        return;
                    }
                    // Pixels whose first four bytes would not fit the buffer are skipped, but the
                    // source index still advances so later pixels stay aligned.
                    if (dstIndex < 0 || dstIndex + 3 >= destination.length) {
                        argbIndex += sourceSize;
                        dstIndex += BYTES_PER_PIXEL;
                        continue;
                    }
                    byte srcR = argbData[argbIndex++];
                    byte srcG = argbData[argbIndex++];
                    byte srcB = argbData[argbIndex++];
                    byte srcT = argbData[argbIndex++];
                    byte srcA = (byte) layerFlags;

                    if (argbStep > 4) {
                        srcA = (byte) MathHelper.multiplyDiv255(argbData[argbIndex++] & 0xFF, layerFlags);
                    }

                    byte dstR = destination[dstIndex];
                    byte dstG = destination[dstIndex + 1];
                    byte dstB = destination[dstIndex + 2];
                    byte dstT = destination[dstIndex + 3];

                    // srcA is a signed byte: 0 keeps the destination, -1 (that is 255) takes the
                    // source, and anything else mixes linearly. For example, srcA 128, srcR 200
                    // and dstR 100 give 200*128/255 + 100*127/255 = 100 + 49 = 149. The fifth
                    // destination byte is never changed here.
                    switch (srcA) {
                        case 0:
                            destination[dstIndex] = dstR;
                            destination[dstIndex + 1] = dstG;
                            destination[dstIndex + 2] = dstB;
                            destination[dstIndex + 3] = dstT;
                            break;

                        case -1:
                            destination[dstIndex] = srcR;
                            destination[dstIndex + 1] = srcG;
                            destination[dstIndex + 2] = srcB;
                            destination[dstIndex + 3] = srcT;
                            break;

                        default:
                            destination[dstIndex] = (byte) ((srcR & 0xFF) * (srcA & 0xFF) / 255 + (dstR & 0xFF) * (255 - (srcA & 0xFF)) / 255);
                            destination[dstIndex + 1] = (byte) ((srcG & 0xFF) * (srcA & 0xFF) / 255 + (dstG & 0xFF) * (255 - (srcA & 0xFF)) / 255);
                            destination[dstIndex + 2] = (byte) ((srcB & 0xFF) * (srcA & 0xFF) / 255 + (dstB & 0xFF) * (255 - (srcA & 0xFF)) / 255);
                            destination[dstIndex + 3] = (byte) ((srcT & 0xFF) * (srcA & 0xFF) / 255 + (dstT & 0xFF) * (255 - (srcA & 0xFF)) / 255);
                            break;
                    }

                    dstIndex += BYTES_PER_PIXEL;

                }
            }
        }
    }

    @Override
    public void processBytes(Rectangle rectangle, byte[] argb, Point pointToOrigin, Point point, ColorMap colorMap) {
        processBytes(rectangle, argb, pointToOrigin, point);
    }


}
