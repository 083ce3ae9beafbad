/*
 * Keeps an ordered list of child records and sets each child's parent link as children are added,
 * replaced or removed. Visiting, updating and disposing pass down to the children in list order. A
 * failure while visiting a child is wrapped with that child's type name and stack trace, unless it
 * is a RasterImage2.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.bundled.render.imaging.internal.drawing.DrawMatrix;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatPoint;

import java.util.Iterator;

@com.belvovio.metadata.internal.bundled.render.imaging.system.TypeMarker
public abstract class ContainerNode extends EmfRecord {
    private final com.belvovio.metadata.internal.bundled.render.imaging.system.collections.Generic.ObjectList<EmfRecord> children;

    public ContainerNode() {
        children = new com.belvovio.metadata.internal.bundled.render.imaging.system.collections.Generic.ObjectList<EmfRecord>();
    }

    public int getChildCount() {
        return children.size();
    }

    public EmfRecord getChild(int index) {
        return children.get_Item(index);
    }

    /**
     * Detaches the record already in the slot before attaching value; a null value empties the
     * slot without setting any new parent.
     */
    public void setChild(int index, EmfRecord value) {
        EmfRecord oldValue = children.get_Item(index);
        if (oldValue != null) {
            oldValue.setParent(null);
        }

        EmfRecord newValue = value;
        if (newValue != null) {
            newValue.setParent(this);
        }

        children.set_Item(index, newValue);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (!isActive()) {
            return;
        }

        // The count is read once, so children added to the list during the loop are not visited.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EmfRecord child = getChild(i);
            try {
                child.accept(visitor);
            }
            catch (RasterImage2 ex) {
                throw ex;
            }
            catch (Throwable e) {
                throw new com.belvovio.metadata.internal.bundled.render.imaging.internal.Exceptions.RecordException(
                        com.belvovio.metadata.internal.bundled.render.imaging.internal.util.StringConcat.concat(
                                com.belvovio.metadata.internal.bundled.render.imaging.internal.util.ObjectTypes.getTypeName(child), " : ", e.getMessage(), "[ ", describeStackTrace(e), "]"));

            }
        }
    }

    private static String describeStackTrace(Throwable e) {
        StringBuilder tw = new StringBuilder(1000);
        for (final StackTraceElement trace : e.getStackTrace()) {
            tw.append(trace.getClassName()).append('.')
                    .append(trace.getMethodName()).append("\n\t")
                    .append(trace.getLineNumber()).append(" in ")
                    .append(trace.getFileName())
                    .append('\n');
        }
        return tw.toString();
    }

    /**
     * Sets the parent before appending and returns the size minus one; with two children already
     * present it returns 2.
     */
    public int addChild(EmfRecord value) {
        value.setParent(this);

        children.add(value);
        return children.size() - 1;
    }

    /**
     * Removes only the first matching entry and changes nothing, parent included, when value is
     * absent.
     */
    public void removeChild(EmfRecord value) {
        int index = children.indexOf(value);
        if (index != -1) {
            value.setParent(null);

            children.removeAt(index);
        }
    }

    public void addChildren(EmfRecord[] records) {
        for (EmfRecord entry : records) {
            addChild(entry);
        }
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void update(FloatPoint[] oldMargins, FloatPoint[] newMargins, DrawMatrix transform) {
        super.update(oldMargins, newMargins, transform);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).update(oldMargins, newMargins, transform);
        }
    }

    @Override
    public void dispose() {
        // Skips null slots, which setChild can leave. Children are disposed before the list is
        // cleared and before this record's own dispose runs.
        Iterator enumerator = children.getEnumerator();
        while (enumerator.hasNext()) {
            EmfRecord child = (EmfRecord) enumerator.next();
            if (child != null)
                child.dispose();
        }

        children.clear();

        super.dispose();
    }
}
