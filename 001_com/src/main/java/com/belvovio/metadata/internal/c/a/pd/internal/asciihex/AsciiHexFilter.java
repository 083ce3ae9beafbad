/*
 * Decodes ASCII hexadecimal text from the input stream into raw bytes in the output stream, one
 * pair of digits at a time. Both streams are rewound first. Whitespace anywhere is skipped, and
 * decoding stops at a '>' or at the end of input. A pair that fails to parse becomes an
 * InvalidDataException, and a stream failure becomes a DecodeException. There is no streaming
 * mode: createStream always throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.asciihex;

import com.belvovio.metadata.internal.c.a.pd.internal.filters.DecodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StreamException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// ASCII Hexadecimal encoded Stream filter.
/// </summary>
public class AsciiHexFilter implements DecodeFilter {

    private final static Logger logger = ExceptionLogger.getLogger(AsciiHexFilter.class.getName());

    static {
        // Records from this logger go only to handlers attached to it directly, not to the parent
        // logger's handlers.
        logger.setUseParentHandlers(false);
    }

    @Override
    public int getKind() {
        return 3;

    }


    @Override
    public void decode(final Stream input, final Stream output, final int blockSize, final Object... parameters) {
        // rewind both streams to their beginning
        input.seek(0L, 0);
        output.seek(0L, 0);
        try {
            char c0;
            char c1;
            boolean eos = false;
            TextBuilder buffer = new TextBuilder();
            // Each pass consumes one digit pair; eos is set once a pair had to be completed with
            // padding, so that pass is the last.
            while (!eos) {
                int tmp = input.readByte();
                c0 = (char) tmp;
                // The end of input before a first digit ends decoding quietly, and any bytes
                // already written stay in the output.
                if (tmp == -1) {
                    return;
                }
                //skip white space
                if (Character.isWhitespace(c0)) {
                    continue;
                }
                // Whitespace between the two digits of a pair is skipped too, so "4 1" decodes to
                // 0x41.
                do {
                    tmp = input.readByte();
                } while ((tmp != -1) && Character.isWhitespace((char) tmp));

                // An odd digit count is padded with '0': a lone trailing "A" writes 0xA0 and then
                // the loop ends.
                if (tmp != -1) {
                    c1 = (char) tmp;
                } else {
                    c1 = '0';
                    eos = true;
                }
                //stop at the end-of-data marker
                if (c0 == '>') {
                    break;
                }

                // A '>' right after one digit pads the same way: "A>" writes 0xA0 and stops.
                if (c1 == '>') {
                    c1 = '0';
                    eos = true;
                }

                buffer.append(c0);
                buffer.append(c1);

                try {
                    // 515 is the hexadecimal number style
                    output.writeByte(ByteHelper.parse(buffer.toString(), 515));
                    // Clearing the pair keeps the buffer at exactly two digits for the next parse;
                    // without it, the next parse would see four characters.
                    buffer.remove(0, 2);
                } catch (RuntimeException ex) {
                    logger.log(Level.INFO, "Exception occur", ex);
                    // Because the buffer has not been cleared yet, the message carries the pair
                    // that failed, such as "G1".
                    throw new InvalidDataException(StringHelper.concat(new String[]{ex.getMessage(), " ", buffer.toString()}));
                }
            }
        } catch (StreamException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            // Read or write failures are reported only as this generic error; the cause goes to
            // the log.
            throw new DecodeException("ANCII-Hex decoder fails.");
        }
    }

    @Override
    public Stream createStream(final Stream input, final int blockSize, final Object... parameters) {
        // Only whole-stream decoding through decode is offered.
        throw new NotSupportedException();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
