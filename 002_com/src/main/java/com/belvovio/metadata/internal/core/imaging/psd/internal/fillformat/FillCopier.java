package com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.SolidFill;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.LinearFill;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.RadialFill;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.FillSink;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.SolidFillData;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.NativeFillData;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.PlacedLayerBlock;
import com.belvovio.metadata.internal.core.imaging.psd.internal.gradientdata.ShadowOffset;
import com.belvovio.metadata.internal.core.imaging.psd.internal.lang.StringHelper;

public final class FillCopier {

    public static void writeSolid(SolidFill fill, SolidFillData block) {
        block.setColor(fill.getFillColor());
    }

    public static void writeLinear(LinearFill fill, NativeFillData block) {
        block.setAngle(fill.getAngle());
        block.setColor(fill.getColor());
        block.setColorStops(fill.getStops());
        block.setStopPoints(fill.getStopPoints());
        block.setFlipped(fill.isFlipped());
        block.setRotateWithShape(fill.isRotateWithShape());
        block.setTiled(fill.isTiled());
        block.setInterpolation(4096.0);
        block.setScale(fill.getScale());

        ShadowOffset offset = block.getOffset();

        if (offset != null) {
            offset.setX(fill.getCenterX());
            offset.setY(fill.getCenterY());
        }
    }

    public static void writeRadial(RadialFill fill, PlacedLayerBlock block, FillSink sink) {
        block.setFactor(fill.getFactor());
        block.setPoint(new Point2(fill.getPointX(), fill.getPointY()));
        block.setName(ensureTerminated(fill.getName()));
        block.setIdentifier(ensureTerminated(fill.getIdentifier()));
        block.setLinked(fill.isLinked());

        sink.write(fill);
    }

    // Appends a trailing NUL character when the string does not end with one.
    private static String ensureTerminated(String str) {
        if (str.isEmpty()) {
            return "\u0000";
        } else if (str.charAt(str.length() - 1) != '\u0000') {
            str = StringHelper.concat(str, '\u0000');
        }

        return str;
    }
}
