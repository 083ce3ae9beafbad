/*
 * Reads a glyph offset index and glyph records from the font stream held by reader, and either
 * copies a subset of glyphs out or collects their outlines. writeGlyphTables first loads
 * glyphOffsets through readLocaOffsets. It then copies each selected glyph through writeGlyphData,
 * renumbering composite component references and pulling in missing components, and writes
 * offsetList as a new index through writeLocaTable. readCompositeGlyphs reuses the same offsets to
 * walk simple and composite glyphs recursively into GlyphEntry layouts. glyphsInProgress is shared
 * across that recursion to reject cycles, and both entry points move the reader's stream position
 * freely.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.Flags;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryReader;
import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryWriter;
import com.belvovio.metadata.internal.pdf.action2.internal.common.IntKeyedMap;
import com.belvovio.metadata.internal.pdf.action2.internal.common.MathUtil;
import com.belvovio.metadata.internal.pdf.action2.internal.runtime.ValueConverter;
import java.util.HashSet;
import java.util.Set;

public class GlyphTable {
  private BinaryReader reader;
  private boolean longOffsets;
  /**
   * Byte offset of each glyph relative to the glyph data start; entry i+1 minus entry i is glyph
   * i's length.
   */
  private int[] glyphOffsets;
  /**
   * Start offsets of the glyphs written, plus one closing end offset, so it always holds one more
   * entry than the glyphs written.
   */
  private GenericList<Integer> offsetList;
  private MemoryStream2 glyphStream;
  private MemoryStream2 locaStream;
  private MemoryStream2 compositeStream;
  /**
   * Glyph indices currently being expanded on the recursive composite path; re-entering one means
   * a cycle.
   */
  private final Set<Integer> glyphsInProgress = new HashSet<Integer>();

  public GlyphTable(BinaryReader reader, boolean longOffsets) {
    this.reader = reader;
    this.longOffsets = longOffsets;
  }

  // Byte size of a composite component's arguments plus its transform.
  private static int compositeArgSize(int flags) {
    // Example: flags 1 | 8 gives 4 + 2 = 6 bytes; flags 0 gives 2 bytes. Only the first matching
    // scale option counts.
    int size = (flags & CompositeFlags.ARG_1_AND_2_ARE_WORDS) != 0 ? 4 : 2;
    if ((flags & CompositeFlags.WE_HAVE_A_SCALE) != 0) {
      size += 2;
    }
    else if ((flags & CompositeFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
      size += 4;
    }
    else if ((flags & CompositeFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
      size += 8;
    }
    return size;
  }

  // Builds the inverse map: new glyph id to original glyph id.
  private static IntKeyedMap copyGlyphIdMap(IntKeyedMap glyphIdMap) {
    IntKeyedMap ids = new IntKeyedMap();
    for (int i = 0; i < glyphIdMap.size(); i++) {
      int originalId = glyphIdMap.getKey(i);
      // The value must be non-null; each new id becomes a key and its original id the value, and a
      // repeated new id takes whatever IntKeyedMap.put does with duplicates.
      ids.put(ValueConverter.requireNotNull(glyphIdMap.getValue(i), int.class), (originalId));
    }
    return ids;
  }

  public MemoryStream2 getGlyphStream() {
    return glyphStream;
  }

  public MemoryStream2 getLocaStream() {
    return locaStream;
  }

  public MemoryStream2 getCompositeStream() {
    return compositeStream;
  }

  /**
   * The three calls must run in this order: writeGlyphData needs glyphOffsets, and writeLocaTable
   * needs the offsetList built by writeGlyphData.
   */
  public int writeGlyphTables(GlyphLocation locaLocation, GlyphLocation glyphLocation, HorizontalMetrics metrics, IntKeyedMap glyphIdMap) {
    readLocaOffsets(locaLocation);
    writeGlyphData(glyphLocation, metrics, glyphIdMap);
    writeLocaTable();
    // One less than the offset entries, which is the number of glyphs written, including
    // components appended during the copy.
    return offsetList.size() - 1;
  }

  public GlyphEntryList<Integer, GlyphEntry> readCompositeGlyphs(GlyphLocation locaLocation, GlyphLocation glyphLocation, IntKeyedMap glyphIdMap, int numberOfHMetrics) {
    readLocaOffsets(locaLocation);
    // Entries are keyed by position i in the inverted map, not by the map's key at that position.
    GlyphEntryList<Integer, GlyphEntry> entries = new Dictionary2<Integer, GlyphEntry>();
    IntKeyedMap ids = copyGlyphIdMap(glyphIdMap);
    for (int i = 0; i < ids.size(); i++) {
      // A fresh entry per requested glyph; composite components are added into the same entry as
      // their parent.
      GlyphEntry entry = new GlyphEntry(numberOfHMetrics);
      readGlyphAt(ValueConverter.requireNotNull(ids.getValue(i), int.class), glyphLocation, entry);
      entries.addItem((i), entry);
    }
    return entries;
  }

  private void readGlyphAt(int index, GlyphLocation location, GlyphEntry entry) {
    // Checked before the cycle set is touched, so a bad index never leaves a stale entry behind.
    if (index < 0 || index >= glyphOffsets.length) {
      throw new InvalidOperationException2("Glyph index is out of range.");
    }
    if (!glyphsInProgress.add(index)) {
      throw new InvalidOperationException2("Composite glyph refers to itself.");
    }
    try {
      // Equal neighbouring offsets mean an empty glyph, which adds nothing; the last index cannot
      // be tested this way and is always read.
      if (index + 1 < glyphOffsets.length && glyphOffsets[index + 1] == glyphOffsets[index]) {
        return;
      }
      reader.getBaseStream().setPosition(location.offset + glyphOffsets[index]);
      short numberOfContours = reader.readInt16();
      // Peeks the contour count and rewinds two bytes so both readers start at the glyph's header.
      reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2);
      if (numberOfContours < 0) {
        readCompositeGlyph(entry, location);
      }
      else {
        readSimpleGlyph(entry);
      }
    }
    finally {
      // Removal in finally lets the same component appear again under a sibling component without
      // counting as a cycle, and clears the set when an exception escapes.
      glyphsInProgress.remove(index);
    }
  }

  private void readCompositeGlyph(GlyphEntry entry, GlyphLocation location) {
    // Skips the contour count and four bounding-box values, 10 bytes, which are not used here.
    reader.readInt16();
    reader.readInt16();
    reader.readInt16();
    reader.readInt16();
    reader.readInt16();
    int flags;
    do {
      // Component flags and glyph index are masked to 16 bits; the arguments and scale values are
      // read only to move past them.
      flags = reader.readUInt32() & 0xFFFF;
      int glyphIndex = reader.readUInt32() & 0xFFFF;
      if ((flags & CompositeFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
        reader.readUInt32();
        reader.readUInt32();
      }
      else {
        reader.readByte();
        reader.readByte();
      }
      if ((flags & CompositeFlags.WE_HAVE_A_SCALE) != 0) {
        readF2Dot14();
      }
      else if ((flags & CompositeFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
        readF2Dot14();
        readF2Dot14();
      }
      else if ((flags & CompositeFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
        readF2Dot14();
        readF2Dot14();
        readF2Dot14();
        readF2Dot14();
      }
      // The recursive read moves the stream to another glyph, so the position after this
      // component's record is saved and restored to carry on with the next one.
      long position = reader.getBaseStream().getPosition();
      readGlyphAt(glyphIndex, location, entry);
      reader.getBaseStream().setPosition(position);
    }
    while ((flags & CompositeFlags.MORE_COMPONENTS) != 0);
    // Instructions follow only after the last component, and only when the last component's flags
    // ask for them.
    if ((flags & CompositeFlags.WE_HAVE_INSTRUCTIONS) != 0) {
      int instructionLength = reader.readUInt32() & 0xFFFF;
      reader.readBytes(instructionLength);
    }
  }

  private void readSimpleGlyph(GlyphEntry entry) {
    // A simple glyph has a non-negative count, so contourCount sizes endPts directly; the four
    // bounding-box values are skipped.
    short contourCount = reader.readInt16();
    reader.readInt16();
    reader.readInt16();
    reader.readInt16();
    reader.readInt16();
    int[] endPts = new int[contourCount];
    for (int i = 0; i < contourCount; i++) {
      endPts[i] = reader.readUInt32() & 0xFFFF;
    }
    int pointCount = 0;
    for (int i1 = 0; i1 < endPts.length; i1++) {
      // Each pass takes the larger of the running total and this end point, then adds 1; endPts
      // [3, 7] gives 4 and then max(4, 7) + 1 = 8.
      pointCount = (pointCount < endPts[i1] ? endPts[i1] : pointCount) + 1;
    }
    int instructionLength = reader.readUInt32() & 0xFFFF;
    reader.readBytes(instructionLength);
    byte[] flagBytes = new byte[pointCount];
    for (int i = 0;
         i < pointCount;
         i++) {
      byte flag = reader.readByte();
      flagBytes[i] = flag;
      // When entry 3 of the flag bits is set, the next byte says how many more points reuse this
      // flag; the loop index is moved past them so they are not read again.
      if (MathUtil.getBitFlags(flagBytes[i])[3]) {
        int repeatCount = reader.readByte() & 0xFF;
        int k = 0;
        while (k < repeatCount) {
          i++;
          flagBytes[i] = flag;
          k++;
        }
      }
    }
    int[] xCoords = new int[pointCount];
    for (int i = 0; i < pointCount; i++) {
      boolean[] bits = MathUtil.getBitFlags(flagBytes[i]);
      if (bits[1]) {
        // Entry 1 marks a one-byte value; entry 4 then gives a positive sign and its absence a
        // negative one, for example byte 5 without entry 4 gives -5.
        xCoords[i] = (reader.readByte() & 0xFF) * ((!bits[4]) ? -1 : 1);
      }
      else {
        // With entry 4 set and no short form, nothing is read and the array's existing value,
        // zero, is kept.
        xCoords[i] = bits[4] ? xCoords[i] : reader.readInt16();
      }
    }
    int[] yCoords = new int[pointCount];
    for (int i = 0; i < pointCount; i++) {
      boolean[] bits = MathUtil.getBitFlags(flagBytes[i]);
      if (bits[2]) {
        yCoords[i] = (reader.readByte() & 0xFF) * ((!bits[5]) ? -1 : 1);
      }
      else {
        yCoords[i] = bits[5] ? yCoords[i] : reader.readInt16();
      }
    }
    int i = 0;
    for (int i3 = 0; i3 < pointCount; i3++) {
      boolean[] bits = MathUtil.getBitFlags(flagBytes[i3]);
      // i tracks the current contour; a point equal to that contour's end index closes it and
      // moves i on to the next contour.
      boolean endOfContour = endPts[i] == i3;
      if (endOfContour) {
        i++;
      }
      // Entry 0 of the flag bits is passed with each point, along with whether the point closes
      // its contour.
      entry.getLayout().add(xCoords[i3], yCoords[i3], bits[0], endOfContour);
    }
  }

  private float readF2Dot14() {
    short value = reader.readInt16();
    // The arithmetic shift keeps the sign of the top two bits, so 0xC000 gives -1 as the integer
    // part.
    return (value >> 14) + ((value & 16383) / 16383);
  }

  private void readLocaOffsets(GlyphLocation location) {
    reader.getBaseStream().setPosition(location.offset);
    if (longOffsets) {
      // With longOffsets set, each 16-bit entry is doubled into a byte offset, so a 20-byte index
      // gives 10 offsets; otherwise each 4-byte entry is used as is.
      int count = location.length / 2;
      glyphOffsets = new int[count];
      for (int i = 0; i < count; i++) {
        glyphOffsets[i] = (reader.readUInt32() & 0xFFFF) * 2;
      }
    }
    else {
      int count = location.length / 4;
      glyphOffsets = new int[count];
      for (int i = 0; i < count; i++) {
        glyphOffsets[i] = reader.readInt32();
      }
    }
  }

  private void writeLocaTable() {
    // Offsets go to glyphStream, and glyph bytes go to locaStream in writeGlyphData.
    glyphStream = new MemoryStream2();
    BinaryWriter glyphWriter = new BinaryWriter(glyphStream);
    if (longOffsets) {
      for (int i = 0; i < offsetList.size(); i++) {
        // Halving mirrors the doubling in readLocaOffsets, so both modes encode offsets the same
        // way they are read.
        glyphWriter.writeInt16(offsetList.get_Item(i) / 2);
      }
    }
    else {
      for (int i = 0; i < offsetList.size(); i++) {
        glyphWriter.writeInt32(offsetList.get_Item(i));
      }
    }
  }

  private void writeGlyphData(GlyphLocation location, HorizontalMetrics metrics, IntKeyedMap glyphIdMap) {
    IntKeyedMap ids = copyGlyphIdMap(glyphIdMap);
    this.offsetList = new GenericList<Integer>();
    this.locaStream = new MemoryStream2();
    BinaryWriter locaWriter = new BinaryWriter(locaStream);
    this.compositeStream = new MemoryStream2();
    BinaryWriter compositeWriter = new BinaryWriter(compositeStream);
    for (int i = 0; i < ids.size(); i++) {
      // The start offset is recorded before the glyph is copied, so empty glyphs still get an
      // index entry equal to the next glyph's start.
      this.offsetList.addItem((int) (locaWriter.getBaseStream().getPosition()));
      int glyphId = ValueConverter.requireNotNull(ids.getValue(i), int.class);
      // glyphId + 1 must also be valid, because the length comes from the next offset.
      if (glyphId < 0 || glyphId + 1 >= glyphOffsets.length) {
        throw new InvalidOperationException2("Glyph index is out of range.");
      }
      reader.getBaseStream().setPosition(location.offset + glyphOffsets[glyphId]);
      // Records are copied only when the glyph has a positive length; a glyph with no bytes gets
      // only its offset entry and metric.
      int glyphLength = glyphOffsets[glyphId + 1] - glyphOffsets[glyphId];
      if (glyphLength > 0) {
        short numberOfContours = reader.readInt16();
        if (numberOfContours < 0) {
          locaWriter.writeInt16(numberOfContours);
          // The eight bounding-box bytes are copied unchanged after the contour count.
          byte[] header = reader.readBytes(8);
          locaWriter.write(header, 0, header.length);
          int flags;
          do {
            flags = reader.readUInt32() & 0xFFFF;
            locaWriter.writeInt16(flags);
            int originalComponentId = reader.readUInt32() & 0xFFFF;
            // Components already in the map take their new id; others get one more than the key at
            // the last position of ids, for example 5 when that key is 4.
            Object o = glyphIdMap.get((originalComponentId));
            int newComponentId;
            if (o != null) {
              newComponentId = ValueConverter.requireNotNull(o, int.class);
            }
            else {
              newComponentId = ids.getKey(ids.size() - 1) + 1;
              glyphIdMap.put((originalComponentId), (newComponentId));
              // Adding to ids grows the loop bound, so an appended component is copied later in
              // this same loop, and its own components are handled the same way.
              ids.put((newComponentId), (originalComponentId));
            }
            // Arguments and transform bytes are copied unchanged; only the component glyph id is
            // rewritten.
            byte[] argBytes = reader.readBytes(compositeArgSize(flags));
            locaWriter.writeInt16(newComponentId);
            locaWriter.write(argBytes, 0, argBytes.length);
          }
          while ((flags & CompositeFlags.MORE_COMPONENTS) != 0);
          if ((flags & CompositeFlags.WE_HAVE_INSTRUCTIONS) != 0) {
            int instructionLength = reader.readUInt32() & 0xFFFF;
            byte[] instructions = reader.readBytes(instructionLength);
            locaWriter.writeInt16(instructionLength);
            locaWriter.write(instructions, 0, instructions.length);
          }
        }
        else {
          // Simple glyphs are copied whole, starting again from the contour count that was just
          // read.
          reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2);
          byte[] glyph = reader.readBytes(glyphLength);
          locaWriter.write(glyph, 0, glyph.length);
        }
        // A zero byte is added whenever MathUtil.needsPadding reports the current position, before
        // the next glyph's offset is recorded.
        if (MathUtil.needsPadding(locaWriter.getBaseStream().getPosition())) {
          locaWriter.writeByte((byte) 0);
        }
      }
      // Each output glyph's horizontal metric is written to compositeStream in output order,
      // whether or not the glyph has outline bytes.
      metrics.getMetric(glyphId).copy().write(compositeWriter);
    }
    // This closing offset marks the end of the last glyph, so every glyph's length can be worked
    // out from the index.
    this.offsetList.addItem((int) (locaWriter.getBaseStream().getPosition()));
  }

  /**
   * Component flag bits as tested by compositeArgSize, readCompositeGlyph and writeGlyphData.
   */
  @Flags
  private static final class CompositeFlags extends EnumUtils {
    public static final int ARG_1_AND_2_ARE_WORDS = 1;
    public static final int ARGS_ARE_XY_VALUES = 2;
    public static final int ROUND_XY_TO_GRID = 4;
    public static final int WE_HAVE_A_SCALE = 8;
    public static final int RESERVED = 16;
    public static final int MORE_COMPONENTS = 32;
    public static final int WE_HAVE_AN_X_AND_Y_SCALE = 64;
    public static final int WE_HAVE_A_TWO_BY_TWO = 128;
    public static final int WE_HAVE_INSTRUCTIONS = 256;
    public static final int USE_MY_METRICS = 512;

    static {
      // The registered names and values repeat the constants above and must be kept in step with
      // them.
      EnumUtils.register(new EnumUtils.EnumValueSet(CompositeFlags.class, Integer.class) {
        {
          addValue("ARG_1_AND_2_ARE_WORDS", 1L);
          addValue("ARGS_ARE_XY_VALUES", 2L);
          addValue("ROUND_XY_TO_GRID", 4L);
          addValue("WE_HAVE_A_SCALE", 8L);
          addValue("RESERVED", 16L);
          addValue("MORE_COMPONENTS", 32L);
          addValue("WE_HAVE_AN_X_AND_Y_SCALE", 64L);
          addValue("WE_HAVE_A_TWO_BY_TWO", 128L);
          addValue("WE_HAVE_INSTRUCTIONS", 256L);
          addValue("USE_MY_METRICS", 512L);
        }
      });
    }
  }
}
