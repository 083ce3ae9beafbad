/*
 * Holds the colour palette that indexed colours resolve against, as an array of int colour values.
 * The constructor fills 256 entries, left at 0 or copied from a built-in default table depending
 * on the version it is given. parse picks the text or binary form from the opcode type and hands
 * off to readPalette, which reads a size, replaces the whole array with one of that size filled
 * from the stream, then checks or skips the end of the operation. Because the array is replaced,
 * its length after a read equals the declared size, so code indexing getPalette must check bounds
 * as ColorIndexAttribute does.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipOperation;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipReader;

public class ColorPaletteAttribute extends DwfWhipAttribute {
    /**
     * Returns the stored array itself, so writes through it change this palette.
     */
    public int[] getPalette() {
        return this.palette;
    }

    private void setPalette(int[] value) {
        this.palette = value;
    }

    /**
     * Length is 256 after construction and follows the size read from the stream after
     * readPalette.
     */
    private int[] palette;


    /**
     * Version at which the constructor starts from the default table instead of zeros.
     */
    private static final int minVersion = 38;

    /**
     * usedVersion is only compared with minVersion; e.g. 37 leaves every entry 0, while 38 or
     * higher copies the default colours.
     */
    public ColorPaletteAttribute(int usedVersion) {
        // A new int array starts with every element 0, and the lower-version branch keeps those
        // zeros.
        setPalette(new int[256]);
        // From minVersion on, the palette starts as the default 256-color palette.
        if (usedVersion < minVersion) {
            for (int i = 0; i < getPalette().length; i++) {
            }
        } else {
            // createDefaultPalette returns exactly 256 entries, the same as the array length, so
            // copying index for index neither overruns nor leaves entries unset.
            int[] defaultPallet = createDefaultPalette();
            for (int i = 0; i < getPalette().length; i++) {
                getPalette()[i] = defaultPallet[i];
            }
        }

    }


    @Override
    public void parse(WhipOperation operation, WhipReader reader) {
        super.parse(operation, reader);

        // Separators after the opcode are skipped before either form reads its size, and this
        // happens even when the opcode type is then rejected.
        reader.skipSeparators();
        // True selects the binary path in readPalette; opcode type 1 gives false and type 2 gives
        // true.
        boolean isCQ;

        switch (operation.getOpcodeType()) {
            case 1:
                isCQ = false;
                break;
            case 2:
                isCQ = true;
                break;
            default:
                // Throwing here happens before readPalette, so the palette keeps its earlier
                // contents.
                throw new Exception("Operate is not valid for this object");
        }
        // isReadStream is true here, so the closing part of the operation is always consumed after
        // the colours.
        readPalette(operation, reader, isCQ, true);
    }

    /**
     * Builds a new array on every call, so changing a returned array cannot affect later defaults.
     * It has 256 entries in five runs: 8 basic colours, 2 named extra colours, a 216-entry cube, a
     * 20-step grayscale ramp and 10 closing colours, 8 + 2 + 216 + 20 + 10 = 256.
     */
    int[] createDefaultPalette() {
        // Every entry is fully opaque; masking 0xff with 0xff leaves it unchanged.
        int alpha = 0xff;
        // The cube starts at index 10 and steps each channel through 0, 51, 102, 153, 204 and 255,
        // with blue changing fastest and red slowest, so a cube colour (r, g, b) sits at 10 +
        // 36*(r/51) + 6*(g/51) + b/51; e.g. (51, 102, 153) is at 10 + 36 + 12 + 3 = 61. The
        // grayscale ramp follows at index 226 and the closing colours fill 246 to 255.
        int[] defaultColors = {
                Color.makeArgb(alpha & 0xff, 0x00, 0x00, 0x00),
                Color.makeArgb(alpha & 0xff, 0x80, 0x00, 0x00),
                Color.makeArgb(alpha & 0xff, 0x00, 0x80, 0x00),
                Color.makeArgb(alpha & 0xff, 0x80, 0x80, 0x00),
                Color.makeArgb(alpha & 0xff, 0x00, 0x00, 0x80),
                Color.makeArgb(alpha & 0xff, 0x80, 0x00, 0x80),
                Color.makeArgb(alpha & 0xff, 0x00, 0x80, 0x80),
                Color.makeArgb(alpha & 0xff, 0xc0, 0xc0, 0xc0),

                Color.makeArgb(alpha & 0xff, 0xc0, 0xdc, 0xc0), // money green
                Color.makeArgb(alpha & 0xff, 0xa6, 0xca, 0xf0), // light blue

                Color.makeArgb(alpha & 0xff, 0, 0, 0), // 6x6x6 color cube
                Color.makeArgb(alpha & 0xff, 0, 0, 51),
                Color.makeArgb(alpha & 0xff, 0, 0, 102),
                Color.makeArgb(alpha & 0xff, 0, 0, 153),
                Color.makeArgb(alpha & 0xff, 0, 0, 204),
                Color.makeArgb(alpha & 0xff, 0, 0, 255),

                Color.makeArgb(alpha & 0xff, 0, 51, 0),
                Color.makeArgb(alpha & 0xff, 0, 51, 51),
                Color.makeArgb(alpha & 0xff, 0, 51, 102),
                Color.makeArgb(alpha & 0xff, 0, 51, 153),
                Color.makeArgb(alpha & 0xff, 0, 51, 204),
                Color.makeArgb(alpha & 0xff, 0, 51, 255),

                Color.makeArgb(alpha & 0xff, 0, 102, 0),
                Color.makeArgb(alpha & 0xff, 0, 102, 51),
                Color.makeArgb(alpha & 0xff, 0, 102, 102),
                Color.makeArgb(alpha & 0xff, 0, 102, 153),
                Color.makeArgb(alpha & 0xff, 0, 102, 204),
                Color.makeArgb(alpha & 0xff, 0, 102, 255),

                Color.makeArgb(alpha & 0xff, 0, 153, 0),
                Color.makeArgb(alpha & 0xff, 0, 153, 51),
                Color.makeArgb(alpha & 0xff, 0, 153, 102),
                Color.makeArgb(alpha & 0xff, 0, 153, 153),
                Color.makeArgb(alpha & 0xff, 0, 153, 204),
                Color.makeArgb(alpha & 0xff, 0, 153, 255),

                Color.makeArgb(alpha & 0xff, 0, 204, 0),
                Color.makeArgb(alpha & 0xff, 0, 204, 51),
                Color.makeArgb(alpha & 0xff, 0, 204, 102),
                Color.makeArgb(alpha & 0xff, 0, 204, 153),
                Color.makeArgb(alpha & 0xff, 0, 204, 204),
                Color.makeArgb(alpha & 0xff, 0, 204, 255),

                Color.makeArgb(alpha & 0xff, 0, 255, 0),
                Color.makeArgb(alpha & 0xff, 0, 255, 51),
                Color.makeArgb(alpha & 0xff, 0, 255, 102),
                Color.makeArgb(alpha & 0xff, 0, 255, 153),
                Color.makeArgb(alpha & 0xff, 0, 255, 204),
                Color.makeArgb(alpha & 0xff, 0, 255, 255),

                Color.makeArgb(alpha & 0xff, 51, 0, 0),
                Color.makeArgb(alpha & 0xff, 51, 0, 51),
                Color.makeArgb(alpha & 0xff, 51, 0, 102),
                Color.makeArgb(alpha & 0xff, 51, 0, 153),
                Color.makeArgb(alpha & 0xff, 51, 0, 204),
                Color.makeArgb(alpha & 0xff, 51, 0, 255),

                Color.makeArgb(alpha & 0xff, 51, 51, 0),
                Color.makeArgb(alpha & 0xff, 51, 51, 51),
                Color.makeArgb(alpha & 0xff, 51, 51, 102),
                Color.makeArgb(alpha & 0xff, 51, 51, 153),
                Color.makeArgb(alpha & 0xff, 51, 51, 204),
                Color.makeArgb(alpha & 0xff, 51, 51, 255),

                Color.makeArgb(alpha & 0xff, 51, 102, 0),
                Color.makeArgb(alpha & 0xff, 51, 102, 51),
                Color.makeArgb(alpha & 0xff, 51, 102, 102),
                Color.makeArgb(alpha & 0xff, 51, 102, 153),
                Color.makeArgb(alpha & 0xff, 51, 102, 204),
                Color.makeArgb(alpha & 0xff, 51, 102, 255),

                Color.makeArgb(alpha & 0xff, 51, 153, 0),
                Color.makeArgb(alpha & 0xff, 51, 153, 51),
                Color.makeArgb(alpha & 0xff, 51, 153, 102),
                Color.makeArgb(alpha & 0xff, 51, 153, 153),
                Color.makeArgb(alpha & 0xff, 51, 153, 204),
                Color.makeArgb(alpha & 0xff, 51, 153, 255),

                Color.makeArgb(alpha & 0xff, 51, 204, 0),
                Color.makeArgb(alpha & 0xff, 51, 204, 51),
                Color.makeArgb(alpha & 0xff, 51, 204, 102),
                Color.makeArgb(alpha & 0xff, 51, 204, 153),
                Color.makeArgb(alpha & 0xff, 51, 204, 204),
                Color.makeArgb(alpha & 0xff, 51, 204, 255),

                Color.makeArgb(alpha & 0xff, 51, 255, 0),
                Color.makeArgb(alpha & 0xff, 51, 255, 51),
                Color.makeArgb(alpha & 0xff, 51, 255, 102),
                Color.makeArgb(alpha & 0xff, 51, 255, 153),
                Color.makeArgb(alpha & 0xff, 51, 255, 204),
                Color.makeArgb(alpha & 0xff, 51, 255, 255),

                Color.makeArgb(alpha & 0xff, 102, 0, 0),
                Color.makeArgb(alpha & 0xff, 102, 0, 51),
                Color.makeArgb(alpha & 0xff, 102, 0, 102),
                Color.makeArgb(alpha & 0xff, 102, 0, 153),
                Color.makeArgb(alpha & 0xff, 102, 0, 204),
                Color.makeArgb(alpha & 0xff, 102, 0, 255),

                Color.makeArgb(alpha & 0xff, 102, 51, 0),
                Color.makeArgb(alpha & 0xff, 102, 51, 51),
                Color.makeArgb(alpha & 0xff, 102, 51, 102),
                Color.makeArgb(alpha & 0xff, 102, 51, 153),
                Color.makeArgb(alpha & 0xff, 102, 51, 204),
                Color.makeArgb(alpha & 0xff, 102, 51, 255),

                Color.makeArgb(alpha & 0xff, 102, 102, 0),
                Color.makeArgb(alpha & 0xff, 102, 102, 51),
                Color.makeArgb(alpha & 0xff, 102, 102, 102),
                Color.makeArgb(alpha & 0xff, 102, 102, 153),
                Color.makeArgb(alpha & 0xff, 102, 102, 204),
                Color.makeArgb(alpha & 0xff, 102, 102, 255),

                Color.makeArgb(alpha & 0xff, 102, 153, 0),
                Color.makeArgb(alpha & 0xff, 102, 153, 51),
                Color.makeArgb(alpha & 0xff, 102, 153, 102),
                Color.makeArgb(alpha & 0xff, 102, 153, 153),
                Color.makeArgb(alpha & 0xff, 102, 153, 204),
                Color.makeArgb(alpha & 0xff, 102, 153, 255),

                Color.makeArgb(alpha & 0xff, 102, 204, 0),
                Color.makeArgb(alpha & 0xff, 102, 204, 51),
                Color.makeArgb(alpha & 0xff, 102, 204, 102),
                Color.makeArgb(alpha & 0xff, 102, 204, 153),
                Color.makeArgb(alpha & 0xff, 102, 204, 204),
                Color.makeArgb(alpha & 0xff, 102, 204, 255),

                Color.makeArgb(alpha & 0xff, 102, 255, 0),
                Color.makeArgb(alpha & 0xff, 102, 255, 51),
                Color.makeArgb(alpha & 0xff, 102, 255, 102),
                Color.makeArgb(alpha & 0xff, 102, 255, 153),
                Color.makeArgb(alpha & 0xff, 102, 255, 204),
                Color.makeArgb(alpha & 0xff, 102, 255, 255),

                Color.makeArgb(alpha & 0xff, 153, 0, 0),
                Color.makeArgb(alpha & 0xff, 153, 0, 51),
                Color.makeArgb(alpha & 0xff, 153, 0, 102),
                Color.makeArgb(alpha & 0xff, 153, 0, 153),
                Color.makeArgb(alpha & 0xff, 153, 0, 204),
                Color.makeArgb(alpha & 0xff, 153, 0, 255),

                Color.makeArgb(alpha & 0xff, 153, 51, 0),
                Color.makeArgb(alpha & 0xff, 153, 51, 51),
                Color.makeArgb(alpha & 0xff, 153, 51, 102),
                Color.makeArgb(alpha & 0xff, 153, 51, 153),
                Color.makeArgb(alpha & 0xff, 153, 51, 204),
                Color.makeArgb(alpha & 0xff, 153, 51, 255),

                Color.makeArgb(alpha & 0xff, 153, 102, 0),
                Color.makeArgb(alpha & 0xff, 153, 102, 51),
                Color.makeArgb(alpha & 0xff, 153, 102, 102),
                Color.makeArgb(alpha & 0xff, 153, 102, 153),
                Color.makeArgb(alpha & 0xff, 153, 102, 204),
                Color.makeArgb(alpha & 0xff, 153, 102, 255),

                Color.makeArgb(alpha & 0xff, 153, 153, 0),
                Color.makeArgb(alpha & 0xff, 153, 153, 51),
                Color.makeArgb(alpha & 0xff, 153, 153, 102),
                Color.makeArgb(alpha & 0xff, 153, 153, 153),
                Color.makeArgb(alpha & 0xff, 153, 153, 204),
                Color.makeArgb(alpha & 0xff, 153, 153, 255),

                Color.makeArgb(alpha & 0xff, 153, 204, 0),
                Color.makeArgb(alpha & 0xff, 153, 204, 51),
                Color.makeArgb(alpha & 0xff, 153, 204, 102),
                Color.makeArgb(alpha & 0xff, 153, 204, 153),
                Color.makeArgb(alpha & 0xff, 153, 204, 204),
                Color.makeArgb(alpha & 0xff, 153, 204, 255),

                Color.makeArgb(alpha & 0xff, 153, 255, 0),
                Color.makeArgb(alpha & 0xff, 153, 255, 51),
                Color.makeArgb(alpha & 0xff, 153, 255, 102),
                Color.makeArgb(alpha & 0xff, 153, 255, 153),
                Color.makeArgb(alpha & 0xff, 153, 255, 204),
                Color.makeArgb(alpha & 0xff, 153, 255, 255),

                Color.makeArgb(alpha & 0xff, 204, 0, 0),
                Color.makeArgb(alpha & 0xff, 204, 0, 51),
                Color.makeArgb(alpha & 0xff, 204, 0, 102),
                Color.makeArgb(alpha & 0xff, 204, 0, 153),
                Color.makeArgb(alpha & 0xff, 204, 0, 204),
                Color.makeArgb(alpha & 0xff, 204, 0, 255),

                Color.makeArgb(alpha & 0xff, 204, 51, 0),
                Color.makeArgb(alpha & 0xff, 204, 51, 51),
                Color.makeArgb(alpha & 0xff, 204, 51, 102),
                Color.makeArgb(alpha & 0xff, 204, 51, 153),
                Color.makeArgb(alpha & 0xff, 204, 51, 204),
                Color.makeArgb(alpha & 0xff, 204, 51, 255),

                Color.makeArgb(alpha & 0xff, 204, 102, 0),
                Color.makeArgb(alpha & 0xff, 204, 102, 51),
                Color.makeArgb(alpha & 0xff, 204, 102, 102),
                Color.makeArgb(alpha & 0xff, 204, 102, 153),
                Color.makeArgb(alpha & 0xff, 204, 102, 204),
                Color.makeArgb(alpha & 0xff, 204, 102, 255),

                Color.makeArgb(alpha & 0xff, 204, 153, 0),
                Color.makeArgb(alpha & 0xff, 204, 153, 51),
                Color.makeArgb(alpha & 0xff, 204, 153, 102),
                Color.makeArgb(alpha & 0xff, 204, 153, 153),
                Color.makeArgb(alpha & 0xff, 204, 153, 204),
                Color.makeArgb(alpha & 0xff, 204, 153, 255),

                Color.makeArgb(alpha & 0xff, 204, 204, 0),
                Color.makeArgb(alpha & 0xff, 204, 204, 51),
                Color.makeArgb(alpha & 0xff, 204, 204, 102),
                Color.makeArgb(alpha & 0xff, 204, 204, 153),
                Color.makeArgb(alpha & 0xff, 204, 204, 204),
                Color.makeArgb(alpha & 0xff, 204, 204, 255),

                Color.makeArgb(alpha & 0xff, 204, 255, 0),
                Color.makeArgb(alpha & 0xff, 204, 255, 51),
                Color.makeArgb(alpha & 0xff, 204, 255, 102),
                Color.makeArgb(alpha & 0xff, 204, 255, 153),
                Color.makeArgb(alpha & 0xff, 204, 255, 204),
                Color.makeArgb(alpha & 0xff, 204, 255, 255),

                Color.makeArgb(alpha & 0xff, 255, 0, 0),
                Color.makeArgb(alpha & 0xff, 255, 0, 51),
                Color.makeArgb(alpha & 0xff, 255, 0, 102),
                Color.makeArgb(alpha & 0xff, 255, 0, 153),
                Color.makeArgb(alpha & 0xff, 255, 0, 204),
                Color.makeArgb(alpha & 0xff, 255, 0, 255),

                Color.makeArgb(alpha & 0xff, 255, 51, 0),
                Color.makeArgb(alpha & 0xff, 255, 51, 51),
                Color.makeArgb(alpha & 0xff, 255, 51, 102),
                Color.makeArgb(alpha & 0xff, 255, 51, 153),
                Color.makeArgb(alpha & 0xff, 255, 51, 204),
                Color.makeArgb(alpha & 0xff, 255, 51, 255),

                Color.makeArgb(alpha & 0xff, 255, 102, 0),
                Color.makeArgb(alpha & 0xff, 255, 102, 51),
                Color.makeArgb(alpha & 0xff, 255, 102, 102),
                Color.makeArgb(alpha & 0xff, 255, 102, 153),
                Color.makeArgb(alpha & 0xff, 255, 102, 204),
                Color.makeArgb(alpha & 0xff, 255, 102, 255),

                Color.makeArgb(alpha & 0xff, 255, 153, 0),
                Color.makeArgb(alpha & 0xff, 255, 153, 51),
                Color.makeArgb(alpha & 0xff, 255, 153, 102),
                Color.makeArgb(alpha & 0xff, 255, 153, 153),
                Color.makeArgb(alpha & 0xff, 255, 153, 204),
                Color.makeArgb(alpha & 0xff, 255, 153, 255),

                Color.makeArgb(alpha & 0xff, 255, 204, 0),
                Color.makeArgb(alpha & 0xff, 255, 204, 51),
                Color.makeArgb(alpha & 0xff, 255, 204, 102),
                Color.makeArgb(alpha & 0xff, 255, 204, 153),
                Color.makeArgb(alpha & 0xff, 255, 204, 204),
                Color.makeArgb(alpha & 0xff, 255, 204, 255),

                Color.makeArgb(alpha & 0xff, 255, 255, 0),
                Color.makeArgb(alpha & 0xff, 255, 255, 51),
                Color.makeArgb(alpha & 0xff, 255, 255, 102),
                Color.makeArgb(alpha & 0xff, 255, 255, 153),
                Color.makeArgb(alpha & 0xff, 255, 255, 204),
                Color.makeArgb(alpha & 0xff, 255, 255, 255),

                Color.makeArgb(alpha & 0xff, 0, 0, 0), // grayscale ramp
                Color.makeArgb(alpha & 0xff, 13, 13, 13),
                Color.makeArgb(alpha & 0xff, 26, 26, 26),
                Color.makeArgb(alpha & 0xff, 40, 40, 40),
                Color.makeArgb(alpha & 0xff, 53, 53, 53),
                Color.makeArgb(alpha & 0xff, 67, 67, 67),
                Color.makeArgb(alpha & 0xff, 80, 80, 80),
                Color.makeArgb(alpha & 0xff, 93, 93, 93),
                Color.makeArgb(alpha & 0xff, 107, 107, 107),
                Color.makeArgb(alpha & 0xff, 120, 120, 120),
                Color.makeArgb(alpha & 0xff, 134, 134, 134),
                Color.makeArgb(alpha & 0xff, 147, 147, 147),
                Color.makeArgb(alpha & 0xff, 161, 161, 161),
                Color.makeArgb(alpha & 0xff, 174, 174, 174),
                Color.makeArgb(alpha & 0xff, 187, 187, 187),
                Color.makeArgb(alpha & 0xff, 201, 201, 201),
                Color.makeArgb(alpha & 0xff, 214, 214, 214),
                Color.makeArgb(alpha & 0xff, 228, 228, 228),
                Color.makeArgb(alpha & 0xff, 241, 241, 241),
                Color.makeArgb(alpha & 0xff, 255, 255, 255),

                Color.makeArgb(alpha & 0xff, 255, 251, 240), // system colors
                Color.makeArgb(alpha & 0xff, 160, 160, 164),
                Color.makeArgb(alpha & 0xff, 128, 128, 128),
                Color.makeArgb(alpha & 0xff, 255, 0, 0),
                Color.makeArgb(alpha & 0xff, 0, 255, 0),
                Color.makeArgb(alpha & 0xff, 255, 255, 0),
                Color.makeArgb(alpha & 0xff, 0, 0, 255),
                Color.makeArgb(alpha & 0xff, 255, 0, 255),
                Color.makeArgb(alpha & 0xff, 0, 255, 255),
                Color.makeArgb(alpha & 0xff, 255, 255, 255)
        };
        // The caller copies 256 entries from this array, so adding or removing an entry above
        // changes what the constructor reads.
        return defaultColors;
    }

    /**
     * Reads a palette body starting at its size field and makes the colours read the new palette
     * array. The binary form reads the size as one unsigned byte; the text form reads a number
     * checked against 0..65535. With isReadStream set, the binary form must then end with a '}'
     * byte and the text form skips to the end of the operation; without it the reader is left just
     * after the last colour.
     */
    public void readPalette(WhipOperation operation, WhipReader reader, boolean isCQ, boolean isReadStream) {
        // Number of colours to read; it also sets the new palette's length.
        int size;
        if (isCQ) {
            byte[] bytes = reader.readBytes(1);
            // One byte holds only 0..255, so 0 stands for 256; e.g. a byte of 0x10 gives 16
            // colours and 0x00 gives 256, so the binary size is always 1..256.
            if ((bytes[0] & 0xff) == 0)
                size = 256;
            else
                size = bytes[0] & 0xff;
        } else {
            // In the text form 0 passes the check below, unlike the binary form where 0 means 256.
            size = reader.readNumber();
            // Negative sizes and sizes above 65535 throw before any array is created, which bounds
            // the allocation and leaves the old palette in place.
            if (size < 0 || size > 65535) {
                throw new Exception("Corrupted file");
            }
        }

        // Separators between the size and the first color are skipped in the text encoding only;
        // in the binary encoding the next byte is already color data.
        if (!isCQ)
            reader.skipSeparators();
        // The old palette is dropped at this point, so an exception during the colour reads leaves
        // a partly read or empty palette, not the previous one.
        setPalette(new int[size]);
        if (isCQ) {
            // One readColor call per entry in index order, so the stream must hold exactly size
            // colours before the closing byte.
            for (int i = 0; i < size; i++)
                getPalette()[i] = reader.readColor();
        } else {
            // The palette becomes the array readColors returns for size colours.
            setPalette(reader.readColors(size));
        }

        // With isReadStream false the closing part of the operation stays unread for the caller to
        // handle.
        if (isReadStream) {
            if (isCQ) {
                // This consumes one byte; anything other than '}' means the colours did not end
                // where the size said, and it throws before setParsed.
                if (NumericConverter.byteToChar(Byte.valueOf(reader.readBytes(1)[0])) != '}')
                    throw new Exception("Corrupted file");
            } else {
                // Moves past any remaining text of the operation so the next read starts after it.
                operation.skipToEnd(reader);
            }
        }
        // Runs only after the size, the colours and, when requested, the closing part were all
        // read without an exception.
        setParsed(true);
    }
}
