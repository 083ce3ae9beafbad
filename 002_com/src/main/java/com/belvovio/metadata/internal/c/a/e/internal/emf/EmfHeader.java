/*
 * Decodes the fixed header record of an EMF metafile, then applies its device geometry to a
 * GraphicsPlayer. parse reads the 80 fixed bytes in order and pulls out an optional UTF-16LE
 * description located relative to the record start. It keeps the bytes around that description as
 * raw arrays. render uses only deviceSize and millimeterSize, so parse must run first.
 */
package com.belvovio.metadata.internal.c.a.e.internal.emf;

import com.belvovio.metadata.internal.core.platform.common.internal.errors.MetafileException;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import com.belvovio.metadata.internal.core.platform.common.internal.io.ByteReader;
import com.belvovio.metadata.internal.core.platform.common.internal.metafile.MetafileRecordBase;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

public class EmfHeader extends MetafileRecordBase {

    public Rectangle bounds;
    public Rectangle frame;
    public int version;
    public int byteCount;
    public int recordCount;

    public short handleCount;

    public String description;

    public int paletteEntryCount;
    public Dimension deviceSize;
    public Dimension millimeterSize;

    /**
     * Bytes between the fixed fields and the description start, or up to the record end if no
     * description was accepted; null when there are none.
     */
    byte[] headerExtra = null;
    /**
     * Bytes after the description up to the record end; null unless an accepted description ends
     * before the record does.
     */
    byte[] trailingBytes = null;
    String[] reservedStrings = new String[3];

    @Override
    public void parse(byte[] content, int offset, int length) throws MetafileException, IOException {
        // offset lies past the record's 8-byte prefix, so baseOffset is the record start that
        // descriptionOffset is measured from.
        int baseOffset = offset - 8;

        final int minimulSize = 80;

        if (length < minimulSize) {
            throw new MetafileException("This is not EMF file");
        }

        int currentLength = offset + length;

        this.bounds = ByteReader.readRectangle(content, offset);
        offset += 16;

        this.frame = ByteReader.readRectangle(content, offset);
        offset += 16;

        int signature = ByteReader.readInt(content, offset);
        offset += 4;

        if (signature != 0x464D4520) {
            throw new MetafileException("This is not EMF file");
        }

        this.version = ByteReader.readInt(content, offset);
        offset += 4;

        this.byteCount = ByteReader.readInt(content, offset);
        offset += 4;

        this.recordCount = ByteReader.readInt(content, offset);
        offset += 4;

        this.handleCount = ByteReader.readShort(content, offset);
        offset += 4; // read 2, skip 2
        int descriptionLength = ByteReader.readInt(content, offset);
        offset += 4;
        int descriptionOffset = ByteReader.readInt(content, offset);
        offset += 4;

        int trailingOffset = currentLength;
        long descriptionEnd = (long) descriptionOffset + baseOffset + (long) descriptionLength * 2;
        // Accepted only if it is non-empty, starts at or past 0x58 (8-byte prefix plus 80 fixed
        // bytes), and ends inside both the record and the array; the long arithmetic stops large
        // values from wrapping past these checks. E.g. offset 0x58 with 10 chars covers record
        // bytes 88 to 107.
        if ((descriptionLength > 0) && (descriptionOffset >= 0x58) && descriptionEnd <= (long) baseOffset + 8 + length && descriptionEnd <= content.length) {

            this.description = new String(content, descriptionOffset + baseOffset, descriptionLength * 2, "UTF-16LE");
            currentLength = descriptionOffset + baseOffset;
            trailingOffset = descriptionOffset + baseOffset + descriptionLength * 2;
        }

        this.paletteEntryCount = ByteReader.readInt(content, offset);
        offset += 4;

        this.deviceSize = ByteReader.readDimension(content, offset);
        offset += 8;

        this.millimeterSize = ByteReader.readDimension(content, offset);
        offset += 8;

        // Here offset equals baseOffset + 88 and currentLength is never below it, so a description
        // starting exactly at 0x58 leaves nothing to copy.
        if (offset < currentLength) {
            this.headerExtra = new byte[currentLength - offset];
            System.arraycopy(content, offset, this.headerExtra, 0, this.headerExtra.length);
        }

        if (trailingOffset < baseOffset + 8 + length) {
            this.trailingBytes = new byte[baseOffset + 8 + length - trailingOffset];
            System.arraycopy(content, trailingOffset, this.trailingBytes, 0, this.trailingBytes.length);
        }
    }

    @Override
    public int getFormatType() {
        return 1;
    }

    @Override
    protected void render(GraphicsPlayer player, MetafileBase image, int metafileSize) throws MetafileException {
        Rectangle deviceBounds = new Rectangle(0, 0, this.deviceSize.width, this.deviceSize.height);
        player.getState().setBounds(deviceBounds);
        // The clone keeps the initial rectangle unchanged when the bounds change later.
        player.getState().setInitialBounds((Rectangle) player.getState().getBounds().clone());

        // Calculate the scale factors
        player.setScaleX(this.deviceSize.getWidth() / this.millimeterSize.getWidth());
        // Both scales are device units per millimeter, e.g. 1024 units over 320 mm gives 3.2.
        player.setScaleY(this.deviceSize.getHeight() / this.millimeterSize.getHeight());

        player.setDeviceSize(this.deviceSize);
        player.setMillimeterSize(this.millimeterSize);
    }

}
