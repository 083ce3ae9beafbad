package com.belvovio.metadata.internal.external.library.pd.internal.imaging.sources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Source;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.internal.io.RandomAccessFileStream;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;
import java.io.RandomAccessFile;

/** 
 <summary>
 Image source from stream.</summary>
*/
public final class StreamSource 
    extends Source 
{
    /**
     * One instance is shared by all sources. getStreamContainer compares against it by identity,
     * so it must stay a single shared object.
     */
    private static final Stream emptyStream = new EmptyStream();
    private Stream stream;
    private final boolean disposeStream;
    
    /** Initializes a new instance of the StreamSource class. */
    public StreamSource(Stream stream)
    {
        // These forms do not dispose the stream, so the caller keeps ownership.
        this(stream, false);
    }

    public StreamSource(InputStream stream)
    {
        this(Stream.fromJava(stream));
    }
    
    /** 
     <summary>
 Initializes a new instance of the StreamSource class.
 This constructor uses an empty stream. You can pass 
 data using setStream.</summary>
    
*/
    public StreamSource() {
        // The source starts on the shared empty stream until setStream supplies data.
        this.stream = emptyStream;
        this.disposeStream = false;
    }

    /**
     * The wrapped file is not disposed by the container. The caller must close it.
     */
    public StreamSource(RandomAccessFile file)
    { this(new RandomAccessFileStream(file), false); }

    public StreamSource(Stream stream, boolean disposeStream)
    {
        this.stream = stream;
        this.disposeStream = disposeStream;
    }

    public StreamSource(InputStream stream, boolean disposeStream)
    {
        this(Stream.fromJava(stream), disposeStream);
    }
    
    /** 
     <summary>
 Gets or sets the input stream.</summary>
    
*/
    public Stream getStream()  { return stream; }
    /**
     * disposeStream is fixed at construction, so a stream set here is disposed only if the source
     * was built with true.
     */
    public void setStream(Stream value) { stream = value; }
    public boolean getDisposeStream()  {
        return disposeStream;
    }

    /** 
     <summary>
 Gets the StreamContainer.</summary>
    
*/
    @Override
    public StreamContainer getStreamContainer()
    {
        // the shared empty stream is never disposed
        return new StreamContainer(this.stream, this.stream != emptyStream && this.disposeStream);
    }
}
