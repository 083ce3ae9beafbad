/*
 * Sends two PrintStreams, stdOut and stdErr, into the debug log one line at a time. Bytes pass
 * from each PrintStream into a MarkerFilterStream, which buffers them and hands them to a
 * ConsoleSink only once the EmfRecord.NEW_LINE sequence completes. The sink turns each chunk it
 * receives into a String for DebugLog.debug, and the final marker character itself is not passed
 * on. When debug logging is enabled, a shutdown hook closes both streams so text still in a buffer
 * is logged.
 */
package com.belvovio.metadata.internal.elements.internal.runtime;

import com.belvovio.metadata.internal.elements.internal.common.EmfRecord;
import com.belvovio.metadata.internal.elements.internal.logging.DebugLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class ConsoleRedirector {
    private static class MarkerFilterStream extends BufferedOutputStream {

        private char[] marker;
        private int lastIndex;
        private int matchedCount;
        /**
         * Set only when the marker completes or on close, and flush() does nothing while it is
         * false, so the autoflush of the wrapping PrintStream cannot split a line.
         */
        private boolean flushPending;

        public MarkerFilterStream(OutputStream out) {
            super(out);
            marker = EmfRecord.NEW_LINE.toCharArray();
            lastIndex = marker.length - 1;
            matchedCount = -1;
            flushPending = false;
        }

        public synchronized void write(int b) throws IOException {
            matchNext(b);
            if (matchedCount == lastIndex) {
                matchedCount = -1;
                flushPending = true;
                flush();
            } else {
                super.write(b);
            }
        }

        private void matchNext(int b) {
            // matchedCount is the index of the last marker character matched, or -1 for none; with
            // a two-character marker the first character gives 0 and the second gives 1, which
            // equals lastIndex.
            matchedCount = (b == marker[(matchedCount + 1)]) ? (matchedCount + 1) : (-1);
        }

        public synchronized void write(byte[] b, int off, int len) throws IOException {
            while (--len >= 0) {
                // Each byte goes through write(int) so a marker split across two calls is still
                // recognised.
                write(b[off++]);
            }
        }

        public synchronized void flush() throws IOException {
            if (flushPending) {
                flushPending = false;
                super.flush();
            }
        }

        public void close() throws IOException {
            // FilterOutputStream.close flushes before closing, and setting this first makes that
            // flush reach the sink.
            flushPending = true;
            super.close();
        }
    }

    private static class ConsoleSink extends OutputStream {

        public synchronized void write(int b) throws IOException {
            DebugLog.debug(String.valueOf(b));
        }

        public void write(byte[] b) throws IOException {
            DebugLog.debug(new String(b));
        }

        public synchronized void write(byte[] b, int off, int len)
                throws IOException {
            DebugLog.debug(new String(b, off, len));
        }
    }

    public final static PrintStream stdOut;
    public final static PrintStream stdErr;

    static {
        stdOut = new PrintStream(new MarkerFilterStream(new ConsoleSink()), true);
        stdErr = new PrintStream(new MarkerFilterStream(new ConsoleSink()), true);
        if (DebugLog.isEnabled()) {
            try {
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    public void run() {
                        stdOut.close();
                        stdErr.close();
                    }
                }, "hook"));
            } catch (Exception x) {
            }
        }
    }
}
