/*
 * Render target that draws into its own DisplayList and records side information for the caller to
 * read afterwards. It keeps the last clip path it was given and the state saved by beginFlipped.
 * Group begin and end notices are ignored.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class OutputSurface implements RenderTarget {
    private DisplayList buffer;
    private ClipPath clipPath;
    private GraphicsState savedState;

    public OutputSurface() {
        this.buffer = new DisplayList();
    }

    @Override
    public final DisplayList getBuffer() {
        return this.buffer;
    }

    @Override
    public final void onBeginGroup(int groupKind) {
    }

    @Override
    public final void onEndGroup(int groupKind) {
    }

    @Override
    public final void setClipPath(ClipPath clipPath) {
        this.clipPath = clipPath;
    }

    @Override
    public final void beginFlipped() {
        // The state returned by saveState is mirrored in y and kept, so getSavedState can hand it
        // back later.
        this.savedState = this.buffer.saveState();
        // mirror the y axis
        this.savedState.transform(new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f));
    }

    public final boolean hasClipPath() {
        return this.clipPath != null;
    }

    public final ClipPath getClipPath() {
        return this.clipPath;
    }

    public final GraphicsState getSavedState() {
        return this.savedState;
    }
}
