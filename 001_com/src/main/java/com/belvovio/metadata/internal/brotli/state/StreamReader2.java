/*
 * Adapts a java.io.InputStream to BaseReader by overriding its two primitive reads, so the
 * inherited readLine and readAll run on top of the stream. The stream's -1 end marker becomes a
 * thrown EndOfFile, and an IOException becomes a wrapped custom error. The stream field can also
 * be reached by name through the dynamic property methods.
 */
package com.belvovio.metadata.internal.brotli.state;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class StreamReader2 extends BaseReader { 
    public InputStream stream;

    public StreamReader2(InputStream stream) { 
        setStream(this, stream);
    }

    @Override
    public int readByte() { 
        int b = 0;

        try { 
            b = stream.read();
        }
        catch (IOException ex) {
            StackTraceRecorder.record(ex);
            // read() signals end of input by returning -1 rather than throwing, so that case is
            // handled by the test below.
            throw ErrorFactory.wrap(ErrorKind.ofCustom(ex));
        }
        if (b == -1) throw ErrorFactory.wrap(new EndOfFile());
        return b;
    }

    @Override
    public int readBytes(final textMode buffer, int offset, int maxLength) {
        int readed = 0;
        try {
            // This is a single read call, so unlike the base loop it can return fewer than
            // maxLength bytes before end of input; range checking is left to InputStream.read.
            readed = stream.read(buffer.data, offset, maxLength);
        }
        catch (EOFException ex) {
            StackTraceRecorder.record(ex);
            throw ErrorFactory.wrap(new EndOfFile());
        }
        catch (IOException ex) {
            StackTraceRecorder.record(ex);
            throw ErrorFactory.wrap(ErrorKind.ofCustom(ex));
        }
        // -1 means the stream is exhausted, and raising EndOfFile is what ends
        // BaseReader.readAll's loop.
        if (readed == -1) throw ErrorFactory.wrap(new EndOfFile());
        return readed;
    }

    @Override
    public Object setProperty(String propertyName, Object value, boolean throwOnError) { 
        switch (propertyName) { 
            case "stream": 
                stream = (InputStream)value;
                return value;
            default: 
                return super.setProperty(propertyName, value, throwOnError);
        }
    }

    @Override
    public Object getProperty(String propertyName, boolean getValue, boolean raiseOnMissing, boolean ignoreCase) { 
        switch (propertyName) { 
            case "stream": 
                return stream;
            case "readByte": 
                return new outputOptions(this, "readByte");
            case "readBytes": 
                return new outputOptions(this, "readBytes");
            // readLine and readAll are not listed here and resolve through BaseReader's
            // getProperty.
            default: 
                return super.getProperty(propertyName, getValue, raiseOnMissing, ignoreCase);
        }
    }

    @Override
    public void enumerateMembers(ItemDictionary<String> result) { 
        result.push("stream");
        super.enumerateMembers(result);
    }

    public StreamReader2(DecoderParams params) { 
        // Passes an empty parameter set to the parent and leaves stream null until setStream or
        // setProperty assigns it.
        super(DecoderParams.EMPTY);
    }

    public static void setStream(StreamReader2 instance, InputStream value) { 
        instance.stream = value;
    }
}
