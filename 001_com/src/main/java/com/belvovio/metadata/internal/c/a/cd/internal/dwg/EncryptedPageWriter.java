/*
 * Lays out the encoded pages from a FileContext one after another, starting at offset 0x100, and
 * records each page's number, size and start address in that context's page map, the map
 * SectionTableWriter reads. For each page, encodePage builds a 32-byte header of eight 4-byte
 * fields, each XORed with a key that depends on the page's address, and the page data follows it.
 * The data checksum is computed first because it both seeds the header checksum and is stored in
 * the header.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.r2004.SectionPageDataChecksum;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter.SectionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.model.EncodedObject;
import com.belvovio.metadata.internal.c.a.cd.internal.model.FileContext;
import com.belvovio.metadata.internal.c.a.cd.internal.model.ObjectHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.model.PageMapEntry;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 Writes each data page behind a masked page header and records its location in the page map.
 */
public class EncryptedPageWriter extends SectionWriter {

    private Stream stream;
    private FileContext fileContext;

    public EncryptedPageWriter(Stream output, FileContext context) {
        this.fileContext = context;
        this.stream = output;
    }

    @Override
    public void write() {

        // startAddress is the slot of the current page; it is both the masking input and the
        // address stored in the page map.
        int startAddress = 0x100;
        stream.setPosition(0x100L);

        // Keys are page numbers (Integer) and values are EncodedObjects; map entries are appended
        // in this iteration order.
        Iterator iterator = fileContext.getEncodedPages().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                byte[] bytes = this.encodePage(((EncodedObject) entry.getValue()).getHeader(),
                        ((EncodedObject) entry.getValue()).getData(), startAddress);

                // Masked header first, then the page data unmasked and at its full getData()
                // length.
                stream.write(bytes, 0, bytes.length);
                stream.write(((EncodedObject) entry.getValue()).getData(), 0,
                        ((EncodedObject) entry.getValue()).getData().length);

                PageMapEntry pageMapEntry = new PageMapEntry();
                pageMapEntry.setPageNumber(((Integer) entry.getKey()).intValue());
                pageMapEntry.setPageSize(((EncodedObject) entry.getValue()).getHeader().getPageSize());
                pageMapEntry.setAddress(startAddress);

                // The next page starts getPageSize() bytes after this one, not after the bytes
                // just written, so the page size is the whole slot including the 32-byte header;
                // e.g. pages of size 0x7400 start at 0x100, 0x7500 and 0xE900.
                startAddress += ((EncodedObject) entry.getValue()).getHeader().getPageSize();
                stream.setPosition(startAddress);

                fileContext.getPageMap().getEntries().addItem(pageMapEntry);
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private byte[] encodePage(ObjectHeader objectHeader, byte[] objectData, int address) {

        // When the lengths differ, a buffer of exactly getDataSize() bytes is filled from the
        // start of objectData, and the checksums cover only that buffer.
        if (objectData.length != objectHeader.getDataSize()) {
            byte[] data = new byte[objectHeader.getDataSize()];
            SystemArray.copy(objectData, 0, data, 0, data.length);
            objectData = data;
        }

        // The header fields are masked with a key derived from the page address
        int key = 0x4164536b ^ address;

        // For the first page at 0x100 the key is 0x4164536b ^ 0x100 = 0x4164526b; a reader must
        // XOR each field with the same key to recover it.
        MemoryStream s = new MemoryStream();
        // Data checksum
        int objectChecksum = this.computeChecksum(objectData);
        // Header checksum
        int headerChecksum = this.computeHeaderChecksum(objectHeader, objectChecksum);
        // Field order is page type, section number, data size, page size, start offset, a zero
        // field, header checksum and data checksum, so the sixth field holds the key itself.
        ByteConverter.writeInt32(s, (objectHeader.getPageType() ^ key), 4);

        ByteConverter.writeInt32(s, (objectHeader.getSectionNumber() ^ key), 4);
        ByteConverter.writeInt32(s, (objectHeader.getDataSize() ^ key), 4);
        ByteConverter.writeInt32(s, (objectHeader.getPageSize() ^ key), 4);
        ByteConverter.writeInt32(s, (objectHeader.getStartOffset() ^ key), 4);
        ByteConverter.writeInt32(s, (0 ^ key), 4);
        ByteConverter.writeInt32(s, (headerChecksum ^ key), 4);
        ByteConverter.writeInt32(s, (objectChecksum ^ key), 4);

        return s.toArray();
    }


    /**
     * Checksums the whole array from seed 0 and keeps the low 32 bits of the result.
     */
    private int computeChecksum(byte[] objectData) {

        // Calculate the checksum of this data
        return (int) SectionPageDataChecksum.calculate(0, objectData, objectData.length & 0xffffffffL);
    }

    /**
     * Uses encodePage's field layout unmasked, with the sixth and seventh fields zero, and runs
     * the checksum seeded with the data checksum over those 32 bytes.
     */
    private int computeHeaderChecksum(ObjectHeader header, int objectChecksum) {
        MemoryStream s = new MemoryStream();
        ByteConverter.writeInt32(s, header.getPageType(), 4);
        ByteConverter.writeInt32(s, header.getSectionNumber(), 4);
        ByteConverter.writeInt32(s, header.getDataSize(), 4);
        ByteConverter.writeInt32(s, header.getPageSize(), 4);
        ByteConverter.writeInt32(s, header.getStartOffset(), 4);
        ByteConverter.writeInt32(s, 0, 4);
        ByteConverter.writeInt32(s, 0, 4);
        ByteConverter.writeInt32(s, objectChecksum, 4);
        byte[] bytes = s.toArray();

        // Calculate the checksum of this data
        return (int) SectionPageDataChecksum.calculate(objectChecksum & 0xffffffffL, bytes, bytes.length & 0xffffffffL);
    }


}
