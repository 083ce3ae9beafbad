/*
 * Builds the section info page in memory: SectionPagesWriter compresses the section table into a
 * body and sets its sizes, a 20-byte header with signature, sizes, compression type and checksum
 * goes in front, and a 20-byte trailer follows. The checksum covers the header with its checksum
 * field zero and then the body. The result is padded to a multiple of 32 bytes and written to the
 * output in one call.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.r2004.SectionPageDataChecksum;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter.SectionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.model.EncodingInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.model.FileContext;
import com.belvovio.metadata.internal.c.a.cd.internal.model.SectionInfo;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 Writes the section info page: a checksummed header, the compressed section data and a trailer, padded to a multiple of 32 bytes.
 */
public class PagedFileHeaderWriter extends SectionWriter {
    private Stream stream;
    private SectionInfo sectionInfo;
    /**
     * Supplies the text encoding used for section names.
     */
    private EncodingInfo fileContext;
 
    private static final int pageAlignment = 32;
 
    /**
     @param output The stream to which this section receives data bytes.
     */
    public PagedFileHeaderWriter(Stream output, FileContext context, EncodingInfo encoding) {
        this.stream = output;
        this.sectionInfo = context.getSectionInfo();
        this.fileContext = encoding;
    }
 
    @Override
    public void write() {
        MemoryStream body = new MemoryStream();
        MemoryStream header = new MemoryStream();
        MemoryStream file = new MemoryStream();
 
        // Must run before the header fields are written, since it sets the compressed and
        // decompressed sizes read just below.
        new SectionPagesWriter(body, sectionInfo, fileContext).write();
        sectionInfo.getPageHeader().setSignature(1097007163); //(0x4163003b) The section signature
        sectionInfo.getPageHeader().setCompressionType(2);
 
        ByteConverter.writeInt32(header, sectionInfo.getPageHeader().getSignature(), 4);
        ByteConverter.writeInt32(header, sectionInfo.getPageHeader().getDecompressedSize(), 4);
        ByteConverter.writeInt32(header, sectionInfo.getPageHeader().getCompressedSize(), 4);
        ByteConverter.writeInt32(header, sectionInfo.getPageHeader().getCompressionType(), 4);
        // Placeholder at offset 0x10; it is zero while the checksum is computed and overwritten
        // afterwards.
        ByteConverter.writeInt32(header, 0, 4);
 
 
        long checksum = calculateChecksum(body.toArray(), header.toArray());
 
        header.seek(0x10, 0);
        ByteConverter.writeInt32(header, (int)(checksum), 4);
 
        header.writeTo(file);
        body.writeTo(file);
 
        ByteConverter.writeInt32(file, sectionInfo.getPageHeader().getSignature(), 4);
        ByteConverter.writeInt32(file, 0, 4);
        ByteConverter.writeInt32(file, 0, 4);
        ByteConverter.writeInt32(file, sectionInfo.getPageHeader().getCompressionType(), 4);
        ByteConverter.writeInt32(file, 0, 4);
 
        byte[] bytes = file.toArray();
        // Pads up to the next multiple of 32; e.g. 90 bytes leave a remainder of 26, so 32 - 26 =
        // 6 bytes are requested, giving 96.
        if (bytes.length % pageAlignment != 0){
            bytes = DwgSectionWriter.padToAlignment(bytes, pageAlignment - (bytes.length % pageAlignment));
        }
 
        this.stream.write(bytes, 0, bytes.length);
 
    }
 
    /**
     * Chains two passes: the header is checked from seed 0 and that result seeds the pass over the
     * body, so header must come before body.
     */
    private long calculateChecksum(byte[] body, byte[] header){
 
        return SectionPageDataChecksum.calculate(SectionPageDataChecksum.calculate(0, header, (header.length & 0xffffffffL)), body, body.length & 0xffffffffL);
 
    }
}
