/*
 * Reads a WMF metafile from an InputStream and returns it as a sequence of typed record objects.
 * open stores the stream and parses the headers at once: it takes an optional placeable header and
 * optional short or long record headers, then the 18-byte metafile header. The metafile header's
 * file size and header size set the byte budget for the records that follow. Each readRecord call
 * then takes a 6-byte prefix holding the record's word size and function ID, reads the record
 * data, and hands it to the record class chosen by that ID. open must run before readRecord, which
 * returns null once the budget or the stream runs out.
 */
package com.belvovio.metadata.internal.c.a.e.internal.wmf;

import com.belvovio.metadata.internal.c.a.e.internal.bitblt.BitBltRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.bitmaps.DibBitBltRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.bitmaps.DibStretchBltRecord;
import com.belvovio.metadata.internal.c.a.e.internal.bitblt.StretchBltRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.bitmaps.StretchDibRecord;
import com.belvovio.metadata.internal.c.a.e.internal.shapes.ArcRecord;
import com.belvovio.metadata.internal.c.a.e.internal.shapes.ChordRecord;
import com.belvovio.metadata.internal.c.a.e.internal.shapes.EllipseRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.ExtTextOutRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.FillRegionRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.FrameRegionRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.InvertRegionRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.LineStripRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.LineToRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.PaintRegionRecord;
import com.belvovio.metadata.internal.c.a.e.internal.bitblt.PatBltRecord;
import com.belvovio.metadata.internal.c.a.e.internal.shapes.PieRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.c.a.e.internal.shapes.PolygonRecord;
import com.belvovio.metadata.internal.c.a.e.internal.shapes.PolylineRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.RectangleRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.escapes.EscapeRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.generic.UnknownRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.headers.LongRecordHeader;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.headers.MetafileHeader;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.headers.NullRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.headers.RecordHeader;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.headers.ShortRecordHeader;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.io.ByteReader;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawingrecords.CreatePaletteRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.CreatePatternBrushRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.IntersectClipRectRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.MoveToRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.OffsetViewportOrgRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.RealizePaletteRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.RestoreDcRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SaveDcRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetBkColorRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetMapModeRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetRelAbsRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetRop2Record;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetTextAlignRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetTextColorRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetViewportExtRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetViewportOrgRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetWindowExtRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.state.SetWindowOrgRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * One instance keeps one stream and one running byte budget, so it reads one metafile at a time;
 * calling open again replaces the stream and re-reads the headers but leaves any queued records in
 * place.
 */
public final class WmfRecordReader {
    private ArrayList pendingRecords;
    private InputStream stream;
    /**
     * Reused buffer for each record prefix: a 32-bit size in 16-bit words at offset 0, then a
     * 16-bit function ID at offset 4.
     */
    private byte[] recordPrefix;
    byte[] extraBytes;
    /**
     * Bytes of the record area not yet consumed: set from the metafile header, then reduced by 6
     * for each prefix and by each record's data length.
     */
    long remainingBytes;
    PlaceableHeader placeableHeader;
    /**
     * Set by readHeaders to the last short or long record header found ahead of the metafile
     * header; later matches overwrite earlier ones.
     */
    RecordHeader lastHeader;
    MetafileHeader fileHeader;
    /**
     * Records parsed since open; used only to number the failing record in error messages.
     */
    private int recordCount;

    public WmfRecordReader() {
        this.pendingRecords = new ArrayList();
        this.recordPrefix = new byte[6];
        this.extraBytes = null;
        this.remainingBytes = 0L;
        this.stream = null;
    }

    /**
     * The headers are read here, so the stream must be positioned at the start of the metafile. A
     * null stream raises the unchecked InvalidParameterException, and read failures surface as
     * MetafileException.
     */
    public void open(InputStream stream) throws MetafileException {
        if (stream == null) {
            throw new InvalidParameterException("Stream cannot be null.");
        }

        this.stream = stream;
        this.recordCount = 0;
        this.readHeaders();
    }

    /**
     * Reads 4 bytes at a time and classifies each pair of 16-bit words until it finds something
     * that is neither a placeable header nor a record header. Bytes already taken from the stream
     * but not yet parsed stay in the local buffer, so they can form the start of the next header.
     */
    private void readHeaders() throws MetafileException {

        try {
            // try read placeable header and record header
            byte[] extraBytes = new byte[0];
            // index marks the first byte in the local buffer not yet consumed by a header parse;
            // readBytes keeps the bytes from index onward and reads only what is still missing.
            int index = 0;
            try {
                for (; ; ) {
                    // On the first pass the buffer is empty, so all 4 bytes come from the stream;
                    // after a header parse, any bytes that parse did not consume are reused first.
                    extraBytes = this.readBytes(extraBytes, index, 4);
                    index = 0;
                    short start = ByteReader.readInt16(extraBytes, 0);
                    short end = ByteReader.readInt16(extraBytes, 2);
                    if (start == (short) 0xCDD7 && end == (short) 0x9AC6) // this is placeable record
                    {
                        // The 4 signature bytes are kept, and 18 more are read, so PlaceableHeader
                        // parses 22 bytes starting at offset 0.
                        extraBytes = this.readBytes(extraBytes, index, 22);
                        index = 0;
                        PlaceableHeader header = new PlaceableHeader();
                        index += header.read(extraBytes, index);
                        // A placeable header with zero width or height is dropped, leaving
                        // placeableHeader as it was (null on a fresh instance).
                        if (header.bounds.getWidth() != 0 && header.bounds.getHeight() != 0) {
                            this.placeableHeader = header;
                        }
                    }
                    else if (!(start >= 0 && start <= 2 && end == 0x0009) && (start > 0 && start <= 8)) {
                        RecordHeader recordHeader = null;
                        // A second word of zero selects the 16-byte long header; any other value
                        // selects the 8-byte short header.
                        if (end == 0) {
                            extraBytes = this.readBytes(extraBytes, index, 16);
                            recordHeader = new LongRecordHeader();
                        } else {
                            extraBytes = this.readBytes(extraBytes, index, 8);
                            recordHeader = new ShortRecordHeader();
                        }
                        index = 0;
                        index += recordHeader.read(extraBytes, index);
                        this.lastHeader = recordHeader;
                    } else {
                        // After a break, the buffer still holds the 4 peeked bytes and index is 0,
                        // so those bytes become the first 4 bytes of the metafile header.
                        break;
                    }
                }
            } catch (MetafileException exception) { }
            MetafileHeader metafileHeader = new MetafileHeader();
            // In the usual case the 4 peeked bytes are copied and 14 more are read, giving the 18
            // bytes the header parses.
            index += metafileHeader.read(this.readBytes(extraBytes, index, 18), 0);
            this.fileHeader = metafileHeader;
            // sizes are counted in 16-bit words
            this.remainingBytes = metafileHeader.getFileSize() - metafileHeader.getHeaderSize();
            this.remainingBytes *= 2;

        } catch (IOException ioException) {
            // IOExceptions, including the end-of-stream error from fillBuffer, are wrapped here. A
            // MetafileException thrown while reading the metafile header itself passes through
            // unwrapped.
            throw new MetafileException("IOException occured during metafile reading", ioException);
        }
    }

    /**
     * Returns a new array that starts with extraBytes from index onward and is topped up from the
     * stream until it holds count bytes. For example, with 4 leftover bytes and a count of 18, it
     * copies 4 bytes and reads 14.
     */
    private byte[] readBytes(byte[] extraBytes, int index, int count) throws IOException {
        if (extraBytes.length - index < count) {
            byte[] buffer = new byte[count];
            int k = 0;

            int num = extraBytes.length - index;
            // A negative num means a header parse reported more bytes than the buffer held; the
            // surplus is skipped in the stream before the fresh read.
            if (num < 0) {
                this.stream.skip(-num);
            }
            while (index < extraBytes.length) {
                buffer[k++] = extraBytes[index++];
            }
            this.fillBuffer(buffer, k, count - k);
            return buffer;
        } else {
            // Here the leftover bytes already cover count. All of them are copied, so the result
            // can be longer than count, and count - k is zero or less, so nothing is read. For
            // example, 22 leftover bytes with a count of 18 return 22 bytes.
            byte[] buffer = new byte[extraBytes.length - index];
            int k = 0;

            while (index < extraBytes.length) {
                buffer[k++] = extraBytes[index++];
            }
            this.fillBuffer(buffer, k, count - k);
            return buffer;
        }
    }

    /**
     * Reads exactly count bytes into buffer starting at index. It loops because a single read may
     * return fewer bytes, and it turns end of stream into an IOException, so callers get either a
     * full buffer or an exception.
     */
    private void fillBuffer(byte[] buffer, int index, int count) throws IOException {
        int num = index + count;
        int l = index;
        // The loop runs only when count is positive; otherwise nothing is read.
        if (count > 0) {
            for (; l < num; ) {
                int k = this.stream.read(buffer, l, num - l);
                if (k < 0)
                    throw new IOException("Unexpected end of file.");
                l += k;
            }
        }
    }

    /**
     * Synchronized so that concurrent callers cannot interleave the prefix of one record with the
     * data of another, or corrupt remainingBytes and the shared prefix buffer.
     */
    public synchronized MetafileRecord readRecord() throws MetafileException {
        // Records already queued are handed out first, oldest first, before any more bytes are
        // taken from the stream.
        if (!this.pendingRecords.isEmpty()) {
            MetafileRecord record = (MetafileRecord) this.pendingRecords.get(0);
            this.pendingRecords.remove(0);
            return record;
        }
        // Together with the check below, this ends reading with null whenever fewer than 6 bytes
        // are left in the budget, because no full prefix can fit.
        if (this.remainingBytes <= 3) {
            return null;
        }

        try {
            if (this.remainingBytes < 6) {
                return null;
            }
            int recordPrefixBytesReadCount = 0;
            int localBytesRead = 0;
            // The loop stops at end of stream (-1) or once all 6 bytes are in, because a read with
            // zero length left returns 0.
            do {
                localBytesRead = this.stream.read(this.recordPrefix, recordPrefixBytesReadCount, recordPrefix.length - recordPrefixBytesReadCount);
                if (localBytesRead > 0) {
                    recordPrefixBytesReadCount += localBytesRead;
                }
            }
            while (localBytesRead > 0);
            // The budget is reduced by 6 before the byte count is checked, so a short prefix still
            // uses up budget.
            this.remainingBytes -= 6;
            // Fewer than 4 prefix bytes are treated as a plain end of data; 4 or 5 bytes raise an
            // error, which the catch below wraps again with the record number.
            if (recordPrefixBytesReadCount < 4) {
                return null;
            }
            else if (recordPrefixBytesReadCount != 6) {
                throw new MetafileException("Unexpected end of file.");
            }
            // The word size covers the whole record including this 6-byte prefix; a size of zero
            // ends reading with null.
            int recordWordSize = ByteReader.readInt32(this.recordPrefix, 0);
            if(recordWordSize == 0)
                return null;
            short recordID = ByteReader.readInt16(this.recordPrefix, 4);
            // Computed in long so that a large word count cannot overflow int. For example, 5
            // words give 10 bytes, of which 4 are data; 3 words give no data; 1 or 2 words, or a
            // negative size, give a negative length.
            long recordDataLength = (long) recordWordSize * 2 - 6;
            // A record that claims more data than the remaining budget is rejected before any
            // buffer is allocated, which bounds the allocation by the size in the file header.
            if (recordDataLength < 0 || recordDataLength > this.remainingBytes || recordDataLength > Integer.MAX_VALUE) {
                throw new MetafileException("File broken.");
            }
            int recordDataSize = (int) recordDataLength;

            // fillBuffer returns the full payload or throws, so the record parsers always receive
            // exactly recordDataSize bytes.
            byte[] recordData = new byte[recordDataSize];
            this.fillBuffer(recordData, 0, recordDataSize);
            this.remainingBytes -= recordDataSize;

            MetafileRecord rec = null;

            // Maps the 16-bit function ID to a record class. The ID is read as a signed short, so
            // IDs at or above 0x8000 are negative and reach the default case.
            switch (recordID) {
                case 0x0000:
                    rec = new NullRecord();
                    break;
                case 0x001E:
                    rec = new SaveDcRecord();
                    break;
                case 0x0035:
                    rec = new RealizePaletteRecord();
                    break;
                case 0x00F7:
                    rec = new CreatePaletteRecord();
                    break;
                case 0x0102:
                    rec = new SetBkModeRecord();
                    break;
                case 0x0103:
                    rec = new SetMapModeRecord();
                    break;
                case 0x0104:
                    rec = new SetRop2Record();
                    break;
                case 0x0105:
                    rec = new SetRelAbsRecord();
                    break;
                case 0x0106:
                    rec = new SetPolyFillModeRecord();
                    break;
                case 0x0107:
                    rec = new SetStretchBltModeRecord();
                    break;
                case 0x0127:
                    rec = new RestoreDcRecord();
                    break;
                case 0x012A:
                    rec = new InvertRegionRecord();
                    break;
                case 0x012B:
                    rec = new PaintRegionRecord();
                    break;
                case 0x012C:
                    rec = new SelectClipRegionRecord();
                    break;
                case 0x012D:
                    rec = new SelectObjectRecord();
                    break;
                case 0x012E:
                    rec = new SetTextAlignRecord();
                    break;
                case 0x0142:
                    rec = new DibCreatePatternBrushRecord();
                    break;
                case 0x01F0:
                    rec = new DeleteObjectRecord();
                    break;
                case 0x01F9:
                    rec = new CreatePatternBrushRecord();
                    break;
                case 0x0201:
                    rec = new SetBkColorRecord();
                    break;
                case 0x0209:
                    rec = new SetTextColorRecord();
                    break;
                case 0x020B:
                    rec = new SetWindowOrgRecord();
                    break;
                case 0x020C:
                    rec = new SetWindowExtRecord();
                    break;
                case 0x020D:
                    rec = new SetViewportOrgRecord();
                    break;
                case 0x020E:
                    rec = new SetViewportExtRecord();
                    break;
                case 0x020F:
                    rec = new OffsetWindowOrgRecord();
                    break;
                case 0x0211:
                    rec = new OffsetViewportOrgRecord();
                    break;
                case 0x0213:
                    rec = new LineToRecord();
                    break;
                case 0x0214:
                    rec = new MoveToRecord();
                    break;
                case 0x0220:
                    rec = new OffsetClipRegionRecord();
                    break;
                case 0x0228:
                    rec = new FillRegionRecord();
                    break;
                case 0x02FA:
                    rec = new CreatePenIndirectRecord();
                    break;
                case 0x02FB:
                    rec = new CreateFontIndirectRecord();
                    break;
                case 0x02FC:
                    rec = new CreateBrushIndirectRecord();
                    break;
                case 0x0324:
                    rec = new PolygonRecord();
                    break;
                case 0x0325:
                    rec = new LineStripRecord();
                    break;
                case 0x0410:
                    rec = new ScaleWindowExtRecord();
                    break;
                case 0x0412:
                    rec = new ScaleViewportExtRecord();
                    break;
                case 0x0415:
                    rec = new ExcludeClipRectRecord();
                    break;
                case 0x0416:
                    rec = new IntersectClipRectRecord();
                    break;
                case 0x0418:
                    rec = new EllipseRecord();
                    break;
                case 0x041B:
                    rec = new RectangleRecord();
                    break;
                case 0x0429:
                    rec = new FrameRegionRecord();
                    break;
                case 0x0521:
                    rec = new PolylineRecord();
                    break;
                case 0x0538:
                    rec = new PolyPolygonRecord();
                    break;
                case 0x061C:
                    rec = new RoundRectRecord();
                    break;
                case 0x061D:
                    rec = new PatBltRecord();
                    break;
                case 0x0626:
                    rec = new EscapeRecord();
                    break;
                case 0x06FF:
                    rec = new CreateRegionRecord();
                    break;
                case 0x0817:
                    rec = new ArcRecord();
                    break;
                case 0x081A:
                    rec = new PieRecord();
                    break;
                case 0x0830:
                    rec = new ChordRecord();
                    break;
                case 0x0922:
                    rec = new BitBltRecord();
                    break;
                case 0x0940:
                    rec = new DibBitBltRecord();
                    break;
                case 0x0A32:
                    rec = new ExtTextOutRecord();
                    break;
                case 0x0B23:
                    rec = new StretchBltRecord();
                    break;
                case 0x0B41:
                    rec = new DibStretchBltRecord();
                    break;
                case 0x0F43:
                    rec = new StretchDibRecord();
                    break;
                // Unrecognised IDs still yield a record that keeps the ID, and their data has
                // already been consumed, so reading can continue with the next record.
                default:
                    rec = new UnknownRecord(recordID);
                    break;

            }
            // Each record class parses its own fields from the payload; an index error from a
            // payload too short for its type is converted below.
            rec.readData(recordData, 0, recordData.length);
            // Counted only after a successful parse, so the number in an error message is how many
            // records were parsed before the failing one.
            recordCount++;
            return rec;
        } catch (IOException ioException) {
            // IOException, MetafileException and IndexOutOfBoundsException all become a
            // MetafileException naming the record; other runtime exceptions from a parser pass
            // through unwrapped.
            throw new MetafileException("Error reading Wmf record number " + this.recordCount, ioException);
        } catch (MetafileException argException) {
            throw new MetafileException("Error reading Wmf record number " + this.recordCount, argException);
        } catch (IndexOutOfBoundsException outOfBoundsException) {
            throw new MetafileException("Error reading Wmf record number " + this.recordCount, outOfBoundsException);
        }
    }

    /**
     * Null if the file had no placeable header, if its width or height was zero, or if open has
     * not been called.
     */
    public final PlaceableHeader getPlaceableHeader() {
        return this.placeableHeader;
    }

    /**
     * Null until open has read the metafile header.
     */
    public final MetafileHeader getFileHeader() {
        return this.fileHeader;
    }


}
