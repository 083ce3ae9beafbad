package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/**
 * Class DictionaryObject.
 */
public abstract class DictionaryObject extends PdfObject {
    /**
     * The dictionary.
     */
    private final Dictionary2<String, Object> dictionary;


    /**
     * Fallback values consulted when the dictionary lacks a key.
     */
    private Dictionary2<String, Object> overlay = new Dictionary2<String, Object>();


    /**
     * Initializes a new instance of the DictionaryObject class.
     *
     * @param dictionary The dictionary.
     */
    protected DictionaryObject(Dictionary2<String, Object> dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Initializes a new instance of the DictionaryObject class.
     */
    protected DictionaryObject() {
        this.dictionary = new Dictionary2<String, Object>();
    }

    /**
     * Gets the count of entries.
     */
    public final int getEntryCount() {
        // The dictionary may be null only if a caller passed null to the constructor; it then
        // counts as empty.
        return this.dictionary == null ? 0 : this.dictionary.size();
    }

    public final Dictionary2<String, Object> getOverlay() {
        return this.overlay;
    }

    /**
     * Null is rejected because getValue consults the overlay without a null check.
     */
    public final void setOverlay(Dictionary2<String, Object> value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.overlay = value;
    }

    /**
     * Serializes the specified indent.
     *
     * @param indent The indent.
     */
    public byte[] serialize(int indent) {
        return PdfObjectWriter.SerializeObject(this.dictionary, indent);
    }

    /**
     * Gets the dictionary.
     *
     * @return The dictionary.
     */
    public Dictionary2<String, Object> getDictionary() {
        return this.dictionary;
    }

    /**
     * Gets the value.
     *
     * @param type The type.
     * @param name The name.
     */
    public final <T> T getValue(Class<T> type, String name) {
        Object ret;
        // The dictionary takes precedence over the overlay; a key absent from both returns the
        // type's default value.
        if (this.dictionary.containsKey(name)) {
            ret = this.dictionary.get_Item(name);
        } else if (this.overlay.containsKey(name)) {
            ret = this.overlay.get_Item(name);
        } else {
            return ValueConverter.createDefault(type);
        }

        // Stored numbers may be non-Double, so values requested as double are converted before the
        // unchecked cast.
        if (ValueConverter.getTypeDescriptor(type) == PdfObjectWriter.doubleType && !ValueConverter.isInstanceOf(ret, Double.class)) {
            ret = PdfObjectWriter.toDouble(ret);
        }

        return (T) ret;
    }

    /**
     * Sets the value.
     *
     * @param name  The name.
     * @param value The value.
     */
    protected final void setValue(String name, Object value) {
        // Adding an existing key is avoided by replacing its value instead.
        if (this.dictionary.containsKey(name)) {
            this.dictionary.set_Item(name, value);
        } else {
            this.dictionary.addItem(name, value);
        }

        this.notifyChanged();
    }
}
