/*
 * Holds one font entry found in a font source: its family name, the key under which FontRegistry
 * indexes it, the source to load it from, and a preferred flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

/**
 * Font file entry.
 */
public class FontEntry {
    private String familyName;
    private String key;
    private FontSource source;
    /**
     * When two entries share a key, a preferred one replaces the entry already indexed; otherwise
     * the first one stays.
     */
    private boolean preferred;

    public final String getFamilyName() {
        return familyName;
    }

    public final void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final FontSource getSource() {
        return source;
    }

    public final void setSource(FontSource source) {
        this.source = source;
    }

    public final boolean isPreferred() {
        return preferred;
    }

    public final void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public FontEntry(String familyName, String key) {
        this.familyName = familyName;
        this.key = key;
    }
}
