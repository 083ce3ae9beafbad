/*
 * A font source whose content is just a font name. openStream returns a memory stream over the
 * name's bytes from ObjectConverter.toBytes, and alternateName holds the alias under which
 * SystemFontProvider finds the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class NamedFontSource extends FontSource {

    private String fontName;
    private String alternateName;

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String value) {
        this.fontName = value;
    }

    public String getAlternateName() {
        return this.alternateName;
    }

    public void setAlternateName(String value) {
        this.alternateName = value;
    }

    @Override
    public Stream openStream() {
        byte[] name = ObjectConverter.toBytes(getFontName());
        return new MemoryStream2(name);
    }

    @Override
    public int getLength() {
        // Counts the characters of the name, not the bytes that openStream yields. Unlike
        // hasContent, it throws NullPointerException when no name is set.
        return getFontName().length();
    }

    @Override
    public boolean hasContent() {
        return !StringHelper.isNullOrEmpty(getFontName());
    }
}
