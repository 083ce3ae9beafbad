/*
 * Moves a shape's text between plain XML and the content of its Text. On load, text mode lets
 * character data through next to child elements. Text becomes TextRun entries, and cp, pp, tp and
 * fld elements append formatting markers with their IX index, all in document order. On save,
 * saveChildren writes the content's getText result as element text. The key table here holds Load
 * bindings only.
 */
package com.belvovio.metadata.internal.c.a.d;

class TextMapperXML extends AbstractXmlMapper {
    private Text text;
    /**
     * The owning shape. It is needed only to build FieldProperties in loadFld.
     */
    private Shape shape;

    public TextMapperXML(Shape ownerShape, XmlMapperContext context) throws Exception {
        super(ownerShape.getText().getXmlInfo(), context);
        this.text = ownerShape.getText();
        this.shape = ownerShape;
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        // Only Load bindings are registered, so these element names have no save methods in this
        // table.
        getKeyFunctions().add("cp", new MethodBinding[]{new MethodBinding(this, "LoadCp")});
        getKeyFunctions().add("pp", new MethodBinding[]{new MethodBinding(this, "LoadPp")});
        getKeyFunctions().add("tp", new MethodBinding[]{new MethodBinding(this, "LoadTp")});
        getKeyFunctions().add("fld", new MethodBinding[]{new MethodBinding(this, "LoadFld")});
    }

    @Override
    protected void loadChildren() throws Exception {
        final XmlElementName elemName = new XmlElementName();
        elemName.setValue("");
        final XmlFlag startTag = new XmlFlag();
        startTag.setValue(false);
        getXmlHelperR().setTextMode(true);
        // Text nodes become runs; child elements go to their registered key functions.
        while (getXmlHelperR().readNextElement(startTag, elemName, text.getXmlInfo().getTagName())) {
            try {
                if (startTag.getValue()) {
                    // Example: "A", then IX 2 in a tp element, then "B" gives TextRun("A"),
                    // TextProperties(2), TextRun("B"), in that order.
                    this.text.getContent().add(new TextRun(elemName.getValue()));
                } else {
                    // Unknown names also reach invoke. The resulting exception is logged in the
                    // catch below and reading continues with the next node.
                    this.getKeyFunctions().invoke(elemName.getValue(), 0, new Object[0]);
                }
            } catch (Exception ex) {
                Errors.log(ResourceStrings.format("elemerr2", elemName.getValue(), this.text.getXmlInfo().getName()) + ex.getMessage());
                // Stays in text mode after an error for the rest of the loop.
                getXmlHelperR().setTextMode(true);
            }
        }
        // Switched off after the loop so later reads through this reader see elements only.
        getXmlHelperR().setTextMode(false);
    }

    @Override
    protected void saveChildren() throws Exception {
        // The whole content goes out as a single text write, built by getText.
        this.getXmlHelperW().writeText(this.text.getContent().getText());
    }

    public void loadCp() {
        // Integer.MIN_VALUE is the default for a missing IX, and in that case nothing is appended.
        int cp = getXmlHelperR().readInt("IX", Integer.MIN_VALUE);
        if (cp != Integer.MIN_VALUE) {
            this.text.getContent().add(new CharacterProperties(cp));
        }
    }

    public void loadPp() {
        int pp = getXmlHelperR().readInt("IX", Integer.MIN_VALUE);
        if (pp != Integer.MIN_VALUE) {
            this.text.getContent().add(new ParagraphProperties(pp));
        }
    }

    public void loadTp() {
        int tp = getXmlHelperR().readInt("IX", Integer.MIN_VALUE);
        if (tp != Integer.MIN_VALUE) {
            this.text.getContent().add(new TextProperties(tp));
        }
    }

    public void loadFld() throws Exception {
        int fld = getXmlHelperR().readInt("IX", Integer.MIN_VALUE);
        if (fld != Integer.MIN_VALUE) {
            // The owning shape goes into the field entry. This is the only use of the shape field.
            this.text.getContent().add(new FieldProperties(fld, this.shape));
        }
        // Move past the rest of the fld element.
        final XmlElementName elemName = new XmlElementName();
        elemName.setValue("");
        final XmlFlag startTag = new XmlFlag();
        // The return value is not used; the read only moves past the end of fld.
        getXmlHelperR().readNextElement(startTag, elemName, "fld");
    }
}
