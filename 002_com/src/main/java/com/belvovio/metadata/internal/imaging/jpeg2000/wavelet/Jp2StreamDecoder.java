/*
 * Opens a JPEG 2000 stream for decoding. The constructor first reads the start of the stream to
 * tell a raw codestream from a JP2 file. It then builds the matching decoder with the caller's
 * options and gives that decoder fresh decode parameters. The order matters: createDecoder
 * switches on decoderType, which readFileFormat sets, and configureDecoder reads the state of the
 * decoder that createDecoder made.
 */
package com.belvovio.metadata.internal.imaging.jpeg2000.wavelet;

import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.imageloadoptions.ImageLoadOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.codecoptions.ImageOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.utils.Arrays2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.decoder.CellAddressFormatter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.decoder.DecodeParameters;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.decoder.IrreversibleDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.jpeg2000.decoder.Jpeg2000Decoder;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.decoder.ReversibleDecoder;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.decoder.TileGrid;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.jpeg2000.Jpeg2000Exception;

public class Jp2StreamDecoder
{
    private int decoderType;
    private Jpeg2000Decoder decoder;

    public Jp2StreamDecoder(Stream2 stream, ImageOptions options, LoadOptions2 loadOptions)
    {
        int[] type = new int[(1)];
        type[0] = decoderType;
        // Passing true makes an unrecognised header throw here, so the rest of the constructor
        // only runs with a type of 0 or 1.
        readFileFormat(stream, true, type);
        decoderType = type[0];
        // When the options cannot be used, createDecoder falls back to a buffer size of 130.
        decoder = createDecoder(ObjectConverter.<ImageLoadOptions>castTo(loadOptions, ImageLoadOptions.class));
        decoder.setOptions(options);
        configureDecoder();
    }

    public Jpeg2000Decoder getDecoder()
    {
        return decoder;
    }

    public DecodeParameters getHeader()
    {
        // Relies on configureDecoder having set the tile grid and its parameters during
        // construction.
        return decoder.getState().getTileGrid().getParameters();
    }

    // decoderTypes[0] receives 0 for a raw J2K codestream and 1 for a JP2 file
    public static boolean readFileFormat(Stream2 stream, boolean throwOnInvalid, int[] decoderTypes)
    {
        byte[] jp2Header = new byte[] { 0x00, 0x00, 0x00, 0x0C, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, (byte)0x87, 0x0A };
        byte[] jp2Tail = new byte[] { 0x0D, 0x0A, (byte)0x87, 0x0A };
        byte[] j2kSig = new byte[] { (byte)0xFF, 0x4F, (byte)0xFF, 0x51 };
        byte[] jp2Box = new byte[] { 0x00, 0x00, 0x00, 0x0C };
        // Cleared first so a caller that gets false back still finds 0 here.
        decoderTypes[0] = 0;
        stream.seek(0, 0);
        byte[] head = new byte[(12)];
        stream.read(head, 0, 12);
        // Rewinds after the peek so decoding later starts from the first byte.
        stream.seek(0, 0);
        byte[] head4 = new byte[(4)];
        System.arraycopy(head, 0, head4, 0, 4);
        int type;
        // Input counts as a JP2 file if the full 12 bytes match the first pattern, or if the first
        // 4 bytes match either 4-byte pattern. The codestream marker is tested only when none of
        // these match.
        if (!Arrays2.equals(head, jp2Header) && !Arrays2.equals(head4, jp2Tail) && !Arrays2.equals(head4, jp2Box))
        {
            if (!Arrays2.equals(head4, j2kSig))
            {
                if (throwOnInvalid)
                    throw new CssExceptionFactory("File header is invalid or is not supported. Supported jp2 and j2k headers.");
                else
                    return false;
            }
            else
            {
                type = 0;
            }
        }
        else
        {
            type = 1;
        }
        decoderTypes[0] = type;
        return true;
    }

    private Jpeg2000Decoder createDecoder(ImageLoadOptions options)
    {
        int bufferSize = (options == null) ? 130 : options.getBufferSize();
        switch (decoderType)
        {
            case 0:
                // Type 0, the raw codestream, gets the reversible decoder, and type 1 gets the
                // irreversible one.
                return new ReversibleDecoder(bufferSize);
            case 1:
                return new IrreversibleDecoder(bufferSize);
            default:
                throw new Jpeg2000Exception("No appropriate decoder for decoding found.");
        }
    }

    private void configureDecoder()
    {
        CellAddressFormatter state = decoder.getState();
        if (state.getTileGrid() == null)
            state.setTileGrid(new TileGrid());
        // Replaces any earlier parameters, so each new decoder starts at component 0 and
        // resolution level 0, even if a tile grid already existed.
        state.getTileGrid().setParameters(new DecodeParameters());
        DecodeParameters parameters = state.getTileGrid().getParameters();
        parameters.setComponentIndex(0);
        parameters.setResolutionLevel(0);
    }
}
