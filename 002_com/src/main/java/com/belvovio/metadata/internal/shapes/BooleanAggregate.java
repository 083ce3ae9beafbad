/*
 * Base for aggregates that fold their arguments into one boolean through the subclass's setResult,
 * with getResult reading it back. add evaluates each argument, tests numbers for nonzero, takes
 * booleans as they are, converts other direct arguments, and hands type-4 values back unchanged.
 */
package com.belvovio.metadata.internal.shapes;

abstract class BooleanAggregate implements ResultBuilder {
   /**
    * Stays false unless a subclass sets it, so getResult gives a value error when nothing was
    * recorded.
    */
   protected boolean hasValue = false;
   protected boolean booleanValue = false;

   protected abstract void setResult(boolean result);

   @Override
   public Value getResult() {
      if (!this.hasValue) {
         return ErrorValues.valueError;
      } else {
         return this.booleanValue ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
      }
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return mayHaveRanges && value.isSkippable();
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      if (arg != null) {
         arg = arg.evaluate(ec);
      }

      // A missing argument that came through a reference is passed over; a missing direct argument
      // counts as false.
      if (arg == null) {
         if (refParam) {
            return BooleanValue.FALSE_VALUE;
         }
         this.setResult(false);
         return BooleanValue.FALSE_VALUE;
      }

      switch(arg.getType()) {
         case 1:
            // Numbers count as true when nonzero, so 2 gives true and 0 gives false.
            this.setResult(((NumberValue)arg).doubleValue() != 0.0D);
            return BooleanValue.FALSE_VALUE;
         case 2:
         default:
            // Text and other kinds are converted only for direct arguments and only while the
            // shared state allows conversion; a failed conversion ends with a value error.
            if (!refParam && !ec.sharedState.skipConversion) {
               BooleanValue boolVal = arg.toBooleanValue(ec);
               if (boolVal == null) {
                  return ErrorValues.valueError;
               } else {
                  this.setResult(boolVal.booleanValue());
                  return BooleanValue.FALSE_VALUE;
               }
            } else {
               return BooleanValue.FALSE_VALUE;
            }
         case 3:
            this.setResult(((BooleanValue)arg).booleanValue());
            return BooleanValue.FALSE_VALUE;
         case 4:
            return arg;
      }
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      return this.add(arg, ec, refParam);
   }
}
