/*
 * Integer codes for the kinds of PDF syntax elements, such as null, string, name, comment, array,
 * dictionary, object, stream and trailer. Parsers compare peeked token kinds against these codes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * The private constructor means the class only serves as a holder for constants.
 */
public final class PdfObjectType extends EnumUtils {

    public static final int NONE = 0;
    public static final int NULL = 1;
    public static final int STRING = 2;
    public static final int NAME = 3;
    public static final int COMMENT = 4;
    public static final int BOOLEAN = 5;
    public static final int ARRAY = 6;
    public static final int DICTIONARY = 7;
    public static final int OBJECT = 8;
    public static final int STREAM = 9;
    public static final int NUMBER = 10;
    public static final int TRAILER = 11;
    public static final int FDF_TRAILER = 12;
    public static final int HEADER = 13;

    private PdfObjectType() {
    }

    static {
        // Registers each code under a display name with EnumUtils, so values can be turned into
        // names and names back into values.
        EnumUtils.register(new EnumEntry(PdfObjectType.class, Integer.class) {
            {
                add("None", NONE);
                add("Null", NULL);
                add("String", STRING);
                add("Name", NAME);
                add("Comment", COMMENT);
                add("Boolean", BOOLEAN);
                add("Array", ARRAY);
                add("Dictionary", DICTIONARY);
                add("Object", OBJECT);
                add("Stream", STREAM);
                add("Number", NUMBER);
                add("Trailer", TRAILER);
                add("FdfTrailer", FDF_TRAILER);
                add("Header", HEADER);
            }
        });
    }
}
