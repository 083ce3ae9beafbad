/*
 * Holds the state shared by chart elements: five on/off flags, numeric settings such as angle,
 * minimum, maximum, precision and decimals (both 6 by default), text settings and display
 * switches, each behind plain accessors. Two properties have fallbacks. getValue falls back to the
 * angle when no object value is held. getLineWidth takes the parent group's line-format width
 * until a width is set. The provider getters and refreshLinks are empty hooks for subclasses to
 * override, and dispose hands the element to DisposeHelper.
 */
package com.belvovio.metadata.internal.colors;

class ChartElement implements com.belvovio.metadata.internal.core.engine.colors.base.system.Disposable
{
    protected boolean enabled = false;
    protected boolean selected = false;
    protected boolean locked = false;
    protected boolean hidden = false;
    protected boolean focused = false;

    public boolean getEnabled() { return enabled; }

    public void setEnabled(boolean value) { enabled = value; }

    public boolean getSelected() { return selected; }

    public void setSelected(boolean value) { selected = value; }

    public boolean getLocked() { return locked; }

    public void setLocked(boolean value)
    {
        locked = value;
    }

    public boolean getHidden() { return hidden; }

    public void setHidden(boolean value)
    {
        hidden = value;
    }

    public boolean getFocused() { return focused; }

    public void setFocused(boolean value)
    {
        focused = value;
    }

    /**
     * Each provider and parent getter here returns null, and refreshLinks does nothing;
     * ChartSeries overrides them to hand out its own parts.
     */
    public ChartDataProvider getChartData() {return null;}
    public ChartAxisProvider getAxisState(){return null;}
    public ChartLabelProvider getLabelFormat() { return null; }
    public ChartParent getParentGroup(){return null;}
    void refreshLinks() { }
    public ChartMarkerProvider getMarkerFormat(){return null;}


    protected double angle;
    public double getAngle() {return angle;}
    public void setAngle(double value) {angle = value;}

    protected int precision = 6;
    public int getPrecision() {return precision;}
    public void setPrecision(int value) {precision = value;}

    protected Object value;
    /**
     * setValue sets this even when it is passed null, so it records that a value was assigned, not
     * that one is present.
     */
    protected boolean hasValue = false;
    /**
     * A null value falls back to the angle, boxed as a Double. After setValue(null) with angle 0,
     * this returns 0.0 while hasValueSet is true.
     */
    public Object getValue()
    {
        if (value == null) return getAngle();
        return value;
    }
    public void setValue(Object value)
    {
        this.value = value;
        hasValue = true;
    }
    public boolean hasValueSet() {return hasValue;}

    protected String label;
    public String getLabel() {return label;}
    public void setLabel(String value) {label = value;}

    protected boolean autoScale;
    public boolean getAutoScale() {return autoScale;}
    public void setAutoScale(boolean value) {autoScale = value;}

    protected double minimum;
    public double getMinimum() {return minimum;}
    public void setMinimum(double value) {minimum = value;}

    protected int decimals = 6;
    public int getDecimals() {return decimals;}
    public void setDecimals(int value) {decimals = value;}

    protected Object defaultValue;
    public Object getDefaultValue() {return defaultValue;}
    public void setDefaultValue(Object value) {defaultValue = value;}

    protected String format;
    public String getFormat() {return format;}
    public void setFormat(String value) {format = value;}

    protected boolean visibleInLegend;
    public boolean getVisibleInLegend() {return visibleInLegend;}
    public void setVisibleInLegend(boolean value) {visibleInLegend = value;}

    protected double maximum;
    public double getMaximum() {return maximum;}
    public void setMaximum(double value) {maximum = value;}


    protected String title;
    public String getTitle() {return title;}
    public void setTitle(String value) {title = value;}

    private boolean linked;
    public boolean getLinked(){return linked;}
    public void setLinked(boolean value){linked = value;}

    protected float lineWidth = 0;
    /**
     * While this is true, lineWidth is ignored and the width comes from the parent group's line
     * format.
     */
    protected boolean inheritWidth = true;
    /**
     * Inheriting requires getParentGroup() and its getLineFormat() to be non-null, and the base
     * getParentGroup returns null, so the inherited path depends on a subclass override.
     */
    public float getLineWidth()
    {
        if(inheritWidth) return getParentGroup().getLineFormat().getWidth();
        return lineWidth;
    }
    /**
     * Setting any width, 0 included, stops inheritance, and nothing here turns inheritWidth back
     * on.
     */
    public void setLineWidth(float width)
    {
        lineWidth = width;
        inheritWidth = false;
    }

    protected boolean reversed = false;
    public boolean getReversed() {return reversed;}
    public void setReversed(boolean value) {reversed = value;}

    protected boolean inverted = false;
    public boolean getInverted() {return inverted;}
    public void setInverted(boolean value) {inverted = value;}

    @Override
    public void dispose()
    {
        com.belvovio.metadata.internal.core.engine.colors.base.system.DisposeHelper.onDispose(this);
    }

}
