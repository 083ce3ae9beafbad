package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

/**
 Pattern fill settings interface.
*/
public interface IPatternFillSettings extends IFillSettings
{
    /**
     Gets or sets flag that indicates link with layer.
    */
    boolean getLinked();
    void setLinked(boolean value);

    /**
     Gets or sets scale.
    */
    double getScale();
    void setScale(double value);

    /**
     Gets or sets point type.
    */
    String getPointType();    
    void setPointType(String value);

    String getPatternName();
    void setPatternName(String value);

    String getPatternId();
    void setPatternId(String value);
    
    /**
     * PatternFillSettings rounds its stored offset to a whole number on read.
     */
    int getHorizontalOffset();
    void setHorizontalOffset(int value);

    int getVerticalOffset();
    void setVerticalOffset(int value);

    /**
     Gets or sets pattern data.
    */
    int[] getPatternData();
    /**
     * PatternFillSettings counts a change only when a different array object is assigned.
     */
    void setPatternData(int[] value);

    int getPatternWidth();
    void setPatternWidth(int value);

    int getPatternHeight();
    void setPatternHeight(int value);
}
