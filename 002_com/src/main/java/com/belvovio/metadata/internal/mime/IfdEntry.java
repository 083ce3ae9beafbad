/*
 * Wraps a TagEntry with an entry name, a context, a kind bit and a label, and can also decode an
 * 8-byte header. Each public constructor resolves a numeric tag through a DataSource, encodes the
 * value with OleVariantType, sets kind to 1 and hands everything to init. The package constructor
 * and copy reach init the same way. init takes data, tag, name and flags from a TagEntry and
 * copies a context into this entry's own ContextValue. When the static tag-name table is empty,
 * init fills it under a shared lock, then picks the label from kind and, for kind 0, from that
 * table. readHeader sets offset, length, kind and count from a byte buffer apart from init.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.convert.ContextValue;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.LongFormat;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.system.ByteConverter;
import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;

/**
 * The data, tag, name and flags held by TagEntry are written in this class only through the
 * setters called in init, so every path here that carries tag data ends in init. The no-argument
 * constructor does not call init itself; copy calls it afterwards.
 */
public final class IfdEntry extends TagEntry {
    /**
     * Set by readHeader from the two bytes at start + 6, stored as readInt16 returns them, without
     * the 65535 mask used for the packed field.
     */
    int count;
    /**
     * Upper fifteen bits of the packed header field after masking to sixteen bits, so readHeader
     * leaves it between 0 and 32767.
     */
    int length;
    /**
     * Read by readUInt32 from the first four bytes of a header and stored in a long.
     */
    long offset;
    /**
     * Static monitor shared by all instances; init takes it only around the first fill of
     * tagNames.
     */
    private static final Object lock = new Object();
    private String entryName;
    /**
     * Holds 0 or 1. Every constructor that takes arguments sets it to 1, readHeader sets it from
     * the low bit of the packed field, and copy carries it over. init reads it to decide whether a
     * label is looked up at all.
     */
    private int kind;
    /**
     * Written only by init: empty for nonzero kind, otherwise the table name for the parsed entry
     * name, and left as it was when that key is absent.
     */
    private String label;
    /**
     * Static and shared by every instance. It stays empty until an init call finds size() equal to
     * 0 and runs initTagNames; after that init only reads it.
     */
    private static final Dictionary2<Integer, String> tagNames = new Dictionary2<>();
    /**
     * Each entry creates its own ContextValue here, and init writes into it with copyTo rather
     * than replacing the reference, so getContext always returns this same object.
     */
    private ContextValue context = new ContextValue();

    /**
     * Leaves entryName, label and the context contents unset, with kind at 0; copy uses it and
     * then runs init to fill the entry.
     */
    public IfdEntry() {
    }

    /**
     * Builds an entry from a RecordSpec. The tag comes from the record id, or from its type on
     * fallback, and the value bytes come from OleVariantType.encodeValue. The entry name is the id
     * formatted by LongFormat, and the record's context is cloned before init copies it in.
     */
    public IfdEntry(DataSource dataSource, RecordSpec recordSpec, Object value) {
        long tag = dataSource.resolveTag(recordSpec.getId());
        // fall back to the type lookup when the first lookup gives 1
        if (tag == 1) {
            tag = dataSource.resolveTypeTag(recordSpec.getType());
        }
        // kind must be set before init because init reads it; with 1, init sets an empty label and
        // never parses the formatted id.
        this.kind = 1;
        byte[] encodeValue = OleVariantType.encodeValue(recordSpec, value);
        // The new TagEntry supplies the tag and encoded bytes, which init then moves into this
        // entry through its setters together with that TagEntry's name and flags.
        init(recordSpec.getContext().cloneValue(), LongFormat.format(recordSpec.getId(), ""), new TagEntry(tag, encodeValue));
    }

    /**
     * Same path as the RecordSpec constructor, except that the first tag lookup goes by the record
     * key through resolveNamedTag and the entry name is taken from getName unchanged instead of
     * being formatted.
     */
    public IfdEntry(DataSource dataSource, RecordSpecAlt recordSpecAlt, Object value) {
        long tag = dataSource.resolveNamedTag(recordSpecAlt.getKey());
        // fall back to the type lookup when the first lookup gives 1
        if (tag == 1) {
            tag = dataSource.resolveTypeTag(recordSpecAlt.getType());
        }
        // As in the other constructor, setting kind first means init yields an empty label
        // whatever tag was resolved above.
        this.kind = 1;
        // The record-specific encodeValue overload turns the value into the bytes stored as this
        // entry's data.
        byte[] encodeValue = OleVariantType.encodeValue(recordSpecAlt, value);
        init(recordSpecAlt.getContext().cloneValue(), recordSpecAlt.getName(), new TagEntry(tag, encodeValue));
    }

    /**
     * For callers that already hold a TagEntry. A null or empty name is rejected with
     * ArgumentNullException before anything is copied, so an entry built here always has a
     * non-empty entryName. The source context is cloned before init copies it in.
     */
    IfdEntry(String name, ContextValue source, TagEntry tagEntry) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // kind is fixed at 1 before init, so the label becomes empty and the name need not parse
        // as a number.
        this.kind = 1;
        init(source.cloneValue(), name, tagEntry);
    }

    public final String getEntryName() {
        return this.entryName;
    }

    /**
     * 1 after any constructor that takes arguments, or the low bit of the packed field after
     * readHeader.
     */
    public final int getKind() {
        return this.kind;
    }

    /**
     * Empty for kind 1; for kind 0, the table name for the parsed entry name, or null on a fresh
     * instance whose key was not found.
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * Returns the entry's own ContextValue object itself, not a copy, so changes made through it
     * change this entry's context.
     */
    ContextValue getContext() {
        return this.context;
    }

    /**
     * Produces a new IfdEntry whose kind, entry name, context contents and TagEntry data match
     * this one, going through init like every other path.
     */
    @Override
    TagEntry copy() {
        IfdEntry ifdEntry = new IfdEntry();
        // kind has to be copied before init, because init reads it to choose the label; set
        // afterwards, the copy's label would already have been chosen for kind 0.
        ifdEntry.kind = this.kind;
        // super.copy() supplies data, tag, name and flags; the copy gets its own ContextValue,
        // filled by copyTo from a clone of this entry's context.
        ifdEntry.init(this.context.cloneValue(), this.entryName, super.copy());
        return ifdEntry;
    }

    /**
     * Adds one decoded name for each integer key to the static table. init calls it while holding
     * lock, after finding size() equal to 0 both before and after taking the lock.
     */
    static void initTagNames() {
        // Keys are small integers at first, then jump to a block starting at 32770; init finds a
        // label only when the parsed entry name equals one of these keys exactly.
        tagNames.addItem(1, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(2, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(3, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(4, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(5, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(6, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(7, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(8, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(9, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(10, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(11, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(12, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(17, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(18, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(19, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(20, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(26, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(28, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(29, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(36, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(38, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(40, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(41, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(42, StringDecoder.decode(new byte[]{}));
        // From here the keys run in ascending order through the 32770 to 35589 range, with gaps.
        tagNames.addItem(32770, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32773, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32774, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32775, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32782, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32784, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32789, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32794, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32795, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32796, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32802, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32803, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32805, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32806, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32807, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32808, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32809, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32811, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32812, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32813, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32832, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32833, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32837, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32838, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32839, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32840, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32841, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32842, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32844, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32845, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32846, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32847, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32848, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32849, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32850, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32851, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32852, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32853, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32866, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32896, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32898, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32899, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32900, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32901, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32903, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32912, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32913, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32914, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32915, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32916, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32917, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32928, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32929, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32930, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32931, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32932, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32933, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32946, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32947, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32948, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32949, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32962, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32963, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32964, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32965, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32978, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32979, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32980, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32981, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32984, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32986, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32987, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32988, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(32989, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33025, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33026, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33027, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33028, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33029, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33031, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33032, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33033, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33039, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33040, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33041, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33042, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33043, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33045, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33046, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33047, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33049, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33050, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33051, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33052, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33054, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33055, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33056, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33057, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33058, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33059, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33060, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33061, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33062, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33063, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33065, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33066, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33068, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33280, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33281, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33282, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33283, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33284, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33285, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33286, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33287, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33288, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33289, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33290, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33292, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33293, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33294, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33299, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33300, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33301, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33302, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33303, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33304, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33312, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33315, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33316, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33320, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33321, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33323, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33328, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33329, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33330, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33331, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33332, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33333, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33334, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33335, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33336, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33338, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33339, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33340, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33341, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33344, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33345, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33346, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33347, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33348, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33349, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33350, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33351, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33352, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33353, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33360, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33361, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33366, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33367, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33369, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33370, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33374, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33375, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(33376, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34049, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34050, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34051, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34054, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34062, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34064, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34068, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34070, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34071, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34072, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34073, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34074, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34076, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34077, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34078, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34079, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34080, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34084, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34096, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34100, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34101, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34102, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34103, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34104, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34105, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34106, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34115, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34116, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34117, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34130, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34132, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34144, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34176, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34177, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34178, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34180, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34181, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34182, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34204, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34208, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34209, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34212, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34225, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34229, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34230, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34231, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34232, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34234, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34237, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34239, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34240, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34560, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34566, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34567, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34568, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34572, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34574, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34575, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34576, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34577, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(34578, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35072, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35073, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35074, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35075, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35076, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35077, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35078, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35328, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35329, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35330, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35331, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35332, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35333, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35334, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35335, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35336, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35337, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35338, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35339, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35340, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35341, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35342, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35343, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35344, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35347, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35348, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35349, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35351, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35352, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35353, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35354, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35355, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35356, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35357, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35358, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35359, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35361, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35362, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35363, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35364, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35365, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35366, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35367, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35368, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35369, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35370, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35371, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35372, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35373, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35374, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35375, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35392, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35393, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35394, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35395, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35396, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35397, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35398, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35399, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35400, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35401, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35403, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35404, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35405, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35406, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35407, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35409, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35413, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35414, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35419, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35420, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35424, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35584, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35586, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35587, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35588, StringDecoder.decode(new byte[]{}));
        tagNames.addItem(35589, StringDecoder.decode(new byte[]{}));
        // 9000 is the one key added out of ascending order, after the block above; a name parsing
        // to 9000 is looked up like any other key.
        tagNames.addItem(9000, StringDecoder.decode(new byte[]{}));
    }

    /**
     * Decodes an 8-byte header at start: bytes 0 to 3 give offset, 4 and 5 a packed field, and 6
     * and 7 give count, so the buffer must hold at least start + 8 bytes. It does not touch label,
     * so a label chosen by an earlier init stays even if kind changes here.
     */
    final void readHeader(byte[] buffer, int start) {
        this.offset = ByteConverter.readUInt32(buffer, start);
        int packed = ByteConverter.readInt16(buffer, start + 4);
        // the low bit holds the kind, the upper bits the length
        this.length = (packed & 65535) >> 1;
        this.kind = packed & 65535 & 1;
        // Unlike the packed field, count is not masked, so it keeps whatever sign readInt16
        // returns.
        this.count = ByteConverter.readInt16(buffer, start + 6);
    }

    /**
     * The last step of every constructor that takes arguments and of copy. tagEntry and source
     * must not be null, since getters run on the first and copyTo on the second, and the caller
     * must have set kind already because the label choice below depends on it.
     */
    final void init(ContextValue source, String name, TagEntry tagEntry) {
        // tagEntry is passed to ArgumentGuard.checkNotNull before getData, getTag and getName are
        // called on it.
        ArgumentGuard.checkNotNull(tagEntry, StringDecoder.decode(new byte[]{}));
        // Data, tag and name come from tagEntry now; its flags are applied at the very end, after
        // the label is settled.
        setData(tagEntry.getData());
        setTag(tagEntry.getTag());
        setName(tagEntry.getName());
        // Stored before the lookup below, which parses this name to form the table key.
        this.entryName = name;
        // Fills this entry's own ContextValue from source instead of keeping source itself.
        source.copyTo(this.context);
        // the shared name table is filled once, on first use
        if (tagNames.size() == 0) {
            // The unlocked size() check lets calls after the first skip the lock. Taking lock
            // keeps two first callers from running initTagNames at the same time.
            synchronized (lock) {
                // Rechecked under the lock so that a thread that waited while another filled the
                // table does not run initTagNames a second time.
                if (tagNames.size() == 0) {
                    initTagNames();
                }
            }
        }
        // Any nonzero kind yields an empty label without parsing entryName, so names that are not
        // numbers are fine for kind 1.
        if (this.kind != 0) {
            this.label = StringHelper.empty;
        } else if (tagNames.containsKey(IntegerText.parse(this.entryName, 512))) {
            // The name is parsed again here to fetch the stored value for the key just confirmed.
            String tagName = tagNames.get_Item(IntegerText.parse(this.entryName, 512));
            // A null stored value becomes an empty label, so a key that is present never leaves
            // label null.
            if (tagName == null) {
                tagName = StringHelper.empty;
            }
            this.label = tagName;
        }
        // Flags are copied last, after the label, so every path through init ends with tagEntry's
        // flags on this entry.
        setFlags(tagEntry.getFlags());
    }
}
