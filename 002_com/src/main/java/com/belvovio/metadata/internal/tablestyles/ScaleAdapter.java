/*
 * Adapts scaled progress values to a ProgressSink. report divides each value by the current scale
 * (by multiplying with a cached inverse) and forwards it as a float. complete becomes finish on
 * the sink, and dispose passes through only when the sink is Disposable.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.slides.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Disposable;

class ScaleAdapter
  implements ProgressCallback
{
  public final ProgressSink target;
  private float lastValue;
  private double scale = 1.0D;
  private double inverseScale = 1.0D;
  
  public ScaleAdapter(ProgressSink target, double scale)
  {
    this.target = target;
    this.lastValue = 0.0F;
    setScale(scale);
  }
  
  @Override
  public final void dispose()
  {
    if (TypeConverter.isInstanceOf(this.target, Disposable.class)) {
      TypeConverter.castTo(this.target, Disposable.class).dispose();
    }
  }
  
  @Override
  public final double getScale()
  {
    return this.scale;
  }
  
  public final void setScale(double scale)
  {
    this.scale = scale;
    // The inverse starts as the scale itself and becomes a reciprocal only for positive scales.
    // Scale 4 gives 0.25, but scale 0 leaves 0 and scale -2 leaves -2.
    this.inverseScale = this.scale;
    if (this.inverseScale > 0.0D) {
      this.inverseScale = (1.0D / this.inverseScale);
    }
  }
  
  @Override
  public final void report(double value)
  {
    // With scale 4, reporting 2.0 sends 0.5f to the sink. The value is also kept in lastValue.
    this.lastValue = ((float)(value * this.inverseScale));
    this.target.setProgress(this.lastValue);
  }
  
  @Override
  public final void complete()
  {
    this.target.finish();
  }
}
