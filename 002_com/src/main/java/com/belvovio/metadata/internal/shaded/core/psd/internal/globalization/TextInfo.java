/*
 * Converts single characters and strings between upper and lower case for one culture, and
 * supplies that culture's list separator and name. The constructor takes the owning Culture and a
 * CaseEntry record, and sets turkishCasing from the culture's LCID. toLower and toUpper each try
 * an ASCII fast path first. For any culture whose LCID is not 127 they then use a small table of
 * fixed code-point mappings, and otherwise fall back to the CharUtils invariant conversions. The
 * list separator and culture name are computed on first read and cached.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.runtime.CharUtils;

public class TextInfo {

    private String listSeparator;
    private String cultureName;
    private int codePage;
    private boolean readOnly;
    private final int id;
    private final Culture cultureInfo;
    /**
     * Changes how 'I' lowercases and 'i' uppercases; set only in the constructor and carried over
     * by the copy constructor.
     */
    private boolean turkishCasing;

    private final CaseEntry casingData;

    TextInfo(Culture ci, int culture, CaseEntry casingData) {
        // casingData is checked before ci, so when both are null the exception names "data".
        if (casingData == null) {
            throw new ArgumentNullException("data");
        }
        if (ci == null) {
            throw new ArgumentNullException("CultureInfo");
        }
        this.id = culture;
        this.cultureInfo = ci;
        this.casingData = casingData;

        // Turkish (0x1F) and Azerbaijani (0x2C) use dotted and dotless I casing
        switch (ci.getLcid()) {
            case 31:
            case 44:
                this.turkishCasing = true;
                break;
        }
    }

    private TextInfo(TextInfo that) {
        this.id = that.id;
        this.codePage = that.codePage;
        this.readOnly = that.readOnly;
        // Reads through the getters, so the source's lazy list separator and culture name are
        // computed and cached on the source before being copied.
        this.listSeparator = that.getListSeparator();
        this.cultureName = that.getCultureName();
        this.cultureInfo = that.cultureInfo;
        this.turkishCasing = that.turkishCasing;
        this.casingData = that.casingData;
    }

    public int getId() {
        return id;
    }

    public String getListSeparator() {
        if (listSeparator == null) {
            // Built from the single char in CaseEntry on the first call and cached; later reads
            // return the same String.
            listSeparator = Character.toString(casingData.listSeparator);
        }
        return listSeparator;
    }

    public String getCultureName() {
        if (cultureName == null) {
            cultureName = cultureInfo.getName();
        }
        return cultureName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        TextInfo textInfo = (TextInfo) o;

        if (id != textInfo.id)
            return false;

        return (cultureInfo != null) ? cultureInfo.equals(textInfo.cultureInfo) : textInfo.cultureInfo == null;
    }

    @Override
    public int hashCode() {
        // Uses only id, which equals also requires to match, so equal objects always share a hash.
        return id;
    }

    @Override
    public String toString() {
        return "TextInfo - " + id;
    }

    public char toLower(char c) {
        // Fast path: code units below '@', and from 'a' through 127, are returned unchanged. '@',
        // 'A' to 'Z' and '[' to '`' go on to the checks below.
        if (c < '@' || ('`' < c && c < 128))
            return c;

        // ASCII capitals shift by 32, so 'A' (65) becomes 'a' (97). 'I' is skipped when
        // turkishCasing is on, so the table below can map it.
        if ('A' <= c && c <= 'Z' && !(turkishCasing && c == 'I'))
            return (char) ((int) c + 32);

        // The fixed mappings apply only when the culture's LCID is not 127; a code unit with no
        // entry falls back to CharUtils.toLowerInvariant.
        if (cultureInfo != null && cultureInfo.getLcid() != 127) {
            switch((int) c) {
                case 73: if (turkishCasing) return (char) 0x131; break;
                case 498: return (char) 0x01f3;
                case 456: return (char) 0x01c9;
                case 459: return (char) 0x01cc;
                case 453: return (char) 0x01c6;
                case 304: return (char) 0x69;
                case 978: return (char) 0x03c5;
                case 980: return (char) 0x03cb;
                case 979: return (char) 0x03cd;
            }

            return CharUtils.toLowerInvariant(c);
        }

        return CharUtils.toLowerInvariant(c);
    }

    public String toLower(String str) {
        // Maps each UTF-16 code unit separately, so a surrogate pair is handled as two units; a
        // null str throws NullPointerException.
        StringBuilder result = new StringBuilder();
        for (char c : str.toCharArray()) {
            result.append(toLower(c));
        }
        return result.toString();
    }

    public char toUpper(char c) {
        // Everything below '`' is returned unchanged, which includes digits and 'A' to 'Z'. On the
        // next line 'b' (98) becomes 'B' (66).
        if (c < '`')
            return c;

        if ('a' <= c && c <= 'z' && !(turkishCasing && c == 'i'))
            return (char) ((int) c - 32);

        // As in toLower, the fixed table is used only when the culture's LCID is not 127, and 'i'
        // maps to 304 only under turkishCasing.
        if (cultureInfo != null && cultureInfo.getLcid() != 127) {
            switch((int) c) {
                case 0x0131: return 73;
                case 0x01f2: return 0x01f1;
                case 0x01c8: return 0x01c7;
                case 0x01cb: return 0x01ca;
                case 0x01c5: return 0x01c4;
                case 105: if (turkishCasing) return 304; break;
                case 0x03b0: return 0x03ab;
                case 0x0390: return 0x03aa;
                case 0x03d0: return 0x0392;
                case 0x03f1: return 0x03a1;
                case 0x03d5: return 0x03a6;
                case 0x03d6: return 0x03a0;
                case 0x03d1: return 0x0398;
                case 0x03f0: return 0x039a;
            }

            return CharUtils.toUpperInvariant(c);
        }

        return CharUtils.toUpperInvariant(c);
    }

    public Object copy() {
        return new TextInfo(this);
    }

    /**
     * Per-culture record of four code page numbers and a list separator character; TextInfo reads
     * listSeparator from it.
     */
    public static class CaseEntry {

        private final int ansiCodePage;
        private final int oemCodePage;
        private final int macCodePage;
        private final int eastAsianCodePage;
        private final char listSeparator;

        public CaseEntry(int ansiCodePage, int oemCodePage, int macCodePage, int eastAsianCodePage, char listSeparator) {
            this.ansiCodePage = ansiCodePage;
            this.oemCodePage = oemCodePage;
            this.macCodePage = macCodePage;
            this.eastAsianCodePage = eastAsianCodePage;
            this.listSeparator = listSeparator;
        }
    }
}
