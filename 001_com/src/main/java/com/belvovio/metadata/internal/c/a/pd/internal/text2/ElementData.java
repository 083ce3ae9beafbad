/*
 * Describes one placed element: an origin point, a size, a byte payload, several state flags and a
 * public order used for sorting. StructureBuilder reads the origin, size and payload to build a
 * layout entry and a picture record. compareTo delegates to compareByOrder, so sorting these
 * orders them by ascending order. dispose only drops the payload reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Visitor;

public class ElementData implements Disposable, Comparable {
    private PointF2 origin = new PointF2();
    private SizeF2 size = new SizeF2();
    private byte[] payload;
    private boolean hidden;
    private boolean locked;
    private boolean selected;
    private boolean readOnly;
    public boolean visibleFlag;
    public int order;

    public PointF2 getOrigin() {
        return origin;
    }

    /**
     * Writes the origin's values into the caller-supplied point through its copyFrom rather than
     * handing out the field.
     */
    public void copyOriginTo(PointF2 value) {
        value.copyFrom(origin);
    }

    public SizeF2 getSize() {
        return size;
    }

    public void copySizeTo(SizeF2 value) {
        value.copyFrom(size);
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] value) {
        payload = value;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Compares explicitly instead of subtracting, so extreme values such as Integer.MIN_VALUE
     * against 1 cannot overflow into the wrong sign; e.g. order 3 against 7 gives -1, equal orders
     * give 0.
     */
    public int compareByOrder(ElementData item) {
        if (order > item.order) {
            return 1;
        } else if (order < item.order) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public void dispose() {
        payload = null;
    }

    @Override
    public int compareTo(Object o) {
        return compareByOrder((ElementData) o);
    }
}
