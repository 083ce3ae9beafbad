/*
 * Reads a shape's text element into its list of runs, in document order. Plain text becomes a
 * TextRun, while cp, pp, tp and fld elements become references by their IX index. applyChildren
 * drives the walk, keeping the shared shape state active for its duration, and dispatches elements
 * through elementNames. A failure in one element is reported and does not stop the loop.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.bundled.formats.visio.port.collections.lookup.KeywordIndex;

class TextContentReader extends ShapeLoader {
    private Text text;
    private Shape shape;

    public TextContentReader(Shape shape, LoadContext context) {
        super(shape.getText().getNode(), context);
        text = shape.getText();
        this.shape = shape;
    }

    @Override
    protected void readChildren() throws Exception {
        getAttributes().add("cp", new ElementHandler[]{new ElementHandler(this, "LoadCp")});
        getAttributes().add("pp", new ElementHandler[]{new ElementHandler(this, "LoadPp")});
        getAttributes().add("tp", new ElementHandler[]{new ElementHandler(this, "LoadTp")});
        getAttributes().add("fld", new ElementHandler[]{new ElementHandler(this, "LoadFld")});
    }

    @Override
    protected void applyChildren() throws Exception {
        ElementCursor elementCursor = new ElementCursor();
        elementCursor.setValue("");
        // nextElement sets item to true when the cursor holds text content rather than an element
        // name.
        MutableBoolean item = new MutableBoolean();
        item.setValue(false);
        // The shape state is switched on for the walk and switched off again once the loop ends.
        getShapeState().setActive(true);
        while (getShapeState().nextElement(item, elementCursor, text.getNode().getName())) {
            try {
                if (item.getValue()) {
                    text.getRuns().add(new TextRun(elementCursor.getValue()));
                } else {
                    switch (elementNames.indexOf(elementCursor.getValue())) {
                        case 0:
                            readCp();
                            break;
                        case 1:
                            readPp();
                            break;
                        case 2:
                            readTp();
                            break;
                        case 3:
                            readFld();
                            break;
                    }
                }
            } catch (Exception exception) {
                // A failing element is reported with its name and the text node's type, and the
                // state is set inactive. The loop then goes on with the next call to nextElement.
                ErrorThrower.report(ResourceStrings.getString("elemerr2", elementCursor.getValue(), text.getNode().getTypeName()) + exception.getMessage());
                getShapeState().setActive(false);
            }
        }
        getShapeState().setActive(false);
    }

    public void readCp() {
        int value;
        value = getShapeState().readInt("IX", Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks a missing IX, and in that case no reference run is added; readPp
        // and readTp follow the same rule.
        if (value != Integer.MIN_VALUE) {
            text.getRuns().add(new CharacterPropertiesRef(value));
        }
    }

    public void readPp() {
        int value;
        value = getShapeState().readInt("IX", Integer.MIN_VALUE);
        if (value != Integer.MIN_VALUE) {
            text.getRuns().add(new ParagraphPropertiesRef(value));
        }
    }

    public void readTp() {
        int value;
        value = getShapeState().readInt("IX", Integer.MIN_VALUE);
        if (value != Integer.MIN_VALUE) {
            text.getRuns().add(new TabStopsRef(value));
        }
    }

    public void readFld() throws Exception {
        int value;
        value = getShapeState().readInt("IX", Integer.MIN_VALUE);
        if (value != Integer.MIN_VALUE) {
            // Unlike the other references, the field reference keeps the shape as well as the
            // index.
            text.getRuns().add(new FieldRef(value, shape));
        }

        ElementCursor elementCursor = new ElementCursor();
        elementCursor.setValue("");
        MutableBoolean item = new MutableBoolean();

        // This advances the reader once within fld. The element or text it yields is not added to
        // the runs.
        getShapeState().nextElement(item, elementCursor, "fld");
    }

    private static final KeywordIndex elementNames = new KeywordIndex("cp", "pp", "tp", "fld");
}
