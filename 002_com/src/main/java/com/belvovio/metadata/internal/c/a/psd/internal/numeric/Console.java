/*
 * Supplies process-wide console streams: when the class loads, the static initializer builds two
 * auto-flushing StreamWriter/TableReader pairs (out and error) over System.out and a StreamReader
 * over System.in, using the default CodePageEncoding, then registers all three with BlockReader.
 * The writeLine overloads all forward to out. StandardInputStream and StandardOutputStream adapt
 * the JDK streams to Stream2, each supporting only its own direction.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.text.InputReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.text.TableReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.StreamWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class Console {

    static TableReader out;
    private static TableReader error;
    private static InputReader input;

    /**
     * These must stay above the static block: static initializers run in textual order, so an
     * earlier block would pass null encodings to initialize.
     */
    static CodePageEncoding inputLock = CodePageEncoding.getDefault();
    static CodePageEncoding outputLock = CodePageEncoding.getDefault();

    public static Stream2 openStandardInput() {
        return new StandardInputStream(System.in);
    }

    public static Stream2 openStandardOutput() {

        return new StandardOutputStream(System.out);
    }

    public static void writeLine(Object value) {

            out.writeLine(value);
    }

    public static void writeLine(String value) {

            out.writeLine(value);
    }

    public static void writeLine(String format, Object arg0) {

            out.writeLine(format, arg0);
    }

    /**
     * A null arg array is routed to the single-argument overload, so out.writeLine gets the bare
     * format rather than a null array.
     */
    public static void writeLine(String format, Object... arg) {
        if (arg == null) {
            out.writeLine(format);
        } else {
            out.writeLine(format, arg);
        }
    }

    public static void writeLine(String format, Object arg0, Object arg1, Object arg2) {

            out.writeLine(format, arg0, arg1, arg2);
    }

    /**
     * Replaces the static fields with new writers and a reader over fresh standard streams; the
     * error writer is also built on openStandardOutput, so both writers end on System.out.
     */
    static void initialize(CodePageEncoding inputEncoding, CodePageEncoding outputEncoding) {

        StreamWriter outWriter = new StreamWriter(openStandardOutput(), outputEncoding);
        outWriter.setAutoFlush(true);
        Console.out = TableReader.wrap(outWriter);

        StreamWriter errorWriter = new StreamWriter(openStandardOutput(), outputEncoding);
        errorWriter.setAutoFlush(true);
        Console.error = TableReader.wrap(errorWriter);

        Console.input = new StreamReader(openStandardInput(), inputEncoding);

        BlockReader.registerWriter(out);
        BlockReader.registerWriter(error);
        BlockReader.registerReader(input);
    }

    static {
        // Runs once on first use of the class, so out is assigned before any writeLine can run.
        Console.initialize(Console.inputLock, Console.outputLock);
    }

    /**
     * Read-only, non-seekable view of System.in: length and position report 0, and seek,
     * setPosition, setLength, flush and write throw NotSupportedException.
     */
    private static class StandardInputStream extends Stream2 {
        private InputStream stream;

        private StandardInputStream(InputStream stream) {
            this.stream = stream;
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
            return 0L;
        }

        @Override
        public long getPosition() {
            return 0L;
        }

        @Override
        public void setPosition(long position) {
            throw new NotSupportedException();
        }

        @Override
        public void flush() {
            throw new NotSupportedException();
        }

        /**
         * Passes straight to InputStream.read, so it can return fewer bytes than count and -1 at
         * end of input; IOException is rethrown wrapped in RuntimeException.
         */
        @Override
        public int read(byte[] buffer, int offset, int count) {
            try {
                return this.stream.read(buffer, offset, count);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }
    }

    /**
     * Write-only, non-seekable wrapper over System.out; every seek or position change throws, and
     * getPosition always returns 1.
     */
    private static class StandardOutputStream extends Stream2 {
        private PrintStream stream;

        private StandardOutputStream(PrintStream stream) {
            this.stream = stream;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        public long getLength() {
            return 0L;
        }

        @Override
        public long getPosition() {
            return 1L;
        }

        @Override
        public void setPosition(long position) {
            throw new NotSupportedException();
        }

        @Override
        public void flush() {
            this.stream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException();
        }

        /**
         * PrintStream reports write failures through its checkError flag instead of throwing.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            this.stream.write(buffer, offset, count);
        }
    }
}
