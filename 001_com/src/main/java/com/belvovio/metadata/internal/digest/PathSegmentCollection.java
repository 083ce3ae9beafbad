/*
 * Manages the path segments of one section. It keeps a general segment list inherited from
 * CollectionBase plus fifteen typed collections, one per segment kind, all built on the same
 * SectionContext. Each add method passes the segment to its typed collection's add method, sets
 * the segment owner's parent to that section, and returns the position ListSearch.indexOf reports
 * in the general list. insertLineTo and removeMoveTo are the methods shown that change the general
 * list directly, and getSegmentById searches it.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.collections.ListSearch;
import java.util.Iterator;

public class PathSegmentCollection extends CollectionBase {
    /**
     * Shared with every typed collection and used as the parent for the owner of every added
     * segment.
     */
    private SectionContext source;
    private MoveToCollection moveTos;
    private LineToCollection lineTos;
    private ArcToCollection arcTos;
    private InfiniteLineCollection infiniteLines;
    private EllipseCollection ellipses;
    private EllipticalArcToCollection ellipticalArcTos;
    private SplineStartCollection splineStarts;
    private SplineKnotCollection splineKnots;
    private PolylineToCollection polylineTos;
    private NurbsToCollection nurbsTos;
    private RelMoveToCollection relMoveTos;
    private RelLineToCollection relLineTos;
    private RelEllipticalArcToCollection relEllipticalArcTos;
    private RelCubBezToCollection relCubBezTos;
    private RelQuadBezToCollection relQuadBezTos;

    PathSegmentCollection(SectionContext source) {
        // Assigned before createCollections runs because each typed collection is built from it;
        // reversing the two steps would hand them null.
        this.source = source;
        createCollections();
    }

    public PathSegment getSegment(int index) {
        // Position in the general list with no range check, unlike the null-returning accessors in
        // other collections.
        return (PathSegment) getList().get(index);
    }

    /**
     * The getters return the live typed collections built in createCollections, not copies, so
     * changes made through them show up here.
     */
    public MoveToCollection getMoveToSegments() {
        return this.moveTos;
    }

    public LineToCollection getLineToSegments() {
        return this.lineTos;
    }

    public ArcToCollection getArcSegments() {
        return this.arcTos;
    }

    public InfiniteLineCollection getInfiniteLineSegments() {
        return this.infiniteLines;
    }

    public EllipseCollection getEllipseSegments() {
        return this.ellipses;
    }

    public EllipticalArcToCollection getEllipticalArcSegments() {
        return this.ellipticalArcTos;
    }

    public SplineStartCollection getSplineStartSegments() {
        return this.splineStarts;
    }

    public SplineKnotCollection getSplineKnotSegments() {
        return this.splineKnots;
    }

    public PolylineToCollection getPolylineSegments() {
        return this.polylineTos;
    }

    public NurbsToCollection getNurbsSegments() {
        return this.nurbsTos;
    }

    public RelMoveToCollection getRelMoveSegments() {
        return this.relMoveTos;
    }

    public RelLineToCollection getRelLineSegments() {
        return this.relLineTos;
    }

    /**
     * The typed collection sees the segment first, and then the owner's parent is set to this
     * section. The returned value is the segment's position in the general list as
     * ListSearch.indexOf reports it.
     */
    public int addMoveTo(MoveTo moveTo) {
        this.moveTos.addMoveTo(moveTo);
        moveTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), moveTo);
    }

    public void removeMoveTo(MoveTo moveTo) {
        // Removal is passed to the typed collection and also applied to the general list.
        this.moveTos.removeMoveTo(moveTo);
        getList().remove(moveTo);
    }

    public int addLineTo(LineTo lineTo) {
        this.lineTos.addLineTo(lineTo);
        lineTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), lineTo);
    }

    /**
     * Unlike the add methods, this places the segment at an explicit position in the general list;
     * for example, index 0 puts it ahead of every existing segment.
     */
    void insertLineTo(int index, LineTo line) {
        this.lineTos.addLineTo(line);
        line.getOwner().setParent(this.source);
        getList().add(index, line);
    }

    public int addArcTo(ArcTo arcTo) {
        this.arcTos.addArcTo(arcTo);
        arcTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), arcTo);
    }

    public int addInfiniteLine(InfiniteLine infiniteLine) {
        // The owner parent is set again here after the typed collection sets it, so the segment
        // ends up parented to this section either way.
        this.infiniteLines.addInfiniteLine(infiniteLine);
        infiniteLine.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), infiniteLine);
    }

    public int addEllipse(Ellipse ellipse) {
        this.ellipses.addEllipse(ellipse);
        ellipse.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), ellipse);
    }

    public int addEllipticalArcTo(EllipticalArcTo arcTo) {
        this.ellipticalArcTos.addEllipticalArcTo(arcTo);
        arcTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), arcTo);
    }

    public int addSplineStart(SplineStart splineStart) {
        this.splineStarts.addSplineStart(splineStart);
        splineStart.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), splineStart);
    }

    public int addSplineKnot(SplineKnot splineKnot) {
        this.splineKnots.addSplineKnot(splineKnot);
        splineKnot.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), splineKnot);
    }

    public int addPolylineTo(PolylineTo polylineTo) {
        this.polylineTos.addPolylineTo(polylineTo);
        polylineTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), polylineTo);
    }

    public int addNurbsTo(NURBSTo nurbsTo) {
        this.nurbsTos.addNurbsTo(nurbsTo);
        nurbsTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), nurbsTo);
    }

    public int addRelCubicBezierTo(RelCubBezTo relCubicBezierTo) {
        this.relCubBezTos.addRelCubBezTo(relCubicBezierTo);
        relCubicBezierTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), relCubicBezierTo);
    }

    public int addRelQuadBezierTo(RelQuadBezTo relQuadBezierTo) {
        this.relQuadBezTos.addRelQuadBezTo(relQuadBezierTo);
        relQuadBezierTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), relQuadBezierTo);
    }

    public int addRelMoveTo(RelMoveTo relMoveTo) {
        this.relMoveTos.addRelMoveTo(relMoveTo);
        relMoveTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), relMoveTo);
    }

    public int addRelLineTo(RelLineTo relLineTo) {
        this.relLineTos.addRelLineTo(relLineTo);
        relLineTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), relLineTo);
    }

    public int addRelEllipticalArcTo(RelEllipticalArcTo relEllipticalArcTo) {
        this.relEllipticalArcTos.addRelEllipticalArcTo(relEllipticalArcTo);
        relEllipticalArcTo.getOwner().setParent(this.source);
        return ListSearch.indexOf(getList(), relEllipticalArcTo);
    }

    /**
     * Linear scan in list order: the first segment with the id wins and null means no match, so an
     * empty list always gives null.
     */
    PathSegment getSegmentById(int id) {
        Iterator<PathSegment> it = getList().iterator();
        while (it.hasNext()) {
            PathSegment segment = it.next();
            if (segment.getId() == id) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Each typed collection receives the same source, so a segment's section is the same whichever
     * collection holds it.
     */
    private void createCollections() {
        this.moveTos = new MoveToCollection(this.source);
        this.lineTos = new LineToCollection(this.source);
        this.arcTos = new ArcToCollection(this.source);
        this.infiniteLines = new InfiniteLineCollection(this.source);
        this.ellipses = new EllipseCollection(this.source);
        this.ellipticalArcTos = new EllipticalArcToCollection(this.source);
        this.splineStarts = new SplineStartCollection(this.source);
        this.splineKnots = new SplineKnotCollection(this.source);
        this.polylineTos = new PolylineToCollection(this.source);
        this.nurbsTos = new NurbsToCollection(this.source);
        this.relMoveTos = new RelMoveToCollection(this.source);
        this.relLineTos = new RelLineToCollection(this.source);
        this.relEllipticalArcTos = new RelEllipticalArcToCollection(this.source);
        this.relCubBezTos = new RelCubBezToCollection(this.source);
        // relEllipticalArcTos, relCubBezTos and relQuadBezTos have no getter here, so within this
        // class they are reached only through their add methods.
        this.relQuadBezTos = new RelQuadBezToCollection(this.source);
    }
}
