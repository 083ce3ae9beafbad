/*
 * Holds the fixed set of value types as shared constants, each pairing a two-letter code with a
 * Java type descriptor and a long-length flag. Each is built when the class initializes, so a code
 * that fails the constructor's checks would throw then and leave every field of the class
 * unusable.
 */
package com.belvovio.metadata.internal.dicom.tags;

import com.belvovio.metadata.internal.core.raster.imaging.internal.arrays.DateTime;
import com.belvovio.metadata.internal.core.raster.imaging.internal.conversion.ObjectConverter;

public final class DicomVr {

    public static final DicomValueType vrAE = new DicomValueType("AE", ObjectConverter.getTypeInfo(String.class), true);
    public static final DicomValueType vrAS = new DicomValueType("AS", ObjectConverter.getTypeInfo(String.class), true);
    /**
     * AT maps to int, as SL does further down.
     */
    public static final DicomValueType vrAT = new DicomValueType("AT", ObjectConverter.getTypeInfo(Integer.TYPE), true);
    public static final DicomValueType vrCS = new DicomValueType("CS", ObjectConverter.getTypeInfo(String.class), true);
    /**
     * DA, DT and TM all map to DateTime; the field for DT is named vrDt.
     */
    public static final DicomValueType vrDA = new DicomValueType("DA", ObjectConverter.getTypeInfo(DateTime.class), true);
    public static final DicomValueType vrDS = new DicomValueType("DS", ObjectConverter.getTypeInfo(String.class), true);
    public static final DicomValueType vrDt = new DicomValueType("DT", ObjectConverter.getTypeInfo(DateTime.class), true);
    public static final DicomValueType vrFD = new DicomValueType("FD", ObjectConverter.getTypeInfo(Double.TYPE), true);
    public static final DicomValueType vrIS = new DicomValueType("IS", ObjectConverter.getTypeInfo(String.class), true);
    public static final DicomValueType vrLO = new DicomValueType("LO", ObjectConverter.getTypeInfo(String.class), true);
    public static final DicomValueType vrLT = new DicomValueType("LT", ObjectConverter.getTypeInfo(String.class), true);
    /**
     * OB and OW, and further down SQ and UT, are the only entries built with the long-length flag
     * false; every other entry passes true.
     */
    public static final DicomValueType vrOB = new DicomValueType("OB", ObjectConverter.getTypeInfo(byte[].class), false);
    public static final DicomValueType vrOW = new DicomValueType("OW", ObjectConverter.getTypeInfo(byte[].class), false);
    public static final DicomValueType vrPN = new DicomValueType("PN", ObjectConverter.getTypeInfo(String.class), true);
    public static final DicomValueType vrSH = new DicomValueType("SH", ObjectConverter.getTypeInfo(String.class), true);
    public static final DicomValueType vrSL = new DicomValueType("SL", ObjectConverter.getTypeInfo(Integer.TYPE), true);
    /**
     * SQ is described with String as its value type.
     */
    public static final DicomValueType vrSQ = new DicomValueType("SQ", ObjectConverter.getTypeInfo(String.class), false);
    public static final DicomValueType vrSS = new DicomValueType("SS", ObjectConverter.getTypeInfo(Short.TYPE), true);
    public static final DicomValueType vrST = new DicomValueType("ST", ObjectConverter.getTypeInfo(String.class), true);
    public static final DicomValueType vrTM = new DicomValueType("TM", ObjectConverter.getTypeInfo(DateTime.class), true);
    public static final DicomValueType vrUI = new DicomValueType("UI", ObjectConverter.getTypeInfo(String.class), true);
    /**
     * UL maps to long, which holds the whole unsigned 32-bit range 0 to 4294967295, while SS and
     * US both map to short.
     */
    public static final DicomValueType vrUL = new DicomValueType("UL", ObjectConverter.getTypeInfo(Long.TYPE), true);
    public static final DicomValueType vrUS = new DicomValueType("US", ObjectConverter.getTypeInfo(Short.TYPE), true);
    public static final DicomValueType vrUT = new DicomValueType("UT", ObjectConverter.getTypeInfo(String.class), false);
}
