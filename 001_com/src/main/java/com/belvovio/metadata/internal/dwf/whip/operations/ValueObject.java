/*
 * Reads one 32-bit integer from a binary-encoded operation and then skips to the operation's end.
 * Only a WhipBinaryReader and only opcode type 1 are accepted; anything else throws, and only the
 * successful path marks the object parsed.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.graphics.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipBinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipOperation;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipReader;

public class ValueObject extends DwfWhipObject {
    /**
     * Stays 0 until a successful parse stores the integer read.
     */
    private int value;
    final int getValue() {
        return this.value;
    }

    private void setValue(int value) {
        this.value = value;
    }


    @Override
    public void parse(WhipOperation operation, WhipReader reader) {
        super.parse(operation, reader);

        // TypeConverter.cast yields null when the reader is not a WhipBinaryReader, so a text
        // reader fails with the same error as a wrong opcode type.
        WhipBinaryReader ir = TypeConverter.cast(reader, WhipBinaryReader.class);
        if (ir == null)
            throw new Exception("Error operation code.");

        switch (operation.getOpcodeType()) {
            case 1:
                // The integer is read through the binary reader, then skipToEnd goes back through
                // the general reader to consume the rest of the operation.
                setValue(ir.readInt32(true));
                operation.skipToEnd(reader);
                // Set inside the case, so the default branch throws without marking the object
                // parsed.
                setParsed(true);
                break;
            default:
                throw new Exception("Error operation code.");
        }
    }
}
