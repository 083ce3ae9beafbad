/*
 * Draws a text string during playback. It looks up optional graphics options and a PenData entry
 * in the player's object table, and from them derives a vertical-text flag and a font. It then
 * builds a brush, decodes the layout rectangle and shifts that rectangle by a measured advance.
 * Finally it draws the string with or without the converted options. adjustTextOffset and
 * measureAdvance compute the shift from the options' advance and the font's line spacing.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.FontFactory;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.awt.colors.GraphicsDefaults;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.GraphicsOptionsData;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.BrushObject;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.PenData;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.ShowTextRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PrimitiveConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.unicodescripts.SymbolFontChecker;

public class ShowTextOp implements OpcodeHandler {
    private static int counter = 0;

    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        ShowTextRecord t = (ShowTextRecord) op;
        // The options entry may be absent. When getObject yields null, no GraphicsDefaults are
        // built and every later step takes its no-options path.
        GraphicsOptionsData ops = (GraphicsOptionsData) player.getObject(t.getOptionsId());
        GraphicsDefaults opsgs = ops != null ? PrimitiveConverter.convertGraphicsOptions(ops) : null;
        // Vertical text is signalled by bit value 2 in the format flags, so flags 0x3 set it and
        // 0x1 do not; without options it stays false.
        boolean isVerticalText = (opsgs != null && (opsgs.getFormatFlags() & 2) != 0);
        // The font is converted from a PenData entry keyed by the low byte of the flags, and the
        // vertical flag is passed to the converter as well.
        FontFactory font = PrimitiveConverter.convertFontStyle((PenData) player.getObject(t.getFlags() & 0xFF), isVerticalText);
        TransformedPaint brush;
        if (t.isSolidColor()) {
            brush = new SolidBrush(Color2.fromArgb(t.getBrushValue()));
        } else {
            brush = BrushConverter.convertBrush((BrushObject) player.getObject(t.getBrushValue()));
        }
        // The rectangle is decoded before the offset step because adjustTextOffset then moves it
        // in place.
        RectangleD pos = TextEncoding.readRectangle(t.getBounds());
        String text = t.getText();

        adjustTextOffset(player.getGraphics(), font, isVerticalText, ops, opsgs, pos);
        // With options, the converted GraphicsDefaults go to drawString as a fifth argument;
        // without them the four-argument overload is used.
        if (opsgs != null)
            player.getGraphics().drawString(text, font, brush, pos, opsgs);
        else
            player.getGraphics().drawString(text, font, brush, pos);
    }

    /**
     * Moves pos in place along one axis by the value measureAdvance returns: along Y for vertical
     * text, along X otherwise.
     */
    private void adjustTextOffset(Graphics g, FontFactory font, boolean isVerticalText,
                                  GraphicsOptionsData ops, GraphicsDefaults opsgs, RectangleD pos) {
        // the measured advance is the offset applied to the position
        float skip = 0;
        // With options, their advance and the CID flag from the converted defaults are used.
        // Without options, advance 0 with CID false is measured, which gives m = -1/6 below.
        if (ops != null) {
            skip = measureAdvance(g, font, ops.getAdvance(), opsgs != null && opsgs.isCid());
        } else {
            skip = measureAdvance(g, font, 0, false);
        }

        if (isVerticalText) {
            pos.setY(pos.getY() + skip);
        } else {
            pos.setX(pos.getX() + skip);
        }
    }

    /**
     * Returns line spacing multiplied by an adjusted advance m. For non-CID text one sixth is
     * subtracted first: advance 1 gives m = 5/6, and advance 0 gives -1/6, a small backward shift.
     * For CID text the advance is used as is.
     */
    protected float measureAdvance(Graphics g, FontFactory font, float advance, boolean isCid) {
        float m = advance - (isCid ? 0 : 1 / 6f);
        // When m is exactly 0, for example a CID advance of 0 or a non-CID advance of 1/6f, the
        // spacing lookup is skipped and 0 is returned.
        return 0 == m ? 0 : SymbolFontChecker.getLineSpacing(font.getFamily(), font.getStyle(), g) * m;
    }


}
