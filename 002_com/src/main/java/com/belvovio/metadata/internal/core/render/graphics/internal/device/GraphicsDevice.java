/*
 * Builds a tree of drawings for one page and sends drawing calls into whichever drawing is
 * current. The constructor roots the tree in a page node, placing it under a filled background
 * rectangle when a background colour is set. addPaint and addOperation write into the current
 * drawing. save and pushContent nest a fresh drawing and record the old one on a stack, which
 * restore and popContent return to. A copy shares the page node, stack and current drawing with
 * its source, and the source then moves into a new nested drawing so the two stop writing to the
 * same place.
 */
package com.belvovio.metadata.internal.core.render.graphics.internal.device;

import com.belvovio.metadata.internal.streams2.SizeF;
import com.belvovio.metadata.internal.core.render.graphics.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.render.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.render.graphics.internal.settings.DeviceSettings;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathNode;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.core.render.graphics.internal.collections.BooleanBuffer;
import com.belvovio.metadata.internal.core.render.graphics.internal.logging.Log;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;

import java.util.HashMap;

public class GraphicsDevice implements DeepCloneable {
    /**
     * Drawing that receives new nodes; it is replaced on every push, pop and nested clip.
     */
    private Drawing content;
    /**
     * Stack of drawings to return to; a copied device shares this same stack object.
     */
    private BooleanBuffer<Drawing> savedContents = new BooleanBuffer<>();
    private boolean canRestore = true;
    /**
     * True after save until a later save pops; it lets the next save collapse the level that the
     * previous save opened once that level has gained a clip.
     */
    private boolean inSave;
    /**
     * Count of pushes not yet popped; popContent refuses to go below zero and only logs a warning.
     */
    private int saveDepth;
    private final PageNode bitmap;
    private final RectangleF matrix = new RectangleF();
    private final boolean hasAlpha;
    private final Matrix transform;
    private final HashMap<String, String> resources;

    /**
     * Throws when settings is null. The transform field holds a copy of the settings' matrix,
     * while the root drawing receives the original matrix object.
     */
    public GraphicsDevice(DeviceSettings settings) {
        if (settings == null)
            throw new ArgumentNullException("settings");
        SizeF size = settings.getPage().getSize();
        bitmap = new PageNode(size.getWidth(), size.getHeight());
        Matrix transform = settings.getTransform();
        this.transform = transform.copy();
        Drawing currentDrawing = new Drawing();
        content = currentDrawing;
        content.setTransform(transform);
        content.setClip(GraphicsPath.fromVector(settings.getClip().toRectangle()));
        // With no background colour the root drawing goes straight onto the page; otherwise a
        // wrapper drawing holds a page-sized rectangle filled with the colour first, so it is
        // drawn beneath the content.
        if (settings.getBackground().isEmpty())
            bitmap.add(content);
        else {
            GraphicsPath background = GraphicsPath.fromVector(new RectangleF(0, 0, size.getWidth(), size.getHeight()).toRectangle());
            background.setBrush(new SolidBrush(new Color2(settings.getBackground().toArgb())));
            Drawing canvas = new Drawing();
            canvas.add(background);
            canvas.add(content);
            bitmap.add(canvas);
        }
        hasAlpha = settings.hasAlpha();
        concatMatrix(settings.getClip());
        resources = settings.getResources();
    }

    /**
     * Used by copy(): duplicates the transform but shares resources, the current drawing, the
     * saved stack and the page node with the source; saveDepth starts at zero and canRestore at
     * true here.
     */
    private GraphicsDevice(GraphicsDevice device) {
        transform = device.transform.duplicate();
        resources = device.resources;
        content = device.content;
        savedContents = device.savedContents;
        inSave = device.inSave;
        bitmap = device.bitmap;
        concatMatrix(device.matrix);
        hasAlpha = device.hasAlpha;
    }

    public final PageNode getBitmap() {
        return bitmap;
    }

    public final RectangleF getMatrix() {
        return matrix;
    }

    /**
     * Combines the given rectangle into this device's matrix field through concatInto; the field
     * object itself is never replaced.
     */
    private void concatMatrix(RectangleF matrix) {
        matrix.concatInto(this.matrix);
    }

    public final boolean hasAlpha() {
        return hasAlpha;
    }

    public final Matrix getTransform() {
        return transform;
    }

    public final HashMap<String, String> getResources() {
        return resources;
    }

    public final void save() {
        // Example: save pushes A and opens B, addPaint sets a clip on B, and a second save pops
        // back to A before pushing again, so the depth stays 1 instead of reaching 2.
        if (content.getClip() != null && inSave) {
            popContent();
            inSave = false;
        }
        pushContent();
        inSave = true;
        canRestore = true;
    }

    private void pushContent() {
        savedContents.push(content);
        Drawing newContent = new Drawing();
        content.add(newContent);
        content = newContent;
        saveDepth++;
    }

    /**
     * A pop with nothing pushed logs a warning and leaves the current drawing unchanged.
     */
    private void popContent() {
        if (saveDepth <= 0) {
            Log.warn("ApsDevice: unbalanced save/restore operations");
            return;
        }
        content = savedContents.pop();
        saveDepth--;
    }

    /**
     * Only the first restore after a save pops; a further call throws until the next save sets
     * canRestore back to true.
     */
    public final void restore() {
        if (canRestore) {
            popContent();
            canRestore = false;
        } else
            throw new ArgumentException3("restore");
    }

    public final void addPaint(GraphicsPath path) {
        if (path == null)
            return;
        Drawing drawing = content;
        // An empty drawing without a clip takes the path directly; otherwise a nested drawing is opened
        if (drawing.size() == 0 && drawing.getClip() == null)
            drawing.setClip(path);
        else {
            // The nested drawing becomes current but is not pushed, so a later pop skips past it
            // to the drawing last saved.
            Drawing newDrawing = new Drawing();
            newDrawing.setClip(path);
            drawing.add(newDrawing);
            content = newDrawing;
        }
    }

    /**
     * Appends to the current drawing, which may be a nested clip drawing opened by addPaint.
     */
    public final void addOperation(PathNode node) {
        content.add(node);
    }

    public final GraphicsDevice copy() {
        GraphicsDevice copy = new GraphicsDevice(this);
        // Pushing after the copy exists leaves the copy on the old drawing while this device
        // writes into a new child of it.
        pushContent();
        return copy;
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
