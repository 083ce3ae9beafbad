/*
 * Turns a formula field's code into a tree of BreakNode elements. FormulaReader walks the field's
 * first argument and collects characters, plus text from certain nested fields, into a NodeList of
 * tokens. buildFormula normalizes that list, stores the run style in the shared style field and
 * passes the tokens to toElements. toElements scans the tokens as a small state machine: a
 * backslash starts a command name, and parentheses at the top level enclose arguments split by
 * separatorChar. When the outermost group closes, buildCommand picks a build method by the first
 * command name, and that method recurses into toElements for each argument. Exceptions raised
 * while building turn the whole formula into a bold "Error!" run.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.Disposable;
import com.belvovio.metadata.internal.styles.internal.Match;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds a formula.
 */
public class TexFormulaBuilder extends ElementRef {
    /**
     * Run attributes cloned once in buildFormula before any element is built; the same object is
     * then passed to every BreakNode constructor, so it is null until buildFormula has run.
     */
    private AttributeSink style;
    /**
     * Splits an option such as "\co2" into group 1 "\co" and group 2 "2"; buildScripts and
     * buildLimits read group 2 as an integer, and an option with no digits counts as 0.
     */
    private static CssPattern fractionPattern = new CssPattern("(\\\\[^\\d]+)(\\d+)?", 0);
    /**
     * Switches throughout this class depend on these positions: entries 0–9 are the command names
     * that buildCommand dispatches on, and entries 10 and up are options read by the build
     * methods. Inserting or reordering entries shifts every case label.
     */
    private static final NameTable commandTable = new NameTable("\\a", "\\b", "\\d", "\\f", "\\i", "\\l", "\\o", "\\r", "\\s", "\\x", "\\al", "\\ac", "\\ar", "\\co", "\\vs", "\\hs", "\\rc", "\\lc", "\\bc", "\\su", "\\pr", "\\in", "\\fc", "\\vc", "\\up", "\\do", "\\ai", "\\di", "\\to", "\\bo", "\\le", "\\ri");

    /**
     * Creates a field result.
     *
     * @return The field result.
     */
    @Override
    final FieldRange buildRoot() throws Exception {
        // The formula node is built first, so a failure inside it shows up as the "Error!" run
        // rather than reaching this method.
        DocNode node = buildFormula();

        // The new paragraph copies the attributes of the paragraph that holds the field start, so
        // the formula keeps the surrounding paragraph formatting.
        PropertySet propertySet = (PropertySet)getStartNode().getParentParagraph().getParagraphAttributes().deepClone();
        // Appending the node gives it a parent paragraph; this method does not insert that
        // paragraph anywhere else.
        Paragraph paragraph = new Paragraph(getStartNode().getDocument(), propertySet, new AttributeSink());
        paragraph.appendChild(node);

        // The range starts and ends at the same single node, which wraps the whole formula.
        return new FieldRange(node, node);
    }

    private DocNode buildFormula() throws Exception {
        // Reading happens outside the try block, so errors raised by FormulaReader propagate to
        // the caller instead of producing the "Error!" run.
        NodeList nodeList = FormulaReader.parse(this);

        try {
            nodeList = nodeList.normalize();

            // A formula with no tokens after normalizing yields an empty text run rather than an
            // empty BreakNode.
            if (nodeList.getLength() <= 0)
                return new TextRun(getStartNode().getDocument());

            // This must be set before toElements runs, because every build method reads it.
            style = (AttributeSink)getStartNode().getRunAttributes().deepClone();
            // Two nested BreakNodes wrap the formula: the outer one has an OpenMarker, and the
            // inner one has a CloseMarker and receives the converted items. Only the outer node is
            // marked top level.
            BreakNode breakNode = new BreakNode(getStartNode().getDocument(), new OpenMarker(), style);
            BreakNode firstRow = new BreakNode(getStartNode().getDocument(), new CloseMarker(), style);

            breakNode.appendChild(firstRow);
            addAllTo(firstRow, toElements(nodeList));

            breakNode.setTopLevel(true);
            return breakNode;
        }
        catch (Exception ex) {
            // Any exception from normalizing or building lands here. Examples are an unknown
            // command name, which buildCommand rejects, and a fraction with only one argument,
            // which fails on parsedArgs.get(1).
            TextRun textRun = new TextRun(getStartNode().getDocument(), "Error!");
            textRun.setAttributes((AttributeSink)getStartNode().getRunAttributes().deepClone());
            textRun.getFont().setBold(true);
            return textRun;
        }
    }

    /**
     * Shared state during the scan: name holds the command text being typed, commands holds
     * finished names, argTokens is a stack of open parentheses giving the nesting depth, gb
     * collects tokens of the current argument, and parsedArgs holds finished arguments of the
     * outermost group.
     */
    private ArrayList<DocNode> toElements(NodeList nodes) {
        final ArrayList<DocNode> items = new ArrayList<DocNode>();

        if (nodes == null || nodes.getLength() == 0)
            return items;

        StringBuilder name = new StringBuilder();
        GroupBuilder gb = new GroupBuilder();
        ArrayList<String> commands = new ArrayList<String>();
        ArrayList<NodeList> parsedArgs = new ArrayList<NodeList>();
        ArrayList<Token> argTokens = new ArrayList<Token>();

        // Trace with separator ';' for "\f(1;2)": '\' and 'f' build name "\f", and '(' moves "\f"
        // into commands and pushes. '1' goes to gb, and ';' moves [1] into parsedArgs. '2' goes to
        // gb, and ')' adds [2] and dispatches "\f" to buildFraction.
        for (int n = 0; n < nodes.getLength(); n++) {
            Token token = nodes.get(n);

            // A backslash starts a command only outside any group; inside parentheses it falls
            // through to handleOtherChar and is kept in gb for the recursive pass over that
            // argument.
            if (isEscape(token.getChar()) && argTokens.size() == 0) {
                appendPlainText(token, name, commands);
            }
            else if (isOpenParen(token.getChar())) {
                collectGroupText(token, name, commands, argTokens, gb);
            }
            else if (isCloseParen(token.getChar())) {
                closeGroup(token, name, commands, argTokens, gb, parsedArgs, items);
            }
            else if (isSeparator(token.getChar())) {
                collectArgument(token, argTokens, gb, parsedArgs);
            }
            else {
                handleOtherChar(token, name, argTokens, gb, items);
            }
        }
        return items;
    }

    /**
     * A new backslash ends the previous name, which is trimmed, so trailing spaces such as in "\a
     * " are dropped before the name is stored.
     */
    private static void appendPlainText(Token token, StringBuilder name, Collection<String> commands) {
        if (name.length() != 0) {
            commands.add(StringUtils2.trim(name.toString()));
            name.setLength(0);
        }

        name.append(token.getChar());
    }

    private static void collectGroupText(Token token, StringBuilder name, Collection<String> commands, Collection<Token> argTokens, GroupBuilder gb) {
        // When name is only "\", the parenthesis is escaped and becomes part of the name, e.g.
        // "\(", so buildDelimiters can use '(' as a delimiter character.
        if (name.length() == 1) {
            name.append(token.getChar());
            return;
        }

        // An opening parenthesis at the top level ends the current command name, e.g. "\co2("
        // stores "\co2".
        if (name.length() != 0 && argTokens.size() == 0) {
            commands.add(StringUtils2.trim(name.toString()));
            name.setLength(0);
        }

        // Nested opening parentheses are kept as tokens in gb, so the inner group is parsed again
        // when toElements recurses into this argument.
        if (argTokens.size() > 0)
            gb.add(token);

        argTokens.add(token);
    }

    private void closeGroup(Token token, StringBuilder name, ArrayList<String> commands, ArrayList<Token> argTokens, GroupBuilder gb, ArrayList<NodeList> parsedArgs, Collection<DocNode> items) {
        // As with "\(", an escaped closing parenthesis only extends the name and does not close a
        // group.
        if (name.length() == 1) {
            name.append(token.getChar());
            return;
        }

        // Only the outermost closing parenthesis finishes a construct: it stores the last argument
        // and resets name and gb.
        if (argTokens.size() == 1) {
            parsedArgs.add(gb.toNodeList().normalize());
            gb.clear();
            name.setLength(0);

            // With no command, the group is plain parenthesized text such as "(x)", rendered
            // character by character with its parentheses.
            if (commands.size() != 0)
                items.add(buildCommand(commands, parsedArgs));
            else
                addDelimited(argTokens.get(0), parsedArgs.get(0), token, items);

            // Clearing both lists lets each top-level group start a fresh command, so options
            // never carry over to the next construct.
            commands.clear();
            parsedArgs.clear();
        }
        argTokens.remove(argTokens.size() - 1);

        // A closing parenthesis that still leaves a group open is nested, so it is kept in gb for
        // the recursive pass.
        if (argTokens.size() > 0)
            gb.add(token);
    }

    /**
     * Only a separator directly inside the outermost group splits arguments; separators at any
     * other depth stay in gb as ordinary tokens.
     */
    private static void collectArgument(Token token, Collection<Token> argTokens, GroupBuilder gb, Collection<NodeList> parsedArgs) {
        if (argTokens.size() == 1) {
            parsedArgs.add(gb.toNodeList().normalize());
            gb.clear();
        }
        else
            gb.add(token);
    }

    /**
     * Inside a group the character belongs to the argument. Otherwise it extends a command name
     * being typed, and with no name it becomes a plain text run.
     */
    private void handleOtherChar(Token token, StringBuilder name, Collection<Token> argTokens, GroupBuilder gb, Collection<DocNode> items) {
        if (argTokens.size() > 0)
            gb.add(token);
        else if (name.length() != 0)
            name.append(token.getChar());
        else
            addSymbol(token, items);
    }

    /**
     * Each character becomes its own TextRun carrying the token's attributes.
     */
    private void addSymbol(Token token, Collection<DocNode> items) {
        TextRun textRun = new TextRun(getStartNode().getDocument(), Character.toString(token.getChar()));
        textRun.setAttributes(token.getAttributes());
        items.add(textRun);
    }

    /**
     * Only the first stored argument is written, and its tokens are added literally without
     * interpreting commands inside it.
     */
    private void addDelimited(Token openDelimiter, NodeList value, Token closeDelimiter, Collection<DocNode> items) {
        addSymbol(openDelimiter, items);

        for (int n = 0; n < value.getLength(); n++)
            addSymbol(value.get(n), items);

        addSymbol(closeDelimiter, items);
    }

    /**
     * The first name is lowercased for dispatch only; the options are matched later as they are
     * written. A name outside entries 0–9 throws, which buildFormula turns into "Error!".
     */
    private BreakNode buildCommand(ArrayList<String> commands, ArrayList<NodeList> parsedArgs) {
        String name = commands.get(0);

        switch (commandTable.indexOf(name.toLowerCase())) {
            case 0:
                return buildScripts(commands, parsedArgs);
            case 1:
                return buildDelimiters(commands, parsedArgs);
            case 2:
                return buildLineBreak();
            case 3:
                return buildFraction(parsedArgs);
            case 4:
                return buildBigOperator(commands, parsedArgs);
            case 5:
                return buildList(parsedArgs);
            case 6:
                return buildScriptsAbove(commands, parsedArgs);
            case 7:
                return buildFence(parsedArgs);
            case 8:
                return buildLimits(commands, parsedArgs);
            case 9:
                return buildSpacing(commands, parsedArgs);
            default:
                throw new IllegalArgumentException("Unexpected token.");
        }
    }

    /**
     * Lays the arguments out in a grid. Options \al, \ac and \ar set the alignment shared by every
     * column, \co sets the column count, and \vs and \hs set row and column spacing with rule 3.
     */
    private BreakNode buildScripts(ArrayList<String> commands, ArrayList<NodeList> parsedArgs) {
        ScriptElement elem = new ScriptElement();
        BreakNode root = new BreakNode(getStartNode().getDocument(), elem, style);
        int columnCount = 1;
        SpecBuilder colSpec = new SpecBuilder();

        for (String commandString : commands) {
            // The options are matched here after splitting off their digits, so "\co3" selects
            // entry 13 with value 3.
            Match cssMatch = fractionPattern.match(commandString);
            String command = StringUtils2.trim(cssMatch.getGroups().get(1).getValue());
            int value = StringUtils.hasValue(cssMatch.getGroups().get(2).getValue()) ? StringConverter.parseInt(cssMatch.getGroups().get(2).getValue()) : 0;

            switch (commandTable.indexOf(command)) {
                case 10:
                    colSpec.setAlignment(1);
                    break;
                case 11:
                    colSpec.setAlignment(2);
                    break;
                case 12:
                    colSpec.setAlignment(3);
                    break;
                case 13:
                    // Using the maximum means \co0, \co1 or no \co option all leave one column,
                    // and a repeated \co keeps the larger value.
                    columnCount = Math.max(columnCount, value);
                    break;
                case 14:
                    elem.setRowSpacingRule(3);
                    elem.setRowSpacing(TypeCaster.toDouble(value));
                    break;
                case 15:
                    elem.setColumnSpacingRule(3);
                    elem.setColumnSpacing(TypeCaster.toDouble(value));
                    break;
                default:
                    break;
            }
        }
        // Every column gets its own copy of the same spec, so all columns share one alignment.
        for (int n = 0; n < columnCount; n++)
            elem.getColumns().add(colSpec.copy(), 1);

        elem.setJustification(25);
        BreakNode currentRow = appendRow(root, style, false);
        int n = 0;
        // Arguments fill rows left to right. With \co2 and five arguments the rows hold [1,2],
        // [3,4] and [5]; the last row may stay short.
        for (NodeList expr : parsedArgs) {
            if (n >= columnCount) {
                n = 0;
                currentRow = appendRow(root, style, false);
            }
            BreakNode current = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
            currentRow.appendChild(current);
            addAllTo(current, toElements(expr));
            n++;
        }

        return root;
    }

    /**
     * Builds a delimited group from the options. "\lc", "\rc" and "\bc" each apply to the escaped
     * character that follows them, e.g. "\bc\{" sets '{' and '}'.
     */
    private BreakNode buildDelimiters(ArrayList<String> commands, ArrayList<NodeList> parsedArgs) {
        DelimiterNode elem = new DelimiterNode();
        BreakNode firstRow;
        String prev = "";

        for (String current : commands) {
            int command = commandTable.indexOf(current);
            switch (command) {
                case 1:
                    prev = current;
                    continue;
                case 16:
                case 17:
                case 18:
                    // When the first side option comes straight after "\b", both characters are
                    // reset to 0, so only the sides named by the options are drawn.
                    if ("\\b".equals(prev)) {
                        elem.setBeginChar((char)0);
                        elem.setEndChar((char)0);
                    }
                    prev = current;
                    continue;
                default:
                    break;
            }

            // The delimiter is the character after the backslash; a bare "\" gives a space.
            char delim = (current.length() > 1) ? current.charAt(1) : ' ';

            switch (commandTable.indexOf(prev)) {
                case 16:
                    elem.setEndChar(delim);
                    break;
                case 17:
                    elem.setBeginChar(delim);
                    break;
                case 18:
                    elem.setBeginChar(delim);
                    // \bc sets both sides, using closingBracket to pick the partner for the
                    // closing side.
                    elem.setEndChar(closingBracket(delim));
                    break;
                default:
                    break;
            }
        }

        BreakNode root = new BreakNode(getStartNode().getDocument(), elem, style);
        firstRow = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
        root.appendChild(firstRow);
        // Only the first argument is used; further arguments are ignored.
        addAllTo(firstRow, toElements(parsedArgs.get(0)));
        return root;
    }

    /**
     * Ignores arguments and options. It is still built only when a top-level group closes, so "\d"
     * needs a following parenthesized group.
     */
    private BreakNode buildLineBreak() {
        BreakNode root = new BreakNode(getStartNode().getDocument(), new LineBreakNode(), style);
        return root;
    }

    /**
     * Needs two arguments: the first fills the AtomNode(12) child and the second the AtomNode(11)
     * child.
     */
    private BreakNode buildFraction(ArrayList<NodeList> parsedArgs) {
        BreakNode root = new BreakNode(getStartNode().getDocument(), new FractionNode(), style);
        BreakNode num = new BreakNode(getStartNode().getDocument(), new AtomNode(12), style);
        BreakNode denom = new BreakNode(getStartNode().getDocument(), new AtomNode(11), style);
        root.appendChild(num);
        root.appendChild(denom);
        addAllTo(num, toElements(parsedArgs.get(0)));
        addAllTo(denom, toElements(parsedArgs.get(1)));
        return root;
    }

    /**
     * Defaults to limit location 1 with grow enabled. \su and \pr pick the operator characters set
     * below, and \in sets the limit location to 0. \fc or \vc take the operator from the character
     * after the backslash of a later option and set grow to false or true.
     */
    private BreakNode buildBigOperator(ArrayList<String> commands, ArrayList<NodeList> parsedArgs) {
        BigOperatorNode elem = new BigOperatorNode();
        BreakNode summ;
        String prev = "";
        elem.setLimitLocation(1);
        elem.setGrow(true);

        for (String current : commands) {
            int command = commandTable.indexOf(current);
            switch (command) {
                case 19:
                    elem.setOperatorChar('∑');
                    break;
                case 20:
                    elem.setOperatorChar('∏');
                    break;
                case 21:
                    elem.setLimitLocation(0);
                    break;
                case 22:
                case 23:
                    prev = current;
                    break;
                default:
                    // prev is never reset, so every later unmatched option after \fc or \vc also
                    // replaces the operator character.
                    switch (commandTable.indexOf(prev)) {
                        case 22:
                            elem.setOperatorChar(current.charAt(1));
                            elem.setGrow(false);
                            break;
                        case 23:
                            elem.setOperatorChar(current.charAt(1));
                            elem.setGrow(true);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        // Needs three arguments, which fill the AtomNode(24), AtomNode(25) and AtomNode(8)
        // children in that order.
        BreakNode root = new BreakNode(getStartNode().getDocument(), elem, style);
        summ = new BreakNode(getStartNode().getDocument(), new AtomNode(24), style);
        BreakNode sub = new BreakNode(getStartNode().getDocument(), new AtomNode(25), style);
        BreakNode op = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
        root.appendChild(summ);
        root.appendChild(sub);
        root.appendChild(op);
        addAllTo(summ, toElements(parsedArgs.get(0)));
        addAllTo(sub, toElements(parsedArgs.get(1)));
        addAllTo(op, toElements(parsedArgs.get(2)));
        return root;
    }

    /**
     * Shows the arguments separated by the same character that separated them in the input, with
     * spaces as begin and end characters.
     */
    private BreakNode buildList(ArrayList<NodeList> parsedArgs) {
        DelimiterNode elem = new DelimiterNode();
        elem.setBeginChar(' ');
        elem.setEndChar(' ');
        elem.setSeparatorChar(separatorChar());
        BreakNode root = new BreakNode(getStartNode().getDocument(), elem, style);

        for (NodeList expr : parsedArgs) {
            BreakNode current = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
            root.appendChild(current);
            addAllTo(current, toElements(expr));
        }

        return root;
    }

    /**
     * Puts every argument in one row created with smallStyle true. Alignment options are matched
     * without splitting off digits, and no spacing options are read.
     */
    private BreakNode buildScriptsAbove(ArrayList<String> commands, ArrayList<NodeList> parsedArgs) {
        ScriptElement elem = new ScriptElement();
        BreakNode root = new BreakNode(getStartNode().getDocument(), elem, style);
        BreakNode currentRow = appendRow(root, style, true);
        SpecBuilder colSpec = new SpecBuilder();

        for (String commandString : commands) {
            int command = commandTable.indexOf(commandString);

            switch (command) {
                case 10:
                    colSpec.setAlignment(1);
                    break;
                case 11:
                    colSpec.setAlignment(2);
                    break;
                case 12:
                    colSpec.setAlignment(3);
                    break;
                default:
                    break;
            }
        }
        // Each argument adds both a cell and a column, so the column count always equals the
        // argument count.
        for (NodeList expr : parsedArgs) {
            BreakNode current = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
            currentRow.appendChild(current);
            elem.getColumns().add(colSpec.copy(), 1);
            addAllTo(current, toElements(expr));
        }

        return root;
    }

    /**
     * With one argument the AtomNode(7) child is left empty and the degree is hidden. With two
     * arguments the first fills AtomNode(7) and the second fills AtomNode(8).
     */
    private BreakNode buildFence(ArrayList<NodeList> parsedArgs) {
        RootNode elem = new RootNode();
        BreakNode root = new BreakNode(getStartNode().getDocument(), elem, style);
        if (parsedArgs.size() == 1) {
            BreakNode open = new BreakNode(getStartNode().getDocument(), new AtomNode(7), style);
            BreakNode arg = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
            addAllTo(arg, toElements(parsedArgs.get(0)));
            root.appendChild(open);
            root.appendChild(arg);
            elem.setDegreeHidden(true);
        }
        else {
            BreakNode open = new BreakNode(getStartNode().getDocument(), new AtomNode(7), style);
            addAllTo(open, toElements(parsedArgs.get(0)));
            root.appendChild(open);

            BreakNode close = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
            addAllTo(close, toElements(parsedArgs.get(1)));
            root.appendChild(close);
        }

        return root;
    }

    private BreakNode buildLimits(ArrayList<String> commands, ArrayList<NodeList> parsedArgs) {
        ScriptElement elem = new ScriptElement();
        elem.setRowSpacingRule(3);
        elem.getColumns().add(new SpecBuilder(), 1);
        BreakNode root = new BreakNode(getStartNode().getDocument(), elem, style);
        BreakNode currentRow = appendRow(root, style, false);
        BreakNode current = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
        currentRow.appendChild(current);

        BreakNode sub;
        currentRow = appendRow(root, style, false);
        sub = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
        currentRow.appendChild(sub);
        for (String commandString : commands) {
            Match cssMatch = fractionPattern.match(commandString);
            String command = StringUtils2.trim(cssMatch.getGroups().get(1).getValue());
            int value = StringUtils.hasValue(cssMatch.getGroups().get(2).getValue()) ? StringConverter.parseInt(cssMatch.getGroups().get(2).getValue()) : 0;
            switch (commandTable.indexOf(command)) {
                case 25:
                    addAllTo(sub, toElements(parsedArgs.get(0)));
                    addAllTo(current, toElements(NodeList.fromText(" ", lastAtom(sub))));
                    elem.setRowSpacing(TypeCaster.toDouble(value));
                    break;
                case 24:
                    addAllTo(current, toElements(parsedArgs.get(0)));
                    addAllTo(sub, toElements(NodeList.fromText(" ", lastAtom(current))));
                    elem.setRowSpacing(TypeCaster.toDouble(value));
                    break;
                default:
                    break;
            }
        }

        return root;
    }

    /**
     * Uses the attributes of the text run that getChild(21, 0, true) finds, falling back to the
     * element's own style attributes when there is none.
     */
    private static AttributeSink lastAtom(BreakNode element) {
        TextRun run = (TextRun)element.getChild(21, 0, true);
        return ((run != null) ? run.getRunAttributes() : element.getStyleAttributes());
    }

    /**
     * All four sides start visible; \to, \bo, \le and \ri hide the top, bottom, left and right
     * sides, and only the first argument is used.
     */
    private BreakNode buildSpacing(ArrayList<String> commands, ArrayList<NodeList> parsedArgs) {
        SpacingNode elem = new SpacingNode();
        elem.setShowBottom(true);
        elem.setShowLeft(true);
        elem.setShowRight(true);
        elem.setShowTop(true);

        for (String current : commands) {
            switch (commandTable.indexOf(current)) {
                case 28:
                    elem.setShowTop(false);
                    break;
                case 29:
                    elem.setShowBottom(false);
                    break;
                case 30:
                    elem.setShowLeft(false);
                    break;
                case 31:
                    elem.setShowRight(false);
                    break;
                default:
                    break;
            }
        }

        BreakNode root = new BreakNode(getStartNode().getDocument(), elem, style);
        BreakNode firstRow = new BreakNode(getStartNode().getDocument(), new AtomNode(8), style);
        root.appendChild(firstRow);
        addAllTo(firstRow, toElements(parsedArgs.get(0)));
        return root;
    }

    /**
     * Creates a RowBreak child of root that shares the given style and returns it, so callers can
     * fill its cells.
     */
    private static BreakNode appendRow(BreakNode root, AttributeSink style, boolean smallStyle) {
        RowBreak attr = new RowBreak();
        attr.setSmallStyle(smallStyle);
        BreakNode row = new BreakNode(root.getDocument(), attr, style);
        root.appendChild(row);
        return row;
    }

    /**
     * Appends in list order, so the child order follows the token order.
     */
    private static void addAllTo(CompositeNode parent, ArrayList<DocNode> items) {
        for (DocNode item : items)
            parent.appendChild(item);
    }

    /**
     * Maps (, <, [ and { to their partners; any other character is returned unchanged, so "\bc\|"
     * puts '|' on both sides.
     */
    private static char closingBracket(char openingBracket) {
        switch (openingBracket) {
            case '(':
                return ')';
            case '<':
                return '>';
            case '[':
                return ']';
            case '{':
                return '}';
            default:
                return openingBracket;
        }
    }

    private static boolean isEscape(char ch) {
        if (ch == '\\')
            return true;

        return false;
    }

    private static boolean isOpenParen(char ch) {
        if (ch == '(')
            return true;

        return false;
    }

    private static boolean isCloseParen(char ch) {
        if (ch == ')')
            return true;

        return false;
    }

    /**
     * buildList also uses separatorChar, so a list is shown with the same separator that split its
     * arguments.
     */
    private static boolean isSeparator(char ch) {
        if (ch == separatorChar())
            return true;

        return false;
    }

    // The argument separator must differ from the list separator of the current culture.
    private static char separatorChar() {
        if (StringConverter.getListSeparator() == ',')
            return ';';

        return ',';
    }

    /**
     * Reads the tokens of a formula.
     */
    static final class FormulaReader implements Disposable {
        /**
         * Walks the nodes of the field argument's expression range; readAll advances it and the
         * handlers read its current node and position.
         */
        private AreaSeriesBuilder tokens;
        /**
         * Updated with each node before it is handled; it supplies the nesting depth and skip
         * state that the handlers check.
         */
        private StateStack nodeState;

        private FormulaReader(FieldRange range) {
            this.tokens = new AreaSeriesBuilder(range);
            this.nodeState = new StateStack();
        }

        /**
         * Reads a formula.
         */
        static NodeList parse(ElementRef element) throws Exception {
            // Only the field's first argument is read; a field without one yields an empty token
            // list.
            FormulaNode node = element.getFieldCode().getArgument(0);
            if (node == null)
                return NodeList.EMPTY;

            FormulaReader reader = new FormulaReader(node.getExpression());
            try {
                return reader.readAll();
            }
            finally {
                // Disposal runs even when reading throws.
                reader.dispose();
            }
        }

        private NodeList readAll() throws Exception {
            GroupBuilder gb = new GroupBuilder();
            // The state is updated before dispatch, so depth and skipping reflect the node being
            // handled.
            while (this.tokens.moveNext(true, false)) {
                this.nodeState.update(this.tokens.getCurrentNode());
                dispatchNode(gb);
            }

            return gb.toNodeList();
        }

        private void dispatchNode(GroupBuilder gb) throws Exception {
            // Node type 22 is handled as a FieldStart and type 21 as a TextRun; all other nodes
            // are ignored.
            switch (this.tokens.getCurrentNode().getNodeType()) {
                case 22:
                    handleCommand(gb);
                    break;
                case 21:
                    if (!this.nodeState.isSkipping())
                        handleText(gb);
                    break;
            }
        }

        private void handleCommand(GroupBuilder gb) throws Exception {
            FieldStart fieldStart = (FieldStart)this.tokens.getCurrentNode();

            // Only fields directly inside this formula are expanded; deeper field starts return
            // here and their content arrives through the nested read or build instead.
            if (this.nodeState.getDepth() != 1)
                return;

            // Type 49 is read again with parse and its tokens are spliced in. Types 50–54 and 57
            // are built with buildRoot and only their text is kept; other types add nothing.
            switch (fieldStart.getFieldType()) {
                case 49:
                    gb.addAll(parse(fieldStart.getField()));
                    break;
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 57:
                    addNodes(gb, fieldStart.getField().buildRoot());
                    break;
            }
        }

        /**
         * Only TextRun nodes in the range contribute their text and attributes; all other nodes
         * and a null range add nothing.
         */
        private static void addNodes(GroupBuilder gb, FieldRange range) {
            if (range == null)
                return;

            for (DocNode node : range) {
                TextRun textRun = TypeCaster.tryCast(node, TextRun.class);
                if (textRun != null)
                    gb.addText(textRun.getText(), textRun.getRunAttributes());
            }
        }

        private void handleText(GroupBuilder gb) {
            // Each call adds exactly one character, the one at the reader's current index in the
            // run, and nothing at the end position.
            if (this.tokens.getPosition().isAtEnd()) return;

            TextRun run = (TextRun)this.tokens.getCurrentNode();
            gb.addChar(run.getText().charAt(textIndex()), run.getRunAttributes());
        }

        private int textIndex() {
            return this.tokens.getPosition().getIndex();
        }

        @Override
        public final void dispose() {
        }
    }
}
