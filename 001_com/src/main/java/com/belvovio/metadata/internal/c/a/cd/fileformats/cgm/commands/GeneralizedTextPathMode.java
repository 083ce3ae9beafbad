/*
 * Control element (class ControlElements, element 18) holding a single TextPathMode. In binary
 * form the mode is the enum ordinal. In clear text it is the constant's name after the
 * "GENTEXTPATHMODE" keyword.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;

/**
 * Control element holding the generalized text path mode (OFF, NONAXIS or AXIS).
 */
public class GeneralizedTextPathMode extends Command {
    private TextPathMode mode;

    public final TextPathMode getMode() {
        return this.mode;
    }

    public final void setMode(TextPathMode value) {
        this.mode = value;
    }

    public GeneralizedTextPathMode(CgmFile container) {
        super(new CommandConstructorArguments(ClassCode.ControlElements, 18, container));
    }

    public GeneralizedTextPathMode(CgmFile container, TextPathMode mode) {
        this(container);
        setMode(mode);
    }

    @Override
    public void readFromBinary(IBinaryReader reader) {
        // The read value indexes values() directly, so 0 gives OFF, 1 NONAXIS and 2 AXIS; any
        // other value throws ArrayIndexOutOfBoundsException.
        setMode(TextPathMode.values()[reader.readEnum()]);
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer) {
        // The ordinal is the encoded value, so a null mode fails here with NullPointerException.
        writer.writeEnum(getMode().ordinal());
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer) {
        writer.writeLine(String.format("  GENTEXTPATHMODE %s;", writeEnumName(getMode().toString())));
    }

    /**
     * The declaration order is the binary encoding; reordering the constants changes what gets
     * read and written.
     */
    public enum TextPathMode {
        OFF,
        NONAXIS,
        AXIS
    }
}
