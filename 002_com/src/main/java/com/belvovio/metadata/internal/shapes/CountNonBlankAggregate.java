/*
 * Counts arguments in one of two modes. With nonBlankOnly, every non-blank value counts, and
 * excludeErrors can leave out type-4 values. Otherwise only numbers count, or, for direct
 * arguments, values that convert to type 7. Counted values return null and passed-over ones return
 * FALSE_VALUE, and getResult reports the running count.
 */
package com.belvovio.metadata.internal.shapes;

class CountNonBlankAggregate implements ResultBuilder {
   private final boolean nonBlankOnly;
   private final boolean excludeErrors;
   private int count = 0;

   public CountNonBlankAggregate(boolean nonBlankOnly, boolean excludeErrors) {
      this.nonBlankOnly = nonBlankOnly;
      this.excludeErrors = excludeErrors;
   }

   @Override
   public Value getResult() {
      return new NumberValue(this.count);
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return mayHaveRanges && value == BlankValue.INSTANCE;
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      Value arg1;
      if (this.nonBlankOnly) {
         if (refParam || arg != BlankValue.INSTANCE) {
            arg1 = arg.evaluate(ec);
            if (arg1 == BlankValue.INSTANCE || this.excludeErrors && arg1.getType() == 4) {
               return BooleanValue.FALSE_VALUE;
            }

            ++this.count;
            return null;
         }

         // A blank given directly, not through a reference, still counts.
         ++this.count;
         return null;
      } else {
         arg1 = arg.evaluate(ec);
         // Reference arguments count only when they are already numeric; direct ones count when
         // conversion to type 7 succeeds.
         if (refParam) {
            if (arg1.isNumber()) {
               ++this.count;
               return null;
            }
         } else if (arg1.convertTo(ec, 7) != null) {
            ++this.count;
            return null;
         }

         return BooleanValue.FALSE_VALUE;
      }
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      Value arg1 = arg.evaluate(ec);
      if (refParam) {
         if (arg1.isNumber() || this.nonBlankOnly && arg1 != BlankValue.INSTANCE && (!this.excludeErrors || arg1.getType() != 4)) {
            this.count += rowCount;
            return null;
         }
      } else if (arg1.getType() != 4 && (this.nonBlankOnly || arg1.convertTo(ec, 7) != null)) {
         this.count += rowCount;
         return null;
      }

      return BooleanValue.FALSE_VALUE;
   }
}
