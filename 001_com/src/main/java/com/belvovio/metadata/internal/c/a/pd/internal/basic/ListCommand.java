/*
 * Handles the description, enumerate and itemize environments with one shared instance. begin
 * enters list mode if needed, flags the start of a list, sets the list type found by name prefix
 * and sets an indent chosen by nesting depth. end exits the list, ends the open item and restores
 * the indent saved by the matching begin from a per-instance stack.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.basic;

import com.belvovio.metadata.internal.c.a.pd.internal.formula.ListItem.ListItemType;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.MacroHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ListCommand extends MacroHandler {

    /**
     * Holds the indent for each list nesting level, indexed by depth minus one.
     */
    private static float[] indentWidths = new float[] { 8f, 8f, 4f, 2f };
    private static final String descriptionKey = "description";
    private static final String enumerateKey = "enumerate";
    private static final String itemizeKey = "itemize";
    private static final Map<String, ListItemType> listTypes = new HashMap<String, ListItemType>() {
        {
            put(descriptionKey, ListItemType.DESCRIPTION);
            put(enumerateKey, ListItemType.ENUMERATE);
            put(itemizeKey, ListItemType.ITEMIZE);
        }
    };

    private Stack<Float> savedIndents;

    public ListCommand(Tokenizer tokenizer, ParserEnvironment parserEnvironment, List<String> options, List<String> parameters) {
        super(tokenizer, parserEnvironment, options, parameters);
        savedIndents = new Stack<Float>();
    }

    @Override
    public String begin(String name, String src) {
        if (!builder().state().isListMode())
            builder().enterList();
        builder().setListStart(true);
        ListEntry listType = findListType(name);
        builder().setListType(listType.type);
        // Float.MIN_VALUE marks an unset indent, and any set indent adds 2. For example, at list
        // depth 1 the index is 0, which gives 8, so the indent becomes 8 when none was set and 10
        // otherwise; at depth 3 it is 4 or 6.
        float baseIndent = FloatHelper.isEqual(builder().getIndent(), Float.MIN_VALUE) ? 0f : 2f;
        float listIndent = TextUtils.valueAtOrLast(indentWidths, builder().getListDepth() - 1);
        // Pushes the enclosing indent before setting this list's own, so end restores the
        // enclosing one.
        savedIndents.push(builder().getIndent());
        builder().setIndent(listIndent + baseIndent);

        return TextUtils.trimAtBlankLine(src);
    }

    @Override
    public String end(String name) {
        if (!builder().state().isListMode())
            builder().enterList();
        builder().exitList();
        builder().endItem();

        if (builder().getCurrentItem() == null)
            builder().setNewItemFlag(false);

        builder().getIndent();
        // The size check keeps an unmatched end from popping an empty stack.
        if (savedIndents.size() > 0)
            builder().setIndent(savedIndents.pop());

        return TextUtils.trimAtBlankLine(name);
    }

    @Override
    public void register(Map<String, MacroHandler> handlers) {
        for (String name : listTypes.keySet()) {
            handlers.put(name, this);
        }
    }

    /**
     * Matches by prefix as AlignmentCommand does. No key is a prefix of another, so at most one
     * entry can match, and an unknown name yields null.
     */
    private static ListEntry findListType(String orig) {
        for (Map.Entry<String, ListItemType> entry : listTypes.entrySet()) {
            if (orig.startsWith(entry.getKey()))
                return new ListEntry(entry.getKey(), entry.getValue());
        }
        return null;
    }

    private static class ListEntry {

        final String name;
        final ListItemType type;

        ListEntry(String name, ListItemType type) {
            this.name = name;
            this.type = type;
        }
    }

}
