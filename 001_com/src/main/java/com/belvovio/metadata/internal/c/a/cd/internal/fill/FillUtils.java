package com.belvovio.metadata.internal.c.a.cd.internal.fill;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.gradient.GradientOffset;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.GradientFillResource;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.PatternResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdDescriptorBlock;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.SolidColorResource;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.IColorFillSettings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.IGradientFillSettings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.IPatternFillSettings;

public final class FillUtils {
    private FillUtils() {
    }

    public static void applySolidFill(IColorFillSettings source, SolidColorResource target) {
        target.setColor(source.getColor());
    }

    public static void applyLinearFill(IGradientFillSettings source, GradientFillResource target) {
        target.setAngle(source.getAngle());
        target.setColor(source.getColor());
        target.setColorPoints(source.getColorPoints());
        target.setTransparencyPoints(source.getTransparencyPoints());
        target.setMirror(source.isMirror());
        target.setTile(source.isTile());
        target.setRotateWithShape(source.isRotateWithShape());
        target.setSmoothness(4096.0);
        target.setScale(source.getScale());
        GradientOffset stop = target.getOffset();
        if (stop != null) {
            stop.setHorizontal(source.getHorizontalOffset());
            stop.setVertical(source.getVerticalOffset());
        }

    }

    public static void applyPathFill(IPatternFillSettings source, PsdDescriptorBlock target, PatternResource colorSpace) {
        target.setUnlinked(source.isLinked());
        target.setPosition(new Point(source.getPointX(), source.getPointY()));
        target.setPath(ensureTerminator(source.getPatternId()));
        target.setName(ensureTerminator(source.getPatternName()));
        target.setScale(source.getScale());
        colorSpace.addPattern(source);
    }

    // Appends a terminating null character when it is missing
    private static String ensureTerminator(String value) {
        if (value.isEmpty()) {
            return "\u0000";
        } else {
            return value.charAt(value.length() - 1) != 0 ? StringHelper.concat(value, '\u0000') : value;
        }
    }
}
