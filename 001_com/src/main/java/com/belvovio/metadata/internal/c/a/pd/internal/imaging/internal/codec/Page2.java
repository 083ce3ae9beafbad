/*
 * Holds a decoded page: its size, plus a list of placements that each name a symbol index and a
 * position, on top of the symbol storage inherited from SymbolDictionary. decodeInto clears
 * everything and then runs a SegmentDecoder, which sets the width and height and fills the
 * placement list. Callers must decode before rendering, because every render method throws while
 * width or height is zero. Rendering makes a new Bitmap and draws each placement's symbol bitmap
 * into it, where getHigh is the column and getLow is the row. The whole-page path runs the
 * placements through ParallelFor, while the region paths walk them in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ParallelFor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ParallelTask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;

/**
 * Defines properties and method of the Page class. Provides methods and properties required for manipulating pages
 */
public class Page2 extends SymbolDictionary {
    /**
     * Each entry's getState is a symbol index resolved through getSymbol, so it may point into
     * this dictionary or any parent; addInstance only accepts indices below getEndIndex.
     */
    private final ObjectList<CodecState> instances = new ObjectList<CodecState>();
    private int width;
    private int height;

    /**
     * Gets the width
     *
     * @return width of the page
     */
    public int getWidth() {
        return width;
    }

    /**
     * No validation; a zero width or height makes every render method throw.
     */
    public void setWidth(int value) {
        if (width != value) {
            width = value;
        }
    }

    /**
     * Gets the height
     *
     * @return height of the page
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        if (height != value) {
            height = value;
        }
    }

    /**
     * List of coded instances
     *
     * @return list of coded instances
     */
    public ObjectList<CodecState> getInstances() {
        return instances;
    }

    /**
     * Get the page bitmap
     *
     * @return the rendered page bitmap
     */
    public Bitmap getBitmap() {
        // Scale 1 keeps the full page size, and row alignment 1 adds no padding rows.
        return getBitmapAt(1);
    }

    /**
     * Get the bitmap at a specified scale
     *
     * @param scale the downsample scale
     * @return the rendered page bitmap
     */
    public Bitmap getBitmapAt(int scale) {
        return renderBitmap(scale, 1);
    }

    /**
     * Create a downsampled version of the bitmap.
     *
     * @param scale         The view window scale must be larger than 0
     * @param rowAlignment The row alignment has to be a power of two
     * @return the rendered page bitmap
     */
    public Bitmap renderBitmap(int scale, int rowAlignment) {
        if (height == 0 || width == 0) {
            throw new SystemException("Image can not create bitmap");
        }

        // Ceiling division so that partly covered pixels still get a row or column, e.g. width 10
        // at scale 3 gives (10 + 2) / 3 = 4 columns.
        int h = (height + scale - 1) / scale;
        int w = (width + scale - 1) / scale;
        // Rounds h up to a multiple of rowAlignment and keeps only the extra rows, e.g. h 5 with
        // alignment 4 gives (8 & ~3) - 5 = 3. With alignment 1 the mask is ~0, so the result is 0.
        // The rounding only holds when the alignment is a power of two.
        int align = ((h + rowAlignment - 1) & ~(rowAlignment - 1)) - h;

        // The single-element array lets RenderTask reach the same output bitmap through its
        // constructor argument.
        Bitmap[] bitmaps = new Bitmap[1];
        bitmaps[0] = new Bitmap();
        bitmaps[0].set(w, h, align);
        // The value is 1 + scale², e.g. scale 2 stores 5.
        bitmaps[0].setScale((1 + (scale * scale)));
        // Runs RenderTask once for each index from 0 up to the placement count, and every task
        // draws into bitmaps[0].
        ParallelFor.run(0, instances.size(), new RenderTask(this, bitmaps, scale));

        return bitmaps[0];
    }

    /**
     * Renders a region of interest. 
     * The region is located within the bitmap at (x0,y0)
     *
     * @param bitmapInfo The bitmap information.
     * @return the rendered region bitmap
     */
    public Bitmap renderRegion(BitmapInfo bitmapInfo) {
        return renderRegionScaled(bitmapInfo, 1);
    }

    /**
     * Renders a region of interest.
     * The region is located within the bitmap at (x0,y0)
     *
     * @param bitmapInfo The bitmap information.
     * @param scale    The View window scale must be larger than 0
     * @return the rendered region bitmap
     */
    public Bitmap renderRegionScaled(BitmapInfo bitmapInfo, int scale) {
        return renderRegionOffset(bitmapInfo, scale, 1);
    }

    /**
     * Renders a region of interest.
     * The region is located within the bitmap at (x0,y0).
     *
     * @param bitmapInfo   The bitmap information.
     * @param scale      The View window scale must be larger than 0
     * @param rowAlignment The row alignment has to be a power of two
     * @return the rendered region bitmap
     */
    public Bitmap renderRegionOffset(BitmapInfo bitmapInfo, int scale, int rowAlignment) {
        return renderRegionClipped(bitmapInfo, scale, rowAlignment, 0);
    }

    /**
     * Renders a region of interest.
     * The result is a clipped bitmap that contains the relevant area. 
     * The region is located within the bitmap at (x0,y0)
     *
     * @param bitmapInfo   The bitmap information.
     * @param scale      The View window scale must be larger than 0.
     * @param rowAlignment The row alignment has to be a power of two.
     * @param baseY        The base y-coordinate
     * @return the rendered region bitmap
     */
    public Bitmap renderRegionClipped(BitmapInfo bitmapInfo, int scale, int rowAlignment, int baseY) {
        if (height == 0 || width == 0) {
            throw new SystemException("Image can not create bitmap");
        }

        // The region origin arrives in scaled units and is multiplied back to page units, e.g.
        // getX 10 at scale 2 gives x0 20. The local width and height come from bitmapInfo and hide
        // the page fields, which were only used by the zero-size guard above.
        int x0 = bitmapInfo.getX() * scale;
        int y0 = bitmapInfo.getY() * scale;
        int height = bitmapInfo.getHeight();
        int width = bitmapInfo.getWidth();
        // Same power-of-two padding formula as renderBitmap, applied to the region height.
        int align = ((height + rowAlignment - 1) & ~(rowAlignment - 1)) - height;

        Bitmap bitmap = new Bitmap();
        bitmap.set(width, height, align);
        bitmap.setScale((1 + (scale * scale)));

        // Each symbol is shifted by the region origin, e.g. a placement at column 30 with x0 20
        // lands at column 10. baseY moves every row down by the same amount.
        for (int n = 0; n < this.instances.size(); n++) {
            CodecState instance = this.getInstance(n);
            Symbol symbol = this.getSymbol(instance.getState());
            if (symbol.getBitmap() != null) {
                bitmap.drawBitmap(symbol.getBitmap(), instance.getHigh() - x0, baseY + instance.getLow() - y0, scale);
            }
        }

        return bitmap;
    }

    /**
     * Renders a region of interest.
     * The result is a clipped bitmap that contains the relevant area.
     * The region is located within the bitmap at (x0,y0)
     *
     * @param bitmapInfo   The bitmap information.
     * @param scale      The View window scale must be larger than 0.
     * @param rowAlignment The row alignment has to be a power of two.
     * @param baseY        The base y-coordinate
     * @param indices      The intersecting indices
     * @return the rendered region bitmap
     */
    public Bitmap renderRegionMasked(BitmapInfo bitmapInfo, int scale, int rowAlignment, int baseY, IntSet indices) {
        // With no index set to fill, this is exactly renderRegionClipped.
        if (indices == null) {
            return renderRegionClipped(bitmapInfo, scale, rowAlignment, baseY);
        }

        if (height == 0 || width == 0) {
            throw new SystemException("Image can not create bitmap");
        }

        int x0 = bitmapInfo.getX() * scale;
        int y0 = bitmapInfo.getY() * scale;
        int height = bitmapInfo.getHeight();
        int width = bitmapInfo.getWidth();
        int align = ((height + rowAlignment - 1) & ~(rowAlignment - 1)) - height;

        Bitmap bitmap = new Bitmap();
        bitmap.set(width, height, align);
        bitmap.setScale((1 + (scale * scale)));

        for (int n = 0; n < this.instances.size(); n++) {
            CodecState instance = this.getInstance(n);
            Symbol symbol = this.getSymbol(instance.getState());
            if (symbol.getBitmap() != null) {
                // drawBitmap reports true or false for each placement, and n is recorded only on
                // true, so the caller's set collects the indices of those placements.
                if (bitmap.drawBitmap(symbol.getBitmap(), instance.getHigh() - x0, baseY + instance.getLow() - y0, scale)) {
                    indices.add(n);
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the instance at a given index
     *
     * @param index position of the instance to get
     * @return CodecState at the given index
     */
    public CodecState getInstance(int index) {
        return instances.get_Item(index);
    }

    /**
     * Adds an instance
     *
     * @param instance specifies the CodecState to be added
     */
    void addInstance(CodecState instance) {
        // The symbol index must already exist in this dictionary or its parents, i.e. be below
        // firstIndex plus the local segment count.
        if (instance.getState() >= getEndIndex()) {
            throw new ArgumentException("Image bad shape");
        }
        instances.addItem(instance);
    }

    @Override
    public void decodeInto(BinaryReader reader, SymbolDictionary dictionary) {
        // Reset clears the size, placements, parent and segments first, so decoding twice does not
        // add to old content. The dictionary argument is only kept by the decoder, which adopts it
        // as parent if the stream refers to one.
        reset();
        SegmentDecoder decoder = new SegmentDecoder();
        decoder.initialize(reader, dictionary);
        // Uses the page entry point instead of the plain dictionary one, so beginFrameExt can set
        // this page's size.
        decoder.beginFrameExtRow(this);
    }

    @Override
    public void reset() {
        // Clears the page fields before the base reset drops the parent and the symbols.
        setWidth(0);
        setHeight(0);
        instances.clear();
        super.reset();
    }

    /**
     * One task per placement index. It draws at the unshifted placement position into the shared
     * bitmap.
     */
    private static class RenderTask extends ParallelTask<Page2, Integer> {
        private final Bitmap[] bitmaps;
        private final int scale;

        public RenderTask(Page2 target, Bitmap[] bitmaps, int scale) {
            super(target);
            this.bitmaps = bitmaps;
            this.scale = scale;
        }

        @Override
        public void renderInstance(Integer i) {
            // Any Throwable from one placement is caught and dropped, so that symbol stays undrawn
            // and the remaining indices still render.
            try {
                CodecState instance = this.target.getInstance(i);
                Symbol symbol = this.target.getSymbol(instance.getState());
                if (symbol.getBitmap() != null) {
                    bitmaps[0].drawBitmap(symbol.getBitmap(), instance.getHigh(), instance.getLow(), scale);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
