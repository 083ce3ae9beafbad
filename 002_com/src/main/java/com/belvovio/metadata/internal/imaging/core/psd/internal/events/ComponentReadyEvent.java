/*
 * Holds the component-ready handlers of a ProgressiveJpegDecoder. Constructing it replaces the
 * decoder's componentReady field with a forwarder to this object's handlers.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.events;

import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.EventHandler;
import com.belvovio.metadata.internal.imaging.core.psd.system.TableReader;

class ComponentReadyEvent extends TableReader<EventHandler<ProgressiveJpegDecoder.ComponentDataEventArgs>> {
	final ProgressiveJpegDecoder decoder;

	ComponentReadyEvent(ProgressiveJpegDecoder holder) {
		this.decoder = holder;
		decoder.componentReady = new ComponentReadyForwarder(this);
	}
}
