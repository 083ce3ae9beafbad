package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.lang.ObjectConverter;

/**
 * Reads one DICT token at a time. It pushes numbers onto the operand stack, passes operators to
 * the handler, and when the handler is a sink, copies the token's bytes to the sink stream.
 */
class CffTokenProcessor extends TokenProcessor {
    @Override
    protected void processToken(CharStringReaderBase token) {
        CffDictToken cffToken = (CffDictToken) token;

        // The cast gives null if the handler is not a sink, and then nothing is copied.
        CffCharStringSink cffCharStringSink = ObjectConverter.castTo(getHandler(), CffCharStringSink.class);

        int startPos = cffToken.getPosition();

        if (cffCharStringSink != null) {
            // This is cleared for each token, so one rewrite only stops the copy of the operator
            // that did it.
            cffCharStringSink.setFinished(false);
        }

        switch (cffToken.readTokenType()) {
            case 0: {
                String operatorName = cffToken.readOperatorName();

                // Only a null name goes to processOperator; unknown operators arrive here as "N/A"
                // and still go to the handler.
                if (operatorName == null) {
                    processOperator(operatorName);
                } else {
                    getHandler().dispatchOperator(operatorName);
                }
                break;
            }

            case 1: {
                operandStack.pushInt(cffToken.readInteger());
                break;
            }

            case 2: {
                operandStack.pushDouble(cffToken.readReal());
                break;
            }

            default:
                break;
        }

        // readOperatorName, readInteger and readReal all leave position on the last byte they
        // read, not past it. So the copy range runs from the first byte up to that last byte and
        // includes it.
        int endPos = cffToken.getPosition();

        // Copy the token's raw bytes unless the handler has already written a replacement
        if (cffCharStringSink != null && !cffCharStringSink.isFinished()) {
            for (int ip = startPos; ip <= endPos; ip++) {
                cffCharStringSink.getStream().writeByte(cffToken.getSource().byteAt(ip));
            }
        }
    }

    @Override
    protected CharStringReaderBase createToken(ByteSource reader) {
        return new CffDictToken(reader);
    }
}
