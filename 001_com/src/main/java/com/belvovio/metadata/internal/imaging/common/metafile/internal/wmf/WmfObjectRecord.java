/*
 * Reads, writes and draws a 12-byte record holding a 32-bit handle followed by a rectangle; render
 * passes the handle to the canvas blit with the rectangle as both of its last two arguments.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.Rectangle;
import java.io.IOException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.document.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.records.Record;

public final class WmfObjectRecord extends Record
{
    Rectangle bounds;
    int handle;
    
    @Override
    public void readData(final byte[] array, int i, final int n) throws RecordException, IOException {
        // The handle takes the first 4 bytes, so the rectangle fields start 4 bytes in.
        this.handle = BinaryIO.readInt32(array, i);
        i += 4;
        // the rectangle is stored as height, width, y, x
        this.bounds = new Rectangle(BinaryIO.readInt16(array, i + 6), BinaryIO.readInt16(array, i + 4), BinaryIO.readInt16(array, i + 2), BinaryIO.readInt16(array, i));
    }
    
    @Override
    public int getType() {
        return 1565;
    }
    
    @Override
    public int getSize() {
        // Four bytes of handle plus four 16-bit rectangle fields.
        return 12;
    }
    
    @Override
    public int writeData(final byte[] array, int offset) {
        BinaryIO.writeInt32(array, offset, this.handle);
        offset += 4;
        // Fields are written in the same height, width, y, x order that readData expects, so a
        // written record reads back to the same bounds as long as each value fits in 16 bits.
        BinaryIO.writeInt16(array, offset, (short)this.bounds.height);
        offset += 2;
        BinaryIO.writeInt16(array, offset, (short)this.bounds.width);
        offset += 2;
        BinaryIO.writeInt16(array, offset, (short)this.bounds.y);
        offset += 2;
        BinaryIO.writeInt16(array, offset, (short)this.bounds.x);
        // Returns the offset just past the last field, 12 bytes after where writing started.
        return offset + 2;
    }
    
    @Override
    public void render(final CanvasConstants canvasConstants, final MetafileBase metafileBase, final int n) throws RecordException {
        canvasConstants.blit(this.handle, null, this.bounds, this.bounds);
        super.render(canvasConstants, metafileBase, n);
    }
}
