/*
 * PDF filter for DCT data: it wraps input streams in a DctStream and writes /Filter /DCTDecode
 * into the stream dictionary.
 */
package com.belvovio.metadata.internal.pdf.content;

public class DctFilter extends PdfFilter {
    @Override public com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.Stream wrapStream(com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.Stream input) {
        return new DctStream(input);
    }

    @Override public void writeFilter(PdfWriter writer) throws Exception {
        writer.writeRawEntry("/Filter", "/DCTDecode");
    }
}
