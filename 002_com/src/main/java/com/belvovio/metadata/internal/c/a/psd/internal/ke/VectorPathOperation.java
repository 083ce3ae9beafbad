/*
 * Base for operations that edit a frame's vector paths. runOnVectorPaths takes the frame's layer
 * path collection from iYw, hands each path record of type a to an action, and then returns the
 * collection to the frame through d. runWithoutFrameHandler runs an action with the frame's aa
 * handler detached and puts the handler back afterwards.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ke;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.a;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.m;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.d;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.N;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.n;
import com.belvovio.metadata.internal.c.a.psd.internal.gK.b;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.aa;
import com.belvovio.metadata.internal.c.a.psd.internal.ha.a.a_2;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.i;

import java.util.Iterator;

public abstract class VectorPathOperation {
    private final com.belvovio.metadata.internal.c.a.psd.internal.ae.a frame;

    /**
	 * Initializes a new instance of the {@link VectorPathOperation} class.
	 *
	 * @param frame Image frame implementation details
	 */
	protected VectorPathOperation(com.belvovio.metadata.internal.c.a.psd.internal.ae.a frame) {
		if (frame == null) {
			throw new d("frame");
		}

		this.frame = frame;
	}

	/**
	 * Gets the image frame.
	 *
	 * @return the PSD image frame
	 */
	protected final com.belvovio.metadata.internal.c.a.psd.internal.ae.a getFrame() {
		return frame;
	}

	/**
	 * Runs the action on each vector path object of the image frame.
	 *
	 * @param action the action
	 */
	protected final void runOnVectorPaths(n<a> action) {
		if (action == null) {
			throw new d("action");
		}

		// The whole collection is visited before it is handed back through d, so the frame
		// receives it once with every edit applied.
		i colorCollection = frame.iYw();
		forEachVectorPath(colorCollection, action);
		frame.d(colorCollection);
	}

	/**
	 * Runs the action without the underlying frame handler.
	 *
	 * @param action the action
	 */
	protected final void runWithoutFrameHandler(a_2 action) {
		// The current handler is kept so it can be restored; between the two set calls the action
		// runs with no handler attached to the frame.
		aa notifier = frame.iFX();
		frame.a((aa) null);
		action.a();
        frame.a(notifier);
	}

	private static void forEachVectorPath(
			com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.d<com.belvovio.metadata.internal.c.a.psd.internal.ah.a> layerPaths,
			n<a> action) {
		Iterator layerPathIterator = layerPaths.iXo();
		try {
			while (layerPathIterator.hasNext()) {
				com.belvovio.metadata.internal.c.a.psd.internal.ah.a layerPathInfo =
						(com.belvovio.metadata.internal.c.a.psd.internal.ah.a) layerPathIterator.next();
				// Layer path entries whose iYD is null hold no records and are skipped instead of
				// failing.
				if (layerPathInfo.iYD() == null) {
					continue;
				}

				Iterator pointIterator = layerPathInfo.iYD().jXa();
				try {
					while (pointIterator.hasNext()) {
						m point = (m) pointIterator.next();
						// Records that b.b does not accept as type a are left untouched.
						if (b.b(point, a.class)) {
							action.a((a) point);
						}
					}
				} finally {
					// Iterators that are N are disposed even when the action throws.
					if (b.a(pointIterator, N.class)) {
						((N) pointIterator).dispose();
					}
				}
			}
		} finally {
			if (b.a(layerPathIterator, N.class)) {
				((N) layerPathIterator).dispose();
			}
		}
	}
}
