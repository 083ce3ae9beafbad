/*
 * Turns a connector, given as two end points with a style and a routing, into a shape made of a
 * geometry, a transform box and a label anchor. The entry point create picks a builder from the
 * shape type and routing type. Non-connector shapes go through ShapeConverter. Connectors become
 * an elbow path, an arc outline or arc arrow, or a straight line or straight arrow. Each builder
 * first sizes a box in the units TypeCaster.toEmu returns, then makes either a
 * PresetGeometryFactory preset with named adjust values or an explicit path whose points are
 * offsets from the box origin. Points travel as packed longs, read through Float.intBitsToFloat
 * and PointPacker.getY.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

// Packed points keep the float bits of the x coordinate in their low 32 bits.
final class PresetShapeBuilder {
   /**
    * Result of a build: either a preset with adjust values or a hand-built path of segments,
    * depending on which builder made it.
    */
   private com.belvovio.metadata.internal.styles.ShapeGeometry presetShape;
   private com.belvovio.metadata.internal.styles.ShapeTransform bounds;
   private com.belvovio.metadata.internal.styles.LabelAnchor labelAnchor;

   /**
    * Private, so instances come only from the static builders reached through create.
    */
   private PresetShapeBuilder(com.belvovio.metadata.internal.styles.ShapeGeometry geometry, com.belvovio.metadata.internal.styles.ShapeTransform transform, com.belvovio.metadata.internal.styles.LabelAnchor anchor) {
      this.presetShape = geometry;
      this.bounds = transform;
      this.labelAnchor = anchor;
   }

   /**
    * Routing types 1 and 2 both build arcs and differ only in the flipped flag passed on; type 3
    * is straight. For types 1 to 3, isOutlineOnly picks a drawn path over a filled preset arrow,
    * while type 0 ignores it. Any other routing type throws IllegalStateException. Calling equals
    * on the literal means a null shape type goes to createFromShape instead of throwing.
    */
   public static PresetShapeBuilder create(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style, com.belvovio.metadata.internal.styles.ConnectorRouting routing, com.belvovio.metadata.internal.styles.SourceShape shape) {
      if (!"conn".equals(shape.getShapeType())) {
         return createFromShape(line, style, shape);
      } else {
         switch(routing.getRoutingType()) {
         case 0:
            return createElbow(line, style);
         case 1:
            if (routing.isOutlineOnly()) {
               return createArcOutline(line, style, false);
            }

            return createArcArrow(line, style, false, routing);
         case 2:
            if (routing.isOutlineOnly()) {
               return createArcOutline(line, style, true);
            }

            return createArcArrow(line, style, true, routing);
         case 3:
            if (routing.isOutlineOnly()) {
               return createStraightLine(line, style);
            }

            return createStraightArrow(line, style, routing);
         default:
            throw new IllegalStateException("Unexpected connector routing.");
         }
      }
   }

   /**
    * Draws an orthogonal polyline from the connector start through the bends chosen by findRoute
    * to the connector end.
    */
   private static PresetShapeBuilder createElbow(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style) {
      PresetShapeBuilder.RoutePath route;
      // When no pair of sides fits the geometry of the two ends, the connector is drawn as a plain
      // straight line instead.
      if ((route = findRoute(line)) == null) {
         return createStraightLine(line, style);
      } else {
         com.belvovio.metadata.internal.styles.ShapeTransform transform;
         (transform = new com.belvovio.metadata.internal.styles.ShapeTransform()).setOriginX(TypeCaster.toEmu(Math.min(Float.intBitsToFloat((int) route.getStart()), Float.intBitsToFloat((int) route.getEnd()))));
         transform.setOriginY(TypeCaster.toEmu(Math.min(PointPacker.getY(route.getStart()), PointPacker.getY(route.getEnd()))));
         transform.setWidth(TypeCaster.toEmu(Math.max(Float.intBitsToFloat((int) route.getStart()), Float.intBitsToFloat((int) route.getEnd()))) - transform.getOriginX());
         transform.setHeight(TypeCaster.toEmu(Math.max(PointPacker.getY(route.getStart()), PointPacker.getY(route.getEnd()))) - transform.getOriginY());
         // Sets a floor of 91440 on each side so a flat or vertical route still gets a non-zero
         // box. The origin is not moved, so a clamped box grows only to the right or downward.
         transform.setWidth(Math.max(91440.0D, transform.getWidth()));
         transform.setHeight(Math.max(91440.0D, transform.getHeight()));
         com.belvovio.metadata.internal.styles.ShapeGeometry geometry = new com.belvovio.metadata.internal.styles.ShapeGeometry();
         com.belvovio.metadata.internal.styles.GeometryPath path = new com.belvovio.metadata.internal.styles.GeometryPath();
         geometry.getPaths().add(path);
         // Path points are offsets from the box origin, so the box places the shape and the path
         // only describes its form.
         path.addSegment(new com.belvovio.metadata.internal.styles.MoveToSegment(toLocalPoint(route.getStart(), transform)));
         long[] midpoints;
         int count = (midpoints = route.getMidpoints()).length;

         for(int index = 0; index < count; ++index) {
            long midpoint = midpoints[index];
            path.addSegment(new com.belvovio.metadata.internal.styles.LineToSegment(toLocalPoint(midpoint, transform)));
         }

         path.addSegment(new com.belvovio.metadata.internal.styles.LineToSegment(toLocalPoint(route.getEnd(), transform)));
         // The label sits at the midpoint of the connector's own ends, not on a bend, and uses a
         // default Angle.
         long center = PointPacker.pack((Float.intBitsToFloat((int) line.getStart()) + Float.intBitsToFloat((int) line.getEnd())) / 2.0F, (PointPacker.getY(line.getStart()) + PointPacker.getY(line.getEnd())) / 2.0F);
         return new PresetShapeBuilder(geometry, transform, new com.belvovio.metadata.internal.styles.PointLabelAnchor(center, new Angle()));
      }
   }

   /**
    * Tries every start side against every end side in the order the line lists them. The first
    * pair tryRoute accepts wins, so that order decides between routes that would both fit.
    */
   private static PresetShapeBuilder.RoutePath findRoute(com.belvovio.metadata.internal.styles.ConnectorLine line) {
      for (Integer startSide : line.getStartSides()) {
         int startSideValue = startSide;

         for (Integer endSide : line.getEndSides()) {
            int endSideValue = endSide;
            PresetShapeBuilder.RoutePath route;
            if ((route = tryRoute(line.getStart(), line.getEnd(), startSideValue, endSideValue)) != null) {
               return route;
            }
         }
      }

      return null;
   }

   private static com.belvovio.metadata.internal.styles.PathPoint toLocalPoint(long point, com.belvovio.metadata.internal.styles.ShapeTransform transform) {
      return new com.belvovio.metadata.internal.styles.PathPoint(TypeCaster.toEmu(Float.intBitsToFloat((int) point)) - transform.getOriginX(), TypeCaster.toEmu(PointPacker.getY(point)) - transform.getOriginY());
   }

   /**
    * Returns null unless each end lies on its chosen side of the other end. Otherwise it returns a
    * route with zero, one or two bends.
    */
   private static PresetShapeBuilder.RoutePath tryRoute(long start, long end, int startSide, int endSide) {
      if (isOnSide(start, startSide, end) && isOnSide(end, endSide, start)) {
         // If the ends share an x or a y within MathUtil's tolerance, no bend is needed, and the
         // route has an empty midpoint array.
         if (!MathUtil.approxEqualsF(Float.intBitsToFloat((int) start), Float.intBitsToFloat((int) end)) && !MathUtil.approxEqualsF(PointPacker.getY(start), PointPacker.getY(end))) {
            if (areOpposite(startSide, endSide)) {
               // Facing sides make a Z shape that turns at the halfway line. For start (0,0) on
               // side 1 and end (10,4) on side 0, both horizontal, the bends are (5,0) and (5,4).
               // For vertical sides the bends are (0,2) and (10,2) instead.
               return isHorizontal(startSide) ? new PresetShapeBuilder.RoutePath(start, end, new long[]{PointPacker.pack((Float.intBitsToFloat((int) start) + Float.intBitsToFloat((int) end)) / 2.0F, PointPacker.getY(start)), PointPacker.pack((Float.intBitsToFloat((int) start) + Float.intBitsToFloat((int) end)) / 2.0F, PointPacker.getY(end))}) : new PresetShapeBuilder.RoutePath(start, end, new long[]{PointPacker.pack(Float.intBitsToFloat((int) start), (PointPacker.getY(start) + PointPacker.getY(end)) / 2.0F), PointPacker.pack(Float.intBitsToFloat((int) end), (PointPacker.getY(start) + PointPacker.getY(end)) / 2.0F)});
            } else {
               // Sides at right angles make an L with one corner. Start (0,0) on side 1 and end
               // (10,4) on side 2 leave the start horizontally, so the corner is (10,0). A
               // vertical start side gives (0,4).
               return isHorizontal(startSide) ? new PresetShapeBuilder.RoutePath(start, end, new long[]{PointPacker.pack(Float.intBitsToFloat((int) end), PointPacker.getY(start))}) : new PresetShapeBuilder.RoutePath(start, end, new long[]{PointPacker.pack(Float.intBitsToFloat((int) start), PointPacker.getY(end))});
            }
         } else {
            return new PresetShapeBuilder.RoutePath(start, end);
         }
      } else {
         return null;
      }
   }

   /**
    * Side 0 means point is right of other and side 1 means left, by x. Sides 2 and 3 mean greater
    * and smaller y. Equal coordinates give false for every side, and an unknown side throws.
    */
   private static boolean isOnSide(long point, int side, long other) {
      switch(side) {
      case 0:
         if (Float.intBitsToFloat((int) point) > Float.intBitsToFloat((int) other)) {
            return true;
         }

         return false;
      case 1:
         if (Float.intBitsToFloat((int) point) < Float.intBitsToFloat((int) other)) {
            return true;
         }

         return false;
      case 2:
         if (PointPacker.getY(point) > PointPacker.getY(other)) {
            return true;
         }

         return false;
      case 3:
         if (PointPacker.getY(point) < PointPacker.getY(other)) {
            return true;
         }

         return false;
      default:
         throw new IllegalStateException();
      }
   }

   /**
    * Sides pair up as 0 with 1 and 2 with 3. The relation is symmetric, and an unknown first side
    * throws.
    */
   private static boolean areOpposite(int side, int otherSide) {
      switch(side) {
      case 0:
         if (otherSide == 1) {
            return true;
         }

         return false;
      case 1:
         if (otherSide == 0) {
            return true;
         }

         return false;
      case 2:
         if (otherSide == 3) {
            return true;
         }

         return false;
      case 3:
         if (otherSide == 2) {
            return true;
         }

         return false;
      default:
         throw new IllegalStateException();
      }
   }

   // Sides 0 and 1 compare x coordinates, sides 2 and 3 compare y coordinates.
   private static boolean isHorizontal(int side) {
      // Any side outside 0 to 3 throws, as in isOnSide and areOpposite.
      switch(side) {
      case 0:
      case 1:
         return true;
      case 2:
      case 3:
         return false;
      default:
         throw new IllegalStateException();
      }
   }

   /**
    * Builds a filled curved arrow preset along the same arc createArcOutline would draw. With no
    * arrow at either end it falls back to a plain block arc.
    */
   private static PresetShapeBuilder createArcArrow(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style, boolean flipped, com.belvovio.metadata.internal.styles.ConnectorRouting routing) {
      PresetShapeBuilder.CircularArc arc = createArc(line, style.getCurvature(), flipped);
      if (!routing.hasStartArrow() && !routing.hasEndArrow()) {
         return createBlockArc(arc, style.getThickness());
      }

      // The value named radius is used as the full width of the circle: the square box has that
      // side plus room for the arrowhead width and part of the stroke.
      float size = arc.getRadius() + style.getArrowWidth() + style.getThickness() * 0.3F;
      // Angle taken up along the arc by a chord as long as the arrowhead, twice asin of
      // arrowLength over the circle width. It is a real number only while arrowLength does not
      // exceed that width.
      double arrowAngle = Math.asin(style.getArrowLength() / arc.getRadius()) * 2.0D;
      com.belvovio.metadata.internal.styles.ShapeTransform transform;
      (transform = new com.belvovio.metadata.internal.styles.ShapeTransform()).setOriginX(TypeCaster.toEmu(Float.intBitsToFloat((int) arc.getCenter()) - size / 2.0F));
      transform.setOriginY(TypeCaster.toEmu(PointPacker.getY(arc.getCenter()) - size / 2.0F));
      transform.setWidth(TypeCaster.toEmu(size));
      transform.setHeight(TypeCaster.toEmu(size));
      String presetName;
      double firstAngle;
      double secondAngle;
      // With arrows at both ends, both angles come from the arc ends and are ordered by direction.
      // Each is then moved inward or outward by arrowAngle, depending on flipped.
      if (routing.hasStartArrow() && routing.hasEndArrow()) {
         presetName = "leftRightCircularArrow";
         if (arc.isClockwise()) {
            firstAngle = arc.getStartAngle();
            secondAngle = arc.getEndAngle();
         } else {
            firstAngle = arc.getEndAngle();
            secondAngle = arc.getStartAngle();
         }

         if (flipped) {
            firstAngle -= arrowAngle;
            secondAngle += arrowAngle;
         } else {
            firstAngle += arrowAngle;
            secondAngle -= arrowAngle;
         }
      } else if (routing.hasStartArrow()) {
         if (arc.isClockwise()) {
            presetName = "leftCircularArrow";
            firstAngle = arc.getEndAngle();
            secondAngle = arc.getStartAngle() + arrowAngle;
         } else {
            presetName = "circularArrow";
            firstAngle = arc.getEndAngle();
            secondAngle = arc.getStartAngle() - arrowAngle;
         }
      } else if (arc.isClockwise()) {
         presetName = "circularArrow";
         firstAngle = arc.getStartAngle();
         secondAngle = arc.getEndAngle() - arrowAngle;
      } else {
         presetName = "leftCircularArrow";
         firstAngle = arc.getStartAngle();
         secondAngle = arc.getEndAngle() + arrowAngle;
      }

      // Adding or subtracting arrowAngle can push an angle past the normalized range, so both are
      // normalized again before they are stored.
      double normalizedFirst = MathUtil.normalizeRadians(firstAngle);
      double normalizedSecond = MathUtil.normalizeRadians(secondAngle);
      com.belvovio.metadata.internal.styles.ShapeGeometry geometry;
      // Ratios are taken against the box side. For thickness 2 and size 20, adj1 is 2/20 × 0.6 =
      // 0.06 before AdjustUnits.fromRatio.
      setRatioAdjust(geometry = PresetGeometryFactory.create(presetName), "adj1", style.getThickness() / size * 0.6F);
      setAngleAdjust(geometry, "adj2", arrowAngle);
      setAngleAdjust(geometry, "adj3", normalizedSecond);
      setAngleAdjust(geometry, "adj4", normalizedFirst);
      setRatioAdjust(geometry, "adj5", (style.getArrowWidth() - style.getThickness() * 0.3F) / size);
      return new PresetShapeBuilder(geometry, transform, new com.belvovio.metadata.internal.styles.ShapeLabelAnchor(geometry, transform));
   }

   /**
    * Fills the band between two arc angles when the arc has no arrowheads. The box is again a
    * square centered on the arc center.
    */
   private static PresetShapeBuilder createBlockArc(PresetShapeBuilder.CircularArc arc, float thickness) {
      float size = arc.getRadius() + thickness * 0.3F;
      com.belvovio.metadata.internal.styles.ShapeTransform transform;
      (transform = new com.belvovio.metadata.internal.styles.ShapeTransform()).setOriginX(TypeCaster.toEmu(Float.intBitsToFloat((int) arc.getCenter()) - size / 2.0F));
      transform.setOriginY(TypeCaster.toEmu(PointPacker.getY(arc.getCenter()) - size / 2.0F));
      transform.setWidth(TypeCaster.toEmu(size));
      transform.setHeight(TypeCaster.toEmu(size));
      com.belvovio.metadata.internal.styles.ShapeGeometry geometry;
      // The preset takes its two angles in one fixed order, so for a counterclockwise arc the
      // start and end angles are swapped.
      setAngleAdjust(geometry = PresetGeometryFactory.create("blockArc"), "adj1", arc.isClockwise() ? arc.getStartAngle() : arc.getEndAngle());
      setAngleAdjust(geometry, "adj2", arc.isClockwise() ? arc.getEndAngle() : arc.getStartAngle());
      setRatioAdjust(geometry, "adj3", thickness / size * 0.6F);
      return new PresetShapeBuilder(geometry, transform, new com.belvovio.metadata.internal.styles.ShapeLabelAnchor(geometry, transform));
   }

   /**
    * Writes a named entry into the geometry's adjust values. The two helpers below convert radians
    * or plain ratios into the units that entry expects.
    */
   private static void setAdjust(com.belvovio.metadata.internal.styles.ShapeGeometry geometry, String name, double value) {
      geometry.getAdjustValues().set(name, value);
   }

   private static void setAngleAdjust(com.belvovio.metadata.internal.styles.ShapeGeometry geometry, String name, double radians) {
      setAdjust(geometry, name, TypeCaster.toAngleUnits(radians));
   }

   private static void setRatioAdjust(com.belvovio.metadata.internal.styles.ShapeGeometry geometry, String name, double ratio) {
      setAdjust(geometry, name, AdjustUnits.fromRatio(ratio));
   }

   /**
    * Draws the arc as a single stroked path segment inside a square box of side radius, centered
    * on the arc center.
    */
   private static PresetShapeBuilder createArcOutline(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style, boolean flipped) {
      PresetShapeBuilder.CircularArc arc = createArc(line, style.getCurvature(), flipped);
      com.belvovio.metadata.internal.styles.ShapeTransform transform;
      (transform = new com.belvovio.metadata.internal.styles.ShapeTransform()).setOriginX(TypeCaster.toEmu(Float.intBitsToFloat((int) arc.getCenter()) - arc.getRadius() / 2.0F));
      transform.setOriginY(TypeCaster.toEmu(PointPacker.getY(arc.getCenter()) - arc.getRadius() / 2.0F));
      transform.setWidth(TypeCaster.toEmu(arc.getRadius()));
      transform.setHeight(TypeCaster.toEmu(arc.getRadius()));
      com.belvovio.metadata.internal.styles.ShapeGeometry geometry = new com.belvovio.metadata.internal.styles.ShapeGeometry();
      com.belvovio.metadata.internal.styles.GeometryPath path = new com.belvovio.metadata.internal.styles.GeometryPath();
      geometry.getPaths().add(path);
      // The path starts at the connector start, expressed as an offset from the box origin, so the
      // arcTo begins on the circle.
      double startX = TypeCaster.toEmu(Float.intBitsToFloat((int) line.getStart())) - transform.getOriginX();
      double startY = TypeCaster.toEmu(PointPacker.getY(line.getStart())) - transform.getOriginY();
      path.addSegment(new com.belvovio.metadata.internal.styles.MoveToSegment(new com.belvovio.metadata.internal.styles.PathPoint(startX, startY)));
      com.belvovio.metadata.internal.styles.ArcToSegment arcTo;
      (arcTo = new com.belvovio.metadata.internal.styles.ArcToSegment()).setWidthRadius(new com.belvovio.metadata.internal.styles.GeometryLength(TypeCaster.toEmu(arc.getRadius() / 2.0D)));
      arcTo.setHeightRadius(new com.belvovio.metadata.internal.styles.GeometryLength(TypeCaster.toEmu(arc.getRadius() / 2.0D)));
      arcTo.setStartAngle(new com.belvovio.metadata.internal.styles.GeometryAngle(TypeCaster.toAngleUnits(arc.getStartAngle())));
      // getSweepAngle is the normalized end minus start. For a counterclockwise arc it is shifted
      // down by a full turn so that the segment sweeps the other way to the same end point.
      double sweep = arc.getSweepAngle();
      if (!arc.isClockwise()) {
         sweep -= 6.283185307179586D;
      }

      arcTo.setSweepAngle(new com.belvovio.metadata.internal.styles.GeometryAngle(TypeCaster.toAngleUnits(sweep)));
      path.addSegment(arcTo);
      // The label is anchored at the arc center and turned to the angle midway between the start
      // and end angles.
      return new PresetShapeBuilder(geometry, transform, new com.belvovio.metadata.internal.styles.PointLabelAnchor(arc.getCenter(), Angle.fromRadians((arc.getStartAngle() + arc.getEndAngle()) / 2.0D)));
   }

   /**
    * Picks a circle through both ends of the line and one of its two arcs. The sign of curvature
    * combined with flipped sets the direction, and a curvature of 0 always gives counterclockwise.
    */
   private static PresetShapeBuilder.CircularArc createArc(com.belvovio.metadata.internal.styles.ConnectorLine line, float curvature, boolean flipped) {
      boolean clockwise = flipped ? curvature < 0.0F : curvature > 0.0F;
      // The circle can never be narrower than the line, so the center offset in CircularArc never
      // takes the square root of a negative number. A curvature of 3 on a line of length 6 gives
      // 6, which is a half circle.
      float radius = line.getLength() < Math.abs(curvature) ? Math.abs(curvature) : line.getLength();
      PresetShapeBuilder.CircularArc first = new PresetShapeBuilder.CircularArc(line, radius, true, clockwise);
      PresetShapeBuilder.CircularArc second = new PresetShapeBuilder.CircularArc(line, radius, false, clockwise);
      // Both candidate arcs share direction and width but have their centers on opposite sides of
      // the line. Unflipped with positive curvature, the check reduces to the sweep of the first
      // being under π, which picks the shorter arc. Flipped with negative curvature inverts the
      // test and picks the longer one.
      return clockwise ^ !flipped ^ first.getSweepAngle() < 3.141592653589793D ? first : second;
   }

   /**
    * Fits an arbitrary source shape into the connector's box. ShapeConverter maps its transform
    * into that rectangle, and the line's rotation is then added to the shape's own.
    */
   private static PresetShapeBuilder createFromShape(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style, com.belvovio.metadata.internal.styles.SourceShape shape) {
      com.belvovio.metadata.internal.styles.ShapeTransform lineBounds;
      com.belvovio.metadata.internal.styles.ShapeTransform transform;
      (transform = ShapeConverter.convertTransform((lineBounds = computeBounds(line, style)).toRectangle(), shape.getTransform())).setRotation(new Angle(transform.getRotation().getValue() + lineBounds.getRotation().getValue()));
      com.belvovio.metadata.internal.styles.ShapeGeometry geometry = ShapeConverter.convertGeometry(shape);
      return new PresetShapeBuilder(geometry, transform, new com.belvovio.metadata.internal.styles.ShapeLabelAnchor(geometry, transform));
   }

   /**
    * Draws a straight line as a horizontal segment inside a box that is rotated to the line's
    * angle. The box height is the stroke thickness.
    */
   private static PresetShapeBuilder createStraightLine(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style) {
      com.belvovio.metadata.internal.styles.ShapeTransform transform = computeBounds(line, style);
      com.belvovio.metadata.internal.styles.ShapeGeometry geometry = new com.belvovio.metadata.internal.styles.ShapeGeometry();
      com.belvovio.metadata.internal.styles.GeometryPath path = new com.belvovio.metadata.internal.styles.GeometryPath();
      geometry.getPaths().add(path);
      // The segment runs across the middle of the box from left to right edge, so the box rotation
      // alone gives it the line's direction.
      path.addSegment(new com.belvovio.metadata.internal.styles.MoveToSegment(new com.belvovio.metadata.internal.styles.PathPoint(0.0D, transform.getHeight() / 2.0D)));
      path.addSegment(new com.belvovio.metadata.internal.styles.LineToSegment(new com.belvovio.metadata.internal.styles.PathPoint(transform.getWidth(), transform.getHeight() / 2.0D)));
      // The box center is divided by 36000 and packed back into a point, which the label anchor
      // uses together with the line's angle.
      long center = PointPacker.pack((float)(transform.getOriginX() + transform.getWidth() / 2.0D) / 36000.0F, (float)(transform.getOriginY() + transform.getHeight() / 2.0D) / 36000.0F);
      return new PresetShapeBuilder(geometry, transform, new com.belvovio.metadata.internal.styles.PointLabelAnchor(center, Angle.fromRadians(line.getAngle())));
   }

   /**
    * Picks a straight arrow preset from the two arrow flags. With no arrows it is a rectangle
    * drawn at 0.6 of the thickness.
    */
   private static PresetShapeBuilder createStraightArrow(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style, com.belvovio.metadata.internal.styles.ConnectorRouting routing) {
      float thickness = style.getThickness();
      if (!routing.hasStartArrow() && !routing.hasEndArrow()) {
         thickness = style.getThickness() * 0.6F;
      }

      com.belvovio.metadata.internal.styles.ShapeTransform transform = computeBoundsWithHeight(line, style, thickness);
      String presetName;
      if (routing.hasStartArrow() && routing.hasEndArrow()) {
         presetName = "leftRightArrow";
      } else if (routing.hasStartArrow()) {
         presetName = "leftArrow";
      } else if (routing.hasEndArrow()) {
         presetName = "rightArrow";
      } else {
         presetName = "rect";
      }

      com.belvovio.metadata.internal.styles.ShapeGeometry geometry = PresetGeometryFactory.create(presetName);
      // The fixed adj1 and adj2 values are written only for the arrow presets. The rect preset
      // keeps its defaults.
      if (routing.hasStartArrow() || routing.hasEndArrow()) {
         setAdjust(geometry, "adj1", 60000.0D);
         setAdjust(geometry, "adj2", 50000.0D);
      }

      return new PresetShapeBuilder(geometry, transform, new com.belvovio.metadata.internal.styles.ShapeLabelAnchor(geometry, transform));
   }

   /**
    * Box for the full stroke thickness. It is shared by the straight line, the straight arrow, and
    * shapes converted from a source shape.
    */
   private static com.belvovio.metadata.internal.styles.ShapeTransform computeBounds(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style) {
      return computeBoundsWithHeight(line, style, style.getThickness());
   }

   private static com.belvovio.metadata.internal.styles.ShapeTransform computeBoundsWithHeight(com.belvovio.metadata.internal.styles.ConnectorLine line, com.belvovio.metadata.internal.styles.ConnectorStyle style, float height) {
      return computeBoundsFromOffsets(line, style.getBodyLength(), style.getStartOffset(), style.getEndOffset(), height);
   }

   /**
    * Places an unrotated box of the given height whose center lies on the line and whose rotation
    * is the line's angle. It trims the line by the offsets plus an even share of any length not
    * covered by the body.
    */
   private static com.belvovio.metadata.internal.styles.ShapeTransform computeBoundsFromOffsets(com.belvovio.metadata.internal.styles.ConnectorLine line, float bodyLength, float startOffset, float endOffset, float height) {
      // the length left over beyond the body is shared equally by both ends
      float halfSlack = (line.getLength() - bodyLength) / 2.0F;
      float startDistance = startOffset + halfSlack;
      float endDistance = endOffset + halfSlack;
      // The two trimmed ends are found along the line, measured from its start, and their midpoint
      // becomes the box center.
      long startPoint = TypeCaster.pointAlong(line.getStart(), line.getEnd(), startDistance);
      long endPoint = TypeCaster.pointAlong(line.getStart(), line.getEnd(), line.getLength() - endDistance);
      // This equals bodyLength minus both offsets. For length 10, body 6, start offset 1 and end
      // offset 0, halfSlack is 2, the distances are 3 and 2, and the width is 5.
      float width = line.getLength() - startDistance - endDistance;
      com.belvovio.metadata.internal.styles.ShapeTransform transform;
      (transform = new com.belvovio.metadata.internal.styles.ShapeTransform()).setOriginX(TypeCaster.toEmu((Float.intBitsToFloat((int) startPoint) + Float.intBitsToFloat((int) endPoint)) / 2.0F - width / 2.0F));
      transform.setOriginY(TypeCaster.toEmu((PointPacker.getY(startPoint) + PointPacker.getY(endPoint)) / 2.0F - height / 2.0F));
      transform.setWidth(TypeCaster.toEmu(width));
      transform.setHeight(TypeCaster.toEmu(height));
      transform.setRotation(Angle.fromAngleUnits(TypeCaster.toAngleUnits(line.getAngle())));
      return transform;
   }

   public final com.belvovio.metadata.internal.styles.ShapeGeometry getPresetShape() {
      return this.presetShape;
   }

   /**
    * True unless the width is near zero by MathUtil.isNearZero. A negative width also counts as
    * true.
    */
   public final boolean hasPositiveWidth() {
      return !MathUtil.isNearZero(this.bounds.getWidth());
   }

   public final com.belvovio.metadata.internal.styles.ShapeTransform getBounds() {
      return this.bounds;
   }

   /**
    * Despite the name, returns the label anchor, not the geometry.
    */
   public final com.belvovio.metadata.internal.styles.LabelAnchor getGeometry() {
      return this.labelAnchor;
   }

   /**
    * An orthogonal route: two packed end points plus the bends between them, in drawing order.
    */
   static final class RoutePath {
      private long start;
      private long end;
      private long[] midpoints;

      /**
       * With no bends passed, varargs supplies an empty array, which createElbow then loops over
       * zero times. The array is stored as given and handed out by getMidpoints.
       */
      public RoutePath(long start, long end, long... midpoints) {
         this.start = 0L;
         this.end = 0L;
         this.start = start;
         this.end = end;
         this.midpoints = midpoints;
      }

      public final long getStart() {
         return this.start;
      }

      public final long getEnd() {
         return this.end;
      }

      public final long[] getMidpoints() {
         return this.midpoints;
      }
   }

   /**
    * A circle through both ends of a connector line. The field named radius holds the circle's
    * full width, and the center comes from the midpoint of the line.
    */
   static final class CircularArc {
      private long center;
      private float radius;
      private double startAngle;
      private double endAngle;
      private boolean clockwise;

      /**
       * Needs radius at least the line length, which createArc ensures. positiveSide chooses which
       * side of the line the center lies on.
       */
      public CircularArc(com.belvovio.metadata.internal.styles.ConnectorLine line, float radius, boolean positiveSide, boolean clockwise) {
         this.center = 0L;
         this.radius = radius;
         this.clockwise = clockwise;
         long midpoint = PointPacker.pack((Float.intBitsToFloat((int) line.getStart()) + Float.intBitsToFloat((int) line.getEnd())) / 2.0F, (PointPacker.getY(line.getStart()) + PointPacker.getY(line.getEnd())) / 2.0F);
         // Distance from the midpoint to the center, half the root of radius² minus length². For
         // length 6 and radius 10 it is √64 / 2 = 4, which puts the center 5 away from each end,
         // half of 10.
         double offset = Math.sqrt((double)(radius * radius - line.getLength() * line.getLength())) / 2.0D;
         // the center lies on the perpendicular through the midpoint of the line
         double direction = line.getAngle() + 1.5707963267948966D * (positiveSide ? 1.0D : -1.0D);
         double offsetX = offset * Math.cos(direction);
         double offsetY = offset * Math.sin(direction);
         this.center = PointPacker.pack(Float.intBitsToFloat((int) midpoint) + (float)offsetX, PointPacker.getY(midpoint) + (float)offsetY);
         // Angles of each end as seen from the center, normalized by MathUtil so that later
         // differences and comparisons share one range.
         this.startAngle = MathUtil.normalizeRadians(Math.atan2((double)(PointPacker.getY(line.getStart()) - PointPacker.getY(this.center)), (double)(Float.intBitsToFloat((int) line.getStart()) - Float.intBitsToFloat((int) this.center))));
         this.endAngle = MathUtil.normalizeRadians(Math.atan2((double)(PointPacker.getY(line.getEnd()) - PointPacker.getY(this.center)), (double)(Float.intBitsToFloat((int) line.getEnd()) - Float.intBitsToFloat((int) this.center))));
      }

      public final long getCenter() {
         return this.center;
      }

      public final float getRadius() {
         return this.radius;
      }

      public final double getStartAngle() {
         return this.startAngle;
      }

      public final double getEndAngle() {
         return this.endAngle;
      }

      /**
       * The difference is normalized, so the result measures the turn from start to end in one
       * fixed direction, whatever clockwise says.
       */
      public final double getSweepAngle() {
         return MathUtil.normalizeRadians(this.endAngle - this.startAngle);
      }

      public final boolean isClockwise() {
         return this.clockwise;
      }
   }
}
