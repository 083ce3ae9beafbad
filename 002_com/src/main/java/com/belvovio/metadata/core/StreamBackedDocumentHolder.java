/*
 * Lets the holder base open a bN instance from the source stream on demand and later dispose it
 * along with the intermediate stream it was built from. openDocument rewinds the source and wraps
 * it with BinaryStreamReader.createStream, keeping that wrapper in a field so closeDocument can
 * dispose it after the message.
 */
package com.belvovio.metadata.core;

class StreamBackedDocumentHolder extends DocumentHolderBase {
    private com.belvovio.metadata.internal.c.a.e.aU dataStream;

    public StreamBackedDocumentHolder(com.belvovio.metadata.internal.c.a.ms.e.g.p fileStream) {
        super(fileStream, null);
    }

    protected com.belvovio.metadata.internal.c.a.e.bN openDocument() {
        this.getSourceStream().seek(0L, 0);
        dataStream = BinaryStreamReader.createStream(getSourceStream());
        return com.belvovio.metadata.internal.c.a.e.bN.d(dataStream);
    }

    protected void closeDocument(com.belvovio.metadata.internal.c.a.e.bN mailMessage) {
        mailMessage.dispose();
        dataStream.dispose();
    }

    @Override
    protected void disposeInstance(Object instance) {
        closeDocument((com.belvovio.metadata.internal.c.a.e.bN) instance);
    }

    @Override
    protected Object createInstance() {
        return openDocument();
    }
}
