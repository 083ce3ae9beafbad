/*
 * Relays each scanReady call, with the same sender and arguments, to every handler held by the
 * owning ScanReadyEvent, in iteration order.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.events;

import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.EventHandler;

class ScanReadyForwarder extends EventHandler<ProgressiveJpegDecoder.ScanRangeEventArgs> {
	final ScanReadyEvent owner;

	ScanReadyForwarder(ScanReadyEvent owner) {
		this.owner = owner;
	}

	@Override
	public void invoke(Object sender, ProgressiveJpegDecoder.ScanRangeEventArgs args) {
		for (EventHandler<ProgressiveJpegDecoder.ScanRangeEventArgs> iteratorItem : owner.handlers) {
			iteratorItem.invoke(sender, args);
		}
	}
}
