/*
 * Converts between device-independent bitmap records and complete BMP byte streams. createStream
 * serializes a record as file header, info header, palette and pixel bytes, or simply wraps the
 * record's raw bytes when they are present. readFromRecord and readBitmap work the other way. They
 * decode a stream with Bitmap.load, copy header fields and the palette from the decoded frame into
 * the record, then take every remaining byte as pixel data. createInfoHeader, packColors and
 * normalizeBitCount serve this reading path.
 */
package com.belvovio.metadata.internal.imaging.shared.core.internal.io;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.bmp.BmpFrame;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.bmp.BmpInfoHeader;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.BitmapInfoRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.DibRecord;
import com.belvovio.metadata.internal.c.a.i.internal.bitmap.BmpFileHeader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.memory.ByteArrayStream;
import com.belvovio.metadata.internal.imaging.shared.core.internal.diagnostics.Log;
import com.belvovio.metadata.internal.imaging.shared.core.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.imaging.shared.core.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.shared.core.system.io.Stream2;

public final class BitmapStreams {
    public static Stream2 createStream(DibRecord record) {
        // Raw bytes take priority over the separate header, palette and pixel parts, so when they
        // are set nothing is rebuilt.
        if (record.getRawData() != null) {
            return new ByteStream(record.getRawData());
        }

        byte[] paletteBytes = record.getPaletteBytes();
        int paletteSize = paletteBytes != null ? paletteBytes.length : 0;
        short bitCount = record.getInfoHeader().getBitCount();
        // Example: bitCount 4 gives 16 entries of 4 bytes, which is 64 bytes. The value is only
        // used when bitCount is 8 or less.
        int expectedPaletteSize = (1 << bitCount) * 4;
        // Indexed bitmaps need a palette of exactly 2^bitCount entries
        if (bitCount <= 8 && paletteSize != expectedPaletteSize) {
            // A short palette is padded with zero bytes and a long one is cut. For example, 40
            // bytes at 4 bits per pixel become 64, and the last 24 bytes are zero.
            byte[] palette = new byte[expectedPaletteSize];
            if (paletteBytes != null) {
                System.arraycopy(paletteBytes, 0, palette, 0, Math.min(palette.length, paletteBytes.length));
            }
            paletteBytes = palette;
            paletteSize = expectedPaletteSize;
        }

        ByteArrayStream ms = new ByteArrayStream();
        BinaryWriter writer = new BinaryWriter(ms);

        BmpFileHeader fileHeader = new BmpFileHeader();
        // Size and offset both count the 14 bytes of the file header written first. A 40-byte info
        // header, a 64-byte palette and 1000 pixel bytes give an offset of 118 and a size of 1118.
        fileHeader.setFileSize(14 + record.getInfoHeader().getHeaderSize() + paletteSize + record.getPixelData().length);
        fileHeader.setDataOffset(14 + record.getInfoHeader().getHeaderSize() + paletteSize);
        fileHeader.writeTo(writer);

        record.getInfoHeader().write(writer);

        if (paletteSize > 0) {
            writer.write(paletteBytes);
        }

        writer.write(record.getPixelData());
        // The stream is rewound so the caller reads from the file header rather than from the end
        // of the written data.
        ms.setPosition(0);

        return ms;
    }

    public static void readFromRecord(DibRecord image) {
        Stream2 stream = new ByteStream(image.getRawData());
        try {
            readBitmap(image, stream);
        } finally {
            // The stream is disposed in finally, so it is released even when decoding throws.
            stream.dispose();
        }
    }

    public static void readBitmap(DibRecord image, Stream2 bmpStream) {
        // Decoding always starts at the beginning, wherever the caller left the stream position.
        bmpStream.seek(0, 0);

        int paletteSize = 0;
        BmpFrame frame = (BmpFrame) (Bitmap.load(bmpStream));
        try {
            image.setInfoHeader(createInfoHeader(frame));
            // For compression 3 or 6, the colour entries from the info header are stored with
            // their alpha bytes kept. Otherwise any decoded palette is stored with alpha zeroed.
            // paletteSize counts the stored bytes so the seek below can skip them.
            if (frame.getCompression() == 3 || frame.getCompression() == 6) {
                Log.check(frame.getInfoHeader().getColorEntries() != null);
                image.setPaletteBytes(packColors(frame.getInfoHeader().getColorEntries(), false));
                paletteSize += image.getPaletteBytes().length;
            } else if (frame.getPalette() != null) {
                image.setPaletteBytes(packColors(frame.getPalette().getArgb32Entries(), true));
                paletteSize += image.getPaletteBytes().length;
            }

        } finally {
            // The frame is disposed in finally, even if building the header or palette fails.
            frame.dispose();
        }

        // Skips the 14-byte file header, the info header and the palette bytes just stored.
        // Everything from there to the end of the stream becomes pixel data.
        bmpStream.seek(14 + image.getInfoHeader().getHeaderSize() + paletteSize, 0);
        byte[] pixelData = new byte[(int) (bmpStream.getLength() - bmpStream.getPosition())];
        bmpStream.read(pixelData, 0, pixelData.length);
        image.setPixelData(pixelData);
    }

    private static BitmapInfoRecord createInfoHeader(BmpFrame frame) {
        BitmapInfoRecord infoHeader = new BitmapInfoRecord();
        BmpInfoHeader sourceInfo = frame.getInfoHeader();
        // Bit depth is read as an unsigned 16-bit value and mapped to a supported depth. Planes is
        // always written as 1.
        infoHeader.setBitCount(normalizeBitCount(sourceInfo.getBitsPerPixel() & '\uffff'));
        infoHeader.setXPelsPerMeter((int) (sourceInfo.getXPelsPerMeter() & 4294967295L));
        infoHeader.setYPelsPerMeter((int) (sourceInfo.getYPelsPerMeter() & 4294967295L));
        infoHeader.setCompression((int) ((int) sourceInfo.getCompression() & 4294967295L));
        infoHeader.setHeight(frame.getHeight());
        infoHeader.setWidth(frame.getWidth());
        infoHeader.setClrUsed((int) (sourceInfo.getClrUsed() & 4294967295L));
        infoHeader.setPlanes((short) 1);
        infoHeader.setHeaderSize((int) (sourceInfo.getHeaderSize() & 4294967295L));
        infoHeader.setRedMask(sourceInfo.getRedMask());
        infoHeader.setGreenMask(sourceInfo.getGreenMask());
        infoHeader.setBlueMask(sourceInfo.getBlueMask());
        return infoHeader;
    }

    private static byte[] packColors(int[] colors, boolean cleanAlpha) {
        // Each colour takes 4 bytes, lowest byte first. 0x80112233 becomes 33 22 11 80, or 33 22
        // 11 00 when cleanAlpha is set.
        byte[] result = new byte[colors.length * 4];
        int counter = 0;

        for (int color : colors) {
            result[counter++] = (byte) (color & 255);
            result[counter++] = (byte) (color >> 8 & 255);
            result[counter++] = (byte) (color >> 16 & 255);
            result[counter++] = (byte) (cleanAlpha ? 0 : color >> 24 & 255);
        }

        return result;
    }

    /**
     * Depths 1, 4, 8, 16 and 24 pass through unchanged. Any other value, including 0, 2 or 32,
     * maps to 32.
     */
    public static short normalizeBitCount(int bitCount) {
        switch (bitCount) {
            case 1:
                return 1;
            case 4:
                return 4;
            case 8:
                return 8;
            case 16:
                return 16;
            case 24:
                return 24;
            default:
                return 32;
        }
    }
}
