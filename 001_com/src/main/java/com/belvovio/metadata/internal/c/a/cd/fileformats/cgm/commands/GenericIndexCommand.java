/*
 * Abstract base for elements whose whole payload is one index. A subclass supplies its class and
 * element arguments and the keyword name. The binary form is that single index. The clear-text
 * form is " NAME index;" on its own line.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;

/**
 * Generic command with only a single Index
 */
public abstract class GenericIndexCommand extends Command {
    private int index;
    private String name;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The name is fixed here and has no setter, so it is the keyword used by both writeAsClearText
     * and toString.
     */
    protected GenericIndexCommand(CommandConstructorArguments args, String name) {
        super(args);
        this.name = name;
    }

    /**
     * Gives subclasses a protected alias that stores into the same index as setIndex.
     */
    protected final void setValue(int newValue) {
        setIndex(newValue);
    }

    @Override
    public void readFromBinary(IBinaryReader reader) {
        setIndex(reader.readIndex());
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer) {
        writer.writeIndex(getIndex());
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer) {
        writer.writeLine(String.format(" %s %s;", getName(), writeIndex(getIndex())));
    }

    @Override
    public String toString() {
        // Formats the raw index with %d rather than through writeIndex; for example, name "X" and
        // index 3 gives "X 3;".
        return String.format("%s %d;", getName(), Integer.valueOf(getIndex()));
    }
}
