/*
 * Works out whether the numeric cells of a style sheet's tables share one decimal and
 * digit-grouping symbol, and assigns a NumberFormat to single-line cells. On multi-page sheets it
 * also gathers integer cells whose value equals their table's parent page number into each table's
 * cells list, then prunes those lists against each other. collapseTableBorders runs
 * hasBorderConflicts first, which writes the symbols onto the style sheet. collectBorders then
 * reads those symbols for loadBorderInfo and fills the lists through applyCollapsedBorder and
 * resolveAdjacentRows. State is shared only through the style sheet symbols, cell.format and
 * table.cells.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

public class TableBorders extends com.belvovio.metadata.internal.c.a.pd.internal.common.LayoutBase {
    public TableBorders(com.belvovio.metadata.internal.c.a.pd.internal.common.Context context) {
    }

    public TableBorders() {
        init(this);
    }

    protected static void init(TableBorders instance) {
    }

    public static void collapseTableBorders(com.belvovio.metadata.internal.c.a.pd.internal.Container2.StyleSheet page) {
        // hasBorderConflicts must run first. Besides choosing the collapsed mode, it stores the
        // symbols that collectBorders passes to loadBorderInfo.
        if (hasBorderConflicts(page)) {
            collectBorders(page, true);
        } else {
            collectBorders(page, false);
        }
    }

    public static void applyCollapsedBorder(com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell cell,
                                     com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table table) {
        // Only cells with an integer format qualify. The format value, which loadBorderInfo sets
        // to the trimmed cell text, is compared by ObjectHelper.areEqual with what
        // NumberParser.parseNumber gives for the parent page's number.
        if (cell.format != null && cell.format.isInteger
                && com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper.areEqual(cell.format.value
                , com.belvovio.metadata.internal.c.a.pd.internal.collections.NumberParser.parseNumber(Integer.valueOf(table.getParentPage().getNumber())))) {
            table.cells.add(cell);
        }
    }

    public static void collectBorders(com.belvovio.metadata.internal.c.a.pd.internal.Container2.StyleSheet styleSheet, boolean collapsed) {
        // Page-number collection happens only when the sheet has more than one page. With one page
        // the cells lists are not added to, though the pruning pass below still runs.
        final boolean collectCollapsedBorders = styleSheet.pages.count > 1;
        final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList tables = styleSheet.getLayouts();
        // This pass reads table.rows directly, while hasBorderConflicts reaches rows through
        // table.sections.
        for (int tableIndex = 0; tableIndex < tables.count; tableIndex++) {
            com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table table = (com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table) tables.get_Item(tableIndex);
            final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList rows = table.rows;
            for (int rowIndex = 0; rowIndex < rows.count; rowIndex++) {
                com.belvovio.metadata.internal.c.a.pd.internal.table.TableRow row = (com.belvovio.metadata.internal.c.a.pd.internal.table.TableRow) rows.get_Item(rowIndex);
                final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList cells = row.getCells();
                for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
                    com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell cell = (com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell) cells.get_Item(cellIndex);
                    // loadBorderInfo runs first because applyCollapsedBorder reads the cell.format
                    // it sets.
                    loadBorderInfo(cell, styleSheet.decimalSymbol, styleSheet.digitGroupingSymbol, collapsed);
                    if (collectCollapsedBorders) {
                        applyCollapsedBorder(cell, table);
                    }
                }
            }
        }
        // Ordered pairs are handled in turn and removals take effect at once, so later pairs see
        // lists already shortened. Example with tables A and B: (A, B) removes A's matching cells
        // from B.cells, then (B, A) walks that shorter list.
        for (int tableIndex = 0; tableIndex < tables.count; tableIndex++) {
            com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table table = (com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table) tables.get_Item(tableIndex);
            // Remove this table's collected cells from the other tables
            final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList neighborTables = styleSheet.getLayouts();
            // Every table has collected its cells by this point, so each cells list is
            // complete before pruning.
            for (int neighborIndex = 0; neighborIndex < neighborTables.count; neighborIndex++) {
                com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table neighborTable = (com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table) neighborTables.get_Item(neighborIndex);
                if (neighborTable != table) {
                    resolveAdjacentRows(table, neighborTable);
                }
            }
        }
    }

    /**
     * For each cell in table.cells, counts the neighbour cells for which
     * cell.initialize(neighborCell) returns true. The counter is only tested against zero.
     */
    public static void resolveAdjacentRows(com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table table, com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table neighborTable) {
        final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList cells = table.cells;
        for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
            com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell cell = (com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell) cells.get_Item(cellIndex);
            int isIntersect = 0;
            final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList neighborCells = neighborTable.cells;
            for (int neighborIndex = 0; neighborIndex < neighborCells.count; neighborIndex++) {
                com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell neighborCell = (com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell) neighborCells.get_Item(neighborIndex);
                if (cell.initialize(neighborCell)) {
                    isIntersect++;
                }
            }
            if (isIntersect != 0) {
                // It is the outer table's cell object that is removed from the neighbour's list,
                // not the matching neighbour cell. table.cells itself is not changed.
                neighborTable.cells.remove(cell);
            }
        }
    }

    /**
     * Returns true when the numeric cells agree on one decimal symbol and every non-null grouping
     * symbol seen agrees too. The first symbols found are written to the style sheet. A mismatch
     * returns false at once and keeps what was stored so far. For example, a cell parsed with ','
     * followed by one parsed with '.' returns false with ',' stored.
     */
    public static boolean hasBorderConflicts(com.belvovio.metadata.internal.c.a.pd.internal.Container2.StyleSheet styleSheet) {
        final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList tables = styleSheet.getLayouts();
        for (int tableIndex = 0; tableIndex < tables.count; tableIndex++) {
            com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table table = (com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table) tables.get_Item(tableIndex);
            final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList sections = table.sections;
            for (int sectionIndex = 0; sectionIndex < sections.count; sectionIndex++) {
                com.belvovio.metadata.internal.c.a.pd.internal.table.TableSection tableSection = (com.belvovio.metadata.internal.c.a.pd.internal.table.TableSection) sections.get_Item(sectionIndex);
                final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList rows = tableSection.rows;
                for (int rowIndex = 0; rowIndex < rows.count; rowIndex++) {
                    com.belvovio.metadata.internal.c.a.pd.internal.table.TableRow tableRow = (com.belvovio.metadata.internal.c.a.pd.internal.table.TableRow) rows.get_Item(rowIndex);
                    final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList cells = tableRow.getCells();
                    for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
                        com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell cell = (com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell) cells.get_Item(cellIndex);
                        // Cells for which NumberFormat.parse returns null are ignored.
                        com.belvovio.metadata.internal.c.a.pd.internal.table.NumberFormat numberFormat = com.belvovio.metadata.internal.c.a.pd.internal.table.NumberFormat.parse(cell.getTextValue());
                        if (numberFormat != null) {
                            // look at bottom cell for Non decimal value
                            if (styleSheet.decimalSymbol == null) {
                                // While no decimal symbol is chosen, a cell with a numeric cell
                                // below it is skipped entirely, including the grouping check.
                                if (cell.cellOnBottom != null && com.belvovio.metadata.internal.text.helpers.CharUtils.isNumber(cell.cellOnBottom.getTextValue())) {
                                    continue;
                                }
                                // The adopted symbol may be null, in which case a later cell gets
                                // another chance to set it.
                                styleSheet.decimalSymbol = numberFormat.decimalSymbol;
                            } else if (!com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper.areEqual(styleSheet.decimalSymbol, numberFormat.decimalSymbol)) {
                                return false;
                            }
                            // A null grouping symbol never conflicts. The first non-null one
                            // becomes the sheet's.
                            if (numberFormat.digitGroupingSymbol != null) {
                                if (styleSheet.digitGroupingSymbol == null) {
                                    styleSheet.digitGroupingSymbol = numberFormat.digitGroupingSymbol;
                                } else if (!com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper.areEqual(styleSheet.digitGroupingSymbol, numberFormat.digitGroupingSymbol)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // A decimal symbol already present before the call also counts, so a value from an earlier
        // call carries over. With no tables and no preset symbol the result is false.
        return styleSheet.decimalSymbol != null;
    }

    public static void loadBorderInfo(com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell cell, String decimalSymbol, String groupingSymbol, boolean collapsed) {
        // Only a non-empty cell with exactly one paragraph of exactly one line gets a format. Any
        // other cell keeps its current cell.format.
        if (!cell.isEmpty && cell.paragraphs.count == 1 && cell.paragraphs.get_Item(0).lines.count == 1) {
            final String value = ((String) cell.paragraphs.get_Item(0).getFirstLine().getText()).trim();
            if (com.belvovio.metadata.internal.text.helpers.CharUtils.isInteger(value)) {
                // we shouldn't apply "decimalSymbol" and "groupingSymbol" for integers
                cell.format = new com.belvovio.metadata.internal.c.a.pd.internal.table.NumberFormat();
                cell.format.isInteger = true;
                cell.format.isDefault = true;
                cell.format.value = value;
            } else if (collapsed) {
                // Non-integer text is parsed with the sheet's symbols only in collapsed mode. The
                // parsed format is kept only if it is a float or an integer; otherwise the
                // previous cell.format stays.
                final com.belvovio.metadata.internal.c.a.pd.internal.table.NumberFormat numberFormat = com.belvovio.metadata.internal.c.a.pd.internal.table.NumberFormat.parseWithSymbols(value, decimalSymbol, groupingSymbol);
                if (numberFormat != null && (numberFormat.isFloat || numberFormat.isInteger)) {
                    cell.format = numberFormat;
                }
            }
        }
    }
}
