/*
 * Handles drawing events. When the current format's type is 79, it sets the parent of the
 * document's attribute sink to the default sink at begin, and at end releases the tracked
 * resources if the attribute state is not empty. Each processed event goes to a DrawingHelper
 * first and falls back to default handling when the helper returns false.
 */
package com.belvovio.metadata.internal.styles;

/// Drawing event listener; events the helper does not handle get the default handling.
final class DrawingHandler extends DrawingListenerBase implements CellContextProvider {
    private DrawingHelper helper;

    DrawingHandler(RenderContext config) {
        super(config);
        // The helper is given this handler, which implements CellContextProvider and returns the
        // document's attribute sink as the cell context.
        this.helper = new DrawingHelper(config, this);
    }

    @Override
    final void onBegin(DrawEvent eventArgs) {
        if (this.getSettings().getFormat().getType() == 79) {
            this.getDocument().getContext().getAttributes().setParent(AttributeSink.getDefault());
        }
    }

    @Override
    final void onEnd() throws Exception {
        if (this.getSettings().getFormat().getType() == 79) {
            if (!this.getDocument().getContext().getAttributes().getState().isEmpty()) {
                ResourceTracker.release(this.getDocument().getContext().getAttributes().getResources());
            }
        }
    }

    @Override
    final void onProcess(DrawEvent eventArgs) throws Exception {
        if (!this.helper.tryHandle(eventArgs)) {
            this.handleDefault(eventArgs);
        }
    }

    @Override
    public final AttributeSink getCellContext() {
        return this.getDocument().getContext().getAttributes();
    }

    @Override
    public final PropertySet getAdapter() {
        return null;
    }
}
