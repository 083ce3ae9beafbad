/*
 * Builds one record from document settings: a read-only-recommended flag at byte 0, a 2-byte
 * password hash at bytes 2–3, the encoded author name's byte count at byte 4, and the name itself
 * from byte 7.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.shapes.util.binary.ByteConverter;

class AuthorRecord extends BiffRecord {
    AuthorRecord(DocumentContext documentContext) throws Exception {
        setTypeCode(91);
        String authorName = documentContext.getSettings().getAuthor();
        if (authorName == null)
            authorName = "Default Author";

        byte[] strBytes = Encoding.getDefault().getBytes(authorName);

        // Seven bytes come before the name, so a name that encodes to 10 bytes gives a length of
        // 17.
        setLength((short) (7 + strBytes.length));
        data = new byte[getLength()];

        FormatSettings2 settings = documentContext.getSettings().getSharingSettings();
        if (settings.isReadOnlyRecommended())
            data[0] = 1;

        System.arraycopy(ByteConverter.getBytes(settings.getPasswordHash()), 0, data, 2, 2);
        data[4] = (byte)strBytes.length;

        System.arraycopy(strBytes, 0, data, 7, strBytes.length);
    }
}
