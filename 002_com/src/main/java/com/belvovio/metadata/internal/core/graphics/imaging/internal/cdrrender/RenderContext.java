/*
 * Builds a tree of drawing groups as paths are rendered. currentGroup is where new paths and
 * children go. pushGroup opens a child group with its own transform, and popGroup steps back to
 * the parent, so calls should come in pairs. renderElement optionally clips a path, then sets its
 * pen from the paragraph style and, for closed paths, its brush from the outline style. The
 * paragraph style is also what getTextStyle returns.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrrender;

import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brush2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Font2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawingSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.FontStyles;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.targets.RenderTarget;

public class RenderContext extends DrawingSource {
    private com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brush outlineStyle;
    private Brush2 paragraphStyle;
    private Font2 defaultFont;
    private Brush backgroundBrush;
    private Matrix clipRegion;
    /**
     * When set, renderElement adds a styled copy of each path as well as the path itself.
     */
    private boolean deferred;

    public final Matrix getClipRegion() {
        return clipRegion;
    }

    public final void setClipRegion(Matrix value) {
        clipRegion = value;
    }

    public final void setDeferred(boolean value) {
        deferred = value;
    }

    public RenderContext(ExportOptions options) {
        super(new RenderTarget(), options);
        // The state cache has no owner, and each of its new states is a fresh Matrix.
        stateCache = new RenderStateCache(null);
    }

    public final void appendElement(GraphicsPath path) {
        currentGroup.addPath(path);
    }

    public final void pushGroup(Matrix transform) {
        Drawing group = new Drawing();
        currentGroup.addChild(group);
        group.setTransform(transform);
        // The new group becomes current, so later paths go inside it until popGroup.
        currentGroup = group;
    }

    public final void popGroup() {
        Drawing group = ObjectConverter.castTo(currentGroup.getParent(), Drawing.class);
        // popGroup never makes the root group current, so popping from a group directly under the
        // root leaves that group current.
        if (group != null && group != rootGroup) {
            currentGroup = group;
        }
    }

    public final void addClipChild(Matrix child) {
        if (child == null) {
            return;
        }

        // A group without a transform gets a new Matrix first, so the child can be multiplied into
        // it.
        if (currentGroup.getTransform() == null) {
            currentGroup.setTransform(new Matrix());
        }

        currentGroup.getTransform().multiply(child);
    }

    public final void setParagraphStyle(Brush2 value) {
        paragraphStyle = value;
    }

    public final void setOutlineStyle(com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brush value) {
        outlineStyle = value;
    }

    public final void renderElement(GraphicsPath path, boolean applyClip) {
        // Clipping needs both a clip region and applyClip set to true.
        if (clipRegion != null && applyClip) {
            path.render(clipRegion);
        }

        // In deferred mode a copy with the pen set is added as well, and the original is added
        // below without the pen set here.
        if (deferred) {
            GraphicsPath styledCopy = path.copy();
            styledCopy.setPen(paragraphStyle);
            currentGroup.addChild(styledCopy);
        } else {
            path.setPen(paragraphStyle);
        }

        // Only closed paths get a brush; open paths are drawn with the pen alone.
        if (path.isClosed()) {
            path.setBrush(outlineStyle);
        }

        currentGroup.addChild(path);
    }

    public final void renderClipped(GraphicsPath graphicsPath) {
        renderElement(graphicsPath, true);
    }

    public final void setDefaultFont(Font2 value) {
        Font2 tempDefaultFont = value;
        if (tempDefaultFont == null) {
            // A null value is replaced by a 16-point font with style value 0 and a new FontSource,
            // so getDefaultFont does not return null after this setter runs.
            tempDefaultFont = new Font2(16.0F, FontStyles.fromValue(0), new FontSource());
        }

        defaultFont = tempDefaultFont;
    }

    public final void setBackgroundBrush(com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brush value) {
        backgroundBrush = value;
    }

    @Override
    public Font2 getDefaultFont() {
        return defaultFont;
    }

    @Override
    public com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brush getBackgroundBrush() {
        return backgroundBrush;
    }

    @Override
    public Brush2 getParagraphStyle() {
        return paragraphStyle;
    }

    @Override
    public Brush2 getTextStyle() {
        return paragraphStyle;
    }

    @Override
    public com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Brush getOutlineStyle() {
        return outlineStyle;
    }

}
