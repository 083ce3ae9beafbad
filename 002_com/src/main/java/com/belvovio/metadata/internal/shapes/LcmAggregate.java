/*
 * Folds the integer parts of its numbers together through GcdUtil.gcd, starting from 0, and
 * returns what the lcm field holds at the end. Zeros, blanks and codes are passed over with
 * FALSE_VALUE and leave the state untouched.
 */
package com.belvovio.metadata.internal.shapes;

class LcmAggregate extends ArithmeticAggregate {
   private int lcm = 0;

   public LcmAggregate() {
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
   protected Value addNumber(double number, boolean isCumulative) {
      // The cast truncates, so 0.6 becomes 0 and is passed over like an exact zero.
      int n = (int)number;
      if (n == 0) {
         return BooleanValue.FALSE_VALUE;
      } else {
         this.lcm = GcdUtil.gcd(this.lcm, n);
         return null;
      }
   }

   @Override
   protected Value addNumberRepeated(double number, int steps) {
      int n = (int)number;
      if (n == 0) {
         return BooleanValue.FALSE_VALUE;
      } else {
         // Repeated rows apply the same fold once per row.
         if (steps > 1) {
            do {
               this.lcm = GcdUtil.gcd(this.lcm, n);
            } while(--steps != 0);
         } else {
            this.lcm = GcdUtil.gcd(this.lcm, n);
         }

         return null;
      }
   }

   @Override
   public Value getResult() {
      return new NumberValue(this.lcm);
   }
}
