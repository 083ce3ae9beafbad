/*
 * Builds the byte payload of a record of type 440 that links a cell range to a target. writeLink
 * chooses a layout from the shape of the href and either writes a general form itself or hands off
 * to writeUncPath, writeLongPath or writeDocumentLink. Each writer first sets the record size to
 * the sum of its blocks, then allocates data at that size and fills it. The fill order is rows,
 * columns, a fixed 20-byte block at offset 8, a flag byte at 28, and length-prefixed strings from
 * 32. Any text after '#' becomes a location string at the end, and bytes left unwritten stay zero,
 * which supplies the string terminators.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.ByteConverter;
import com.belvovio.metadata.internal.shapes.common.system.StringHelper;
import com.belvovio.metadata.internal.shapes.common.system.text.regex.RegexMatcher;

class HyperlinkRecord
  extends BiffRecord
{
  /**
   * Assigned only by writeDocumentLink, from hlinkInfo; the other writers use their position
   * parameter.
   */
  private CellArea position;
  /**
   * Temporary holder for constant byte blocks before they are copied into data.
   */
  private byte[] scratch;
  private byte[] clsid;
  
  /**
   * The position argument is used by every path except writeDocumentLink, which reads the position
   * from hlinkInfo.
   */
  HyperlinkRecord(CellArea position, String title, String href, HyperlinkInfo hlinkInfo)
  {
    setType(440);
    writeLink(position, title, href, hlinkInfo);
  }
  
  /**
   * Takes the path, screen tip and position from hlinkInfo rather than from the title and href.
   * The path before '#' is written as 8-bit bytes, and it is also written as UTF-16 when it is not
   * plain single-byte text.
   */
  private void writeDocumentLink(HyperlinkInfo hlinkInfo)
  {
    String address = null;
    // Splits at the first '#': for "C:\a.xls#Sheet1" the path is "C:\a.xls" and the address is
    // "Sheet1".
    int poundPos = hlinkInfo.getAddress().indexOf('#');
    String path = hlinkInfo.getAddress();
    String screenTip = hlinkInfo.getScreenTip();
    boolean hasScreenTip = !StringHelper.isNullOrEmpty(screenTip);
    if (poundPos != -1)
    {
      address = path.substring(poundPos + 1);
      path = path.substring(0, 0 + poundPos);
    }
    if (path.length() > 255) {
      path = path.substring(0, 255);
    }
    byte[] pathBytes = EncodingProvider.getUnicode().getBytes(path);
    int len = 0;
    // In UTF-16, an ASCII character encodes to one zero byte and one non-zero byte. So for an
    // all-ASCII path the count of non-zero bytes equals half the byte length.
    for (byte b : pathBytes)
    {
      if (b != 0) {
        len++;
      }
    }
    // the UTF-16 form is written too unless each character has exactly one non-zero byte
    boolean needsUnicodePath = len != pathBytes.length / 2;
    
    // Keeps the non-zero bytes in order; for an ASCII path this is the 8-bit form of the path.
    byte[] pathAsciiBytes = new byte[len];
    int pos = 0;
    for (int k = 0; k < pathBytes.length; k++)
    {
      byte b = pathBytes[k];
      if (b != 0)
      {
        pathAsciiBytes[pos] = b;
        pos++;
      }
    }
    setType(440);
    
    // Each call passes the running size plus the length of the next block, in the same order as
    // the writes below. For example, the screen tip needs a 4-byte length, 2 bytes per character
    // and a 2-byte terminator.
    grow(32);
    if (hasScreenTip) {
      grow(getSize() + (short)(6 + 2 * screenTip.length()));
    }
    grow(getSize() + 18);
    grow(getSize() + (short)(pathAsciiBytes.length + 1 + 4));
    grow(getSize() + 28);
    if (needsUnicodePath) {
      grow(getSize() + (short)(6 + 2 * path.length() + 2));
    }
    if (address != null) {
      grow(getSize() + (short)(4 + 2 * address.length() + 2));
    }
    data = new byte[getSize()];
    position = hlinkInfo.getPosition();
    
    // Rows are stored as 2-byte values at offsets 0 and 2. Columns are kept to their low byte at 4
    // and 6, and bytes 5 and 7 stay zero.
    System.arraycopy(ByteConverter.getBytes(position.firstRow), 0, data, 0, 2);
    System.arraycopy(ByteConverter.getBytes(position.lastRow), 0, data, 2, 2);
    
    data[4] = ((byte)position.firstColumn);
    data[6] = ((byte)position.lastColumn);
    
    scratch = new byte[] { -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0 };
    
    System.arraycopy(scratch, 0, data, 8, 20);
    scratch = null;
    
    // The flag byte starts at 3, gains 8 when there is a '#' location and gains 0x14 when there is
    // a screen tip. With both present it is 3|8|0x14 = 31.
    data[28] = 3;
    if (address != null) {
      data[28] |= 0x8;
    }
    int offset = 32;
    if (hasScreenTip)
    {
      data[28] |= 0x14;
      
      // The length counts the characters plus one. The offset then skips 2 more bytes so the zero
      // terminator is kept.
      System.arraycopy(ByteConverter.getBytes(1 + screenTip.length()), 0, data, offset, 4);
      offset += 4;
      
      System.arraycopy(EncodingProvider.getUnicode().getBytes(screenTip), 0, data, offset, 2 * screenTip.length());
      offset += 2 * screenTip.length() + 2;
    }
    scratch = new byte[] { 3, 3, 0, 0, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };
    
    System.arraycopy(scratch, 0, data, offset, 16);
    scratch = null;
    // Advances 18 for a 16-byte constant, leaving the two zero bytes that the 18-byte size step
    // reserved.
    offset += 18;
    
    // The stored length is the 8-bit path length plus one. The offset then moves past the path and
    // one zero terminator byte.
    System.arraycopy(ByteConverter.getBytes(1 + pathAsciiBytes.length), 0, data, offset, 4);
    offset += 4;
    
    System.arraycopy(pathAsciiBytes, 0, data, offset, pathAsciiBytes.length);
    offset += 1 + pathAsciiBytes.length;
    
    // A 24-byte block with only its first four bytes set; the rest stay zero.
    scratch = new byte[24];
    scratch[0] = -1;
    scratch[1] = -1;
    scratch[2] = -83;
    scratch[3] = -34;
    System.arraycopy(scratch, 0, data, offset, 24);
    offset += 24;
    // The UTF-16 block is a 4-byte total (6 plus the byte count), a 4-byte byte count, a 2-byte
    // field set to 3, then the UTF-16 bytes. Without it, 4 zero bytes take its place.
    if (needsUnicodePath)
    {
      System.arraycopy(ByteConverter.getBytes(6 + pathBytes.length), 0, data, offset, 4);
      offset += 4;
      
      System.arraycopy(ByteConverter.getBytes(pathBytes.length), 0, data, offset, 4);
      offset += 4;
      
      data[offset] = 3;
      offset += 2;
      
      System.arraycopy(pathBytes, 0, data, offset, pathBytes.length);
      offset += pathBytes.length;
    }
    else
    {
      offset += 4;
    }
    if (address != null)
    {
      System.arraycopy(ByteConverter.getBytes(1 + address.length()), 0, data, offset, 4);
      offset += 4;
      
      System.arraycopy(EncodingProvider.getUnicode().getBytes(address), 0, data, offset, 2 * address.length());
    }
  }
  
  /**
   * Splits at the last '#', not the first. The size is 32 header bytes plus, for title and href
   * each, a 4-byte length, 2 bytes per character and a 2-byte terminator. For a 1-character title
   * and a 6-character href that is 44 + 2*7 = 58.
   */
  private void writeUncPath(CellArea position, String title, String href)
  {
    String address = null;
    int poundPos = href.lastIndexOf('#');
    if (poundPos != -1)
    {
      address = href.substring(poundPos + 1);
      href = href.substring(0, 0 + poundPos);
    }
    setSize((short)(44 + 2 * (title.length() + href.length())));
    if (address != null) {
      grow(getSize() + (short)(4 + 2 * address.length() + 2));
    }
    data = new byte[getSize()];
    
    System.arraycopy(ByteConverter.getBytes(position.firstRow), 0, data, 0, 2);
    System.arraycopy(ByteConverter.getBytes(position.lastRow), 0, data, 2, 2);
    
    data[4] = ((byte)position.firstColumn);
    data[6] = ((byte)position.lastColumn);
    
    scratch = new byte[] { -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0 };
    
    System.arraycopy(scratch, 0, data, 8, 20);
    
    // Flag byte 23 with byte 29 set to 1; a location raises byte 28 to 23|8 = 31.
    data[28] = 23;
    data[29] = 1;
    if (address != null) {
      data[28] |= 0x8;
    }
    System.arraycopy(ByteConverter.getBytes(1 + title.length()), 0, data, 32, 4);
    System.arraycopy(EncodingProvider.getUnicode().getBytes(title), 0, data, 36, 2 * title.length());
    
    // Skips the title and its 2-byte zero terminator.
    int offset = 36 + 2 * title.length() + 2;
    System.arraycopy(ByteConverter.getBytes(1 + href.length()), 0, data, offset, 4);
    offset += 4;
    
    System.arraycopy(EncodingProvider.getUnicode().getBytes(href), 0, data, offset, 2 * href.length());
    offset += 2 + 2 * href.length();
    if (address != null)
    {
      System.arraycopy(ByteConverter.getBytes(1 + address.length()), 0, data, offset, 4);
      offset += 4;
      
      System.arraycopy(EncodingProvider.getUnicode().getBytes(address), 0, data, offset, 2 * address.length());
    }
  }
  
  /**
   * Strips the "..\" prefix and records how many levels it climbs: for "..\..\f.xls" the last
   * "..\" is at 3, so folderCount is 3/3+1 = 2 and href becomes "f.xls". The rest is split at '#'
   * into path and location.
   */
  private void writeLongPath(CellArea position, String title, String href)
  {
    int lastBackSlash = href.lastIndexOf("..\\");
    int folderCount = 0;
    if (lastBackSlash != -1)
    {
      folderCount = lastBackSlash / 3 + 1;
      href = href.substring(lastBackSlash + 3);
    }
    String[] parts = StringHelper.split(href, '#');
    String hrefString = parts[0];
    String address = null;
    if (parts.length > 1) {
      address = parts[1];
    }
    // hrefUnicode holds the ASCII encoding, one byte per character, and hrefAscii holds the UTF-16
    // encoding.
    byte[] hrefUnicode = EncodingProvider.getAscii().getBytes(hrefString);
    byte[] hrefAscii = EncodingProvider.getUnicode().getBytes(hrefString);
    boolean isAscii = true;
    // isAscii stays true only while each 2-byte unit has a zero at its odd index and an even byte
    // equal to the ASCII byte. Any mismatch adds a UTF-16 copy of the path below.
    for (int i = 0; i < hrefAscii.length; i += 2) {
      if (hrefAscii[(i + 1)] != 0)
      {
        isAscii = false;
        break;
      }
      if (hrefAscii[i] != hrefUnicode[(i / 2)])
      {
        isAscii = false;
        break;
      }
    }
    // The size is 89 + 2*title length + path byte length. The 89 comes from a 32-byte header, a
    // 6-byte title frame, 16 fixed bytes, 2 for folderCount, a 4-byte length, 1 terminator, 24
    // fixed bytes and 4 for the optional UTF-16 size field.
    setSize((short)(89 + 2 * title.length() + hrefUnicode.length));
    if (!isAscii) {
      grow(getSize() + (short)(6 + hrefAscii.length));
    }
    if (address != null) {
      grow(getSize() + (short)(4 + 2 * address.length() + 2));
    }
    data = new byte[getSize()];
    
    System.arraycopy(ByteConverter.getBytes(position.firstRow), 0, data, 0, 2);
    System.arraycopy(ByteConverter.getBytes(position.lastRow), 0, data, 2, 2);
    
    data[4] = ((byte)position.firstColumn);
    data[6] = ((byte)position.lastColumn);
    
    scratch = new byte[] { -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0 };
    
    System.arraycopy(scratch, 0, data, 8, 20);
    
    data[28] = 21;
    if (address != null) {
      data[28] |= 0x8;
    }
    System.arraycopy(ByteConverter.getBytes(1 + title.length()), 0, data, 32, 4);
    System.arraycopy(EncodingProvider.getUnicode().getBytes(title), 0, data, 36, 2 * title.length());
    
    int offset = 36 + 2 * title.length() + 2;
    // Writes the same 16-byte pattern that writeDocumentLink copies whole: 3 at +0 and +1, 0xC0 at
    // +8, 0x46 at +15. The gaps are the array's zeros.
    data[offset] = 3;
    offset++;
    data[offset] = 3;
    offset += 7;
    data[offset] = -64;
    offset += 7;
    data[offset] = 70;
    offset++;
    
    System.arraycopy(ByteConverter.getBytes((short)folderCount), 0, data, offset, 2);
    offset += 2;
    
    System.arraycopy(ByteConverter.getBytes(1 + hrefUnicode.length), 0, data, offset, 4);
    offset += 4;
    
    System.arraycopy(hrefUnicode, 0, data, offset, hrefUnicode.length);
    offset += 1 + hrefUnicode.length;
    
    data[offset] = -1;
    offset++;
    data[offset] = -1;
    offset++;
    
    data[offset] = -83;
    offset++;
    data[offset] = -34;
    offset++;
    
    // Skips the zero tail of the 24-byte block that starts with FF FF AD DE.
    offset += 20;
    if (isAscii)
    {
      offset += 4;
    }
    else
    {
      System.arraycopy(ByteConverter.getBytes(6 + hrefAscii.length), 0, data, offset, 4);
      offset += 4;
      
      System.arraycopy(ByteConverter.getBytes(hrefAscii.length), 0, data, offset, 4);
      offset += 4;
      
      data[(offset++)] = 3;
      data[(offset++)] = 0;
      
      System.arraycopy(hrefAscii, 0, data, offset, hrefAscii.length);
      offset += hrefAscii.length;
    }
    if (address != null)
    {
      System.arraycopy(ByteConverter.getBytes(1 + address.length()), 0, data, offset, 4);
      offset += 4;
      System.arraycopy(EncodingProvider.getUnicode().getBytes(address), 0, data, offset, 2 * address.length());
    }
  }
  
  /**
   * An empty or null title falls back to the href, so the title string is never empty. Dispatch
   * order is: a "\\" prefix goes to writeUncPath, a drive letter goes to writeLongPath or
   * writeDocumentLink depending on length, and a dotted href without a web prefix goes to
   * writeLongPath. Everything else uses the general form written here.
   */
  private void writeLink(CellArea position, String title, String href, HyperlinkInfo hlinkInfo)
  {
    if ((title == null) || ("".equals(title))) {
      title = href;
    }
    if (href.startsWith("\\\\"))
    {
      writeUncPath(position, title, href);
      return;
    }
    if ((href.length() > 1) && (href.charAt(1) == ':'))
    {
      if (href.length() > 255) {
        writeLongPath(position, title, href);
      } else {
        writeDocumentLink(hlinkInfo);
      }
      return;
    }
    if (href.indexOf('.') != -1)
    {
      String lowerHref = href.toLowerCase();
      boolean writeLong = (!lowerHref.startsWith("http:")) && (!lowerHref.startsWith("www.")) && (!lowerHref.startsWith("https:")) && (!lowerHref.startsWith("mailto:"));
      // A '!' with no '#' can still avoid the long-path form when the part after the first '!'
      // passes UrlValidator.
      if ((writeLong) && (href.indexOf('!') != -1) && (href.lastIndexOf('#') == -1))
      {
        String[] parts = StringHelper.split(href, '!');
        if ((!StringHelper.isNullOrEmpty(parts[1])) && (UrlValidator.isValid(parts[1]))) {
          writeLong = false;
        }
      }
      if (writeLong)
      {
        writeLongPath(position, title, href);
        return;
      }
    }
    String lowerHref = href.toLowerCase();
    boolean isFile = !RegexMatcher.match(lowerHref, "^\\w+:", 66).isSuccess();
    
    isFile &= !lowerHref.startsWith("www.");
    if (isFile) {
      setSize((short)(44 + 2 * (title.length() + href.length())));
    } else {
      setSize((short)(60 + 2 * (title.length() + href.length())));
    }
    data = new byte[getSize()];
    
    System.arraycopy(ByteConverter.getBytes(position.firstRow), 0, data, 0, 2);
    System.arraycopy(ByteConverter.getBytes(position.lastRow), 0, data, 2, 2);
    
    data[4] = ((byte)position.firstColumn);
    data[6] = ((byte)position.lastColumn);
    
    scratch = new byte[] { -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0 };
    
    System.arraycopy(scratch, 0, data, 8, 20);
    if (isFile) {
      data[28] = 28;
    } else {
      data[28] = 23;
    }
    System.arraycopy(ByteConverter.getBytes(1 + title.length()), 0, data, 32, 4);
    System.arraycopy(EncodingProvider.getUnicode().getBytes(title), 0, data, 36, 2 * title.length());
    
    int offset = 36 + 2 * title.length() + 2;
    
    clsid = new byte[] { -32, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11 };
    if (!isFile)
    {
      System.arraycopy(clsid, 0, data, offset, 16);
      offset += 16;
    }
    // The file form stores a character count plus one. The URL form stores a byte count that
    // includes the 2-byte terminator.
    if (isFile) {
      System.arraycopy(ByteConverter.getBytes(1 + href.length()), 0, data, offset, 4);
    } else {
      System.arraycopy(ByteConverter.getBytes(2 + 2 * href.length()), 0, data, offset, 4);
    }
    offset += 4;
    
    System.arraycopy(EncodingProvider.getUnicode().getBytes(href), 0, data, offset, 2 * href.length());
    offset += 2 + 2 * href.length();
  }
  
  /**
   * Sets only the type; data and size are left untouched.
   */
  HyperlinkRecord()
  {
    setType(440);
  }
}
