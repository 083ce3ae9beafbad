/*
 * Holds an embedded file's bytes and file name; the no-argument constructor leaves both null, and
 * the setters are package-private.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;

public class EmptyOleData implements EmbeddedData {
    private byte[] data;
    private String fileName;

    public EmptyOleData() {
    }

    @Override
    public final byte[] getData() {
        return data;
    }

    final void setData(byte[] value) {
        data = value;
    }

    @Override
    public final String getFileName() {
        return fileName;
    }

    final void setFileName(String value) {
        fileName = value;
    }

    /**
     * Rejects null data but accepts any file name; the array is stored as given, not copied.
     */
    public EmptyOleData(byte[] embeddedFileData, String fileName) {
        if (embeddedFileData == null) {
            throw new ArgumentNullException("embeddedFileData");
        }
        setData(embeddedFileData);
        setFileName(fileName);
    }

}
