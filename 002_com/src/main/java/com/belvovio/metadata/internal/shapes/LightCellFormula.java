/*
 * Runs a cell in "LightCells mode" with no extra bookkeeping. Values, types and formulas are
 * written straight into the cell's data, and every notify argument is ignored. A formula is held
 * in one ObjectValue that is reused for every formula set on this cell. A style element is stored
 * as its position in the workbook's style list, and buildFormulaResult turns that position back
 * into a fresh TableStyleElement. Formulas that cover more than one cell are rejected.
 */
package com.belvovio.metadata.internal.shapes;

class LightCellFormula extends Cell {
    private CellSheet owner;
    private ObjectValue formulaValue;

    LightCellFormula(CacheEntry entry, CellSheet owner, int index, CellCopyData initialData)
    {
        super(entry, index, initialData, false);
        this.owner = owner;
        // One instance is reused by both setFormula and setFormulaTo, so setting new text also
        // changes the formula already placed in any earlier target. It starts with no shared index
        // (-1).
        formulaValue = new ObjectValue("", 1);
        formulaValue.sharedIndex = -1;
    }

    @Override
    void clearFormula() {
    }

    @Override
    void resetFormula() {
    }

    @Override
    void setFormulaTo(String text, CellCopyData target)
    {
        formulaValue.text = text;
        // Flag 4 marks cellValue as an ObjectValue, the pairing that CellStorage's shared-index
        // methods cast on.
        target.cellFlags = 4;
        target.cellValue = formulaValue;
    }

    @Override
    void setFormula(String text)
    {
        formulaValue.text = text;
        data.cellFlags = 4;
        data.cellValue = formulaValue;
    }

    @Override
    void setValue(int flags, Object value, boolean notify)
    {
        data.cellFlags = flags;
        data.cellValue = value;
    }

    @Override
    void copyData(CellCopyData source, int mask, boolean notify)
    {
        if (source != data)
            data.copyFieldsFrom(source, mask);
    }

    @Override
    void setType(int type)
    {
        data.cellType = type;
    }

    @Override
    void setStyleElement(TableStyleElement element, boolean notify)
    {
        if (element == null) updateType(-1);
        else data.cellType = owner.workbook.getStyles().indexOf(element);
    }

    @Override
    TableStyleElement buildFormulaResult(boolean notify)
    {
        TableStyleElement result = new TableStyleElement(owner.workbook);
        int t = data.cellType;
        // The type is chosen in order: the cell's own type if it is not negative, otherwise the
        // type derived from context.typeKind. If that type is 15, the styleIndex is looked up in
        // the sheet's typeTable. For example, with cellType -1, a resolved type of 15 and no
        // typeTable entry, style 15 is used.
        if (t < 0)
        {
            t = CacheEntry.resolveType(context.typeKind);
            if (t == 15)
            {
                t = sheet.typeTable.find(data.styleIndex);
                if (t < 0) t = 15;
            }
        }
        result.apply(owner.workbook.getStyles().get(t), null);
        return result;
    }

    @Override
    void clearValue()
    {
        data.cellFlags = 0;
        data.cellValue = null;
    }

    @Override
    void setBlockValue(BasicBlock block)
    {
        // Flag 5 marks cellValue as a BasicBlock.
        data.cellFlags = 5;
        data.cellValue = block;
    }

    @Override
    void checkFormulaRange(int rows, int columns)
    {
        // A 1 x 1 range passes, as do zero or negative sizes. A range of 2 rows by 1 column throws
        // FormulaException with code 10.
        if ((rows <= 1) && (columns <= 1)) return;
        throw new FormulaException(10, "Array formula, Shared formula and Table formula for multiple cells are not allowed for LightCells mode.");
    }

}
