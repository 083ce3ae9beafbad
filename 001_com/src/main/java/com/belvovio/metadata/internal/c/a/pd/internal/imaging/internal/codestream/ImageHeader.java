/*
 * Describes a decoded image's bounds, component count and components, and converts three YCC
 * components to RGB in place. convertToRgb reads each component's left and top shifts to pick a
 * chroma layout. convertSycc then runs the matching loop, computing each pixel with sycToRgbPixel.
 * After conversion the original buffers are disposed and replaced, and for subsampled layouts the
 * chroma components take the luma geometry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public class ImageHeader {
    /**
     * x0, y0, x1 and y1 bound the image region. applyLifting uses x0 and y0 as lower limits and x1
     * and y1 as upper limits.
     */
    private long x0;
    private long y0;
    private long x1;
    private long y1;
    private long numComponents;
    private int colorSpace;
    private ChannelData[] components;
    private byte[] buffer;
    private long length;

    public final long getX0() {
        return x0;
    }

    public final void setX0(long value) {
        x0 = value;
    }

    public final long getY0() {
        return y0;
    }

    public final void setY0(long value) {
        y0 = value;
    }

    public final long getX1() {
        return x1;
    }

    public final void setX1(long value) {
        x1 = value;
    }

    public final long getY1() {
        return y1;
    }

    public final void setY1(long value) {
        y1 = value;
    }

    public final long getNumComponents() {
        return numComponents;
    }

    public final void setNumComponents(long value) {
        numComponents = value;
    }

    public final int getColorSpace() {
        return colorSpace;
    }

    public final void setColorSpace(int value) {
        colorSpace = value;
    }

    public final ChannelData[] getComponents() {
        return components;
    }

    public final void setComponents(ChannelData[] value) {
        components = value;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    public final void setBuffer(byte[] value) {
        buffer = value;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    public final void convertToRgb(MemoryScope allocator) {
        // Fewer than three components cannot be YCC, so colorSpace is set to 2 and the buffers are
        // left untouched.
        if ((numComponents & 0xFFFFFFFFL) < 3) {
            colorSpace = 2;
            return;
        }
        // The (left, top) pairs of components 0, 1 and 2 decide the layout. (1,1),(2,2),(2,2)
        // means chroma halved both ways, (1,1),(2,1),(2,1) means halved horizontally, and all
        // (1,1) means full resolution. Any other combination throws DecodeException.
        if ((components[0].getLeft() & 0xFFFFFFFFL) == 1 && (components[1].getLeft() & 0xFFFFFFFFL) == 2 &&
                (components[2].getLeft() & 0xFFFFFFFFL) == 2 && (components[0].getTop() & 0xFFFFFFFFL) == 1 &&
                (components[1].getTop() & 0xFFFFFFFFL) == 2 && (components[2].getTop() & 0xFFFFFFFFL) == 2) {
            convertSycc(FlipMode.BOTH, allocator);
        } else if ((components[0].getLeft() & 0xFFFFFFFFL) == 1 && (components[1].getLeft() & 0xFFFFFFFFL) == 2 &&
                (components[2].getLeft() & 0xFFFFFFFFL) == 2 && (components[0].getTop() & 0xFFFFFFFFL) == 1 &&
                (components[1].getTop() & 0xFFFFFFFFL) == 1 && (components[2].getTop() & 0xFFFFFFFFL) == 1) {
            convertSycc(FlipMode.HORIZONTAL, allocator);
        } else if ((components[0].getLeft() & 0xFFFFFFFFL) == 1 &&
                (components[1].getLeft() & 0xFFFFFFFFL) == 1 &&
                (components[2].getLeft() & 0xFFFFFFFFL) == 1 &&
                (components[0].getTop() & 0xFFFFFFFFL) == 1 &&
                (components[1].getTop() & 0xFFFFFFFFL) == 1 &&
                (components[2].getTop() & 0xFFFFFFFFL) == 1) {
            convertSycc(FlipMode.NONE, allocator);
        } else {
            throw new DecodeException("Colors from sycc to rgb convertion error");
        }
        // colorSpace becomes 1 only after a successful conversion, since the throwing branch never
        // reaches this line.
        colorSpace = 1;
    }

    /**
     * Centres chroma on add, applies the weighted sums, and clamps each channel to 0..lim. Results
     * go into one-element arrays because Java ints cannot be returned by reference. For example,
     * with 8 bits, Y = 100, Cb = 128 and Cr = 228, cr is 100, so R is 100 plus 140.2 as converted
     * by TypeCast, and B stays 100.
     */
    private static void sycToRgbPixel(int add, int lim, int yIdx, int cbIdx, int crIdx, int[] rRef, int[] gRef,
                                      int[] bRef) {
        int cb = cbIdx - add;
        int cr = crIdx - add;
        rRef[0] = yIdx +
                TypeCast.doubleToInt(1.402 * cr);
        if (rRef[0] < 0) {
            rRef[0] = 0;
        } else if (rRef[0] > lim) {
            rRef[0] = lim;
        }

        gRef[0] = yIdx -
                TypeCast.doubleToInt(0.344 * cb + 0.714 * cr);
        if (gRef[0] < 0) {
            gRef[0] = 0;
        } else if (gRef[0] > lim) {
            gRef[0] = lim;
        }

        bRef[0] = yIdx +
                TypeCast.doubleToInt(1.772 * cb);
        if (bRef[0] < 0) {
            bRef[0] = 0;
        } else if (bRef[0] > lim) {
            bRef[0] = lim;
        }
    }

    private void convertSycc(int direction, MemoryScope allocator) {
        // Component 0's bit depth sets both values. For example, 8 bits gives add = 128 and lim =
        // 255.
        int bits = (int) components[0].getMantissaBits();
        int add = 1 << (bits - 1);
        int lim = (1 << bits) - 1;
        // Width and height come from the luma component, so each output buffer holds one
        // full-resolution plane of w*h samples.
        int w = (int) components[0].getRight();
        int h = (int) components[0].getBottom();
        int len = w * h;
        IntBuffer2 y = components[0].getData();
        IntBuffer2 cb = components[1].getData();
        IntBuffer2 cr = components[2].getData();
        IntBuffer2 r = allocator.allocateByteCollection(len);
        IntBuffer2 g = allocator.allocateByteCollection(len);
        IntBuffer2 b = allocator.allocateByteCollection(len);

        // Color convert according to the chroma subsampling.
        if (direction == FlipMode.BOTH) {
            convertSubsampled(h, w, add, lim, y, cb, cr, r, g, b);
        } else if (direction == FlipMode.HORIZONTAL) {
            convertHorizontallySubsampled(h, w, add, lim, y, cb, cr, r, g, b);
        } else {
            convertUnsubsampled(len, add, lim, y, cb, cr, r, g, b);
        }

        // Release image buffers.
        for (int ch = 0; ch < 3; ++ch) {
            components[ch].getData().dispose();
        }

        // Replace with converted buffers.
        components[0].setData(r);
        components[1].setData(g);
        components[2].setData(b);

        // Scale components data to actual size.
        if (direction != FlipMode.NONE) {
            components[1].setRight(w & 0xFFFFFFFFL);
            components[1].setBottom(h & 0xFFFFFFFFL);
            components[2].setRight(w & 0xFFFFFFFFL);
            components[2].setBottom(h & 0xFFFFFFFFL);
            components[1].setLeft(components[0].getLeft());
            components[2].setLeft(components[0].getLeft());
            components[1].setTop(components[0].getTop());
            components[2].setTop(components[0].getTop());
        }
    }

    /**
     * Walks the luma plane in 2x2 blocks, with pos tracking luma and ppos advancing one chroma
     * sample per block. The guards skip the missing row or column at odd edges. For example, with
     * w = 3 and h = 3, the first row pair writes positions 0,3,1,4 then 2,5, and the last row
     * writes 6,7,8, using four chroma samples in all.
     */
    private static void convertSubsampled(int h, int w, int add, int lim, PixelBuffer y, PixelBuffer cb, PixelBuffer cr,
                                          PixelBuffer r,
                                          PixelBuffer g, PixelBuffer b) {
        int pos = 0;
        int ppos = 0;
        int[] rr = new int[1];
        int[] gg = new int[1];
        int[] bb = new int[1];
        for (int i = 0; i < h; i += 2) {
            for (int j = 0; j < w; j += 2) {
                // 00.
                sycToRgbPixel(add, lim, y.getInt(pos), cb.getInt(ppos), cr.getInt(ppos), rr, gg, bb);
                r.setInt(pos, rr[0]);
                g.setInt(pos, gg[0]);
                b.setInt(pos, bb[0]);

                // 10.
                if (i < h - 1) {
                    pos += w;
                    sycToRgbPixel(add, lim, y.getInt(pos), cb.getInt(ppos), cr.getInt(ppos), rr, gg, bb);
                    r.setInt(pos, rr[0]);
                    g.setInt(pos, gg[0]);
                    b.setInt(pos, bb[0]);
                    pos -= w;
                }

                ++pos;

                // 01.
                if (j < w - 1) {
                    sycToRgbPixel(add, lim, y.getInt(pos), cb.getInt(ppos), cr.getInt(ppos), rr, gg, bb);
                    r.setInt(pos, rr[0]);
                    g.setInt(pos, gg[0]);
                    b.setInt(pos, bb[0]);

                    // 11.
                    if (i < h - 1) {
                        pos += w;
                        sycToRgbPixel(add, lim, y.getInt(pos), cb.getInt(ppos), cr.getInt(ppos), rr, gg, bb);
                        r.setInt(pos, rr[0]);
                        g.setInt(pos, gg[0]);
                        b.setInt(pos, bb[0]);
                        pos -= w;
                    }

                    ++pos;
                }

                ++ppos;
            }

            // Each block writes two rows while pos only moves along the first, so this skips the
            // second row already filled.
            pos += w;
        }
    }

    /**
     * One chroma sample covers each horizontal pair of pixels. A row of width w uses ceil(w/2)
     * chroma samples, and an odd final pixel uses its own sample.
     */
    private static void convertHorizontallySubsampled(int h, int w, int add, int lim, PixelBuffer y, PixelBuffer cb,
                                                      PixelBuffer cr, PixelBuffer r,
                                                      PixelBuffer g, PixelBuffer b) {
        int pos = 0;
        int ppos = 0;
        int[] rr = new int[1];
        int[] gg = new int[1];
        int[] bb = new int[1];
        for (int i = 0; i < h; ++i) {
            for (int j = 0; j < w; j += 2) {
                sycToRgbPixel(add, lim, y.getInt(pos), cb.getInt(ppos), cr.getInt(ppos), rr, gg, bb);
                r.setInt(pos, rr[0]);
                g.setInt(pos, gg[0]);
                b.setInt(pos++, bb[0]);

                // Both pixels of a pair share one chroma sample.
                if (j < w - 1) {
                    sycToRgbPixel(add, lim, y.getInt(pos), cb.getInt(ppos), cr.getInt(ppos), rr, gg, bb);
                    r.setInt(pos, rr[0]);
                    g.setInt(pos, gg[0]);
                    b.setInt(pos++, bb[0]);
                }
                ++ppos;
            }
        }
    }

    /**
     * Full-resolution chroma, so pos and ppos always advance together and every sample maps one to
     * one.
     */
    private static void convertUnsubsampled(int len, int add, int lim, PixelBuffer y, PixelBuffer cb, PixelBuffer cr, PixelBuffer r,
                                            PixelBuffer g, PixelBuffer b) {
        int pos = 0;
        int ppos = 0;
        int[] rr = new int[1];
        int[] gg = new int[1];
        int[] bb = new int[1];
        for (int i = 0; i < len; ++i) {
            sycToRgbPixel(add, lim, y.getInt(pos), cb.getInt(ppos), cr.getInt(ppos), rr, gg, bb);
            r.setInt(pos, rr[0]);
            g.setInt(pos, gg[0]);
            b.setInt(pos++, bb[0]);
            ++ppos;
        }
    }

    /**
     * Int constants that choose the conversion loop in convertSycc. The loader registers the same
     * names and values with EnumBase when the class initialises.
     */
    private static final class FlipMode extends EnumBase {
        public static final int BOTH = 0;
        public static final int HORIZONTAL = 1;
        public static final int NONE = 2;

        static {
            EnumBase.register(new FlipModeLoader());
        }

        private static final class FlipModeLoader extends EnumBase.BasicConstantInfo {
            FlipModeLoader() {
                super(FlipMode.class, Integer.class);
                addConstant("Both", 0L);
                addConstant("Horizontal", 1L);
                addConstant("None", 2L);
            }
        }
    }
}
