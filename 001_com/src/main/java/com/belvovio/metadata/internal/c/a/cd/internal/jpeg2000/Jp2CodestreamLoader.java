/*
 * Picks a JPEG 2000 decoder for a stream by sniffing its first bytes: a JP2 file signature selects
 * Jp2Decoder and a raw codestream start selects J2kDecoder. The constructor must call detectFormat
 * before createDecoder, which switches on the detected type. It calls initialize afterwards,
 * giving the decoder a blank 0 by 0 image header, which the hinted constructor then replaces.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpeg2000;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RandomSource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg2000.codestream.CodestreamInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg2000.codestream.DecodingState;
import com.belvovio.metadata.internal.jpeg2000.codestream.ImageConverter;
import com.belvovio.metadata.internal.jpeg2000.codestream.ImageHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg2000.codestream.J2kDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg2000.codestream.Jp2Decoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.settings.DecodeSettings;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class Jp2CodestreamLoader {

    private int decoderType;
    private ImageConverter decoder;

    public Jp2CodestreamLoader(Stream imageStream, ArrayPool arrayPool, ColorMap colors) {
        // A one-element array serves as the out parameter for the detected type.
        int[] type = new int[]{decoderType};
        detectFormat(imageStream, true, type);
        decoderType = type[0];
        decoder = createDecoder(TypeConverter.cast(colors, DecodeSettings.class));
        decoder.setArrayPool(arrayPool);
        initialize();
    }

    public Jp2CodestreamLoader(Stream imageStream, ArrayPool arrayPool, ImageHeader hint, DecodeSettings settings) {
        this(imageStream, arrayPool, settings);
        // This runs after initialize, so the hint is not overwritten by the blank header.
        decoder.getDecodingState().getCodestreamInfo().setImageHeader(hint);
    }

    public ImageConverter getDecoder() {
        return decoder;
    }

    public void setDecoder(ImageConverter decoder) {
        this.decoder = decoder;
    }

    public ImageHeader getState() {
        return decoder.getDecodingState().getCodestreamInfo().getImageHeader();
    }

    public static boolean detectFormat(Stream imageStream, boolean loadSignature, int[] type) {
        // This is the 12-byte JP2 signature box. lhead is its last four bytes and jpcHead2 its
        // first four, and either one at the stream start is also accepted.
        byte[] jp2Head = new byte[]{0, 0, 0, 0x0C, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, (byte) 0x87, 0x0A};
        byte[] lhead = new byte[]{0x0D, 0x0A, (byte) 0x87, 0x0A};
        // These are the start-of-codestream and size markers that open a raw J2K stream.
        byte[] jpcHead = new byte[]{(byte) 0xFF, 0x4F, (byte) 0xFF, (byte) 0x51};
        byte[] jpcHead2 = new byte[]{0, 0, 0, 0x0C};

        type[0] = 0;
        // seek origin 0: from the beginning of the stream
        imageStream.seek(0L, 0);
        int headerSize = Math.max(jp2Head.length, jpcHead.length);
        byte[] header = new byte[headerSize];
        imageStream.read(header, 0, headerSize);
        // The position is reset before and after the read, so the decoder starts from byte 0.
        imageStream.seek(0L, 0);

        boolean guessed = false;
        byte[] b = new byte[4];
        System.arraycopy(header, 0, b, 0, 4);
        // For example, a stream starting FF 4F FF 51 fails all three checks here and matches
        // jpcHead below, giving type 0.
        if (RandomSource.areEqual(header, jp2Head) || RandomSource.areEqual(b, lhead) || RandomSource.areEqual(b, jpcHead2)) {
            // JP2 file format
            type[0] = 1;
            guessed = true;
        }
        else if (RandomSource.areEqual(b, jpcHead)) {
            // raw J2K codestream
            type[0] = 0;
            guessed = true;
        }

        // With loadSignature false, an unknown header returns false and leaves type 0, the same
        // value as J2K, so callers must check the return value.
        if (!guessed && loadSignature) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("File header is invalid or is not supported. Supported jp2 and j2k headers.");
        }

        return guessed;
    }

    private ImageConverter createDecoder(DecodeSettings settings) {
        // 130 is the minimum memory size used when no settings are given.
        int minMemSize = (settings == null) ? 130 : settings.getMinMemorySize();
        switch (decoderType) {
            case 0:
                return new J2kDecoder(minMemSize);
            case 1:
                return new Jp2Decoder(minMemSize);
            default:
                throw new LayoutBase("No appropriated decoder for decoding found.");
        }
    }

    private void initialize() {
        DecodingState decodingState = decoder.getDecodingState();
        if (decodingState.getCodestreamInfo() == null) {
            decodingState.setCodestreamInfo(new CodestreamInfo());
        }
        // Any header the decoder already had is replaced by a new one with width and height 0.
        decodingState.getCodestreamInfo().setImageHeader(new ImageHeader());
        ImageHeader header = decodingState.getCodestreamInfo().getImageHeader();
        header.setHeight(0);
        header.setWidth(0);
    }
}
