package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.DataEventArgs;
import com.belvovio.metadata.internal.mime.system.DataHandler;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;

class EncodingWriter extends SaveContext
{
   /** Two dash symbols, used at the beginning at the end of boundary markers. */
    static final byte[]
    twoDashes = new byte[]{(byte)'-',(byte)'-'};

   /** Line break to use. [Default: CR + LF] */
    private  byte[] lineBreak = new byte[]{(byte)(byte)'\r',(byte)(byte)'\n'};
   /** Boundary bytes. */
    private final byte[] boundaryBytes;
    private final DataHandler partClosedListener;

   /** Buffers encoded mime headers before they are written out. */
    private final ByteBuffer3 buffer = new ByteBuffer3();

   /** Points to the stream with the raw data. */
    private final ByteStream output;

    private ByteStream currentPart;

    private final int maxLineLength;

    private boolean inPart;

    private boolean needsBoundary = true;
    private String preamble;
    private HeaderSink headerSink;

   /**
    * Initializes a new instance of the {@code EncodingWriter} class.
    *
    * @param output   所有数据写入的目的地。
    *                             
    * @param boundary    用来分隔消息部分的边界，如果不需要，则为 {@code null}。
    * @param headerSink    报头编码的附加输出。
    */
    EncodingWriter(ByteStream output, String boundary, HeaderSink headerSink)
    {
        this(output, boundary, null, 78);

        this.headerSink = headerSink;
    }

   /**
    * Initializes a new instance of the {@code EncodingWriter} class.
    *
    * @param writerStream   流，所有数据将写入其中。
    * @param boundary       用来分隔消息部分的边界，如果不需要，则为 {@code null}。
    * @param preamble       在开头包含的注释。
    * @param maxLineLength  行的最大长度。
    */
    EncodingWriter(ByteStream writerStream, String boundary, String preamble, int maxLineLength)
    {
        if (writerStream == null)
        {
            throw new ArgumentNullException(
              Strings2.a(
                 new byte[]{}
              )
            );
        }

        if (boundary == null)
        {
            boundary = MimeEntity.generateBoundary(true);
        }

        if (maxLineLength < 40)
        {
            throw new ArgumentOutOfRangeException(Strings2.a(new byte[]{}), maxLineLength, "Maximum line length too small.");
        }

        this.output = writerStream;
        this.maxLineLength = maxLineLength;
        this.partClosedListener = new DataHandler()
        {
            @Override
            public void invoke(Object sender, DataEventArgs e)
            {
                EncodingWriter.this.onPartClosed(sender, e);
            }
        };

        this.boundaryBytes = Encoding.getASCII().getBytes(boundary);
        this.preamble = preamble;
    }

    @Override
    void finish()
    {
       /*
        * Closing content boundary (remember, line break is still applied)
        * CRLF
        * 2 * "-"
        * boundary
        * 2 * "-"
        * CRLF (line break)*/
        this.buffer.writeBytes(this.lineBreak);
        this.buffer.writeBytes(EncodingWriter.twoDashes);
        this.buffer.writeBytes(this.boundaryBytes);
        this.buffer.writeBytes(EncodingWriter.twoDashes);
        this.buffer.writeBytes(this.lineBreak);
        this.flushBuffer();
        this.output.close();
    }

   /**
    * Begins a new content part.
    *
    * @param encoding Specifies the encoding method.
    * @return A stream for writing the content.
    * @throws InvalidOperationException A content part has already been started.
    */
    final ByteStream beginContentPart(int encoding)
    {
        if (this.inPart)
        {
            throw new InvalidOperationException("This operation cannot be performed while in content.");
        }

        this.inPart = true;
        this.writeBoundaryIfNeeded();

       //End header part.
        this.buffer.writeBytes(this.lineBreak);
        this.flushBuffer();

        ByteStream destinationStream = this.output;
        switch (encoding)
        {
            case 2:
                destinationStream = new BinaryStream(this.output);
                break;
            case 0:
                destinationStream = new Base64Stream(this.output, this.maxLineLength);
                break;
            case 1:
                destinationStream = new QuotedPrintableStream(this.output, this.maxLineLength);
                break;
            default:
                break;
        }

        PartStream ps = new PartStream(destinationStream, this.partClosedListener);
        this.currentPart = ps;
        return ps;
    }

    @Override
    ByteStream openContent()
    {
        return this.beginContentPart(3);
    }

    @Override
    void writeHeader(String name, String value, boolean folded)
    {
        Log.assertTrue(name != null);
        if (value == null)
        {
            value = "";
        }

        if (this.inPart)
        {
            throw new InvalidOperationException("This operation cannot be performed while in content.");
        }

        this.writeBoundaryIfNeeded();

        this.buffer.writeString(name);
        this.buffer.writeString(": ");

       //Write the value, folding long lines.
        this.writeFolded(value, name.length() + this.lineBreak.length);
        this.buffer.writeBytes(this.lineBreak);
    }

    @Override
    void writeHeaders(HeaderCollection include)
    {
        Log.assertTrue(include != null);
        for (String name : include)
        {
            this.writeHeader(name, include.getValue(name), true);
        }
    }

    @Override
    byte[] getLineBreak()
    {
        return this.lineBreak;
    }

    @Override
    void setLineBreak(byte[] lineBreak)
    {
        this.lineBreak = lineBreak;
    }

   /**
    * Part closed event listener.
    *
    * @param sender The sender.
    * @param dataEventArgs The event data.
    */
    private void onPartClosed(Object sender, DataEventArgs dataEventArgs)
    {
        if (this.currentPart != sender)
        {
            return;
        }

        this.currentPart.flush();
        this.currentPart = null;
        this.needsBoundary = true;
        this.inPart = false;
    }

    private void writeBoundaryIfNeeded()
    {
        if (this.preamble != null)
        {
           //Ok,we have a preamble, write it out.
            this.buffer.writeString(this.preamble);
            this.preamble = null;
        }

        if (this.needsBoundary)
        {
           //End header part.
            this.buffer.writeBytes(this.lineBreak);

           //Write boundary.
            this.buffer.writeBytes(EncodingWriter.twoDashes);
            this.buffer.writeBytes(this.boundaryBytes);
            this.buffer.writeBytes(this.lineBreak);

            this.needsBoundary = false;
        }
    }

    @Override
    HeaderSink getHeaderSink()
    {
        return this.headerSink;
    }

    final void flushBuffer()
    {
        if (this.buffer.getLength() > 0)
        {
            if (this.headerSink != null)
            {
                String s = Encoding.getUtf8().getString(this.buffer.getBuffer(), 0, this.buffer.getLength());
                this.headerSink.write(s);
            }

            this.output.write(this.buffer.getBuffer(), 0, this.buffer.getLength());
            this.buffer.clear();
        }
    }

   /**
    * Writes a header value, breaking it at white space when lines get too long.
    *
    * @param s The string to write out.
    * @param initialPosition The initial position.
    */
    private void writeFolded(String s, int initialPosition)
    {
        boolean isAscii = true;
        int lastBreakPosition = 0, lastWrittenPosition = 0;

        for (int i = 0; ; i++)
        {
            if (i < s.length() && s.charAt(i) > 127)
            {
                isAscii = false;
            }

            if (i != s.length())
            {
                if ((s.charAt(i) == ' ' || s.charAt(i) == '\t'))
                {
                    if ((i - lastWrittenPosition) >= (this.maxLineLength - initialPosition))
                    {
                        initialPosition = 0;
                        int lastwritten = lastBreakPosition == lastWrittenPosition ? i : lastBreakPosition;
                        this.buffer.writeAscii(s, lastWrittenPosition, lastwritten - lastWrittenPosition);
                        lastWrittenPosition = lastwritten;
                    }

                    lastBreakPosition = i;
                }
            }
            else
            {
                if (i - lastWrittenPosition > 0)
                {
                    if (isAscii)
                    {
                        this.buffer.writeAscii(s, lastWrittenPosition, i - lastWrittenPosition);
                    }
                    else
                    {
                       //Non-ASCII text is written encoded.
                        this.buffer.writeEncoded(s, lastWrittenPosition, this.getHeaderEncoding());
                    }
                }

                break;
            }
        }
    }
}
