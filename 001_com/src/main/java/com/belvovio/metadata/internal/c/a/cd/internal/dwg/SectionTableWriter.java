/*
 * Writes the page map straight to the output at its current position: PageMapWriter compresses the
 * map entries into a buffer, a 20-byte header with a fixed signature, the sizes, compression type
 * and a checksum goes before it, and a 20-byte trailer follows. It records in the FileContext
 * where the page map starts and ends and how many entries it holds. Unlike PagedFileHeaderWriter,
 * it adds no alignment padding.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.r2004.SectionPageDataChecksum;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter.SectionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.model.FileContext;
import com.belvovio.metadata.internal.c.a.cd.internal.model.PageMap;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Serializes the page map - a table describing the locations of all the pages in the file.
 */
public class SectionTableWriter extends SectionWriter {

    private Stream stream;
    private PageMap sectionInfo;
    private FileContext fileContext;


    public SectionTableWriter(Stream output, FileContext context) {
        this.stream = output;
        this.sectionInfo = context.getPageMap();
        this.fileContext = context;
    }

    @Override
    public void write() {
        MemoryStream pageMapStream = new MemoryStream();
        MemoryStream pageHeaderStream = new MemoryStream();

        // Fills the sizes on the map's page header that the header fields below read, so it must
        // come first.
        new PageMapWriter(pageMapStream, sectionInfo).write();
 
        this.sectionInfo.getPageHeader().setSignature(1097010747);
        this.sectionInfo.getPageHeader().setCompressionType(2);
 
        ByteConverter.writeInt32(pageHeaderStream, this.sectionInfo.getPageHeader().getSignature(), 4);
        ByteConverter.writeInt32(pageHeaderStream, this.sectionInfo.getPageHeader().getDecompressedSize(), 4);
        ByteConverter.writeInt32(pageHeaderStream, this.sectionInfo.getPageHeader().getCompressedSize(), 4);
        ByteConverter.writeInt32(pageHeaderStream, this.sectionInfo.getPageHeader().getCompressionType(), 4);
 
        ByteConverter.writeInt32(pageHeaderStream, 0, 4);
 
        // Compute the checksum
        long checksum = calculateChecksum(pageMapStream.toArray(), pageHeaderStream.toArray());
        // The checksum replaces the zero placeholder at offset 0x10; it was computed over the
        // header with that field zero, then over the body.
        pageHeaderStream.seek(0x10, 0);
        ByteConverter.writeInt32(pageHeaderStream, (int)(checksum), 4);
 
        // Taken before any bytes are written, so it is the header's start address.
        fileContext.setPageMapAddress(stream.getPosition());
 
        pageHeaderStream.writeTo(stream);
        pageMapStream.writeTo(stream);
 
        ByteConverter.writeInt32(stream, this.sectionInfo.getPageHeader().getSignature(), 4);
        ByteConverter.writeInt32(stream, 0, 4);
        ByteConverter.writeInt32(stream, 0, 4);
        ByteConverter.writeInt32(stream, this.sectionInfo.getPageHeader().getCompressionType(), 4);
        ByteConverter.writeInt32(stream, 0, 4);

        fileContext.setPageMapEndAddress(stream.getPosition());

        // Counts the entries present now, such as those EncryptedPageWriter added to this same
        // map.
        this.fileContext.setPageMapEntryCount(this.sectionInfo.getEntries().size());

    }

    private long calculateChecksum(byte[] body, byte[] header){
        return SectionPageDataChecksum.calculate(SectionPageDataChecksum.calculate(0, header, (header.length & 0xffffffffL)), body, body.length & 0xffffffffL);
    }

}
