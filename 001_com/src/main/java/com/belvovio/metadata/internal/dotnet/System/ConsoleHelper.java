/*
 * A console facade that keeps three static text streams, built by initStreams from the standard
 * output, standard error and standard input. The static initializer builds them at class load, and
 * changing either encoding builds them again, replacing any writer or reader installed through
 * setOut, setError or setIn. Each write and writeLine overload forwards to the current out writer,
 * and read and readLine draw from in. Two private Stream adapters connect the text writers and
 * reader to the underlying PrintStream and InputStream.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.memory.NotNull;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.Nullable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.stdio.StandardStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ConsoleHelper {

    /**
     * Package-private so other classes in the package can reach it; initStreams and setOut replace
     * it.
     */
    static TextWriter out;
    private static TextWriter error;
    private static TextReader in;

    /**
     * Both encodings start as the platform default from CodePageEncoding and are used by the
     * static initializer below.
     */
    static CodePageEncoding inputEncoding = CodePageEncoding.getDefault();
    static CodePageEncoding outputEncoding = CodePageEncoding.getDefault();


    static {
        // Runs once when the class is loaded, so the three streams exist before any getter or
        // write call can use them.
        initStreams(inputEncoding, outputEncoding);
    }

    public static TextWriter getError() {
        return error;
    }

    public static TextWriter getOut() {
        return out;
    }

    public static TextReader getIn() {
        return in;
    }

    /**
     * Each call creates a new adapter around the same shared PrintStream; initStreams calls these
     * methods to build its writers.
     */
    public static Stream openStandardOutput() {
        return new ConsoleOutputStream(StandardStreams.out);
    }

    /**
     * Reads come straight from System.in through a new adapter on each call.
     */
    public static Stream openStandardInput() {
        return new ConsoleInputStream(System.in);
    }

    public static Stream openStandardError() {
        return new ConsoleOutputStream(StandardStreams.err);
    }

    /**
     * Null is rejected so that later writes and reads do not dereference a null stream.
     */
    public static void setError(TextWriter newError) {
        if (newError == null) {
            throw new ArgumentNullException3("newError");
        }
        error = newError;
    }

    public static void setIn(TextReader newIn) {
        if (newIn == null) {
            throw new ArgumentNullException3("newIn");
        }
        in = newIn;
    }

    public static void setOut(TextWriter newOut) {
        if (newOut == null) {
            throw new ArgumentNullException3("newOut");
        }
        out = newOut;
    }

    /**
     * Each write and writeLine overload forwards to whatever writer out holds at the time of the
     * call, including one installed by setOut.
     */
    public static void write(boolean value) {
        out.write(value);
    }

    public static void write(char value) {
        out.write(value);
    }

    public static void write(char[] buffer) {
        out.write(buffer);
    }

    public static void write(Decimal value) {
        out.write(value);
    }

    public static void write(double value) {
        out.write(value);
    }

    public static void write(int value) {
        out.write(value);
    }

    public static void write(long value) {
        out.write(value);
    }

    public static void write(Object value) {
        out.write(value);
    }

    public static void write(float value) {
        out.write(value);
    }

    public static void write(String value) {
        out.write(value);
    }

    public static void write(String format, Object arg0) {
        out.write(format, arg0);
    }

    /**
     * A null args array writes format as plain text instead of treating it as a format string; for
     * example, write("{0}", (Object[]) null) prints "{0}".
     */
    public static void write(String format, Object... args) {
        if (args == null) {
            out.write(format);
        } else {
            out.write(format, args);
        }
    }

    public static void write(char[] buffer, int index, int count) {
        out.write(buffer, index, count);
    }

    public static void write(String format, Object arg0, Object arg1) {
        out.write(format, arg0, arg1);
    }

    public static void write(String format, Object arg0, Object arg1, Object arg2) {
        out.write(format, arg0, arg1, arg2);
    }

    public static void writeLine() {
        out.writeLine();
    }

    public static void writeLine(boolean value) {
        out.writeLine(value);
    }

    public static void writeLine(char value) {
        out.writeLine(value);
    }

    public static void writeLine(char[] buffer) {
        out.writeLine(buffer);
    }

    public static void writeLine(Decimal value) {
        out.writeLine(value);
    }

    public static void writeLine(double value) {
        out.writeLine(value);
    }

    public static void writeLine(int value) {
        out.writeLine(value);
    }

    public static void writeLine(long value) {
        out.writeLine(value);
    }

    public static void writeLine(Object value) {
        out.writeLine(value);
    }

    public static void writeLine(float value) {
        out.writeLine(value);
    }

    public static void writeLine(String value) {
        out.writeLine(value);
    }

    public static void writeLine(String format, Object arg0) {
        out.writeLine(format, arg0);
    }

    /**
     * Same null-array handling as the write overload above, followed by a line terminator.
     */
    public static void writeLine(String format, Object... args) {
        if (args == null) {
            out.writeLine(format);
        } else {
            out.writeLine(format, args);
        }
    }

    public static void writeLine(char[] buffer, int index, int count) {
        out.writeLine(buffer, index, count);
    }

    public static void writeLine(String format, Object arg0, Object arg1) {
        out.writeLine(format, arg0, arg1);
    }

    public static void writeLine(String format, Object arg0, Object arg1, Object arg2) {
        out.writeLine(format, arg0, arg1, arg2);
    }

    /**
     * Reads from the current in reader, which is either the reader built by initStreams or one
     * installed by setIn.
     */
    public static int read() {
        return in.read();
    }

    public static String readLine() {
        return in.readLine();
    }

    public static CodePageEncoding getInputEncoding() {
        return inputEncoding;
    }

    /**
     * Storing the value and then rebuilding all three streams means a custom writer set earlier
     * through setOut or setError is replaced by a fresh one.
     */
    public static void setInputEncoding(CodePageEncoding value) {
        inputEncoding = value;
        initStreams(inputEncoding, outputEncoding);
    }

    public static CodePageEncoding getOutputEncoding() {
        return outputEncoding;
    }

    /**
     * Rebuilds input as well as output, since initStreams always recreates all three streams.
     */
    public static void setOutputEncoding(CodePageEncoding value) {
        outputEncoding = value;
        initStreams(inputEncoding, outputEncoding);
    }

    /**
     * Uses 1000 Hz and 500 ms, which pass the range checks in the two-argument overload.
     */
    public static void beep() {
        beep(1000, 500);
    }

    /**
     * Frequency must lie between 37 and 32767 inclusive and duration must be positive; for
     * example, frequency 36 or duration 0 throws ArgumentOutOfRangeException2.
     */
    public static void beep(int frequency, int duration) {
        if (frequency < 37 || frequency > 32767) {
            throw new ArgumentOutOfRangeException2("frequency");
        } else if (duration <= 0) {
            throw new ArgumentOutOfRangeException2("duration");
        }

        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * The body is empty. Calling any static method initializes the class if that has not happened
     * yet, which runs the static block and builds the streams.
     */
    public static void initialize() {
    }

    /**
     * The parameters shadow the static fields of the same names. The order is out, then error,
     * then in, and each new stream is registered with ObjectDisposer after all three have been
     * created.
     */
    static void initStreams(CodePageEncoding inputEncoding, CodePageEncoding outputEncoding) {

        Stream standardOutput = openStandardOutput();
        StreamWriter2 outWriter = new StreamWriter2(standardOutput, outputEncoding);
        // Auto-flush pushes each write through to the PrintStream right away instead of leaving it
        // buffered in the writer.
        outWriter.setAutoFlush(true);
        // Wrapping in synchronizedWriter lets several threads share the static writer.
        out = TextWriter.synchronizedWriter(outWriter);

        Stream errorOutput = openStandardError();
        StreamWriter2 errorWriter = new StreamWriter2(errorOutput, outputEncoding);
        errorWriter.setAutoFlush(true);
        error = TextWriter.synchronizedWriter(errorWriter);

        in = new StreamReader2(openStandardInput(), inputEncoding);

        ObjectDisposer.register(out);
        ObjectDisposer.register(error);
        ObjectDisposer.register(in);
    }

    /**
     * A read-only, non-seekable Stream over an InputStream. Length and position always report 0,
     * and every operation other than the capability queries and read throws
     * NotSupportedException2.
     */
    private static class ConsoleInputStream extends Stream {

        private InputStream source;

        private ConsoleInputStream(InputStream source) {
            this.source = source;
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
            throw new NotSupportedException2();
        }

        @Override
        public void flush() {
            throw new NotSupportedException2();
        }

        @Override
        public int read(@Nullable @NotNull byte[] buffer, int offset, int count) {
            try {
                // Follows the InputStream contract and returns -1 at end of input. IOException is
                // checked, so it is wrapped in an unchecked RuntimeException.
                return source.read(buffer, offset, count);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException2();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException2();
        }
    }

    /**
     * A write-only, non-seekable Stream over a PrintStream. flush and write pass through to the
     * target, and the read, seek, length and position setters throw NotSupportedException2.
     */
    private static class ConsoleOutputStream extends Stream {

        private PrintStream target;

        private ConsoleOutputStream(PrintStream target) {
            this.target = target;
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
            return 0;
        }

        @Override
        public long getPosition() {
            return 1;
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void flush() {
            target.flush();
        }

        @Override
        public int read(@Nullable @NotNull byte[] buffer, int offset, int count) {
            throw new NotSupportedException2();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException2();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // PrintStream.write does not throw IOException; a failure only sets the stream's error
            // flag, which checkError reports.
            target.write(buffer, offset, count);
        }
    }
}
