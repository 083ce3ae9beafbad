/*
 * Applies a font size command. The first MetricUtil entry whose command prefixes the input
 * supplies a size. That size is set on the shared stream both as a float scale, with the flag
 * true, and as the font size, and the text after the command is passed to processRest. matches
 * uses the same search, and register maps every MetricUtil command to this handler.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.MetricUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.Map;

public class FontSizeCommand extends CommandHandler {


    // constructor
    public FontSizeCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {
        MetricUtil mt = findFontSize(input);
        externalStream.setFontScale((float) mt.getSize(), true);
        externalStream.setFontSize(mt.getSize());
        processRest(TextUtils.trimAtBlankLine(input.substring(mt.getCommand().length())));
        return null;
    }

    /**
     * The order of MetricUtil.getAll decides overlaps: if one command is a prefix of another, the
     * earlier entry wins.
     */
    private MetricUtil findFontSize(String input) {
        for (MetricUtil item : MetricUtil.getAll()) {
            if (input.startsWith(item.getCommand())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public final boolean matches(String input) {
        return findFontSize(input) != null;
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        for (MetricUtil metric : MetricUtil.getAll()) {
            handlers.put(metric.getCommand(), this);
        }
    }
}
