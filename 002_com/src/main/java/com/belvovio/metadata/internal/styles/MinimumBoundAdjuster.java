/*
 * Adjusts a bound to the largest value applied to it, starting unset and defaulting to 0.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.office.drawing.internal.BoundValue;

final class MinimumBoundAdjuster
  extends AdjusterBase
{
  @Override
  protected final BoundValue applyValue(BoundValue bound, double value)
  {
    // An unset bound takes the value; a set bound keeps the larger of the two.
    return bound.hasValue() ? new BoundValue(Math.max(bound.getValue(), value)) : new BoundValue(value);
  }
  
  @Override
  protected final BoundValue applyIndex(BoundValue bound, int index)
  {
    // An index input only turns an unset bound into 0 and leaves a set bound unchanged.
    return bound.hasValue() ? bound : new BoundValue(0.0D);
  }
  
  @Override
  protected final BoundValue getInitialBound()
  {
    return BoundValue.UNSET;
  }
  
  @Override
  protected final ValueType createDefaultValue()
  {
    return new FixedValue(0.0D);
  }
}
