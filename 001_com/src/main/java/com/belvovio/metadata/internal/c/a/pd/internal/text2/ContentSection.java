/*
 * Owns a list of ContentGroup sections and a scale factor. releaseSections releases every group's
 * children, then clears and nulls the list, so a repeated call returns immediately.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ContentSection {
    private GenericList<ContentGroup> sections = new GenericList<>();
    private float scale;

    public GenericList<ContentGroup> getSections() {
        return sections;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    void releaseSections() {
        if (sections == null) {
            return;
        }

        // Groups are released before the list is cleared, because clearing first would lose the
        // references needed to dispose their children.
        for (ContentGroup current : sections) {
            current.releaseChildren();
        }

        sections.clear();
        sections = null;
    }
}
