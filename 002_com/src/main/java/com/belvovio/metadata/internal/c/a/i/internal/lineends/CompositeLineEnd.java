package com.belvovio.metadata.internal.c.a.i.internal.lineends;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.Cap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.Segment;

import java.util.List;

///  Line end, that contains other line ends inside
public class CompositeLineEnd implements LineEnd {
    /**
     * Receives every point, segment and cap call; the parts are only stored and handed back
     * through getParts.
     */
    private LineEnd inner;
    /**
     * Kept as passed in, not copied, so later changes to the caller's list show through getParts.
     */
    private List<LineEnd> parts;

    ///  Creates new line end based on the set of other line ends.
    ///
    /// <param name="inner">Line end that the point and connection calculations are delegated to</param>
    /// <param name="parts">List of parts of the current line end</param>
    public CompositeLineEnd(LineEnd inner, List<LineEnd> parts) {
        this.inner = inner;
        this.parts = parts;
    }

    ///  Gets value that indicates this line end is compound.
    ///
    /// <value>Always true.</value>
    @Override
    public boolean isCompound() {
        // Always true, even when the parts list is empty.
        return true;
    }


    ///  Gets parts of the current line end.
    @Override
    public List<LineEnd> getParts() {
        return parts;
    }

    ///  Gets if the current line end is directed line end
    @Override
    public boolean isDirected() {
        // Never directed itself, whatever the inner line end reports.
        return false;
    }

    ///  Calculates upper point of the line end to the specified direction
    ///
    /// <param name="xDir">Direction X</param>
    /// <param name="yDir">Direction Y</param>
    /// <returns>Upper point of the line end</returns>
    @Override
    public EdgePoints getUpperPoint(float xDir, float yDir) {
        // The parts play no role here; the inner end alone decides the outline points.
        return inner.getUpperPoint(xDir, yDir);
    }

    ///  Calculates lower point of the line end to the specified direction
    ///
    /// <param name="xDir">Direction X</param>
    /// <param name="yDir">Direction Y</param>
    /// <returns>Lower point of the line end</returns>
    @Override
    public EdgePoints getLowerPoint(float xDir, float yDir) {
        return inner.getLowerPoint(xDir, yDir);
    }

    ///  Creates line segment to connect upper and lower points of the line end
    ///
    /// <param name="dir">Direction for connection</param>
    /// <param name="wLine">Line width</param>
    /// <returns>Line segment corresponded to the current line end</returns>
    @Override
    public Segment createSegment(float[] dir, int wLine) {
        return inner.createSegment(dir, wLine);
    }

    ///  Creates capping object to connect upper and lower points of the line end
    ///
    /// <param name="dir">Direction for connection</param>
    /// <param name="wLine">Line width</param>
    /// <returns>Capping object corresponded to the current line end</returns>
    @Override
    public Cap createCap(float[] dir, int wLine) {
        return inner.createCap(dir, wLine);
    }
}
