/*
 * Implements colorimage. It checks the component count and multiple-source flag, pops one data
 * source per component or a single shared one, then width, height, bits per sample and matrix. It
 * replaces itself on the execution stack with an ImageOperator built from these and a 0–1 decode
 * range per component.
 */
package com.belvovio.metadata.internal.eps.postscript;

import java.io.Serializable;

class ColorImage extends ImageOperator implements Serializable {

    public ColorImage() {
    }

    @Override
    public boolean execute(aborted opStack) {
        if (!opStack.checkTypes(BooleanObject.class, IntegerObject.class)) {
            this.error(opStack, new TypeCheck());
            return true;
        } else {
            // The first integer, held in bits, is the component count; later bits is reused for
            // bits per sample.
            int bits = opStack.popInteger().intValue();
            boolean mp = opStack.popBoolean().booleanValue();
            ArrayObject cs = null;
            // Only 1, 3 or 4 components are accepted, each with a decode pair 0 to 1; any other
            // count raises rangecheck.
            switch(bits) {
                case 1:
                    cs = new ArrayObject(new float[]{0.0F, 1.0F}, opStack.isGlobal());
                    break;
                case 3:
                    cs = new ArrayObject(new float[]{0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F}, opStack.isGlobal());
                    break;
                case 4:
                    cs = new ArrayObject(new float[]{0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F}, opStack.isGlobal());
                    break;
                default:
                    this.error(opStack, new RangeCheck());
                    return true;
            }

            DecodedStream[] dataSrcs = null;
            int i;
            if (mp) {
                dataSrcs = new DecodedStream[bits];
                // With separate sources they are popped in reverse, so dataSrcs[0] is the first
                // component's source.
                for(i = bits - 1; i >= 0; --i) {
                    dataSrcs[i] = opStack.popObject();
                }
            } else {
                dataSrcs = new DecodedStream[1];
                i = 0;
                dataSrcs[i] = opStack.popObject();
            }

            if (!opStack.checkTypes(IntegerObject.class, IntegerObject.class, IntegerObject.class, ArrayObject.class)) {
                this.error(opStack, new TypeCheck());
                return true;
            } else {
                ArrayObject mtx = opStack.popArray();
                bits = opStack.popInteger().intValue();
                int h = opStack.popInteger().intValue();
                int w = opStack.popInteger().intValue();

                // Constructor failures from malformed operands are reported as typecheck.
                try {
                    ImageOperator im = new ImageOperator(false, w, h, bits, mtx, dataSrcs, cs, false, this.getImageOption(opStack));
                    opStack.getExecutionStack().pop();
                    opStack.getExecutionStack().push(im);
                } catch (IllegalArgumentException e) {
                    this.error(opStack, new TypeCheck());
                    return true;
                } catch (ClassCastException e) {
                    this.error(opStack, new TypeCheck());
                    return true;
                }

                // False after swapping in the ImageOperator, which does the actual image work.
                return false;
            }
        }
    }

    @Override
    public String getName() {
        return "colorimage";
    }
}
