/*
 * Turns a shape style's enhanced-geometry data into guide, connection-site, adjust-value and path
 * arrays on the Color2 target. A GuideFormulaEvaluator first evaluates the style's formulas
 * against the size of the bounds. Its guide order, results and guide index then feed every
 * ShapeGuide, both connection sites and each SvgPathData, so they all share one guide list. Paths
 * are built last.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingShapeStyle;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import java.util.Iterator;

class EnhancedGeometryBuilder
{
	/**
	 * Throws ArgumentNullException when outerColor or style is null.
	 */
	public static void applyEnhancedGeometry(Color2 outerColor, RectF bounds, DrawingShapeStyle style)
	{
		if (outerColor == null)
		{
			throw new ArgumentNullException("geometry");
		}
		if (style == null)
		{
			throw new ArgumentNullException("enhancedGeometryElementData");
		}
		boolean hasPath = ValueParser.hasValue(style.getEnhancedPath());
		// True only with a path, a positive path width and height, and no space-separated token
		// that parses as an integer; "M 0 0" contains "0", so it gives false.
		boolean stretchPath = hasPath && (style.getPathWidth() > 0.0 && style.getPathHeight() > 0.0) && !containsReservedWord(style.getEnhancedPath());
		GuideFormulaEvaluator guideValues = new GuideFormulaEvaluator(style, bounds.getSize(), stretchPath);
		guideValues.evaluate(style);
		ItemList<ShapeGuide> guides = new ItemList<ShapeGuide>(guideValues.getFormulaResults().size());
		for (int i = 0; i < guideValues.getGuideOrder().size(); i++)
		{
			// The null placeholder creates slot i so set_Item can fill it; every ShapeGuide
			// receives this same list, which ends up holding all guides.
			guides.addItem(null);
			guides.set_Item(i, new ShapeGuide(guideValues.getGuideOrder().get_Item(i), guideValues.getFormulaResults().get_Item(guideValues.getGuideOrder().get_Item(i)), guideValues.getGuideIndex(), guides));
		}
		outerColor.setGuides((ShapeGuide[])guides.toArray(new ShapeGuide[0]));
		outerColor.setStartSites(new ShapeConnectionSite[1]);
		outerColor.setEndSites(new ShapeConnectionSite[1]);
		// The first two resolved coordinates form the single start site, and the next two form the
		// single end site.
		outerColor.getStartSites()[0] = new ShapeConnectionSite(guideValues.getResolvedCoords()[0], guideValues.getResolvedCoords()[1], guideValues.getGuideIndex(), guides);
		outerColor.getEndSites()[0] = new ShapeConnectionSite(guideValues.getResolvedCoords()[2], guideValues.getResolvedCoords()[3], guideValues.getGuideIndex(), guides);
		if (guideValues.getFormulaStrings() != null && guideValues.getFormulaStrings().size() > 0)
		{
			// One AdjustValue per formula-string pair, filled in the dictionary's iteration order.
			outerColor.setAdjustValues(new AdjustValue[guideValues.getFormulaStrings().size()]);
			int i = 0;
			Iterator<KeyValuePair2<String, String>> iterator = guideValues.getFormulaStrings().entryIterator();
			try
			{
				while (iterator.hasNext())
				{
					KeyValuePair2<String, String> item = iterator.next();
					outerColor.getAdjustValues()[i] = new AdjustValue(item.getKey(), item.getValue());
					i++;
				}
			}
			finally
			{
				// Runs even if building an AdjustValue throws, and disposes the iterator only when
				// it implements Disposable.
				if (TypeConverter.isIterator(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}
		if (hasPath)
		{
			ItemList<SvgPathData> ulist = new ItemList<SvgPathData>();
			// Absolute differences keep width and height non-negative even when the bounds' edges
			// are reversed.
			int w = MathHelper.abs(guideValues.getBounds().getRight() - guideValues.getBounds().getLeft());
			int h = MathHelper.abs(guideValues.getBounds().getBottom() - guideValues.getBounds().getTop());
			String pathData = StringHelper.trim(style.getEnhancedPath());
			int index = StringHelper.indexOf(pathData, 'N');
			// a path with several 'N'-terminated subpaths is split into one path each
			if (index != -1 && index != pathData.length() - 1)
			{
				// An 'N' that is only the last character keeps a single path built from the
				// trimmed string. For "M 0 0 L 1 1 N M 2 2 N", the first 'N' comes earlier, so the
				// normalized original string is split. Each non-empty piece then gets " N"
				// appended.
				String[] parts = StringHelper.split(StringHelper.normalize(style.getEnhancedPath()), 'N');
				for (String str : parts)
				{
					if (!StringHelper.isNullOrEmpty(str))
					{
						SvgPathData path = new SvgPathData(StringHelper.concat(str, " N"), w, h, outerColor, guideValues.getGuideIndex(), guides, guideValues.getGuideValues());
						ulist.addItem(path);
					}
				}
			}
			else
			{
				ulist.addItem(new SvgPathData(pathData, w, h, outerColor, guideValues.getGuideIndex(), guides, guideValues.getGuideValues()));
			}
			outerColor.setPaths((SvgPathData[])ulist.toArray(new SvgPathData[0]));
		}
	}

	private static boolean containsReservedWord(String value)
	{
		// Returns true at the first trimmed token that parses as an integer, and false when none
		// does; the index array only holds the parser's output.
		String[] tokens = StringHelper.split(value, ' ');
		int index = 0;
		for (String token : tokens)
		{
			int[] result = new int[]{index};
			boolean parsed = IntegerFormatter.tryParse(StringHelper.trim(token), result);
			index = result[0];
			if (parsed)
			{
				return true;
			}
		}
		return false;
	}
}
