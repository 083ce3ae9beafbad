/*
 * Produces operands of type T, a subtype of Operand, through its single create method.
 */
package com.belvovio.metadata.internal.shaded.library.engine.internal.factories;

import com.belvovio.metadata.internal.shaded.library.engine.internal.operands.Operand;

public interface OperandFactory<T extends Operand> {
    T create();
}
