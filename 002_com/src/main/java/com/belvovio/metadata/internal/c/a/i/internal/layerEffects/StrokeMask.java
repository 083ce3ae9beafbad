/*
 * Builds a coverage mask for an inside or outside stroke from the alpha channel of an ARGB pixel
 * array. The constructor picks a per-pixel predicate by position and precomputes a circular
 * falloff kernel for the radius. applyMask then walks the pixels, lets the predicate stamp the
 * kernel into a byte mask of source.length, and records a clip rectangle: the box of
 * non-transparent pixels grown by the kernel half-size. StrokeRenderer reads getMask, getBounds
 * and getClipBounds afterwards, so applyMask has to run before them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.lang.ref.WeakReference;

public class StrokeMask implements IntPixelSink {
    /**
     * Stroke width in pixels as passed from StrokeRenderer; it sets both the kernel size and the
     * clip border.
     */
    private final double radius;
    /**
     * Fixed at 0 by the constructor; buildKernel adds it to the squared distance before taking the
     * square root.
     */
    private final double spread;
    /**
     * Square table of stamp strengths indexed [y + halfSize][x + halfSize]; cells farther than
     * radius + 1 from the centre stay zero.
     */
    private int[][] kernel;
    /**
     * One byte per source pixel, allocated afresh by each applyMask call; within a call its values
     * only grow.
     */
    private byte[] mask;
    /**
     * Layout of the last applyMask input; stampKernel uses its width as the row stride.
     */
    private Rectangle2 bounds = new Rectangle2();
    /**
     * May start at negative coordinates or extend past bounds; StrokeRenderer clamps it to the
     * canvas.
     */
    private Rectangle2 clipBounds = new Rectangle2();
    /**
     * The predicate is held weakly here and strongly in predicate, so it is not collected while the
     * mask lives.
     */
    private WeakReference<MaskPredicate> processors;
    private MaskPredicate predicate;

    /**
     * Position 0 stamps from pixels that are not fully opaque, position 2 from pixels that are not
     * fully transparent, and position 1 throws. buildKernel depends only on the radius.
     */
    public StrokeMask(double radius, short position) {
        this.radius = radius;
        this.spread = (double)0.0F;
        switch (position) {
            case 0:
                this.processors = new WeakReference<>(this.predicate = new MaskPredicate() {
                    @Override
                    public boolean test(int[] source, int idx) {
                        return StrokeMask.this.markInside(source, idx);
                    }
                });
                break;
            case 1:
                throw new InvalidArgumentException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                this.processors = new WeakReference<>(this.predicate = new MaskPredicate() {
                    @Override
                    public boolean test(int[] source, int idx) {
                        return StrokeMask.this.markOutside(source, idx);
                    }
                });
        }

        this.buildKernel();
    }

    public final byte[] getMask() {
        return this.mask;
    }

    public final Rectangle2 getBounds() {
        return bounds.copy();
    }

    public final void setBounds(Rectangle2 value) {
        this.bounds = value.copy();
    }

    public final Rectangle2 getClipBounds() {
        return clipBounds.copy();
    }

    private void setClipBounds(Rectangle2 value) {
        this.clipBounds = value.copy();
    }

    @Override
    public final void applyMask(Rectangle2 bounds, int[] source, Point2 outerShadowMarginLeft, Point2 outerShadowMarginRight) {
        MaskPredicate processors = this.processors.get();
        if (processors == null) {
            return;
        }

        if (bounds.getWidth() >= 3 && bounds.getHeight() >= 3) {
            this.setBounds(bounds);
            // Each call replaces the mask, so a second call discards the previous stamps.
            this.mask = new byte[source.length];
            // skip the outermost row and column on each side
            int start = bounds.getWidth() + 1;
            // For a 5x4 bounds, start is 6 and end is 14, so indexes 6 to 13 are visited and the
            // first and last rows never are; stamps from the inner pixels still reach those rows.
            int end = bounds.getWidth() * (bounds.getHeight() - 1) - 1;
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;

            // Each stamp can only raise a mask byte to the larger of its old and new value, so the
            // scan order does not change the final mask.
            for (int idx = start; idx < end; ++idx) {
                if (processors.test(source, idx)) {
                    // For example, with width 5, index 13 gives row 2 and column 3.
                    int row = idx / bounds.getWidth();
                    int col = idx - row * bounds.getWidth();
                    minX = Math.min(col, minX);
                    maxX = Math.max(col, maxX);
                    minY = Math.min(row, minY);
                    maxY = Math.max(row, maxY);
                }
            }

            // No pixel with alpha above 0 was found, so minX is still Integer.MAX_VALUE. The clip
            // becomes an empty rectangle, while the mask keeps any stamps made in inside mode.
            if (minX > maxX) {
                this.setClipBounds(new Rectangle2());
                return;
            }

            // bounding box of the marked pixels, grown by the kernel radius
            Rectangle2 smallBounds = new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1);
            // This is the same half-size as the kernel: radius 2 gives ceil(2.01) = 3, so the box
            // grows 3 pixels on every side.
            int border = ObjectConverter.doubleToInt(MathHelper.ceiling(this.radius + 0.01));
            this.setClipBounds(new Rectangle2(smallBounds.getX() - border, smallBounds.getY() - border, smallBounds.getWidth() + 2 * border, smallBounds.getHeight() + 2 * border));
        } else {
            throw new InvalidArgumentException("Can not process bounds where width or height is less than 3");
        }
    }

    /**
     * The table spans 2 * halfSize + 1 cells per side, and each cell within distance radius + 1
     * gets 255 * (radius + 1 - distance). For radius 2 that is 7 by 7, with 765 at the centre, 510
     * at distance 1, 255 at distance 2 and 0 at distance 3. Values above 255 are clamped only when
     * stamped.
     */
    private void buildKernel() {
        int halfSize = ObjectConverter.doubleToInt(MathHelper.ceiling(this.radius + 0.01));
        int fullSize = ObjectConverter.doubleToInt(MathHelper.ceiling((double) 2.0F * (double) halfSize + (double) 1.0F));
        this.kernel = new int[fullSize][];

        for (int i = 0; i < this.kernel.length; ++i) {
            this.kernel[i] = new int[fullSize];
        }

        double squaredRadius = (this.radius + (double) 1.0F) * (this.radius + (double) 1.0F);

        for (int y = -halfSize; y <= halfSize; ++y) {
            for (int x = -halfSize; x <= halfSize; ++x) {
                if ((double)(x * x + y * y) <= squaredRadius) {
                    this.kernel[y + halfSize][x + halfSize] = ObjectConverter.doubleToInt((double) 255.0F * (this.radius + (double) 1.0F - MathHelper.sqrt((double)(x * x + y * y) + this.spread)));
                }
            }
        }

    }

    /**
     * Writes the kernel value minus the pixel's missing strength (255 - alpha), clamped to 0..255,
     * and keeps the larger of that and the existing byte; bytes already at 255 are skipped. With
     * alpha 128 the deduction is 127, so a kernel value of 255 gives 128.
     */
    private void stampKernel(int idx, byte alpha) {
        int halfSize = ObjectConverter.doubleToInt(MathHelper.ceiling(this.radius + 0.01));
        int maskWidth = this.getBounds().getWidth();
        byte[] mask = this.getMask();
        int col = idx % maskWidth;

        for (int y = -halfSize; y <= halfSize; ++y) {
            for (int x = -halfSize; x <= halfSize; ++x) {
                int current = idx + y * maskWidth + x;
                // The flat index and the column are both bounds-checked, so stamps near the left
                // or right edge do not wrap onto the neighbouring row.
                if (current >= 0 && current < mask.length && col + x >= 0 && col + x < maskWidth) {
                    int kernelValue = this.kernel[y + halfSize][x + halfSize];
                    if (kernelValue != 0) {
                        int predicateValue = mask[current] & 255;
                        if (predicateValue < 255) {
                            int strokeAlpha = 255 - (alpha & 255);
                            int newAlpha = kernelValue - strokeAlpha;
                            if (newAlpha < 0) {
                                newAlpha = 0;
                            } else {
                                newAlpha = Math.min(newAlpha, 255);
                            }

                            if (predicateValue != 0) {
                                newAlpha = Math.max(predicateValue, newAlpha);
                            }

                            mask[current] = (byte) newAlpha;
                        }
                    }
                }
            }
        }

    }

    /**
     * Outside strokes grow from every pixel with some opacity, at that pixel's alpha strength. It
     * returns true for the same pixels, so they define the clip box.
     */
    private boolean markOutside(int[] source, int idx) {
        int alpha = source[idx] >> 24 & 255;
        if (alpha != 0) {
            this.stampKernel(idx, (byte) alpha);
        }

        return alpha > 0;
    }

    /**
     * Inside strokes grow from pixels that are not fully opaque, with strength 255 - alpha, so a
     * fully transparent pixel stamps at full strength. The return value still marks only
     * non-transparent pixels, which keeps the clip box on the shape itself.
     */
    private boolean markInside(int[] source, int idx) {
        int alpha = source[idx] >> 24 & 255;
        if (alpha < 255) {
            this.stampKernel(idx, (byte) (255 - alpha));
        }

        return alpha > 0;
    }

    /**
     * Called once per scanned index; the return value says whether the pixel counts toward the
     * clip box.
     */
    private interface MaskPredicate {
        boolean test(int[] source, int idx);
    }
}
