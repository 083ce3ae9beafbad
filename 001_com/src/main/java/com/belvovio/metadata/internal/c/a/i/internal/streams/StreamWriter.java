/*
 * Subclasses fill a Stream2 through write; save runs write into a new MemoryStream2, copies that
 * buffer to output, then closes it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.streams;

import com.belvovio.metadata.internal.c.a.i.system.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.io.OutputStream;

public abstract class StreamWriter {

    private OutputStream output;

    public StreamWriter(OutputStream output) {
        this.output = output;
    }

    public abstract void write(Stream2 stream);

    public void save() {
        MemoryStream2 ms = new MemoryStream2();
        try {
            write(ms);
            StreamUtils.copyTo(ms, output);
        } finally {
            ms.close();
            // Clearing output limits save to one call per instance.
            output = null;
        }
    }
}
