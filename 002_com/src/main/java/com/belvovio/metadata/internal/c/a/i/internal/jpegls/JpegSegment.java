/*
 * Builds JPEG-LS marker segments (frame, LSE parameter table and scan header) as byte payloads and
 * writes them with the standard 0xFF, code and length framing. Each factory lays out its payload
 * in the exact byte order that JpegLosslessDecoder parses back. The frame and scan factories only
 * hand their range checks to Log.check; they write whatever values they are given.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.jpeg.TableReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.diagnostics.Log;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class JpegSegment extends ScanFactory
{
    private final byte markerCode;
    private final byte[] payload;

    /**
     * Initializes a new instance of the {@link JpegSegment} class using the specified marker code and payload.
     * @param markerCode Marker code
     * @param payload Payload buffer
     */
    public JpegSegment(byte markerCode, byte[] payload)
    {
        this.markerCode = markerCode;
        this.payload = payload;
    }

    /**
     * Creates start of frame segment using the specified image parameters.
     * @param width The image width.
     * @param height The image height.
     * @param bitsPerSample The bits per pixel sample.
     * @param componentCount The component count.
     * @param horizontalFactors The horizontal sampling factors per component.
     * @param verticalFactors The vertical sampling factors per component.
     * @return {@link JpegSegment}
     */
    public static JpegSegment createFrame(int width, int height, int bitsPerSample, int componentCount, byte[] horizontalFactors, byte[] verticalFactors)
    {
        Log.check(width >= 0 && width <= 65535, "The image width is out of range.");
        Log.check(height >= 0 && height <= 65535, "The image height is out of range.");
        Log.check(bitsPerSample > 0 && bitsPerSample <= 255, "The bitsPerSample is out of range.");
        Log.check(componentCount > 0 && componentCount <= 254, "The component count is out of range.");

        ByteStream stream = new ByteStream();
        stream.writeByte((byte)bitsPerSample);
        // Height is written before width, which is why the decoder stores the first value in
        // YScale.
        writeUInt16(stream, (height & 0xFFFF));
        writeUInt16(stream, (width & 0xFFFF));
        stream.writeByte((byte)componentCount);

        for (int i = 0; i < componentCount; i++)
        {
            // A null factor array means 1 for every component, so each factor byte becomes 0x11.
            byte xFactor = horizontalFactors == null ? 1 : horizontalFactors[i];
            byte yFactor = verticalFactors == null ? 1 : verticalFactors[i];
            int factor = xFactor << 4 | yFactor;
            // Component ids start at 1.
            stream.writeByte((byte)(i + 1));
            stream.writeByte((byte) factor);
            stream.writeByte((byte) 0);
        }

        byte[] buffer = stream.toArray();
        // 0xF7: SOF55, JPEG-LS start of frame
        return new JpegSegment((byte) -9, buffer);
    }

    /**
     * Create information segment using the specified table reader.
     * @param tableInfo Information about jpeg-ls tables.
     * @return {@link JpegSegment}
     */
    public static JpegSegment createExtension(TableReader tableInfo)
    {
        ByteStream stream = new ByteStream();
        stream.writeByte((byte) 1);
        writeUInt16(stream, (tableInfo.getMaxVal() & 0xFFFF));
        writeUInt16(stream, (tableInfo.getThreshold1() & 0xFFFF));
        writeUInt16(stream, (tableInfo.getThreshold2() & 0xFFFF));
        writeUInt16(stream, (tableInfo.getThreshold3() & 0xFFFF));
        writeUInt16(stream, (tableInfo.getReset() & 0xFFFF));
        byte[] buffer = stream.toArray();
        // 0xF8: LSE
        return new JpegSegment((byte) -8, buffer);
    }

    /**
     * Creates start of scan segment using the specified scan parameters.
     * @param componentIndex The index of the first component.
     * @param componentCount The component count.
     * @param near The NEAR parameter.
     * @param interleaveMode The ILV parameter.
     * @return {@link JpegSegment}
     */
    public static JpegSegment createScan(int componentIndex, int componentCount, int near, int interleaveMode)
    {
        Log.check(componentIndex >= 0, "The component index must be a non-negative integer.");
        Log.check(componentCount > 0, "The component coutn must be a positive integer.");

        ByteStream stream = new ByteStream();
        stream.writeByte((byte)componentCount);
        for (int i = 0; i < componentCount; i++)
        {
            // Ids continue from componentIndex, so JpegSegmentWriter's first interleaved scan of n
            // components names ids 1..n, matching createFrame.
            stream.writeByte((byte) (componentIndex + i));
            stream.writeByte((byte) 0);
        }

        // NEAR, then interleave mode, then a zero byte, which readScanHeader insists on.
        stream.writeByte((byte)near);
        stream.writeByte((byte)interleaveMode);
        stream.writeByte((byte) 0);
        byte[] buffer = stream.toArray();
        // 0xDA: SOS
        return new JpegSegment((byte) -38, buffer);
    }

    /**
     * Write this marker using the specified writer.
     * @param writer Output stream
     */
    @Override
    public void writeTo(ByteWriter writer)
    {
        writer.writeByte((byte)0xFF);
        writer.writeByte(markerCode);
        // The length counts itself: a 15-byte frame payload is written with length 17.
        writer.writeUInt16(((payload.length + 2) & 0xFFFF));
        writer.write(payload, 0, payload.length);
    }

    private static void writeUInt16(Stream2 stream, int value)
    {
        // Big-endian split: 300 is written as 1 then 44.
        stream.writeByte((byte)((value & 0xFFFF) / 256));
        stream.writeByte((byte)((value & 0xFFFF) % 256));
    }
}
