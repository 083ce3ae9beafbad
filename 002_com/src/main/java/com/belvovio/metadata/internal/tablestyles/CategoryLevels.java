/*
 * Stores the values of one category at each level of a category hierarchy, where each slot in the
 * list is one level. setLevelValue pads the list with null slots up to the requested level. It
 * then stores either a given cell or the value written into a cell that sits level columns to the
 * left of the level-0 cell. getLevelCell reads a slot back, and getDepth gives the number of
 * levels above 0.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

// <summary>
// Represents categories hierarchy collection for level.
// </summary>
public class CategoryLevels implements ICategoryLevels {

    /**
     * The constructor adds slot 0, so the list is never empty and get_Item(0) in setLevelValue is
     * always in range.
     */
    private ItemList<LevelValue> levels;

    @Override
    public final ICell getLevelCell(int level) {
        if (level < 0) {
            throw new ArgumentException2("level must be >= 0");
        }
        // A level past the stored slots gives null instead of throwing; with two slots,
        // getLevelCell(3) returns null.
        if (level >= this.levels.size()) {
            return null;
        }

        return (this.levels.get_Item(level) != null) ? this.levels.get_Item(level).getCell() : null;
    }

    @Override
    public final void setLevelValue(int level, Object value) {
        Cell2 workbookCell = null;
        if (this.levels.get_Item(0) != null) {
            workbookCell = (Cell2) this.levels.get_Item(0).getCell();
        }

        if (level < 0) {
            throw new ArgumentException2("level must be >= 0");
        }

        if (level == 0 && !CastHelper.isInstanceOf(value, Cell2.class) && workbookCell == null) {
            throw new ArgumentException("Undefined workbook cell for category of level 0.");
        }

        // Level n uses the column of the level-0 cell minus n. A level-0 cell in column 2 allows
        // levels 0 to 2, while level 3 would need column -1.
        if (workbookCell != null && (workbookCell.getColumn() - level < 0)) {
            throw new ArgumentException(StringHelper.concat("Cell for category of level 0 has Name \"", workbookCell.getName(), "\". ",
                    "It's zero-based column number is ", IntegerFormatter.format(workbookCell.getColumn()), ". ",
                    "So max level for this category is ", IntegerFormatter.format(workbookCell.getColumn()), "."));
        }

        //Add missing levels
        for (int i = this.levels.size(); i <= level; i++) {
            // Padding with nulls keeps each index equal to its level, and skipped levels read as
            // null.
            this.levels.addItem(null);
        }

        ICell c = CastHelper.cast(value, ICell.class);
        if (c != null) {
            this.levels.set_Item(level, new LevelValue(c, this.context));
        } else {
            if (workbookCell == null) {
                throw new InvalidOperationException("ChartDataCell couldn't be empty.");
            }

            ChartWorkbook workbook = ((Worksheet) workbookCell.getWorksheet()).getWorkbook();

            // For example, a level-0 cell at row 5, column 3 with level 2 writes the value to row
            // 5, column 1 of the same worksheet.
            this.levels.set_Item(level, new LevelValue(workbook.getCell(workbookCell.getWorksheet().getIndex(), workbookCell.getRow(), workbookCell.getColumn() - level, value), this.context));
        }
    }

    private LabelOwner context;

    final int getDepth() {
        // A new instance holds only slot 0, so its depth is 0; CategoryCollection.getLevelCount
        // adds 1 to the largest depth.
        return this.levels.size() - 1;
    }

    CategoryLevels(LabelOwner context) {
        this.context = context;
        this.levels = new ItemList<LevelValue>();
        this.levels.addItem(null);
    }
}
