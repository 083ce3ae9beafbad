package com.belvovio.metadata.internal.shapes;

/**
 * Geometric mean as the exponential of the mean of the logarithms. For 2 and 8 the log sum is
 * ln 16 and the count 2, giving 4.
 */
class GeometricMeanAggregate extends ArithmeticAggregate {
   private int count = 0;
   private double product = 0.0D;

   public GeometricMeanAggregate() {
      super(false, false, false);
   }

   @Override
   public Value getResult() {
      if (this.count < 1) {
         return ErrorValues.numError;
      } else {
         double mean = Math.exp(this.product / (double)this.count);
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
         this.product += Math.log(number);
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
            // Repeated rows add steps * log(number) instead of looping, e.g. 3 over 4 rows adds
            // 4 * ln 3.
            this.product += (double)steps * Math.log(number);
         } else {
            this.product += Math.log(number);
         }

         return null;
      }
   }
}
