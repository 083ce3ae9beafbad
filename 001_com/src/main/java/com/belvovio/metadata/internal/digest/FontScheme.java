/*
 * Holds one font scheme entry, made of a name, an index and major and minor font setting lists,
 * together with a section context that reports the entry as default while it is empty. The
 * constructor creates the context first, so both setting lists are built on it and share it as
 * their parent. The context's node name carries the index in brackets, so sibling schemes get
 * distinct names.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.core.lang.MessageFormatter;
import com.belvovio.metadata.internal.digest.core.lang.StructValue;

class FontScheme {
    private SectionContext context;
    private String fontName;
    private int index;
    private StructValue scheme;
    private MajorFontSetting majorFont;
    private MinorFontSetting minorFont;

    FontScheme(SectionContext parent) {
        this.context = new SchemeContext(this, parent);
        this.majorFont = new MajorFontSetting(this.getContext());
        this.minorFont = new MinorFontSetting(this.getContext());
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String value) {
        this.fontName = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public FontSettingList getMajorFont() {
        return this.majorFont;
    }

    public FontSettingList getMinorFont() {
        return this.minorFont;
    }

    /**
     * True only when nothing has been set: no name, index 0, a scheme equal to StructValue.EMPTY,
     * and both setting lists with zero entries.
     */
    boolean isEmpty() {
        return this.fontName == null && this.index == 0 && StructValue.areEqual(this.scheme, StructValue.EMPTY) && this.majorFont.getCount() == 0 && this.minorFont.getCount() == 0;
    }

    SectionContext getContext() {
        return this.context;
    }

    String getTypeName() {
        return "fontScheme";
    }

    class SchemeContext extends SectionContext {
        private FontScheme owner;

        SchemeContext(FontScheme owner, SectionContext parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isEmpty();
        }

        @Override
        protected String getNodeName() {
            String str = super.getNodeName();
            // Appends the owner's index in brackets, e.g. index 2 adds "[2]" after the base node
            // name.
            str = str + MessageFormatter.format("[{0}]", new Object[]{this.owner.getIndex()});
            return str;
        }
    }
}
