/*
 * Looks each kind of font request up in a FontSubstitutor built once from the given sources. For
 * any lookup that finds nothing there, it asks the shared SystemFontProvider default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

public class SourceFontProvider extends FontProvider2 {

    private final FontSubstitutor index;

    public SourceFontProvider(FontSource[] sources) {
        this.index = new FontSubstitutor(sources);
    }

    @Override
    public FontDescriptor findFontByName(String name, int alternateName) {
        // The third argument is false here, while SystemFontProvider passes its fallback setting
        // in the same position on its last attempt.
        FontDescriptor font = this.index.findFont(name, alternateName, false);
        if (font == null)
            font = SystemFontProvider.getDefault().findFontByName(name, alternateName);
        return font;
    }

    @Override
    public FontDescriptor findFontByIndex(int index) {
        FontDescriptor font = this.index.getDefaultFont(index);
        if (font == null)
            font = SystemFontProvider.getDefault().findFontByIndex(index);
        return font;
    }

    @Override
    public FontDescriptor findDefaultFont() {
        FontDescriptor font = this.index.findDefaultFont();
        if (font == null)
            font = SystemFontProvider.getDefault().findDefaultFont();
        return font;
    }
}
