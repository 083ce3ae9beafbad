/*
 * Splits the token stream read by the RtfTokenizer superclass into records of tokens that share
 * one class, writing each record's slot count and byte span through a Block, while interpreting
 * selected keyword tokens to keep a table of CodeEntry records and the active code page. Group
 * open (0x2000) and close (0x3000) tokens call beginEdit and popState on a DecodeState whose
 * attribute set is shared copy-on-write, so changes made inside a nested group are undone when it
 * closes. Keyword tokens marked handled in EntryTable go through handleOpcode, which fills entries
 * while in table mode (mode 1) and otherwise selects entries, language codes and code pages. After
 * a selection, updateEntryState derives the charset and code page and hands them to the tokenizer
 * through super.setCodePage. fillBuffer refills the tokenizer buffer from either a chunked
 * WriterSettings source or a plain ByteStream.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.text.engine.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.text.engine.internal.reflection.ObjectFactory;
import com.belvovio.metadata.internal.core.text.engine.internal.util.CharArrayCopy;
import com.belvovio.metadata.internal.core.text.engine.internal.util.CharClassifier;
import com.belvovio.metadata.internal.core.text.engine.internal.util.MathHelper;
import com.belvovio.metadata.internal.core.text.engine.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.core.text.engine.internal.util.StringHelper;
import com.belvovio.metadata.internal.core.text.engine.system.ObjectBase;
import com.belvovio.metadata.internal.core.text.engine.system.SystemArray;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import java.util.Arrays;

/**
 * Groups the tokens read by {@link RtfTokenizer} into records and tracks the font table,
 * language and code page state that the tokens select.
 */
class SegmentSource extends RtfTokenizer {
  /**
   * Each of these accessors reads one attribute of the innermost group's state; none of them calls
   * copyOnWrite.
   */
  final boolean isFlag4() {
    return state.isFlagFour();
  }

  final short getCurrentIndex() {
    return state.getCurrentIndex();
  }

  final boolean isFlag32() {
    return state.isFlagThirtyTwo();
  }

  final short getLimit() {
    return state.getLimit();
  }

  final short getCurrentHead() {
    return state.getHeadIndex();
  }

  final boolean isFlag1() {
    return state.isFlagOne();
  }

  final boolean isFlag2() {
    return state.isFlagTwo();
  }

  /**
   * Indexes entries with no bounds check, so idx must be a slot below entryCount such as a
   * non-negative findIndex result or the group code; -1 throws ArrayIndexOutOfBoundsException.
   */
  final byte getEntryType(short idx) {
    return entries[idx].type;
  }

  final byte getEntryWidth(short idx) {
    return entries[idx].width;
  }

  /**
   * Keys 0 to 64 are answered by indexMap alone, which holds -1 for unseen keys, so no scan
   * follows a miss there; larger keys are found by a backward scan, so the newest slot with that
   * key wins. Example: key 3 stored at slot 2 returns 2 from the map, key 100 stored at slot 5
   * returns 5 from the scan. Negative keys always return -1.
   */
  final short findIndex(short key) {
    if (key >= 0) {
      if (key < indexMap.length) {
        return indexMap[key];
      }
      for (int n = entryCount - 1; n >= 0; n--) {
        if (entries[n].index == key) {
          return (short) n;
        }
      }
    }
    return -1;
  }

  // --- Local types ----------------------------------------------------

  static class DecodeState extends ObjectBase {
    /**
     * One attribute set for the current group. Its index field counts how many nested groups share
     * this object; copyOnWrite saves a copy before a change once that count exceeds 1.
     */
    static class StateAttributes extends ObjectBase {
      short index;
      /**
       * Used as a bit set: bits 0x01 to 0x80 hold the eight flags read by isFlagOne through
       * isFlag128.
       */
      short charset;

      byte mode;
      byte level;
      byte kind;

      int codePage;
      byte flagsByte;

      short headIndex;
      short currentIndex;
      short prevIndex;
      short nextIndex;
      short savedIndex;
      short altIndex;

      short limit;
      short pendingCount;
      short width;

      /**
       * Selects which index field getTargetIndex and setTargetIndex address: 0xFF means
       * currentIndex, 4 nextIndex, 2 prevIndex, and any other value altIndex.
       */
      short target;

      static {
        // pushSnapshot and resetState write into elements of arrays made by SystemArray.newArray
        // without constructing them, so this registration is what supplies those element
        // instances.
        NumberUtil.registerFactory(StateAttributes.class, new ObjectFactory() {
          @Override
          public Object create() {
            return new StateAttributes();
          }
        });
      }

      public StateAttributes() {
      }

      /**
       * Copies every field, including the sharer count in index, so the target becomes an exact
       * replica.
       */
      public void copyTo(final StateAttributes target) {
        target.index = this.index;
        target.charset = this.charset;
        target.mode = this.mode;
        target.level = this.level;
        target.kind = this.kind;
        target.codePage = this.codePage;
        target.flagsByte = this.flagsByte;
        target.headIndex = this.headIndex;
        target.currentIndex = this.currentIndex;
        target.prevIndex = this.prevIndex;
        target.nextIndex = this.nextIndex;
        target.savedIndex = this.savedIndex;
        target.altIndex = this.altIndex;
        target.limit = this.limit;
        target.pendingCount = this.pendingCount;
        target.width = this.width;
        target.target = this.target;
      }

      public StateAttributes duplicate() {
        StateAttributes r = new StateAttributes();
        copyTo(r);
        return r;
      }

      @Override
      public Object clone() {
        return duplicate();
      }

      /**
       * Compares all seventeen fields; hashCode mixes the same fields, so equal sets hash alike.
       */
      private boolean matches(StateAttributes other) {
        return other.index == index
            && other.charset == charset
            && other.mode == mode
            && other.level == level
            && other.kind == kind
            && other.codePage == codePage
            && other.flagsByte == flagsByte
            && other.headIndex == headIndex
            && other.currentIndex == currentIndex
            && other.prevIndex == prevIndex
            && other.nextIndex == nextIndex
            && other.savedIndex == savedIndex
            && other.altIndex == altIndex
            && other.limit == limit
            && other.pendingCount == pendingCount
            && other.width == width
            && other.target == target;
      }

      @Override
      public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + level;
        result = prime * result + kind;
        result = prime * result + codePage;
        result = prime * result + index;
        result = prime * result + mode;
        result = prime * result + charset;
        result = prime * result + currentIndex;
        result = prime * result + prevIndex;
        result = prime * result + savedIndex;
        result = prime * result + nextIndex;
        result = prime * result + altIndex;
        result = prime * result + limit;
        result = prime * result + pendingCount;
        result = prime * result + width;
        result = prime * result + headIndex;
        result = prime * result + target;
        result = prime * result + flagsByte;
        return result;
      }

      @Override
      public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectEquality.areSame(null, obj)) {
          return false;
        }
        if (ObjectEquality.areSame(this, obj)) {
          return true;
        }
        if (!(obj instanceof StateAttributes)) {
          return false;
        }
        return matches((StateAttributes) obj);
      }

      /**
       * Second clone entry point; it returns a separate copy made by duplicate, like clone.
       */
      @Override
      public Object Clone() {
        return duplicate();
      }
    }

    /**
     * Attributes of the innermost open group; enclosing groups may share this same object until a
     * setter calls copyOnWrite.
     */
    StateAttributes attrs = new StateAttributes();

    /**
     * Stack of saved attribute sets, grown by doubling; savedCount is its height and the top is
     * restored by endEdit.
     */
    private StateAttributes[] snapshots;
    private int savedCount;
    /**
     * Once set by keyword 270, code-page keywords and updateEntryState no longer change the code
     * page.
     */
    private boolean suppressed;
    /**
     * Slot in entries used when no entry is selected or a key is not found.
     */
    private short groupCode;
    /**
     * fallbackCode and lastSetCode hold language codes, with -1 meaning unset.
     */
    private short fallbackCode;
    private short lastSetCode;
    private byte prefixByte;
    private boolean done;
    /**
     * typeA and typeB record that a flag keyword of that kind was seen; toggleA and toggleB flip
     * on every such keyword, so two calls restore them.
     */
    private boolean typeA;
    private boolean typeB;
    private boolean toggleA;
    private boolean toggleB;

    /**
     * Group nesting depth. endEdit acts only above 1, so once the first group opens, depth never
     * drops below 1 again.
     */
    int depth;

    public DecodeState() {
    }

    /**
     * Restores document defaults. attrs.index of 1 means the set is unshared, so the copyOnWrite
     * inside resetAttrs pushes nothing; groupCode, fallbackCode and lastSetCode are set first
     * because resetAttrs reads them.
     */
    final void reset() {
      depth = 0;
      savedCount = 0;
      groupCode = 0;
      fallbackCode = -1;
      lastSetCode = -1;
      prefixByte = 0;
      suppressed = false;

      attrs.index = 1;
      attrs.mode = 0;
      attrs.level = 1;
      resetAttrs();
    }

    /**
     * True when typeB was seen, or typeA was seen and markDone has not been called.
     */
    final boolean usesAltMode() {
      return typeB || (typeA && !done);
    }

    /**
     * Combines flag bits one and two with the toggle parity. Example: flag one set and toggleB
     * false gives true even when flag two is clear.
     */
    final boolean usesPrimaryMode() {
      return (isFlagOne() && isFlagTwo()) ||
          (isFlagOne() && !toggleB) ||
          (isFlagTwo() && !toggleA);
    }

    final boolean hasPendingToggle() {
      return toggleA || toggleB;
    }

    final void markDone() {
      done = true;
    }

    /**
     * typeA becomes true whatever value is; value only sets flag one, and toggleA flips on each
     * call.
     */
    final void setTypeA(boolean value) {
      typeA = true;
      toggleA = !toggleA;
      setFlagOne(value);
    }

    final void setTypeB(boolean value) {
      typeB = true;
      toggleB = !toggleB;
      setFlagTwo(value);
    }

    final boolean isSuppressed() {
      return suppressed;
    }

    final void setSuppressed(boolean value) {
      suppressed = value;
    }

    final short getGroupCode() {
      return groupCode;
    }

    final void setGroupCode(short value) {
      groupCode = value;
    }

    final short getFallbackCode() {
      return fallbackCode;
    }

    final void setFallbackCode(short value) {
      fallbackCode = value;
    }

    final short getLastSetCode() {
      return lastSetCode;
    }

    final void setLastSetCode(short value) {
      lastSetCode = value;
    }

    final byte getPrefixByte() {
      return prefixByte;
    }

    final void setPrefixByte(byte value) {
      prefixByte = value;
    }

    /**
     * handleOpcode uses mode 0 outside the table, 1 while reading entries after keyword 174, and
     * 2, 3 or 4 when keywords 209, 267 or 1 end mode 1.
     */
    final byte getMode() {
      return attrs.mode;
    }

    /**
     * Like every setter here, it compares first and calls copyOnWrite only on a real change, so
     * setting an equal value never saves a snapshot.
     */
    final void setMode(byte value) {
      if (attrs.mode != value) {
        copyOnWrite();
        attrs.mode = value;
      }
    }

    final boolean isFlagOne() {
      return (attrs.charset & 0x0001) != 0;
    }

    /**
     * XOR flips the bit only after the check shows it differs, so it always ends up equal to
     * value.
     */
    final void setFlagOne(boolean value) {
      if (isFlagOne() != value) {
        copyOnWrite();
        attrs.charset ^= 0x0001;
      }
    }

    final boolean isFlagTwo() {
      return (attrs.charset & 0x0002) != 0;
    }

    final void setFlagTwo(boolean value) {
      if (isFlagTwo() != value) {
        copyOnWrite();
        attrs.charset ^= 0x0002;
      }
    }

    final boolean isFlagFour() {
      return (attrs.charset & 0x0004) != 0;
    }

    final void setFlagFour(boolean value) {
      if (isFlagFour() != value) {
        copyOnWrite();
        attrs.charset ^= 0x0004;
      }
    }

    final boolean isFlagEight() {
      return (attrs.charset & 0x0008) != 0;
    }

    final void setFlagEight(boolean value) {
      if (isFlagEight() != value) {
        copyOnWrite();
        attrs.charset ^= 0x0008;
      }
    }

    final boolean isFlagSixteen() {
      return (attrs.charset & 0x0010) != 0;
    }

    final void setFlagSixteen(boolean value) {
      if (isFlagSixteen() != value) {
        copyOnWrite();
        attrs.charset ^= 0x0010;
      }
    }

    final boolean isFlagThirtyTwo() {
      return (attrs.charset & 0x0020) != 0;
    }

    final void setFlagThirtyTwo(boolean value) {
      if (isFlagThirtyTwo() != value) {
        copyOnWrite();
        attrs.charset ^= 0x0020;
      }
    }

    final boolean isFlagSixtyFour() {
      return (attrs.charset & 0x0040) != 0;
    }

    final void setFlagSixtyFour(boolean value) {
      if (isFlagSixtyFour() != value) {
        copyOnWrite();
        attrs.charset ^= 0x0040;
      }
    }

    final boolean isFlag128() {
      return (attrs.charset & 0x0080) != 0;
    }

    final void setFlag128(boolean value) {
      if (isFlag128() != value) {
        copyOnWrite();
        attrs.charset ^= 0x0080;
      }
    }

    final byte getLevel() {
      return attrs.level;
    }

    final void setLevel(byte value) {
      if (attrs.level != value) {
        copyOnWrite();
        attrs.level = value;
      }
    }

    final int getCodePage() {
      return attrs.codePage;
    }

    final void setCodePage(int value) {
      if (attrs.codePage != value) {
        copyOnWrite();
        attrs.codePage = value;
      }
    }

    final byte getFlagsByte() {
      return attrs.flagsByte;
    }

    final void setFlagsByte(byte value) {
      if (attrs.flagsByte != value) {
        copyOnWrite();
        attrs.flagsByte = value;
      }
    }

    final byte getKind() {
      return attrs.kind;
    }

    final void setKind(byte value) {
      if (attrs.kind != value) {
        copyOnWrite();
        attrs.kind = value;
      }
    }

    final short getHeadIndex() {
      return attrs.headIndex;
    }

    final void setHeadIndex(short value) {
      if (attrs.headIndex != value) {
        copyOnWrite();
        attrs.headIndex = value;
      }
    }

    final short getCurrentIndex() {
      return attrs.currentIndex;
    }

    final void setCurrentIndex(short value) {
      if (attrs.currentIndex != value) {
        copyOnWrite();
        attrs.currentIndex = value;
      }
    }

    final void setPrevIndex(short value) {
      if (attrs.prevIndex != value) {
        copyOnWrite();
        attrs.prevIndex = value;
      }
    }

    final void setNextIndex(short value) {
      if (attrs.nextIndex != value) {
        copyOnWrite();
        attrs.nextIndex = value;
      }
    }

    final short getSavedIndex() {
      return attrs.savedIndex;
    }

    final void setSavedIndex(short value) {
      if (attrs.savedIndex != value) {
        copyOnWrite();
        attrs.savedIndex = value;
      }
    }

    final short getAltIndex() {
      return attrs.altIndex;
    }

    final void setAltIndex(short value) {
      if (attrs.altIndex != value) {
        copyOnWrite();
        attrs.altIndex = value;
      }
    }

    final short getLimit() {
      return attrs.limit;
    }

    final void setLimit(short value) {
      if (attrs.limit != value) {
        copyOnWrite();
        attrs.limit = value;
      }
    }

    final short getPendingCount() {
      return attrs.pendingCount;
    }

    final short getWidth() {
      return attrs.width;
    }

    final void setWidth(short value) {
      if (attrs.width != value) {
        copyOnWrite();
        attrs.width = value;
      }
    }

    final short getTarget() {
      return attrs.target;
    }

    final void setTarget(short value) {
      if (attrs.target != value) {
        copyOnWrite();
        attrs.target = value;
      }
    }

    /**
     * Example: with target 4 this returns nextIndex; the default 0xFF set by resetAttrs returns
     * currentIndex.
     */
    final short getTargetIndex() {
      if (attrs.target == 0xFF) {
        return attrs.currentIndex;
      } else if (attrs.target == 4) {
        return attrs.nextIndex;
      } else if (attrs.target == 2) {
        return attrs.prevIndex;
      } else {
        return attrs.altIndex;
      }
    }

    /**
     * Writes the same field getTargetIndex would read, saving a snapshot only if that field
     * changes.
     */
    final void setTargetIndex(short value) {
      if (attrs.target == 0xFF) {
        if (attrs.currentIndex != value) {
          copyOnWrite();
          attrs.currentIndex = value;
        }
      } else if (attrs.target == 4) {
        if (attrs.nextIndex != value) {
          copyOnWrite();
          attrs.nextIndex = value;
        }
      } else if (attrs.target == 2) {
        if (attrs.prevIndex != value) {
          copyOnWrite();
          attrs.prevIndex = value;
        }
      } else {
        if (attrs.altIndex != value) {
          copyOnWrite();
          attrs.altIndex = value;
        }
      }
    }

    /**
     * copyOnWrite runs before any field changes so an enclosing group keeps its unchanged set.
     * currentIndex and altIndex start at the group code slot, the other indices at -1, limit at
     * 240, kind at 9 (the type CodeEntry.setup gives), and headIndex at lastSetCode or else
     * fallbackCode. index, mode and level are left as they are.
     */
    final void resetAttrs() {
      copyOnWrite();

      attrs.charset = 0;
      attrs.target = 0xFF;

      attrs.currentIndex = groupCode;
      attrs.savedIndex = -1;
      attrs.prevIndex = -1;
      attrs.nextIndex = -1;
      attrs.altIndex = groupCode;

      attrs.limit = 240;
      attrs.pendingCount = 0;
      attrs.width = 0;

      attrs.codePage = 0;
      attrs.flagsByte = 0;
      attrs.headIndex = lastSetCode != -1 ? lastSetCode : fallbackCode;
      attrs.kind = (byte) 9;
    }

    /**
     * Opening a group shares the current set instead of copying it; index counts the sharers.
     * Example: index 1 becomes 2, and the first change inside the group then saves a snapshot.
     */
    final void beginEdit() {
      depth++;
      attrs.index++;
    }

    // Attributes shared by several nested groups are saved before they are changed.
    final void copyOnWrite() {
      // An index of 1 means only the innermost group uses attrs, so it is changed in place.
      if (attrs.index > 1) {
        pushSnapshot();
      }
    }

    /**
     * Closing lowers the sharer count; at zero the set belonged only to the closing group, so the
     * top snapshot is restored. Example: open (index 2), change mode (snapshot saved with index 1,
     * attrs index 1), close (index 0, snapshot restored with index 1). With two opens before the
     * change, the snapshot holds index 2, so the outer close finds index 1 and keeps it.
     */
    final void endEdit() {
      if (depth > 1) {
        attrs.index--;
        if (attrs.index == 0 && savedCount != 0) {
          StateAttributes top = snapshots[--savedCount];
          top.copyTo(attrs);
        }
        depth--;
      }
    }

    /**
     * Capacity starts at 8 and doubles when full. The saved copy loses one sharer because the
     * innermost group moves to the modified set, which it now owns alone with index 1.
     */
    private void pushSnapshot() {
      if (snapshots == null || savedCount == snapshots.length) {
        StateAttributes[] newSnapshots;
        if (snapshots != null) {
          newSnapshots = (StateAttributes[]) SystemArray.unwrap(
              SystemArray.newArray(NumberUtil.getTypeInfo(StateAttributes.class), savedCount * 2));
          SystemArray.copyElements(SystemArray.wrap(snapshots), 0, SystemArray.wrap(newSnapshots), 0, savedCount);
        } else {
          newSnapshots = (StateAttributes[]) SystemArray.unwrap(
              SystemArray.newArray(NumberUtil.getTypeInfo(StateAttributes.class), 8));
        }
        snapshots = newSnapshots;
      }

      int slot = savedCount;
      attrs.copyTo(snapshots[slot]);
      snapshots[slot].index--;
      savedCount++;
      attrs.index = 1;
    }

    /**
     * The snapshots array reference is shared rather than copied, so two states joined by copyTo
     * push into the same array.
     */
    public void copyTo(final DecodeState target) {
      target.depth = this.depth;
      this.attrs.copyTo(target.attrs);
      target.snapshots = this.snapshots;
      target.savedCount = this.savedCount;
      target.suppressed = this.suppressed;
      target.groupCode = this.groupCode;
      target.fallbackCode = this.fallbackCode;
      target.lastSetCode = this.lastSetCode;
      target.prefixByte = this.prefixByte;
      target.done = this.done;
      target.typeA = this.typeA;
      target.typeB = this.typeB;
      target.toggleA = this.toggleA;
      target.toggleB = this.toggleB;
    }

    public DecodeState duplicate() {
      DecodeState r = new DecodeState();
      copyTo(r);
      return r;
    }

    @Override
    public Object clone() {
      return duplicate();
    }

    private boolean matches(DecodeState other) {
      return other.depth == this.depth
          && ObjectEquality.areEqual(other.attrs, this.attrs)
          && ObjectEquality.areEqual(other.snapshots, this.snapshots)
          && other.savedCount == this.savedCount
          && other.suppressed == this.suppressed
          && other.groupCode == this.groupCode
          && other.fallbackCode == this.fallbackCode
          && other.lastSetCode == this.lastSetCode
          && other.prefixByte == this.prefixByte
          && other.done == this.done
          && other.typeA == this.typeA
          && other.typeB == this.typeB
          && other.toggleA == this.toggleA
          && other.toggleB == this.toggleB;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + prefixByte;
      result = prime * result + (suppressed ? 1231 : 1237);
      result = prime * result + (attrs == null ? 0 : attrs.hashCode());
      result = prime * result + groupCode;
      result = prime * result + fallbackCode;
      result = prime * result + lastSetCode;
      result = prime * result + (typeA ? 1231 : 1237);
      result = prime * result + (typeB ? 1231 : 1237);
      result = prime * result + (done ? 1231 : 1237);
      result = prime * result + (toggleA ? 1231 : 1237);
      result = prime * result + (toggleB ? 1231 : 1237);
      result = prime * result + depth;
      result = prime * result + Arrays.hashCode(snapshots);
      result = prime * result + savedCount;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      assert obj != null;

      if (ObjectEquality.areSame(null, obj)) {
        return false;
      }
      if (ObjectEquality.areSame(this, obj)) {
        return true;
      }
      if (!(obj instanceof DecodeState)) {
        return false;
      }
      return matches((DecodeState) obj);
    }

    @Override
    public Object Clone() {
      return duplicate();
    }
  }

  /**
   * One table entry keyed by index. type is a kind byte tested through ArrayRefs; alignment takes
   * 0 to 2 from keyword 42; extra receives the count of bytes collected while the entry was open.
   */
  static class CodeEntry extends ObjectBase {
    short index;
    int codePage;
    byte type;
    byte width;
    byte alignment;
    byte extra;

    static {
      NumberUtil.registerFactory(CodeEntry.class, new ObjectFactory() {
        @Override
        public Object create() {
          return new CodeEntry();
        }
      });
    }

    public CodeEntry() {
    }

    /**
     * Type 9 is the default kind that updateEntryState may replace with a language-derived kind.
     */
    final void setup(short index, int codePage) {
      this.index = index;
      this.codePage = codePage;
      this.type = 9;
      this.width = 0;
      this.alignment = 0;
      this.extra = 0;
    }

    public void copyTo(final CodeEntry target) {
      target.index = this.index;
      target.codePage = this.codePage;
      target.type = this.type;
      target.width = this.width;
      target.alignment = this.alignment;
      target.extra = this.extra;
    }

    public CodeEntry duplicate() {
      CodeEntry r = new CodeEntry();
      copyTo(r);
      return r;
    }

    @Override
    public Object clone() {
      return duplicate();
    }

    private boolean matches(CodeEntry other) {
      return other.index == this.index
          && other.codePage == this.codePage
          && other.type == this.type
          && other.width == this.width
          && other.alignment == this.alignment
          && other.extra == this.extra;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + type;
      result = prime * result + codePage;
      result = prime * result + width;
      result = prime * result + index;
      result = prime * result + alignment;
      result = prime * result + extra;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      assert obj != null;

      if (ObjectEquality.areSame(null, obj)) {
        return false;
      }
      if (ObjectEquality.areSame(this, obj)) {
        return true;
      }
      if (!(obj instanceof CodeEntry)) {
        return false;
      }
      return matches((CodeEntry) obj);
    }

    @Override
    public Object Clone() {
      return duplicate();
    }
  }

  // --- Fields ---------------------------------------------------------

  private final boolean disabled = false;

  /**
   * Receives each record; it is built over the tokenizer buffer and the same slots array filled
   * here.
   */
  private final Block recordWriter;
  /**
   * Only one of source and cachedSource is set by the constructor, and fillBuffer chooses by
   * whether cachedSource is null.
   */
  private ByteStream source;
  private WriterSettings cachedSource;
  private final ErrorHandler errorHandler;

  /**
   * Token copies for the record being built; hasMoreSlots keeps the last slot unused.
   */
  private final RtfToken[] slots;
  private int slotIndex;
  /**
   * True when currentToken was read but belongs to the next record, or was retracted from the last
   * one.
   */
  private boolean hasPending;

  /**
   * Grows by doubling; slot 0 is the default entry with key -1 and code page 1252 set by
   * resetState.
   */
  private CodeEntry[] entries;
  private short entryCount;
  /**
   * Direct key-to-slot map for keys 0 to 64; -1 marks a key not yet defined.
   */
  private final short[] indexMap;

  private DecodeState state = new DecodeState();
  /**
   * Bytes collected while in mode 1; its size becomes the open entry's extra when that entry is
   * closed.
   */
  private BitBuffer pendingBits = new BitBuffer();

  /**
   * Key named by keyword 279; when an entry with this key is later created, its slot becomes the
   * group code.
   */
  private short pendingCode;

  // --- Constructor ----------------------------------------------------

  SegmentSource(ByteStream source, boolean isCached, int bufferSize, ErrorHandler errorHandler) {
    super(bufferSize);
    this.errorHandler = errorHandler;

    // With isCached the source must be a WriterSettings, otherwise the cast throws
    // ClassCastException.
    if (isCached) {
      this.cachedSource = (WriterSettings) source;
    } else {
      this.source = source;
    }

    this.slots = (RtfToken[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(RtfToken.class), 256));
    // Created after slots so the Block holds the same array that readNextRecord fills.
    this.recordWriter = new Block(getBuffer(), slots);
    this.entries = (CodeEntry[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(CodeEntry.class), 16));
    // 65 cells cover keys 0 to 64; findIndex scans for anything larger.
    this.indexMap = new short[65];

    resetState();
  }

  // --- Internal helpers -----------------------------------------------

  private boolean hasMoreSlots() {
    // Stops one short of the array end, so a record holds at most 255 tokens.
    return slotIndex < slots.length - 1;
  }

  /**
   * Only slot 0 is set up; older entries beyond entryCount keep stale contents until case 112
   * calls setup on them again.
   */
  private void resetState() {
    slotIndex = 0;
    hasPending = false;
    recordWriter.reset();

    entries[0].setup((short) -1, 1252);
    entryCount = 1;

    for (int n = 0; n < indexMap.length; n++) {
      indexMap[n] = -1;
    }

    state.reset();
  }

  // --- Record reading -------------------------------------------------

  final int readNextRecord() {
    // Each call fills slots from zero with consecutive tokens of one class, writes one record and
    // returns its class. Classes whose low 16 bits are 4 or less end a record after one token, and
    // 0 is returned with nothing written when the buffer cannot be refilled.
    slotIndex = 0;

    int recordType = 0;
    int retractedCount = 0;

    // A token held back by the previous call opens this record; its group or keyword handling runs
    // now because it was skipped when the token was first read.
    if (hasPending) {
      recordType = Block.classify(currentToken.getType());
      currentToken.copyTo(slots[slotIndex++]);
      hasPending = false;

      if (currentToken.getType() == 0x2000) {
        state.beginEdit();
      } else if (currentToken.getType() == 0x3000) {
        popState();
      } else if (currentToken.getType() == 0x5000 && EntryTable.entries[currentToken.getKeyword()].handled) {
        handleOpcode();
      }

      // A single-token class forms the record alone, with its span running from the mark to the
      // read position.
      if ((recordType & 0xFFFF) <= 4) {
        int count = getReadPosition() - getMarkPosition();
        recordWriter.writeRecord(recordType, slotIndex, getMarkPosition(), count);
        advanceMark(count);
        return recordType;
      }
    }

    // If the refill fails after a held token was copied, hasPending is raised again so the same
    // currentToken is replayed next call, and the partial record is discarded by resetting the
    // writer.
    if (!isAtEnd() && isNearReadEnd()) {
      if (!fillBuffer(true)) {
        if (slotIndex != 0) {
          hasPending = true;
        }
        recordWriter.reset();
        return 0;
      }
    }

    while (hasMoreSlots() && nextToken()) {
      int type = Block.classify(currentToken.getType());

      // Tokens of class 0 join a record of any class without ending it.
      if (recordType == 0) {
        recordType = type;
      } else if (type != recordType && type != 0) {
        // A token of another class ends the record unhandled; its byte count is retracted from the
        // span and it waits in currentToken.
        retractedCount = currentToken.getCount();
        hasPending = true;
        break;
      }

      currentToken.copyTo(slots[slotIndex++]);

      if (currentToken.getType() == 0x2000) {
        state.beginEdit();
      } else if (currentToken.getType() == 0x3000) {
        popState();
      } else if (currentToken.getType() == 0x5000 && EntryTable.entries[currentToken.getKeyword()].handled) {
        handleOpcode();
      }

      if ((recordType & 0xFFFF) <= 4) {
        break;
      }
    }

    // A record with no classified token is written as class 5.
    if (recordType == 0) {
      recordType = 5;
    } else if (recordType == 7) {
      recordWriter.setEncoding(ansiCodePage & 0xFFFF, ansiCharset);
      // In mode 1 the bytes of every 0x7000 slot are added to pendingBits, with bufOffset walking
      // from the mark by each slot's count; other slots may add a -1 byte.
      if (state.getMode() == 1) {
        int bufOffset = getMarkPosition();
        for (int n = 0; n < slotIndex; n++) {
          if (slots[n].getType() == 0x7000) {
            for (int width = 0; width < (slots[n].getCount() & 0xFFFF); width++) {
              pendingBits.add(getBuffer()[bufOffset + width]);
            }
          } else if (currentToken.getType() != 0 && currentToken.getType() != 0xA000) {
            pendingBits.add((byte) -1);
          }
          bufOffset += (slots[n].getCount() & 0xFFFF);
        }
      } else if (!hasPending && pendingBreak) {
        int lastSlot = slotIndex - 1;
        if (slots[lastSlot].getType() != 0) {
          hasPending = true;
          retractedCount = currentToken.getCount();
          --slotIndex;
        }
      }
    }

    {
      // Example: mark 100, read position 130 and 6 retracted bytes give a count of 24, and
      // advanceMark moves the next record's start to 124.
      int count = getReadPosition() - (retractedCount & 0xFFFF) - getMarkPosition();
      recordWriter.writeRecord(recordType, slotIndex, getMarkPosition(), count);
      advanceMark(count);
    }
    return recordType;
  }

  /**
   * Handles a group close; before any group has opened, depth is 0 and it does nothing.
   */
  private void popState() {
    if (state.depth == 0) {
      return;
    }

    // Captured before endEdit because restoring a snapshot may overwrite both values.
    short savedCurrentIndex = state.getCurrentIndex();
    byte savedMode = state.getMode();
    state.endEdit();

    // Leaving mode 1 ends the table: the open entry is closed, selection returns to slot 0 and a
    // code page is derived if none is set yet.
    if (savedMode == 1) {
      if (state.getMode() != 1) {
        if (savedCurrentIndex >= 0) {
          // A zero byte count on a type 10 entry is stored as 3.
          entries[savedCurrentIndex].extra = pendingBits.size();
          if (entries[savedCurrentIndex].extra == 0 && entries[savedCurrentIndex].type == 10) {
            entries[savedCurrentIndex].extra = 3;
          }
        }

        pendingBits = new BitBuffer();

        state.setCurrentIndex((short) 0);
        state.setPrevIndex((short) 0);

        // A codePage of 0 means none was chosen; language codes -1 and 1033 are skipped, and
        // lastSetCode is preferred over fallbackCode.
        if ((codePage & 0xFFFF) == 0) {
          if (state.getLastSetCode() != -1 && state.getLastSetCode() != 1033) {
            byte classified = ArrayRefs.classify(state.getLastSetCode());
            codePage = ArrayRefs.toCodePage(classified);
          } else if (state.getFallbackCode() != -1 && state.getFallbackCode() != 1033) {
            byte classified = ArrayRefs.classify(state.getFallbackCode());
            codePage = ArrayRefs.toCodePage(classified);
          }
        }

        updateEntryState();
      } else {
        // Still in mode 1, so the entry selected in the closed group stays current in the
        // enclosing one.
        state.setCurrentIndex(savedCurrentIndex);
      }
    }

    // The tokenizer is resynced from the restored attributes on every close, whatever the mode.
    super.setCodePage(state.getCodePage(), state.getFlagsByte());
    charset = state.getKind();
    unicodeSkip = state.getLevel();
  }

  // --- Opcode handling ------------------------------------------------

  private void applyOpcodeWidth() {
    // Acts only on an open entry in mode 1. Keyword 0x109 also turns the default type 9 into 10.
    if (state.getMode() == 1 && state.getCurrentIndex() >= 0) {
      entries[state.getCurrentIndex()].width = (byte) EntryTable.entries[currentToken.getKeyword()].value;
      if (currentToken.getKeyword() == 0x109 && entries[state.getCurrentIndex()].type == 9) {
        entries[state.getCurrentIndex()].type = 10;
      }
    }
  }

  /**
   * Dispatches on the keyword id, with arg as the token's numeric parameter; many cases act only
   * in mode 1 with an open entry.
   */
  private void handleOpcode() {
    CharsetNode resolvedNode = null;
    int arg = currentToken.getValue();
    boolean found;
    short idx;

    short kw = currentToken.getKeyword();
    switch (kw) {
      case 1:
        // Keyword 1 ends mode 1 only when the token is flagged as terminated, switching to mode 4.
        if (currentToken.isTerminatedFlag() && state.getMode() == 1) {
          state.setMode((byte) 4);
        }
        break;

      case 18:
      case 30:
      case 48:
      case 71:
      case 92:
      case 93:
      case 265:
      case 307:
        applyOpcodeWidth();
        break;

      case 34:
        if (state.getMode() == 1 && state.getCurrentIndex() >= 0) {
          // The charset parameter gives the entry's kind, and the kind gives its code page.
          entries[state.getCurrentIndex()].type = ArrayRefs.kindFromCharset(arg);
          entries[state.getCurrentIndex()].codePage = ArrayRefs.toCodePage(entries[state.getCurrentIndex()].type);

          // Code page 42 is stored on the entry but never applied to the state or tokenizer here.
          if (!state.isSuppressed() && (entries[state.getCurrentIndex()].codePage & 0xFFFF) != 42) {
            state.setCodePage(entries[state.getCurrentIndex()].codePage);
            state.setFlagsByte((byte) 0);
            if ((codePage & 0xFFFF) == 0) {
              codePage = state.getCodePage();
            }
            super.setCodePage(state.getCodePage(), state.getFlagsByte());
          }

          // The prefix byte takes the first double-byte kind seen and is not replaced while it
          // holds a lead kind.
          if (ArrayRefs.isDbcsLead(arg) && !ArrayRefs.isLead(state.getPrefixByte())) {
            state.setPrefixByte(entries[state.getCurrentIndex()].type);
          }
        }
        break;

      case 37:
      case 291:
      case 328:
        // Ends the alt mode that typeA alone had switched on.
        state.markDone();
        break;

      case 42:
        if (state.getMode() == 1 && state.getCurrentIndex() >= 0 && arg >= 0 && arg <= 2) {
          entries[state.getCurrentIndex()].alignment = (byte) arg;
        }
        break;

      case 59:
      case 213:
        // The lookup writes into a fresh one-element array, so only its boolean result is used.
        setFallbackIfFound(arg, new CharsetNode[]{resolvedNode});
        break;

      case 70:
      case 237:
      case 280:
        applyLookupOp(arg);
        break;

      case 80:
        // Only levels 0 to 2 are accepted; the same value is stored in both the state and the
        // tokenizer's unicodeSkip.
        if (0 <= arg && arg <= 2 && (state.getLevel() & 0xFF) != arg) {
          state.setLevel(unicodeSkip = (byte) arg);
        }
        break;

      case 94:
      case 136:
      case 221:
        applyStyleOp();
        break;

      case 108:
      case 306:
        setToggleOpA(arg);
        break;

      case 112:
        // In mode 1 this keyword opens an entry: the previous one is closed first, an existing key
        // is reopened, and a new key is appended.
        if (state.getMode() == 1) {
          if (state.getCurrentIndex() >= 0) {
            entries[state.getCurrentIndex()].extra = pendingBits.size();
            if (entries[state.getCurrentIndex()].extra == 0 && entries[state.getCurrentIndex()].type == 10) {
              entries[state.getCurrentIndex()].extra = 3;
            }
          }

          pendingBits = new BitBuffer();

          if (0 <= arg && arg <= 32767) {
            state.setCurrentIndex(findIndex((short) arg));
            if (state.getCurrentIndex() >= 0) {
              return;
            }

            // Example: a full table of 16 slots grows to 32 with the first 16 copied over.
            if (entryCount == SystemArray.wrap(entries).getLength()) {
              CodeEntry[] ea = (CodeEntry[]) SystemArray.unwrap(SystemArray.newArray(
                  NumberUtil.getTypeInfo(CodeEntry.class), SystemArray.wrap(entries).getLength() * 2));
              SystemArray.copyArray(SystemArray.wrap(entries), SystemArray.wrap(ea), entryCount);
              entries = ea;
            }

            // Keyword 279 named this key before the entry existed, so the new slot becomes the
            // group code now.
            if (pendingCode == (short) arg) {
              state.setGroupCode(entryCount);
            }

            // Example: key 3 with entryCount 4 gives slot 4, indexMap[3] = 4 and entryCount 5.
            idx = entryCount++;
            state.setCurrentIndex(idx);
            entries[state.getCurrentIndex()].setup((short) arg, codePage);
            entries[state.getCurrentIndex()].index = (short) arg;

            // Keys of 65 or more are stored but left out of indexMap, so findIndex finds them by
            // scanning.
            if (entries[state.getCurrentIndex()].index >= SystemArray.wrap(indexMap).getLength()) {
              return;
            }

            indexMap[entries[state.getCurrentIndex()].index] = state.getCurrentIndex();
          }
          return;
        }

        // Outside mode 1 the key selects an entry, and an unknown key falls back to the group code
        // slot.
        idx = findIndex((short) arg);
        if (idx == -1) {
          idx = state.getGroupCode();
        }
        commitIndex(new short[]{idx});
        break;

      case 113:
      case 132:
      case 134:
      case 135:
        break;

      case 114:
      case 290:
        setToggleOpB(arg);
        break;

      case 133:
      case 163:
      case 286:
        applyFlagOp(arg);
        break;

      case 148:
        // A language code is kept only if the lookup succeeds and its class is a double-byte kind.
        found = CharsetNode.tryLookup((short) arg, new CharsetNode[]{resolvedNode})
            && ArrayRefs.isDoubleByteKind(ArrayRefs.classify((short) arg));
        if (found) {
          state.setLastSetCode((short) arg);
        }
        break;

      case 164:
        // Sets the document code page (the inherited codePage field) to a value from 1 to 65534
        // unless suppressed.
        if (arg > 0 && arg < 0xFFFF && !state.isSuppressed()) {
          codePage = arg;
        }
        break;

      case 165:
      case 166:
      case 167:
        break;

      case 168:
      case 184:
      case 264:
        consumeWidthParam(arg);
        break;

      case 169:
        // Returns the current group's attributes to their defaults, then reapplies the entry
        // state.
        state.resetAttrs();
        updateEntryState();
        break;

      case 174:
        // A terminated keyword in mode 0 starts the table with no entry open, and the tokenizer
        // takes the document code page if one is known.
        if (currentToken.isTerminatedFlag() && state.getMode() == 0) {
          state.setMode((byte) 1);
          state.setCurrentIndex((short) -1);

          if ((codePage & 0xFFFF) != 0 && !state.isSuppressed()) {
            super.setCodePage(codePage, (byte) 0);
          }
        }
        break;

      case 209:
        // Modes 2 and 3 can be entered only from mode 1 while an entry is open.
        if (currentToken.isTerminatedFlag() && state.getMode() == 1 && state.getCurrentIndex() >= 0) {
          state.setMode((byte) 2);
        }
        break;

      case 222:
        idx = findIndex((short) arg);
        if (idx == -1) {
          idx = state.getGroupCode();
        }
        commitIndex(new short[]{idx});
        break;

      case 238:
      case 266:
      case 268:
      case 269:
        break;

      case 239:
        // The code page is accepted if it is 42 or CharsetResolver resolves it; otherwise the
        // document code page is used instead.
        if (arg > 0 && arg < 0xFFFF) {
          found = arg == 42 || CharsetResolver.resolve(arg, new Encoding[]{null});

          int finalCodePage = arg;
          if (!found) {
            finalCodePage = codePage & 0xFFFF;
          }

          if (!state.isSuppressed()) {
            state.setCodePage(finalCodePage);
            state.setFlagsByte((byte) 0);
            // In mode 1, code page 42 is recorded on the state but not passed to the tokenizer.
            if (finalCodePage != 42 || state.getMode() != 1) {
              super.setCodePage(finalCodePage, (byte) 0);
            }
          }

          if (state.getMode() == 1 && state.getCurrentIndex() >= 0) {
            entries[state.getCurrentIndex()].codePage = finalCodePage;
            entries[state.getCurrentIndex()].type = ArrayRefs.leadOf(finalCodePage);

            // The first usable code page seen in the table becomes the document default when none
            // is set.
            if ((codePage & 0xFFFF) == 0 && finalCodePage != 42) {
              codePage = finalCodePage;
            }

            if (ArrayRefs.isLead(entries[state.getCurrentIndex()].type) && !ArrayRefs.isLead(state.getPrefixByte())) {
              state.setPrefixByte(entries[state.getCurrentIndex()].type);
            }
          }
        }
        break;

      case 267:
        if (currentToken.isTerminatedFlag() && state.getMode() == 1 && state.getCurrentIndex() >= 0) {
          state.setMode((byte) 3);
        }
        break;

      case 270:
        // Only in the outermost group does the terminated keyword force code page 65001 (UTF-8)
        // and set suppressed, so later code-page keywords are ignored.
        if (state.depth == 1 && currentToken.isTerminatedFlag()) {
          state.setCodePage(65001);
          state.setFlagsByte((byte) 0);
          state.setSuppressed(true);

          codePage = 65001;
          super.setCodePage(65001, (byte) 0);
        }
        break;

      case 279:
        // pendingCode is kept even when the key is not yet defined; if it is already defined, its
        // slot becomes the group code at once.
        if (0 <= arg && arg <= 32767) {
          pendingCode = (short) arg;
          idx = findIndex((short) arg);
          if (idx != -1) {
            state.setGroupCode(idx);
          }
        }
        break;

      case 311:
        idx = findIndex((short) arg);
        if (idx == -1) {
          idx = state.getGroupCode();
        }

        // While a target redirect is pending and no toggle is outstanding, only the target field
        // takes the index, the redirect is cleared and currentIndex stays as it was.
        if (!state.hasPendingToggle() && state.getTarget() != 0xFF) {
          // Target 4 accepts only double-byte kinds; any other kind is replaced by the group code
          // slot.
          if (state.getTarget() == 4 && !ArrayRefs.isDoubleByteKind(getEntryType(idx))) {
            idx = state.getGroupCode();
          }
          state.setTargetIndex(idx);
          state.setTarget((short) 0xFF);
          break;
        }

        commitIndex(new short[]{idx});
        break;

      default:
        break;
    }
  }

  private void setFallbackIfFound(int code, CharsetNode[] nodeRef) {
    if (CharsetNode.tryLookup((short) code, nodeRef)) {
      state.setFallbackCode((short) code);
    }
  }

  /**
   * Keyword 163 sets typeB from arg; 286 and 133 set typeA to true and false. The primary or alt
   * group of saved index, limit and flag copies then becomes current: primary copies flags 8 and
   * 64 into 4 and 32, alt copies 16 and 128.
   */
  private void applyFlagOp(int arg) {
    if (currentToken.getKeyword() == 163) {
      state.setTypeB(arg != 0);
    } else {
      state.setTypeA(currentToken.getKeyword() == 286);
    }

    if (state.usesPrimaryMode()) {
      if (state.getSavedIndex() != -1) {
        state.setCurrentIndex(state.getSavedIndex());
      }
      if (state.getPendingCount() != 0) {
        state.setLimit(state.getPendingCount());
      }
      state.setFlagFour(state.isFlagEight());
      state.setFlagThirtyTwo(state.isFlagSixtyFour());
    } else {
      if (state.getAltIndex() != -1) {
        state.setCurrentIndex(state.getAltIndex());
      }
      if (state.getWidth() != 0) {
        state.setLimit(state.getWidth());
      }
      state.setFlagFour(state.isFlagSixteen());
      state.setFlagThirtyTwo(state.isFlag128());
    }

    updateEntryState();
  }

  /**
   * Flags 64 and 128 hold the primary and alt copies; outside alt mode both are set, otherwise
   * only the copy for the mode now in use. Flag 32 always takes the value as the active flag.
   */
  private void setToggleOpB(int arg) {
    if (!state.usesAltMode()) {
      state.setFlag128(0 != arg);
      state.setFlagSixtyFour(0 != arg);
    } else if (!state.usesPrimaryMode()) {
      state.setFlag128(0 != arg);
    } else {
      state.setFlagSixtyFour(0 != arg);
    }
    state.setFlagThirtyTwo(0 != arg);
  }

  /**
   * Same scheme as setToggleOpB, with 8 and 16 as the copies and 4 as the active flag.
   */
  private void setToggleOpA(int arg) {
    if (!state.usesAltMode()) {
      state.setFlagSixteen(0 != arg);
      state.setFlagEight(0 != arg);
    } else if (!state.usesPrimaryMode()) {
      state.setFlagSixteen(0 != arg);
    } else {
      state.setFlagEight(0 != arg);
    }
    state.setFlagFour(0 != arg);
  }

  /**
   * Target comes from the keyword's EntryTable value. The index it names becomes current if set,
   * and the alt flag copies become active; updateEntryState is not called here.
   */
  private void applyStyleOp() {
    state.setTarget(EntryTable.entries[currentToken.getKeyword()].value);

    if (state.getTargetIndex() != -1) {
      state.setCurrentIndex(state.getTargetIndex());
    }
    if (state.getWidth() != 0) {
      state.setLimit(state.getWidth());
    }
    state.setFlagFour(state.isFlagSixteen());
    state.setFlagThirtyTwo(state.isFlag128());
  }

  private void applyLookupOp(int arg) {
    // Accepts ids 1 to 32767 that the lookup knows and stores them as the head index.
    boolean found = arg > 0 && arg <= 32767
        && CharsetNode.tryLookupById(arg, new CharsetNode[]{null});
    if (found) {
      state.setHeadIndex((short) arg);
      if (!ArrayRefs.isDbcsCode(arg)) {
        return;
      }

      // For double-byte languages the prefix byte is taken from the language, and a target of 0
      // becomes 1.
      state.setPrefixByte(ArrayRefs.kindForLanguage(arg));
      if (state.getTarget() == 0) {
        state.setTarget((short) 1);
      }

      // Kinds above 20 are also written onto the current entry.
      if ((state.getPrefixByte() & 0xFF) > 20 && state.getCurrentIndex() >= 0) {
        entries[state.getCurrentIndex()].type = state.getPrefixByte();
      }
    }
  }

  /**
   * indexSlot is a one-element in/out holder whose value may be replaced by the group code. A
   * pending target takes the index first; otherwise the alt or normal branch sorts it into saved,
   * prev, alt or next by its entry's kind. Both end by making it current and updating the entry
   * state.
   */
  private void commitIndex(short[] indexSlot) {
    if (state.getTarget() != 0xFF) {
      if (state.getTarget() == 4) {
        if (!ArrayRefs.isDoubleByteKind(getEntryType(indexSlot[0]))) {
          indexSlot[0] = state.getGroupCode();
        }
      }
      state.setTargetIndex(indexSlot[0]);
      if (!state.usesAltMode()) {
        state.setSavedIndex(indexSlot[0]);
      }
      state.setTarget((short) 0xFF);
    } else if (state.usesAltMode()) {
      if (state.usesPrimaryMode()) {
        state.setSavedIndex(indexSlot[0]);
      } else {
        state.setPrevIndex(indexSlot[0]);
        if (!ArrayRefs.isDoubleByteKind(getEntryType(indexSlot[0]))) {
          state.setAltIndex(indexSlot[0]);
        } else {
          state.setNextIndex(indexSlot[0]);
        }
      }
    } else {
      // In the normal branch a lead kind is remembered as savedIndex; single-byte kinds go to
      // altIndex and double-byte kinds to nextIndex.
      if (ArrayRefs.isLead(getEntryType(indexSlot[0]))) {
        state.setSavedIndex(indexSlot[0]);
      }
      state.setPrevIndex(indexSlot[0]);
      if (!ArrayRefs.isDoubleByteKind(getEntryType(indexSlot[0]))) {
        state.setAltIndex(indexSlot[0]);
      } else {
        state.setNextIndex(indexSlot[0]);
      }
    }
    state.setCurrentIndex(indexSlot[0]);
    updateEntryState();
  }

  private void consumeWidthParam(int arg) {
    // The range 0 to 3276 keeps arg * 10 within a short. Example: arg 24 gives width 240 and limit
    // 240.
    if (0 <= arg && arg <= 3276) {
      state.setWidth((short) (arg * 10));
      state.setLimit(state.getWidth());
    }
  }

  // --- Buffer management ----------------------------------------------

  final boolean fillBuffer(boolean shouldCompact) {
    // compactBuffer returns the free space and reports the write position through the one-element
    // array.
    int[] refValue3 = new int[]{0};
    int reservedSize = compactBuffer(shouldCompact, refValue3);
    int writeInsertPos = refValue3[0];

    // With no free space nothing is read and the call still returns true.
    if (reservedSize != 0) {
      boolean atEnd;
      int copyLen;
      if (cachedSource != null) {
        byte[][] buf = new byte[][]{null};
        int[] off = new int[]{0};
        int[] len = new int[]{0};
        boolean[] eof = new boolean[]{false};

        // A failed chunk read is the only path that returns false.
        if (!this.cachedSource.readChunk(buf, off, len, eof)) {
          return false;
        }

        byte[] data = buf[0];
        int dataOffset = off[0];
        int available = len[0];
        atEnd = eof[0];

        // Copies at most the free space; advance consumes only the copied bytes, leaving the rest
        // in the source.
        copyLen = MathHelper.limitCount(available, reservedSize);
        if (copyLen != 0) {
          CharArrayCopy.copy(SystemArray.wrap(data), dataOffset, SystemArray.wrap(getBuffer()), writeInsertPos, copyLen);
          this.cachedSource.advance(copyLen);
        }
      } else {
        // A zero-byte read is taken as end of input and reported to errorHandler, and the call
        // still returns true.
        copyLen = source.read(getBuffer(), writeInsertPos, reservedSize);
        if (copyLen == 0) {
          atEnd = true;
          errorHandler.onError();
        } else {
          atEnd = false;
        }
      }
      appendEnd(copyLen, atEnd);
    }
    return true;
  }

  final void resetDecoder() {
    // The tokenizer is reset before this state because resetState resets recordWriter, which is
    // built over the tokenizer buffer.
    super.reset();
    resetState();
  }

  // --- State update ---------------------------------------------------

  private void updateEntryState() {
    // With no entry selected, the group code slot is used.
    if (state.getCurrentIndex() == -1) {
      state.setCurrentIndex(state.getGroupCode());
    }

    // Outside mode 1 the charset comes from the entry's type; the default type 9 gives way to the
    // head language's class when that class is above 20.
    if (state.getMode() != 1) {
      byte entryType = entries[state.getCurrentIndex()].type;
      charset = entryType;
      state.setKind(entryType);
      if (state.getKind() == 9 && state.getHeadIndex() != -1) {
        byte headType = ArrayRefs.classify(state.getHeadIndex());
        if ((headType & 0xFF) > 20) {
          charset = headType;
          state.setKind(headType);
          if (headType == state.getPrefixByte()) {
            state.setSavedIndex(state.getCurrentIndex());
          }
        }
      }

      // Lead kinds still carrying the default 1252 get their own kind's code page.
      if (ArrayRefs.isLead(state.getKind()) && (entries[state.getCurrentIndex()].codePage & 0xFFFF) == 1252) {
        entries[state.getCurrentIndex()].codePage = ArrayRefs.toCodePage(state.getKind());
      }
    }

    if (state.isSuppressed()) {
      return;
    }

    // An entry code page of 0 falls back to the document code page with flags 0; otherwise the
    // entry's extra count becomes the flags byte.
    if ((entries[state.getCurrentIndex()].codePage & 0xFFFF) == 0) {
      state.setCodePage(codePage);
      state.setFlagsByte((byte) 0);
    } else {
      state.setCodePage(entries[state.getCurrentIndex()].codePage);
      state.setFlagsByte(entries[state.getCurrentIndex()].extra);
    }

    // After masking, a value of 0 or less can only be 0, which is replaced by 1252.
    if ((state.getCodePage() & 0xFFFF) <= 0) {
      state.setCodePage(1252);
      state.setFlagsByte((byte) 0);
    } else if ((state.getCodePage() & 0xFFFF) == 1255) {
      if (!ArrayRefs.isHebrew(state.getHeadIndex())) {
        state.setHeadIndex((short) 13);
      }
    } else if ((state.getCodePage() & 0xFFFF) == 1256) {
      if (!ArrayRefs.isArabic(state.getHeadIndex())) {
        state.setHeadIndex((short) 1);
      }
    } else if ((state.getCodePage() & 0xFFFF) == 874) {
      if (!ArrayRefs.isThai(state.getHeadIndex())) {
        state.setHeadIndex((short) 30);
      }
    }

    // While alt mode has a toggle outstanding, the state is updated but the tokenizer keeps its
    // code page.
    if (state.usesAltMode() && state.hasPendingToggle()) {
      return;
    }

    super.setCodePage(state.getCodePage(), state.getFlagsByte());
  }

  // --- Accessors ------------------------------------------------------

  final Block getRecordWriter() {
    return recordWriter;
  }

  /**
   * Returns null for null or empty text. It finds a fixed marker between index 6 and the first '{'
   * after index 6 (or the end of the text) and reads the decimal digits that follow it.
   */
  static Integer parseTrailingNumber(String text) {
    if (StringHelper.isNullOrEmpty(text)) {
      return null;
    }

    byte[] prefix = new byte[]{98, (byte) 246, (byte) 207, (byte) 196, 57, (byte) 168, (byte) 251};
    int searchFrom = 6;
    int brace = StringHelper.indexOfCharFrom(text, '{', 6);
    if (brace == -1) {
      brace = text.length();
    }

    int prefixStart = StringHelper.indexOfComparisonRange(text, StringDecoder.decode(prefix), 6, brace - 6,
                                                          (short) 4);
    int pos = prefixStart + 7; // the digits follow the seven-character marker
    int result = 0;
    // Digits accumulate in an int with no limit, so a very long run wraps around.
    while (pos < text.length()) {
      char c = text.charAt(pos);
      if (!CharClassifier.isDigit(c)) {
        break;
      }
      result = result * 10 + (c - '0');
      pos++;
    }

    // A zero value and an absent digit run both give null.
    return result != 0 ? Integer.valueOf(result) : null;
  }
}
