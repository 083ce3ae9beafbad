package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.deferred.DeferredActions;

/**
 * Deferred action that hands a frame action to the owning image.
 */
class GifImageDeferredAction extends DeferredActions.Action {
    final GifImage owner;

    GifImageDeferredAction(GifImage owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // Hands the work to the owning image by wrapping this action in a FrameAction.
        this.owner.runFrameAction(new FrameAction(this));
    }
}
