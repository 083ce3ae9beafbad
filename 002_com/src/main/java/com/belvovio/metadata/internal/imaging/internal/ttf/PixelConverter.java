package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.palettes.ColorMapper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.palettes.ColorPalette;
import com.belvovio.metadata.internal.imaging.engine.core.internal.palettes.IndexMapper;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.decoding.DecoderException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colormodels.ColorModel2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colormodels.IntPalette;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

/// <summary>
/// Abstract class used as the base class for all pixel converters.
/// </summary>
public abstract class PixelConverter {
    /**
     * Set only at the end of initialize, so a converter whose initialize threw part way stays
     * unusable and both convert methods reject it.
     */
    private boolean initialized;
    public int width;
    public ColorPalette sourcePalette;
    public ColorMapper colorMapper;
    public IndexMapper indexedConverter;
    public int indexMode;
    protected Object tag; // For storing additional state data

    /// <summary>
    /// The region to convert.
    /// </summary>
    public IntRect region = new IntRect();

    /// <summary>
    /// The first bit index in the source data.
    /// </summary>
    public int firstBitIndex;

    /// <summary>
    /// The last bit index in the source data.
    /// </summary>
    public int lastBitIndex;

    /// <summary>
    /// The first byte index in the source data.
    /// </summary>
    public int firstByteIndex;

    /// <summary>
    /// The last byte index in the source data.
    /// </summary>
    public int lastByteIndex;

    /// <summary>
    /// Gets or sets the byte offset of the source data.
    /// </summary>
    public int srcOffset;

    /// <summary>
    /// Gets or sets the length of a line in the source data.
    /// </summary>
    public int srcLineSize;

    /// <summary>
    /// Gets or sets the length of a line in the destination data.
    /// </summary>
    public int destLineSize;

    private int lastDestByteIndex;

    /// <summary>
    /// Gets or sets the last byte index based on source bits per pixel.
    /// </summary>
    public int lastSrcByteIndex;

    /// <summary>
    /// The number of pixels per byte in the source data.
    /// </summary>
    public int sourcePixelsPerByte;

    /// <summary>
    /// Gets or sets the source image pixel format.
    /// </summary>
    public ColorModel2 sourceFormat;

    /// <summary>
    /// Gets or sets the destination image pixel format.
    /// </summary>
    public ColorModel2 destFormat;

    /// <summary>
    /// Gets or sets the source bit depth.
    /// </summary>
    public int sourceBitDepth;

    /// <summary>
    /// Gets or sets the destination bit depth.
    /// </summary>
    public int destBitDepth;

    /// <summary>
    /// The destination color palette.
    /// </summary>
    public ColorPalette destPalette;

    /// <summary>
    /// The transparent index in the image.
    /// </summary>
    public int transparentIndex;

    /// <summary>
    /// Receives the data of a rectangular region and converts it.
    /// </summary>
    /// <param name="region">The region to convert.</param>
    /// <param name="source">The byte array to convert from.</param>
    /// <param name="sourceOffset">The byte offset in the source buffer.</param>
    /// <param name="destination">The byte array to convert to.</param>
    /// <param name="destinationOffset">The byte offset in the destination buffer.</param>
    /// <returns>The number of bytes converted.</returns>
    /// <exception cref="DecoderException">Thrown if the converter is not initialized.</exception>
    /// <exception cref="ArgumentNullException">Thrown if source or destination arrays are null.</exception>
    /// <exception cref="ArgumentException">Thrown if offsets are invalid or insufficient data is provided.</exception>
    public final int convertBytes(IntRect region, byte[] source, int sourceOffset, byte[] destination, int destinationOffset) {
        if (!initialized) {
            throw new DecoderException("The color converter is not initialized.");
        }
        if (source == null) {
            throw new ArgumentNullException("data");
        }
        // Because the array length is fixed, this rejects an offset at or past the end (no bytes
        // left) and any negative offset (more than the full length left).
        if ((source.length - sourceOffset) <= 0 || (source.length - sourceOffset) > source.length) {
            throw new ArgumentException("dataOffset", "Incorrect data offset.");
        }
        if (destination == null) {
            throw new ArgumentNullException("outputData");
        }
        // Unlike the source check, an offset exactly at the end passes here, so an empty tail of
        // the destination is accepted until the size check below.
        if ((destination.length - destinationOffset) < 0 || (destination.length - destinationOffset) > destination.length) {
            throw new ArgumentException("outputDataOffset", "Incorrect output data offset.");
        }

        int dataLength = 0;

        // Both rectangles are copied first so the intersection cannot alter the configured region
        // or the caller's rectangle.
        IntRect clippedRegion = IntRect.intersect(this.region.copy(), region.copy());
        clippedRegion = clippedRegion.copy();
        int w = clippedRegion.getWidth();
        int h = clippedRegion.getHeight();
        int sx = clippedRegion.getLeft();
        // This holds the left edge of the requested region even though its name suggests a row; it
        // only serves to rebase the clipped start column against the caller's buffer.
        int sy = region.getLeft();

        if (w > 0 && h > 0) {
            // Despite its name this is a bit position: the clipped left column times the
            // destination bit depth, e.g. column 3 at 4 bits gives bit 12.
            int startPixel = sx * destBitDepth;
            int startByteRow = (clippedRegion.getTop() - region.getTop()) * srcLineSize;
            // Byte offset into the caller's buffer: clipped start byte minus requested start byte,
            // plus whole source lines skipped when clipping moved the top edge down.
            int startByte = startPixel / 8 - (sy * destBitDepth) / 8 + startByteRow;
            int srcOffset = sourceOffset + startByte;
            int len = computeDestBytes(startPixel, w, h);
            // The total written is the per-line byte count times the line count; the destination
            // check below uses this before any byte is written.
            dataLength = len * h;

            if ((destination.length - destinationOffset) < dataLength) {
                throw new ArgumentException("outputData", StringUtils.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{dataLength, destination.length - destinationOffset}));
            }

            // The per-line byte count is passed as the destination line size, so output lines are
            // packed with no padding between them.
            convertLine(source, srcOffset, startPixel, w, h, destination, destinationOffset, len);
        }

        return dataLength;
    }

    /// <summary>
    /// Receives the data of a rectangular region and converts it.
    /// </summary>
    /// <param name="region">The region to convert.</param>
    /// <param name="source">The plane of byte arrays to convert from.</param>
    /// <param name="sourceOffset">The byte offset in the source buffer.</param>
    /// <param name="destination">The byte array to convert to.</param>
    /// <param name="destinationOffset">The byte offset in the destination buffer.</param>
    /// <param name="destinationLineSize">The length of a line in the destination buffer.</param>
    /// <returns>The number of bytes converted.</returns>
    /// <exception cref="DecoderException">Thrown if the converter is not initialized.</exception>
    /// <exception cref="ArgumentNullException">Thrown if source or destination arrays are null.</exception>
    /// <exception cref="ArgumentException">Thrown if offsets are invalid.</exception>
    public final int convertPlanarRegion(IntRect region, byte[][] source, int sourceOffset, byte[] destination, int destinationOffset, int destinationLineSize) {
        if (!initialized) {
            throw new DecoderException("The color converter is not initialized.");
        }
        if (source == null) {
            throw new ArgumentNullException("data");
        }
        if ((source.length - sourceOffset) <= 0 || (source.length - sourceOffset) > source.length) {
            throw new ArgumentException("dataOffset", "Incorrect data offset.");
        }
        if (destination == null) {
            throw new ArgumentNullException("outputData");
        }
        if ((destination.length - destinationOffset) < 0 || (destination.length - destinationOffset) > destination.length) {
            throw new ArgumentException("outputDataOffset", "Incorrect output data offset.");
        }

        int dataLength = 0;

        IntRect clippedRegion = IntRect.intersect(this.region.copy(), region.copy());
        clippedRegion = clippedRegion.copy();
        int w = clippedRegion.getWidth();
        int h = clippedRegion.getHeight();
        int sx = clippedRegion.getLeft();
        // The same offset arithmetic as convertBytes, but there is no destination size check
        // before conversion here.
        int sy = region.getLeft();

        if (w > 0 && h > 0) {
            int startPixel = sx * destBitDepth;
            int startByteRow = (clippedRegion.getTop() - region.getTop()) * srcLineSize;
            int startByte = startPixel / 8 - (sy * destBitDepth) / 8 + startByteRow;
            int srcOffset = sourceOffset + startByte;
            int len = computeDestBytes(startPixel, w, h);
            dataLength = len * h;

            // The argument after len fills the subclass's destinationLineSize slot and
            // destinationLineSize fills sourcePlaneSize, so the names do not line up with the
            // parameters.
            convertPlanarRows(clippedRegion.copy(), source, srcOffset, startPixel, w, h, destination, destinationOffset, len, destinationLineSize);
        }

        return dataLength;
    }

    /// <summary>
    /// When overridden in a derived class, carries out a raw conversion.
    /// </summary>
    /// <param name="sourceLine">The byte array to convert.</param>
    /// <param name="sourceLineOffset">The byte offset in the source buffer.</param>
    /// <param name="startPixel">The pixel number of the start pixel in the region within a line.</param>
    /// <param name="pixelsToCopy">Number of pixels to convert.</param>
    /// <param name="linesToCopy">Number of lines to convert.</param>
    /// <param name="destinationLine">The byte array to convert to.</param>
    /// <param name="destinationOffset">The byte offset in the destination buffer.</param>
    /// <param name="destinationLineSize">The length of a line in the destination buffer.</param>
    protected abstract void convertLine(byte[] sourceLine, int sourceLineOffset, int startPixel, int pixelsToCopy, int linesToCopy, byte[] destinationLine, int destinationOffset, int destinationLineSize);

    /**
     * Interleaves one byte per component per pixel from separate planes into a temporary packed
     * buffer, then hands it to convertLine as ordinary chunky data.
     */
    protected void convertPlanarRows(
            IntRect region,
            byte[][] source,
            int sourceOffset,
            int startPixel,
            int pixelsToCopy,
            int linesToCopy,
            byte[] destination,
            int destinationOffset,
            int destinationLineSize,
            int sourcePlaneSize) {
        // The component count comes from the source format, one plane per component.
        int components = sourceFormat.getComponentCount();

        // Sized for linesToCopy source lines, so rowIndex plus pixelsToCopy times components must
        // stay within it for every line.
        byte[] line = new byte[sourceOffset + srcLineSize * linesToCopy];

        // Interleave the components
        int bi = sourceOffset + region.getTop() * sourcePlaneSize;
        // The packed buffer starts at sourceOffset, where convertLine below starts reading.
        int rowIndex = sourceOffset;
        for (int i = 0; i < linesToCopy; i++, bi += sourcePlaneSize, rowIndex += srcLineSize) {
            int index = rowIndex;
            int bj = bi;
            for (int j = 0; j < pixelsToCopy; j++, bj++) {
                for (int c = 0; c < components; c++) {
                    line[index++] = source[c][bj];
                }
            }
        }

        // The packed buffer is passed in place of the original planes, so convertLine reads the
        // interleaved bytes with srcLineSize as the stride.
        convertLine(line, sourceOffset, startPixel, pixelsToCopy, linesToCopy, destination, destinationOffset, destinationLineSize);
    }

    /**
     * Hook run at the end of initialize after all fields are set; subclasses build lookup tables
     * here and may throw to abort initialization.
     */
    protected void onInit() {
    }

    /// <summary>
    /// Initializes the color converter.
    /// </summary>
    /// <param name="width">Pixel width of the image or region to convert.</param>
    /// <param name="sourceOffset">The byte offset of the source data.</param>
    /// <param name="lineSize">The length of a line in the source data.</param>
    /// <param name="sourcePalette">The original (source) color palette.</param>
    /// <param name="destinationPixelFormat">The destination image format.</param>
    /// <param name="region">The region to convert.</param>
    /// <param name="destinationColorPalette">The destination color palette.</param>
    /// <param name="sourcePixelFormat">The source image format.</param>
    /// <param name="destinationLineSize">The length of a line in the destination data.</param>
    /// <param name="indexMode">Specifies how indexed source data is mapped.</param>
    /// <param name="indexedConverter">Maps source indexes to destination indexes.</param>
    /// <param name="colorMapper">Maps original (source) colors to destination image colors.</param>
    /// <param name="transparentIndex">The transparent index in the image.</param>
    /// <param name="tag">Specifies or retrieves additional state information.</param>
    public final void initialize(
            int width,
            int sourceOffset,
            int lineSize,
            ColorPalette sourcePalette,
            ColorModel2 destinationPixelFormat,
            IntRect region,
            ColorPalette destinationColorPalette,
            ColorModel2 sourcePixelFormat,
            int destinationLineSize,
            int indexMode,
            IndexMapper indexedConverter,
            ColorMapper colorMapper,
            int transparentIndex,
            Object tag) {
        this.width = width;
        this.srcOffset = sourceOffset;
        this.srcLineSize = lineSize;
        this.destFormat = destinationPixelFormat;
        // Copied into the owned rectangle so later changes to the caller's rectangle do not move
        // the configured region.
        region.copyTo(this.region);
        this.destLineSize = destinationLineSize;
        this.sourceFormat = sourcePixelFormat;
        this.sourceBitDepth = sourcePixelFormat.getBitDepth();

        int x = this.region.getLeft();
        int x2 = this.region.getRight();

        this.firstBitIndex = x * this.sourceBitDepth;
        // Minus one makes this the last bit of the last pixel; e.g. region 2..5 at 4 bits gives
        // first bit 8, last bit 19, bytes 1 to 2.
        this.lastBitIndex = x2 * this.sourceBitDepth - 1;

        this.firstByteIndex = this.firstBitIndex / 8;
        this.lastByteIndex = this.lastBitIndex / 8;

        // Bytes that the region's source bits span, inclusive; with the example above 2 - 1 + 1 =
        // 2.
        int requiredDestinationLineSize = this.lastByteIndex - this.firstByteIndex + 1;

        // Assigned before validation, so a failed initialize still leaves the new tag set.
        this.tag = tag;

        if (destinationLineSize < requiredDestinationLineSize) {
            throw new ArgumentException("destinationLineSize", StringUtils.concat(new String[]{"Expected at least ", HexIntFormatter.format(requiredDestinationLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }

        this.destBitDepth = destinationPixelFormat.getBitDepth();

        // Rounds bits up to whole bytes: 10 pixels at 4 bits need (40 + 7) / 8 = 5 bytes.
        int requiredLineSize = (this.destBitDepth * this.width + 7) / 8;
        if (lineSize < requiredLineSize) {
            throw new ArgumentException("lineSize", StringUtils.concat(new String[]{"Expected at least ", HexIntFormatter.format(requiredLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }

        this.lastSrcByteIndex = (this.width * this.sourceBitDepth - 1) / 8;
        this.lastDestByteIndex = (this.region.getRight() * this.destBitDepth - 1) / 8;
        // Integer division gives zero for depths above 8 bits per pixel.
        this.sourcePixelsPerByte = 8 / this.sourceBitDepth;

        this.sourcePalette = sourcePalette;
        this.destPalette = destinationColorPalette;
        this.indexMode = indexMode;
        this.indexedConverter = indexedConverter;
        this.transparentIndex = transparentIndex;
        this.colorMapper = colorMapper;

        // Must follow every field assignment above, since subclass setup reads depths, palettes
        // and modes.
        onInit();

        this.initialized = true;
    }

    /// <summary>
    /// Extends the palette to have 2<pixelBitCount> entries.
    /// </summary>
    /// <param name="palette">The original (source) color palette.</param>
    /// <param name="pixelBitCount">The destination number of bit count per pixel.</param>
    /// <returns>The palette containing 2<pixelBitCount> entries.</returns>
    protected static ColorPalette extendPalette(ColorPalette palette, int pixelBitCount) {
        // Number of entries addressable by pixelBitCount bits, e.g. 8 bits gives 256.
        int requiredSize = ObjectConverter.toInt(MathUtil.pow(2.0, pixelBitCount), 14);
        ColorPalette candidatePalette = palette;
        // A palette that is already large enough is returned unchanged; a smaller one is copied
        // into a zero-padded IntPalette so lookups by any index stay in range.
        if (palette.getSize() < requiredSize) {
            int[] array = palette.getValues();
            int[] extendedArray = new int[requiredSize];
            System.arraycopy(array, 0, extendedArray, 0, array.length);
            candidatePalette = new IntPalette(extendedArray);
        }

        return candidatePalette;
    }

    /// <summary>
    /// Maps the source colors to the destination colors using the specified color converter.
    /// </summary>
    /// <param name="colorConverter">The color converter to use.</param>
    /// <param name="sourceFormat">The source image format.</param>
    /// <param name="destinationFormat">The destination image format.</param>
    /// <param name="sourceMapSize">The number of entries in the source color palette.</param>
    /// <param name="destinationMapSize">Take the first number of colors in the destination palette.</param>
    /// <returns>The map from source entries to destination entries.</returns>
    protected final byte[] mapIndexes(IndexMapper colorConverter, ColorModel2 sourceFormat, ColorModel2 destinationFormat, int sourceMapSize, int destinationMapSize) {
        // The converter fills this map in place, so its length fixes how many source entries get
        // mapped.
        byte[] map = new byte[sourceMapSize];

        if (colorConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }

        colorConverter.apply(map, sourceFormat, destinationFormat);

        // Validate
        for (int i = 0; i < sourceMapSize; i++) {
            // Entries are read unsigned so values from 128 to 255 are compared as such, not as
            // negatives.
            if ((map[i] & 0xFF) >= destinationMapSize) {
                throw new ArgumentException("indexedConverter", StringUtils.concat(new String[]{"The converted value at map index ", HexIntFormatter.format(i), " is not valid since it goes out of destination entries range."}));
            }
        }

        return map;
    }

    /// <summary>
    /// Receives how many bytes to copy to the destination in order to hold the source data.
    /// </summary>
    /// <param name="destinationStartPixel">The destination number of the start pixel in the region within a line.</param>
    /// <param name="destinationPixelsToCopy">The destination number of pixels to convert.</param>
    /// <param name="destinationLinesToCopy">The destination number of lines to convert.</param>
    /// <returns>A value indicating how many bytes to copy.</returns>
    protected final int computeDestBytes(int destinationStartPixel, int destinationPixelsToCopy, int destinationLinesToCopy) {
        // Turns the destination bit position into a pixel index and then into a source bit
        // position, e.g. bit 12 at 4 bits is pixel 3, which at 8 source bits is bit 24.
        int sourceFirstBit = destinationStartPixel / destBitDepth * sourceBitDepth;
        int firstByte = sourceFirstBit / 8;
        int lastByte = (sourceFirstBit + destinationPixelsToCopy * sourceBitDepth - 1) / 8;
        int destCopyLength = lastByte - firstByte + 1;

        // A full-width source line over several lines uses the configured destination line size
        // unchanged.
        if (firstByte == 0 && lastByte == lastSrcByteIndex && destinationLinesToCopy > 1) {
            // If the whole line is converted and there are more then 1 line to convert,
            // there is no point in doing calculation below.
            destCopyLength = destLineSize;
        } else {
            // Above 1 when destination pixels are wider than source pixels; equal or narrower
            // depths keep the source byte count.
            int conversionRatio = destBitDepth / sourceBitDepth;
            if (conversionRatio > 1) {
                int destLastBit = destinationStartPixel + destinationPixelsToCopy * destBitDepth - 1;
                int destLastByte = destLastBit / 8;
                int destPixelIndex = destLastByte % conversionRatio;
                if (destPixelIndex < conversionRatio - 1) {
                    // The length is trimmed only when the span ends partway through a group of
                    // conversionRatio bytes and not on the last destination byte of the region.
                    if (destLastByte != lastDestByteIndex) {
                        destCopyLength--;
                    }
                }
            }
        }

        return destCopyLength;
    }
}
