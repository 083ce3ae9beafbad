/*
 * Walks a dictionary's bytes one token at a time, pushing numbers onto the operand stack and
 * passing operator names to the listener. When the listener is a CategoryFunction, it also mirrors
 * each token's bytes into that listener's output stream. A listener that writes its own
 * replacement bytes for an operator marks itself done, and that token is then not copied.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.type1font;

import com.belvovio.metadata.internal.shared.rendering.core.internal.bytes.ByteReader;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser.ParseCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser.PostScriptParser;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class CharStringOperandHandler extends PostScriptParser {

    @Override
    protected void processToken(ParseCursor parseCursor) {
        int start;
        int end;
        CharStringReader cursor = (CharStringReader) parseCursor;
        // The checks below treat a null result as having no output stream, so tokens are parsed
        // but not copied.
        CategoryFunction dfr = TypeConverter.cast(getListener(), CategoryFunction.class);
        start = cursor.getPosition();
        if (dfr != null) {
            // Cleared before every token, so a done flag left by the previous operator cannot
            // suppress this token's copy.
            dfr.setDone(false);
        }
        switch (cursor.getOperandType()) {
            case 0:  // operator
                String operator = cursor.readOperatorName();
                if (operator != null) {
                    getListener().onOperator(operator);
                } else {
                    reportUnsupportedOperator(operator);
                }
                break;
            case 1: // integer
                // Stored as a double like real operands, so listeners pop every operand with one
                // type.
                operandStack.push((double) cursor.readNumber());
                break;
            case 2: // real number
                operandStack.push(cursor.readReal());
                break;
        }

        // Copy the raw token bytes unless the listener already wrote its own output.
        end = cursor.getPosition();
        // Copies bytes start through end, the last byte the read left the cursor on.
        if (dfr != null && !dfr.isDone()) {
            for (int i = start; i <= end; i++) {
                dfr.getStream().writeByte(cursor.getStream().byteAt(i));
            }
        }
    }

    @Override
    protected ParseCursor createCursor(ByteReader stream) {
        return new CharStringReader(stream);
    }
}
