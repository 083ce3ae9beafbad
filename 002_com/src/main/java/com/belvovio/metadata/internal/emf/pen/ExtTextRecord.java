/*
 * Holds a text-output record: a reference point, a character count, string and dx offsets, option
 * flags, a rectangle, the raw string bytes and a dx array. The bytes are decoded lazily into a
 * String with the record's code-page encoding, and the result is cached. Changing the bytes or the
 * code page clears the cache, so the next read decodes again. Equality compares the decoded text
 * together with the other fields.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.imaging.engine.core.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.engine.core.internal.flags.ExtTextOut;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.EnumHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectExt;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringExtensions;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.SystemArray;

public class ExtTextRecord extends EmfObject {
    private IntPoint reference;
    private long chars;
    private long offString;
    private long options;
    private IntRect rectangle;
    private long offDx;
    private byte[] stringBytes;
    private long[] dxBuffer;
    /**
     * This flag is false until getStringBuffer decodes stringBytes. Both setStringBytes and
     * setCodePage reset it, so a stale decode is not returned after either setter runs.
     */
    private boolean stringCached = false;
    private String stringBuffer;
    private CodePageEncoding encoding;

    public ExtTextRecord() {
        // A new record starts on code page 0, and setCodePage replaces the encoding when the bytes
        // use another page.
        this.encoding = CodePageEncoding.forCodePage(0);
    }

    public final IntPoint getReference() {
        return reference;
    }

    public final void setReference(IntPoint value) {
        reference = value;
    }

    public final long getChars() {
        return chars;
    }

    public final void setChars(long value) {
        chars = value;
    }

    public final long getOffString() {
        return offString;
    }

    public final void setOffString(long value) {
        offString = value;
    }

    public final long getOptions() {
        return options;
    }

    public final void setOptions(long value) {
        options = value;
    }

    public final IntRect getRectangle() {
        return rectangle;
    }

    public final void setRectangle(IntRect value) {
        rectangle = value;
    }

    public final long getOffDx() {
        return offDx;
    }

    public final void setOffDx(long value) {
        offDx = value;
    }

    public final byte[] getStringBytes() {
        return stringBytes;
    }

    public final void setStringBytes(byte[] value) {
        // Clearing the flag makes the next getStringBuffer call decode the new array instead of
        // returning the old text.
        stringCached = false;
        stringBytes = value;
    }

    public final String getStringBuffer() {
        if (!stringCached) {
            // Decoding happens once per cache fill, and repeated calls return the same String
            // until a setter clears the flag.
            stringBuffer = encoding.decodeToString(stringBytes);
            stringCached = true;
        }

        return stringBuffer;
    }

    public final int getCodePage() {
        return encoding.getCodePage();
    }

    public final void setCodePage(int value) {
        // Setting the page already in use keeps both the encoding and the cached text. Any other
        // page fetches a new encoding and forces a fresh decode on the next read.
        if (value != encoding.getCodePage()) {
            encoding = CodePageEncoding.forCodePage(value);
            stringCached = false;
        }
    }

    public final CodePageEncoding getEncoding() {
        return encoding;
    }

    public final long[] getDxBuffer() {
        return dxBuffer;
    }

    public final void setDxBuffer(long[] value) {
        dxBuffer = value;
    }

    @Override
    public String toString() {
        // Calling getStringBuffer here decodes the string if it is not cached yet, so toString can
        // fill the cache as a side effect.
        return StringExtensions.format(
                "[Reference: {0}, Chars: {1}, OffString: {2}, Options: {3}, Rectangle: {4}, OffDx: {5}, StringBuffer: {6}, DxBuffer: {7}]",
                getReference(), getChars(), getOffString(), EnumHelper.getName(ExtTextOut.class, getOptions()),
                getRectangle(), getOffDx(), getStringBuffer(), getDxBuffer());
    }

    protected final boolean equalsFields(ExtTextRecord other) {
        // The text comparison calls getStringBuffer on both records, which may decode and cache
        // their strings. The dx arrays are compared by content.
        return ObjectExt.areEqual(reference, other.reference) && chars == other.chars
                && offString == other.offString && options == other.options
                && ObjectExt.areEqual(rectangle, other.rectangle) && offDx == other.offDx
                && StringExtensions.stringEquals(getStringBuffer(), other.getStringBuffer())
                && MetafileHelper.equalLongArrays(dxBuffer, other.dxBuffer);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectExt.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExt.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectExt.getType(obj) != ObjectExt.getType(this)) {
            return false;
        }
        return equalsFields((ExtTextRecord) obj);
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying the running hash by 397 and then xoring. Long
        // fields are truncated to int, and null references or arrays add 0.
        return (((((((((reference != null ? reference.hashCode() : 0) * 397) ^ (int) chars) * 397
                ^ (int) offString) * 397 ^ (int) options) * 397
                ^ (rectangle != null ? rectangle.hashCode() : 0)) * 397 ^ (int) offDx) * 397
                ^ (stringBytes != null ? SystemArray.wrap(stringBytes).hashCode() : 0)) * 397
                ^ (dxBuffer != null ? SystemArray.wrap(dxBuffer).hashCode() : 0));
    }
}
