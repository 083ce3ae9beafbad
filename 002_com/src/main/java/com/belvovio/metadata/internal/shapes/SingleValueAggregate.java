/*
 * Holds exactly one argument, stored unevaluated. A second argument, or a repeated one spanning
 * more than one row, gives a num error, and getResult gives a value error when nothing was stored.
 */
package com.belvovio.metadata.internal.shapes;

class SingleValueAggregate implements ResultBuilder {
   private Value value = null;
   private boolean assigned = false;

   @Override
   public Value getResult() {
      return (Value)(this.assigned?this.value:ErrorValues.valueError);
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return false;
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      if (this.assigned) {
         return ErrorValues.numError;
      } else {
         this.assigned = true;
         this.value = arg;
         return null;
      }
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      if (this.assigned) {
         return ErrorValues.numError;
      } else {
         this.assigned = true;
         this.value = arg;
         // The value is kept even though more than one row makes this a num error.
         return rowCount > 1?ErrorValues.numError:null;
      }
   }
}
