/*
 * Parses an OLE package record into a display name, file name, file path and, for embedded
 * content, raw bytes. readPackage reads header strings in code page 1251, then a body chosen by a
 * type code. It then reads optional length-prefixed UTF-16 strings that override earlier values
 * only when non-empty. A missing content array marks the package as a link.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

public class OlePackage {
    String filePath;
    byte[] contentBytes;
    private String fileName;
    private String displayName;
    public String getFileName() {
        return this.fileName;
    }
    public String getDisplayName() {
        return this.displayName;
    }
    OlePackage() {
    }
    OlePackage(OleStream oleStream) {
        this.wrapper = oleStream;
    }
    private OleStream wrapper;
    final void readPackage(ByteReader byteReader) throws Exception {
        int wrapperPackageType;
        // Any leading code other than 2 stops parsing with every field left unset.
        if ((wrapperPackageType = ((int) byteReader.readUInt16() & 0xffff)) != 2) {
            return;
        }
        this.displayName = readNullTerminatedString(byteReader);
        this.fileName = readNullTerminatedString(byteReader);
        byteReader.readUInt16();
        // Type 1 reads only a path and leaves contentBytes null, so the package is a link. Type 3
        // reads a path, an int32 byte count and that many content bytes. Any other code returns
        // before the optional fields.
        switch ((int) byteReader.readUInt16() & 0xffff) {
            case 1: {
                byteReader.readUInt16();
                this.filePath = readNullTerminatedString(byteReader);
                this.contentBytes = null;
                break;
            }
            case 3: {
                byteReader.readInt32();
                this.filePath = readNullTerminatedString(byteReader);
                int length = byteReader.readInt32();
                // A negative count, or one that hasBytes rejects, throws before the bytes are
                // read.
                if ((length < 0) || !TypeCaster.hasBytes(byteReader, length)) {
                    throw new IllegalStateException("Invalid OLE package data length.");
                }
                this.contentBytes = byteReader.readBytes(length);
                break;
            }
            default: {
                return;
            }
        }

        readOptionalFields(byteReader);
    }

    private void readOptionalFields(ByteReader byteReader) throws Exception {
        String filePathString = readOptionalString(byteReader);
        this.filePath = StringUtils.isNotEmpty(filePathString) ? filePathString : this.filePath;
        String displayNameString = readOptionalString(byteReader);
        this.displayName = StringUtils.isNotEmpty(displayNameString) ? displayNameString : this.displayName;
        String fileNameString = readOptionalString(byteReader);
        this.fileName = StringUtils.isNotEmpty(fileNameString) ? fileNameString : this.fileName;
    }

    /**
     * With fewer than four bytes left, the field counts as absent and yields "". A count of zero
     * or less also yields "", and the count is in characters.
     */
    private static String readOptionalString(ByteReader byteReader) throws Exception {
        String result;
        boolean hasLength;
        if (!(hasLength = (TypeCaster.hasBytes(byteReader, 4)))) {
            return "";
        }
        int stringLenght;
        boolean hasChars = (stringLenght = byteReader.readInt32()) > 0;
        if (hasChars) {
            result = OlePackage.readUnicodeString(byteReader, stringLenght);
        } else {
            result = "";
        }
        return result;
    }

    final boolean isLink() {
        return this.contentBytes == null;
    }

    /**
     * Decodes one byte at a time and stops at the first zero character, which is consumed but not
     * appended.
     */
    private static String readNullTerminatedString(ByteReader byteReader) throws Exception {
        byte[] byteRead = new byte[1];
        StringBuilder stringReader = new StringBuilder();
        while (true) {
            byteReader.readInto(byteRead, 0, 1);
            char[] c = StringSource.forCodePage(1251).decodeChars(byteRead);
            if (c[0] == 0) {
                break;
            }
            stringReader.append(c[0]);
        }
        return stringReader.toString();
    }

    private static String readUnicodeString(ByteReader byteReader, int length) throws Exception {
        String unicodeString;
        // The cap at Integer.MAX_VALUE >> 1 keeps the doubling from overflowing; for example,
        // 0x40000000 characters would shift to a negative byte count. A length of 5 reads 10
        // bytes.
        if ((length < 0) || (length > (Integer.MAX_VALUE >> 1)) || !TypeCaster.hasBytes(byteReader, length << 1)) {
            throw new IllegalStateException("Invalid OLE package string length.");
        }
        byte[] unicodeChars = byteReader.readBytes(length << 1);
        unicodeString = StringSource.unicode().decodeString(unicodeChars);
        return unicodeString;
    }
}
