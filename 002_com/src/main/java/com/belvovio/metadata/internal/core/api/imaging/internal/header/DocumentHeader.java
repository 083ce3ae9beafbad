/*
 * Models a fixed-layout header record of 495 bytes plus optional trailing data, parsed in the
 * byte-array constructor and written back by toBytes in the same field order. Offsets, thumbnail
 * and indexes are not part of that byte layout: they are passed to the constructor separately and
 * take part only in equality, hashing and copying. Reference fields are guarded by per-field lock
 * objects, while version, flags and the three tick counts are read and written without locks.
 * Structured parts are delegated to their own classes, which supply copy, comparison, hashing and
 * byte conversion.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.header;

import com.belvovio.metadata.internal.core.api.imaging.Color;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.ByteBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.ByteConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.ByteFormatter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.DateTime;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.IntFormatter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.Nullable;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.UInt32Utils;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.UInt64Utils;
import com.belvovio.metadata.internal.common.image.core.internal.tgastrings.FixedLengthString;
import com.belvovio.metadata.internal.core.api.imaging.internal.util.ArrayCopy;
import com.belvovio.metadata.internal.core.api.imaging.system.TypeNameHelper;

public class DocumentHeader implements DeepCloneable {
    /**
     * One lock per field or field group; tag shares titleLock and pixelRatio uses fractionLock, so
     * new code touching those fields must take the same lock that hashCode, copy and toBytes take.
     */
    private final Object signatureLock = new Object();
    private final Object textLock = new Object();
    private final Object indexesLock = new Object();
    private final Object fractionLock = new Object();
    private final Object nameLock = new Object();
    private final Object timeLock = new Object();
    private final Object listLock = new Object();
    private final Object offsetsLock = new Object();
    private final Object titleLock = new Object();
    private final Object colorLock = new Object();
    private final Object extraLock = new Object();
    private final Object aspectLock = new Object();
    private final Object thumbnailLock = new Object();
    private byte flags = 0;
    private CommentBlock text = new CommentBlock();
    private FixedLengthString signature = new FixedLengthString(41, true);
    private long ticks = 0;
    private int[] indexes = null;
    private DateTimeBlock list = new DateTimeBlock();
    /**
     * Defaults to 495, the same number the constructor uses as the minimum input length; the
     * constructor keeps trailing bytes only when the parsed value is above it.
     */
    private int version = 495;
    /**
     * Default fraction fields point at the shared Fraction.ZERO instance; copy replaces them with
     * fresh instances.
     */
    private Fraction pixelRatio = Fraction.ZERO;
    private FixedLengthString name = new FixedLengthString(41, true);
    private Time time = new Time();
    private Color2 color = new Color2();
    /**
     * Null unless the parsed version exceeded 495; toBytes appends it after the flags byte.
     */
    private byte[] extra = null;
    private Fraction aspect = Fraction.ZERO;
    private Thumbnail thumbnail = null;
    private long createdTicks = 0;
    private long modifiedTicks = 0;
    /**
     * offsets, thumbnail and indexes are supplied by the caller and are never parsed from, or
     * written to, the header bytes.
     */
    private long[] offsets = null;
    private Watch tag = new Watch();
    private FixedLengthString title = new FixedLengthString(41, true);

    public DocumentHeader() {
    }

    /**
     * Parses without caller-supplied offsets, thumbnail or indexes, so those three stay null.
     */
    public DocumentHeader(byte[] bytes) {
        this(bytes, null, null, null);
    }

    public DocumentHeader(byte[] bytes, long[] offsets, Thumbnail thumb, int[] indexes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Shorter input is rejected; longer input is accepted, but bytes past 495 are kept only
        // when the version check below allows it.
        if (bytes.length < 495) {
            throw new ArgumentException2("bytes", StringHelper.concat(new String[]{"bytes.length must be >= ", IntFormatter.format(495), "!"}));
        }

        // Fixed 495-byte layout; anything past it is kept as extra data when the stored size says so.
        version = ByteConverter.toUInt16(bytes, 0);
        // Layout by offset: 0-1 version, 2-42 signature, 43-366 comment block, 367-378 date block,
        // 379-419 name, 420-425 time, 426-466 title, 467-469 watch, 470-473 colour, 474-477
        // aspect, 478-481 pixel ratio, 482-493 three four-byte tick counts, 494 flags.
        signature = new FixedLengthString(ArrayCopy.copy(bytes, 2, 41), true);
        text = new CommentBlock(ArrayCopy.copy(bytes, 43, 324));
        list = new DateTimeBlock(ArrayCopy.copy(bytes, 367, 12));
        name = new FixedLengthString(ArrayCopy.copy(bytes, 379, 41), true);
        time = new Time(ArrayCopy.copy(bytes, 420, 6));
        title = new FixedLengthString(ArrayCopy.copy(bytes, 426, 41), true);
        tag = new Watch(ArrayCopy.copy(bytes, 467, 3));
        color = new Color2(ArrayCopy.copy(bytes, 470, 4));
        aspect = new Fraction(ArrayCopy.copy(bytes, 474, 4));
        pixelRatio = new Fraction(ArrayCopy.copy(bytes, 478, 4));
        // Each tick count is four bytes read with toUInt32 into a long field.
        ticks = ByteConverter.toUInt32(bytes, 482);
        createdTicks = ByteConverter.toUInt32(bytes, 486);
        modifiedTicks = ByteConverter.toUInt32(bytes, 490);

        flags = bytes[494];
        // Masking to 16 bits matches the unsigned read above; a stored value of 500 keeps bytes
        // 495 onward as extra, while 495 or less drops them.
        if ((version & 65535) > 495) {
            extra = ArrayCopy.copy(bytes, 495, bytes.length - 495);
        }
        // The three arrays and the thumbnail are stored by reference, not copied.
        this.offsets = offsets;
        this.thumbnail = thumb;
        this.indexes = indexes;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final void setFlags(byte b) {
        this.flags = b;
    }

    /**
     * The string getters return null when their field is null and otherwise the field's string
     * form, each under its own lock.
     */
    public final String getText() {
        synchronized (this.textLock) {
            if (this.text == null) {
                return null;
            }
            String comment = this.text.toString();
            return comment;
        }
    }

    public final String getSignature() {
        synchronized (this.signatureLock) {
            if (this.signature == null) {
                return null;
            }
            String comment = this.signature.toString();
            return comment;
        }
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in equality and
     * hashing.
     */
    public final int[] getIndexes() {
        int[] result;
        synchronized (this.indexesLock) {
            result = this.indexes;
        }
        return result;
    }

    public final void setIndexes(int[] indexes) {
        synchronized (this.indexesLock) {
            this.indexes = indexes;
        }
    }

    public final long getTicks() {
        return this.ticks;
    }

    public final void setTicks(long value) {
        this.ticks = value;
    }

    /**
     * An absent date block is reported as an empty Nullable rather than as null.
     */
    public final Nullable<DateTime> getList() {
        synchronized (this.listLock) {
            if (this.list != null) {
                Nullable<DateTime> optional = this.list.toOptional();
                return optional;
            }
            return new Nullable<>();
        }
    }

    public final void setList(Nullable<DateTime> dateTime) {
        synchronized (this.listLock) {
            // Clearing stores null; toBytes later replaces a null block with today's date.
            if (dateTime.getHasValue()) {
                this.list = new DateTimeBlock(dateTime.getValue());
            } else {
                this.list = null;
            }
        }
    }

    public final int getVersion() {
        return this.version;
    }

    /**
     * Changing the version later neither adds nor drops extra; only the constructor uses it to
     * decide.
     */
    public final void setVersion(int i) {
        this.version = i;
    }

    public final String getName() {
        synchronized (this.nameLock) {
            if (this.name == null) {
                return null;
            }
            String comment = this.name.toString();
            return comment;
        }
    }

    /**
     * Converts the stored bytes to a Color on each call; a null colour gives an empty Nullable.
     */
    public final Nullable<Color> getColor() {
        synchronized (this.colorLock) {
            if (this.color == null) {
                return new Nullable<>();
            }

            Nullable<Color> nullable = new Nullable<>(this.color.toColor());
            return nullable;
        }
    }

    public final void setColor(Nullable<Color> value) {
        synchronized (this.colorLock) {
            if (!value.getHasValue()) {
                this.color = null;
            } else {
                // The four components are copied into a new Color2.
                this.color = new Color2(value.getValue());
            }
        }
    }

    /**
     * Returns the stored trailing bytes themselves, or null when the parsed version did not exceed
     * 495.
     */
    public final byte[] getExtra() {
        byte[] result;
        synchronized (this.extraLock) {
            result = this.extra;
        }
        return result;
    }

    public final Thumbnail getThumbnail() {
        Thumbnail thumb;
        synchronized (this.thumbnailLock) {
            thumb = this.thumbnail;
        }
        return thumb;
    }

    public final void setThumbnail(Thumbnail thumb) {
        synchronized (this.thumbnailLock) {
            this.thumbnail = thumb;
        }
    }

    public final long getCreatedTicks() {
        return this.createdTicks;
    }

    public final void setCreatedTicks(long value) {
        this.createdTicks = value;
    }

    public final long getModifiedTicks() {
        return this.modifiedTicks;
    }

    public final void setModifiedTicks(long value) {
        this.modifiedTicks = value;
    }

    public final long[] getOffsets() {
        long[] result;
        synchronized (this.offsetsLock) {
            result = this.offsets;
        }
        return result;
    }

    public final void setOffsets(long[] offsets) {
        synchronized (this.offsetsLock) {
            this.offsets = offsets;
        }
    }

    public final String getTitle() {
        synchronized (this.titleLock) {
            if (this.title == null) {
                return null;
            }
            String comment = this.title.toString();
            return comment;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DocumentHeader)) {
            return false;
        }
        return isEqualTo((DocumentHeader) obj);
    }

    public final boolean isEqualTo(DocumentHeader docHeader) {
        // Equal only when every parsed field, the flags, the extra bytes and the caller-supplied
        // offsets, thumbnail and indexes all match; string fields are read through their locked
        // getters and nested parts through their static areEqual methods.
        if (this.version == docHeader.version && StringHelper.equalsOrdinal(getSignature(), docHeader.getSignature()) && StringHelper.equalsOrdinal(getText(), docHeader.getText()) && DateTimeBlock.areEqual(this.list, docHeader.list) && StringHelper.equalsOrdinal(getName(), docHeader.getName()) && Time.areEqual(this.time, docHeader.time) && StringHelper.equalsOrdinal(getTitle(), docHeader.getTitle()) && Watch.areEqual(this.tag, docHeader.tag) && Color2.areEqual(this.color, docHeader.color) && Fraction.areEqual(this.aspect, docHeader.aspect) && Fraction.areEqual(this.pixelRatio, docHeader.pixelRatio) && this.ticks == docHeader.ticks && this.createdTicks == docHeader.createdTicks && this.modifiedTicks == docHeader.modifiedTicks && this.flags == docHeader.flags && ArrayCopy.areEqual(this.offsets, docHeader.offsets) && Thumbnail.areEqual(this.thumbnail, docHeader.thumbnail) && ArrayCopy.areEqual(this.indexes, docHeader.indexes) && ArrayCopy.areEqual(this.extra, docHeader.extra)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each present field is folded in with the multiply-by-23-and-add pattern, starting from
        // 17 * 23 = 391 plus the validated version; null fields are skipped rather than adding a
        // placeholder.
        int hash = (17 * 23) + UInt32Utils.validate(this.version);
        synchronized (this.signatureLock) {
            if (this.signature != null) {
                hash = (hash * 23) + this.signature.hashCode();
            }
        }
        synchronized (this.textLock) {
            if (this.text != null) {
                hash = (hash * 23) + this.text.hashCode();
            }
        }
        synchronized (this.listLock) {
            if (this.list != null) {
                hash = (hash * 23) + this.list.hashCode();
            }
        }
        synchronized (this.nameLock) {
            if (this.name != null) {
                hash = (hash * 23) + this.name.hashCode();
            }
        }
        synchronized (this.timeLock) {
            if (this.time != null) {
                hash = (hash * 23) + this.time.hashCode();
            }
        }
        synchronized (this.titleLock) {
            if (this.title != null) {
                hash = (hash * 23) + this.title.hashCode();
            }
            // tag is hashed under titleLock, the same lock that copy and toBytes use for it.
            if (this.tag != null) {
                hash = (hash * 23) + this.tag.hashCode();
            }
        }
        synchronized (this.colorLock) {
            if (this.color != null) {
                hash = (hash * 23) + this.color.hashCode();
            }
        }
        synchronized (this.aspectLock) {
            if (this.aspect != null) {
                hash = (hash * 23) + this.aspect.hashCode();
            }
        }
        synchronized (this.fractionLock) {
            if (this.pixelRatio != null) {
                hash = (hash * 23) + this.pixelRatio.hashCode();
            }
        }
        // Ticks, created ticks, modified ticks and flags are mixed in one expression in that
        // order; changing the order changes every hash.
        int hash2 = ((((hash * 23) + UInt64Utils.validate(this.ticks)) * 23 + UInt64Utils.validate(this.createdTicks)) * 23 + UInt64Utils.validate(this.modifiedTicks)) * 23 + TypeNameHelper.getHashCode_Byte(this.flags);
        synchronized (this.offsetsLock) {
            if (this.offsets != null) {
                // Array elements are folded in one by one, so element order affects the result.
                for (long offset : this.offsets) {
                    int scaled = hash2 * 23;
                    hash2 = scaled + UInt64Utils.validate(offset);
                }
            }
        }
        synchronized (this.thumbnailLock) {
            if (this.thumbnail != null) {
                hash2 = (hash2 * 23) + this.thumbnail.hashCode();
            }
        }
        synchronized (this.indexesLock) {
            if (this.indexes != null) {
                for (int index : this.indexes) {
                    int scaled = hash2 * 23;
                    hash2 = scaled + UInt32Utils.validate(index);
                }
            }
        }
        synchronized (this.extraLock) {
            if (this.extra != null) {
                for (byte value : this.extra) {
                    int scaled = hash2 * 23;
                    hash2 = scaled + ByteFormatter.getHashCode(value);
                }
            }
        }
        return hash2;
    }

    public final DocumentHeader copy() {
        DocumentHeader result = new DocumentHeader();
        // list and color are nulled first so that a null source field stays null in the copy;
        // every other part keeps the new header's default when the source field is null.
        result.list = null;
        result.color = null;
        result.version = this.version;
        synchronized (this.signatureLock) {
            if (this.signature != null) {
                result.signature = this.signature.copy();
            }
        }
        synchronized (this.textLock) {
            if (this.text != null) {
                result.text = this.text.copy();
            }
        }
        synchronized (this.listLock) {
            if (this.list != null) {
                result.list = this.list.copy();
            }
        }
        synchronized (this.nameLock) {
            if (this.name != null) {
                result.name = this.name.copy();
            }
        }
        synchronized (this.timeLock) {
            if (this.time != null) {
                result.time = this.time.copy();
            }
        }
        synchronized (this.titleLock) {
            if (this.title != null) {
                result.title = this.title.copy();
            }
            if (this.tag != null) {
                result.tag = this.tag.copy();
            }
        }
        synchronized (this.colorLock) {
            if (this.color != null) {
                result.color = this.color.copy();
            }
        }
        synchronized (this.aspectLock) {
            if (this.aspect != null) {
                result.aspect = this.aspect.copy();
            }
        }
        synchronized (this.fractionLock) {
            if (this.pixelRatio != null) {
                result.pixelRatio = this.pixelRatio.copy();
            }
        }
        result.ticks = this.ticks;
        result.createdTicks = this.createdTicks;
        result.modifiedTicks = this.modifiedTicks;
        result.flags = this.flags;
        synchronized (this.offsetsLock) {
            if (this.offsets != null) {
                // Arrays are cloned so the copy shares no array storage with this header.
                result.offsets = (long[]) this.offsets.clone();
            }
        }
        synchronized (this.thumbnailLock) {
            if (this.thumbnail != null) {
                // The thumbnail is copied by serialising it and parsing the bytes back: the first
                // two bytes return to width and height and the rest to data.
                result.thumbnail = new Thumbnail(this.thumbnail.toBytes());
            }
        }
        synchronized (this.indexesLock) {
            if (this.indexes != null) {
                result.indexes = (int[]) this.indexes.clone();
            }
        }
        synchronized (this.extraLock) {
            if (this.extra != null) {
                result.extra = (byte[]) this.extra.clone();
            }
        }
        return result;
    }

    /**
     * Serialises the parsed fields in constructor order; offsets, thumbnail and indexes are not
     * written.
     */
    public final byte[] toBytes() {
        byte[] signatureBytes;
        byte[] textBytes;
        byte[] listBytes;
        byte[] nameBytes;
        byte[] timeBytes;
        byte[] titleBytes;
        byte[] tagBytes;
        byte[] colorBytes;
        byte[] aspectBytes;
        byte[] pixelRatioBytes;
        synchronized (this.signatureLock) {
            if (this.signature == null) {
                // Each null part is replaced in place by a default before writing, so toBytes
                // changes this header's state and later getter calls see the defaults.
                this.signature = new FixedLengthString(41, true);
            }
            signatureBytes = this.signature.toByteArray();
        }
        synchronized (this.textLock) {
            if (this.text == null) {
                this.text = new CommentBlock();
            }
            textBytes = this.text.toBytes();
        }
        synchronized (this.listLock) {
            if (this.list == null) {
                // A missing date block becomes today's date, so the output depends on when toBytes
                // runs.
                this.list = new DateTimeBlock(DateTime.getNow().getDate());
            }
            listBytes = this.list.toByteArray();
        }
        synchronized (this.nameLock) {
            if (this.name == null) {
                this.name = new FixedLengthString(41, true);
            }
            nameBytes = this.name.toByteArray();
        }
        synchronized (this.timeLock) {
            if (this.time == null) {
                this.time = new Time();
            }
            timeBytes = this.time.toBytes();
        }
        synchronized (this.titleLock) {
            if (this.title == null) {
                this.title = new FixedLengthString(41, true);
            }
            if (this.tag == null) {
                this.tag = new Watch();
            }
            titleBytes = this.title.toByteArray();
            tagBytes = this.tag.toBytes();
        }
        synchronized (this.colorLock) {
            if (this.color == null) {
                this.color = new Color2();
            }
            colorBytes = this.color.toBytes();
        }
        synchronized (this.aspectLock) {
            if (this.aspect == null) {
                this.aspect = new Fraction();
            }
            aspectBytes = this.aspect.toBytes();
        }
        synchronized (this.fractionLock) {
            if (this.pixelRatio == null) {
                this.pixelRatio = new Fraction();
            }
            pixelRatioBytes = this.pixelRatio.toBytes();
        }
        // Fields are appended in the order the constructor reads them, with flags after the tick
        // counts and extra, when present, at the end.
        return new ByteBuilder().appendValue(this.version, 8).append(signatureBytes).append(textBytes).append(listBytes).append(nameBytes).append(timeBytes).append(titleBytes).append(tagBytes).append(colorBytes).append(aspectBytes).append(pixelRatioBytes).appendValues(10, this.ticks, this.createdTicks, this.modifiedTicks).append(this.flags).append(this.extra).toArray();
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
