/*
 * Joins arguments as text, appending the separator after every item, so a non-empty buffer ends in
 * a separator that getResult drops. Error values are handed back at once without touching the
 * buffer. With stopOnError set, skippable range values are skipped, and empty items from
 * references are passed over instead of keeping an empty slot.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.bridge.system.StringConverter;

class TextConcatAggregate implements ResultBuilder {
   private final String separator;
   private final StringBuilder builder;
   private final boolean stopOnError;
   /**
    * Set by the first getResult and reused afterwards, so items added after that call do not show
    * in later results.
    */
   private String text;

   TextConcatAggregate(boolean stopOnError, String separator) {
      this.stopOnError = stopOnError;
      this.separator = separator;
      this.builder = new StringBuilder();
   }

   @Override
   public Value getResult() {
      if (this.text == null) {
         int totalLen = this.builder.length();
         int sepLen = this.separator.length();
         // With separator "," the buffer "a,b," gives "a,b". A buffer no longer than the separator
         // is returned as it is, except that a lone separator gives empty text.
         if (totalLen >= sepLen) {
            this.text = this.builder.substring(0, 0 + (totalLen - sepLen));
         } else {
            this.text = StringConverter.toText(this.builder);
         }
      }

      return new StringValue(this.text);
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return this.stopOnError && mayHaveRanges && value.isSkippable();
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      if (arg != null) {
         arg = arg.evaluate(ec);
         if (arg != null) {
            if (arg.isError()) {
               return arg;
            }

            StringValue strVal = arg.toStringValue(ec);
            // Empty or unconvertible text falls through to the empty-item case below.
            if (strVal != null && !strVal.isEmpty()) {
               this.builder.append(strVal.getText());
               this.builder.append(this.separator);
               return null;
            }
         }
      }

      // Otherwise an empty item keeps its place as a bare separator: with ",", the items "a", ""
      // and "b" give "a,,b".
      if (this.stopOnError && refParam) {
         return BooleanValue.FALSE_VALUE;
      } else {
         this.builder.append(this.separator);
         return null;
      }
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      if (arg != null) {
         arg = arg.evaluate(ec);
         if (arg != null) {
            if (arg.isError()) {
               return arg;
            }

            StringValue strVal = arg.toStringValue(ec);
            // Unlike add, this method does not single out empty text; it appends it like any other
            // text, which gives the same bare separators. "x" over 3 rows with "-" builds "x-x-x-"
            // before trimming.
            if (strVal != null) {
               for(int i = 0; i < rowCount; ++i) {
                  this.builder.append(strVal.getText());
                  this.builder.append(this.separator);
               }

               return null;
            }
         }
      }

      if (this.stopOnError && refParam) {
         return BooleanValue.FALSE_VALUE;
      } else {
         for(int i = 0; i < rowCount; ++i) {
            this.builder.append(this.separator);
         }

         return null;
      }
   }
}
