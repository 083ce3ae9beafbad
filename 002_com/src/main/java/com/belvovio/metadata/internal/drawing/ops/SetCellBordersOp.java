/*
 * Fills a set of rectangles during playback. A brush is chosen from either an inline ARGB color or
 * a stored brush object. The record's rectangle data is decoded into an array, and every rectangle
 * is painted in one fillRectangles call.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.BrushObject;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetCellBordersRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetCellBordersOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetCellBordersRecord p = (SetCellBordersRecord) op;
        TransformedPaint brush;
        // When the solid-color flag is set, the brush value is an ARGB color. Otherwise it is a
        // key into the player's object table, and the stored entry is cast to BrushObject before
        // conversion.
        if (p.isSolidColor())
            brush =new SolidBrush(Color2.fromArgb(p.getBrushValue()));
        else
            brush = BrushConverter.convertBrush((BrushObject) player.getObject(p.getBrushValue()));

        // Rectangles are read from the raw rect data with no encoding argument, unlike the point
        // decoding in the polygon handler.
        RectangleD[] rects = TextEncoding.readRectangles(p.getRectData());

        // The single brush built above is applied to every rectangle in the array.
        player.getGraphics().fillRectangles(brush,rects);
    }
}
