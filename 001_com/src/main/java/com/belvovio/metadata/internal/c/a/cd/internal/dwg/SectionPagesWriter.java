/*
 * Serializes a SectionInfo into a section table and writes it compressed. The table is a 20-byte
 * header, then for each section a fixed 0x60-byte record followed by one 16-byte record per page
 * chunk. The running offset posn places each record, so a short name leaves a gap instead of
 * shifting what follows. PagedFileHeaderWriter runs this into a memory buffer and reads the sizes
 * it stores on the page header.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.Compressor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter.SectionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.model.EncodingInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.model.SectionChunk;
import com.belvovio.metadata.internal.c.a.cd.internal.model.SectionEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.model.SectionInfo;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 * This object writes a compressed representation of the section pages to the given Stream.
 * It also collects information:
 * * The uncompressed size of the section data bytes section as a whole.
 * * The actual compressed size of the section data bytes section as a whole.
 * It does this compression first, adds the two sizes to the data in the given sectionInfo, and then writes the stream.
 */
public class SectionPagesWriter extends SectionWriter {

    private Stream stream;
    private SectionInfo sectionInfo;
    private EncodingInfo fileContext;


    public SectionPagesWriter(Stream output, SectionInfo info, EncodingInfo encoding) {
        this.stream = output;
        this.sectionInfo = info;
        this.fileContext = encoding;
    }

    @Override
    public void write() {

        byte[] bytes = this.serializePages();

        byte[] compressed = this.compress(bytes);

        // Kept on the shared page header so the caller can write them in front of the compressed
        // bytes.
        this.sectionInfo.getPageHeader().setCompressedSize(compressed.length);
        this.sectionInfo.getPageHeader().setDecompressedSize(bytes.length);

        this.stream.write(compressed, 0, compressed.length);
    }

    private byte[] serializePages() {
        MemoryStream s = new MemoryStream();
        // posn starts after the five 4-byte header fields below (5 × 4 = 20) and holds where the
        // next record begins.
        int posn = 20;
        // The section count appears twice, in the first and fifth fields.
        ByteConverter.writeInt32(s, sectionInfo.getSections().size(), 4);
        ByteConverter.writeInt32(s, 2, 4);
        ByteConverter.writeInt32(s, 0x7400, 4);
        ByteConverter.writeInt32(s, 0, 4);
        ByteConverter.writeInt32(s, sectionInfo.getSections().size(), 4);

        Iterator iterator = sectionInfo.getSections().iterator();
        try {
            while (iterator.hasNext()) {
                SectionEntry page = (SectionEntry) iterator.next();
                // Fixed part: an 8-byte data size and six 4-byte fields, 32 bytes, leaving 64
                // bytes of the 0x60 record for the encoded name.
                ByteConverter.writeInt64(page.getDataSize(), s);
                ByteConverter.writeInt32(s, page.getPageCount(), 4);
                ByteConverter.writeInt32(s, page.getMaxPageSize(), 4);
                ByteConverter.writeInt32(s, 1, 4);
                ByteConverter.writeInt32(s, page.getCompressionType(), 4);
                ByteConverter.writeInt32(s, page.getSectionId(), 4);
                ByteConverter.writeInt32(s, page.getEncryption(), 4);

                byte[] bs = ByteConverter.encodeText(page.getName(), fileContext.getEncoding());
                s.write(bs, 0, bs.length);
                // Jumps to the end of the record whatever the name's length. Trace: a section at
                // 20 puts its first chunk at 116; three chunks end at 164, where the next section
                // begins.
                posn += 0x60;
                s.setPosition(posn);

                Iterator chunks = page.getPages().iterator();
                try {
                    while (chunks.hasNext()) {
                        SectionChunk chunk = (SectionChunk) chunks.next();
                        // Each chunk record is page number and data size (4 bytes each) plus an
                        // 8-byte start offset, 16 bytes in all.
                        ByteConverter.writeInt32(s, chunk.getPageNumber(), 4);
                        ByteConverter.writeInt32(s, chunk.getDataSize(), 4);
                        ByteConverter.writeInt64(chunk.getStartOffset(), s);
                        posn += 0x10;
                        s.setPosition(posn);
                    }
                } finally {
                    if (TypeConverter.is(chunks, Disposable.class)) {
                        ((Disposable) chunks).dispose();
                    }
                }

            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return s.toArray();
    }

    private byte[] compress(byte[] bytes){
        return new Compressor(bytes).compress();
    }
}
