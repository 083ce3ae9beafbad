/*
 * Finds the most frequent number among the arguments. add and addRepeated count each numeric
 * argument in a frequency map and note first occurrences in an ordered list; getResult walks that
 * list, so ties go to the earliest value. With resultCount below 2, one mode is returned;
 * otherwise up to resultCount tied modes come back as an array. If no number was seen, or none
 * occurs twice, the result is an n/a error.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.bridge.system.collections.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

class ModeAggregate implements ResultBuilder {
   /**
    * Keys are boxed Doubles, so 0.0 and -0.0 are counted apart.
    */
   private final HashMap frequencies = new HashMap();
   private final ArrayList distinctValues = new ArrayList();
   private final boolean ignoreText;
   private final int resultCount;

   public ModeAggregate(boolean ignoreText, int resultCount) {
      this.ignoreText = ignoreText;
      this.resultCount = resultCount;
   }

   @Override
   public Value getResult() {
      if (this.frequencies.size() == 0) {
         return ErrorValues.naError;
      } else {
         int maxFreq = 0;
         int i;
         if (this.resultCount < 2) {
            double mode = 0.0D;

            for (Object obj : this.distinctValues) {
               i = ((Integer)this.frequencies.get(obj)).intValue();
               // Strict greater-than keeps the earliest value on ties: for 3, 5, 5, 3 both reach 2
               // and 3 wins.
               if (i > maxFreq) {
                  maxFreq = i;
                  mode = ((Double)obj).doubleValue();
               }
            }

            return (Value)(maxFreq < 2?ErrorValues.naError:new NumberValue(mode));
         } else {
            double[] modes = new double[this.resultCount];
            int j = 0;

            for (Object n : this.distinctValues) {
               i = ((Integer)this.frequencies.get(n)).intValue();
               // A higher count restarts the list at slot 0; an equal count fills the next slot
               // until resultCount slots are used, and any further ties are dropped.
               if (i > maxFreq) {
                  maxFreq = i;
                  modes[0] = ((Double)n).doubleValue();
                  j = 1;
               } else if (i == maxFreq && j < this.resultCount) {
                  modes[j] = ((Double)n).doubleValue();
                  ++j;
               }
            }

            if (maxFreq < 2) {
               return ErrorValues.naError;
            } else if (j > 1) {
               if (j < modes.length) {
                  double[] modes1 = new double[j];

                  for(int i1 = 0; i1 < j; ++i1) {
                     modes1[i1] = modes[i1];
                  }
                  modes = modes1;
               }
               return new ParagraphProperties(new NumberArray(modes), true);
            } else {
               return new NumberValue(modes[0]);
            }
         }
      }
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return mayHaveRanges && value.isSkippable();
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      arg = arg.evaluate(ec);
      double value;
      Object entry;
      switch(arg.getType()) {
         case 1:
            value = ((NumberValue)arg).doubleValue();
            entry = this.frequencies.get(Double.valueOf(value));
            if (entry != null) {
               this.frequencies.put(Double.valueOf(value), Integer.valueOf(((Integer)entry).intValue() + 1));
            } else {
               this.frequencies.put(Double.valueOf(value), Integer.valueOf(1));
               ListUtil.add(this.distinctValues, Double.valueOf(value));
            }

            return null;
         case 2:
         case 3:
         case 6:
         default:
            // Other kinds are passed over when they come through a reference but give a value
            // error when given directly.
            return (Value)(refParam?BooleanValue.FALSE_VALUE:ErrorValues.valueError);
         case 4:
            // Type-4 values are passed over when ignoreText is set and are otherwise handed back
            // as they are.
            return (Value)(this.ignoreText?BooleanValue.FALSE_VALUE:arg);
         case 5:
            return (Value)(refParam?BooleanValue.FALSE_VALUE:ErrorValues.valueError);
      }
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      arg = arg.evaluate(ec);
      double value;
      Object entry;
      switch(arg.getType()) {
         case 1:
            value = ((NumberValue)arg).doubleValue();
            entry = this.frequencies.get(Double.valueOf(value));
            if (entry != null) {
               // A run of rows adds its whole row count to the frequency in one step.
               this.frequencies.put(Double.valueOf(value), Integer.valueOf(((Integer)entry).intValue() + rowCount));
            } else {
               this.frequencies.put(Double.valueOf(value), Integer.valueOf(rowCount));
               ListUtil.add(this.distinctValues, Double.valueOf(value));
            }

            return null;
         case 2:
         case 3:
         case 6:
         default:
            return (Value)(refParam?BooleanValue.FALSE_VALUE:ErrorValues.valueError);
         case 4:
            return (Value)(this.ignoreText?BooleanValue.FALSE_VALUE:arg);
         case 5:
            return (Value)(refParam?BooleanValue.FALSE_VALUE:ErrorValues.valueError);
      }
   }
}
