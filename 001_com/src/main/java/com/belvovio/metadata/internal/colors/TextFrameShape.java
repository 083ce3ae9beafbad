/*
 * Holds the size, margins, line settings, colors and label of a text frame, built from the width
 * and height of the given color settings.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.render.colors.platform.system.IdentifierValue;
import com.belvovio.metadata.internal.core.render.colors.platform.system.TransformValues;

class TextFrameShape extends Holder
{
    int widthTwips;
    int heightTwips;
    int marginLeft;
    int marginTop;
    int lineStyle;
    int lineWidth;
    int shadowOffset;
    boolean visible;
    String label;
    int backColor;
    int color;

    TextFrameShape(ColorSettings cs)
    {
        super(cs);
        id = ShapeIds.textFrame;
        // The id is formatted and wrapped in braces.
        idText = "{" + TransformValues.format(new IdentifierValue(id)) + "}";

        // Both sides are multiplied by 25.5 and truncated by the int cast, so a width of 10 gives
        // 255.
        widthTwips = (int) (cs.getWidth() * 25.5);
        heightTwips = (int) (cs.getHeight() * 25.5);
        visible = true;
    }

    @Override
    public int getType()
    {
        return 11;
    }

        /**
         * The passed color is ignored and 0 is returned every time.
         */
        @Override
        int getStyleIndex(int backColor)
        {
            return 0;
        }

        @Override
        public int getBackColor()
        {
            return backColor;
        }

        @Override
        public int getColor()
        {
            return color;
        }

        @Override
        public void setColor(int color)
        {
            this.color = color;
        }

    /**
     * Only margins, line style and width, color and label are reset here.
     */
    @Override
    void initDefaults()
    {
            marginLeft = 0;
            marginTop = 0;
            lineStyle = 1;
            lineWidth = 3;
            color = 0xffffff;
            label = "test";
    }
}
