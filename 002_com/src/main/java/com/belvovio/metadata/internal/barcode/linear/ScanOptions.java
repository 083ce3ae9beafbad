package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.imaging.barcode.engine.barcoderecognition.DecodeMode;
import com.belvovio.metadata.internal.imaging.barcode.engine.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.imaging.barcode.engine.internal.cancellation.DefaultCancellationToken;

/**
 * Barcode recognizer scan settings.
 */
class ScanOptions

{
    /**
     * The decode mode
     */
    DecodeMode decodeMode = DecodeMode.DEFAULT;

    boolean checkQuietZone = false;

    boolean checkCenter = false;

    boolean checkEdges = false;

    boolean strictMode = false;

    /**
     * Cancellation Token
     */
    CancellationToken cancelToken = new DefaultCancellationToken();

    /**
     * Initializes a new instance with default settings.
     */
    public ScanOptions() {
    }

    /**
     * Initializes a new instance based on another instance.
     *
     * @param other Other
     */
    public ScanOptions(ScanOptions other) {
        // The cancel token is shared by reference, not copied, so cancelling either instance
        // cancels both.
        this.decodeMode = other.decodeMode;
        this.checkQuietZone = other.checkQuietZone;
        this.checkCenter = other.checkCenter;
        this.checkEdges = other.checkEdges;
        this.strictMode = other.strictMode;
        this.cancelToken = other.cancelToken;
    }
}
