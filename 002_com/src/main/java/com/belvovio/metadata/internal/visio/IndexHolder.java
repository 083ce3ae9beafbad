/*
 * Pairs an int value with a TextValue; it is empty only when the value is Integer.MIN_VALUE and
 * the TextValue is empty.
 */
package com.belvovio.metadata.internal.visio;

public class IndexHolder {
    private int value;
    private TextValue info;

    public IndexHolder(int value) {
        this.value = value;
        // Whatever value is given, info starts as Integer.MIN_VALUE with two empty strings.
        info = new TextValue(Integer.MIN_VALUE, "", "");
    }

    boolean isEmpty() {
        return value == Integer.MIN_VALUE && info.isEmpty();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public TextValue getInfo() {
        return info;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof IndexHolder) {
            IndexHolder other = (IndexHolder) obj;
            result = value == other.getValue() && info.equals(other.getInfo());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashing on value alone agrees with equals, which also requires equal values; different
        // info only makes otherwise equal holders unequal.
        return value;
    }
}
