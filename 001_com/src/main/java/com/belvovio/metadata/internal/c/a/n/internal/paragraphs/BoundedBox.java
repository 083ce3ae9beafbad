/*
 * Models a padded rectangular box placed at a vertical offset, whose child scene nodes can be
 * enumerated. The constructor stores a top offset, a padding and an outer size. getContentSize
 * subtracts the padding from that size, and getBottom adds the content height to the top.
 * Enumeration first copies the children into a fresh list.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.shaded.lib.documents.internal.layout.Padding;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;

public class BoundedBox extends SizedNode implements IGenericEnumerable<SceneNode> {
    private SizeF2 position = new SizeF2();

    public BoundedBox(SizeF2 size, float top, Padding padding) {
        // The outer size goes to the base node and is also kept separately as position, which is
        // what the content size is derived from.
        super(size.copy(), 0);
        setTop(top);
        setPadding(padding.copy());
        setPosition(size.copy());
    }

    /**
     * Example: an outer size of 100 by 50 with padding left 5, right 5, top 2 and bottom 3 gives
     * 90 by 45. Padding larger than the size yields negative values.
     */
    public SizeF2 getContentSize() {
        return new SizeF2(getPosition().getWidth() - getPadding().left - getPadding().right,
                getPosition().getHeight() - getPadding().top - getPadding().bottom);
    }

    /**
     * Uses the content height, not the outer height: a top of 10 with a content height of 45 gives
     * 55.
     */
    public float getBottom() {
        return getTop() + getContentSize().getHeight();
    }

    public SizeF2 getPosition() {
        return position.copy();
    }

    private void setPosition(SizeF2 value) {
        position = value.copy();
    }

    private float top;

    public float getTop() {
        return top;
    }

    private void setTop(float value) {
        top = value;
    }

    private Padding padding = new Padding();

    public Padding getPadding() {
        return padding.copy();
    }

    private void setPadding(Padding value) {
        padding = value.copy();
    }

    @Override
    public IGenericEnumerator<SceneNode> iterator() {
        // The list is new and local, so children added or removed after this call do not affect
        // the returned iterator.
        List list = new List();

        for (int i = 0; i < getChildCount(); i++) {
            list.addItem(getChild(i));
        }
        return list.iterator();
    }

    public IEnumerator getEnumerator() {
        return iterator();
    }
}
