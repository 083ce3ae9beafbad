/*
 * Stores a node tree and its text in pooled arrays that are addressed by int indexes, with a
 * circular char buffer of encoded runs. Records, slots, names and groups each live in an array
 * with a count of used entries and a free list threaded through released entries. The new* methods
 * pop that free list or append, doubling the array when it is full. The release* methods push
 * entries back after releasing the names and groups they point at. Runs are appended at the end of
 * the char buffer behind one-char headers, CharSpan reads them back by offset, and dump walks the
 * tree from the root record at index 1.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.mime.internal.helpers.CharArrayCopy;
import com.belvovio.metadata.internal.mime.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.mime.internal.helpers.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.mime.internal.writer.LineWriter;
import com.belvovio.metadata.internal.mime.system.Enums;
import com.belvovio.metadata.internal.mime.system.ObjectBase;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.ByteStreamWriter;

import java.util.Arrays;

  class RecordPool
  {
    /**
     * Head of the record free list, threaded through Record.nextLink; -1 means the list is empty.
     */
    private int nextFree;
    /**
     * Record pool. Elements are dereferenced right after SystemArray.newArray, here and after
     * every growth, so the code relies on that helper filling every element. Index 0 is never
     * handed out and index 1 is the root.
     */
    Record[] records = (Record[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Record.class), 16));
    /**
     * Next never-used record index. The constructor and reset leave it at 2, just past the root.
     */
    private int cur;
    /**
     * Gets every text char appended through appendCharRun except runs of kind 57344; null until
     * ensureListener runs.
     */
    private CodePageDetector listener;
    /**
     * Head of the slot free list; while a slot is free, its position stores the next index. -1
     * means the list is empty.
     */
    private int freeSlot;
    /**
     * Slot pool with room for 44 entries; the constructor fills indices 0 to 27 from initSlots.
     */
    Slot[] slots = (Slot[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Slot.class), 44));
    private int slotCount;
    /**
     * Predefined slots copied to the front of the slot pool. The first uses the default
     * constructor, so its priority is 0; the others use the three-argument constructor, which sets
     * priority to Integer.MAX_VALUE.
     */
    static final Slot[] initSlots = new Slot[] { new Slot(), new Slot(new PackedStates(0L), new Extent(0L), null), new Slot(new PackedStates(12L), new Extent(0L), null), new Slot(new PackedStates(12L), new Extent(16L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)16, 1)) }), new Slot(new PackedStates(12288L), new Extent(0L), null), new Slot(new PackedStates(48L), new Extent(0L), null), new Slot(new PackedStates(192L), new Extent(0L), null), new Slot(new PackedStates(8L), new Extent(16L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)16, -1)) }), new Slot(new PackedStates(768L), new Extent(16L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)16, -1)) }), new Slot(new PackedStates(3072L), new Extent(16L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)16, -1)) }), new Slot(new PackedStates(0L), new Extent(48L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)16, -1)), new RtfAttribute(22, new Position((byte)3, 1)) }), new Slot(new PackedStates(50331648L), new Extent(0L), null), new Slot(new PackedStates(192L), new Extent(8L), new RtfAttribute[] { new RtfAttribute(20, new Position((byte)6, 255)) }), new Slot(new PackedStates(0L), new Extent(24576L), new RtfAttribute[] { new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(0L), new Extent(64L), new RtfAttribute[] { new RtfAttribute(23, new Position((byte)5, 1)) }), new Slot(new PackedStates(62914560L), new Extent(24624L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)16, -1)), new RtfAttribute(22, new Position((byte)3, 1)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(62914560L), new Extent(24624L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)16, -2)), new RtfAttribute(22, new Position((byte)3, 1)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(62914560L), new Extent(8240L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)16, -1)), new RtfAttribute(22, new Position((byte)3, 1)), new RtfAttribute(30, new Position((byte)10, 4160)) }), new Slot(new PackedStates(0L), new Extent(30720L), new RtfAttribute[] { new RtfAttribute(28, new Position((byte)10, 4800)), new RtfAttribute(29, new Position((byte)10, 4800)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(12L), new Extent(24592L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)15, 6)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(12L), new Extent(24592L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)15, 5)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(12L), new Extent(24592L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)15, 4)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(12L), new Extent(24592L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)15, 3)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(12L), new Extent(24592L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)15, 2)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(12L), new Extent(24592L), new RtfAttribute[] { new RtfAttribute(21, new Position((byte)15, 1)), new RtfAttribute(30, new Position((byte)10, 2240)), new RtfAttribute(31, new Position((byte)10, 2240)) }), new Slot(new PackedStates(0L), new Extent(100663296L), new RtfAttribute[] { new RtfAttribute(42, new Position((byte)5, 2)), new RtfAttribute(43, new Position((byte)7, 1)) }), new Slot(new PackedStates(0L), new Extent(33554432L), new RtfAttribute[] { new RtfAttribute(42, new Position((byte)5, 1)) }), new Slot(new PackedStates(0L), new Extent(24576L), new RtfAttribute[] { new RtfAttribute(30, new Position((byte)10, 0)), new RtfAttribute(31, new Position((byte)10, 0)) }) };
    private int freeName;
    NamedSlot[] namePool;
    private int nameCount;
    /**
     * Predefined names: a default entry with counter 0 and a null label, then one built by the
     * one-argument constructor with counter Integer.MAX_VALUE.
     */
    static final NamedSlot[] initNames = new NamedSlot[] { new NamedSlot(), new NamedSlot(StringDecoder.decode(new byte[] {})) };
    private int freeGroup;
    Group[] groups;
    private int groupCount;
    static final Group[] initGroups = new Group[] { new Group() };
    /**
     * Index in spanBuffer of the oldest live char; spanLength live chars follow it and wrap past
     * the array end.
     */
    private int spanHead;
    private int spanLength;
    private char[] spanBuffer;
    /**
     * Offset of the char at spanHead; currentOffset adds spanLength to it.
     */
    private long streamOffset;
    /**
     * Kind of the last header written or extended, which the next append of the same kind may
     * extend; 0 matches no run kind, so no merge happens.
     */
    private int curHdr;
    /**
     * Buffer index of the header that curHdr describes.
     */
    private int curHdrPos;
    private char[] scratch;
    
     RecordPool()
    {
      // Slots 0 to 27 become the predefined entries, so newSlot starts appending at 28.
      SystemArray.copy(SystemArray.wrap(initSlots), 0, SystemArray.wrap(slots), 0, 28);
      slotCount = 28;
      freeSlot = -1;
      
      nextFree = -1;
      

      namePool = (NamedSlot[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(NamedSlot.class), 18));
      SystemArray.copy(SystemArray.wrap(initNames), 0, SystemArray.wrap(namePool), 0, 2);
      nameCount = 2;
      freeName = -1;
      

      groups = (Group[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Group.class), 17));
      SystemArray.copy(SystemArray.wrap(initGroups), 0, SystemArray.wrap(groups), 0, 1);
      groupCount = 1;
      freeGroup = -1;
      
      // The root record goes at index 1. It links to itself and its end offset is 4294967295, the
      // largest unsigned 32-bit offset.
      cur = 1;
      records[cur].kind = 1;
      records[cur].level = 5;
      records[cur].flags = 0;
      records[cur].start = 0;
      records[cur].nextLink = cur;
      records[cur].length = 0;
      records[cur].startOffset = 0L;
      records[cur].endOffset = 4294967295L;
      records[cur].startPosition = new PackedStates();
      records[cur].extent = new Extent();
      records[cur].rules = null;
      cur += 1;
      

      streamOffset = 0L;
      // Starts with a one-char buffer, so the first append grows it: ensureRoom1 gives max(2, (1 +
      // 1 + 4095) & 0xFFFFF000) = 4096 chars.
      spanBuffer = new char[1];
    }
    
    /**
     * Appends a header-only run of kind 8192 that covers count units, or merges it into the open
     * run. The other appendOpcode methods do the same for their own kinds.
     */
    final void appendOpcode8192(int count)
    {
      appendRun(8192, count);
    }
    
    final void appendOpcode32768(int count)
    {
      appendRun(32768, count);
    }
    
    /**
     * Adds a reference on the name or group that the position targets; a position that is neither
     * is ignored. releaseReference is the matching call that removes it.
     */
    final void applyReference(Position position)
    {
      if (position.isName()) {
        nameOf(position.getTarget()).addRef();
      } else if (position.isGroup()) {
        groupOf(position.getTarget()).addRef();
      }
    }
    
    /**
     * A non-text run is just its header char. Example: the open header has kind 16384 and length
     * 8000. Adding 200 gives 8200 > 8191, so a new header of length 200 is written at the buffer
     * end. Adding 100 instead rewrites the open header to length 8100.
     */
    private void appendRun(int opKindToUse, int runLength)
    {
      if ((curHdr != opKindToUse) || (lengthOf(spanBuffer[curHdrPos]) + runLength > 8191))
      {
        // Room is needed only when a header char is added; a merge rewrites the existing header in
        // place.
        ensureRoom1();
        curHdr = opKindToUse;
        // The new header sits just after the last live char and wraps to index 0 at the array end.
        curHdrPos = ((spanHead + spanLength) % spanBuffer.length);
        spanBuffer[curHdrPos] = makeHeader(opKindToUse, runLength);
        spanLength += 1;
      }
      else
      {
        spanBuffer[curHdrPos] = makeHeader(opKindToUse, lengthOf(spanBuffer[curHdrPos]) + runLength);
      }
    }
    
    final void appendOpcode24576(int count)
    {
      appendRun(24576, count);
    }
    
    final void appendOpcode16384(int count)
    {
      appendRun(16384, count);
    }
    
    final void appendChars(char[] characters, int offset, int numChars)
    {
      appendCharRun(40960, characters, offset, numChars);
    }
    
    /**
     * A text run is a header followed by its chars. Merging is sound because, while curHdr holds a
     * text kind, that run's chars end exactly at the buffer end, so appended chars extend it. The
     * run's header length is updated either way.
     */
    private void appendCharRun(int opKindToUse, char[] characters, int offset, int numChars)
    {
      // Reserves one char beyond numChars in case a new header is needed.
      ensureRoom(numChars + 1);
      // hdr is the first free index. It holds the new header, or the first new char when merging.
      int hdr = (spanHead + spanLength) % spanBuffer.length;
      spanLength += numChars;
      if ((curHdr != opKindToUse) || (lengthOf(spanBuffer[curHdrPos]) + numChars > 8191))
      {
        // The header char also counts toward the live length.
        spanLength += 1;
        curHdr = opKindToUse;
        curHdrPos = hdr;
        spanBuffer[(hdr++)] = makeHeader(opKindToUse, numChars);
      }
      else
      {
        spanBuffer[curHdrPos] = makeHeader(opKindToUse, numChars + lengthOf(spanBuffer[curHdrPos]));
      }
      if (numChars == 1)
      {
        char ch = characters[offset];
        // Runs of kind 57344 are stored but not reported to the listener.
        if ((listener != null) && (opKindToUse != 57344)) {
          listener.recordChar(ch);
        }
        spanBuffer[hdr] = ch;
      }
      else
      {
        if ((listener != null) && (opKindToUse != 57344)) {
          listener.recordChars(characters, offset, numChars);
        }
        // The copy helper works in bytes, hence the doubled offsets and lengths.
        int contiguous = MathHelper.min(numChars, spanBuffer.length - hdr);
        // Chars up to the array end go first. For example, 5 chars starting at hdr 13 in a 16-char
        // buffer put 3 chars at 13..15.
        CharArrayCopy.copy(SystemArray.wrap(characters), 2 * offset, SystemArray.wrap(spanBuffer), 2 * hdr, 2 * contiguous);
        if (numChars != contiguous) {
          // The remainder wraps to index 0; in that example the last 2 chars land at 0..1.
          CharArrayCopy.copy(SystemArray.wrap(characters), 2 * (offset + contiguous), SystemArray.wrap(spanBuffer), 0, 2 * (numChars - contiguous));
        }
      }
    }
    
    /**
     * Returns a handle to a group entry. A released entry is popped from the free list and
     * cleared; otherwise the next unused index is used, doubling the array when it is full or
     * creating 32 entries if it is null. The counter starts at 1, or at Integer.MAX_VALUE when
     * alreadyWritten is set.
     */
    final ObjectHandle newGroup(boolean alreadyWritten)
    {
      int index;
      if (freeGroup != -1)
      {
        index = freeGroup;
        // The link is read before clearGroup, which overwrites it with 0.
        freeGroup = groups[index].getNextFree();
        groups[index].clearGroup();
      }
      else
      {
        if (groups != null)
        {
          if (groupCount == groups.length) {
            Group[] grown = (Group[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Group.class), groups.length * 2));
            SystemArray.copy(SystemArray.wrap(groups), 0, SystemArray.wrap(grown), 0, groups.length);
            groups = grown;
          }
        }
        else {
          groups = (Group[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Group.class), 32));
        }
        index = groupCount++;
      }
      // Set after clearing, so a reused entry gets the same starting value as a fresh one.
      groups[index].limit = (alreadyWritten ? 2147483647 : 1);
      return new ObjectHandle(this, index);
    }
    
    /**
     * Hands out a record index, reusing the free list before appending and doubling the array when
     * it is full. The record links to itself and starts at the current end of the buffer. Its end
     * offset is 4294967295, like the root's.
     */
    final RtfNode newRecord(byte recordKind)
    {
      int index;
      if (nextFree != -1)
      {
        index = nextFree;
        // Released records keep their free-list link in nextLink.
        nextFree = records[index].getNextLink();
      }
      else
      {
        if (cur == records.length) {
          Record[] grown = (Record[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Record.class), records.length * 2));
          SystemArray.copy(SystemArray.wrap(records), 0, SystemArray.wrap(grown), 0, records.length);
          records = grown;
        }
        index = cur++;
      }
      records[index].kind = recordKind;
      records[index].level = 0;
      records[index].flags = 0;
      records[index].start = 0;
      records[index].length = 0;
      records[index].nextLink = index;
      records[index].startOffset = currentOffset();
      records[index].endOffset = 4294967295L;
      // The state objects are reset in place rather than replaced, so the record keeps its own
      // instances.
      records[index].startPosition.reset();
      records[index].extent.reset();
      records[index].rules = null;
      return new RtfNode(this, index);
    }
    
    /**
     * Same allocation scheme as newGroup, applied to the name pool.
     */
    final HeaderValue newName(boolean alreadyWritten)
    {
      int index;
      if (freeName != -1)
      {
        index = freeName;
        // The link is read before clearSlot wipes it.
        freeName = namePool[index].getNextFree();
        namePool[index].clearSlot();
      }
      else
      {
        if (namePool != null)
        {
          if (nameCount == namePool.length) {
            NamedSlot[] grown = (NamedSlot[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(NamedSlot.class), namePool.length * 2));
            SystemArray.copy(SystemArray.wrap(namePool), 0, SystemArray.wrap(grown), 0, namePool.length);
            namePool = grown;
          }
        }
        else {
          namePool = (NamedSlot[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(NamedSlot.class), 32));
        }
        index = nameCount++;
      }
      namePool[index].limit = (alreadyWritten ? 2147483647 : 1);
      return new HeaderValue(this, index);
    }
    
    /**
     * Allocates a name entry, calls retain on its handle, and stores keyName as the entry's label.
     */
    final HeaderValue newNamedSlot(boolean alreadyWritten, String keyName)
    {
      HeaderValue namedSlot = newName(alreadyWritten).retain();
      namePool[namedSlot.getIndex()].label = keyName;
      return namedSlot;
    }
    
    /**
     * Same allocation scheme as newGroup, applied to the slot pool; the starting value goes into
     * priority.
     */
    final SlotHandle newSlot(boolean alreadyWritten)
    {
      int index;
      if (freeSlot != -1)
      {
        index = freeSlot;
        // The link is read before resetToDefault overwrites the position that holds it.
        freeSlot = slots[index].nextLink();
        slots[index].resetToDefault();
      }
      else
      {
        if (slots != null)
        {
          if (slotCount == slots.length) {
            Slot[] grown = (Slot[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Slot.class), slots.length * 2));
            SystemArray.copy(SystemArray.wrap(slots), 0, SystemArray.wrap(grown), 0, slots.length);
            slots = grown;
          }
        }
        else {
          slots = (Slot[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Slot.class), 32));
        }
        index = slotCount++;
      }
      slots[index].priority = (alreadyWritten ? 2147483647 : 1);
      return new SlotHandle(this, index);
    }
    
    /**
     * Writes the tree to stream starting at the root record. idx is a one-element cursor shared
     * across the recursion. It holds the offset up to which text has already been printed.
     */
    final void dump(ByteStream stream)
    {
      ByteStreamWriter writer = new ByteStreamWriter(stream);
      long[] idx = { 0L };
      dumpNode(writer, rootNode().getNode(), 0, false, idx);
      long pos = idx[0];
      writer.close();
    }
    
    /**
     * Prints text lying after node's end and before the next open node reached through its cursor.
     * If no open node is found, the text runs up to the end offset of node's end node. Offsets are
     * compared as unsigned 32-bit values.
     */
    private void dumpRange(LineWriter writer, RtfNode node, int indent, long[] idx)
    {
      long nodEnd = node.getEndOffset();
      RtfNode probe = node.getCursor().getNode();
      // Nodes that are not open are skipped; the first open one marks where this node's trailing
      // text stops.
      while ((!probe.isNull()) && (!probe.isOpen())) {
        probe.getCursor().advance(probe);
      }
      long nxtOff = !probe.isNull() ? probe.getStartOffset() : node.getEndNode().getEndOffset();
      if ((nodEnd & 0xffffffffL) < (nxtOff & 0xffffffffL))
      {
        // The whole range lies before idx, so it has already been printed.
        if ((nxtOff & 0xffffffffL) < (idx[0] & 0xffffffffL)) {
          return;
        }
        // The start overlaps text that was already printed. The overlapping range is noted on its
        // own line, and printing resumes at idx.
        if ((nodEnd & 0xffffffffL) < (idx[0] & 0xffffffffL))
        {
          writeIndent(writer, indent + 1);
          writer.writeLine(StringDecoder.decode(new byte[] {}), nodEnd, idx[0]);
          writer.flush();
          nodEnd = idx[0];
        }
        if (nodEnd != nxtOff)
        {
          dumpSpan(nodEnd, nxtOff, writer, indent);
          // Moves the printed-up-to cursor so that later ranges do not repeat this text.
          idx[0] = nxtOff;
        }
      }
      else if (nodEnd != nxtOff)
      {
        writeIndent(writer, indent + 1);
        writer.writeLine(StringDecoder.decode(new byte[] {}), nodEnd, nxtOff);
      }
    }
    
    /**
     * Writes one indent unit per level. At 20 or more levels the depth is also written as a number
     * after the units.
     */
    private static void writeIndent(LineWriter writer, int indent)
    {
      if (indent < 20)
      {
        for (int x = 0; x < indent; x++) {
          writer.write(StringDecoder.decode(new byte[] {}));
        }
      }
      else
      {
        for (int x = 0; x < indent; x++) {
          writer.write(StringDecoder.decode(new byte[] {}));
        }
        writer.write(StringDecoder.decode(new byte[] {}), Integer.valueOf(indent));
      }
    }
    
    /**
     * Writes one line for the node with its kind name, level, start and end offsets, and a marker
     * that is empty for open nodes. Its attributes and covered text follow, and then each child,
     * one level deeper.
     */
    private void dumpNode(LineWriter writer, RtfNode node, int indent, boolean alreadyWritten, long[] idx)
    {
      writeIndent(writer, indent);
      writer.writeLine(StringDecoder.decode(new byte[] {}), Enums.toString(Kind.class, node.getKind()), Integer.valueOf(node.getLevel()), Long.valueOf(node.getStartOffset()), Long.valueOf(node.getEndOffset()), node.isOpen() ? "" : StringDecoder.decode(new byte[] {}));
      // Name targets also print the name's string. Group targets print each child position, plus
      // the name string for any child that targets a name.
      for (RtfAttribute attr : new RuleIterator(node.getNode()))
      {
        writeIndent(writer, indent + 1);
        writer.writeLine(StringHelper.concatStrings(new String[] { StringDecoder.decode(new byte[] {}), attr.toString() }));
        if (attr.getPosition().isName())
        {
          writeIndent(writer, indent + 1);
          writer.writeLine(StringHelper.concatStrings(new String[] { StringDecoder.decode(new byte[] {}), nameOf(attr.getPosition().getTarget()).getName(), "\"" }));
        }
        else if (attr.getPosition().isGroup())
        {
          ObjectHandle g = groupOf(attr.getPosition().getTarget()).copy();
          for (int i = 0; i < g.getChildCount(); i++)
          {
            writeIndent(writer, indent + 1);
            writer.writeLine(StringHelper.concatStrings(new String[] { StringDecoder.decode(new byte[] {}), g.getChild(i).toString() }));
            if (g.getChild(i).getTarget().isName())
            {
              writeIndent(writer, indent + 1);
              writer.writeLine(StringHelper.concatStrings(new String[] { StringDecoder.decode(new byte[] {}), nameOf(g.getChild(i).getTarget()).getName(), "\"" }));
            }
          }
        }
      }
      // Text between the node's start and its first open child is printed before the children.
      if ((!alreadyWritten) && (!node.isLeaf()) && (node.isOpen())) {
        dumpGap(writer, node.getNode(), indent, idx);
      }
      if (node.isLeaf())
      {
        dumpSpan(node.getStartOffset(), node.getEndOffset(), writer, indent);
        // Only nodes outside an already-printed subtree move the printed-up-to cursor.
        if (!alreadyWritten) {
          idx[0] = node.getEndOffset();
        }
      }
      else
      {
        RtfNode child = node.getChildNode().getNode();
        while (!child.isNull())
        {
          // Children of a node that is not open are passed alreadyWritten, so they print no gaps
          // or trailing text and leave idx alone.
          dumpNode(writer, child.getNode(), indent + 1, (alreadyWritten) || (!node.isOpen()), idx);
          child.getCursor().advance(child);
        }
      }
      // Prints the text after this node, up to the next open node.
      if ((!alreadyWritten) && (node.isOpen()) && (!node.getEndNode().isNull())) {
        dumpRange(writer, node.getNode(), indent, idx);
      }
    }
    
    /**
     * Prints the text from node's start up to the start of its first open child, or up to node's
     * end if it has none. It then moves idx there.
     */
    private void dumpGap(LineWriter writer, RtfNode node, int indent, long[] idx)
    {
      long pos = node.getStartOffset();
      RtfNode child = node.getChildNode().getNode();
      while ((!child.isNull()) && (!child.isOpen())) {
        child.getCursor().advance(child);
      }
      long start = !child.isNull() ? child.getStartOffset() : node.getEndOffset();
      if (pos != start)
      {
        dumpSpan(pos, start, writer, indent);
        idx[0] = start;
      }
    }
    
    /**
     * Prints runs from start to finish on one line, separated by commas. After a run of kind 8192,
     * the next run starts on a new indented line. Text runs print in quotes, in pieces returned by
     * readInto, because a run may wrap past the buffer end.
     */
    private void dumpSpan(long start, long finish, LineWriter writer, int indent)
    {
      writeIndent(writer, indent + 1);
      writer.write("| ");
      boolean chunkCont = false;
      // The loop stops only when i equals finish exactly, so finish must be a run boundary that
      // can be reached from start.
      for (long i = start; i != finish;)
      {
        CharSpan range = spanAt(i).copy();
        if ((i != start) && (!chunkCont)) {
          writer.write(", ");
        } else if (chunkCont) {
          if (chunkCont) {
            writer.writeLine();
          }
          writeIndent(writer, indent + 1);
          writer.write(StringDecoder.decode(new byte[] {}));
          chunkCont = false;
        }
        switch (range.kind())
        {
        case 24576: 
          writer.write(StringDecoder.decode(new byte[] {}), Integer.valueOf(range.count()));
          break;
        case 16384: 
          writer.write(StringDecoder.decode(new byte[] {}), Integer.valueOf(range.count()));
          break;
        case 32768: 
          writer.write(StringDecoder.decode(new byte[] {}), Integer.valueOf(range.count()));
          break;
        case 8192: 
          writer.write(StringDecoder.decode(new byte[] {}), Integer.valueOf(range.count()));
          chunkCont = true;
          break;
        case 57344: 
        case 40960: 
          int idx = 0;
          writer.write("\"");
          while (idx != range.count())
          {
            char[][] readTo = { null };int[] pos = { 0 };int[] count = { 0 };
            range.readInto(idx, readTo, pos, count);
            char[] buf = readTo[0];
            int bid = pos[0];
            int num = count[0];
            writer.write(buf, bid, num);
            idx += num;
          }
          writer.write("\"");
        }
        // A run advances the offset by its advance value. A 3-char text run moves it by 4, the
        // header plus its chars; a non-text run moves it by 1.
        i = (i & 0xffffffffL) + (range.advance() & 0xffffffffL);
      }
      writer.writeLine();
    }
    
    /**
     * Example: a 1-char buffer asked for 5 more chars grows to max(2, (1 + 5 + 4095) & 0xFFFFF000)
     * = 4096. spanLength and streamOffset are unchanged, so offsets stay valid.
     */
    private void grow(int additional) {
      // Shifts the open header's index by the same amount the data moves when it is copied down to
      // index 0.
      curHdrPos = ((curHdrPos - spanHead) % spanBuffer.length);
      // New size is at least double, rounded up to a multiple of 4096 chars.
      char[] newBuffer = new char[MathHelper.max(spanBuffer.length * 2, spanBuffer.length + additional + 4095 & 0xFFFFF000)];
      
      // Copies the live chars from spanHead to the array end first. The wrapped part from index 0
      // follows, so the data sits unbroken from 0 in the new buffer.
      CharArrayCopy.copy(SystemArray.wrap(spanBuffer), 2 * spanHead, SystemArray.wrap(newBuffer), 0, 2 * MathHelper.min(spanBuffer.length - spanHead, spanLength));
      if (spanBuffer.length - spanHead < spanLength)
      {
        CharArrayCopy.copy(SystemArray.wrap(spanBuffer), 0, SystemArray.wrap(newBuffer), 2 * (spanBuffer.length - spanHead), 2 * (spanLength - (spanBuffer.length - spanHead)));
      }
      spanBuffer = newBuffer;
      // The new buffer starts at index 0, so spanHead is reset to match.
      spanHead = 0;
    }
    
    /**
     * Releases each name or group that the group's attributes point at, then pushes the index onto
     * the group free list. The attributes array stays in place until the entry is reused and
     * cleared.
     */
    final void releaseGroup(ObjectHandle group)
    {
      if (groups[group.getIndex()].attributes != null)
      {
        for (int i = 0; i < groups[group.getIndex()].attributes.length; i++) {
          if (groups[group.getIndex()].attributes[i].isName()) {
            nameOf(groups[group.getIndex()].attributes[i].getTarget()).release();
          } else if (groups[group.getIndex()].attributes[i].isGroup()) {
            groupOf(groups[group.getIndex()].attributes[i].getTarget()).release();
          }
        }
      }
      groups[group.getIndex()].setNextFree(freeGroup);
      freeGroup = group.getIndex();
    }
    
    /**
     * Pushes the index onto the name free list; the label stays in place until clearSlot runs on
     * reuse.
     */
    final void releaseName(HeaderValue sym)
    {
      namePool[sym.getIndex()].setNextFree(freeName);
      freeName = sym.getIndex();
    }
    
    /**
     * Releases each name or group that the slot's rules point at, then stores the free-list link
     * in the slot's position and makes it the new head.
     */
    final void releaseSlot(SlotHandle record)
    {
      if (slots[record.getIndex()].rules != null)
      {
        for (int i = 0; i < slots[record.getIndex()].rules.length; i++) {
          if (slots[record.getIndex()].rules[i].getPosition().isName()) {
            nameOf(slots[record.getIndex()].rules[i].getPosition().getTarget()).release();
          } else if (slots[record.getIndex()].rules[i].getPosition().isGroup()) {
            groupOf(slots[record.getIndex()].rules[i].getPosition().getTarget()).release();
          }
        }
      }
      slots[record.getIndex()].setNextLink(freeSlot);
      freeSlot = record.getIndex();
    }
    
    /**
     * ensureListener must have run first, since listener starts out null.
     */
    final int position()
    {
      return listener.getPosition();
    }
    
    /**
     * Wraps the group index carried by the position in a new handle; nothing is allocated in the
     * pool.
     */
    final ObjectHandle groupOf(Position target)
    {
      return new ObjectHandle(this, target.getGroupIndex());
    }
    
    /**
     * Created on first use and then returned as the same 4096-char array every time, so callers
     * share it.
     */
    final char[] scratchBuffer()
    {
      if (scratch == null) {
        scratch = new char[4096];
      }
      return scratch;
    }
    
    final HeaderValue nameOf(Position target)
    {
      return new HeaderValue(this, target.getNameIndex());
    }
    
    final SlotHandle slotAt(int index)
    {
      return new SlotHandle(this, index);
    }
    
    /**
     * Offsets at or past currentOffset return the shared empty span.
     */
    final CharSpan spanAt(long i)
    {
      if ((i & 0xffffffffL) < (currentOffset() & 0xffffffffL)) {
        return spanAtOffset(i);
      }
      return CharSpan.empty;
    }
    
    /**
     * Maps an offset to a buffer index. With streamOffset 100, spanHead 10 and a 16-char buffer,
     * offset 103 maps to (10 + 3) % 16 = 13, and offset 108 maps to 18 % 16 = 2.
     */
    final CharSpan spanAtOffset(long i)
    {
      return new CharSpan(spanBuffer, (int)((spanHead + ((i & 0xffffffffL) - (streamOffset & 0xffffffffL))) % SystemArray.wrap(spanBuffer).getLength()));
    }
    
     /**
      * Rewinds the pools, the char buffer and the listener without reallocating any array, then
      * rebuilds the root record at index 1.
      */
     void reset()
    {
      nextFree = -1;
      

      // Counts return to the predefined sizes and the free lists are emptied. The arrays are kept,
      // so later allocations reuse entries beyond those sizes.
      slotCount = 0;slotCount = initSlots.length;
      freeSlot = -1;
      

      nameCount = 0;nameCount = initNames.length;
      freeName = -1;
      

      groupCount = 0;groupCount = initGroups.length;
      freeGroup = -1;
      
      // Empties the char buffer without shrinking it. Setting curHdr to 0 stops the next append
      // from merging into a stale header.
      spanHead = 0;
      spanLength = 0;
      streamOffset = 0L;
      curHdr = 0;curHdrPos = 0;
      if (listener != null) {
        listener.reset();
      }
      cur = 1;
      
      records[cur].kind = 1;
      records[cur].level = 5;
      records[cur].flags = 0;
      records[cur].start = 0;
      records[cur].nextLink = cur;
      records[cur].length = 0;
      records[cur].startOffset = 0L;
      records[cur].endOffset = 4294967295L;
      records[cur].startPosition = new PackedStates();
      records[cur].extent = new Extent();
      records[cur].rules = null;
      cur += 1;
    }
    
    /**
     * Creates the listener once. Later calls keep it, along with whatever it has recorded since
     * the last reset.
     */
    final void ensureListener()
    {
      if (listener == null) {
        listener = new CodePageDetector();
      }
    }
    
    // A run header keeps the run kind in its top three bits and the run length in the low 13 bits.
    private static int lengthOf(char ch)
    {
      return ch & 0x1FFF;
    }
    
    /**
     * OR-ing keeps the fields apart only while length fits in the 13 low bits. For example,
     * makeHeader(16384, 5) = 0x4005, which reads back as kind 0x4000 and length 5.
     */
    private static char makeHeader(int type, int length)
    {
      return (char)(type | length);
    }
    
    /**
     * The buffer wraps, so free space need not be at the array end; only the total live length
     * matters.
     */
    private void ensureRoom1()
    {
      if (spanLength + 1 > spanBuffer.length) {
        grow(1);
      }
    }
    
    private void ensureRoom(int additional)
    {
      if (spanLength + additional > spanBuffer.length) {
        grow(additional);
      }
    }
    
    final void releaseReference(Position target)
    {
      if (target.isName()) {
        nameOf(target.getTarget()).release();
      } else if (target.isGroup()) {
        groupOf(target.getTarget()).release();
      }
    }
    
    /**
     * The next append opens a fresh header instead of merging, because every run kind passed to
     * appendRun and appendCharRun is nonzero.
     */
    final void resetFlags()
    {
      curHdr = 0;
    }
    
    /**
     * Keeps the top three bits, which hold the run kind.
     */
    private static int kindOf(char ch)
    {
      return ch & 0xE000;
    }
    
    // Offsets are unsigned 32-bit values held in longs.
    final long currentOffset()
    {
      return (streamOffset & 0xffffffffL) + spanLength;
    }
    
    /**
     * The root always sits at record index 1.
     */
    final RtfNode rootNode()
    {
      return new RtfNode(this, 1);
    }
    
     /**
      * Reads one run. pos is the index of the run's header in a char buffer shared with the pool,
      * and the run's text follows the header, wrapping at the array end.
      */
     static class CharSpan
      extends ObjectBase
    {
      private char[] buffer;
      private int pos;
      /**
       * Shared span with no buffer, returned by spanAt for offsets past the end.
       */
      static CharSpan empty = new CharSpan();
      
      public CharSpan() {}
      
       CharSpan(char[] data, int start)
      {
        buffer = data;
        pos = start;
      }
      
      final int kind()
      {
        return RecordPool.kindOf(buffer[pos]);
      }
      
      final int count()
      {
        return RecordPool.lengthOf(buffer[pos]);
      }
      
      /**
       * Non-text runs take one char, their header; text runs take their header plus count chars.
       */
      final int advance()
      {
        if (!isText()) {
          return 1;
        }
        return count() + 1;
      }
      
      final boolean isText()
      {
        return (kind() == 40960) || (kind() == 57344);
      }
      
      /**
       * Returns the longest contiguous piece of text from index start, stopping at the array end.
       * With a 16-char buffer, pos 14 and count 5, start 0 gives index 15 and length 1. Then start
       * 1 gives index 0 and length 4.
       */
      final void readInto(int start, char[][] buf, int[] pos, int[] length)
      {
        buf[0] = buffer;
        pos[0] = ((this.pos + 1 + start) % buffer.length);
        length[0] = (count() - start);
        if (pos[0] + length[0] > buffer.length) {
          length[0] = (buffer.length - pos[0]);
        }
      }
      
      /**
       * Copies up to len chars from index start of the run's text into dst, in two pieces when the
       * text wraps. It returns min(count - start, len), the number of chars copied.
       */
      final int copyTo(int start, char[] dst, int dstPos, int len)
      {
        int src = (pos + 1 + start) % buffer.length;
        len = MathHelper.min(count() - start, len);
        int len0 = len;
        if (src + len > buffer.length)
        {
          int l = buffer.length - src;
          CharArrayCopy.copy(SystemArray.wrap(buffer), 2 * src, SystemArray.wrap(dst), 2 * dstPos, 2 * l);
          len -= l;
          src = 0;
          dstPos += l;
        }
        CharArrayCopy.copy(SystemArray.wrap(buffer), 2 * src, SystemArray.wrap(dst), 2 * dstPos, 2 * len);
        return len0;
      }
      
      /**
       * Shallow: the target shares this span's buffer.
       */
      public void copyInto(CharSpan o)
      {
        o.buffer = buffer;
        o.pos = pos;
      }
      
      public CharSpan copy()
      {
        CharSpan result = new CharSpan();
        copyInto(result);
        return result;
      }
      
      @Override
      public Object clone()
      {
        return copy();
      }
      
      private boolean sameAs(CharSpan other)
      {
        if (!ObjectEquality.equal(other.buffer, buffer)) {
          return false;
        }
        if (other.pos != pos) {
          return false;
        }
        return true;
      }
      
      /**
       * Hashes the contents of the entire buffer, so the cost grows with the buffer's size.
       */
      @Override
      public int hashCode()
      {
        int prime = 31;
        int result = 1;
        result = 31 * result + Arrays.hashCode(buffer);
        result = 31 * result + pos;
        return result;
      }
      
      @Override
      public boolean equals(Object obj)
      {
        // The null check is an assertion; with assertions off, a null argument returns false from
        // the next check.
        assert (obj != null);
        if (ObjectEquality.referenceEquals(null, obj)) {
          return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
          return true;
        }
        if (!(obj instanceof CharSpan)) {
          return false;
        }
        return sameAs((CharSpan)obj);
      }
      
      /**
       * Overrides the capitalised Clone of the base type and returns the same copy as clone.
       */
      @Override
      public Object Clone()
      {
        return copy();
      }
    }
    
     /**
      * Pool entry for a name: a counter, a free-list link that is used only while the entry is
      * released, and the label string.
      */
     static class NamedSlot
      extends ObjectBase
    {
      int limit;
      private int nextFree;
      String label;
      
      static
      {
        // Registers a factory for this type with NumberUtil, the same class that getTypeInfo is
        // queried with when pool arrays are created.
        NumberUtil.register(NamedSlot.class, new ObjectFactory()
        {
          public NamedSlot createInstance()
          {
            return new NamedSlot();
          }
          
          @Override
          public Object create()
          {
            return createInstance();
          }
        });
      }
      
      public NamedSlot() {}
      
       NamedSlot(String n)
      {
        limit = 2147483647;
        label = n;
        nextFree = 0;
      }
      
      final int getNextFree()
      {
        return nextFree;
      }
      
      final void setNextFree(int nextFree)
      {
        this.nextFree = nextFree;
      }
      
      /**
       * Copies a default entry over this one, leaving the counter and link at 0 and the label
       * null.
       */
      final void clearSlot()
      {
        new NamedSlot().copyInto(this);
      }
      
      public void copyInto(NamedSlot o)
      {
        o.limit = limit;
        o.nextFree = nextFree;
        o.label = label;
      }
      
      public NamedSlot copy()
      {
        NamedSlot result = new NamedSlot();
        copyInto(result);
        return result;
      }
      
      @Override
      public Object clone()
      {
        return copy();
      }
      
      private boolean sameAs(NamedSlot other)
      {
        if (other.limit != limit) {
          return false;
        }
        if (other.nextFree != nextFree) {
          return false;
        }
        if (!ObjectEquality.equal(other.label, label)) {
          return false;
        }
        return true;
      }
      
      @Override
      public int hashCode()
      {
        int prime = 31;
        int result = 1;
        result = 31 * result + nextFree;
        result = 31 * result + limit;
        result = 31 * result + (label == null ? 0 : label.hashCode());
        return result;
      }
      
      @Override
      public boolean equals(Object obj)
      {
        assert (obj != null);
        if (ObjectEquality.referenceEquals(null, obj)) {
          return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
          return true;
        }
        if (!(obj instanceof NamedSlot)) {
          return false;
        }
        return sameAs((NamedSlot)obj);
      }
      
      @Override
      public Object Clone()
      {
        return copy();
      }
    }
    
     /**
      * Pool entry for a group: a counter, a free-list link, and the positions it points at, which
      * releaseGroup releases.
      */
     static class Group
      extends ObjectBase
    {
      int limit;
      private int nextFree;
      Position[] attributes;
      
      static
      {
        NumberUtil.register(Group.class, new ObjectFactory()
        {
          public Group createInstance()
          {
            return new Group();
          }
          
          @Override
          public Object create()
          {
            return createInstance();
          }
        });
      }
      
      public Group() {}
      
      final int getNextFree()
      {
        return nextFree;
      }
      
      final void setNextFree(int nextFree)
      {
        this.nextFree = nextFree;
      }
      
      final void clearGroup()
      {
        // Copies a default entry over this one, leaving the counter and link at 0 and attributes
        // null.
        new Group().copyInto(this);
      }
      
      /**
       * Shallow: the target shares the attributes array.
       */
      public void copyInto(Group o)
      {
        o.limit = limit;
        o.nextFree = nextFree;
        o.attributes = attributes;
      }
      
      public Group copy()
      {
        Group result = new Group();
        copyInto(result);
        return result;
      }
      
      @Override
      public Object clone()
      {
        return copy();
      }
      
      private boolean sameAs(Group other)
      {
        if (other.limit != limit) {
          return false;
        }
        if (other.nextFree != nextFree) {
          return false;
        }
        if (!ObjectEquality.equal(other.attributes, attributes)) {
          return false;
        }
        return true;
      }
      
      @Override
      public int hashCode()
      {
        int prime = 31;
        int result = 1;
        result = 31 * result + nextFree;
        result = 31 * result + limit;
        result = 31 * result + Arrays.hashCode(attributes);
        return result;
      }
      
      @Override
      public boolean equals(Object obj)
      {
        assert (obj != null);
        if (ObjectEquality.referenceEquals(null, obj)) {
          return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
          return true;
        }
        if (!(obj instanceof Group)) {
          return false;
        }
        return sameAs((Group)obj);
      }
      
      @Override
      public Object Clone()
      {
        return copy();
      }
    }
    
     /**
      * Pool entry for a tree node. nextLink also serves as the free-list link; new records link to
      * themselves.
      */
     static class Record
      extends ObjectBase
    {
      byte kind;
      byte level;
      byte flags;
      int start;
      int length;
      int nextLink;
      long startOffset;
      long endOffset;
      PackedStates startPosition = new PackedStates();
      Extent extent = new Extent();
      RtfAttribute[] rules;
      
      static
      {
        NumberUtil.register(Record.class, new ObjectFactory()
        {
          public Record createInstance()
          {
            return new Record();
          }
          
          @Override
          public Object create()
          {
            return createInstance();
          }
        });
      }
      
      public Record() {}
      
      final int getNextLink()
      {
        return nextLink;
      }
      
      /**
       * Copies startPosition and extent into the target's own instances but shares the rules
       * array.
       */
      public void copyInto(Record o)
      {
        o.kind = kind;
        o.level = level;
        o.flags = flags;
        o.start = start;
        o.length = length;
        o.nextLink = nextLink;
        o.startOffset = startOffset;
        o.endOffset = endOffset;
        startPosition.copyTo(o.startPosition);
        extent.copyInto(o.extent);
        o.rules = rules;
      }
      
      public Record copy()
      {
        Record result = new Record();
        copyInto(result);
        return result;
      }
      
      @Override
      public Object clone()
      {
        return copy();
      }
      
      private boolean sameAs(Record other)
      {
        if (other.kind != kind) {
          return false;
        }
        if (other.level != level) {
          return false;
        }
        if (other.flags != flags) {
          return false;
        }
        if (other.start != start) {
          return false;
        }
        if (other.length != length) {
          return false;
        }
        if (other.nextLink != nextLink) {
          return false;
        }
        if (other.startOffset != startOffset) {
          return false;
        }
        if (other.endOffset != endOffset) {
          return false;
        }
        if (!ObjectEquality.equal(other.startPosition, startPosition)) {
          return false;
        }
        if (!ObjectEquality.equal(other.extent, extent)) {
          return false;
        }
        if (!ObjectEquality.equal(other.rules, rules)) {
          return false;
        }
        return true;
      }
      
      @Override
      public int hashCode()
      {
        int prime = 31;
        int result = 1;
        result = 31 * result + (int)(startOffset ^ startOffset >>> 32);
        result = 31 * result + (int)(endOffset ^ endOffset >>> 32);
        result = 31 * result + (startPosition == null ? 0 : startPosition.hashCode());
        result = 31 * result + length;
        result = 31 * result + nextLink;
        result = 31 * result + level;
        result = 31 * result + start;
        result = 31 * result + Arrays.hashCode(rules);
        result = 31 * result + (extent == null ? 0 : extent.hashCode());
        result = 31 * result + flags;
        result = 31 * result + kind;
        return result;
      }
      
      @Override
      public boolean equals(Object obj)
      {
        assert (obj != null);
        if (ObjectEquality.referenceEquals(null, obj)) {
          return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
          return true;
        }
        if (!(obj instanceof Record)) {
          return false;
        }
        return sameAs((Record)obj);
      }
      
      @Override
      public Object Clone()
      {
        return copy();
      }
    }
    
     /**
      * Pool entry holding state, an extent, rules and a priority. Entries from the three-argument
      * constructor start with priority Integer.MAX_VALUE.
      */
     static class Slot
      extends ObjectBase
    {
      PackedStates position = new PackedStates();
      Extent extent = new Extent();
      RtfAttribute[] rules;
      int priority;
      
      static
      {
        NumberUtil.register(Slot.class, new ObjectFactory()
        {
          public Slot createInstance()
          {
            return new Slot();
          }
          
          @Override
          public Object create()
          {
            return createInstance();
          }
        });
      }
      
      public Slot() {}
      
       /**
        * Copies position and extent into the slot's own objects and keeps the given rules array as
        * is.
        */
       Slot(PackedStates position, Extent extent, RtfAttribute[] rules)
      {
        priority = 2147483647;
        position.copyTo(this.position);
        extent.copyInto(this.extent);
        this.rules = rules;
      }
      
      // While the slot is free, its position holds the next free index.
      final int nextLink()
      {
        return position.toInt();
      }
      
      final void setNextLink(int nextLink)
      {
        position.setInt(nextLink);
      }
      
      /**
       * Copies a default slot over this one: fresh state values, null rules and priority 0.
       */
      final void resetToDefault()
      {
        new Slot().copyInto(this);
      }
      
      /**
       * Shallow for rules, which the target shares. Position and extent are copied into the
       * target's own instances.
       */
      public void copyInto(Slot o)
      {
        position.copyTo(o.position);
        extent.copyInto(o.extent);
        o.rules = rules;
        o.priority = priority;
      }
      
      public Slot copy()
      {
        Slot result = new Slot();
        copyInto(result);
        return result;
      }
      
      @Override
      public Object clone()
      {
        return copy();
      }
      
      private boolean sameAs(Slot other)
      {
        if (!ObjectEquality.equal(other.position, position)) {
          return false;
        }
        if (!ObjectEquality.equal(other.extent, extent)) {
          return false;
        }
        if (!ObjectEquality.equal(other.rules, rules)) {
          return false;
        }
        if (other.priority != priority) {
          return false;
        }
        return true;
      }
      
      @Override
      public int hashCode()
      {
        int prime = 31;
        int result = 1;
        result = 31 * result + (position == null ? 0 : position.hashCode());
        result = 31 * result + Arrays.hashCode(rules);
        result = 31 * result + priority;
        result = 31 * result + (extent == null ? 0 : extent.hashCode());
        return result;
      }
      
      @Override
      public boolean equals(Object obj)
      {
        assert (obj != null);
        if (ObjectEquality.referenceEquals(null, obj)) {
          return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
          return true;
        }
        if (!(obj instanceof Slot)) {
          return false;
        }
        return sameAs((Slot)obj);
      }
      
      @Override
      public Object Clone()
      {
        return copy();
      }
    }
  }
