/*
 * Turns a control into its binary stream form: a 16-byte class id, then one or more blocks, each
 * opened by writeHeader, filled with the values whose property bits are set, and closed by
 * writeFooter, which patches the reserved size. The block methods share output, offset, chunks and
 * blobs, and each writeHeader resets offset, so alignment counts from the current block start.
 * String bytes and width/height are queued in chunks and flushed after the fixed values. Picture
 * data is queued in blobs and written after the block closes, so the tail order alignToFour,
 * flushChunks, writeFooter, writeBlobs decides what the stored size covers.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.engine.shapes.system.runtime.BitConverter;
import com.belvovio.metadata.internal.spreadsheet.engine.shapes.system.runtime.collections.ListUtils;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.MemoryStream;

import java.util.ArrayList;

class BinaryRecordEncoder {

    private MemoryStream output;
    /**
     * Bytes written since the start of the current block, including its 4-byte header; it drives
     * both the alignment gaps and the size patched in by writeFooter, so every write into a block
     * must add to it.
     */
    private int offset;
    private ControlBase source;
    /**
     * Byte arrays held back until flushChunks so they land after all fixed-size values of the
     * block: string bytes, their padding and the width/height pair.
     */
    private ArrayList chunks;
    /**
     * Picture and icon data queued by writeBlock and emitted by writeBlobs after the block's
     * footer, so it is not counted in the block size.
     */
    private ArrayList blobs;
    /**
     * Indexed by gap size: slots 1 to 3 hold arrays of that many zero bytes; slot 0 stays null
     * because writeString adds padding only for a non-zero gap.
     */
    private byte[][] padding;

    BinaryRecordEncoder(ControlBase source) {
        this.source = source;
    }

    /**
     * Types 11 and 12 return before any state is created: 11 yields null and 12 returns the
     * RawControl's rawData array itself. Every other type gets fresh buffers and starts with the
     * class id.
     */
    byte[] encode() throws Exception {
        switch (source.getType()) {
            case 11:
                return null;
            case 12:
                return ((RawControl) source).rawData;
        }

        output = new MemoryStream();
        chunks = new ArrayList();
        blobs = new ArrayList();
        padding = new byte[4][];
        padding[1] = new byte[1];
        padding[2] = new byte[2];
        padding[3] = new byte[3];

        output.write(source.classId, 0, 16);

        // A type outside 0 to 10 matches no case here, leaving only the 16-byte class id in the
        // result.
        switch (source.getType()) {
            case 0:
            case 7:
                writeFormatRecord();
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 9:
                writeExtendedRecord();
                break;

            case 5:
            case 10:
                writeSpecialRecord();
                break;

            case 8:
                writeShortRecord();
                break;
        }

        output.flush();

        return output.toArray();
    }

    /**
     * Serves types 0 and 7: the property block, then any queued pictures, then the font block.
     * Only type 7 adds border colour, border style and special effect.
     */
    private void writeFormatRecord() throws Exception {
        ControlOptions data = source.options;

        writeHeader();
        writeInt(source.propertyMask);

        if (source.hasProperty(3)) {
            writeInt(data.foreColor);
        }

        if (source.hasProperty(4)) {
            writeInt(data.backColor);
        }

        if (source.hasProperty(14)) {
            writeInt(data.variousPropertyBits);
        }

        if (source.hasProperty(16)) {
            writeString(data.caption);
        }

        if (source.hasProperty(12)) {
            writeInt(data.picturePosition);
        }

        if (source.hasProperty(8)) {
            writeRefs();
        }

        if (source.hasProperty(5)) {
            writeByte(data.mousePointer);
        }

        if (source.getType() == 7) {
            if (source.hasProperty(2)) {
                writeInt(data.borderColor);
            }

            if (source.hasProperty(1)) {
                // Masking with 0xFF widens the byte as unsigned before the short cast, so a stored
                // byte of -1 is written as 255.
                writeShort((short) (data.borderStyle & 0xFF));
            }

            if (source.hasProperty(7)) {
                writeShort((short) (data.specialEffect & 0xFF));
            }
        }

        if (source.hasProperty(9)) {
            writeBlock(data.picture);
        }

        if (source.hasProperty(0)) {
            writeShort((short) data.accelerator);
        }

        if (source.hasProperty(15)) {
            writeBlock(data.mouseIcon);
        }

        alignToFour();
        flushChunks();
        writeFooter();
        writeBlobs();
        writeFontRecord();
    }

    /**
     * Serves types 1, 2, 3, 4, 6 and 9; unlike the other writers it writes two mask words and,
     * after the font block, an optional further block.
     */
    private void writeExtendedRecord() throws Exception {
        CheckboxOptions data = (CheckboxOptions) source.options;

        writeHeader();

        // property 41 is stored in the second mask word
        int triple = source.propertyMask & (~CheckboxOptions.maskOf(41));
        int triple2 = CheckboxOptions.maskOf(41) & source.propertyMask;

        // The first word holds every mask bit except the one for property 41; the second is 1 when
        // the mask has that bit and 0 otherwise.
        writeInt(triple);
        writeInt(triple2 == 0 ? 0 : 1);

        if (source.hasProperty(14)) {
            writeInt(data.variousPropertyBits);
        }

        if (source.hasProperty(4)) {
            writeInt(data.backColor);
        }

        if (source.hasProperty(3)) {
            writeInt(data.foreColor);
        }

        if (source.hasProperty(25)) {
            writeInt(data.maxLength);
        }

        if (source.hasProperty(1)) {
            writeByte(data.borderStyle);
        }

        if (source.hasProperty(26)) {
            writeByte(data.scrollBars);
        }

        if (source.hasProperty(27)) {
            writeByte(data.displayStyle);
        }

        if (source.hasProperty(5)) {
            writeByte(data.mousePointer);
        }

        if (source.hasProperty(8)) {
            writeRefs();
        }

        if (source.hasProperty(28)) {
            writeShort((short) data.passwordChar);
        }

        if (source.hasProperty(29)) {
            writeInt(data.listWidth);
        }

        if (source.hasProperty(30)) {
            writeShort((short) data.boundColumn);
        }

        if (source.hasProperty(31)) {
            writeShort((short) data.textColumn);
        }

        if (source.hasProperty(32)) {
            writeShort((short) data.columnCount);
        }

        if (source.hasProperty(33)) {
            writeShort((short) data.listRows);
        }

        if (source.hasProperty(34)) {
            writeShort((short) data.columnInfoCount);
        }

        if (source.hasProperty(35)) {
            writeByte(data.matchEntry);
        }

        if (source.hasProperty(36)) {
            writeByte(data.listStyle);
        }

        if (source.hasProperty(37)) {
            writeByte(data.showDropButtonWhen);
        }

        if (source.hasProperty(38)) {
            writeByte(data.dropButtonStyle);
        }

        if (source.hasProperty(39)) {
            writeByte(data.multiSelect);
        }

        if (source.hasProperty(40)) {
            writeString(data.value);
        }

        if (source.hasProperty(16)) {
            writeString(data.caption);
        }

        if (source.hasProperty(12)) {
            writeInt(data.picturePosition);
        }

        if (source.hasProperty(2)) {
            writeInt(data.borderColor);
        }

        if (source.hasProperty(7)) {
            writeInt(data.specialEffect & 0xFF);
        }

        if (source.hasProperty(15)) {
            writeBlock(data.mouseIcon);
        }

        if (source.hasProperty(9)) {
            writeBlock(data.picture);
        }

        if (source.hasProperty(0)) {
            writeShort((short) data.accelerator);
        }

        if (source.hasProperty(41)) {
            writeString(data.groupName);
        }

        alignToFour();
        flushChunks();
        writeFooter();
        writeBlobs();
        writeFontRecord();
        writeOptionalBlock();
    }

    private void writeOptionalBlock() throws Exception {
        CheckboxOptions data = (CheckboxOptions) source.options;

        // Skipped when columnWidth is -1 or property 42 is not set; otherwise a separate block
        // carries columnInfoMask and columnWidth, each 4-byte aligned.
        if (data.columnWidth == -1 || data.isPropertySet(42) == false) {
            return;
        }

        writeHeader();
        writeInt(data.columnInfoMask);
        writeInt(data.columnWidth);
        writeFooter();
    }

    /**
     * Used for type 8 and, unlike the other record writers, ends without a font block.
     */
    private void writeShortRecord() throws Exception {
        ControlOptions data = source.options;

        writeHeader();
        writeInt(source.propertyMask);

        if (source.hasProperty(2)) {
            writeInt(data.borderColor);
        }

        if (source.hasProperty(4)) {
            writeInt(data.backColor);
        }

        if (source.hasProperty(1)) {
            writeByte(data.borderStyle);
        }

        if (source.hasProperty(5)) {
            writeByte(data.mousePointer);
        }

        if (source.hasProperty(6)) {
            writeByte(data.pictureSizeMode);
        }

        if (source.hasProperty(7)) {
            writeByte(data.specialEffect);
        }

        if (source.hasProperty(8)) {
            writeRefs();
        }

        if (source.hasProperty(9)) {
            writeBlock(data.picture);
        }

        if (source.hasProperty(10)) {
            writeByte(data.pictureAlignment);
        }

        if (source.hasProperty(14)) {
            writeInt(data.variousPropertyBits);
        }

        if (source.hasProperty(15)) {
            writeBlock(data.mouseIcon);
        }

        alignToFour();
        flushChunks();
        writeFooter();
        writeBlobs();
    }

    /**
     * Serves types 5 and 10. mousePointer, largeChange and proportionalThumb depend on the type as
     * well as the property bit, and mousePointer sits after the refs for type 10 but at the very
     * end for type 5.
     */
    private void writeSpecialRecord() throws Exception {
        ScrollBarOptions data = (ScrollBarOptions) source.options;

        writeHeader();
        writeInt(source.propertyMask);

        if (source.hasProperty(3)) {
            writeInt(data.foreColor);
        }

        if (source.hasProperty(4)) {
            writeInt(data.backColor);
        }

        if (source.hasProperty(14)) {
            writeInt(data.variousPropertyBits);
        }

        if (source.hasProperty(8)) {
            writeRefs();
        }

        if ((source.getType() == 10) && source.hasProperty(5)) {
            writeByte(data.mousePointer);
        }

        if (source.hasProperty(43)) {
            writeInt(data.min);
        }

        if (source.hasProperty(44)) {
            writeInt(data.max);
        }

        if (source.hasProperty(45)) {
            writeInt(data.position);
        }

        if (source.hasProperty(46)) {
            writeInt(data.prevEnabled);
        }

        if (source.hasProperty(47)) {
            writeInt(data.nextEnabled);
        }

        if (source.hasProperty(48)) {
            writeInt(data.smallChange);
        }

        if ((source.getType() == 10) && source.hasProperty(49)) {
            writeInt(data.largeChange);
        }

        if (source.hasProperty(50)) {
            // An orientation of 3 is stored as -1; any other value is written as its unsigned low
            // byte, so 1 stays 1 and -2 becomes 254.
            writeInt(data.orientation == 3 ? -1 : (data.orientation & 0xFF));
        }

        if ((source.getType() == 10) && source.hasProperty(51)) {
            writeShort((short) data.proportionalThumb);
        }

        if (source.hasProperty(52)) {
            writeInt(data.delay);
        }

        if (source.hasProperty(15)) {
            writeBlock(data.mouseIcon);
        }

        if ((source.getType() == 5) && source.hasProperty(5)) {
            writeByte(data.mousePointer);
        }

        alignToFour();
        flushChunks();
        writeFooter();
        writeBlobs();
        writeFontRecord();
    }

    /**
     * The block's leading 4-byte word is a mask of which font fields follow; it is only known
     * after the fields are written, so a zero is reserved and later overwritten together with the
     * block size.
     */
    private void writeFontRecord() throws Exception {
        FontInfo2 font = source.getFont();

        writeHeader();
        writeInt(0);

        int storage = 0;

        if (font.isSet(2)) {
            writeString(font.getName());
            storage |= ControlWriterUtils.bit(17);
        }

        int attr = 0;

        if (font.isBold()) {
            attr |= 1;
        }

        if (font.isItalic()) {
            attr |= 2;
        }

        if (font.getUnderline() != 0) {
            attr |= 4;
        }

        if (font.isStrikeout()) {
            attr |= 8;
        }

        if (attr != 0) {
            writeInt(attr);
            storage |= ControlWriterUtils.bit(18);
        }

        if (font.isSet(1)) {
            writeInt(font.getHeight());
            storage |= ControlWriterUtils.bit(19);
        }

        if (font.isSet(10)) {
            writeByte((byte) font.getCharSet());
            storage |= ControlWriterUtils.bit(20);
        }

        if (font.isSet(9)) {
            writeByte(font.pitchAndFamily);
            storage |= ControlWriterUtils.bit(21);
        }

        // Paragraph alignment comes from the control options rather than the font, and 0 counts as
        // unset.
        if (source.options.paragraphAlign != 0) {
            writeByte(source.options.paragraphAlign);
            storage |= ControlWriterUtils.bit(22);
        }

        if (font.isSet(4)) {
            writeShort((short) font.getWeight());
            storage |= ControlWriterUtils.bit(23);
        }

        alignToFour();
        flushChunks();

        // write block size
        output.seek(-(offset - 2), 1);
        // The stream stands at blockStart + offset: stepping back offset - 2 reaches the size
        // field, the two size bytes and four mask bytes leave it at blockStart + 8, and the final
        // seek of offset - 8 returns to the block end.
        output.write(BitConverter.shortToBytes((short) (offset - 4)), 0, 2);

        // write property mask
        output.write(BitConverter.intToBytes(storage), 0, 4);

        // move back to the end of the block
        output.seek(offset - 8, 1);
    }

    /**
     * Emits bytes 0 and 2, then skips the two size bytes that writeFooter fills in, leaving offset
     * at 4.
     */
    private void writeHeader() throws Exception {
        output.writeByte((byte) 0);
        output.writeByte((byte) 2);
        // placeholder for block size
        output.seek(2L, 1);

        // bytes counted from the start of the block
        offset = 4;
    }

    /**
     * Seeking back offset - 2 lands on the size field, writing it advances 2, and seeking offset -
     * 4 returns to the end. The size excludes the 4-byte header, so offset 24 stores 20.
     */
    private void writeFooter() throws Exception {
        // write block size
        output.seek(-(offset - 2), 1);
        output.write(BitConverter.shortToBytes((short) (offset - 4)), 0, 2);

        // move back to the end of the block
        output.seek(offset - 4, 1);
    }

    /**
     * Queues width and height as two 4-byte chunks so they follow the fixed values once
     * flushChunks runs.
     */
    private void writeRefs() {
        ListUtils.add(chunks, BitConverter.intToBytes(source.options.width));
        ListUtils.add(chunks, BitConverter.intToBytes(source.options.height));
    }

    /**
     * Writes a -1 short marker in place and queues the data for writeBlobs, so pictures come out
     * in marker order.
     */
    private void writeBlock(byte[] b) throws Exception {
        writeShort((short) -1);
        ListUtils.add(blobs, b);
    }

    /**
     * Each queued array is written as the picture GUID, the constant 29804, its length and its
     * bytes; offset is untouched, so none of this is inside a block size.
     */
    private void writeBlobs() throws Exception {
        for (byte[] b : (ArrayList<byte[]>) blobs) {
            output.write(ControlWriterUtils.pictureGuid, 0, 16);
            output.write(BitConverter.intToBytes(29804), 0, 4);
            output.write(BitConverter.intToBytes(b.length), 0, 4);
            output.write(b, 0, b.length);
        }
    }

    /**
     * Writes queued chunks in order, skipping null entries, adds their lengths to offset so the
     * footer counts them, and empties the list for the next block.
     */
    private void flushChunks() throws Exception {
        for (byte[] b : (ArrayList<byte[]>) chunks) {
            if (b == null) {
                continue;
            }

            output.write(b, 0, b.length);
            offset += b.length;
        }

        chunks.clear();
    }

    /**
     * Skips the gap ControlWriterUtils.padding reports for a 4-byte boundary and counts it in
     * offset; if it reports 3 at offset 5, the int goes at 8 and offset ends at 12.
     */
    private void writeInt(int value) throws Exception {
        int pad = ControlWriterUtils.padding(offset, 4);
        if (pad != 0) {
            output.seek(pad, 1);
            offset += pad;
        }
        output.write(BitConverter.intToBytes(value), 0, 4);
        offset += 4;
    }

    private void alignToFour() throws Exception {
        int pad = ControlWriterUtils.padding(offset, 4);
        if (pad != 0) {
            output.seek(pad, 1);
            offset += pad;
        }
    }

    private void writeShort(short value) throws Exception {
        int pad = ControlWriterUtils.padding(offset, 2);
        if (pad != 0) {
            output.seek(pad, 1);
            offset += pad;
        }
        output.write(BitConverter.shortToBytes(value), 0, 2);
        offset += 2;
    }

    private void writeByte(byte value) throws Exception {
        output.writeByte(value);
        offset++;
    }

    /**
     * Writes the 4-byte length word in place and queues the encoded bytes and their padding as
     * chunks, so the text follows the fixed values.
     */
    private void writeString(String value) throws Exception {
        byte[] b = StringDecoder.encode(value);
        boolean twoBytes = b.length == value.length();

        // the high bit marks a string stored with one byte per character
        int len = value.length();
        // For a 3-character value encoded to 3 bytes the word is 3 with the high bit set; if it
        // encodes to 6 bytes the word is 6, the character count doubled.
        int meta = twoBytes ? (len | Integer.MIN_VALUE) : (len + len);

        writeInt(meta);
        ListUtils.add(chunks, b);

        // The gap is computed from the string's own byte length, not offset, so each string's data
        // is padded on its own.
        int pad = ControlWriterUtils.padding(b.length, 4);
        if (pad != 0) {
            ListUtils.add(chunks, padding[pad]);
        }
    }
}
