/*
 * Keeps a connector shape attached to connection sites on a start shape and an end shape, and
 * recomputes its frame when either end moves. The shape, site-index and type setters validate the
 * new value and then call reroute. reroute compares the connected shapes' revisions and site
 * indices with a saved snapshot; when they differ it reads the current site points. With both ends
 * attached it either stretches the frame between the sites or rotates into the start site's
 * direction and picks bent or curved adjustment values. With one end attached it shifts the frame
 * by that end's movement. A listener registered on each connected shape clears the binding on that
 * side when the listener is invoked.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.internal.common.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.common.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.hash.Hashing;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.v3.RectF;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * The connector's frame, flip flags, rotation, type variant and adjustment offsets are all outputs
 * of reroute. The startShape and endShape fields are the only links to the connected shapes, and
 * each is paired with its own listener.
 */
public class ConnectorShape extends AutoShape implements ShapeRotatedNode {
    /**
     * changeStartShape adds this listener to the start shape's listener list and removes it when
     * the start shape is replaced. When it is visited it clears the start binding through
     * onStartShapeRemoved. The delegate id is a fixed string that differs from the end listener's
     * id.
     */
    private final ShapeElement.ShapeVisitor startShapeRemovedListener = new ShapeElement.ShapeVisitor() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Connector.OnStartConnectedShapeRemoved(Aspose.Slides.Shape)";
        }

        @Override
        public void visit(ShapeElement shape) {
            ConnectorShape.this.onStartShapeRemoved(shape);
        }
    };
    /**
     * This is the end-side counterpart of startShapeRemovedListener. changeEndShape attaches and
     * detaches it, and when it is visited it calls onEndShapeRemoved.
     */
    private final ShapeElement.ShapeVisitor endShapeRemovedListener = new ShapeElement.ShapeVisitor() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Connector.OnEndConnectedShapeRemoved(Aspose.Slides.Shape)";
        }

        @Override
        public void visit(ShapeElement shape) {
            ConnectorShape.this.onEndShapeRemoved(shape);
        }
    };
    private ShapeElement startShape = null;
    private ShapeElement endShape = null;
    /**
     * Site indices are kept as long values, but every comparison masks them with 4294967295L, so
     * only the low 32 bits count and they are read as unsigned.
     */
    private long startSiteIndex;
    private long endSiteIndex;
    /**
     * These hold the site positions recorded by the last captureEndpoints. reroute compares the
     * freshly read site points with them to decide whether anything moved and by how much.
     */
    private PointF startPoint = PointF.EMPTY.copy();
    private PointF endPoint = PointF.EMPTY.copy();
    /**
     * This is the snapshot written by saveState: the revisions of the connected shapes (0 when
     * none is connected) and the site indices. reroute returns early while all four still match.
     */
    private long lastStartShapeId;
    private long lastEndShapeId;
    /**
     * These start at -1, and a masked index is never negative, so the first reroute always gets
     * past the snapshot check.
     */
    private int lastStartSiteIndex = -1;
    private int lastEndSiteIndex = -1;
    /**
     * This set holds ten shape-type codes. Within it, isStraight, isBentType and isCurvedType
     * split them as 1 and 96 straight, 97–100 bent and 101–104 curved.
     */
    final static Dictionary2<Integer, Integer> validShapeTypes = shapeTypeSet(1, 96, 97, 98, 99, 100, 101, 102, 103, 104);

    @Override
    public final ConnectorRecord getDataRecord() {
        return (ConnectorRecord) super.getShapeFlagRecord();
    }

    @Override
    public final ConnectorRecord getDataRecordView() {
        return (ConnectorRecord) super.getShapeFlagRecord();
    }

    @Override
    public int getShapeType() {
        return super.getShapeType();
    }

    @Override
    public void setShapeType(int value) {
        // Any code outside validShapeTypes is rejected before the type changes. A valid code is
        // stored and then triggers a reroute, because the routing branches depend on the type.
        if (!validShapeTypes.containsKey(value)) {
            throw new InvalidParagraphOperationException(StringHelper.concatAll("Incorrect ShapeType value for Connector specified: ", EnumHelper2.toEnumName(ShapeType.class, value)));
        }

        super.setShapeType(value);
        reroute();
    }

    @Override
    public final SlideShape getStartShape() {
        return this.startShape;
    }

    /**
     * changeStartShape returns false when the same shape is passed again, so a repeated assignment
     * does not reroute.
     */
    public final void setStartShape(SlideShape value) {
        if (this.changeStartShape(value)) {
            reroute();
        }
    }

    @Override
    public final SlideShape getEndShape() {
        return this.endShape;
    }

    public final void setEndShape(SlideShape value) {
        if (this.changeEndShape(value)) {
            reroute();
        }
    }

    @Override
    public final long getStartSiteIndex() {
        return this.startSiteIndex;
    }

    /**
     * changeStartSiteIndex validates the index against the start shape's site count and reports
     * whether it changed. Only a real change leads to reroute.
     */
    public final void setStartSiteIndex(long value) {
        if (this.changeStartSiteIndex(value)) {
            reroute();
        }
    }

    @Override
    public final long getEndSiteIndex() {
        return this.endSiteIndex;
    }

    public final void setEndSiteIndex(long value) {
        if (this.changeEndSiteIndex(value)) {
            reroute();
        }
    }

    /**
     * This is the same object the base class holds as its shape base, cast to the connector's data
     * type.
     */
    final ConnectorData getConnectorData() {
        return (ConnectorData) super.getShapeBase();
    }

    /**
     * The connector is built with connector-specific data and context objects. A ConnectorListener
     * bound to this instance is registered right away.
     */
    ConnectorShape(LabelOwner parent) {
        super(parent, new ConnectorData(), new ConnectorContext());
        this.addListener(new ConnectorListener(this));
    }

    /**
     * Any read of the transform first brings the frame up to date with the connected shapes.
     * reroute returns at once when the snapshot still matches, so repeated reads stay cheap.
     */
    @Override
    ShapeTransform getTransformView() {
        this.reroute();
        return super.getTransformView();
    }

    /**
     * This returns true when the binding changed, and the caller decides whether to reroute. A
     * shape with zero connection sites is rejected. Passing null detaches the start without an
     * exception.
     */
    final boolean changeStartShape(SlideShape value) {
        if (value != this.startShape) {
            if (value != null && value.getPointCount() == 0) {
                throw new ArgumentException("Connected shape doesn't has any connection sites (IShape.ConnectionSiteCount equals zero)");
            }

            // The old shape stops notifying this connector. The start index goes back to 0
            // whenever a previous start shape existed, so the old shape's site index is not
            // reused.
            if (this.startShape != null) {
                this.startShape.listeners.remove(this.startShapeRemovedListener);
                this.startSiteIndex = 0L;
            }

            this.startShape = (ShapeElement) value;
            if (value != null) {
                this.startShape.listeners.add(this.startShapeRemovedListener);
                // If the kept index does not fit the new shape, it falls back to 0. For example,
                // index 5 on a shape with 4 sites becomes 0, while index 2 stays 2.
                if ((this.startSiteIndex & 4294967295L) >= (long) value.getPointCount()) {
                    this.startSiteIndex = 0L;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Two values whose low 32 bits are equal count as unchanged, and then false is returned. With
     * no start shape, any index is accepted and is only checked later, when a shape is attached.
     */
    final boolean changeStartSiteIndex(long value) {
        if ((this.startSiteIndex & 4294967295L) != (value & 4294967295L)) {
            // For a shape with 4 sites, indices 0–3 pass and 4 or more throw. Because of the mask,
            // a negative long is seen as a large unsigned number and also throws.
            if (this.startShape != null && this.startShape.getPointCount() <= (value & 4294967295L)) {
                throw new ArgumentException("Index of connection site must be less than StartShapeConnectedTo.ConnectionSiteCount");
            }

            this.startSiteIndex = value;
            return true;
        }

        return false;
    }

    /**
     * This works like changeStartShape for the end side, with one difference: detaching the old
     * end shape leaves endSiteIndex as it is. The index is reset only when it is out of range for
     * the new shape.
     */
    final boolean changeEndShape(SlideShape value) {
        if (value != this.endShape) {
            if (value != null && value.getPointCount() == 0) {
                throw new ArgumentException("Connected shape doesn't has any connection sites (IShape.ConnectionSiteCount equals zero)");
            }

            if (this.endShape != null) {
                this.endShape.listeners.remove(this.endShapeRemovedListener);
            }

            this.endShape = (ShapeElement) value;
            if (value != null) {
                this.endShape.listeners.add(this.endShapeRemovedListener);
                if ((this.endSiteIndex & 4294967295L) >= (long) value.getPointCount()) {
                    this.endSiteIndex = 0;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * This is the end-side version of changeStartSiteIndex. It uses the same unsigned comparison,
     * and it throws when the index is not below the end shape's site count.
     */
    final boolean changeEndSiteIndex(long value) {
        if ((this.endSiteIndex & 4294967295L) != (value & 4294967295L)) {
            if (this.endShape != null && this.endShape.getPointCount() <= (value & 4294967295L)) {
                throw new ArgumentException("Index of connection site must be less than EndShapeConnectedTo.ConnectionSiteCount");
            }

            this.endSiteIndex = value;
            return true;
        }

        return false;
    }

    /**
     * The current site points are copied into startPoint and endPoint. An unattached end gets
     * PointF.EMPTY. The snapshot is then refreshed, so the next reroute measures movement from
     * here.
     */
    final void captureEndpoints() {
        getConnectionSitePoint(this.startShape, this.startSiteIndex).copyTo(this.startPoint);
        getConnectionSitePoint(this.endShape, this.endSiteIndex).copyTo(this.endPoint);
        this.saveState();
    }

    /**
     * This is the central routing step that the setters and getTransformView call. Its result is a
     * new frame and, for bent or curved types, a type variant and adjustment offsets.
     */
    private void reroute() {
        // nothing changed since the last routing
        if (((this.startShape != null) ? this.startShape.getRevision() : 0L) == this.lastStartShapeId && ((this.endShape != null) ? this.endShape.getRevision() : 0L) == this.lastEndShapeId && (this.startSiteIndex & 4294967295L) == this.lastStartSiteIndex && (this.endSiteIndex & 4294967295L) == this.lastEndSiteIndex) {
            return;
        }

        // The snapshot is saved before routing starts. setConnectorVariant calls setShapeType,
        // which calls reroute again, and that nested call finds a matching snapshot and returns
        // instead of routing a second time.
        this.saveState();

        float startDirection = 0;
        float endDirection = 0;

        // Single-element arrays serve as out-parameters, so computeEndpointBounds can report both
        // attachment flags together with the bounds.
        boolean[] startAttached = new boolean[1];
        boolean[] endAttached = new boolean[1];
        RouteBounds bounds = computeEndpointBounds(startAttached, endAttached).copy();
        boolean attachedStart = startAttached[0];
        boolean attachedEnd = endAttached[0];

        // The bounds keep the start site as their top-left and the end site as their bottom-right
        // without ordering them. Routing runs only when at least one site point differs from its
        // recorded position.
        if (!PointF.isEqual(bounds.getTopLeft(), this.startPoint) || !PointF.isEqual(bounds.getBottomRight(), this.endPoint)) {
            if (attachedStart && attachedEnd) {
                // A straight type only needs the box between the two sites. Bent and curved types
                // also need the directions the sites face.
                if (isStraight()) {
                    this.applyBounds(bounds.copy());
                } else {
                    final float[] startSites = this.startShape.getShapeContext().getSitePositions();
                    final float[] endSites = this.endShape.getShapeContext().getSitePositions();

                    // Both site-position arrays must hold an entry at their index. If either does
                    // not, the frame stays unchanged, but the new endpoints are still captured
                    // below.
                    if (startSites != null && startSites.length > (this.startSiteIndex & 4294967295L) && endSites != null && endSites.length > (this.endSiteIndex & 4294967295L)) {
                        // snap the shape rotation to a quarter turn
                        float startAngle = this.startShape.getFrame().getRotation() % 360;
                        if (startAngle < 0) {
                            startAngle += 360;
                        }

                        // Angles of 315 and above match no branch, so the direction stays 0. For
                        // example, a rotation of -100 becomes 260 after the wrap and snaps to 270,
                        // while 320 snaps to 0.
                        if (startAngle < 45) {
                            startDirection = 0;
                        } else if (startAngle < 135) {
                            startDirection = 90;
                        } else if (startAngle < 225) {
                            startDirection = 180;
                        } else if (startAngle < 315) {
                            startDirection = 270;
                        }

                        // The site's position value is added to the snapped direction, which gives
                        // the start site's direction in the same degree units.
                        final float startPos = startSites[(int) this.startSiteIndex] + startDirection;

                        float endAngle = this.endShape.getFrame().getRotation() % 360;
                        if (endAngle < 0) {
                            endAngle += 360;
                        }

                        if (endAngle < 45) {
                            endDirection = 0;
                        } else if (endAngle < 135) {
                            endDirection = 90;
                        } else if (endAngle < 225) {
                            endDirection = 180;
                        } else if (endAngle < 315) {
                            endDirection = 270;
                        }

                        final float endPos = endSites[(int) this.endSiteIndex] + endDirection;

                        this.applyRotatedRoute(bounds.copy(), startPos, endPos);
                    }
                }
            } else {
                // With only one end attached, the connector is not reshaped. It is moved by that
                // end's displacement, and the start side takes priority. If neither end is
                // attached, nothing moves.
                if (attachedStart || attachedEnd) {
                    float dx = 0, dy = 0;
                    if (attachedStart) {
                        dx = bounds.getLeft() - this.startPoint.getX();
                        dy = bounds.getTop() - this.startPoint.getY();
                        bounds.getTopLeft().copyTo(this.startPoint);
                    }
                    else {
                        if (attachedEnd) {
                            dx = bounds.getRight() - this.endPoint.getX();
                            dy = bounds.getBottom() - this.endPoint.getY();
                            bounds.getBottomRight().copyTo(this.endPoint);
                        }
                    }

                    // Moves of 0.0001 or less on both axes are ignored. A start site that moves
                    // from (10, 10) to (15, 12) shifts the frame by (5, 2) and keeps its size,
                    // flips and rotation.
                    if (MathHelper.abs(dx) > .0001 || MathHelper.abs(dy) > .0001) {
                        final ShapeBounds frame = this.getFrame();
                        this.setFrame(new ShapeBounds(frame.getX() + dx, frame.getY() + dy, frame.getWidth(), frame.getHeight(), frame.getFlagA(), frame.getFlagB(), frame.getRotation()));
                    }
                }
            }

            // The endpoints are recorded after every reroute that detected movement, including the
            // branches that changed nothing.
            this.captureEndpoints();
        }
    }

    private void saveState() {
        this.lastStartShapeId = (this.startShape != null) ? this.startShape.getRevision() : 0L;
        this.lastEndShapeId = (this.endShape != null) ? this.endShape.getRevision() : 0L;
        // The indices are narrowed to int. The early-return check in reroute compares them with
        // the masked long values.
        this.lastStartSiteIndex = (int) this.startSiteIndex;
        this.lastEndSiteIndex = (int) this.endSiteIndex;
    }

    /**
     * Returns null for connectors.
     */
    @Override
    PointF[] getShapePaths() {
        return null;
    }

    @Override
    float[] getRotationSteps() {
        return null;
    }

    /**
     * An end counts as attached only when its site point differs from PointF.EMPTY. A missing
     * shape, a missing site array, an out-of-range index, or a site point equal to EMPTY all make
     * the end unattached.
     */
    private RouteBounds computeEndpointBounds(boolean[] attachedStart, boolean[] attachedEnd) {
        PointF startSite = getConnectionSitePoint(this.startShape, this.startSiteIndex).copy();
        PointF endSite = getConnectionSitePoint(this.endShape, this.endSiteIndex).copy();

        attachedStart[0] = !PointF.isEqual(startSite, PointF.EMPTY);
        attachedEnd[0] = !PointF.isEqual(endSite, PointF.EMPTY);

        return new RouteBounds(startSite.copy(), endSite.copy());
    }

    /**
     * The frame starts at the smaller corner and spans the absolute differences, with rotation 0.
     * The flip flags record which way the connector runs. For example, start (100, 50) and end
     * (20, 80) give x=20, y=50, w=80, h=30, with a horizontal flip and no vertical flip.
     */
    private void applyBounds(RouteBounds bounds) {
        byte directionX = (byte) (bounds.getLeft() > bounds.getRight() ? 1 : 0);
        byte directionY = (byte) (bounds.getTop() > bounds.getBottom() ? 1 : 0);
        this.setFrame(new ShapeBounds(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight(), directionX, directionY, 0.0f));
    }

    /**
     * The angle difference is wrapped into the range -180..180. For example, start 270 and end 0
     * gives -270, which becomes 90 and is handled as a quarter turn. Start 0 and end 270 gives
     * 270, which becomes -90 and falls through to routeGeneric.
     */
    private void applyRotatedRoute(RouteBounds bounds, float startAngle, float endAngle) {
        float angleDelta = endAngle - startAngle;
        if (angleDelta < -180) {
            angleDelta += 360;
        }
        if (angleDelta > 180) {
            angleDelta -= 360;
        }

        // The endpoints and both shapes' boxes are rotated by -startAngle around the bounds
        // center. This puts them in a frame where the start site faces direction 0, and the route
        // routines work in that frame.
        Matrix matrix = new Matrix();
        matrix.rotateAt(-startAngle, bounds.getCenter().copy());
        RouteBounds rotated = bounds.transformed(matrix).copy();

        RectF startRect = getRotatedBounds(matrix, this.startShape).copy();
        RectF endRect = getRotatedBounds(matrix, this.endShape).copy();

        RouteFlags flags = new RouteFlags();
        // The angle deltas are compared with exact float equality. Only 180 or -180, 0 and +90 get
        // dedicated routines; every other delta, including -90, uses routeGeneric.
        if (MathHelper.abs(angleDelta) == 180) {
            routeOpposite(startRect.copy(), endRect.copy(), rotated.copy()).copyTo(flags);
        } else if (MathHelper.abs(angleDelta) == 0) {
            routeSame(startRect.copy(), endRect.copy(), rotated.copy()).copyTo(flags);
        } else if (angleDelta == 90) {
            routeQuarterTurn(startRect.copy(), endRect.copy(), rotated.copy()).copyTo(flags);
        } else {
            routeGeneric(startRect.copy(), endRect.copy(), rotated.copy()).copyTo(flags);
        }

        // The frame is set in the rotated coordinates and turned back by startAngle. Its size uses
        // the safe values, so a zero extent becomes 1.
        this.setFrame(new ShapeBounds(rotated.getMinX(), rotated.getMinY(), rotated.getSafeWidth(), rotated.getSafeHeight(), flags.flipHorizontal ? (byte) 1 : (byte) 0, flags.flipVertical ? (byte) 1 : (byte) 0, startAngle));
    }

    /**
     * This handles sites that face opposite ways. When the start box lies entirely left of the end
     * box, a single middle segment at 50000 is enough. Otherwise it uses variant 3, which routes
     * around both boxes with a margin of 18 units.
     */
    private RouteFlags routeOpposite(RectF sRect, RectF eRect, RouteBounds b) {
        RouteFlags flags = new RouteFlags();

        if (sRect.getRight() < eRect.getLeft()) {
            flags.flipVertical = b.getTop() > b.getBottom();
            setConnectorVariant(1);
            this.getAdjustments().getPath(0).setOffset(50000);
        } else {
            // Adjustment offsets use a scale in which 100000 equals the full width or height of
            // the bounds. For example, a width of 200 gives scaleX 500, so the 18-unit margin
            // becomes 9000.
            double scaleX = b.getScaleX();
            double scaleY = b.getScaleY();

            setConnectorVariant(3);

            // When the end lies left of the start, the first and third segments are pushed 18
            // units beyond each side, and the route is flipped horizontally.
            if (b.getLeft() > b.getRight()) {
                this.getAdjustments().getPath(0).setOffset(TypeConverter.toInt64(-scaleX * 18, 14));
                this.getAdjustments().getPath(2).setOffset(TypeConverter.toInt64(100000 + scaleX * 18, 14));
                flags.flipHorizontal = true;
            } else {
                // For a width of 100, scaleX is 1000 and xOffset is (36 - 100) / 2 * 1000 =
                // -32000. That puts path 0 at 18000 and path 2 at 82000, which is 18 units outside
                // each endpoint.
                long xOffset = TypeConverter.toInt64((36 - b.getWidth()) / 2.0f * scaleX, 14);
                this.getAdjustments().getPath(0).setOffset(50000 + xOffset);
                this.getAdjustments().getPath(2).setOffset(50000 - xOffset);
            }

            // The middle vertical segment goes halfway into the gap when the boxes are separated
            // vertically. When they overlap vertically, it goes 18 units past the topmost top or
            // the lowest bottom of the two boxes.
            if (sRect.getTop() > eRect.getBottom()) {
                this.getAdjustments().getPath(1).setOffset(TypeConverter.toInt64(scaleY * (b.getTop() - sRect.getTop() + (sRect.getTop() - eRect.getBottom()) / 2.0f), 14));
                flags.flipVertical = true;
            } else if (eRect.getTop() > sRect.getBottom()) {
                this.getAdjustments().getPath(1).setOffset(TypeConverter.toInt64(scaleY * (sRect.getBottom() - b.getTop() + (eRect.getTop() - sRect.getBottom()) / 2.0f), 14));
            } else if (b.getTop() > b.getBottom()) {
                this.getAdjustments().getPath(1).setOffset(TypeConverter.toInt64(scaleY * (b.getTop() - MathHelper.min(sRect.getTop(), eRect.getTop()) + 18), 14));
                flags.flipVertical = true;
            } else {
                this.getAdjustments().getPath(1).setOffset(TypeConverter.toInt64(scaleY * (MathHelper.max(sRect.getBottom(), eRect.getBottom()) - b.getTop() + 18), 14));
            }
        }

        return flags;
    }

    /**
     * This handles both sites facing the same way. xOffset puts the return segment 18 units beyond
     * the rightmost of the two boxes' right edges and the two endpoints.
     */
    private RouteFlags routeSame(RectF sRect, RectF eRect, RouteBounds b) {
        RouteFlags flags = new RouteFlags();

        double scaleX = b.getScaleX();
        double scaleY = b.getScaleY();

        long xOffset = TypeConverter.toInt64((MathHelper.max(sRect.getRight(), eRect.getRight()) - MathHelper.max(b.getRight(), b.getLeft()) + 18) * scaleX, 14);

        // The start box is entirely left of the end box. Variant 1 with an 18-unit overshoot is
        // used when the end box does not get in the way vertically; otherwise variant 3 detours
        // around the end box.
        if (sRect.getRight() < eRect.getLeft()) {
            if (b.getTop() > b.getBottom()) {
                flags.flipVertical = true;
                if (b.getTop() > eRect.getBottom()) {
                    setConnectorVariant(1);
                    this.getAdjustments().getPath(0).setOffset(TypeConverter.toInt64(100000 + scaleX * 18, 14));
                } else {
                    setConnectorVariant(3);
                    this.getAdjustments().getPath(0).setOffset(TypeConverter.toInt64((b.getWidth() - eRect.getWidth() - (sRect.getRight() - b.getLeft())) / 2.0f * scaleX, 14));
                    this.getAdjustments().getPath(1).setOffset(TypeConverter.toInt64(100000 + (b.getBottom() - eRect.getTop() + 18) * scaleY, 14));
                    this.getAdjustments().getPath(2).setOffset(TypeConverter.toInt64(100000 + scaleX * 18, 14));
                }
            } else {
                if (b.getHeight() < 1) {
                    flags.flipVertical = true;
                }

                if (b.getTop() < eRect.getTop()) {
                    setConnectorVariant(1);
                    this.getAdjustments().getPath(0).setOffset(TypeConverter.toInt64(100000 + scaleX * 18, 14));
                } else {
                    setConnectorVariant(3);
                    this.getAdjustments().getPath(0).setOffset(TypeConverter.toInt64((b.getWidth() - eRect.getWidth() - (sRect.getRight() - b.getLeft())) / 2.0f * scaleX, 14));
                    this.getAdjustments().getPath(1).setOffset(TypeConverter.toInt64((eRect.getTop() - b.getTop() - 18) * scaleY, 14));
                    this.getAdjustments().getPath(2).setOffset(TypeConverter.toInt64(100000 + scaleX * 18, 14));
                }
            }
        } else {
            // The boxes overlap horizontally, or the start box is to the right. Variant 1 wraps
            // around the right side; variant 3 is used when the end point's vertical position
            // falls within the start box's vertical extent.
            if (sRect.getLeft() <= eRect.getRight()) {
                setConnectorVariant(1);
                if (b.getLeft() < b.getRight()) {
                    this.getAdjustments().getPath(0).setOffset(100000 + xOffset);
                } else {
                    this.getAdjustments().getPath(0).setOffset(-xOffset);
                    flags.flipHorizontal = true;
                }

                if (b.getTop() > b.getBottom()) {
                    flags.flipVertical = true;
                }
            } else {
                // For example, if the start box spans y 40..80 and the end point lies at y 60, the
                // route needs the three-segment variant to clear the start box.
                if (b.getBottom() >= sRect.getTop() && b.getBottom() <= sRect.getBottom()) {
                    setConnectorVariant(3);

                    long yOffset = TypeConverter.toInt64((sRect.getBottom() - b.getTop() + 18) * scaleY, 14);
                    this.getAdjustments().getPath(0).setOffset(-xOffset);
                    this.getAdjustments().getPath(2).setOffset(TypeConverter.toInt64(100000 - (b.getWidth() - sRect.getWidth()) / 2.0f * scaleX, 14));

                    if (b.getTop() > b.getBottom()) {
                        this.getAdjustments().getPath(1).setOffset(-yOffset);
                        flags.flipVertical = true;
                    } else {
                        this.getAdjustments().getPath(1).setOffset(yOffset);
                        if (b.getHeight() < 1) {
                            flags.flipVertical = true;
                        }
                    }

                    flags.flipHorizontal = true;
                } else {
                    setConnectorVariant(1);
                    this.getAdjustments().getPath(0).setOffset(-xOffset);
                    flags.flipHorizontal = true;
                    if (b.getBottom() < sRect.getTop()) {
                        flags.flipVertical = true;
                    }
                }
            }
        }

        return flags;
    }

    /**
     * This handles the end site facing 90 degrees from the start. Variants 0 and 2 are used, and
     * the flip flags mirror them when the end point lies above the start point or to its left.
     */
    private RouteFlags routeQuarterTurn(RectF sRect, RectF eRect, RouteBounds b) {
        RouteFlags flags = new RouteFlags();

        double scaleX = b.getScaleX();
        double scaleY = b.getScaleY();

        // Here the end box is to the right of the start box, or the end point is to the right of
        // the start box and above the start point. A point above the start gets the simple variant
        // 0 with a vertical flip; otherwise variant 2 splits the horizontal gap and overshoots 18
        // units below.
        if (sRect.getRight() < eRect.getLeft() || sRect.getRight() < b.getRight() && b.getTop() > b.getBottom()) {
            if (b.getTop() > b.getBottom()) {
                setConnectorVariant(0);
                flags.flipVertical = true;
            } else {
                setConnectorVariant(2);
                this.getAdjustments().getPath(0).setOffset(TypeConverter.toInt64((b.getWidth() - (b.getRight() - eRect.getLeft()) - (sRect.getRight() - b.getLeft())) / 2.0f * scaleX, 14));
                this.getAdjustments().getPath(1).setOffset(TypeConverter.toInt64(100000 + scaleY * 18, 14));
            }
        } else if (eRect.getBottom() < sRect.getTop()) {
            long yOffset = TypeConverter.toInt64((sRect.getTop() - b.getBottom()) / 2.0f * scaleY, 14);
            long xOffset = TypeConverter.toInt64(18 * scaleX, 14);

            setConnectorVariant(2);
            flags.flipVertical = true;

            if (b.getLeft() > b.getRight()) {
                this.getAdjustments().getPath(0).setOffset(-xOffset);
                this.getAdjustments().getPath(1).setOffset(100000 - yOffset);
                flags.flipHorizontal = true;
            } else {
                this.getAdjustments().getPath(0).setOffset(xOffset);
                this.getAdjustments().getPath(1).setOffset(100000 - yOffset);
            }
        } else {
            // In the remaining case, the route goes 18 units beyond the lowest bottom and the
            // rightmost edge. Each offset's sign follows the flips.
            setConnectorVariant(2);
            long yOffset = TypeConverter.toInt64((MathHelper.max(sRect.getBottom(), eRect.getBottom()) - b.getTop() + 18) * scaleY, 14);
            long xOffset = TypeConverter.toInt64((MathHelper.max(sRect.getRight(), eRect.getRight()) - MathHelper.max(b.getRight(), b.getLeft()) + 18) * scaleX, 14);

            if (b.getLeft() < b.getRight()) {
                this.getAdjustments().getPath(0).setOffset(100000 + xOffset);
            } else {
                this.getAdjustments().getPath(0).setOffset(-xOffset);
                flags.flipHorizontal = true;
            }

            if (b.getTop() > b.getBottom()) {
                this.getAdjustments().getPath(1).setOffset(-yOffset);
                flags.flipVertical = true;
            } else {
                this.getAdjustments().getPath(1).setOffset(yOffset);
            }
        }

        return flags;
    }

    /**
     * This handles every delta not covered by the other routines, including -90 and deltas that
     * are not multiples of 90. The branch tests mirror routeQuarterTurn, with the vertical
     * comparison reversed.
     */
    private RouteFlags routeGeneric(RectF sRect, RectF eRect, RouteBounds b) {
        RouteFlags flags = new RouteFlags();

        double scaleX = b.getScaleX();
        double scaleY = b.getScaleY();

        // This branch uses variant 0 when the end point lies below the start point. Otherwise it
        // uses variant 2, flipped vertically, with the middle segment centred in the horizontal
        // gap.
        if (sRect.getRight() < eRect.getLeft() || sRect.getRight() < b.getRight() && b.getTop() < b.getBottom()) {
            if (b.getTop() < b.getBottom()) {
                setConnectorVariant(0);
            } else {
                flags.flipVertical = true;
                setConnectorVariant(2);
                this.getAdjustments().getPath(0).setOffset(TypeConverter.toInt64((b.getWidth() - (b.getRight() - eRect.getLeft()) - (sRect.getRight() - b.getLeft())) / 2.0f * scaleX, 14));
                this.getAdjustments().getPath(1).setOffset(TypeConverter.toInt64(100000 + (b.getTop() - MathHelper.min(sRect.getTop(), b.getBottom()) - b.getHeight() + 18) * scaleY, 14));
            }
        } else {
            // When the end box lies entirely below the start box, the second adjustment sits
            // halfway into the gap between the two boxes.
            if (eRect.getTop() > sRect.getBottom()) {
                long yOffset = TypeConverter.toInt64((eRect.getTop() - sRect.getBottom()) / 2.0f * scaleY, 14);
                long xOffset = TypeConverter.toInt64(18 * scaleX, 14);

                setConnectorVariant(2);
                if (b.getLeft() > b.getRight()) {
                    this.getAdjustments().getPath(0).setOffset(-xOffset);
                    this.getAdjustments().getPath(1).setOffset(100000 - yOffset);
                    flags.flipHorizontal = true;
                } else {
                    this.getAdjustments().getPath(0).setOffset(xOffset);
                    this.getAdjustments().getPath(1).setOffset(100000 - yOffset);
                }
            } else {
                // Here yOffset already includes the base of 100000 before it is converted. Its
                // sign is then chosen by the vertical direction, the reverse of the sign rule in
                // routeQuarterTurn.
                setConnectorVariant(2);
                long yOffset = TypeConverter.toInt64(100000 + (b.getTop() - MathHelper.min(sRect.getTop(), b.getBottom()) - b.getHeight() + 18) * scaleY, 14);
                long xOffset = TypeConverter.toInt64((MathHelper.max(sRect.getRight(), eRect.getRight()) - MathHelper.max(b.getRight(), b.getLeft()) + 18) * scaleX, 14);

                if (b.getLeft() < b.getRight()) {
                    this.getAdjustments().getPath(0).setOffset(100000 + xOffset);
                } else {
                    this.getAdjustments().getPath(0).setOffset(-xOffset);
                    flags.flipHorizontal = true;
                }

                if (b.getTop() > b.getBottom()) {
                    this.getAdjustments().getPath(1).setOffset(yOffset);
                    flags.flipVertical = true;
                } else {
                    this.getAdjustments().getPath(1).setOffset(-yOffset);
                }
            }
        }

        return flags;
    }

    /**
     * The result is the axis-aligned box around the four transformed corners of the shape's frame
     * rectangle, with every value rounded to 3 decimals. It is built as x, y, width, height.
     */
    private static RectF getRotatedBounds(Matrix matrix, ShapeElement shape) {
        final RectF rect = shape.getFrame().toRectangle().copy();
        float left = rect.getLeft();
        float top = rect.getTop();
        float right = rect.getRight();
        float bottom = rect.getBottom();

        final PointF[] rotatedCorners = new PointF[]{new PointF(left, top), new PointF(right, top), new PointF(left, bottom), new PointF(right, bottom)};
        matrix.transformPoints(rotatedCorners);

        float minX = rotatedCorners[0].getX();
        float maxX = minX;
        float minY = rotatedCorners[0].getY();
        float maxY = minY;

        for (int i = 1; i < rotatedCorners.length; i++) {
            final PointF p = rotatedCorners[i].copy();
            if (minX > p.getX()) {
                minX = p.getX();
            }
            if (maxX < p.getX()) {
                maxX = p.getX();
            }

            if (minY > p.getY()) {
                minY = p.getY();
            }
            if (maxY < p.getY()) {
                maxY = p.getY();
            }
        }

        // Rounding keeps tiny float errors from the rotation from changing the strict box
        // comparisons in the route routines.
        return new RectF((float) MathHelper.round((double) minX, 3), (float) MathHelper.round((double) minY, 3), (float) MathHelper.round((double) (maxX - minX), 3), (float) MathHelper.round((double) (maxY - minY), 3));
    }

    /**
     * Only the start binding is cleared, and nothing is rerouted here. The next reroute sees no
     * start shape and reads its revision as 0.
     */
    private void onStartShapeRemoved(ShapeElement shape) {
        this.startShape = null;
        this.startSiteIndex = 0L;
        PointF.EMPTY.copyTo(this.startPoint);
        this.lastStartShapeId = 0L;
    }

    private void onEndShapeRemoved(ShapeElement shape) {
        this.endShape = null;
        this.endSiteIndex = 0L;
        PointF.EMPTY.copyTo(this.endPoint);
        this.lastEndShapeId = 0L;
    }

    /**
     * Type codes 1 and 96 are routed as a plain box between the two sites.
     */
    private boolean isStraight() {
        return this.getShapeType() == 1 || this.getShapeType() == 96;
    }

    private boolean isBentType() {
        return this.getShapeType() >= 97 && this.getShapeType() <= 100;
    }

    private boolean isCurvedType() {
        return this.getShapeType() >= 101 && this.getShapeType() <= 104;
    }

    /**
     * The variant is added to the base code of the current family. For example, a bent connector
     * with variant 2 becomes 99, and a curved one becomes 103. Straight types are left unchanged.
     * The setShapeType call re-enters reroute, which returns early because the snapshot was
     * already saved.
     */
    private void setConnectorVariant(int variantIndex) {
        if (this.isCurvedType()) {
            setShapeType(101 + variantIndex);
        } else if (this.isBentType()) {
            setShapeType(97 + variantIndex);
        }
    }

    /**
     * This returns a new point, never the shape's own site object. The index is checked as
     * unsigned before the cast to int. Any failed lookup yields a copy of PointF.EMPTY.
     */
    private static PointF getConnectionSitePoint(ShapeElement shape, long siteIndex) {
        PointF result = PointF.EMPTY.copy();
        if (shape != null) {
            PointF[] sites = shape.getShapeContext().getSitePoints();
            if (sites != null && sites.length > (siteIndex & 4294967295L)) {
                sites[(int) siteIndex].copyTo(result);
            }
        }

        return result;
    }

    @Override
    ShapeBase getShapeBase() {
        return this.getConnectorData();
    }

    @Override
    public ShapeFlagRecord getShapeFlagRecord() {
        return this.getDataRecord();
    }

    @Override
    ShapeIdentity getShapeIdentity() {
        return getConnectorData();
    }

    /**
     * The start site is stored as left/top and the end site as right/bottom, so left may be
     * greater than right. The min, width and height getters normalise this, while the raw getters
     * keep the direction that the flip logic depends on.
     */
    private static class RouteBounds extends ChartRendererBase {
        private float left;
        private float top;
        private float right;
        private float bottom;

        public final float getLeft() {
            return this.left;
        }

        public final float getTop() {
            return this.top;
        }

        public final float getRight() {
            return this.right;
        }

        public final float getBottom() {
            return this.bottom;
        }

        public final float getMinX() {
            return MathHelper.min(getLeft(), getRight());
        }

        public final float getMinY() {
            return MathHelper.min(getTop(), getBottom());
        }

        public final float getWidth() {
            return MathHelper.abs(getRight() - getLeft());
        }

        public final float getHeight() {
            return MathHelper.abs(getBottom() - getTop());
        }

        public final PointF getCenter() {
            return new PointF(getMinX() + getWidth() / 2, getMinY() + getHeight() / 2);
        }

        public final PointF getTopLeft() {
            return new PointF(this.getLeft(), this.getTop());
        }

        public final PointF getBottomRight() {
            return new PointF(this.getRight(), this.getBottom());
        }

        /**
         * A zero extent is replaced by 1, so the scale getters never divide by zero.
         */
        public final float getSafeWidth() {
            return (this.getWidth() == 0) ? 1 : this.getWidth();
        }

        public final float getSafeHeight() {
            return (this.getHeight() == 0) ? 1 : this.getHeight();
        }

        /**
         * The result is the number of adjustment units per coordinate unit. For example, a width
         * of 250 gives 400.
         */
        public final double getScaleX() {
            return 100000.0f / this.getSafeWidth();
        }

        public final double getScaleY() {
            return 100000.0f / this.getSafeHeight();
        }

        public RouteBounds() {
        }

        public RouteBounds(PointF p1, PointF p2) {
            this.left = p1.getX();
            this.top = p1.getY();
            this.right = p2.getX();
            this.bottom = p2.getY();
        }

        /**
         * Only the two stored points are transformed, so the result still pairs the start with
         * left/top and the end with right/bottom. It is not the bounding box of the rotated
         * rectangle.
         */
        public final RouteBounds transformed(Matrix matrix) {
            PointF[] tmpl = new PointF[]{this.getTopLeft(), this.getBottomRight()};

            matrix.transformPoints(tmpl);

            return new RouteBounds(tmpl[0].copy(), tmpl[1].copy());
        }

        public void copyTo(RouteBounds target) {
            target.left = this.left;
            target.top = this.top;
            target.right = this.right;
            target.bottom = this.bottom;
        }

        public RouteBounds copy() {
            RouteBounds target = new RouteBounds();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Equality and the hash both use exact float comparison of all four raw edges.
         */
        private boolean equalsRect(RouteBounds other) {
            return other.left == this.left && other.top == this.top && other.right == this.right && other.bottom == this.bottom;
        }

        @Override
        public int hashCode() {
            return Hashing.hash(this.left, this.top, this.right, this.bottom);
        }

        @Override
        public boolean equals(Object object) {
            if (ObjectUtil.referenceEquals(null, object)) {
                return false;
            }

            if (ObjectUtil.referenceEquals(this, object)) {
                return true;
            }

            if (!(object instanceof RouteBounds)) {
                return false;
            }

            return equalsRect((RouteBounds) object);
        }
    }

    /**
     * These flip flags are produced by the route routines and written into the final frame. Both
     * start as false.
     */
    private static class RouteFlags extends ChartRendererBase {
        boolean flipHorizontal;
        boolean flipVertical;

        public RouteFlags() {
        }

        public void copyTo(RouteFlags target) {
            target.flipHorizontal = this.flipHorizontal;
            target.flipVertical = this.flipVertical;
        }

        public RouteFlags copy() {
            RouteFlags target = new RouteFlags();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        private boolean equalsFlags(RouteFlags other) {
            return other.flipHorizontal == this.flipHorizontal && other.flipVertical == this.flipVertical;
        }

        @Override
        public int hashCode() {
            return Hashing.hash(this.flipHorizontal, this.flipVertical);
        }

        @Override
        public boolean equals(Object object) {
            if (ObjectUtil.referenceEquals(null, object)) {
                return false;
            }

            if (ObjectUtil.referenceEquals(this, object)) {
                return true;
            }

            if (!(object instanceof RouteFlags)) {
                return false;
            }

            return equalsFlags((RouteFlags) object);
        }
    }

}
