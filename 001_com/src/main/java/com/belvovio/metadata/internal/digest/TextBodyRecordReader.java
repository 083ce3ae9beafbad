/*
 * Rebuilds a shape's text as an ordered list of items by reading the text element in text mode.
 * Each text node becomes a TextFragment, and each cp, pp, tp or fld child becomes a run that keeps
 * its IX index, so the item order follows the document order. Text mode is switched on for the
 * whole loop and off once the element ends.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.core.collections.lookup.StringSwitchMap;

class TextBodyRecordReader extends ShapeRecordReader {
    private Text text;
    private Shape shape;
    private static final StringSwitchMap keys = new StringSwitchMap(new String[]{"cp", "pp", "tp", "fld"});

    public TextBodyRecordReader(Shape shape, LoadContext context) {
        super(shape.getText().getContext(), context);
        this.text = shape.getText();
        this.shape = shape;
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("cp", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadCp")});
        this.getHandlers().register("pp", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPp")});
        this.getHandlers().register("tp", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadTp")});
        this.getHandlers().register("fld", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadFld")});
    }

    @Override
    protected void read() throws Exception {
        StringRef reader = new StringRef();
        reader.set("");
        BooleanRef flag = new BooleanRef();
        flag.set(false);
        // Text mode is switched on before the loop, and readNextNode uses the flag to say whether
        // the node read is text.
        this.getReader().setTextMode(true);

        while(this.getReader().readNextNode(flag, reader, this.text.getContext().getTagName())) {
            try {
                // Text nodes become fragments; child elements become runs.
                if (flag.get()) {
                    this.text.getItems().add(new TextFragment(reader.get()));
                } else {
                    switch(keys.indexOf(reader.get())) {
                        case 0:
                            this.addCharRun();
                            break;
                        case 1:
                            this.addParaRun();
                            break;
                        case 2:
                            this.addTabRun();
                            break;
                        case 3:
                            this.addLineBreakRun();
                    }
                }
            } catch (Exception ex) {
                // A failing node is logged with its name and the text's path, then skipped, so one
                // bad run does not stop the rest of the text from loading. Text mode is set again
                // before the next node.
                DebugLog.write(ResourceMessages.format("elemerr2", reader.get(), this.text.getContext().getPath()) + ex.getMessage());
                this.getReader().setTextMode(true);
            }
        }

        this.getReader().setTextMode(false);
    }

    public void addCharRun() {
        // A run without an IX attribute reads as Integer.MIN_VALUE and is dropped rather than
        // added.
        int index = this.getReader().readInt("IX", -2147483648);
        if (index != -2147483648) {
            this.text.getItems().add(new CharRun(index));
        }

    }

    public void addParaRun() {
        int index = this.getReader().readInt("IX", -2147483648);
        if (index != -2147483648) {
            this.text.getItems().add(new ParaRun(index));
        }

    }

    public void addTabRun() {
        int index = this.getReader().readInt("IX", -2147483648);
        if (index != -2147483648) {
            this.text.getItems().add(new TabRun(index));
        }

    }

    public void addLineBreakRun() throws Exception {
        int index = this.getReader().readInt("IX", -2147483648);
        if (index != -2147483648) {
            // A line break run also keeps a reference to the owning shape.
            this.text.getItems().add(new LineBreakRun(index, this.shape));
        }

        // Advances the reader once more with fld as the bounding name. The node read and the
        // call's result are discarded.
        StringRef reader = new StringRef();
        reader.set("");
        BooleanRef flag = new BooleanRef();
        this.getReader().readNextNode(flag, reader, "fld");
    }
}
