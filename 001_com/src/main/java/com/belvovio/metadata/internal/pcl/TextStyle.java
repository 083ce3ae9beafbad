/*
 * Parses a style number and maps it to an italic flag that apply pushes into the font settings
 * before asking the context to refresh its font. The italic field is derived state: updateItalic
 * recomputes it whenever parse or setStyle changes the style, so the two fields stay in step.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class TextStyle extends PclCommand {
    public static final int MinValue = 0;
    public static final int MaxValue = 32867;

    public static final String Code = "(sS";
    public static final String CodeWithValue = "(s#S";

    ///  <summary>
    ///  The style Value specifies the posture of the font.
    ///  {1 = Italics, 5 = Italics, other Value = UpRight}. Default value: 0
    ///  </summary>

    private int Style;

    ///  <summary>
    ///  Italic state derived from the style value.
    ///  </summary>

    private boolean italic = false;

    @Override
    public String getCode() {
        return Code;
    }

    public int getStyle() {
        return Style;
    }

    public void setStyle(int style) {
        Style = style;
        // Keeps italic consistent with the new style; assigning Style without this call would
        // leave apply using a stale flag.
        updateItalic();
    }

    @Override
    public int parse(String token) {
        validateToken(token);

        {
            Style = IntFormatter.parse(StringHelper.substring(token, 2, token.length() - 1 - 2));
        }

        //update the italic
        updateItalic();


        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Negative styles or styles above MaxValue leave both the font settings and the current
        // font unchanged.
        if (Style < 0 || Style > MaxValue) {
            return;
        }

        context.getFontSettings().setItalic(italic, isEnabled());
        context.updateFont(isEnabled());
    }

    @Override
    public String toString() {

        return wrapValue(StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(Style))
        }));
    }

    private void updateItalic() {
        // Styles 1 and 5 give italic; 0, 4 and every other value, such as 2 or 7, give upright.
        switch (Style) {
            case 0:
            case 4:
                italic = false;
                break;

            case 1:
            case 5:
                italic = true;
                break;

            default:
                italic = false;
                break;
        }
    }

}
