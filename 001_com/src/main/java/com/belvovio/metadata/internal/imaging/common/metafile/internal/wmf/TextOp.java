/*
 * Reads, writes and draws a text record laid out as a 16-bit byte length, the text bytes padded to
 * an even count, then the position as two 16-bit values with y before x. readData builds a
 * StringPlacement from these fields, getSize and writeData rebuild the same layout from the
 * placement's bytes and position, and render hands the placement to the canvas for drawing.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.Point;
import java.io.IOException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.document.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.text.PlacedText;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.text.StringPlacement;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.records.Record;

public final class TextOp extends Record
{
    PlacedText placement;
    
    public TextOp() {
    }
    
    public TextOp(final PlacedText placement) {
        this.placement = placement;
    }
    
    @Override
    public void readData(final byte[] array, int i, final int n) throws RecordException, IOException {
        final int length = BinaryIO.readUInt16(array, i);
        i += 2;
        // The padded text plus the 4 position bytes must fit; with a length of 5 the text takes 6
        // bytes, so at least 10 bytes must follow the length field.
        if ((length + 1) / 2 * 2 > array.length - i - 4) {
            throw new IOException("Text length exceeds record data: " + length);
        }
        this.placement = new StringPlacement();
        this.placement.setText(PlacedText.readText(array, i, length));
        // the text bytes are padded to an even length
        final int positionOffset = i + (length + 1) / 2 * 2;
        // y is read at positionOffset and x two bytes later, the same order writePointYX uses in
        // writeData.
        this.placement.setPosition(new Point(BinaryIO.readInt16(array, positionOffset + 2), BinaryIO.readInt16(array, positionOffset)));
    }
    
    @Override
    public int getType() {
        return 1313;
    }
    
    @Override
    public int getSize() {
        // Length field, padded text and 4 position bytes: 5 text bytes give 6 + 6 = 12.
        return 6 + (this.placement.getBytes().length + 1) / 2 * 2;
    }
    
    @Override
    public int writeData(final byte[] array, int offset) {
        BinaryIO.writeInt16(array, offset, (short)this.placement.getBytes().length);
        offset += 2;
        System.arraycopy(this.placement.getBytes(), 0, array, offset, this.placement.getBytes().length);
        int end = offset + this.placement.getBytes().length;
        // Skips one byte when the text ends on an odd offset, so the position starts on an even
        // offset.
        if ((end & 0x1) != 0x0) {
            ++end;
        }
        BinaryIO.writePointYX(array, end, this.placement.getPosition());
        return end + 4;
    }
    
    @Override
    public void render(final CanvasConstants canvasConstants, final MetafileBase metafileBase, final int n) throws RecordException {
        canvasConstants.drawText(metafileBase, this.placement, 2, 0.0f, 0.0f);
        super.render(canvasConstants, metafileBase, n);
    }
}
