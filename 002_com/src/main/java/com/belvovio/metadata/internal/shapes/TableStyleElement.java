/*
 * Keeps one cell-format record: fill, font, borders, alignment, number format and protection
 * settings, packed into the bitfields options, alignmentFlags, attributeFlags and fillFlags plus a
 * few plain fields. Setters write the packed bits, raise a category bit in attributeFlags, and
 * record the attribute in modifiedMask through markChanged, which hands the low five mask bits to
 * the font. copyStyle, mergeStyle and applyChanges move settings from another record, turning some
 * colors into ARGB when the two records belong to different owners. Four comparison methods check
 * equality at different depths, and equals delegates to isSameContent. The owner context supplies
 * the workbook, the default font and the cell format collection; a null owner gives a detached
 * record whose color lookups receive a null workbook.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.helpers.ColorHelper;
import com.belvovio.metadata.internal.shapes.common.helpers.LicenseConstants;
import com.belvovio.metadata.internal.shapes.system.helpers.IntegerFormatter;
import com.belvovio.metadata.internal.shapes.system.helpers.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.system.helpers.StringHelper;

/**
 * Font and borders are created lazily on first access through getFont and getBorders, so getters
 * and comparisons can allocate them; getFontOrNull and getBordersOrNull read the fields without
 * that side effect.
 */
public class TableStyleElement {
    /**
     * Pattern color fill. The constructor marks it empty, and getForegroundColor reports white for
     * it when it is empty and fillType is 1.
     */
    GradientStop2 foregroundFill;
    /**
     * Background color fill. It starts empty, and getBackgroundColor returns the empty brush while
     * it stays empty, whatever the fill type.
     */
    GradientStop2 backgroundFill;
    private String name;
    int cachedIndex = -1;
    /**
     * Fill types 0 and 1 get special cases in the index getters, getForegroundColor, applyChanges
     * and the comparisons; any other value makes both fills count.
     */
    int fillType = 0;
    private ModuleMapper borders;
    /**
     * Index into the owner's cell format collection, read by getParentStyle, where 0 means no
     * parent. Naming the record or calling setPrefixed(true) resets it to 0, and copies keep it
     * only when both records share an owner.
     */
    int styleIndex = 0;
    /**
     * As a byte, -1 is 0xFF, so every has...Flag method returns true on a new record until a
     * setter clears its bit.
     */
    byte attributeFlags = -1;
    /**
     * Attributes set explicitly, one bit each, such as 16384 for the number format or 0x400000 for
     * the fill type. markChanged keeps bits 0 to 4 out of this field because the font tracks
     * those.
     */
    int modifiedMask;
    /**
     * Stored as a signed byte but read masked with 255. setIndentLevel allows at most 250, so the
     * value never reads back as negative.
     */
    byte indentLevel;
    private int indentValue;
    private int numberFormatId = -1;
    private Binding font;
    private DocumentContext2 owner;
    int rotation;
    /**
     * Value 8 leaves the low three bits at 0, so the horizontal alignment decodes to 1792. Bits 3
     * to 5 hold 8, so the vertical alignment decodes to 1802.
     */
    byte alignmentFlags = 8;
    /**
     * An empty string means the built-in id in numberFormatId is in force. Bit 128 of options
     * records whether a non-empty custom format is a date or time format.
     */
    String customNumberFormat = "";
    /**
     * Value 18 is bits 2 and 16, so a new record reports isLocked() and isPrefixed() as true and
     * every other option bit as false.
     */
    short options = 18;
    /**
     * Bit 128 is the hasColors flag, bits 4 to 6 hold the gradient variant, and bits 0 to 3 hold a
     * pattern code that setPatternType and getPatternType translate.
     */
    byte fillFlags = 0;
    /**
     * Kept apart from the option bits. copyStyle copies it, while mergeStyle and the comparisons
     * ignore it.
     */
    private boolean hidden = false;

    /**
     * fillType 0 gives 65 and 1 gives 64 without looking at the fill. Any other type resolves the
     * foreground fill through the owner, with 65 as the fallback index.
     */
    int getForegroundIndex() {
        switch (fillType) {
            case 0:
                return 65;
            case 1:
                return 64;
            default:
                return this.resolveColor(foregroundFill, 65);
        }
    }

    /**
     * fillType 0 gives 64 directly. Type 1 resolves the background fill with 65 as the fallback,
     * and other types resolve it with 64 as the fallback.
     */
    int getBackgroundIndex() {
        if (fillType == 0) {
            return 64;
        } else if (fillType == 1) {
            return this.resolveColor(backgroundFill, 65);
        }

        return this.resolveColor(backgroundFill, 64);
    }

    public String getName() {
        return this.name;
    }

    /**
     * A detached record only stores the name. An attached one ignores the call when it is the
     * owner's default format, and throws when the format collection cannot be edited.
     */
    public void setName(String value) {
        if (owner == null) {
            this.name = value;
            return;
        }

        // Compared by reference, so renaming the default format is dropped without an error.
        if (owner.getOrCreateDefaultCellXf() == this) {
            return;
        }

        if (!owner.getCellXfs().isEditable()) {
            throw new FormulaException(10, "Invalid operation for LightCells mode");
        }

        this.name = value;
        // A null or empty name is stored but not registered. A non-empty name clears styleIndex,
        // clears the prefixed bit and registers the record, and the collection is cast to
        // StyleCollection to do that.
        if (!StringHelper.isNullOrEmpty(value)) {
            this.styleIndex = 0;
            this.setPrefixed(false);
            ((StyleCollection) owner.getCellXfs()).addNamedStyle(this);
        }
    }

    String getRawName() {
        return this.name;
    }

    void setRawName(String name) {
        this.name = name;
    }

    public int getFillType() {
        return this.fillType;
    }

    /**
     * Besides storing the type, raises the fill category flag and marks 0x400000 (4194304), the
     * bit that applyChanges, isSameAppearance and resetAttribute treat as the fill type.
     */
    public void setFillType(int fillType) {
        this.fillType = fillType;
        this.setFillFlag(true);
        this.markChanged(0x400000);
    }

    /**
     * Returns null when no borders exist yet. hashCode uses it so that hashing does not create a
     * border set.
     */
    ModuleMapper getBordersOrNull() {
        return borders;
    }

    public ModuleMapper getBorders() {
        if (borders == null) {
            borders = new ModuleMapper(this);
        }
        return borders;
    }

    public TableStyleElement() {
        this(null);
    }

    /**
     * Both fills start as fresh empty GradientStop2 objects, so the color getters never see a null
     * fill. The alignment bits come from the workbook's default alignment when an owner is given,
     * and from the field default 8 otherwise.
     */
    TableStyleElement(DocumentContext2 owner) {
        this.owner = owner;
        this.fillType = 0;
        this.backgroundFill = new GradientStop2(false);
        this.foregroundFill = new GradientStop2(false);
        this.foregroundFill.setEmpty(true);
        this.backgroundFill.setEmpty(true);
        if (owner != null) {
            this.alignmentFlags = owner.getWorkbook().getSettings().getDefaultAlignment().getFlags();
        } else {
            this.alignmentFlags = 8;
        }
    }

    DocumentContext2 getOwner() {
        return this.owner;
    }

    /**
     * Also moves an existing font to the new owner; the borders and fills are left as they are.
     */
    void setOwner(DocumentContext2 owner) {
        this.owner = owner;
        if (this.font != null) {
            this.font.owner = this.owner;
        }
    }

    /**
     * An empty foreground reads as white only when fillType is 1; types 0 and all others give the
     * empty brush. A non-empty fill is resolved against the owner's workbook, or against null when
     * detached.
     */
    public Brush getForegroundColor() {
        if (this.foregroundFill.isEmpty()) {
            if (this.fillType == 0) {
                return Brush.getEmpty();
            } else if (this.fillType == 1) {
                return Brush.getWhite();
            } else {
                return Brush.getEmpty();
            }
        } else {
            return this.foregroundFill.getColor(owner == null ? null : owner.getWorkbook());
        }
    }

    /**
     * The color must not be null, since isEmpty is called on it first. A non-empty color is stored
     * as an ARGB value under type code 2, the same code copyStyle uses for converted colors, and
     * update is called after it.
     */
    public void setForegroundColor(Brush color) {
        if (color.isEmpty()) {
            this.setFillFlag(true);
            this.foregroundFill.setEmpty(true);
        } else {
            this.foregroundFill.setValue(2, color.toArgb());
            this.foregroundFill.update();
            this.setFillFlag(true);
        }

        this.markChanged(0x1000000);
    }

    public Brush getBackgroundColor() {
        if (this.backgroundFill.isEmpty()) {
            return Brush.getEmpty();
        } else {
            return this.backgroundFill.getColor(owner == null ? null : owner.getWorkbook());
        }
    }

    /**
     * Unlike setForegroundColor, this also calls update on the empty path. Either way it marks
     * 0x800000 (8388608) and raises the fill flag.
     */
    public void setBackgroundColor(Brush color) {
        if (color.isEmpty()) {
            this.backgroundFill.setEmpty(true);
            this.backgroundFill.update();
        } else {
            this.backgroundFill.setValue(2, color.toArgb());
            this.backgroundFill.update();
        }

        this.markChanged(0x800000);
        this.setFillFlag(true);
    }

    /**
     * Goes through getBackgroundColor, so an empty background gives the empty brush's ARGB value.
     */
    public int getBackgroundArgb() {
        return this.getBackgroundColor().toArgb();
    }

    /**
     * Discards the flag that getColorIndex writes into the one-element array and returns only the
     * index.
     */
    int resolveColor(GradientStop2 fill, int defaultIndex) {
        boolean[] flag = {false};
        int index = this.resolveColorWithFlag(fill, defaultIndex, flag);
        return index;
    }

    int resolveColorWithFlag(GradientStop2 fill, int defaultIndex, boolean[] flag) {
        return fill.getColorIndex(owner, defaultIndex, false, flag);
    }

    /**
     * Uses no theme cache, so cross-owner theme checks compare theme names. A source that has a
     * name makes this record prefixed, which also resets styleIndex to 0 after copyStyle may have
     * copied it.
     */
    public void copyFrom(TableStyleElement other) {
        this.copyStyle(other, null);
        if (!StringHelper.isNullOrEmpty(other.name)) {
            this.setPrefixed(true);
        }
    }

    /**
     * Copies every setting unconditionally, in contrast to mergeStyle. A record without an owner
     * adopts the source's owner first, so the lazily built font and the color conversion below use
     * that workbook.
     */
    void copyStyle(TableStyleElement other, CacheSlot cache) {
        if (owner == null) {
            owner = other.owner;
        }

        this.modifiedMask = other.modifiedMask;
        this.attributeFlags = other.attributeFlags;
        if (other.font != null) {
            if (this.font == null) {
                this.font = new Binding(owner, this, false);
            }

            this.font.copyFrom(other.font, cache);
        }

        this.options = other.options;
        this.numberFormatId = other.numberFormatId;
        this.rotation = other.rotation;
        this.alignmentFlags = other.alignmentFlags;
        this.customNumberFormat = other.customNumberFormat;
        this.indentLevel = other.indentLevel;
        this.indentValue = other.indentValue;
        this.fillType = other.fillType;
        hidden = other.hidden;
        // Reached only when both records have owners and the owners differ. When either owner is
        // null or both are the same, the fills are copied as they are.
        if (other.owner != owner && other.owner != null && owner != null) {
            boolean themeDiffers = false;
            // With a cache, the theme answer comes from the cache; without one, it compares the
            // two workbooks' theme names.
            if (cache != null) {
                themeDiffers = !cache.hasSameTheme();
            } else {
                themeDiffers = !StringHelper.areEqual(other.owner.getWorkbook().getTheme().name, owner.getWorkbook().getTheme().name);
            }

            // Type 3 colors are always converted, and type 4 colors only when the themes differ.
            // Conversion resolves the color in the source workbook and stores the ARGB value as
            // type 2, so it no longer depends on the source workbook. Example: a type 4 fill
            // copied between workbooks whose themes have different names ends up as a type 2 fill
            // holding the source's ARGB.
            if (other.foregroundFill.getType() == 4 && themeDiffers || other.foregroundFill.getType() == 3) {
                this.foregroundFill.setValue(2, other.foregroundFill.getArgb(other.owner.getWorkbook()));
            } else {
                this.foregroundFill.copyFrom(other.foregroundFill);
            }

            if (other.backgroundFill.getType() == 4 && themeDiffers || other.backgroundFill.getType() == 3) {
                this.backgroundFill.setValue(2, other.backgroundFill.getArgb(other.owner.getWorkbook()));
            } else {
                this.backgroundFill.copyFrom(other.backgroundFill);
            }
        } else {
            this.backgroundFill.copyFrom(other.backgroundFill);
            this.foregroundFill.copyFrom(other.foregroundFill);
        }

        this.fillFlags = other.fillFlags;
        // 16224 is 256+512+1024+2048+4096+8192+32+64, the union of all border masks compared in
        // isSameAppearance. A marked but empty border set is still copied. Calling
        // other.getBorders() may create the source's border set.
        if (other.hasBorders() || other.hasAttribute(16224)) {
            this.borders = new ModuleMapper(this);
            this.borders.copyFrom(other.getBorders(), cache);
        }

        // styleIndex indexes the owner's own collection, so it is kept only when both records
        // share an owner.
        if (other.owner == owner) {
            this.styleIndex = other.styleIndex;
        }

    }

    /**
     * Works like copyStyle but copies the font, number format, fill and borders only when the
     * source's matching category flag is set. Options, rotation, alignment bits and indent level
     * are copied unconditionally, and indentValue and hidden are not touched.
     */
    void mergeStyle(TableStyleElement other, CacheSlot cache) {
        if (owner == null) {
            owner = other.owner;
        }

        this.modifiedMask = other.modifiedMask;
        this.attributeFlags = other.attributeFlags;
        // Needs both the font flag and an existing source font. The font copy gets no cache.
        if (other.hasFontFlag() && other.font != null) {
            if (this.font == null) {
                this.font = new Binding(owner, this, false);
            }

            this.font.copyFrom(other.font, null);
        }

        this.options = other.options;
        this.rotation = other.rotation;
        this.alignmentFlags = other.alignmentFlags;
        this.indentLevel = other.indentLevel;
        if (other.hasNumberFormatFlag()) {
            this.numberFormatId = other.numberFormatId;
            this.customNumberFormat = other.customNumberFormat;
        }

        // The fill branch repeats copyStyle's cross-owner color conversion, including the type 3
        // and type 4 rules.
        if (other.hasFillFlag()) {
            this.fillType = other.fillType;
            if (other.owner != owner && other.owner != null && owner != null) {
                boolean themeDiffers = false;
                if (cache != null) {
                    themeDiffers = !cache.hasSameTheme();
                } else {
                    themeDiffers = !StringHelper.areEqual(other.owner.getWorkbook().getTheme().name, owner.getWorkbook().getTheme().name);
                }

                if (other.foregroundFill.getType() == 4 && themeDiffers || other.foregroundFill.getType() == 3) {
                    this.foregroundFill.setValue(2, other.foregroundFill.getArgb(other.owner.getWorkbook()));
                } else {
                    this.foregroundFill.copyFrom(other.foregroundFill);
                }

                if (other.backgroundFill.getType() == 4 && themeDiffers || other.backgroundFill.getType() == 3) {
                    this.backgroundFill.setValue(2, other.backgroundFill.getArgb(other.owner.getWorkbook()));
                } else {
                    this.backgroundFill.copyFrom(other.backgroundFill);
                }
            } else {
                this.backgroundFill.copyFrom(other.backgroundFill);
                this.foregroundFill.copyFrom(other.foregroundFill);
            }

            this.fillFlags = other.fillFlags;
        }

        // Requires a real border line, not only the flag, and replaces any existing border set
        // with a new one.
        if (other.hasBordersFlag() && other.hasBorders()) {
            this.borders = new ModuleMapper(this);
            this.borders.copyFrom(other.getBorders(), null);
        }

        if (other.owner == owner) {
            this.styleIndex = other.styleIndex;
        }

    }

    /**
     * Copies each attribute from other only when other marks it and this record does not, so
     * settings made here are never overwritten, except for the hasColors block further down.
     * Returns true when at least one of the reported copies happened, and false for a null
     * argument.
     */
    boolean applyChanges(TableStyleElement other, CacheSlot cache) {
        if (other == null) {
            return false;
        } else {
            boolean noError = false;
            // hasAttribute also checks the font's own mask, so font attribute bits set through the
            // font count here. getFont() may create fonts on both records.
            if (!this.hasAttribute(2) && other.hasAttribute(2)) {
                this.getFont().setName(other.getFont().getName(), true, other.getFont().getNameScheme());
                noError = true;
            }

            if (!this.hasAttribute(1) && other.hasAttribute(1)) {
                this.getFont().setSize(other.getFont().getSize());
                noError = true;
            }

            if (!this.hasAttribute(3) && other.hasAttribute(3)) {
                this.getFont().copyColor(other.getFont());
                this.markChanged(3);
                noError = true;
            }

            if (!this.hasAttribute(5) && other.hasAttribute(5)) {
                this.getFont().setItalic(other.getFont().isItalic());
                noError = true;
            }

            if (!this.hasAttribute(4) && other.hasAttribute(4)) {
                this.getFont().setBold(other.getFont().isBold());
                noError = true;
            }

            if (!this.hasAttribute(6) && other.hasAttribute(6)) {
                this.getFont().setUnderline(other.getFont().getUnderline());
                noError = true;
            }

            if (!this.hasAttribute(8) && other.hasAttribute(8)) {
                this.getFont().setScript(other.getFont().getScript());
                noError = true;
            }

            if (!this.hasAttribute(7) && other.hasAttribute(7)) {
                this.getFont().setStrikeout(other.getFont().isStrikeout());
                noError = true;
            }

            // 16224 is the union of the border masks. The inner checks skip a side whose source
            // line style is 0, so an empty side in other never clears a side here.
            if (!this.hasAttribute(16224) && other.hasAttribute(16224)) {
                // The mask and border type pairs used here are 256 with 1, 512 with 2, 1024 with
                // 4, 2048 with 8, 8192 with 32 and 4096 with 16.
                if (!this.hasAttribute(256) && other.hasAttribute(256) && other.getBorders().getByType(1).getLineStyle() != 0) {
                    this.getBorders().getByType(1).copyFrom(other.getBorders().getByType(1));
                    this.markChanged(256);
                    noError = true;
                }

                if (!this.hasAttribute(512) && other.hasAttribute(512) && other.getBorders().getByType(2).getLineStyle() != 0) {
                    this.getBorders().getByType(2).copyFrom(other.getBorders().getByType(2));
                    this.markChanged(512);
                    noError = true;
                }

                if (!this.hasAttribute(1024) && other.hasAttribute(1024) && other.getBorders().getByType(4).getLineStyle() != 0) {
                    this.getBorders().getByType(4).copyFrom(other.getBorders().getByType(4));
                    this.markChanged(1024);
                    noError = true;
                }

                if (!this.hasAttribute(2048) && other.hasAttribute(2048) && other.getBorders().getByType(8).getLineStyle() != 0) {
                    this.getBorders().getByType(8).copyFrom(other.getBorders().getByType(8));
                    this.markChanged(2048);
                    noError = true;
                }

                if (!this.hasAttribute(8192) && other.hasAttribute(8192) && other.getBorders().getByType(32).getLineStyle() != 0) {
                    this.getBorders().getByType(32).copyFrom(other.getBorders().getByType(32));
                    this.markChanged(8192);
                    noError = true;
                }

                if (!this.hasAttribute(4096) && other.hasAttribute(4096) && other.getBorders().getByType(16).getLineStyle() != 0) {
                    this.getBorders().getByType(16).copyFrom(other.getBorders().getByType(16));
                    this.markChanged(4096);
                    noError = true;
                }
            }

            // 29360128 is 4194304 + 8388608 + 16777216, the fill type, background and foreground
            // bits, so this block runs when other marks any fill attribute that this record lacks.
            if (!this.hasAttribute(29360128) && other.hasAttribute(29360128)) {
                // A gradient set here is dropped before single fill attributes are merged in, and
                // clearing it counts as a change.
                if (this.hasColors()) {
                    this.setHasColors(false);
                    noError = true;
                }

                if (!this.hasAttribute(4194304) && other.hasAttribute(4194304)) {
                    this.setFillType(other.getFillType());
                    noError = true;
                }

                if (!this.hasAttribute(8388608) && other.hasAttribute(8388608)) {
                    this.backgroundFill.copyFrom(other.backgroundFill);
                    this.markChanged(8388608);
                    // A copied background with fill type 0 and no foreground mark in other moves
                    // this record to type 1. setFillType also marks the fill type bit.
                    if (this.getFillType() == 0 && !other.hasAttribute(16777216)) {
                        this.setFillType(1);
                    }

                    noError = true;
                }

                if (!this.hasAttribute(16777216) && other.hasAttribute(16777216)) {
                    // For types 0 and 1 the type is recomputed from the source: an empty source
                    // foreground gives 0, any other gives 1. Example: fillType 0 here and a red
                    // source foreground gives type 1 and then copies the fill.
                    if (this.getFillType() != 0 && this.getFillType() != 1) {
                        this.foregroundFill.copyFrom(other.foregroundFill);
                        this.markChanged(0x1000000);
                    } else {
                        this.setHasColors(false);
                        if (other.getForegroundColor().isEmpty()) {
                            this.setFillType(0);
                        } else {
                            this.setFillType(1);
                        }

                        this.foregroundFill.copyFrom(other.foregroundFill);
                        this.markChanged(0x1000000);
                    }

                    noError = true;
                }
            }

            // This block ignores this record's own marks: a gradient in other always overrides the
            // pattern, variant and both colors, and sets both color mask bits.
            if (other.hasColors()) {
                setHasColors(true);
                setGradientVariant(other.getGradientVariant());
                setPatternType(other.getPatternType());
                setBackgroundColor(other.getBackgroundColor());
                markChanged(8388608);
                setForegroundColor(other.getForegroundColor());
                markChanged(16777216);
                noError = true;
            }

            if (!this.hasAttribute(32768) && other.hasAttribute(32768)) {
                this.setHorizontalAlignment(other.getHorizontalAlignment());
                noError = true;
            }

            if (!this.hasAttribute(65536) && other.hasAttribute(65536)) {
                this.setVerticalAlignment(other.getVerticalAlignment());
                noError = true;
            }

            if (!this.hasAttribute(262144) && other.hasAttribute(262144)) {
                this.setRotation(other.getRotation());
            }

            // An indent level of 0 in other is not copied even when marked.
            if (!this.hasAttribute(131072) && other.hasAttribute(131072) && other.getIndentLevel() != 0) {
                this.setIndentLevel(other.getIndentLevel());
                noError = true;
            }

            // applyCustomFormat resets the id to -1, so the id has to be set afterwards. getNumber
            // gives 0 for ids outside 0 to 58, so a custom-only source ends with id 0.
            if (!this.hasAttribute(16384) && other.hasAttribute(16384)) {
                this.applyCustomFormat(other.getNumberFormatString());
                this.setNumberId(other.getNumber());
                noError = true;
            }

            if (!this.hasAttribute(524288) && other.hasAttribute(524288)) {
                this.setWrapText(other.isWrapText());
            }

            if (!this.hasAttribute(1048576) && other.hasAttribute(1048576)) {
                this.setShrinkToFit(other.isShrinkToFit());
                noError = true;
            }

            if (!this.hasAttribute(2097152) && other.hasAttribute(2097152)) {
                this.setReadingOrder(other.getReadingOrder());
                noError = true;
            }

            return noError;
        }
    }

    /**
     * False when there is no border set, without creating one.
     */
    public boolean hasBorders() {
        return borders != null && borders.hasAnyBorder();
    }

    /**
     * Bit 16 of options, which is set in the default value 18.
     */
    boolean isPrefixed() {
        return (this.options & 16) != 0;
    }

    /**
     * Setting the bit also resets styleIndex to 0, and clearing it leaves styleIndex alone;
     * setPrefixedFlag changes only the bit.
     */
    void setPrefixed(boolean value) {
        if (value) {
            this.options = (short) (this.options | 16);
            this.styleIndex = 0;
        } else {
            this.options = (short) (this.options & -17);
        }

    }

    void setPrefixedFlag(boolean value) {
        if (value) {
            this.options = (short) (this.options | 16);
        } else {
            this.options = (short) (this.options & -17);
        }

    }

    /**
     * Index 0 and indexes at or past the collection count give null. The method reads this.owner
     * directly, so it needs an attached record.
     */
    public TableStyleElement getParentStyle() {
        return this.styleIndex > 0 && this.styleIndex < this.owner.getCellXfs().getCount() ? this.getOwner().getCellXfs().get(this.styleIndex) : null;
    }

    /**
     * Copies every setting of the format at the given index in the given context, with no theme
     * cache.
     */
    void applyStyleAt(DocumentContext2 context, int index) {
        TableStyleElement style = context.getCellXfs().get(index);
        this.copyStyle(style, null);
    }

    byte getAttributeFlags() {
        return this.attributeFlags;
    }

    void setAttributeFlags(byte flags) {
        this.attributeFlags = flags;
    }

    /**
     * The & 255 masks the byte as unsigned. The category flags use bits 4, 8, 16, 32, 64 and 128,
     * one each for number format, font, alignment, borders, fill and protection.
     */
    public boolean hasNumberFormatFlag() {
        return (this.attributeFlags & 255 & 4) != 0;
    }

    public void setNumberFormatFlag(boolean value) {
        if (value) {
            this.attributeFlags = (byte) (this.attributeFlags | 4);
        } else {
            this.attributeFlags = (byte) (this.attributeFlags & -5);
        }

    }

    public boolean hasFontFlag() {
        return (this.attributeFlags & 255 & 8) != 0;
    }

    public void setFontFlag(boolean value) {
        if (value) {
            this.attributeFlags = (byte) (this.attributeFlags | 8);
        } else {
            this.attributeFlags = (byte) (this.attributeFlags & -9);
        }

    }

    public boolean hasAlignmentFlag() {
        return (this.attributeFlags & 255 & 16) != 0;
    }

    public void setAlignmentFlag(boolean value) {
        if (value) {
            this.attributeFlags = (byte) (this.attributeFlags | 16);
        } else {
            this.attributeFlags = (byte) (this.attributeFlags & -17);
        }

    }

    public boolean hasBordersFlag() {
        return (this.attributeFlags & 255 & 32) != 0;
    }

    public void setBordersFlag(boolean value) {
        if (value) {
            this.attributeFlags = (byte) (this.attributeFlags | 32);
        } else {
            this.attributeFlags = (byte) (this.attributeFlags & -33);
        }

    }

    public boolean hasFillFlag() {
        return (this.attributeFlags & 255 & 64) != 0;
    }

    public void setFillFlag(boolean value) {
        if (value) {
            this.attributeFlags = (byte) (this.attributeFlags | 64);
        } else {
            this.attributeFlags = (byte) (this.attributeFlags & -65);
        }

    }

    public boolean hasProtectionFlag() {
        return (this.attributeFlags & 255 & 128) != 0;
    }

    /**
     * Bit 128 is the byte's sign bit, so the clear mask 127 keeps the other seven bits.
     */
    public void setProtectionFlag(boolean value) {
        if (value) {
            this.attributeFlags = (byte) (this.attributeFlags | 128);
        } else {
            this.attributeFlags = (byte) (this.attributeFlags & 127);
        }

    }

    /**
     * Packed fields must match exactly. The fill, font, number format and border checks run only
     * for attributes this record marks, so the test is not symmetric: a side marked only in other
     * is not checked. Both records need owners, and getFont/getBorders may create missing fonts
     * and border sets on either record.
     */
    boolean isSameAppearance(TableStyleElement other) {
        DocumentContext workbook = owner.getWorkbook();
        DocumentContext otherWorkbook = other.owner.getWorkbook();
        if (this.attributeFlags != other.attributeFlags) {
            return false;
        } else if (this.modifiedMask != other.modifiedMask) {
            return false;
        } else if (this.options != other.options) {
            return false;
        } else if (this.alignmentFlags != other.alignmentFlags) {
            return false;
        } else if (this.indentLevel != other.indentLevel) {
            return false;
        } else if (this.rotation != other.rotation) {
            return false;
        } else if (this.fillFlags != other.fillFlags) {
            return false;
        } else {
            // A gradient compares both fills before the fill-flag checks below compare them again
            // per marked attribute.
            if (this.hasColors()) {
                if (this.backgroundFill.differsFrom(other.backgroundFill, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                    return false;
                }

                if (this.foregroundFill.differsFrom(other.foregroundFill, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                    return false;
                }
            }

            if (this.hasFillFlag()) {
                if (this.hasAttribute(4194304) && this.getFillType() != other.getFillType()) {
                    return false;
                }

                if (this.hasAttribute(8388608) && this.backgroundFill.differsFrom(other.backgroundFill, workbook, otherWorkbook)) {
                    return false;
                }

                if (this.hasAttribute(16777216) && this.foregroundFill.differsFrom(other.foregroundFill, workbook, otherWorkbook)) {
                    return false;
                }
            }

            // The font is compared only under the font category flag, with each side's workbook
            // passed to resolve colors.
            if (this.hasFontFlag() && !this.getFont().isSameAs(other.getFont(), owner.getWorkbook(), other.owner.getWorkbook())) {
                return false;
            }

            // With the number format marked, custom strings must match. When both strings are
            // empty, ids of 0 or below count as equal: -1 and 0 match, 0 and 5 do not.
            if (this.hasAttribute(16384)) {
                if (StringHelper.isNullOrEmpty(this.customNumberFormat)) {
                    if (!StringHelper.isNullOrEmpty(other.customNumberFormat)) {
                        return false;
                    }
                } else if (other.customNumberFormat == null || !StringHelper.areEqual(this.customNumberFormat, other.customNumberFormat)) {
                    return false;
                }

                if (StringHelper.isNullOrEmpty(this.customNumberFormat) && StringHelper.isNullOrEmpty(other.customNumberFormat)) {
                    if (this.numberFormatId <= 0) {
                        if (other.numberFormatId > 0) {
                            return false;
                        }
                    } else if (this.numberFormatId != other.numberFormatId) {
                        return false;
                    }
                }
            }

            // A border side marked here must also be marked in other and have the same line and
            // color. A side marked only in other is not checked.
            if (this.hasBordersFlag()) {
                if (this.hasAttribute(256)) {
                    if (!other.hasAttribute(256)) {
                        return false;
                    }

                    if (!this.getBorders().getByType(1).isSameAs(other.getBorders().getByType(1), workbook, otherWorkbook)) {
                        return false;
                    }
                }

                if (this.hasAttribute(512)) {
                    if (!other.hasAttribute(512)) {
                        return false;
                    }

                    if (!this.getBorders().getByType(2).isSameAs(other.getBorders().getByType(2), workbook, otherWorkbook)) {
                        return false;
                    }
                }

                if (this.hasAttribute(1024)) {
                    if (!other.hasAttribute(1024)) {
                        return false;
                    }

                    if (!this.getBorders().getByType(4).isSameAs(other.getBorders().getByType(4), workbook, otherWorkbook)) {
                        return false;
                    }
                }

                if (this.hasAttribute(2048)) {
                    if (!other.hasAttribute(2048)) {
                        return false;
                    }

                    if (!this.getBorders().getByType(8).isSameAs(other.getBorders().getByType(8), workbook, otherWorkbook)) {
                        return false;
                    }
                }

                if (this.hasAttribute(4096)) {
                    if (!other.hasAttribute(4096)) {
                        return false;
                    }

                    if (!this.getBorders().getByType(16).isSameAs(other.getBorders().getByType(16), workbook, otherWorkbook)) {
                        return false;
                    }
                }

                if (this.hasAttribute(8192)) {
                    if (!other.hasAttribute(8192)) {
                        return false;
                    }

                    if (!this.getBorders().getByType(32).isSameAs(other.getBorders().getByType(32), workbook, otherWorkbook)) {
                        return false;
                    }
                }

                // Masks 32 and 64 guard border types 128 and 64, which are the horizontal and
                // vertical inner borders that setBorderColor creates.
                if (this.hasAttribute(32)) {
                    if (!other.hasAttribute(32)) {
                        return false;
                    }

                    if (!this.getBorders().getByType(128).isSameAs(other.getBorders().getByType(128), workbook, otherWorkbook)) {
                        return false;
                    }
                }

                if (this.hasAttribute(64)) {
                    if (!other.hasAttribute(64)) {
                        return false;
                    }

                    if (!this.getBorders().getByType(64).isSameAs(other.getBorders().getByType(64), workbook, otherWorkbook)) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    /**
     * A full comparison used by equals. Both records need owners, because fills, fonts and borders
     * are resolved against each owner's workbook.
     */
    boolean isSameContent(TableStyleElement other) {
        // Of the explicit-set bits, only 98304 (32768 + 65536, the horizontal and vertical
        // alignment marks) take part; all other marks are ignored.
        if ((this.modifiedMask & 98304) != (other.modifiedMask & 98304)) {
            return false;
        } else if (this.attributeFlags != other.attributeFlags) {
            return false;
        } else if (this.options != other.options) {
            return false;
        } else if (this.alignmentFlags != other.alignmentFlags) {
            return false;
        } else if (this.indentLevel != other.indentLevel) {
            return false;
        } else if (this.indentValue != other.indentValue) {
            return false;
        } else if (this.rotation != other.rotation) {
            return false;
        } else if (this.fillType != other.fillType) {
            return false;
        } else if (this.fillFlags != other.fillFlags) {
            return false;
        } else {
            if (this.hasColors()) {
                if (this.backgroundFill.differsFrom(other.backgroundFill, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                    return false;
                }

                if (this.foregroundFill.differsFrom(other.foregroundFill, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                    return false;
                }
            }

            // Type 0 compares no fill, type 1 only the background, and other types both fills.
            switch (this.fillType) {
                case 0:
                    break;
                case 1:
                    if (this.backgroundFill.differsFrom(other.backgroundFill, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                        return false;
                    }
                    break;
                default:
                    if (this.backgroundFill.differsFrom(other.backgroundFill, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                        return false;
                    }

                    if (this.foregroundFill.differsFrom(other.foregroundFill, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                        return false;
                    }
                    break;
            }

            // A missing font on one side stands for the owner's default font. Example: no font
            // here and an unchanged default-font copy in other counts as equal.
            if (this.font == null) {
                if (other.font != null && !other.font.isSameAs(this.owner.getDefaultFont(), other.owner.getWorkbook(), this.owner.getWorkbook())) {
                    return false;
                }
            } else if (other.font == null) {
                if (!this.font.isSameAs(this.owner.getDefaultFont(), this.owner.getWorkbook(), other.owner.getWorkbook())) {
                    return false;
                }
            } else if (!this.font.isSameAs(other.font, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                return false;
            }

            if (this.customNumberFormat != null && !"".equals(this.customNumberFormat)) {
                if (other.customNumberFormat == null || !StringHelper.areEqual(this.customNumberFormat, other.customNumberFormat)) {
                    return false;
                }
            } else if (!StringHelper.isNullOrEmpty(other.customNumberFormat)) {
                return false;
            }

            if ((this.customNumberFormat == null || "".equals(this.customNumberFormat)) && (other.customNumberFormat == null || "".equals(other.customNumberFormat))) {
                if (this.numberFormatId <= 0) {
                    if (other.numberFormatId > 0) {
                        return false;
                    }
                } else if (this.numberFormatId != other.numberFormatId) {
                    return false;
                }
            }

            // A missing border set counts as equal to a present one that has no border.
            if (other.borders == null) {
                if (this.hasBorders()) {
                    return false;
                }
            } else if (this.borders == null) {
                if (other.hasBorders()) {
                    return false;
                }
            } else if (!this.borders.isSameAs(other.borders, this.owner.getWorkbook(), other.owner.getWorkbook())) {
                return false;
            }

            return true;
        }
    }

    /**
     * Same tests as isSameContent but without modifiedMask, attributeFlags or indentValue, and
     * without the gradient check.
     */
    boolean isSameValue(TableStyleElement other, byte mode) {
        if (options != other.options)
            return false;
        if (alignmentFlags != other.alignmentFlags)
            return false;
        if (indentLevel != other.indentLevel)
            return false;

        if (rotation != other.rotation)
            return false;
        if (fillType != other.fillType)
            return false;
        if (fillFlags != other.fillFlags)
            return false;
        switch (fillType) {
            case 0:
                break;
            case 1:
                if (backgroundFill.differsFrom(other.backgroundFill, owner.getWorkbook(), other.owner.getWorkbook()))
                    return false;
                break;
            default:
                if (backgroundFill.differsFrom(other.backgroundFill, owner.getWorkbook(), other.owner.getWorkbook()))
                    return false;
                if (foregroundFill.differsFrom(other.foregroundFill, owner.getWorkbook(), other.owner.getWorkbook()))
                    return false;
                break;
        }
        if (font == null) {
            if (other.font != null && !other.font.isSameAs(owner.getDefaultFont(), other.owner.getWorkbook(), owner.getWorkbook()))
                return false;
        } else if (other.font == null) {
            if (!font.isSameAs(owner.getDefaultFont(), owner.getWorkbook(), other.owner.getWorkbook()))
                return false;
        } else if (!font.isSameAs(other.font, owner.getWorkbook(), other.owner.getWorkbook()))
            return false;
        if (StringHelper.isNullOrEmpty(customNumberFormat)) {
            if (!StringHelper.isNullOrEmpty(other.customNumberFormat))
                return false;
        } else if (other.customNumberFormat == null || !StringHelper.areEqual(customNumberFormat, other.customNumberFormat))
            return false;
        if (StringHelper.isNullOrEmpty(customNumberFormat) && StringHelper.isNullOrEmpty(other.customNumberFormat)) {
            if (numberFormatId <= 0) {
                if (other.numberFormatId > 0)
                    return false;
            } else if (numberFormatId != other.numberFormatId)
                return false;
        }
        if (other.borders == null) {
            if (hasBorders())
                return false;
        } else if (borders == null) {
            if (other.hasBorders())
                return false;
        } else if (!borders.isSameAs(other.borders, owner.getWorkbook(), other.owner.getWorkbook()))
            return false;
        return true;
    }

    /**
     * A lighter comparison: colors lose their alpha, a font whose modified mask is 0 counts as
     * equal to no font, and borders compare only line style and color through colorsMatch.
     */
    boolean isSameStyleAs(TableStyleElement other) {
        if (options != other.options)
            return false;
        if (alignmentFlags != other.alignmentFlags)
            return false;
        if (indentLevel != other.indentLevel)
            return false;
        // A font present on only one side passes when that font has a modified mask of 0.
        if (font == null) {
            if (other.font != null && other.font.getModifiedMask() != 0)
                return false;
        } else if (other.font == null) {
            if (font.getModifiedMask() != 0)
                return false;
        } else if (!font.isSameStyleAs(other.font)) {
            return false;
        }
        if (StringHelper.isNullOrEmpty(customNumberFormat)) {
            if (!StringHelper.isNullOrEmpty(other.customNumberFormat))
                return false;
        } else if (other.customNumberFormat == null || !StringHelper.areEqual(customNumberFormat, other.customNumberFormat))
            return false;
        // Unlike the other comparisons, built-in ids are compared exactly here, so -1 and 0
        // differ.
        if (StringHelper.isNullOrEmpty(customNumberFormat) && StringHelper.isNullOrEmpty(other.customNumberFormat) &&
                numberFormatId != other.numberFormatId)
            return false;
        if (rotation != other.rotation)
            return false;
        // The mask 0xFFFFFF drops the alpha byte. Example: 0x80FF0000 and 0xFFFF0000 compare
        // equal.
        if ((getForegroundColor().toArgb() & 0xFFFFFF) != (other.getForegroundColor().toArgb() & 0xFFFFFF))
            return false;
        // A border set present on only one side fails here even if it holds no border, unlike
        // isSameContent. The six sides are compared in the same order appendBorders uses.
        if (other.borders == null) {
            if (borders != null)
                return false;
        } else {
            if (borders == null)
                return false;
            ScalingAwareElement border = getBorders().getByType(8),
                    otherBorder = other.getBorders().getByType(8);
            if (!colorsMatch(border.getColor(), otherBorder.getColor()))
                return false;
            if (border.getLineStyle() != otherBorder.getLineStyle())
                return false;
            border = getBorders().getByType(16);
            otherBorder = other.getBorders().getByType(16);
            if (!colorsMatch(border.getColor(), otherBorder.getColor()))
                return false;
            if (border.getLineStyle() != otherBorder.getLineStyle())
                return false;
            border = getBorders().getByType(32);
            otherBorder = other.getBorders().getByType(32);
            if (!colorsMatch(border.getColor(), otherBorder.getColor()))
                return false;
            if (border.getLineStyle() != otherBorder.getLineStyle())
                return false;
            border = getBorders().getByType(1);
            otherBorder = other.getBorders().getByType(1);
            if (!colorsMatch(border.getColor(), otherBorder.getColor()))
                return false;
            if (border.getLineStyle() != otherBorder.getLineStyle())
                return false;
            border = getBorders().getByType(2);
            otherBorder = other.getBorders().getByType(2);
            if (!colorsMatch(border.getColor(), otherBorder.getColor()))
                return false;
            if (border.getLineStyle() != otherBorder.getLineStyle())
                return false;
            border = getBorders().getByType(4);
            otherBorder = other.getBorders().getByType(4);
            if (!colorsMatch(border.getColor(), otherBorder.getColor()))
                return false;
            if (border.getLineStyle() != otherBorder.getLineStyle())
                return false;
        }
        if ((getBackgroundColor().toArgb() & 0xFFFFFF) != (other.getBackgroundColor().toArgb() & 0xFFFFFF))
            return false;
        if (fillType != other.fillType)
            return false;
        return true;
    }

    // An empty color on one side counts as equal to black on the other.
    private static boolean colorsMatch(Brush color, Brush otherColor) {
        // Empty against black passes from either side; red against empty fails, and black against
        // red fails.
        if (!ColorHelper.areEqual(color, otherColor)) {
            if (ColorHelper.isEmpty(color)) {
                if (!ColorHelper.areEqual(otherColor, Brush.getBlack()))
                    return false;
            } else {
                if (!ColorHelper.areEqual(color, Brush.getBlack()))
                    return false;
                if (!ColorHelper.isEmpty(otherColor))
                    return false;
            }
        }
        return true;
    }

    /**
     * Checks the record's own mask first and then the font's, so font attribute bits kept only in
     * the font count.
     */
    public boolean hasAttribute(int mask) {
        return (this.modifiedMask & mask) != 0 || this.font != null && this.font.hasAttribute(mask);
    }

    // The low five bits belong to the font and are tracked there.
    void markChanged(int mask) {
        if ((mask & 31) != 0) {
            // 2147483616 is 0x7FFFFFE0, which clears bits 0 to 4 and the sign bit. The font
            // receives the full mask. Example: markChanged(3) sets nothing locally and marks 3 in
            // the font, creating the font if needed.
            this.modifiedMask |= mask & 2147483616;
            this.getFont().markChanged(mask);
        } else {
            this.modifiedMask |= mask;
        }

    }

    /**
     * Only two keys do anything: 31 replaces the font with a fresh one and clears the font flag;
     * 4194304 clears the fill type mark, sets type 0 and clears the fill flag. Other values are
     * ignored.
     */
    void resetAttribute(int attribute) {
        switch (attribute) {
            case 31:
                // The font is built with no owner and then gets this record's owner through its
                // field.
                this.font = new Binding(null, this, false);
                this.font.owner = this.owner;
                this.setFontFlag(false);
                break;
            case 4194304:
                this.modifiedMask &= -4194305;
                this.fillType = 0;
                this.setFillFlag(false);
                break;
        }

    }

    @Override
    public boolean equals(Object o) {
        // Only the exact same class matches, and the test is isSameContent, so both records need
        // owners.
        if (o != null && this.getClass() == o.getClass()) {
            TableStyleElement other = (TableStyleElement) o;
            return this.isSameContent(other);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringBuilderUtil.describe(this.foregroundFill));
        // Uses the null-safe getter so hashing does not create borders; appendBorders then reads
        // the existing set.
        if (this.getBordersOrNull() != null) {
            this.appendBorders(sb);
        }


        sb.append(Byte.toString(this.indentLevel));
        if (this.font != null) {
            this.font.appendHash(sb);
        }

        sb.append(StringBuilderUtil.describe(this.backgroundFill));
        sb.append(Byte.toString(this.alignmentFlags));
        sb.append(Byte.toString(this.indentLevel));
        sb.append(IntegerFormatter.format(this.numberFormatId));
        sb.append(StyleValueNames.ofFillType(this.fillType));
        sb.append(IntegerFormatter.format(this.rotation));
        sb.append(Short.toString(this.options));
        return StringBuilderUtil.asString(sb).hashCode();
    }

    /**
     * Appends six sides in the order 8, 16, 32, 1, 2, 4. The inner borders 128 and 64 are not part
     * of the hash.
     */
    private void appendBorders(StringBuilder sb) {
        this.appendBorder(this.getBorders().getByType(8), sb);
        this.appendBorder(this.getBorders().getByType(16), sb);
        this.appendBorder(this.getBorders().getByType(32), sb);
        this.appendBorder(this.getBorders().getByType(1), sb);
        this.appendBorder(this.getBorders().getByType(2), sb);
        this.appendBorder(this.getBorders().getByType(4), sb);
    }

    private void appendBorder(ScalingAwareElement border, StringBuilder sb) {
        sb.append(StyleValueNames.ofBorderType(border.getType()));
        sb.append(StringBuilderUtil.describe(border.getColor()));
        sb.append(StyleValueNames.ofLineStyle(border.getLineStyle()));
    }

    /**
     * Reads the stored byte as unsigned, 0 to 255.
     */
    public int getIndentLevel() {
        int indentLevel = this.indentLevel & 255;
        return indentLevel & 255;
    }

    /**
     * Values outside 0 to 250 throw before anything changes. A non-zero indent forces the
     * horizontal alignment to 257 unless it is already 259, 257 or 807. Example: with alignment
     * bits 0 (decoding to 1792), setIndentLevel(3) sets the horizontal bits to 1 and then stores
     * 3.
     */
    public void setIndentLevel(int value) {
        if (value >= 0 && value <= 250) {
            // The alignment change must come first, because setHorizontalAlignment with a value
            // that has bit 1024 set would reset indentLevel.
            if (value != 0 &&
                    this.getHorizontalAlignment() != 259 &&
                    this.getHorizontalAlignment() != 257 &&
                    this.getHorizontalAlignment() != 807) {
                this.setHorizontalAlignment(257);
            }
            this.indentLevel = (byte) value;
            if (!this.hasAlignmentFlag()) {
                this.setAlignmentFlag(true);
            }
            this.markChanged(131072);
        } else {
            throw new IllegalArgumentException("Indent level must be between 0 and 250.");
        }
    }

    /**
     * Skips the range check and the alignment rule, and keeps only the low eight bits of the
     * value.
     */
    void setIndentLevelRaw(int value) {
        this.indentLevel = (byte) value;
        if (!this.hasAlignmentFlag()) {
            this.setAlignmentFlag(true);
        }
        markChanged(131072);
    }

    int getIndentValue() {
        return indentValue;
    }

    /**
     * Marks 128, which isSameAppearance otherwise reads as a border mask; only isSameContent
     * compares indentValue directly.
     */
    void setIndentValue(int value) {
        indentValue = value;
        markChanged(128);
    }

    Binding getFontOrNull() {
        return font;
    }

    /**
     * A detached record gets a bare font. An attached one also copies the default font when the
     * collection has more than 15 formats, and clears the copy's modified marks so the copied
     * values do not count as explicit settings.
     */
    public Binding getFont() {
        if (this.font == null) {
            if (this.owner == null) {
                this.font = new Binding(owner, this, false);
                return this.font;
            }

            this.font = new Binding(owner, this, false);
            if (this.owner.getCellXfs().getCount() > 15) {
                this.font.copyFrom(this.owner.getDefaultFont(), null);
                this.font.clearModified();
            }
        }
        return this.font;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Accepts -90 to 90 and 255, and ignores anything else without an error. Example: 120 leaves
     * rotation and all flags unchanged, while 45 stores, raises the alignment flag and marks
     * 262144.
     */
    public void setRotation(int angle) {
        if (angle < -90 || angle > 90) {
            if (angle != 255) {
                return;
            }
        }
        rotation = angle;
        if (!hasAlignmentFlag())
            setAlignmentFlag(true);
        markChanged(262144);
    }

    /**
     * Maps the low three bits to alignment codes, and each code's low three bits give back the
     * same bits. Example: 259 is 256 + 3, so bits 3 decode to 259.
     */
    static int decodeHorizontalAlignment(byte flags) {
        switch (flags & 255 & 7) {
            case 0:
                return 1792;
            case 1:
                return 257;
            case 2:
                return 1802;
            case 3:
                return 259;
            case 4:
                return 1284;
            case 5:
                return 1821;
            case 6:
                return 1286;
            case 7:
                return 807;
        }
        return 1792;
    }

    /**
     * Bits 3 to 5 select the code. The values 40, 48 and 56 have no case and give 1802, the same
     * as 8.
     */
    static int decodeVerticalAlignment(byte flags) {
        switch (flags & 255 & 56) {
            case 0:
                return 512;
            case 8:
                return 1802;
            case 16:
                return 528;
            case 24:
                return 1821;
            case 32:
                return 807;
        }
        return 1802;
    }

    public int getHorizontalAlignment() {
        return decodeHorizontalAlignment(alignmentFlags);
    }

    /**
     * A value without bit 256 is ignored. Its low three bits replace the stored ones, and bit 1024
     * clears the indent. Example: 1284 is 1024 + 256 + 4, so it stores bits 4 and sets indentLevel
     * to 0; 257 lacks bit 1024 and keeps the indent.
     */
    public void setHorizontalAlignment(int alignment) {
        int value = alignment;

        if ((value & 256) == 0) {
            return;
        }
        alignmentFlags = (byte) ((alignmentFlags & 255 & 248) | value & 7);
        if ((value & 1024) != 0)
            indentLevel = 0;
        if (!hasAlignmentFlag())
            setAlignmentFlag(true);
        markChanged(32768);
    }

    public int getVerticalAlignment() {
        return decodeVerticalAlignment(alignmentFlags);
    }

    /**
     * A value without bit 512 is ignored, and its bits 3 to 5 replace the stored ones. Example:
     * 528 is 512 + 16, so it stores 16, which decodes back to 528; 1792 & 56 is 0, so it stores 0,
     * which decodes to 512.
     */
    public void setVerticalAlignment(int alignment) {
        int value = alignment;

        if ((value & 512) == 0) {
            return;
        }
        alignmentFlags = (byte) ((alignmentFlags & 255 & 199) | value & 56);
        if (!hasAlignmentFlag())
            setAlignmentFlag(true);
        markChanged(65536);
    }

    public boolean isWrapText() {
        return (options & 4) != 0;
    }

    /**
     * Bit 4 of options, under the alignment category, marked as 524288.
     */
    public void setWrapText(boolean value) {
        if (value) {
            options = (short) (options | 4);
        } else {
            options = (short) (options & -5);
        }

        if (!this.hasAlignmentFlag()) {
            this.setAlignmentFlag(true);
        }

        this.markChanged(524288);
    }

    /**
     * True for wrapped text or for vertical alignment code 1821.
     */
    boolean isWrapOrJustified() {
        return this.isWrapText() || this.getVerticalAlignment() == 1821;
    }

    /**
     * Ids 0 to 58 are returned as they are; -1, which custom formats use, and larger ids give 0.
     */
    public int getNumber() {
        return this.numberFormatId >= 0 && this.numberFormatId < 59 ? (byte) this.numberFormatId : 0;
    }

    /**
     * Ids 0 to 58 clear any custom string. Other ids keep it, so isDateFormat and the comparisons
     * may still see a custom format.
     */
    public void setNumberFormatId(int formatId) {
        if (formatId < 59 && formatId >= 0) {
            this.customNumberFormat = "";
            numberFormatId = formatId;
        } else {
            this.numberFormatId = formatId;
        }
        this.setNumberFormatFlag(true);
        this.markChanged(16384);
    }

    /**
     * An empty source format copies the built-in id through setNumberFormatId. Otherwise the
     * custom string and the source's date bit 128 are copied and the id becomes -1.
     */
    void copyNumberFormat(TableStyleElement other) {
        String numberFormat = other.getNumberFormatString();
        if (StringHelper.isNullOrEmpty(numberFormat)) {
            this.setNumberFormatId(other.getNumber());
        } else {
            this.customNumberFormat = numberFormat;
            if ((other.options & 128) != 0) {
                this.options = (short) (this.options | 128);
            } else {
                this.options = (short) (this.options & -129);
            }

            this.numberFormatId = -1;
            this.setNumberFormatFlag(true);
            this.markChanged(16384);
        }

    }

    /**
     * Output arrays: only index 0 of each is written, so both need at least one element.
     */
    void readNumberFormat(int[] formatIds, String[] formats) {
        formatIds[0] = this.numberFormatId;
        formats[0] = this.customNumberFormat;
    }

    /**
     * Writes both values without raising the category flag, marking the change or updating the
     * date bit.
     */
    void setNumberAndFormat(int formatId, String format) {
        this.numberFormatId = formatId;
        this.customNumberFormat = format;
    }

    /**
     * Null, empty or "General" as matched by sameText clears the custom string, though the date
     * bit is left as it was. Formats over 255 characters throw before anything changes. The id is
     * stored either way.
     */
    void setNumberFormat(int formatId, String format) {
        if (StringHelper.isNullOrEmpty(format) || LicenseConstants.sameText("General", format)) {
            this.customNumberFormat = "";
        } else {
            if (format.length() > 255) {
                throw new FormulaException(6, "The Custom number format string is too long.");
            }

            customNumberFormat = format;
            if (NumberFormats.isDateTime(this.getOwner(), customNumberFormat)) {
                options = (short) (options | 128);
            } else {
                options = (short) (options & -129);
            }
        }
        this.numberFormatId = formatId;
        this.setNumberFormatFlag(true);
        this.markChanged(16384);
    }

    int getNumberId() {
        return this.numberFormatId;
    }

    void setNumberId(int formatId) {
        this.numberFormatId = formatId;
    }

    /**
     * Wraps the color in a TagEntry for the owner's workbook, or for null when detached, and
     * delegates.
     */
    public boolean applyBorderColor(int borderTypes, int lineStyle, Brush color) {
        TagEntry style = new TagEntry(this.owner == null ? null : this.owner.getWorkbook());
        style.setColor(color);
        return this.applyBorderStyle(borderTypes, lineStyle, style);
    }

    /**
     * A line style of 0 with no border set returns false without creating one. Returns true when
     * at least one border was changed. It raises no flag and marks nothing in modifiedMask.
     */
    public boolean applyBorderStyle(int borderTypes, int lineStyle, TagEntry style) {
        if (lineStyle == 0 && this.borders == null) {
            return false;
        } else {
            boolean changed = false;
            DocumentContext workbook = this.owner == null ? null : this.owner.getWorkbook();
            // A border changes only when its type bit is in borderTypes and either its line style
            // or its color differs; the matching borders are given style.fillData.
            for (ScalingAwareElement border : this.getBorders().items) {
                if (border != null && (border.getType() & borderTypes) != 0
                        && (lineStyle != border.getLineStyle() || !border.colorData.isSameColor(style.getColor(), Brush.getBlack(), workbook))) {
                    border.setLineStyle(lineStyle);
                    border.colorData = style.fillData;
                    changed = true;
                }
            }
            return changed;
        }
    }

    public boolean isLocked() {
        return (this.options & 2) != 0;
    }

    /**
     * Bit 2 of options. It raises the protection flag and marks 67108864.
     */
    public void setLocked(boolean value) {
        if (value) {
            this.options = (short) (this.options | 2);
        } else {
            this.options = (short) (this.options & -3);
        }

        this.setProtectionFlag(true);
        this.markChanged(67108864);
    }

    /**
     * With tryBuiltin, the string is looked up in the workbook's built-in list, which needs an
     * owner, and a hit becomes that id. A miss, or tryBuiltin false, falls through to
     * setCustomFormat.
     */
    public void setNumberFormatByName(String s, boolean tryBuiltin) {
        if (tryBuiltin) {
            int formatId = this.owner.getWorkbook().getSettings().getBuiltinNumberFormats().indexOf(s);
            if (formatId > -1) {
                this.setNumberFormatId(formatId);
                return;
            }
        }

        this.setCustomFormat(s);
    }

    public String getCustomNumberFormat() {
        return this.customNumberFormat;
    }

    /**
     * Validation runs only for an attached record whose workbook settings enable checking;
     * otherwise any string, including an invalid one, reaches applyCustomFormat.
     */
    public void setCustomFormat(String s) {
        if (this.owner != null && this.owner.getWorkbook().getSettings().isNumberFormatChecked() && !NumberFormats.isValid(s)) {
            throw new FormulaException(6, "Invalid number format.");
        } else {
            this.applyCustomFormat(s);
        }
    }

    String getNumberFormatString() {
        return this.customNumberFormat;
    }

    /**
     * Null or empty clears the custom format and the date bit; the id becomes -1 in every case
     * that does not throw.
     */
    void applyCustomFormat(String format) {
        if (StringHelper.isNullOrEmpty(format)) {
            this.customNumberFormat = "";
            this.options = (short) (this.options & -129);
        } else {
            // The length check comes before any field changes, so a rejected format leaves the
            // record as it was.
            if (format.length() > 255) {
                throw new FormulaException(6, "The Custom number format string is too long.");
            }

            this.customNumberFormat = format;
            if (NumberFormats.isDateTime(this.getOwner(), this.customNumberFormat)) {
                this.options = (short) (this.options | 128);
            } else {
                this.options = (short) (this.options & -129);
            }
        }

        this.numberFormatId = -1;
        this.setNumberFormatFlag(true);
        this.markChanged(16384);
    }

    /**
     * The caller decides the date bit, and there is no length check or parsing.
     */
    void setCustomFormatFlagged(String format, boolean isDateTime) {
        this.numberFormatId = -1;
        this.setNumberFormatFlag(true);
        this.markChanged(16384);
        this.customNumberFormat = format;
        if (isDateTime) {
            this.options = (short) (this.options | 128);
        } else {
            this.options = (short) (this.options & -129);
        }

    }

    String getNumberFormatText() {
        return this.customNumberFormat;
    }

    public boolean isFormulaHidden() {
        return (this.options & 1) != 0;
    }

    /**
     * Bit 1 of options. It raises the protection flag and marks 134217728.
     */
    public void setFormulaHidden(boolean value) {
        if (value) {
            this.options = (short) (this.options | 1);
        } else {
            this.options = (short) (this.options & -2);
        }

        this.setProtectionFlag(true);
        this.markChanged(134217728);
    }

    public boolean isShrinkToFit() {
        return (this.options & 8) != 0;
    }

    /**
     * Bit 8 of options, under the alignment category, marked as 1048576.
     */
    public void setShrinkToFit(boolean value) {
        if (value) {
            this.options = (short) (this.options | 8);
        } else {
            this.options = (short) (this.options & -9);
        }

        if (!this.hasAlignmentFlag()) {
            this.setAlignmentFlag(true);
        }

        this.markChanged(1048576);
    }

    /**
     * Bits 6 and 7 of alignmentFlags: 64 gives 1, 128 gives 2, and none or both give 0.
     */
    public int getReadingOrder() {
        int orderBits = this.alignmentFlags & 255 & 192;
        switch (orderBits) {
            case 64:
                return 1;
            case 128:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Clears bits 6 and 7 first, so any order other than 1 or 2 reads back as 0.
     */
    public void setReadingOrder(int order) {
        alignmentFlags = (byte) (alignmentFlags & 63);
        switch (order) {
            case 1:
                alignmentFlags = (byte) (alignmentFlags | 64);
                break;
            case 2:
                alignmentFlags = (byte) (alignmentFlags | 128);
                break;
        }

        this.markChanged(2097152);
        if (!hasAlignmentFlag()) {
            this.setAlignmentFlag(true);
        }

    }

    /**
     * Bit 1024 of options. It raises no flag and marks nothing.
     */
    boolean isRelativeIndent() {
        return (this.options & 1024) != 0;
    }

    void setRelativeIndent(boolean value) {
        if (value) {
            this.options = (short) (this.options | 1024);
        } else {
            this.options = (short) (this.options & -1025);
        }

    }

    /**
     * Bit 2048 of options. It raises no flag and marks nothing.
     */
    boolean isAutoIndent() {
        return (this.options & 2048) != 0;
    }

    void setAutoIndent(boolean value) {
        if (value) {
            this.options = (short) (this.options | 2048);
        } else {
            this.options = (short) (this.options & -2049);
        }

    }

    /**
     * Bit 512 of options, changed without a flag or mark.
     */
    public boolean isJustifyLastLine() {
        return (this.options & 512) != 0;
    }

    public void setJustifyLastLine(boolean value) {
        if (value) {
            this.options = (short) (this.options | 512);
        } else {
            this.options = (short) (this.options & -513);
        }

    }

    public boolean isOverflow() {
        return this.isOverflowFlag();
    }

    public void setOverflow(boolean value) {
        this.setOverflowFlag(value);
    }

    /**
     * Bit 256 of options, which isOverflow and setOverflow pass through to.
     */
    boolean isOverflowFlag() {
        return (this.options & 256) != 0;
    }

    void setOverflowFlag(boolean value) {
        if (value) {
            this.options = (short) (this.options | 256);
        } else {
            this.options = (short) (this.options & -257);
        }

    }

    /**
     * Reads bit 64 of options, the same bit that setShrinkFlag writes.
     */
    boolean isHiddenFlag() {
        return (this.options & 64) != 0;
    }

    void setShrinkFlag(boolean value) {
        if (value) {
            this.options = (short) (this.options | 64);
        } else {
            this.options = (short) (this.options & -65);
        }

    }

    /**
     * Bit 128 of fillFlags. When set, the comparisons check both fills, and applyChanges copies
     * gradient data from a source that has it.
     */
    public boolean hasColors() {
        return (this.fillFlags & 255 & 128) != 0;
    }

    public void setHasColors(boolean value) {
        if (value) {
            this.fillFlags = (byte) (this.fillFlags | 128);
        } else {
            this.fillFlags = (byte) (this.fillFlags & 127);
        }

    }

    /**
     * Translates the stored code in the low four bits back to a pattern type. Code 0 and codes 7
     * to 15 give 6.
     */
    int getPatternType() {
        int patternBits = this.fillFlags & 255 & 15;
        switch (patternBits) {
            case 1:
                return 4;
            case 2:
                return 5;
            case 3:
                return 1;
            case 4:
                return 0;
            case 5:
                return 2;
            case 6:
                return 3;
            default:
                return 6;
        }
    }

    /**
     * The mask 240 keeps bits 4 to 7 (variant and hasColors). Unknown types store code 0, which
     * reads back as 6. Example: type 0 stores code 4, and getPatternType maps 4 back to 0.
     */
    void setPatternType(int patternType) {
        this.fillFlags = (byte) (this.fillFlags & 240);
        byte code = 0;
        switch (patternType) {
            case 0:
                code = 4;
                break;
            case 1:
                code = 3;
                break;
            case 2:
                code = 5;
                break;
            case 3:
                code = 6;
                break;
            case 4:
                code = 1;
                break;
            case 5:
                code = 2;
        }

        this.fillFlags = (byte) (this.fillFlags | code);
    }

    /**
     * Bits 4 to 6 shifted down give 0 to 7, though setGradientVariant only writes 0 to 4.
     */
    int getGradientVariant() {
        int variant = (this.fillFlags & 255 & 112) >> 4;
        return variant;
    }

    /**
     * Mask 143 keeps bit 7 and the pattern bits while clearing bits 4 to 6. Values outside 0 to 4
     * throw.
     */
    void setGradientVariant(int variant) {
        if (variant >= 0 && variant <= 4) {
            this.fillFlags = (byte) (this.fillFlags & 143);
            this.fillFlags = (byte) (this.fillFlags | (variant << 4));
        } else {
            throw new FormulaException(6, "Invalid style gradient Variant");
        }
    }

    /**
     * The fills are replaced before setGradientVariant can throw on a bad variant, in which case
     * hasColors and the fill type are left unchanged. On success it also sets fill type 1, which
     * raises the fill flag and marks 0x400000.
     */
    void setGradientFill(GradientStop2 backgroundFill, GradientStop2 foregroundFill, int patternType, int gradientVariant) {
        this.backgroundFill = backgroundFill;
        this.foregroundFill = foregroundFill;

        setPatternType(patternType);
        setGradientVariant(gradientVariant);
        this.setHasColors(true);
        this.setFillType(1);
    }

    /**
     * Can only set the date bit 128; false leaves it as it is.
     */
    void setCustomFormatFlagOn(boolean value) {
        if (value) {
            this.options = (short) (this.options | 128);
        }

    }

    /**
     * A non-empty custom format relies on the date bit 128. Without one, the built-in id is
     * checked against the listed date and time ids; -1 and ids above 58 give false.
     */
    public boolean isDateFormat() {
        if (!"".equals(this.customNumberFormat)) {
            return (this.options & 128) != 0;
        } else {
            switch (this.numberFormatId) {
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 45:
                case 46:
                case 47:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Sets only the line style parsed from s, and a null s does nothing. Targets 0 to 5 map to
     * border types 8, 16, 32, 1, 2 and 4, target 6 sets the diagonal style, and 7 and 8 replace
     * the inner border elements. No mask is marked.
     */
    void setBorderColorByName(int border, String s) {
        switch (border) {
            case 0:
                if (s != null) {
                    this.getBorders().getByType(8).setLineStyle(BorderLineStyles.parse(s));
                }
                break;
            case 1:
                if (s != null) {
                    this.getBorders().getByType(16).setLineStyle(BorderLineStyles.parse(s));
                }
                break;
            case 2:
                if (s != null) {
                    this.getBorders().getByType(32).setLineStyle(BorderLineStyles.parse(s));
                }
                break;
            case 3:
                if (s != null) {
                    this.getBorders().getByType(1).setLineStyle(BorderLineStyles.parse(s));
                }
                break;
            case 4:
                if (s != null) {
                    this.getBorders().getByType(2).setLineStyle(BorderLineStyles.parse(s));
                }
                break;
            case 5:
                if (s != null) {
                    this.getBorders().getByType(4).setLineStyle(BorderLineStyles.parse(s));
                }
                break;
            case 6:
                if (s != null) {
                    this.getBorders().setDiagonalLineStyle(BorderLineStyles.parse(s));
                }
                break;
            case 7:
                if (s != null) {
                    this.getBorders().setHorizontalBorder(new ScalingAwareElement(this.getBorders(), 128));
                    this.getBorders().getHorizontalBorder().setLineStyle(BorderLineStyles.parse(s));
                }
                break;
            case 8:
                if (s != null) {
                    this.getBorders().setVerticalBorder(new ScalingAwareElement(this.getBorders(), 64));
                    this.getBorders().getVerticalBorder().setLineStyle(BorderLineStyles.parse(s));
                }
        }

    }

    /**
     * Same target mapping as setBorderColorByName, but the color and tint are always set and the
     * matching mask is marked; s only controls the line style.
     */
    void setBorderColor(int border, String s, int colorType, int colorValue, double tint) {
        switch (border) {
            case 0:
                if (s != null) {
                    this.getBorders().getByType(8).setLineStyle(BorderLineStyles.parse(s));
                }

                this.getBorders().getByType(8).colorData.setValue(colorType, colorValue);
                this.getBorders().getByType(8).colorData.setTint(tint);
                this.markChanged(2048);
                break;
            case 1:
                if (s != null) {
                    this.getBorders().getByType(16).setLineStyle(BorderLineStyles.parse(s));
                }

                this.getBorders().getByType(16).colorData.setValue(colorType, colorValue);
                this.getBorders().getByType(16).colorData.setTint(tint);
                this.markChanged(4096);
                break;
            case 2:
                if (s != null) {
                    this.getBorders().getByType(32).setLineStyle(BorderLineStyles.parse(s));
                }

                this.getBorders().getByType(32).colorData.setValue(colorType, colorValue);
                this.getBorders().getByType(32).colorData.setTint(tint);
                this.markChanged(8192);
                break;
            case 3:
                if (s != null) {
                    this.getBorders().getByType(1).setLineStyle(BorderLineStyles.parse(s));
                }

                this.getBorders().getByType(1).colorData.setValue(colorType, colorValue);
                this.getBorders().getByType(1).colorData.setTint(tint);
                this.markChanged(256);
                break;
            case 4:
                if (s != null) {
                    this.getBorders().getByType(2).setLineStyle(BorderLineStyles.parse(s));
                }

                this.getBorders().getByType(2).colorData.setValue(colorType, colorValue);
                this.getBorders().getByType(2).colorData.setTint(tint);
                this.markChanged(512);
                break;
            case 5:
                if (s != null) {
                    this.getBorders().getByType(4).setLineStyle(BorderLineStyles.parse(s));
                }

                this.getBorders().getByType(4).colorData.setValue(colorType, colorValue);
                this.getBorders().getByType(4).colorData.setTint(tint);
                this.markChanged(1024);
                break;
            case 6:
                if (s != null) {
                    this.getBorders().setDiagonalLineStyle(BorderLineStyles.parse(s));
                }

                // One fill object is given to both border types 16 and 32, and 12288 is 4096 +
                // 8192, the marks for those two sides.
                GradientStop2 fill = new GradientStop2(false);
                fill.setValue(colorType, colorValue);
                fill.setTint(tint);
                this.getBorders().getByType(16).colorData = fill;
                this.getBorders().getByType(32).colorData = fill;
                this.markChanged(12288);
                break;
            case 7:
                // Targets 7 and 8 replace the inner border element even when s is null, so any
                // earlier line style there is dropped.
                this.getBorders().setHorizontalBorder(new ScalingAwareElement(this.getBorders(), 128));
                if (s != null) {
                    this.getBorders().getHorizontalBorder().setLineStyle(BorderLineStyles.parse(s));
                }

                this.getBorders().getHorizontalBorder().colorData.setValue(colorType, colorValue);
                this.getBorders().getHorizontalBorder().colorData.setTint(tint);
                this.markChanged(32);
                break;
            case 8:
                this.getBorders().setVerticalBorder(new ScalingAwareElement(this.getBorders(), 64));
                if (s != null) {
                    this.getBorders().getVerticalBorder().setLineStyle(BorderLineStyles.parse(s));
                }

                this.getBorders().getVerticalBorder().colorData.setValue(colorType, colorValue);
                this.getBorders().getVerticalBorder().colorData.setTint(tint);
                this.markChanged(64);
        }

    }

    /**
     * Target 0 sets the font color and marks 3, which markChanged passes to the font alone.
     * Targets 1 and 2 replace the whole fill object. Any other target builds the fill and discards
     * it.
     */
    void setFillColor(int target, int colorType, int colorValue, double tint) {
        GradientStop2 fill = new GradientStop2(false);
        fill.setValue(colorType, colorValue);
        fill.setTint(tint);
        switch (target) {
            case 0:
                this.getFont().setColorData(fill);
                this.markChanged(3);
                break;
            case 1:
                this.backgroundFill = fill;
                this.markChanged(8388608);
                break;
            case 2:
                this.foregroundFill = fill;
                this.markChanged(0x1000000);
        }

    }

    /**
     * Plain field access. Only setHidden and copyStyle write this flag.
     */
    boolean isHidden() {
        return hidden;
    }

    void setHidden(boolean value) {
        this.hidden = value;
    }
}
