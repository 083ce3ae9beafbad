/*
 * Declares a node of a value tree: a kind, a parent and a next sibling, indexed children that can
 * be added or inserted, and accessors for text, name, size, depth, level, index, position and
 * ranges.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots;

public interface PdfValue {
    int getKind();

    PdfValue getNext();

    void setParent(PdfValue value);

    int getLength();

    void setKind(int i);

    void clear();

    boolean isEmpty();

    int getSize();

    String getText();

    int getIndex();

    int getPosition();

    PdfValue getChild(int i);

    void addChild(PdfValue child);

    void insertChild(int i, PdfValue value);

    Object getValue(int i);

    void setRange(int i, int i2, Object obj);

    int getDepth();

    void setIndex(int i);

    int getLevel();

    void setPosition(int i);

    PdfValue getParent();

    String getName();

    @Override // java.lang.Object
    String toString();
}
