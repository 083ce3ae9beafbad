/*
 * Defines 24 shared ValueRepresentation constants, one per two-letter DICOM code, created once
 * when the class is initialized. Each constructor call validates its name, so a name that is not
 * two chars would make class initialization fail.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dicom;

import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Provides predefined DICOM data value representations
 */
public final class ValueRepresentations {

    /**
     * The text codes AE, AS, CS, DS, IS, LO, LT, PN, SH, ST, UI and UT all use String type info.
     */
    public static final ValueRepresentation APPLICATION_ENTITY = new ValueRepresentation("AE", TypeConverter.getTypeInfo(String.class), true);
    public static final ValueRepresentation AGE_STRING = new ValueRepresentation("AS", TypeConverter.getTypeInfo(String.class), true);
    public static final ValueRepresentation ATTRIBUTE_TAG = new ValueRepresentation("AT", TypeConverter.getTypeInfo(Integer.class), true);
    public static final ValueRepresentation CODE_STRING = new ValueRepresentation("CS", TypeConverter.getTypeInfo(String.class), true);
    /**
     * DA, DT and TM all share the ColorTable type info rather than String.
     */
    public static final ValueRepresentation DATE = new ValueRepresentation("DA", TypeConverter.getTypeInfo(ColorTable.class), true);
    public static final ValueRepresentation DECIMAL_STRING = new ValueRepresentation("DS", TypeConverter.getTypeInfo(String.class), true);
    public static final ValueRepresentation DATE_TIME = new ValueRepresentation("DT", TypeConverter.getTypeInfo(ColorTable.class), true);
    public static final ValueRepresentation FLOAT_DOUBLE = new ValueRepresentation("FD", TypeConverter.getTypeInfo(Double.class), true);
    public static final ValueRepresentation INTEGER_STRING = new ValueRepresentation("IS", TypeConverter.getTypeInfo(String.class), true);
    public static final ValueRepresentation LONG_STRING = new ValueRepresentation("LO", TypeConverter.getTypeInfo(String.class), true);
    public static final ValueRepresentation LONG_TEXT = new ValueRepresentation("LT", TypeConverter.getTypeInfo(String.class), true);
    /**
     * OB and OW are the only two mapped to Byte[] type info. With SQ and UT they are the four
     * constants whose hasShortLength is false; every other constant passes true.
     */
    public static final ValueRepresentation OTHER_BYTE = new ValueRepresentation("OB", TypeConverter.getTypeInfo(Byte[].class), false);
    public static final ValueRepresentation OTHER_WORD = new ValueRepresentation("OW", TypeConverter.getTypeInfo(Byte[].class), false);
    public static final ValueRepresentation PERSON_NAME = new ValueRepresentation("PN", TypeConverter.getTypeInfo(String.class), true);
    public static final ValueRepresentation SHORT_STRING = new ValueRepresentation("SH", TypeConverter.getTypeInfo(String.class), true);
    public static final ValueRepresentation SIGNED_LONG = new ValueRepresentation("SL", TypeConverter.getTypeInfo(Integer.class), true);
    /**
     * SQ keeps String as its value type info even though hasShortLength is false.
     */
    public static final ValueRepresentation SEQUENCE = new ValueRepresentation("SQ", TypeConverter.getTypeInfo(String.class), false);
    public static final ValueRepresentation SIGNED_SHORT = new ValueRepresentation("SS", TypeConverter.getTypeInfo(Short.class), true);
    public static final ValueRepresentation SHORT_TEXT = new ValueRepresentation("ST", TypeConverter.getTypeInfo(String.class), true);
    public static final ValueRepresentation TIME = new ValueRepresentation("TM", TypeConverter.getTypeInfo(ColorTable.class), true);
    public static final ValueRepresentation UNIQUE_IDENTIFIER = new ValueRepresentation("UI", TypeConverter.getTypeInfo(String.class), true);
    /**
     * UL uses Long and US uses Integer because Java has no unsigned types, so each unsigned value
     * needs the next wider signed type; for example, 65535 fits an Integer but not a Short.
     */
    public static final ValueRepresentation UNSIGNED_LONG = new ValueRepresentation("UL", TypeConverter.getTypeInfo(Long.class), true);
    public static final ValueRepresentation UNSIGNED_SHORT = new ValueRepresentation("US", TypeConverter.getTypeInfo(Integer.class), true);
    public static final ValueRepresentation UNLIMITED_TEXT = new ValueRepresentation("UT", TypeConverter.getTypeInfo(String.class), false);
}
