/*
 * Represents a path as a stroke width plus an ordered list of FontInfo segments. clone and
 * copyContent each build a new path with the same width, but duplicate the segments differently:
 * one calls each segment's clone and the other its copyContent.
 */
package com.belvovio.metadata.internal.pcl.document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PclPath extends PclElement {
    private float strokeWidth;
    /**
     * Order in this list is kept by both copy methods.
     */
    List<FontInfo> segments = new ArrayList();

    @Override
    public Object clone() {
        // Only the stroke width and segments are copied; the position and size inherited from
        // PclElement stay at -1 in the new path.
        PclPath path = new PclPath();
        path.strokeWidth = this.strokeWidth;
        Iterator<FontInfo> iterator = this.segments.iterator();

        while(iterator.hasNext()) {
            FontInfo obj = iterator.next();
            path.segments.add((FontInfo)obj.clone());
        }

        return path;
    }

    @Override
    public Object copyContent() {
        PclPath path = new PclPath();
        path.strokeWidth = this.strokeWidth;
        Iterator<FontInfo> iterator = this.segments.iterator();

        while(iterator.hasNext()) {
            FontInfo fontInfo = iterator.next();
            path.segments.add((FontInfo)fontInfo.copyContent());
        }

        return path;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public List<FontInfo> getSegments() {
        return this.segments;
    }

    public void setSegments(List<FontInfo> segments) {
        this.segments = segments;
    }
}
