/*
 * Answers every font lookup by handing it to one FontRegistry built from the sources given to the
 * constructor, so this class adds no lookup logic of its own. Sources added later through
 * addSource go into that same registry and take part in all later lookups.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

/**
 * Implements access to glyphs that originally came from multiple sources.
 */
public class CompositeGlyphSource extends FontProviderBase {

    private final FontRegistry delegate;

    public CompositeGlyphSource(FontSource[] sources) {
        delegate = new FontRegistry(sources);
    }

    @Override
    public OpenTypeFont findFont(String name, int style) {
        return delegate.findFont(name, style);
    }

    @Override
    public FontFamily findFamily(String name) {
        return delegate.findFamily(name);
    }

    @Override
    public OpenTypeFont findFontByStyle(int style) {
        return delegate.findFontByStyle(style);
    }

    @Override
    public OpenTypeFont findAnyFont() {
        return delegate.findAnyFont();
    }

    public void addSource(FontSource source) {
        delegate.addFontSource(source);
    }
}
