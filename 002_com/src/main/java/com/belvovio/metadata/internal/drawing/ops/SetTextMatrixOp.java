/*
 * Fills a pie slice during playback. A brush is built from an inline ARGB color or a stored brush
 * object, and one bounding rectangle is decoded from the record. fillPie then receives that
 * rectangle's components together with the start and sweep angles.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.BrushObject;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetTextMatrixRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetTextMatrixOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetTextMatrixRecord t = (SetTextMatrixRecord) op;
        TransformedPaint brush;
        // A set solid-color flag makes the brush value an ARGB color; a clear flag makes it a key
        // whose table entry is cast to BrushObject.
        if(t.isSolidColor()) {
            brush =new SolidBrush(Color2.fromArgb(t.getBrushValue()));
        } else {
            brush = BrushConverter.convertBrush((BrushObject) player.getObject(t.getBrushValue()));
        }
        // readRectangle returns a single RectangleD built from the record's bounds data.
        RectangleD rc = TextEncoding.readRectangle(t.getBounds());
        // fillPie takes the rectangle as separate arguments, so it is split into X, Y, width and
        // height, and the angles are forwarded unchanged. Bounds (0, 0, 100, 50) with start 30 and
        // sweep 90 become fillPie(brush, 0, 0, 100, 50, 30, 90).
        player.getGraphics().fillPie(brush, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight(), t.getStartAngle(), t.getSweepAngle());
    }
}
