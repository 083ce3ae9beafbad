/*
 * Decodes a JPEG-LS lossless image into one byte buffer per component. skipToScan checks the SOI
 * marker and walks the segments before the first SOS. Along the way it fills Header from the frame
 * segment and from any LSE segment, and skips APP segments. decodeBlocks then reads each scan
 * header, sizes the buffers from the frame dimensions, the sampling factors and the sample depth,
 * and hands them to a JpegLsDecoder built from Header. Header and Bounds are shared state, so
 * skipToScan must run before anything reads them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.core.graphics.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.jpeg.TableReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.decoding.RasterDecoderBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.jpeg.FixedPoint;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.jpeg.JpegMarker;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.reflection.Types;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.NumberText;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.system.EnumHelper;

public class JpegLosslessDecoder extends RasterDecoderBase
{
    /**
     * Filled by readFrameSegment, readExtensionSegment and readScanHeader; the getPrecision slot
     * holds the scan's NEAR byte and the getStride slot holds its interleave mode.
     */
    private ScanParameters Header;
    /**
     * Starts empty, which makes decodeBlocks decode the whole frame; applyBounds narrows it to a
     * sub-rectangle.
     */
    private Rectangle2 Bounds;

    public JpegLosslessDecoder()
    {
        Bounds = new Rectangle2();
        Header = new ScanParameters();
    }

    public ScanParameters getHeader()
    {
        return Header;
    }

    public Rectangle2 getBounds()
    {
        return Bounds;
    }

    public void applyBounds(Rectangle2 value)
    {
        value.copyTo(Bounds);
    }

    /**
     * Leaves the stream just after the last scan's entropy-coded data. The returned array has one
     * entry per frame component.
     */
    public final BufferProxy[] decodeBlocks(ParagraphFormat stream)
    {
        skipToScan(stream);

        if (Bounds.isEmpty())
        {
            // XScale holds the frame width and YScale the height, because readFrameSegment reads
            // height first.
            Bounds = new Rectangle2(0, 0, Header.getXScale(), Header.getYScale());
        }

        int components = Header.getComponentCount();

        BufferProxy[] buffers = new BufferProxy[Header.getComponentCount()];

        // Passes true because skipToScan already consumed the SOS marker bytes; this call also
        // needs Bounds to be final, since a zero block height is derived from Bounds width.
        readScanHeader(true, stream);
        byte[] xfactor = Header.getSamplesX();
        int fxsize = Bounds.getWidth();
        int fxshift = (Header.getMaxX() & 0xFF);
        byte[] yfactor = Header.getSamplesY();
        int fysize = Bounds.getHeight();
        int fyshift = (Header.getMaxY() & 0xFF);
        // Holds the bits per sample from the frame segment, not a pixel width.
        int width = Header.getBlockWidth();

        if (Header.getStride() == 0)
        {
            // Non-interleaved: every component is stored in its own scan.
            for (int curComp = 0; curComp < components; ++curComp)
            {
                // Each component's width is the region width scaled through its horizontal
                // sampling factor against the largest shift (Header.getMaxX()).
                int xsize = FixedPoint.scaleDown((xfactor[curComp] & 0xff) * fxsize, fxshift);

                int stride = xsize;
                int height = FixedPoint.scaleDown((yfactor[curComp] & 0xff) * fysize, fyshift);

                int bufferSize = computeBufferSize(stride, height, width);
                buffers[curComp] = getBufferAllocator().allocate(bufferSize);

                BitStreamDecoder scanCodec = new BitStreamDecoder(stream);
                JpegLsDecoderBase decoder = createDecoder(Header, Header.getJpegInfo(), scanCodec);
                // Each component gets a fresh copy of Bounds, so every component decodes the same
                // rectangle whatever the decoder does with it.
                decoder.decodeComponentWithRect(curComp, ScanFactory.createComponentStream(curComp, buffers[curComp].getSource(), 0, Header, xsize), Bounds.copy());

                long usedBytes = scanCodec.remainingBytes();
                // The bit decoder reads ahead; moving the stream back by the bytes it left
                // unconsumed puts the position on the next marker.
                stream.setPosition(stream.getPosition() - usedBytes);

                if (curComp < components - 1)
                {
                    // Later scans start with their own SOS marker, so the marker bytes are checked
                    // here; no header is read after the last component.
                    readScanHeader(false, stream);
                }
            }
        }
        else
        {
            // Interleaved: one scan carries all components, so every buffer is allocated before
            // decoding starts.
            ComponentStream[] componentStreams = new ComponentStream[components];
            for (int curComp = 0; curComp < components; ++curComp)
            {
                int xsize = FixedPoint.scaleDown((xfactor[curComp] & 0xff) * fxsize, fxshift);

                int stride = xsize;
                int height = FixedPoint.scaleDown((yfactor[curComp] & 0xff) * fysize, fyshift);

                int bufferSize = computeBufferSize(stride, height, width);
                buffers[curComp] = getBufferAllocator().allocate(bufferSize);
                componentStreams[curComp] = ScanFactory.createComponentStream(curComp, buffers[curComp].getSource(), 0, Header, xsize);
            }

            BitStreamDecoder scanCodec = new BitStreamDecoder(stream);
            JpegLsDecoderBase decoder = createDecoder(Header, Header.getJpegInfo(), scanCodec);
            switch (Header.getStride())
            {
                // Interleave mode 1 goes to decodeVariableScanInRect and mode 2 to
                // decodeUniformScanInRect; any other value is rejected.
                case 1:
                    decoder.decodeVariableScanInRect(componentStreams, Bounds);
                    break;
                case 2:
                    decoder.decodeUniformScanInRect(componentStreams, Bounds);
                    break;
                default:
                    throw new ArgumentException();
            }

            long usedBytes = scanCodec.remainingBytes();
            // Same rewind as in the non-interleaved path, so the caller sees the stream at the end
            // of the scan data.
            stream.setPosition(stream.getPosition() - usedBytes);
        }

        return buffers;
    }

    public void skipToScan(ParagraphFormat deviceStream)
    {
        // The start of the encoding must contain the SOI marker code.
        if (readMarker(deviceStream) != -40)
        {
            throw new ConverterInstantiationException("Invalid compressed data");
        }

        // Skip Jpeg segments until the SOS marker
        while (true)
        {
            byte markerCode = readMarker(deviceStream);
            if (markerCode == -38)
            {
                return;
            }
            int length1 = readUInt16(deviceStream);
            int length2 = getSegmentLength(markerCode, deviceStream);
            // The length field counts its own two bytes plus the payload. For a 3-component frame
            // the length is 17 and 15 bytes are parsed, so nothing is skipped. For an APP segment
            // 0 bytes are parsed, so the whole payload is skipped.
            length2 = length1 - (length2 + 2);
            if (length2 < 0)
            {
                throw new ConverterInstantiationException("InvalidCompressedData");
            }
            // skip the rest of the segment
            deviceStream.seek(length2, 1);
        }
    }

    public void readScanHeader(boolean scanBackJpegSD, ParagraphFormat deviceStream)
    {
        if (!scanBackJpegSD)
        {
            if (deviceStream.readByte() != 0xFF)
            {
                throw new ConverterInstantiationException("Missing JPEG SOS marker");
            }
            if (deviceStream.readByte() != 0xDA)
            {
                throw new ConverterInstantiationException("Missing JPEG SOS marker");
            }
        }

        readUInt16(deviceStream);

        // The scan may carry one component or all of them; any other count is rejected.
        int components = deviceStream.readByte();
        if (components != 1 && components != Header.getComponentCount())
        {
            throw new ConverterInstantiationException("Parameter value not supported");
        }

        // Component selector and table bytes are skipped; components are taken in order.
        for (int ci = components; ci > 0; ci--)
        {
            deviceStream.readByte();
            deviceStream.readByte();
        }

        Header.setPrecision(deviceStream.readByte());
        Header.setStride(deviceStream.readByte());

        // This byte must be zero, which is what JpegSegment.createScan always writes.
        if (deviceStream.readByte() != 0)
        {
            throw new ConverterInstantiationException("InvalidCompressedData");
        }

        // A zero BlockHeight becomes bytes per row: width × (component count if interleaved, else
        // 1) × bytes per sample. Example: width 100, 3 interleaved components at 12 bits gives 100
        // × 3 × 2 = 600.
        if (Header.getBlockHeight() == 0)
        {
            Header.setBlockHeight(Bounds.getWidth()
                * (Header.getStride() == 0 ? 1 : Header.getComponentCount())
                * ((Header.getBlockWidth() + 7) / 8));
        }
    }

    /**
     * Returns width × height × bytes per sample, multiplied in long so that large frames are
     * rejected instead of wrapping. Example: 1000 × 1000 at 16 bits gives 2,000,000.
     */
    private static int computeBufferSize(int stride, int height, int width)
    {
        if (stride < 0 || height < 0 || width < 0)
        {
            throw new ConverterInstantiationException("InvalidCompressedData");
        }
        long size = (long) stride * height * ((width + 7) / 8);
        if (size > Integer.MAX_VALUE)
        {
            throw new ConverterInstantiationException("InvalidCompressedData");
        }
        return (int) size;
    }

    private static JpegLsDecoder createDecoder(ScanParameters parameters, TableReader jpegInfo, ScanCodec scanCodec)
    {
        ContextModel allocator = JpegLsDecoderBase.createParams(parameters);
        JpegLsDecoder decoder = new JpegLsDecoder(allocator, parameters, scanCodec);
        decoder.setupFromHeader(jpegInfo);
        return decoder;
    }

    /**
     * Parses the segment payload and returns how many payload bytes it consumed, so skipToScan can
     * skip the rest. Unknown codes, including the 0x01 that readMarker substitutes, end here.
     */
    private int getSegmentLength(byte markerCode, ParagraphFormat stream)
    {
        switch (markerCode)
        {
            case -32: // APP0
                return 0;
            case -9: // SOF55, JPEG-LS start of frame
                return readFrameSegment(stream);
            case -8: // LSE
                return readExtensionSegment(stream);
            case -31: // APP1
            case -30: // APP2
            case -18: // APP14
                return 0;
            default:
                {
                    throw new ConverterInstantiationException(StringHelper
                            .concatAll(new String[]{"Unknown/unsupported JPEG marker ", NumberText.format(markerCode & 0xFF), " encountered."}));
                }
        }
    }

    private int readExtensionSegment(ParagraphFormat stream)
    {
        // One id byte plus five 16-bit values is 11 bytes, matching JpegSegment.createExtension.
        final int size = 11;
        int id = stream.readByte();

        if (id == 1)
        {
            TableReader info = new TableReader();
            Header.setJpegInfo(info);

            info.setMaxVal(readUInt16(stream));
            info.setThreshold1(readUInt16(stream));
            info.setThreshold2(readUInt16(stream));
            info.setThreshold3(readUInt16(stream));
            info.setReset(readUInt16(stream));
            return size;
        }
        else
        {
            throw new ConverterInstantiationException(StringHelper
                    .concatAll(new String[]{"Unknown/unsupported LSE type ", NumberText.format(id), " encountered. Only X'01' is supported."}));
        }
    }

    private int readFrameSegment(ParagraphFormat stream)
    {
        Header.setBlockWidth(stream.readByte());
        Header.setYScale(readUInt16(stream));
        Header.setXScale(readUInt16(stream));
        Header.setComponentCount(stream.readByte());
        int components = Header.getComponentCount();

        byte[] xFactor = new byte[components];
        byte[] yFactor = new byte[components];
        Header.setSamplesX(xFactor);
        Header.setSamplesY(yFactor);

        for (int curComp = 0; curComp < components; curComp++)
        {
            stream.readByte();
            byte factor = (byte)stream.readByte();
            stream.readByte();
            // The high nibble is the horizontal sampling factor and the low nibble is the vertical
            // one, the inverse of JpegSegment.createFrame.
            xFactor[curComp] = (byte)((factor >> 4) & 0x0F);
            yFactor[curComp] = (byte)(factor & 0x0F);
        }

        // Runs only after both factor arrays are filled.
        Header.computeShifts();

        // Bytes read: precision, height, width and component count, then 3 bytes per component.
        return 6 + components * 3;
    }

    private static int readUInt16(ParagraphFormat stream)
    {
        int byte1 = stream.readByte();
        int byte2 = stream.readByte();
        // Big-endian: the bytes 0x01, 0x2C give 300.
        return (byte1 << 8 | byte2);
    }

    private static byte readMarker(ParagraphFormat stream)
    {
        if (stream.readByte() != 0xFF)
        {
            throw new ConverterInstantiationException("Expected JPEG Marker start byte 0xFF ");
        }

        //Read until first non 0xFF byte.
        byte markerCode = 0;
        int code = 0xFF;
        // Fill bytes of 0xFF between the marker prefix and the code are skipped.
        while (code == 0xFF)
        {
            code = stream.readByte();
        }
        if (EnumHelper.isDefined(Types.typeOf(JpegMarker.class), (byte)code))
        {
            markerCode = (byte) code;
        }
        else
        {
            // Unknown marker code: report it as 0x01.
            markerCode = 0x01;
        }

        return markerCode;
    }
}
