/*
 * Serializes the entries of a PageMap into a flat byte table, compresses it and writes only the
 * compressed bytes, storing both sizes on the map's page header. SectionTableWriter runs it into a
 * memory buffer and then reads those sizes to build the header placed in front of the table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.Compressor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter.SectionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.model.PageDetails;
import com.belvovio.metadata.internal.c.a.cd.internal.model.PageMap;
import com.belvovio.metadata.internal.c.a.cd.internal.model.PageMapEntry;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

class PageMapWriter extends SectionWriter {

    private Stream stream;
    private PageMap sectionInfo;


    public PageMapWriter(Stream output, PageMap map) {
        this.stream = output;
        this.sectionInfo = map;
    }

    @Override
    public void write() {

        byte[] bytes = buildEntries();

        byte[] compressed = this.compress(bytes);

        // Set before the write so the caller can put them in its page header; the decompressed
        // size is the length of the table before compression.
        this.sectionInfo.getPageHeader().setCompressedSize(compressed.length);
        this.sectionInfo.getPageHeader().setDecompressedSize(bytes.length);

        this.stream.write(compressed, 0, compressed.length);
    }

    private byte[] compress(byte[] bytes){
        return new Compressor(bytes).compress();
    }

    /**
     * Entries are written back to back in the map's order; a plain entry takes 8 bytes (page
     * number, page size) and a PageDetails entry 20, so two plain entries and one PageDetails give
     * 8 + 8 + 20 = 36 bytes.
     */
    private byte[] buildEntries() {
        MemoryStream s = new MemoryStream();

        Iterator iterator = this.sectionInfo.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                PageMapEntry page = (PageMapEntry) iterator.next();
                s.seek(0, 1);
                ByteConverter.writeInt32(s, page.getPageNumber(), 4);
                ByteConverter.writeInt32(s, page.getPageSize(), 4);
                // The cast yields null for entries that are not PageDetails, and those get only
                // the first two fields.
                PageDetails details = TypeConverter.<PageMapEntry, PageDetails>cast(page, PageDetails.class);
                if (details != null){
                    ByteConverter.writeInt32(s, details.getParent(), 4);
                    ByteConverter.writeInt32(s, details.getLeft(), 4);
                    ByteConverter.writeInt32(s, details.getRight(), 4);
                }
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return s.toArray();
    }
}
