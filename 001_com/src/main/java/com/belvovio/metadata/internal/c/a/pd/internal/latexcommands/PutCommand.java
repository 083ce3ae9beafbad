/*
 * Places content at a point for "\\put(x,y){content}". The parenthesis group gives the coordinates
 * and the brace group gives the content. The stream is moved to (x, y) before the content is
 * parsed; afterwards the indent level is lowered by one and the remaining text goes to
 * processRest. Bad coordinates or missing content raise LayoutException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class PutCommand extends CommandHandler {

    // constructor
    public PutCommand(Tokenizer tokenizer, ParserEnvironment env) {
        super(tokenizer, env);
    }

    @Override
    public Box process(String input) {

        String leftParts = input.substring("\\put".length()); //string accumulator

        String[] remaining = {leftParts};
        List coordinates = FormulaParser.readGroup(remaining, TextUtils.Delimiters.PARENTHESES);
        leftParts = remaining[0];

        if (coordinates.size() != 1) {
            throw new LayoutException("\\put: Invalid argument (x, y).");
        }

        // "(10, 20)" splits into "10" and " 20", which are trimmed and parsed to 10 and 20; empty
        // pieces are removed first, so "(10,,20)" also gives two parts.
        String[] strParts = TextUtils.removeEmptyStrings(StringHelper.split(((String) (coordinates.get(0))),
                ','));


        if (strParts.length != 2) {
            throw new LayoutException("\\put: Invalid argument (x, y).");
        }

        float x = FloatHelper.parse(StringHelper.trim(strParts[0]));
        float y = FloatHelper.parse(StringHelper.trim(strParts[1]));


        remaining[0] = leftParts;
        List oBraces = FormulaParser.readGroup(remaining, TextUtils.Delimiters.BRACES);
        leftParts = remaining[0];

        // An empty result from the brace read is treated as missing content.
        if (oBraces.size() == 0) {
            throw new LayoutException("\\put: Invalid content argument.");
        }

        // The order matters: moveTo runs before parseNodes, and the indent change comes only after
        // the content has been parsed.
        externalStream.moveTo(x, y, true);
        FormulaParser.parseNodes(oBraces);
        externalStream.setIndentLevel(externalStream.getIndentLevel() - 1);
        processRest(TextUtils.trimAtBlankLine(leftParts));

        return null;
    }

    @Override
    public final boolean matches(String input) {
        return input.startsWith("\\put");
    }

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("\\put", this);
    }
}
