package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2decoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.BitmapDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.CodestreamDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.CodestreamHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.CodestreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.CodingParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.ImageCropper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Used for decoding jp2 images.
 */
public class Jp2Decoder {
    /**
     * Decoder type: 0 for a raw codestream, 1 for a JP2 file.
     */
    private int decoderType;

    /**
     * Jpeg2000 codestream reader and decoder.
     */
    private ImageCropper decoder;

    /**
     * Initializes a new instance of the Jp2Decoder class.
     *
     * @param stream        The stream.
     * @param memoryScope  Memory scope.
     * @param loadOptions LoadOptions parameters.
     */
    public Jp2Decoder(DataStream stream, MemoryScope memoryScope, LoadOptions2 loadOptions) {
        // readSignature reports through a one-element array, so the field value is passed in and
        // copied back; it must be set before createDecoder, which picks the decoder class from it.
        int[] tempDecoderType = new int[]{this.decoderType};
        readSignature(stream, true, tempDecoderType);
        this.decoderType = tempDecoderType[0];

        // Options that are not DecodeOptions come back as null here, and createDecoder then falls
        // back to its default capacity.
        this.decoder = createDecoder(TypeCast.tryCast(loadOptions, DecodeOptions.class));
        this.decoder.setMemoryScope(memoryScope);
        // initDecoder replaces the tile table with a fresh one, so any table must be set after
        // this call, as the four-argument constructor does.
        initDecoder();
    }

    /**
     * Initializes a new instance of the Jp2Decoder class.
     *
     * @param stream        The stream.
     * @param memoryScope  Memory scope.
     * @param tileTable     The codestream parameters
     * @param decodeOptions The loadOptions parameters
     */
    public Jp2Decoder(DataStream stream, MemoryScope memoryScope, CodingParameters tileTable, DecodeOptions decodeOptions) {
        this(stream, memoryScope, decodeOptions);
        // Runs after the delegated constructor, so this tile table overrides the empty one that
        // initDecoder installed.
        decoder.getReader().getHeader().setTileTable(tileTable);
    }

    /**
     * Gets the decoder.
     *
     * @return The decoder.
     */
    public ImageCropper getDecoder() {
        return decoder;
    }

    /**
     * Sets the decoder.
     *
     * @param value The decoder.
     */
    public void setDecoder(ImageCropper value) {
        decoder = value;
    }

    /**
     * Obtains codestream tile table parameters
     */
    public CodingParameters getCodestreamParameters() {
        return decoder.getReader().getHeader().getTileTable();
    }

    /**
     * Reads the signature and determines type of the decoder.
     *
     * @param stream          The stream.
     * @param throwExceptions Value indicated throws exceptions or not.
     * @param decoderType     Type of the decoder.
     * @return Result of reading process.
     */
    public static boolean readSignature(DataStream stream, boolean throwExceptions, int[] decoderType) {
        final byte[] jp2Header = new byte[]{0, 0, 0, 12, 0x6A, 0x50, 0x20, 0x20, 13, 10, (byte) 0x87, 10};
        final byte[] jp2hsig = new byte[]{13, 10, (byte) 0x87, 10};
        final byte[] j2k = new byte[]{(byte) 0xFF, 0x4F, (byte) 0xFF, 0x51};
        final byte[] boxHeader = new byte[]{0, 0, 0, 12};

        // Reset first so that a failed match leaves type 0 in the array.
        decoderType[0] = 0;

        // Both seeks rewind to the start, so the stream is left at offset 0 whatever the result
        // and the decoder can read from the beginning.
        stream.seek(0L, 0);

        // If the stream holds fewer than 12 bytes, the unread tail stays zero and the full-header
        // comparison cannot match; the 4-byte prefix tests can still match.
        byte[] sig = new byte[12];
        stream.read(sig, 0, sig.length);
        stream.seek(0L, 0);

        boolean success;
        byte[] flag = new byte[4];
        System.arraycopy(sig, 0, flag, 0, 4);

        // A full 12-byte JP2 signature, or a first word matching either the signature tail or the
        // 12-byte box length, selects the JP2 file decoder (type 1). A codestream marker pair
        // selects the raw codestream decoder (type 0).
        if (ArrayCopy.arraysEqual(sig, jp2Header)
                || ArrayCopy.arraysEqual(flag, jp2hsig)
                || ArrayCopy.arraysEqual(flag, boxHeader)) {
            success = true;
            decoderType[0] = 1;
        } else if (ArrayCopy.arraysEqual(flag, j2k)) {
            success = true;
            decoderType[0] = 0;
        } else {
            success = false;
        }

        // With throwExceptions false, an unknown header only returns false, and decoderType stays
        // 0.
        if (!success && throwExceptions) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("File header is invalid or is not supported. Supported jp2 and j2k headers.");
        }
        return success;
    }

    private ImageCropper createDecoder(DecodeOptions jpeg2000Options) {
        // Without DecodeOptions, the capacity defaults to 130.
        int capacityDimention = (jpeg2000Options == null)
                ? 130
                : jpeg2000Options.getCapacity();

        switch (decoderType) {
            case 1:
                return new BitmapDecoder(capacityDimention);
            case 0:
                return new CodestreamDecoder(capacityDimention);
            // Only reached if decoderType holds something other than the 0 or 1 set by
            // readSignature.
            default:
                throw new DecodeException("No appropriated decoder for decoding found.");
        }
    }

    private void initDecoder() {
        CodestreamReader reader = decoder.getReader();

        // A header is created only when the reader has none, so an existing header object is kept
        // and only its tile table is replaced.
        if (reader.getHeader() == null) {
            reader.setHeader(new CodestreamHeader());
        }

        reader.getHeader().setTileTable(new CodingParameters());
        CodingParameters codingParameters = reader.getHeader().getTileTable();

        codingParameters.setProgressionOrder(0);
        codingParameters.setNumLayers(0);
    }
}
