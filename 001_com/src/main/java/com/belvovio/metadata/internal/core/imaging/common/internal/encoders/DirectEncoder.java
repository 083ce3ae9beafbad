/*
 * Passes every write straight to DataEncoder.encode with the given range, the wrapped output and
 * mode argument 1, keeping no state of its own.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.encoders;

import com.belvovio.metadata.internal.core.imaging.common.internal.encoding.DataEncoder;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;

public class DirectEncoder extends EncoderStream {

    public DirectEncoder(SeekableStream output) {
        super(output);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        DataEncoder.encode(buffer, offset, count, this.output, 1);
    }
}
