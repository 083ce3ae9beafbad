/*
 * Keeps one tile's bounds, component planes and raw bytes, and converts its first three components
 * from luma/chroma to RGB in place. inverseColorTransform reads each component's X0/Y0 as
 * horizontal and vertical step factors to pick a layout. convertComponents then borrows three
 * full-size output arrays from the caller's ArrayPool and runs the matching loop, which calls
 * yccToRgbSample once per output pixel. It then disposes the old sample sources and installs the
 * new ones.
 */
package com.belvovio.metadata.internal.jpeg2000.codestream;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.ported.lib.internal.jpeg2000.LayoutBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.imaging.ported.lib.system.Enum;

public class Tile {
	private long x0;
    private long y0;
    private long x1;
    private long y1;
    /**
     * Compared as an unsigned 32-bit value, masked with 0xffffffffL.
     */
    private long componentCount;
    /**
     * Starts at 0; inverseColorTransform writes 1 after a conversion and 2 when fewer than three
     * components exist.
     */
    private int transformState;
    private TileComponent[] components;
    private byte[] rawData;
    private long dataLength;
    
	public final long getX0() {
		return x0;
	}
	public final void setX0(long x0) {
		this.x0 = x0;
	}
	public final long getY0() {
		return y0;
	}
	public final void setY0(long y0) {
		this.y0 = y0;
	}
	public final long getX1() {
		return x1;
	}
	public final void setX1(long x1) {
		this.x1 = x1;
	}
	public final long getY1() {
		return y1;
	}
	public final void setY1(long y1) {
		this.y1 = y1;
	}
	public final long getComponentCount() {
		return componentCount;
	}
	public final void setComponentCount(long componentCount) {
		this.componentCount = componentCount;
	}
	public final int getTransformState() {
		return transformState;
	}
	public final void setTransformState(int transformState) {
		this.transformState = transformState;
	}
	public final TileComponent[] getComponents() {
		return components;
	}
	public final void setComponents(TileComponent[] components) {
		this.components = components;
	}
	public final byte[] getRawData() {
		return rawData;
	}
	public final void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}
	public final long getDataLength() {
		return dataLength;
	}
	public final void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}
	
	/**
	 * Precondition: components holds at least componentCount entries with populated sample
	 * sources. Only components 0, 1 and 2 are converted; any further components keep their
	 * samples. A step combination matching none of the three patterns throws LayoutBase and leaves
	 * transformState unchanged.
	 */
	public final void inverseColorTransform(ArrayPool arrayPool) {
		// inverse color transform
        if ((componentCount & 0xffffffffL) < 3) {
            // less than 3 components - nonsense
            transformState = 2;
            return;
        }

        // Luma at step 1 both ways and both chroma planes at step 2 both ways: one chroma sample
        // per 2x2 pixel block.
        if ((components[0].getX0() & 0xffffffffL) == 1
                && (components[1].getX0() & 0xffffffffL) == 2
                && (components[2].getX0() & 0xffffffffL) == 2
                && (components[0].getY0() & 0xffffffffL) == 1
                && (components[1].getY0() & 0xffffffffL) == 2
                && (components[2].getY0() & 0xffffffffL) == 2) {
            convertComponents(TransformMode.BOTH, arrayPool);
        } else if (((components[0].getX0() & 0xffffffffL) == 1
                && (components[1].getX0() & 0xffffffffL) == 2
                && (components[2].getX0() & 0xffffffffL) == 2
                && (components[0].getY0() & 0xffffffffL) == 1
                && (components[1].getY0() & 0xffffffffL) == 1
                && (components[2].getY0() & 0xffffffffL) == 1)) {
            convertComponents(TransformMode.HORIZONTAL, arrayPool);
        } else if (((components[0].getX0() & 0xffffffffL) == 1)
                && (components[1].getX0() & 0xffffffffL) == 1
                && (components[2].getX0() & 0xffffffffL) == 1
                && (components[0].getY0() & 0xffffffffL) == 1
                && (components[1].getY0() & 0xffffffffL) == 1
                && (components[2].getY0() & 0xffffffffL) == 1) {
            convertComponents(TransformMode.NONE, arrayPool);
        } else {
            // Covers step-2 luma, mixed chroma steps and any other values.
            throw new LayoutBase("Colors from sycc to rgb convertion error");
        }
        transformState = 1;
	}
	
	/**
	 * Centers chroma on center, applies the fixed coefficients and clamps each channel to [0,
	 * delta]. Results return through the one-element arrays r, g and b, whose earlier contents are
	 * never read. Example with center 128 and delta 255: y=100, cb=128, cr=228 gives cr0=100,
	 * r=100+140=240, g=100-71=29, b=100. With y=200 instead, red would be 340 and clamps to 255.
	 */
	private static void yccToRgbSample(final int center, final int delta, final int y, final int cb, final int cr, final int[] r, final int[] g, final int[] b) {
        final int cb0 = cb - center;
        final int cr0 = cr - center;

        r[0] = y + TypeConverter.toInt32(1.402 * cr0);
        if (r[0] < 0) {
            r[0] = 0;
        } else if (r[0] > delta) {
            r[0] = delta;
        }

        g[0] = y - TypeConverter.toInt32(0.344 * cb0 + 0.714 * cr0);
        if (g[0] < 0) {
            g[0] = 0;
        } else if (g[0] > delta) {
            g[0] = delta;
        }
        b[0] = y + TypeConverter.toInt32(1.772 * cb0);
        if (b[0] < 0) {
            b[0] = 0;
        } else if (b[0] > delta) {
            b[0] = delta;
        }
    }
	
	/**
	 * Component 0's shift sets the range for all three planes: shift 8 gives center 128 and delta
	 * 255. Component 0's X1/Y1 serve as the full-resolution width and height of every output
	 * plane. The loops read the old sources, so disposing them has to come after the loop.
	 */
	private void convertComponents(final int mode, final ArrayPool arrayPool) {
        final int center = 1 << ((int) components[0].getShift() - 1);
        final int delta = (1 << (int) components[0].getShift()) - 1;
        final long width = components[0].getX1();
        final long height = components[0].getY1();
        // The product becomes the borrowed array length and a loop bound, so it must fit in an
        // int. For example, 50000 x 50000 = 2,500,000,000 is refused.
        if (width < 0 || height < 0 || width > Integer.MAX_VALUE || height > Integer.MAX_VALUE
                || width * height > Integer.MAX_VALUE) {
            throw new LayoutBase("Colors from sycc to rgb convertion error");
        }
        final int w = (int) width;
        final int h = (int) height;
        final int length = w * h;

        final IntArraySource cy = components[0].getSamples();
        final IntArraySource ccb = components[1].getSamples();
        final IntArraySource ccr = components[2].getSamples();

        final IntArraySource cr = arrayPool.borrow(length);
        final IntArraySource cg = arrayPool.borrow(length);
        final IntArraySource cb = arrayPool.borrow(length);

        if (mode == TransformMode.BOTH) {
            convertTile420(h, w, center, delta, cy, ccb, ccr, cr, cg, cb);
        } else if (mode == TransformMode.HORIZONTAL) {
            convertTile422(h, w, center, delta, cy, ccb, ccr, cr, cg, cb);
        } else {
            convertTile444(length, center, delta, cy, ccb, ccr, cr, cg, cb);
        }

        //clear

        for (int i = 0; i < 3; i++) {
            components[i].getSamples().dispose();
        }

        // Red, green and blue replace the Y, Cb and Cr planes in component order 0, 1, 2.
        components[0].setSamples(cr);
        components[1].setSamples(cg);
        components[2].setSamples(cb);

        // Upsampled chroma planes take the full size and component 0's step factors, both 1 here.
        // All three planes then read as step-1, so a second inverseColorTransform call would take
        // the all-ones path.
        if (mode != TransformMode.NONE){
            components[1].setX1(w & 0xffffffffL);
            components[1].setY1(h & 0xffffffffL);
            components[2].setX1(w & 0xffffffffL);
            components[2].setY1(h & 0xffffffffL);
            components[1].setX0(components[0].getX0());
            components[2].setX0(components[0].getX0());
            components[1].setY0(components[0].getY0());
            components[2].setY0(components[0].getY0());
        }
    }
	
	/**
	 * Walks the image in 2x2 blocks: p is the block's top-left full-resolution index, and pp is
	 * the chroma index, advancing once per block. The chroma planes must hold ceil(w/2)*ceil(h/2)
	 * samples. Example w=5, h=3: each row pair has blocks at j=0, 2 and 4, the j=4 block writes
	 * only column 4, the last pass writes only row 2, and pp ends at 6.
	 */
	private static void convertTile420(final int h, final int w, final int center, final int delta, final PixelBuffer y, final PixelBuffer cb, final PixelBuffer cr, final PixelBuffer r, final PixelBuffer g, final PixelBuffer b) {
        int p = 0;
        int pp = 0;
        final int rstep = w;
        int yy;
        int cbb = 0;
        int crr = 0;
        final int[] ccr = new int[]{0};
        final int[] ccb = new int[]{0};
        final int[] ccg = new int[]{0};
        for (int i = 0; i < h; i += 2) {
            for (int j = 0; j < w; j += 2) {
                yy = y.get(p);
                ccr[0] = crr;
                ccb[0] = cbb;
                ccg[0] = 0;
                cbb = cb.get(pp);
                crr = cr.get(pp);

                yccToRgbSample(center, delta, yy, cbb, crr, ccr, ccg, ccb);
                crr = ccr[0];
                cbb = ccb[0];

                r.set(p, crr);
                g.set(p, ccg[0]);
                b.set(p, ccb[0]);
                // The lower pixel is skipped when h is odd and i is the last row.
                if (i < h - 1) {
                    yy = y.get(p + rstep);
                    ccr[0] = crr;
                    ccb[0] = cbb;
                    ccg[0] = 0;
                    cbb = cb.get(pp);
                    crr = cr.get(pp);
                    yccToRgbSample(center, delta, yy, cbb, crr, ccr, ccg, ccb);
                    crr = ccr[0];
                    cbb = ccb[0];
                    r.set(p + rstep, crr);
                    g.set(p + rstep, ccg[0]);
                    b.set(p + rstep, ccb[0]);
                }
                p++;
                // The right-hand column is skipped when w is odd and j is the last column.
                if (j < w - 1) {
                    yy = y.get(p);
                    ccr[0] = crr;
                    ccb[0] = cbb;
                    ccg[0] = 0;
                    cbb = cb.get(pp);
                    crr = cr.get(pp);
                    yccToRgbSample(center, delta, yy, cbb, crr, ccr, ccg, ccb);
                    crr = ccr[0];
                    cbb = ccb[0];
                    r.set(p, crr);
                    g.set(p, ccg[0]);
                    b.set(p, ccb[0]);
                    if (i < h - 1) {
                        yy = y.get(p + rstep);
                        ccr[0] = crr;
                        ccb[0] = cbb;
                        ccg[0] = 0;
                        cbb = cb.get(pp);
                        crr = cr.get(pp);
                        yccToRgbSample(center, delta, yy, cbb, crr, ccr, ccg, ccb);
                        crr = ccr[0];
                        cbb = ccb[0];
                        r.set(p + rstep, crr);
                        g.set(p + rstep, ccg[0]);
                        b.set(p + rstep, ccb[0]);
                    }
                    p++;
                }
                pp++;
            }
            // The row below was already written through p + rstep. With w=5, p reaches 5 after a
            // row pair and this moves it to 10.
            p += rstep;
        }
    }
	
	/**
	 * Each chroma sample feeds two horizontally adjacent pixels. Odd widths are handled by the
	 * j < w-1 check.
	 */
	private static void convertTile422(final int h, final int w, final int center, final int delta, final PixelBuffer y, final PixelBuffer cb, final PixelBuffer cr, final PixelBuffer r, final PixelBuffer g, final PixelBuffer b) {
        int y1;
        int cb1 = 0;
        int cr1 = 0;
        int p = 0;
        // pp is never reset between rows, so each chroma row holds ceil(w/2) samples. With w=5,
        // row 1 starts at pp=3.
        int pp = 0;
        final int length = w * h;
        final int[] ccr = new int[]{0};
        final int[] ccb = new int[]{0};
        final int[] ccg = new int[]{0};
        // i only counts rows, stepping by w up to length for h passes, while p advances once per
        // written pixel.
        for (int i = 0; i < length; i += w) {
            for (int j = 0; j < w; j += 2) {
                y1 = y.get(p);
                ccr[0] = cr1;
                ccb[0] = cb1;
                ccg[0] = 0;
                cb1 = cb.get(pp);
                cr1 = cr.get(pp);
                yccToRgbSample(center, delta, y1, cb1, cr1, ccr, ccg, ccb);
                cr1 = ccr[0];
                cb1 = ccb[0];
                r.set(p, cr1);
                g.set(p, ccg[0]);
                b.set(p++, ccb[0]);

                if (j < w - 1) {
                    ccr[0] = cr1;
                    ccb[0] = cb1;
                    ccg[0] = 0;
                    y1 = y.get(p);
                    cb1 = cb.get(pp);
                    cr1 = cr.get(pp);
                    yccToRgbSample(center, delta, y1, cb1, cr1, ccr, ccg, ccb);
                    cr1 = ccr[0];
                    cb1 = ccb[0];
                    r.set(p, cr1);
                    g.set(p, ccg[0]);
                    b.set(p++, ccb[0]);
                }
                pp++;
            }
        }
    }

	/**
	 * Full-resolution chroma: p and pp advance together, so pixel k uses entry k of y, cb and cr.
	 */
	private static void convertTile444(final int length, final int center, final int delta, final PixelBuffer y, final PixelBuffer cb, final PixelBuffer cr, final PixelBuffer r, final PixelBuffer g, final PixelBuffer b) {
        int y1;
        int cb1 = 0;
        int cr1 = 0;
        final int[] ccr = new int[]{0};
        final int[] ccb = new int[]{0};
        final int[] ccg = new int[]{0};
        int p = 0;
        int pp = 0;
        for (int i = 0; i < length; i++) {
            y1 = y.get(p);
            ccr[0] = cr1;
            ccb[0] = cb1;
            ccg[0] = 0;
            cb1 = cb.get(pp);
            cr1 = cr.get(pp);
            yccToRgbSample(center, delta, y1, cb1, cr1, ccr, ccg, ccb);
            cr1 = ccr[0];
            cb1 = ccb[0];
            r.set(p, cr1);
            g.set(p, ccg[0]);
            b.set(p++, ccb[0]);
            pp++;
        }
    }
	
	/**
	 * Plain int constants compared with == in convertComponents; the static block registers their
	 * names through Enum.register.
	 */
	private static final class TransformMode extends Enum {

        public static final int BOTH = 0;
        public static final int HORIZONTAL = 1;
        public static final int NONE = 2;

        static {
            register(new SimpleEnum(TransformMode.class, Integer.class) {{
                addConstant("Both", BOTH);
                addConstant("Horizontal", HORIZONTAL);
                addConstant("None", NONE);
            }});
        }
    }
}
