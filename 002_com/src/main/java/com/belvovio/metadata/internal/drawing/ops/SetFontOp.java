/*
 * Fills a path built from font data during playback. After picking a brush from an inline color or
 * a stored brush object, the handler looks up a FontData entry keyed by the low byte of the
 * record's flags. It converts that entry into a GraphicsPath, sets the path's fill mode to 1 and
 * fills it. If no entry is found, the handler ends without drawing.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.FontFactory;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.BrushObject;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.FontData;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetFontRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.FontConverter;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetFontOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetFontRecord t = (SetFontRecord) op;

        TransformedPaint brush = null;
        FontFactory font = null;

        // The brush value is an ARGB color when the solid-color flag is set; otherwise it keys a
        // BrushObject in the player's object table.
        if (t.isSolidColor())
        {
            brush = new SolidBrush(Color2.fromArgb(t.getBrushValue()));
        } else
        {
            brush = BrushConverter.convertBrush((BrushObject) player.getObject(t.getBrushValue()));
        }

        // Masking with 0xFF keeps the low eight bits of the flags, so flags 0x0105 look up entry
        // 5.
        FontData fd = (FontData) player.getObject(t.getFlags() & 0xFF);
        // If the table yields null for this key, the handler returns before conversion, so nothing
        // is drawn and the brush built above goes unused.
        if (fd == null)
        {
            return;
        }
        GraphicsPath path = FontConverter.convertFontFile(fd);
        // Fill mode 1 is set on the converted path before filling, so the fill uses that mode
        // whatever convertFontFile left on the path.
        path.setFillMode(1);

        // Filling happens only after the path and its fill mode are ready, using the brush chosen
        // at the start.
        player.getGraphics().fillPath(brush,path);
    }
}
