/*
 * Converts a table between its shape-record form and a Table model, in both directions.
 * renderTable reads records into the model: it ensures a Table exists, sets the grid and position,
 * turns border-line child shapes into cell borders, and takes spans and text from cell child
 * shapes. It then reads the name, description and hidden flag, row heights and column widths, and
 * refreshes the layout. drawTable writes the model back: anchors, flags, option and grid
 * properties, then one child shape per visible cell and one per run of equal border. Record
 * coordinates are eight times the model's units, so reading divides by 8 and writing multiplies by
 * 8 and rounds.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.shapes.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.office.shapes.internal.geometry.Rect;
import com.belvovio.metadata.internal.core.office.shapes.internal.helpers.TypeUtils;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ArrayProperty;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.BooleanFlagsProperty;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.ChildAnchor;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.ClientAnchor;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.IntegerProperty;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.ShapeFlags;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.ShapeInfo;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.ShapeMode;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.StringProperty;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.TableBooleanProperty;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.TableGrid;
import com.belvovio.metadata.internal.core.office.shapes.internal.records.ToggleFlag;
import com.belvovio.metadata.internal.core.office.shapes.internal.text.StringDecoder;
import com.belvovio.metadata.internal.core.office.shapes.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.shapes.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.office.shapes.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.office.shapes.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds only static helpers; renderTable and drawTable are the entry points, and the private
 * methods each do one step of them.
 */
class TableRenderer extends ShapeBase2 {
    /**
     * Builds the table model from the shape in the context, which must be an EntryListStartWriter
     * or the cast fails. The steps run in order: geometry, then borders from line children, then
     * spans and text from cell children, then fill type 0 on empty borders, so each step sees the
     * cells the previous one set up.
     */
    static void renderTable(ShapeContext context) {
        EntryListStartWriter writer = (EntryListStartWriter) context.getShape();
        ShapeInfo shapeInfo = writer.getShapeInfo();
        Table table = writer.getTable();
        // Every helper below reads writer.getTable(), so a table made by the owner's factory must
        // be stored on the writer before they run.
        if (table == null) {
            table = ((ShapeFactory) writer.getParent().getOwner().getFactory()).createTable();
            writer.setTable(table);
        }
        // prepareShape runs after the table is stored and before any cell work begins.
        prepareShape(context);
        applyTableGeometry(writer);
        applyCellBorders(writer);
        mergeSpans(writer);
        clearBorderWidths(writer);
        // Without options, the name, description and hidden flag stay unchanged and
        // ShapeRecordWriter.writeRecords is not called.
        if (shapeInfo.getOptions() != null) {
            StringProperty descriptionProperty = TypeUtils.castTo(shapeInfo.getOptions().getPropertyTable().getById(897), StringProperty.class);
            if (descriptionProperty != null) {
                char[] chars = new StringDecoder().decode(descriptionProperty.getData());
                // A missing or empty decode leaves the current description in place.
                if (chars != null && chars.length > 0) {
                    // drop the trailing null terminator
                    if (chars[chars.length - 1] == 0) {
                        table.setDescription(StringHelper.fromCharRange(chars, 0, chars.length - 1));
                    } else {
                        table.setDescription(StringHelper.fromChars(chars));
                    }
                }
            }
            // Property 896 follows the same rule as 897: a trailing zero char is cut off and an
            // empty decode changes nothing.
            StringProperty nameProperty = TypeUtils.castTo(shapeInfo.getOptions().getPropertyTable().getById(896), StringProperty.class);
            if (nameProperty != null) {
                char[] nameChars = new StringDecoder().decode(nameProperty.getData());
                if (nameChars != null && nameChars.length > 0) {
                    if (nameChars[nameChars.length - 1] == 0) {
                        table.setName(StringHelper.fromCharRange(nameChars, 0, nameChars.length - 1));
                    } else {
                        table.setName(StringHelper.fromChars(nameChars));
                    }
                }
            }
            IntegerProperty flagsProperty = TypeUtils.castTo(shapeInfo.getOptions().getPropertyTable().getById(959), IntegerProperty.class);
            if (flagsProperty != null) {
                // Only bit value 2 decides visibility; for example a value of 6 gives 6 & 2 = 2,
                // so the table is hidden, while a value of 5 gives 0.
                table.setHidden((flagsProperty.getValue() & 4294967295L & 2L & 4294967295L) != 0L);
            }
            ShapeRecordWriter.writeRecords(context);
        }
        TableGrid tableGrid = shapeInfo.getTableGrid();
        if (tableGrid != null) {
            int[] rowHeights = tableGrid.getRowHeights();
            // Using the smaller count means extra grid heights are ignored and rows beyond the
            // grid keep the heights set by applyTableGeometry.
            int count = MathHelper.min(table.rows.size(), rowHeights.length);
            for (int i = 0; i < count; i++) {
                table.rows.get(i).setMinimalHeight(rowHeights[i] / 8.0);
            }
        }
        // Columns are only shrunk, never widened, keeping their proportions: with widths 60 and 40
        // (total 100) and bounds width 400, maxWidth is 50, so the columns become 30 and 20.
        float maxWidth = writer.getBounds().getWidth() / 8.0F;
        float width = table.getWidth();
        if (maxWidth < width) {
            for (int i2 = 0; i2 < table.columns.size(); i2++) {
                table.columns.get(i2).setWidth((double) (table.columns.get(i2).getWidth() / width) * maxWidth);
            }
        }
        // Layout is recomputed last so that it sees the final row heights and column widths.
        table.getLayoutManager().update();
    }

    /**
     * Copies row heights, column widths, position and size from the writer into the table,
     * dividing each by 8; for example a bounds X of 80 becomes 10.
     */
    private static void applyTableGeometry(EntryListStartWriter writer) {
        Table table = writer.getTable();
        // The arrays are sized by the writer's counts, which therefore set how many rows and
        // columns setGridSizes gives the table.
        double[] rowHeights = new double[writer.getRowCount()];
        double[] columnWidths = new double[writer.getColumnCount()];
        for (int i = 0; i < writer.getRowCount(); i++) {
            rowHeights[i] = writer.getRowHeight(i) / 8.0d;
        }
        for (int i2 = 0; i2 < writer.getColumnCount(); i2++) {
            columnWidths[i2] = writer.getColumnWidth(i2) / 8.0d;
        }
        table.setGridSizes(rowHeights, columnWidths);
        // The bounds are copied, so reading them here cannot change the writer's rectangle.
        Rect bounds = writer.getBounds().copy();
        ShapeTransform transform = table.getTransform();
        double y = bounds.getY() / 8.0d;
        double width = bounds.getWidth() / 8.0d;
        double height = bounds.getHeight() / 8.0d;
        transform.setPosition(new Point2(bounds.getX() / 8.0d, y));
        table.setSize(width, height);
    }

    /**
     * Turns each child shape with a nonzero low byte of direction into cell borders. Its anchor is
     * mapped to a cell range whose X, Y, width and height are used as row, column, row span and
     * column span.
     */
    private static void applyCellBorders(EntryListStartWriter writer) {
        Table table = writer.getTable();
        int rowCount = table.getRows().size();
        int columnCount = table.getColumns().size();
        // The two rectangles are reused for every child; anchor and range values are copied into
        // them rather than kept by reference.
        Rect anchor = new Rect();
        Rect range = new Rect();
        Iterator<ShapeContext> iterator = writer.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                VisitContext visitContext = TypeUtils.castTo(iterator.next().getShape(), VisitContext.class);
                // Direction is read as an unsigned byte, so 0 skips the child, while any value
                // other than 1, 2 or 3 reaches the default case and throws.
                if (visitContext != null && (visitContext.getDirection() & 255) != 0) {
                    ShapeProperties properties = visitContext.getProperties();
                    visitContext.getAnchor().copyTo(anchor);
                    writer.toCellRange(anchor.copy()).copyTo(range);
                    int row = range.getX();
                    int column = range.getY();
                    int rowSpan = range.getWidth();
                    int columnSpan = range.getHeight();
                    BrushStyle brushStyle = new BrushStyle(table);
                    // The border style is read once per child and then copied into every cell edge
                    // it covers.
                    OleFlagsWriter.readBorder(brushStyle, (byte) 2, false, visitContext);
                    byte direction = visitContext.getDirection();
                    // 1: vertical line, 2: horizontal line, 3: diagonal line
                    switch (direction) {
                        case 1:
                            while (rowSpan > 0) {
                                // A vertical line sits between column-1 and column, so it sets the
                                // right edge of the left cell and the left edge of the right cell.
                                // Each guard drops the side that would fall outside the table, so
                                // a line at column 0 sets only a left border.
                                if (column > 0) {
                                    ((BrushStyle) table.getCell(row, column - 1).getCellFormat().getBorderRight()).copyFrom(brushStyle);
                                }
                                if (column < columnCount) {
                                    ((BrushStyle) table.getCell(row, column).getCellFormat().getBorderLeft()).copyFrom(brushStyle);
                                }
                                rowSpan--;
                                row++;
                            }
                            break;
                        case 2:
                            while (columnSpan > 0) {
                                // A horizontal line sits between row-1 and row; the guards drop
                                // the upper cell on the top edge and the lower cell on the bottom
                                // edge.
                                if (row > 0) {
                                    ((BrushStyle) table.getCell(row - 1, column).getCellFormat().getBorderBottom()).copyFrom(brushStyle);
                                }
                                if (row < rowCount) {
                                    ((BrushStyle) table.getCell(row, column).getCellFormat().getBorderTop()).copyFrom(brushStyle);
                                }
                                columnSpan--;
                                column++;
                            }
                            break;
                        case 3:
                            // Exactly one flip flag set means the line runs the other diagonal
                            // way. Walking then starts at the last row of the span and moves
                            // upward, writing diagonal-up borders; otherwise it writes
                            // diagonal-down borders moving downward.
                            boolean reversed = false;
                            int step = 1;
                            if (properties.getFlags().isFlipHorizontal() != properties.getFlags().isFlipVertical()) {
                                reversed = true;
                            }
                            if (reversed) {
                                step = -1;
                                row += rowSpan - 1;
                            }
                            while (rowSpan > 0) {
                                while (columnSpan > 0) {
                                    if (reversed) {
                                        ((BrushStyle) table.getCell(row, column).getCellFormat().getBorderDiagonalUp()).copyFrom(brushStyle);
                                    } else {
                                        ((BrushStyle) table.getCell(row, column).getCellFormat().getBorderDiagonalDown()).copyFrom(brushStyle);
                                    }
                                    columnSpan--;
                                    column++;
                                }
                                rowSpan--;
                                row += step;
                            }
                            break;
                        default:
                            throw new InvalidOperationException("Unknown direction of table border!");
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // makes this happen even if the default case throws.
            if (TypeUtils.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Sets fill type 0 on the line format of each empty top, left, bottom and right border, over
     * the writer's row and column counts. Diagonal borders are not touched.
     */
    private static void clearBorderWidths(EntryListStartWriter writer) {
        Table table = writer.getTable();
        for (int i = 0; i < writer.getRowCount(); i++) {
            for (int i2 = 0; i2 < writer.getColumnCount(); i2++) {
                Cell cell = (Cell) table.getCell(i, i2);
                if (cell.getCellFormat().getBorderTop().isEmpty()) {
                    cell.getCellFormat().getBorderTop().getLineFormat().setFillType((byte) 0);
                }
                if (cell.getCellFormat().getBorderLeft().isEmpty()) {
                    cell.getCellFormat().getBorderLeft().getLineFormat().setFillType((byte) 0);
                }
                if (cell.getCellFormat().getBorderBottom().isEmpty()) {
                    cell.getCellFormat().getBorderBottom().getLineFormat().setFillType((byte) 0);
                }
                if (cell.getCellFormat().getBorderRight().isEmpty()) {
                    cell.getCellFormat().getBorderRight().getLineFormat().setFillType((byte) 0);
                }
            }
        }
    }

    /**
     * For each CellShape child, links it to the cell at its anchor's origin, copies fill and any
     * text, and records the spans. Children that are not cell shapes are skipped.
     */
    private static void mergeSpans(EntryListStartWriter writer) {
        Table table = writer.getTable();
        Iterator<ShapeContext> iterator = writer.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                CellShape cellShape = TypeUtils.castTo(iterator.next().getShape(), CellShape.class);
                if (cellShape == null) {
                    continue;
                } else {
				ShapeProperties properties = cellShape.getProperties();
				RenderContext3 textBody = cellShape.getTextBody();
				// Range X and Y give the origin cell's row and column; width and height give the
				// row span and column span.
				Rect range = writer.toCellRange(
				cellShape.getAnchor().copy().copy()).copy();
				Cell cell = (Cell) table.getCell(range.getX(), range.getY());
				cellShape.setCell(cell);
				LineApplier.apply(cell.getCellFormat().getFillFormat(), cellShape);
				ShapeMode textMode = properties.getTextMode();
				// Text blocks are moved into the cell only when the text box has text. The frame
				// format is then pulled into the cell's own fields by applyCellStyle.
				if (textMode != null && textMode.getTextBox().hasText()) {
					ShapeTextWriter.prepareText(textBody);
					((PageContext) cell.getTextFrame()).setBlocks((BlockContainer) textBody.getBlocks());
					applyCellStyle(cell);
				}
				// A zero span from the range is stored as 1, so each cell covers at least itself.
				cell.rowSpan = range.getWidth() > 0 ? range.getWidth() : 1;
				cell.colSpan = range.getHeight() > 0 ? range.getHeight() : 1;
				// A cell spanning rows takes the bottom border of the last cell in its span, so
				// the merged area shows the outer edge. For example, range X=2, width=3, Y=1
				// copies the bottom border of cell (4, 1).
				if (range.getWidth() > 1) {
					((BrushStyle) cell.getCellFormat().getBorderBottom())
					.copyFrom((BrushStyle) table
					.getCell(range.getX() + range.getWidth() - 1,
					range.getY()).getCellFormat()
					.getBorderBottom());
				}
				// A cell spanning columns likewise takes the right border of the last column it
				// covers.
				if (range.getHeight() > 1) {
					((BrushStyle) cell.getCellFormat().getBorderRight())
					.copyFrom((BrushStyle) table.getCell(
					range.getX(), range.getY() + range.getHeight() - 1)
					.getCellFormat().getBorderRight());
				}
				cell.setMerged(false);
			}
		}
	} finally {
		// The iterator is disposed on every exit path, when it is Disposable.
		if (TypeUtils.isIterator(iterator, Disposable.class)) {
			((Disposable) iterator).dispose();
		}
	}
}

/**
 * Moves text-frame settings into the cell: margins are merged, anchoring type and vertical type -1
 * become 0, and center is on only when the stored value is 1. saveCellStyle performs the reverse
 * mapping.
 */
static void applyCellStyle(Cell cell) {
	ShapeTextProperties shapeTextProperties = (ShapeTextProperties) cell
	.getTextFrame().getTextFrameFormat();
	cell.setMargins(shapeTextProperties.getMargins()
	.mergeWith(cell.getMargins().copy()).copy());
	cell
	.setAnchoringType(shapeTextProperties.getAnchoringType() == -1
	? (byte) 0
	: shapeTextProperties.getAnchoringType());
	cell.setAnchorCenter(shapeTextProperties.getCenterText() == 1);
	cell.setTextVerticalType(
	shapeTextProperties.getTextVerticalType() == -1 ? (byte) 0 : shapeTextProperties.getTextVerticalType());
	}

	/**
	 * Writes the table model as a group shape. It sets the anchor and flags, options and grid
	 * properties, then emits one child per visible cell and one per run of shared border.
	 * Positions are multiplied by 8 and rounded; for example X = 12.5 becomes 100.
	 */
	static void drawTable(TableShape tableShape) {
	Table table = tableShape.getTable();
	ShapeProperties properties = tableShape.getProperties();
	int left = TypeUtils.toInt32(
	MathHelper.round(table.getX() * 8.0d), 14);
	int top = TypeUtils.toInt32(
	MathHelper.round(table.getY() * 8.0d), 14);
	int width = TypeUtils.toInt32(
	MathHelper.round(table.getWidth() * 8.0d), 14);
	int height = TypeUtils.toInt32(
	MathHelper.round(table.getHeight() * 8.0d), 14);
	properties.getAnchor().setBounds(new Rect(left, top, width, height));
	ShapeFlags flags = properties.getFlags();
	flags.setGroup(true);
	flags.setPatriarch(false);
	flags.setFlipHorizontal(table.getTransformFlags().getFlipHorizontal() == 1);
	flags.setFlipVertical(table.getTransformFlags().getFlipVertical() == 1);
	flags.setHaveAnchor(true);
	// Options kept from the source records are reused and attached to the properties; otherwise
	// the properties' own options are written to.
	ShapeOptions options = table.getSourceRecords().getOptions();
	if (options == null) {
		options = properties.getOptions();
	} else {
		properties.setOptions(options);
	}
	ShapeStyleWriter.writeStyle(table.getStyle(), options);
	// The flags property is added if it is missing, so its settings always land in the option
	// table.
	BooleanFlagsProperty flagsProperty = (BooleanFlagsProperty) options.getPropertyTable().getById(959);
	if (flagsProperty == null) {
		flagsProperty = new BooleanFlagsProperty();
		options.getPropertyTable().add(flagsProperty);
	}
	flagsProperty.setUseHidden(true);
	flagsProperty.setHidden(table.isHidden());
	flagsProperty.setPrint(false);
	flagsProperty.setOneD(false);
	flagsProperty.setBehindDocument(false);
	// Rotation is stored only when it is nonzero. It is taken as an unsigned value mod 360 and
	// shifted left 16 bits: 450 gives 90, and 90 << 16 = 5898240.
	if (!FloatChecks.isZero(table.getRotation())) {
		IntegerProperty rotationProperty = new IntegerProperty(4,
		((TypeUtils.toUInt32(Float.valueOf(table.getRotation()), 13) & 4294967295L) % 360L & 4294967295L)
		<< 16 & 4294967295L);
		options.getPropertyTable().set(rotationProperty);
	}
	StringProperty nameProperty = new StringProperty(896, table.getName());
	options.getPropertyTable().set(nameProperty);
	options.getPropertyTable().set(new IntegerProperty(127, 16777472L));
	TableGrid sourceGrid = table.getSourceRecords().getTableGrid();
	TableGrid tableGrid = properties.getTableGrid();
	TableBooleanProperty tableProperty = new TableBooleanProperty();
	// An existing grid property 927 from the source records is reused, keeping its other settings;
	// otherwise a new one is created. Either way it is marked as a table.
	if (sourceGrid != null && sourceGrid.getPropertyTable().getById(927) != null) {
		tableProperty = (TableBooleanProperty) sourceGrid.getPropertyTable().getById(927);
	}
	tableProperty.setIsTable(true);
	tableGrid.getPropertyTable().set(tableProperty);
	// The row count is masked to 16 bits and each element is 4 bytes. Each element holds a minimal
	// row height times 8, rounded and clamped, so a height of 12.5 is stored as 100.
	ArrayProperty rowHeightsProperty = new ArrayProperty(928, table.getRows().size() & 0xffff, 4);
	tableGrid.getPropertyTable().set(rowHeightsProperty);
	for (int i = 0; i < table.getRows().size(); i++) {
		rowHeightsProperty.setElement(i, TypeUtils.toInt64Clamped(MathHelper.round(
		table.getRows().get(i).getMinimalHeight() * 8.0d), 14));
	}
	ClientAnchor clientAnchor = new ClientAnchor();
	properties.getChildren().addItem(clientAnchor);
	int anchorLeft = TypeUtils.toInt32(
	MathHelper.round(table.getX() * 8.0d), 14);
	int anchorTop = TypeUtils.toInt32(
	MathHelper.round(table.getY() * 8.0d), 14);
	int anchorWidth = TypeUtils
	.toInt32(
	MathHelper.round(table.getWidth()
	* 8.0d), 14);
	int anchorHeight = TypeUtils.toInt32(
	MathHelper.round(table.getHeight() * 8.0d), 14);
	clientAnchor.setX(anchorLeft);
	clientAnchor.setY(anchorTop);
	clientAnchor.setHeight(anchorHeight);
	clientAnchor.setWidth(anchorWidth);
	// An empty table still gets its anchors and properties, but no cell or border shapes are
	// drawn.
	if (table.getRows().size() < 1 ||
	table.getColumns().size() < 1) {
		return;
	}
	// Layout is updated before the edges are read, so the row heights and column widths used below
	// are current.
	table.getLayoutManager().update();
	int columnCount = table.getColumns().size();
	int rowCount = table.getRows().size();
	// Edges are built from a running double sum and rounded only at each edge, so rounding errors
	// do not add up across columns. For example, X=10 with widths 20 and 30 gives edges 80, 240
	// and 480.
	int[] columnEdges = new int[columnCount + 1];
	int[] rowEdges = new int[rowCount + 1];
	double x = table.getX();
	columnEdges[0] = TypeUtils.toInt32(
	MathHelper.round(x * 8.0d), 14);
	for (int i2 = 0; i2 < columnCount; i2++) {
		x += table.columns.getColumnAt(i2).getWidth();
		columnEdges[i2 + 1] = TypeUtils.toInt32(
		MathHelper.round(x * 8.0d), 14);
	}
	double y = table.getY();
	rowEdges[0] = TypeUtils.toInt32(
	MathHelper.round(y * 8.0d), 14);
	for (int i3 = 0; i3 < rowCount; i3++) {
		y += table.rows.getRowAt(i3).getHeight();
		rowEdges[i3 + 1] = TypeUtils.toInt32(
		MathHelper.round(y * 8.0d), 14);
	}
	Object firstBorder = null;
	Object secondBorder = null;
	for (int rowIndex = 0; rowIndex < table.getRows().size(); rowIndex++) {
		Row row = table.rows.getRowAt(rowIndex);
		int columnIndex = 0;
		while (columnIndex < columnCount) {
			Cell cell = row.getCell(columnIndex);
			// A covered cell advances by its merge origin's column span, so only origin cells get
			// a content shape. Each origin's rectangle runs from its own edges to the edges after
			// its spans.
			if (cell.isMergedCell()) {
				columnIndex += cell.getMergeOrigin().getColSpan();
			} else {
				Rect cellBounds = new Rect(columnEdges[columnIndex],
				rowEdges[rowIndex], columnEdges[columnIndex + cell.getColSpan()] - columnEdges[columnIndex],
				rowEdges[rowIndex + cell.getRowSpan()] - rowEdges[rowIndex]);
				CellContent cellContent = new CellContent(cell, tableShape);
				drawCellContent(cellBounds.copy(), cellContent);
				if (!cell.getCellFormat().getBorderDiagonalDown().isEmpty()) {
					drawBorderLine(cellBounds.copy(), new BorderLine(cell.getCellFormat()
					.getBorderDiagonalDown(), tableShape));
				}
				// Both diagonals are drawn over the same cell rectangle; the diagonal-up line
				// differs only by the flip-vertical flag set on the returned properties.
				if (!cell.getCellFormat().getBorderDiagonalUp().isEmpty()) {
					drawBorderLine(cellBounds.copy(), new BorderLine(cell.getCellFormat()
					.getBorderDiagonalUp(), tableShape)).getFlags()
					.setFlipVertical(true);
				}
				columnIndex += cell.getColSpan();
			}
		}
	}
	// lineStart is shared by both border passes and is reset each time a new run begins.
	int lineStart = 0;
	// Walks each vertical edge, from 0 to columnCount, top to bottom, and joins consecutive rows
	// with the same shared border into one zero-width line. For example, if rows 0–2 share a
	// border and row 3 differs, one line runs from rowEdges[0] to rowEdges[3] and a new run starts
	// there.
	for (int column = 0; column <= columnCount; column++) {
		CellBorder currentBorder = null;
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			Row row = table.rows.getRowAt(rowIndex);
			Cell leftCell = null;
			Cell rightCell = null;
			if (column > 0) {
				leftCell = row.getCell(column - 1);
			}
			if (column < columnCount) {
				rightCell = row.getCell(column);
			}
			CellBorder border = Table
			.getSharedBorder(leftCell, rightCell, true);
			// A change is a border that differs from the current one, or a null border after a
			// non-null one; a null followed by null is no change.
			if (border != null ? !border.isSameAs(currentBorder)
			: currentBorder != null) {
				if (currentBorder != null && !currentBorder.isEmpty()) {
					drawBorderLine(
					new Rect(columnEdges[column], lineStart,
					0,
					rowEdges[rowIndex] - lineStart),
					new BorderLine(currentBorder, tableShape));
				}
				currentBorder = border;
				lineStart = rowEdges[rowIndex];
			}
		}
		// The last open run on an edge is closed at the table's bottom edge.
		if (currentBorder != null && !currentBorder.isEmpty()) {
			drawBorderLine(
			new Rect(columnEdges[column], lineStart, 0,
			rowEdges[rowCount] - lineStart),
			new BorderLine(currentBorder, tableShape));
		}
	}
	// Mirrors the vertical pass along each horizontal edge, left to right, drawing zero-height
	// lines. A missing row above or below is passed as a null cell, which covers the top and
	// bottom edges.
	for (int rowIndex = 0; rowIndex <= rowCount; rowIndex++) {
		CellBorder currentBorder = null;
		Row rowAbove = null;
		if (rowIndex > 0) {
			rowAbove = table.rows.getRowAt(rowIndex - 1);
		}
		Row rowBelow = null;
		if (rowIndex < rowCount) {
			rowBelow = table.rows.getRowAt(rowIndex);
		}
		for (int column = 0; column < columnCount; column++) {
			Cell upperCell = null;
			if (rowAbove != null) {
				upperCell = rowAbove.getCell(column);
			}
			Cell lowerCell = null;
			if (rowBelow != null) {
				lowerCell = rowBelow.getCell(column);
			}
			CellBorder border = Table.getSharedBorder(
			upperCell, lowerCell, false);
			if (border != null ? !border.isSameAs(currentBorder)
			: currentBorder != null) {
				if (currentBorder != null && !currentBorder.isEmpty()) {
					drawBorderLine(
					new Rect(lineStart, rowEdges[rowIndex], columnEdges[column]
					- lineStart, 0),
					new BorderLine(currentBorder, tableShape));
				}
				currentBorder = border;
				lineStart = columnEdges[column];
			}
		}
		if (currentBorder != null && !currentBorder.isEmpty()) {
			drawBorderLine(
			new Rect(lineStart, rowEdges[rowIndex],
			columnEdges[columnCount] - lineStart, 0),
			new BorderLine(currentBorder, tableShape));
		}
	}
	}

	/**
	 * Writes one child shape for a cell: flags, shape type 1, a flags property added if missing,
	 * fill, text format, a child anchor and the text frame.
	 */
	private static void drawCellContent(Rect bounds,
	CellContent cellContent) {
	Cell cell = cellContent.getCell();
	ShapeProperties properties =
	cellContent.getProperties();
	ShapeFlags flags = properties.getFlags();
	flags.setChild(true);
	flags.setHaveAnchor(true);
	flags.setHaveShapeType(true);
	flags.setShapeType(1);
	ShapeOptions options = cellContent.getOptions();
	cellContent.getSecondaryOptions();
	ToggleFlag toggleFlag = new ToggleFlag();
	options.getPropertyTable().add(toggleFlag);
	toggleFlag.setEnabled(true);
	BooleanFlagsProperty flagsProperty = (BooleanFlagsProperty) options.getPropertyTable()
	.getById(959);
	if (flagsProperty == null) {
		flagsProperty = new BooleanFlagsProperty();
		options.getPropertyTable().add(flagsProperty);
	}
	flagsProperty.setUseHidden(true);
	flagsProperty.setHidden(false);
	flagsProperty.setPrint(false);
	flagsProperty.setOneD(false);
	flagsProperty.setBehindDocument(false);
	LineApplier.apply(cell.getCellFormat().getFillFormat(),
	cellContent);
	// saveCellStyle must run before writeTextFormat so that the cell's margins and anchoring are
	// in the frame format when it is written.
	saveCellStyle(cell);
	ShapeTextWriter.writeTextFormat(cell.getTextFrame().getTextFrameFormat(),
	cellContent);
	ChildAnchor childAnchor = new ChildAnchor();
	properties.getChildren().addItem(childAnchor);
	childAnchor.setBounds(bounds.copy());
	cellContent.writeTextFrame(cell.getTextFrame(), 7);
	cellContent.flush();
	}

	/**
	 * Reverse of applyCellStyle: anchoring type and vertical type 0 are stored as -1, and center
	 * is stored as 1 or -1.
	 */
	static void saveCellStyle(Cell cell) {
	ShapeTextProperties shapeTextProperties = (ShapeTextProperties) cell
	.getTextFrame().getTextFrameFormat();
	shapeTextProperties.setMargins(cell.getMargins()
	.mergeWith(shapeTextProperties.getMargins().copy()).copy());
	shapeTextProperties.setAnchoringType(cell.getAnchoringType() == 0
	? (byte) -1
	: cell.getAnchoringType());
	shapeTextProperties.setCenterText(
	cell.isAnchorCenter() ? (byte) 1 : (byte) -1);
	shapeTextProperties
	.setTextVerticalType(cell.getTextVerticalType() == 0
	? (byte) -1
	: cell.getTextVerticalType());
	}

	/**
	 * Writes one border or diagonal line as a child shape, styled through OleFlagsWriter with the
	 * document's default line style. Its properties are returned so the caller can set more flags,
	 * as drawTable does for diagonal-up lines.
	 */
	private static ShapeProperties drawBorderLine(Rect bounds,
	BorderLine borderLine) {
	ShapeProperties properties = borderLine.getProperties();
	ShapeOptions options = properties.getOptions();
	properties.getTableGrid();
	ToggleFlag toggleFlag = new ToggleFlag();
	options.getPropertyTable().add(toggleFlag);
	toggleFlag.setEnabled(true);
	BooleanFlagsProperty flagsProperty = (BooleanFlagsProperty) options.getPropertyTable()
	.getById(959);
	if (flagsProperty == null) {
		flagsProperty = new BooleanFlagsProperty();
		options.getPropertyTable().add(flagsProperty);
	}
	flagsProperty.setUseHidden(true);
	flagsProperty.setHidden(false);
	flagsProperty.setPrint(false);
	flagsProperty.setOneD(false);
	flagsProperty.setBehindDocument(false);
	OleFlagsWriter.writeBorder(borderLine.getBorder(), properties,
	(byte) 2, borderLine.getContext().getOwnerDocument().getDefaultLineStyle());
	new IntegerProperty(191, 393216L);
	new IntegerProperty(383, 65536L);
	new IntegerProperty(447, 1048576L);
	// The child anchor copies the bounds; a zero width or height gives a straight vertical or
	// horizontal line.
	ChildAnchor childAnchor = new ChildAnchor();
	properties.getChildren().addItem(childAnchor);
	childAnchor.setBounds(bounds.copy());
	borderLine.flush();
	return properties;
	}
}
