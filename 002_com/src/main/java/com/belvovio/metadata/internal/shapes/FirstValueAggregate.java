/*
 * Searches the arguments for an error. shouldSkip passes only type-4 values, and add returns an
 * evaluated argument that is an error and FALSE_VALUE otherwise. getResult is always null, so an
 * error reaches the caller only through add.
 */
package com.belvovio.metadata.internal.shapes;

class FirstValueAggregate implements ResultBuilder {
   @Override
   public Value getResult() {
      return null;
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return value.getType() != 4;
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      if (arg != null) {
         Value arg1 = arg.evaluate(ec);
         if (arg1 != null && arg1.isError()) {
            return arg1;
         }
      }

      return BooleanValue.FALSE_VALUE;
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      return this.add(arg, ec, refParam);
   }
}
