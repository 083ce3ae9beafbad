/*
 * Decodes a JPEG-LS stream into one byte buffer per image component. decodeImage first walks the
 * marker segments up to the first scan; on the way, readFrameHeader and readPresetParameters fill
 * the shared ImageInfo. It then reads each scan header and gives the scan data to a ScanDecoder
 * built for that scan. In interleave mode 0 each component has its own scan, decoded in turn.
 * Modes 1 and 2 decode all components from a single scan. The region limits the decoded size and
 * is widened to the whole frame when empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.JpegMarkersImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sources.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.markers.AdobeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public class JpegLsDecoder extends PixelSource {
    /**
     * Written by the header readers and read back when sizing buffers, computing the stride and
     * building codecs, so headers must be parsed before any of those steps.
     */
    private ImageInfo parameters;
    private Rectangle2 region;

    public JpegLsDecoder() {
        this.region = new Rectangle2();
        this.parameters = new ImageInfo();
    }

    public ImageInfo getParameters() {
        return parameters;
    }

    public void setParameters(ImageInfo parameters) {
        this.parameters = parameters;
    }

    public Rectangle2 getRegion() {
        return region;
    }

    public void setRegion(Rectangle2 value) {
        value.CloneTo(region);
    }

    /**
     * The reader must sit on the SOI marker. The result holds one buffer per component, in frame
     * order, each sized for the region scaled by that component's sampling factors.
     */
    public final ByteMemoryBuffer[] decodeImage(DataStream reader) {
        // Skip segments up to the Start Of Scan marker (0xFFDA):
        this.skipToStartOfScan(reader);

        // Set, if undefined, region to the full image
        if (region.isEmpty()) {
            // The region has to be fixed here, before readScanHeader, because the stride computed
            // there uses the region width.
            region = new Rectangle2(0, 0, parameters.getWidth(), parameters.getHeight());
        }

        ByteMemoryBuffer[] channels = new ByteMemoryBuffer[parameters.getComponentCount()];
        readScanHeader(true, reader);

        // Rounds the precision up to whole bytes: 8 bits gives 1 byte, 12 or 16 bits give 2.
        int bytesPerSample = (parameters.getPrecision() + 7) / 8;
        int componentBufferSize;
        switch (parameters.getInterleaveMode()) {
            case 0:
                for (int i = 0; i < channels.length; i++) {
                    // Scales the region by this component's horizontal factor over the largest
                    // one, rounding up; for example, factor 1 of maximum 2 on a 101-wide region
                    // gives 51.
                    int width = IntMath.ceilDiv((parameters.getBlockCountsX()[i] & 0xFF) * region.getWidth(), (parameters.getMaxHorizontalFactor() & 0xFF));
                    int height = IntMath.ceilDiv((parameters.getBlockCountsY()[i] & 0xFF) * region.getHeight(), (parameters.getMaxVerticalFactor() & 0xFF));

                    componentBufferSize = computeBufferSize(width, height, bytesPerSample);
                    channels[i] = this.getBuffer().createOptions(componentBufferSize);
                    int yOffset = 0;
                    CountingStream alignedReader = new CountingStream(reader);
                    createScanCodec(parameters, parameters.getAdobeMarker(), alignedReader).decodeComponent(i, JpegCodecFactory.createBlockBuffer(i, channels[i].spillToDisk(), yOffset, parameters, width), region.Clone());
                    // Moves the reader back by the count the CountingStream reports, so the next
                    // scan header is read from the adjusted position.
                    reader.setPosition(reader.getPosition() - alignedReader.getBytesRead());
                    // A scan header sits between component scans but none is read after the last
                    // one.
                    if (i < channels.length - 1) {
                        this.readScanHeader(false, reader);
                    }
                }

                break;

            default:
                // Every buffer is allocated and wrapped in a ComponentEncoder before decoding
                // starts, because one call decodes all components together.
                int[] widths = new int[channels.length];
                ComponentEncoder[] components = new ComponentEncoder[channels.length];
                for (int i = 0; i < channels.length; i++) {
                    widths[i] = IntMath.ceilDiv((parameters.getBlockCountsX()[i] & 0xFF) * region.getWidth(), (parameters.getMaxHorizontalFactor() & 0xFF));
                    int height = IntMath.ceilDiv((parameters.getBlockCountsY()[i] & 0xFF) * region.getHeight(), (parameters.getMaxVerticalFactor() & 0xFF));

                    componentBufferSize = computeBufferSize(widths[i], height, bytesPerSample);
                    channels[i] = this.getBuffer().createOptions(componentBufferSize);
                    components[i] = JpegCodecFactory.createBlockBuffer(i, channels[i].spillToDisk(), 0, parameters, widths[i]);
                }

                // A single counting reader and codec serve every component of the interleaved
                // scan.
                CountingStream alignedReader = new CountingStream(reader);
                ScanDecoder rowCodec = createScanCodec(parameters, parameters.getAdobeMarker(), alignedReader);

                switch (parameters.getInterleaveMode()) {
                    case 1:
                        rowCodec.decodeLineInterleaved(components, region);
                        break;

                    case 2:
                        rowCodec.decodeSampleInterleaved(components, region);
                        break;

                    default:
                        // Any interleave mode other than 0, 1 or 2 ends up here, after the buffers
                        // have already been allocated.
                        throw new ArgumentOutOfRangeException();
                }

                reader.setPosition(reader.getPosition() - alignedReader.getBytesRead());
                break;
        }

        return channels;
    }

    /**
     * Leaves the reader just past the SOS marker, which is why the first readScanHeader call
     * passes true and starts at the segment length.
     */
    public void skipToStartOfScan(DataStream reader) {
        // -40 (or 0xD8) is the JPEG SOI marker which must open the compressed data.
        if (readMarker(reader) != -40)
            throw new InvalidDataException2("Invalid compressed data");

        // -38 (or 0xDA) is the JPEG SOS marker which stops skipping segments.
        while (true) {
            byte marker = readMarker(reader);
            if (marker == -38) {
                return;
            }

            int segmentLength = readUInt16(reader);

            // The segment length counts its own two bytes and the bytes already read by skipSegment.
            segmentLength -= skipSegment(marker, reader) + 2;
            // A negative remainder means the declared length is shorter than what the parser
            // already consumed.
            if (segmentLength < 0)
                throw new InvalidDataException2("InvalidCompressedData");

            reader.seek(segmentLength, 1);
        }
    }

    /**
     * Pass true only for the first scan, whose marker skipToStartOfScan has already consumed;
     * later scans must start with 0xFF 0xDA.
     */
    public void readScanHeader(boolean skipSoisMarker, DataStream reader) {
        // The marker of the first scan has already been read by skipToStartOfScan.
        if (!skipSoisMarker) {
            if (reader.readByte() != 255)
                throw new InvalidDataException2("Missing JPEG SOS marker");

            if (reader.readByte() != 218)
                throw new InvalidDataException2("Missing JPEG SOS marker");
        }

        readUInt16(reader); // Segment length, not used.
        int componentCount = reader.readByte();
        // A scan carries either one component (mode 0) or all of them; partial groups are
        // rejected.
        if ((componentCount != 1) && (componentCount != parameters.getComponentCount()))
            throw new InvalidDataException2("Parameter value not supported");

        for (int i = 0; i < componentCount; i++) {
            reader.readByte(); // Component specifier value.
            reader.readByte(); // Mapping table selector.
        }

        parameters.setNear(reader.readByte());
        parameters.setInterleaveMode(reader.readByte());

        // Only a zero last byte is supported.
        if (reader.readByte() != 0) {
            throw new InvalidDataException2("InvalidCompressedData");
        }

        // The stride is computed only when unset, from the region width times the components per
        // scan line times bytes per sample; for example, width 100, mode 1, 3 components and 8-bit
        // precision give 300.
        if (parameters.getStride() == 0) {
            int width = region.getWidth();
            int componentCountInStride = parameters.getInterleaveMode() == 0 ? 1 : parameters.getComponentCount();

            parameters.setStride(width * componentCountInStride * ((parameters.getPrecision() + 7) / 8));
        }
    }

    private static ScanDecoder createScanCodec(ImageInfo parameters, AdobeMarker adobeMarker, ScanSource alignedReader) {
        EntropyCoder codec = EntropyCoderFactory.createCoder(parameters);
        ScanDecoder scanCodec = new ScanDecoder(codec, parameters, alignedReader);
        scanCodec.setAdobeMarker(adobeMarker);
        return scanCodec;
    }

    /**
     * Multiplies in long so that a product beyond int range is detected; for example, 65535 *
     * 65535 * 2 exceeds Integer.MAX_VALUE and is rejected instead of wrapping.
     */
    private static int computeBufferSize(int width, int height, int bytesPerSample) {
        long size = (long) width * height * bytesPerSample;
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new InvalidDataException2("InvalidCompressedData");
        }
        return (int) size;
    }

    /**
     * Reads big-endian: bytes 0x01 then 0x2C give 256 + 44 = 300.
     */
    private static int readUInt16(DataStream reader) {
        int result = reader.readByte() << 8; // MSB
        result |= reader.readByte();         // LSB
        return result;
    }

    /**
     * Returns the identifier as a signed byte, so 0xD8 compares as -40 and 0xDA as -38.
     */
    private static byte readMarker(DataStream reader) {
        // JPEG markers always start with 255 (or FF in hex).
        if (reader.readByte() != 255) {
            throw new InvalidDataException2("Expected JPEG Marker start byte 0xFF ");
        }
        // Sequential reads of 255 are allowed. The last read byte is the marker's unique identifier.
        int result;
        do {
            result = reader.readByte();
        } while (result == 255);
        // Identifiers that JpegMarkersImpl does not define are reported as 1; skipSegment has no
        // case for 1, so they end in its unknown-marker error.
        if (EnumBase.isDefined(TypeUtils.typeOf(JpegMarkersImpl.class), (byte) result)) {
            return (byte) result;
        }
        return 1;
    }

    /**
     * Returns how many payload bytes the handler consumed, so that skipToStartOfScan can skip only
     * the rest of the segment.
     */
    private int skipSegment(byte marker, DataStream reader) {
        switch (marker) {
            // Application segments are skipped.
            case (byte) 0xE0:
            case (byte) 0xE1:
            case (byte) 0xE2:
            case (byte) 0xEE:
                return 0;

            case (byte) 0xF7: {
                // Frame Header segment must be parsed as it describes the kind of data
                // we are about to decode.
                return readFrameHeader(reader);
            }

            case (byte) 0xF8: {
                // LSE segment carries the preset coding parameters.
                return readPresetParameters(reader);
            }

            default:
                String errorMessage = StringHelper.concatAll(new String[]{"Unknown/unsupported JPEG marker ", IntFormatter.toHex(marker & 255), " encountered."});
                throw new InvalidDataException2(errorMessage);
        }
    }

    /**
     * The result 11 is the one id byte plus five 16-bit values; it must match the fields read
     * below.
     */
    private int readPresetParameters(DataStream reader) {
        // Segment layout: [Id_8][MaxValue_16][T1_16][T2_16][T3_16][Reset_16]
        int sos = reader.readByte();
        if (sos != 1) {
            String message = StringHelper.concatAll(new String[]{"Unknown/unsupported LSE type ", IntFormatter.toHex(sos), " encountered. Only X'01' is supported."});
            throw new InvalidDataException2(message);
        }

        // The new marker object is stored before being filled, and later becomes the coding
        // parameters passed to the scan codecs.
        AdobeMarker adobe = new AdobeMarker();
        parameters.setAdobeMarker(adobe);
        adobe.setMaxValue(readUInt16(reader));
        adobe.setThreshold1(readUInt16(reader));
        adobe.setThreshold2(readUInt16(reader));
        adobe.setThreshold3(readUInt16(reader));
        adobe.setReset(readUInt16(reader));
        return 11;
    }

    /**
     * The result is 1 precision byte + 2 height + 2 width + 1 count = 6, plus 3 bytes per
     * component.
     */
    private int readFrameHeader(DataStream reader) {
        // Segment layout: [Precision_8][Height_16][Width_16][Nf_8][Component0...Nf]
        this.parameters.setPrecision(reader.readByte());
        this.parameters.setHeight(readUInt16(reader));
        this.parameters.setWidth(readUInt16(reader));
        this.parameters.setComponentCount(reader.readByte());
        int componentCount = this.parameters.getComponentCount();
        if (componentCount <= 0 || this.parameters.getPrecision() <= 0) {
            throw new InvalidDataException2("InvalidCompressedData");
        }
        byte[] horizontalSamplingFactors = new byte[componentCount];
        byte[] verticalSamplingFactors = new byte[componentCount];

        this.parameters.setBlockCountsX(horizontalSamplingFactors);
        this.parameters.setBlockCountsY(verticalSamplingFactors);

        for (int i = 0; i < componentCount; i++) {
            reader.readByte(); // Component specifier value.
            int hv = reader.readByte();
            reader.readByte(); // Table selector, ignored.

            // Horizontal (YH) 4 most significant bits [xxxx0000], vertical (YV) 4 least significant bits [0000xxxx].
            horizontalSamplingFactors[i] = (byte) ((hv >> 4) & 0b1111);
            verticalSamplingFactors[i] = (byte) (hv & 0b1111);
            if (horizontalSamplingFactors[i] == 0 || verticalSamplingFactors[i] == 0) {
                throw new InvalidDataException2("InvalidCompressedData");
            }
        }

        // Called only after every component's factors are stored and checked.
        this.parameters.computeDerivedParameters();
        return 6 + componentCount * 3;
    }
}
