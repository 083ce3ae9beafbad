/*
 * Loads a variation color scheme from a theme part. readElements walks the elements under the
 * document's element name. A variationClrScheme element creates a new VariationClrScheme, adds it
 * to the theme part and stores the index that add returns on it. Each varColor1 to varColor7
 * element then sets one color on that scheme. The color loaders write to the scheme field, so they
 * depend on a variationClrScheme element having come first, and a second scheme element starts a
 * new scheme that later colors go to.
 */
package com.belvovio.metadata.internal.digest;

class VariationClrSchemeReader extends ShapeRecordReader {
    public VariationClrSchemeReader(ThemePart themePart, LoadContext loadContext) {
        super(themePart.getDocument(), loadContext);
        this.themePart = themePart;
    }

    @Override
    protected void readElements() throws Exception {
        final AttributeScanner attrs = new AttributeScanner();
        attrs.setName("");

        // Any name other than the eight listed is skipped.
        while (xmlReader.nextElement(attrs, this.getDocument().getElementName())) {
            if ("variationClrScheme".equals(attrs.getName())) {
                loadVariationClrScheme();
            } else if ("varColor1".equals(attrs.getName())) {
                loadVarColor1();
            } else if ("varColor2".equals(attrs.getName())) {
                loadVarColor2();
            } else if ("varColor3".equals(attrs.getName())) {
                loadVarColor3();
            } else if ("varColor4".equals(attrs.getName())) {
                loadVarColor4();
            } else if ("varColor5".equals(attrs.getName())) {
                loadVarColor5();
            } else if ("varColor6".equals(attrs.getName())) {
                loadVarColor6();
            } else if ("varColor7".equals(attrs.getName())) {
                loadVarColor7();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getLoadHandlers().register("variationClrScheme", new ElementLoadHandler(this, "LoadVariationClrScheme"));
        this.getLoadHandlers().register("varColor1", new ElementLoadHandler(this, "LoadVarColor1"));
        this.getLoadHandlers().register("varColor2", new ElementLoadHandler(this, "LoadVarColor2"));
        this.getLoadHandlers().register("varColor3", new ElementLoadHandler(this, "LoadVarColor3"));
        this.getLoadHandlers().register("varColor4", new ElementLoadHandler(this, "LoadVarColor4"));
        this.getLoadHandlers().register("varColor5", new ElementLoadHandler(this, "LoadVarColor5"));
        this.getLoadHandlers().register("varColor6", new ElementLoadHandler(this, "LoadVarColor6"));
        this.getLoadHandlers().register("varColor7", new ElementLoadHandler(this, "LoadVarColor7"));
    }

    public void loadVariationClrScheme() {
        scheme = new VariationClrScheme(this.getDocument());
        // The value returned by the theme part's add becomes the scheme's index.
        scheme.setIndex(themePart.add(scheme));
        // Only the exact string 1 sets monotone: a missing attribute reads as empty and gives
        // false, as do true or 0.
        String monotone = this.getReader().readString("monotone", "");
        scheme.setMonotone("1".equals(monotone));
    }

    public void loadVarColor1() throws Exception {
        scheme.setVarColor1(this.getReader().readColor());
    }

    public void loadVarColor2() throws Exception {
        scheme.setVarColor2(this.getReader().readColor());
    }

    public void loadVarColor3() throws Exception {
        scheme.setVarColor3(this.getReader().readColor());
    }

    public void loadVarColor4() throws Exception {
        scheme.setVarColor4(this.getReader().readColor());
    }

    public void loadVarColor5() throws Exception {
        scheme.setVarColor5(this.getReader().readColor());
    }

    public void loadVarColor6() throws Exception {
        scheme.setVarColor6(this.getReader().readColor());
    }

    public void loadVarColor7() throws Exception {
        scheme.setVarColor7(this.getReader().readColor());
    }

    private ThemePart themePart;
    /**
     * The scheme created by the latest variationClrScheme element, which receives all later
     * colors; it is null until such an element is read.
     */
    private VariationClrScheme scheme;
}
