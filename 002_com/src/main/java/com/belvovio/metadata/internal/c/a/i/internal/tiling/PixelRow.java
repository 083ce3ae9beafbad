package com.belvovio.metadata.internal.c.a.i.internal.tiling;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.internal.arraybuffers.IntArrayBuffer;
import com.belvovio.metadata.internal.streams2.internal.buffers.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.helpers.BoolParser;
import com.belvovio.metadata.internal.streams2.internal.lang.BaseObject;

/**
 * Represents cursor access to pixels of a region at some {@link TileReader}.
 */
public class PixelRow extends BaseObject {
    private boolean fullFit;
    private int offset;
    private int sourceWidth;
    private int sourceStride;
    private int rectWidth;
    private int rectHeight;
    private int currentRow;
    private int currentCol;
    private int index;

    private final Rectangle2 rectangle = new Rectangle2();
    private Int32PixelWriter source;

    /**
     * Initializes a new instance of the {@link PixelRow} class.
     */
    public PixelRow() {
        this.fullFit = false;
        this.offset = 0;
        this.sourceWidth = 0;
        this.sourceStride = 0;
        this.rectWidth = 0;
        this.rectHeight = 0;
    }

    /**
     * Initializes a new instance of the {@link PixelRow} class.
     *
     * @param region The region.
     * @param kind   The region kind.
     * @param reader The reader, which incapsulates tiles and the buffer region.
     */
    public PixelRow(Rectangle2 region, short kind, TileReader reader) {
        index = 0;
        currentCol = 0;
        currentRow = 0;

        region.copyTo(this.rectangle);
        this.rectWidth = region.getWidth();
        this.rectHeight = region.getHeight();

        // A region matching a whole tile maps every index inside it, so getPixel skips its bounds
        // check.
        fullFit = region.getWidth() == reader.getTileWidth() && region.getHeight() == reader.getTileHeight();
        sourceWidth = reader.getTileWidth();
        // Columns are split by tile width, but rows step by image width because the backing data
        // holds full-width scanlines.
        sourceStride = reader.getImageWidth();

        // Kind 0 reads the reader's accumulated pixel buffer (filled region); any other kind wraps
        // the last written pixels (dirty region).
        if (kind == 0) {
            this.source = reader.getPixelBuffer();
        } else {
            this.source = new IntArrayBuffer(reader.getPixels());
        }

        int sourceRow = reader.getRegion(kind).getY();
        // Offset is relative to the first row of the backing region; for example, a region at (64,
        // 130) over data starting at row 128 with image width 500 gives (130 - 128) * 500 + 64 =
        // 1064.
        offset = (region.getY() - sourceRow) * reader.getImageWidth() + region.getX();
    }

    /**
     * Gets the pixel at the given position within the region; positions outside the region give 0.
     *
     * @param col The column index.
     * @return The pixel.
     */
    public final int getPixel(int col) {
        // col is a linear index with tile width per line; for example, with tile width 64, col 130
        // gives row 2, column 2.
        currentRow = col / sourceWidth;
        currentCol = col % sourceWidth;

        // && binds tighter than ||, so fullFit alone admits every position.
        if (fullFit || currentCol < rectWidth && currentRow < rectHeight) {
            index = offset + currentRow * sourceStride + currentCol;
            return source.get(index);
        } else {
            return 0;
        }
    }

    /**
     * Gets all pixels of the row.
     *
     * @param values The values pixels.
     */
    public final void getPixels(int[] values) {
        // The length of values sets how many positions are read.
        for (int i = 0; i < values.length; i++) {
            values[i] = getPixel(i);
        }
    }

    /**
     * Copies all properties to specified object.
     *
     * @param other The object for properties copying.
     */
    public void copyTo(PixelRow other) {
        // The source reference is shared, so both cursors read the same pixel storage.
        other.fullFit = this.fullFit;
        other.offset = this.offset;
        other.sourceWidth = this.sourceWidth;
        other.sourceStride = this.sourceStride;
        other.rectWidth = this.rectWidth;
        other.rectHeight = this.rectHeight;
        other.currentRow = this.currentRow;
        other.currentCol = this.currentCol;
        other.index = this.index;

        this.rectangle.copyTo(other.rectangle);
        other.source = this.source;
    }

    /**
     * Creates copy.
     *
     * @return The copy.
     */
    public PixelRow copy() {
        // copyTo overwrites every field that the no-argument constructor set, so the copy equals
        // this instance.
        PixelRow copy = new PixelRow();
        copyTo(copy);
        return copy;
    }


    /**
     * Determines whether two specified objects have the same value.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PixelRow)) {
            return false;
        }

        PixelRow other = (PixelRow) obj;

        // Cursor state (currentRow, currentCol, index) takes part, so two cursors over the same
        // region differ after different getPixel calls.
        return other.fullFit == this.fullFit && other.offset == this.offset && other.sourceWidth == this.sourceWidth && other.sourceStride == this.sourceStride && other.rectWidth == this.rectWidth && other.rectHeight == this.rectHeight && other.currentRow == this.currentRow && other.currentCol == this.currentCol && other.index == this.index && AnnotationTypeMatcher.areEqual(other.rectangle, this.rectangle) && AnnotationTypeMatcher.areEqual(other.source, this.source);
    }

    /**
     * Returns a hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal cursors hash alike; int overflow wraps
        // silently.
        int hash = 17;

        hash = hash * 23 + BoolParser.getHashCode(this.fullFit);
        hash = hash * 23 + this.offset;
        hash = hash * 23 + this.sourceWidth;
        hash = hash * 23 + this.sourceStride;
        hash = hash * 23 + this.rectWidth;
        hash = hash * 23 + this.rectHeight;
        hash = hash * 23 + this.currentRow;
        hash = hash * 23 + this.currentCol;
        hash = hash * 23 + this.index;

        hash = hash * 23 + this.rectangle.hashCode();
        hash = hash * 23 + (this.source == null ? 0 : this.source.hashCode());

        return hash;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((PixelRow) target);
    }
}
