/*
 * Builds a grid of lines from an edge detector by tracing two families of near-parallel lines, one
 * at the given angle and one a quarter turn from it. traceGrid derives the two line spacings from
 * the arc's two radii and the angle between them, and calls traceDirection once per family.
 * traceDirection traces outward from the arc's frame point in both directions with traceLines.
 * traceLines repeatedly detects a segment, refines it into a fitted line and steps to the next
 * line. Refinement scores every pairing of pixels sampled across both segment ends by the runs
 * they cross, then fits a line through run centres; the progress monitor is polled between steps.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.core.imaging.detection.internal.bounds.ImageBounds;
import com.belvovio.metadata.internal.core.imaging.detection.internal.collections.GenericList;
import com.belvovio.metadata.internal.core.imaging.detection.internal.conversion.Conversions;
import com.belvovio.metadata.internal.core.imaging.detection.internal.drawing.Point;
import com.belvovio.metadata.internal.core.imaging.detection.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.imaging.detection.internal.monitoring.ProgressMonitor;
import com.belvovio.metadata.internal.core.imaging.detection.internal.primitives.EdgeDetector;
import com.belvovio.metadata.internal.core.imaging.detection.internal.primitives.GeometryUtils;
import com.belvovio.metadata.internal.core.imaging.detection.internal.primitives.Line;
import com.belvovio.metadata.internal.core.imaging.detection.internal.primitives.LineRasterizer;
import com.belvovio.metadata.internal.core.imaging.detection.internal.primitives.RunParser;
import com.belvovio.metadata.internal.core.imaging.detection.internal.primitives.Segment;
import com.belvovio.metadata.internal.core.imaging.detection.internal.raster.RasterImage;
import com.belvovio.metadata.internal.core.imaging.detection.internal.system.Comparison;
import com.belvovio.metadata.internal.core.imaging.detection.internal.system.MathEx;
import com.belvovio.metadata.internal.core.imaging.detection.internal.tuples.Pair;
import com.belvovio.metadata.internal.core.imaging.detection.internal.tuples.Tuple5;

import java.util.List;

class BiarcBuilder {
   // Traces lines in two perpendicular directions; the result is kept only if every line of one set intersects every line of the other.
   public static Pair<GenericList<Line>, GenericList<Line>> traceGrid(RasterImage image, ArcSegment arc, double angle, EdgeDetector detector, ProgressMonitor monitor, boolean snapToAxes) {
      if (detector == null) {
         return null;
      } else {
         double span = arc.upperBound - arc.lowerBound;
         // Law of cosines: half the length of the sum of two vectors with lengths startRadius and
         // endRadius at angle span; halfDiff below is half the length of their difference. With
         // radii 3 and 4 and span π/2 both are 2.5; with span 0 they are 3.5 and 0.5.
         double halfSum = MathEx.sqrt(arc.startRadius * arc.startRadius + arc.endRadius * arc.endRadius + 2.0 * arc.endRadius * arc.startRadius * MathEx.cos(span)) / 2.0;
         double halfDiff = MathEx.sqrt(arc.startRadius * arc.startRadius + arc.endRadius * arc.endRadius - 2.0 * arc.endRadius * arc.startRadius * MathEx.cos(span)) / 2.0;
         monitor.check(true);
         // The two families swap the values: halfDiff is the spacing for the first family and
         // halfSum for the second, with the other value passed as the scan length.
         GenericList first = traceDirection(image, detector, arc, angle, halfDiff, halfSum, monitor, snapToAxes);
         monitor.check(true);
         GenericList second = traceDirection(image, detector, arc, angle + 1.5707963267948966, halfSum, halfDiff, monitor, snapToAxes);
         if (first != null && second != null) {
            monitor.check(true);
            // Any line pair without an intersection rejects the whole grid.
            return !allIntersect(first, second) ? null : new Pair(first, second);
         } else {
            return null;
         }
      }
   }

   private static GenericList<Line> traceDirection(RasterImage image, EdgeDetector detector, ArcSegment arc, double angle, double spacing, double scanLength, ProgressMonitor monitor, boolean snapToAxes) {
      GenericList result = new GenericList();
      // The reference point is the start of a 10000-long segment laid along the normal of the
      // family's direction through the frame point; nextLine uses it with the forward flag to
      // decide which way to step.
      PointF origin = GeometryUtils.segmentAt(10000.0, GeometryUtils.perpendicular(GeometryUtils.lineThrough(angle, arc.frame).angle()), Point.toPointF(arc.frame)).start;
      monitor.check(true);
      GenericList forward = traceLines(image, angle, arc.frame.copy(), origin.copy(), true, detector, spacing, scanLength, snapToAxes, monitor);
      if (forward != null && forward.size() != 0) {
         // Both traces begin from the same line through the frame point, so the forward list is
         // reversed to run from its far end inward, and its last entry, the shared starting line,
         // is removed so it is not stored twice.
         forward.reverse();
         forward.removeAt(forward.size() - 1);
         result.addAll(forward);
         monitor.check(true);
         // The backward trace supplies the starting line and the lines on the other side, so the
         // result runs in order from one end of the family to the other.
         GenericList backward = traceLines(image, angle, arc.frame.copy(), origin.copy(), false, detector, spacing, scanLength, snapToAxes, monitor);
         if (backward == null) {
            return null;
         } else {
            result.addAll(backward);
            return result;
         }
      } else {
         return null;
      }
   }

   /**
    * Checks every pair of lines, one from each family, for an intersection point; it stops at the
    * first pair with none.
    */
   private static boolean allIntersect(GenericList<Line> first, GenericList<Line> second) {
      for(int i = 0; i < first.size(); ++i) {
         for(int j = 0; j < second.size(); ++j) {
            if (GeometryUtils.intersect(first.get(i), second.get(j)) == null) {
               return false;
            }
         }
      }

      return true;
   }

   // Steps line by line (at most 200) and stops when the direction turns by more than 10 degrees.
   private static GenericList<Line> traceLines(RasterImage image, double angle, Point start, PointF origin, boolean forward, EdgeDetector detector, double spacing, double scanLength, boolean snapToAxes, ProgressMonitor monitor) {
      GenericList result = new GenericList();
      boolean retried = false;
      // lastAngle starts at the requested angle, so the first refined line may differ from it by
      // at most the turn limit; lastLength starts at zero, so the first segment is checked only
      // against the scan-length minimum.
      double lastAngle = angle;
      double lastLength = 0.0;
      Line line = GeometryUtils.lineThrough(angle, start.copy());

      while(result.size() < 200) {
         monitor.check(true);
         Segment segment = validSegment(image, line, detector, spacing, scanLength, lastLength);
         if (segment == null) {
            break;
         }

         // The refinement window is a sixth of the line spacing; refineLine raises it to at least
         // 10.
         Line refined = refineLine(image, segment, spacing / 6.0, scanLength, monitor);
         if (refined == null) {
            if (retried) {
               break;
            }

            // When refinement fails, the unrefined line is used once; a second failure in a row
            // ends the trace.
            refined = line;
            retried = true;
         } else {
            retried = false;
         }

         if (GeometryUtils.angleBetween(lastAngle, refined.angle()) > 0.17453292519943295) {
            break;
         }

         // The refined line must yield a valid segment of its own, and that segment's length and
         // midpoint drive the next step.
         Segment nextSegment = validSegment(image, refined, detector, spacing, scanLength, lastLength);
         if (nextSegment == null) {
            break;
         }

         lastAngle = refined.angle();
         lastLength = GeometryUtils.length(nextSegment.start.copy(), nextSegment.end.copy());
         // The next line is placed from the refined line's segment, while lastAngle keeps the
         // refined direction for the next turn check.
         line = nextLine(angle, refined, snapToAxes, nextSegment, spacing, origin.copy(), forward);
         result.add(refined);
      }

      if (result.size() == 0) {
         return null;
      } else {
         // retried stays set when the most recent pass fell back to the unrefined line; the last
         // stored line is then removed.
         if (retried) {
            result.removeAt(result.size() - 1);
         }

         return result;
      }
   }

   private static Line nextLine(double angle, Line line, boolean snapToAxes, Segment segment, double spacing, PointF origin, boolean forward) {
      double lineAngle;
      if (snapToAxes) {
         // With snapping, the next line uses whichever of 0 and π/2 is nearer the requested angle,
         // for example π/2 for an angle of 1.2 radians; otherwise it keeps the refined line's own
         // direction.
         if (GeometryUtils.angleBetween(angle, 0.0) < GeometryUtils.angleBetween(angle, 1.5707963267948966)) {
            lineAngle = 0.0;
         } else {
            lineAngle = 1.5707963267948966;
         }
      } else {
         lineAngle = line.angle();
      }

      PointF center = GeometryUtils.midpoint(segment.start.copy(), segment.end.copy()).copy();
      // The next line passes through a point about one spacing away from the segment's midpoint,
      // measured along the line's normal; origin and forward choose the side.
      PointF next = GeometryUtils.advance(GeometryUtils.perpendicularAt(lineAngle, center.copy()), spacing, center.copy(), origin.copy(), forward).copy().copy();
      return GeometryUtils.lineThroughF(lineAngle, next);
   }

   private static Line refineLine(RasterImage image, Segment segment, double window, double scanLength, ProgressMonitor monitor) {
      double lineAngle = new Line(segment.start.copy(), segment.end.copy()).angle();
      // Each end of the segment is sampled across a window of at least 10 pixels along the
      // segment's normal, giving one list of pixels per end.
      double radius = MathEx.max(window, 10.0);
      GenericList startPoints = sampleLinePoints(lineAngle, segment.start.copy(), radius);
      GenericList endPoints = sampleLinePoints(lineAngle, segment.end.copy(), radius);
      // Every start pixel is paired with every end pixel, so the number of candidates can grow
      // with the product of the two list sizes.
      GenericList candidates = collectCandidates(image, startPoints, endPoints, scanLength, monitor);
      if (candidates.size() == 0) {
         return null;
      } else {
         GenericList filtered = filterCandidates(candidates);
         // filterCandidates keeps at least one entry of a non-empty list, so the index chosen here
         // is always valid.
         int best = closestToMean(filtered);
         // Tuple fields 4 and 5 are indices into the start and end pixel lists; the chosen pair is
         // fitted against the image, and the straight line between the two pixels is used if the
         // fit fails.
         Line fitted = fitLine(image, ((Point)startPoints.get(((Integer)((Tuple5)filtered.get(best)).item4).intValue())).copy(), ((Point)endPoints.get(((Integer)((Tuple5)filtered.get(best)).item5).intValue())).copy(), scanLength);
         return fitted != null ? fitted : new Line(((Point)startPoints.get(((Integer)((Tuple5)filtered.get(best)).item4).intValue())).copy(), ((Point)endPoints.get(((Integer)((Tuple5)filtered.get(best)).item5).intValue())).copy());
      }
   }

   private static Line fitLine(RasterImage image, Point from, Point to, double scanLength) {
      // Rasterizes the straight path between the two pixels and splits it into runs.
      List runs = RunParser.parseRuns(LineRasterizer.rasterize(image, from, to, (byte)-1).data);
      double normalAngle = GeometryUtils.perpendicular(new Line(from, to).angle());
      GenericList centers = new GenericList();

      for(int index = 0; index < runs.size(); ++index) {
         // Only runs whose flags have a zero low byte are used; each one is probed across the line
         // at its midpoint.
         if ((((RunParser.Run)runs.get(index)).flags & 255) == 0) {
            Point runCenter = LineRasterizer.lineAt(from, to, ((RunParser.Run)runs.get(index)).start + ((RunParser.Run)runs.get(index)).length / 2);
            // The probe extends scanLength along the normal on both sides of the run centre.
            Segment cross = GeometryUtils.segmentAt(scanLength, normalAngle, Point.toPointF(runCenter));
            Point firstEdge = findEdge(image, runCenter, GeometryUtils.toPoint(cross.start));
            // A centre is recorded only when an edge is found on both sides; its midpoint is the
            // estimated centre across the line.
            if (!firstEdge.isEmpty()) {
               Point secondEdge = findEdge(image, runCenter, GeometryUtils.toPoint(cross.end));
               if (!secondEdge.isEmpty()) {
                  centers.add(GeometryUtils.middle(firstEdge, secondEdge));
               }
            }
         }
      }

      // A line needs at least two centres; with fewer, refineLine falls back to the raw pixel
      // pair.
      if (centers.size() > 1) {
         return bestFitLine(centers);
      } else {
         return null;
      }
   }

   // Returns the point just before the first sample with value 255 along the line, or an empty point.
   private static Point findEdge(RasterImage image, Point origin, Point target) {
      byte[] samples = LineRasterizer.rasterize(image, origin, target, (byte)-1).data;

      for(int index = 0; index < samples.length; ++index) {
         if (Conversions.toInt(Byte.valueOf(samples[index]), 6) == 255) {
            return LineRasterizer.lineAt(origin, target, index - 1);
         }
      }

      return Point.EMPTY;
   }

   private static Line bestFitLine(GenericList<PointF> points) {
      // Starts from the largest int value as a double; best stays null only if no pair scores
      // below it.
      double bestScore = 2.147483647E9;
      Line best = null;

      // Each pair of points defines a candidate line, scored by the summed distance of all points
      // to it, so the search grows with the cube of the point count; on ties the earlier pair
      // wins.
      for(int i = 0; i < points.size(); ++i) {
         for(int j = i + 1; j < points.size(); ++j) {
            Line candidate = new Line(points.get(i), points.get(j));
            List distances = GeometryUtils.distances(points, candidate);
            double score = 0.0;

            for(int k = 0; k < distances.size(); ++k) {
               score += (Double)distances.get(k);
            }

            if (score < bestScore) {
               bestScore = score;
               best = candidate;
            }
         }
      }

      return best;
   }

   private static int closestToMean(GenericList<Tuple5<Double, Double, Integer, Integer, Integer>> candidates) {
      // Averages the start and end indices over all candidates with integer division, for example
      // start indices 2, 3 and 5 give a mean of 3.
      int startSum = 0;
      int endSum = 0;

      for(int i = 0; i < candidates.size(); ++i) {
         startSum += (Integer)candidates.get(i).item4;
         endSum += (Integer)candidates.get(i).item5;
      }

      int startMean = startSum / candidates.size();
      int endMean = endSum / candidates.size();
      int best = 0;

      // Picks the candidate nearest the mean index pair; isBetter breaks ties, and a remaining tie
      // keeps the earlier entry.
      for(int i = 1; i < candidates.size(); ++i) {
         if (isBetter(startMean, endMean, candidates.get(i), candidates.get(best))) {
            best = i;
         }
      }

      return best;
   }

   private static boolean isBetter(int startMean, int endMean, Tuple5<Double, Double, Integer, Integer, Integer> candidate, Tuple5<Double, Double, Integer, Integer, Integer> current) {
      // Squared distance in index space from the mean pair, for example means (3,4): candidate
      // (2,4) scores 1 and (5,5) scores 5, so the first wins.
      double candidateDistance = MathEx.pow((double)(startMean - (Integer)candidate.item4), 2.0) + MathEx.pow((double)(endMean - (Integer)candidate.item5), 2.0);
      double currentDistance = MathEx.pow((double)(startMean - (Integer)current.item4), 2.0) + MathEx.pow((double)(endMean - (Integer)current.item5), 2.0);
      if (candidateDistance < currentDistance) {
         return true;
      } else if (candidateDistance > currentDistance) {
         return false;
      } else {
         // Equal distances are broken by the lower variance in the first tuple field.
         double candidateValue = (Double)candidate.item1;
         double currentValue = (Double)current.item1;
         if (candidateValue < currentValue) {
            return true;
         } else if (candidateValue > currentValue) {
            return false;
         } else {
            candidateValue = (Double)candidate.item1;
            currentValue = (Double)current.item1;
            if (candidateValue > currentValue) {
               return true;
            } else if (candidateValue < currentValue) {
               return false;
            } else {
               return false;
            }
         }
      }
   }

   // Keeps the group with the lowest variance, then the widest mean runs, then the highest run count.
   private static GenericList<Tuple5<Double, Double, Integer, Integer, Integer>> filterCandidates(GenericList<Tuple5<Double, Double, Integer, Integer, Integer>> candidates) {
      candidates.sort(new Comparison<Tuple5<Double, Double, Integer, Integer, Integer>>() {
         @Override
         public int compare(Tuple5<Double, Double, Integer, Integer, Integer> x, Tuple5<Double, Double, Integer, Integer, Integer> y) {
            return MathEx.signum((Double)x.item1 - (Double)y.item1);
         }
      });

      int index;
      // After an ascending sort by variance, the scan advances while the next value is under 1.15
      // times the current one; for 1.0, 1.1 and 1.4 it stops after 1.1, keeping two. A zero
      // variance continues the scan without dividing.
      for(index = 0; index < candidates.size() - 1 && ((Double)candidates.get(index).item1 == 0.0 && (Double)candidates.get(index).item1 < 0.5 || (Double)candidates.get(index + 1).item1 / (Double)candidates.get(index).item1 < 1.15); ++index) {
      }

      if (index < candidates.size() - 1) {
         // The second argument is the number of entries after index, so everything past the kept
         // prefix is dropped.
         candidates.removeRange(index + 1, candidates.size() - index - 1);
      }

      candidates.sort(new Comparison<Tuple5<Double, Double, Integer, Integer, Integer>>() {
         @Override
         public int compare(Tuple5<Double, Double, Integer, Integer, Integer> x, Tuple5<Double, Double, Integer, Integer, Integer> y) {
            return MathEx.signum((Double)y.item2 - (Double)x.item2);
         }
      });

      // Sorted by mean run length, descending; entries are kept while each mean is under 1.1 times
      // the next.
      for(index = 0; index < candidates.size() - 1 && (Double)candidates.get(index).item2 / (Double)candidates.get(index + 1).item2 < 1.1; ++index) {
      }

      if (index < candidates.size() - 1) {
         candidates.removeRange(index + 1, candidates.size() - index - 1);
      }

      candidates.sort(new Comparison<Tuple5<Double, Double, Integer, Integer, Integer>>() {
         @Override
         public int compare(Tuple5<Double, Double, Integer, Integer, Integer> x, Tuple5<Double, Double, Integer, Integer, Integer> y) {
            return MathEx.sign((Integer)y.item3 - (Integer)x.item3);
         }
      });

      // Sorted by run count, descending; only entries that share the top count survive.
      for(index = 0; index < candidates.size() - 1 && ((Integer)candidates.get(index).item3).equals(candidates.get(index + 1).item3); ++index) {
      }

      if (index < candidates.size() - 1) {
         candidates.removeRange(index + 1, candidates.size() - index - 1);
      }

      return candidates;
   }

   /**
    * Each tuple holds variance, mean run length and run count of the rasterized path between a
    * start pixel and an end pixel, followed by their two indices.
    */
   private static GenericList<Tuple5<Double, Double, Integer, Integer, Integer>> collectCandidates(RasterImage image, GenericList<Point> starts, GenericList<Point> ends, double scanLength, ProgressMonitor monitor) {
      GenericList result = new GenericList();

      for(int i = 0; i < starts.size(); ++i) {
         monitor.check(true);

         for(int j = 0; j < ends.size(); ++j) {
            // Pairs with either pixel outside the image are skipped.
            if (ImageBounds.contains(image, starts.get(i).copy()) && ImageBounds.contains(image, ends.get(j).copy())) {
               List runs = RunParser.parseRuns(LineRasterizer.rasterize(image, starts.get(i).copy(), ends.get(j).copy(), (byte)-1).data);
               double mean = meanValid(runs);
               int count = countValid(runs);
               // A negative mean marks a path with no usable run; skipping it also keeps variance
               // from dividing by zero.
               if (!(mean < 0.0)) {
                  double spread = variance(runs, mean);
                  result.add(new Tuple5(spread, mean, count, i, j));
               }
            }
         }
      }

      return result;
   }

   private static int countValid(List<RunParser.Run> runs) {
      int count = 0;

      for(int i = 0; i < runs.size(); ++i) {
         if ((((RunParser.Run)runs.get(i)).flags & 255) == 0) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Population variance of the lengths of runs whose flags have a zero low byte, around the given
    * mean; callers call it only when that count is positive.
    */
   private static double variance(List<RunParser.Run> runs, double mean) {
      double sum = 0.0;
      int count = 0;

      for(int i = 0; i < runs.size(); ++i) {
         if ((((RunParser.Run)runs.get(i)).flags & 255) == 0) {
            sum += MathEx.pow((double)((RunParser.Run)runs.get(i)).length - mean, 2.0);
            ++count;
         }
      }

      return sum / (double)count;
   }

   private static double meanValid(List<RunParser.Run> runs) {
      double sum = 0.0;
      int count = 0;

      for(int i = 0; i < runs.size(); ++i) {
         if ((((RunParser.Run)runs.get(i)).flags & 255) == 0) {
            sum += (double)((RunParser.Run)runs.get(i)).length;
            ++count;
         }
      }

      // Returns -1 when no run qualifies, which collectCandidates treats as a rejection.
      if (count == 0) {
         return -1.0;
      } else {
         return sum / (double)count;
      }
   }

   private static Segment validSegment(RasterImage image, Line line, EdgeDetector detector, double spacing, double scanLength, double previousLength) {
      Segment segment = detector.edgeOf(line);
      if (segment == null) {
         return null;
      } else if (ImageBounds.contains(image, GeometryUtils.toPoint(segment.start.copy()).copy()) && ImageBounds.contains(image, GeometryUtils.toPoint(segment.end.copy()).copy())) {
         double length = GeometryUtils.distance(segment.start.copy(), segment.end.copy());
         // A segment is rejected when shorter than 1.9 times the scan length or under a fifth of
         // the previous segment's length; with scan length 2.5 and a previous length of 50 the
         // minimum is 10.
         return length < scanLength * 1.9 || length < previousLength * 0.2 ? null : segment;
      } else {
         return null;
      }
   }

   /**
    * Returns the integer pixels along a segment of the given size laid across the line's normal
    * through the centre point.
    */
   private static GenericList<Point> sampleLinePoints(double angle, PointF center, double radius) {
      Segment segment = GeometryUtils.segmentAt(radius, GeometryUtils.perpendicularAt(angle, center.copy()), center.copy());
      PointF from = segment.start.copy();
      PointF to = segment.end.copy();
      return LineRasterizer.linePoints(GeometryUtils.toPoint(from.copy()).copy(), GeometryUtils.toPoint(to.copy()).copy());
   }
}
