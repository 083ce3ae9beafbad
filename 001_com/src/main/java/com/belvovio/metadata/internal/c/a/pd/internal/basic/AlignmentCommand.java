/*
 * Handles the center, flushleft and flushright environments with a single handler instance. begin
 * sets the builder's alignment and justification, raises the depth by one and sets an indent. end
 * restores the justification returned by the builder's popAlignment, lowers the depth and pops the
 * indent saved by the matching begin. The saved indents live on a per-instance stack, so nested
 * uses of any of the three names pair up last-in, first-out.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.basic;

import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParagraphStyle.Justification;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.MacroHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class AlignmentCommand extends MacroHandler{ 

    private static final String centerKey = "center";
    private static final String flushLeftKey = "flushleft";
    private static final String flushRightKey = "flushright";
    /**
     * Maps each environment name to its justification, and the keys also drive register and
     * findAlignment. No key is a prefix of another, so the prefix match in findAlignment can hit
     * at most one entry whatever the map's iteration order.
     */
    private static final Map<String, Justification> alignments = new HashMap<String, Justification>() {
        {
            put(centerKey, Justification.Center);
            put(flushLeftKey, Justification.LeftJustified);
            put(flushRightKey, Justification.RightJustified);
        }
    };

    /**
     * Holds the indents in effect before each open begin: begin pushes one and end pops it.
     */
    private Stack<Float> savedIndents;

    public AlignmentCommand(Tokenizer tokenizer, ParserEnvironment parserEnvironment, List<String> options, List<String> parameters) {
        super(tokenizer, parserEnvironment, options, parameters);
        
        savedIndents = new Stack<Float>();
    }

    @Override
    public String begin(String name, String src) {
        AlignmentEntry alignment = findAlignment(name);
        if (!builder().state().isMathMode() && !builder().state().isTextMode())
            builder().enterMath();

        // Float.MIN_VALUE serves as the "no indent set" marker. For example, with no indent the
        // indent set is 8 + 0 = 8, and with an existing indent it is 8 + 2 = 10.
        float indent = FloatHelper.isEqual(builder().getIndent(), Float.MIN_VALUE) ? 0f : 2f;
        // Saving before overwriting lets end put back the enclosing indent, including the
        // Float.MIN_VALUE marker when none was set.
        savedIndents.push(builder().getIndent());
        builder().setIndent(8f + indent);
        builder().state().setDisplay(false);

        builder().setAlignment(alignment.alignment);
        builder().setJustification(alignment.alignment);
        builder().setDepth(builder().getDepth() + 1);

        return TextUtils.trimAtBlankLine(src);
    }

    @Override
    public String end(String name) {
        if (!builder().state().isMathMode() && !builder().state().isTextMode())
            builder().enterMath();

        Justification oldAlign = builder().popAlignment();
        builder().setJustification(oldAlign);
        builder().setDepth(builder().getDepth() - 1);
        builder().getIndent();
        // The size check keeps an end with no matching begin from popping an empty stack, which
        // would throw EmptyStackException.
        if (savedIndents.size() > 0)
            builder().setIndent(savedIndents.pop());

        return TextUtils.trimAtBlankLine(name);
    }

	@Override
	public void register(Map<String, MacroHandler> handlers) {
        for (String name : alignments.keySet()) {
            handlers.put(name, this);
        }
    }

    /**
     * Matches by prefix, so a name such as "center*" resolves to the center entry; a name that
     * matches no key yields null.
     */
    private static AlignmentEntry findAlignment(String orig) {
        for (Map.Entry<String, Justification> entry : alignments.entrySet()) {
            if (orig.startsWith(entry.getKey()))
                return new AlignmentEntry(entry.getKey(), entry.getValue());
        }
        return null;
    }

    private static class AlignmentEntry {
        String name;
        Justification alignment;

        AlignmentEntry(String name, Justification alignment) {
            this.name = name;
            this.alignment = alignment;
        }
    }

}
