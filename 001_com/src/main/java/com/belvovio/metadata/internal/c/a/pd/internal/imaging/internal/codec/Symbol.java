/*
 * Holds one dictionary entry: an index, a long stamp and an optional bitmap. The index constructor
 * and reinitialize attach a fresh empty Bitmap, while the no-argument constructor leaves the
 * bitmap null, which Page2's render methods skip. copy duplicates the scalar fields and replaces
 * the shared bitmap reference with the result of createCopy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Bitmap;

/**
 * Symbol describes a symbol
 */
public class Symbol extends Segment {
    /**
     * Checked by SymbolDictionary.addSymbol, which rejects an index at or above its end index.
     */
    private int index;
    private long stamp;
    private Bitmap bitmap;

    /**
     * Initializes a new instance of the Symbol class with a specified index
     *
     * @param index position of the symbol
     */
    public Symbol(int index) {
        // Delegates so that both paths start with an empty bitmap.
        reinitialize(index);
    }

    /**
     * Initializes a new symbol with index 0 and no bitmap.
     */
    public Symbol() {
        this.setIndex(0);
        this.bitmap = null;
    }

    /**
     * Get the index
     *
     * @return index of the symbol
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set the index
     *
     * @param index value to set
     */
    public void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
        }
    }

    /**
     * Get the stamp
     *
     * @return stamp of the symbol
     */
    public long getStamp() {
        return stamp;
    }

    /**
     * Set the stamp
     *
     * @param stamp value to set
     */
    public void setStamp(long stamp) {
        if (this.stamp != stamp) {
            this.stamp = stamp;
        }
    }

    /**
     * Get the bitmap
     *
     * @return bitmap of the symbol
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Sets the bitmap of the symbol
     *
     * @param value The bitmap for the symbol
     */
    private void setBitmap(Bitmap value) {
        if (bitmap != value) {
            bitmap = value;
        }
    }

    /**
     * Copy all properties and returns a new instance of symbol
     *
     * @return Copied version of the Symbol
     */
    public Symbol copy() {
        // The first two steps set the same reference; the createCopy call then replaces it, so the
        // copy and the original stop sharing one Bitmap object.
        Symbol symbol = new Symbol();
        symbol.bitmap = this.bitmap;
        symbol.setBitmap(this.bitmap);
        symbol.setIndex(this.index);
        symbol.setStamp(this.stamp);
        if (symbol.bitmap != null) {
            symbol.bitmap = symbol.bitmap.createCopy();
        }

        return symbol;
    }

    /**
     * Resets the symbol with the given index and an empty bitmap.
     */
    public Symbol reinitialize(int index) {
        // Discards any previous bitmap and returns this, so a call can be chained onto new
        // Symbol().
        setIndex(index);
        bitmap = new Bitmap();

        return this;
    }
}
