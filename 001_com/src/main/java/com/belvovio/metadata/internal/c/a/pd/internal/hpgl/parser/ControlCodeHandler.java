/*
 * Handles single control characters read from the stream. Each accepted code becomes a
 * one-character command key, which the CommandParser base resolves against the types registered
 * here and then executes. Codes for which createCommand returns null are recorded in
 * unsupportedCommands as their character. Any failure during lookup or execution reaches the
 * caller as a RuntimeException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl.parser;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclBeginCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclEndCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclFillCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclNoopCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclPageCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclRasterCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclSetCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclTextCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.PclUnknownCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.parser.PCLParser;

import java.io.InputStream;

public class ControlCodeHandler extends CommandParser {

    public static final char SPACE_CODE = 0x20;
    public static final char BACKSPACE_CODE = 0x08;
    public static final char SHIFT_IN_CODE = 0x0F;

    public ControlCodeHandler(PCLParser pclParser) {
        super(pclParser);
    }

    @Override
    public boolean parseCommands(int code, InputStream stream) {
        // Accepts codes up to 0x0F (shift in) plus the space 0x20. For example, 0x08 passes, while
        // 0x1B is above 0x0F and not a space, so it is rejected.
        if (code > SHIFT_IN_CODE && code != SPACE_CODE) {
            throw new IllegalArgumentException("Control code character must be from range 10-15, 32.");
        }
        try {
            processCode(code, stream);
            return true;
        } catch (Exception e) {
            throw new RuntimeException("Catched exception: ", e);
        }
    }

    private void processCode(int code, InputStream stream) throws Exception {
        // The lookup key is the code's own character, so 0x08 becomes a one-character string.
        String cmdParams = String.valueOf((char) code);
        Element2 pclCommand = createCommand(cmdParams);
        if (pclCommand != null) {
            executeCommand(pclCommand, cmdParams, stream);
        } else {
            // The same one-character string is recorded, so callers can report which codes had no
            // handler.
            this.unsupportedCommands.add(new String(new char[]{(char) code}));
        }
    }

    @Override
    protected void registerCommands() {
        // The keys are each command class's NAME or FORMAT constant, and each key maps to the
        // class that createCommand instantiates for it.
        commandTypes.put(PclSetCommand.NAME, PclSetCommand.class);
        commandTypes.put(PclBeginCommand.FORMAT, PclBeginCommand.class);
        commandTypes.put(PclEndCommand.FORMAT, PclEndCommand.class);
        commandTypes.put(PclNoopCommand.NAME, PclNoopCommand.class);
        commandTypes.put(PclTextCommand.NAME, PclTextCommand.class);
        commandTypes.put(PclFillCommand.FORMAT, PclFillCommand.class);
        commandTypes.put(PclPageCommand.NAME, PclPageCommand.class);
        commandTypes.put(PclRasterCommand.NAME, PclRasterCommand.class);
        commandTypes.put(PclUnknownCommand.FORMAT, PclUnknownCommand.class);
    }
}
