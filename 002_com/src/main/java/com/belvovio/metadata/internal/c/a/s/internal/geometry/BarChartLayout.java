/*
 * Lays line groups out as bars along a set of path geometries, one path per phase. buildSegments
 * first splits the group count over the paths with distribute. computeScale then finds the
 * smallest ratio of path length to group length, and when that is below one, scaleBars shrinks
 * every group about one shared origin. Each phase then keeps a running x offset that shifts its
 * path once per group, and buildBarPaths bends each group's parts onto the shifted path. Groups
 * are consumed in one fixed order by a running index, so computeScale and the main loop must visit
 * them identically.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Array;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

public abstract class BarChartLayout extends TextWarpShape {
    @Override
     PathSegment[] buildSegments(
            ItemList<LineGroup> _groups) {
        final int conversionfactor = 1;
        PathGeometry[] paths = getPaths();
        // The counts are read by phase index and, added up in phase order, index into _groups, so
        // their sum must not exceed _groups.size().
        int[] phasesCounts = distribute(_groups.size(), paths.length);
        // The result never exceeds 1.0, so this step only ever shrinks. Example: a path of length
        // 200 holding a group of total length 400 gives 0.5, and every group is halved.
        double bar_scale = computeScale(_groups, paths, phasesCounts);
        if (bar_scale < conversionfactor) {
            scaleBars(_groups, bar_scale);
        }

        ItemList<PathSegment> phase_segments = new ItemList<>();

        // index of the current line group across all phases
        int i = 0;
        for (int phase = 0; phase < paths.length; phase++) {
            PathGeometry path = paths[phase];
            double x_offset = 0.0;
            int count = phasesCounts[phase];
            // max_length holds the largest getScale() and default_width the largest getMaxWidth()
            // in this phase. The first loop reads i + j without advancing i, so the placing loop
            // below starts again from the same group.
            double max_length = 0.0;
            double default_width = 0.0;
            for (int j = 0; j < count; j++) {
                LineGroup line = _groups.get_Item(i + j);
                if (line.getScale() > max_length)
                    max_length = line.getScale();
                if (line.getMaxWidth() > default_width)
                    default_width = line.getMaxWidth();
            }
            // With one path, several groups and exactly ten segments, the start offset is just the
            // widest group. Otherwise it is the sum of the widths, with a zero width counting as
            // default_width.
            if (paths.length == 1 && count > 1 && getSegmentCount() == 10) x_offset = default_width;
            else for (int j = 0; j < count; j++) {
                LineGroup line = _groups.get_Item(i + j);
                x_offset += line.getMaxWidth();
                if (line.getMaxWidth() == 0.0) x_offset += default_width;
            }
            // Phase 2 runs the offsets the other way, and phase 1 with several groups is
            // compressed. Example with widths 10 and 20: phase 0 starts at 30 and shifts by 20
            // then 0; phase 1 starts at 22.5, giving 12.5 then -7.5; phase 2 starts at -30, giving
            // -20 then 0.
            if (phase == 2) x_offset *= -1;
            else if (phase == 1 && count > 1) x_offset *= 0.75;
            for (int j = 0; j < count; j++) {
                LineGroup line = _groups.get_Item(i);
                double width = line.getMaxWidth() == 0.0 ? default_width : line.getMaxWidth();
                // The offset moves before the call, so each group's path is shifted by what
                // remains after its own width is taken.
                x_offset += phase == 2 ? width : -width;
                phase_segments.addRange(Array.asFixedList(buildBarPaths(line, path.scale(x_offset), max_length)));
                // i advances only here, carrying the position into the next phase.
                ++i;
            }
        }
        return ((PathSegment[]) phase_segments.toArray(new PathSegment[0]));

    }

    private void scaleBars(ItemList<LineGroup> _bar_groups,
                          double scale) {
        // All groups scale about the origin of their merged bounding box, so their placement
        // relative to each other is kept.
        PathPoint origin = LineGroup.merge(_bar_groups).getBoundingBox().getOrigin().toPoint();
        Iterator iterator = _bar_groups.iterator();
        try {
            while (iterator.hasNext()) {
                LineGroup g = (LineGroup) iterator.next();
                g.scale(origin.toPoint(), scale);
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if a scale
            // call throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Walks the groups in the same phase order as buildSegments and returns the smallest of 1.0
     * and each path length divided by its group's total length.
     */
    private double computeScale(
            Collection2<LineGroup> _bar_groups,
            PathGeometry[] _paths,
            int[] _phases_counts) {
        double bar_scale = 1.0;

        int i = 0;
        for (int phase = 0; phase < _paths.length; phase++) {
            PathGeometry path = _paths[phase];
            int count = _phases_counts[phase];

            for (int j = 0; j < count; j++) {
                LineGroup bar_group_b = _bar_groups.get_Item(i);
                double bgs = path.getLength() / bar_group_b.getTotalLength();
                if (bgs < bar_scale) bar_scale = bgs;
                i++;
            }
        }
        return bar_scale;
    }

    /**
     * Places each part of one group along axis, starting from an offset chosen by the group's line
     * index. It rewrites the points of each part's segment geometry around the matching point on
     * axis and returns those segments in part order.
     */
    private PathSegment[] buildBarPaths(
            LineGroup bar_group,
            PathGeometry axis,
            double max_height) {
        ItemList<PathSegment> bar_segments = new ItemList<>();
        double offset = 0.0;
        // Line index 1 centres the group on the axis and index 2 pushes it to the end. Any other
        // index starts at 0. Example: an axis of length 100 and a total length of 60 give 20 or
        // 40.
        if (bar_group.getLineIndex() == 1) offset = (axis.getLength() - bar_group.getTotalLength()) / 2.0;
        else if (bar_group.getLineIndex() == 2) offset = axis.getLength() - bar_group.getTotalLength();

        Vector cs_origin = new Vector(getContext().getBounds().getX(), getContext().getBounds().getY());

        for (LinePart line_part : bar_group.getPoints()) {
            double ls = offset / axis.getLength();
            // le is the fraction of the axis length at the middle of this part. Example: offset 20
            // and part width 10 on an axis of length 100 give 0.25.
            double le = (offset + line_part.getBoundingBox().getWidth() / 2.0) / axis.getLength();

            // center of the bar
            PathPoint center = axis.pointAt(le).toPoint();

            // bar tangent and normal
            Vector bar_tangent = axis.subPath(le, 1.0, true).normalized();
            Vector bar_normal = Vector.negate(bar_tangent.getOffset()).normalized();

            Vector.relativeTo(center, cs_origin).translateBy(center);
            for (SegmentPoints path : line_part.getSegment().getGeometry().getPaths()) {
                // template_center depends only on this part and max_height, so every subpath of
                // the part shares it.
                final PathPoint template_center = new PathPoint(line_part.getBoundingBox().getX() + line_part.getBoundingBox().getWidth() / 2,
                        line_part.getBoundingBox().getBottom() - (max_height * 127) *
                                0.5);
                for (int i1 = 0; i1 < path.count(); i1++) {

                    Vector v = PathPoint.differenceOf(template_center, path.get(i1)).normalized();

                    // Each point is replaced in place with a point relative to center, built from
                    // bar_normal and bar_tangent combined with the components of v. The segments
                    // returned are therefore the part's own changed geometry.
                    path.set(i1, Vector.relativeTo(center, Vector.add(Vector.add(bar_normal, v.getX()), Vector.add(bar_tangent, v.getY())).normalized()).toPoint());
                }

            }

            // add the path into the segments list
            bar_segments.addItem(line_part.getSegment());

            // Advancing by the full part width after placing the part puts the next part's middle
            // further along the axis.
            offset += line_part.getBoundingBox().getWidth();
        }

        return ((PathSegment[]) bar_segments.toArray(new PathSegment[0]));

    }
}
