/*
 * Lays out text for a PclPathPainter host, deriving scale from the painter's axis scales, and
 * provides static helpers that split a run into one run per character stepped along the run's
 * angle plus 90 degrees. layoutRotatedChars clones the run for each character at the current
 * cursor, then shiftPoint moves that same point in place, so the caller's cursor ends one step
 * past the last character.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.pcl.document.PclTextRun;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class RotatedTextLayout extends TextLayout2<PclPathPainter> {
    static final float DEFAULT_SCALE_UNUSED = 0.735f;

    public RotatedTextLayout(PclPathPainter host) {
        super(host);
    }

    @Override
    public void setScaleFromFont(float size) {
        // Size 12, space width 6 and both painter scales 1 give a scale of 2; the absolute value
        // keeps a negative space width from flipping the sign.
        scale = size / (Math.abs(document.getSpaceWidth()) * owner.getAnisoScaleX() * owner.getScaleX());
    }

    static List<PclTextRun> layoutRotatedChars(PclTextRun item, Point2D.Float cursor) {
        List<PclTextRun> layout = new ArrayList<>(item.getText().length());
        float delta = item.getFont().getSize() * 0.735f;
        float angle = item.getAngle() + 90.0f;
        char[] source = item.getText().toCharArray();
        for (int i = 0; i < source.length; i++) {
            PclTextRun buffer = (PclTextRun) item.clone();
            buffer.setText(String.valueOf(source[i]));
            buffer.setX(cursor.x);
            buffer.setY(cursor.y);
            buffer.setDirection(Direction.RIGHT);
            layout.add(buffer);
            // Stepping uses the original run's direction and alignment, since each clone has been
            // set to RIGHT.
            shiftPoint(item, cursor, delta, angle);
        }
        return layout;
    }

    static void shiftPoint(PclTextRun item, Point2D.Float cursor, float delta, float angle) {
        // DOWN with BEGIN and UP with END step backwards, all other combinations forwards; with
        // delta 7.35 at 90 degrees a forward step adds about 7.35 to y and almost nothing to x.
        if ((item.getDirection().equals(Direction.DOWN) && item.getAlignment().equals(TextAlignment.BEGIN)) || (item.getDirection().equals(Direction.UP) && item.getAlignment().equals(TextAlignment.END))) {
            cursor.x -= (float) (((double) delta) * Math.cos((((double) angle) * 3.141592653589793d) / 180.0d));
            cursor.y -= (float) (((double) delta) * Math.sin((((double) angle) * 3.141592653589793d) / 180.0d));
            return;
        }
        cursor.x += (float) (((double) delta) * Math.cos((((double) angle) * 3.141592653589793d) / 180.0d));
        cursor.y += (float) (((double) delta) * Math.sin((((double) angle) * 3.141592653589793d) / 180.0d));
    }
}
