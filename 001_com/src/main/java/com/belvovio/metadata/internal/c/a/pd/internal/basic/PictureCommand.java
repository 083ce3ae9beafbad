/*
 * Handles the picture environment. begin switches the builder into picture mode and reads the size
 * and optional offset from the leading parenthesized groups. It sets the offset, the size and a
 * new position object with the same coordinates, then moves to the origin. It returns the source
 * from the found delimiter onward, or all of it when none was found. end finishes the argument,
 * leaves picture mode and finishes the picture.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.basic;

import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.MacroHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class PictureCommand extends MacroHandler {

    public PictureCommand(Tokenizer tokenizer, ParserEnvironment parserEnvironment, List<String> options, List<String> parameters) {
        super(tokenizer, parserEnvironment, options, parameters);
    }

    @Override
    public String begin(String name, String src) {
        builder().setPicture(true);
        // Takes the second parenthesized group when there is one, else the first, so both "(w,h)"
        // and "(w,h)(x,y)" are covered; -1 means neither was found.
        int closingBracket = TextUtils.indexOfNthDelimiter(src, TextUtils.Delimiters.PARENTHESES, 2);
        if (closingBracket == -1)
            closingBracket = TextUtils.indexOfNthDelimiter(src, TextUtils.Delimiters.PARENTHESES, 1);
        float x = 0f;
        float y = 0f;
        float width = 0f;
        float height = 0f;
        if (closingBracket >= 0) {
            String args = src.substring(0, closingBracket).replace(" ", StringHelper.Empty);
            // Spaces are removed and the text is split on brackets and commas, with empty pieces
            // dropped. So "(100, 50)(10,20)" yields 100, 50, 10, 20: width 100, height 50 and
            // offset (10, 20).
            String[] sizeInfo = TextUtils.removeEmptyStrings(
                StringHelper.split(args, '(', ')', ','));
            if (sizeInfo.length > 2) {
                x = Float.parseFloat(sizeInfo[2]);
                y = Float.parseFloat(sizeInfo[3]);
            }
            if (sizeInfo.length > 0) {
                // Negative sizes are clamped to zero.
                width = Math.max(Float.parseFloat(sizeInfo[0]), 0f);
                height = Math.max(Float.parseFloat(sizeInfo[1]), 0f);
            }
        }
        builder().setPictureOffset(new PointF2(x, y));
        builder().setPosition(new PointF2(builder().getPosition().x, builder().getPosition().y));
        builder().setSize(new SizeF2(width, height));
        builder().moveTo(0f, 0f, false);
        return closingBracket == -1 ? src : src.substring(closingBracket);
    }

    @Override
    public String end(String name) {
        finishArgument();
        builder().setPicture(false);
        builder().finishPicture();
        return name;
    }

    @Override
    public void register(Map<String, MacroHandler> handlers) {
        handlers.put("picture", this);
    }

}
