/*
 * Builds the least common multiple of the integer parts of its numbers in the gcd field, starting
 * from 1. A zero number, a blank or a code drops the state to 0; isLenient then reports true,
 * later numbers are passed over, and the result stays 0. A growth step that would overflow an int
 * ends with a num error.
 */
package com.belvovio.metadata.internal.shapes;

class GcdAggregate extends ArithmeticAggregate {
   /**
    * 1 is neutral: the first number n gives gcd(1, n) = 1, which equals the state, so the state
    * becomes n.
    */
   private int gcd = 1;

   public GcdAggregate() {
      super(false, true, false);
   }

   @Override
   protected boolean checksZero() {
      return true;
   }

   @Override
   protected boolean isLenient() {
      return this.gcd == 0;
   }

   @Override
   protected Value handleBlank() {
      this.gcd = 0;
      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected Value handleCode(int value) {
      this.gcd = 0;
      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected Value addNumber(double number, boolean isText) {
      if (this.gcd == 0) {
         return BooleanValue.FALSE_VALUE;
      } else {
         // The cast truncates toward zero, so 0.7 counts as a zero and 1.9 counts as 1, which
         // changes nothing.
         int n = (int)number;
         if (n == 0) {
            this.gcd = 0;
            return BooleanValue.FALSE_VALUE;
         } else if (n == 1) {
            return BooleanValue.FALSE_VALUE;
         } else {
            int gcd = GcdUtil.gcd(this.gcd, n);
            // With state 4 and n 6, the divisor is 2 and neither value divides the other, so the
            // state becomes 4 * (6 / 2) = 12; if n divides the state, the state stays as it is.
            if (gcd == this.gcd) {
               this.gcd = n;
            } else if (gcd != n) {
               // Comparing the int product with the long product catches overflow before the value
               // is stored.
               if ((long)this.gcd * (n / gcd) != this.gcd * (n / gcd)) {
                  return ErrorValues.numError;
               }
               this.gcd *= n / gcd;
            }

            return null;
         }
      }
   }

   @Override
   protected Value addNumberRepeated(double number, int steps) {
      if (this.gcd == 0) {
         return BooleanValue.FALSE_VALUE;
      } else {
         int n = (int)number;
         if (n == 0) {
            this.gcd = 0;
            return BooleanValue.FALSE_VALUE;
         } else if (n == 1) {
            return BooleanValue.FALSE_VALUE;
         } else {
            if (steps > 1) {
               do {
                  int gcd = GcdUtil.gcd(this.gcd, n);
                  if (gcd == this.gcd) {
                     this.gcd = n;
                  } else if (gcd != n) {
                     if ((long)this.gcd * (n / gcd) != this.gcd * (n / gcd)) {
                        return ErrorValues.numError;
                     }
                     this.gcd *= n / gcd;
                  }
               } while(--steps != 0);
            } else {
               int gcd = GcdUtil.gcd(this.gcd, n);
               if (gcd == this.gcd) {
                  this.gcd = n;
               } else if (gcd != n) {
                  if ((long)this.gcd * (n / gcd) != this.gcd * (n / gcd)) {
                     return ErrorValues.numError;
                  }
                  this.gcd *= n / gcd;
               }
            }

            return null;
         }
      }
   }

   @Override
   public Value getResult() {
      return new NumberValue(this.gcd);
   }
}
