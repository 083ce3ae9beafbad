/*
 * Reads a shape's text element from VSDX XML into the content of its Text. That content is a list
 * that mixes text runs with formatting markers in document order. loadChildren puts the reader
 * into text mode so character data arrives next to child elements. Text becomes TextRun entries,
 * while cp, pp, tp and fld elements are dispatched by name to loaders that append markers carrying
 * their IX index. Text mode is turned off once the text element ends.
 */
package com.belvovio.metadata.internal.c.a.d;

class TextMapperVsdx extends AbstractVsdxMapper {
    private Text text;
    /**
     * The owning shape. It is kept only so that each FieldProperties built by loadFld can be given
     * it.
     */
    private Shape shape;

    public TextMapperVsdx(Shape ownerShape, VsdxMapperContext context) throws Exception {
        super(ownerShape.getText().getXmlInfo(), context);
        this.text = ownerShape.getText();
        this.shape = ownerShape;
        initKeyFunctions();
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        getKeyFunc().add("cp", new MethodBinding[]{new MethodBinding(this, "LoadCp")});
        getKeyFunc().add("pp", new MethodBinding[]{new MethodBinding(this, "LoadPp")});
        getKeyFunc().add("tp", new MethodBinding[]{new MethodBinding(this, "LoadTp")});
        getKeyFunc().add("fld", new MethodBinding[]{new MethodBinding(this, "LoadFld")});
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
                    // Example: IX 0 in a cp element, then "Hi", then IX 1 in a pp element leaves
                    // the content as CharacterProperties(0), TextRun("Hi"),
                    // ParagraphProperties(1).
                    this.text.getContent().add(new TextRun(elemName.getValue()));
                } else {
                    // Element names without a registered binding also reach invoke. Any exception
                    // is caught below and logged with the element and text names, and the loop
                    // then goes on to the next node.
                    this.getKeyFunc().invoke(elemName.getValue(), 0, new Object[0]);
                }
            } catch (Exception ex) {
                Errors.log(ResourceStrings.format("elemerr2", elemName.getValue(), this.text.getXmlInfo().getName()) + ex.getMessage());
                // After a failure text mode stays on, so later reads in this loop still report
                // text nodes as well as elements.
                getXmlHelperR().setTextMode(true);
            }
        }
        // Switched off once the text element is done, so later reads through this reader return
        // elements only.
        getXmlHelperR().setTextMode(false);
    }

    public void loadCp() {
        // Integer.MIN_VALUE marks a missing IX. In that case no marker is added, so every marker
        // in the content carries a real index.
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
            // The shape is passed along so that the field entry is tied to the shape that owns
            // this text.
            this.text.getContent().add(new FieldProperties(fld, this.shape));
        }
        // Move past the rest of the fld element.
        final XmlElementName elemName = new XmlElementName();
        elemName.setValue("");
        final XmlFlag startTag = new XmlFlag();
        // The result is ignored; the call is made only to advance the reader to the end of fld.
        getXmlHelperR().readNextElement(startTag, elemName, "fld");
    }
}
