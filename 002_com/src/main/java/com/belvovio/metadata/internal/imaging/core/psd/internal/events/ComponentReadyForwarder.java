/*
 * Relays each componentReady call, with the same sender and arguments, to every handler in the
 * owning ComponentReadyEvent's handlers collection, in iteration order.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.events;

import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.EventHandler;

class ComponentReadyForwarder extends EventHandler<ProgressiveJpegDecoder.ComponentDataEventArgs> {
	final ComponentReadyEvent owner;

	ComponentReadyForwarder(ComponentReadyEvent owner) {
		this.owner = owner;
	}

	@Override
	public void invoke(Object sender, ProgressiveJpegDecoder.ComponentDataEventArgs args) {
		for (EventHandler<ProgressiveJpegDecoder.ComponentDataEventArgs> iteratorItem : owner.handlers) {
			iteratorItem.invoke(sender, args);
		}
	}
}
