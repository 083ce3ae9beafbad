/*
 * Common contract for page elements: id, name, edges, size, stroke settings and an enabled flag,
 * plus scale, which in both implementations here returns a new object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

/**
 * PCL6 object
 */
public interface Pcl6Object {
    Pcl6Object scale(float factor);

    int getId();

    String getName();

    float getWidth();

    float getHeight();

    float getLeft();

    float getTop();

    float getRight();

    float getBottom();

    float getLineWidth();

    float getDashLength();

    void setWidth(float width);

    void setHeight(float height);

    void setLeft(float left);

    void setTop(float top);

    void setRight(float right);

    void setBottom(float bottom);

    void setLineWidth(float lineWidth);

    void setDashLength(float dashLength);

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
