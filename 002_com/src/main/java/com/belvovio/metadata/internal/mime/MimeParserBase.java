/*
 * A byte-level MIME parser over a ByteStream that reads header names and values, part bodies
 * delimited by a boundary, and the text after the final boundary. It holds one window of the
 * stream in buffer; advance() moves position through it, and when the window runs out it copies
 * the bytes from markStart onward into captured before loading the next block, so any span being
 * read survives a refill. Readers therefore build a result from captured (earlier windows) plus
 * buffer[markStart..position] (the current one). Callers read headers with readHeader until it
 * returns null, then call readPartContent, isBoundary and skipBoundary between parts, and
 * readTrailer at the end. boundaryFound and afterBoundary carry boundary state from one call to
 * the next.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.Disposable;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.helpers.CharArrayCopy;
import com.belvovio.metadata.internal.mime.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.mime.internal.helpers.ObjectReleaser;
import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;

class MimeParserBase implements Disposable
{
    protected ByteStream source;

    /**
     * Starts at -1 so the first advance() lands on index 0 and loads currentByte.
     */
    protected int position = -1;

    /** Index where last mark started. */
    protected int markStart;

    /** If a boundary has just been found. */
    private boolean boundaryFound;

    /** Current line ending (can vary during message). */
    private String lineEnding;
    /**
     * Set when the boundary just passed was a closing one (followed by "--"); readPartContent then
     * adds line-ending counts together instead of restarting them, and a successful readHeader
     * clears it.
     */
    private boolean afterBoundary;

    /** Text in front of the last mark started. */
    protected MemoryStream captured;
    /**
     * Number of valid bytes in buffer; zero is the end-of-stream signal used by isEndOfStream.
     */
    private int bufferLength;
    protected byte[] buffer;
    /**
     * Byte at position, or 0 once the stream is exhausted.
     */
    protected byte currentByte;
    /**
     * Makes closeStreams act only once.
     */
    private boolean closed;

    public MimeParserBase(ByteStream input)
    {
        if (input == null)
        {
            throw new ArgumentNullException(Strings2.a(new byte[]{}));
        }

        if (!input.canRead())
        {
            throw new NotSupportedException2(Strings2.a(new byte[]{}));
        }

        // An input already positioned at its end is rewound to offset 0, so a freshly written
        // stream can be parsed without the caller seeking.
        if (input.getPosition() == input.getLength())
        {
            input.seek(0, 0);
        }

        this.source = input;
        this.readFirstBlock();
    }

    /**
     * Hook run before the first block is read, so subclass setup happens before any bytes are
     * consumed.
     */
    protected void initialize() {}

    private void readFirstBlock()
    {
        this.initialize();
        // The window is 100 KB or the stream length, whichever is smaller; a 500-byte stream gets
        // a 500-byte buffer.
        this.bufferLength = 1024 * 100;
        this.bufferLength = (int) MathHelper.min(this.source.getLength(), this.bufferLength);
        this.buffer = new byte[this.bufferLength];
        // bufferLength becomes the count actually read, which can be below the requested size.
        this.bufferLength = this.source.read(this.buffer, 0, this.bufferLength);
        // Moves position from -1 to 0; for an empty stream this already ends the stream and clears
        // buffer.
        this.advance();
        skipUtf8Bom();

       //advance past any spaces up to the headers
        while (this.currentByte == 32 || this.currentByte == 9 || this.currentByte == 13 || this.currentByte == 10 || this.currentByte == 58)
        {
            this.advance();
        }
    }

    public final boolean isEndOfStream()
    {
        return this.bufferLength == 0;
    }

    public final boolean isBoundaryFound()
    {
        return this.boundaryFound;
    }

    public final void setBoundaryFound(boolean value)
    {
        this.boundaryFound = value;
    }

    protected final byte getCurrentByte()
    {
        return this.currentByte;
    }

    /**
     * An index within the current window, not an absolute stream offset, because advance() resets
     * it to 0 on every refill.
     */
    final int getPosition()
    {
        return position;
    }

    final void setPosition(int value)
    {
        position = value;
    }

    /**
     * Also a window index; advance() resets it to 0 after copying the marked bytes into captured.
     */
    protected final int getMarkStart()
    {
        return markStart;
    }

    protected final void setMarkStart(int value)
    {
        markStart = value;
    }

    protected final MemoryStream getCaptured()
    {
        return captured;
    }

    protected final void setCaptured(MemoryStream value)
    {
        captured = value;
    }

    protected final byte[] getBuffer()
    {
        return buffer;
    }

    @Override
    public final void dispose()
    {
        // Passing true disposes the source and any captured stream before the fields are cleared.
        this.closeStreams(true);
        ObjectReleaser.release(this);
    }

   /**
    * Reads data until boundary or end of stream reached.
    *
    * @param boundaryBytes Boundary string bytes or {@code null}.
    * @return Stream containing content of message part or {@code null} if there is no content.
    */
    public final ByteStream readPartContent(byte[] boundaryBytes)
    {
        if (this.isEndOfStream())
        {
            return null;
        }

        // Without a boundary, the part runs to the end of the stream.
        if ((boundaryBytes == null || boundaryBytes.length == 0))
        {
            return this.readRemaining();
        }

        // posStartLastLine counts the trailing bytes of the boundary line (line break, "--",
        // boundary, optional "--", spaces, line break) so they can be cut from captured
        // afterwards.
        this.boundaryFound = false;
        this.captured = new MemoryStream();
        this.markStart = this.position;
        int posStartLastLine = 0;
        boolean firstline = true;

        do
        {
            // Only CR, LF or '-' can start a boundary line; any other byte is just passed over and
            // stays in the content.
            if ((this.currentByte == 13 || this.currentByte == 10 || this.currentByte == 45))
            {
                // skipLineEnding returns 0 to 2; normally the count restarts with each line, but
                // after a closing boundary it accumulates.
                if (!this.afterBoundary)
                {
                    posStartLastLine = this.skipLineEnding();
                }
                else
                {
                    posStartLastLine += this.skipLineEnding();
                }

                if (this.currentByte == 45)
                {
                    this.advance();
                    if (this.currentByte == 45)
                    {
                        this.advance();
                        posStartLastLine += 2;
                        // Example: "\r\n--abc--\r\n" with boundary "abc" adds 2, 2, 3, 1, 1 and
                        // finally 2, giving 11 bytes to trim.
                        if (this.matchesBoundary(boundaryBytes))
                        {
                            posStartLastLine += boundaryBytes.length;
                            if (this.currentByte == 45)
                            {
                                this.advance();
                                posStartLastLine++;
                                if (this.currentByte == 45)
                                {
                                    posStartLastLine++;
                                    this.advance();
                                    this.boundaryFound = true;
                                }
                            }

                            this.afterBoundary = this.boundaryFound;
                            // Spaces after the boundary are counted so they are trimmed along with
                            // it.
                            while ((this.currentByte & 0xff) == 32)
                            {
                                posStartLastLine++;
                                this.advance();
                            }

                            int posEndOfLine = this.skipLineEnding();
                            // The match counts only if the line ends or the stream ends right
                            // after it; otherwise scanning continues and the bytes consumed so far
                            // stay in the content.
                            if (posEndOfLine > 0 || this.isEndOfStream())
                            {
                                posStartLastLine += posEndOfLine;
                                break;
                            }
                        }
                    }
                }
                else if (firstline)
                {
                    // While on the first line, if everything gathered since the mark is exactly
                    // the line ending just skipped, the mark restarts after it; content starting
                    // "\r\nHello" then begins at "Hello".
                    if ((this.captured.getLength() + this.position - this.markStart == posStartLastLine))
                    {
                        this.markStart = this.position;
                        this.captured = new MemoryStream();
                        firstline = false;
                    }
                }

                // Outside a closing boundary the count resets, so only the final boundary line is
                // trimmed; boundaryFound is cleared because this line did not end the part.
                if (!this.afterBoundary)
                {
                    posStartLastLine = 0;
                }
                this.boundaryFound = false;
            }
            else
            {
                this.advance();
            }
        } while (this.bufferLength > 0);

        // Earlier windows were already copied by advance(); only the part of the current window
        // since the mark is appended here.
        if (this.markStart < this.position)
        {
            this.captured.write(this.buffer, this.markStart, this.position - this.markStart);
        }

        if (posStartLastLine > 0)
        {
            // If fewer bytes were captured than the boundary line's count, the result is emptied
            // rather than given a negative length.
            if (this.captured.getLength() >= posStartLastLine)
            {
                this.captured.setLength(this.captured.getLength() - posStartLastLine);
            }
            else
            {
                this.captured.setLength(0);
            }
        }

        MemoryStream retval = this.captured;
        // Clearing the field hands the stream to the caller and lets the next advance() start a
        // fresh capture.
        this.captured = null;

       //roll the captured content to the beginning
        retval.seek(0, 0);

        return retval;
    }

    /**
     * Compares byte by byte and advances only while bytes match, so on a mismatch the reader stops
     * at the first differing byte.
     */
    private boolean matchesBoundary(byte[] boundaryBytes)
    {
        boolean m = true;

       /* Check if matches boundary string */
        for (byte t : boundaryBytes)
        {
            if (this.currentByte != t)
            {
                m = false;
                break;
            }

            this.advance();
        }

       /* We need to match, line ending, -- or white space as these are only things that can follow a boundary,
		 * this prevents being fooled by mime text that contains the boundary  but with more text following.
		 * EG: --simple immediately followed by --simpled. */
        if ((this.currentByte & 0xff) != 13 && (this.currentByte & 0xff) != 10 && (this.currentByte & 0xff) != 45 && (this.currentByte & 0xff) != 32 && !this.isEndOfStream())
        {
            // For boundary "simple", the text "--simpled" matches all six bytes but is rejected
            // here because 'd' follows.
            m = false;
        }

        return m;
    }

   /**
    * Reads header from given position.
    *
    * @return {@code Header} object or {@code null} if there is no header.
    */
    public final MimeHeader readHeader()
    {
       //offset
        int offset = this.position;
        this.boundaryFound = false;
        String name = this.readHeaderName();
        // An empty or missing name means the header block has ended.
        if (StringHelper.isNullOrEmpty(name))
        {
            return null;
        }


        byte[] value = this.readHeaderValue();
        /*
		* If the name and the value read match the marker values, treat it as the end of the content.*/
        if (Strings2.a(new byte[]{}).equals(name) && Strings2.a(new byte[]{}).equals(Encoding.getUtf8().getString(value)))
        {
           /*
            * Reset position so that the next call to get a part
            * will find it as the current boundary*/
            this.position = offset;
            return null;
        }

        // A real header means the previous boundary's closing state no longer applies to the next
        // part.
        this.afterBoundary = false;
        return new MimeHeader(name, value);
    }

   /**
    * Reads trailer text. (text after last boundary)
    *
    * @return The trailer as a byte array or {@code null} if there is no trailer.
    */
    public final byte[] readTrailer()
    {
        int startPosition = this.position;
        this.captured = new MemoryStream();
        this.position = this.markStart = this.position;

        boolean foundBoundary = false;
        int extraChars = 0;
        // A trailer exists only if a line ending is followed by "--"; otherwise null is returned
        // and the position moves past the skipped line ending.
        if ((this.currentByte & 0xff) == 13 || (this.currentByte & 0xff) == 10)
        {
            extraChars = this.skipLineEnding();
            if ((this.currentByte & 0xff) == 45)
            {
                this.advance();

                if ((this.currentByte & 0xff) == 45)
                {
                    this.advance();
                    foundBoundary = true;
                    extraChars += 2;
                }
            }
        }

        if (!foundBoundary)
        {
            this.captured = null;
            this.position = startPosition + extraChars;
            return null;
        }

        // Scans to the end of the trailer line; the bytes between "--" and the line end are then
        // copied, with offsets taken from the mark plus the skipped count.
        while ((this.currentByte & 0xff) != 13 && (this.currentByte & 0xff) != 10)
        {
            this.advance();
        }

        if (this.markStart + extraChars < this.position - extraChars)
        {
            this.captured.write(this.buffer, this.markStart + extraChars, this.position - this.markStart - extraChars);
        }

        byte[] retval = this.captured.toArray();
        // Setting the position one back and calling advance() reloads currentByte at the starting
        // point, so reading the trailer does not consume input; a null buffer means the stream has
        // ended and nothing is reloaded.
        this.position = startPosition - 1;

        if (this.buffer != null)
        {
            this.advance();
        }

        return retval;
    }

    /**
     * Checks if the next line is a boundary that is not the final boundary.
     * The position is restored afterwards.
     *
     * @param boundaryBytes Boundary string bytes.
     * @return {@code true} if a boundary other than the final boundary follows.
     */
    public final boolean isBoundary(byte[] boundaryBytes)
    {
        // The mark records where to return, since this is only a look-ahead.
        this.markStart = this.position;
        this.skipLineEnding();

        if (this.isEndOfStream())
        {
            return false;
        }

        if (this.currentByte == 45)
        {
            this.advance();
            if (this.currentByte == 45)
            {
                this.advance();

               /* Check if matches boundary string */
                if (this.matchesBoundary(boundaryBytes))
                {
                   /* Now check for the second last -*/
                    if (this.currentByte != 45)
                    {
                        // "--boundary" not followed by '-' is an ordinary separator: the position
                        // goes back to the mark and true is returned.
                        this.position = this.markStart;
                        return true;
                    }

                   /* Do we have --, indicates the end boundary.*/
                    this.advance();
                    // "--boundary--" is the closing boundary, so the answer is false.
                    if (this.currentByte == 45)
                    {
                        this.advance();
                        this.position = this.markStart;
                        return false;
                    }
                }
            }
        }

        // For anything else the position is set one before the mark and advance() reloads
        // currentByte there.
        this.position = this.markStart - 1;
        if (this.buffer != null)
        {
            this.advance();
        }

        return false;
    }

   //Skips a boundary line, noting whether it is the final boundary.
    public final void skipBoundary(byte[] boundaryBytes)
    {
        while ((this.currentByte & 0xff) == 32)
        {
            this.advance();
        }

        // Called twice, so it can pass a blank line before the boundary as well as the line break
        // that ends the previous line.
        this.skipLineEnding();
        this.skipLineEnding();

        if (this.currentByte == 45)
        {
            this.advance();

            if (this.currentByte == 45)
            {
                this.advance();

               /* Check if matches boundary string*/
                if (this.matchesBoundary(boundaryBytes))
                {
                   /* Now check for end too */
                    if (this.currentByte == 45)
                    {
                        this.advance();
                        if (this.currentByte == 45)
                        {
                            this.advance();
                            this.boundaryFound = true;
                        }
                    }
                }

                this.afterBoundary = this.boundaryFound;
                this.skipLineEnding();
            }
        }
    }

    protected void closeStreams(boolean close)
    {
        // With close false the streams are only dropped, not disposed; in both cases later calls
        // do nothing.
        if (!this.closed)
        {
            if (close)
            {
                if (this.source != null)
                {
                    this.source.dispose();
                }

                if (this.captured != null)
                {
                    this.captured.dispose();
                }
            }

            this.captured = null;
            this.source = null;
        }

        this.closed = true;
    }

    /**
     * Handles CR, LF and CRLF and returns the number of bytes consumed: "\r\n" gives 2 and "\n"
     * gives 1; "\n\r" counts only the LF.
     */
    protected int skipLineEnding()
    {
        int ret = 0;

        if (this.currentByte == 13 || this.currentByte == 10)
        {
            if (this.currentByte == 13)
            {
                ret++;
                this.advance();
                this.lineEnding = "\r";
            }
            else
            {
                this.lineEnding = StringHelper.empty;
            }

            if (this.currentByte == 10)
            {
                ret++;
                this.advance();
                this.lineEnding = StringHelper.concat(this.lineEnding, "\n");
            }
        }

        return ret;
    }

    /**
     * Moves one byte forward, refilling the window when the current one is used up.
     */
    void advance()
    {
        this.position++;

        // Example: with a 100-byte window and markStart 90, reaching position 100 copies bytes 90
        // to 99 into captured before the next block is read.
        if (this.position >= this.bufferLength)
        {
            if (this.captured == null)
            {
                this.captured = new MemoryStream();
            }

            this.captured.write(this.buffer, this.markStart, this.bufferLength - this.markStart);
            this.position = 0;
            this.markStart = 0;
            if (this.source.getPosition() < this.source.getLength())
            {
                // Asks for at most the current bufferLength bytes, then loads the first byte of
                // the new block.
                this.bufferLength = this.source.read(this.buffer, 0, this.bufferLength);
                this.currentByte = this.buffer[0];
            }
            else
            {
                // At the source's end the buffer is dropped, and bufferLength 0 makes
                // isEndOfStream true from then on.
                this.bufferLength = 0;
                this.buffer = null;
                this.currentByte = 0;
            }
        }
        else
        {
            this.currentByte = this.buffer[this.position];
        }
    }

    private ByteStream readRemaining()
    {
       //Skip line ending after last boundary
        this.skipLineEnding();

        if (this.isEndOfStream())
        {
            return null;
        }

        // The rest of the current window is copied first, then every further block until read
        // returns fewer than one byte.
        MemoryStream ms = new MemoryStream();
        if (this.position < this.bufferLength)
        {
            ms.write(this.buffer, this.position, this.bufferLength - this.position);
        }

        for (; ; )
        {
            this.bufferLength = this.source.read(this.buffer, 0, this.bufferLength);

            if (this.bufferLength < 1)
            {
                break;
            }

            ms.write(this.buffer, 0, this.bufferLength);
        }

        // Rewound so the caller reads the content from its start.
        ms.seek(0, 0);
        return ms;
    }

    protected String readHeaderName()
    {
       /*
        * A header name starts with a printable US-ASCII character other than colon,
        * or with a non-ASCII byte.*/
        if ((!this.isEndOfStream() && (this.currentByte & 0xff) >= 33 && (this.currentByte & 0xff) <= 126 && (this.currentByte & 0xff) != 58)
         || (this.getCurrentByte() & 0xff) == 255
         || (!this.isEndOfStream() && (this.currentByte & 0xff) >= 128))
        {
            this.markStart = this.position;
            this.captured = null;
            byte firstByte = this.currentByte;

            for (; ; )
            {
                if (this.isEndOfStream())
                {
                    break;
                }

               /*
                * A line starting with '<' is content, not a header.*/
                if ((firstByte & 0xff) == 60 && ((this.currentByte & 0xff) == 13 || (this.currentByte & 0xff) == 10) && this.markStart < this.position)
                {
                    if (this.captured == null)
                    {
                        this.position -= this.position - this.markStart + 1;
                    }
                    else
                    {
                        this.buffer = BinaryHelper.concatBytes(this.captured.toArray(), this.buffer);
                        this.bufferLength = this.buffer.length;
                        this.position = -1;
                        this.captured = null;
                    }

                    return null;
                }

                // Control bytes, line breaks included, take the else branch, which moves the mark
                // past them so they never become part of the name.
                if ((this.currentByte & 0xff) > 31 && (this.currentByte & 0xff) != 127)
                {
                   /*
                    * A space with no colon ahead, or a line end, means this line is not a header:
                    * skip to the next line and try again there, stopping at an empty line.*/
                    if (((this.currentByte & 0xff) == 32 && !this.isColonAhead()) || (this.currentByte & 0xff) == 13 || (this.currentByte & 0xff) == 10)
                    {
                        int lineEndings = 0;
                        while ((this.currentByte & 0xff) != 13
                                && (this.currentByte & 0xff) != 10)
                        {
                            if (this.isEndOfStream())
                            {
                                return null;
                            }

                            this.advance();
                        }

                        while (this.skipLineEnding() > 0)
                        {
                            lineEndings++;
                        }

                        if (this.isEndOfStream())
                        {
                            return null;
                        }

                        this.captured = null;

                        // More than one line ending in a row is a blank line, which ends the
                        // header block.
                        if (lineEndings > 1)
                        {
                            return null;
                        }

                        this.markStart = this.position;
                        this.captured = null;
                    }
                }
                else
                {
                    this.markStart = this.position + 1;
                    this.captured = null;
                }

                if (this.isEndOfStream())
                {
                    break;
                }

                this.advance();

                // Stops with currentByte on the colon, which readHeaderValue expects.
                if ((this.currentByte & 0xff) == 58)
                {
                    break;
                }
            }

            // A non-null captured means a refill happened inside the name, so the earlier bytes
            // are joined with the rest of the name before decoding as UTF-8.
            if (this.captured != null)
            {
                if (this.position - 1 > this.markStart)
                {
                    this.captured.write(this.buffer, this.markStart, this.position - this.markStart);
                }

                byte[] heading = this.captured.toArray();
                this.captured = null;
                return StringHelper.trimEndChars(Encoding.getUtf8().getString(heading), new char[0]);
            }

            // A colon right at the mark gives an empty name, reported as no header.
            if (this.position == this.markStart)
            {
                return null;
            }

            return StringHelper.trimEndChars(Encoding.getUtf8().getString(this.buffer, this.markStart, this.position - this.markStart), new char[0]);
        }

        return null;
    }

    private boolean isColonAhead()
    {
        // Only the current window is searched; on finding a colon the position is set one before
        // it, so the caller's next advance() lands on the colon and ends the name.
        for (int i = this.position; i < this.bufferLength; i++)
        {
            if (this.buffer[i] == 0x3a)
            {
                this.position = i - 1;
                return true;
            }
            if (this.buffer[i] != 0x20)
            {
                return false;
            }
        }

        return false;
    }

    protected byte[] readHeaderValue()
    {
        if (this.isEndOfStream())
        {
            return null;
        }

        // Skips the colon, then any spaces and at most one tab, before marking the start of the
        // value.
        if (this.currentByte == 58)
        {
            this.advance();
        }

        while (this.currentByte == 32)
        {
            this.advance();
        }

        if (this.currentByte == 9)
        {
            this.advance();
        }

        this.markStart = this.position;
        this.captured = null;

        byte[] array = null;
        int numberTrimChars = 0;
        for (; ; )
        {
            if (this.currentByte == 13 || this.currentByte == 10)
            {
                numberTrimChars = this.skipLineEnding();
                if (this.isEndOfStream())
                {
                    break;
                }

                // A line followed by a space, tab or '>' continues the value and keeps its line
                // break; any other byte ends it, and numberTrimChars keeps the line break out;
                // "Subject: Hi\r\n there\r\nTo:" yields "Hi\r\n there" and stops on 'T'.
                if ((this.currentByte & 0xff) != 32 && (this.currentByte & 0xff) != 9 && (this.currentByte & 0xff) != 62)
                {
                    break;
                }

                numberTrimChars = 0;
            }

            if (this.isEndOfStream())
            {
                break;
            }
            this.advance();
        }

        // After a refill the value is the captured bytes plus the current window; if the final
        // line break was split across windows, its earlier bytes are cut from the captured tail.
        if (this.captured != null)
        {
            if (this.position - numberTrimChars > this.markStart)
            {
                this.captured.write(this.buffer, this.markStart, this.position - this.markStart - numberTrimChars);
            }
            else
            {
                int trimLength = numberTrimChars - (this.position - this.markStart);
                if (trimLength > 0)
                {
                    if (this.captured.getLength() >= trimLength)
                    {
                        this.captured.setLength(this.captured.getLength() - trimLength);
                    }
                }
            }
            array = this.captured.toArray();
            this.captured.close();
        }
        else if ((this.position - numberTrimChars >= this.markStart) && this.buffer != null)
        {
            array = new byte[this.position - numberTrimChars - this.markStart];

            CharArrayCopy.copy(SystemArray.wrap(this.buffer), this.markStart, SystemArray.wrap(array), 0, array.length);
        }
        else
        {
            // Returned when the trimmed span is empty or the buffer is gone, so callers get a
            // zero-length array instead of null.
            array = new byte[0];
        }

        return array;
    }

   /**
    * Skip UTF-8 Byte-Order Mark. The encoding form
    * representations of U+FEFF in UTF-8 are, in sequential order: 0xEF, 0xBB,
    * 0xBF*/
    private void skipUtf8Bom()
    {
        // A partial match still consumes the bytes that matched.
        if ((this.currentByte & 0xff) == 0xef)
        {
            this.advance();
            if ((this.currentByte & 0xff) == 0xbb)
            {
                this.advance();
                if ((this.currentByte & 0xff) == 0xbf)
                {
                    this.advance();
                }
            }
        }
    }
}
