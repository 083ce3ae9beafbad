/*
 * Counts how many arguments are the very same object as target, comparing references rather than
 * contents; any other argument is answered with FALSE_VALUE and not counted.
 */
package com.belvovio.metadata.internal.shapes;

class CountIdentityAggregate implements ResultBuilder {
   private Value target = null;
   private int count = 0;

   CountIdentityAggregate(Value target) {
      this.target = target;
   }

   @Override
   public Value getResult() {
      // Shared constants for 0 and 1 avoid creating a new object in the common cases.
      if (this.count == 0) {
         return NumberValue.ZERO;
      } else {
         return this.count == 1? NumberValue.ONE : new NumberValue(this.count);
      }
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return value != this.target;
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      if (arg != this.target) {
         return BooleanValue.FALSE_VALUE;
      } else {
         ++this.count;
         return null;
      }
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      if (arg != this.target) {
         return BooleanValue.FALSE_VALUE;
      } else {
         // A run of repeated rows adds its whole row count at once.
         this.count += rowCount;
         return null;
      }
   }
}
