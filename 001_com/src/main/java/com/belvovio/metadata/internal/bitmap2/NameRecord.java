/*
 * Holds a name key and value fixed at construction, plus an encoding and a primary flag set
 * afterwards; encoding stays null and primary false until their setters are called.
 */
package com.belvovio.metadata.internal.bitmap2;

public class NameRecord {

    private String key;
    private String value;
    private Rectangle2 encoding;
    private boolean primary;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Rectangle2 getEncoding() {
        return encoding;
    }

    public void setEncoding(Rectangle2 value) {
        encoding = value;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean value) {
        primary = value;
    }

    public NameRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
