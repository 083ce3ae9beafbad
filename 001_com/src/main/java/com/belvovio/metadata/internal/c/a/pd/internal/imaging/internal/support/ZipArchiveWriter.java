/*
 * Collects named entries in a ZipArchive set to compression level 5 and writes the whole archive
 * to the output stream when save is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ZipArchiveWriter {
    private final ZipArchive archive;
    private final DataStream output;

    public ZipArchiveWriter(DataStream output) {
        this.archive = new ZipArchive();
        this.archive.setCompressionLevel(5);
        this.output = output;
    }

    public void addStreamEntry(String name, DataStream content) {
        this.archive.addEntryFromStream(name, null, content);
    }

    public void addBytesEntry(String name, byte[] content) {
        // Byte entries use method code 0, which the ZIP format defines as stored without
        // compression.
        this.archive.addEntryFromBytes(name, null, content).setCompressionMethod((short) 0);
    }

    public void save() {
        this.archive.save(this.output);
    }
}
