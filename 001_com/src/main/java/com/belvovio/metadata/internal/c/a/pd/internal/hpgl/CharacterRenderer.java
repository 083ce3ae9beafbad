/*
 * Lays out text in one font from a start point. Each call resets both the position and the cursor
 * to (x, y) and installs the font before handing off to the inherited layout, so separate calls
 * share no cursor state. Null or empty text gives an empty run list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.PclTextRun;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class CharacterRenderer extends TextLayout2 {
    char[] text3;
    int glyphs[];
    int widths[];

    public CharacterRenderer(HpglCanvas owner) {
        super(owner);

    }

    public List<PclTextRun> layoutText(char[] text, float x, float y, PclFont font) {
        this.text3 = text;
        ArrayList result = new ArrayList();
        position = new Point2D.Float(x, y);
        cursor = new Point2D.Float(position.x, position.y);
        setDocument(font);

        // The font and position are already replaced at this point, so even an empty call changes
        // the state left for later layout.
        if (text == null || text.length == 0) {
            return result;
        }

        layoutChars(text, result);
        return result;
    }

    public PclTextRun layoutChar(char c, float x, float y, PclFont font) {
        position = new Point2D.Float(x, y);
        cursor = new Point2D.Float(position.x, position.y);
        setDocument(font);

        if (c == -1) {
            return null;
        }
        return super.layoutChar(c);
    }

    @Override
    public void setDocument(PclFont font) {
        this.document = font;
    }
}
