/*
 * Reads a block-meaning value from a drawing stream into one int, using one of two encodings
 * picked by the opcode type. Type 1 reads text and maps one of seven fixed nine-character names to
 * a distinct power of two from 1 to 64, then skips the rest of the operation. Type 2 reads a
 * two-byte number that must be followed by a single '}' byte. Any other type, an unknown name or a
 * missing '}' throws, so setParsed(true) is reached only after a complete read.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.graphics.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipOperation;
import com.belvovio.metadata.internal.thirdparty.graphics.cad.internal.whipio.WhipReader;

class BlockMeaningObject extends DwfWhipObject {
    /**
     * Stays 0 until parse succeeds; in the two-byte form it takes whatever 16-bit value was read,
     * not only the seven powers of two.
     */
    private int blockMeaning;
    final int getBlockMeaning() {
        return this.blockMeaning;
    }

    private void setBlockMeaning(int blockMeaning) {
        this.blockMeaning = blockMeaning;
    }


    @Override
    public void parse(WhipOperation operation, WhipReader reader) {
        super.parse(operation, reader);
        switch (operation.getOpcodeType()) {
            case 1:
                // The text returned here must equal one of the padded names character for
                // character, e.g. "Seal     " gives 2 and "Redline  " gives 16, while any other
                // text throws below.
                String strReserved = reader.readString(40, false);

                if (!StringHelper.notEquals(strReserved, "None     ")) {
                    setBlockMeaning(1);
                } else if (!StringHelper.notEquals(strReserved, "Seal     ")) {
                    setBlockMeaning(2);
                } else if (!StringHelper.notEquals(strReserved, "Stamp    ")) {
                    setBlockMeaning(4);
                } else if (!StringHelper.notEquals(strReserved, "Label    ")) {
                    setBlockMeaning(8);
                } else if (!StringHelper.notEquals(strReserved, "Redline  "))
                {
                    setBlockMeaning(16);
                } else if (!StringHelper.notEquals(strReserved, "Reserved1")) // reserved
                {
                    setBlockMeaning(32);
                } else if (!StringHelper.notEquals(strReserved, "Reserved2")) // reserved
                {
                    setBlockMeaning(64);
                } else {
                    // Throwing here skips skipToEnd and setParsed, so the object stays unparsed
                    // and the reader stays just after the name.
                    throw new Exception("Format error for BlockMeaning.");
                }

                // Consumes what is left of the operation after the name, so the reader ends up at
                // the operation's end for whatever reads next.
                operation.skipToEnd(reader);
                break;
            case 2:
                byte[] bytes = reader.readBytes(2);
                // The two bytes are taken as a 16-bit integer at offset 0 and stored without any
                // range check.
                setBlockMeaning(ByteConverter.toInt16(bytes, 0));

                // Masking with 0xff makes the byte 0..255 before the char cast, so a high byte
                // cannot sign-extend into a different character.
                char ch = (char) (reader.readBytes(1)[0] & 0xff);
                if (ch != '}') {
                    throw new Exception("Password not correctly closed.");
                }

                break;
            default:
                throw new Exception("Error operation code.");
        }
        setParsed(true);
    }
}
