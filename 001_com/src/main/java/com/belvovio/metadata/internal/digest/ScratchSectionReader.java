/*
 * Fills a scratch collection from the rows of a Section element. read walks each child: a Row
 * element selects or creates the current Scratch, and the X, Y, A, B, C and D elements after it
 * load cells into that current row. The current field is the state shared between these steps, so
 * cell elements depend on a Row having been read first. The same names are also registered as load
 * handlers.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.core.collections.lookup.StringSwitchMap;

class ScratchSectionReader extends SectionBase {
    private ScratchCollection scratches;
    /**
     * Row most recently chosen by newScratch. It is null until the first Row is read.
     */
    private Scratch current;
    private static final StringSwitchMap keys = new StringSwitchMap(new String[]{"Row", "X", "Y", "A", "B", "C", "D"});

    public ScratchSectionReader(SectionContext parent, ScratchCollection scratches, LoadContext context) {
        super(parent, context);
        this.scratches = scratches;
    }

    @Override
    protected void read() throws Exception {
        StringRef reader = new StringRef();
        reader.set("");

        // Position in keys picks the loader. Child names outside the seven keys are skipped.
        while(xmlReader.readNextChild(reader, "Section")) {
            switch(keys.indexOf(reader.get())) {
                case 0:
                    this.newScratch();
                    break;
                case 1:
                    this.loadX();
                    break;
                case 2:
                    this.loadY();
                    break;
                case 3:
                    this.loadA();
                    break;
                case 4:
                    this.loadB();
                    break;
                case 5:
                    this.loadC();
                    break;
                case 6:
                    this.loadD();
            }
        }

    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("Row", new ElementLoadHandler[]{new ElementLoadHandler(this, "NewScratch")});
        this.getHandlers().register("X", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadX")});
        this.getHandlers().register("Y", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadY")});
        this.getHandlers().register("A", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadA")});
        this.getHandlers().register("B", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadB")});
        this.getHandlers().register("C", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadC")});
        this.getHandlers().register("D", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadD")});
    }

    public void newScratch() {
        // A Row without an IX attribute reads as Integer.MIN_VALUE. That value is looked up and,
        // if absent, stored as the new row's z-order like any other index.
        int index = this.getReader().readInt("IX", -2147483648);
        // Reusing an existing row merges repeated IX values into one Scratch instead of adding
        // duplicates. For example, two Row elements with IX 3 both write into the same entry.
        if (this.scratches.isExist(index)) {
            this.current = this.scratches.getByIndex(index);
        } else {
            this.current = new Scratch(this.getContext());
            this.current.setZOrder(index);
            this.scratches.add(this.current);
        }

    }

    public void loadX() {
        this.loadCell(this.current.getRangeX());
    }

    public void loadY() {
        this.loadCell(this.current.getRangeY());
    }

    public void loadA() {
        // A to D each load their cell and then read the V attribute into the value, keeping the
        // previous value when V is absent.
        this.loadCell(this.current.getValueA().getCell());
        this.current.getValueA().setVal(this.getReader().readAttribute("V", this.current.getValueA().getVal()));
    }

    public void loadB() {
        this.loadCell(this.current.getValueB().getCell());
        this.current.getValueB().setVal(this.getReader().readAttribute("V", this.current.getValueB().getVal()));
    }

    public void loadC() {
        this.loadCell(this.current.getValueC().getCell());
        this.current.getValueC().setVal(this.getReader().readAttribute("V", this.current.getValueC().getVal()));
    }

    public void loadD() {
        this.loadCell(this.current.getValueD().getCell());
        this.current.getValueD().setVal(this.getReader().readAttribute("V", this.current.getValueD().getVal()));
    }
}
