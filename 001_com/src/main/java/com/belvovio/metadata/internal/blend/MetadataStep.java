/*
 * Runs one metadata step on a file header: execute calls prepare, then apply only if shouldProcess
 * passes, then finish; subclasses supply apply and may override both hooks.
 */
package com.belvovio.metadata.internal.blend;

import com.belvovio.metadata.internal.core.format.support.internal.model.FileHeader;

public abstract class MetadataStep {
    public final void execute(FileHeader header, StepOptions options) {
        prepare(header, options);
        if (shouldProcess(header, options)) {
            apply(header, options);
        }
        // finish runs whether or not apply was skipped.
        finish(header, options);
    }

    protected void prepare(FileHeader header, StepOptions options) {
    }

    protected void finish(FileHeader header, StepOptions options) {
    }

    protected abstract void apply(FileHeader header, StepOptions options);

    // Format types 4 and 5 are only processed for versions 70 and 1, unless forced.
    public static boolean shouldProcess(FileHeader header, StepOptions options) {
        // && binds tighter than ||, so any other type passes; type 4 at version 2 unforced gives
        // false.
        return header.getFormatInfo().getFormatType() != 5 && header.getFormatInfo().getFormatType() != 4 ||
                header.getFormatVersion() == 70 || header.getFormatVersion() == 1 || options.force;
    }
}
