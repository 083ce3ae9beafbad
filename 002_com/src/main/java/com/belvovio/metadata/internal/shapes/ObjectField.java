/*
 * Describes one field of an ObjectEntry and reaches workbook settings through its owner's
 * ObjectList. Two short bit sets carry its state: flags holds simple, reference, locked and
 * hidden, and options holds the remaining switches, and the predicates test combinations of them.
 * A field may link to another field of the same owner; getKind classifies it by binary data and
 * link state, and resolveTarget and getLinkedFields follow link.ownerIndex positions in the
 * owner's field list. recalcBounds fills bounds with the minimum and maximum of the entry values.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.StringHelper;
import java.util.ArrayList;

class ObjectField
{
    ObjectEntry getOwner() {
        return this.owner;
    }

    void setNumeric(final boolean b, final DateValue dateValue) {
        // Converts the date to a serial number using the workbook's date system, then stores it as
        // a bound.
        this.setBound(b, CellAddressFormatter.toSerial(dateValue, this.owner.owner.document.getWorkbook().getOptions().getDateSystem()));
    }

    void setBound(final boolean b, final double n) {
        if (this.bounds == null) {
            this.bounds = new double[2];
        }
        // true writes the lower bound (index 0) and false the upper bound (index 1); the array is
        // created on first use.
        this.bounds[b ? 0 : 1] = n;
    }

    void recalcBounds(final boolean b) {
        // When asked and no entries exist yet, the owner's items assign them first, unless the
        // field is fixed.
        if (b && this.entries == null && !this.isFixed() && this.getOwner().getItems() != null) {
            this.getOwner().getItems().assignIndex(this, new int[2]);
        }
        final boolean flagged = this.isFlagged();
        final boolean rangeFlag = this.isRangeFlag();
        // Bounds are computed only for flagged or range fields that carry none of the inherited
        // bits 0x70.
        if ((flagged || rangeFlag) && !this.hasInheritedFlags()) {
            this.bounds = new double[2];
            // A range field starts from extreme values so that the first value becomes both
            // minimum and maximum. For example, numeric entries 5 and 2 give bounds [2, 5].
            if (!flagged) {
                this.bounds[0] = Double.MAX_VALUE;
                this.bounds[1] = -1.7976931348623157E308;
            }
            else {
                // A flagged field starts its minimum at 2958466.0 and leaves its maximum at 0, so
                // only dates can widen the range, and the maximum is never below 0.
                this.bounds[0] = 2958466.0;
            }
            for (final EntryItem entryItem : (Iterable<EntryItem>) this.entries) {
                double n = 0.0;
                switch (entryItem.getKind()) {
                    case 1: {
                        // A flagged field ignores plain numeric entries (kind 1) and uses only
                        // date entries (kind 3), which are converted to serials.
                        if (flagged) {
                            continue;
                        }
                        n = entryItem.getValue();
                        break;
                    }
                    case 3: {
                        n = CellAddressFormatter.toSerial(entryItem.getDateValue(), this.owner.owner.document.getWorkbook().getOptions().getDateSystem());
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                if (this.bounds[0] > n) {
                    this.bounds[0] = n;
                }
                if (this.bounds[1] < n) {
                    this.bounds[1] = n;
                }
            }
        }
    }

    boolean isSimple() {
        return (this.flags & 0x1) != 0x0;
    }

    void setSimple(final boolean b) {
        this.flags = DoubleChecks.applyShortFlag(this.flags, b, (short)1);
    }

    boolean isReference() {
        return (this.flags & 0x2) != 0x0;
    }

    void setReference(final boolean b) {
        this.flags = DoubleChecks.applyShortFlag(this.flags, b, (short)2);
    }

    boolean isUnlocked() {
        return (this.flags & 0x4) == 0x0;
    }

    boolean isLocked() {
        return (this.flags & 0x4) != 0x0;
    }

    void setLocked(final boolean b) {
        this.flags = DoubleChecks.applyShortFlag(this.flags, b, (short)4);
    }

    boolean isHidden() {
        return (this.flags & 0x8) != 0x0;
    }

    void setHidden(final boolean b) {
        this.flags = DoubleChecks.applyShortFlag(this.flags, b, (short)8);
    }

    ObjectField(final ObjectEntry owner, final String name, final boolean inArray) {
        this.sortKey = -1;
        this.owner = owner;
        this.setInArray(inArray);
        this.name = name;
    }

    int getKind() {
        // Kinds: 4 has binary data or a source name; 3 is a link with no entries; 1 is a link of
        // link kind 1; 2 is any other link; 0 has no link. The binary test comes first, so a
        // binary field with a link is still kind 4.
        if (this.isBinary()) {
            return 4;
        }
        if (this.link != null) {
            if (this.entries == null || this.entries.getCount() == 0) {
                return 3;
            }
            if (this.link.getLinkKind() == 1) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    boolean isPlain() {
        return !this.isInArray() && !this.isLocked() && !this.isFixed();
    }

    boolean isLargeArray() {
        // An in-array field counts as large only when it has more than 255 entries.
        return this.isInArray() && this.entries != null && this.entries.getCount() > 255;
    }

    boolean isRangeOnly() {
        return this.isRangeFlag() && !this.hasInheritedFlags() && !this.isFlagged();
    }

    boolean isRangeRef() {
        return this.isRangeFlag() && !this.hasInheritedFlags() && !this.isFlagged();
    }

    boolean isNumericRange() {
        return this.isFlagged() && !this.hasInheritedFlags() && !this.isRangeFlag();
    }

    boolean isEmptyCell() {
        return this.isStatic() && !this.isRangeFlag() && !this.isFlagged() && !this.hasInheritedFlags() && !this.isSpecial();
    }

    boolean isMixedRange() {
        // True when at least two of the three groups are set: range bits, flagged bit, inherited
        // bits.
        return (this.isRangeFlag() && this.hasInheritedFlags()) || (this.isFlagged() && this.isRangeFlag()) || (this.isFlagged() && this.hasInheritedFlags());
    }

    boolean isTransformed() {
        return this.hasInheritedFlags() || this.isRangeFlag();
    }

    boolean isBinary() {
        return this.binaryValue != null || !StringHelper.isNullOrEmpty(this.sourceName);
    }

    int getLinkType() {
        return (this.link == null) ? 0 : this.link.getLinkKind();
    }

    boolean hasLink() {
        return this.link != null;
    }

    boolean hasLinkTarget() {
        return this.link != null && this.link.linkTarget != null;
    }

    ObjectField[] getLinkedFields() {
        // The target field's position in the owner selects every field of kind 2 or 3 whose link
        // points to that position.
        final int indexInOwner = this.resolveTarget().indexInOwner();
        final ArrayList<ObjectField> list = new ArrayList<ObjectField>();
        for (int i = 0; i < this.owner.fields.size(); ++i) {
            final ObjectField objectField = (ObjectField) this.owner.fields.get(i);
            switch (objectField.getKind()) {
                case 2:
                case 3: {
                    if (objectField.link != null && objectField.link.ownerIndex == indexInOwner) {
                        list.add(objectField);
                        break;
                    }
                    break;
                }
            }
        }
        final ObjectField[] array = new ObjectField[list.size()];
        for (int j = 0; j < list.size(); ++j) {
            array[j] = list.get(j);
        }
        return array;
    }

    boolean needsRecalc() {
        return this.isInArray() || (this.isStatic() && (this.isFlagged() || this.isRangeFlag()));
    }

    boolean isInArray() {
        return (this.options & 0x1000) != 0x0;
    }

    void setInArray(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)4096);
    }

    boolean isCalculated() {
        return (this.options & 0x80) != 0x0;
    }

    void setCalculated(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)128);
    }

    boolean isFixed() {
        return (this.options & 0x4000) != 0x0;
    }

    void setFixed(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)16384);
    }

    boolean isConstantList() {
        // Only one or two entries, all of kind 0, count as a constant list; null or empty entries
        // return false.
        if (this.entries != null) {
            final int count = this.entries.getCount();
            if (count > 2 || count == 0) {
                return false;
            }
            for (int i = 0; i < count; ++i) {
                switch (this.entries.getEntryAt(i).getKind()) {
                    case 0: {
                        break;
                    }
                    default: {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    boolean isStatic() {
        return (this.options & 0x1) != 0x0;
    }

    void setStatic(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)1);
    }

    boolean isSpecial() {
        return (this.options & 0x2) != 0x0;
    }

    void setSpecial(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)2);
    }

    boolean isDeterminate() {
        // A flagged field is never determinate. Without entries the result is the special bit
        // alone.
        if (this.isFlagged()) {
            return false;
        }
        if (this.entries == null || this.entries.getCount() == 0) {
            return this.isSpecial();
        }
        if (this.isSpecial()) {
            // With the extended bit set, a special field is determinate only while every numeric
            // entry (kind 1) is linked.
            if (this.isExtended()) {
                for (final EntryItem entryItem : (Iterable<EntryItem>) this.entries) {
                    if (entryItem.getKind() == 1 && !entryItem.isLinked()) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }

    boolean isExtended() {
        return (this.options & 0x4) != 0x0;
    }

    void setExtended(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)4);
    }

    boolean isRangeFlag() {
        // Mask 0x6 covers both the special (0x2) and extended (0x4) bits, so either one makes the
        // field a range field.
        return (this.options & 0x6) != 0x0;
    }

    boolean isFlagged() {
        return (this.options & 0x8) != 0x0;
    }

    void setFlagged(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)8);
    }

    void setMarked(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)16);
    }

    void setPinned(final boolean b) {
        this.options = DoubleChecks.applyShortFlag(this.options, b, (short)32);
    }

    boolean isTagged() {
        return (this.options & 0x40) != 0x0;
    }

    void setTagged(final boolean b) {
        if (b) {
            this.options |= 0x40;
        }
        else {
            // Clears only bit 0x40 and leaves the other bits unchanged.
            this.options &= 0xFFFFFFBF;
        }
    }

    boolean hasInheritedFlags() {
        // Mask 0x70 groups the marked (0x10), pinned (0x20) and tagged (0x40) bits; inheritFlags
        // ORs the same three bits in from another field.
        return (this.options & 0x70) != 0x0;
    }

    void inheritFlags(final ObjectField objectField) {
        this.options |= (short)(objectField.options & 0x70);
    }

    int indexInOwner() {
        // Searches by identity. A field not found in its owner's list reports 0, the same as the
        // first field.
        int n = 0;
        for (final Object objectField : this.owner.fields) {
            if (objectField == this) {
                return n;
            }
            ++n;
        }
        return 0;
    }

    ObjectField resolveTarget() {
        final int kind = this.getKind();
        ObjectField objectField = null;
        // Kinds 0 to 2 resolve to this field, and kind 3 to the owner's field at link.ownerIndex.
        // Kind 4 gives null.
        switch (kind) {
            case 0:
            case 1:
            case 2: {
                objectField = this;
                break;
            }
            case 3: {
                final int ownerIndex = this.link.ownerIndex;
                objectField = (ObjectField) this.owner.fields.get(ownerIndex);
                break;
            }
            default: {
                break;
            }
        }
        return objectField;
    }

    private ObjectEntry owner;
    String name;
    EntryList entries;
    String sourceName;
    byte[] binaryValue;
    ArrayList subItems;
    int groupIndex;
    propertyStore link;
    double[] bounds;
    int sortKey;
    private short flags;
    private short options;
}
