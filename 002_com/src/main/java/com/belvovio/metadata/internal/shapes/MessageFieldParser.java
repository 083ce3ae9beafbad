/*
 * Reads tagged fields from a `MessageReader` until a tag with field number 0. Fields 1 and 4 are
 * parsed as `MessageElement` values into two lists. Fields 2 and 5 are read as varints and stored
 * in order into two fixed-size arrays. Any other field is skipped. The array slots restart at
 * index 0 on each `parseFrom` call, while the lists keep growing.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class MessageFieldParser {
    long[] firstValues;
    long[] secondValues;
    MessageElement element;
    ArrayList elements;
    MessageElement subMessage;
    ArrayList subMessages;
    long lastVarint;
    long lastFixed64;

    /**
     * The two sizes cap how many field-2 and field-5 values are kept; further values are dropped
     * from the arrays.
     */
    MessageFieldParser(int fieldCount1, int fieldCount2) {
        this.firstValues = new long[fieldCount1];
        this.secondValues = new long[fieldCount2];
        this.elements = new ArrayList();
        this.subMessages = new ArrayList();
    }

    MessageFieldParser parseFrom(MessageReader inputStream) {
        int num = 0;
        int index = 0;
        while (true) {
            FieldTag fieldTag = inputStream.readTag();
            // Field number 0 ends the loop and returns this, so the call can be chained.
            switch (fieldTag.fieldNumber) {
                case 0:
                    return this;

                case 1:
                    this.element = MessageElement.read(inputStream);
                    this.elements.add(this.element);
                    break;
                case 2:
                    // `lastVarint` always holds the latest field-2 value, including ones that no
                    // longer fit the array.
                    this.lastVarint = inputStream.readVarint64();
                    if (num < this.firstValues.length) {
                        this.firstValues[num++] = this.lastVarint;
                    }
                    break;

                case 4:
                    this.subMessage = MessageElement.read(inputStream);
                    this.subMessages.add(this.subMessage);
                    break;

                case 5:
                    // Field 5 is read with `readVarint64`, the same way as field 2.
                    this.lastFixed64 = inputStream.readVarint64();
                    if (index < this.secondValues.length) {
                        this.secondValues[index++] = this.lastFixed64;
                    }
                    break;

                default:
                    inputStream.skipField(fieldTag.tag);
                    break;
            }
        }
    }
}
