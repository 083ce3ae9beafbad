/*
 * Turns a DIB record into a complete BMP file image, and refreshes a record from its backing
 * stream. buildFile lays out the 14-byte file header, the info header, the optional palette and
 * the pixel data in one exactly sized array, unless the record already has a stream. rewriteFile
 * goes the other way: it parses the stream, rebuilds the info header and palette through the
 * private helpers, and then reads the remaining bytes as pixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmapio;

import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BitmapInfoHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bmpheader.BitmapHeaderWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.dib.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.dib.ExtendedBitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Writes BMP formatted data.
 */
public final class BitmapWriter {
    /**
     * Serializes the specified DIB record into the binary array of data.
     *
     * @return The file data.
     */
    public static byte[] buildFile(DibRecord buffer)
    {
        // A record backed by a stream returns that stream's buffer as is, without re-serializing
        // the header or pixels.
        if (buffer.getStream() != null)
            return buffer.getStream().getBuffer();

        int paletteSize = buffer.getPalette() != null ? buffer.getPalette().length : 0;
        // 14 bytes is the size of the BMP file header.
        byte[] bytes = new byte[14 + buffer.getInfoHeader().getHeaderSize() + paletteSize + buffer.getPixelData().length];

        MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            try {
                BitmapHeaderWriter header = new BitmapHeaderWriter();
                header.setFileSize(bytes.length);
                // Pixels start right after the headers and palette. For example, a 40-byte info
                // header and a 1024-byte palette give an offset of 1078, and with 1000 pixel bytes
                // the file is 2078 bytes.
                header.setDataOffset(14 +
                        buffer.getInfoHeader().getHeaderSize() +
                        paletteSize);

                header.write(writer);
                buffer.getInfoHeader().writeTo(writer);

                if (paletteSize > 0)
                    writer.write(buffer.getPalette());

                writer.write(buffer.getPixelData());
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }

        return bytes;
    }

    public static void rewriteFile(DibRecord buffer)
    {
        DataStream stream = buffer.getStream();
        // Parsing starts from the beginning of the stream, whatever position it was left at.
        stream.seek(0L, 0);

        int paletteSize = 0;
        BitmapImage2 beimg = (BitmapImage2) Image2.loadFromSourceStart(stream);
        try {

            buffer.setInfoHeader(createInfoHeader(beimg));

            // For these data-size values the info header's bit masks go into the palette slot,
            // packed with their top byte kept. Otherwise any colour palette is packed with its top
            // byte cleared.
            if (beimg.getDataSize() == 3L || beimg.getDataSize() == 6L) {
                Trace.assertTrue(beimg.getInfoHeader().getBitMasks() != null);
                buffer.setPalette(packPalette(beimg.getInfoHeader().getBitMasks(), false));
                paletteSize += buffer.getPalette().length;
            }
            else if (beimg.getPalette() != null) {
                buffer.setPalette(packPalette(beimg.getPalette().getArgb32Entries(), true));
                paletteSize += buffer.getPalette().length;
            }
        }
        finally {
            beimg.dispose();
        }

        // The pixel start comes from the rebuilt info header, not the parsed one, plus 14 and the
        // packed palette length. Everything from there to the end of the stream becomes the pixel
        // data.
        stream.seek(14L + buffer.getInfoHeader().getHeaderSize() + paletteSize, 0);

        byte[] pixels = new byte[(int) (stream.getLength() - stream.getPosition())];
        stream.read(pixels, 0, pixels.length);
        buffer.setPixelData(pixels);
    }

    private static ExtendedBitmapHeader createInfoHeader(BitmapImage2 image)
    {
        ExtendedBitmapHeader infoHeader = new ExtendedBitmapHeader();

        BitmapInfoHeader imageHeader = image.getInfoHeader();

        // The unsigned masks widen the parsed values before narrowing them, so the bit patterns
        // are kept. Planes is always 1, and the bit count is normalized.
        infoHeader.setBitCount(normalizeBitDepth(imageHeader.getBitCount() & 0xffff));
        infoHeader.setImportantColors((int) (imageHeader.getImportantColors() & 0xffffffffL));
        infoHeader.setColorsUsed((int) (imageHeader.getColorsUsed() & 0xffffffffL));
        infoHeader.setCompression((int) ((int) imageHeader.getCompression() & 0xffffffffL));
        infoHeader.setHeight(image.getHeight());
        infoHeader.setWidth(image.getWidth());
        infoHeader.setImageSize((int) (imageHeader.getImageSize() & 0xffffffffL));
        infoHeader.setPlanes((short) 1);
        infoHeader.setColorSpace((int) (imageHeader.getColorSpace() & 0xffffffffL));
        infoHeader.setXPixelsPerMeter(imageHeader.getXPixelsPerMeter());
        infoHeader.setYPixelsPerMeter(imageHeader.getYPixelsPerMeter());

        return infoHeader;
    }

    /**
     * Writes each int as four bytes, low byte first. With clearAlpha the fourth byte is zero, so
     * 0x80FF0000 becomes 00 00 FF 00; without it the result is 00 00 FF 80.
     */
    private static byte[] packPalette(int[] palette, boolean clearAlpha)
    {
        byte[] buffer = new byte[palette.length * 4];
        int i = 0;
        for (int color : palette) {
            buffer[i++] = (byte) (color & 0xff);
            buffer[i++] = (byte) ((color >> 8) & 0xff);
            buffer[i++] = (byte) ((color >> 16) & 0xff);
            buffer[i++] = (byte) (clearAlpha ? 0 : ((color >> 24) & 0xff));
        }

        return buffer;
    }

    /**
     * Keeps 1, 4, 8, 16 and 24; any other value, such as 0, 2 or 32, yields 32.
     */
    public static short normalizeBitDepth(int bitCount)
    {
        switch (bitCount) {
            case 1:
            case 4:
            case 8:
            case 16:
            case 24:
                return (short) bitCount;
        }

        return 32;
    }

    private BitmapWriter() { }
}
