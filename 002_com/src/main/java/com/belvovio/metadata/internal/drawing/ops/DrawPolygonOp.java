/*
 * Fills a polygon during playback. The brush comes either from an inline ARGB value or from a
 * brush object stored in the player's object table. The record's packed point data is decoded with
 * its own encoding, and the brush and points both go to fillPolygon on the graphics target.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.BrushObject;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.DrawPolygonRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.codecs.ByteCodec;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class DrawPolygonOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        DrawPolygonRecord t = (DrawPolygonRecord) op;
        TransformedPaint brush;
        // The solid-color flag decides how getBrushValue is read: as a packed ARGB color when set,
        // or as a key into the player's object table, whose entry must be a BrushObject or the
        // cast throws ClassCastException.
        if (t.isSolidColor())
            brush = new SolidBrush(Color2.fromArgb(t.getBrushValue()));
        else
            brush = BrushConverter.convertBrush((BrushObject) player.getObject(t.getBrushValue()));

        // Points are decoded with the record's own encoding and false as the third argument,
        // whereas the closed-curve handler passes true to the same call.
        FloatPoint[] pts = ByteCodec.readPoints(t.getPointData(), t.getPointEncoding(), false);
        player.getGraphics().fillPolygon(brush,pts);
    }
}
