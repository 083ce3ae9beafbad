/*
 * Pairs a source bitmap with a result that may be a separate copy. dispose frees the result only
 * when it is a different object from the source, so a borrowed source outlives the guard.
 */
package com.belvovio.metadata.internal.codec.transform;

import com.belvovio.metadata.internal.codec.core.shared.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.codec.core.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.codec.core.shared.ms.System.ObjectUtil;

public class RasterSwapGuard implements Disposable {

    private final Bitmap source;
    private Bitmap result;

    public RasterSwapGuard(Bitmap source, Bitmap result) {
        this.source = source;
        this.result = result;
    }

    public final Bitmap getResult() {
        return this.result;
    }

    /**
     * Disposes the current result before taking the new one, whether or not it is the source.
     */
    public final void setResult(Bitmap value) {
        this.result.dispose();
        this.result = value;
    }

    @Override
    public final void dispose() {
        if (!ObjectUtil.referenceEquals(this.source, this.result)) {
            this.result.dispose();
        }
    }
}
