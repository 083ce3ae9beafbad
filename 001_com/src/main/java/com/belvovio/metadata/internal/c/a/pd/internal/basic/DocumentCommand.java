/*
 * Handles the document environment. begin marks the builder as started and clears both the context
 * and the builder state, then hands the body back unchanged for parsing. end finishes the builder,
 * clears the started flag and returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.basic;

import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.MacroHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;

import java.util.List;
import java.util.Map;

public class DocumentCommand extends MacroHandler {

    public DocumentCommand(Tokenizer tokenizer, ParserEnvironment parserEnvironment, List<String> options, List<String> parameters) {
        super(tokenizer, parserEnvironment, options, parameters);
    }

    @Override
    public String begin(String name, String src) {
        builder().setStarted(true);
        getContext().reset();
        builder().resetState();
        return src;
    }

    @Override
    public String end(String name) {
        builder().finish();
        builder().setStarted(false);
        return null;
    }

    @Override
    public void register(Map<String, MacroHandler> handlers) {
        handlers.put("document", this);
    }

}
