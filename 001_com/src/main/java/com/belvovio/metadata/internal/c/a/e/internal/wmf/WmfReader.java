/*
 * Reads a Windows metafile stream record by record. open stores the stream and calls readHeader,
 * which scans the leading header records, keeps an optional placeable header and the extended
 * header, and derives from the extended header the byte count left for the record stream. Each
 * nextRecord call then reads a 6-byte prefix and the record's payload, creates a record class
 * chosen by the function code and lets it parse the payload. It returns null once the byte budget
 * or the stream runs out, or a size of 0 appears. open must come before nextRecord.
 */
package com.belvovio.metadata.internal.c.a.e.internal.wmf;

import com.belvovio.metadata.internal.graphics.vector.metafile.internal.bitmap.BitBltRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.bitmap.DibBitBltRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.bitmap.DibStretchBltRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.bitmap.StretchBltRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.bitmap.StretchDibRecord;
import com.belvovio.metadata.internal.c.a.e.internal.bytes.BinaryUtils;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.ArcRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.ChordRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.ExtTextOutRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.FillRegionRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.FrameRegionRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.InvertRegionRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.LineToRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.PaintRegionRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.PatBltRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.PolygonRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.PolylineRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.RectangleRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.TextOutRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.escape.EscapeRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.generic.GenericRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.headers.BlobFunction;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.headers.EofRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.headers.ExtendedHeader;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.headers.LayoutOptions;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.headers.LongHeaderRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.headers.ShortHeaderRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.CreatePaletteRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.CreatePatternBrushRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.records.LayoutBase;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.IntersectClipRectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.MoveToRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.OffsetClipRgnRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.OffsetViewportOrgRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.RealizePaletteRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.RestoreDcRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SaveDcRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetBkColorRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetBkModeRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetMapModeRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetRop2Record;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetTextAlignRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetTextColorRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetViewportExtRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetViewportOrgRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetWindowExtRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.SetWindowOrgRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class WmfReader
{
    /**
     * Source stream, null until open; readHeader and then nextRecord consume it strictly in
     * sequence.
     */
    private InputStream input;
    /**
     * Count of records parsed successfully since open, cited in error messages.
     */
    private int recordIndex;
    /**
     * Records handed out before any new stream data is read, oldest first.
     */
    private ArrayList<LayoutBase> pendingRecords = new ArrayList<LayoutBase>();
    /**
     * Scratch buffer for each record's 6-byte prefix, a 4-byte size followed by a 2-byte function
     * code; it is reused on every call.
     */
    private byte[] header = new byte[6];
    byte[] buffer = null;
    /**
     * Bytes of record data still expected. readHeader sets it from the extended header, and each
     * record's prefix and payload reduce it; nextRecord stops once it drops below 6.
     */
    long remaining = 0;
    /**
     * Set only when a placeable header with non-zero width and height was found.
     */
    BlobFunction placeableHeader;
	/**
	 * Last header record accepted by the scan, in long or short form.
	 */
	LayoutOptions headerRecord;
    ExtendedHeader extendedHeader;

    /**
     * Instantiates a new wmf reader.
     */
    public WmfReader()
    {
        // Until open is called, remaining is 0 and pendingRecords is empty, so nextRecord returns
        // null.
        input = null;
    }

    /**
     * Opens wmf file from stream
     *
     * @param stream the stream
     * @throws ImageException2 the image exception 2
     */
    public void open(InputStream stream) throws ImageException2
    {
        // A null stream raises InvalidParameterException, an unchecked exception, not
        // ImageException2.
        if (stream == null)
            throw new InvalidParameterException("Stream cannot be null.");

        input = stream;
        // Reopening resets the record counter and scans for a header again, starting where the new
        // stream currently stands.
        recordIndex = 0;
        readHeader();
    }

    /**
     * Reads records from file header
     *
     * @throws ImageException2 the image exception 2
     */
    private void readHeader() throws ImageException2
    {
        try
        {
            // Starts empty so the first readBytes call takes all 4 bytes from the stream; after
            // that, bytes and offset carry unconsumed bytes from one read into the next.
            byte[] bytes = new byte[0];
            int offset = 0;

            try
            {
                while (true)
                {
                    // Peeks 4 bytes to test as a function code and size; bytes the previous parse
                    // did not consume, from offset onward, are reused before new ones are read.
                    bytes = readBytes(bytes, offset, 4);

                    offset = 0;

                    short recordFunction = BinaryUtils.readShort(bytes, 0);
                    short recordSize = BinaryUtils.readShort(bytes, 2);

                    // read placeable metafile header
                    if (recordFunction == -12841 && recordSize == -25914)
                    {
                        // Extends the 4 peeked bytes to 22, so BlobFunction.read sees the whole
                        // header, including the two values just tested; with bytes.length 4 and
                        // offset 0, 18 more bytes come from the stream.
                        bytes = readBytes(bytes, offset, 22);
                        offset = 0;
                        BlobFunction pmh = new BlobFunction();
                        // The count returned becomes the offset of the next peek, so any bytes
                        // past it in this buffer are reused rather than read again.
                        offset += pmh.read(bytes, offset);
                        // A header whose bounds have zero width or height is parsed but not
                        // stored.
                        if (pmh.bounds.getWidth() != 0 && pmh.bounds.getHeight() != 0)
                        {
                            placeableHeader = pmh;
                        }
                        continue;
                    }

                    // the scan stops at function 0 to 2 with size 9, or at a function outside 1..8
                    if (!(recordFunction >= 0 && recordFunction <= 2 && recordSize == 9) && recordFunction > 0 && recordFunction <= 8)
                    {
                        LayoutOptions recordHeader;
                        // A size of 0 selects the 16-byte long form and any other size the 8-byte
                        // short form; both take the 4 peeked bytes as their first 4.
                        if (recordSize == 0)
                        {
                            bytes = readBytes(bytes, offset, 16);
                            recordHeader = new LongHeaderRecord();
                        }
                        else
                        {
                            bytes = readBytes(bytes, offset, 8);
                            recordHeader = new ShortHeaderRecord();
                        }

                        offset = 0;
                        offset += recordHeader.read(bytes, offset);
                        // A later header record replaces an earlier one, so only the last is kept.
                        headerRecord = recordHeader;
                        continue;
                    }
                    // On break, offset is 0 and bytes still holds the 4 peeked bytes, so they
                    // become the first 4 of the extended header read below.
                    break;
                }
            }
            catch (ImageException2 e)
            {
                // a header that cannot be parsed ends the scan
            }

            ExtendedHeader extHeader = new ExtendedHeader();
            // Reads 18 bytes, reusing whatever peeked bytes remain, and parses them as the
            // extended header.
            offset += extHeader.read(readBytes(bytes, offset, 18), 0);

            extendedHeader = extHeader;
            // Doubling turns the size difference into bytes, the unit nextRecord subtracts;
            // getSize 1000 and getHeaderSize 9 leave 991, so remaining is 1982.
            remaining = extendedHeader.getSize() - extendedHeader.getHeaderSize();
            remaining *= 2;
        }
        catch (IOException e)
        {
            // I/O failures reach callers as ImageException2 with the cause attached; parse
            // failures in the header scan were already absorbed above.
            throw new ImageException2("IOException occured during metafile reading", e);
        }
    }

    /**
     * Returns a new array that starts with the unconsumed tail of dest (from offset) and continues
     * with bytes from the stream, so header parsing can look ahead without losing data.
     */
    private byte[] readBytes(byte[] dest, int offset, int size) throws IOException
    {
        byte[] result;
        // Fewer than size bytes left over: the result is exactly size bytes long.
        if (dest.length - offset < size)
        {
            result = new byte[size];

            int bufferLength = dest.length - offset;
            // An offset past the end of dest means the previous parse consumed bytes that were
            // never buffered, and skipping them in the stream is requested. With dest.length 22
            // and offset 24, 2 bytes are skipped and size fresh bytes are read.
            if (bufferLength < 0)
                input.skip(-bufferLength);

            int resIndex = 0;
            while (offset < dest.length)
                result[resIndex++] = dest[offset++];

            fillBuffer(result, resIndex, size - resIndex);
            return result;
        }
        
        // At least size bytes left over: the result is the whole tail, which may be longer than
        // size. The fill below then reads nothing, because its size is zero or negative.
        result = new byte[dest.length - offset];
        int resIndex2 = 0;
        while (offset < dest.length)
            result[resIndex2++] = dest[offset++];

        fillBuffer(result, resIndex2, size - resIndex2);
        return result;
    }

    /**
     * Blocks until exactly size bytes are stored from offset on, looping because InputStream.read
     * may return fewer bytes than asked. Reaching end of stream first raises IOException, and a
     * size of 0 or less reads nothing.
     */
    private void fillBuffer(byte[] bytes, int offset, int size) throws IOException
    {
        int destIndex = offset;
        int bytesRead;

        int bufferSize = destIndex + size;

        if (destIndex < bufferSize)
        while (destIndex < bufferSize)
        {
            bytesRead = input.read(bytes, destIndex, bufferSize - destIndex);
            if (bytesRead < 0)
                throw new IOException("Unexpected end of file.");
            destIndex += bytesRead;
        }
    }

    /**
     * Payloads up to 64 KiB are read straight into an array of exact size. Larger ones are read in
     * 64 KiB chunks into a ByteArrayOutputStream, so memory grows with the bytes actually present,
     * and a size beyond the stream's end fails with IOException without first allocating size
     * bytes.
     */
    private byte[] readRecordData(int size) throws IOException
    {
        final int chunkSize = 65536;
        if (size <= chunkSize)
        {
            byte[] data = new byte[size];
            fillBuffer(data, 0, size);
            return data;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int left = size;
        while (left > 0)
        {
            int bytesRead = input.read(chunk, 0, Math.min(chunk.length, left));
            if (bytesRead < 0)
                throw new IOException("Unexpected end of file.");
            out.write(chunk, 0, bytesRead);
            left -= bytesRead;
        }
        return out.toByteArray();
    }

    /**
     * Return next wmf record
     *
     * @return the next record, or null at the end of the file
     * @throws ImageException2 the image exception 2
     */
    public synchronized LayoutBase nextRecord() throws ImageException2
    {
        // Synchronized, so concurrent callers cannot interleave reads of the shared stream and
        // scratch header. Queued records are served first, without touching the stream or
        // remaining.
        if (!pendingRecords.isEmpty())
        {
            LayoutBase result = pendingRecords.get(0);
            pendingRecords.remove(0);

            return result;
        }

        LayoutBase result = null;
        // Fewer than 6 bytes left cannot hold a record prefix, so the record stream is treated as
        // finished.
        if (remaining <= 3)
            return null;

        try
        {
            if (remaining < 6)
                return null;

            int readed = 0, r = 0;
            while (true)
            {
                // Loops until header holds 6 bytes or the stream ends; once header is full, the
                // requested length is 0, InputStream.read returns 0 and the loop exits.
                r = input.read(header, readed, header.length - readed);
                if (r > 0) readed += r;
                else break;
            }

            remaining -= 6;
            // fewer than 4 bytes left is treated as the end of the file
            if (readed < 4)
                return null;
            else if (readed != 6)
                throw new ImageException2("Unexpected end of file.");

            // The size counts 2-byte units and includes the 6-byte prefix itself, as the payload
            // length below shows.
            int recordSize = BinaryUtils.readInt(header, 0);
            // EOF
            if (recordSize == 0) return null;

            short recordFunction = BinaryUtils.readShort(header, 4);

            // Size 3 gives 0 payload bytes and size 10 gives 14. Sizes 1 and 2 make the length
            // negative, and so does a negative size such as -1, which gives -8; both are rejected
            // below.
            int dataLength = recordSize * 2 - 6;
            if (dataLength < 0)
            {
                throw new ImageException2("File broken.");
            }

            // The whole payload is read before dispatch, so the stream sits at the next prefix
            // whatever the record class later parses.
            byte[] data = readRecordData(dataLength);
            remaining -= data.length;

            // The function code picks the record class, and each class parses only its own
            // payload. Unknown codes fall to GenericRecord, which is given the code, so
            // unrecognised records are still returned instead of failing.
            switch (recordFunction)
            {
                // Function 0 comes back as an EofRecord object, not null; only an exhausted byte
                // budget, a short prefix or a size of 0 yields null.
                case 0:
                    result = new EofRecord();
                    break;
                case 53:
                    result = new RealizePaletteRecord();
                    break;
                case 295:
                    result = new RestoreDcRecord();
                    break;
                case 299:
                    result = new PaintRegionRecord();
                    break;
                case 300:
                    result = new SelectClipRegionRecord();
                    break;
                case 762:
                    result = new CreatePenIndirectRecord();
                    break;

                case 1040:
                    result = new ScaleWindowExtRecord();
                    break;
                case 552:
                    result = new FillRegionRecord();
                    break;
                case 505:
                    result = new CreatePatternBrushRecord();
                    break;
                case 247:
                    result = new CreatePaletteRecord();
                    break;
                case 258:
                    result = new SetBkModeRecord();
                    break;
                case 322:
                    result = new DibCreatePatternBrushRecord();
                    break;
                case 763:
                    result = new CreateFontIndirectRecord();
                    break;
                case 302:
                    result = new SetTextAlignRecord();
                    break;
                case 30:
                    result = new SaveDcRecord();
                    break;
                case 259:
                    result = new SetMapModeRecord();
                    break;
                case 298:
                    result = new InvertRegionRecord();
                    break;
                case 262:
                    result = new SetPolyFillModeRecord();
                    break;
                case 260:
                    result = new SetRop2Record();
                    break;
                case 531:
                    result = new LineToRecord();
                    break;
                case 764:
                    result = new CreateBrushIndirectRecord();
                    break;
                case 1042:
                    result = new ScaleViewportExtRecord();
                    break;
                case 496:
                    result = new DeleteObjectRecord();
                    break;
                case 2074:
                    result = new PieRecord();
                    break;
                case 805:
                    result = new PolylineRecord();
                    break;
                case 301:
                    result = new SelectObjectRecord();
                    break;
                case 1313:
                    result = new TextOutRecord();
                    break;
                case 804:
                    result = new PolygonRecord();
                    break;
                case 2610:
                    result = new ExtTextOutRecord();
                    break;
                case 1565:
                    result = new PatBltRecord();
                    break;
                case 2096:
                    result = new ChordRecord();
                    break;
                case 2071:
                    result = new ArcRecord();
                    break;
                case 1564:
                    result = new RoundRectRecord();
                    break;
                case 1791:
                    result = new CreateRegionRecord();
                    break;
                case 2338:
                    result = new  BitBltRecord();
                    break;
                case 2368:
                    result = new  DibBitBltRecord();
                    break;
                case 2881:
                    result = new  DibStretchBltRecord();
                    break;
                case 2851:
                    result = new  StretchBltRecord();
                    break;
                case 3907:
                    result = new  StretchDibRecord();
                    break;
                case 1045:
                    result = new ExcludeClipRectRecord();
                    break;
                case 532:
                    result = new MoveToRecord();
                    break;
                case 529:
                    result = new OffsetViewportOrgRecord();
                    break;
                case 1046:
                    result = new IntersectClipRectRecord();
                    break;
                case 1048:
                    result = new EllipseRecord();
                    break;
                case 523:
                    result = new SetWindowOrgRecord();
                    break;
                case 263:
                    result = new SetStretchBltModeRecord();
                    break;
                case 524:
                    result = new SetWindowExtRecord();
                    break;
                case 544:
                    result = new OffsetClipRgnRecord();
                    break;
                case 264:
                    result = new SetTextCharExtraRecord();
                    break;
                case 525:
                    result = new SetViewportOrgRecord();
                    break;
                case 521:
                    result = new SetTextColorRecord();
                    break;
                case 526:
                    result = new SetViewportExtRecord();
                    break;
                case 527:
                    result = new OffsetWindowOrgRecord();
                    break;
                case 513:
                    result = new SetBkColorRecord();
                    break;
                case 1051:
                    result = new RectangleRecord();
                    break;
                case 1336:
                    result = new PolyPolygonRecord();
                    break;
                case 1574:
                    result = new EscapeRecord();
                    break;
                case 1065:
                    result = new FrameRegionRecord();
                    break;
                default:
                    result = new GenericRecord(recordFunction);
                    break;
            }

            // Parsing is confined to this record's payload array; an access past its end raises
            // IndexOutOfBoundsException, which is wrapped below.
            result.read(data, 0, data.length);

            // Incremented only after a successful parse, so error messages carry the zero-based
            // number of the record that failed.
            recordIndex++;
        }
        catch (IOException ex)
        {
            // Stream errors, parse errors and out-of-range accesses are all rethrown as
            // ImageException2 naming the record number, with the original exception as cause.
            throw new ImageException2("Error reading Wmf record number " + recordIndex, ex);
        }
        catch (ImageException2 ex2)
        {
            throw new ImageException2("Error reading Wmf record number " + recordIndex, ex2);
        }
        catch (IndexOutOfBoundsException ex3)
        {
            throw new ImageException2("Error reading Wmf record number " + recordIndex, ex3);
        }

        return result;
    }

    /**
     * A place for metadata about the placement of the image on the output device.
     *
     * @return the place header record
     */
    public BlobFunction getPlaceableHeader()
    {
        // Null when open has not run, the stream had no placeable header, or the header's bounds
        // were empty.
        return this.placeableHeader;
    }

    /**
     * Metadata about the Windows - format metafile-specific data
     *
     * @return the extended header record
     */
    public ExtendedHeader getExtendedHeader()
    {
        // Null before open; afterwards it holds the header whose size fields set the record byte
        // budget.
        return this.extendedHeader;
    }

}
