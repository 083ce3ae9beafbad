/*
 * Reads a WMF metafile from a stream: open scans the leading headers, and each nextRecord call
 * then returns one parsed record. readHeaders steps through an optional placeable header and
 * optional type headers until it reaches the standard header. The standard header's size fields
 * set remainingSize, a byte budget that nextRecord spends on each 6-byte record header and its
 * payload. readBytes and readFully carry unused header bytes from one step to the next and fill
 * arrays from the stream. nextRecord picks a record class by the 16-bit type in the record header
 * and lets that class parse the payload, returning null once the budget or the stream runs out.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p697.RawRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.EndOfFileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.LongTypeHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.ShortTypeHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.StandardHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.TypeHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ArcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ChordRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ExtTextOutRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FillRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FrameRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.InvertRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.LineToRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PaintRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PatBltRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PolylineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.RectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw.TextOutRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.OpaqueDataRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaps.BitBltRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaps.DibBitBltRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaps.DibStretchBltRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaps.StretchBltRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaps.StretchDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.CreatePaletteRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.CreatePatternBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.DeleteObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.SelectObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.IntersectClipRectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.MoveToRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.RealizePaletteRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.RestoreDcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.SaveDcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.SetBkColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.SetMapModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetRop2Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetStretchModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetTextAlignRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetTextColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetViewportOrgRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetWindowExtRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetWindowOriginRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.ViewportExtentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.ViewportOffsetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.WindowOffsetRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * All methods share one stream position, so open must finish its header parsing before nextRecord
 * is called, and the getters only hold values after open.
 */
public final class WmfReader {
    /**
     * Source of all bytes; null until open sets it, and every read advances it.
     */
    private InputStream stream;

    /**
     * Counts records parsed by nextRecord since open. It goes up only after a record's payload
     * parses, so an error message carries the number of records that succeeded before the failing
     * one, e.g. 2 when the third record fails.
     */
    private int recordNumber;

    /**
     * Queue checked first by nextRecord. Entries come out oldest first and change neither
     * recordNumber nor remainingSize.
     */
    private ArrayList pendingRecords = new ArrayList();
    PlaceableHeader placeable;
    /**
     * Holds the last type header read before the standard header, or null when none came.
     */
    TypeHeader header;
    StandardHeader metafileHeader;
    /**
     * Reused for every record: a 4-byte size in 2-byte words at offset 0 and a 2-byte type at
     * offset 4.
     */
    private byte[] recordHeader = new byte[6];
    byte[] buffer = null;
    /**
     * Bytes of record data still allowed. It is set from the standard header and reduced by 6 for
     * each record header plus that record's payload length.
     */
    long remainingSize = 0;

    public WmfReader() {
        this.stream = null;
    }

    /**
     * Binds the stream and reads all headers at once, so when open returns the stream sits at the
     * first record. A null stream fails with the unchecked InvalidParameterException before any
     * field changes.
     */
    public void open(InputStream stream) throws ImagingException {
        if (stream == null) {
            throw new InvalidParameterException("Stream cannot be null.");
        }

        this.stream = stream;
        this.recordNumber = 0;

        readHeaders();
    }

    /**
     * Loops over 4-byte probes. A placeable signature pulls in a 22-byte placeable header, and a
     * first value from 1 to 8 pulls in a type header. Anything else ends the loop with the probe
     * bytes kept in buf, so the standard header can start with them.
     */
    private void readHeaders() throws ImagingException {
        try {
            // buf and i carry the bytes already taken from the stream and the offset of the first
            // unused one from step to step. They start empty, so the first probe reads 4 fresh
            // bytes.
            byte[] buf = new byte[0];
            int i = 0;
            try 
            {
                while (true) {
                    // readBytes keeps any unused tail from the previous header in front, so a
                    // parser that consumes fewer bytes than it was given loses nothing; e.g. a
                    // type header that consumes 14 of 16 bytes leaves 2 bytes that start the next
                    // probe.
                    buf = readBytes(buf, i, 4);
                    // The probe's bytes are now at the start of buf, so the offset restarts at
                    // zero.
                    i = 0;
                    short key = ByteConverter.readInt16(buf, 0);
                    short mfType = ByteConverter.readInt16(buf, 2);
                    //Check Aldus placeable metafile
                    if (key == (short) 0xCDD7 && mfType == (short) 0x9AC6) 
                    {
                        //Placeable header
                        buf = readBytes(buf, i, 22);
                        // The 22-byte array holds the 4 signature bytes plus 18 new ones, and the
                        // placeable parser reads from offset 0, signature included.
                        i = 0;
                        PlaceableHeader ph = new PlaceableHeader();
                        // The returned count becomes the offset of the next probe. If it is 22,
                        // the next probe reads 4 fresh bytes; if it is larger, readBytes first
                        // skips the extra bytes in the stream.
                        i += ph.read(buf, i);
                        // A placeable header with zero width or height is read past but not kept.
                        // An earlier valid one stays in place, and a later valid one replaces it.
                        if (ph.bounds.getWidth() != 0 && ph.bounds.getHeight() != 0) {
                            this.placeable = ph;
                        } else {
                            ph = null;
                        }
                        // Loops back so that a type header or the standard header may follow the
                        // placeable header.
                        continue;
                    }
                    //Stop at the standard header or at an unknown type value
                    if (key >= 0 && key <= 2 && mfType == 9 || (key <= 0 || key > 8))
                    {
                        // The loop ends on a first value of 0 to 2 with second value 9, or on any
                        // first value outside 1 to 8; e.g. 1 with 9 stops, while 3 with 9 goes on
                        // to a type header. buf keeps the 4 probe bytes with i at 0, and they
                        // become the first 4 of the standard header's 18 bytes.
                        break;
                    }

                    //The second value selects the header layout
                    TypeHeader hdr;
                    // A second value of 0 selects the 16-byte layout and any other value the
                    // 8-byte layout. Both arrays begin with the 4 probe bytes already read.
                    if (mfType == 0) {
                        buf = readBytes(buf, i, 16);
                        hdr = new LongTypeHeader();
                    } else {
                        buf = readBytes(buf, i, 8);
                        hdr = new ShortTypeHeader();
                    }
                    i = 0;
                    // The parser's returned count sets where the next probe starts within buf.
                    i += hdr.read(buf, i);
                    // A later type header replaces an earlier one, so only the last is kept.
                    this.header = hdr;
                }
            } catch (ImagingException e)
            {
                //A header that cannot be parsed ends the header scan
            }

            //Standard header
            StandardHeader mh = new StandardHeader();
            // After a parse failure buf may already hold 18 or more unused bytes, and readBytes
            // then hands them over without reading. For example, a failed placeable parse leaves a
            // 22-byte buf with i still 0, and all 22 bytes go to the standard header parser.
            i += mh.read(readBytes(buf, i, 18), 0);
            this.metafileHeader = mh;
            // Both fields are taken as counts of 2-byte words, as record sizes are in nextRecord;
            // e.g. a size of 1000 and a header size of 9 leave 991 words, doubled on the next line
            // to 1982 bytes.
            this.remainingSize = this.metafileHeader.getSize() - this.metafileHeader.getHeaderSize();
            this.remainingSize *= 2;

        } catch (IOException e) {
            // Stream failures, including a stream that ends inside a header, reach open's caller
            // as ImagingException.
            throw new ImagingException("IOException occured during metafile reading", e);
        }
    }

    //Returns a new array that starts with the unread tail of the given buffer
    //and is topped up from the stream
    private byte[] readBytes(byte[] result, int index, int count) throws IOException {
        // The result holds the larger of count and the unread length. When the unread tail already
        // covers count, it is returned whole and nothing is read; e.g. 22 bytes at offset 4 with
        // count 4 give an 18-byte array.
        if (result.length - index < count) {
            byte[] tmpResult = new byte[count];
            int i;
            int unreaded = result.length - index;
            // A negative unread length means the last parser claimed more than it was given. For
            // example, an array of 22 with index 24 skips 2 stream bytes, copies nothing and then
            // reads all count bytes.
            if (unreaded < 0) {
                this.stream.skip(-unreaded);
            }
            // Copies the unread tail to the front; i ends as the number of bytes copied, which is
            // where the stream read begins.
            for (i = 0; index < result.length; i++) {
                tmpResult[i] = result[index++];
            }
            readFully(tmpResult, i, count - i);
            return tmpResult;
        } else {
            // Here the tail is at least count bytes long, so the copy alone meets the need and
            // count - i is zero or negative.
            byte[] tmpResult = new byte[result.length - index];
            int i;
            for (i = 0; index < result.length; i++) {
                tmpResult[i] = result[index++];
            }
            readFully(tmpResult, i, count - i);
            return tmpResult;
        }
    }

    /**
     * Fills bytes from start for count bytes with repeated reads, because InputStream.read may
     * return fewer bytes than asked. A return of -1 before the range is full means the stream
     * ended, and it becomes an IOException.
     */
    private void readFully(byte[] bytes, int start, int count) throws IOException {
        int end = start + count;
        // When count is not positive, nothing is read. Callers that already hold enough bytes
        // rely on this.
        if (count > 0) {
            while (start < end) {
                int res = this.stream.read(bytes, start, end - start);
                if (res < 0) {
                    throw new IOException("Unexpected end of file.");
                }

                start += res;
            }
        }
    }

    /**
     * Returns queued records first and otherwise reads one record from the stream. It returns null
     * when fewer than 6 bytes of budget remain, when the stream ends before 4 header bytes, or
     * when a record's size field is 0. Every failure while reading or parsing is rethrown as
     * ImagingException naming recordNumber, and the method is synchronized so concurrent callers
     * do not interleave the reads of one record.
     */
    public synchronized Record nextRecord() throws ImagingException {
        Record result = null;

        if (this.pendingRecords.isEmpty() == false) {
            result = (Record) this.pendingRecords.get(0);
            this.pendingRecords.remove(0);
            return result;
        }

        // A budget of 3 bytes or less cannot hold a record header, so reading ends; the next check
        // also ends it for 4 or 5 bytes.
        if (this.remainingSize <= 3) {
            return null;
        }
        try 
        {
            if (this.remainingSize < recordHeader.length)
                return null;
            //Read full record header
            int headerBytesRead = 0;
            // Repeats until all 6 bytes are in or the stream gives nothing more. Once the header
            // is full, the requested length is 0, read returns 0 and the loop ends.
            while (true) {
                int val = this.stream.read(this.recordHeader, headerBytesRead, this.recordHeader.length - headerBytesRead);
                if (val > 0) headerBytesRead += val;
                if (val <= 0) break;
            }
            // The budget drops by the full 6 even if fewer bytes arrived; in that case the method
            // returns or throws right after.
            this.remainingSize -= recordHeader.length;
            // Fewer than 4 bytes is taken as the end of data and gives null, while 4 or 5 bytes
            // mean a cut-short header and raise an error.
            if (headerBytesRead < 4) return null;
            if (headerBytesRead != 6) throw new ImagingException("Unexpected end of file.");

            // The size counts the whole record, header included, in 2-byte words.
            int size = ByteConverter.readInt32(this.recordHeader, 0);
            // A zero size ends reading without reading a payload.
            if (size == 0) {
                return null;
            }
            short type = ByteConverter.readInt16(this.recordHeader, 4);
            //Read record content
            long dataLength = (long) size * 2 - 6;
            // A size below 3 words, one reaching past the declared record area, or one past the int
            // range is rejected before any array is allocated.
            if (dataLength < 0 || dataLength > this.remainingSize || dataLength > Integer.MAX_VALUE)
                throw new ImagingException("File broken.");
            // The payload length is size * 2 - 6, computed in long so that doubling cannot
            // overflow int; e.g. size 3 gives 0 payload bytes and size 7 gives 8.
            byte[] data = new byte[(int) dataLength];
            // readFully throws on a short stream, so a record is never parsed from partial data.
            readFully(data, 0, data.length);
            this.remainingSize -= data.length;

            // Maps the 16-bit type to the record class that parses this payload. Type 0 gives an
            // EndOfFileRecord, but later calls keep reading as long as the budget and the stream
            // allow.
            switch (type) {
                case 0:
                    result = new EndOfFileRecord();
                    break;
                case 30:
                    result = new SaveDcRecord();
                    break;
                case 53:
                    result = new RealizePaletteRecord();
                    break;
                case 247:
                    result = new CreatePaletteRecord();
                    break;
                case 258:
                    result = new SetBkModeRecord();
                    break;
                case 259:
                    result = new SetMapModeRecord();
                    break;
                case 260:
                    result = new SetRop2Record();
                    break;
                case 262:
                    result = new SetPolyFillModeRecord();
                    break;
                case 263:
                    result = new SetStretchModeRecord();
                    break;
                case 264:
                    result = new SetTextCharExtraRecord();
                    break;
                case 295:
                    result = new RestoreDcRecord();
                    break;
                case 298:
                    result = new InvertRegionRecord();
                    break;
                case 299:
                    result = new PaintRegionRecord();
                    break;
                case 300:
                    result = new SelectClipRegionRecord();
                    break;
                case 301:
                    result = new SelectObjectRecord();
                    break;
                case 302:
                    result = new SetTextAlignRecord();
                    break;
                case 322:
                    result = new DibCreatePatternBrushRecord();
                    break;
                case 496:
                    result = new DeleteObjectRecord();
                    break;
                case 505:
                    result = new CreatePatternBrushRecord();
                    break;
                case 513:
                    result = new SetBkColorRecord();
                    break;
                case 521:
                    result = new SetTextColorRecord();
                    break;
                case 523:
                    result = new SetWindowOriginRecord();
                    break;
                case 524:
                    result = new SetWindowExtRecord();
                    break;
                case 525:
                    result = new SetViewportOrgRecord();
                    break;
                case 526:
                    result = new ViewportExtentRecord();
                    break;
                case 527:
                    result = new WindowOffsetRecord();
                    break;
                case 529:
                    result = new ViewportOffsetRecord();
                    break;
                case 531:
                    result = new LineToRecord();
                    break;
                case 532:
                    result = new MoveToRecord();
                    break;
                case 544:
                    result = new OffsetClipRegionRecord();
                    break;
                case 552:
                    result = new FillRegionRecord();
                    break;
                case 762:
                    result = new CreatePenIndirectRecord();
                    break;
                case 763:
                    result = new CreateFontIndirectRecord();
                    break;
                case 764:
                    result = new CreateBrushIndirectRecord();
                    break;
                case 804:
                    result = new PolygonRecord();
                    break;
                case 805:
                    result = new PolylineRecord();
                    break;
                case 1040:
                    result = new ScaleWindowExtRecord();
                    break;
                case 1042:
                    result = new ScaleViewportExtRecord();
                    break;
                case 1045:
                    result = new ExcludeClipRectRecord();
                    break;
                case 1046:
                    result = new IntersectClipRectRecord();
                    break;
                case 1048:
                    result = new EllipseRecord();
                    break;
                case 1051:
                    result = new RectangleRecord();
                    break;
                case 1065:
                    result = new FrameRegionRecord();
                    break;
                case 1313:
                    result = new TextOutRecord();
                    break;
                case 1336:
                    result = new PolyPolygonRecord();
                    break;
                case 1564:
                    result = new RoundRectRecord();
                    break;
                case 1565:
                    result = new PatBltRecord();
                    break;
                case 1574:
                    result = new OpaqueDataRecord();
                    break;
                case 1791:
                    result = new CreateRegionRecord();
                    break;
                case 2071:
                    result = new ArcRecord();
                    break;
                case 2074:
                    result = new PieRecord();
                    break;
                case 2096:
                    result = new ChordRecord();
                    break;
                case 2338:
                    result = new BitBltRecord();
                    break;
                case 2368:
                    result = new DibBitBltRecord();
                    break;
                case 2610:
                    result = new ExtTextOutRecord();
                    break;
                case 2851:
                    result = new StretchBltRecord();
                    break;
                case 2881:
                    result = new DibStretchBltRecord();
                    break;
                case 3907:
                    result = new StretchDibRecord();
                    break;
                default:
                    // Types without a case become a RawRecord built from the type value rather
                    // than an error.
                    result = new RawRecord(type);
                    break;
            }

            // The parser gets exactly the payload, without the 6 header bytes, and recordNumber
            // counts the record only once this returns.
            result.read(data, 0, data.length);
            this.recordNumber++;

        } catch (IOException e) {
            // Stream errors, the size checks above and parser errors all leave with the same
            // message and the count of records parsed before the failing one.
            throw new ImagingException("Error reading Wmf record number " + this.recordNumber, e);
        } catch (ImagingException e) {
            throw new ImagingException("Error reading Wmf record number " + this.recordNumber, e);
        } catch (IndexOutOfBoundsException e) {
            // A parser indexing past a short payload throws IndexOutOfBoundsException, which is
            // wrapped here like the other errors.
            throw new ImagingException("Error reading Wmf record number " + this.recordNumber, e);
        }
        return result;
    }

    /**
     * Null when open saw no placeable header of nonzero width and height, or when open was never
     * called.
     */
    public PlaceableHeader getPlaceable() {
        return placeable;
    }

    /**
     * Null when no type header came before the standard header.
     */
    public TypeHeader getHeader() {
        return header;
    }

    /**
     * Set by each open that completes; its size fields also fixed the record budget used by
     * nextRecord.
     */
    public StandardHeader getMetafileHeader() {
        return metafileHeader;
    }
}
