/*
 * Reads a text-carrying shape record into a Band and picks one of several byte layouts by the
 * format version in the ReadContext: below 500 nothing is read, 500–599 and 600–699 use fixed-size
 * per-character records, 700–1599 use a binary layout with flag-driven style fields, and 1600 and
 * up use JSON style strings plus embedded images. Every path builds TextObject styles from a deep
 * copy of a template in the context's text-object table. It then overrides font, size, fill and
 * outline from the context's font, fill and outline tables. Character bytes are turned into
 * TextRuns by buildTextRuns and stored as ShapeData on the Band's ShapeEntry list. When several
 * entries exist, fitTextSegments spreads the text over them line by line, and the Band is appended
 * to the context's shape table.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.InvalidDataException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.objects.Band;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.objects.BitmapObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.objects.FillStyle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.objects.FontRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.objects.ObjectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.objects.OutlineStyle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.objects.TextObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.types.ColorValue;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cdr.types.PointD;
import com.belvovio.metadata.internal.vendor.graphics.imaging.imageloadoptions.ImageLoadOptions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.cdrconvert.CdrConverter;
import com.belvovio.metadata.internal.c.a.i.internal.cdrconvert.CdrShapeConverter;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.ByteList;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.colors.ColorHelper;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.maps.IndexedNameMap;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.reading.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.reading.RecordReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.shapes.BitmapEntry;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.shapes.DataBlock;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.shapes.ShapeData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.shapes.ShapeEntry;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.shapes.TextRun;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.shapes.TextRunList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.streams.RecordStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.textprops.TextProperties;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

/**
 * The class has no fields; all state lives in the ReadContext and the Band passed in, which is why
 * the helpers are static.
 */
public class CdrShapeParser extends RecordHandler
{
  @Override
  protected void readRecord(RecordReader dataReader, ReadContext context, ObjectRecord record, int size) {
      // Any record that does not cast to Band yields null here and the method reads nothing.
      Band shape = ObjectConverter.castTo(record, Band.class);
      if (shape == null) return;

      // Seek origin 1 means relative to the current position
      Stream2 stream = dataReader.getStream();
      // Captured before any seek so that computeLimit(startOffset, size) later measures what is
      // left of this record rather than of the whole stream.
      long startOffset = dataReader.getStream().getPosition();

      // Below 500 the record is left unread and the Band is never added to the shape table.
      if (context.getVersion() < 500)
      {
          return;
      }

      if (context.getVersion() < 600)
      {
          parseTextObject(dataReader, context, shape);
          return;
      }
      if (context.getVersion() < 700)
      {
          parseStyledTextObject(dataReader, context, shape);
          return;
      }

      // From 1600 the layout differs throughout; parseShapeNodes reads it and adds the Band to the
      // shape table itself, only after its text is read.
      if (context.getVersion() >= 1600)
      {
          parseShapeNodes(dataReader, context, shape, startOffset);
          return;
      }

      // For 700–1599 the Band is registered before parsing, so an early return from the segment
      // loop or a thrown InvalidDataException still leaves it in the table with whatever entries
      // were filled.
      context.getTables().getShapes().add(shape);

      // The fixed header skip is one byte longer from 1500 on.
      if (context.getVersion() >= 1500)
      {
          stream.seek(37, 1);
      }
      else
      {
          stream.seek(36, 1);
      }

      // On versions below 800 a nonzero value only adds a 32-byte skip; for 1300 and up in the
      // non-poly path it is the number of positioned entries read below.
      int numPoints = dataReader.readInt();

      if (numPoints != 0 && context.getVersion() < 800)
      {
          stream.seek(32, 1);
      }

      if (context.getVersion() < 800)
      {
          stream.seek(4, 1);
      }

      // shapeID names the fallback entry created when the Band still has no entries by the time
      // segment text is assigned.
      int shapeID = dataReader.readInt();

      stream.seek(48, 1);

      // From 800 a second count gates its own 32-byte block, plus 8 more bytes from 1300.
      if (context.getVersion() >= 800)
      {
          int numPoints0 = dataReader.readInt();

          if (numPoints0 != 0)
          {
              stream.seek(32, 1);

              if (context.getVersion() >= 1300)
              {
                  stream.seek(8, 1);
              }
          }
      }

      if (context.getVersion() >= 1500)
      {
          stream.seek(12, 1);
      }

      // A nonzero flag marks the poly layout: no entries are read here and numPoints1 stays 1, so
      // exactly one text segment follows; otherwise entries or an orientation byte are read and
      // the segment count comes from the stream.
      boolean isPoly = dataReader.readInt() != 0;
      int orientation = 0;

      int numPoints1 = 1;

      if (isPoly == false)
      {
          if (context.getVersion() >= 1300)
          {
              if (context.getVersion() == 1500)
              {
                  // For 1300 and up the reader steps back into bytes already skipped so the first
                  // entry id is read from there; the back-step is 12 bytes larger for version 1500
                  // (72 against 60), and so is the per-entry skip below (74 against 62).
                  dataReader.getStream().seek(-72, 1);
              }
              else
              {
                  dataReader.getStream().seek(-60, 1);
              }

              // Each entry carries an id, an x and y offset read in the context's units and an
              // orientation byte; y is made non-negative with Math.abs.
              for (int i = 0; i < numPoints; i++)
              {
                  int entryId = dataReader.readInt();

                  if (context.getVersion() == 1500)
                  {
                      dataReader.getStream().seek(74, 1);
                  }
                  else
                  {
                      dataReader.getStream().seek(62, 1);
                  }

                  PointD offset = new PointD();
                  offset.setX(dataReader.readCoordinate(context.getUnits()));
                  dataReader.getStream().seek(4, 1);

                  offset.setY(Math.abs(dataReader.readCoordinate(context.getUnits())));
                  dataReader.getStream().seek(4, 1);

                  // orientation keeps the last entry's value, which the fallback ShapeEntry
                  // created in the segment loop reuses.
                  orientation = dataReader.readByte() & 0xff;

                  // The trailing skip is 7 bytes for 1300 and 9 for 1400 and 1500; any other
                  // version in this branch skips nothing.
                  if (context.getVersion() == 1300)
                  {
                      dataReader.getStream().seek(7, 1);
                  }
                  else if (context.getVersion() == 1400)
                  {
                      dataReader.getStream().seek(9, 1);
                  }
                  else if (context.getVersion() == 1500)
                  {
                      dataReader.getStream().seek(9, 1);
                  }

                  shape.add(new ShapeEntry(entryId, offset, orientation));
              }
          }
          else
          {
              // Below 1300 one orientation byte is read after version-dependent padding, for
              // example 4 + 2 + 14 = 20 bytes for version 900, 4 + 14 = 18 for 800, and 14 for
              // 700, which also skips 8 bytes after the byte.
              if (context.getVersion() >= 800)
              {
                  dataReader.getStream().seek(4, 1);
              }

              if (context.getVersion() > 800)
              {
                  dataReader.getStream().seek(2, 1);
              }

              if (context.getVersion() >= 1400)
              {
                  dataReader.getStream().seek(2, 1);
              }

              dataReader.getStream().seek(14, 1);
              orientation = dataReader.getStream().readByte();
              dataReader.getStream().seek(9, 1);

              if (context.getVersion() < 800)
              {
                  dataReader.getStream().seek(8, 1);
              }
          }

          // Replaces the default of 1 with the segment count stored after the entry data.
          numPoints1 = dataReader.readInt();
      }

      // lastPos and the entry index persist across segments, so each segment continues filling
      // entries where the previous one stopped; the single-element arrays let fitTextSegments hand
      // both back.
      PointD lastPos = new PointD();
      final int[] entryNumRef = {0};
      final PointD[] lastPosRef = {null};

      // The 14-byte floor ends the loop before a segment header could run past the reader's data.
      for (int i = 0; i < numPoints1 && dataReader.remaining() >= 14; i++)
      {
          int textId = dataReader.readInt();
          // Poly segments from 1300 have one extra byte before the byte skipped for every version.
          if (context.getVersion() >= 1300 && isPoly != false)
          {
              dataReader.getStream().seek(1, 1);
          }
          stream.seek(1, 1);
          int length0 = dataReader.readInt();
          // Each style record takes at least 3 bytes, so the count is capped at remaining/3; with
          // 30 bytes left a claimed 1000 becomes 10, and a negative count becomes 0.
          if (length0 > dataReader.remaining() / 3)
          {
              length0 = (int) (dataReader.remaining() / 3);
          }

          if (length0 < 0)
          {
              length0 = 0;
          }

          TextObject[] texts = new TextObject[length0];

          // One template per segment; each character style below deep-copies it, so changing one
          // style never touches another or the context table.
          TextObject textTemplate = lookupEntry(textId, context);

          // Each style record has two ignored bytes and flags1, plus flags2 from 800; set bits in
          // flags1 pick optional fields in this fixed order: font, a 4-byte skip, size, three
          // 4-byte skips, fill and outline. flags2 then adds a skipped list and an optional
          // 52-byte block.
          for (int j = 0; j < length0 && dataReader.remaining() >= 3; j++)
          {
              dataReader.readByte();
              dataReader.readByte();
              byte flags1 = (byte) dataReader.readByte();
              byte flags2 = 0;
              if (context.getVersion() >= 800)
              {
                  flags2 = (byte) dataReader.readByte();
              }

              TextObject textObj = textTemplate.deepCopy();
              if ((flags1 & 0xff & 1) != 0)
              {
                  short id0 = dataReader.readShort();

                  IndexedNameMap fonts = context.getTables().getFontNames();
                  // An unknown font id keeps the template's font; a nonzero charset read next
                  // overrides whatever charset the font gave.
                  if (fonts.contains(id0))
                  {
                      FontRecord font = (FontRecord) fonts.get_Item(id0);
                      textObj.setFontName(font.getFontName());
                      textObj.setCharset(font.getCharset());
                  }

                  short charset = dataReader.readShort();
                  if (charset != 0)
                  {
                      textObj.setCharset(charset);
                  }
              }

              if ((flags1 & 0xff & 2) != 0)
              {
                  stream.seek(4, 1);
              }

              if ((flags1 & 0xff & 0x04) != 0)
              {
                  textObj.setSize(dataReader.readCoordinate(context.getUnits()));
              }

              if ((flags1 & 0xff & 0x08) != 0)
              {
                  stream.seek(4, 1);
              }

              if ((flags1 & 0xff & 0x10) != 0)
              {
                  stream.seek(4, 1);
              }

              if ((flags1 & 0xff & 0x20) != 0)
              {
                  stream.seek(4, 1);
              }

              if ((flags1 & 0xff & 0x40) != 0)
              {
                  int id = dataReader.readInt();
                  if (context.getTables().getFills().contains(id))
                  {
                      textObj.setFill((FillStyle) context.getTables().getFills().get_Item(id));
                  }

                  // From 1300 a fill reference is followed by 48 more bytes.
                  if (context.getVersion() >= 1300)
                  {
                      stream.seek(48, 1);
                  }
              }

              if ((flags1 & 0xff & 0x80) != 0)
              {
                  int id = (int) dataReader.readInt();
                  if (context.getTables().getOutlines().contains(id))
                  {
                      textObj.setOutline((OutlineStyle) context.getTables().getOutlines().get_Item(id));
                  }
              }

              if ((flags2 & 0xff & 0x08) != 0)
              {
                  // From 1300 this is a counted list of 2-byte items, so a count of 5 skips 10
                  // bytes and a non-positive count skips nothing; older versions skip a fixed 4
                  // bytes.
                  if (context.getVersion() >= 1300)
                  {
                      int count = dataReader.readInt();
                      if (count > 0)
                      {
                          stream.seek(count * 2L, 1);
                      }
                  }
                  else
                  {
                      stream.seek(4, 1);
                  }
              }

              if ((flags2 & 0xff & 0x20) != 0)
              {
                  // The 52-byte block is present only when its leading byte is nonzero.
                  if ((byte) dataReader.readByte() != 0)
                  {
                      stream.seek(52, 1);
                  }
              }

              texts[j] = textObj;
          }

          // l1 is the number of per-character codes; l2 starts equal to it because before 1200 the
          // text byte count is not stored separately.
          int l1 = dataReader.readInt();
          int l2 = l1;
          // Codes count as 8 bytes each from 1200 and 4 before, so the cap on l1 is what is left
          // of this record over that size: with 80 bytes left, at most 10 codes from 1200 or 20
          // earlier.
          int codeSize = context.getVersion() >= 1200 ? 8 : 4;
          long avLength = dataReader.computeLimit(startOffset, size);
          if (l1 < 0 || l1 > avLength / codeSize)
          {
              l1 = (int) (avLength / codeSize);
          }

          byte[] codes = new byte[l1];
          for (int j = 0; j < l1; j++)
          {
              long code;
              if (context.getVersion() >= 1200)
              {
                  code = dataReader.readUInt() & 0x0ffffffffL;
              }
              else
              {
                  code = dataReader.readInt();
              }

              // Each code is reduced to its bits from 16 up ORed with bit 0 and cut to a byte;
              // 0x00020001 gives 2 | 1 = 3. Bit 0 makes buildTextRuns read two-byte characters,
              // and any change in the value starts a new run.
              codes[j] = (byte) ((code >> 16) | (code & 1));
          }

          if (context.getVersion() >= 1200)
          {
              l2 = dataReader.readInt();
          }

          // A text byte count that is negative or larger than what is left of the record throws
          // when data recovery mode is 0; with no load options or any other mode it is clamped to
          // the remainder.
          long leftLength = dataReader.computeLimit(startOffset, size);
          if (l2 > leftLength || l2 < 0)
          {
              ImageLoadOptions imageLoadOptions = context.getImageLoadOptions();
              if (imageLoadOptions != null && imageLoadOptions.getDataRecoveryMode() == 0)
              {
                  throw new InvalidDataException("Read bytes count is not equal to actual bytes count.");
              }

              l2 = (int) leftLength;
          }

          if (l2 < 0)
          {
              l2 = 0;
          }

          byte[] data = new byte[l2];
          dataReader.readBytes(data, 0, l2);
          TextRunList runs = buildTextRuns(data, codes);
          // One byte follows the text before the next segment header.
          stream.seek(1, 1);

          ObjectList<ShapeEntry> entries = shape.getEntries();
          // With at most one entry the whole segment goes to entry 0, created from shapeID and the
          // last orientation if absent; each later segment then overwrites that same entry's
          // shape.
          if (entries.size() <= 1)
          {
              ShapeData data0 = new ShapeData();
              data0.setID(textId);
              data0.setTextObjects(texts);
              data0.setRuns(runs);
              if (entries.size() == 0)
              {
                  shape.add(new ShapeEntry(shapeID, new PointD(), orientation));
              }

              entries.get_Item(0).setShape(data0);
          }
          else
          {
              // With several entries the text is wrapped across them; a false result means the
              // entries ran out, and the rest of the record is abandoned.
              lastPosRef[0] = lastPos; // update before method
              boolean fit = fitTextSegments(runs, shape, texts, textId, lastPosRef, entryNumRef);

              lastPos = lastPosRef[0];

              if (!fit)
              {
                  return;
              }
          }
      }
  }

  /**
   * Fills ShapeEntries with the segment's text, starting at entryNumRef[0] with the line's x reset
   * to 0. Each pass asks CdrShapeConverter.wrapTextLine how many characters fit at the entry's
   * offset and stores a ShapeData whose single run holds the text not yet placed. It moves to the
   * next entry while text remains or the line's x has reached the offset's x. It returns false
   * when another entry is needed but none exists; lastPosRef and entryNumRef carry the position
   * back to the caller.
   */
  private static boolean fitTextSegments(
      TextRunList runs,
      Band shape,
      TextObject[] texts,
      int textId,
      PointD[] lastPosRef,
      int[] entryNumRef
  ) {
      int startIndex = 0;

      String tempText = runs.toString();
      String text = tempText;

      // Only the first style is passed to the line measurement.
      TextObject obj = texts[0];

      lastPosRef[0].setX(0);
      ShapeEntry entry = shape.getEntries().get_Item(entryNumRef[0]);

      boolean finished = false;

      while (!finished)
      {
          // The x value tested below is read from lastPosRef after this call.
          int charsDrawn = CdrShapeConverter.wrapTextLine(
              text,
              obj,
              entry.getOffset(),
              lastPosRef
          );

          TextRunList tempRuns = new TextRunList();
          tempRuns.addItem(new TextRun(tempText, startIndex));

          ShapeData data = new ShapeData();
          data.setID(textId);
          data.setTextObjects(texts);
          data.setRuns(tempRuns);

          // Assign a shape to the entry 
          entry.setShape(data);

          // The characters placed in this pass are dropped from the entry's starting text; with 12
          // characters and charsDrawn 5, 7 carry over to the next entry.
          if (!text.isEmpty())
          {
              text = StringHelper.substringFrom(tempText, charsDrawn);
          }

          // The move also happens when no text remains but the line's x has reached the offset, so
          // the next segment starts on a fresh entry with a new position.
          if (text.length() > 0 || lastPosRef[0].getX() >= entry.getOffset().getX())
          {
              if (entryNumRef[0] + 1 >= shape.getEntries().size())
              {
                  return false;
              }

              entryNumRef[0]++;
              tempText = text;
              lastPosRef[0] = new PointD();

              entry = shape.getEntries().get_Item(entryNumRef[0]);
          }

          finished = text.length() == 0;
      }

      return true;
  }

  /**
   * Reads the 1600-and-up layout: a header of entries, each with an id and, when numPoints is 0,
   * an offset. Then come text segments whose styles are JSON strings read by applyTextFormatting
   * and whose embedded objects may carry bitmaps. The Band is added to the shape table only if
   * every segment is read without an early return.
   */
  private static void parseShapeNodes(RecordReader dataReader, ReadContext context, Band shape,
      long startOffset
  ) {
      int numPoints = dataReader.readInt();
      Stream2 stream = dataReader.getStream();

      stream.seek(37, 1);

      int numShapes = dataReader.readInt();

      int shapeID = 0;
      final int version = context.getVersion();
      for (int k = 0; k < numShapes; k++)
      {
          // Shape ID
          shapeID = dataReader.readInt();
          ShapeEntry entry = new ShapeEntry(shapeID, new PointD(0, 0), 0);
          shape.add(entry);

          stream.seek(48, 1);

          // A value of 1 is followed by 48 bytes, skipped in twelve 4-byte steps; any other value
          // by 8 bytes.
          if (dataReader.readInt() == 1)
          {
              for (int i = 0; i < 12; i++)
              {
                  stream.seek(4, 1);
              }
          }
          else
          {
              stream.seek(8, 1);
          }

          // Only when numPoints is 0 does each entry store an offset, read y first then x, both
          // converted to pixels, with y rounded to float.
          if (numPoints == 0)
          {
              stream.seek(4, 1);

              // Offset of shape
              float offsetY = MathHelper.roundToFloat(CdrConverter.toPixels(dataReader.readCoordinate(context.getUnits())));
              stream.seek(4, 1);
              float offsetX = CdrConverter.toPixels(dataReader.readCoordinate(context.getUnits()));

              entry.setOffset(new PointD(offsetX, offsetY));

              int numBytes = dataReader.readInt();

              // The trailing block counts bytes above 1600 and 2-byte units at exactly 1600, so a
              // count of 10 skips 10 or 20 bytes.
              if (version > 1600)
              {
                  stream.seek(numBytes, 1); // Skip bytes
              }
              else
              {
                  stream.seek(numBytes * 2L, 1); // Skip words
              }
          }
      }

      int numSegments = dataReader.readInt();

      PointD lastPos = new PointD();
      final int[] entryNumRef = {0};
      final PointD[] lastPosRef = {null};

      for (int i = 0; i < numSegments; i++)
      {
          int textId = dataReader.readInt();
          stream.seek(1, 1);

          // The same extra byte as in the older layout, here gated on numPoints instead of the
          // poly flag.
          if (numPoints != 0)
          {
              stream.seek(1, 1);
          }

          // numProps is the JSON length; below 1700 it counts 2-byte units and is doubled, so 40
          // becomes 80 bytes. From 1700 a value of exactly 4 is followed by a 60-byte block and
          // then the real length.
          int numProps = dataReader.readInt();
          // Text properties
          if (version < 1700)
          {
              // length is specified in wchar elements
              numProps *= 2;
          }
          else if (numProps == 4)
          {
              stream.seek(60, 1);
              numProps = dataReader.readInt();
          }

          // The segment's base style starts from the text-object table and is then overridden by
          // its JSON; each embedded object below gets its own deep copy of the result.
          TextObject object = lookupEntry(textId, context);

          applyTextFormatting(dataReader, context, numProps, object);

          // Number of embeddables
          long numObjs = dataReader.readInt() & 0xFFFFFFFFL;

          // Each embedded object needs at least 8 bytes, so a count that cannot fit, such as 100
          // objects with 500 bytes left, ends parsing without adding the Band to the shape table.
          long leftLength = dataReader.remaining();
          if (leftLength < (numObjs & 0xFFFFFFFFL) * 8)
          {
              return;
          }

          ObjectList<TextObject> texts = new ObjectList<TextObject>();
          ObjectList<BitmapEntry> bitmaps = new ObjectList<BitmapEntry>();

          // The 17-byte floor can end the loop early on short data, leaving fewer styles in texts
          // than numObjs.
          for (int j = 0; j < (numObjs & 0xFFFFFFFFL) && dataReader.remaining() >= 17; j++)
          {
              // The copy is added first so that index j in texts matches object j when its own
              // formatting is applied at the end of the iteration.
              texts.addItem(object.deepCopy());

              stream.seek(2, 1);

              short objType = dataReader.readShort();
              short objParam = (short) dataReader.readShort();

              // Bit 2 of objParam marks an object with attached data, whose 2-byte-unit payload is
              // skipped once any image has been taken; value 6 is read through
              // BitmapRecord.readBitmapHeader and 0x16 as a length-prefixed image block.
              if ((objParam & 0x4) != 0)
              {
                  if (objParam == 6)
                  {
                      dataReader.getStream().seek(16, 1);
                      BitmapObject bitmap = new BitmapObject();
                      try
                      {
                          // The bitmap is rendered with default image options, the context palette
                          // and scale 1.0F; the BitmapObject is disposed whether or not this
                          // succeeds, while the rendered stream is kept in the entry.
                          BitmapRecord.readBitmapHeader(dataReader, bitmap, false);

                          Stream2 bitmapStream = CdrConverter.createBitmapImage(bitmap, null, ImageOptions.DEFAULT_OPTIONS, context.getPalette(), 1.0F);
                          // Rewound so readers of the BitmapEntry start at its first byte.
                          bitmapStream.setPosition(0);
                          bitmaps.addItem(new BitmapEntry(bitmapStream, bitmap.getWidth(), bitmap.getHeight()));
                      }
                      finally
                      {
                          bitmap.dispose();
                      }
                  }

                  if (objParam == 0x16)
                  {
                      stream.seek(2, 1);

                      int imgLength = dataReader.readInt();
                      // A RuntimeException from reading or converting the block is caught, so an
                      // unreadable image only costs its BitmapEntry; the source block and its
                      // stream are disposed in either case, and only the converted stream is kept.
                      try
                      {
                          DataBlock imgBytes = dataReader.readBlock(imgLength); // Image
                          try
                          {
                              Stream2 bitmapStream = CdrConverter.toImageStream(imgBytes);
                              try
                              {
                                  RecordStream convertedStream = new RecordStream();

                                  // convert the image and take its size
                                  Size size = CdrConverter.convertImage(bitmapStream, convertedStream).getSize();
                                  convertedStream.setPosition(0);
                                  bitmaps.addItem(new BitmapEntry(convertedStream, size.getWidth(), size.getHeight()));
                              }
                              finally
                              {
                                  if (bitmapStream != null) bitmapStream.dispose();
                              }
                          }
                          finally
                          {
                              imgBytes.dispose();
                          }
                      }
                      catch (RuntimeException e)
                      {
                          // an unreadable embedded image is skipped
                      }
                  }

                  // Skips the object's trailing data, counted in 2-byte units.
                  stream.seek(dataReader.readInt() * 2, 1);
              }
              else if (objType == 0x3FFF && objParam == 0x11 && version >= 2200)
              {
                  // From 2200 an object of type 0x3FFF with parameter 0x11 carries a byte-counted
                  // block instead.
                  stream.seek(dataReader.readInt(), 1);
              }

              // Objects with a nonzero type or the data bit carry their own JSON style, applied to
              // their copy; type-0 objects without the bit keep the segment style.
              if (objType != 0 || (objParam & 0x4) != 0)
              {
                  // string formating
                  numProps = dataReader.readInt();
                  if (version < 1700)
                  {
                      // length is specified in wchar elements
                      numProps *= 2;
                  }

                  applyTextFormatting(dataReader, context, numProps, texts.get_Item(j));
              }
          }

          // Codes are counted at 8 bytes each, so the count is capped at remaining/8, e.g. 64
          // bytes left allows 8; a negative count becomes 0.
          int numChars = dataReader.readInt();

          {
              if (numChars > dataReader.remaining() / 8)
              {
                  numChars = (int) (dataReader.remaining() / 8);
              }

              if (numChars < 0)
              {
                  numChars = 0;
              }

              byte[] codes = new byte[numChars];
              for (int j = 0; j < numChars; j++)
              {
                  long code = dataReader.readUInt() & 0x0FFFFFFFFL;
                  codes[j] = (byte) ((code >> 16) | (code & 1));
              }

              int size = dataReader.readInt();
              // Unlike the older layout there is no recovery mode here: a bad length or a short
              // read always throws InvalidDataException.
              if (size < 0 || size > dataReader.remaining())
              {
                  throw new InvalidDataException("Read bytes count is not equal to actual bytes count.");
              }

              byte[] data = new byte[size];
              if (dataReader.readBytes(data, 0, size) != size)
              {
                  throw new InvalidDataException("Read bytes count is not equal to actual bytes count.");
              }

              stream.seek(1, 1);

              TextRunList runs = buildTextRuns(data, codes);

              // Handle bitmaps
              IntList indices = new IntList();
              // Runs whose text starts with '?' are recorded by index alongside the bitmaps, but
              // only when at least one bitmap was read.
              if (bitmaps.size() > 0)
              {
                  for (int j = 0; j < runs.size(); j++)
                  {
                      if (!StringHelper.isNullOrEmpty(runs.get_Item(j).getText())
                          && runs.get_Item(j).getText().charAt(0) == '?')
                      {
                          indices.append(j);
                      }
                  }
              }

              ObjectList<ShapeEntry> entries = shape.getEntries();

              // Same single-entry rule as the older layout, but the ShapeData also carries the
              // bitmaps and indices; a fallback entry uses the last header shapeID and orientation
              // 0.
              if (entries.size() <= 1)
              {
                  ShapeData data0 = new ShapeData();
                  data0.setID(textId);
                  data0.setRuns(runs);
                  data0.setTextObjects(texts.toArray(new TextObject[0]));
                  data0.setBitmaps(bitmaps);
                  data0.setIndices(indices);

                  if (entries.isEmpty())
                  {
                      shape.add(new ShapeEntry(shapeID, new PointD(), 0));
                  }

                  entries.get_Item(0).setShape(data0);
              }
              else
              {
                  lastPosRef[0] = lastPos;

                  // With several entries the segment is wrapped across them; a false result ends
                  // parsing before the Band is added to the shape table.
                  boolean fit = fitTextSegments(
                      runs,
                      shape,
                      texts.toArray(new TextObject[0]),
                      object.getId(),
                      lastPosRef,
                      entryNumRef
                  );

                  lastPos = lastPosRef[0];

                  if (!fit)
                  {
                      return;
                  }
              }
          }
      }

      // Reached only when every segment was read in full, so a Band cut short by an early return
      // is never registered.
      context.getTables().getShapes().add(shape);
  }

  /**
   * Reads numProps bytes of JSON style text, decodes it as UTF-16 below 1700 and UTF-8 from 1700,
   * and copies font, outline, fill and alignment values onto textObject. Once any bytes were read,
   * a missing outline or fill is created empty, even if the JSON has no character section.
   */
  private static void applyTextFormatting(RecordReader dataReader, ReadContext context, int numProps,
      TextObject textObject
  ) {
      // Probably on some data corruption
      if (numProps > dataReader.remaining())
      {
          // Below 1700 the clamped length is made even so the UTF-16 decode sees whole code units;
          // 15 bytes left becomes 14.
          numProps = (int) dataReader.remaining();

          if (context.getVersion() < 1700 && (numProps & 1) != 0)
          {
              numProps--;
          }
      }

      if (numProps < 0)
      {
          numProps = 0;
      }

      byte[] data = new byte[numProps];
      long cnt = dataReader.readBytes(data, 0, numProps);
      // When nothing was read, textObject is left as it was, including a null outline or fill.
      if (cnt == 0)
      {
          return;
      }

      String json = null;
      if (context.getVersion() < 1700)
      {
          json = Encoding.getUnicode().getString(data);
      }
      else
      {
          json = Encoding.getUtf8().getString(data);
      }

      TextProperties metaData = new TextProperties(json);
      if (textObject.getOutline() == null)
      {
          textObject.setOutline(new OutlineStyle());
      }

      if (textObject.getFill() == null)
      {
          textObject.setFill(new FillStyle());
      }

      // Copy default from JSON
      if (!metaData.hasProperty("character"))
      {
          return;
      }

      if (metaData.hasProperty("character.latin"))
      {
          // Copy properties
          textObject.setFontName(metaData.getProperty("character.latin.font"));
          textObject.setCharset((short) CdrConverter.parseIntOrDefault(metaData.getProperty("character.latin.charset"), 0));
          // Size and outline width are divided by 254000.0, so a stored size of 254000 passes 1.0
          // to toPixels; missing values use the default of 0 given to parseIntOrDefault.
          textObject.setSize(CdrConverter.toPixels(CdrConverter.parseIntOrDefault(metaData.getProperty("character.latin.size"), 0) / 254000.0));
          textObject.setWeight(CdrConverter.parseIntOrDefault(metaData.getProperty("character.latin.weight"), 0));
      }

      if (metaData.hasProperty("character.outline"))
      {
          OutlineStyle outline = textObject.getOutline();

          // The style is reset to 0 and the colour resolved against the context palette; if
          // parseColor leaves it null, an empty ColorValue is put in first so applyColor has a
          // target.
          outline.setStyle((short) 0);

          outline.setWidth(CdrConverter.parseIntOrDefault(metaData.getProperty("character.outline.width"), 0) / 254000.0);

          outline.setColor(ColorHelper.parseColor(metaData.getProperty("character.outline.color")));

          if (textObject.getOutline().getColor() == null)
          {
              textObject.getOutline().setColor(new ColorValue());
          }

          outline.getColor().applyColor(ColorHelper.resolveColor(outline.getColor(), context.getPalette()));
      }

      if (metaData.hasProperty("character.fill"))
      {
          FillStyle fill = textObject.getFill();

          fill.setFillType((short)CdrConverter.parseIntOrDefault(metaData.getProperty("character.fill.type"), 0));
          // Colours are read only for a nonzero fill type; the primary colour is always resolved,
          // the secondary only when present.
          if (fill.getFillType() != 0)
          {
              fill.setPrimaryColor(ColorHelper.parseColor(metaData.getProperty("character.fill.primaryColor")));
              fill.getPrimaryColor().applyColor(ColorHelper.resolveColor(fill.getPrimaryColor(), context.getPalette()));

              fill.setSecondaryColor(ColorHelper.parseColor(metaData.getProperty("character.fill.secondaryColor")));
              if (fill.getSecondaryColor() != null)
              {
                  fill.getSecondaryColor().applyColor(ColorHelper.resolveColor(
                      fill.getSecondaryColor(), context.getPalette()
                  ));
              }
          }
      }

      if (metaData.hasProperty("character.paragraph"))
      {
          // The paragraph justify value becomes the alignment, 0 when absent.
          textObject.setAlign(CdrConverter.parseIntOrDefault(metaData.getProperty("character.paragraph.justify"), 0));
      }
  }

  /**
   * Reads the 500–599 layout: an object id, a template id and a count of style records, then
   * characters stored one per fixed record. The characters are decoded as UTF-8 into a single run
   * with code 0, and the one entry gets a zero offset.
   */
  private static void parseTextObject(RecordReader dataReader, ReadContext context, Band shape
  ) {
      Stream2 stream = dataReader.getStream();
      stream.seek(4, 1);

      short objID = dataReader.readShort(); // ID

      stream.seek(4, 1);

      short tid = dataReader.readShort();
      short count = dataReader.readShort();
      // Capped so that count 34-byte records fit, e.g. 100 bytes left allows 2; negatives become
      // 0.
      if (count > dataReader.remaining() / 34)
      {
          count = (short) (dataReader.remaining() / 34);
      }

      if (count < 0)
      {
          count = 0;
      }

      TextObject[] texts = new TextObject[count];
      for (int k = 0; k < count && dataReader.remaining() >= 34; k++)
      {
          // Each style starts from its own copy of the template; the flag byte selects font, size,
          // fill and outline, and each absent field is skipped instead of read.
          TextObject obj = lookupEntry(tid, context);

          // Props 1
          byte flags1 = (byte) dataReader.readByte();
          stream.seek(1, 1);

          if ((flags1 & 0xff & 1) != 0)
          {
              // Font id and charset are single unsigned bytes in this layout.
              short fontID = (short) (dataReader.readByte() & 0xff);
              IndexedNameMap fonts = context.getTables().getFontNames();
              if (fonts.contains(fontID))
              {
                  FontRecord font = (FontRecord) fonts.get_Item(fontID);

                  obj.setFontName(font.getFontName());
                  obj.setCharset(font.getCharset());
              }

              short charset = (short) (dataReader.readByte() & 0xff);
              if (charset != 0)
              {
                  obj.setCharset(charset);
              }
          }
          else
          {
              stream.seek(2, 1);
          }

          stream.seek(6, 1);

          if ((flags1 & 0xff & 0x04) != 0)
          {
              obj.setSize(dataReader.readCoordinate(context.getUnits()));
          }
          else
          {
              stream.seek(2, 1);
          }

          stream.seek(2, 1);

          if ((flags1 & 0xff & 0x10) != 0)
          {
              int id = dataReader.readInt();
              if (context.getTables().getFills().contains(id))
              {
                  obj.setFill((FillStyle) context.getTables().getFills().get_Item(id));
              }
          }
          else
          {
              stream.seek(4, 1);
          }

          if ((flags1 & 0xff & 0x20) != 0)
          {
              int id = (int) dataReader.readInt();
              if (context.getTables().getOutlines().contains(id))
              {
                  obj.setOutline((OutlineStyle) context.getTables().getOutlines().get_Item(id));
              }
          }
          else
          {
              stream.seek(4, 1);
          }

          stream.seek(14, 1);

          texts[k] = obj;
      }

      // Each character record is 4 skipped bytes, the character byte, 1 skipped byte and a 2-byte
      // value that is read and ignored, so l1 is capped at remaining/8.
      int l1 = dataReader.readShort();
      if (l1 > dataReader.remaining() / 8)
      {
          l1 = (int) (dataReader.remaining() / 8);
      }

      byte[] data = new byte[l1];

      for (int i = 0; i < l1; i++)
      {
          stream.seek(4, 1);

          data[i] = (byte) dataReader.readByte();
          stream.seek(1, 1);

          dataReader.readShort();
      }

      // The collected bytes form one run; no per-character codes exist in this layout.
      String text = Encoding.getUtf8().getString(data);

      ShapeEntry entry = new ShapeEntry(objID, new PointD(0, 0), 0);
      ShapeData data0 = new ShapeData();
      data0.setID(tid);

      TextRunList runs = new TextRunList();
      runs.addItem(new TextRun(text, 0));
      data0.setRuns(runs);
      data0.setTextObjects(texts);

      entry.setShape(data0);
      shape.add(entry);

      // Registered only after its single entry is attached.
      context.getTables().getShapes().add(shape);
  }

  /**
   * Reads the 600–699 layout: like parseTextObject but with 4-byte ids and counts, 58-byte style
   * records and 12-byte character records. Each character record carries a code byte, so runs are
   * split through buildTextRuns.
   */
  private static void parseStyledTextObject(RecordReader dataReader, ReadContext context, Band shape
  ) {
      // Cdr0x701 is a leading value; when it is zero, 8 more bytes come before the template id.
      int Cdr0x701 = dataReader.readInt();
      Stream2 stream = dataReader.getStream();
      stream.seek(32, 1);

      int objID = dataReader.readInt(); // ID

      stream.seek(48, 1);

      stream.seek(4, 1);

      if (Cdr0x701 == 0)
      {
          stream.seek(8, 1);
      }

      int tid = dataReader.readInt();
      int count = dataReader.readInt();
      // Capped at remaining/58 style records; negatives become 0.
      if (count > dataReader.remaining() / 58)
      {
          count = (int) (dataReader.remaining() / 58);
      }

      if (count < 0)
      {
          count = 0;
      }

      TextObject[] texts = new TextObject[count];
      for (int k = 0; k < count && dataReader.remaining() >= 58; k++)
      {
          TextObject obj = lookupEntry(tid, context);

          // Props 1
          byte flags1 = (byte) dataReader.readByte();
          // Font id is two bytes here, and the charset one byte followed by a padding byte.
          stream.seek(3, 1);

          if ((flags1 & 0xff & 1) != 0)
          {
              short fontID = dataReader.readShort();
              IndexedNameMap fonts = context.getTables().getFontNames();
              if (fonts.contains(fontID))
              {
                  FontRecord font = (FontRecord) fonts.get_Item(fontID);

                  obj.setFontName(font.getFontName());
                  obj.setCharset(font.getCharset());
              }

              short charset = (short) (dataReader.readByte() & 0xff);
              stream.seek(1, 1);
              if (charset != 0)
              {
                  obj.setCharset(charset);
              }
          }
          else
          {
              stream.seek(4, 1);
          }

          stream.seek(4, 1);

          if ((flags1 & 0xff & 0x04) != 0)
          {
              obj.setSize(dataReader.readCoordinate(context.getUnits()));
          }
          else
          {
              stream.seek(4, 1);
          }

          stream.seek(44, 1);

          // Unlike the 500–599 layout, absent fill and outline fields are not skipped.
          if ((flags1 & 0xff & 0x10) != 0)
          {
              int id = dataReader.readInt();
              if (context.getTables().getFills().contains(id))
              {
                  obj.setFill((FillStyle) context.getTables().getFills().get_Item(id));
              }
          }

          if ((flags1 & 0xff & 0x20) != 0)
          {
              int id = (int) dataReader.readInt();
              if (context.getTables().getOutlines().contains(id))
              {
                  obj.setOutline((OutlineStyle) context.getTables().getOutlines().get_Item(id));
              }
          }

          texts[k] = obj;
      }

      int l1 = dataReader.readInt();
      // Capped at remaining/12 character records, e.g. 120 bytes left allows 10.
      if (l1 > dataReader.remaining() / 12)
      {
          l1 = (int) (dataReader.remaining() / 12);
      }

      byte[] data = new byte[l1];
      byte[] dataCodes = new byte[l1];

      for (int i = 0; i < l1; i++)
      {
          stream.seek(4, 1);

          data[i] = (byte) (dataReader.readByte());
          stream.seek(5, 1);

          // The code byte is shifted left one bit, so bit 0 is always clear and buildTextRuns
          // reads every character as one byte, while distinct values still start new runs; 3
          // becomes 6.
          dataCodes[i] = (byte) ((dataReader.readByte() & 0xff) << 1);
      }

      TextRunList runs = buildTextRuns(data, dataCodes);

      ShapeEntry entry = new ShapeEntry(objID, new PointD(0, 0), 0);
      ShapeData data0 = new ShapeData();
      data0.setID(tid);
      data0.setRuns(runs);
      data0.setTextObjects(texts);

      entry.setShape(data0);
      shape.add(entry);

      context.getTables().getShapes().add(shape);
  }

  /**
   * Splits character bytes into runs wherever the per-character code changes, decoding a run as
   * UTF-16 when bit 0 of its code is set and as ASCII otherwise. Codes are indexed per character
   * and data per byte, so k advances one or two bytes per code, and the loop stops at whichever
   * array ends first. For data A, B, X, Y with codes 0, 0, 1, the result is "AB" with code 0, then
   * X and Y as one UTF-16 character with code 1. A nonzero first code first emits an empty run
   * with code 0, and empty input yields one empty run.
   */
  private static TextRunList buildTextRuns(byte[] data, byte[] dataCodes) {
      byte lastCode = 0;
      ByteList word = new ByteList();
      TextRunList runs = new TextRunList();

      for (int i = 0, k = 0; i < dataCodes.length && k < data.length; i++)
      {
          // A new run starts whenever the code changes; bit 0 marks two-byte (Unicode) characters
    if ((dataCodes[i] & 0xff) != (lastCode & 0xff))
    {
        // Flushes the collected bytes under the previous code before switching; the block after
        // the loop does the same for the last run.
        String text = StringHelper.empty;
        if (word.getSize() > 0)
        {
            if ((lastCode & 0xff & 1) != 0)
            {
                text = StringHelper.concat(text, Encoding.getUnicode().getString(word.toArray()));
            }
            else
            {
                text = StringHelper.concat(text, Encoding.getAscii().getString(word.toArray()));
            }
        }
        runs.addItem(new TextRun(text, lastCode & 0xff));

        word.clear();
        lastCode = dataCodes[i];
    }

    word.append(data[k++]);
    // When data ends inside a two-byte character, its single byte is kept alone.
    if ((lastCode & 0xff & 1) != 0 && k < data.length)
    {
        // for  unicode
        word.append(data[k++]);
    }
      }

      String text = StringHelper.empty;
      if (word.getSize() > 0)
      {
          if ((lastCode & 0xff & 1) != 0)
          {
              text = StringHelper.concat(text, Encoding.getUnicode().getString(word.toArray()));
          }
          else
          {
              text = StringHelper.concat(text, Encoding.getAscii().getString(word.toArray()));
          }
      }

      runs.addItem(new TextRun(text, lastCode & 0xff));
      return runs;
  }

  /**
   * Returns a deep copy of the table entry for id, so callers can change it without touching the
   * table, or a new default TextObject when the id is unknown.
   */
  private static TextObject lookupEntry(int id, ReadContext context) {
      IndexedNameMap records = context.getTables().getTextObjects();
      if (records.contains(id))
      {
          return ((TextObject) records.get_Item(id)).deepCopy();
      }

      return new TextObject();
  }

}
