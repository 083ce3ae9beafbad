/*
 * Moves transform settings between a Canvas and the stored transform model. readTransform applies
 * the stored transform item to the canvas content and copies the rotation and the start and end
 * angles onto the canvas. writeTransform adds a new TransformData under the host, with an offsets
 * item first and a transform item second.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.internal.graphics.Canvas;
import com.belvovio.metadata.internal.core.internal.model.TransformInfo;
import com.belvovio.metadata.internal.core.internal.model.TransformData;
import com.belvovio.metadata.internal.core.internal.model.TransformHost;
import com.belvovio.metadata.internal.core.internal.model.TransformItem;
import com.belvovio.metadata.internal.core.internal.model.OffsetItem;

class ShapeAttributeWriter {
   public static void readTransform(Canvas canvas, TransformInfo info, RenderContext context) {
      // Missing info or missing transform data is treated as a storage error.
      if (info != null && info.getTransformData() != null) {
         TransformData data = info.getTransformData();
         TransformHelper.apply(canvas.getContent(), info, data.getTransformItem(), context);
         canvas.setRotation(data.getOffsets().getRotation());
         canvas.setStartAngle(data.getOffsets().getStartAngle());
         canvas.setEndAngle(data.getOffsets().getEndAngle());
      } else {
         throw new StructuredStorageException();
      }
   }

   public static void writeTransform(Canvas canvas, TransformHost host, TransformOptions options) {
      // A null canvas writes nothing, but a null host with a non-null canvas throws.
      if (canvas == null) {
         return;
      }
      if (host == null) {
         throw new StructuredStorageException();
      }
      TransformData data = new TransformData();
      host.getChildren().addItem(data);
      // Offsets are added before the transform item, so the data's children list offsets first.
      writeOffsets(canvas, data);
      TransformItem item = new TransformItem();
      data.getChildren().addItem(item);
      TransformBuilder.build(canvas.getContent(), item, options);
   }

   private static void writeOffsets(Canvas canvas, TransformData data) {
      if (canvas == null) {
         throw new ArgumentException2();
      } else if (data == null) {
         throw new ArgumentException2();
      } else {
         OffsetItem offsets = new OffsetItem();
         data.getChildren().addItem(offsets);
         // NaN marks an angle as not set. In that case its flag is cleared, start and end fall
         // back to 0 and 360, and rotation is not written. For example, rotation NaN, start 30 and
         // end NaN give hasRotation false, start 30 with its flag set, and end 360 with its flag
         // cleared.
         if (!Float.isNaN(canvas.getRotation())) {
            offsets.setHasRotation(true);
            offsets.setRotation(canvas.getRotation());
         } else {
            offsets.setHasRotation(false);
         }

         if (!Float.isNaN(canvas.getStartAngle())) {
            offsets.setHasStartAngle(true);
            offsets.setStartAngle(canvas.getStartAngle());
         } else {
            offsets.setHasStartAngle(false);
            offsets.setStartAngle(0.0F);
         }

         if (!Float.isNaN(canvas.getEndAngle())) {
            offsets.setHasEndAngle(true);
            offsets.setEndAngle(canvas.getEndAngle());
         } else {
            offsets.setHasEndAngle(false);
            offsets.setEndAngle(360.0F);
         }

      }
   }
}
