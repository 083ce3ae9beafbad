/*
 * Parses a Windows metafile from an InputStream in two stages: open stores the stream and reads
 * the leading headers at once, and each later readRecord call takes one record off the stream.
 * Header parsing fills the placeable, header-info and window-info fields and turns the declared
 * metafile size into a byte budget in bytesRemaining. readRecord spends that budget: it reads a
 * 6-byte size-and-id prefix and the record body, picks a record class by the id and lets it parse
 * the body, with RawRecord for ids it does not know. All reads share one stream, so records come
 * out strictly in file order after open.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf;

import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.WmfCreateBrushRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.Polygon;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.RectOp;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.InvertRegionRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.DrawLineRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.FillRegionRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.PolylineRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.FrameRegionRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.TextOutRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.PatBltRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.ArcRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.ChordRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.drawing.ExtTextOutRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.escape.EscapeRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.SelectRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.CreatePaletteRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.CreatePatternBrushRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.PenIndirectRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.FontIndirectRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.BrushIndirectRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.MoveTo;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.WmfRealizePaletteRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.WmfSetWindowOrgRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.WmfSaveDcRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.WmfSetRop2Record;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.WmfSetStretchModeRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.ModeRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.InitRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.LineWidthRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.LineCapRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.WmfOffsetViewportOrgRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.FormatRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.WmfScaleWindowExtRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.ColorRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.QuadTo;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.CurveTo;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.LineTo;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.ViewportOriginOffsetRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.MovePenRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.state.IntersectClipRectRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.bitmap.BitBltRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.bitmap.DibBitBltRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.bitmap.StretchBltRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.bitmap.DibStretchBltRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.bitmap.StretchDibRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.rawrecord.RawRecord;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.base.Record;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.header.WmfHeader;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.header.ResourceTable;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.header.PageSettings;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.header.WmfExtendedHeader;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.header.WmfStandardHeader;
import com.belvovio.metadata.internal.engine.graphics.metafile.internal.header.EofRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads and parses Wmf stream. Returns parsed objects in separate functions.
 */
public final class WmfReader {

  /**
   * Null until open supplies it; every header and record read goes through this one stream.
   */
  private InputStream stream;
  /**
   * Records waiting here are handed out by readRecord before any new data is read, oldest first.
   */
  private ArrayList pendingRecords = new ArrayList();
  /**
   * Zero-based count of records parsed since open, used only in error messages.
   */
  private int recordIndex;

  /**
   * Initializes a new instance.
   */
  public WmfReader() {
    this.stream = null;
  }

  /**
   * Opens the stream and reads the metafile headers.
   *
   * @param stream source metafile stream
   * @throws RecordException if the headers cannot be read
   */
  public void open(InputStream stream) throws RecordException {
    // A null stream fails at once with the unchecked InvalidParameterException rather than a
    // RecordException.
    if (stream == null) {
      throw new InvalidParameterException("Stream cannot be null.");
    }
    this.stream = stream;
    this.recordIndex = 0;
    // Headers are consumed here, so open must run before readRecord; until then bytesRemaining is
    // 0 and readRecord returns null without touching the stream.
    readHeaders();
  }

  /**
   * Reused by every readRecord call for the 6-byte prefix: a 32-bit record size in words at offset
   * 0 and a 16-bit id at offset 4.
   */
  private byte[] headerBuffer = new byte[6];
  byte[] rawBytes = null;
  /**
   * Bytes of record data still expected by the header size; each readRecord subtracts the prefix
   * and body it reads.
   */
  long bytesRemaining = 0;
  PageSettings placeableHeader;
  WmfHeader headerInfo;
  ResourceTable windowInfo;

  /**
   * Probes four bytes at a time for optional leading headers, then reads the 18-byte metafile
   * header into windowInfo. Buffered bytes are never reread: each readBytes call keeps the
   * unconsumed tail of dataBytes and tops it up, so the probe bytes become the start of whichever
   * header they begin.
   */
  private void readHeaders() throws RecordException {
    try {
      byte[] dataBytes = new byte[0];
      int offset = 0;

      try {
        while (true) {
          dataBytes = readBytes(dataBytes, offset, 4);
          // readBytes returns a fresh array that starts at the first unconsumed byte, so parsing
          // restarts at 0.
          offset = 0;

          short code = BinaryIO.readShort(dataBytes, 0);
          short cont = BinaryIO.readShort(dataBytes, 2);

          if (code == (short) 0xCDD7 && cont == (short) 0x9AC6) // placeable metafile key
          {
            // The 4 key bytes are kept, so 18 more are read to make 22; the header is stored only
            // if its bounds are non-empty, and either way the loop probes again after it.
            dataBytes = readBytes(dataBytes, offset, 22);
            offset = 0;

            PageSettings header = new PageSettings();
            offset += header.read(dataBytes, offset);
            if (header.bounds.getWidth() != 0 && header.bounds.getHeight() != 0) {
              placeableHeader = header;
            }
          } else if (code < 0 || code > 2 || cont != 9) // not a type 0/1/2 header of 9 words
          {
            // Codes 1 to 8 that do not match the 0-to-2-with-9 shape are read as an extra header:
            // cont 0 selects the 16-byte extended form, any other cont the 8-byte standard form.
            // For example code 3 with cont 0 keeps the 4 probe bytes and reads 12 more, and the
            // next probe starts at the offset the header's read returned.
            if (code > 0 && code <= 8) {
              WmfHeader header;
              if (cont == 0) {
                dataBytes = readBytes(dataBytes, offset, 16);
                header = new WmfExtendedHeader();
              } else {
                dataBytes = readBytes(dataBytes, offset, 8);
                header = new WmfStandardHeader();
              }
              offset = 0;
              offset += header.read(dataBytes, offset);
              headerInfo = header;
            } else {
              // No known shape matched, so the probe bytes are left at offset 0 for the metafile
              // header below.
              break;
            }
          } else {
            // A code of 0 to 2 with cont 9 begins the metafile header itself; for example code 1,
            // cont 9 breaks here, and readBytes below keeps those 4 bytes and reads 14 more to
            // make 18.
            break;
          }
        }
      } catch (RecordException ex) {
        // ignored; the metafile header below is read from what was buffered
      }

      ResourceTable resources = new ResourceTable();
      // If a header read threw, offset was never advanced, so the metafile header is parsed from
      // the start of the buffer that read was given.
      dataBytes = readBytes(dataBytes, offset, 18);
      offset = 0;
      offset += resources.read(dataBytes, offset);

      windowInfo = resources;
      // sizes are given in 16-bit words
      bytesRemaining = windowInfo.getSize() - windowInfo.getHeaderSize();
      // For example a size of 1000 words with a 9-word header leaves 991 words, so a budget of
      // 1982 bytes.
      bytesRemaining = bytesRemaining * 2;
    } catch (IOException ex) {
      // Only I/O failures are wrapped here; a RecordException from the metafile header read
      // propagates unchanged.
      throw new RecordException("IOException occured during metafile reading", ex);
    }
  }

  // Returns the bytes of dataBytes from offset on, topped up from the stream to count bytes.
  private byte[] readBytes(byte[] dataBytes, int offset, int count) throws IOException {
    // Fewer than count bytes remain after offset, so a count-sized array is built and topped up
    // from the stream; for example 4 bytes at offset 0 with count 18 copies 4 and reads 14.
    if (dataBytes.length - offset < count) {
      byte[] buffer = new byte[count];
      int k = dataBytes.length - offset;
      // A negative k means the previous header read ran past the end of dataBytes, so that many
      // bytes are skipped in the stream instead of copied.
      if (k < 0) {
        stream.skip(-k);
      }
      int index = 0;
      while (offset < dataBytes.length) {
        buffer[index++] = dataBytes[offset++];
      }
      fillBuffer(buffer, index, count - index);
      return buffer;
    } else {
      // Enough bytes are already buffered, so the whole tail is returned even if longer than
      // count; count - index is then zero or negative and fillBuffer reads nothing.
      byte[] buffer = new byte[dataBytes.length - offset];
      int index = 0;
      while (offset < dataBytes.length) {
        buffer[index++] = dataBytes[offset++];
      }
      fillBuffer(buffer, index, count - index);
      return buffer;
    }
  }

  // Reads exactly size bytes from the stream into buffer at offset.
  private void fillBuffer(byte[] buffer, int offset, int size) throws IOException {
    // size becomes the end index, so the loop runs until offset reaches it; a zero or negative
    // size reads nothing.
    size = offset + size;
    int size1;
    if (offset < size) {
      do {
        // read may deliver fewer bytes than asked, hence the loop.
        size1 = stream.read(buffer, offset, size - offset);
        // A negative result is end of stream before the buffer was full.
        if (size1 < 0) {
          throw new IOException("Unexpected end of file.");
        }
        offset += size1;
      }
      while (offset < size);
    }
  }

  // Reads exactly size bytes from the stream, growing the buffer only as data arrives.
  private byte[] readRecordData(int size) throws IOException {
    // The first allocation is capped at 65536 bytes and doubled, up to size, only when full, so a
    // large declared size costs memory only as bytes arrive; size 200000 grows 65536, 131072,
    // 200000. A size of 0 returns an empty array.
    byte[] buffer = new byte[Math.min(size, 65536)];
    int filled = 0;
    while (filled < size) {
      if (filled == buffer.length) {
        // The doubling is done in long so it cannot overflow int before being capped at size.
        buffer = Arrays.copyOf(buffer, (int) Math.min((long) size, (long) buffer.length * 2));
      }
      int count = stream.read(buffer, filled, buffer.length - filled);
      if (count < 0) {
        throw new IOException("Unexpected end of file.");
      }
      filled += count;
    }
    return buffer;
  }

  /**
   * Read next record.
   *
   * @return the next record, or null when there are no more records.
   * @throws RecordException if the record cannot be read
   */
  public Record readRecord() throws RecordException {
    // The whole call holds this object's lock, so concurrent callers take records one at a time
    // from the shared stream and counters.
    synchronized (this) {
      if (!pendingRecords.isEmpty()) {
        Record rec = (Record) pendingRecords.get(0);
        pendingRecords.remove(0);
        return rec;
      } else {
        // With 3 or fewer bytes left in the budget the records are treated as finished.
        if (bytesRemaining <= 3) {
          return null;
        }
        try {
          Record record = null;
          int size = 0;
          int count;
          // Fewer than 6 bytes cannot hold the size-and-id prefix, so this also ends the records
          // without reading.
          if (bytesRemaining < 6) {
            return null;
          } else {
            do {
              // Reads until 6 bytes are in or the stream yields nothing; once size is 6 the
              // requested length is 0, read returns 0 and the loop stops.
              count = stream.read(headerBuffer, size, headerBuffer.length - size);
              if (count > 0) {
                size += count;
              }
            } while (count > 0);
          }

          // The prefix is charged to the budget before its length is checked, so a short read
          // still consumes it.
          bytesRemaining -= (long) 6;
          // Fewer than 4 bytes is taken as a plain end of data, while 4 or 5 bytes is a truncated
          // prefix and fails.
          if (size < 4) {
            return null;
          } else if (size != 6) {
            throw new RecordException("Unexpected end of file.");
          }
          int recSize = BinaryIO.readInt(headerBuffer, 0);
          // A record size of zero ends the records.
          if (recSize == 0) {
            return null;
          }

          short id = BinaryIO.readShort(headerBuffer, 4);
          // recSize counts 16-bit words including the 6-byte prefix, so the body is twice it less
          // 6: recSize 5 gives 4 bytes, recSize 3 gives 0. The long arithmetic keeps a huge
          // recSize from wrapping.
          long dataLength = (long) recSize * 2 - 6;
          byte[] buffer;
          // recSize 1 or 2, a negative value, or a body over Integer.MAX_VALUE bytes is rejected
          // as broken.
          if (dataLength >= 0 && dataLength <= Integer.MAX_VALUE) {
            recSize = (int) dataLength;
            buffer = readRecordData(recSize);
            // The budget can drop below zero here; the next call then returns null.
            bytesRemaining -= (long) recSize;
          } else {
            throw new RecordException("File broken.");
          }

          // Each listed id creates its own record class; any other id keeps its body in a
          // RawRecord tagged with the id, so unknown records do not stop reading.
          switch (id) {
            case 0:
              record = new EofRecord();
              break;
            case 30:
              record = new WmfSaveDcRecord();
              break;
            case 53:
              record = new WmfRealizePaletteRecord();
              break;
            case 247:
              record = new CreatePaletteRecord();
              break;
            case 258:
              record = new ModeRecord();
              break;
            case 259:
              record = new InitRecord();
              break;
            case 260:
              record = new LineCapRecord();
              break;
            case 262:
              record = new LineWidthRecord();
              break;
            case 263:
              record = new WmfOffsetViewportOrgRecord();
              break;
            case 264:
              record = new WmfScaleWindowExtRecord();
              break;
            case 295:
              record = new WmfSetWindowOrgRecord();
              break;
            case 298:
              record = new InvertRegionRecord();
              break;
            case 299:
              record = new WmfCreateBrushRecord();
              break;
            case 300:
              record = new SelectClipRegionRecord();
              break;
            case 301:
              record = new SelectRecord();
              break;
            case 302:
              record = new FormatRecord();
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
              record = new WmfSetStretchModeRecord();
              break;
            case 521:
              record = new ColorRecord();
              break;
            case 523:
              record = new MoveTo();
              break;
            case 524:
              record = new LineTo();
              break;
            case 525:
              record = new CurveTo();
              break;
            case 526:
              record = new QuadTo();
              break;
            case 527:
              record = new OffsetWindowOrgRecord();
              break;
            case 529:
              record = new ViewportOriginOffsetRecord();
              break;
            case 531:
              record = new DrawLineRecord();
              break;
            case 532:
              record = new MovePenRecord();
              break;
            case 544:
              record = new OffsetClipRegionRecord();
              break;
            case 552:
              record = new FillRegionRecord();
              break;
            case 762:
              record = new PenIndirectRecord();
              break;
            case 763:
              record = new FontIndirectRecord();
              break;
            case 764:
              record = new BrushIndirectRecord();
              break;
            case 804:
              record = new Polygon();
              break;
            case 805:
              record = new PolylineRecord();
              break;
            case 1040:
              record = new WmfSetRop2Record();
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
              record = new RectOp();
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
              record = new RawRecord(id);
              break;
          }

          // The record parses the full body; a body shorter than the record expects can surface as
          // IndexOutOfBoundsException, which is wrapped below.
          record.readData(buffer, 0, buffer.length);
          // Counted only after a successful parse, so the messages below carry the zero-based
          // number of the record that failed.
          this.recordIndex++;
          return record;
        } catch (IOException ex) {
          // I/O, parse and index errors are all rethrown as RecordException with the record number
          // and the original cause.
          throw new RecordException("Error reading Wmf record number " + this.recordIndex, ex);
        } catch (RecordException ex) {
          throw new RecordException("Error reading Wmf record number " + this.recordIndex, ex);
        } catch (IndexOutOfBoundsException ex) {
          throw new RecordException("Error reading Wmf record number " + this.recordIndex, ex);
        }
      }
    }
  }

  /**
   * Gets placeable metafile header.
   */
  public PageSettings getPlaceableHeader() {
    // Null when no placeable key was found or its bounds had zero width or height.
    return placeableHeader;
  }

  /**
   * Gets Header information.
   */
  public WmfHeader getHeaderInfo() {
    // Null unless a probe with code 1 to 8 outside the 0-to-2-with-9 shape was read; with several
    // such headers the last one is kept.
    return headerInfo;
  }

  /**
   * Gets the header that holds the metafile size.
   */
  public ResourceTable getWindowInfo() {
    // Null before open; set once the metafile header has been read.
    return windowInfo;
  }
}
