/*
 * Holds the scan-ready handlers of a ProgressiveJpegDecoder. Constructing it replaces the
 * decoder's scanReady field with a forwarder to these handlers.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.events;

import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.EventHandler;
import com.belvovio.metadata.internal.imaging.core.psd.system.TableReader;

class ScanReadyEvent extends TableReader<EventHandler<ProgressiveJpegDecoder.ScanRangeEventArgs>> {
	final ProgressiveJpegDecoder decoder;

	ScanReadyEvent(ProgressiveJpegDecoder holder) {
		this.decoder = holder;
		decoder.scanReady = new ScanReadyForwarder(this);
	}
}
