package com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext;

import com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxoutput.OutputWriter;
import com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxobjects.ObjectTable;
import com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxio.CmxBinaryReader;
import com.belvovio.metadata.internal.embedded.graphics.core.internal.buffers.DecodedBuffer;
import com.belvovio.metadata.internal.embedded.graphics.core.system.io.Stream2;

/// <summary>
/// Defines the context of the CMX file loading session.
/// </summary>
public class ReadContext {
    /// <summary>
    /// Container for caching of indexed objects.
    /// </summary>
    private final ObjectTable objects;

    /// <summary>
    /// The output writer.
    /// </summary>
    private final OutputWriter output;

    /// <summary>
    /// The offset passed to the last startDecoding call.
    /// </summary>
    private long offset;

    /// <summary>
    /// The decoded stream.
    /// </summary>
    private com.belvovio.metadata.internal.embedded.graphics.core.system.io.Stream2 decodedStream;

    /// <summary>
    /// The base stream.
    /// </summary>
    private final com.belvovio.metadata.internal.embedded.graphics.core.system.io.Stream2 baseStream;

    /// <summary>
    /// The decoded reader.
    /// </summary>
    private com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxio.CmxBinaryReader decodedReader;

    /// <summary>
    /// The header reader.
    /// </summary>
    private final com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxio.CmxBinaryReader headerReader;

    /// <summary>
    /// The global data buffer.
    /// </summary>
    private DecodedBuffer decodedBuffer;

    /// <summary>
    /// If set to <c>true</c>, getReader and getStream return the decoded reader and stream
    /// when available.
    /// </summary>
    private boolean compressed;

    /// <summary>
    /// Initializes a new instance of the <see cref="ReadContext"/> class.
    /// </summary>
    /// <param name="headerReader">The intermediate reader working on top of the Stream.</param>
    /// <param name="output">Output context writer.</param>
    public ReadContext(CmxBinaryReader headerReader, OutputWriter output)
    {
        this.headerReader = headerReader;
        // Taken from the header reader once; later calls to getStream return this stream unless
        // decoding is active.
        this.baseStream = headerReader.getBaseStream();
        this.output = output;
        this.objects = new ObjectTable();
    }

    /// <summary>
    /// Gets the intermediate reader working on top of the stream returned by getStream.
    /// </summary>
    /// <returns></returns>
    public final CmxBinaryReader getReader()
    {
        if (this.compressed && this.isDecoded())
        {
            return this.decodedReader;
        }

        return headerReader;
    }

    /// <summary>
    /// Gets the input stream to read.
    /// </summary>
    /// <returns></returns>
    public final com.belvovio.metadata.internal.embedded.graphics.core.system.io.Stream2 getStream()
    {
        if (this.compressed && this.isDecoded())
        {
            return this.decodedStream;
        }

        return baseStream;
    }

    /// <summary>
    /// Gets the output writer.
    /// </summary>
    /// <returns></returns>
    public final OutputWriter getOutput()
    {
        return output;
    }

    /// <summary>
    /// Gets the container for caching of indexed objects.
    /// </summary>
    /// <returns></returns>
    public final ObjectTable getObjects()
    {
        return objects;
    }

    /// <summary>
    /// Toggles whether getReader and getStream use the decoded reader and stream.
    /// </summary>
    /// <param name="state">if set to <c>true</c> the decoded data is used when available.</param>
    public final void setCompressed(boolean state)
    {
        this.compressed = state;
    }

    /// <summary>
    /// Gets a value indicating whether a decoded stream is set.
    /// </summary>
    /// <returns></returns>
    public final boolean isDecoded()
    {
        return decodedStream != null;
    }

    /// <summary>
    /// Sets up the decoded stream and a reader over it, releasing any previous one.
    /// </summary>
    /// <param name="stream">The decoded data stream; nothing happens when it is null.</param>
    /// <param name="decodeOffset">The offset whose negation is applied to the wrapped stream.</param>
    public final void startDecoding(Stream2 stream, long decodeOffset)
    {
        if (stream == null)
        {
            return;
        }

        if (this.decodedStream != null)
        {
            stopDecoding();
        }

        // The stream is wrapped with the negated offset, so positions on the decoded stream line
        // up with the offset passed in.
        this.decodedStream = new com.belvovio.metadata.internal.embedded.graphics.core.internal.streams.ImageStreamReader(stream, -decodeOffset);
        this.decodedReader = new CmxBinaryReader(this.decodedStream);
        // The decoded reader copies the header reader's mode, flags, units and options; records
        // must parse identically from either source.
        this.decodedReader.setMode(headerReader.getMode());
        this.decodedReader.setFlags(headerReader.getFlags());
        this.decodedReader.setUnits(headerReader.getUnits());
        this.decodedReader.setOptions(headerReader.getOptions());
        this.offset = decodeOffset;
        this.decodedBuffer = new DecodedBuffer(this.decodedStream);
    }

    /// <summary>
    /// Releases the decoded stream, reader and buffer.
    /// </summary>
    public final void stopDecoding()
    {
        // The buffer is released only while a stream is set, because startDecoding always creates
        // the two together.
        this.decodedReader = null;
        if (this.decodedStream != null)
        {
            this.decodedStream.dispose();
            this.decodedStream = null;
            this.decodedBuffer.release();
            this.decodedBuffer = null;
        }
    }

}
