/*
 * Splits a field's code into positional arguments (FormulaNode) and named switches (SwitchEntry),
 * and can rewrite them. Tokens come from FieldReader2 into parse(), which holds a switch name as
 * pending until the next token shows whether that switch takes it as its argument. Results go into
 * formulas or switches and also, in source order, into the shared entries list. Name lookups use
 * the last matching switch. setFormula and setSwitch first re-anchor stored ranges through
 * FieldResultRefresher, then let BorderSprmWriter change the document, then reparse from the owner
 * so that all three lists are rebuilt.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.Iterator;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.DateValue;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class FieldSwitchParser implements SwitchTypeProvider, FieldArgumentSource
{
    /**
     * Reader text captured at the start of parse; isValidArgument derives the field type from it
     * on every call.
     */
    private String fieldCode;
    /**
     * codeEnd, resultEnd, dirty and format are copied from the reader only by reparse, so a parser
     * built from a code string keeps their defaults.
     */
    private int codeEnd;
    private int resultStart;
    private int resultEnd;
    private boolean dirty;
    private FieldFormat format;

    /**
     * formulas holds positional arguments and switches holds switch entries. entries holds the
     * same objects interleaved in parse order, and replaceEntry/replaceFormula depend on that
     * shared membership to keep the lists in step.
     */
    private ArrayList<FormulaNode> formulas = new ArrayList();
    private ArrayList<SwitchEntry> switches = new ArrayList();
    private ArrayList<Object> entries = new ArrayList();

    /**
     * Null when the parser is built from a code string. Formula registration, rangeOf's fallback
     * and the refresher all read it.
     */
    private ElementRef owner;
    /**
     * Consulted by getSwitchType for every name that is not a text switch.
     */
    private SwitchTypeProvider parent;
    /**
     * Argument count for this field. parse passes "count reached and no switch pending" to
     * moveNext as its first flag.
     */
    private int expectedCount;
    private boolean skipArgs;
    /**
     * Holds the message from the last failed check during parsing; a later error overwrites an
     * earlier one.
     */
    private String error;
    /**
     * Set only by the element-based constructor, after its reparse has returned.
     */
    private boolean attached;

    /**
     * Parses the given code once. The reader is disposed in the finally block even when parsing
     * throws, and resultStart is then fixed at 1024 rather than read from the reader.
     */
    FieldSwitchParser(String code, SwitchTypeProvider parent)
    {
        this.parent = parent;
        this.expectedCount = FieldCodeUtil.getArgumentCountByCode(code);
        this.skipArgs = FieldCodeUtil.skipsArgumentsByCode(code);

        FieldReader2 reader = new FieldReader2(code, this);
        try
        {
            this.parse(reader);
        }
        finally
        {
            reader.dispose();
        }

        this.resultStart = 1024;
    }

    /**
     * The field doubles as the switch-type provider when the cast succeeds. Argument count and
     * skip behaviour come from the field's type rather than from code text.
     */
    FieldSwitchParser(ElementRef field)
    {
        this.owner = field;
        parent = TypeCaster.tryCast(field, SwitchTypeProvider.class);
        expectedCount = FieldCodeUtil.getArgumentCountByType(field.getType());
        skipArgs = FieldCodeUtil.skipsArgumentsByType(field.getType());
        reparse();
        attached = true;
    }

    /**
     * parse only appends, so all three lists and the error are cleared first. The reader's
     * positions are copied only after parse returns, so a throwing parse leaves the old positions
     * with partly filled lists.
     */
    private void reparse()
    {
        formulas.clear();
        switches.clear();
        entries.clear();
        error = null;

        FieldReader2 reader = new FieldReader2(owner, this);
        try
        {
            this.parse(reader);
            this.resultStart = reader.getResultStart();
            this.codeEnd = reader.getCodeEnd();
            this.resultEnd = reader.getResultEnd();
            this.dirty = reader.isDirty();
            this.format = reader.getFormat();
        }
        finally
        {
            reader.dispose();
        }
    }

    /**
     * A switch token whose type is 0 is dropped. Any other switch becomes pending, and is stored
     * with no argument when another switch or a positional argument arrives first.
     */
    private void parse(FieldReader2 reader)
    {
        reader.setSkipArgs(skipArgs);
        fieldCode = reader.getCurrentText();
        String switchName = null;
        FieldRange switchRange = null;
        // moveNext also gets whether the pending switch, or with none pending the next positional
        // slot, is acceptable for this field type.
        while (reader.moveNext(hasExpectedCount() && switchName == null, isValidArgument(switchName)))
        {
            if (reader.isSwitch())
            {
                if (switchName != null)
                {
                    // A text switch followed directly by another switch has no argument; it is
                    // still stored, without a formula.
                    if (SwitchEntry.isTextSwitch(switchName))
                    {
                        error = "Error! Switch argument not specified.";
                    }
                    this.addEntry(switchRange, switchName, null);
                    switchName = null;
                    switchRange = null;
                }
                if (this.getSwitchType(reader.getCurrentText()) != 0)
                {
                    switchName = reader.getCurrentText();
                    switchRange = reader.getTokenRange();
                    // Only switches already stored are checked, so a picture switch after any
                    // format switch, or after a second picture switch, sets an error but is still
                    // kept.
                    if (SwitchEntry.isPictureSwitch(switchName))
                    {
                        if (this.hasPictureSwitch())
                        {
                            error = "Error! Too many picture switches defined.";
                        }
                        else if (this.hasFormatingSwitch())
                        {
                            error = "Error! Picture switch must be first formatting switch.";
                        }
                    }
                }
            }
            else
            {
                // Only a pending text switch takes the token as its argument.
                boolean isFieldArgument = switchName == null || this.getSwitchType(switchName) != 2;
                // For example, with a pending switch whose type is nonzero but not 2, a following
                // word becomes a positional argument and the switch is stored argument-less; after
                // a text switch the word becomes that switch's formula.
                FormulaNode formula = new FormulaNode(owner, reader.getCurrentText(), reader.getTokenValue(), reader.getTokenRange(), reader.getTokenEnd(), reader.getTokenKind());
                if (isFieldArgument)
                {
                    if (switchName != null)
                    {
                        this.addEntry(switchRange, switchName, null);
                        switchName = null;
                        switchRange = null;
                    }
                    this.addFormula(formula);
                }
                else
                {
                    this.addEntry(switchRange, switchName, formula);
                    switchName = null;
                    switchRange = null;
                }
                // Every token formula is registered, whether it became a positional argument or a
                // switch argument; parsers built from a code string have no owner and register
                // nothing.
                if (owner != null && owner.hasFormulaRegistry())
                {
                    owner.getFormulaRegistry().register(formula);
                }
            }
        }
        // A switch still pending at the end is stored with no formula.
        if (switchName != null)
        {
            this.addEntry(switchRange, switchName, null);
        }
    }

    /**
     * Used only while checking a new picture switch: true if any stored switch is a format switch.
     */
    private boolean hasFormatingSwitch()
    {
        Iterator iterator = switches.iterator();
        SwitchEntry entry;
        while (iterator.hasNext())
        {
            entry = (SwitchEntry) iterator.next();
            if (SwitchEntry.isFormatSwitch(entry.getName()))
            {
                return true;
            }
        }
        return false;
    }

    private boolean hasPictureSwitch()
    {
        Iterator iterator = switches.iterator();
        SwitchEntry entry;
        while (iterator.hasNext())
        {
            entry = (SwitchEntry) iterator.next();
            if (SwitchEntry.isPictureSwitch(entry.getName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to both the typed list and entries, so entries keeps document order across both
     * kinds.
     */
    private void addEntry(FieldRange range, String name, FormulaNode formula)
    {
        SwitchEntry entry = new SwitchEntry(range, name, formula);
        CollectionUtil.add(switches, entry);
        CollectionUtil.add(entries, entry);
    }

    private void addFormula(FormulaNode node)
    {
        CollectionUtil.add(formulas, node);
        CollectionUtil.add(entries, node);
    }

    /**
     * Finds the switch through the object now held at entries[index], so that slot must hold a
     * SwitchEntry that is also in switches; ArrayList.set throws if indexOf returns -1.
     */
    private void replaceEntry(int index, SwitchEntry entry)
    {
        int switchIndex = switches.indexOf((SwitchEntry) entries.get(index));
        switches.set(switchIndex, entry);
        entries.set(index, entry);
    }

    /**
     * Same as replaceEntry, but for a positional argument held at entries[index].
     */
    private void replaceFormula(int index, FormulaNode node)
    {
        int formulaIndex = formulas.indexOf((FormulaNode) entries.get(index));
        formulas.set(formulaIndex, node);
        entries.set(index, node);
    }

    @Override
    public final boolean contains(String name)
    {
        return this.findLast(name) != null;
    }

    /**
     * Returns the argument of the last switch matching the name. It is null both when no switch
     * matches and when the match has no argument.
     */
    final FormulaNode getFormula(String name)
    {
        SwitchEntry entry = this.findLast(name);
        return entry != null ? entry.getFormula() : null;
    }

    /**
     * Collects, in source order, the arguments of every matching switch, skipping switches that
     * carry none.
     */
    private Iterable<FormulaNode> getFormulasNamed(String name)
    {
        ArrayList result = new ArrayList();
        Iterator iterator = switches.iterator();
        while (iterator.hasNext())
        {
            SwitchEntry entry = (SwitchEntry) iterator.next();
            if (entry.matchesName(name) && entry.hasFormula())
            {
                CollectionUtil.add(result, entry.getFormula());
            }
        }
        return result;
    }

    final FieldRange getRange(String name)
    {
        return this.rangeOf(this.getFormula(name));
    }

    /**
     * When the last match has no argument or its formatted text is null, useValueFallback chooses
     * between "" and null.
     */
    final String getText(String key, boolean useValueFallback)
    {
        FormulaNode formula = this.getFormula(key);
        String text;
        if (formula != null)
        {
            text = formula.getFormattedText(true);
        }
        else
        {
            text = null;
        }
        String result = text;
        return text != null ? result : (useValueFallback ? "" : null);
    }

    final NodeRef getNodeRef(String key)
    {
        return this.findNodeRef(key, false);
    }

    /**
     * Resolves the last matching switch's argument to its node reference, or null when there is no
     * argument.
     */
    private NodeRef findNodeRef(String key, boolean caseSensitive)
    {
        FormulaNode formula = this.getFormula(key);
        NodeRef nodeRef;
        if (formula != null)
        {
            nodeRef = formula.getNodeRef(true);
        }
        else
        {
            nodeRef = null;
        }
        NodeRef result = nodeRef;
        return nodeRef != null ? result : null;
    }

    /**
     * Unlike getText, gathers every matching switch's text in order, leaving out null texts.
     */
    final ArrayList<String> getTexts(String name)
    {
        ArrayList result = new ArrayList();
        Iterator iterator = this.getFormulasNamed(name).iterator();
        while (iterator.hasNext())
        {
            FormulaNode formula = (FormulaNode) iterator.next();
            String text = formula.getFormattedText(true);
            if (text != null)
            {
                CollectionUtil.add(result, text);
            }
        }
        return result;
    }

    /**
     * A missing switch throws IllegalStateException. A present switch without an argument passes
     * null text to StringConverter.toDate.
     */
    final DateValue getDate(String name)
    {
        if (!this.contains(name))
        {
            throw new IllegalStateException();
        }
        else
        {
            return StringConverter.toDate(this.getText(name, false));
        }
    }

    /**
     * Returns -1 both when the switch is absent and when its text converts to NaN, so a real value
     * of -1 cannot be told apart.
     */
    final double getNumber(String name)
    {
        double number;
        if (!this.contains(name))
        {
            number = -1D;
        }
        else
        {
            number = StringConverter.toDouble(this.getText(name, false));
            if (Double.isNaN(number))
            {
                number = -1D;
            }
        }
        return number;
    }

    /**
     * Indexes positional arguments only; switch entries are not counted.
     */
    final boolean isValidIndex(int index)
    {
        return index >= 0 && index < formulas.size();
    }

    final FormulaNode getFormulaAt(int index)
    {
        return this.isValidIndex(index) ? formulas.get(index) : null;
    }

    final SwitchEntry getSwitchAt(int index)
    {
        return index >= 0 && index < switches.size() ? switches.get(index) : null;
    }

    final FieldRange getRangeAt(int index)
    {
        return this.rangeOf(this.getFormulaAt(index));
    }

    /**
     * For a missing node, builds an empty range whose start and end share one TextRun made on the
     * parent of the owner's start node, so an owner is required.
     */
    private FieldRange rangeOf(FormulaNode node)
    {
        if(node != null)
        {
            return node.getExpression();
        }
        else
        {
            TextRun cursor = new TextRun(this.owner.getStartNode().getParentNode());
            return new FieldRange(cursor, true, cursor, false);
        }
    }

    /**
     * Ranges are re-anchored before editing. append is true when index equals the argument count
     * for the owner's type.
     */
    final void setFormula(int index, String formula) throws Exception
    {
        this.refreshEntries();
        boolean append = FieldCodeUtil.getArgumentCountByType(owner.getType()) == index;
        FormulaNode node = getFormulaAt(index);
        if (node != null)
        {
            // Null removes the argument only when it is the last one; for an earlier index, null
            // is handed to updateFormula.
            if (formula == null && index == formulas.size() - 1)
            {
                BorderSprmWriter.removeFormula(node);
            }
            else
            {
                BorderSprmWriter.updateFormula(this, node, formula, append);
            }
            this.reparse();
        }
        else if (formula != null)
        {
            // Pads the gap with nulls: with one argument and index 3, the array has length 3 and
            // only its last slot holds the formula. A null formula for a missing index changes
            // nothing and skips reparse.
            String[] newFormulas = new String[index - formulas.size() + 1];
            newFormulas[newFormulas.length - 1] = formula;
            BorderSprmWriter.appendFormulas(this, newFormulas, append);
            this.reparse();
        }
    }

    final void setSwitch(String switchName, String value, int occurrence) throws Exception
    {
        this.setSwitchInternal(switchName, value, occurrence);
    }

    /**
     * occurrence -1 edits every matching switch; any other value is a zero-based index among
     * matches only. For matches A, B, C and occurrence 1, A bumps current to 1 and is skipped,
     * then B is edited and the loop stops.
     */
    private void setSwitchInternal(String switchName, String newValue, int occurrence) throws Exception
    {
        this.refreshEntries();
        boolean singleOccurrence = occurrence != -1;
        boolean changed = false;
        int current = 0;
        Iterator iterator = switches.iterator();
        // switches is only read here; the document edits reach the lists at the reparse below.
        while (iterator.hasNext())
        {
            SwitchEntry entry = (SwitchEntry) iterator.next();
            if (!entry.matchesName(switchName))
            {
                continue;
            }
            if (singleOccurrence && occurrence != current)
            {
                ++current;
                continue;
            }
            // A null value removes the switch, otherwise its argument is rewritten.
            if (newValue != null)
            {
                BorderSprmWriter.updateFormula(this, entry.getFormula(), newValue, false);
            }
            else
            {
                BorderSprmWriter.removeSwitch(entry);
            }
            changed = true;
            if (singleOccurrence)
            {
                break;
            }
        }
        if (changed)
        {
            this.reparse();
        }
        else if (newValue != null)
        {
            BorderSprmWriter.appendSwitch(this, switchName, newValue);
            this.reparse();
        }
    }

    @Override
    public final String getTextAt(int index)
    {
        return this.getFormulaTextAt(index, true, false);
    }

    /**
     * Out of range, throwIfNotFound picks "" over null; no exception is thrown either way.
     */
    final String getFormulaTextAt(int index, boolean returnValue, boolean throwIfNotFound)
    {
        FormulaNode formula = this.getFormulaAt(index);
        return formula == null ? (throwIfNotFound ? "" : null) : formula.getFormattedText(returnValue);
    }

    /**
     * Scans the whole list and keeps the last match, so a later duplicate switch wins.
     */
    private SwitchEntry findLast(String name)
    {
        SwitchEntry result = null;
        Iterator iterator = this.switches.iterator();
        while (iterator.hasNext())
        {
            SwitchEntry entry = (SwitchEntry) iterator.next();
            if (entry.matchesName(name))
            {
                result = entry;
            }
        }
        return result;
    }

    // 2 marks a switch that takes a text argument, 0 an unknown switch.
    @Override
    public final int getSwitchType(String name)
    {
        // Names that are not text switches go to the parent lower-cased. Without a parent they get
        // 0, which makes parse drop them.
        return SwitchEntry.isTextSwitch(name) ? 2 : (parent != null ? parent.getSwitchType(name.toLowerCase()) : 0);
    }

    /**
     * Returns the live lists, not copies; the refresher reads and replaces through them.
     */
    final ArrayList<FormulaNode> getFormulas()
    {
        return formulas;
    }

    final ArrayList<SwitchEntry> getSwitches()
    {
        return switches;
    }

    final ArrayList<Object> getEntries()
    {
        return entries;
    }

    final String getFieldCode()
    {
        return fieldCode;
    }

    final ElementRef getOwner()
    {
        return owner;
    }

    final int getResultStart()
    {
        return resultStart;
    }

    final int getCodeEnd()
    {
        return codeEnd;
    }

    final int getResultEnd()
    {
        return resultEnd;
    }

    final boolean isDirty()
    {
        return dirty;
    }

    /**
     * Exact equality, so the flag is false again once the count is exceeded.
     */
    private boolean hasExpectedCount()
    {
        if (formulas.size() == expectedCount)
        {
            return true;
        }
        return false;
    }

    /**
     * With a pending switch, asks whether the field type accepts that switch; otherwise asks
     * whether it accepts an argument at position formulas.size().
     */
    private boolean isValidArgument(String argument)
    {
        int fieldType = FieldCodeUtil.getFieldType(fieldCode);
        if (argument != null)
        {
            return FieldCodeUtil.acceptsSwitch(fieldType, argument);
        }
        return FieldCodeUtil.acceptsArgument(fieldType, formulas.size());
    }

    final String getError()
    {
        return error;
    }

    final boolean hasError()
    {
        if (error != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Called before every edit. A fresh refresher is built each time, so no state carries over
     * between refreshes.
     */
    final void refreshEntries()
    {
        (new FieldResultRefresher(this)).refresh();
    }

    /**
     * Re-anchors stored ranges onto a range's text run whenever one of their cursors is the very
     * cursor that begins that range. Positions are kept and only the node changes.
     */
    static final class FieldResultRefresher
    {
        private FieldSwitchParser parser;

        FieldResultRefresher(FieldSwitchParser parser)
        {
            this.parser = parser;
        }

        /**
         * Needs an owner. With a formula registry, every positional and switch argument's text is
         * ensured before any range is compared.
         */
        final void refresh()
        {
            if (this.parser.getOwner().hasFormulaRegistry())
            {
                Iterator iterator = this.parser.getFormulas().iterator();

                FormulaNode formula;
                while (iterator.hasNext())
                {
                    formula = (FormulaNode) iterator.next();
                    formula.ensureText();
                }

                iterator = this.parser.getSwitches().iterator();

                while (iterator.hasNext())
                {
                    SwitchEntry entry = (SwitchEntry) iterator.next();
                    if (entry.hasFormula())
                    {
                        formula = entry.getFormula();
                        formula.ensureText();
                    }
                }
            }

            // Walk backwards so that entries before the current one can still be matched by index.
            for (int index = this.parser.entries.size() - 1; index >= 0; --index)
            {
                // For each entry, the switch argument's expression, the switch's own range and the
                // positional argument's expression each in turn serve as the reference range.
                this.refreshNodeRefs(index);
                this.refreshRanges(index);
                this.refreshFormulaRanges(index);
            }
        }

        /**
         * Only this pass sets isNodeRef, so only here is the entry's own switch range also tested
         * against its argument.
         */
        private void refreshNodeRefs(int index)
        {
            SwitchEntry entry = TypeCaster.tryCast(this.parser.entries.get(index), SwitchEntry.class);
            if (entry != null && entry.hasFormula())
            {
                FormulaNode formula = entry.getFormula();
                this.refreshEntry(formula.getExpression(), index, true);
            }
        }

        private void refreshRanges(int index)
        {
            SwitchEntry entry = TypeCaster.tryCast(this.parser.entries.get(index), SwitchEntry.class);
            if (entry == null)
            {
                return;
            }
            this.refreshEntry(entry.getRange(), index, false);
        }

        private void refreshFormulaRanges(int index)
        {
            FormulaNode formula = TypeCaster.tryCast(this.parser.entries.get(index), FormulaNode.class);
            if (formula == null)
            {
                return;
            }
            this.refreshEntry(formula.getExpression(), index, false);
        }

        /**
         * Flags are built before the run is checked; when the reference range has no text run,
         * nothing is replaced.
         */
        private void refreshEntry(FieldRange oldRange, int index, boolean isNodeRef)
        {
            FieldSwitchParser.FieldResultRefresher.NodeFlags flags = buildFlags(index, oldRange, isNodeRef);
            TextRun run = oldRange.getTextRun();
            if (run == null)
            {
                return;
            }
            this.applyFlags(flags, index, run);
        }

        /**
         * newRange is the reference. For index 3, EntryFlags are filled for entries 0, 1 and 2,
         * and each kind that does not apply stays NONE. The own-entry cast holds because only
         * refreshNodeRefs passes true, after checking for a SwitchEntry with a formula.
         */
        private FieldSwitchParser.FieldResultRefresher.NodeFlags buildFlags(int index, FieldRange newRange, boolean trackRanges)
        {
            FieldSwitchParser.FieldResultRefresher.NodeFlags flags = new FieldSwitchParser.FieldResultRefresher.NodeFlags(index);
            if (trackRanges)
            {
                SwitchEntry ownEntry = (SwitchEntry) this.parser.entries.get(index);
                FieldRange ownRange = ownEntry.getRange();
                flags.setOwnFlags(compareFlags(ownRange, newRange));
            }

            for (int i = 0; i < index; ++i)
            {
                flags.getEntries()[i] = new FieldSwitchParser.FieldResultRefresher.EntryFlags();
                SwitchEntry entry = TypeCaster.tryCast(this.parser.entries.get(i), SwitchEntry.class);
                if (entry != null)
                {
                    flags.getEntries()[i].setSwitchFlags(compareFlags(entry.getRange(), newRange));
                    if (entry.hasFormula())
                    {
                        flags.getEntries()[i].setEntryExpressionFlags(compareFlags(entry.getFormula().getExpression(), newRange));
                    }
                }

                FormulaNode formula;
                if ((formula = TypeCaster.tryCast(this.parser.entries.get(i), FormulaNode.class)) != null)
                {
                    flags.getEntries()[i].setFormulaFlags(compareFlags(formula.getExpression(), newRange));
                }
            }

            return flags;
        }

        /**
         * Compares by reference: first is whether the old start cursor is the reference's start
         * cursor, second is whether the old end cursor is that same start cursor.
         */
        private static FieldSwitchParser.FieldResultRefresher.FlagPair compareFlags(FieldRange oldRange, FieldRange newRange)
        {
            boolean startMatches = oldRange.getStart().getNodeCursor() == newRange.getStart().getNodeCursor();
            boolean endMatches = oldRange.getEnd().getNodeCursor() == newRange.getStart().getNodeCursor();
            return new FieldSwitchParser.FieldResultRefresher.FlagPair(startMatches, endMatches);
        }

        /**
         * The own entry is replaced first. Within each earlier slot, the switch step re-reads
         * entries.get(i), so it builds on the entry that the expression step just stored instead
         * of overwriting that change.
         */
        private void applyFlags(FieldSwitchParser.FieldResultRefresher.NodeFlags flags, int index, DocNode node)
        {
            if (flags.getOwnFlags().isAny())
            {
                SwitchEntry ownEntry = (SwitchEntry) this.parser.entries.get(index);
                FieldRange ownRange = relocate(ownEntry.getRange(), flags.getOwnFlags(), node);
                this.parser.replaceEntry(index, ownEntry.withRange(ownRange));
            }

            for (int i = 0; i < index; ++i)
            {
                FieldSwitchParser.FieldResultRefresher.EntryFlags entryFlags = flags.getEntries()[i];
                if (entryFlags.getEntryExpressionFlags().isAny())
                {
                    SwitchEntry entry = (SwitchEntry) this.parser.entries.get(i);
                    FieldRange expression = entry.getFormula().getExpression();
                    FieldRange movedExpression = relocate(expression, entryFlags.getEntryExpressionFlags(), node);
                    FormulaNode movedFormula = entry.getFormula().withExpression(movedExpression);
                    this.parser.replaceEntry(i, entry.withFormula(movedFormula));
                }

                if (entryFlags.getSwitchFlags().isAny())
                {
                    SwitchEntry entry = (SwitchEntry) this.parser.entries.get(i);
                    FieldRange range = entry.getRange();
                    FieldRange movedRange = relocate(range, entryFlags.getSwitchFlags(), node);
                    this.parser.replaceEntry(i, entry.withRange(movedRange));
                }

                if (entryFlags.getFormulaFlags().isAny())
                {
                    FormulaNode formula = (FormulaNode) this.parser.entries.get(i);
                    FieldRange expression = formula.getExpression();
                    FieldRange movedExpression = relocate(expression, entryFlags.getFormulaFlags(), node);
                    this.parser.replaceFormula(i, formula.withExpression(movedExpression));
                }
            }

        }

        /**
         * Swaps the node only on flagged ends: flags (true, false) give a start of
         * NodeCursor(node, old start position) and leave the end as it was.
         */
        private static FieldRange relocate(FieldRange range, FieldSwitchParser.FieldResultRefresher.FlagPair flags, DocNode node)
        {
            return new FieldRange(flags.isFirst() ? new NodeCursor(node, range.getStart().getPosition()) : range.getStart(), flags.isSecond() ? new NodeCursor(node, range.getEnd().getPosition()) : range.getEnd());
        }

        /**
         * ownFlags starts as NONE and the array has one slot per earlier entry; buildFlags fills
         * every slot before applyFlags reads it.
         */
        static final class NodeFlags
        {
            private FieldSwitchParser.FieldResultRefresher.FlagPair ownFlags;
            private FieldSwitchParser.FieldResultRefresher.EntryFlags[] entries;

            NodeFlags(int count)
            {
                this.entries = new FieldSwitchParser.FieldResultRefresher.EntryFlags[count];
                this.ownFlags = FlagPair.NONE;
            }

            final FieldSwitchParser.FieldResultRefresher.FlagPair getOwnFlags()
            {
                return this.ownFlags;
            }

            final void setOwnFlags(FieldSwitchParser.FieldResultRefresher.FlagPair flags)
            {
                this.ownFlags = flags;
            }

            final FieldSwitchParser.FieldResultRefresher.EntryFlags[] getEntries()
            {
                return this.entries;
            }
        }

        /**
         * Each pair defaults to NONE, so a kind that does not apply to the entry never triggers a
         * replacement.
         */
        static final class EntryFlags
        {
            private FieldSwitchParser.FieldResultRefresher.FlagPair switchFlags;
            private FieldSwitchParser.FieldResultRefresher.FlagPair entryExpressionFlags;
            private FieldSwitchParser.FieldResultRefresher.FlagPair formulaFlags;

            EntryFlags()
            {
                this.formulaFlags = FlagPair.NONE;
                this.entryExpressionFlags = FlagPair.NONE;
                this.switchFlags = FlagPair.NONE;
            }

            final FieldSwitchParser.FieldResultRefresher.FlagPair getSwitchFlags()
            {
                return this.switchFlags;
            }

            final void setSwitchFlags(FieldSwitchParser.FieldResultRefresher.FlagPair flags)
            {
                this.switchFlags = flags;
            }

            final FieldSwitchParser.FieldResultRefresher.FlagPair getEntryExpressionFlags()
            {
                return this.entryExpressionFlags;
            }

            final void setEntryExpressionFlags(FieldSwitchParser.FieldResultRefresher.FlagPair flags)
            {
                this.entryExpressionFlags = flags;
            }

            final FieldSwitchParser.FieldResultRefresher.FlagPair getFormulaFlags()
            {
                return this.formulaFlags;
            }

            final void setFormulaFlags(FieldSwitchParser.FieldResultRefresher.FlagPair flags)
            {
                this.formulaFlags = flags;
            }
        }

        /**
         * first refers to a range's start and second to its end. Fields are set only in the
         * constructor, so the shared NONE instance is never changed through this class.
         */
        static final class FlagPair
        {
            private boolean first;
            private boolean second;
            static FieldSwitchParser.FieldResultRefresher.FlagPair NONE = new FieldSwitchParser.FieldResultRefresher.FlagPair(false, false);

            FlagPair(boolean first, boolean second)
            {
                this.first = first;
                this.second = second;
            }

            final boolean isFirst()
            {
                return this.first;
            }

            final boolean isSecond()
            {
                return this.second;
            }

            final boolean isAny()
            {
                return this.first || this.second;
            }
        }
    }
}
