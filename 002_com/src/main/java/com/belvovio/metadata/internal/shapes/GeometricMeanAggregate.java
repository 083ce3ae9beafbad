package com.belvovio.metadata.internal.shapes;

/**
 * Geometric mean as the count-th root of the running product. For 2 and 8 the product is 16 and
 * the count 2, giving 4.
 */
class GeometricMeanAggregate extends ArithmeticAggregate {
   private int count = 0;
   private double product = 1.0D;

   public GeometricMeanAggregate() {
      super(false, false, false);
   }

   @Override
   public Value getResult() {
      if (this.count < 1) {
         return ErrorValues.numError;
      } else {
         double mean = Math.pow(this.product, 1.0D / (double)this.count);
         return new NumberValue(mean);
      }
   }

   @Override
   protected boolean isLenient() {
      return false;
   }

   @Override
   protected Value handleBlank() {
      return ErrorValues.numError;
   }

   @Override
   protected Value handleCode(int value) {
      return ErrorValues.numError;
   }

   @Override
   protected Value addNumber(double number, boolean isText) {
      // Zero or negative numbers give a num error, so the root always has a positive base.
      if (number <= 0.0D) {
         return ErrorValues.numError;
      } else {
         ++this.count;
         this.product *= number;
         return null;
      }
   }

   @Override
   protected Value addNumberRepeated(double number, int steps) {
      if (number <= 0.0D) {
         return ErrorValues.numError;
      } else {
         this.count += steps;
         if (steps > 1) {
            // Repeated rows use number^steps instead of looping, e.g. 3 over 4 rows multiplies by
            // 81.
            this.product *= Math.pow(number, (double)steps);
         } else {
            this.product *= number;
         }

         return null;
      }
   }
}
