/*
 * Turns a dictionary's bytes into operand pushes and operator callbacks on the listener, as
 * CharStringOperandHandler does, but copies no bytes and reads tokens through a
 * PrivateDictTokenReader.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.type1font;

import com.belvovio.metadata.internal.shared.rendering.core.internal.bytes.ByteReader;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser.ParseCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser.PostScriptParser;

public class DictOperandHandler extends PostScriptParser {

    @Override
    protected void processToken(ParseCursor parseCursor) {
        // The cast requires the cursor to come from createCursor below.
        PrivateDictTokenReader cursor = (PrivateDictTokenReader) parseCursor;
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
                // Pushed as a double so listeners can pop every operand with popDouble.
                operandStack.push((double) cursor.readNumber());
                break;
            case 2: // real number
                operandStack.push(cursor.readReal());
                break;
        }
    }

    @Override
    protected ParseCursor createCursor(ByteReader stream) {
        return new PrivateDictTokenReader(stream);
    }
}
