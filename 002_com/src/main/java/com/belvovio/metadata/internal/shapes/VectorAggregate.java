/*
 * Sums or multiplies complex numbers, chosen by operation, and returns the result as text. The
 * constructor seeds the accumulator through initVector: 0 for operation 412, which adds, and 1 for
 * 413, which multiplies. Each argument is evaluated and turned into a Complex, numbers as real
 * parts and other kinds by parsing the text of their object; type-4 values are handed back and
 * type-5 ones are passed over.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.bridge.system.StringConverter;

class VectorAggregate implements ResultBuilder {
   private int operation;
   private Complex vector = null;

   public VectorAggregate(int operation) {
      this.operation = operation;
      this.initVector(-1, -1);
   }

   /**
    * rows and cols are not read, and any other operation leaves the accumulator null.
    */
   public void initVector(int rows, int cols) {
      switch(this.operation) {
         case 412:
            this.vector = new Complex(0.0D, 0.0D);
            break;
         case 413:
            this.vector = new Complex(1.0D, 0.0D);
      }

   }

   @Override
   public Value getResult() {
      return new StringValue(StringConverter.toText(this.vector));
   }

   @Override
   public boolean shouldSkip(Value value, boolean mayHaveRanges) {
      return value.isSkippable();
   }

   @Override
   public Value add(Value arg, EvalContext ec, boolean refParam) {
      Complex vector = null;
      arg = arg.evaluate(ec);
      switch(arg.getType()) {
         case 1:
            vector = new Complex(((NumberValue)arg).doubleValue(), 0.0D);
            break;
         case 4:
            return arg;
         case 5:
            return BooleanValue.FALSE_VALUE;
         // Any other kind is parsed from its object's text. A parse failure gives a num error, and
         // a null object leaves nothing to combine, so the argument is passed over.
         default:
            Object vecObj = arg.getObject();
            if (vecObj != null) {
               try {
                  vector = new Complex(StringConverter.toText(vecObj));
               } catch (Exception e) {
                  return ErrorValues.numError;
               }
            }
      }

      // An operation other than 412 or 413 also passes the argument over.
      if (vector != null) {
         switch(this.operation) {
            case 412:
               this.vector = this.vector.add(vector);
               return null;
            case 413:
               this.vector = this.vector.multiply(vector);
               return null;
         }
      }

      return BooleanValue.FALSE_VALUE;
   }

   @Override
   public Value addRepeated(Value arg, EvalContext ec, boolean refParam, int rowCount) {
      Complex vector = null;
      arg = arg.evaluate(ec);
      switch(arg.getType()) {
         case 1:
            vector = new Complex(((NumberValue)arg).doubleValue(), 0.0D);
            break;
         case 4:
            return arg;
         case 5:
            return BooleanValue.FALSE_VALUE;
         default:
            Object vecObj = arg.getObject();
            if (vecObj != null) {
               try {
                  vector = new Complex(StringConverter.toText(vecObj));
               } catch (Exception e) {
                  return ErrorValues.numError;
               }
            }
      }

      if (vector != null) {
         switch(this.operation) {
            case 412:
               // For the sum, repeated rows scale the value once instead of adding it repeatedly,
               // so 2+3i over 3 rows adds 6+9i; the Complex being scaled is the one just built
               // here.
               if (rowCount > 1) {
                  vector.setReal(vector.getReal() * (double)rowCount);
                  vector.setImaginary(vector.getImaginary() * (double)rowCount);
               }

               this.vector = this.vector.add(vector);
               return null;
            case 413:
               // The product multiplies once per row, so 1+i over 2 rows multiplies the
               // accumulator by (1+i)^2 = 2i.
               if (rowCount > 1) {
                  do {
                     this.vector = this.vector.multiply(vector);
                  } while(--rowCount != 0);
               } else {
                  this.vector = this.vector.multiply(vector);
               }

               return null;
         }
      }

      return BooleanValue.FALSE_VALUE;
   }
}
