package com.belvovio.metadata.legacy;

/**
 * Represents XMP arrays with string values. Valid array types include XmpArrayType.UNORDERED, XmpArrayType.ORDERED and XmpArrayType.ALTERNATIVE
 */
@Deprecated
public final class XmpArray extends XmpArrayBase<String> {

    /**
     * Creates a new instance of the XmpArray class and specifies multiple part type and default values.
     *
     * @param type         Array type
     * @param defaultItems Default items
     */
    public XmpArray(int type, String[] defaultItems) {
        super(type, defaultItems);
    }

    public XmpArray(int type) {
        // Starts with an empty array so that getValues has a typed String[] to copy into.
        this(type, new String[] {
        });
    }

    /**
     * Returns the list of values specified in array as string array.
     *
     * @return String Values
     */
    public final String[] getValues_XmpArray_New() {
        // Returns the current items, including any defaults given at construction.
        return super.toArrayOf(new String[0]);
    }

    /**
     * Adds one value to the array element
     */
    @Override
    public void addItem(String item) {
        super.addItem(item);
    }

    /**
     * Returns a string with the array type and its values
     *
     * @return String representation of this array
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns XML string representation of this XMP array
     * @return XML string representation of this XMP array
     */
    @Override
    public String getXmlValue() {
        return super.getXmlValue();
    }
}
