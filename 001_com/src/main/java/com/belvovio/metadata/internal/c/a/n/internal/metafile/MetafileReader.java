/*
 * Reads records one at a time from an input stream. Each readRecord call takes two little-endian
 * dwords, a type code and a total size that counts those 8 header bytes, then reads the rest as
 * payload. A switch on the type builds the matching record class, which parses that payload.
 * setStream must be called before readRecord. pendingQueue holds records that were read but not
 * yet returned, and it is drained before the stream is read again; savedRecords is reset by a
 * header record and spliced into the queue ahead of a type 14 record. Any failure while reading
 * reaches the caller as a MetafileException.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

class MetafileReader {
    private InputStream stream;
    private int position;
    /**
     * Set to an empty array by each EmfHeaderRecord and copied, in order, into pendingQueue ahead
     * of each PointF2; null until the first header is read.
     */
    private EmfDataRecord[] savedRecords;
    /**
     * Records handed back one per readRecord call, oldest first, before any new bytes are read
     * from the stream.
     */
    private ArrayList pendingQueue;
    /**
     * Largest payload, in bytes, that readRecord will allocate; a record whose size field minus 8
     * exceeds it is rejected. Code in this package can change it after construction.
     */
    int maxSize;

    public MetafileReader() {
        pendingQueue = new ArrayList();
        stream = null;
        position = 0;
        // 65536 bytes caps a single payload, so a corrupt size field cannot force a huge array
        // allocation.
        maxSize = 65536;
    }

    /**
     * Must be called before readRecord, which reads from this stream. A null argument throws the
     * unchecked InvalidParameterException rather than MetafileException.
     */
    public void setStream(InputStream value) throws MetafileException {
        if (value == null) {
            throw new InvalidParameterException("stream cannot be null");
        }
        stream = value;
    }

    public EmfDataRecord readRecord() throws MetafileException {
        EmfDataRecord record;
        // Queued records come out first, so the stream stays where it is until the queue is empty.
        if (!pendingQueue.isEmpty()) {
            record = (EmfDataRecord) pendingQueue.get(0);
            pendingQueue.remove(0);
        } else {
            try {
                // The type comes first and the size second. If the stream ends inside either
                // dword, the IOException is wrapped below.
                int type1 = readDword();
                int size = readDword();
                // The size field counts the 8 header bytes too: size 12 leaves a 4-byte payload,
                // size 8 leaves an empty one, and size 4 gives -4 and is rejected.
                int recordsize = size - 8;
                // A size field of 0x80000000 or more reads as a negative int, so it also lands in
                // the recordsize < 0 branch; 0xFFFFFFFF reads as -1, giving -9.
                if (recordsize < 0 || recordsize > maxSize) {
                    throw new MetafileException("Error reading file.");
                }
                byte[] bytes = new byte[recordsize];
                // readBytes keeps reading until the array is full or the stream stops returning
                // bytes.
                readBytes(bytes);
                // Maps the raw type code to the record class that parses it. Codes with no case
                // here, such as 69, 99 to 113, or anything above 115, become an UnknownRecord that
                // keeps the code.
                switch (type1) {
                    case 1:
                        record = new EmfHeaderRecord();
                        break;
                    case 2:
                        record = new DrawLinesRecord();
                        break;
                    case 3:
                        record = new RecordType3();
                        break;
                    case 4:
                        record = new RecordType4();
                        break;
                    case 5:
                        record = new FillPolygonRecord();
                        break;
                    case 6:
                        record = new PolyBezierRecord();
                        break;
                    case 7:
                        record = new RecordType7();
                        break;
                    case 8:
                        record = new RecordType8();
                        break;
                    case 9:
                        record = new RecordType9();
                        break;
                    case 10:
                        record = new RecordType10();
                        break;
                    case 11:
                        record = new RecordType11();
                        break;
                    case 12:
                        record = new RecordType12();
                        break;
                    case 13:
                        record = new RecordType13();
                        break;
                    case 14:
                        record = new PointF2();
                        break;
                    case 15:
                        record = new RecordType15();
                        break;
                    case 16:
                        record = new RecordType16();
                        break;
                    case 17:
                        record = new RecordType17();
                        break;
                    case 18:
                        record = new RecordType18();
                        break;
                    case 19:
                        record = new RecordType19();
                        break;
                    case 20:
                        record = new RecordType20();
                        break;
                    case 21:
                        record = new RecordType21();
                        break;
                    case 22:
                        record = new RecordType22();
                        break;
                    case 23:
                        record = new RecordType23();
                        break;
                    case 24:
                        record = new RecordType24();
                        break;
                    case 25:
                        record = new RecordType25();
                        break;
                    case 26:
                        record = new PointCoordRecord();
                        break;
                    case 27:
                        record = new PointRecord();
                        break;
                    case 28:
                        record = new RecordType28();
                        break;
                    case 29:
                        record = new RecordType29();
                        break;
                    case 30:
                        record = new RecordType30();
                        break;
                    case 31:
                        record = new FourIntRecord();
                        break;
                    case 32:
                        record = new Record32();
                        break;
                    case 33:
                        record = new EndStateRecord();
                        break;
                    case 34:
                        record = new IntRecord();
                        break;
                    case 35:
                        record = new RecordType35();
                        break;
                    case 36:
                        record = new RecordType36();
                        break;
                    case 37:
                        record = new RecordType37();
                        break;
                    case 38:
                        record = new RecordType38();
                        break;
                    case 39:
                        record = new RasterImage2();
                        break;
                    case 40:
                        record = new Canvas2();
                        break;
                    case 41:
                        record = new Holder();
                        break;
                    case 42:
                        record = new RecordType42();
                        break;
                    case 43:
                        record = new BoundsRecord();
                        break;
                    case 44:
                        record = new RoundRectRecord();
                        break;
                    case 45:
                        record = new RecordType45();
                        break;
                    case 46:
                        record = new RecordType46();
                        break;
                    case 47:
                        record = new DrawArcRecord();
                        break;
                    case 48:
                        record = new RecordType48();
                        break;
                    case 49:
                        record = new BitOrFunction();
                        break;
                    case 50:
                        record = new RecordType50();
                        break;
                    case 51:
                        record = new IntPairRecord();
                        break;
                    case 52:
                        record = new NoDataRecord();
                        break;
                    case 53:
                        record = new Rectangle2();
                        break;
                    case 54:
                        record = new RecordType54();
                        break;
                    case 55:
                        record = new CategoryFunction();
                        break;
                    case 56:
                        record = new RecordType56();
                        break;
                    case 57:
                        record = new RecordType57();
                        break;
                    case 58:
                        record = new RecordType58();
                        break;
                    case 59:
                        record = new RecordType59();
                        break;
                    case 60:
                        record = new RecordType60();
                        break;
                    case 61:
                        record = new DateValueFunction();
                        break;
                    case 62:
                        record = new RecordType62();
                        break;
                    case 63:
                        record = new RecordType63();
                        break;
                    case 64:
                        record = new RecordType64();
                        break;
                    case 65:
                        record = new ShapeFactory();
                        break;
                    case 66:
                        record = new RecordType66();
                        break;
                    case 67:
                        record = new IndexedRecord();
                        break;
                    case 68:
                        record = new RecordType68();
                        break;
                    case 70:
                        record = new EmfRecord();
                        break;
                    case 71:
                        record = new RecordType71();
                        break;
                    case 72:
                        record = new RecordType72();
                        break;
                    case 73:
                        record = new RecordType73();
                        break;
                    case 74:
                        record = new RectOffsetRecord();
                        break;
                    case 75:
                        record = new RectangleF2();
                        break;
                    case 76:
                        record = new AbsFunction();
                        break;
                    case 77:
                        record = new RecordType77();
                        break;
                    case 78:
                        record = new RecordType78();
                        break;
                    case 79:
                        record = new DrawImageRecord();
                        break;
                    case 80:
                        record = new RecordType80();
                        break;
                    case 81:
                        record = new RecordType81();
                        break;
                    case 82:
                        record = new RecordType82();
                        break;
                    case 83:
                        record = new ClipShape();
                        break;
                    case 84:
                        record = new RecordType84();
                        break;
                    case 85:
                        record = new DrawPolygonRecord();
                        break;
                    case 86:
                        record = new RecordType86();
                        break;
                    case 87:
                        record = new RecordType87();
                        break;
                    case 88:
                        record = new DrawBeziersRecord();
                        break;
                    case 89:
                        record = new RecordType89();
                        break;
                    case 90:
                        record = new RecordType90();
                        break;
                    case 91:
                        record = new RecordType91();
                        break;
                    case 92:
                        record = new PathRecord();
                        break;
                    case 93:
                        record = new RecordType93();
                        break;
                    case 94:
                        record = new RecordType94();
                        break;
                    case 95:
                        record = new RecordType95();
                        break;
                    case 96:
                        record = new RecordType96();
                        break;
                    case 97:
                        record = new RecordType97();
                        break;
                    case 98:
                        record = new RecordType98();
                        break;
                    case 114:
                        record = new BlobFunction();
                        break;
                    case 115:
                        record = new RecordType115();
                        break;
                    default:
                        record = new UnknownRecord(type1);
                        break;
                }
                // Each record parses from offset 0 of its own payload array, so record classes
                // never see the header bytes.
                record.read(bytes, 0, bytes.length);
                if (record instanceof EmfHeaderRecord) {
                    // A header restarts the saved list, so records saved before it are never
                    // replayed after it.
                    savedRecords = new EmfDataRecord[0];
                } else {
                    // For a type 14 record, the saved records and then the record itself go to the
                    // back of the queue, and the queue's head is returned instead; the rest come
                    // out on later calls. A type 14 record read before any header finds
                    // savedRecords null, and that exception is wrapped below.
                    if (record instanceof PointF2) {
                        // queue the saved records ahead of this one
                        for (int i = 0; i < savedRecords.length; ++i) {
                            pendingQueue.add(savedRecords[i]);
                        }
                        pendingQueue.add(record);
                        // The queue was empty on entry to this branch, so its head is the first
                        // saved record, or this record itself when nothing is saved.
                        record = (EmfDataRecord) pendingQueue.get(0);
                        pendingQueue.remove(0);
                    }
                }
            } catch (Exception ex) {
                // Every exception in this block, including the size check's own MetafileException,
                // stream IOExceptions and runtime exceptions, is rethrown as one MetafileException
                // with the original as its cause.
                throw new MetafileException("Error reading Emf metafile", ex);
            }
        }

        return record;
    }

    /**
     * Builds a little-endian dword: each new byte enters at bits 24 to 31 and the earlier bytes
     * move down by 8. Bytes 01 00 00 00 give 0x01000000, then 0x00010000, then 0x00000100 and
     * finally 1. End of stream throws IOException.
     */
    private int readDword() throws IOException {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            // The unsigned shift stops the sign bit from spreading when an earlier byte of 0x80 or
            // more sits in the top bits.
            result = result >>> 8;
            int value = stream.read();
            if (value < 0) {
                throw new IOException("Error reading DWORD");
            }
            result = result | value << 24;
        }
        return result;
    }

    /**
     * Fills the whole buffer from index 0 and returns the count actually read.
     */
    private int readBytes(byte[] buffer) throws IOException {
        return this.readBytes(buffer, 0, buffer.length);
    }

    /**
     * Returns how many bytes were read. The result is less than count only when the stream ends
     * early or a read returns 0 bytes.
     */
    private int readBytes(byte[] buffer, int index, int count) throws IOException {
        int totalRead = 0;
        // Starting at 1 lets the loop make its first read. A later read of 0 bytes, or -1 mapped
        // to 0, ends the loop. When count is 0, nothing is read and the method returns 0.
        int last = 1;
        while (count > 0 && last > 0) {
            last = stream.read(buffer, index, count);
            if (last < 0) {
                last = 0;
            }
            totalRead += last;
            index += last;
            count -= last;
        }
        return totalRead;
    }
}
