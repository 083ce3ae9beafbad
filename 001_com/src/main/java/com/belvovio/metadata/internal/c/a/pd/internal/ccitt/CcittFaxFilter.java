/*
 * Decodes CCITT fax-compressed data by building a CcittDecoder from a PDF dictionary and its
 * decode parameters. createStream turns the dictionary into decoder settings and returns the
 * decoder behind a 4096-byte BufferedStream. decode rewinds both streams, gets such a stream from
 * createStream and copies it to the output in chunks, then disposes it. Encoding is not supported.
 * Availability is a static flag shared by all instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fax.CcittDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.BufferedFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.DecodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterParams;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BufferedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;

/**
 * The CCITT Group 3 or 4 FAX Decode Filter.
 * Filter parameters: /K /EndOfLine /EncodedByteAlign /Columns /Rows /EndOfBlock /BlackIs1 /DamageRowsBeforeError
 * <para><b>Limitation: </b> /DamageRowsBeforeError parameter is not handled at the moment </para>
 */
public class CcittFaxFilter implements DecodeFilter, BufferedFilter {
    /**
     * Used both as the copy chunk size in decode and as the buffer size of the stream returned by
     * createStream.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * This is static and not final, so one assignment changes isAvailable for every instance.
     */
    static boolean available = true;

    @Override
    public final int getKind() {
        return 5;
    }

    @Override
    public final void decode(final Stream input, final Stream output, final int blockSize, final Object... parameters) {
        try {
            // rewind both streams to their beginning
            input.seek(0L, 0);
            output.seek(0L, 0);

            // The decoder reads from input, which has just been rewound, so decoding always starts
            // at offset 0.
            Stream buffer = this.createStream(input, blockSize, parameters);
            try {
                byte[] remove = new byte[BUFFER_SIZE];
                int n;
                // The copy runs until read returns 0 or less, and writes each chunk in order from
                // the start of the output.
                while ((n = buffer.read(remove, 0, remove.length)) > 0) {
                    output.write(remove, 0, n);
                }
            } finally {
                // Dispose runs even when a read or write throws.
                if (buffer != null) {
                    buffer.dispose();
                }
            }

        } catch (RuntimeException exception) {
            if ((ValueConverter.isInstanceOf(exception, (OutOfMemoryError.class)))) {
                throw exception;
            }
        }

    }

    @Override
    public final Stream createStream(Stream input, final int blockSize, final Object... parameters) {
        input.seek(0L, 0);
        // parameters[0] must be present, because both the image dictionary and the decode
        // parameters are reached through it.
        if ((parameters == null) || (parameters.length < 1)) {
            throw new ArgumentNullException("parameters");
        }
        //the FAX filter always expects the width, height are part of the parameter block.
        input.seek(0L, 0);
        PdfDictionary dictionary = ValueConverter.castTo(parameters[0], (PdfDictionary.class));
        // When castTo yields null for the first parameter, it is rejected as an invalid argument
        // rather than a missing one.
        if (dictionary == null) {
            throw new ArgumentException("parameters");
        }

        //values
        int k = 0;
        // Each default below stays in force unless the decode-parameter node has the matching key.
        // With no keys, the decoder gets K 0, 1728 columns, 0 rows, EndOfBlock true and both flags
        // false.
        boolean endOfLine = false;
        boolean encodedByteAlign = false;
        int columns = 1728;
        int rows = 0;
        boolean endOfBlock = true;
        boolean blackIs1 = false;

        // get optional parameters
        dictionary.getValue("Width").asNumber().intValue();
        dictionary.getValue("Height").asNumber().intValue();

        // All the optional keys are looked up in the node that FilterParams selects with
        // blockSize, not in the image dictionary itself.
        PdfDictionary node = FilterParams.getDecodeParams(dictionary, blockSize);
        if (node.containsKey("K")) {
            k = node.getValue("K").asNumber().intValue();
        }
        if (node.containsKey("EndOfLine")) {
            endOfLine = node.getValue("EndOfLine").asBoolean().booleanValue();
        }
        if (node.containsKey("EncodedByteAlign")) {
            encodedByteAlign = node.getValue("EncodedByteAlign").asBoolean().booleanValue();
        }
        if (node.containsKey("Columns")) {
            columns = node.getValue("Columns").asNumber().intValue();
        }
        if (node.containsKey("Rows")) {
            rows = node.getValue("Rows").asNumber().intValue();
        }
        if (node.containsKey("EndOfBlock")) {
            endOfBlock = node.getValue("EndOfBlock").asBoolean().booleanValue();
        }
        if (node.containsKey("BlackIs1")) {
            blackIs1 = node.getValue("BlackIs1").asBoolean().booleanValue();
        }

        //create the DecodeFilter and stream.
        CcittDecoder data = new CcittDecoder(input, k, endOfLine, encodedByteAlign, columns, rows, endOfBlock, blackIs1);
        // The decoder is initialized before it is wrapped, so the first read through the
        // BufferedStream already works on a prepared decoder.
        data.initialize();
        return new BufferedStream(data, BUFFER_SIZE);
    }

    @Override
    public final boolean isAvailable() {
        return available;
    }

    @Override
    public final byte[] encode(final byte[] data, final Object... parameters) {
        throw new NotSupportedException();
    }
}
