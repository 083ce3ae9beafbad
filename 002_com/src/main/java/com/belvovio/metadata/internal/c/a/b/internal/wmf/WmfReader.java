/*
 * Reads a Windows Metafile from an input stream in two phases. First, open scans the leading
 * header blocks, including an optional placeable header, then reads the fixed metafile header and
 * turns its sizes into a budget of record bytes. After that, each readRecord call reads a six-byte
 * prefix holding a size and a type, reads the record body, and picks the record class from the
 * type. Unknown types become generic records. open must run before readRecord, and bytesRemaining
 * is the state that links the two phases and stops reading.
 */
package com.belvovio.metadata.internal.c.a.b.internal.wmf;

import com.belvovio.metadata.internal.imaging.lib.core.internal.binary.ByteReader;
import com.belvovio.metadata.internal.c.a.b.internal.metafile.records.DibBitBltRecord;
import com.belvovio.metadata.internal.c.a.b.internal.metafile.records.DibPatternRecord;
import com.belvovio.metadata.internal.c.a.b.internal.metafile.records.DibStretchRecord;
import com.belvovio.metadata.internal.c.a.b.internal.metafile.records.PatBltRecord;
import com.belvovio.metadata.internal.c.a.b.internal.metafile.records.StretchBltRecord;
import com.belvovio.metadata.internal.wmf.ArcRecord;
import com.belvovio.metadata.internal.wmf.ChordRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.FillRegionRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.FrameRegionRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.InvertRegionRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.LineToRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.PaintRegionRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.PatternBlitRecord;
import com.belvovio.metadata.internal.wmf.PieRecord;
import com.belvovio.metadata.internal.wmf.PolyLineRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.wmf.PolygonRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.PolygonShapeRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.PolylineShapeRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.RectangleRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.escape.EnhancedMetafileEscape;
import com.belvovio.metadata.internal.imaging.lib.core.internal.generic.GenericRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.header.EndOfFileRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.header.HeaderBlock;
import com.belvovio.metadata.internal.imaging.lib.core.internal.header.LargeHeaderBlock;
import com.belvovio.metadata.internal.imaging.lib.core.internal.header.MetafileHeader;
import com.belvovio.metadata.internal.imaging.lib.core.internal.header.PlaceableHeader;
import com.belvovio.metadata.internal.imaging.lib.core.internal.header.SmallHeaderBlock;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.CreatePaletteRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.CreatePatternBrushRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.wmf.WmfRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.render.RenderException;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.IntersectClipRectRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.MoveToRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.OffsetClipRgnRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.OffsetViewportOrgRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.RealizePaletteRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.RestoreDcRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SaveDcRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetBkColorRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetMapModeRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetRop2Record;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetTextAlignRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetTextColorRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetViewportExtRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetViewportOrgRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetWindowExtRecord;
import com.belvovio.metadata.internal.imaging.lib.core.internal.state.SetWindowOrgRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class WmfReader {
    /**
     * Set by open. Every read goes to it directly, with no buffering of its own beyond the arrays
     * built while reading headers.
     */
    private InputStream stream;
    /**
     * Counts records parsed successfully since open. It is used only in error messages.
     */
    private int recordCount;
    /**
     * readRecord returns queued records first, oldest first, before reading anything new from the
     * stream.
     */
    private ArrayList pendingRecords = new ArrayList();
    /**
     * Reused for each record prefix: a 32-bit size in 16-bit words, then a 16-bit type.
     */
    private byte[] recordHeader = new byte[6];
    byte[] pendingBytes = null;
    /**
     * Record bytes still expected after the headers. readRecord stops when fewer than six are left
     * and rejects any record that claims more.
     */
    long bytesRemaining = 0;
    PlaceableHeader placeableHeader;
    /**
     * The last header block read during the scan, or null if the scan found none.
     */
    HeaderBlock headerRecord;
    MetafileHeader bitmapHeader;

    public WmfReader() {
        this.stream = null;
    }

    /**
     * Resets the record count and reads all headers at once, so a stream whose headers cannot be
     * read fails here rather than on the first record.
     */
    public void open(InputStream inputStream) throws RenderException {
        if (inputStream == null) {
            throw new InvalidParameterException("Stream cannot be null.");
        }
        this.stream = inputStream;
        this.recordCount = 0;
        readHeader();
    }

    /**
     * Keeps a buffer plus an offset of consumed bytes in it. readBytes always returns the
     * unconsumed bytes at the front of a new array, which is why offset is reset to zero after
     * each call. Each loop pass examines four bytes as two 16-bit values and either reads one
     * header block from them or stops.
     */
    private void readHeader() throws RenderException {
        try {
            byte[] buffer = new byte[0];
            int offset = 0;
            try {
                while (true) {
                    buffer = readBytes(buffer, offset, 4);
                    offset = 0;
                    short first = ByteReader.readInt16(buffer, 0);
                    short second = ByteReader.readInt16(buffer, 2);
                    // placeable metafile key
                    if (first == -12841 && second == -25914) {
                        // The 22 bytes include the four key bytes already held, so only 18 more
                        // come from the stream.
                        buffer = readBytes(buffer, offset, 22);
                        offset = 0;
                        PlaceableHeader header = new PlaceableHeader();
                        offset += header.read(buffer, offset);
                        // A placeable header with zero width or height is still consumed but not
                        // kept, so getPlaceableHeader stays null.
                        if (header.bounds.getWidth() != 0.0d && header.bounds.getHeight() != 0.0d) {
                            this.placeableHeader = header;
                        }
                    } else if (first >= 0 && first <= 2 && second == 9 || (first <= 0 || first > 8)) {
                        break;
                    } else {
                        HeaderBlock block;
                        // A second value of zero selects the 16-byte block form, otherwise the
                        // 8-byte form. Both sizes include the four bytes just examined.
                        if (second == 0) {
                            buffer = readBytes(buffer, offset, 16);
                            block = new LargeHeaderBlock();
                        } else {
                            buffer = readBytes(buffer, offset, 8);
                            block = new SmallHeaderBlock();
                        }
                        offset = 0;
                        // The block reports how many bytes it used. Any bytes it did not use carry
                        // over into the next four-byte read.
                        offset += block.read(buffer, offset);
                        // Each later block replaces the earlier one, so only the last is kept.
                        this.headerRecord = block;
                    }
                }
            } catch (RenderException e) {
                // a header block that cannot be read ends the scan
            }
            MetafileHeader metafileHeader = new MetafileHeader();
            // The 18 bytes start with the four bytes left over from the scan, so 14 more are read
            // from the stream in the usual case.
            offset += metafileHeader.read(readBytes(buffer, offset, 18), 0);
            this.bitmapHeader = metafileHeader;
            // Example: a file size of 100 and a header size of 9 leave 91 words, which become 182
            // bytes after the doubling below.
            this.bytesRemaining = this.bitmapHeader.getFileSize() - this.bitmapHeader.getHeaderSize();
            // sizes are counted in 16-bit words
            this.bytesRemaining *= 2;
        } catch (IOException e2) {
            throw new RenderException("IOException occured during metafile reading", e2);
        }
    }

    /**
     * Returns a new array starting with buffer's bytes from offset onward, topped up from the
     * stream to count bytes. For example, a 4-byte buffer at offset 0 with count 22 copies 4 bytes
     * and reads 18.
     */
    private byte[] readBytes(byte[] buffer, int offset, int count) throws IOException {
        if (buffer.length - offset < count) {
            byte[] result = new byte[count];
            int available = buffer.length - offset;
            if (available < 0) {
                // An offset past the end of the buffer means bytes were consumed that were never
                // buffered, so the stream is skipped forward by that overshoot.
                this.stream.skip((long) (-available));
            }
            int filled = 0;
            while (offset < buffer.length) {
                result[filled++] = buffer[offset++];
            }
            fillBuffer(result, filled, count - filled);
            return result;
        }
        // When enough bytes are already held, the result keeps all of them, possibly more than
        // count, and count - filled is zero or negative.
        byte[] result = new byte[buffer.length - offset];
        int filled = 0;
        while (offset < buffer.length) {
            result[filled++] = buffer[offset++];
        }
        fillBuffer(result, filled, count - filled);
        return result;
    }

    /**
     * Fills exactly count bytes starting at offset, looping because one read may return fewer
     * bytes than asked. It throws IOException if the stream ends first.
     */
    private void fillBuffer(byte[] buffer, int offset, int count) throws IOException {
        int end = offset + count;
        // Reading happens only when count is positive, so a call with nothing left to read reads
        // nothing.
        if (count > 0) {
            while (offset < end) {
                int read = this.stream.read(buffer, offset, end - offset);
                if (read < 0) {
                    throw new IOException("Unexpected end of file.");
                }
                offset += read;
            }
        }
    }

    /**
     * Returns the next record, or null at the end of the records: too little budget left, a short
     * final prefix, or a size of zero. It is synchronized so that concurrent callers cannot
     * interleave the prefix and body reads of one record.
     */
    public synchronized WmfRecord readRecord() throws RenderException {
        if (!this.pendingRecords.isEmpty()) {
            WmfRecord pending = (WmfRecord) this.pendingRecords.get(0);
            this.pendingRecords.remove(0);
            return pending;
        }
        if (this.bytesRemaining <= 3) {
            return null;
        }
        try {
            // With four or five bytes left there is still no room for a six-byte prefix, so this
            // also ends reading.
            if (this.bytesRemaining < 6) {
                return null;
            }
            int headerLength = 0;
            int read;
            // Keeps reading until read returns 0 or -1. Once the array is full, the request is for
            // zero bytes, which returns 0 and ends the loop.
            do {
                read = this.stream.read(this.recordHeader, headerLength, this.recordHeader.length - headerLength);
                if (read > 0) {
                    headerLength += read;
                }
            } while (read > 0);
            // The budget is charged for the prefix before the checks below, even when the record
            // is then dropped.
            this.bytesRemaining -= 6;
            // Fewer than four bytes is treated as a clean end of input, while four or five bytes
            // is a truncated prefix and raises an error.
            if (headerLength < 4) {
                return null;
            }
            if (headerLength != 6) {
                throw new RenderException("Unexpected end of file.");
            }
            int size = ByteReader.readInt32(this.recordHeader, 0);
            if (size == 0) {
                return null;
            }
            short type = ByteReader.readInt16(this.recordHeader, 4);
            // The size counts 16-bit words including the six-byte prefix, so a size of 5 gives 10
            // - 6 = 4 data bytes. The long arithmetic avoids int overflow for large sizes, and
            // sizes 1 and 2 or any negative size give a negative length that is rejected.
            long recordLength = ((long) size * 2) - 6;
            // Rejecting records longer than the budget also limits the size of the array allocated
            // below.
            if (recordLength < 0 || recordLength > this.bytesRemaining) {
                throw new RenderException("File broken.");
            }
            int dataLength = (int) recordLength;
            byte[] data = new byte[dataLength];
            fillBuffer(data, 0, dataLength);
            this.bytesRemaining -= dataLength;
            WmfRecord record;
            // The record type chooses the class that will parse the body. Any type not listed
            // becomes a GenericRecord that keeps the type number.
            switch (type) {
                case 0:
                    record = new EndOfFileRecord();
                    break;
                case 30:
                    record = new SaveDcRecord();
                    break;
                case 53:
                    record = new RealizePaletteRecord();
                    break;
                case 247:
                    record = new CreatePaletteRecord();
                    break;
                case 258:
                    record = new SetBkModeRecord();
                    break;
                case 259:
                    record = new SetMapModeRecord();
                    break;
                case 260:
                    record = new SetRop2Record();
                    break;
                case 262:
                    record = new SetPolyFillModeRecord();
                    break;
                case 263:
                    record = new SetStretchBltModeRecord();
                    break;
                case 264:
                    record = new SetTextCharExtraRecord();
                    break;
                case 295:
                    record = new RestoreDcRecord();
                    break;
                case 298:
                    record = new InvertRegionRecord();
                    break;
                case 299:
                    record = new PaintRegionRecord();
                    break;
                case 300:
                    record = new SelectClipRegionRecord();
                    break;
                case 301:
                    record = new SelectObjectRecord();
                    break;
                case 302:
                    record = new SetTextAlignRecord();
                    break;
                case 322:
                    record = new DibCreatePatternBrushRecord();
                    break;
                case 496:
                    record = new DeleteObjectRecord();
                    break;
                case 505:
                    record = new CreatePatternBrushRecord();
                    break;
                case 513:
                    record = new SetBkColorRecord();
                    break;
                case 521:
                    record = new SetTextColorRecord();
                    break;
                case 523:
                    record = new SetWindowOrgRecord();
                    break;
                case 524:
                    record = new SetWindowExtRecord();
                    break;
                case 525:
                    record = new SetViewportOrgRecord();
                    break;
                case 526:
                    record = new SetViewportExtRecord();
                    break;
                case 527:
                    record = new OffsetWindowOrgRecord();
                    break;
                case 529:
                    record = new OffsetViewportOrgRecord();
                    break;
                case 531:
                    record = new LineToRecord();
                    break;
                case 532:
                    record = new MoveToRecord();
                    break;
                case 544:
                    record = new OffsetClipRgnRecord();
                    break;
                case 552:
                    record = new FillRegionRecord();
                    break;
                case 762:
                    record = new CreatePenIndirectRecord();
                    break;
                case 763:
                    record = new CreateFontIndirectRecord();
                    break;
                case 764:
                    record = new CreateBrushIndirectRecord();
                    break;
                case 804:
                    record = new PolygonShapeRecord();
                    break;
                case 805:
                    record = new PolylineShapeRecord();
                    break;
                case 1040:
                    record = new ScaleWindowExtRecord();
                    break;
                case 1042:
                    record = new ScaleViewportExtRecord();
                    break;
                case 1045:
                    record = new ExcludeClipRectRecord();
                    break;
                case 1046:
                    record = new IntersectClipRectRecord();
                    break;
                case 1048:
                    record = new EllipseRecord();
                    break;
                case 1051:
                    record = new RectangleRecord();
                    break;
                case 1065:
                    record = new FrameRegionRecord();
                    break;
                case 1313:
                    record = new PolygonRecord();
                    break;
                case 1336:
                    record = new PolyPolygonRecord();
                    break;
                case 1564:
                    record = new RoundRectRecord();
                    break;
                case 1565:
                    record = new PatternBlitRecord();
                    break;
                case 1574:
                    record = new EnhancedMetafileEscape();
                    break;
                case 1791:
                    record = new CreateRegionRecord();
                    break;
                case 2071:
                    record = new ArcRecord();
                    break;
                case 2074:
                    record = new PieRecord();
                    break;
                case 2096:
                    record = new ChordRecord();
                    break;
                case 2338:
                    record = new DibBitBltRecord();
                    break;
                case 2368:
                    record = new PatBltRecord();
                    break;
                case 2610:
                    record = new PolyLineRecord();
                    break;
                case 2851:
                    record = new DibStretchRecord();
                    break;
                case 2881:
                    record = new DibPatternRecord();
                    break;
                case 3907:
                    record = new StretchBltRecord();
                    break;
                default:
                    record = new GenericRecord(type);
                    break;
            }
            // Each record parses its own body from the bytes already read, so a parse failure
            // cannot desynchronize the stream.
            record.read(data, 0, data.length);
            // Incremented only after a successful parse, so the number in the error messages below
            // is the zero-based index of the failing record.
            this.recordCount++;
            return record;
        } catch (IOException e) {
            // I/O errors, parse errors and out-of-range array access are each rewrapped as a
            // RenderException carrying the record number.
            throw new RenderException("Error reading Wmf record number " + this.recordCount, e);
        } catch (RenderException e2) {
            throw new RenderException("Error reading Wmf record number " + this.recordCount, e2);
        } catch (IndexOutOfBoundsException e3) {
            throw new RenderException("Error reading Wmf record number " + this.recordCount, e3);
        }
    }

    /**
     * Null when no placeable key was found or its bounds had zero width or height.
     */
    public PlaceableHeader getPlaceableHeader() {
        return this.placeableHeader;
    }

    /**
     * Null until open has read the fixed header.
     */
    public MetafileHeader getBitmapHeader() {
        return this.bitmapHeader;
    }
}
