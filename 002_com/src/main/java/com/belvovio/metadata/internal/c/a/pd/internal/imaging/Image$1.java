package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamLoadHook;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Event;

final class Image$1 extends Event<StreamLoadHook> {
	/**
	 * Every construction overwrites Image.loadEventHandler, so only the newest instance stays
	 * reachable through it.
	 */
	Image$1() {
		// Publishes this event through Image's static handler field.
		Image.loadEventHandler = new StreamLoadHookInvoker(this);
	}

}
