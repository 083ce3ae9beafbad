/*
 * Reads bitmap data embedded in a record whose bytes start at dataStart and span dataSize.
 * readBitmapRecord parses a core or info header at the current position and computes the pixel
 * data length from it. It then splits the rest of the record into prefix, pixel and trailing
 * segments. readTail handles bytes still unread at the record end, either parsing bitmap data at
 * the configured offsets or skipping them. Only the seven-argument constructor sets the offsets,
 * length and alignment; with the two-argument one bitmapLength stays zero, so readTail never
 * parses.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.exceptions.MalformedRecordException;
import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.BitmapCoreHeader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.BitmapHeader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.BitmapInfoHeader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.ShaderSource;
import com.belvovio.metadata.internal.imaging.api.shared.ms.System.MathHelper;

public class WmfBitmapReader extends WmfRecordReader
{
    /**
     * Absolute stream position of the record's first byte; every end-of-record bound below is
     * dataStart + dataSize.
     */
    private final long dataStart;
    private final int dataSize;
    /**
     * This offset and paletteOffset are relative to dataStart and are masked to unsigned 32-bit
     * values when used.
     */
    private long bitmapOffset;
    private long bitmapLength;
    private long paletteOffset;
    private long tailSize;
    /**
     * Left at 0 by the two-argument constructor.
     */
    private int alignment;

    public WmfBitmapReader(long start, int dataSize)
    {
        this.dataStart = start;
        this.dataSize = dataSize;
    }

    public WmfBitmapReader(long start, int dataSize, long bitmapOffset, long bitmapLength, long paletteOffset, long tailSize, int alignment)
    {
        this.dataStart = start;
        this.dataSize = dataSize;
        this.bitmapOffset = bitmapOffset;
        this.bitmapLength = bitmapLength;
        this.paletteOffset = paletteOffset;
        this.tailSize = tailSize;
        this.alignment = alignment;
    }

    public final ShaderSource readTail(StreamByteReader reader)
    {
        // Bytes left in the record from the current position; for example dataStart 100, dataSize
        // 40 and position 130 give 10.
        int tailSize = (int) (this.dataStart + this.dataSize - reader.getStream().getPosition());

        if (tailSize > 0)
        {
            // A nonzero bitmapLength means the tail holds bitmap data found through the offsets;
            // otherwise the leftover bytes are passed over with a seek using origin 1.
            if ((this.bitmapLength & 0xFFFFFFFFL) > 0)
            {
                return this.readBitmapData(reader);
            }
            else
            {
                reader.getStream().seek(tailSize, 1);
            }
        }
        else if (tailSize < 0)
        {
            // A negative count means earlier reads went beyond dataStart + dataSize.
            throw new MalformedRecordException("Readed more bytes than the object size.");
        }

        // Null is returned both when nothing remains and after skipping.
        return null;
    }

    public WmfRecord readBitmapRecord(StreamByteReader reader)
    {
        // The header size is read ahead and the stream is rewound, so the chosen header reader
        // sees its own size field.
        long startPosition = reader.getStream().getPosition();

        ShaderSource bitmapInfo = new ShaderSource();
        long bitmapInfoSize = reader.readUInt32();

        reader.getStream().seek(startPosition, 0);

        // A size of 12 selects the core header layout; any other value is parsed as an info
        // header, which may throw on an undefined bit count or compression.
        if ((bitmapInfoSize & 0xFFFFFFFFL) == 12)
        {
            bitmapInfo.setHeader((BitmapCoreHeader) new BitmapCoreHeaderReader().read(reader));
        }
        else
        {
            bitmapInfo.setHeader((BitmapInfoHeader) new WmfBitmapInfoHeaderReader().read(reader));
        }

        long bitmapInfoPosition = reader.getStream().getPosition();

        // A result of -1 means the computed size was negative or does not fit in an int.
        int bitmapBytesSize = computeBitmapSize(bitmapInfo);

        // The pixel data must fit between the end of the header and the end of the record.
        if (bitmapBytesSize < 0 || bitmapBytesSize > (this.dataStart + this.dataSize) - bitmapInfoPosition)
        {
            throw new MalformedRecordException("Bitmap size exceeds the object size.");
        }

        // Everything between the header and the pixel data starts out as prefix; a record ending
        // at 1000, a header ending at 140 and 800 pixel bytes leave 60.
        long prefixBytesSize = (this.dataStart + this.dataSize) - (bitmapInfoPosition + bitmapBytesSize);

        long paletteBytesSize = 0;

        // The palette split below runs only when the cast yields an info header; otherwise the
        // whole gap stays prefix.
        BitmapInfoHeader barma = TypeHelper.castTo(bitmapInfo.getRecords(), BitmapInfoHeader.class);

        if (barma != null)
        {
            // x becomes 2 raised to bitCount: 0 stays 0, 1 gives 2, and 8 gives 2 << 7 = 256.
            int x = 0;
            if ((barma.getBitCount()) > 0)
            {
                x = 2;
            }

            if ((barma.getBitCount()) > 1)
            {
                x <<= (barma.getBitCount() & 0xFFFF) - 1;
            }

            long colorsSize = 0;
            // A nonzero colorsUsed wins: below 16 bits it counts 4-byte entries, otherwise it is
            // taken as-is. With colorsUsed 0 each possible color takes 4 bytes, so 256 colors give
            // 1024.
            if ((barma.getColorsUsed() & 0xFFFFFFFFL) != 0)
            {
                if ((barma.getBitCount()) < 16)
                {
                    colorsSize = ((barma.getColorsUsed() & 0xFFFFFFFFL) << 2) & 0xFFFFFFFFL;
                }
                else
                {
                    colorsSize = (barma.getColorsUsed() & 0xFFFFFFFFL);
                }
            }
            else if (x > 0)
            {
                colorsSize = x << 2;
            }

            // When the color table is smaller than the gap, it becomes the prefix and the rest is
            // read after the pixels; a gap of 1100 with colorsSize 1024 gives a 1024-byte prefix
            // and 76 trailing bytes.
            if (colorsSize > 0 && colorsSize < prefixBytesSize)
            {
                paletteBytesSize = prefixBytesSize - colorsSize;
                prefixBytesSize = colorsSize;
            }
        }

        // Reads follow stream order (prefix, pixels, then trailing bytes), which leaves the stream
        // at the record end.
        if (prefixBytesSize > 0)
        {
            bitmapInfo.setPrefixBytes(reader.readBytes((int) prefixBytesSize));
        }

        bitmapInfo.setBitmapBytes(reader.readBytes(bitmapBytesSize));

        if (paletteBytesSize > 0)
        {
            // The trailing bytes are read only to advance the stream; they are not stored.
            reader.readBytes((int) paletteBytesSize);
        }

        return bitmapInfo;
    }

    /**
     * Computes the pixel data length as the row size, padded to 32 bits, times the absolute
     * height; returns -1 when the result is negative or above Integer.MAX_VALUE.
     */
    private static int computeBitmapSize(ShaderSource source)
    {
        long bmSize;

        if (TypeHelper.isInstanceOf(source.getRecords(), BitmapInfoHeader.class))
        {
            BitmapInfoHeader bmInfo = TypeHelper.castTo(source.getRecords(), BitmapInfoHeader.class);

            // Compression values 0, 3 and 11 use the row formula; any other value takes imageSize
            // from the header.
            switch ((int) bmInfo.getCompression())
            {
                case 0:
                case 3:
                case 11:
                    // Row bytes are width*planes*bitCount bits rounded up to a multiple of 32,
                    // then divided by 8; width 10, 1 plane and 24 bits give 240 bits, which round
                    // to 256, so 32 bytes.
                    long bytesPerLine = ((((long) bmInfo.getWidth() * ((bmInfo.getPlanes()) & 0xFFFF) * ((bmInfo.getBitCount() & 0xFFFF)) + 31) & ~31L) / 8);
                    bytesPerLine *= Math.abs((long) bmInfo.getHeight());
                    bmSize = bytesPerLine;
                    break;
                default:
                    bmSize = bmInfo.getImageSize() & 0xFFFFFFFFL;
                    break;
            }
        }
        else
        {
            BitmapCoreHeader bmInfo = TypeHelper.castTo(source.getRecords(), BitmapCoreHeader.class);
            // Core headers mask width and height to unsigned 16-bit, so this formula never sees
            // negative dimensions.
            long bytesPerLine = (((
                    ((long) bmInfo.getWidth()) & 0xFFFF) * (((bmInfo.getPlanes() & 0xFFFF))) * (
                    (bmInfo.getBitCount() & 0xFFFF)) + 31) & ~31L) / 8;
            bmSize = bytesPerLine * Math.abs((long) (bmInfo.getHeight() & 0xFFFF));
        }

        return (bmSize >= 0 && bmSize <= Integer.MAX_VALUE) ? (int) bmSize : -1;
    }

    private ShaderSource readBitmapData(StreamByteReader reader)
    {
        // Seeks to the bitmap offset to read the header size, then moves 4 bytes past it so the
        // fields below start after the size.
        reader.getStream().seek(this.dataStart + (this.bitmapOffset & 0xFFFFFFFFL), 0);

        ShaderSource bitmap = new ShaderSource();

        long infoSize = reader.readUInt32();

        reader.getStream().seek(this.dataStart + (this.bitmapOffset & 0xFFFFFFFFL) + 4, 0);

        BitmapHeader infoItem;

        // Headers are parsed inline here, with no enum check on the bit count or compression.
        if ((infoSize & 0xFFFFFFFFL) == 12)
        {
            BitmapCoreHeader coreInfo = new BitmapCoreHeader();
            coreInfo.setSize(infoSize);

            coreInfo.setWidth(reader.readUInt16());
            coreInfo.setHeight(reader.readUInt16());
            coreInfo.setPlanes(reader.readUInt16());
            coreInfo.setBitCount(reader.readUInt16() & 0xFFFF);

            int lineBytes =
                    ((((coreInfo.getWidth() & 0xFFFF) * (coreInfo.getPlanes() & 0xFFFF) * (
                            coreInfo.getBitCount() & 0xFFFF) + 31) & ~31) >> 3)
                            * MathHelper.abs(coreInfo.getHeight() & 0xFFFF);
            infoItem = coreInfo;
        }
        else
        {
            BitmapInfoHeader info = new BitmapInfoHeader();
            info.setSize(infoSize);

            info.setWidth(reader.readInt16());
            info.setHeight(reader.readInt16());
            info.setPlanes(reader.readUInt16());
            info.setBitCount(reader.readUInt16() & 0xFFFF);
            info.setCompression(reader.readUInt32() & 0xFFFFFFFFL);
            info.setImageSize(reader.readUInt32());
            info.setXPelsPerMeter(reader.readInt16());
            info.setYPelsPerMeter(reader.readInt16());
            info.setColorsUsed(reader.readUInt32());
            info.setColorsImportant(reader.readUInt32());

            int lineBytes = 0;
            switch ((int) info.getCompression())
            {
                case 0:
                case 3:
                case 11:
                    lineBytes = (((
                            info.getWidth() * ((info.getPlanes()) & 0xFFFF) * (
                                    (info.getBitCount() & 0xFFFF)) + 31)
                            & ~31) >> 3);
                    lineBytes *= MathHelper.abs(info.getHeight());
                    break;
                default:
                    lineBytes = (int) info.getImageSize();
                    break;
            }

            infoItem = info;
        }

        // Bytes of the bitmap segment not yet read: bitmapLength minus the distance moved from the
        // bitmap offset; a length of 1064 after a 40-byte header leaves 1024.
        int remainingBytes = (int) ((this.bitmapLength & 0xFFFFFFFFL) - (long) ((reader.getStream()
                .getPosition() - (this.dataStart + (this.bitmapOffset & 0xFFFFFFFFL))) & 0xFFFFFFFFL));

        // With three or fewer bytes remaining, no prefix is read.
        if (remainingBytes > 3)
        {
            int prefixBytesSize = 0;

            // 0 rounds down to a multiple of 4, 1 to a multiple of 2; anything else reads nothing
            switch (this.alignment)
            {
                case 0:
                    prefixBytesSize = remainingBytes & ~3;
                    break;
                case 1:
                    prefixBytesSize = remainingBytes & ~1;
                    break;
            }

            bitmap.setPrefixBytes(reader.readBytes(prefixBytesSize));
        }

        // Pixel data is read from the palette offset, not from the end of the prefix, and its
        // length is tailSize rather than a computed size.
        reader.getStream().seek(this.dataStart + (this.paletteOffset & 0xFFFFFFFFL), 0);

        bitmap.setHeader(infoItem);
        bitmap.setBitmapBytes(reader.readBytes((int) this.tailSize));

        return bitmap;
    }
}
