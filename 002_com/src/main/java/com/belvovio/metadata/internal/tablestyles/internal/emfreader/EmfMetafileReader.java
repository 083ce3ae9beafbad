/*
 * Reads EMF records one at a time from an input stream and turns each one into a typed record
 * object that parses its own payload. A caller passes the stream to setStream, may change the
 * payload limit with setMaxRecordSize, and then calls readRecord repeatedly. Each read consumes
 * one 8-byte header and then the whole payload before the type is examined, so the stream stays on
 * the next record boundary. Records waiting in the pending queue are returned before anything new
 * is read. Any exception raised while reading a record reaches the caller as a FormatException.
 */
package com.belvovio.metadata.internal.tablestyles.internal.emfreader;

import com.belvovio.metadata.internal.tablestyles.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.tablestyles.internal.emfrecords.EmfRecord;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType2;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType3;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType4;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType5;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType6;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType7;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType8;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType15;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType41;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType42;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType43;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType44;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType45;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType46;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType47;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType53;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType54;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType55;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType56;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType62;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType63;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType64;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType71;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType72;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType74;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType83;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType84;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType85;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType86;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType87;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType88;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType89;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType90;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType91;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType92;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType96;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType97;
import com.belvovio.metadata.internal.tablestyles.internal.emfdrawing.RecordType118;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjects.RecordType38;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjects.RecordType39;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjects.RecordType49;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjects.RecordType82;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjects.RecordType93;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjects.RecordType94;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjects.RecordType95;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.MetaExtRecord;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType10;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType11;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType12;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType13;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType16;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType17;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType18;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType19;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType20;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType21;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType22;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType23;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType24;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType25;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType27;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType31;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType32;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType33;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType34;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType52;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType57;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType58;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType73;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType98;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType104;
import com.belvovio.metadata.internal.tablestyles.internal.emfstate.RecordType115;
import com.belvovio.metadata.internal.tablestyles.internal.emfcontrol.RecordType1;
import com.belvovio.metadata.internal.tablestyles.internal.emfcontrol.RecordType14;
import com.belvovio.metadata.internal.tablestyles.internal.emfclipping.RecordType26;
import com.belvovio.metadata.internal.tablestyles.internal.emfclipping.RecordType28;
import com.belvovio.metadata.internal.tablestyles.internal.emfclipping.RecordType29;
import com.belvovio.metadata.internal.tablestyles.internal.emfclipping.RecordType30;
import com.belvovio.metadata.internal.tablestyles.internal.emfclipping.RecordType67;
import com.belvovio.metadata.internal.tablestyles.internal.emfclipping.RecordType75;
import com.belvovio.metadata.internal.tablestyles.internal.emftransform.RecordType35;
import com.belvovio.metadata.internal.tablestyles.internal.emftransform.RecordType36;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjectmanipulation.RecordType37;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjectmanipulation.RecordType40;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjectmanipulation.RecordType48;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjectmanipulation.RecordType50;
import com.belvovio.metadata.internal.tablestyles.internal.emfobjectmanipulation.RecordType51;
import com.belvovio.metadata.internal.tablestyles.internal.emfpath.RecordType59;
import com.belvovio.metadata.internal.tablestyles.internal.emfpath.RecordType60;
import com.belvovio.metadata.internal.tablestyles.internal.emfpath.RecordType61;
import com.belvovio.metadata.internal.tablestyles.internal.emfpath.RecordType65;
import com.belvovio.metadata.internal.tablestyles.internal.emfpath.RecordType66;
import com.belvovio.metadata.internal.tablestyles.internal.emfpath.RecordType68;
import com.belvovio.metadata.internal.tablestyles.internal.emfcomment.RecordType70;
import com.belvovio.metadata.internal.core.graphics.shared.internal.bitblt.BitBltRecord;
import com.belvovio.metadata.internal.tablestyles.internal.emfbitmap.RecordType77;
import com.belvovio.metadata.internal.tablestyles.internal.emfbitmap.RecordType78;
import com.belvovio.metadata.internal.tablestyles.internal.emfbitmap.RecordType79;
import com.belvovio.metadata.internal.core.graphics.shared.internal.bitblt.DrawBitmapRecord;
import com.belvovio.metadata.internal.tablestyles.internal.emfbitmap.RecordType81;
import com.belvovio.metadata.internal.core.graphics.shared.internal.bitblt.CompositeOptions;
import com.belvovio.metadata.internal.tablestyles.internal.emfgeneric.UnknownRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance keeps the current stream and a queue of built records between calls, so calls on one
 * instance must follow the stream's record order.
 */
public class EmfMetafileReader {
    /**
     * Stays null until setStream is called. A readRecord call before that, with an empty queue,
     * fails at the first stream access inside the try block and surfaces as a FormatException that
     * wraps the null dereference.
     */
    private InputStream stream = null;
    private int recordIndex = 0;
    /**
     * Records here are handed out before the stream is touched again. readRecord takes and removes
     * the head element while the list is non-empty, so entries come back in insertion order.
     */
    private List<EmfRecord> pendingRecords = new ArrayList<EmfRecord>();
    /**
     * Upper bound in bytes on a record's payload, not counting the 8-byte header. The default
     * 0x10000 allows 65536 payload bytes, which is a declared total size of up to 65544, and it
     * caps the buffer allocated for each record. The field is package-private, so same-package
     * code can also change it directly.
     */
    int maxRecordSize = 0x10000;

    /**
     * Replaces the source for later reads and leaves the pending queue untouched, so any records
     * still queued are returned before the new stream is read. A null argument raises the
     * unchecked InvalidParameterException, not the declared FormatException.
     */
    public void setStream(InputStream stream) throws FormatException {
        if ((stream == null)) {
            throw new InvalidParameterException("stream cannot be null");
        }
        this.stream = stream;
    }

    /**
     * Returns the next record from the pending queue if one is waiting, and otherwise from the
     * stream. It reads the type code and total size, reads exactly the payload, picks a record
     * class from the type code and lets that object fill itself from the payload. It fails with
     * FormatException on end of stream, a short payload, an out-of-range size, or any exception
     * thrown while the record parses its data.
     */
    public EmfRecord readRecord() throws FormatException {
        // Queued records need no stream access, so this path involves no I/O.
        if (!pendingRecords.isEmpty()) {
            EmfRecord result = pendingRecords.get(0);
            pendingRecords.remove(0);
            return result;
        }
        EmfRecord record = null;
        try {
            // Record header: type, then total size including the 8-byte header
            int type = readDword();
            // The size is read as a signed int, so a declared size of 20 gives a 12-byte payload
            // and a size of 4 gives -4, which is rejected below. An unsigned size of 0x80000005
            // reads as -2147483643. Subtracting 8 wraps it to 2147483645, which the upper-bound
            // test then rejects under the default limit.
            int recordDataLength = readDword() - 8;
            // Bounds the allocation on the next line before any size from the stream is used. With
            // the default limit, a declared size of 65545 gives 65537 and fails. The
            // FormatException thrown here is caught by the handler below and wrapped again, so
            // callers see the outer message with this one as its cause.
            if (recordDataLength < 0 || recordDataLength > maxRecordSize) {
                throw new FormatException("Error reading file.");
            }
            // A zero-length payload is valid and gives an empty array. readFully then returns 0
            // without calling the stream, and the length check passes.
            byte[] recordData = new byte[recordDataLength];
            // The whole payload is consumed before the type is looked at, so an unrecognised type
            // still leaves the stream on the next header. A stream that ends early returns a count
            // below the expected length, and the record is rejected.
            if (readFully(recordData) != recordDataLength) throw new IOException("Error reading record data");
            // Maps each type code to a new record object. The codes 0x01 to 0x44, 0x46 to 0x62,
            // 0x68, 0x72, 0x73 and 0x76 each have a dedicated class. Every other value, including
            // 0x45, zero and negative codes, falls to the default branch.
            switch (type) {
                case 0x01:
                    record = new RecordType1();
                    break;
                case 0x02:
                    record = new RecordType2();
                    break;
                case 0x03:
                    record = new RecordType3();
                    break;
                case 0x04:
                    record = new RecordType4();
                    break;
                case 0x05:
                    record = new RecordType5();
                    break;
                case 0x06:
                    record = new RecordType6();
                    break;
                case 0x07:
                    record = new RecordType7();
                    break;
                case 0x08:
                    record = new RecordType8();
                    break;
                case 0x09:
                    record = new MetaExtRecord();
                    break;
                case 0x0A:
                    record = new RecordType10();
                    break;
                case 0x0B:
                    record = new RecordType11();
                    break;
                case 0x0C:
                    record = new RecordType12();
                    break;
                case 0x0D:
                    record = new RecordType13();
                    break;
                case 0x0E:
                    record = new RecordType14();
                    break;
                case 0x0F:
                    record = new RecordType15();
                    break;
                case 0x10:
                    record = new RecordType16();
                    break;
                case 0x11:
                    record = new RecordType17();
                    break;
                case 0x12:
                    record = new RecordType18();
                    break;
                case 0x13:
                    record = new RecordType19();
                    break;
                case 0x14:
                    record = new RecordType20();
                    break;
                case 0x15:
                    record = new RecordType21();
                    break;
                case 0x16:
                    record = new RecordType22();
                    break;
                case 0x17:
                    record = new RecordType23();
                    break;
                case 0x18:
                    record = new RecordType24();
                    break;
                case 0x19:
                    record = new RecordType25();
                    break;
                case 0x1A:
                    record = new RecordType26();
                    break;
                case 0x1B:
                    record = new RecordType27();
                    break;
                case 0x1C:
                    record = new RecordType28();
                    break;
                case 0x1D:
                    record = new RecordType29();
                    break;
                case 0x1E:
                    record = new RecordType30();
                    break;
                case 0x1F:
                    record = new RecordType31();
                    break;
                case 0x20:
                    record = new RecordType32();
                    break;
                case 0x21:
                    record = new RecordType33();
                    break;
                case 0x22:
                    record = new RecordType34();
                    break;
                case 0x23:
                    record = new RecordType35();
                    break;
                case 0x24:
                    record = new RecordType36();
                    break;
                case 0x25:
                    record = new RecordType37();
                    break;
                case 0x26:
                    record = new RecordType38();
                    break;
                case 0x27:
                    record = new RecordType39();
                    break;
                case 0x28:
                    record = new RecordType40();
                    break;
                case 0x29:
                    record = new RecordType41();
                    break;
                case 0x2A:
                    record = new RecordType42();
                    break;
                case 0x2B:
                    record = new RecordType43();
                    break;
                case 0x2C:
                    record = new RecordType44();
                    break;
                case 0x2D:
                    record = new RecordType45();
                    break;
                case 0x2E:
                    record = new RecordType46();
                    break;
                case 0x2F:
                    record = new RecordType47();
                    break;
                case 0x30:
                    record = new RecordType48();
                    break;
                case 0x31:
                    record = new RecordType49();
                    break;
                case 0x32:
                    record = new RecordType50();
                    break;
                case 0x33:
                    record = new RecordType51();
                    break;
                case 0x34:
                    record = new RecordType52();
                    break;
                case 0x35:
                    record = new RecordType53();
                    break;
                case 0x36:
                    record = new RecordType54();
                    break;
                case 0x37:
                    record = new RecordType55();
                    break;
                case 0x38:
                    record = new RecordType56();
                    break;
                case 0x39:
                    record = new RecordType57();
                    break;
                case 0x3A:
                    record = new RecordType58();
                    break;
                case 0x3B:
                    record = new RecordType59();
                    break;
                case 0x3C:
                    record = new RecordType60();
                    break;
                case 0x3D:
                    record = new RecordType61();
                    break;
                case 0x3E:
                    record = new RecordType62();
                    break;
                case 0x3F:
                    record = new RecordType63();
                    break;
                case 0x40:
                    record = new RecordType64();
                    break;
                case 0x41:
                    record = new RecordType65();
                    break;
                case 0x42:
                    record = new RecordType66();
                    break;
                case 0x43:
                    record = new RecordType67();
                    break;
                case 0x44:
                    record = new RecordType68();
                    break;
                case 0x46:
                    record = new RecordType70();
                    break;
                case 0x47:
                    record = new RecordType71();
                    break;
                case 0x48:
                    record = new RecordType72();
                    break;
                case 0x49:
                    record = new RecordType73();
                    break;
                case 0x4A:
                    record = new RecordType74();
                    break;
                case 0x4B:
                    record = new RecordType75();
                    break;
                case 0x4C:
                    // This case and those for 0x50 and 0x72 build classes from a shared graphics
                    // package instead of the per-type classes here. They are constructed and given
                    // the payload in the same way as the others.
                    record = new BitBltRecord();
                    break;
                case 0x4D:
                    record = new RecordType77();
                    break;
                case 0x4E:
                    record = new RecordType78();
                    break;
                case 0x4F:
                    record = new RecordType79();
                    break;
                case 0x50:
                    record = new DrawBitmapRecord();
                    break;
                case 0x51:
                    record = new RecordType81();
                    break;
                case 0x52:
                    record = new RecordType82();
                    break;
                case 0x53:
                    record = new RecordType83();
                    break;
                case 0x54:
                    record = new RecordType84();
                    break;
                case 0x55:
                    record = new RecordType85();
                    break;
                case 0x56:
                    record = new RecordType86();
                    break;
                case 0x57:
                    record = new RecordType87();
                    break;
                case 0x58:
                    record = new RecordType88();
                    break;
                case 0x59:
                    record = new RecordType89();
                    break;
                case 0x5A:
                    record = new RecordType90();
                    break;
                case 0x5B:
                    record = new RecordType91();
                    break;
                case 0x5C:
                    record = new RecordType92();
                    break;
                case 0x5D:
                    record = new RecordType93();
                    break;
                case 0x5E:
                    record = new RecordType94();
                    break;
                case 0x5F:
                    record = new RecordType95();
                    break;
                case 0x60:
                    record = new RecordType96();
                    break;
                case 0x61:
                    record = new RecordType97();
                    break;
                case 0x62:
                    record = new RecordType98();
                    break;
                case 0x68:
                    record = new RecordType104();
                    break;
                case 0x72:
                    record = new CompositeOptions();
                    break;
                case 0x73:
                    record = new RecordType115();
                    break;
                case 0x76:
                    record = new RecordType118();
                    break;
                default:
                    // An unrecognised code is not an error. Its payload has already been read, and
                    // the record is built with the raw code so later code can tell which type it
                    // came from.
                    record = new UnknownRecord(type);
                    break;
            }
            // Every record, known or unknown, receives only its own payload starting at offset 0.
            // The header is not passed in, so offsets inside a read implementation are relative to
            // the payload. Exceptions from any parser are wrapped by the catch below.
            record.read(recordData, 0, recordData.length);

            // Records of this one type pass through the pending queue before being returned. The
            // queue is always empty when execution reaches this point, because a non-empty queue
            // returns early. So the element taken back out is the record just added, and the queue
            // is empty again afterwards.
            if (record instanceof RecordType14) {
                pendingRecords.add(record);
                record = pendingRecords.get(0);
                pendingRecords.remove(0);
            }


        } catch (Exception ex) {
            // Covers IOException for truncated input, the size check's FormatException, the
            // null-stream dereference and runtime errors from record parsers. All are reported
            // under one message, with the original exception kept as the cause.
            throw new FormatException("Error reading Emf metafile", ex);
        }
        // Not null on a normal return: every switch branch assigns a record, and a failed read
        // leaves through the catch.
        return record;
    }

    // Reads a little-endian 32-bit value
    private int readDword() throws IOException {
        // Builds the value by shifting the accumulator right and placing each new byte at the top.
        // With bytes 01 02 03 04, the value becomes 0x01000000, then 0x02010000, then 0x03020100,
        // and finally 0x04030201. The first byte read ends up least significant.
        int res = 0;
        for (int i = 0; i < 4; i++) {
            // The unsigned shift moves earlier bytes down without copying the sign bit. Otherwise
            // a byte of 0x80 or above, placed in the top position, would spread ones into the
            // lower bytes.
            res = res >>> 8;
            int b = stream.read();
            // InputStream.read returns -1 at end of stream. A partly read DWORD is never returned;
            // the method throws instead.
            if (b < 0) throw new IOException("Error reading DWORD");
            res |= b << 24;
        }
        return res;
    }

    /**
     * Returns the number of bytes actually stored, which is smaller than data.length when the
     * stream ends early. The caller compares this count with the expected length instead of
     * relying on an exception.
     */
    private int readFully(byte[] data) throws IOException {
        return readInto(data, 0, data.length);
    }

    /**
     * Loops because InputStream.read may return fewer bytes than requested. Each pass advances
     * offset and reduces length by the count read. A -1 result is counted as 0, which ends the
     * loop, as does a 0 result. For example, asking for 10 bytes from a stream that gives 6 and
     * then ends returns 6.
     */
    private int readInto(byte[] data, int offset, int length) throws IOException {
        int res = 0;
        // Starts at 1 only so that the loop body runs at least once when length is positive.
        int read = 1;
        while (length > 0 && read > 0) {
            read = stream.read(data, offset, length);
            if (read < 0) read = 0;
            res += read;
            offset += read;
            length -= read;
        }
        return res;
    }

    /**
     * Sets the payload limit that readRecord checks, in bytes and not counting the header. There
     * is no range check, so 0 accepts only records with an empty payload, and a negative value
     * makes every record read from the stream fail. Queued records are returned without being
     * checked against the limit.
     */
    public void setMaxRecordSize(int maxRecordSize) {
        this.maxRecordSize = maxRecordSize;
    }
}
