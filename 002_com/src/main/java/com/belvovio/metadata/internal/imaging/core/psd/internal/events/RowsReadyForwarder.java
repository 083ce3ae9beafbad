/*
 * Relays each rowsReady call, with its sender and arguments, to every handler held by the owning
 * RowsReadyEvent, in iteration order.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.events;

import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.EventHandler;

class RowsReadyForwarder extends EventHandler<ProgressiveJpegDecoder.RowsEventArgs> {
	final RowsReadyEvent owner;

	RowsReadyForwarder(RowsReadyEvent owner) {
		this.owner = owner;
	}

	@Override
	public void invoke(Object sender, ProgressiveJpegDecoder.RowsEventArgs args) {
		for (EventHandler<ProgressiveJpegDecoder.RowsEventArgs> iteratorItem : owner.handlers) {
			iteratorItem.invoke(sender, args);
		}
	}
}
