/*
 * Recognizes the font-style commands whose names come from Tokenizer.Style.getStyles, applies the
 * matched style to the output stream and strips the command name from the input. register, matches
 * and process all walk that same style list, so a style added there is picked up by all three.
 * process must only follow a successful matches, because it uses the found style without a null
 * check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.Map;

/**
 * Command handler for font styles (i.e. \textrm{}).
 */
public final class FontStyleCommand extends CommandHandler {
    /**
     * Initializes a new instance of the FontStyleCommand class.
     *
     * @param tokenizer - The tokenizer instance.
     * @param parserEnvironment - The parser environment.
     */
    public FontStyleCommand(Tokenizer tokenizer, ParserEnvironment parserEnvironment) {
        super(tokenizer, parserEnvironment);
    }

    /**
     * Called to determine if the current position text is handled.
     *
     * @param position - The current position text.
     * @return true if the command is handled.
     */
    @Override
    public boolean matches(String position) {
        return FindFormat(position) != null;
    }

    /**
     * Processes the current position text.
     *
     * @param position - The current position text.
     * @return always null
     */
    @Override
    public Box process(String position) {
        Tokenizer.Style style = FindFormat(position);
        // The style is stored on externalStream and this handler never resets it, so it stays in
        // effect after process returns.
        externalStream.setFontStyle(style);

        // Remove the style command from the position string 
        // and trim everything at the next blank line.
        setRemainder(TextUtils.trimAtBlankLine(
                position.substring(style.getName().length())));
        return null;
    }

    /**
     * Finds the appropriate font Style, if applicable.
     *
     * @param position - The position text.
     * @return the matching style.
     */
    private Tokenizer.Style FindFormat(String position) {
        // The first style in getStyles order whose name prefixes the text is returned. If one
        // style name is a prefix of another, the one listed earlier wins.
        for (Tokenizer.Style style : Tokenizer.Style.getStyles())
            if (position.startsWith(style.getName()))
                return style;

        return null;
    }

    /**
     * Registers the current commands with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        Tokenizer.Style[] styles = Tokenizer.Style.getStyles();
        for (Tokenizer.Style style : styles)
            handlerMapping.put(style.getName(), this);
    }
}
