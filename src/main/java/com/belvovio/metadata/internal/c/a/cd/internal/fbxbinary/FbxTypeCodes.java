/*
 * Names the single-character codes that open each property record, the same characters
 * readPropertyHeader and writeValue switch on; uppercase codes are scalars, strings or raw data,
 * lowercase codes are arrays.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

final class FbxTypeCodes {
    /**
     * readPropertyHeader treats 'C' as a one-byte payload.
     */
    public static final char BOOL = 'C';
    public static final char DOUBLE = 'D';
    public static final char FLOAT = 'F';
    public static final char INT = 'I';
    public static final char LONG = 'L';
    public static final char INT16 = 'Y';
    public static final char RAW = 'R';
    public static final char STRING = 'S';
    public static final char BOOL_ARRAY = 'b';
    public static final char CHAR_ARRAY = 'c';
    public static final char DOUBLE_ARRAY = 'd';
    public static final char FLOAT_ARRAY = 'f';
    public static final char INT_ARRAY = 'i';
    public static final char LONG_ARRAY = 'l';
}
