/*
 * Builds a record of type 1048 from a ColorMode in two steps: the constructor sets only the type,
 * and buildRecord must run before the data array exists. buildRecord writes a header, then a
 * 46-byte block whose kind and subtype bytes are chosen from the mode's type. A 20-byte GUID area
 * follows, then the optional text. Offsets in the block are relative to the position the header
 * writer returns.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter;

class PropertyRecord extends RecordBase2 {

    PropertyRecord() {
        this.recordType = 1048;
    }

    void buildRecord(ColorMode colorMode) throws Exception {
        HeaderWriter header = new HeaderWriter(colorMode);

        // The 66 fixed bytes are the 46-byte block plus the 20-byte GUID area. Text adds 4 bytes
        // plus two per char, so an 8-byte header and a 3-char text give 66 + 8 + 10 = 84.
        int size = 66 + header.size();
        int kind = colorMode.getType();

        String text = colorMode.getText();
        if (text != null) {
            size += 4 + text.length() * 2;
        }

        this.data = new byte[size];

        // start is just past the header. The block then holds kind at start+0, subtype at +4, x at
        // +8, y at +12, value at +16, flags at +28 and header extras from +30.
        int start = header.write(this.data, 0);

        // kind and subtype bytes depend on the type
        switch (kind) {
            case 1:
                data[start + 0] = 1;
                data[start + 4] = 0;
                // The converted value is cast to byte, so only its low 8 bits are stored.
                data[start + 16] = (byte) IntConverter.convert(colorMode.getValue());
                break;

            case 2:
                data[start + 0] = 2;
                data[start + 4] = 0;
                break;

            case 4:
                data[start + 0] = 5;
                data[start + 4] = 5;
                // Type 4 requires a colour info, because its index is read directly; only the low
                // 8 bits of the index are stored.
                data[start + 16] = (byte) colorMode.getColorInfo().getIndex();
                break;

            case 8:
                data[start + 0] = 2;
                data[start + 4] = 7;
                break;

            case 16:
                data[start + 0] = 2;
                data[start + 4] = 27;
                break;

            // Types 32 through 256 share kind 2 and subtype 8 and differ only in the value byte, 0
            // to 3.
            case 32:
                data[start + 0] = 2;
                data[start + 4] = 8;
                data[start + 16] = 0;
                break;

            case 64:
                data[start + 0] = 2;
                data[start + 4] = 8;
                data[start + 16] = 1;
                break;

            case 128:
                data[start + 0] = 2;
                data[start + 4] = 8;
                data[start + 16] = 2;
                break;

            case 256:
                data[start + 0] = 2;
                data[start + 4] = 8;
                data[start + 16] = 3;
                break;

            case 512:
                data[start + 0] = 2;
                data[start + 4] = 9;
                break;

            case 1024:
                data[start + 0] = 2;
                data[start + 4] = 10;
                break;

            case 2048:
                data[start + 0] = 2;
                data[start + 4] = 11;
                break;

            case 4096:
                data[start + 0] = 2;
                data[start + 4] = 12;
                break;

            case 8192:
                // For type 8192 the subtype picks the subtype byte; subtypes outside 0 to 9 fall
                // back to 15, the same as subtype 0.
                switch (colorMode.getSubType()) {
                    case 0:
                        data[start + 0] = 2;
                        data[start + 4] = 15;
                        break;

                    case 1:
                        data[start + 0] = 2;
                        data[start + 4] = 17;
                        break;

                    case 2:
                        data[start + 0] = 2;
                        data[start + 4] = 16;
                        break;

                    case 3:
                        data[start + 0] = 2;
                        data[start + 4] = 18;
                        break;

                    case 4:
                        data[start + 0] = 2;
                        data[start + 4] = 24;
                        break;

                    case 5:
                        data[start + 0] = 2;
                        data[start + 4] = 19;
                        break;

                    case 6:
                        data[start + 0] = 2;
                        data[start + 4] = 20;
                        break;

                    case 7:
                        data[start + 0] = 2;
                        data[start + 4] = 21;
                        break;

                    case 8:
                        data[start + 0] = 2;
                        data[start + 4] = 23;
                        break;

                    case 9:
                        data[start + 0] = 2;
                        data[start + 4] = 22;
                        break;

                    default:
                        data[start + 0] = 2;
                        data[start + 4] = 15;
                        break;
                }
                break;

            case 16384:
                // Type 16384 stores the extended value as 4 bytes at start+16. It picks subtype
                // 25, 26, 29 or 30 from the alternate and special tests; for example, alternate
                // and not special gives 25.
                ExtendedValue extended = colorMode.getExtended();

                System.arraycopy(ByteConverter.toBytes(extended.getValue()), 0, data, start + 16, 4);

                if (extended.isAlternate()) {
                    if (extended.isSpecial()) {
                        data[start + 0] = 2;
                        data[start + 4] = 29;
                    } else {
                        data[start + 0] = 2;
                        data[start + 4] = 25;
                    }
                } else {
                    if (extended.isSpecial()) {
                        data[start + 0] = 2;
                        data[start + 4] = 30;
                    } else {
                        data[start + 0] = 2;
                        data[start + 4] = 26;
                    }
                }
                break;

            case 32768:
                data[start + 0] = 3;
                data[start + 4] = 2;
                break;

            case 65536:
                data[start + 0] = 4;
                data[start + 4] = 3;
                break;

            case 131072:
                data[start + 0] = 6;
                data[start + 4] = 4;
                break;
        }

        // A type with no case above leaves both kind and subtype bytes zero. Type 65536 writes -1
        // only into the y slot at start+12 and leaves the x slot at start+8 zero.
        if (colorMode.getType() == 65536) {
            System.arraycopy(ByteConverter.toBytes(-1), 0, data, start + 12, 4);
        } else {
            System.arraycopy(ByteConverter.toBytes(colorMode.getX()), 0, data, start + 8, 4);
            System.arraycopy(ByteConverter.toBytes(colorMode.y), 0, data, start + 12, 4);
        }

        byte flags = 0;

        if (colorMode.isLocked()) {
            flags |= 2;
        }

        // The colour info may be null here; the null checks keep bits 8 and 16 clear in that case.
        if (colorMode.getColorInfo() != null && colorMode.getColorInfo().isLinked()) {
            flags |= 8;
        }

        if (colorMode.getColorInfo() != null && colorMode.getColorInfo().isFlagged()) {
            flags |= 16;
        }

        this.data[start + 28] = flags;

        // Each extra takes 4 bytes from start+30; four extras fill start+30 to start+45, just
        // before the GUID at start+46.
        if (header.extras != null) {

            for (int i = 0; i < header.extras.length; i++) {
                System.arraycopy(header.extras[i], 0, this.data, start + 30 + i * 4, 4);
            }
        }

        start += 46;

        // The GUID fills 16 bytes and the byte after it is 1. The remaining 3 bytes of the 20-byte
        // area stay zero before the text.
        System.arraycopy(colorMode.getGuid().toBytes(), 0, this.data, start, 16);
        this.data[start + 16] = 1;

        start += 20;

        // Text is written with writeName, unlike the writeString calls in the other records.
        if (text != null) {
            RecordUtil.writeName(this.data, start, text);
        }

    }
}
