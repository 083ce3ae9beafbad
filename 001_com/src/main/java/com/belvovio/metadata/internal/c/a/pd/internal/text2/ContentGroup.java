/*
 * Holds a list of disposable children together with a weight and a visibility flag. toString joins
 * the text of every child in list order. releaseChildren disposes each child and then drops the
 * list; ContentSection calls it on each group it owns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text2;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup {
    private List<Disposable> children = new ArrayList();
    private float weight;
    private boolean visible;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float value) {
        weight = value;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public List<Disposable> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        for (Disposable child : children) {
            builder.append(child.toString());
        }

        return builder.toString();
    }

    /**
     * After the first call children is null, so a second call returns at once and getChildren
     * returns null from then on.
     */
    void releaseChildren() {
        if (children == null) {
            return;
        }

        for (Disposable current : children) {
            current.dispose();
        }

        children.clear();
        children = null;
    }
}
