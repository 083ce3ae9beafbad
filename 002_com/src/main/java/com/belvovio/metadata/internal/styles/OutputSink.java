/*
 * Gives callers a DataStream to write into and, on finish, delivers what was written. Built over
 * an OutputStream, it hands out an in-memory ByteStream, and finish rewinds that buffer and copies
 * it to the OutputStream. Built over a DataStream, it hands that stream back directly. In both
 * cases finish closes the underlying stream only when closeOnCompletion was true, so writing must
 * happen before finish.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.DataStream;
import java.io.OutputStream;

final class OutputSink {
    private OutputStream outputStream;
    private DataStream dataStream;
    private boolean closeStream;

    OutputSink(OutputStream stream, boolean closeOnCompletion) {
        this.outputStream = stream;
        this.closeStream = closeOnCompletion;
    }

    OutputSink(DataStream stream, boolean closeOnCompletion) {
        this.dataStream = stream;
        this.closeStream = closeOnCompletion;
    }

    final DataStream getDataStream() {
        // In OutputStream mode every call creates a new buffer and replaces the previous one, so
        // only the stream from the latest call reaches the output.
        if (this.outputStream != null)
            this.dataStream = new ByteStream();

        return this.dataStream;
    }

    final void finish() throws Exception {
        // If no DataStream was requested in OutputStream mode, nothing is copied, though the
        // OutputStream may still be closed.
        if (this.outputStream != null) {
            if (this.dataStream != null) {
                // Writing leaves the position at the end of the buffer, so it is moved back to 0
                // for the copy to start from the first byte written.
                this.dataStream.setPosition(0l);

                CollectionUtil.copyTo(this.dataStream, this.outputStream);
            }

            // The stream is closed when closeStream is true and left open when it is false.
            if (this.closeStream)
                this.outputStream.close();
        } else if (this.closeStream) {
            this.dataStream.close();
        }
    }
}
