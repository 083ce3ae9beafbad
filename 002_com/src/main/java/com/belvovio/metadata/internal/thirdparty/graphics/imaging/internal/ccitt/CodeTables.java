/*
 * Static accessors for the CCITT code tables. The CodeTableData arrays are returned as the field
 * references themselves, so a caller that writes into one changes it for every later caller. The
 * two extra tables come from the getTable methods of other classes.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.ccitt;

public final class CodeTables {

  public static int[] getCodeMap() {
    return CodeTableData.codeMap;
  }

  public static int[] getCodeMapExtra() {
    return CodeTableData.codeMapExtra;
  }

  public static int[] getCodeTail() {
    return CodeTableData.codeTail;
  }

  public static int[] getExtraTableA() {
    return ExtraCodeTable.getTable();
  }

  public static int[] getExtraTableB() {
    return TableReader.getTable();
  }

  public static int[] getCodeSequence() {
    return CodeTableData.codeSequence;
  }

  private static final int[] codeSizes = { 0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8 };

}
