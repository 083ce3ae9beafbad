/*
 * Holds the rows-ready handlers of a ProgressiveJpegDecoder. Constructing it replaces the
 * decoder's rowsReady field with a forwarder to these handlers.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.events;

import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.EventHandler;
import com.belvovio.metadata.internal.imaging.core.psd.system.TableReader;

class RowsReadyEvent extends TableReader<EventHandler<ProgressiveJpegDecoder.RowsEventArgs>> {
	final ProgressiveJpegDecoder decoder;

	RowsReadyEvent(ProgressiveJpegDecoder holder) {
		this.decoder = holder;
		decoder.rowsReady = new RowsReadyForwarder(this);
	}
}
