/*
 * Value type for one LZW decoder string: its first and last bytes, the distance back to its prefix
 * entry and its length. copy and copyTo move all four fields. equals and hashCode use the same
 * four, so equal entries hash alike.
 */
package com.aspose.tasks.private_.lzw;

import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.system.ValueBase;

public class TableEntry extends ValueBase {
    public byte firstByte;
    public byte value;
    // Distance back to the entry holding the prefix of this string.
    public int prefix;
    /**
     * As LzwDecoder sets it, the number of bytes after the first, so a two-byte string has length
     * 1.
     */
    public int length;

    public void copyTo(TableEntry destination) {
        destination.firstByte = this.firstByte;
        destination.value = this.value;
        destination.prefix = this.prefix;
        destination.length = this.length;
    }

    public TableEntry copy() {
        TableEntry result = new TableEntry();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(TableEntry instance) {
        return instance.firstByte == this.firstByte && instance.value == this.value
                && instance.prefix == this.prefix && instance.length == this.length;
    }

    @Override
    public boolean equals(Object other) {
        assert other != null;

        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (!(other instanceof TableEntry)) {
            return false;
        }
        return matches((TableEntry) other);
    }

    @Override
    public int hashCode() {
        // The byte fields enter sign-extended, as Java widens byte to int.
        int result = this.firstByte;
        result = 31 * result + this.value;
        result = 31 * result + this.prefix;
        result = 31 * result + this.length;
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
