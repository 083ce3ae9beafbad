/*
 * Handles records dispatched through MetafilePlayer: function codes 523 and 524 return true, and
 * code 3907 stores its bytes after a 22-byte header as the payload that selectObjectWithBrush
 * returns. Every other code returns false.
 */
package com.belvovio.metadata.internal.core.imaging.net.internal.wmf;

import com.belvovio.metadata.internal.imaging.tiff2.FormatDetector;

public class BlockReader extends MetafilePlayer {
    private byte[] payload;

    @Override
    protected boolean dispatchRecord(int function, int length) {
        switch (function) {
            case 523:
            case 524:
                return true;
            case 3907:
                // Skip the fixed-size header and keep the remaining record bytes
                int headerSize = 22;
                // Shorter records are skipped and any earlier payload is kept.
                if (length < headerSize) {
                    return false;
                }
                getReader().getStream().setPosition(getReader().getStream().getPosition() + headerSize);
                this.payload = FormatDetector.readBytes(getReader(), length - headerSize);
                return false;
            default:
                return false;
        }
    }

    byte[] selectObjectWithBrush() {
        return this.payload;
    }
}
