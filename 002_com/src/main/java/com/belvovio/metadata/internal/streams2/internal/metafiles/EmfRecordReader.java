/*
 * Reads EMF records from a byte source through a BinaryReader wrapped around the inherited stream.
 * It offers two modes. In the bulk mode, readMetafile reads the header into a new EmfDocument and
 * readRecords then fills that document's record list. In the streaming mode, beginParse,
 * readNextRecord, isEndOfRecords and reset hand out records one at a time. For every record, the
 * reader remembers the start position, reads the header, checks the declared size, decodes with
 * the codec chosen by type, and then seeks to start plus size. Decode failures are swallowed
 * unless throwOnError is set.
 */
package com.belvovio.metadata.internal.streams2.internal.metafiles;

import com.belvovio.metadata.internal.streams2.Bytes;
import com.belvovio.metadata.internal.streams2.MetafileHeader;
import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.streams2.fileformats.emf.EmfDocument;
import com.belvovio.metadata.internal.streams2.fileformats.emf.EmfImage;
import com.belvovio.metadata.internal.streams2.fileformats.emf.EmfRecordList;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.objects.EmfHeaderObject;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.EmfHeaderRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.streams2.internal.codec.BaseRecordCodec;
import com.belvovio.metadata.internal.streams2.internal.codec.RecordCodecs;
import com.belvovio.metadata.internal.streams2.internal.context.ReadContext;
import com.belvovio.metadata.internal.streams2.internal.handlers.ExtendedHeaderHandler;
import com.belvovio.metadata.internal.streams2.internal.handlers.UnsupportedRecordCodec;
import com.belvovio.metadata.internal.streams2.internal.io.BinaryReader;

/**
 * Reads the records of a metafile, either all at once or one by one.
 */
public class EmfRecordReader extends TableReader {
    // ------------------------------------------------------------------------
    // Fields

    private final BinaryReader recordStream;

    /**
     * -1 means no parse is running; beginParse refuses to start while this is above -1.
     */
    private int recordCount = -1;
    private int recordIndex = -1;
    /**
     * Shared by every readNextRecord call of one parse, so state decoded from earlier records is
     * available to later ones.
     */
    private ReadContext parseContext = null;
    private final Bytes source;
    private final boolean throwOnError;
    /**
     * Set by readNextRecord when an unsupported-type codec fails; reset does not clear it.
     */
    private boolean hasSkippedRecords;

    // ------------------------------------------------------------------------
    // Constructors

    public EmfRecordReader(Bytes source) {
        // Defaults to swallowing decode failures.
        this(source, false);
    }

    public EmfRecordReader(Bytes source, boolean throwOnError) {
        super(source.getBaseStream());
        // The stream field is set by the superclass constructor, so it must run first.
        this.recordStream = new BinaryReader(stream);
        this.source = source;
        this.throwOnError = throwOnError;
    }

    // ------------------------------------------------------------------------
    // Instance Methods

    public boolean isValidHeader(MetafileHeader header)
    {
        // Consumes one record from the current position; only type 1 is treated as a header, and
        // any other type returns false at once.
        EmfRecord record = BaseRecordCodec.readRecord(this.recordStream);
        if (record.getType() != 1) {
            return false;
        }
        EmfHeaderRecord decoded = ExtendedHeaderHandler.readRecordHeader(record, this.recordStream);
        return decoded != null && decoded.getObject().isValid();
    }

    /**
     * Reads only the header record; the remaining records are left in the stream for readRecords.
     */
    public EmfImage readMetafile() {
        EmfDocument metafile = new EmfDocument();
        metafile.setSource(this.source);
        EmfRecord record = BaseRecordCodec.readRecord(this.recordStream);
        EmfHeaderRecord header = ExtendedHeaderHandler.readRecord(record, this.recordStream);
        // A null or invalid header leaves the document with neither header nor records, and
        // readRecords then does nothing.
        if (header != null && header.getObject().isValid()) {
            metafile.getRecords().addItem(header);
            metafile.setHeader(header);
        }
        return metafile;
    }

    public void readRecords(EmfDocument metafile) {
        ReadContext context = new ReadContext();
        EmfHeaderRecord header = metafile.getHeader();
        if (header != null && header.getObject().isValid()) {
            EmfRecordList records = metafile.getRecords();

            int index = 0;
            // The header counts itself, so a header reporting 10 records makes the loop read 9.
            int total = header.getObject().getRecordCount() - 1;
            // Holds the document stream's sync root for the whole loop, so other code locking on
            // it cannot move between records.
            synchronized (metafile.getStream().getSyncRoot()) {
                // A one-element holder lets the codec replace the raw record with a decoded one.
                EmfRecord[] recordRef = new EmfRecord[]{null};
                while (index < total) {
                    long position = this.stream.getPosition();
                    EmfRecord record = BaseRecordCodec.readRecord(this.recordStream);
                    // Stops on a size smaller than the 8-byte type and size header, or when start
                    // plus size minus 8 reaches the stream length. For example, a start of 100 and
                    // a size of 40 give 132, so the loop stops if the length is 132 or less.
                    if (record.getSize() < 8 || record.getSize() - 8 + position >= this.stream.getLength()) {
                        break;
                    }

                    BaseRecordCodec codec = RecordCodecs.forType(record.getType());
                    try {
                        recordRef[0] = record;
                        // A false result drops the record, but the stream still advances past it.
                        boolean decoded = codec.decode(recordRef, this.recordStream, context);
                        record = recordRef[0];
                        if (decoded) {
                            records.addItem(record);
                        }
                    } catch (RuntimeException e) {
                        if (this.throwOnError) {
                            throw e;
                        }
                        // Only failures of the unsupported-type codec mark the document; other
                        // failures are dropped without trace.
                        if (codec instanceof UnsupportedRecordCodec) {
                            metafile.setSkippedRecords(true);
                        }
                    }

                    // Seeks by the declared size from the start, whatever the codec consumed,
                    // which keeps the next read aligned.
                    this.stream.setPosition(position + record.getSize());
                    index++;
                }
            }
        }
    }

    public void beginParse(EmfHeaderRecord metafileHeader) {
        // A second call without reset throws.
        if (this.recordCount > -1) {
            throw new ImageFormatException("Double run parsing.");
        }
        // A null or invalid header leaves both counters at -1, so isEndOfRecords is true
        // immediately and readNextRecord returns null.
        if (metafileHeader == null) {
            return;
        }
        EmfHeaderObject headerObject = metafileHeader.getObject();
        if (headerObject.isValid()) {
            this.parseContext = new ReadContext();
            this.recordCount = headerObject.getRecordCount() - 1;
            this.recordIndex = 0;
        }
    }

    public EmfRecord readNextRecord() {
        // Null is returned both at the end and for a dropped or failed record; callers tell the
        // two apart with isEndOfRecords.
        if (this.recordIndex < this.recordCount) {
            EmfRecord record = null;
            long position = this.stream.getPosition();
            EmfRecord next = BaseRecordCodec.readRecord(this.recordStream);
            BaseRecordCodec codec = RecordCodecs.forType(next.getType());
            if (next.getSize() < 8 || next.getSize() - 8 + position >= this.stream.getLength()) {
                // Forcing the index to the count ends the parse for good.
                this.recordIndex = this.recordCount;
                return null;
            }

            try {
                EmfRecord[] recordRef = new EmfRecord[]{next};
                boolean decoded = codec.decode(recordRef, this.recordStream, this.parseContext);
                next = recordRef[0];
                if (decoded) {
                    record = next;
                }
            } catch (RuntimeException e) {
                if (this.throwOnError) {
                    throw e;
                }
                if (codec instanceof UnsupportedRecordCodec) {
                    this.hasSkippedRecords = true;
                }
            }

            // As in readRecords, the position is taken from the declared size of the possibly
            // replaced record.
            this.stream.setPosition(position + next.getSize());
            this.recordIndex++;
            return record;
        }
        return null;
    }

    public void reset() {
        // Restores the state from before beginParse, so beginParse may run again; the stream
        // position and the skipped flag are kept.
        this.recordCount = -1;
        this.recordIndex = -1;
        this.parseContext = null;
    }

    public boolean isEndOfRecords() {
        // Also true before any beginParse, since both counters start at -1.
        return this.recordIndex == this.recordCount;
    }

    public boolean hasSkippedRecords() {
        return this.hasSkippedRecords;
    }

}
