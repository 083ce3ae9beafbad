/*
 * Holds one font name entry's platform, encoding, language and name ID together with unicode and
 * symbol flags, all fixed at construction. Only the selected flag changes afterwards, through
 * setSelected, and it starts false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

public class FontNameRecord {
    private final int platform;
    private final int encoding;
    private final int language;
    private final int nameId;
    private final boolean unicode;
    private final boolean symbol;
    private boolean selected;

    public FontNameRecord(int platform, int encoding, int language, int nameId, boolean unicode, boolean symbol) {
        this.platform = platform;
        this.encoding = encoding;
        this.language = language;
        this.nameId = nameId;
        this.unicode = unicode;
        this.symbol = symbol;
    }

    /// <summary>
    /// Font platform ID
    /// </summary>
    public int getPlatform() {
        return platform;
    }

    /// <summary>
    /// Font encoding
    /// </summary>
    public int getEncoding() {
        return encoding;
    }

    /// <summary>
    /// Font language
    /// </summary>
    public int getLanguage() {
        return language;
    }

    /// <summary>
    /// Font name ID
    /// </summary>
    public int getNameId() {
        return nameId;
    }

    /**
     * Returns the flag exactly as passed to the constructor; nothing here derives it from the
     * platform or encoding.
     */
    public boolean isUnicode() {
        return unicode;
    }

    public boolean isSymbol() {
        return symbol;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this record's selected flag and leaves every other field as constructed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
