/*
 * Computes the shared geometry of a cluster of matched line segments, then finds the cluster's
 * start and end edges. updateGeometry sets averageConfidence, outline, center, averageLength and
 * moduleSize from the items. transform, or transformAll for a list, first estimates cluster.angle
 * from the bitmap. It then uses that angle to choose startEdge and endEdge, either as extremes of
 * the raw start/end points or balanced around a line through the items' mean center. applyAxis
 * recomputes only one of the two edges with the same two methods, using the angle already stored
 * on the cluster.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.common.engine.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PathGroup;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.common.engine.barcode.internal.geometry.WarpMath;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.common.engine.barcode.internal.threading.CancellationToken;
import java.util.ArrayList;
import java.util.List;

public class LayoutHelper {
   /**
    * The outline and center come from every item's start and end points. The center is the integer
    * midpoint of the outline's bounding box, so a box with left 10 and width 5 gives x 12.
    */
   public static void updateGeometry(Cluster cluster) {
      float confidenceSum = 0.0F;

      int i;
      for(i = 0; i < cluster.items.size(); ++i) {
         confidenceSum += cluster.items.get(i).confidence;
      }

      cluster.averageConfidence = confidenceSum / (float)cluster.items.size();
      List points = new ArrayList();

      for(i = 0; i < cluster.items.size(); ++i) {
         ClusterItem item = cluster.items.get(i);
         points.add(item.start.copy());
         points.add(item.end.copy());
      }

      cluster.outline = new PathGroup(points);
      IntRect bounds = cluster.outline.getBounds();
      cluster.center = new PointI(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop() + bounds.getHeight() / 2);
      float lengthSum = 0.0F;
      float moduleCount = 0.0F;

      for(i = 0; i < cluster.items.size(); ++i) {
         ClusterItem current = cluster.items.get(i);
         lengthSum += current.length;
         // moduleCount is overwritten on each pass rather than summed, so moduleSize divides the
         // average length by the module count of the last item. For example, an average length of
         // 88 with 11 modules gives 8 pixels per module.
         moduleCount = current.moduleCount;
      }

      // The length average and module size are only set when the cluster has at least one item.
      if (0 < cluster.items.size()) {
         cluster.averageLength = lengthSum / (float)cluster.items.size();
         cluster.moduleSize = cluster.averageLength / moduleCount;
      }

   }

   public static void transformAll(List<Cluster> clusters, BitMatrix bitmap, int method, CancellationToken token) {
      for(int i = 0; i < clusters.size(); ++i) {
         // Cancellation is checked once before each cluster is transformed, never while a cluster
         // is being processed.
         token.checkCancelled(true);
         transform(clusters.get(i), bitmap, method);
      }

   }

   public static void transform(Cluster cluster, BitMatrix bitmap, int method) {
      // The angle has to be estimated first, because every edge method below reads cluster.angle.
      // Method 0 and any unknown value use the direct extremes; method 1 uses the averaged,
      // balanced selection.
      estimateRotation(cluster, bitmap);
      switch(method) {
      case 0:
         applyDirectTransform(cluster);
         break;
      case 1:
         applyAveragedTransform(cluster);
         break;
      default:
         applyDirectTransform(cluster);
      }

   }

   protected static void applyDirectTransform(Cluster cluster) {
      List firsts = new ArrayList();
      List seconds = new ArrayList();
      for (int i = 0; i < cluster.items.size(); i++) {
         ClusterItem item = cluster.items.get(i);
         firsts.add(item.start.copy());
         seconds.add(item.end.copy());
      }
      // Start points and end points are kept apart, so startEdge and endEdge are each chosen along
      // cluster.angle from their own point set.
      cluster.startEdge = PointSelector.findExtremesChecked(firsts, cluster.angle);
      cluster.endEdge = PointSelector.findExtremesChecked(seconds, cluster.angle);
   }

   protected static void applyAveragedTransform(Cluster cluster) {
      if (cluster.items.size() <= 0) {
         return;
      }
      List firsts = new ArrayList();
      List seconds = new ArrayList();
      int sx = 0;
      int sy = 0;
      for (int i = 0; i < cluster.items.size(); i++) {
         ClusterItem item = cluster.items.get(i);
         firsts.add(item.start.copy());
         seconds.add(item.end.copy());
         sx += item.center.getX();
         sy += item.center.getY();
      }
      // Centers are summed as ints and divided once as floats. For example, centers (10,4) and
      // (13,7) average to (11.5, 5.5). The line through that point at cluster.angle is the
      // reference for balancing both edges.
      PointF avg = new PointF((float) sx / (float) cluster.items.size(), (float) sy / (float) cluster.items.size());
      Segment seg = Geometry.createLine(cluster.angle, avg);
      cluster.startEdge = PointSelector.selectBalancedPoints(firsts, cluster.angle, seg, false);
      cluster.endEdge = PointSelector.selectBalancedPoints(seconds, cluster.angle, seg, false);
   }

   /**
    * Recomputes only one edge: axis1 true replaces startEdge and false replaces endEdge. Method
    * values match transform, and unknown values fall back to the direct choice.
    */
   public static void applyAxis(Cluster cluster, boolean axis1, int method) {
      switch (method) {
         case 0:
            applyAxisDirect(cluster, axis1);
            return;
         case 1:
            applyAxisAveraged(cluster, axis1);
            return;
         default:
            applyAxisDirect(cluster, axis1);
            return;
      }
   }

   protected static void applyAxisDirect(Cluster cluster, boolean axis1) {
      if (axis1) {
         List firsts = new ArrayList();
         for (int i = 0; i < cluster.items.size(); i++) {
            firsts.add(cluster.items.get(i).start);
         }
         cluster.startEdge = PointSelector.findExtremesChecked(firsts, cluster.angle);
         return;
      }
      List seconds = new ArrayList();
      for (int i2 = 0; i2 < cluster.items.size(); i2++) {
         seconds.add(cluster.items.get(i2).end);
      }
      cluster.endEdge = PointSelector.findExtremesChecked(seconds, cluster.angle);
   }

   protected static void applyAxisAveraged(Cluster cluster, boolean axis1) {
      // An empty cluster leaves both edges unchanged, which also avoids dividing by zero when
      // computing the mean center.
      if (cluster.items.size() <= 0) {
         return;
      }
      int sx = 0;
      int sy = 0;
      for (int i = 0; i < cluster.items.size(); i++) {
         ClusterItem item = cluster.items.get(i);
         sx += item.center.getX();
         sy += item.center.getY();
      }
      PointF avg = new PointF((float) sx / (float) cluster.items.size(), (float) sy / (float) cluster.items.size());
      Segment seg = Geometry.createLine(cluster.angle, avg);
      if (axis1) {
         List firsts = new ArrayList();
         for (int i2 = 0; i2 < cluster.items.size(); i2++) {
            firsts.add(cluster.items.get(i2).start.copy());
         }
         cluster.startEdge = PointSelector.selectBalancedPoints(firsts, cluster.angle, seg, false);
         return;
      }
      List seconds = new ArrayList();
      for (int i3 = 0; i3 < cluster.items.size(); i3++) {
         seconds.add(cluster.items.get(i3).end.copy());
      }
      cluster.endEdge = PointSelector.selectBalancedPoints(seconds, cluster.angle, seg, false);
   }

   protected static void estimateRotation(Cluster cluster, BitMatrix bitmap) {
      float[] gamma = new float[4];
      // Only every step-th item is rasterized, with the step derived from the item count and
      // averageLength, so that field should be set by updateGeometry beforehand. Pixels along each
      // sampled start-to-end line are accumulated into the four gamma sums. One angle is computed
      // from those sums and stored negated, in degrees.
      int step = StepCalculator.computeStep(20, cluster.items.size(), cluster.averageLength);
      for (int j = 0; j < cluster.items.size(); j += step) {
         ClusterItem item = cluster.items.get(j);
         WarpMath.accumulate(LineRasterizer.rasterize(item.start, item.end), bitmap, gamma);
      }
      cluster.angle = -WarpMath.toDegrees(WarpMath.computeAngle(gamma));
   }
}
