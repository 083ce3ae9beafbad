/*
 * A holder for a family and style name that are fixed at construction. The encoding, platform and
 * Unicode flag can be changed afterward through setters. The three settable fields start null or
 * false until set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

public class NameRecord {
    private String familyName;

    public final String getFamilyName() {
        return familyName;
    }

    private String styleName;

    public final String getStyleName() {
        return styleName;
    }

    private Encoding encoding;

    public final Encoding getEncoding() {
        return encoding;
    }

    public final void setEncoding(Encoding value) {
        encoding = value;
    }

    private boolean unicode;

    public final boolean isUnicode() {
        return unicode;
    }

    public final void setUnicode(boolean value) {
        unicode = value;
    }

    private Platform platform;

    public final Platform getPlatform() {
        return platform;
    }

    public final void setPlatform(Platform value) {
        platform = value;
    }

    /**
     * Both names are stored as given, with no null or empty checks.
     */
    public NameRecord(String familyName, String styleName) {
        this.familyName = familyName;
        this.styleName = styleName;
    }
}
