/*
 * Computes the multinomial coefficient of the integer parts of its numbers. total sums them,
 * factorialProduct multiplies their factorials, and getResult divides the factorial of total by
 * that product. Zeros, blanks and codes are passed over.
 */
package com.belvovio.metadata.internal.shapes;

class MultinomialAggregate extends ArithmeticAggregate {
   private int total = 0;
   private double factorialProduct = 1.0D;

   public MultinomialAggregate() {
      super(false, true, false);
   }

   @Override
   protected boolean isLenient() {
      return true;
   }

   @Override
   protected Value handleBlank() {
      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected Value handleCode(int value) {
      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected Value addNumber(double number, boolean isText) {
      int n = (int)number;
      if (n == 0) {
         return BooleanValue.FALSE_VALUE;
      } else {
         this.total += n;
         // For 2 and 1, the total is 3 and the product is 2! * 1! = 2, giving 3! / 2 = 3.
         this.factorialProduct *= GcdUtil.factorial(n);
         return null;
      }
   }

   @Override
   protected Value addNumberRepeated(double number, int steps) {
      int n = (int)number;
      if (n == 0) {
         return BooleanValue.FALSE_VALUE;
      } else {
         // Each repeated row adds n and multiplies in n! again, as if the number had appeared that
         // many times.
         if (steps > 1) {
            do {
               this.total += n;
               this.factorialProduct *= GcdUtil.factorial(n);
            } while(--steps != 0);
         } else {
            this.total += n;
            this.factorialProduct *= GcdUtil.factorial(n);
         }

         return null;
      }
   }

   @Override
   public Value getResult() {
      double res = GcdUtil.factorial(this.total) / this.factorialProduct;
      return new NumberValue(res);
   }
}
