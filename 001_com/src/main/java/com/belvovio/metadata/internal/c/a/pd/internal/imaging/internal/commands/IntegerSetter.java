/*
 * Feeds each integer into the owner's interpreter by putting the value onto the operand stack and
 * then the target array onto the execution stack.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;

class IntegerSetter extends ElementConsumer<Integer> {
    final PsArray target;
    final ColorSpaceContext owner;

    IntegerSetter(ColorSpaceContext owner, PsArray target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void accept(Integer value) {
        // Value first, so it is already on the operand stack when the array is taken from the
        // execution stack.
        this.owner.outer.getOperandStack().push(value);
        this.owner.outer.getExecutionStack().push(this.target);
    }
}
