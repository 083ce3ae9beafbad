/*
 * Fills an ellipse during playback. The brush comes from an inline ARGB value or from a brush
 * object looked up in the player's object table. A single bounding rectangle is decoded from the
 * record, and the ellipse is filled within it.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.BrushObject;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetColorSpaceRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetColorSpaceOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetColorSpaceRecord t = (SetColorSpaceRecord) op;
        TransformedPaint brush;
        // With the solid-color flag set, the brush value is an ARGB color. Otherwise it keys a
        // table entry that is cast to BrushObject and converted.
        if (t.isSolidColor()) {
            brush = new SolidBrush(Color2.fromArgb(t.getBrushValue()));
        } else {
            brush = BrushConverter.convertBrush((BrushObject) player.getObject(t.getBrushValue()));
        }
        // Only one rectangle is decoded here, through readRectangle, not the array form used for
        // rectangle fills.
        RectangleD rc = TextEncoding.readRectangle(t.getBounds());
        // The rectangle is passed whole, while the pie handler unpacks it into X, Y, width and
        // height.
        player.getGraphics().fillEllipse(brush, rc);
    }
}
