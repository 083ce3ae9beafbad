/*
 * Handles \item by reading an optional bracketed argument, positioning the item in the current
 * list and rendering its content through the formula parser. If no list is active, one is started.
 * The code then requires a current ListItem and a list type of itemize, enumerate or description.
 * Offsets come from listIndents and labelOffsets by list depth, and they differ for the first item
 * and later ones. A box is returned only for an item that has no argument and is not in a
 * description list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ListItem;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ListItem.ListItemType;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils.Delimiters;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.Tokenizer;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handles the \item command.
 */
public class ItemCommand extends CommandHandler {
    /**
     * This is the step for items after the first, indexed by list depth minus one: 8 at depth 1, 4
     * at depth 2 and 2 at depth 3.
     */
    private static float[] listIndents = {8.0F, 4.0F, 2.0F};
    /**
     * This is the label offset, indexed the same way; it is subtracted from the step and is then
     * set as an offset of its own.
     */
    private static float[] labelOffsets = {4.0F, 2.0F, 0.0F};

    /**
     * Initializes a new instance of the ItemCommand class.
     *
     * @param tokenizer              - The tokenizer instance.
     * @param parserEnv - The parser environment.
     */
    public ItemCommand(Tokenizer tokenizer, ParserEnvironment parserEnv) {
        super(tokenizer, parserEnv);
    }

    /**
     * Processes the item command, which generates a bullet/number in a list.
     *
     * @param position - The current position text.
     * @return null
     */
    @Override
    public Box process(String position) {
        position = StringExtensions.substring(position, "\\item".length());

        // The parser writes the remaining text back into this array.
        String[] remainder = {position};
        // parseArguments with BRACKETS returns the bracketed arguments, as in \item[Term], and
        // writes the text after them into remainder[0].
        List list = formulaParser.parseArguments(remainder, Delimiters.BRACKETS);
        position = remainder[0];

        if (!externalStream.getListEnvironment().isActive())
            externalStream.startList();

        // A null current item after the list check is rejected with an ArgumentException.
        ListItem item = externalStream.getCurrentListItem();

        if (item == null)
            throw new ArgumentException("\\item command outsite of a list environment.");

        // begin the list item with the first lexeme.
        // \item x -> insert an initial space to create the correct left margin.
        float offsetX = externalStream.getCurrentWidth();
        // At depth 1 this is labelOffsets[0], which is 4.
        float indent = TextUtils.valueAtOrLast(labelOffsets, externalStream.getListDepth() - 1);

        if (item.getItemIndex() == 0) {
            // A width equal to Float.MIN_VALUE is treated as zero.
            if (FloatHelper.isEqual(offsetX, Float.MIN_VALUE))
                offsetX = 0.0F;

            // For the first item, a current width of 10 at depth 1 sets the offsets max(10 - 4, 0)
            // = 6 and then 4.
            externalStream.setOffset(Math.max(offsetX - indent, 0.0F));
            externalStream.setOffset(indent);
        } else {
            // For later items at depth 1, the offsets are 8 - 4 = 4 and then 4.
            externalStream.setOffset(TextUtils.valueAtOrLast(listIndents, externalStream.getListDepth() - 1) - indent);
            externalStream.setOffset(indent);
        }

        // inserts the number/bullet (accordingly to the list type) for the list item.
        ListItemType listType = externalStream.getListType();

        if (listType != ListItemType.ITEMIZE && listType != ListItemType.ENUMERATE && listType != ListItemType.DESCRIPTION)
            throw new IllegalArgumentException(
                    StringExtensions.concat(new Object[]{
                            "Current list structure type ",
                            ListItemType.class,
                            " can't be parsed. Perhaps the list environment is missed"})
            );

        Box d = null;

        // if there is no text after \item or the list is used for description we add special flag to the part of formula:
        // *{Here is the description}: empty text to create the correct list item,
        // insert space and align the description text to the left.
        if (list.size() <= 0 && listType != ListItemType.DESCRIPTION)
            d = externalStream.buildBox((List) null);
        else {
            // The string $\ $ is appended after the arguments, so a description item with no
            // argument still has one element to render.
            String s = "$\\ $";
            list.add(s);

            externalStream.buildBox((List) null);

            // The counter and item level are saved, forced to 1 while the argument is appended,
            // and then restored, so they hold their earlier values once the label is rendered.
            int savedCounter = externalStream.getCounter();
            int savedItemLevel = externalStream.getItemLevel();

            externalStream.setCounter(1, true);
            externalStream.setItemLevel(1);

            formulaParser.appendAll(list);

            externalStream.setCounter(savedCounter, true);
            externalStream.setItemLevel(savedItemLevel);

            // The list nodes are built into the label box only when the environment is inactive
            // after appendAll; otherwise d stays null.
            if (!externalStream.getListEnvironment().isActive()) {
                d = externalStream.buildBox(externalStream.getListEnvironment().getNodes());
            }
        }

        // item label
        if (d != null) {
            List nodes = new LinkedList(
                    Arrays.asList(new Box[]{d}));

            externalStream.getListEnvironment().setActive(false);

            // This branch is only reachable from the no-argument path, since the other path always
            // adds an element to list; the single box then becomes the node list and is returned
            // wrapped.
            if (list.size() == 0) {
                externalStream.setNodes(nodes);

                if (nodes.size() > 0)
                    return BoxFactory.wrap(d);
            }
        }

        // Otherwise the text after the arguments, trimmed at the next blank line, becomes the
        // remainder.
        setRemainder(TextUtils.trimAtBlankLine(position));
        return null;
    }

    /**
     * Determines whether the specified position matches.
     *
     * @param position The position.
     * @return true if the specified position matches; otherwise, false.
     */
    @Override
    public final boolean matches(String position) {
        return position.startsWith("\\item");
    }

    /**
     * Registers the current commands with the supplied command handler.
     *
     * @param handlerMapping - The command handler list.
     */
    @Override
    public void register(Map<String, CommandHandler> handlerMapping) {
        handlerMapping.put("\\item", this);
    }
}
