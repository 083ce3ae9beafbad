/*
 * Re-packs palette indices from one bit depth to another through byte lookup tables. buildTables,
 * run by initialize, needs both palettes and fills tableCount tables of 256 entries, each mapping
 * an input byte to one output byte; input fields are destBitsPerPixel wide and output fields
 * srcBitsPerPixel wide. paletteMode selects the mapping: 1 matches colors against the destination
 * palette, 0 keeps the index, any other value uses the indexed converter's map. convertLine then
 * turns each input byte into up to tableCount output bytes, one from each consecutive table.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.vendor.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiling.PaletteLookup;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.MathHelper;

public class PaletteConverter extends ColorConverter {
    /**
     * Table k starts at k * 256; entry k * 256 + b is the k-th output byte produced from input
     * byte b.
     */
    protected byte[] lookupTable;
    private int tableCount;
    private int stepsPerByte;

    public PaletteConverter() {
    }

    @Override
    protected void buildTables() {
        if (this.sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        if (this.destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        int destPaletteSize = TypeConverter.toInt32(MathHelper.pow(2.0d, this.destBitsPerPixel), 14);
        int destPixelsPerByte = 8 / this.destBitsPerPixel;
        int destBitMask = destPaletteSize - 1;
        int srcPaletteSize = TypeConverter.toInt32(MathHelper.pow(2.0d, this.srcBitsPerPixel), 14);
        int srcBitMask = srcPaletteSize - 1;
        int srcPixelsPerByte = 8 / this.srcBitsPerPixel;
        // Output bytes made from one input byte: 4-bit input and 8-bit output give 2 / 1 = 2. With
        // 4-bit input and 1-bit output the quotient 2 / 8 is 0, so one table is used and the input
        // byte's 2 fields fill the top 2 bits of the output byte.
        this.tableCount = destPixelsPerByte / srcPixelsPerByte;
        if (this.tableCount == 0) {
            this.tableCount = 1;
            srcPixelsPerByte = destPixelsPerByte;
        }
        // Input bits covered by each table: 2 tables give 4, one gives 8; convertLine divides the
        // start bit by it.
        this.stepsPerByte = 8 / this.tableCount;
        // one table of 256 entries per packed output byte produced from a single input byte
        this.lookupTable = new byte[(this.tableCount * 256)];

        if (this.paletteMode == 1) {
            // map through the nearest entry of the destination palette
            PaletteLookup lookup = new PaletteLookup(this.destPalette);

            // Padding to 2^destBitsPerPixel entries gives every input field a color.
            int[] sourceEntries = expandPalette(this.sourcePalette, this.destBitsPerPixel).getEntries();

            for (int x = 0; x < 256; x++) {
                int y = 0;
                int offset = 0;
                int lookupShift = 8 - this.destBitsPerPixel;
                // lookupShift is not reset between tables, so each table takes the fields of x
                // that follow the previous table's.
                while (y < destPixelsPerByte) {
                    byte lookupByte = 0;
                    int destShift = 8 - this.srcBitsPerPixel;
                    for (int z = 0; z < srcPixelsPerByte; z++) {
                        int index = lookup.findIndex(sourceEntries[(x >> lookupShift) & destBitMask]);
                        // An index too wide for an output field is replaced with fallbackIndex.
                        if (index > srcBitMask) {
                            index = this.fallbackIndex;
                        }
                        lookupByte = (byte) (lookupByte | ((byte) (index << destShift)));
                        lookupShift -= this.destBitsPerPixel;
                        destShift -= this.srcBitsPerPixel;
                    }
                    this.lookupTable[x + offset] = lookupByte;
                    y += srcPixelsPerByte;
                    offset += 256;
                }
            }
        }
        else if (this.paletteMode == 0) {
            // indices are copied as they are
            for (int x2 = 0; x2 < 256; x2++) {
                int y2 = 0;
                int offset2 = 0;
                int lookupShift2 = 8 - this.destBitsPerPixel;
                while (y2 < destPixelsPerByte) {
                    byte lookupByte2 = 0;
                    int shift = 8 - this.srcBitsPerPixel;
                    for (int z2 = 0; z2 < srcPixelsPerByte; z2++) {
                        // With 4-bit input and 8-bit output, x 0xA3 gives 10 in table 0 and 3 in
                        // table 1.
                        int index2 = (x2 >> lookupShift2) & destBitMask;
                        if (index2 > srcBitMask) {
                            index2 = this.fallbackIndex;
                        }
                        lookupByte2 = (byte) (lookupByte2 | ((byte) (index2 << shift)));
                        lookupShift2 -= this.destBitsPerPixel;
                        shift -= this.srcBitsPerPixel;
                    }
                    this.lookupTable[x2 + offset2] = lookupByte2;
                    y2 += srcPixelsPerByte;
                    offset2 += 256;
                }
            }
        } else {
            // buildIndexMap keeps every value below srcPaletteSize, so this branch needs no
            // fallback.
            byte[] tempIndexMap = buildIndexMap(this.indexedConverter, this.destFormat, this.sourceFormat, destPaletteSize, srcPaletteSize);
            for (int x3 = 0; x3 < 256; x3++) {
                int y3 = 0;
                int offset3 = 0;
                int lookupShift3 = 8 - this.destBitsPerPixel;
                while (y3 < destPixelsPerByte) {
                    byte lookupByte3 = 0;
                    int shift2 = 8 - this.srcBitsPerPixel;
                    for (int z3 = 0; z3 < srcPixelsPerByte; z3++) {
                        lookupByte3 = (byte) (lookupByte3 | ((byte) ((tempIndexMap[(x3 >> lookupShift3) & destBitMask] & 255) << shift2)));
                        lookupShift3 -= this.destBitsPerPixel;
                        shift2 -= this.srcBitsPerPixel;
                    }
                    this.lookupTable[x3 + offset3] = lookupByte3;
                    y3 += srcPixelsPerByte;
                    offset3 += 256;
                }
            }
        }
    }

    @Override
    protected void convertLine(byte[] data, int dataOffset, int dataBitStart, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize) {
        int endMax;
        // Input bytes a row touches: start bit 4, 4-bit fields and width 3 give last bit 15 and 2
        // bytes.
        int outputBitEnd = (dataBitStart + (this.destBitsPerPixel * width)) - 1;
        int destByteLimit = (outputBitEnd / 8) - (dataBitStart / 8) + 1;

        // Output bytes a row fills, found by scaling bit positions by tableCount: with 2 tables
        // the example spans output bytes 1 to 3, so sourceByteLimit is 3.
        int sourceByteLimit2 = (dataBitStart * this.tableCount) / 8;
        int sourceByteLimit = (((this.tableCount * dataBitStart) + (this.tableCount * width * this.destBitsPerPixel) - 1) / 8) - sourceByteLimit2 + 1;
        // Table for the first input byte: start bit 4 over 4 bits per table is step 1, table 1, so
        // that byte's first field, before the range, is skipped.
        int stepIndex = dataBitStart / this.stepsPerByte;
        int firstLookupIndex = stepIndex % this.tableCount;

        for (int y = 0; y < height; y++) {
            int srcOffset = dataOffset + (this.lineSize * y);
            int dstOffset = (y * outputLineSize) + outputDataOffset;
            // Each row starts again at the first byte's table.
            int tablePosIndex = firstLookupIndex * 256;
            int targetShift = 0;
            int startTable = firstLookupIndex;
            for (int x = 0; x < destByteLimit; x++) {
                int y2 = data[srcOffset + x] & 255;
                // Output bytes from this input byte are limited by the tables left and by the
                // output bytes still owed: in the example the first byte writes 1 and the second
                // 2.
                int tableSpaceLeft = this.tableCount - startTable;
                int endMax2 = MathHelper.min(this.tableCount, tableSpaceLeft);
                int i = sourceByteLimit - targetShift;
                if (endMax2 > i) {
                    endMax = MathHelper.min(endMax2, i);
                } else {
                    endMax = endMax2;
                }
                int z = 0;
                int index = dstOffset + targetShift;
                for (int step = z; step < endMax; step++) {
                    outputData[index] = this.lookupTable[(y2 & 255) + tablePosIndex];
                    index++;
                    targetShift++;
                    tablePosIndex += 256;
                }
                // Every input byte after the first starts at table 0.
                startTable = 0;
                tablePosIndex = 0;
            }
        }
    }
}
