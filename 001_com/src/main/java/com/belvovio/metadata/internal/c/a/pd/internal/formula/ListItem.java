package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.List;

/**
 * List item of an itemize, enumerate or description list
 */
public class ListItem {
    /**
     * Never null; the constructor rejects a null type, so the switches below always have a value
     * to branch on.
     */
    private final ListItemType type;
    private int itemIndex = 0;
    private final int number;
    private FormulaBuilder listEnv;

    /**
     * Constructor.
     *
     * @param listEnv the list environment
     * @param type    the type of item
     * @param number  the list number passed to label formatting
     */
    ListItem(FormulaBuilder listEnv, ListItemType type, int number) {
        Preconditions.checkNotNull(type, "type");
        this.listEnv = listEnv;
        this.type = type;
        this.number = number;
    }

    /**
     * Get next label for the list item and advance the item index
     *
     * @return next label, or null for description lists
     */
    String nextLabel() {
        String label = null;

        switch (type) {
            case ITEMIZE:
                // Itemize labels do not depend on position, so the index passed is -1 rather than
                // the running item index.
                label = listEnv.externalStream.getLabel(number, -1);
                break;
            case ENUMERATE:
                // The index is read before the increment below, so the first enumerate label is
                // built with index 0.
                label = listEnv.symbolModules.getLabel(number, itemIndex);
                break;
            case DESCRIPTION:
                label = null;
                break;
            default:
                throw new IllegalArgumentException("Specified type is undefined: " + type);
        }
        // Advances for every type, including DESCRIPTION, so the index counts calls, not labels
        // produced.
        itemIndex++;
        return label;
    }

    /**
     * Get list item type
     *
     * @return list item type
     */
    ListItemType getType() {
        return this.type;
    }

    /**
     * Get item number
     *
     * @return item number
     */
    int getNumber() {
        return this.number;
    }

    /**
     * Get item index
     *
     * @return item index
     */
    public int getItemIndex() {
        return itemIndex;
    }

    /**
     * Layout current list item according to current document style
     *
     * @param position current position
     * @param style    current style
     * @param nodes    nodes to be layouted
     * @return the created box, or null if none was created
     */
    public Box layout(PointF2 position, DocumentStyle style, List<Box> nodes) {
        ListItemType itemType = this.getType();
        // Fails fast with a hint, since UNDEFINED means the item was created outside any list
        // environment.
        if (itemType == ListItemType.UNDEFINED) {
            throw new IllegalArgumentException("Current list structure type " + itemType + " can't be parsed. Perhaps the list environment is missed");
        }

        TextElement box = null;
        FontProvider provider = FontFactory.getInstance().getFontProvider();
        switch (itemType) {
            case ITEMIZE:
            case ENUMERATE:
                // A label is created only when there is no content; with content, the content box
                // below takes its place.
                if (nodes == null) {
                    box = provider.createText(this.nextLabel(), style.getMathColor(), position.x, position.y, style.getTextFontName(), style.getMainFontStyle(), style.getMainFontSize());
                }
                break;
        }

        if (nodes != null) {
            box = provider.createTextFromBoxes(nodes, position.x, position.y, style.getMainFontName(), 1, style.getMainFontSize());
            // This call does not go through nextLabel, so the index is advanced here to keep the
            // count in step.
            itemIndex++;
        }

        if (box == null) {
            return null;
        }
        switch (itemType) {
            case ITEMIZE:
                // Shifts the label left by its width less one unit, so a 10-wide bullet starts at
                // x - 9 and hangs in the margin.
                TextUtils.shiftRight(box, -(TextUtils.getWidth(box) - 1));
                break;
            case ENUMERATE:
                // Shifts the label left by its width plus two units, so a 10-wide number starts at
                // x - 12, leaving a gap before the text.
                TextUtils.shiftRight(box, -(TextUtils.getWidth(box) + 2));
                break;
            case DESCRIPTION:
                // Description labels stay in line, so the caller's position is moved past them;
                // this mutates the passed PointF2.
                position.x += TextUtils.getWidth(box);
                break;
            default:
                break;
        }
        return box;
    }

    /**
     * List Item types
     */
    public enum ListItemType {
        UNDEFINED,

        ITEMIZE,

        ENUMERATE,

        DESCRIPTION;

        /**
         * Returns a copy of the array of values
         *
         * @return a copy of the values array
         */
        public static ListItemType[] getValues() {
            // Returns a copy so callers cannot change the shared constants array.
            return (ListItemType[]) values().clone();
        }

        /**
         * Retrieves an enumeration constant by its name with the expectation that it exists.
         *
         * @param name The case-sensitive string name of the enumeration constant to retrieve.
         * @return The requested value.
         * @exception IllegalArgumentException The enumeration does not contain a constant with the specified name.
         */
        public static ListItemType parse(String name) {
            return Enum.valueOf(ListItemType.class, name);
        }
    }
}
