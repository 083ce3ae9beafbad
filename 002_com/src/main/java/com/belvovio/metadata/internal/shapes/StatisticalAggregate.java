/*
 * Answers one statistic, picked by functionCode, over the numbers gathered in the inherited values
 * buffer, whose first count slots are filled. The constructors hand the base class a capacity, 64
 * by default, and a distinct flag derived from the code. getResult dispatches on the code, checks
 * the count each statistic needs, and gives null for codes it does not list.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

class StatisticalAggregate extends NumericAggregate {
   private int functionCode;

   /**
    * Only codes 364 and 366 turn on the base class's distinct flag.
    */
   private static boolean isDistinctCode(int functionCode) {
      switch(functionCode) {
         case 364:
         case 366:
            return true;
         default:
            return false;
      }
   }

   private static boolean isNotApplicable(int functionCode) {
      return false;
   }

   public StatisticalAggregate(int functionCode, boolean isPopulation) {
      super(64, isDistinctCode(functionCode), isNotApplicable(functionCode), isPopulation);
      this.functionCode = functionCode;
   }

   public StatisticalAggregate(int initialCapacity, int functionCode, boolean isPopulation) {
      super(initialCapacity, isDistinctCode(functionCode), isNotApplicable(functionCode), isPopulation);
      this.functionCode = functionCode;
   }

   @Override
   public Value getResult() {
      switch(this.functionCode) {
         case 12:
         case 45:
         case 366:
         case 565:
            // This group needs at least two values and the next group at least one; too few values
            // give a divide-by-zero error.
            if (this.count > 1) {
               return new NumberValue(GcdUtil.sampleStdDev(this.values, 0, this.count));
            }

            return ErrorValues.divZeroError;
         case 193:
         case 195:
         case 364:
         case 564:
            if (this.count > 0) {
               return new NumberValue(GcdUtil.populationStdDev(this.values, 0, this.count));
            }

            return ErrorValues.divZeroError;
         case 227:
            return this.median();
         case 269:
            if (this.count > 0) {
               return new NumberValue(GcdUtil.averageDeviation(this.values, 0, this.count));
            }

            return ErrorValues.numError;
         case 318:
            // Codes 318, 322 and 323 go to GcdUtil with no count check here.
            return new NumberValue(GcdUtil.sumOfSquaredDeviations(this.values, 0, this.count));
         case 322:
            return GcdUtil.kurtosis(this.values, 0, this.count);
         case 323:
            return GcdUtil.skewness(this.values, 0, this.count);
         default:
            return null;
      }
   }

   private Value median() {
      if (this.count > 0) {
         // Sorting happens in place, so the buffer order changes. With 1, 3, 5, 9 the middle pair
         // gives (3 + 5) / 2 = 4; with 1, 3, 5 the middle value 3 is taken.
         Arrays.sort(this.values, 0, 0 + this.count);
         if (this.count % 2 == 0) {
            int i = this.count / 2;
            return new NumberValue((this.values[i - 1] + this.values[i]) / 2.0D);
         } else {
            return new NumberValue(this.values[this.count / 2]);
         }
      } else {
         return ErrorValues.numError;
      }
   }
}
