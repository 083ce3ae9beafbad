/*
 * Reads, writes and draws a record holding several polylines: a 16-bit polyline count, then one
 * 16-bit length per polyline, then the points of all polylines packed back to back at 4 bytes
 * each. Because every length comes before any point, readData first checks and allocates each
 * polyline from the length table, then fills the points in a second pass. getSize and writeData
 * rebuild the same layout from the nested array.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.Point;
import java.io.IOException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.document.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.records.Record;

public final class PolyPolyline extends Record
{
    Point[][] polylines;
    
    public PolyPolyline() {
    }
    
    public PolyPolyline(final Point[][] polylines) {
        this.polylines = polylines;
    }
    
    @Override
    public void readData(final byte[] array, int i, final int n) throws RecordException, IOException {
        final int count = BinaryIO.readInt16(array, i);
        i += 2;
        // The count must be non-negative and its length table must fit in the remaining bytes at
        // two bytes per entry.
        if (count < 0 || count > (array.length - i) / 2) {
            throw new IOException("Invalid polyline count: " + count);
        }
        // Points that fit after the length table; with 30 bytes after the count and a count of 3,
        // the table takes 6 bytes and 6 points fit.
        final int availablePoints = (array.length - (i + count * 2)) / 4;
        this.polylines = new Point[count][];
        int pointCount = 0;
        for (int j = 0; j < count; ++j) {
            final int length = BinaryIO.readInt16(array, i);
            i += 2;
            // Each length is checked against the points not yet claimed, so the running total
            // never exceeds the space; with 6 available, lengths 2 and 3 pass but a third of 2
            // fails because only 1 remains.
            if (length < 0 || length > availablePoints - pointCount) {
                throw new IOException("Invalid polyline length: " + length);
            }
            this.polylines[j] = new Point[length];
            pointCount += length;
        }
        // i now sits just past the length table, where the points begin.
        for (int k = 0; k < this.polylines.length; ++k) {
            for (int l = 0; l < this.polylines[k].length; ++l) {
                this.polylines[k][l] = BinaryIO.readPoint(array, i);
                i += 4;
            }
        }
    }
    
    @Override
    public int getType() {
        return 1336;
    }
    
    @Override
    public int getSize() {
        int n = 0;
        for (int i = 0; i < this.polylines.length; ++i) {
            n += this.polylines[i].length;
        }
        // Count, one length per polyline, four bytes per point: polylines of 3 and 2 points give 2
        // + 4 + 20 = 26.
        return 2 + this.polylines.length * 2 + n * 4;
    }
    
    @Override
    public int writeData(final byte[] array, int i) {
        BinaryIO.writeInt16(array, i, (short)this.polylines.length);
        i += 2;
        for (int j = 0; j < this.polylines.length; ++j) {
            BinaryIO.writeInt16(array, i, (short)this.polylines[j].length);
            i += 2;
        }
        for (int k = 0; k < this.polylines.length; ++k) {
            for (int l = 0; l < this.polylines[k].length; ++l) {
                BinaryIO.writePoint(array, i, this.polylines[k][l]);
                i += 4;
            }
        }
        return i;
    }
    
    @Override
    public void render(final CanvasConstants canvasConstants, final MetafileBase metafileBase, final int n) throws RecordException {
        canvasConstants.drawPolyPolyline(this.polylines);
        super.render(canvasConstants, metafileBase, n);
    }
}
