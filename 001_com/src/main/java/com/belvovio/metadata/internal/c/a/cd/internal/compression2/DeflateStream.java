/*
 * Wraps a ZlibStreamCore so that it can be used as a Stream. Reads and writes go straight to the
 * core, which works against the wrapped base stream, and level, buffer size and flush mode are
 * stored on the core itself. The core is built with 1951 as its fourth argument, where GZipStream
 * passes 1952. After close or dispose, most members throw ObjectDisposedException, and seeking or
 * setting the position or length always throws NotImplementedException. Static helpers compress or
 * decompress a whole string or byte array in one call by giving ZlibStreamCore a factory that
 * builds DeflateStream instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.compression2;

import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.arrays.Disposable;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.arrays.GC;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.textcoding.TextEncoding;
import com.belvovio.metadata.internal.vendor.shaded.runtime.system.io.Stream;

public class DeflateStream extends Stream implements Disposable {
    /**
     * Created once in the constructor and closed in disposeResources; every other member reads or
     * writes its fields.
     */
    ZlibStreamCore codec;

    public DeflateStream(Stream stream, int mode)
    {
        // The shorter overloads fill in level 6 and leaveOpen false.
        this(stream, mode, 6, false);
    }

    public DeflateStream(Stream stream, int mode, int level)
    {
        this(stream, mode, level, false);
    }

    public DeflateStream(Stream stream, int mode, boolean leaveOpen)
    {
        this(stream, mode, 6, leaveOpen);
    }

    public DeflateStream(Stream stream, int mode, int level, boolean leaveOpen)
    {
        codec = new ZlibStreamCore(stream, mode, level, 1951, leaveOpen);
    }

    public int getCompressionLevel()
    {
        return codec.compressionLevel;
    }

    public void setCompressionLevel(int value)
    {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }
        codec.compressionLevel = value;
    }

    public final int getBufferSize()
    {
        return codec.bufferSize;
    }

    /**
     * Once codec.workingBuffer is non-null, any change throws, so set this before the core
     * allocates that buffer; 64 throws CompressionException while 128 is accepted.
     */
    public final void setBufferSize(int value)
    {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }
        if (codec.workingBuffer != null) {
            throw new CompressionException("The working buffer is already set.");
        }
        if (value < 128) {
            throw new CompressionException(StringHelper.format("Don't be silly. {0} bytes?? Use a bigger buffer.", value));

        }

        codec.bufferSize = value;
    }

    public final int getFlushMode()
    {
        return codec.flushMode;
    }

    public final void setFlushMode(int value)
    {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }
        codec.flushMode = value;
    }

    public long getBytesIn()
    {
        return codec.zlibCodec.getTotalBytesIn();
    }

    public long getBytesOut()
    {
        return codec.zlibCodec.getTotalBytesOut();
    }

    private boolean disposed;

    private TextEncoding encoding;


    public final TextEncoding getEncoding()
    {
        return encoding;
    }

    /**
     * Unlike the other setters, this one has no disposed check; the value goes to the core first
     * and is cached here only if that call returns normally.
     */
    public final void setEncoding(TextEncoding value)
    {
        codec.setEncoding(value);
        encoding = value;
    }

    @Override
    public void close() {
        disposeResources(true);
        GC.suppressFinalize(this);
    }

    /**
     * The disposed flag makes a second close or dispose a no-op; the core is closed only when
     * disposing is true, but the flag is set either way.
     */
    protected void disposeResources(boolean disposing)
    {
        if (!disposed) {
            if (disposing && codec != null) {
                codec.close();
            }

            disposed = true;
        }
    }

    @Override
    public boolean canRead() {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }

        return codec.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        if (disposed) throw new ObjectDisposedException("DeflateStream");
        return codec.baseStream.canWrite();
    }

    @Override
    public void flush() {
        if (disposed) throw new ObjectDisposedException("DeflateStream");
        codec.flush();
    }


    @Override
    public long getLength() {
        // Answered from the core's counters without a disposed check; any mode other than 1
        // reports length 0.
        if (codec.streamMode == 1) {
            return codec.zlibCodec.getLength();
        }

        return 0;
    }

    @Override
    public long getPosition() {
        // Mode 0 reports the core's total output bytes and mode 1 its total input bytes; any other
        // mode gives 0.
        if (codec.streamMode == 0) {
            return codec.zlibCodec.getTotalBytesOut();
        }

        if (codec.streamMode == 1) {
            return codec.zlibCodec.getTotalBytesIn();
        }
        return 0;
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }


    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }

        return codec.read(buffer, offset, count);
    }


    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value) {
        throw new NotImplementedException();
    }


    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }

        codec.write(buffer, offset, count);
    }


    /**
     * Each static helper passes an anonymous factory whose create calls newCompressor or
     * newDecompressor, so the work inside ZlibStreamCore runs through a DeflateStream;
     * getDelegateId returns a fixed identifier string for that factory.
     */
    public static byte[] compress(String text)
    {
        return ZlibStreamCore.compressString(text, new ZlibStreamCore.CompressorFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Zip.DeflateStream.CompressorBuilder(System.IO.Stream,Aspose.Zip.CompressionMode,Aspose.Zip.CompressionLevel)";
            }

            @Override
            public Stream create(Stream stream, int mode, int level) {
                return newCompressor(stream, mode, level);
            }
        });
    }

    public static byte[] compress(byte[] value)
    {
        return ZlibStreamCore.compressBuffer(value, new ZlibStreamCore.CompressorFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Zip.DeflateStream.CompressorBuilder(System.IO.Stream,Aspose.Zip.CompressionMode,Aspose.Zip.CompressionLevel)";
            }

            @Override
            public Stream create(Stream stream, int mode, int level) {
                return newCompressor(stream, mode, level);
            }
        });
    }

    public static String decompressToString(byte[] data)
    {
        return ZlibStreamCore.uncompressString(data, new ZlibStreamCore.DecompressorFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Zip.DeflateStream.DecompressorBuilder(System.IO.Stream,Aspose.Zip.CompressionMode)";
            }

            @Override
            public Stream create(Stream stream, int mode) {
                return newDecompressor(stream, mode);
            }
        });
    }

    public static byte[] decompress(byte[] data)
    {
        return ZlibStreamCore.uncompressBuffer(data, new ZlibStreamCore.DecompressorFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Zip.DeflateStream.DecompressorBuilder(System.IO.Stream,Aspose.Zip.CompressionMode)";
            }

            @Override
            public Stream create(Stream stream, int mode) {
                return newDecompressor(stream, mode);
            }
        });
    }

    /**
     * Used by those factories; the decompressor form falls back to level 6 and leaveOpen false.
     */
    static Stream newCompressor(Stream stream, int mode, int level) {
        return new DeflateStream(stream, mode, level);
    }

    static Stream newDecompressor(Stream stream, int mode) {
        return new DeflateStream(stream, mode);
    }

    /**
     * Same path as close: resources are released once, then finalization is suppressed.
     */
    @Override
    public final void dispose() {
        disposeResources(true);
        GC.suppressFinalize(this);
    }
}
