/*
 * Wraps ShapeData as a shape that always reports type code 5. Its base and a new ShapeStyle are
 * built from the data's context, so shapeData must not be null.
 */
package com.belvovio.metadata.internal.core;

class ShapeNode extends ShapeBase {
   private ShapeData shapeData;

   @Override
   public int getShapeType() {
      return 5;
   }

   public ShapeNode(ShapeData shapeData) {
      super(shapeData.getContext(), new ShapeStyle(shapeData.getContext()));
      this.setShapeData(shapeData);
   }

   final ShapeData getShapeData() {
      return this.shapeData;
   }

   final void setShapeData(ShapeData shapeData) {
      this.shapeData = shapeData;
   }
}
