/*
 * Collects integers handed in through addValue and returns them wrapped in a ParagraphProperties
 * over their array, with the list size passed as well; with none collected, the result is blank.
 * The add methods accept every argument without recording it, so only addValue fills the list.
 */
package com.belvovio.metadata.internal.shapes;

class IntegerSetAggregate implements ResultBuilder {
   private PointIndexList values = new PointIndexList();

   @Override
   public Value getResult() {
      return (Value)(this.values == null || this.values.size() == 0? BlankValue.INSTANCE : new ParagraphProperties(new ContentPartShape(this.values.toArray(true)), false, 0, this.values.size(), 0, 1, BlankValue.INSTANCE));
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return false;
   }

   public Value addValue(int value) {
      this.values.add(value);
      return null;
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      return null;
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      return null;
   }
}
