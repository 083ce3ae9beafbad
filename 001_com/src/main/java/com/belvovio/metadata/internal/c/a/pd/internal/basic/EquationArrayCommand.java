/*
 * Renders eqnarray and eqnarray* by wrapping the environment body in a right, centre, left array
 * inside inline math and emitting it between open and close.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.basic;

import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.EnvironmentHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.MacroHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class EquationArrayCommand extends EnvironmentHandler {

    public EquationArrayCommand(Tokenizer tokenizer, ParserEnvironment parserEnvironment, List<String> options, List<String> parameters) {
        super(tokenizer, parserEnvironment, options, parameters);
    }

    @Override
    public String begin(String name, String src) {
        open(name);
        emit("$\\begin{array}{rcl}" + body(name, src) + "\\end{array}$");
        close();
        // The whole block was emitted above, so nothing is handed back for further parsing. end
        // likewise returns empty because begin has already emitted everything.
        return StringHelper.Empty;
    }

    @Override
    public String end(String name) {
        return StringHelper.Empty;
    }

    @Override
    public void register(Map<String, MacroHandler> handlers) {
        handlers.put("eqnarray", this);
        handlers.put("eqnarray*", this);
    }

}
