/*
 * Run-length stream filter: decoding wraps the source in a FilterStream, and writing emits a
 * /Filter entry naming RunLengthDecode.
 */
package com.belvovio.metadata.internal.pdf.content;

public class RunLengthFilter extends StreamFilter2 {

    @Override
    public com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.io.ImageSource createDecodeStream(com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.io.ImageSource source) {
        return new FilterStream(source);
    }

    @Override
    public void writeFilter(FilterWriter writer) throws Exception {
        writer.writeEntry("/Filter", "/RunLengthDecode");
    }
}
