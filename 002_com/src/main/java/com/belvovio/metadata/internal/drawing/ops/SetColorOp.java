/*
 * Fills a curve through decoded points during playback. A brush is built from an inline color or a
 * stored brush object, and the record's point data is decoded. fillClosedCurve then receives the
 * brush, the points, the closed flag as 0 or 1, and the record's tension.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.BrushObject;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetColorRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.codecs.ByteCodec;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetColorOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetColorRecord t = (SetColorRecord) op;

        TransformedPaint brush;
        // A set solid-color flag means the brush value is an ARGB color. A clear flag makes it a
        // key into the player's object table, whose entry must be a BrushObject.
        if(t.isSolidColor()) {
            brush =new SolidBrush(Color2.fromArgb(t.getBrushValue()));
        } else {
            brush =BrushConverter.convertBrush((BrushObject) player.getObject(t.getBrushValue()));
        }
        // The closed flag is read here and later passed as 1 when true and 0 when false.
        boolean closed = t.isClosed();

        // Here readPoints gets true as its third argument, while the polygon handler passes false
        // for the same call.
        FloatPoint[] pts = ByteCodec.readPoints(t.getPointData(), t.getPointEncoding(), true);
        // Tension is forwarded unchanged. For example, a closed record with tension 0.5 produces
        // fillClosedCurve(brush, pts, 1, 0.5).
        player.getGraphics().fillClosedCurve(brush,pts, closed ?1:0, t.getTension());
    }
}
