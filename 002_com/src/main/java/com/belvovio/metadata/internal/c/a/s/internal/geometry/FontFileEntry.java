/*
 * Holds one named entry of a font file: a name, a version starting at 1, flags and a byte payload.
 * The payload setter stores its own copy of the bytes. copy and clone produce an entry with a
 * separate payload array.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.Duplicable;

public final class FontFileEntry implements Duplicable {
    /**
     * Entry name.
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String name;

    /**
     * Entry version.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    private int version = 1;

    /**
     * Entry data.
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy.
        return data;
    }

    public void setData(byte[] value) {
        // Passing the array already held does nothing. Null is stored as an empty array, so
        // getData never returns null.
        if (value == data) {
            return;
        }

        if (null == value) {
            data = new byte[0];
        } else {
            data = new byte[value.length];
            java.lang.System.arraycopy(value, 0, data, 0, value.length);
        }
    }

    private byte[] data = new byte[0];

    /**
     * Entry flags.
     */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    private int flags;

    /**
     * Initializes a new instance of the FontFileEntry.
     *
     * @param name Entry name
     */
    public FontFileEntry(String name) {
        // Version and flags keep their initial values, 1 and 0, and data starts empty.
        setName(name);
    }

    /**
     * Creates a copy of this entry.
     *
     * @return Copy of this entry.
     */
    public FontFileEntry copy() {
        return new FontFileEntry(this);
    }

    private FontFileEntry(FontFileEntry other) {
        setName(other.getName());
        setVersion(other.getVersion());
        setFlags(other.getFlags());
        // The new entry's data is a separate empty array, so setData copies the source bytes here.
        setData(other.getData());
    }

    @Override
    public Object clone() {
        return copy();
    }
}
