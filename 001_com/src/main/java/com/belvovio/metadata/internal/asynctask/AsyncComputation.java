/*
 * Base type for a cancellable computation that returns a result object.
 */
package com.belvovio.metadata.internal.asynctask;

import com.belvovio.metadata.internal.imaging.raster.drawing.system.Element2;

public abstract class AsyncComputation extends Element2 {
    public abstract Object compute(CancellationToken cancellationToken);
}
