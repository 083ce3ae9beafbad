/*
 * Lays out the labels of an axis that runs across the available width. arrange builds the labels,
 * reverses them when the orientation is not min-to-max, and sizes the axis from the tallest label.
 * computeRange widens the label step until the labels fit, then records the first and last label
 * values. Those values drive valueToPosition. positionBars places each label along the width and
 * then refreshes the layout of every shape element. computeLabelOffsets measures how far labels
 * stick out past either edge.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;

class ChartAxisLayout extends AxisLayout
{
  @Override
  public SizeF getLayoutBounds()
  {
    return getBoundsSize();
  }
  
  ChartAxisLayout(ChartAxisModel axis)
  {
    super(axis);
  }
  
  @Override
  protected void arrange(RenderContext context)
  {
    resetLabels();
    createLabels(context);
    // The order of the labels follows the axis direction. computeLabelOffsets relies on this and
    // temporarily reverses them back while measuring.
    if (!getAxis().getOrientation().isMinToMax()) {
      this.labels.reverse();
    }
    SizeF labelSize = getMaxLabelSize(context).cloneSize();
    setWidth(context.getAvailableWidth());
    // The height is one label row plus the label margin; the width always fills the available
    // width.
    setHeight(labelSize.getHeight() + getLabelMargin());
    setLabelSize(labelSize.cloneSize());
    computeLabelOffsets(context);
  }
  
  @Override
  protected void positionBars(RenderContext context)
  {
    double scaledMaximum = getAxis().scaleValue(getMaximum());
    double scaledMinimum = getAxis().scaleValue(getMinimum());
    // Each label is centred on its scaled value between the scaled minimum and maximum. For
    // example, with min 0, max 10, a value of 2.5 and a width of 200, a min-to-max axis gives (10
    // - 2.5) / 10 * 200 = 150, and the other orientation gives 200 - 150 = 50. Half the label
    // width is then subtracted.
    for (int j = 0; j < this.labels.size(); j++)
    {
      AxisLabel label = this.labels.get_Item(j);
      double scaledValue = getAxis().scaleValue(TypeConverter.unboxTo(label.getValue(), double.class).doubleValue());
      float position;
      if (!getAxis().getOrientation().isMinToMax()) {
        position = getWidth() - (float)((scaledMaximum - scaledValue) / (scaledMaximum - scaledMinimum) * getWidth());
      } else {
        position = (float)((scaledMaximum - scaledValue) / (scaledMaximum - scaledMinimum) * getWidth());
      }
      position -= label.getWidth() / 2.0F;
      // Label position 0 puts labels at the top margin; any other value places them against the
      // bottom margin.
      label.setY(getLabelPosition() == 0 ? getLabelMargin() : getHeight() - getLabelMargin() - label.getHeight());
      label.setX(position);
    }
    ShapeElement[] elements = getElements();
    for (ShapeElement element : elements) {
      element.updateLayout();
    }
  }
  
  @Override
  protected void computeRange(RenderContext context)
  {
    float availableWidth = context.getAvailableWidth();
    // This assumes every label is as wide as the widest one. For example, 11 labels 30 wide need
    // 300, which exceeds an available width of 250 and triggers a larger step.
    float requiredWidth = getMaxLabelSize(context).getWidth() * (this.labels.size() - 1);
    // Widen the label step until the labels fit into the available width
    if ((getAxis().isAutoLabelStep()) && (this.labels.size() > 2) && (requiredWidth > availableWidth))
    {
      // Each retry raises the step by one, regenerates the labels and measures again recursively.
      // Widening only happens while there are more than two labels.
      this.labelStep += 1.0D;
      regenerateLabels();
      computeRange(context);
    }
    if (this.labels.size() >= 2)
    {
      this.firstValue = TypeConverter.unboxTo(this.labels.get_Item(0).getValue(), double.class).doubleValue();
      this.lastValue = TypeConverter.unboxTo(this.labels.get_Item(this.labels.size() - 1).getValue(), double.class).doubleValue();
      if (getAxis().isMajorUnitAuto()) {
        // When the major unit is automatic, it is set to a tenth of the label step, or a tenth of
        // the axis step value when the label step is not automatic.
        getAxis().setMajorUnit(getAxis().isAutoLabelStep() ? this.labelStep / 10.0D : getAxis().getStepValue() / 10.0D);
      }
    }
  }
  
  @Override
  protected void resetLayout()
  {
    releaseLabels();
  }
  
  @Override
  protected void computeLabelOffsets(RenderContext context)
  {
    // Both overflows are reset first, so a hidden axis always reports zero overflow.
    this.leadingOverflow = 0.0F;
    this.trailingOverflow = 0.0F;
    if (!isVisible()) {
      return;
    }
    float maxLeading = 0.0F;
    float maxTrailing = 0.0F;
    // Label centres are spread evenly, so the first label sits at 0 and the last at the full
    // width.
    float step = getWidth() / (this.labels.size() - 1);
    float labelStart;
    if (!getAxis().getOrientation().isMinToMax()) {
      this.labels.reverse();
    }
    for (int j = 0; j < this.labels.size(); j++)
    {
      float center = step * j;
      float labelEnd;
      // For angles that are multiples of 90, including 0, a label spans half its width on each
      // side of its centre. A 40-wide label at centre 0 starts at -20, which gives a leading
      // overflow of 20.
      if ((getAxis().getRotationAngle() == 0) || (getAxis().getRotationAngle() % 90 == 0))
      {
        labelEnd = this.labels.get_Item(j).getWidth();
        labelStart = center - labelEnd / 2.0F;
        labelEnd = center + labelEnd / 2.0F;
      }
      else
      {
        labelEnd = this.labels.get_Item(j).getWidth();
        if (getAxis().getRotationAngle() > 0)
        {
          labelStart = center + getRotatedLabelOffset() - labelEnd;
          labelEnd = center + getRotatedLabelOffset();
        }
        else
        {
          labelStart = -1.0F * getRotatedLabelOffset();
          labelEnd = center - getRotatedLabelOffset() + labelEnd;
        }
      }
      if ((labelStart < 0.0F) && (labelStart < maxLeading)) {
        maxLeading = labelStart;
      }
      // The end is reduced by the available width inside the condition, so maxTrailing holds the
      // overhang. An end of 270 against 250 gives 20.
      if ((labelEnd > context.getAvailableWidth()) && ((labelEnd -= context.getAvailableWidth()) > maxTrailing)) {
        maxTrailing = labelEnd;
      }
    }
    if (!getAxis().getOrientation().isMinToMax()) {
      this.labels.reverse();
    }
    // The leading overflow is stored as a positive distance.
    this.leadingOverflow = (maxLeading * -1.0F);
    this.trailingOverflow = maxTrailing;
  }
  
  /**
   * Expects a value already in scaled units, because only the first and last values are scaled
   * here. For example, with first 0, last 10, width 200 and value 5, both orientations give 100. A
   * value of 2 gives 160 on a min-to-max axis and 40 otherwise, which matches the placement used
   * in positionBars.
   */
  @Override
  float valueToPosition(double value)
  {
    double scaledLast = getAxis().scaleValue(this.lastValue);
    double scaledFirst = getAxis().scaleValue(this.firstValue);
    float position;
    if (getAxis().getOrientation().isMinToMax()) {
      position = getWidth() - (float)((value - scaledFirst) / (scaledLast - scaledFirst) * getWidth());
    } else {
      position = (float)((value - scaledFirst) / (scaledLast - scaledFirst) * getWidth());
    }
    return position;
  }
}
