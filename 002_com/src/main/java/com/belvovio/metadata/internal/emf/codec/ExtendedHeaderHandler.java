/*
 * Parses, checks and writes the EMF header record. readHeader reads the fixed 80-byte body and
 * uses the description offset to decide whether the optional extension blocks exist. It upgrades
 * the record to EmfHeaderExt1Record and EmfHeaderExt2Record as it goes, decodes the UTF-16LE
 * description, and leaves the stream at the record end. readRecordHeader walks the same layout
 * with seeks, reading only the signature, version and description fields, as a quick header check.
 * Both methods turn runtime exceptions into a logged null, and writeRecord emits the fields in
 * readHeader's order.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.core.api.Rectangle;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.imaging.core.api.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.objects.EmfObject;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.objects.HeaderExt1Data;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.objects.HeaderExt2Data;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfHeaderExt1Record;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfHeaderExt2Record;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfHeaderRecord;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.ReadContext;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.core.api.internal.logging.Log;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.core.api.system.io.Stream;
import java.nio.charset.StandardCharsets;

/**
 * Handler for reading and writing EmfHeaderRecord objects.
 */
public class ExtendedHeaderHandler extends BaseRecordCodec {

    /**
     * Reads an record into array of EMF records.
     *
     * @param records The array of EMF records.
     * @param reader  The binary reader implementation that is positioned at the beginning of an record.
     * @param context The read context.
     * @return True if the record was read; otherwise false.
     */
    @Override
    public boolean readRecord(EmfRecord[] records, BinaryReader reader, ReadContext context) {
        // A null from readHeader leaves records[0] untouched and makes this method report false.
        EmfHeaderRecord record = readHeader(records[0], reader);
        if (record != null) {
            records[0] = record;
            return true;
        }
        return false;
    }

    /**
     * Reads a header record.
     *
     * @param baseRecord       The base Emf record instance.
     * @param reader      The binary reader implementation that is positioned after the record type and size.
     * @return The header record, or null if it could not be read.
     */
    public static EmfHeaderRecord readHeader(EmfRecord baseRecord, BinaryReader reader) {
        try {
            // 88 bytes is 8 for type and size plus the 80-byte body read below: bounds 16, frame
            // 16, four ints 16, two shorts 4, description length and offset 8, palette count 4,
            // device and millimeters 16. A smaller record cannot hold that body.
            if (baseRecord.getSize() < 88)
                return null;

            // maxRead starts at the full record size and is lowered to the description offset when
            // that offset is valid. Extension blocks are therefore read only from bytes that lie
            // before the description.
            int maxRead = baseRecord.getSize();
            // The reader is already past the record type and size, so subtracting 8 gives the
            // record's first byte. Both the description seek and the end-of-record check measure
            // from here.
            long offsetBegin = reader.getBaseStream().getPosition() - 8;

            EmfHeaderRecord record = new EmfHeaderRecord(baseRecord);
            Rectangle bounds = new Rectangle();
            bounds.setLeft(reader.readInt());
            bounds.setTop(reader.readInt());
            bounds.setRight(reader.readInt());
            bounds.setBottom(reader.readInt());

            Rectangle frame = new Rectangle();
            frame.setLeft(reader.readInt());
            frame.setTop(reader.readInt());
            frame.setRight(reader.readInt());
            frame.setBottom(reader.readInt());

            EmfObject emfObject = new EmfObject();
            emfObject.setBounds(bounds);
            emfObject.setFrame(frame);
            emfObject.setSignature(reader.readInt()); // 1179469088 (0x464D4520) in a valid header
            emfObject.setVersion(reader.readInt());
            emfObject.setByteCount(reader.readInt());
            emfObject.setRecordCount(reader.readInt());
            // Handle count and reserved are the only 16-bit fields in the body.
            emfObject.setHandleCount(reader.readShort());
            emfObject.setReserved(reader.readShort());
            emfObject.setDescriptionLength(reader.readInt());
            emfObject.setDescriptionOffset(reader.readInt());
            emfObject.setPaletteEntryCount(reader.readInt());
            emfObject.setDevice(new Size(reader.readInt(), reader.readInt()));
            emfObject.setMillimeters(new Size(reader.readInt(), reader.readInt()));

            // The offset is accepted only if it is at least 88, past the fixed body, and the
            // description, at two bytes per character, ends inside the record. Example: with size
            // 120, offset 108 and length 6, 108 + 12 = 120 fits, so maxRead becomes 108. With
            // length 7 the end is 122, and maxRead stays 120.
            if (!(emfObject.getDescriptionOffset() < 88 || emfObject.getDescriptionOffset() + emfObject.getDescriptionLength() * 2 > baseRecord.getSize())) {
                maxRead = emfObject.getDescriptionOffset();
            }

            // 100 is 88 plus the three ext1 ints. The local variable is rebound to the
            // EmfHeaderExt1Record, so later setters and the returned object are the extended type.
            if (maxRead >= 100) {
                record = new EmfHeaderExt1Record(record);
                ObjectConverter.<EmfHeaderExt1Record>castTo(record, EmfHeaderExt1Record.class).getExt1().setPixelFormatSize(reader.readInt());
                ObjectConverter.<EmfHeaderExt1Record>castTo(record, EmfHeaderExt1Record.class).getExt1().setPixelFormatOffset(reader.readInt());
                ObjectConverter.<EmfHeaderExt1Record>castTo(record, EmfHeaderExt1Record.class).getExt1().setOpenGlFlags(reader.readInt());

                // 8 bytes
                if (maxRead >= 108) {
                    // 108 is 100 plus two more ints for ext2. The EmfHeaderExt2Record is built
                    // from the ext1 record just created.
                    record = new EmfHeaderExt2Record((EmfHeaderExt1Record) record);
                    ObjectConverter.<EmfHeaderExt2Record>castTo(record, EmfHeaderExt2Record.class).getExt2().setMicrometersX(reader.readInt());
                    ObjectConverter.<EmfHeaderExt2Record>castTo(record, EmfHeaderExt2Record.class).getExt2().setMicrometersY(reader.readInt());
                }

                // The description is read only inside the ext1 branch, so a header whose maxRead
                // is between 88 and 99 never gets one.
                if (emfObject.getDescriptionLength() > 0) {
                    // An absolute seek from the record start is needed because the extension
                    // fields may end before the description begins. The length counts UTF-16
                    // units, so twice that many bytes are decoded as UTF-16LE.
                    reader.getBaseStream().seek(offsetBegin + (long) emfObject.getDescriptionOffset(), 0);
                    byte[] descriptionBytes = reader.readBytes(emfObject.getDescriptionLength() * 2);
                    record.setDescription(new String(descriptionBytes, StandardCharsets.UTF_16LE));
                }
            }

            // This is the distance from the current position to the record end. A positive gap is
            // skipped so the next record is read from its own start, and a negative one means
            // reading ran past the record. Example: offsetBegin 0, size 108, position 100 gives 8
            // bytes skipped.
            int numBytesNotRead = (int) (offsetBegin + baseRecord.getSize() - reader.getBaseStream().getPosition());
            if (numBytesNotRead > 0)
                reader.getBaseStream().seek(numBytesNotRead, 1);
            else if (numBytesNotRead < 0)
                throw new ImageFormatException("Readed more bytes than the record size.");

            // The header object is attached only after every read and position check has passed.
            record.setHeader(emfObject);
            return record;
        }
        catch (RuntimeException ex) {
            // The exception is logged and swallowed, so the caller sees null and the stream stays
            // wherever reading stopped.
            Log.error(StringHelper.concatAll(new String[]{ObjectConverter.getTypeInfo(EmfHeaderRecord.class).getName(), " Exception: ", ex.getMessage()}));
            return null;
        }
    }

    /**
     * Checks the header signature and version and reads only the description length and offset,
     * skipping the other fields.
     *
     * @return The header record, or null if the record is not a valid header.
     */
    public static EmfHeaderRecord readRecordHeader(EmfRecord baseRecord, BinaryReader reader) {
        // Uses the same layout as readHeader, but moves with relative seeks instead of reading
        // fields it does not keep.
        try {
            if (baseRecord.getSize() < 88) {
                return null;
            }
            int maxRead = baseRecord.getSize();
            Stream stream = reader.getBaseStream();
            long offsetBegin = stream.getPosition() - 8;

            EmfHeaderRecord record = new EmfHeaderRecord(baseRecord);
            EmfObject emfObject = new EmfObject();
            // 32 bytes skips the bounds and frame, four ints each.
            stream.seek(32, 1);
            emfObject.setSignature(reader.readInt());
            // A mismatched signature means this is not taken as a header, and null is returned.
            if (emfObject.getSignature() != 1179469088) {
                return null;
            }

            // The version int must equal 65536, or null is returned. Only this method checks the
            // version; readHeader stores whatever it finds.
            if (reader.readInt() != 65536) {
                return null;
            }

            // 12 bytes skips byte count, record count, handle count and reserved (4 + 4 + 2 + 2).
            stream.seek(12, 1);

            emfObject.setDescriptionLength(reader.readInt());
            emfObject.setDescriptionOffset(reader.readInt());

            // 20 bytes skips palette count 4, device 8 and millimeters 8, which leaves the stream
            // 88 bytes from the record start, as in readHeader.
            stream.seek(20, 1);

            if (!(emfObject.getDescriptionOffset() < 88 || emfObject.getDescriptionOffset() + emfObject.getDescriptionLength() * 2 > baseRecord.getSize())) {
                maxRead = emfObject.getDescriptionOffset();
            }

            // These skips mirror readHeader's reads: 12 bytes for ext1, then 8 for ext2 when
            // maxRead reaches 108.
            if (maxRead >= 100) {
                stream.seek(12, 1);

                // 8 bytes
                if (maxRead >= 108) {
                    stream.seek(8, 1);
                }

                if (emfObject.getDescriptionLength() > 0) {
                    // Jumps to the description start, then past its 2 × length bytes without
                    // decoding it.
                    stream.seek(offsetBegin + (long) emfObject.getDescriptionOffset(), 0);
                    stream.seek((long) emfObject.getDescriptionLength() * 2L, 1);
                }
            }

            // Only overshoot is checked here, and it yields null instead of an exception. The
            // stream is left where the last skip ended.
            int read = (int) (offsetBegin + baseRecord.getSize() - stream.getPosition());
            if (read < 0) {
                return null;
            }

            // Only the signature, description length and description offset are set on the
            // EmfObject returned here.
            record.setHeader(emfObject);
            return record;
        } catch (RuntimeException ex) {
            Log.error(StringHelper.concatAll(new String[]{ObjectConverter.getTypeInfo(ExtendedHeaderHandler.class).getName(), ".TryRead throw exception: ", ex.getMessage()}));
            return null;
        }
    }

    /**
     * Writes the body fields in exactly the order and widths readHeader reads them; the record
     * type and size are not written here.
     */
    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter writer, WriteContext context) {
        EmfHeaderRecord record = ObjectConverter.castTo(emfRecord, EmfHeaderRecord.class);

        EmfObject emfObj = record.getHeader();
        Rectangle bounds = emfObj.getBounds();
        writer.writeInt(bounds.getLeft());
        writer.writeInt(bounds.getTop());
        writer.writeInt(bounds.getRight());
        writer.writeInt(bounds.getBottom());
        Rectangle frame = emfObj.getFrame();
        writer.writeInt(frame.getLeft());
        writer.writeInt(frame.getTop());
        writer.writeInt(frame.getRight());
        writer.writeInt(frame.getBottom());
        writer.writeInt(emfObj.getSignature());
        writer.writeInt(emfObj.getVersion());
        writer.writeInt(emfObj.getByteCount());
        writer.writeInt(emfObj.getRecordCount());
        writer.writeShort(emfObj.getHandleCount());
        writer.writeShort(emfObj.getReserved());
        writer.writeInt(emfObj.getDescriptionLength());
        writer.writeInt(emfObj.getDescriptionOffset());
        writer.writeInt(emfObj.getPaletteEntryCount());
        writer.writeInt(emfObj.getDevice().getWidth());
        writer.writeInt(emfObj.getDevice().getHeight());
        writer.writeInt(emfObj.getMillimeters().getWidth());
        writer.writeInt(emfObj.getMillimeters().getHeight());

        // The ext1 block is written only when this cast yields a non-null EmfHeaderExt1Record. The
        // ext2 block nests inside it, matching the 100 and 108 nesting in readHeader.
        EmfHeaderExt1Record headerExt1Record = ObjectConverter.castTo(record, EmfHeaderExt1Record.class);
        if (headerExt1Record != null) {
            HeaderExt1Data ext1Data = headerExt1Record.getExt1();
            writer.writeInt(ext1Data.getPixelFormatSize());
            writer.writeInt(ext1Data.getPixelFormatOffset());
            writer.writeInt(ext1Data.getOpenGlFlags());

            EmfHeaderExt2Record headerExt2Record = ObjectConverter.castTo(headerExt1Record, EmfHeaderExt2Record.class);
            if (headerExt2Record != null) {
                HeaderExt2Data ext2Data = headerExt2Record.getExt2();
                writer.writeInt(ext2Data.getMicrometersX());
                writer.writeInt(ext2Data.getMicrometersY());
            }

            // The description follows the extension fields directly, with no seek to the stored
            // description offset, and only when its length is positive.
            if (emfObj.getDescriptionLength() > 0) {
                writer.writeBytes(Encoding.getAscii().getString(record.getDescriptionBytes()));
            }
        }
    }
}
