/*
 * Builds JPEG-LS marker segments as a marker code plus payload bytes and writes each one as 0xFF,
 * the code, a big-endian length and the payload. The static factories assemble the frame header,
 * the LSE preset parameters and the scan header. Their byte layouts are the ones JpegLsDecoder
 * reads back, so a change to one side must be matched on the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.markers.AdobeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamBase;

public class MarkerSegment extends JpegCodecFactory {
    private final byte markerCode;
    private final byte[] payload;

    public MarkerSegment(byte markerCode, byte[] payload) {
        this.markerCode = markerCode;
        this.payload = payload;
    }

    /**
     * The payload is precision, height, width and count, then three bytes per component. A
     * 3-component header therefore carries 6 + 9 = 15 bytes and gets length 17 when written.
     */
    public static MarkerSegment createFrameHeader(int width, int height, int bitsPerSample, int componentCount, byte[] horizontalSamplingFactors, byte[] verticalSamplingFactors) {
        Trace.assertCondition(width >= 0 && width <= 65535, "The image width is out of range.");
        Trace.assertCondition(height >= 0 && height <= 65535, "The image height is out of range.");
        Trace.assertCondition(bitsPerSample > 0 && bitsPerSample <= 255, "The bitsPerSample is out of range.");
        Trace.assertCondition(componentCount > 0 && componentCount <= 254, "The component count is out of range.");

        MemoryStream stream = new MemoryStream();
        stream.writeByte((byte) bitsPerSample);
        writeUInt16(stream, height & 65535);
        writeUInt16(stream, width & 65535);
        stream.writeByte((byte) componentCount);

        for (int i = 0; i < componentCount; i++) {
            // A null factor array means factor 1, so the packed byte becomes 0x11; with factors
            // H=2 and V=1 it is 0x21.
            int samplingFactors = horizontalSamplingFactors == null ? 1 : horizontalSamplingFactors[i];
            samplingFactors <<= 4;
            samplingFactors |= verticalSamplingFactors == null ? 1 : verticalSamplingFactors[i];

            // Component ids are numbered from 1, and each component gets table selector 0.
            stream.writeByte((byte) (i + 1));
            stream.writeByte((byte) samplingFactors);
            stream.writeByte((byte) 0);
        }

        // -9 is the signed byte form of 0xF7, the marker that JpegLsDecoder parses as a frame
        // header.
        return new MarkerSegment((byte) -9, stream.toArray());
    }

    public static MarkerSegment createPresetParameters(AdobeMarker adobeMarker) {
        MemoryStream stream = new MemoryStream();
        // The id byte 1 is the only LSE type that the decoder accepts; with five 16-bit values the
        // payload is 11 bytes.
        stream.writeByte((byte) 1);
        writeUInt16(stream, adobeMarker.getMaxValue() & 65535);
        writeUInt16(stream, adobeMarker.getThreshold1() & 65535);
        writeUInt16(stream, adobeMarker.getThreshold2() & 65535);
        writeUInt16(stream, adobeMarker.getThreshold3() & 65535);
        writeUInt16(stream, adobeMarker.getReset() & 65535);
        return new MarkerSegment((byte) -8, stream.toArray());
    }

    /**
     * firstComponentIndex becomes the id of the first listed component and increases by one for
     * each further component.
     */
    public static MarkerSegment createScanHeader(int firstComponentIndex, int componentCount, int near, int interleaveMode) {
        Trace.assertCondition(firstComponentIndex >= 0, "The component index must be a non-negative integer.");
        Trace.assertCondition(componentCount > 0, "The component coutn must be a positive integer.");

        MemoryStream stream = new MemoryStream();
        stream.writeByte((byte) componentCount);
        for (int i = 0; i < componentCount; i++) {
            stream.writeByte((byte) (firstComponentIndex + i));
            stream.writeByte((byte) 0);
        }

        stream.writeByte((byte) near);
        stream.writeByte((byte) interleaveMode);
        // The trailing zero matches the decoder's rule that the last scan header byte must be 0.
        stream.writeByte((byte) 0);
        // -38 is the signed byte form of 0xDA, the SOS marker.
        return new MarkerSegment((byte) -38, stream.toArray());
    }

    @Override
    public void writeTo(JpegOutputStream writer) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(markerCode);
        // The length counts its own two bytes but not the marker, so a 15-byte payload is written
        // as 17.
        writer.writeUInt16(payload.length + 2 & 65535);
        writer.write(payload, 0, payload.length);
    }

    /**
     * Writes the high byte first: 300 becomes 1 then 44.
     */
    private static void writeUInt16(StreamBase stream, int value) {
        stream.writeByte((byte) ((value & 65535) / 256));
        stream.writeByte((byte) ((value & 65535) % 256));
    }
}
