/*
 * Maps the codec type codes produced by MultipartReader.transferCodeOf to decoder objects, with a
 * separate mapping for stream-based decoding. It also joins the values of every header whose name
 * starts with a given prefix.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.text.TextCompare;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;

class TransferCodecs {
    private static final char[] emptyChars = {};

    /**
     * Codes 2, 3, 4 and -1 return null, and applyTransferDecoding treats null as "leave the body
     * undecoded".
     */
    static CodecTransform createDecoderByType(int decoderType) {
        switch (decoderType) {
            case 0:
                return new QuotedPrintableDecoder();
            case 1:
                return new PassThroughCodec();
            case 5:
                return new Base64Decoder();
            case 6:
                return new TextParagraph(true);
            default:
                return null;
        }
    }

    /**
     * Uses the same codes as createDecoderByType but returns different classes, for example
     * ByteCopyDecoder for 0 and a pass-through codec for 6.
     */
    static CodecTransform createStreamDecoder(ByteStream targetStream, int decoderType) {
        switch (decoderType) {
            case 0:
                return new ByteCopyDecoder();
            case 1:
                return new PassThroughStreamCodec();
            case 5:
                return new Base64StreamDecoder();
            case 6:
                return new PassThroughStreamCodec();
            default:
                return null;
        }
    }

    /**
     * Matches names case-insensitively against headerName plus a fixed suffix, and appends the
     * values in key order with no separator. It returns an empty string when nothing matches.
     */
    static String joinPrefixedValues(String headerName, HeaderSet headers) {
        String prefix = StringHelper.concatStrings(new String[] {
                headerName, StringDecoder.decode(new byte[] {}) });
        MutableString builder = new MutableString();
        for (String header : headers.keys()) {
            if (TextCompare.startsWithIgnoreCase(header, prefix))
                builder.append(headers.get(header));
        }
        return builder.toString();
    }
}
