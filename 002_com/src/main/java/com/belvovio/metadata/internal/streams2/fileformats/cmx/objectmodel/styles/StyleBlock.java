/*
 * Bundles one complete style: an int flags word, outline and fill records, a path style, a drawing
 * style and a transform matrix. Callers build it by calling the setters and read the parts back
 * through the getters. Equality and hashing delegate to each part's own equals and hashCode, so a
 * block equals another only when all six parts match under their own rules.
 */
package com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.diagnostics.ObjectDumper;

public class StyleBlock {

    private int flags;
    /**
     * Outline and fill share the StyleRecord type and compare by its value and extent fields.
     */
    private StyleRecord outline;
    private StyleRecord fill;
    private PathStyle path;
    private DrawingStyle line;
    private Matrix2 transform;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final StyleRecord getOutline() {
        return outline;
    }

    public final void setOutline(StyleRecord value) {
        outline = value;
    }

    public final StyleRecord getFill() {
        return fill;
    }

    public final void setFill(StyleRecord value) {
        fill = value;
    }

    public final PathStyle getPath() {
        return path;
    }

    public final void setPath(PathStyle value) {
        path = value;
    }

    public final DrawingStyle getLine() {
        return line;
    }

    public final void setLine(DrawingStyle value) {
        line = value;
    }

    public final Matrix2 getTransform() {
        return transform;
    }

    public final void setTransform(Matrix2 value) {
        transform = value;
    }

    @Override
    public String toString() {
        return ObjectDumper.toDebugString(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof StyleBlock))
            return false;

        StyleBlock block = (StyleBlock) other;
        // The flags are checked first as a cheap int test; the nested style objects are compared
        // only when the flags match.
        return flags == block.flags &&
                AnnotationTypeMatcher.areEqual(outline, block.outline) &&
                AnnotationTypeMatcher.areEqual(fill, block.fill) &&
                AnnotationTypeMatcher.areEqual(path, block.path) &&
                AnnotationTypeMatcher.areEqual(line, block.line) &&
                AnnotationTypeMatcher.areEqual(transform, block.transform);
    }

    @Override
    public int hashCode() {
        // The flags seed the hash, and each nested part adds its own hashCode, or 0 when null,
        // after the running value is multiplied by 397.
        int hash = flags;
        hash = 397 * hash ^ (outline != null ? outline.hashCode() : 0);
        hash = 397 * hash ^ (fill != null ? fill.hashCode() : 0);
        hash = 397 * hash ^ (path != null ? path.hashCode() : 0);
        hash = 397 * hash ^ (line != null ? line.hashCode() : 0);
        return 397 * hash ^ (transform != null ? transform.hashCode() : 0);
    }
}
