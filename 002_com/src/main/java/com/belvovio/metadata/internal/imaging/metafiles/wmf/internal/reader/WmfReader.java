/*
 * Parses a WMF metafile from an InputStream. open reads any leading placeable and legacy headers
 * and then the standard file header, and each later readRecord call takes one record off the
 * stream and returns it as a typed WmfRecord, or null at the end. The file header's size fields
 * set remainingBytes, a byte budget that readRecord lowers as it consumes record headers and
 * parameters and checks to decide when the records are exhausted. readBytes and fillBuffer do the
 * stream reading for the header phase and carry already-read bytes forward, so each header can be
 * recognised from its first four bytes before the rest is read. open must come first: before it,
 * remainingBytes is zero, so readRecord returns null and the getters return null.
 */
package com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.reader;

import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.bitmaps.BitBltRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.bitmaps.DibBitBltRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.bitmaps.DibStretchBltRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.bitmaps.StretchBltRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.bitmaps.StretchDibRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.ArcRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.ChordRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.ExtTextOutRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.FillRegionRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.FrameRegionRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.InvertRegionRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.LineToRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.PaintRegionRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.PatBltRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.PolygonRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.PolylineRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.RectangleRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.drawing.TextOutRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.escapes.EscapeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.generic.RawRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.headers.EndOfFileRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.headers.FileHeader;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.headers.LegacyHeader;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.headers.LegacyLongHeader;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.headers.LegacyShortHeader;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.io.ByteConverter;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.CreatePaletteRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.CreatePatternBrushRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.IntersectClipRectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.MoveToRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.OffsetClipRgnRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.OffsetViewportOrgRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.RealizePaletteRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.RestoreDcRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SaveDcRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetBkColorRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetMapModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetRop2Record;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetTextAlignRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetTextColorRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetViewportExtRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetViewportOrgRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetWindowExtRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.state.SetWindowOrgRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * The Wmf reader.
 */
public final class WmfReader {
    /**
     * Source of all bytes, set by open and read only forward, so the header phase must finish
     * before records are read.
     */
    private InputStream stream;
    /**
     * Reset by open and used only to label the wrapped errors thrown by readRecord.
     */
    private int recordCount; // Count the read records
    /**
     * Queue that readRecord drains first in, first out, before it reads any new bytes from the
     * stream.
     */
    private ArrayList pendingRecords = new ArrayList<>();
    /**
     * Holds four bytes of record size and two of function number. readRecord's synchronization
     * keeps two calls from filling it at once.
     */
    private byte[] headerBuffer = new byte[6]; // Reused record header buffer

    byte[] recordBuffer = null;
    /**
     * Bytes of record data still expected according to the file header. readRecord subtracts six
     * per record header plus each parameter block, and returns null once fewer than six remain.
     */
    long remainingBytes = 0L;
    /**
     * Last placeable header read with a nonzero width and height; stays null when there was none.
     */
    PlaceableHeader placeableHeader;
    /**
     * Last legacy header read before the standard header, in either its long or its short form.
     */
    LegacyHeader extraHeader;
    /**
     * Standard file header, which readHeaders reads even when parsing the preceding headers
     * failed.
     */
    FileHeader fileHeader;

    /**
     * Initializes a new instance of the {@link WmfReader} class.
     */

    public WmfReader() {
        // Until open is called there is no source; readRecord returns null in that state because
        // remainingBytes is still zero.
        stream = null;
    }

    /**
     * Opens the specified stream for reading.
     *
     * @param stream Input stream containing WMF
     * @throws MetafileException An I/O error occurred.
     */

    public void open(InputStream stream) throws MetafileException {
        // A null stream is rejected with an unchecked InvalidParameterException rather than the
        // declared MetafileException.
        if (stream == null) {
            throw new InvalidParameterException("Stream cannot be null.");
        }
        this.stream = stream;
        // Resetting the count before readHeaders makes error messages number records from zero for
        // this stream.
        this.recordCount = 0;
        readHeaders();
    }

    /**
     * Reads the headers of the metafile
     *
     * @throws MetafileException An I/O error occurred.
     */

    private void readHeaders() throws MetafileException {
        // Any IOException from the stream, including an early end of data, reaches the outer catch
        // and is turned into a MetafileException.
        try {
            // Starts empty so the first readBytes call reads four fresh bytes. From then on,
            // buffer begins with bytes already taken from the stream but not yet parsed.
            byte[] buffer = new byte[0];
            int position = 0;

            // Read placeable and old Windows 1.0 style headers until the standard header is reached.
            try {
                while (true) {
                    // Each pass peeks at four bytes, and readBytes keeps whatever is left after
                    // position, so no bytes are lost between headers. Example: a parse that
                    // consumed 20 of 22 bytes leaves 2, and only 2 more are read.
                    buffer = readBytes(buffer, position, 4);
                    position = 0;

                    short metaType = ByteConverter.toInt16(buffer, 0);
                    short headerSize = ByteConverter.toInt16(buffer, 2);

                    // This exact pair of 16-bit values marks a placeable header, which occupies 22
                    // bytes in total.
                    if (metaType == -12841 && headerSize == -25914) {
                        // The four bytes already read become the start of the 22-byte buffer, so
                        // only 18 more come from the stream.
                        buffer = readBytes(buffer, position, 22);
                        position = 0;

                        PlaceableHeader placeableHeader = new PlaceableHeader();
                        // read returns how many bytes it consumed, and the next pass continues
                        // from that offset within this buffer.
                        position += placeableHeader.read(buffer, position);
                        // a placeable header with an empty size is ignored
                        if (placeableHeader.bounds.getWidth() != 0.0 && placeableHeader.bounds.getHeight() != 0.0) {
                            this.placeableHeader = placeableHeader;
                        }
                        // Another placeable or legacy header may follow, so the loop starts over
                        // with the next four bytes.
                        continue;
                    }

                    // Because && binds tighter than ||, the loop ends on a metaType of 0 to 2 with
                    // a headerSize of 9, or on any metaType outside 1 to 8, and the four bytes
                    // stay in buffer for the file header. Example: metaType 1 with headerSize 9
                    // breaks, while metaType 3 with headerSize 4 is read as a short legacy header.
                    if (metaType >= 0 && metaType <= 2 && headerSize == 9 || (metaType <= 0 || metaType > 8)) {
                        break;
                    }

                    LegacyHeader extraHeader;

                    // A headerSize of zero selects the 16-byte long form and any other value the
                    // 8-byte short form; both lengths include the four bytes already held.
                    if (headerSize == 0) {
                        buffer = readBytes(buffer, position, 16);
                        extraHeader = new LegacyLongHeader();
                    } else {
                        buffer = readBytes(buffer, position, 8);
                        extraHeader = new LegacyShortHeader();
                    }

                    // position is reset before the add, so it ends as the number of bytes the
                    // legacy header consumed from this buffer.
                    position = 0;
                    position += extraHeader.read(buffer, position);

                    // When several legacy headers appear, only the last one is kept.
                    this.extraHeader = extraHeader;
                }
            } catch (MetafileException ex) {
                // errors in the preceding headers are ignored; the file header is read anyway
            }

            // Reached either through the break or after a MetafileException from a header parse;
            // in both cases reading resumes from the current buffer and position.
            FileHeader fileHeader = new FileHeader();
            // The file header needs 18 bytes. In the break case the four peeked bytes are its
            // first four, so 14 more are read.
            buffer = readBytes(buffer, position, 18);
            // Parsed from index 0 because readBytes has already moved the unread tail to the front
            // of buffer.
            position += fileHeader.read(buffer, 0);
            this.fileHeader = fileHeader;

            // Both size fields count the file header itself, so subtracting leaves the records,
            // and the doubling below turns the 16-bit word counts into bytes. Example: size 100
            // and headerSize 9 give 91 words, so remainingBytes becomes 182.
            this.remainingBytes = this.fileHeader.getSize() - this.fileHeader.getHeaderSize();
            this.remainingBytes *= 2L;
        } catch (IOException ex) {
            throw new MetafileException("IOException occured during metafile reading", ex);
        }
    }

    /**
     * Returns a buffer that starts with the unread part of buffer from position on, topped up from
     * the stream to at least count bytes.
     */
    private byte[] readBytes(byte[] buffer, int position, int count) throws IOException {
        int i = 0;
        // Too few unread bytes: a new array of exactly count bytes is built from the leftovers
        // plus fresh stream data.
        if (buffer.length - position < count) {
            byte[] tmp = new byte[count];
            // A position past the end of buffer means the previous parse consumed more than was
            // buffered, so the stream skips the difference and nothing is copied.
            if ((buffer.length - position) < 0) {
                stream.skip(-(buffer.length - position));
            }
            for (int temp = position; temp < buffer.length; temp++) {
                tmp[i++] = buffer[temp];
            }
            fillBuffer(tmp, i, count - i);
            return tmp;
        }

        // Enough bytes are already held: the tail from position is returned as it is, count minus
        // i is zero or negative, and fillBuffer reads nothing, so the result may be longer than
        // count.
        byte[] tmp = new byte[(buffer.length - position)];
        for (int temp = position; temp < buffer.length; temp++) {
            tmp[i++] = buffer[temp];
        }
        fillBuffer(tmp, i, count - i);
        return tmp;
    }

    /**
     * Fills buffer from position for count bytes, looping because InputStream.read may return
     * fewer bytes than requested.
     */
    private void fillBuffer(byte[] buffer, int position, int count) throws IOException {
        int from = position;
        int to = position + count;

        // A zero or negative count reads nothing.
        if (count > 0) {
            while (from < to) {
                int result = stream.read(buffer, from, to - from);
                // A negative result means the stream ended before the range was filled.
                if (result < 0) {
                    throw new IOException("Unexpected end of file.");
                }

                from += result;
            }
        }
    }

    /**
     * Returns exactly count parameter bytes, or throws IOException if the stream ends first.
     */
    private byte[] readParameters(int count) throws IOException {
        // When the declared size fits within the remaining budget, a single array of that size is
        // allocated and filled.
        if (count <= remainingBytes) {
            byte[] buffer = new byte[count];
            fillBuffer(buffer, 0, count);
            return buffer;
        }

        // the declared size exceeds the remaining metafile size: grow with the data actually read
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading in 8192-byte chunks makes memory grow only with bytes that actually arrive, so a
        // truncated stream throws before the full declared size is ever allocated.
        byte[] chunk = new byte[8192];
        int left = count;
        while (left > 0) {
            int result = stream.read(chunk, 0, Math.min(chunk.length, left));
            if (result < 0) {
                throw new IOException("Unexpected end of file.");
            }
            out.write(chunk, 0, result);
            left -= result;
        }
        return out.toByteArray();
    }

    /**
     * Returns a single Wmf record from the metafile, or null when there are no more records.
     *
     * @return The record.
     * @throws MetafileException Error reading record.
     */

    public synchronized WmfRecord readRecord() throws MetafileException {
        // check for queued records first
        if (!pendingRecords.isEmpty()) {
            // Queued records take priority and are removed from the front, so they come out in the
            // order they were added.
            WmfRecord tmp = (WmfRecord) pendingRecords.get(0);
            pendingRecords.remove(0);
            return tmp;
        }

        // Exclude these bytes that could not be the part of any record.
        if (remainingBytes <= 3L) {
            return null;
        }

        try {
            // Four or five remaining bytes also end the records, since a record header needs six.
            if (remainingBytes < 6L) {
                return null;
            }

            // read the record header: record size and function number
            int bytesRead = 0;
            int result;
            // The loop stops when read returns 0 or less. Once all six bytes are in, the requested
            // length becomes 0, read returns 0, and the loop exits.
            do {
                result = stream.read(headerBuffer, bytesRead, headerBuffer.length - bytesRead);
                if (result > 0) {
                    bytesRead += result;
                }
            } while (result > 0);

            int headerSize = headerBuffer.length;
            // Six bytes are charged to the budget before checking how many actually arrived.
            remainingBytes -= headerSize;

            // Fewer than four header bytes is treated as a normal end of data, while four or five
            // means a truncated header and throws.
            if (bytesRead < 4) {
                return null;
            }

            if (bytesRead != 6) {
                throw new MetafileException("Unexpected end of file.");
            }

            // recordSize counts 16-bit words, including the six-byte header.
            int recordSize = ByteConverter.toInt32(headerBuffer, 0);
            if (recordSize == 0) // a zero size ends the records
            {
                return null;
            }

            short functionNumber = ByteConverter.toInt16(headerBuffer, 4);

            // Example: a recordSize of 3 gives 0 parameter bytes and a recordSize of 5 gives 4. A
            // recordSize below 3, negative values included, yields a negative size and throws.
            int parametersSize = recordSize * 2 - 6; // get the size of record specific data
            if (parametersSize < 0) {
                throw new MetafileException("File broken.");
            }

            // The whole record body is read before dispatch, so the stream is positioned at the
            // next record header however much of the buffer the record class uses.
            byte[] buffer = readParameters(parametersSize);
            // The budget can go negative when a record declares more than remains; the next call
            // then returns null.
            remainingBytes -= (long) parametersSize;

            WmfRecord record;

            // The 16-bit function number selects the record class, and each class parses its own
            // parameters from buffer.
            switch (functionNumber) {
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
                    record = new PolygonRecord();
                    break;
                case 805:
                    record = new PolylineRecord();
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
                    record = new TextOutRecord();
                    break;
                case 1336:
                    record = new PolyPolygonRecord();
                    break;
                case 1564:
                    record = new RoundRectRecord();
                    break;
                case 1565:
                    record = new PatBltRecord();
                    break;
                case 1574:
                    record = new EscapeRecord();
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
                    record = new BitBltRecord();
                    break;
                case 2368:
                    record = new DibBitBltRecord();
                    break;
                case 2610:
                    record = new ExtTextOutRecord();
                    break;
                case 2851:
                    record = new StretchBltRecord();
                    break;
                case 2881:
                    record = new DibStretchBltRecord();
                    break;
                case 3907:
                    record = new StretchDibRecord();
                    break;
                default:
                    // Unrecognised function numbers become raw records that carry the number, so
                    // an unknown type does not stop reading.
                    record = new RawRecord(functionNumber);
                    break;
            }

            // parse the record specific data
            record.read(buffer, 0, buffer.length);
            // The count rises only after a successful parse, so an error message gives the
            // zero-based index of the failing record. Example: after three good records, a failure
            // reports number 3.
            this.recordCount++;

            return record;
        } catch (IOException ex) {
            // Stream errors, parse errors and out-of-range buffer access inside a record's read
            // all surface as a MetafileException carrying the record count and the original cause.
            throw new MetafileException("Error reading Wmf record number " + this.recordCount, ex);
        } catch (MetafileException ex) {
            throw new MetafileException("Error reading Wmf record number " + this.recordCount, ex);
        } catch (IndexOutOfBoundsException ex) {
            throw new MetafileException("Error reading Wmf record number " + this.recordCount, ex);
        }
    }

    /**
     * Gets placeable header. Returns null if there is no such header.
     */

    public PlaceableHeader getPlaceableHeader() {
        // Null when open has not run, when no placeable header was present, or when its bounds had
        // a zero width or height.
        return placeableHeader;
    }

    /**
     * Gets file header.
     */

    public FileHeader getFileHeader() {
        // Null until open has read the headers.
        return fileHeader;
    }
}
