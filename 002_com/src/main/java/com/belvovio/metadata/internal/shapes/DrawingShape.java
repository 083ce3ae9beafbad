/*
 * Holds the model of one chart on a worksheet: its size, type, series, axes, legend, titles and
 * 3-D view settings, plus the logic that keeps them consistent. The constructors build the
 * sub-objects. When a type is given, applyChartTypeDefaults rebuilds seriesGroups and may load
 * template bytes; setType reruns that step and moves the series onto the new groups.
 * refreshSeriesData and applySourceRange pull cached series values from cells, and refreshAll
 * assigns binding indexes across the chart's parts in a fixed order. The render and save methods
 * hand the object to a SheetLayoutApplier or LayoutSession, and hasReferenceRow and
 * updateReferences keep row-based links in step with sheet edits.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.common.system.StringHelper;
import com.belvovio.metadata.internal.shapes.common.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.common.system.io.SeekableStream;
import com.belvovio.metadata.internal.shapes.render.imaging.DrawingLayer;
import com.belvovio.metadata.internal.shapes.render.resources.ResourceLoader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The three constructors set the same scalar defaults and differ only in how bounds and the
 * sub-objects are built, so a new field's default has to be added to each of them.
 */
public class DrawingShape {
    ExternalLink externalLink = null;
    ArrayList pendingItems = null;
    /**
     * Bytes of the first template resource, filled by loadTemplateBytes; while non-null,
     * applyTemplateDefaults returns early, so template settings are applied only once until
     * resetComponents clears this field.
     */
    byte[] primaryXmlBytes = null;
    byte[] secondaryXmlBytes = null;
    String name = null;
    /**
     * Cleared by setType when the chart leaves a stacked type for an unstacked one; not otherwise
     * touched in this class.
     */
    String cachedText = null;
    /**
     * Set to -1 by the constructors and stays -1 until setStyle receives a value from 1 to 48 or
     * copyFrom copies one.
     */
    private int style;
    /**
     * Created once in each constructor, from the worksheet pictures or from a ReferenceNode; the
     * width and height getters fall back to it unless overridden.
     */
    private final InputSource2 bounds;
    private int customWidth;
    private int customHeight;
    /**
     * When true, getChartWidth returns customWidth instead of the bounds width; setWidth sets it.
     */
    boolean hasCustomWidth;
    boolean hasCustomHeight;
    private ArrayList extraItems;
    private String formula = null;
    /**
     * -1 means unset, and getFormulaIndex then falls back to the workbook default font size.
     */
    private int formulaIndex;
    private LegendStyle legendStyle;
    private String sourceRange;
    private DataTable dataTable;
    /**
     * Bit 0x02 turns on value filtering (isFilterEnabled) and is set by every constructor; bit
     * 0x04 set means the position is not automatic.
     */
    private byte flags;
    private int secondaryIndex;
    boolean hasCustomFormat;
    private boolean reversed;
    /**
     * Starts true and is cleared by setReversed.
     */
    boolean autoLayout;
    /**
     * True when the workbook was not locked at construction or at the last resetComponents.
     */
    private boolean legacyData;
    private boolean dirty;
    Worksheet3 worksheet;
    private ReferenceNode dataSource;
    private int offset;
    /**
     * Chart type code, 14 until a constructor or setType assigns another. The value 37 is treated
     * specially by getType, which then infers the type from the groups and series.
     */
    private int chartType;
    /**
     * Replaced as a whole by applyChartTypeDefaults, so the series must be reassigned to its
     * groups afterwards, as setType does.
     */
    ChartGroupCollection seriesGroups;
    private SeriesCollection series;
    private SeriesCollection secondarySeries;
    private TitleElement chartTitle;
    private TitleElement axisTitle;
    private PlotArea plotArea;
    private Legend legend;
    /**
     * Axis objects of kind 0 (category) and kind 1 (value) on the primary and secondary side;
     * setAxis and linkAxes can replace them after construction.
     */
    QrSymbol categoryAxisPrimary;
    QrSymbol valueAxisPrimary;
    QrSymbol valueAxisSecondary;
    QrSymbol categoryAxisSecondary;
    private QrSymbol seriesAxis;
    private DataLabels dataLabels;
    private Bitstream floor;
    private boolean showAxes;
    private boolean showTitle;
    private boolean showFloor;
    private int gapWidth;
    /**
     * Set after the first unvalidated render so renderChart(false, ...) lays out only once;
     * setRendered can clear it.
     */
    private boolean rendered;
    private SeriesLines seriesLines;
    private BarSet dropBars;
    private BarSet upBars;
    private boolean varyColors;
    private int rotationX;
    private int rotationY;
    private boolean rightAngleAxes;
    private boolean autoScaling;
    int heightPercent;
    private short perspective;
    private int depthPercent;
    boolean hasOverrides;
    boolean isExported;
    /**
     * BindingInfo entries for shared bindings, each carrying the index assigned during refreshAll;
     * kept across calls and searched by resolveNewItem and resolveItem.
     */
    private ArrayList idEntries;
    /**
     * Non-null only while refreshAll runs; holds the non-shared bindings already resolved in the
     * current pass, so equivalent ones reuse their index.
     */
    private ArrayList pendingChecks;
    WorksheetProperties pivotOptions;
    private double scaleX;
    private double scaleY;
    int depthIndex;
    private int selectedIndex;
    private PlotOptions plotOptions;
    private boolean autoRefresh;
    /**
     * Null means getTextStyle falls back to the workbook default layout.
     */
    FontScheme textStyle;
    private GradientStyles gradientStyles;
    private ShapeProperties shapeProperties;
    private double baseLine;
    private double padding;
    SeriesGrouping seriesGrouping;

    int getStyleCode() {
        return style;
    }

    /**
     * Out-of-range values, including 0 and 49, are ignored without error, and the previous style
     * stays.
     */
    void setStyle(int value) {
        if (value >= 1 && value <= 48) {
            style = value;
        }
    }
    
    public int getStyle() {
        return getStyleCode();
    }

    public InputSource2 getBounds() {
        return bounds;
    }

    /**
     * Returns the explicit width once setWidth has been called, and otherwise the live width of
     * bounds, so changes to bounds show through only while no override exists.
     */
    int getChartWidth() {
        if (hasCustomWidth) {
            return customWidth;
        }
        return bounds.getWidth();
    }

    void setWidth(int value) {
        customWidth = value;
        hasCustomWidth = true;
    }

    /**
     * Follows the same override rule as getChartWidth, using customHeight and hasCustomHeight.
     */
    int getChartHeight() {
        if (hasCustomHeight) {
            return customHeight;
        }
        return bounds.getHeight();
    }

    void setHeight(int value) {
        customHeight = value;
        hasCustomHeight = true;
    }

    /**
     * Creates the list on first use; peekExtraItems returns the raw field, which stays null until
     * this method has run.
     */
    ArrayList getExtraItems() {
        if (extraItems == null) {
            extraItems = new ArrayList();
        }
        return extraItems;
    }

    String getFormula() {
        return formula;
    }

    /**
     * Also recomputes formulaIndex from the text, so the two fields stay matched when the formula
     * is set through here.
     */
    void setFormula(String value) {
        formula = value;
        formulaIndex = FormulaTokenFactory.parseFormulaIndex(value);
    }

    /**
     * A stored index other than -1 wins. Otherwise the value is read each time from the style
     * sheet's default font size, so it follows later changes to that font.
     */
    int getFormulaIndex() {
        if (formulaIndex != -1) {
            return formulaIndex;
        }
        return getWorkbookModel().getWorkbook().getStyleSheet().getDefaultFont().getSize();
    }

    ArrayList peekExtraItems() {
        return extraItems;
    }

    /**
     * Inverts the hidden flag of legendStyle, which every constructor and resetComponents create.
     */
    public boolean isLegendShown() {
        return !legendStyle.isHidden();
    }

    public void setLegendShown(boolean value) {
        legendStyle.setHidden(!value);
    }

    public LegendStyle getLegendStyle() {
        return legendStyle;
    }

    public String getSourceRange() {
        return sourceRange;
    }

    public void setSourceRange(String value) {
        sourceRange = value;
    }

    /**
     * False for both null and empty; refreshSeriesData uses it to choose between applySourceRange
     * and the per-series refresh.
     */
    boolean hasSourceRange() {
        return !StringHelper.isNullOrEmpty(sourceRange);
    }

    DataTable getDataTable() {
        return dataTable;
    }

    void setDataTable(DataTable value) {
        dataTable = value;
    }

    /**
     * Clears the cached category and value data of every series, and the size data only for bubble
     * series. Nothing is recomputed here; only the cached data objects are emptied.
     */
    void refreshCaches()
    {
        for (SeriesItem pt : (Iterable<SeriesItem>) getSeries())
        {
            if (pt.getCategoryFormulaData() != null){
            	pt.getCategoryFormulaData().clear();
            }
            if (pt.getValueFormulaData() != null){
            	pt.getValueFormulaData().clear();
            }
            if (ChartTypes.isBubble(pt.getType()) && pt.getSizeData() != null){
            	pt.getSizeData().clear();
            }
        }

    }

	/**
	 * With a source range, the chart is rebuilt from that named range. Otherwise each series
	 * re-reads its own sources: categories through refreshSeriesText, values through
	 * refreshStringValues, and names and label formulas through refreshReferenceValues. A source
	 * is skipped when it is null or its cells array is null or empty.
	 */
	void refreshSeriesData() {
		if (this.hasSourceRange()) {
			this.applySourceRange();
		} else {
			// Computed once for all series: true if any series' value source is formula-bound; it
			// is then passed to every category collection.
			boolean category_value_both_ref = this.hasFlaggedCategory();

			for (int m = 0; m < this.getSeries().getCount(); ++m) {
				SeriesItem pt = this.getSeries().getAt(m);
				if (pt.getCategoryFormulaData() != null
						&& pt.getCategoryFormulaData().cells != null
						&& pt.getCategoryFormulaData().cells.length > 0) {
					this.refreshSeriesText(category_value_both_ref,
							pt.getCategoryFormulaData());
				}

				if (pt.getValueFormulaData() != null
						&& pt.getValueFormulaData().cells != null
						&& pt.getValueFormulaData().cells.length > 0) {
					this.refreshStringValues(pt.getValueFormulaData());
				}

				if (pt.nameData != null && pt.nameData.cells != null
						&& pt.nameData.cells.length > 0) {
					this.refreshReferenceValues(pt.nameData);
				}

				if (pt.labelFormat != null
						&& pt.labelFormat.formulaSource != null) {
					this.refreshReferenceValues(pt.labelFormat.formulaSource);
				}
			}

		}
	}

	/**
	 * Rebuilds a category source's cached text. collectValues reports the layout kind and a flag
	 * through one-element arrays. Kind 1 means a flat list of FormulaValue; any other kind means a
	 * list of rows, each a list of FormulaValue, folded into one multi-line label per column. An
	 * empty result stores null, not an empty list.
	 */
	private void refreshSeriesText(boolean category_value_both_ref,
			FormulaSource spec) {
		byte textOverlaid = 1;
		int index = 0;
		int kind = textOverlaid;
		int[] kinds = new int[] { kind };
		boolean[] swapped = new boolean[] { false };
		ArrayList list = spec.collectValues(category_value_both_ref, false,
				true, kinds, swapped);
		kind = kinds[0];
		boolean isHitTest = swapped[0];
		ArrayList textValues = new ArrayList();
		if (list != null && list.size() != 0) {
			if (kind == 1) {
				for (int i = 0; i < list.size(); ++i) {
					FormulaValue fv = (FormulaValue) list.get(i);
					// With filtering on (flags bit 0x02, the constructor default), values that are
					// not printable are dropped, so the list can be shorter than the source range.
					if (!this.isFilterEnabled() || fv.isPrintable()) {
						Object valueAt = "";
						// Blank cells and cells with empty text give an empty string; other cells
						// keep the raw value object rather than its text.
						if (!fv.blank && !"".equals(fv.getText())) {
							valueAt = fv.value;
						}

						ListUtil.add(textValues, valueAt);
					}
				}
			} else {
				int rows = list.size();
				int columns = ((ArrayList) list.get(0)).size();
				ArrayList<StringBuilder> builders = new ArrayList<StringBuilder>(
						columns);

				int i;
				for (i = 0; i < columns; ++i) {
					ListUtil.add(builders, new StringBuilder());
				}

				// Rows are walked from last to first, so the bottom row's text comes first: for
				// two rows where column 0 holds A above B, the label becomes B, a newline, then A.
				for (i = rows - 1; i >= 0; --i) {
					ArrayList rowValues = (ArrayList) list.get(i);

					for (int j = 0; j < rowValues.size(); ++j) {
						FormulaValue fv = (FormulaValue) rowValues.get(j);
						String text = "";
						if (!fv.blank && !"".equals(fv.getText())) {
							text = fv.getText();
						}

						StringBuilder sb = (StringBuilder) builders.get(j);
						if (i == rows - 1) {
							sb.append(text);
						} else {
							// Every row after the first one written gets a leading newline, even
							// when its text is empty; the trailing newlines this leaves are
							// stripped below.
							sb.append("\n" + text);
						}
					}
				}

				for (i = 0; i < columns; ++i) {
					StringBuilder sb = (StringBuilder) builders.get(i);
					// Removes the newlines left by empty cells at the top of a column, so B
					// followed by a newline and an empty top cell ends as just B.
					this.trimTrailingChars(sb, '\n');
					ListUtil.add(textValues, StringBuilderUtil.toText(sb));
				}
			}
		}

		if (textValues.size() != 0) {
			spec.setValues(textValues);
		} else {
			spec.setValues((ArrayList) null);
		}

	}

	/**
	 * Rebuilds a value source's cache as strings. Each kept value of kind 2, 4 or 16 contributes
	 * its raw text, and every other kind contributes the string 0. A source with one kind-2 value
	 * and one value of another kind therefore gives that raw text followed by 0. Filtering uses
	 * the same printable rule as category text, and an empty result stores null.
	 */
	private void refreshStringValues(FormulaSource spec) {
		int index = 0;
		StringBuilder str = new StringBuilder(50);
		boolean[] op_swapped = new boolean[] { false };
		ArrayList data = spec.collectValues(true, false, op_swapped, true);
		boolean isHitTest = op_swapped[0];
		ArrayList textValues = new ArrayList();
		if (data != null && data.size() != 0) {
			for (int i = 0; i < data.size(); ++i) {
				FormulaValue value = (FormulaValue) data.get(i);
				if (!this.isFilterEnabled() || value.isPrintable()) {
					String text = "0";
					if (value.kind == 2 || value.kind == 4
							|| value.kind == 16) {
						text = value.getRawText();
					}

					ListUtil.add(textValues, text);
				}
			}
		}

		if (textValues.size() != 0) {
			spec.setValues(textValues);
		} else {
			spec.setValues((ArrayList) null);
		}

	}

	/**
	 * Used for series names and label formulas: each kept value is formatted through the source's
	 * formatValue, and blank cells are stored as null entries, so entries stay aligned with the
	 * kept cells.
	 */
	private void refreshReferenceValues(FormulaSource spec) {
		int index = 0;
		StringBuilder str = new StringBuilder(50);
		boolean[] op_swapped = new boolean[] { false };
		ArrayList data = spec.collectValues(true, false, op_swapped, true);
		boolean isHitTest = op_swapped[0];
		ArrayList textValues = new ArrayList();
		if (data != null && data.size() != 0) {
			for (int i = 0; i < data.size(); ++i) {
				FormulaValue fv = (FormulaValue) data.get(i);
				if (!this.isFilterEnabled() || fv.isPrintable()) {
					ListUtil.add(textValues, fv.blank ? null : spec
							.formatValue(fv));
				}
			}
		}

		if (textValues.size() != 0) {
			spec.setValues(textValues);
		} else {
			spec.setValues((ArrayList) null);
		}

	}

	/**
	 * Deletes every trailing occurrence of r, not just the last one; a builder made only of r ends
	 * up empty.
	 */
	private void trimTrailingChars(final StringBuilder s, final char r)
	{
		while (s.length() > 0 && s.charAt(s.length() - 1) == r)
		{
			s.delete(s.length() - 1, s.length() - 1 + 1);
		}

	}

	/**
	 * Stops at the first series whose value source is formula-bound; series without a value source
	 * are skipped.
	 */
	private boolean hasFlaggedCategory()
	{
		boolean flag = false;
		for (int i = 0; i < this.getSeries().getCount(); ++i)
		{
			FormulaSource v = this.getSeries().getAt(i).getValueFormulaData();
			if (v != null && v.isFormulaBound())
			{
				flag = true;
				break;
			}

		}

		return flag;
	}

    /**
     * Resolves sourceRange, written as [book]Sheet!Name, 'My Sheet'!Name or a plain Name, to a
     * data range of a worksheet, and lets that range reformat this chart. If any step cannot
     * resolve, such as a missing closing bracket, an unknown sheet or an unknown range name, the
     * method returns without changing the chart.
     */
    public void applySourceRange() {
        com.belvovio.metadata.internal.shapes.ChartData chartData = null;
        if (this.sourceRange == null || "".equals(this.sourceRange)) {
            return;
        }
        String fullyQualifiedName = this.sourceRange;

        Worksheet3 worksheet = this.worksheet;
        int index = -1;
        // A leading bracketed part is dropped up to the last ], leaving the sheet and the name.
        if (fullyQualifiedName.charAt(0) == '[') {
            index = fullyQualifiedName.lastIndexOf(']');
            if (index == -1) {
                return;
            }

            fullyQualifiedName.substring(1, 1 + (index - 2));
            fullyQualifiedName = fullyQualifiedName.substring(index + 1);
        }

        // The last ! separates the sheet from the name; without one, the range is looked up on
        // this chart's own worksheet.
        index = fullyQualifiedName.lastIndexOf('!');
        String sheetName = worksheet.getName();
        if (index != -1) {
            sheetName = fullyQualifiedName.substring(0, 0 + index);
            // A quoted sheet name loses its first and last characters, so 'Q1 Data' becomes Q1
            // Data before the lookup by name.
            if (sheetName.charAt(0) == '\'') {
                sheetName = sheetName.substring(1, 1 + (sheetName.length() - 2));
            }

            worksheet = this.getWorkbookModel().getWorksheetByName(sheetName);
            if (worksheet == null) {
                return;
            }

            fullyQualifiedName = fullyQualifiedName.substring(index + 1);
        }

        // After the lookup, the name is quoted again for applyFormat, with inner quotes doubled:
        // Bob's becomes 'Bob''s' when needsQuoting returns true for it.
        boolean needsQuoting = UrlValidator.needsQuoting(sheetName);
        if (needsQuoting) {
            sheetName = "'" + StringHelper.replace(sheetName, "'", "''") + "'";
        }

        // dataRanges may be null, and then no range is found; otherwise the first range whose name
        // compares equal under StringHelper.compare with true as the third argument is used.
        for (int i = 0; worksheet.dataRanges != null && i < worksheet.dataRanges.getCount(); ++i) {
            if (StringHelper.compare(worksheet.dataRanges.getAt(i).getName(), fullyQualifiedName, true) == 0) {
                chartData = worksheet.dataRanges.getAt(i);
                break;
            }
        }

        if (chartData == null) {
            return;
        }

    	chartData.applyFormat(this, sheetName);
    }
    
    byte getFlags() {
        return flags;
    }

    void setFlags(byte value) {
        flags = value;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public void setSecondaryIndex(int value) {
        secondaryIndex = value;
    }

    /**
     * Masking with 255 drops the sign extension of the byte before bit 0x02 is tested.
     */
    public boolean isFilterEnabled() {
        return ((flags & 255) & 2) != 0;
    }

    public void setFilterEnabled(boolean value) {
        if (value) {
            flags |= 2;
        } else {
            // Casts ~2 back to byte, so only bit 0x02 is cleared and the other flag bits survive.
            flags &= (byte) (~2);
        }
    }

    public boolean isCustomFormat() {
        return hasCustomFormat;
    }

    boolean isReversed() {
        return reversed;
    }

    /**
     * Choosing an explicit direction also turns autoLayout off, and setting it back does not turn
     * autoLayout on again.
     */
    void setReversed(boolean value) {
        autoLayout = false;
        reversed = value;
    }

    public boolean isAutoPosition() {
        // Automatic position is the default: this is true while bit 0x04 is clear.
        return (((getFlags() & 255) & 4)) == 0;
    }

    public void setAutoPosition(boolean value) {
        // Clears bit 0x04 with mask 251, then sets it again only for false: with flags 0x06,
        // setAutoPosition(true) gives 0x02 and setAutoPosition(false) gives 0x06.
        setFlags((byte) (getFlags() & 255 & 251));
        if (!value) {
            setFlags((byte) ((getFlags() & 255) | (byte) 4));
        }

    }

    boolean isLegacyData() {
        return legacyData;
    }

    void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Builds every part, resets the plot area, makes the format target of valueAxisPrimary visible
     * and puts both secondary axes at style level 1. It then stores the type and runs
     * applyChartTypeDefaults, which creates seriesGroups; that call comes after the axes exist
     * because some types change the secondary value axis.
     */
    DrawingShape(Worksheet3 ws, int type) {
        style = -1;
        customWidth = 0;
        customHeight = 0;
        hasCustomWidth = false;
        hasCustomHeight = false;
        formulaIndex = -1;
        flags = 0x02;
        secondaryIndex = 0;
        hasCustomFormat = false;
        reversed = false;
        autoLayout = true;
        dirty = false;
        offset = 0;
        chartType = 14;
        showAxes = true;
        showTitle = true;
        showFloor = false;
        gapWidth = 150;
        rendered = false;
        varyColors = false;
        rotationX = 20;
        rotationY = 15;
        rightAngleAxes = true;
        autoScaling = true;
        heightPercent = 100;
        perspective = 15;
        depthPercent = 100;
        hasOverrides = false;
        isExported = false;
        scaleX = 1;
        scaleY = 1;
        selectedIndex = 0;
        autoRefresh = false;
        textStyle = null;
        gradientStyles = null;
        shapeProperties = null;
        baseLine = 0.0;
        padding = 0.0;

        worksheet = ws;
        // legacyData is fixed from the workbook's locked state at this moment.
        legacyData = !ws.workbookSheets.getWorkbook().isLocked();
        bounds = new InputSource2(ws.getPictures(), this);
        series = new SeriesCollection(this);
        secondarySeries = new SeriesCollection(this);
        legend = new Legend(this);
        legendStyle = new LegendStyle(this);
        plotArea = new PlotArea(this);
        plotArea.reset();
        categoryAxisPrimary = new QrSymbol(0, true, this);
        valueAxisPrimary = new QrSymbol(1, true, this);
        valueAxisPrimary.getFormatTarget().setVisible(true);
        valueAxisSecondary = new QrSymbol(1, false, this);
        categoryAxisSecondary = new QrSymbol(0, false, this);
        valueAxisSecondary.setStyleLevel(1);
        categoryAxisSecondary.setStyleLevel(1);
        chartType = type;
        applyChartTypeDefaults();

    }

    /**
     * Leaves chartType at 14 and does not call applyChartTypeDefaults, so seriesGroups is the
     * empty collection made by resetComponents and no template bytes are loaded. No group exists
     * until one is added.
     */
    DrawingShape(Worksheet3 ws) {
        style = -1;
        customWidth = 0;
        customHeight = 0;
        hasCustomWidth = false;
        hasCustomHeight = false;
        formulaIndex = -1;
        flags = 0x02;
        secondaryIndex = 0;
        hasCustomFormat = false;
        reversed = false;
        autoLayout = true;
        dirty = false;
        offset = 0;
        chartType = 14;
        showAxes = true;
        showTitle = true;
        showFloor = false;
        gapWidth = 150;
        rendered = false;
        varyColors = false;
        rotationX = 20;
        rotationY = 15;
        rightAngleAxes = true;
        autoScaling = true;
        heightPercent = 100;
        perspective = 15;
        depthPercent = 100;
        hasOverrides = false;
        isExported = false;
        scaleX = 1;
        scaleY = 1;
        selectedIndex = 0;
        autoRefresh = false;
        textStyle = null;
        gradientStyles = null;
        shapeProperties = null;
        baseLine = 0.0;
        padding = 0.0;

        worksheet = ws;
        bounds = new InputSource2(ws.getPictures(), this);
        resetComponents();
    }

    /**
     * Replaces every sub-object with a fresh one tied to this chart and nulls the lazily built or
     * optional parts, so getChartTitle, getDataLabels, getFloor and the other lazy getters rebuild
     * them with defaults. Scalar settings, chartType, bounds, axisTitle, dataSource, dataTable and
     * the bar and series-line objects are left as they were.
     */
    void resetComponents() {
        legacyData = !worksheet.workbookSheets.getWorkbook().isLocked();
        series = new SeriesCollection(this);
        secondarySeries = new SeriesCollection(this);
        legend = new Legend(this);
        legendStyle = new LegendStyle(this);
        plotArea = new PlotArea(this);
        categoryAxisPrimary = new QrSymbol(0, true, this);
        valueAxisPrimary = new QrSymbol(1, true, this);
        valueAxisSecondary = new QrSymbol(1, false, this);
        categoryAxisSecondary = new QrSymbol(0, false, this);
        seriesGroups = new ChartGroupCollection(this);
        chartTitle = null;
        dataLabels = null;
        floor = null;
        pivotOptions = null;
        externalLink = null;
        seriesGrouping = null;
        primaryXmlBytes = null;
        secondaryXmlBytes = null;
        shapeProperties = null;
        gradientStyles = null;
    }

    /**
     * Takes bounds from the given ReferenceNode instead of the worksheet pictures; copySnapshot
     * uses it. Unlike the typed constructor, it neither resets the plot area nor applies type
     * defaults, and seriesGroups starts empty.
     */
    DrawingShape(Worksheet3 ws, ReferenceNode source) {
        style = -1;
        customWidth = 0;
        customHeight = 0;
        hasCustomWidth = false;
        hasCustomHeight = false;
        formulaIndex = -1;
        flags = 0x02;
        secondaryIndex = 0;
        hasCustomFormat = false;
        reversed = false;
        autoLayout = true;
        dirty = false;
        offset = 0;
        chartType = 14;
        showAxes = true;
        showTitle = true;
        showFloor = false;
        gapWidth = 150;
        rendered = false;
        varyColors = false;
        rotationX = 20;
        rotationY = 15;
        rightAngleAxes = true;
        autoScaling = true;
        heightPercent = 100;
        perspective = 15;
        depthPercent = 100;
        hasOverrides = false;
        isExported = false;
        scaleX = 1;
        scaleY = 1;
        selectedIndex = 0;
        autoRefresh = false;
        textStyle = null;
        gradientStyles = null;
        shapeProperties = null;
        baseLine = 0.0;
        padding = 0.0;

        worksheet = ws;
        legacyData = !ws.workbookSheets.getWorkbook().isLocked();
        bounds = new InputSource2(source, this);
        series = new SeriesCollection(this);
        secondarySeries = new SeriesCollection(this);
        legend = new Legend(this);
        legendStyle = new LegendStyle(this);
        plotArea = new PlotArea(this);
        categoryAxisPrimary = new QrSymbol(0, true, this);
        valueAxisPrimary = new QrSymbol(1, true, this);
        valueAxisSecondary = new QrSymbol(1, false, this);
        categoryAxisSecondary = new QrSymbol(0, false, this);
        seriesGroups = new ChartGroupCollection(this);
    }

    /**
     * Applies the settings that follow from chartType and rebuilds seriesGroups from scratch. Any
     * groups that existed before are discarded, which is why setType reassigns each series
     * afterwards. It ends with applyTemplateDefaults, which reads the first group it has just
     * created.
     */
    void applyChartTypeDefaults() {
        if (worksheet.getType() == 2) {
            // On a worksheet whose getType is 2, bit 0x04 is set, so isAutoPosition returns false.
            flags = (byte) (flags & 0xff | 4);
        }

        // Pie types hide the plot area fill and set its line style to 1; 3-D types other than
        // surface get a drop-bar object. Both checks go through ChartTypes.
        if (ChartTypes.isPie(chartType)) {
            plotArea.getFillFormat().setVisible(false);
            plotArea.getLineFormat().setLineStyle(1);
        } else if (ChartTypes.is3D(chartType) && !ChartTypes.isSurface(chartType)) {
            dropBars = new BarSet(this);
        }

        // Per-type overrides of the constructor's 3-D defaults (rotationX 20, rotationY 15,
        // perspective 15, right-angle axes on); types not listed keep those defaults.
        switch (chartType) {
            case 43:
            case 3:
            case 69:
            case 70: {
                rightAngleAxes = false;
                break;
            }
            case 45:
            case 48: {
                rotationX = 0;
                rightAngleAxes = false;
                break;
            }
            case 72:
            case 71: {
                rightAngleAxes = false;
                rotationY = 90;
                rotationX = 0;
                perspective = 0;
                break;
            }
        }

        // Types 65 and 66 use one group of type 37 marked direct, with 66 on the secondary axis.
        // Types 67 and 68 make the secondary value axis visible and use a type 14 group followed
        // by a type 37 group, so setType can split the series between group 0 and group 1.
        seriesGroups = new ChartGroupCollection(this);
        ChartGroup wsTypeCollection = null;
        switch (chartType) {
            case 65: {
                wsTypeCollection = new ChartGroup(seriesGroups, 37, false);
                wsTypeCollection.setDirect(true);
                seriesGroups.addGroup(wsTypeCollection);
                break;
            }
            case 66: {
                wsTypeCollection = new ChartGroup(seriesGroups, 37, false);
                wsTypeCollection.setDirect(true);
                wsTypeCollection.setSecondaryAxis(true);
                seriesGroups.addGroup(wsTypeCollection);
                break;
            }
            case 67: {
                getValueAxisSecondary().setVisible(true);
                wsTypeCollection = new ChartGroup(seriesGroups, 14, false);
                seriesGroups.addGroup(wsTypeCollection);
                wsTypeCollection = new ChartGroup(seriesGroups, 37, true);
                wsTypeCollection.setDirect(true);
                seriesGroups.addGroup(wsTypeCollection);
                break;
            }
            case 68: {
                getValueAxisSecondary().setVisible(true);
                wsTypeCollection = new ChartGroup(seriesGroups, 14, false);
                seriesGroups.addGroup(wsTypeCollection);
                wsTypeCollection = new ChartGroup(seriesGroups, 37, true);
                wsTypeCollection.setDirect(true);
                wsTypeCollection.setPercent(100);
                wsTypeCollection.setSecondaryAxis(true);
                seriesGroups.addGroup(wsTypeCollection);
                break;
            }

            // Any other type gets a single group of its own type, which becomes group 0.
            default: {
                wsTypeCollection = new ChartGroup(seriesGroups, chartType, false);
                seriesGroups.addGroup(wsTypeCollection);
                break;
            }
        }

        applyTemplateDefaults();
    }

    /**
     * For types 73 to 80, loads the two template resources and tunes group 0 and the axes. Types
     * 74 and 76 to 78 share a branch: 74 gets percent 33 and hidden axes, the others get 50 and
     * data-label settings. Types 75 and 79 use percent 0, and 75 also sets up the secondary value
     * axis with maximum 10. getChartTitle and getDataLabels create those parts if they are
     * missing.
     */
    private void applyTemplateDefaults() {
        // Once template bytes exist, as after an earlier call or after copyFrom from a chart that
        // has them, none of the settings below is applied again.
        if (primaryXmlBytes != null) {
            return;
        }
        switch (chartType) {
            case 73: {
                loadTemplateBytes("395.xml", "c_10.xml");
                seriesGroups.getGroup(0).setPercent(100);
                categoryAxisPrimary.setBindingIndex(2);
                valueAxisPrimary.seriesRef = null;
                valueAxisPrimary.setBindingIndex(2);
                getChartTitle().setAutoText(true);
                break;
            }

            case 74:
            case 76:
            case 77:
            case 78: {
                loadTemplateBytes("395.xml", "c_10.xml");
                seriesGroups.getGroup(0).setPercent(chartType == 74 ? 33 : 50);
                categoryAxisPrimary.setBindingIndex(2);
                valueAxisPrimary.seriesRef = null;
                valueAxisPrimary.setBindingIndex(2);
                getChartTitle().setAutoText(true);
                if (chartType == 74) {
                    setShowAxes(false);
                } else {
                    getDataLabels().setAlignment(2);
                    getDataLabels().modeFlag = 1;
                }
                break;
            }

            case 75:
            case 79: {
                loadTemplateBytes("395.xml", "c_10.xml");
                seriesGroups.getGroup(0).setPercent(0);
                categoryAxisPrimary.setBindingIndex(2);
                valueAxisPrimary.seriesRef = null;
                valueAxisPrimary.setBindingIndex(2);
                getChartTitle().setAutoText(true);
                if (chartType == 75) {
                    getValueAxisSecondary().setVisible(true);
                    getValueAxisSecondary().setBindingIndex(2);
                    getValueAxisSecondary().setMaximum(10);
                    getValueAxisSecondary().setAutoRefresh(false);
                }
                break;
            }

            case 80: {
                loadTemplateBytes("395.xml", "c_10.xml");
                break;
            }
        }
    }

    /**
     * Both resources are always loaded together; a null name only stops the matching field from
     * being overwritten, so that field keeps its previous content.
     */
    void loadTemplateBytes(String val1, String val2) {
        byte[][] bufFavs = ResourceLoader.loadBytes(val1, val2);
        if (val1 != null) {
            primaryXmlBytes = bufFavs[0];
        }
        if (val2 != null) {
            secondaryXmlBytes = bufFavs[1];
        }
    }

    Workbook getWorkbookModel() {
        return worksheet.workbookSheets;
    }

    public Worksheet3 getWorksheet() {
        return worksheet;
    }

    ConditionalFormatCollection getCellContext() {
        return worksheet.getConditionalFormats();
    }

    /**
     * Created on first use with this workbook, worksheet and chart, the workbook's horizontal page
     * breaks and -1 as the last argument.
     */
    public ReferenceNode getDataSource() {
        if (dataSource == null) {
            dataSource = new ReferenceNode(getWorkbookModel(), worksheet, getWorkbookModel().getOrCreateHorizontalPageBreaks(), this, -1);
        }
        return dataSource;
    }

    ReferenceNode peekDataSource() {
        return dataSource;
    }

    void setDataSource(ReferenceNode value) {
        dataSource = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    /**
     * Only a stored 37 is resolved further: resolveChartType inspects the series and groups, and
     * its answer is used when ChartTypes.isValidType accepts it; otherwise 37 is returned
     * unchanged.
     */
    public int getType() {
        if (chartType != 37) {
            return chartType;
        }

        int type = resolveChartType();
        if (ChartTypes.isValidType(type)) {
            return type;
        }

        return chartType;
    }

    /**
     * Switching type resets the data-label text items, rebuilds the groups through
     * applyChartTypeDefaults and, when leaving a stacked type for an unstacked one, undoes
     * stacking on the series. Types 65 to 68 then require exactly 3, 4, 4 and 5 series and throw
     * FormulaException otherwise. These checks run after chartType and seriesGroups have been
     * replaced.
     */
    public void setType(int value) {
        if (chartType == value) {
            return;
        }

        int prevType = chartType;
        chartType = value;
        if (dataLabels != null && dataLabels.getTextItemsOrNull() != null) {
            dataLabels.reset();
        }

        applyChartTypeDefaults();
        // Compares the old and new types after the defaults are applied; a move between two
        // stacked types, or from unstacked to stacked, leaves the series unchanged.
        if (ChartTypes.isStacked(prevType) && !ChartTypes.isStacked(chartType)) {
            getSeries().resetStacking(prevType);
            cachedText = null;
        }

        switch (chartType) {
            case 65: {
                if (series.getCount() != 3) {
                    throw new FormulaException(0, "To creat this stock chart,arrange the data on the your in this order:high price,low price,closing price");
                }
                // All three series lose their fill and join the single group; the third also gets
                // marker symbol 4, filled and outlined in black.
                for (int i = 0; i < 3; i++) {
                    series.getAt(i).getFillFormat().setVisible(false);
                    series.getAt(i).setChartGroup(seriesGroups.getGroup(0));
                }
                series.getAt(2).getMarkerFormat().setSymbol(4);
                series.getAt(2).getMarkerFormat().setFill(ColorNameParser.black());
                series.getAt(2).getMarkerFormat().setColor(ColorNameParser.black());
                break;
            }
            case 66: {
                if (series.getCount() != 4) {
                    throw new FormulaException(0, "To creat this stock chart,arrange the data on the your in this order:opening price,high price,low price,closing price");
                }
                for (int i = 0; i < 4; i++) {
                    series.getAt(i).getFillFormat().setVisible(false);
                    series.getAt(i).setChartGroup(seriesGroups.getGroup(0));
                }
                break;
            }
            case 67: {
                if (series.getCount() != 4) {
                    throw new FormulaException(0, "To creat this stock chart,arrange the data on the your in this order:volumn traded,high price,low price,closing price");
                }
                // The first series stays in group 0, the type 14 group, while the rest move to
                // group 1, the type 37 group built by applyChartTypeDefaults.
                series.getAt(0).setChartGroup(seriesGroups.getGroup(0));
                for (int i = 1; i < 4; i++) {
                    series.getAt(i).getFillFormat().setVisible(false);
                    series.getAt(i).setChartGroup(seriesGroups.getGroup(1));
                }
                series.getAt(3).getMarkerFormat().setSymbol(4);
                series.getAt(3).getMarkerFormat().setFill(ColorNameParser.black());
                series.getAt(3).getMarkerFormat().setColor(ColorNameParser.black());
                break;
            }
            case 68: {
                if (series.getCount() != 5) {
                    throw new FormulaException(0, "To creat this stock chart,arrange the data on the your in this order:volumn traded,opening price,high price,low price,closing price");
                }
                series.getAt(0).setChartGroup(seriesGroups.getGroup(0));
                for (int i = 1; i < 5; i++) {
                    series.getAt(i).getFillFormat().setVisible(false);
                    series.getAt(i).setChartGroup(seriesGroups.getGroup(1));
                }
                break;
            }
            default: {
                // Every series is moved to the new group 0 and clearPoints is called on it, so no
                // series keeps a reference to a discarded group.
                for (SeriesItem seriesItem : (Iterable<SeriesItem>) series) {
                    seriesItem.setChartGroup(seriesGroups.getGroup(0));
                    seriesItem.clearPoints();
                }
                break;
            }
        }
    }

    ChartGroupCollection getSeriesGroups() {
        return seriesGroups;
    }

    /**
     * Stores the code without rebuilding groups or applying defaults, unlike setType.
     */
    void setChartTypeRaw(int value) {
        chartType = value;
    }

    public SeriesCollection getSeries() {
        return series;
    }

    /**
     * Returns the first series whose getName equals name exactly, or null; name must not be null,
     * because equals is called on it.
     */
    SeriesItem findSeriesByName(String name) {
        for (SeriesItem ss : (Iterable<SeriesItem>) series) {
            if (name.equals(ss.getName())) {
                return ss;
            }
        }
        return null;
    }

    public SeriesCollection getSecondarySeries() {
        return secondarySeries;
    }

    /**
     * Created lazily with the fill hidden and line style 1. hitTest reads the title through
     * getChartTitleRaw and refreshAllItems reads the field directly, so neither creates a title.
     */
    public TitleElement getChartTitle() {
        if (chartTitle == null) {
            chartTitle = new TitleElement(this);
            chartTitle.getFillFormat().setVisible(false);
            chartTitle.getLineFormat().setLineStyle(1);
        }
        return chartTitle;
    }

    TitleElement getChartTitleRaw() {
        return chartTitle;
    }

    public TitleElement getAxisTitle() {
        if (axisTitle == null) {
            axisTitle = new TitleElement(this);
            axisTitle.getFillFormat().setVisible(false);
            axisTitle.getLineFormat().setLineStyle(1);
        }
        return axisTitle;
    }

    public PlotArea getPlotArea() {
        return plotArea;
    }

    public Legend getLegend() {
        return legend;
    }

    public QrSymbol getCategoryAxisPrimary() {
        return categoryAxisPrimary;
    }

    public QrSymbol getValueAxisPrimary() {
        return valueAxisPrimary;
    }

    public QrSymbol getValueAxisSecondary() {
        return valueAxisSecondary;
    }

    public QrSymbol getCategoryAxisSecondary() {
        return categoryAxisSecondary;
    }

    /**
     * Built only on demand, with kind 2; peekSeriesAxis and the field stay null for charts that
     * never asked for it, and copyFrom can set it back to null.
     */
    public QrSymbol getSeriesAxis() {
        if (seriesAxis == null) {
            seriesAxis = new QrSymbol(2, true, this);
        }
        return seriesAxis;
    }

    QrSymbol peekSeriesAxis() {
        return seriesAxis;
    }

    /**
     * Stores the axis in the field matching its kind: 0 for category, 1 for value, and on the
     * primary side only, 2 for the series axis. Any other kind, or kind 2 with isSecondary true,
     * is ignored.
     */
    void setAxis(boolean isSecondary, QrSymbol axis) {
        if (isSecondary) {
            switch (axis.getKind()) {
                case 0: {
                    categoryAxisSecondary = axis;
                    break;
                }
                case 1: {
                    valueAxisSecondary = axis;
                    break;
                }
            }
        } else {
            switch (axis.getKind()) {
                case 0: {
                    categoryAxisPrimary = axis;
                    break;
                }
                case 1: {
                    valueAxisPrimary = axis;
                    break;
                }
                case 2: {
                    seriesAxis = axis;
                    break;
                }
            }
        }
    }

    /**
     * When both axes are value axes by tag name, compared in lower case, one of them is moved to
     * position 0: axis1 if its position is b or t, otherwise axis2. Both are then stored on the
     * side chosen by axesPairFlag.
     */
    void linkAxes(boolean axesPairFlag, QrSymbol axis1, QrSymbol axis2) {
        if ("valax".equals(axis1.tagName.toLowerCase()) && "valax".equals(axis2.tagName.toLowerCase())) {
            if ("b".equals(axis1.position) || "t".equals(axis1.position)) {
                axis1.setAxisPosition(0);
            } else {
                axis2.setAxisPosition(0);
            }
        }
        setAxis(axesPairFlag, axis1);
        setAxis(axesPairFlag, axis2);
    }

    public DataLabels getDataLabels() {
        if (dataLabels == null) {
            dataLabels = new DataLabels(this);
        }
        return dataLabels;
    }

    DataLabels peekDataLabels() {
        return dataLabels;
    }

    public Bitstream getFloor() {
        if (floor == null) {
            floor = new Bitstream(this);
        }
        return floor;
    }

    Bitstream peekFloor() {
        return floor;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean value) {
        showAxes = value;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean value) {
        showTitle = value;
    }

    public boolean isShowFloor() {
        return showFloor;
    }

    public void setShowFloor(boolean value) {
        showFloor = value;
    }

    public int getFirstSliceAngle() {
        return seriesGroups.getGroup(0).getFirstSliceAngle();
    }

    /**
     * Accepts 0 to 360 inclusive and stores the angle on group 0 only.
     */
    public void setFirstSliceAngle(int value) {
        if (value < 0 || value > 360) {
            throw new IllegalArgumentException("First slice angle should be degree 0 to 360.");
        }
        seriesGroups.getGroup(0).setFirstSliceAngle(value);
    }

    public int getHoleSize() {
        return seriesGroups.getGroup(0).getHoleSize();
    }

    public int getGapWidth() {
        return gapWidth;
    }

    /**
     * Both 0 and 500 are accepted; unlike the slice angle, the value is kept on the chart, not on
     * a group.
     */
    public void setGapWidth(int value) {
        if (value < 0 || value > 500) {
            throw new IllegalArgumentException("The GapWidth should be degree 0 to 500.");
        }
        gapWidth = value;
    }

    void setRendered(boolean value) {
        rendered = value;
    }

    /**
     * The public entry point always lays the chart out again, because doValidate is true.
     */
    public void renderChart() throws Exception {
        boolean doValidate = true;
        boolean resizeOnly = false;
        renderChart(doValidate, resizeOnly, new LayoutOptions());
    }

    void renderChart(boolean doValidate, boolean resizeOnly) throws Exception {
        renderChart(doValidate, resizeOnly, new LayoutOptions());
    }

    /**
     * A negative bounds width or height makes this a no-op. With doValidate true, the layout is
     * applied every time. With false, it runs only while rendered is false and then sets it, so
     * repeated unvalidated calls do nothing until setRendered(false).
     */
    private void renderChart(boolean doValidate, boolean resizeOnly, LayoutOptions l) throws Exception {
        if (getBounds().getWidth() < 0 || getBounds().getHeight() < 0) {
            return;
        }

        SheetLayoutApplier ari = new SheetLayoutApplier();
        if (doValidate) {
            ari.apply(this, doValidate, resizeOnly, l);
        } else if (!rendered) {
            ari.apply(this, doValidate, resizeOnly, l);
            rendered = true;
        }
    }

    /**
     * Makes this chart a copy of src for the copy context ctx. Sub-objects are rebuilt as new
     * objects owned by this chart and filled by their own copyFrom, while the template byte arrays
     * are shared by reference. Parts missing in src are cleared here, except data labels, shape
     * properties, gradient styles, the external link and textStyle, which keep their current value
     * when src has none.
     */
    void copyFrom(DrawingShape src, CacheSlot ctx) throws Exception {
        // When the source and target versions differ, src is laid out first, so its computed state
        // is current before it is copied.
        if (ctx.getSourceVersion() != ctx.getTargetVersion()) {
            src.renderChart();
        }

        hasCustomFormat = src.hasCustomFormat;
        secondaryXmlBytes = src.secondaryXmlBytes;
        primaryXmlBytes = src.primaryXmlBytes;
        if (src.shapeProperties != null) {
            shapeProperties = new ShapeProperties(this);
            shapeProperties.copyFrom(src.shapeProperties, ctx);
        }
        if (src.gradientStyles != null) {
            gradientStyles = new GradientStyles();
            gradientStyles.copyFrom(src.gradientStyles, ctx);
        }
        secondaryIndex = src.secondaryIndex;
        showTitle = src.showTitle;
        depthIndex = src.depthIndex;
        categoryAxisPrimary.copyFrom(src.categoryAxisPrimary, ctx);
        valueAxisPrimary.copyFrom(src.valueAxisPrimary, ctx);
        categoryAxisSecondary.copyFrom(src.categoryAxisSecondary, ctx);
        valueAxisSecondary.copyFrom(src.valueAxisSecondary, ctx);
        style = src.style;
        if (src.externalLink != null) {
            externalLink = new ExternalLink();
            if (src.externalLink.value != null) {
                externalLink.value = src.externalLink.value;
            }
        }

        // All current groups are dropped and replaced by copies of the source groups, in their
        // original order.
        if (src.seriesGroups != null) {
            seriesGroups.clear();
            for (ChartGroup group : (Iterable<ChartGroup>) src.seriesGroups) {
                ChartGroup g = new ChartGroup(seriesGroups);
                g.copyFrom(group, ctx);
                seriesGroups.appendGroup(g);
            }
        }

        if (src.seriesAxis != null) {
            getSeriesAxis().copyFrom(src.seriesAxis, ctx);
        } else {
            seriesAxis = null;
        }

        legend.copyFrom(src.legend, ctx);
        showFloor = src.showFloor;
        showAxes = src.showAxes;
        if (src.dataLabels != null) {
            if (dataLabels == null) {
                dataLabels = new DataLabels(this);
            }
            dataLabels.copyFrom(src.dataLabels, ctx);
        }

        // chartType is copied directly, without applyChartTypeDefaults, so type defaults do not
        // overwrite the copied groups and parts.
        chartType = src.chartType;
        if (src.floor != null) {
            floor = new Bitstream(this);
            floor.copyFrom(src.floor, ctx);
        } else {
            floor = null;
        }

        if (src.chartTitle != null) {
            if (chartTitle == null) {
                chartTitle = new TitleElement(this);
            }
            chartTitle.copyFrom(src.chartTitle, ctx);
        } else {
            chartTitle = null;
        }

        if (src.axisTitle != null) {
            if (axisTitle == null) {
                axisTitle = new TitleElement(this);
            }
            axisTitle.copyFrom(src.axisTitle, ctx);
        } else {
            axisTitle = null;
        }

        plotArea.copyFrom(src.plotArea, ctx);
        series.copyFrom(src.series, ctx);
        getSecondarySeries().copyFrom(src.getSecondarySeries(), ctx);
        rotationX = src.rotationX;
        depthPercent = src.depthPercent;
        varyColors = src.varyColors;
        rightAngleAxes = src.rightAngleAxes;
        autoScaling = src.autoScaling;
        rotationY = src.rotationY;
        heightPercent = src.heightPercent;
        if (src.dropBars != null) {
            dropBars = new BarSet(this);
            dropBars.copyFrom(src.dropBars, ctx);
        } else {
            dropBars = null;
        }

        if (src.seriesLines != null) {
            seriesLines = new SeriesLines(this);
            seriesLines.copyFrom(src.seriesLines, ctx);
        } else {
            seriesLines = null;
        }

        flags = src.flags;
        // A source data source with entries is copied into a freshly created one; an empty or
        // absent one leaves this chart without a data source until getDataSource creates one.
        if (src.dataSource != null && src.dataSource.getCount() != 0) {
            dataSource = null;
            getDataSource().copyFrom(src.getDataSource(), ctx);
        } else {
            dataSource = null;
        }

        pivotOptions = null;
        if (src.pivotOptions != null) {
            getPivotOptions().copyFrom(src.pivotOptions, ctx);
        }

        // With a context, the source range text is copied as is. Without one, its sheet part is
        // parsed against the source workbook, the extern sheet index is mapped through
        // ctx.remapIndex, and the range is rewritten to name the mapped sheet of this workbook:
        // Sheet1!A1:B5 becomes Copy!A1:B5 when that sheet is named Copy. Any exception keeps the
        // verbatim copy.
        if (ctx.hasContext()) {
            sourceRange = src.sourceRange;
        } else if (!StringHelper.isNullOrEmpty(src.sourceRange)) {
            sourceRange = src.sourceRange;
            try {
                String formulaString = quoteSheetName(src.sourceRange);
                Workbook srcWorkbook = src.getWorkbookModel();
                ErrorReporter newWorkbook = new ErrorReporter(srcWorkbook.getWorkbook(), 0, false);

                char[] refFormula = formulaString.toCharArray();
                ParsedExpression refFormulaExp = newWorkbook.tokenize(refFormula, 0, refFormula.length).parse(refFormula, newWorkbook);

                int refExternSheetIndex = ExternSheetLookup.getExternSheet(refFormulaExp).getValue() & 0xFFFF;
                if (refExternSheetIndex != -1) {
                    int refExclamIndex = src.sourceRange.lastIndexOf('!');
                    int newRefExternSheetIndex = ctx.remapIndex(refExternSheetIndex);
                    if (newRefExternSheetIndex != -1) {
                        ExternalSheetRef refSheetEntry = getWorkbookModel().getSheetIndexTable().getEntry(newRefExternSheetIndex);
                        // The mapped entry is used only when it belongs to this workbook's active
                        // book and its sheet index lies between 0 and getCount().
                        if ((refSheetEntry.bookIndex & 0xFFFF) == getWorkbookModel().getActiveBookIndex() && (refSheetEntry.sheetIndex & 0xFFFF) >= 0 && (refSheetEntry.sheetIndex & 0xFFFF) <= getWorkbookModel().getCount()) {
                            Worksheet3 newSheet = getWorkbookModel().getWorksheet(refSheetEntry.sheetIndex & 0xFFFF);
                            sourceRange = newSheet.getName() + "!" + src.sourceRange.substring(refExclamIndex + 1);
                        }
                    }
                }
            } catch (Exception e) {
            }

            // seriesGrouping is copied only when there is no context and src has a non-empty
            // source range.
            seriesGrouping = src.seriesGrouping;
        }

        legendStyle.copyFrom(src.legendStyle);

        if (src.dataTable != null) {
            dataTable = new DataTable();
            dataTable.copyFrom(src.getDataTable(), ctx);
        } else {
            dataTable = null;
        }

        scaleX = src.scaleX;
        scaleY = src.scaleY;
        selectedIndex = src.selectedIndex;
        autoRefresh = src.autoRefresh;

        if (src.textStyle != null) {
            textStyle = new FontScheme(false);
            textStyle.copyFrom(src.textStyle);
        }

        this.setBaseLine(src.getBaseLine());
        this.setPadding(src.getPadding());
    }

    /**
     * Puts quotes around the sheet part before the last ! when needsQuoting asks for them and the
     * part is not already quoted, so My Sheet!A1 becomes 'My Sheet'!A1. A string with no !, or
     * with ! at position 0, is returned unchanged.
     */
    private static String quoteSheetName(String formulaString) {
        String formulaString2 = formulaString;
        int refExclamIndex = formulaString2.lastIndexOf('!');
        if (refExclamIndex > 0) {
            String refSheetName = formulaString2.substring(0, 0 + refExclamIndex);
            if (refSheetName.charAt(0) != '\'' && UrlValidator.needsQuoting(refSheetName)) {
                formulaString2 = "'" + refSheetName + "'" + '!' + formulaString2.substring(refExclamIndex + 1);
            }
        }
        return formulaString2;
    }    

    /**
     * Created on demand only for 3-D types; for other types this returns whatever is stored, which
     * may be null. getSeriesLinesOrCreate creates it for any type.
     */
    public SeriesLines getSeriesLines() {
        if (ChartTypes.is3D(chartType) && seriesLines == null) {
            seriesLines = new SeriesLines(this);
        }
        return seriesLines;
    }

    SeriesLines getSeriesLinesOrCreate() {
        if (seriesLines == null) {
            seriesLines = new SeriesLines(this);
        }
        return seriesLines;
    }

    SeriesLines peekSeriesLines() {
        return seriesLines;
    }

    /**
     * Same rule as getSeriesLines: drop bars are created automatically only for 3-D types, while
     * ensureDropBars and ensureDropBarsLazy create them for any type.
     */
    public BarSet getDropBars() {
        if (ChartTypes.is3D(chartType) && dropBars == null) {
            dropBars = new BarSet(this);
        }
        return dropBars;
    }
    
    public BarSet getDropBarsIfEnabled() {
        if (ChartTypes.is3D(chartType) && dropBars == null) {
            dropBars = new BarSet(this);
        }
        return dropBars;
    }

    /**
     * Up bars follow the same 3-D rule; ensureUpBars creates them for any type.
     */
    public BarSet getUpBars() {
        if (ChartTypes.is3D(chartType) && upBars == null) {
            upBars = new BarSet(this);
        }
        return upBars;
    }

    BarSet peekDropBars() {
        return dropBars;
    }

    BarSet peekDropBarsRaw() {
        return dropBars;
    }

    BarSet ensureDropBars() {
        if (dropBars == null) {
            dropBars = new BarSet(this);
        }
        return dropBars;
    }

    BarSet peekUpBars() {
        return upBars;
    }

    BarSet ensureUpBars() {
        if (upBars == null) {
            upBars = new BarSet(this);
        }
        return upBars;
    }

    BarSet ensureDropBarsLazy() {
        if (dropBars == null) {
            dropBars = new BarSet(this);
        }
        return dropBars;
    }

    /**
     * For types that are not 3-D, the stored flag is reset to false when read, so a value set
     * earlier under a 3-D type is lost after switching away.
     */
    public boolean isVaryColors() {
        if (!ChartTypes.is3D(chartType)) {
            varyColors = false;
        }
        return varyColors;
    }

    /**
     * Ignored for types that are not 3-D.
     */
    public void setVaryColors(boolean value) {
        if (ChartTypes.is3D(chartType)) {
            varyColors = value;
        }
    }

    public int getRotationX() {
        return rotationX;
    }

    /**
     * Types 9, 10 and 11 accept 0 to 44; every other type accepts 0 to 360. Out-of-range values
     * throw IllegalArgumentException and leave the angle unchanged.
     */
    public void setRotationX(int value) {
        if (chartType == 11 || chartType == 9 || chartType == 10) {
            if (value < 0 || value > 44) {
                throw new IllegalArgumentException();
            }
            rotationX = value;
        } else {
            if (value < 0 || value > 360) {
                throw new IllegalArgumentException();
            }
            rotationX = value;
        }
    }

    public int getRotationY() {
        return rotationY;
    }

    /**
     * Types 9, 10 and 11 accept 0 to 44; other types accept -90 to 90, so a negative angle is
     * possible only for them.
     */
    public void setRotationY(int value) {
        if (chartType == 11 || chartType == 9 || chartType == 10) {
            if (value < 0 || value > 44) {
                throw new IllegalArgumentException();
            }
            rotationY = value;
        } else {
            if (value < -90 || value > 90) {
                throw new IllegalArgumentException();
            }
            rotationY = value;
        }
    }

    public boolean isRightAngleAxes() {
        return rightAngleAxes;
    }

    public void setRightAngleAxes(boolean value) {
        rightAngleAxes = value;
    }

    public boolean isAutoScaling() {
        return autoScaling;
    }

    public void setAutoScaling(boolean value) {
        autoScaling = value;
    }

    public int getHeightPercent() {
        return heightPercent;
    }

    /**
     * 5 and 500 are both valid; outside that range, FormulaException is thrown before anything is
     * stored.
     */
    public void setHeightPercent(int value) {
        if (value < 5 || value > 500) {
            throw new FormulaException(0, "the height of a 3-D chart as a percentage of the chart width must be between 5 and 500.");
        }
        heightPercent = value;
    }

    public short getPerspective() {
        return perspective;
    }

    /**
     * The range is 0 to 100 inclusive; types 71 and 72 get 0 from applyChartTypeDefaults.
     */
    public void setPerspective(short value) {
        if (value < 0 || value > 100) {
            throw new FormulaException(0, "The perspective must be between 0 and 100.");
        }
        perspective = value;
    }

    public boolean getIs3D() {
        return ChartTypes.is3D(chartType);
    }

    boolean isStacked() {
        return ChartTypes.isStacked(chartType);
    }

    public int getDepthPercent() {
        return depthPercent;
    }

    /**
     * The range is 20 to 2000 inclusive.
     */
    public void setDepthPercent(int value) {
        if (value < 20 || value > 2000) {
            throw new IllegalArgumentException();
        }
        depthPercent = value;
    }    

    /**
     * Wraps the format code in a new MapiProperty and passes it to saveToStreamWithOptions.
     */
    void saveToStream(SeekableStream stream, int format) throws Exception {
        MapiProperty options = new MapiProperty();
        options.setFormat(format);
        saveToStreamWithOptions(stream, options);
    }

    /**
     * Null options fall back to a default MapiProperty. Format code 68 or save format 20 takes the
     * image path: the chart is rendered to a DrawingLayer and written at getPaddedSize with the
     * bounds id. Every other format is drawn by a LayoutSession, which is disposed even when
     * rendering throws.
     */
    void saveToStreamWithOptions(SeekableStream stream, MapiProperty options) throws Exception {
        if (options == null) {
            options = new MapiProperty();
        }

        if (options.getFormatCode() == 68 || options.getSaveFormat() == 20) {
            DrawingLayer image = renderToImage(options.isDirect(), options.getImageOptions());
            int[] size = getPaddedSize();
            MathUtil.renderTo(stream, image, options, size[0], size[1], bounds.getId());
        } else {
            LayoutSession session = new LayoutSession(options);

            try {
                session.render(stream, this);
            } finally {
                if (session != null) {
                    session.dispose();
                }

            }

        }
    }

    /**
     * Draws into rectangleF of shapeOwner through a session with format 2; the session is disposed
     * in finally.
     */
    void renderToDevice(ShapeOwner shapeOwner, RectangleF rectangleF) throws Exception {
        MapiProperty options = new MapiProperty();
        options.setFormat(2);
        LayoutSession session = new LayoutSession(options);

        try {
            session.render(this, shapeOwner, rectangleF);
        } finally {
            if (session != null) {
                session.dispose();
            }

        }

    }

    /**
     * Renders at scale 1.0 in both directions; useAA is passed to setDirect.
     */
    DrawingLayer renderToImage(boolean useAA, ImageOptions imageOptions) throws Exception {
        MapiProperty options = new MapiProperty();
        options.setDirect(useAA);
        options.setImageOptions(imageOptions);
        LayoutSession session = new LayoutSession(options);

        DrawingLayer image;
        try {
            image = session.renderScaled(this, 1.0F, 1.0F);
        } finally {
            if (session != null) {
                session.dispose();
            }

        }

        return image;
    }

    /**
     * Each scale factor is the caller's scale divided by that of a fresh MapiProperty: if options1
     * has scaleX 192 and the fresh one 96, the image is drawn at 2.0. Only the image options and
     * useAA are taken over directly; the scale is applied through these factors.
     */
    DrawingLayer renderToImageScaled(boolean useAA, MapiProperty options1) throws Exception {
        MapiProperty options2 = new MapiProperty();
        options2.setDirect(useAA);
        options2.setImageOptions(options1.getImageOptions());
        float scaleX = (float) options1.getScaleX() / options2.getScaleX();
        float scaleY = (float) options1.getScaleY() / options2.getScaleY();
        LayoutSession session = new LayoutSession(options2);

        DrawingLayer image;
        try {
            image = session.renderScaled(this, scaleX, scaleY);
        } finally {
            if (session != null) {
                session.dispose();
            }

        }

        return image;
    }

    /**
     * Adds the legend fill's border, in whole pixels, to the bounds size. A visible fill that is
     * not customized and has getBlackOrWidth 0 counts as 0.75. Another visible fill uses its
     * lightness with a floor of 0.25, and a hidden fill counts as 0. The pixel value is rounded
     * up, so 1.2 pixels adds 2 to both width and height.
     */
    public int[] getPaddedSize() {
        double borderWidth = 0.0D;
        if (getLegend().getFillFormat().isVisible()) {
            borderWidth = getLegend().getFillFormat().getLightness();
            if (!getLegend().getFillFormat().isCustomized() && getLegend().getFillFormat().getBlackOrWidth() == 0) {
                borderWidth = 0.75D;
            } else if (borderWidth < 0.25D) {
                borderWidth = 0.25D;
            }
        }

        int border = (int) Math.ceil(MathUtil.toPixels(borderWidth));
        return new int[]{getBounds().getWidth() + border, getBounds().getHeight() + border};
    }

    ArrayList getIdEntries() {
        if (idEntries == null) {
            idEntries = new ArrayList();
        }
        return idEntries;
    }

    /**
     * Shared bindings are matched against idEntries through resolveNewItem; others are matched by
     * equivalence within the current pass through resolveItem.
     */
    void refreshItem(Binding item, BindingList items) {
        if (item.isShared()) {
            resolveNewItem(item, items);
        } else {
            resolveItem(item, items);
        }
    }

    /**
     * Entry point for assigning binding indexes, skipped entirely for a locked workbook.
     * pendingChecks exists only during this call, so resolveItem must not run outside it;
     * idEntries persists across calls, so shared bindings keep their indexes.
     */
    void refreshAll(BindingList itemList) {
        if (worksheet.workbookSheets.getWorkbook().isLocked()) {
            return;
        }

        pendingChecks = new ArrayList();
        if (idEntries == null) {
            idEntries = new ArrayList();
        }

        refreshAllItems(itemList);
        pendingChecks = null;
        if (dataSource != null) {
            dataSource.updateAll();
        }
    }

    /**
     * A shared binding whose info matches an existing entry reuses that entry's index. Otherwise
     * it is appended and its cache index is set to the new list count: with three items already
     * present, setCacheIndex receives 4, and its info is then registered in idEntries with the
     * binding's index.
     */
    void resolveNewItem(Binding item, BindingList itemList) {
        BindingInfo key = item.getInfo();
        if (key == null) {
            return;
        }

        for (BindingInfo idEntry : (ArrayList<BindingInfo>) idEntries) {
            if (idEntry.matches(key, item)) {
                item.setCacheIndex(idEntry.index);
                key.index = item.getIndex();
                return;
            }
        }

        itemList.add(item);
        item.setCacheIndex(itemList.getCount());
        BindingInfo info = item.getInfo();
        ListUtil.add(idEntries, info);
        info.index = item.getIndex();
    }

    /**
     * Scans itemList from index for an equivalent binding, skipping a candidate only when both are
     * shared and hold the same info object. On a match, the item takes the candidate's index and
     * the position is returned. Otherwise the item is appended, gets the new count as cache index
     * and added[0] is set; the returned position is that of the appended item.
     */
    int findMatchingItem(Binding item, BindingList itemList, int index, boolean[] added) {
        added[0] = false;
        boolean flag = false;

        int i;
        Binding tmp;
        for (i = index; i < itemList.getCount(); ++i) {
            tmp = itemList.getItem(i);
            if ((!item.isShared() || !tmp.isShared() || item.getInfo() != tmp.getInfo()) && item.isEquivalent(tmp)) {
                item.setCacheIndex(tmp.getIndex());
                return i;
            }
        }

        itemList.add(item);
        item.setCacheIndex(itemList.getCount());
        added[0] = true;
        return i;
    }

    /**
     * Reuses the index of an equivalent binding already resolved in this pass. Otherwise it
     * searches itemList: a match whose index is also held by an idEntry is skipped and the search
     * resumes after it, since a shared binding owns that index. The first free match, or a newly
     * appended entry, is accepted and recorded in pendingChecks.
     */
    void resolveItem(Binding item, BindingList itemList) {
        for (Binding pendingItem : (ArrayList<Binding>) pendingChecks) {
            if (pendingItem.isEquivalent(item)) {
                item.setCacheIndex(pendingItem.getIndex());
                return;
            }
        }

        int index = -1;
        boolean found = false;
        boolean hasIndex;

        for (hasIndex = false;; hasIndex = false) {
            boolean[] itemState = new boolean[]{found};
            index = findMatchingItem(item, itemList, index + 1, itemState);
            found = itemState[0];
            if (found) {
                ListUtil.add(pendingChecks, item);
                break;
            }

            Iterator iterator = idEntries.iterator();

            while (iterator.hasNext()) {
                BindingInfo entry = (BindingInfo) iterator.next();
                if (entry.index == item.getIndex()) {
                    hasIndex = true;
                    break;
                }
            }

            if (!hasIndex) {
                ListUtil.add(pendingChecks, item);
                break;
            }
            hasIndex = false;
        }
    }

    /**
     * Returns null both when idEntries was never created and when no entry carries index i.
     */
    BindingInfo findIdEntry(int i) {
        if (idEntries == null) {
            return null;
        }

        for (BindingInfo idEntry : (ArrayList<BindingInfo>) idEntries) {
            if (idEntry.index == i) {
                return idEntry;
            }
        }

        return null;
    }

    /**
     * In recalc mode 1, a legend without a binding is left alone. Otherwise a composite legend
     * gets up to two shared bindings: one with mode 0, stored as the binding index, and a copy
     * with mode 1, stored as the slot index; each is made only while its index is still -1. A
     * non-composite legend with a binding is refreshed in place.
     */
    void refreshLegend(BindingList itemList) {
        if (getWorkbookModel().getWorkbook().getRecalcMode() == 1 && getLegend().peekBinding() == null) {
            return;
        }

        Binding item = getLegend().peekBinding();
        if (item != null || getLegend().getBindingIndex() == -1 || getLegend().getSlotIndex() == -1) {
            if (getLegend().isComposite()) {
                if (getLegend().getBindingIndex() == -1) {
                    item = getLegend().getOrCreateBinding();
                    item.getInfo().mode = 0;
                    resolveNewItem(item, itemList);
                    getLegend().setBindingIndex(item.getIndex());
                }

                if (getLegend().getSlotIndex() == -1) {
                    item = getLegend().getOrCreateBinding();
                    BindingInfo info = new BindingInfo(this, 0, false);
                    info.copyFrom(item.getInfo());
                    info.mode = 1;

                    Binding item1;
                    // The copy keeps the class of the original binding, so an ExtendedBinding
                    // stays an ExtendedBinding.
                    if (item instanceof ExtendedBinding) {
                        item1 = new ExtendedBinding(worksheet.workbookSheets, info);
                    } else {
                        item1 = new Binding(worksheet.workbookSheets, info, true);
                    }

                    item1.copyFrom(item, null);
                    item1.setInfo(info);
                    resolveNewItem(item1, itemList);
                    getLegend().setSlotIndex(item1.getIndex());
                }
            } else if (item != null) {
                refreshItem(item, itemList);
                getLegend().setBindingIndex(item.getIndex());
            }

        }
    }

    /**
     * Walks every part that can own a binding in a fixed order: legend, floor, title, data labels,
     * axes, then for each series its label format, point formats and trendline labels. New
     * bindings are appended as they are met, so this order decides the indexes they get.
     */
    void refreshAllItems(BindingList itemList) {
        refreshLegend(itemList);
        // The floor binding is refreshed only while showFloor is on.
        if (showFloor && floor != null && floor.getLinkedBinding() != null) {
            refreshItem(floor.getLinkedBinding(), itemList);
        }
        
        refreshTitleItem(chartTitle, itemList);
        if (dataLabels != null) {
            refreshItem(dataLabels, itemList);
            // Text items of the data labels are visited only while showAxes is true.
            if (showAxes) {
                if (dataLabels.getTextItemsOrNull() != null) {
                	TextValueList textValues = dataLabels.getTextItems();
                    for (int i = 0; i < textValues.getCount(); ++i) {
                        TextValue textValue = textValues.getAt(i);
                        if (textValue != null && textValue.getLinkedBinding() != null) {
                            refreshItem(textValue.getLinkedBinding(), itemList);
                        }
                    }
                }
            }
        }
        
        refreshAxisItem(categoryAxisPrimary, itemList);
        refreshAxisItem(valueAxisPrimary, itemList);
        refreshAxisItem(valueAxisSecondary, itemList);
        refreshAxisItem(getCategoryAxisSecondary(), itemList);
        refreshAxisPair(valueAxisPrimary, getValueAxisSecondary(), itemList);
        if (peekSeriesAxis() != null) {
            refreshAxisItem(peekSeriesAxis(), itemList);
        }

        for (int i = 0; i < series.getCount(); ++i) {  
            SeriesItem item = series.getAt(i);
            refreshDataItem(item.labelFormat, itemList);
            if (item.peekPoints() != null) {
                PointCollection points = item.getPoints();
                for (int j = 0; j < points.getCount(); ++j) {
                    refreshDataItem(points.getPoint(j).getSeriesFormat(), itemList);
                }
            }

            if (item.peekTrendlines() != null && item.getTrendlines().getCount() != 0) {
                for (int trendlineIndex = 0; trendlineIndex < item.getTrendlines().getCount(); ++trendlineIndex) {
                    refreshDataItem(item.getTrendlines().getTrendline(trendlineIndex).getLabelRef(), itemList);
                }
            }
        }
    }

    /**
     * Refreshes the title's binding and stores its index, then refreshes each run that already has
     * a font; peekFont keeps runs without a font from gaining one.
     */
    void refreshTitleItem(TitleElement title, BindingList itemList) {
        if (title != null) {
            Binding binding = title.getBinding();
            if (binding != null) {
                refreshItem(binding, itemList);
                title.setBindingIndex(binding.getIndex());
            }

            if (title.getRuns() != null) {
                Iterator iterator = title.getRuns().iterator();

                while (iterator.hasNext()) {
                    StyledElement run = (StyledElement) iterator.next();
                    if (run.peekFont() != null) {
                        refreshItem(run.peekFont(), itemList);
                    }
                }

            }
        }
    }

    /**
     * Refreshes only the label's own binding and stores its index; a null label or binding is
     * skipped.
     */
    void refreshSimpleItem(LabelItem label, BindingList itemList) {
        if (label != null) {
            Binding binding = label.getBinding();
            if (binding != null) {
                refreshItem(binding, itemList);
                label.setBindingIndex(binding.getIndex());
            }
        }
    }

    /**
     * Same steps as refreshTitleItem, for a series format; null formats are skipped, so callers
     * can pass optional label formats directly.
     */
    void refreshDataItem(SeriesFormat format, BindingList itemList) {
        if (format != null) {
            Binding binding = format.getBinding();
            if (binding != null) {
                refreshItem(binding, itemList);
                format.setBindingIndex(binding.getIndex());
            }

            if (format.getRuns() != null) {
                Iterator iterator = format.getRuns().iterator();

                while (iterator.hasNext()) {
                    StyledElement run = (StyledElement) iterator.next();
                    if (run.peekFont() != null) {
                        refreshItem(run.peekFont(), itemList);
                    }
                }

            }
        }
    }

    /**
     * Up to three bindings of an axis are refreshed: the label slot's, when a label reference with
     * content exists; the value slot owner's, when its value slot already has a binding; and the
     * unit slot's, through refreshDataItem.
     */
    void refreshAxisItem(QrSymbol axis, BindingList itemList) {
        if (axis != null) {
            if (axis.getLabelRef() != null && axis.getLabelSlot().getContent() != null) {
                refreshItem(axis.getLabelSlot().getOrCreateBinding(), itemList);
                axis.getLabelSlot().setSlotIndex(axis.getLabelSlot().getOrCreateBinding().getIndex());
            }

            if (axis.getValueSlot() != null && axis.getValueSlot().peekBinding() != null) {
                refreshItem(axis.getValueSlotOwner().getOrCreateBinding(), itemList);
                axis.getValueSlotOwner().setBindingIndex(axis.getValueSlotOwner().getOrCreateBinding().getIndex());
            }

            refreshDataItem(axis.getUnitSlot(), itemList);
        }
    }

    /**
     * For each axis of kind 1 that has a non-zero level value and is linked, the value slot
     * owner's binding is refreshed and its index stored. For a composite owner, the index is also
     * written into the binding info, so later shared lookups find it.
     */
    void refreshAxisPair(QrSymbol axis1, QrSymbol axis2, BindingList itemList) {
        boolean linked = axis1.getKind() == 1 && axis1.getLevelValue() != 0 && axis1.isLinked();
        Binding binding = null;
        if (linked) {
            binding = axis1.getValueSlotOwner().getOrCreateBinding();
            refreshItem(binding, itemList);
            if (axis1.getValueSlotOwner().isComposite()) {
                binding.getInfo().index = binding.getIndex();
            }

            axis1.getValueSlotOwner().setBindingIndex(binding.getIndex());
        }

        linked = axis2.getKind() == 1 && axis2.getLevelValue() != 0 && axis2.isLinked();
        if (linked) {
            binding = axis2.getValueSlotOwner().getOrCreateBinding();
            refreshItem(binding, itemList);
            if (axis2.getValueSlotOwner().isComposite()) {
                binding.getInfo().index = binding.getIndex();
            }

            axis2.getValueSlotOwner().setBindingIndex(binding.getIndex());
        }

    }

    /**
     * Registers the custom number format text of each axis label, and of every point and series
     * label format, with the workbook and stores the returned index. Formats linked to the source
     * number format, or without text, are left as they are. The series axis is visited only when
     * it exists.
     */
    void resolveFormulas() {
        AxisLabelRef categoryLabel = categoryAxisPrimary.getLabelRef();
        if (categoryLabel != null && categoryLabel.formatText != null && !categoryLabel.isNumberLinked()) {
            categoryLabel.formatIndex = getWorkbookModel().getOrAddExternName(categoryLabel.formatText);
        }

        AxisLabelRef valueLabel = valueAxisPrimary.getLabelRef();
        if (valueLabel != null && valueLabel.formatText != null && !valueLabel.isNumberLinked()) {
            valueLabel.formatIndex = getWorkbookModel().getOrAddExternName(valueLabel.formatText);
        }

        AxisLabelRef secondaryValueLabel = getValueAxisSecondary().getLabelRef();
        if (secondaryValueLabel != null && secondaryValueLabel.formatText != null && !secondaryValueLabel.isNumberLinked()) {
            secondaryValueLabel.formatIndex = getWorkbookModel().getOrAddExternName(secondaryValueLabel.formatText);
        }

        if (peekSeriesAxis() != null) {
            AxisLabelRef seriesLabel = peekSeriesAxis().getLabelRef();
            if (seriesLabel != null && seriesLabel.formatText != null && !seriesLabel.isNumberLinked()) {
                seriesLabel.formatIndex = getWorkbookModel().getOrAddExternName(seriesLabel.formatText);
            }
        }

        AxisLabelRef secondaryCategoryLabel = getCategoryAxisSecondary().getLabelRef();
        if (secondaryCategoryLabel != null && secondaryCategoryLabel.formatText != null && !secondaryCategoryLabel.isNumberLinked()) {
            secondaryCategoryLabel.formatIndex = getWorkbookModel().getOrAddExternName(secondaryCategoryLabel.formatText);
        }

        for (SeriesItem seriesItem : (Iterable<SeriesItem>) series) {
            if (seriesItem.peekPoints() != null) {
                for (IntBoundValue val : (ArrayList<IntBoundValue>) seriesItem.peekPoints().items) {
                    if (val.getSeriesFormat() != null && val.getSeriesFormat().hasAnyStyleOrSubscript()) {
                    	SeriesFormat sf = val.getSeriesFormat();
                        if (!sf.isNumberLinked() && sf.resolveText() != null) {
                            sf.setRawNumber(getWorkbookModel().getOrAddExternName(sf.resolveText()));
                        }
                    }
                }
            }

            SeriesFormat eg = seriesItem.labelFormat;
            if (eg != null && eg.hasAnyStyleOrSubscript() && (!eg.isNumberLinked() && eg.resolveText() != null)) {
                eg.setRawNumber(getWorkbookModel().getOrAddExternName(eg.resolveText()));
            }
        }
    }

    /**
     * Created lazily for this worksheet and chart, with its orientation reset; copyFrom clears it
     * before copying.
     */
    public WorksheetProperties getPivotOptions() {
        if (pivotOptions == null) {
            pivotOptions = new WorksheetProperties(worksheet, this);
            pivotOptions.resetOrientation();
        }
        return pivotOptions;
    }

    double getScaleX() {
        return scaleX;
    }

    void setScaleX(double value) {
        scaleX = value;
    }

    double getScaleY() {
        return scaleY;
    }

    void setScaleY(double value) {
        scaleY = value;
    }

    // Keeps the stored point indexes of a single-series chart of type 78 in step with inserted or deleted rows.
    void shiftIndexes(CellArea area, int count, int shiftType, Worksheet3 sheet, boolean flag) {
        // Adjusts only a type 78 chart with exactly one series, and only when that series has
        // stored indexes and its values have a range view.
        if (chartType == 78 && series.getCount() == 1) {
            SeriesItem item = series.getAt(0);
            int[] indexes = item.indexList == null ? null : item.indexList.getIndexes();
            if (indexes != null && indexes.length != 0) {
                RangeView rangeView = item.getValueFormulaData().getRangeView();
                if (rangeView != null) {
                    CellArea range = rangeView.getArea();
                    // Applies only when the value range is a single column of several rows, the
                    // changed area spans that column, and the area's first row falls inside the
                    // range.
                    if (rangeView.getRowCount() != 1 && rangeView.getColumnCount() == 1 && area.startColumn <= range.startColumn
                            && area.endColumn >= range.startColumn && area.startRow >= range.startRow
                            && area.startRow <= range.endRow) {
                        // With shiftType 4 and count 2, index 5 becomes 3. Indexes inside the
                        // deleted rows are removed from the stored list.
                        if (shiftType == 4) {
                            // rowOffset is the changed area's first row relative to the range
                            // start; only stored indexes beyond it move.
                            int rowOffset = area.startRow - range.startRow;
                            int removed = 0;
                            for (int i = 0; i < indexes.length; i++) {
                                if (indexes[i] > rowOffset) {
                                    indexes[i] -= count;
                                    if (indexes[i] <= rowOffset) {
                                        indexes[i] = -1;
                                        removed++;
                                    }
                                }
                            }
                            if (removed != 0) {
                                int[] kept = new int[indexes.length - removed];
                                int k = 0;
                                for (int i = 0; i < indexes.length; i++) {
                                    if (indexes[i] >= 0) {
                                        kept[k++] = indexes[i];
                                    }
                                }
                                item.indexList.setIndexes(kept);
                            }
                        } else if (shiftType == 0) {
                            // An insertion moves later indexes by count: with rowOffset 2 and
                            // count 3, index 4 becomes 7, while index 2 stays.
                            int rowOffset = area.startRow - range.startRow;
                            for (int i = 0; i < indexes.length; i++) {
                                if (indexes[i] > rowOffset) {
                                    indexes[i] += count;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs applyStyleToFormula on the name, value and category sources of every series.
     */
    void applyStyleToRange(Worksheet3 worksheet, int kind, int firstRow, int firstColumn, int lastRow, int lastColumn, int targetColumn) {
        for (int i = 0; i < series.getCount(); i++) {
            SeriesItem item = series.getAt(i);
            applyStyleToFormula(item.nameData, worksheet, kind, firstRow, firstColumn, lastRow, lastColumn, targetColumn);
            applyStyleToFormula(item.getValueFormulaData(), worksheet, kind, firstRow, firstColumn, lastRow, lastColumn, targetColumn);
            applyStyleToFormula(item.getCategoryFormulaData(), worksheet, kind, firstRow, firstColumn, lastRow, lastColumn, targetColumn);
        }
    }

    /**
     * Acts only on a single-column source on the given worksheet whose rows are exactly firstRow
     * to lastRow. Its cached cells are then written into targetColumn, with writeCell receiving
     * firstRow + 1 as the row: 11 when firstRow is 10.
     */
    private void applyStyleToFormula(FormulaSource formulaSource, Worksheet3 worksheet, int kind, int firstRow, int firstColumn, int lastRow, int lastColumn, int targetColumn) {
        if (formulaSource == null) {
            return;
        }

        RangeView rangeView = formulaSource.getRangeView();
        if (rangeView != null && rangeView.getWorksheet() == worksheet) {
            CellArea area = rangeView.getArea();
            int r0 = area.startRow;
            int rn = area.endRow;
            if (r0 == firstRow && rn == lastRow && area.startColumn == area.endColumn) {
                Strings2.writeCell(worksheet, false, firstRow + 1, targetColumn, 0, 0, -1, -1, formulaSource.cells);
            }
        }
    }

    GradientStyles getGradientStyles() {
        if (gradientStyles == null) {
            gradientStyles = new GradientStyles();
        }
        return gradientStyles;
    }

    ShapeProperties getShapeProperties() {
        if (shapeProperties == null) {
            shapeProperties = new ShapeProperties(this);
        }
        return shapeProperties;
    }

    /**
     * getDataSource runs first, so the field is non-null when the snapshot's bounds are attached
     * to it; the snapshot shares this chart's data source rather than a copy.
     */
    DrawingShape copySnapshot() {
        DrawingShape snap = new DrawingShape(worksheet, getDataSource());
        dataSource.attachElement(snap.getBounds());
        return snap;
    }

    /**
     * Reports whether anything in the chart links to the given row: the data source, the legend,
     * the data-label text, and for each series its line, label and marker text plus each point's
     * text, format and reference text. row is one-based, while rowIndex is zero-based.
     */
    boolean hasReferenceRow(int row) {
        ReferenceNode ds = peekDataSource();
        if (ds != null && ds.hasReference(row)) {
            return true;
        }

        if (matchesLinkRef(row, legend)) {
            return true;
        }

        if (dataLabels != null && matchesLinkRef(row, dataLabels.getTextRef())) {
            return true;
        }

        for (int i = 0; i < series.getCount(); i++) {
            SeriesItem item = series.getAt(i);
            if ((matchesLinkRef(row, item.peekLineFormat()))) {
                return true;
            }

            if ((matchesLinkRef(row, item.labelFormat))) {
                return true;
            }

            boolean rankMode = false;
            LinkedFormat marker = item.peekMarkerFormat();

            rankMode = matchesLinkRef(row, marker == null ? null : marker.getTextRef());
            if (rankMode) {
                return true;
            }

            if (item.peekPoints() != null) {
                for (IntBoundValue pt : (ArrayList<IntBoundValue>) item.getPoints().items) {
                    if ((matchesLinkRef(row, pt.getTextRef()))) {
                        return true;
                    }

                    if ((matchesLinkRef(row, pt.getSeriesFormat()))) {
                        return true;
                    }

                    LinkedFormat ref = pt.getRefOrNull();
                    rankMode = matchesLinkRef(row, ref == null ? null : ref.getTextRef());
                    if (rankMode) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Counterpart of hasReferenceRow: adjusts the data source, then shifts the links of the same
     * parts in the same order.
     */
    void updateReferences(int index) {
        ReferenceNode ds = peekDataSource();
        if (ds != null) {
            ds.adjustIndices(index);
        }

        shiftTextRef(index, getLegend());
        if (dataLabels != null) {
            shiftTextRef(index, dataLabels.getTextRef());
        }

        for (int i = 0; i < series.getCount(); i++) {
            SeriesItem item = series.getAt(i);
            shiftLinkRef(index, item.peekLineFormat());
            shiftLinkRef(index, item.labelFormat);
            LinkedFormat marker = item.peekMarkerFormat();
            shiftLinkRef(index, marker == null ? null : marker.getTextRef());
            if (item.peekPoints() != null) {
                for (IntBoundValue pt : (ArrayList<IntBoundValue>) item.getPoints().items) {
                    shiftLinkRef(index, pt.getTextRef());
                    shiftLinkRef(index, pt.getSeriesFormat());
                    LinkedFormat ref = pt.getRefOrNull();
                    shiftLinkRef(index, ref == null ? null : ref.getTextRef());
                }
            }
        }
    }

    private boolean matchesLinkRef(int row, LabelItem ref) {
        if (ref == null) {
            return false;
        }
        return matchesLinkRef(row, ref.getTextRef());
    }

    private boolean matchesLinkRef(int row, LinkInfo textSrc) {
        if (textSrc == null) {
            return false;
        }

        LinkTarget ls = textSrc.getLinkTarget();
        if (ls == null) {
            return false;
        }

        // Only links of type 4 are compared; row 5 matches a target whose rowIndex is 4.
        if (ls.getLinkType() == 4 && ls.getTarget().rowIndex + 1 == row) {
            return true;
        }

        return false;
    }

    private void shiftTextRef(int row, LabelItem ref) {
        if (ref == null) {
            return;
        }
        shiftLinkRef(row, ref.getTextRef());
    }

    /**
     * For type-4 links at or below the removed row, rowIndex drops by one: with row 5, rowIndex 4
     * becomes 3 while 3 stays, and -1 is left as it is.
     */
    private void shiftLinkRef(int row, LinkInfo ls) {
        if (ls == null) {
            return;
        }

        LinkTarget src = ls.getLinkTarget();
        if (src == null) {
            return;
        }

        if (src.getLinkType() == 4) {
            SheetRef pt = src.getTarget();
            if (pt.rowIndex != -1 && pt.rowIndex + 1 >= row) {
                pt.rowIndex--;
            }

        }
    }

    double getBaseLine() {
        return baseLine;
    }

    void setBaseLine(double value) {
        baseLine = value;
    }

    double getPadding() {
        return padding;
    }

    void setPadding(double value) {
        padding = value;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    PlotOptions getPlotOptions() {
        return plotOptions;
    }

    void setPlotOptions(PlotOptions value) {
        plotOptions = value;
    }

    /**
     * Sorts the groups into pie, line and other, keeping the last pie group and the last line
     * group seen. The result is true only when some other group exists and a pie or line group is
     * not first in its group; a chart made only of pie and line groups gives false.
     */
    boolean hasCollapsedGroups() {
        boolean hasNonStandardGroup = false;
        ChartGroup pieGroup = null;
        ChartGroup lineGroup = null;
        for (int i = 0; i < seriesGroups.getCount(); i++) {
            ChartGroup g = seriesGroups.getGroup(i);
            if (ChartTypes.isPie(g.getGroupType())) {
                pieGroup = g;
            } else if (ChartTypes.isLineType(g.getGroupType())) {
                lineGroup = g;
            } else {
                hasNonStandardGroup = true;
            }
        }

        if (hasNonStandardGroup && (pieGroup != null || lineGroup != null)) {
            if (pieGroup != null && !pieGroup.isFirstInGroup()) {
                return true;
            }

            if (lineGroup != null && !lineGroup.isFirstInGroup()) {
                return true;
            }
        }

        return false;
    }

    boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Falls back to the workbook default layout without storing it, so while the field is null the
     * result follows that default.
     */
    FontScheme getTextStyle() {
        if (textStyle == null) {
            return getWorksheet().getWorkbookInfo().getDefaultLayout();
        }
        return textStyle;
    }

    void setTextStyle(FontScheme value) {
        textStyle = value;
    }

    /**
     * Lets the reference's formula source test itself; a missing reference or formula source
     * counts as not handled.
     */
    private boolean hitTestDataLabel(HitTestContext context, TextRef ref) {
        if (ref == null || ref.formulaSource == null) {
            return false;
        }

        ref.formulaSource.hitTest(context);
        return context.isHandled();
    }

    /**
     * Tests the unit slot first, then the value slot's formula source.
     */
    private boolean hitTestAxis(HitTestContext context, QrSymbol axis) {
        if (hitTestDataLabel(context, axis.getUnitSlot())) {
            return true;
        }

        LabelElement title = axis.getValueSlot();
        if (title == null || title.formulaSource == null) {
            return false;
        }

        title.formulaSource.hitTest(context);
        return context.isHandled();
    }

    /**
     * Visits the hit targets in priority order and stops at the first that handles the context:
     * data source, title, primary axes, series axis, secondary axes, each group's axis, then the
     * series. The title is read without being created.
     */
    void hitTest(HitTestContext context) {
        if (dataSource != null && dataSource.getCount() > 0) {
            // The data source is visited only if scope 6 can be entered; when it does not handle
            // the hit, scope 3 is entered before the remaining targets are tried.
            if (context.enterScope(6)) {
                dataSource.applyVisitor(context);
                if (context.isHandled()) {
                    return;
                }

                context.enterScope(3);
            }
        }

        if (hitTestDataLabel(context, getChartTitleRaw())) {
            return;
        }

        if (hitTestAxis(context, categoryAxisPrimary)) {
            return;
        }

        if (hitTestAxis(context, valueAxisPrimary)) {
            return;
        }

        if (seriesAxis != null && hitTestAxis(context, seriesAxis)) {
            return;
        }

        if (categoryAxisSecondary != null && hitTestAxis(context, categoryAxisSecondary)) {
            return;
        }

        if (valueAxisSecondary != null && hitTestAxis(context, valueAxisSecondary)) {
            return;
        }

        for (ChartGroup g : (Iterable<ChartGroup>) seriesGroups) {
            if (hitTestAxis(context, g.axis)) {
                return;
            }
        }

        series.hitTest(context);
    }

    /**
     * Starts from the first group's type and changes it when the series count and groups match one
     * of four layouts. Three series in one type 37 stock group give 65. Four series in one type 37
     * group with open values give 66. Four series in two groups, where the second is
     * first-in-group and the first is not, with types 14 and 37, give 67; the same with five
     * series and open values in group 1 gives 68. The local chartType shadows the field, which is
     * not read.
     */
    int resolveChartType() {
        int chartType = seriesGroups.getFirstGroup(false).getGroupType();
        int gc = seriesGroups.getCount();
        if (series.getCount() == 3 && gc == 1 && chartType == 37) {
            if (seriesGroups.getGroup(0).isStockGroup()) {
                chartType = 65;
            }
        } else if (series.getCount() == 4) {
            if (gc == 1) {
                if (chartType == 37) {
                    if (seriesGroups.getGroup(0).hasOpenValues()) {
                        chartType = 66;
                    }
                }
            } else if (gc == 2) {
                if (!seriesGroups.getGroup(0).isFirstInGroup() && seriesGroups.getGroup(1).isFirstInGroup()) {
                    if (chartType == 14 && seriesGroups.getGroup(1).getGroupType() == 37) {
                        chartType = 67;
                    }
                }
            }
        } else if (series.getCount() == 5) {
            if (gc == 2) {
                if (!seriesGroups.getGroup(0).isFirstInGroup() && seriesGroups.getGroup(1).isFirstInGroup()) {
                    if (chartType == 14 && seriesGroups.getGroup(1).getGroupType() == 37) {
                        if (seriesGroups.getGroup(1).hasOpenValues()) {
                            chartType = 68;
                        }
                    }
                }
            }
        }

        return chartType;
    }
    
}
