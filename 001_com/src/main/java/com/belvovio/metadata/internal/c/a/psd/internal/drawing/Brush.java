/*
 * Serves as the base for brush objects. Each brush carries an integer type that subclasses pass up
 * through the protected constructor and that never changes afterwards; the shown subclasses pass 1
 * for hatch and 3 for linear gradient. toString dispatches on that type, casts the brush to the
 * matching subclass and formats that subclass's colors or points into a description string.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawing;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.psd.internal.system.MessageFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.enums.HatchStyle;
import com.belvovio.metadata.internal.c.a.psd.internal.helpers.ByteRounder;

public class Brush {
    private final int type;

    protected Brush(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Dispatches on the type field rather than on the runtime class. Each case casts this to the
     * class it expects and formats only when the cast result is non-null; otherwise the result
     * stays MessageFormatter.EMPTY. For example, a HatchBrush has type 1, so the result lists its
     * background color, foreground color and hatch style name. A type outside 0 to 4 throws
     * ArgumentException2 instead of returning a string.
     */
    @Override
    public String toString() {
        String result = MessageFormatter.EMPTY;
        switch (type) {
            case 0:
                SolidBrush solidBrush = (SolidBrush) ByteRounder.cast(this, SolidBrush.class);
                if (solidBrush != null)
                    result = MessageFormatter.format("DrSolidBrush Color = \"{0}\"", new Object[] { solidBrush.getColor() });
                break;
            case 1:
                HatchBrush hatchBrush = (HatchBrush) ByteRounder.cast(this, HatchBrush.class);
                if (hatchBrush != null)
                    result = MessageFormatter.format("DrHatchBrush BackgroundColor = \"{0}\", ForegroundColor = \"{1}\" HatchStyle \"{2}\"", new Object[] { hatchBrush.getBackgroundColor(), hatchBrush.getForegroundColor(), HatchStyle.toString(HatchStyle.class, hatchBrush.getHatchStyle()) });
                break;
            case 2:
                TextureBrush textureBrush = (TextureBrush) ByteRounder.cast(this, TextureBrush.class);
                if (textureBrush != null)
                    result = MessageFormatter.format("DrTextureBrush", new Object[0]);
                break;
            case 3:
                LinearGradientBrush linear = (LinearGradientBrush)ByteRounder.cast(this, LinearGradientBrush.class);
                if (linear != null)
                    result = MessageFormatter.format("DrLinearGradientBrush StartColor = \"{0}\", StartPoint = \"{1}\", EndColor = \"{2}\", EndPoint = \"{3}\"", new Object[] { linear.getStartColor(), linear.getStartPoint(), linear.getEndColor(), linear.getEndPoint() });
                break;
            case 4:
                CategoryFunction path = (CategoryFunction) ByteRounder.cast(this, CategoryFunction.class);
                if (path != null)
                    result = MessageFormatter.format("DrPathGradientBrush CenterColor = \"{0}\", CenterPoint = \"{1}\"", new Object[] { path.getCenterColor(), path.getCenterPoint() });
                break;
            default:
                throw new ArgumentException2();
        }
        return result;
    }
}
