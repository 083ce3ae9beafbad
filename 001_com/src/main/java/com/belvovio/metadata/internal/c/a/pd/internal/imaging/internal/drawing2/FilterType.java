/*
 * Defines int codes for stream filter kinds and registers each code with EnumBase under its PDF
 * filter name, such as FlateDecode or DCTDecode, so that name and number can be mapped both ways.
 * Callers pass the plain int values, and the private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class FilterType extends EnumBase {
  public static final int NONE = 0;
  public static final int ASCII_HEX_DECODE = 1;
  public static final int ASCII85_DECODE = 2;
  public static final int LZW_DECODE = 3;
  public static final int FLATE_DECODE = 4;
  public static final int RUN_LENGTH_DECODE = 5;
  public static final int CCITT_FAX_DECODE = 6;
  public static final int JBIG2_DECODE = 7;
  public static final int DCT_DECODE = 8;
  public static final int JPX_DECODE = 9;
  public static final int CRYPT = 10;

  private FilterType() {
  }

  private static final class FilterTypeRegistrar extends EnumBase.EnumTypeBuilder {

    /**
     * The strings are the exact filter names as written in PDF, so editing one changes the name
     * that EnumBase maps to that code.
     */
    FilterTypeRegistrar() {
      super(FilterType.class, Integer.class);
      addConstant("None", NONE);
      addConstant("ASCIIHexDecode", ASCII_HEX_DECODE);
      addConstant("ASCII85Decode", ASCII85_DECODE);
      addConstant("LZWDecode", LZW_DECODE);
      addConstant("FlateDecode", FLATE_DECODE);
      addConstant("RunLengthDecode", RUN_LENGTH_DECODE);
      addConstant("CCITTFaxDecode", CCITT_FAX_DECODE);
      addConstant("JBIG2Decode", JBIG2_DECODE);
      addConstant("DCTDecode", DCT_DECODE);
      addConstant("JPXDecode", JPX_DECODE);
      addConstant("Crypt", CRYPT);
    }
  }

  static {
    EnumBase.register(new FilterTypeRegistrar());
  }
}
