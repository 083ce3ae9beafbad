package com.belvovio.metadata.internal.c.a.pd.internal.bitstream;

/**
 * This class represents CCITT compression code words in bitstream. It provides
 * information about number of bits used for code storage in the bitstream,
 * code value and an offset value.
 */
public class CodeWord {
  /**
   * Table of codes: stores values 7, 3, 0, 6, 3, 0 and so on.
   */
  private static final int[] codeTable = new int[21];


  /**
   * Number of bits in bitstream, used to store the code
   *
   * @return int
   */
  private int codeBits;

  public int getCodeBits() {
    return codeBits;
  }

  public void setCodeBits(int codeBits) {
    this.codeBits = codeBits;
  }

  /**
   * Code value
   * @return int
   */
  private int extraBits;

  public int getExtraBits() {
    return extraBits;
  }

  public void setExtraBits(int extraBits) {
    this.extraBits = extraBits;
  }

  /**
   * Offset value of the code
   *
   * @return int
   */
  private int offset;

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Creates the 3-bit code word with value 1
   * @return A short code word
   */
  public static CodeWord createShortCode() {
    // The value 1 written in 3 bits produces the bits 001.
    CodeWord result = new CodeWord();
    result.setCodeBits(3);
    result.setExtraBits(1);
    result.setOffset(0);
    return result;
  }

  /**
   * Creates the 4-bit code word with value 1
   * @return CodeWord
   */
  public static CodeWord createLongCode() {
    // The value 1 written in 4 bits produces the bits 0001.
    CodeWord result = new CodeWord();
    result.setCodeBits(4);
    result.setExtraBits(1);
    result.setOffset(0);
    return result;
  }

  /**
   * Creates a CodeWord from a code index
   * @param index Index of the code
   * @return Code word
   */
  public static CodeWord fromIndex(int index) {
    // The index is offset by 3 entries, so fromIndex(-3) gives the first triple (7, 3, 0) and
    // fromIndex(3) gives the last (7, 2, 0). Other values run past the 21-entry table.
    return fromTable(codeTable, index + 3);
  }

  /**
   * Creates a CodeWord from table of codes
   * @param codeTable Table which provides code values for creating words
   * @param index Index of the code
   * @return Code word
   */
  public static CodeWord fromTable(int[] codeTable, int index) {
    // Each code takes three ints: bit length, value and offset.
    index *= 3;

    CodeWord result = new CodeWord();
    result.setCodeBits(codeTable[index++]);
    result.setExtraBits(codeTable[index++]);
    result.setOffset(codeTable[index]);
    return result;
  }

  static {
    codeTable[0] = 7;
    codeTable[1] = 3;
    codeTable[2] = 0;
    codeTable[3] = 6;
    codeTable[4] = 3;
    codeTable[5] = 0;
    codeTable[6] = 3;
    codeTable[7] = 3;
    codeTable[8] = 0;
    codeTable[9] = 1;
    codeTable[10] = 1;
    codeTable[11] = 0;
    codeTable[12] = 3;
    codeTable[13] = 2;
    codeTable[14] = 0;
    codeTable[15] = 6;
    codeTable[16] = 2;
    codeTable[17] = 0;
    codeTable[18] = 7;
    codeTable[19] = 2;
    codeTable[20] = 0;
  }

}
