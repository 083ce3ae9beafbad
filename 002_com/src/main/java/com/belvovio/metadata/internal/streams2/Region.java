/*
 * Builds a region as an ordered list of recorded operations rather than computing its shape. The
 * constructor, addPath, addRegion and transform each reject a null argument, wrap it in a segment
 * object and append it with addNotifying. copy rebuilds the list segment by segment, and equality
 * and hashing are delegated to the segment list.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.region.FlatnessHandler;
import com.belvovio.metadata.internal.imaging.pixels.NotifyingList;
import com.belvovio.metadata.internal.streams2.internal.region.SegmentCopier;
import com.belvovio.metadata.internal.imaging.pixels.ServiceSettings;
import com.belvovio.metadata.internal.streams2.internal.segments.PathAddSegment;
import com.belvovio.metadata.internal.streams2.internal.segments.PathSegment;
import com.belvovio.metadata.internal.streams2.internal.segments.RegionSegment;
import com.belvovio.metadata.internal.streams2.internal.segments.TransformSegment;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.system.SystemType;

import java.util.Iterator;

@SystemType
public final class Region {
    /**
     * Holds the recorded segments in the order the calls were made; the field is final, so only
     * the list's contents and owner change.
     */
    private final NotifyingList segments = new NotifyingList();

    public Region() {}

    /**
     * Unlike addPath, this does not check for an empty path, so a Region built from a path with no
     * points still records a segment.
     */
    public Region(ElementSpec _path) {
        if (_path == null)
            throw new ArgumentNullException("path");


        NotifyingList segments = this.segments;
        segments.addNotifying(new PathSegment(_path.copy()));
    }

    public ServiceSettings[] getSegments() {
        return this.segments.toArray(new ServiceSettings[0]);
    }

    public void setFlatnessHandler(FlatnessHandler value) {
        // Sets the owner field of the segment list directly; copy() does not set it on the new
        // Region.
        this.segments.owner = value;
    }

    public Region copy() {
        Region result = new Region();
        Iterator segenum = this.segments.getIterator();
        while (segenum.hasNext()) {
            ServiceSettings segment = (ServiceSettings) segenum.next();
            // Each segment passes through SegmentCopier and is appended with plain add, not the
            // addNotifying that the mutators use.
            result.segments.add(SegmentCopier.copy(segment));
        }
        return result;
    }

    public void addRegion(Region region) {
        if (region == null)
            throw new ArgumentNullException("region");


        NotifyingList segments = this.segments;
        // The segment holds region.copy() rather than the argument itself, so later calls on the
        // argument do not change this region's list.
        segments.addNotifying(new RegionSegment(region.copy()));
    }

    public void addPath(ElementSpec _path) {
        if (_path == null)
            throw new ArgumentNullException("path");


        // an empty path adds nothing
        if (_path.getPoints().length == 0)
            return;


        NotifyingList segments = this.segments;
        segments.addNotifying(new PathAddSegment(_path.copy()));
    }

    public void transform(Matrix2 matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");


        NotifyingList segments = this.segments;
        // A new Matrix2 is built from the six elements, so later changes to the caller's matrix do
        // not alter the recorded transform.
        segments.addNotifying(new TransformSegment(new Matrix2(matrix.getM11(),
                matrix.getM12(),
                matrix.getM21(),
                matrix.getM22(),
                matrix.getM31(),
                matrix.getM32())));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Region))
            return false;

        // Regions are compared by their recorded segment lists through AnnotationTypeMatcher, not
        // by identity.
        return AnnotationTypeMatcher.areEqual(this.segments, ((Region) obj).segments);
    }

    @Override
    public int hashCode() {
        return this.segments.hashCode();
    }
}
