/*
 * Derives a stroke scale from an affine transform and a LineEndContext. The constructor picks
 * per-axis scales, taken either from the transform's own scale entries or from BlobFunction. When
 * BlobFunction gives no pair, it uses a single fallback factor instead. computeScale then turns a
 * width into a scaled value from these.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroke;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.Matrix3;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.math.BlobFunction;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.paths.LineEndContext;

import java.awt.geom.AffineTransform;

public class ScaleFactors {
   private final LineEndContext metrics;
   private float scaleX = 1.0F;
   private float scaleY = 1.0F;
   private boolean useFallback = false;
   private float fallbackScale = 1.0F;
   private final float baseSize;

   public ScaleFactors(AffineTransform transform, LineEndContext metrics, boolean forceComputed) {
      this(transform, metrics, forceComputed, 2.0F);
   }

   public ScaleFactors(AffineTransform transform, LineEndContext metrics, boolean forceComputed, float baseSize) {
      this.metrics = metrics;
      this.baseSize = baseSize;
      // Forced computation, or a zero scale entry as with a 90-degree rotation, sends the
      // transform through BlobFunction instead.
      if (!forceComputed && transform.getScaleX() != 0.0D && transform.getScaleY() != 0.0D) {
         this.scaleX = (float)Math.abs(transform.getScaleX());
         this.scaleY = (float)Math.abs(transform.getScaleY());
      } else {
         float[] scales = BlobFunction.computeScales(Matrix3.fromAffineTransform(transform));
         if (scales.length == 2) {
            this.scaleX = Math.abs(scales[0]);
            this.scaleY = Math.abs(scales[1]);
         } else {
            this.useFallback = true;
            float uniformScale = BlobFunction.computeUniformScale(Matrix3.fromAffineTransform(transform));
            if (Math.abs(uniformScale) > 0.0F) {
               // A zero uniform scale leaves fallbackScale at 1.
               this.fallbackScale = baseSize / uniformScale;
            }

         }
      }
   }

   public float computeScale(float width) {
      float clampedWidth = width;
      if (width <= 0.0F) {
         clampedWidth = 1.0F;
      }

      float result;
      float factor;
      if (this.useFallback) {
         result = clampedWidth * this.fallbackScale;
      } else {
         factor = this.metrics.getResolutionScale();
         // The test holds when scaleX is greater, so the smaller axis scale is used. Example with
         // baseSize 2, scales (4, 0.5), resolution scale 1 and width 1: max(1, 2/0.5) = 4, which
         // is returned as 4 * 2 = 8.
         if (this.scaleX != this.scaleY && !(this.scaleX < this.scaleY)) {
            result = Math.max(clampedWidth, this.baseSize / (this.scaleY * factor));
         } else {
            result = Math.max(clampedWidth, this.baseSize / (this.scaleX * factor));
         }
      }

      factor = result * this.baseSize;
      return factor;
   }
}
