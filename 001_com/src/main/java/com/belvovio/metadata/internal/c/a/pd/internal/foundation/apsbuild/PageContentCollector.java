/*
 * Walks rendered pages as a visitor and collects two maps. The first holds per-page link entries
 * with their bounds mapped through the current transform. The second holds, keyed by each link's
 * own target page, the bounds of type-7 links. Settings in the current RenderContext2 control what
 * is gathered: isBold turns collection off, and non-null segments suppress the image refs. A stack
 * of transforms is pushed and popped around canvases that have a visible brush, so nested canvases
 * see the transform in effect when they start.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.TransformMatrix;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.Drawable;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderChecks;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

public class PageContentCollector extends RenderVisitor {
    /**
     * Starts at 0 and is incremented on each page start, so the first page visited is keyed as 1.
     * This matches the 1-based numbering in DocumentExporter.
     */
    private int pageCount = 0;
    private final Map<Integer, LinkedList<RectangleF2>> imageRefs = new HashMap<>();
    private final Map<Integer, Map<LinkTarget, RectangleF2>> entriesByPage = new HashMap<>();
    private TransformMatrix currentState = new TransformMatrix();
    private final Stack<TransformMatrix> stateStack = new Stack<>();

    public Map<Integer, LinkedList<RectangleF2>> getImageRefs() {
        return imageRefs;
    }

    public Map<Integer, Map<LinkTarget, RectangleF2>> getEntriesByPage() {
        return entriesByPage;
    }

    @Override
    public void visitPageStart(Page2 page) {
        ++pageCount;
    }

    // Saves the current transform and starts a new one for this group.
    private void enterGroup(Drawable sn) {
        // Push and pop use the same check, so the stack stays balanced as long as hasVisibleBrush
        // gives the same answer at a canvas's start and end.
        if (RenderChecks.hasVisibleBrush(sn)) {
            stateStack.push(currentState.copy());
            // The pushed copy holds the outer transform to restore; currentState itself is
            // reinitialised in place from the canvas source.
            currentState.init(sn.getSource(), 0);
        }
    }

    private void exitGroup(Drawable sn) {
        if (RenderChecks.hasVisibleBrush(sn)) {
            currentState = stateStack.pop();
        }
    }

    private static boolean isCollectable(LinkTarget link) {
        // Accepts kind 0 links that have a non-empty destination, or kind 1 links of type 7. A
        // kind 0 link with an empty destination, or a kind 1 link of type 3, is skipped.
        return link != null && (link.getKind() == 0 && !StringHelper.isNullOrEmpty(link.getDestination())
                || link.getKind() == 1 && link.getType() == 7);
    }

    private void storeEntry(LinkTarget link, RectangleF2 r) {
        Map<LinkTarget, RectangleF2> entries;
        // The map for a page is created on first use as a LinkedHashMap, so entries keep their
        // visit order.
        boolean exists = (entries = entriesByPage.get(pageCount)) != null;

        if (!exists) {
            entriesByPage.put(pageCount, entries = new LinkedHashMap<>());
        }

        // Only the first bounds stored for a link are kept; later occurrences of an equal link on
        // the same page are ignored.
        if (!exists || !entries.containsKey(link)) {
            entries.put(link, this.currentState.applyTransform(r).toRectangle());
        }
    }

    private void recordImageRef(LinkTarget link) {
        if (link.getType() != 7) {
            return;
        }

        LinkedList<RectangleF2> refs;
        // Keyed by the link's target page, not by the page being visited.
        boolean exists = (refs = imageRefs.get(link.getPage())) != null;

        if (!exists) {
            imageRefs.put(link.getPage(), refs = new LinkedList<RectangleF2>());
        }

        // Bounds equal to ones already in the list are not added again; the check is a linear scan
        // of the list.
        if (!exists || !refs.contains(link.getBounds())) {
            refs.add(link.getBounds());
        }
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // The finally block makes enterGroup run even on the early returns, which keeps it paired
        // with the exitGroup in visitCanvasEnd.
        try {
            if (RenderContext2.getCurrent().getSettings().isBold()) {
                return;
            }

            LinkTarget link = canvas.getLinkTarget();

            if (isCollectable(link)) {
                storeEntry(link, new BoundsVisitor().measure(canvas));

                // With segments set, the entry is still stored but no image ref is recorded.
                if (RenderContext2.getCurrent().getSettings().getSegments() != null) {
                    return;
                }

                recordImageRef(link);
            }
        } finally {
            enterGroup(canvas);
        }
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        exitGroup(canvas);
    }

    @Override
    public void visitImage(ImageNode image) {
        if (RenderContext2.getCurrent().getSettings().isBold()) {
            return;
        }

        LinkTarget link = image.getLinkTarget();

        if (isCollectable(link)) {
            // Uses the image's own bounds rather than measuring it with a BoundsVisitor.
            storeEntry(link, image.getBounds().toRectangle());

            if (RenderContext2.getCurrent().getSettings().getSegments() != null) {
                return;
            }

            recordImageRef(link);
        }
    }

    @Override
    public void visitPathStart(PathNode path) {
        if (RenderContext2.getCurrent().getSettings().isBold()) {
            return;
        }

        LinkTarget link = path.getLinkTarget();

        if (isCollectable(link)) {
            // Path bounds are measured with a BoundsVisitor, as for canvases.
            storeEntry(link, new BoundsVisitor().measure(path));

            if (RenderContext2.getCurrent().getSettings().getSegments() != null) {
                return;
            }

            recordImageRef(link);
        }
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        // Glyph runs add no link entry and skip isCollectable, so recordImageRef alone filters out
        // links that are not type 7.
        if (!RenderContext2.getCurrent().getSettings().isBold() && RenderContext2.getCurrent().getSettings().getSegments() == null) {
            if (glyphs.getLinkTarget() == null) {
                return;
            }

            recordImageRef(glyphs.getLinkTarget());
        }
    }
}
