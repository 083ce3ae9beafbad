/*
 * Holds a list of per-level text formats for one text type and fills it in one of three ways: from
 * a built-in preset table, by reading a record stream, or by copying from another atom of the same
 * kind. The header instance carries the text type. applyPreset sets it; readRecord, writeRecord
 * and getRecordSize pass it to every level; copyFrom checks it. readRecord keeps the count it read
 * and clears the preset flag. applyPreset rebuilds the list, numbers the levels from zero and sets
 * the flag again. writeRecord emits a 16-bit count followed by each level, and getRecordSize adds
 * up the same parts, so the two must change together.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.tablestyles.internal.streams.StreamByteWriter;
import com.belvovio.metadata.internal.tablestyles.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * A record whose body is a 16-bit level count followed by that many levels. Both constructors set
 * record type 4003 and version 0. The level list is owned by this object and handed out directly
 * by getLevels, so any caller that edits the list also changes what is written, sized and printed.
 */
public class TextMasterStyleAtom extends PptRecord
{
    /**
     * True after construction and after applyPreset, false after readRecord. copyFrom leaves it
     * unchanged. The field is package-visible, so classes in this package can read or set it
     * without the accessors.
     */
    boolean preset = true;

    /**
     * Holds the count stored by readRecord, or 65535 until a read happens. applyPreset and
     * copyFrom do not touch it, so after a read getLevelCount keeps reporting the read value even
     * if the list is later rebuilt or extended.
     */
    private int levelCount = 65535;

    /**
     * Never replaced, only cleared and refilled. getLevels returns this same list, so outside
     * changes show up in writeRecord, getRecordSize and toString.
     */
    private final ItemList<TextMasterLevel> levels = new ItemList<TextMasterLevel>();

    /**
     * Masks to the low 16 bits before comparing. Example: before any read, levelCount is 65535, so
     * a list of 5 levels gives 5. After readRecord stored 3, the result is 3 whatever the list
     * size. copyFrom calls this on the source atom to bound its loop.
     */
    public final int getLevelCount()
    {
        // 65535 means no count was read, so the list size is used instead
        return ((this.levelCount & 65535) == 65535) ? (getLevels().size() & 65535) : this.levelCount;
    }

    public final boolean isPreset()
    {
        return this.preset;
    }

    /**
     * Changes only the flag. No level data is rebuilt or cleared.
     */
    public final void setPreset(boolean value)
    {
        this.preset = value;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public final ItemList<TextMasterLevel> getLevels()
    {
        return this.levels;
    }

    /**
     * Builds an atom with instance 4 and an empty level list. Unlike the other constructor it does
     * not call applyPreset, so levels must be added, read or copied before a write produces any
     * level data. The preset flag still starts true.
     */
    public TextMasterStyleAtom()
    {
        getHeader().setRecordType(4003);
        getHeader().setVersion((byte)0);
        getHeader().setInstance((short)4);
    }

    /**
     * Sets record type and version, then lets applyPreset set the instance from textType and fill
     * the levels from the formatting-included table. A textType that matches no case leaves the
     * list empty, but the instance is still set.
     */
    public TextMasterStyleAtom(int textType)
    {
        getHeader().setRecordType(4003);
        getHeader().setVersion((byte)0);
        // applyPreset sets the instance as well as the levels, so no separate setInstance call is
        // needed here.
        applyPreset(textType, true);
    }

    /**
     * Replaces the whole level list with a built-in table chosen by textType and the flag. With
     * applyLevelsFormatting true, types 4 and 7 give five levels and types 0, 1, 2, 5, 6 and 8
     * give one. With it false, types 0 and 6 give one level and types 1, 2, 4, 5, 7 and 8 give
     * five. Any other type, including 3, leaves the list empty. In every case the instance becomes
     * textType, the levels are numbered from 0 and the preset flag is set.
     */
    public final void applyPreset(int textType, boolean applyLevelsFormatting)
    {
        // The instance is set before any level is built, so it holds the new text type even when
        // the switch matches no case.
        getHeader().setInstance((short)textType);
        // Clearing first means any previously read or copied levels are discarded rather than
        // merged with the preset.
        getLevels().clear();
        // One variable is reused for every level. Each addItem stores the current object before
        // the variable is pointed at a new one, so later property calls never touch a level
        // already in the list.
        TextMasterLevel level = null;
        // The flag only picks between two tables. Both branches set the same instance and are
        // followed by the same numbering loop.
        if (applyLevelsFormatting)
        {
            // The case labels are the text type that was just stored in the header instance.
            switch (textType)
            {
                // This table's case 0 sets every paragraph and character property explicitly. It
                // uses hasBullet 0, alignment 1, zero margins and spacing, and font size 44. Cases
                // 5 and 6 of this table follow the same pattern.
                case 0:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        // The bullet character, font, size and colour are filled in even though
                        // hasBullet is 0 for this level.
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        // The three alternate font references are set to 65535, while FontRef
                        // itself is not set in this case and keeps whatever a new TextMasterLevel
                        // holds.
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)44));
                        level.getCharacterFormat().setColor(new ArgbColor(0x3000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        // The first level is added only after all its properties are set. List
                        // order is the order of addItem calls, and the numbering loop later relies
                        // on that order.
                        getLevels().addItem(level);
                        break;
                    }

                // A single bulleted level with left margin 216 and space before 20. It sets none
                // of the four font references. The other table's case 1 does set them (FontRef 0,
                // the rest 65535) and also adds four more levels.
                case 1:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)1);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)20));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)216));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)32));
                        level.getCharacterFormat().setColor(new ArgbColor(0x1000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        break;
                    }

                // A single level with space before 30, font size 12 and FontRef 0. The other
                // table's case 2 turns off the bullet flags, uses default tab size 288, clears
                // char wrap and overflow, and adds four indented levels.
                case 2:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)1);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)30));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setFontRef(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)12));
                        level.getCharacterFormat().setColor(new ArgbColor(0x1000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        break;
                    }

                // A fully set first level at font size 18 with FontRef 0, followed by four sparse
                // levels that set only left margin and indent. Those step together by 288: 288,
                // 576, 864, 1152. Every other property of the four keeps whatever a new
                // TextMasterLevel holds.
                case 4:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setFontRef(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)18));
                        level.getCharacterFormat().setColor(new ArgbColor(0x1000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        // From here on each level sets only margin and indent, and the two values
                        // are equal on every level.
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)288));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)288));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)576));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)864));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)864));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)1152));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)1152));
                        getLevels().addItem(level);
                        break;
                    }

                // Matches this table's case 0 property for property, except space before is 20 and
                // font size is 32.
                case 5:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)20));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)32));
                        level.getCharacterFormat().setColor(new ArgbColor(0x3000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        break;
                    }

                // Matches this table's case 0 property for property, including font size 44 and
                // space before 0.
                case 6:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)44));
                        level.getCharacterFormat().setColor(new ArgbColor(0x3000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        break;
                    }

                // A bulleted first level at font size 28, followed by four levels that set only
                // bullet character, left margin, indent and font size. Margins run 468, 720, 1008,
                // 1296 (steps of 252, 288, 288). Indents run 288 to 1152 in steps of 288. Sizes
                // fall 24, 20, 18, 18.
                case 7:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)1);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)20));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)216));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setFontRef(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)28));
                        level.getCharacterFormat().setColor(new ArgbColor(0x1000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        // The bullet character is 8211, 8226 and 8211 on levels 1 to 3, and 187 on
                        // level 4.
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8211));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)468));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)288));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)24));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)720));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)576));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)20));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8211));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)1008));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)864));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)18));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)187));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)1296));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)1152));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)18));
                        getLevels().addItem(level);
                        break;
                    }

                // Matches the first level of this table's case 7 except for font size 24, and adds
                // no further levels.
                case 8:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)1);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)20));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)216));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setFontRef(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)24));
                        level.getCharacterFormat().setColor(new ArgbColor(0x1000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        break;
                    }
            }
        }
        else
        {
            // The second table, used when applyLevelsFormatting is false. Some cases repeat the
            // first table exactly, some add levels, and some set only a few properties per level.
            switch (textType)
            {
                // Identical property for property to case 0 of the first table, and likewise a
                // single level.
                case 0:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)44));
                        level.getCharacterFormat().setColor(new ArgbColor(0x3000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        break;
                    }

                // The first level matches the first level of the first table's case 7 except that
                // font size is 32 instead of 28. The four follow-on levels use the same bullet
                // characters, margins and indents as there, but their sizes run 28, 24, 20, and
                // the last level sets no font size.
                case 1:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)1);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)20));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)216));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setFontRef(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)32));
                        level.getCharacterFormat().setColor(new ArgbColor(0x1000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8211));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)468));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)288));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)28));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)720));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)576));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)24));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8211));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)1008));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)864));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)20));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)187));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)1296));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)1152));
                        // This last level leaves font size unset, while the matching level in the
                        // first table's case 7 sets 18.
                        getLevels().addItem(level);
                        break;
                    }

                // A fully set first level followed by four levels that step margin and indent
                // together by 288, as in the first table's case 4.
                case 2:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        // All four bullet flags are 0 here, unlike every other fully set first
                        // level in either table. The bullet character, size and colour values are
                        // still filled in.
                        level.getParagraphFormat().setBulletHasFont((byte)0);
                        level.getParagraphFormat().setBulletHasColor((byte)0);
                        level.getParagraphFormat().setBulletHasSize((byte)0);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)30));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        // Default tab size is 288 rather than 576, and char wrap and overflow
                        // below are 0 rather than 1. These differences also set this level apart
                        // from the other fully set levels.
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)288));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)0);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)0);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        level.getCharacterFormat().setFontRef(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)12));
                        level.getCharacterFormat().setColor(new ArgbColor(0x1000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)288));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)288));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)576));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)864));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)864));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)1152));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)1152));
                        getLevels().addItem(level);
                        break;
                    }

                // Matches the first table's case 4, including the four follow-on levels, except
                // for the FontRef value.
                case 4:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)1);
                        level.getParagraphFormat().setBulletHasColor((byte)1);
                        level.getParagraphFormat().setBulletHasSize((byte)1);
                        level.getParagraphFormat().setBulletChar(new NullableValue<Short>((short)8226));
                        level.getParagraphFormat().setBulletFontRef(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setBulletSize(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setBulletColor(new ArgbColor(0xff000000L));
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setLineSpacing(new NullableValue<Short>((short)100));
                        level.getParagraphFormat().setSpaceBefore(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setSpaceAfter(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)0));
                        level.getParagraphFormat().setDefaultTabSize(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setBulletFormat(new BulletFormat());
                        level.getParagraphFormat().setFontAlignment(new NullableValue<Integer>(0));
                        level.getParagraphFormat().setCharWrap((byte)1);
                        level.getParagraphFormat().setWordWrap((byte)1);
                        level.getParagraphFormat().setOverflow((byte)1);
                        level.getParagraphFormat().setTextDirection(new NullableValue<Integer>(0));
                        level.getCharacterFormat().setBold((byte)0);
                        level.getCharacterFormat().setItalic((byte)0);
                        level.getCharacterFormat().setUnderline((byte)0);
                        level.getCharacterFormat().setShadow((byte)0);
                        level.getCharacterFormat().setFehint((byte)0);
                        level.getCharacterFormat().setKumi((byte)0);
                        level.getCharacterFormat().setEmboss((byte)0);
                        // FontRef is 65535 here, where the matching case in the first table uses
                        // 0.
                        level.getCharacterFormat().setFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setOldEastAsianFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setAnsiFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setSymbolFontRef(new NullableValue<Integer>(65535));
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)18));
                        level.getCharacterFormat().setColor(new ArgbColor(0x1000000));
                        level.getCharacterFormat().setPosition(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)288));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)288));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)576));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)576));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)864));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)864));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)1152));
                        level.getParagraphFormat().setIndent(new NullableValue<Short>((short)1152));
                        getLevels().addItem(level);
                        break;
                    }

                // Five sparse levels, all with alignment 1 and left margins 0, 288, 576, 864,
                // 1152, and no indent set. Levels 0, 2, 3 and 4 also zero the four bullet flags.
                // Level 1 sets only alignment and margin, so its bullet flags keep whatever a new
                // TextMasterLevel holds.
                case 5:
                    {
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)0);
                        level.getParagraphFormat().setBulletHasColor((byte)0);
                        level.getParagraphFormat().setBulletHasSize((byte)0);
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)0));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)288));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)0);
                        level.getParagraphFormat().setBulletHasColor((byte)0);
                        level.getParagraphFormat().setBulletHasSize((byte)0);
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)576));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)0);
                        level.getParagraphFormat().setBulletHasColor((byte)0);
                        level.getParagraphFormat().setBulletHasSize((byte)0);
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)864));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getParagraphFormat().setHasBullet((byte)0);
                        level.getParagraphFormat().setBulletHasFont((byte)0);
                        level.getParagraphFormat().setBulletHasColor((byte)0);
                        level.getParagraphFormat().setBulletHasSize((byte)0);
                        level.getParagraphFormat().setAlignment(new NullableValue<Integer>(1));
                        level.getParagraphFormat().setLeftMargin(new NullableValue<Short>((short)1152));
                        getLevels().addItem(level);
                        break;
                    }

                // A single level with nothing set, so the atom carries only a new
                // TextMasterLevel's own values.
                case 6:
                    {
                        level = new TextMasterLevel();
                        getLevels().addItem(level);
                        break;
                    }

                // Five levels that set only font size: 28, 24, 20, 18, 18.
                case 7:
                    {
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)28));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)24));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)20));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)18));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)18));
                        getLevels().addItem(level);
                        break;
                    }

                // Five levels that set only font size: 24, 20, 18, 16, 16.
                case 8:
                    {
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)24));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)20));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)18));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)16));
                        getLevels().addItem(level);
                        level = new TextMasterLevel();
                        level.getCharacterFormat().setFontSize(new NullableValue<Short>((short)16));
                        getLevels().addItem(level);
                        break;
                    }
            }
        }

        // Numbers the levels by position, so level i reports i. The tables build at most five
        // levels, so the 16-bit mask leaves i unchanged. This runs after either table, and on an
        // empty list it does nothing.
        for (int i = 0; i < getLevels().size(); i++)
        {
            (getLevels().get_Item(i)).setLevel(i & 65535);
        }
        
        // Marks the list as built from a table. Apart from setPreset, readRecord is the only shown
        // place that clears the flag again.
        this.preset = true;
    }

    /**
     * Parses the body as an unsigned 16-bit count followed by that many levels. Each level's read
     * receives the current header instance, so that value must already be this record's text type
     * when this runs. The count is stored as read, and getLevelCount reports it from then on. A
     * count of 0 leaves an empty list.
     */
    @Override
    protected void readRecord(StreamByteReader hekReader)
    {
        // readUInt16 yields a value from 0 to 65535, so the mask in the loop below never changes
        // it.
        this.levelCount = hekReader.readUInt16();
        // Clearing before reading drops any preset levels, so the list holds exactly the levels
        // found in the stream.
        getLevels().clear();
        for (int i = 0; i < (this.levelCount & 65535); i++)
        {
            TextMasterLevel record = new TextMasterLevel();
            record.read(hekReader, getHeader().getInstance());
            getLevels().addItem(record);
        }

        // Marks the levels as read rather than built from a preset.
        this.preset = false;
    }

    /**
     * Writes the current list size as a 16-bit count, then each level with its list index and the
     * header instance. It writes from the list, not from levelCount, so an atom that was read and
     * then changed writes its new size. getRecordSize must account for exactly these bytes.
     */
    @Override
    public void writeRecord(StreamByteWriter writer)
    {
        // The size is read once, so the loop bound and the written count agree.
        int count = getLevels().size();
        writer.writeInt16((short)count);
        // Each level gets the index i rather than its stored level value, so the written numbering
        // is 0, 1, 2 and so on in list order.
        for (int i = 0; i < count; i++)
        {
            (getLevels().get_Item(i)).write(writer, i, getHeader().getInstance());
        }

    }

    /**
     * Computes the body length as 2 bytes for the count plus each level's size for the current
     * instance. Example: three levels whose getSize returns 10, 6 and 6 give 2 + 10 + 6 + 6 = 24.
     * It must stay in step with writeRecord, since both walk the same list with the same instance.
     */
    @Override
    public int getRecordSize()
    {
        // The 2 covers the 16-bit count that writeRecord writes first.
        int size = 2;
        int count = getLevels().size();
        for (int i = 0; i < count; i++)
        {
            // Passes the same instance argument that writeRecord gives to each level's write.
            size += (getLevels().get_Item(i)).getSize(getHeader().getInstance());
        }

        return size;
    }

    /**
     * Merges another atom's levels into this one by position. A null atom does nothing. Unless
     * skipChecks is set, both atoms must share the same instance, and that instance must be 0, 1
     * or 4. Levels present on both sides are updated in place. Source levels beyond the end of
     * this list are appended as new levels, and any extra levels here are kept. The preset flag
     * and levelCount are left as they were.
     */
    public final void copyFrom(TextMasterStyleAtom atom, boolean skipChecks)
    {
        if (atom != null)
        {
            if (!skipChecks)
            {
                // This check runs first, so an atom of a different type fails with
                // ArgumentException even when its type is also one the next check rejects.
                if (getHeader().getInstance() != atom.getHeader().getInstance())
                {
                    throw new ArgumentException("Current and specified TextMasterStyle atoms have different text types.");
                }

                // Only instances 0, 1 and 4 pass. The test reads this atom's instance, which the
                // previous check has already made equal to the source's.
                if ((getHeader().getInstance() != 0) &&
                        (getHeader().getInstance() != 1) &&
                        (getHeader().getInstance() != 4))
                {
                    throw new InvalidOperationException("Only Title, Body and Other text tipes can be updated.");
                }

            }

            // Bounded by the source's getLevelCount, which is its list size unless it was read, in
            // which case it is the stored count. Example: this list has 1 level and the source has
            // 5, so level 0 is updated and four levels are appended.
            for (int i = 0; i < (atom.getLevelCount() & 65535); i++)
            {
                // Existing levels keep their object identity and take the source's values through
                // update.
                if (getLevels().size() > i)
                {
                    (getLevels().get_Item(i)).update(atom.getLevels().get_Item(i));
                }
                else
                {
                    // New levels are constructed with argument 0 and filled through update, the
                    // same path as existing levels. The source's level object is not added, so
                    // this list never holds the source's level objects. Their level number is not
                    // reassigned here.
                    TextMasterLevel level = new TextMasterLevel(0);
                    level.update(atom.getLevels().get_Item(i));
                    getLevels().addItem(level);
                }

            }

        }

    }

    /**
     * Produces a header line with the instance and the live list size, then one line per level as
     * index, colon, level text. Every line after the first is indented by two spaces. Example with
     * two levels: the header line, then lines starting with two spaces and 0:, and two spaces and
     * 1:.
     */
    @Override
    public String toString()
    {
        ByteStringBuilder builder = new ByteStringBuilder();
        // Reports getLevels().size() rather than getLevelCount, so the count shown is always the
        // live list size.
        builder.append(StringHelper.format("TextMasterStyleAtom: Header.Instance: {0}; Levels count: {1}", getHeader().getInstance(), getLevels().size()));
        for (int i = 0; i < getLevels().size(); i++)
        {
            builder.appendLine();
            // Each level appears through its own string form, which may span several lines.
            builder.append(StringHelper.format("{0}: {1}", i, getLevels().get_Item(i)));
        }

        // Replacing every line break with a break plus two spaces also indents continuation lines
        // inside a multi-line level string, keeping all level output under the header.
        return StringHelper.replaceString(builder.toString(), "\n", "\n  ");
    }
}
