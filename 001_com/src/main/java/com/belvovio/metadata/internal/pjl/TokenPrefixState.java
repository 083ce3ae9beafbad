/*
 * Completes a command whose terminating byte lies from 64 to 94, or is '-' after a parameter. It
 * looks the command up by its prefix characters plus that byte, lets the reader parse the full
 * text including the gathered parameter, and then picks the next state. Four token kinds mark the
 * machine as accepting and go straight to NextCommandState. For other commands the next byte
 * decides whether an escape sequence, a control code or plain data follows. A lookup miss switches
 * to a Holder created with true.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AttributeReaderBase;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.commands.PathOperand;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.flagTokens.EndMarkerToken;
import com.belvovio.metadata.internal.c.a.cd.internal.flagTokens.PercentMarkerToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.LevelToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.OddFlagToken;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class TokenPrefixState extends ParseState {
    /**
     * Zero in firstChar, secondChar or letter means that character is absent, and it is left out
     * of both strings.
     */
    private int secondChar;
    private int firstChar;
    private int letter;
    private String suffix;

    TokenPrefixState(DateValueFunction machine, int lch, int fch, int sch, String sfx) {
        super(machine);
        letter = lch;
        this.firstChar = fch;
        this.secondChar = sch;
        this.suffix = sfx;
    }

    @Override
    public boolean isAccepting() {
        return false;
    }

    @Override
    public void parse(LayoutOptions stream) {
        TextBuilder sb = new TextBuilder();
        if (this.firstChar != 0) {
            sb.appendChar((char) this.firstChar);
        }
        if (this.secondChar != 0) {
            sb.appendChar((char) this.secondChar);
        }
        if (this.letter != 0) {
            sb.appendChar((char) this.letter);
        }

        // Unlike AlphaSuffixState, the letter is used as read, with no case shift; for "*p1.5X"
        // the key is "*pX", while the text given to readCommand below is "*p1.5X".
        PathOperand cmd = ((AttributeReaderBase) this.machine().reader).findCommand(sb.toString());
        if (cmd == null) {
            this.machine().setNext(new Holder(this.machine(), true));
            return;
        }

        sb = new TextBuilder();
        if (this.firstChar != 0) {
            sb.appendChar((char) this.firstChar);
        }
        if (this.secondChar != 0) {
            sb.appendChar((char) this.secondChar);
        }
        sb.append(suffix);
        if (this.letter != 0) {
            sb.appendChar((char) this.letter);
        }

        ((AttributeReaderBase) this.machine().reader).readCommand(cmd, sb.toString(), stream);

        int next = stream.readByte();

        // In this state the machine becomes accepting only after PercentMarkerToken,
        // EndMarkerToken, LevelToken or OddFlagToken; the byte already read is passed on without
        // being examined here.
        if (TypeConverter.isInstanceOf(cmd, PercentMarkerToken.class) || TypeConverter.isInstanceOf(cmd, EndMarkerToken.class)
                || TypeConverter.isInstanceOf(cmd, LevelToken.class) || TypeConverter.isInstanceOf(cmd, OddFlagToken.class)) {
            this.machine().setAccepting(true);
            this.machine().setNext(new NextCommandState(this.machine(), next));
            return;
        }

        // 27 is ESC
        if (next == 27) {
            this.machine().setNext(new LayoutBase(this.machine(), new EscapeState(this.machine())));
        } else if (next > 7 && next < 16) {
            this.machine().setNext(new LayoutBase(this.machine(), new ControlCodeState(this.machine(), next)));
        } else {
            // Any other byte is handed to Rectangle2 as a one-byte array, so the byte already read
            // is kept.
            this.machine().setNext(new Rectangle2(this.machine(), new byte[]{ (byte) next }));
        }
    }
}
