/*
 * Turns a sequence of tokens into plot operations by treating each filter command as one step of a
 * small state machine. The open operation is kept through the inherited current and setCurrent,
 * and text being gathered is kept in the builder field; both persist between calls to tryRead.
 * Start codes build a new operation through createOperation, which maps an opcode to a fresh
 * command object, and the previous operation is handed out through op[0]. Item codes append
 * numbers, strings, values or arrays to the open operation, while byte codes gather UTF-8 text
 * that codes 5 and 7 turn into a string item.
 */
package com.belvovio.metadata.internal.filters;

import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plot.PlotArrayItem;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plot.PlotNumberItem;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plot.PlotOperation;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plot.PlotOperationReader;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plot.PlotStringItem;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plot.PlotValueItem;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.ArcCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.DrawCommand;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand10;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand11;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand12;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand13;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand14;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand15;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand16;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand17;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand18;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand19;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand20;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand21;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand22;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand23;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand24;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand25;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand28;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand3;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand31;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand32;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand34;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand4;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand40;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand41;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand42;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand44;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand45;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand46;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand47;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand48;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand49;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand50;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand51;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand52;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand53;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand54;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand55;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand56;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand57;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand58;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand59;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand60;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand61;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand62;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand63;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand64;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand65;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand66;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand67;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand69;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand70;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand71;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand72;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand73;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand74;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand75;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand76;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand77;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand78;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand80;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand81;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand82;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand83;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand84;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand86;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand87;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand88;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand89;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand90;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand91;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand7;
import com.belvovio.metadata.internal.vendor.engine.drawing.internal.plotoperations.PltCommand9;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.PltEmptyOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.PltComboOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.PltPointOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.PltRectangleOrPointOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.PltSetIntValueAltOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.PltSetIntValueOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.PltWedgeOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.ResetPlotStateCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetClipRectangleCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetDashPatternCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetFontPropertyCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetFontStyleCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetLineAttributeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetOriginCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetRelativeWindowCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetWindowCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotoperations.SetWindowCommand2;
import com.belvovio.metadata.internal.vendor.engine.drawing.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class FilterChainReader extends PlotOperationReader {
    /**
     * Text being assembled from byte commands, or null when no run is in progress. Codes 4, 7 and
     * 8 create it on demand, and it is set back to null after code 5 or 7 turns it into a string
     * item; start and finish codes leave it alone, so pending text carries over into whichever
     * operation is open next.
     */
    private TextBuilder builder;


    /**
     * The builder starts null, so text collection begins only when a code 4, 7 or 8 command
     * arrives.
     */
    public FilterChainReader(IGenericEnumerable<Token> tokens) {
        super(tokens);

    }

    private TextBuilder getBuilder() {
        return builder;
    }

    private void setBuilder(TextBuilder value) {
        builder = value;
    }

    // Codes 0, 2 and 6 close the current operation and hand it out; the other codes add items to it.
    @Override
    protected boolean tryRead(Token token, PlotOperation[] op) {
        // Cleared first so every path that adds items or ignores the token leaves the out slot
        // null; only codes 0, 2 and 6 put something there.
        op[0] = null;
        // Tokens that are not filter commands give null here and are rejected without touching the
        // open operation or the builder.
        FilterCommand command = TypeConverter.cast(token, FilterCommand.class);
        if (command == null) {
            return false;
        }

        // The switch reads only the command code; each item case then checks the concrete command
        // class itself, so a code paired with the wrong class is skipped.
        switch (command.getCode()) {
            // Swaps operations: the open one goes out and a new one from createOperation becomes
            // current. For example, the first code 0 finds nothing open, so it returns false but
            // opens one; the next code 0 returns that one in op[0] with true. If createOperation
            // gives null, nothing is open until the next start code.
            case 0:
                op[0] = current();
                setCurrent(createOperation(command));
                return op[0] != null;
            // The token is accepted as a command but changes no state and yields no operation.
            case 1:
                return false;
            // Finishes the open operation without starting another, so item codes are dropped
            // until the next code 0 or 6, though codes 4 and 8 still gather text into the builder.
            case 2:
                op[0] = current();
                setCurrent((PlotOperation) null);
                return op[0] != null;
            case 3:
                ValueCommand valueCommand;
                // Needs an open operation and a token that really is a ValueCommand; otherwise the
                // number is dropped. Adding an item never completes an operation, so every item
                // code returns false.
                if (current() == null) {
                    return false;
                }

                if ((valueCommand = TypeConverter.cast(command, ValueCommand.class)) == null) {
                    return false;
                }

                current().add(new PlotNumberItem(valueCommand.getValue()));
                return false;
            case 4:
                ByteCommand byteCommand;
                // The builder is created before the type check, so a code 4 token that is not a
                // ByteCommand still opens an empty text run.
                if (getBuilder() == null) {
                    setBuilder(new TextBuilder());
                }

                if ((byteCommand = TypeConverter.cast(command, ByteCommand.class)) == null) {
                    return false;
                }

                // Each token carries one byte, which is decoded by itself as UTF-8 and appended;
                // bytes from neighbouring tokens are not decoded together.
                getBuilder().append(CodePageEncoding.getUtf8Instance()
                        .getString(new byte[]{byteCommand.getValue()}));
                return false;
            case 5:
                // With no open operation the method returns before clearing, so gathered text
                // stays in the builder for a later code 5 or 7.
                if (current() == null) {
                    return false;
                }

                // A code 5 with no prior byte codes has nothing to flush and adds no empty string
                // item.
                if (getBuilder() == null) {
                    return false;
                }

                // The gathered text becomes one string item and the builder is dropped, so the
                // next byte code starts a fresh run.
                current().add(new PlotStringItem(getBuilder().toString()));
                setBuilder(null);
                return false;
            case 6:
                // Same swap as code 0: the open operation is handed out and a new one built from
                // this command's opcode replaces it.
                op[0] = current();
                setCurrent(createOperation(command));
                return op[0] != null;
            case 7:
                // Toggles text collection for the open operation: the first code 7 opens a
                // builder, the next closes it into a string item. For example 7, then 8 with the
                // byte for 'A', 8 with 'B', then 7 adds the item "AB". A builder already opened by
                // code 4 or 8 is closed by the first code 7. Without an open operation nothing
                // changes.
                if (current() == null) {
                    return false;
                }

                // Whether a builder exists decides the direction of the toggle, so an odd number
                // of code 7 tokens leaves a run open into the next operation.
                if (getBuilder() == null) {
                    setBuilder(new TextBuilder());
                } else {
                    current().add(new PlotStringItem(getBuilder().toString()));
                    setBuilder(null);
                }

                return false;
            case 8:
                DataByteCommand dataByteCommand;
                // Works like code 4 but reads the byte from a DataByteCommand; the builder is
                // likewise created even when the cast fails.
                if (getBuilder() == null) {
                    setBuilder(new TextBuilder());
                }

                if ((dataByteCommand = TypeConverter.cast(command, DataByteCommand.class)) == null) {
                    return false;
                }

                getBuilder().append(CodePageEncoding.getUtf8Instance()
                        .getString(new byte[]{dataByteCommand.getValue()}));
                return false;
            case 9:
                BufferCommand bufferCommand;
                // Needs an open operation; the BufferCommand's value is wrapped as a value item.
                if (current() == null) {
                    return false;
                }

                if ((bufferCommand = TypeConverter.cast(command, BufferCommand.class)) == null) {
                    return false;
                }

                current().add(new PlotValueItem(bufferCommand.getValue()));
                return false;
            case 10:
                ArrayCommand arrayCommand;
                if (current() == null) {
                    return false;
                }

                if ((arrayCommand = TypeConverter.cast(command, ArrayCommand.class)) == null) {
                    return false;
                }

                // Code 10 builds the array item with true as the second argument, while code 11
                // below uses the one-argument constructor; both need an open operation.
                current().add(new PlotArrayItem(arrayCommand.getValue(), true));
                return false;
            case 11:
                ByteArrayCommand byteArrayCommand;
                if (current() == null) {
                    return false;
                }

                if ((byteArrayCommand = TypeConverter.cast(command, ByteArrayCommand.class)) == null) {
                    return false;
                }

                current().add(new PlotArrayItem(byteArrayCommand.getValue()));
                return false;
            case 12:
                ValueArrayCommand valueArrayCommand;
                if (current() == null) {
                    return false;
                }

                if ((valueArrayCommand = TypeConverter.cast(command, ValueArrayCommand.class)) == null) {
                    return false;
                }

                // Code 12 also produces a value item, here from the ValueArrayCommand's value
                // rather than a BufferCommand's.
                current().add(new PlotValueItem(valueArrayCommand.getValue()));
                return false;
            // Codes below 0 or above 12 are ignored and yield no operation.
            default:
                return false;
        }
    }

    /**
     * Maps a start command's opcode to a new, empty operation object; each call builds a fresh
     * instance, so no two tokens share one. Returns null when the command is not a FilterKind,
     * when the opcode is 0, or when it lies outside 1 to 91, which leaves the reader with no open
     * operation.
     */
    private PlotOperation createOperation(FilterCommand command) {
        FilterKind kind;
        // A start code carried by a command that is not a FilterKind gives no operation, so codes
        // 0 and 6 then only close the previous one.
        if ((kind = TypeConverter.cast(command, FilterKind.class)) == null) {
            return null;
        }

        // Opcodes 1 through 91 each map to exactly one operation class; the number in a PltCommand
        // class name matches its opcode, and the opcodes in between map to the separately named
        // classes.
        switch (kind.getOpcode()) {
            // Opcode 0 gives no operation, just like an unknown opcode, so a start code carrying
            // it only closes the previous operation.
            case 0:
                return null;
            case 1:
                return new DrawCommand();
            case 2:
                return new SetWindowCommand2();
            case 3:
                return new PltCommand3();
            case 4:
                return new PltCommand4();
            case 5:
                return new SetFontStyleCommand();
            case 6:
                return new SetOriginCommand();
            case 7:
                return new PltCommand7();
            case 8:
                return new ArcCommand();
            case 9:
                return new PltCommand9();
            case 10:
                return new PltCommand10();
            case 11:
                return new PltCommand11();
            case 12:
                return new PltCommand12();
            case 13:
                return new PltCommand13();
            case 14:
                return new PltCommand14();
            case 15:
                return new PltCommand15();
            case 16:
                return new PltCommand16();
            case 17:
                return new PltCommand17();
            case 18:
                return new PltCommand18();
            case 19:
                return new PltCommand19();
            case 20:
                return new PltCommand20();
            case 21:
                return new PltCommand21();
            case 22:
                return new PltCommand22();
            case 23:
                return new PltCommand23();
            case 24:
                return new PltCommand24();
            case 25:
                return new PltCommand25();
            case 26:
                return new PltRectangleOrPointOperation();
            case 27:
                return new PltWedgeOperation();
            case 28:
                return new PltCommand28();
            case 29:
                return new PltPointOperation();
            case 30:
                return new PltComboOperation();
            case 31:
                return new PltCommand31();
            case 32:
                return new PltCommand32();
            case 33:
                return new SetDashPatternCommand();
            case 34:
                return new PltCommand34();
            case 35:
                return new PltEmptyOperation();
            case 36:
                return new ResetPlotStateCommand();
            case 37:
                return new SetWindowCommand();
            case 38:
                return new SetRelativeWindowCommand();
            case 39:
                return new SetClipRectangleCommand();
            case 40:
                return new PltCommand40();
            case 41:
                return new PltCommand41();
            case 42:
                return new PltCommand42();
            case 43:
                return new SetLineAttributeCommand();
            case 44:
                return new PltCommand44();
            case 45:
                return new PltCommand45();
            case 46:
                return new PltCommand46();
            case 47:
                return new PltCommand47();
            case 48:
                return new PltCommand48();
            case 49:
                return new PltCommand49();
            case 50:
                return new PltCommand50();
            case 51:
                return new PltCommand51();
            case 52:
                return new PltCommand52();
            case 53:
                return new PltCommand53();
            case 54:
                return new PltCommand54();
            case 55:
                return new PltCommand55();
            case 56:
                return new PltCommand56();
            case 57:
                return new PltCommand57();
            case 58:
                return new PltCommand58();
            case 59:
                return new PltCommand59();
            case 60:
                return new PltCommand60();
            case 61:
                return new PltCommand61();
            case 62:
                return new PltCommand62();
            case 63:
                return new PltCommand63();
            case 64:
                return new PltCommand64();
            case 65:
                return new PltCommand65();
            case 66:
                return new PltCommand66();
            case 67:
                return new PltCommand67();
            case 68:
                return new PltSetIntValueOperation();
            case 69:
                return new PltCommand69();
            case 70:
                return new PltCommand70();
            case 71:
                return new PltCommand71();
            case 72:
                return new PltCommand72();
            case 73:
                return new PltCommand73();
            case 74:
                return new PltCommand74();
            case 75:
                return new PltCommand75();
            case 76:
                return new PltCommand76();
            case 77:
                return new PltCommand77();
            case 78:
                return new PltCommand78();
            case 79:
                return new PltSetIntValueAltOperation();
            case 80:
                return new PltCommand80();
            case 81:
                return new PltCommand81();
            case 82:
                return new PltCommand82();
            case 83:
                return new PltCommand83();
            case 84:
                return new PltCommand84();
            case 85:
                return new SetFontPropertyCommand();
            case 86:
                return new PltCommand86();
            case 87:
                return new PltCommand87();
            case 88:
                return new PltCommand88();
            case 89:
                return new PltCommand89();
            case 90:
                return new PltCommand90();
            case 91:
                return new PltCommand91();
            // Negative opcodes and those above 91 give null; the reader then holds no open
            // operation and item codes are dropped until another start code.
            default:
                return null;
        }
    }
}
