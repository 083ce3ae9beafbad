/*
 * Reads a list of integer positions for one scoring option of a text item. The binary form holds a
 * 16-bit count and 16-bit values, and each is decremented after reading. The ASCII form is a
 * parenthesised count followed by comma-separated values. getPositions returns null until load has
 * run.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.Operation;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.AbsFunction;

public class DwfWhipTextOptionScoring extends DwfWhipObject {
    private int[] positions;

    public int[] getPositions() {
        return positions;
    }

    private void setPositions(int[] value) {
        positions = value;
    }

    @Override
    public void load(Operation operation, AbsFunction context) {
        super.load(operation, context);
        // Any format other than 1 takes the binary path.
        if (operation.getFormat() != 1) {
            // binary form: stored count and positions are one higher than the real values
            int count = context.readUnsignedShort();
            // A stored count of 4 yields 3 positions.
            count--;
            if (count > 0xFFFF) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Corrupted file");
            }
            int length = count & 0xFFFF;
            setPositions(new int[length & 0xFFFF]);
            for (int i = 0; i < (length & 0xFFFF); i++) {
                int value = context.readUnsignedShort();
                // A stored 6 becomes position 5.
                getPositions()[i] = (value & 0xFFFF) - 1;
            }
        } else {
            // ASCII form: "(count value,value,...)"
            context.skipWhitespace();
            // The first byte after whitespace must be '(' or the record is rejected.
            byte dy = context.readBytes(1)[0];
            if (NumericConverter.byteToChar(dy) != '(') {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Corrupted file");
            }
            context.skipSeparators();
            // Only the count is range-checked, to 0 through 65535. The values themselves are taken
            // as read.
            int length = context.readAsciiInteger();
            if (length < 0 || length > 0xFFFF) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Corrupted file");
            }
            setPositions(new int[length]);
            for (int i = 0; i < length; i++) {
                getPositions()[i] = context.readAsciiInteger();
                // A comma is required between values but not after the last one, so a count of 3
                // expects three integers with two commas. The closing parenthesis is left to
                // skipToEnd.
                if (i + 1 < length) {
                    if (NumericConverter.byteToChar(context.readBytes(1)[0]) != ',') {
                        throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Corrupted file");
                    }
                }
            }
            operation.skipToEnd(context);
        }
        setLoaded(true);
    }
}
