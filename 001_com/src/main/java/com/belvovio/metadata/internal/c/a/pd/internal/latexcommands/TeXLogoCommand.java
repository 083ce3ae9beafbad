/*
 * Builds the TeX and LaTeX logos by appending a zero-size picture environment to the formula
 * parser, placing each letter with its own \put at offsets scaled from the current font size. Logo
 * mode is on for the whole sequence and is switched off at the end. For \LaTeX, the font size is
 * lowered by 3 only while the raised A is placed. When nodes have been collected, the stream size
 * is set to their total width before the picture is closed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.Map;

/**
 * Handles the \TeX and \LaTeX commands which emit their respective logo glyph.
 */
public class TeXLogoCommand extends CommandHandler {

    /**
     * Represents an array of supported command strings.
     */
    private static final String[] texLogos = new String[]{"\\TeX", "\\LaTeX"};

    /**
     * Matches the logo into it's appropriate command.
     *
     * @return The matched command.
     */
    private static String matchLogo(String position) {
        for (String command : texLogos)
            if (position.startsWith(command))
                return command;

        return null;
    }

    /**
     * Initializes a new instance of the TeXLogoCommand class.
     *
     * @param tokenizer - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public TeXLogoCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
        super(tokenizer, parserEnv);
    }

    /**
     * Determines whether the specified position matches.
     *
     * @param position The position.
     * @return true if the specified position matches; otherwise, false.
     */
    @Override
    public boolean matches(String position) {
        return matchLogo(position) != null;
    }

    /**
     * Processes one of the \TeX or \LaTeX logo commands:
     * \TeX => ${\rm T\kern-.1667em\lower.5ex\hbox{E}\kern-.125emX}$
     * \LaTeX => ${\rm L\kern-.36em\raise.3ex\hbox{\sc a}\kern-.15emT\kern-.1667em\lower.5ex\hbox{E}\kern-.125emX}$
     * The letters are placed individually inside a picture environment.
     *
     * @param position - The current position text.
     * @return always null
     */
    @Override
    public Box process(String position) {
        String command = matchLogo(position);

        externalStream.setLogoMode(true);
        formulaParser.append("\\begin{picture}(0,0)");

        // Positions are fractions of the font size. With size 10, the LaTeX letters land at L 0, A
        // 2, T 6, E 11.6 and X 17.2, while TeX alone puts T at 0, E at 5.6 and X at 11.2.
        float offset = 0.0F;

        if (command.equals("\\LaTeX")) {
            formulaParser.append(
                    StringExtensions.format("\\put({0},{1}){{L}}",
                            new Object[]{offset, 0.0F}));

            float origSize = externalStream.getFontSize();

            // The A is placed with a size 3 smaller, while its offset and height still use
            // origSize, for example 2 and 1.8 at size 10.
            externalStream.setFontSize(origSize - 3.0F, true);

            offset += 2.0F * origSize / 10.0F;

            formulaParser.append(
                    StringExtensions.format("\\put({0},{1}){{A}}",
                            new Object[]{offset, 1.8F * origSize / 10.0F}));

            // The size is restored before T, E and X, so they use the original size.
            externalStream.setFontSize(origSize, true);

            offset += 4.0F * externalStream.getFontSize() / 10.0F;
        }

        formulaParser.append(
                StringExtensions.format("\\put({0},{1}){{T}}",
                        new Object[]{offset, 0.0F}));

        offset += 5.6F * externalStream.getFontSize() / 10.0F;

        // E is lowered by 2.15 tenths of the font size, which is -2.15 at size 10.
        formulaParser.append(
                StringExtensions.format("\\put({0},{1}){{E}}",
                        new Object[]{offset, -2.15F * externalStream.getFontSize() / 10.0F}));

        offset += 5.6F * externalStream.getFontSize() / 10.0F;

        formulaParser.append(
                StringExtensions.format("\\put({0},{1}){{X}}",
                        new Object[]{offset, 0.0F}));

        // The width is taken from the collected nodes only when there are some; otherwise the size
        // is left as it was.
        if (externalStream.getCollectedNodes().size() > 0)
            externalStream.setSize(new SizeF2(TextUtils.getWidth(externalStream.getCollectedNodes()), 0.0F));

        formulaParser.append("\\end{picture}");

        // Logo mode is turned off only after the picture has been closed.
        externalStream.setLogoMode(false);

        setRemainder(TextUtils.trimAtBlankLine(position.substring(command.length())));

        return null;
    }

    /**
     * Registers the current commands with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        for (String command : texLogos)
            handlerMapping.put(command, this);
    }
}
