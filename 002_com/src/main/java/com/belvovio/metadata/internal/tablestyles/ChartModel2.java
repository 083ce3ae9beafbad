/*
 * Gathers a chart shape's reference objects (a series collection for style, a row layout for
 * values, and primary and secondary tile arrays) with a formula holder built from the parent
 * shape. Cell style, formula data and row index are delegated to that holder. Setting a formula
 * checks the text, picks a painter from the chart type and applies it through a SeriesPainter
 * built from the text and this model. The secondary reference is handed out only while the
 * array-formula flag is set.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.m8.MemoryStream2;

public class ChartModel2 extends ChartCollectionBase<ChartShape> implements ChartModel3
{
	@Override
	public final CellStyle getCellStyle()
	{
		return getFormulaHolder().getCellStyle();
	}

	private final SeriesCollection cellStyleRef;

	@Override
	public final DataSeriesList getStyleRef()
	{
		return cellStyleRef;
	}

	private final RowLayout cellValueRef;

	@Override
	public final ValueReference getValueRef()
	{
		return cellValueRef;
	}

	private final TileArray primaryRef = new TileArray(this);

	@Override
	public final CategoryCollection2 getPrimaryRef()
	{
		return primaryRef;
	}

	private boolean arrayFormula;

	@Override
	public final boolean isArrayFormula()
	{
		return arrayFormula;
	}

	@Override
	public final void setArrayFormula(boolean value)
	{
		arrayFormula = value;
	}

	private final TileArray secondaryRef = new TileArray(this);

	@Override
	public final CategoryCollection2 getSecondaryRef()
	{
		// The secondary array always exists, but callers get null whenever the array-formula flag
		// is false.
		if (!arrayFormula)
		{
			return null;
		}

		return secondaryRef;
	}

	MemoryStream2 getFormulaData()
	{
		return getFormulaHolder().getFormulaData();
	}

	@Override
	public final int getRowIndex()
	{
		return getFormulaHolder().getRowIndex();
	}

	private final FormulaHolder formulaHolder;

	@Override
	public final void setFormula(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("formula");
		}

		if (StringHelper.stringEquals(value, StringHelper.empty))
		{
			throw new ArgumentException("Formula couldn't be empty", "formula");
		}

		int chartType = chartShape.getType();
		// For type 73 the painter is chosen from the type of the first series in the style
		// collection instead of the shape's own type.
		if (chartType == 73)
		{
			chartType = getStyleRef().getSeries(0).getType();
		}

		SeriesPainter seriesPainter = new SeriesPainter(value, this);
		// Primary is tested first, so a type accepted by both checks gets the primary painter; any
		// other type gets the default one.
		if (ChartTypes.usesPrimaryPainter(chartType))
		{
			seriesPainter.apply(new PrimaryPainter());
		}
		else if (ChartTypes.usesSecondaryPainter(chartType))
		{
			seriesPainter.apply(new SecondaryPainter());
		}
		else
		{
			seriesPainter.apply(new DefaultPainter());
		}
	}

	final FormulaHolder getFormulaHolder()
	{
		return formulaHolder;
	}

	ChartModel2(ChartShape parent)
	{
		super(parent);
		cellStyleRef = new SeriesCollection(this);
		cellValueRef = new RowLayout(this);
		formulaHolder = new FormulaHolderImpl(parent);
	}

	final ChartShape getSheet()
	{
		return chartShape;
	}
}
