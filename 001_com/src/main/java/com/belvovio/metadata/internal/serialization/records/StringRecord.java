package com.belvovio.metadata.internal.serialization.records;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;

public final class StringRecord extends DescriptorItem {
    public static final int TYPE_ID = 1413830740; // "TEXT"
    private String value;

    /**
     * Initializes a new instance of the StringRecord class.
     *
     * @param key The key.
     */
    public StringRecord(ResourceName key) {

        super(key);
    }

    /**
     * Initializes a new instance of the StringRecord class.
     *
     * @param key   The key.
     * @param value The value.
     */
    public StringRecord(ResourceName key, String value) {

        super(key);
        this.value = value;
    }

    /**
     * Creates a new record.
     *
     * @param name  Name of the string.
     * @param value value to store.
     * @return New {@link StringRecord} instance.
     */
    public static StringRecord create(ResourceName name, String value) {

        // Same result as the two-argument constructor; the value may be null.
        StringRecord result = new StringRecord(name);
        result.value = value;
        return result;
    }

    /**
     * Gets the type identifier.
     */
    @Override

    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * Gets or sets the string value.
     */
    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The size of the structure in bytes, when written out.
     */
    @Override

    public int getSize() {
        // Only the UTF-16 string follows the base part, and its size must match what
        // writeUtf16String emits for the same value, including null.
        return getBaseSize() + PsdIoHelper.utf16StringSize(this.value);
    }

    /**
     * Writes the content.
     *
     * @param stream The stream.
     */
    @Override

    protected void writeContent(StreamContainer stream) {

        // The type id comes first and the string follows directly, with no separate length field
        // written here.
        stream.write(ByteConverter.getBytes(TYPE_ID));
        PsdIoHelper.writeUtf16String(stream, this.value);
    }

}
