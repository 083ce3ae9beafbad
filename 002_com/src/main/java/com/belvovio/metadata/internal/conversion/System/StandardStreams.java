/*
 * Exposes process standard input and output to the conversion layer as SeekableStream adapters and
 * builds shared writers over them. Class loading runs initialize once: it builds out and err over
 * standard output, both using outputLock, and log over standard input using inputLock. It then
 * hands each of the three to ColorProfileHelper. The static write helpers all forward to out, so
 * initialize must have run before any of them is called.
 */
package com.belvovio.metadata.internal.conversion.System;

import com.belvovio.metadata.internal.core.api.conversion.exceptions.ColorProfileException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class StandardStreams {
    /**
     * Set only by initialize during class loading; package-visible, so classes in this package can
     * read it without going through getOut.
     */
    static com.belvovio.metadata.internal.core.api.conversion.internal.io.OutputWriter out;

    private static com.belvovio.metadata.internal.core.api.conversion.internal.io.OutputWriter err;

    private static com.belvovio.metadata.internal.core.api.conversion.internal.io.TextSink log;
    /**
     * Declared above the static block on purpose: Java runs static initializers in textual order,
     * so both fields already hold their default instances when initialize is called; moving them
     * below the block would pass null.
     */
    static com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding inputLock = com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding.getDefaultInstance();

    static com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding outputLock = com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding.getDefaultInstance();

    static {
        initialize(inputLock, outputLock);
    }

    public static com.belvovio.metadata.internal.core.api.conversion.internal.io.OutputWriter getOut() {
        return out;
    }

    /**
     * Each call wraps System.in in a new adapter, so callers never share one adapter instance.
     */
    public static com.belvovio.metadata.internal.core.api.conversion.internal.io.SeekableStream createStdInStream() {
        return new InputStreamAdapter(System.in);
    }

    public static com.belvovio.metadata.internal.core.api.conversion.internal.io.SeekableStream createStdOutStream() {
        return new OutputStreamAdapter(com.belvovio.metadata.internal.core.api.conversion.internal.console.StandardOutput.stream);
    }

    public static void writeObject(Object value) {
        out.writeValue(value);
    }

    public static void writeLine(String s) {
        out.writeLine(s);
    }

    /**
     * With no extra arguments the varargs array is empty, not null, and still goes to
     * writeFormatted.
     */
    public static void writeFormat(String s, Object... obj) {
        // obj is null only for an explicit null array, as in writeFormat("x", (Object[]) null);
        // then s is written as a plain line with no formatting.
        if (obj == null) {
            out.writeLine(s);
        } else {
            out.writeFormatted(s, obj);
        }
    }

    // Builds the two auto-flushing writers over standard output and the reader over standard input.
    static void initialize(com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding inputLock, com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding outputLock) {
        // Each createStdOutStream call yields a separate adapter, but both out and err end up
        // writing to the same StandardOutput.stream.
        com.belvovio.metadata.internal.core.api.conversion.internal.io.AutoFlushWriter autoFlushWriter = new com.belvovio.metadata.internal.core.api.conversion.internal.io.AutoFlushWriter(createStdOutStream(), outputLock);
        // Auto-flush is switched on before wrapping, so the synchronized writer wraps an already
        // configured instance.
        autoFlushWriter.setAutoFlush(true);
        out = com.belvovio.metadata.internal.core.api.conversion.internal.io.OutputWriter.synchronizedWriter(autoFlushWriter);
        com.belvovio.metadata.internal.core.api.conversion.internal.io.AutoFlushWriter stdErrorWriter = new com.belvovio.metadata.internal.core.api.conversion.internal.io.AutoFlushWriter(createStdOutStream(), outputLock);
        stdErrorWriter.setAutoFlush(true);
        err = com.belvovio.metadata.internal.core.api.conversion.internal.io.OutputWriter.synchronizedWriter(stdErrorWriter);
        log = new com.belvovio.metadata.internal.core.api.conversion.internal.io.SyncWriter(createStdInStream(), inputLock);
        // Called after all three fields are assigned, in the order out, err, log.
        ColorProfileHelper.writeObject(out);
        ColorProfileHelper.writeObject(err);
        ColorProfileHelper.writeObject(log);
    }

    /**
     * Read-only view of an InputStream: canRead is true, canSeek and canWrite are false, and
     * length and position both report 0. setPosition, flush, seek, setLength and write all throw
     * ColorProfileException.
     */
    private static class InputStreamAdapter extends com.belvovio.metadata.internal.core.api.conversion.internal.io.SeekableStream {
        private InputStream input;

        private InputStreamAdapter(InputStream input) {
            this.input = input;
        }

        @Override
        public boolean canRead() {
            return true;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return false;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
            throw new ColorProfileException();
        }

        @Override
        public void flush() {
            throw new ColorProfileException();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            try {
                // Returns the byte count from the wrapped stream, or -1 at end of stream. The
                // override declares no checked exception, so IOException is rethrown wrapped in
                // RuntimeException.
                return this.input.read(buffer, offset, count);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new ColorProfileException();
        }

        @Override
        public void setLength(long value) {
            throw new ColorProfileException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new ColorProfileException();
        }
    }


    /**
     * Write-only view of a PrintStream: writes and flushes go straight through. getLength reports
     * 0 and getPosition reports 1, while read, seek, setPosition and setLength throw
     * ColorProfileException.
     */
    private static class OutputStreamAdapter extends com.belvovio.metadata.internal.core.api.conversion.internal.io.SeekableStream {
        private PrintStream output;

        private OutputStreamAdapter(PrintStream output) {
            this.output = output;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return true;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 1;
        }

        @Override
        public void setPosition(long value) {
            throw new ColorProfileException();
        }

        @Override
        public void flush() {
            this.output.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            throw new ColorProfileException();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new ColorProfileException();
        }

        @Override
        public void setLength(long value) {
            throw new ColorProfileException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // PrintStream.write does not throw IOException; on an I/O failure it sets its internal
            // error flag instead. That flag can be read through checkError on the wrapped stream.
            this.output.write(buffer, offset, count);
        }
    }
}
