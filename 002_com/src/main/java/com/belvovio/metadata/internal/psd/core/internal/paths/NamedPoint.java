/*
 * A path node pairing a location with a fixed name; the location lives in the node's own PointF,
 * which the constructor and readLocation write into, and visitors see the node only while it is
 * enabled.
 */
package com.belvovio.metadata.internal.psd.core.internal.paths;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.psd.core.system.ApiMirror;

@ApiMirror
public class NamedPoint extends AttributeNode {
    private PointF location = PointF.EMPTY.copy();
    private final String name;

    public NamedPoint(PointF location, String name) {
        location.copyTo(this.location);
        this.name = name;
    }

    public PointF getLocation() {
        return this.location;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (isEnabled())
            visitor.visit(this);
    }

    public void readLocation(PointF value) {
        value.copyTo(this.location);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Tests only the name for an underscore character; the location plays no part.
     */
    public boolean containsUnderscore() {
        return StringFormatter.contains(this.name, "_");
    }
}
