package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colormodels.PaletteLookup;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

/// <summary>
/// Converts images containing indexed pixels only.
/// </summary>
public class IndexedConverter extends PixelConverter {
    private int entriesPerByte;
    private int indexBits;
    /// <summary>
    /// Lookup table to convert pixels. Depending on the case, this table may be single or double dimensional.
    /// </summary>
    protected byte[] lookupTable;

    /// <summary>
    /// Performs additional initialization of the color converter.
    /// </summary>
    /// <exception cref="ArgumentNullException">Thrown if source palette or destination palette are null.</exception>
    @Override
    protected void onInit() {
        if (this.sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        if (destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        // Number of entries in destination palette
        int destPaletteSize = ObjectConverter.toInt(MathUtil.pow(2.0, destBitDepth), 14);

        // Number of entries in source palette
        int sourcePaletteSize = ObjectConverter.toInt(MathUtil.pow(2.0, sourceBitDepth), 14);

        // Number of entries fit in one byte
        int destinationEntriesPerByte = 8 / destBitDepth;
        int maskDestination = destPaletteSize - 1;

        int maxSourcePaletteIndex = sourcePaletteSize - 1;
        int sourceEntiresPerByte = 8 / sourceBitDepth;
        // How many source index bytes one packed destination byte expands into; when the source
        // packs more per byte the result is zero.
        this.entriesPerByte = destinationEntriesPerByte / sourceEntiresPerByte;

        int bl = sourceEntiresPerByte;
        // Zero is forced up to one table, with bl taken from the destination packing instead.
        if (this.entriesPerByte == 0) {
            this.entriesPerByte = 1;
            bl = destinationEntriesPerByte;
        }

        this.indexBits = 8 / this.entriesPerByte;

        // One 256-entry slice per output byte produced from one input byte; slice k lives at
        // offset 256 times k.
        this.lookupTable = new byte[256 * this.entriesPerByte];
        // Mode 1 maps each packed value through the padded source palette and then looks the
        // colour up in the destination palette.
        if (this.indexMode == 1) {
            PaletteLookup paletteLookup = new PaletteLookup(destPalette);
            int[] values = extendPalette(this.sourcePalette, destBitDepth).getValues();
            for (int f = 0; f < 256; f++) {
                int shiftCount = (8 - destBitDepth);
                int k = 0;

                int mj = 0;
                while (k < destinationEntriesPerByte) {
                    int m = 8 - sourceBitDepth;
                    byte toSet = 0;

                    for (int p = 0; p < bl; p++) //For all destination colors to be encoded into single source index
                    {
                        // Takes the next destBitDepth-wide field from the top of the byte
                        // downwards.
                        int index = f >> shiftCount & maskDestination;
                        index = paletteLookup.map(values[index]);
                        // A result past the source range is replaced by the transparent index.
                        if (index > maxSourcePaletteIndex) {
                            index = this.transparentIndex;
                        }

                        toSet |= (byte) (index << m);
                        shiftCount -= destBitDepth;
                        m -= sourceBitDepth;
                    }

                    this.lookupTable[f + mj] = toSet;
                    k += bl;
                    mj += 256;
                }
            }
        } else if (this.indexMode == 0) {
            for (int f = 0; f < 256; f++) {
                int shiftCount = (8 - destBitDepth);
                int k = 0;

                int mj = 0;
                while (k < destinationEntriesPerByte) {
                    int m = 8 - sourceBitDepth;
                    byte toSet = 0;

                    for (int p = 0; p < bl; p++) {
                        int n = f >> shiftCount & maskDestination;
                        int index = n;
                        if (index > maxSourcePaletteIndex) {
                            index = transparentIndex;
                        }

                        toSet |= (byte) (index << m);
                        shiftCount -= destBitDepth;
                        m -= sourceBitDepth;
                    }

                    lookupTable[f + mj] = toSet;
                    k += bl;
                    mj += 256;
                }
            }
        } else {
            // Any other mode uses a validated index map; its arguments run destination to source
            // to match this table's direction.
            byte[] indexMapping = mapIndexes(this.indexedConverter, destFormat, sourceFormat, destPaletteSize, sourcePaletteSize);
            for (int f = 0; f < 256; f++) {
                int shiftCount = (8 - destBitDepth);
                int k = 0;

                int mj = 0;
                while (k < destinationEntriesPerByte) {
                    int m = 8 - sourceBitDepth;
                    byte toSet = 0;

                    for (int p = 0; p < bl; p++) {
                        int n = f >> shiftCount & maskDestination;

                        toSet |= (byte) ((indexMapping[n] & 0xFF) << m);
                        shiftCount -= destBitDepth;
                        m -= sourceBitDepth;
                    }

                    lookupTable[f + mj] = toSet;
                    k += bl;
                    mj += 256;
                }
            }
        }
    }

    /// <summary>
    /// Carries out a raw conversion.
    /// </summary>
    /// <param name="sourceLine">The byte array to convert.</param>
    /// <param name="sourceLineOffset">The byte offset in the source buffer.</param>
    /// <param name="startPixel">The pixel number of the start pixel in the region within a line.</param>
    /// <param name="pixelsToCopy">Number of pixels to convert.</param>
    /// <param name="linesToCopy">Number of lines to convert.</param>
    /// <param name="destinationLine">The byte array to convert to.</param>
    /// <param name="destinationOffset">The byte offset in the destination buffer.</param>
    /// <param name="destinationLineSize">The length of a line in the destination buffer.</param>
    @Override
    protected void convertLine(byte[] sourceLine, int sourceLineOffset, int startPixel, int pixelsToCopy, int linesToCopy, byte[] destinationLine, int destinationOffset, int destinationLineSize) {
        int requiredBytes = pixelsToCopy * destBitDepth;
        // Input bytes each line spans from startPixel, treated as a bit position, e.g. bit 4 with
        // 8 bits spans 2 bytes.
        int requiredBytesRounded = (startPixel + requiredBytes - 1) / 8 - startPixel / 8 + 1;
        int destinationStartByte = startPixel * entriesPerByte / 8;
        int destinationEndByte = ((requiredBytes + startPixel) * entriesPerByte - 1) / 8;
        int destinationLength = destinationEndByte - destinationStartByte + 1;
        // Slice to start from in the first input byte, so a line starting mid-byte emits only its
        // remaining outputs.
        int destinationEntryIndex = startPixel / indexBits % entriesPerByte;

        for (int y = 0; y < linesToCopy; y++) {
            int actualRowIndex = sourceLineOffset + y * srcLineSize;
            int actualDestinationIndex = y * destinationLineSize + destinationOffset;
            int n = destinationEntryIndex * 256, dl = 0, dj = destinationEntryIndex;
            int k = 0;

            int j = actualRowIndex;
            while (k < requiredBytesRounded) {
                int b = (int) sourceLine[j++];
                // Bounded both by the slices left in this byte and by the bytes still to write on
                // the line.
                int toCopy = MathUtil.min(MathUtil.min(entriesPerByte, entriesPerByte - dj), destinationLength - dl);

                for (int ck = 0; ck < toCopy; dl++, n += 256, ck++) {
                    byte toSet = lookupTable[n + (b & 0xFF)];
                    destinationLine[actualDestinationIndex + dl] = toSet;
                }

                // Only the first input byte can start at a later slice; the rest begin at slice 0.
                n = 0;
                dj = 0;
                k++;
            }
        }
    }
}
