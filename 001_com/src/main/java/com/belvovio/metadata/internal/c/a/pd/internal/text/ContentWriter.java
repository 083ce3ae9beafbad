/*
 * Collects named entries in a ZipArchive set to compression level 5 and writes the whole archive
 * to the constructor's stream when finish is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.compression.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ContentWriter {
    private final ZipArchive writer = new ZipArchive();
    private final Stream stream;

    public ContentWriter(Stream stream) {
        this.writer.setCompressionLevel(5);
        this.stream = stream;
    }

    public void writeStream(String name, Stream content) {
        this.writer.addEntry(name, null, content);
    }

    public void writeBytes(String name, byte[] data) {
        // Byte-array entries get method 0 on the returned entry; stream entries keep the archive
        // default.
        this.writer.addEntry(name, null, data).setMethod((short) 0);
    }

    public void finish() {
        this.writer.writeTo(this.stream);
    }
}
