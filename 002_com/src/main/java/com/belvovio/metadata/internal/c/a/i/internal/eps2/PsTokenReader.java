/*
 * Splits PostScript source into string tokens and forwards position, length, reading, peeking and
 * keyword checks to the wrapped TableReader. readToken skips whitespace and % comments, then picks
 * a path by the first byte. Parentheses and braces read to the matching close with nesting
 * counted, << and >> are two-character tokens, <~ reads to ~>, and any other < reads to >. [ and ]
 * stand alone, and anything else is read as a name until whitespace or a delimiter. Every path
 * appends to one shared buffer that readToken clears first, so the private readers expect the
 * opening byte already at index 0.
 */
package com.belvovio.metadata.internal.c.a.i.internal.eps2;

import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.buffers.TokenBuffer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.reading.PsReaderBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.reading.TableReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.reading.Watch;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lang.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.text.Encoding;
import com.belvovio.metadata.internal.imaging.engine.core.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class PsTokenReader extends PsReaderBase {
    private final TableReader source;
    /**
     * Reused for every token: readToken clears it and each helper appends to it, so a token's text
     * lives here only until the next readToken call.
     */
    private final TokenBuffer buffer = new TokenBuffer(0x200);

    public PsTokenReader(final TableReader psSource) {
        if (psSource == null) {
            throw new ArgumentNullException("psSource");
        }

        this.source = psSource;
    }

    /**
     * The text is encoded as UTF-8 before reading, so each readByte yields one byte, and a
     * non-ASCII character arrives as several bytes.
     */
    public PsTokenReader(final String psSource) {
        this(new ByteStream(Encoding.getUtf8().getBytes(psSource)));
    }

    public PsTokenReader(final Stream2 psSource) {
        this(new Watch(psSource));
    }

    @Override
    public int getPosition() {
        return this.source.getPosition();
    }

    @Override
    public void setPosition(final int position) {
        this.source.setPosition(position);
    }

    @Override
    public int getLength() {
        return this.source.getLength();
    }

    public final String readToken() {
        final TokenBuffer buffer = this.buffer;
        buffer.clear();
        // At end of input c is -1; it is appended like any byte, but the -1 case returns null
        // before the buffer is used.
        final int c = nextNonSpace();
        buffer.append(c);
        switch (c) {
            case -1:
                return null;
            case 40: // (
            case 123: // {
                return readBracketedString();
            case 47: // /
                // The byte after / is taken unconditionally, even a delimiter. For "/Foo " the
                // buffer holds "/F", readName adds "oo" and stops at the space, giving "/Foo".
                final int d = readByte();
                buffer.append(d);
                if (d < 0) {
                    throw new ArgumentException("Unexpected end of file");
                }
                return readName();
            case 60: // <
                return readEncodedString();
            case 62: // >
                // Only ">>" returns at once; for any other second byte that byte stays in the
                // buffer and name reading continues from there.
                final int d2 = readByte();
                buffer.append(d2);
                if (d2 < 0) {
                    throw new ArgumentException("Unexpected end of file");
                }
                return d2 == 62 ? buffer.toString() : readName();
            case 91: // [
            case 93: // ]
                return buffer.toString();
            default:
                return readName();
        }
    }

    /**
     * Skips any leading CR and LF bytes, then copies bytes until CR, LF or CRLF, which is consumed
     * as one ending. For "\r\nab\r\ncd" it returns 2 with "ab" stored and leaves the position at
     * 'c'. It returns 0 at end of input, and the caller must size the array for the longest line,
     * since no bound is checked.
     */
    public final int readLine(final byte[] buffer, final int offset) {
        int count = 0;
        int i;
        while ((i = readByte()) != -1) {
            if (i != 13 && i != 10) {
                buffer[offset + count++] = (byte) i;
                break;
            }
        }
        while ((i = readByte()) != -1) {
            if (i == 13) {
                int c = readByte();
                if (c != 10) {
                    // A CR followed by another byte steps back so that byte is read next; at end
                    // of input nothing was consumed, so nothing is stepped back.
                    setPosition(getPosition() - (c == -1 ? 0 : 1));
                }
                break;
            }
            if (i == 10) {
                break;
            }
            buffer[offset + count++] = (byte) i;
        }
        return count;
    }

    @Override
    public int read(byte[] bytes, int start, int numBytesToRead) {
        return this.source.read(bytes, start, numBytesToRead);
    }

    @Override
    public int readByte() {
        return this.source.readByte();
    }

    @Override
    public int peek() {
        return this.source.peek();
    }

    @Override
    public boolean containsKeyword(int pos, String[] keywords) {
        return this.source.containsKeyword(pos, keywords);
    }

    /**
     * Each byte becomes one char in the range 0–255, with no UTF-8 decoding.
     */
    public final String readToEnd() {
        int c;
        NumberStringBuilder result = new NumberStringBuilder();
        while ((c = readByte()) >= 0) {
            result.append((char) c);
        }
        return result.toString();
    }

    /**
     * Stops just before the first byte that is not NUL, tab, LF, FF, CR or space, which is pushed
     * back by unread. Unlike nextNonSpace, it does not skip % comments.
     */
    public final void skipWhitespace() {
        int c;
        while ((c = readByte()) >= 0) {
            switch (c) {
                case 0:
                case 9:
                case 10:
                case 12:
                case 13:
                case 32: // " "
                    continue;
                default: {
                    unread();
                    return;
                }
            }
        }
    }

    /**
     * The byte after < decides the kind: "<<" is returned whole, "<~" starts an ASCII85 string,
     * and anything else is read to the closing > by readBracketedString, using the < at index 0 as
     * the opener.
     */
    private String readEncodedString() {
        int c = readByte();
        buffer.append(c);
        switch (c) {
            case -1:
                throw new ArgumentException("Invalid encoded string");
            case 60: // <
                return buffer.toString();
            case 126:
                return readAscii85String();
            default:
                return readBracketedString();
        }
    }

    /**
     * Returns null if input ends before "~>". A ~ followed by any byte other than > throws.
     */
    private String readAscii85String() {
        final TokenBuffer buffer = this.buffer;
        boolean complete = false;
        int c;
        while ((c = readByte()) != -1) {
            buffer.append(c);
            if (c == 126) { // ~
                c = readByte();
                if (c != 62) {
                    throw new ArgumentException("Invalid ASCII85 string");
                }
                buffer.append(c);
                complete = true;
                break;
            }
        }
        return complete ? buffer.toString() : null;
    }

    /**
     * Nesting depth starts at 1 for the opener already in the buffer. For "(a(b)c)" it goes 1, 2,
     * 1, 0 and returns the whole text, outer brackets included. End of input before depth 0 gives
     * null.
     */
    private String readBracketedString() {
        final TokenBuffer buffer = this.buffer;
        final char open = (char) buffer.get(0);
        final int close;
        switch (open) {
            case '{':
                close = 125; // }
                break;
            case '(':
                close = 41; // )
                break;
            case '<':
                close = 62; // >
                break;
            default:
                throw new NotSupportedException2(
                        StringHelper.format("Opening brace '{0}' is not supported", new Object[]{open}));
        }
        int c;
        int count = 1;
        do {
            c = readByte();
            if (c < 0) {
                return null;
            }
            count += c == open ? 1 : c == close ? -1 : 0;
            buffer.append(c);
        } while (count > 0);
        return buffer.toString();
    }

    /**
     * Returns the first byte that is neither whitespace nor inside a % comment, consuming it, or
     * -1 at end. The default break leaves only the switch, and the break after it ends the loop.
     */
    private int nextNonSpace() {
        int c;
        while ((c = readByte()) >= 0) {
            switch (c) {
                case 0:
                case 9:
                case 10:
                case 12:
                case 13:
                case 32: // " "
                    continue;
                case 37: // %
                    skipComment();
                    continue;
                default: {
                    break;
                }
            }
            break;
        }
        return c;
    }

    /**
     * Consumes through the line end. After a CR it reads one more byte and steps back unless that
     * byte was LF, so a CRLF pair is consumed whole.
     */
    private void skipComment() {
        int c;
        while ((c = readByte()) >= 0) {
            if (c == 10) {
                return;
            }
            if (c == 13) {
                setPosition(getPosition() - (readByte() == 10 ? 0 : 1));
                return;
            }
        }
    }

    /**
     * Whitespace ends the name and is consumed. End of input returns what has been collected so
     * far.
     */
    private String readName() {
        int c;
        while ((c = readByte()) >= 0) {
            switch (c) {
                case 0:
                case 9:
                case 10:
                case 12:
                case 13:
                case 32: // " "
                    return buffer.toString();
                case 37: // %
                case 40: // (
                case 41: // )
                case 47: // /
                case 60: // <
                case 62: // >
                case 91: // [
                case 93: // ]
                case 123: // {
                case 125: // }
                    // A delimiter is pushed back rather than kept, so it starts the next token;
                    // for "abc(" the name is "abc" and the next readToken begins at "(".
                    this.source.unread();
                    return buffer.toString();
                default: {
                    buffer.append(c);
                    continue;
                }
            }
        }
        return buffer.toString();
    }
}
