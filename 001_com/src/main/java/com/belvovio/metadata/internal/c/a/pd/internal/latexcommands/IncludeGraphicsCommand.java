/*
 * Handles \includegraphics by reading the image name from the first braced argument and an
 * optional size from a bracketed option, then loading the image through externalStream and making
 * it the node list. When the parser has no options, the name is joined to the parser's base
 * directory and checked by resolveImagePath, which throws if the normalized path lies outside that
 * directory. parseDimensions gives NaN for both sides when there is no bracket, which selects
 * loadImage; otherwise loadSizedImage receives the parsed sizes or zeros.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ParserOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

/**
 * Handles the \includegraphics command, which loads the
 * supplied image and displays it.
 */
public class IncludeGraphicsCommand extends CommandHandler {

    /**
     * Initializes a new instance of the IncludeGraphicsCommand class.
     *
     * @param tokenizer              - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public IncludeGraphicsCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
        super(tokenizer, parserEnv);
    }

    /**
     * Determines whether the specified position matches.
     *
     * @param position The position.
     * @return true if the specified position matches; otherwise, false.
     */
    @Override
    public final boolean matches(String position) {
        return position.startsWith("\\includegraphics");
    }

    /**
     * Handles the \includegraphics command.
     *
     * @param position - The current position text.
     * @return Always null.
     */
    @Override
    public Box process(String position) {
        // The name lies between the first '{' and the next '}'; for
        // \includegraphics[width=10pt,height=20pt]{a.png} the name is a.png.
        int startIndex = position.indexOf('{');
        int endIndex = position.indexOf('}', startIndex);

        // Get imageName
        String imageName = position.substring(startIndex + 1, endIndex);

        Box image = null;
        ParserOptions options = formulaParser.getOptions();

        // Prepend the source directory only if the image
        // is not embedded.
        if (options == null)
            imageName = resolveImagePath(formulaParser.getBaseDirectory(), imageName);

        SizeF2 size = parseDimensions(position).copy();

        // If width and height are not provided, 
        // resource the width from the image.
        if (FloatHelper.isNaN(size.getWidth()) && FloatHelper.isNaN(size.getHeight()))
            image = externalStream.loadImage(imageName, options);
        else
            image = externalStream.loadSizedImage(imageName, size.getWidth(), size.getHeight(), options);

        // setNodes receives a fresh list that holds only the image box.
        externalStream.setNodes(new LinkedList<Box>(Arrays.asList(image)));

        // While the stream is collecting, the same image box is also appended to the collected
        // nodes.
        if (externalStream.isCollecting())
            externalStream.getCollectedNodes().add(image);

        // Trim the leading part of the string that includes the command
        // and the argument.
        setRemainder(TextUtils.trimAtBlankLine(position.substring(endIndex + 1)));

        return null;
    }

    /**
     * Prepends the source directory to the image name and makes sure
     * the result stays inside that directory.
     *
     * @param baseDirectory - The source directory.
     * @param imageName     - The image name from the command argument.
     * @return the image path.
     */
    private static String resolveImagePath(String baseDirectory, String imageName) {
        String prefix = baseDirectory + File.separator;
        // For base docs and name img/a.png with a '/' separator, the joined path is
        // docs/img/a.png.
        String imagePath = prefix + imageName;

        // Both paths are made absolute and normalized so that '.' and '..' segments are resolved
        // before the comparison; docs/../x.png normalizes to a path outside docs and is rejected.
        Path base = Paths.get(prefix).toAbsolutePath().normalize();
        Path target = Paths.get(imagePath).toAbsolutePath().normalize();

        // Path.startsWith compares whole name elements, so a sibling directory such as docs2 does
        // not count as inside docs.
        if (!target.startsWith(base))
            throw new LayoutException("\\includegraphics: Invalid image name.");

        // The joined path is returned as built, not the normalized target.
        return imagePath;
    }

    /**
     * Parses the dimensions.
     *
     * @param command - The command text.
     * @return the parsed size, NaN sizes if no dimensions are given, or zero sizes if they cannot be read.
     */
    private static SizeF2 parseDimensions(String command) {
        // The first '[' anywhere in the text marks the options. Without one, both sides are NaN,
        // which process treats as no size given.
        int size = command.indexOf('[');

        if (size == -1)
            return new SizeF2(Float.NaN, Float.NaN);

        int sizeEnd = command.indexOf(']', size);

        String spec = command.substring(size + 1, sizeEnd);

        // The pattern reads integer widths and heights in the form width=<digits>pt,
        // height=<digits>pt, allowing whitespace around '=', 'pt' and the comma. Option text such
        // as scale=2 does not succeed and yields the zero size below.
        FontShorthandParser parser = new FontShorthandParser("width\\s*=\\s*([0-9]+)\\s*pt\\s*,\\s*height\\s*=\\s*([0-9]+)\\s*pt");

        FontShorthandResult result = parser.parse(spec);

        if (result.isSuccess()) {
            String width = result.getMatch().getGroup(1).getValue();
            String height = result.getMatch().getGroup(2).getValue();
            // Groups 1 and 2 hold the width and height digits, so width=10pt,height=20pt gives a
            // size of 10 by 20.
            return new SizeF2(FloatHelper.parseFloat(width), FloatHelper.parseFloat(height));
        } else
            return new SizeF2(0.0F, 0.0F);
    }

    /**
     * Registers the current command with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        handlerMapping.put("\\includegraphics", this);
    }
}
