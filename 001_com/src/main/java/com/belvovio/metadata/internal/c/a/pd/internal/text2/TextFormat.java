/*
 * Carries character formatting for a text run: font name, size, bold, italic, underline, spacing,
 * a script position code, an effects object, a brush font and a language color. It is Disposable
 * and accepts visitors; StructureBuilder creates one as a frame's default font, and VersionInfo
 * extends it. dispose drops the name, effects and brush references, after which their getters and
 * toString return null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Visitor;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public class TextFormat implements Disposable {
    private String fontName;
    private LineLinker effects = new LineLinker();
    private ApsFont brush = null;
    /**
     * Starts as Color2.Empty.createEmpty(); there is no setter, and copyLanguageTo writes the
     * value into a caller's color through copyFrom.
     */
    private Color2 language = Color2.Empty.createEmpty();
    private boolean italic = false;
    /**
     * Holds one of the ScriptPosition constants 0, 1 or 2; the setter accepts any int.
     */
    private int scriptPosition = ScriptPosition.NORMAL;
    private float fontSize = 0;
    private boolean underline = false;
    private boolean bold = false;
    private float spacing;

    public int getScriptPosition() {
        return scriptPosition;
    }

    public void setScriptPosition(int value) {
        scriptPosition = value;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        fontSize = value;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float value) {
        spacing = value;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    public LineLinker getEffects() { return effects; }

    public Color2 getLanguage() {
        return language;
    }

    public void copyLanguageTo(Color2 value) {
        value.copyFrom(language);
    }

    public ApsFont getBrush() {
        return brush;
    }

    public void setBrush(ApsFont value) {
        brush = value;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() { return fontName; }

    @Override
    public void dispose() {
        fontName = null;
        effects = null;
        brush = null;
    }

    /**
     * Plain int constants instead of a Java enum. The static block registers the same three values
     * with EnumUtils under display names, so the names and the constants must change together.
     */
    public static final class ScriptPosition extends EnumUtils {
        public static final int NORMAL = 0;
        public static final int SUPERSCRIPT = 1;
        public static final int SUBSCRIPT = 2;

        private ScriptPosition() {
        }

        static {
            register(new EnumInfo(ScriptPosition.class, Integer.class) {
                {
                    addValue("Normal", 0L);
                    addValue("Superscript", 1L);
                    addValue("Subscript", 2L);
                }
            });
        }
    }
}
