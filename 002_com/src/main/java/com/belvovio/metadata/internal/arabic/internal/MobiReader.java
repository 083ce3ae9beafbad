/*
 * Reads MOBI documents through BaseReader: checkVersion loads the headers with readHeaders and
 * rejects a MOBI type of 8 or above, and convertText decodes bytes with the header's code page,
 * converts them through a RecordIndex, then re-encodes them with that same code page.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class MobiReader extends BaseReader {
    public MobiReader(ReaderSource dataSource) {
        super(dataSource);
    }

    public final void checkVersion() throws Exception {
        readHeaders();

        MobiHeader header = getHeader();
        if (header.getMobiType() >= 8) {
            throw new IllegalStateException("MOBI reader doesn't support newer AZW3 documents.");
        }
    }

    public final byte[] convertText(byte[] binary) {
        RecordIndex index;
        String currentState;
        String tags;

        currentState = getHeader().getCodePage().getString(binary);

        index = new RecordIndex(getHeader().getCodePage());
        index.load(currentState);

        tags = index.convert(new ByteStack(binary), 0, true);
        return getHeader().getCodePage().getBytes(tags);
    }
}
