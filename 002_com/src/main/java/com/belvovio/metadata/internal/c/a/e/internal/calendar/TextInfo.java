package com.belvovio.metadata.internal.c.a.e.internal.calendar;

import com.belvovio.metadata.internal.shared.platform.runtime.internal.helpers.CharClassifier;
import com.belvovio.metadata.internal.shared.platform.runtime.system.exceptions.ArgumentNullException;

/**
 * Culture-specific upper and lower casing of characters.
 */
public class TextInfo {
    /**
     * Null until getCharString first runs; the copy constructor fills it right away.
     */
    private String charString; // cached character string
    private String cultureName;
    private int cachedCode;
    private boolean initialized;
    private int textInfoId;
    private CultureInfo culture;
    /**
     * True only when the culture's lcid is 31 or 44; toLower and toUpper consult it.
     */
    private boolean turkishI;

    /**
     * Plain value holder; TextInfo, which encloses it, reads its private fields directly.
     */
    public static class TextInfoData
    {
        private int lcid;
        private int lowerOffset;
        private int upperOffset;
        private int flags;
        private char charValue;

        public TextInfoData(int lcid, int lowerOffset, int upperOffset, int flags, char charValue)
        {
            this.lcid = lcid;
            this.lowerOffset = lowerOffset;
            this.upperOffset = upperOffset;
            this.flags = flags;
            this.charValue = charValue;
        }
    }

    private TextInfoData textData;

    TextInfo(CultureInfo culture, int textInfoId, TextInfoData data)
    {
        // Null data or culture throws before any field is set, so every instance built here has
        // both.
        if (data == null)
            throw new ArgumentNullException("data");
        if (culture == null)
            throw new ArgumentNullException("CultureInfo");

        this.textInfoId = textInfoId;
        this.culture = culture;
        this.textData = data;

        // these cultures map I and i to the dotless and dotted forms
        switch (culture.getLcid())
        {
            case 31:
            case 44:
                this.turkishI = true;
                break;
        }
    }

    /**
     * Used by clone: shares culture and textData with the source and resolves charString and
     * cultureName first, so the copy gets their computed values.
     */
    private TextInfo(TextInfo textInfo)
    {
        this.textInfoId = textInfo.textInfoId;
        this.cachedCode = textInfo.cachedCode;
        this.initialized = textInfo.initialized;
        this.charString = textInfo.getCharString();
        this.cultureName = textInfo.getCultureName();
        this.culture = textInfo.culture;
        this.turkishI = textInfo.turkishI;
        this.textData = textInfo.textData;
    }

    /**
     * Returns the lcid held in TextInfoData.
     */
    public int getCodePage() {
        return this.textData.lcid;
    }

    public String getCharString() {
        if (this.charString == null) {
            this.charString = Character.toString(this.textData.charValue);
        }
        return this.charString;
    }

    public String getCultureName()
    {
        // Read from the culture once and cached; a clone receives the value already resolved.
        if (this.cultureName == null)
            this.cultureName = this.culture.getName();
        return this.cultureName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        TextInfo textInfo = (TextInfo) obj;

        if (this.textInfoId != textInfo.textInfoId) return false;
        // Cultures are compared with equals. hashCode uses only textInfoId, which equal objects
        // always share.
        if (this.culture != null ? !this.culture.equals(textInfo.culture) : textInfo.culture != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return this.textInfoId;
    }

    @Override
    public String toString() {
        return "TextInfo - " + this.textInfoId;
    }

    public char toLower(char c) {
        // characters below '@' and between '`' and U+0080 are returned unchanged
        if (c < 64 || (96 < c && c < 128)) {
            return c;
        }

        // ASCII capitals move up by 0x20, so 'A' (65) becomes 'a' (97). With turkishI, 'I' skips
        // this step so the switch below can map it to U+0131.
        if (('A' <= c) && (c <= 'Z')) {
            if (!turkishI || c != 'I') {
                return (char) (c + 0x20);
            }
        }

        // A missing culture or lcid 127 goes straight to CharClassifier, skipping the explicit
        // mappings in the switch.
        if (this.culture == null || this.culture.getLcid() == 127) {
            return CharClassifier.toLower(c);
        }
        else
        {
            switch (c) {
                case '\u01C5':
                    return '\u01C6';
                case '\u01C8':
                    return '\u01C9';
                case '\u01CB':
                    return '\u01CC';
                case '\u01F2':
                    return '\u01F3';
                case '\u03D2':
                    return '\u03C5';
                case '\u03D3':
                    return '\u03CD';
                case '\u03D4':
                    return '\u03CB';
                case 'I':
                    if (turkishI) {
                        return '\u0131';
                    }
                    return CharClassifier.toLower(c);
                // Maps to plain 'i' for any culture that reaches this switch, whether or not
                // turkishI is set.
                case '\u0130':
                    return 'i';
            }
            return CharClassifier.toLower(c);
        }
    }

    public char toUpper(char c) {
        // Every char below 96 comes back unchanged, including all ASCII capitals and digits.
        if (c < 96)
            return c;

        // ASCII lowercase letters move down by 0x20, so 'a' (97) becomes 'A' (65). With turkishI,
        // 'i' falls through to the switch, which returns U+0130.
        if (('a' <= c) && (c <= 'z')) {
            if (!turkishI || c != 'i') {
                return (char) (c - 0x20);
            }
        }

        if (this.culture == null || this.culture.getLcid() == 127) {
            return CharClassifier.toUpper(c);
        } else {
            switch (c) {
                // Maps to plain 'I' for any culture that reaches this switch, whether or not
                // turkishI is set.
                case '\u0131':
                    return 'I';
                case '\u01C5':
                    return '\u01C4';
                case '\u01C8':
                    return '\u01C7';
                case '\u01CB':
                    return '\u01CA';
                case '\u01F2':
                    return '\u01F1';
                case '\u0390':
                    return '\u03AA';
                case '\u03B0':
                    return '\u03AB';
                case '\u03D0':
                    return '\u0392';
                case '\u03D1':
                    return '\u0398';
                case '\u03D5':
                    return '\u03A6';
                case '\u03D6':
                    return '\u03A0';
                case '\u03F0':
                    return '\u039A';
                case '\u03F1':
                    return '\u03A1';
                case 'i':
                    if (turkishI) {
                        return '\u0130';
                    }
                    return CharClassifier.toUpper(c);
            }
            return CharClassifier.toUpper(c);
        }
    }

    @Override
    public Object clone() {
        // The culture and textData are shared with the new instance, not cloned.
        return new TextInfo(this);
    }


}
