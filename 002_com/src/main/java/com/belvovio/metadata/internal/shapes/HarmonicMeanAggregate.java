/*
 * Computes the harmonic mean of positive numbers. Each number adds its reciprocal to reciprocalSum
 * and one to count, and getResult divides count by that sum. Zero or negative numbers give a num
 * error, as do handleBlank and handleCode; with nothing added, the result is an n/a error.
 */
package com.belvovio.metadata.internal.shapes;

class HarmonicMeanAggregate extends ArithmeticAggregate {
   private int count = 0;
   private double reciprocalSum = 0.0D;

   public HarmonicMeanAggregate() {
      super(false, false, false);
   }

   @Override
   public Value getResult() {
      if (this.count < 1) {
         return ErrorValues.naError;
      } else {
         // For 2 and 6 the sum is 1/2 + 1/6 = 2/3, so the result is 2 / (2/3) = 3.
         double res = (double)this.count / this.reciprocalSum;
         return new NumberValue(res);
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
      if (number <= 0.0D) {
         return ErrorValues.numError;
      } else {
         ++this.count;
         this.reciprocalSum += 1.0D / number;
         return null;
      }
   }

   @Override
   protected Value addNumberRepeated(double number, int steps) {
      if (number <= 0.0D) {
         return ErrorValues.numError;
      } else {
         this.count += steps;
         // Repeated rows add steps / number in one step, so 4 over 3 rows adds 0.75.
         this.reciprocalSum += (double)steps / number;
         return null;
      }
   }
}
