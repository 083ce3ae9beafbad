/*
 * Extends the rectangle record with two 16-bit corner-arc sizes stored ahead of the rectangle, and
 * renders the result as a rounded rectangle that is filled and, when a pen is present, outlined.
 * readData and writeData handle the two arc values first and then delegate the rectangle to
 * RectangleRecord, so reading and writing keep the same order.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.document.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.records.RectangleRecord;

public final class WmfTextObjectRecord extends RectangleRecord
{
    short arcWidth;
    short arcHeight;
    
    @Override
    public void readData(final byte[] array, int i, final int n) throws RecordException, IOException {
        // Height comes before width in the data, the reverse of the order the RoundRectangle2D
        // constructor takes them in render.
        this.arcHeight = BinaryIO.readInt16(array, i);
        i += 2;
        this.arcWidth = BinaryIO.readInt16(array, i);
        i += 2;
        super.readData(array, i, n);
    }
    
    @Override
    public int getType() {
        return 1564;
    }
    
    @Override
    public int getSize() {
        // The 4 extra bytes are the two arc sizes ahead of the parent's rectangle.
        return super.getSize() + 4;
    }
    
    @Override
    public int writeData(final byte[] array, int offset) {
        BinaryIO.writeInt16(array, offset, this.arcHeight);
        offset += 2;
        BinaryIO.writeInt16(array, offset, this.arcWidth);
        // The parent writes the rectangle right after the arc values and returns the final offset.
        return super.writeData(array, offset + 2);
    }
    
    @Override
    public void render(final CanvasConstants canvasConstants, final MetafileBase metafileBase, final int n) throws RecordException {
        final RoundRectangle2D.Float roundRect = new RoundRectangle2D.Float(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, this.arcWidth, this.arcHeight);
        canvasConstants.fillShape(roundRect);
        if (canvasConstants.hasPen()) {
            canvasConstants.drawShape(roundRect);
        }
        super.render(canvasConstants, metafileBase, n);
    }
}
