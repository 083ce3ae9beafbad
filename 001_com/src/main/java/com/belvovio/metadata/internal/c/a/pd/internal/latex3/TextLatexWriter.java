package com.belvovio.metadata.internal.c.a.pd.internal.latex3;

import com.belvovio.metadata.internal.c.a.pd.internal.helpers.LatexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.BaseLatexWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.context.WriterContext;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Anchor;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.TextMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.latex2.SymbolLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.latex2.TexSymbolParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/// <summary>
/// Represents the latex writer for the text primitive.
/// </summary>

public final class TextLatexWriter extends BaseLatexWriter {
    private static final int MAX_FONT_SIZE_LIMIT = 1280;
    private static final int MAX_TEXT_LENGTH = 1024;
    private static final String EMPTY_STRING = "";
    private static final String[] LATEX_SPECIAL_CHARS = {"\\", "$", "%", "_", "}", "&", "#", "{", "^", "`"};
    private static final Map<String, String> REPLACEMENTS = createReplacements();

    /// <summary>
    /// Initializes a new instance of the <see cref="TextLatexWriter"/> class.
    /// </summary>
    /// <param name="context">The writer context.</param>

    public TextLatexWriter(WriterContext context) {
        super(context);
    }

    private static Map<String, String> createReplacements() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("", "ff");
        map.put("", EMPTY_STRING);
        map.put("", EMPTY_STRING);
        map.put("", EMPTY_STRING);
        map.put("", EMPTY_STRING);
        return map;
    }

    @Override
    protected void writeElement(Box element) {
        Anchor textFrame = (Anchor) element;
        toColorCommand(textFrame.getColor());
        writeTextNode(textFrame);
    }

    private void writeTextNode(Anchor anchor) {
        TextMetrics textFrame = anchor.getMetrics();
        Map<String, String> fontSettings = LatexHelper.getFontSettings(FormatUtils.buildFontKey(textFrame.getFontFamily(), (int) textFrame.getFontSize(), textFrame.isBold()));
        String text = anchor.getText();

        TextBuilder sb = new TextBuilder();
        sb.append("\\put(").append(FloatHelper.formatFloat(anchor.getPosition().x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(anchor.getPosition().y, "0.######", LatexHelper.defaultOptions)).append("){\\fontsize{").append(FloatHelper.formatFloat(textFrame.getFontSize(), "0.######", LatexHelper.defaultOptions)).append("}{1}").append("\\usefont{").append((containsCyrillic(text)) ? EMPTY_STRING : fontSettings.get("ENCODING")).append("}{").append(fontSettings.get("FAMILY")).append("}{").append(getEncodingCommand(textFrame)).append("}{").append(getFamilyCommand(textFrame)).append("}").append("\\selectfont");

        Color2 color = anchor.getColor();
        sb.append("\\color{").append(LatexHelper.toColorKey(color)).append("}");

        String textWithoutReplacement = escapeLatex(text);
        sb.append(textWithoutReplacement).append("}");
        String latexNode = sb.toString();
        this.externalStream.write(latexNode);

        String[] records = encodeSymbol(textWithoutReplacement);
        if (records != null) {
            this.externalStream.writeSymbol(records[1], records[0]);
        }
    }

    private static String[] encodeSymbol(String symbol) {
        if (symbol.length() != 1) {
            return null;
        }

        TexSymbolParser.TagSymbol tex = TexSymbolParser.findSymbolByValue(symbol);
        if (tex != null) {
            return new String[]{tex.isTextOnly() ? tex.getCommand() : "$" + tex.getCommand() + "$", EMPTY_STRING + (int) tex.getValue().charAt(0)};
        }

        String[] latex = SymbolLookup.lookup(symbol);
        if (latex == null) {
            return null;
        }

        latex[0] = "$" + latex[0] + "$";
        latex[1] = EMPTY_STRING + (int) latex[1].charAt(0);

        return latex;
    }


    private static String escapeLatex(String text) {
        text = escapeSpecialChars(applyReplacements(text));
        text = StringHelper.replace(text, "\u0000\u0000\u0000\u0000", "?");
        text = StringHelper.replace(text, "\f", "?");
        text = replaceControlChars(text, '?');
        return text;
    }

    private static String replaceControlChars(String text, char newValue) {
        for (int i = 0; i < 0x20; i++) {
            final char value = ValueConverter.toChar(Integer.valueOf(i), 0x09);
            text = StringHelper.replaceChar(text, value, newValue);
        }
        return text;
    }

    private static String applyReplacements(String text) {
        String localText = text;

        for (Map.Entry<String, String> kv : REPLACEMENTS.entrySet()) {
            String pattern = kv.getKey();
            if (StringHelper.indexOf(localText, pattern) == -1) {
                continue;
            }
            localText = StringHelper.replace(localText, pattern, kv.getValue());
        }
        return localText;
    }

    private static boolean containsCyrillic(String text) {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            if (ch >= '\u0400' && ch < '\u0500') {
                return true;
            }
        }
        return false;
    }

    private static String escapeSpecialChars(String text) {
        String local = text;
        for (String item : LATEX_SPECIAL_CHARS) {
            if (StringHelper.indexOf(local, item) != -1) {
                local = StringHelper.replace(local, item, "\\" + item);
            }
        }
        return local;
    }

    private static String getEncodingCommand(TextMetrics textFrame) {
        return textFrame.isSymbolFont() ? "" : "";
    }

    private static String getFamilyCommand(TextMetrics textFrame) {
        return textFrame.isMonospace() ? "" : "";
    }
}
