/*
 * Reads a font list from VSDX XML into a TextFontCollection. The latin, ea and cs elements each
 * set one named typeface on the collection. Each font element adds a new TextFont entry, which
 * records the index the collection returns for it.
 */
package com.belvovio.metadata.internal.c.a.d;

class TextFontCollectionMapperVsdx extends AbstractVsdxMapper {
    private TextFontCollection fontCollection;

    public TextFontCollectionMapperVsdx(TextFontCollection fontCollection, VsdxMapperContext context) throws Exception {
        super(fontCollection.getXmlInfo(), context);
        this.fontCollection = fontCollection;
        this.initKeyFunctions();
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        this.getKeyFunc().add("latin", new MethodBinding[]{new MethodBinding(this, "LoadLatin")});
        this.getKeyFunc().add("ea", new MethodBinding[]{new MethodBinding(this, "LoadEa")});
        this.getKeyFunc().add("cs", new MethodBinding[]{new MethodBinding(this, "LoadCs")});
        this.getKeyFunc().add("font", new MethodBinding[]{new MethodBinding(this, "LoadFont")});
    }

    public void loadLatin() {
        // A missing typeface attribute stores an empty string, not null. A second latin element
        // overwrites the first; ea and cs behave the same way.
        this.fontCollection.setLatin(this.getXmlHelperR().readString("typeface", ""));
    }

    public void loadEa() {
        this.fontCollection.setEastAsian(this.getXmlHelperR().readString("typeface", ""));
    }

    public void loadCs() {
        this.fontCollection.setComplexScript(this.getXmlHelperR().readString("typeface", ""));
    }

    public void loadFont() {
        // Duplicates are not checked here: two font elements with the same script produce two
        // separate entries.
        TextFont textFont = new TextFont();
        textFont.setScript(this.getXmlHelperR().readString("script", ""));
        textFont.setTypeface(this.getXmlHelperR().readString("typeface", ""));
        // The font stores the value returned by add as its own index, so the entry and its
        // position stay linked.
        textFont.setIndex(this.fontCollection.add(textFont));
    }
}
