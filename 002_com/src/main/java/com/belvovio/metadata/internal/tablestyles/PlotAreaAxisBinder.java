/*
 * Copies axis settings in both directions between a chart's axis set and the ordered axis items of
 * a plot area. bindAxes and bindAxisElements read markup into the model. bindAxes counts the
 * populated axis slots, sorts markup axes by position code (low is 0 or 3, high is 1 or 2) and
 * passes each chosen item to AxisPropertyMapper.applyAxisProperties. bindAxisElements sends gap
 * width and overlap scaling items through ScalingBinder. applySeriesAxes and
 * applyAxisScalingFormat write the model back: axis kind names come from the series types, each
 * axis is written to the matching markup item, and crossing elements are set afterwards. The plot
 * area's axis item list is the shared state, and fixOppositeAxes may change positions in it before
 * the four-axis mapping reads it.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidElementTypeException;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis;
import com.belvovio.metadata.internal.c.a.s.internal.chartxml.ChartAxisBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartScaling;
import com.belvovio.metadata.internal.c.a.s.internal.markup.CrossesAtElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.CrossesElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.GapWidthElement;
import com.belvovio.metadata.internal.c.a.s.internal.chartxml.OverlapElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PlotAreaData;
import com.belvovio.metadata.internal.c.a.s.internal.chartxml.ScalingElement;
import com.belvovio.metadata.internal.c.a.s.internal.chartxml.ScalingNode;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Has static members only and no fields, so each call works only on its arguments.
 */
class PlotAreaAxisBinder
{
	/**
	 * Picks a branch by how many of the five axis slots are populated, so one or five populated
	 * slots change nothing. Each branch reads plot area items at fixed indices and casts them to
	 * ChartAxis, so those items must exist and hold ChartAxis elements.
	 */
	public static void bindAxes(AxisSet axes, PlotAreaData plotAreaData, ChartContext chartContext)
	{
		// Counts the non-null slots. For example, category, value and series slots give 3 and
		// select the three-axis branch.
		int totalAxes = 0;
		if (axes.getCategoryAxis() != null) ++totalAxes;
		if (axes.getValueAxis() != null) ++totalAxes;
		if (axes.getSecondaryCategoryAxis() != null) ++totalAxes;
		if (axes.getSecondaryValueAxis() != null) ++totalAxes;
		if (axes.getSeriesAxis() != null) ++totalAxes;
		
		// The check runs after the slot count, so a null axes argument fails with a
		// NullPointerException before this point.
		if (plotAreaData == null)
		{
			throw new DuplicateElementException("plotAreaElementData must not be null.");
		}
		else if (totalAxes == 2)
		{
			ChartAxis valAxis = null;
			ChartAxis catAxis = null;
			
			// Item 0 decides the roles. If it sits at a low position it becomes valAxis and item 1
			// becomes catAxis; otherwise the roles swap. For example, positions [1, 0] make item 0
			// catAxis and item 1 valAxis.
			if (isLowPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(0).getElement())))
			{
				valAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(0).getElement());
				catAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(1).getElement());
			}
			else
			{
				catAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(0).getElement());
				valAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(1).getElement());
			}
			
			// A third item that is a ScalingElement is stored on the axis set, and
			// updateSeriesAxis runs before getSeriesAxis is read, so the series slot is checked
			// only after that update.
			if (plotAreaData.getAxisItems().size() > 2 && 
				com.belvovio.metadata.internal.convert.TypeConverter.isInstance(plotAreaData.getAxisItems().get_Item(2).getElement(), ScalingElement.class))
			{
				((ScalingAwareElement)axes).setScalingElement(((ScalingElement)(plotAreaData.getAxisItems().get_Item(2).getElement())));
				((ScalingAwareElement)axes).updateSeriesAxis();
				// This cast requires the scaling element to also be a ChartAxis.
				ChartAxis scalingAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(2).getElement());
				if (axes.getSeriesAxis() != null)
				{
					AxisPropertyMapper.applyAxisProperties(axes.getSeriesAxis(), scalingAxis, chartContext);
				}
			}
			
			if ((valAxis != null) && (catAxis != null))
			{
				// The category slot receives valAxis and the value slot receives catAxis, in the
				// roles assigned by the position test above.
				AxisPropertyMapper.applyAxisProperties(axes.getCategoryAxis(), valAxis, chartContext);
				AxisPropertyMapper.applyAxisProperties(axes.getValueAxis(), catAxis, chartContext);
			}
		}
		else if (totalAxes == 3)
		{
			ChartAxis vAxis = null;
			ChartAxis hAxis = null;
			ChartAxis scalingAx = null;
			
			// Only the first three items are scanned, and the first low item wins.
			for (int i = 0; i < 3; i++)
			{
				if (isLowPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement())))
				{
					vAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
					break;
				}
			}
			
			// The first high item among the first three becomes the horizontal axis.
			for (int i = 0; i < 3; i++)
			{
				if (isHighPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement())))
				{
					hAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
					break;
				}
			}
			
			// The first ScalingElement item is taken, and the cast requires it to be a ChartAxis
			// as well.
			for (int i = 0; i < 3; i++)
			{
				if (com.belvovio.metadata.internal.convert.TypeConverter.isInstance(plotAreaData.getAxisItems().get_Item(i).getElement(), ScalingElement.class))
				{
					scalingAx = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
					break;
				}
			}

			// Nothing is applied unless both a low and a high item were found, and the block below
			// also needs a scaling item.
			if ((vAxis == null) || (hAxis == null)) return;

			if (scalingAx != null)
			{
				AxisPropertyMapper.applyAxisProperties(axes.getCategoryAxis(), vAxis, chartContext);
				AxisPropertyMapper.applyAxisProperties(axes.getValueAxis(), hAxis, chartContext);
				
				// Without a series slot, the scaling item is stored on the set instead of having
				// properties applied to it.
				if (axes.getSeriesAxis() != null)
					AxisPropertyMapper.applyAxisProperties(axes.getSeriesAxis(), scalingAx, chartContext);
				else
					((ScalingAwareElement)axes).setScalingElement((ScalingElement)scalingAx);
			}
		}
		else if (totalAxes == 4)
		{
			ChartAxis vAxis1 = null;
			ChartAxis vAxis2 = null;
			ChartAxis hAxis1 = null;
			ChartAxis hAxis2 = null;

			// Positions may be rewritten here first, so the low/high scans below see at most three
			// axes on one side.
			fixOppositeAxes(plotAreaData);

			// Only items 0 and 1 are scanned. If both are low, item 1 becomes vAxis1 and item 0
			// becomes hAxis1. Otherwise the first low item becomes vAxis1 alone.
			for (int i = 0; i < 2; i++)
			{
				if (isLowPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement())))
				{
					if ((i == 0) && isLowPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i + 1).getElement())))
					{
						vAxis1 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i + 1).getElement());
						hAxis1 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
					}
					else
						vAxis1 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
					
					break;
				}
			}

			// This scan works like the low scan but covers all four items. It yields vAxis2, plus
			// hAxis2 when items 0 and 1 are both high.
			for (int i = 0; i < 4; i++)
			{
				if (isHighPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement())))
				{
					if ((i == 0) && isHighPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i + 1).getElement())))
					{
						vAxis2 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i + 1).getElement());
						hAxis2 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
					}
					else
						vAxis2 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
					
					break;
				}
			}

			// Only the three-item branch raises this value. It becomes the base for the new axis
			// numbers assigned at the end.
			int scalingAxisDisplayOrder = 0;
			// Four populated slots with only three markup items means one markup axis serves two
			// slots. That case goes to the else branch.
			if (plotAreaData.getAxisItems().size() != 3)
			{
				// The secondary axes are taken from the last two plot area items.
				for (int i = 2; i < 4; i++)
				{
					// Items 2 and 3 fill hAxis1. When both are low, they overwrite vAxis1 and
					// hAxis1 instead of only hAxis1.
					if (isLowPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement())))
					{
						if ((i == 2) && isLowPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i + 1).getElement())))
						{
							vAxis1 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i + 1).getElement());
							hAxis1 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
						}
						else
							hAxis1 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());

						break;
					}
				}

				for (int i = 2; i < 4; i++)
				{
					// The same rule applies to the high side: hAxis2 is filled, or vAxis2 and
					// hAxis2 when items 2 and 3 are both high.
					if (isHighPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement())))
					{
						if ((i == 2) && isHighPosition((ChartAxis)(plotAreaData.getAxisItems().get_Item(i + 1).getElement())))
						{
							vAxis2 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i + 1).getElement());
							hAxis2 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());
						}
						else
							hAxis2 = (ChartAxis)(plotAreaData.getAxisItems().get_Item(i).getElement());

						break;
					}
				}
			}
			else
			{
				// Starts from the larger axis id of the two primary axes. For example, ids 10 and
				// 20 give 20.
				scalingAxisDisplayOrder = MathHelper.max(vAxis1.getAxisIdElement().getId(), vAxis2.getAxisIdElement().getId());

				// Item 2 is treated as the secondary axis. A low item 2 becomes hAxis1 and reuses
				// vAxis2 as hAxis2; a high item 2 does the reverse. In either case the order is
				// raised to item 2's id, so ids 10, 20 and 30 give 30.
				ChartAxis scalingAx = (ChartAxis)(plotAreaData.getAxisItems().get_Item(2).getElement());
				if (isLowPosition(scalingAx))
				{
					hAxis1 = scalingAx;
					hAxis2 = vAxis2;

					scalingAxisDisplayOrder = MathHelper.max(scalingAxisDisplayOrder, hAxis1.getAxisIdElement().getId());
				}
				else if (isHighPosition(scalingAx))
				{
					hAxis2 = scalingAx;
					hAxis1 = vAxis1;

					scalingAxisDisplayOrder = MathHelper.max(scalingAxisDisplayOrder, scalingAx.getAxisIdElement().getId());
				}
			}

			// If any of the four stays null, nothing is applied. This happens, for example, when
			// item 2 in the three-item case is neither low nor high.
			if ((vAxis1 == null) ||
				(vAxis2 == null) ||
				(hAxis1 == null) ||
				(hAxis2 == null))
			{
				return;
			}

			AxisPropertyMapper.applyAxisProperties(axes.getCategoryAxis(), vAxis1, chartContext);
			AxisPropertyMapper.applyAxisProperties(axes.getValueAxis(), vAxis2, chartContext);

			AxisPropertyMapper.applyAxisProperties(axes.getSecondaryCategoryAxis(), hAxis1, chartContext);
			AxisPropertyMapper.applyAxisProperties(axes.getSecondaryValueAxis(), hAxis2, chartContext);

			// With three items, one secondary slot shares its markup axis with a primary slot. The
			// shared secondary axis is hidden: the category one if its axis id equals the primary
			// category's id, otherwise the value one. Two fresh numbers follow the maximum id, so
			// a maximum of 30 gives 31 to the secondary pair and 32 to the primary pair.
			if (plotAreaData.getAxisItems().size() == 3)
			{
				if (((AxisWrapper)axes.getCategoryAxis()).getAxisData().getAxisId() == ((AxisWrapper)axes.getSecondaryCategoryAxis()).getAxisData().getAxisId())
					axes.getSecondaryCategoryAxis().setVisible(false);
				else
					axes.getSecondaryValueAxis().setVisible(false);

				scalingAxisDisplayOrder++;
				assignAxisPosition((AxisWrapper)axes.getSecondaryCategoryAxis(), (AxisWrapper)axes.getSecondaryValueAxis(), plotAreaData, scalingAxisDisplayOrder);
				scalingAxisDisplayOrder++;
				assignAxisPosition((AxisWrapper)axes.getCategoryAxis(), (AxisWrapper)axes.getValueAxis(), plotAreaData, scalingAxisDisplayOrder);
			}
		}
	}

	/**
	 * Copies the scale elements matching the second axis's id onto the first axis, renumbers the
	 * first axis, and then links the two ids both ways so each axis names the other as its
	 * crossing axis.
	 */
	private static void assignAxisPosition(AxisWrapper hiddenAxis, AxisWrapper axis, PlotAreaData plotAreaData, int axisNumber)
	{
		AxisPropertyMapper.applyScaleElements(hiddenAxis, axis.getAxisData().getAxisId(), plotAreaData);

		hiddenAxis.getAxisData().setAxisNumber(axisNumber);
		hiddenAxis.getAxisData().setCrossAxisId(axis.getAxisData().getAxisId());
		axis.getAxisData().setCrossAxisId(hiddenAxis.getAxisData().getAxisId());
	}

	// Positions 0 and 3.
	private static boolean isLowPosition(ChartAxis axis)
	{
		return (axis.getPositionElement().getPosition() == 0)
			|| (axis.getPositionElement().getPosition() == 3);
	}

	// Positions 1 and 2.
	private static boolean isHighPosition(ChartAxis axis)
	{
		return (axis.getPositionElement().getPosition() == 1)
			|| (axis.getPositionElement().getPosition() == 2);
	}

	/**
	 * Returns axis ids used as crossing values. Three items give item 2's id when it is a
	 * ChartAxisElement, and an empty list otherwise. Four items give a valAx id followed by a
	 * catAx id. Any other count gives an empty list.
	 */
	static ItemList<Integer> getAxisCrossValues(ChartContext chartContext)
	{
		ItemList<Integer> axisCrossVals = new ItemList<Integer>();
		PlotAreaData plotAreaData = chartContext.getPlotArea();

		if (plotAreaData.getAxisItems().size() == 3)
		{
			if (com.belvovio.metadata.internal.convert.TypeConverter.isInstance(plotAreaData.getAxisItems().get_Item(2).getElement(), ChartAxisElement.class))
			{
				axisCrossVals.addItem(((ChartAxis)(plotAreaData.getAxisItems().get_Item(2).getElement())).getAxisIdElement().getId());
			}
			else if (!com.belvovio.metadata.internal.convert.TypeConverter.isInstance(plotAreaData.getAxisItems().get_Item(2).getElement(), ScalingElement.class))
			{
				;
			}
		}
		else if (plotAreaData.getAxisItems().size() == 4)
		{
			// These counters only ever reach 1. They mark whether the first axis of each kind has
			// been passed.
			int catAxesProcessed = 0;
			int valAxesProcessed = 0;
			ChartAxis catAx = null;
			ChartAxis valAx = null;
			{
			Iterator<VmlChild> plotAreaDataIEn = plotAreaData.getAxisItems().iterator();
			try
			{
				while (plotAreaDataIEn.hasNext())
				{
					VmlChild axisInfo = (VmlChild)plotAreaDataIEn.next();
					if ("catAx".equals(axisInfo.getName()))
					{
						if (catAxesProcessed == 0)
						{
							++catAxesProcessed;
							// The first catAx is skipped and each later one overwrites catAx, so
							// the last one wins. For example, the names catAx, valAx, catAx, valAx
							// select items 2 and 3.
							continue;
						}
						catAx = (ChartAxis)axisInfo.getElement();
						continue;
					}
					else if ("valAx".equals(axisInfo.getName()))
					{
						if (valAxesProcessed == 0)
						{
							++valAxesProcessed;
							continue;
						}
						valAx = (ChartAxis)axisInfo.getElement();
					}
				}
			}
			finally
			{
				// The iterator is disposed in the finally block when it implements Disposable, so
				// this also happens when the loop throws.
				if (TypeConverter.implementsInterface(plotAreaDataIEn, Disposable.class)) ((Disposable)plotAreaDataIEn).dispose();
			}
			}

			// When no second catAx or valAx exists, the ids of items 2 and 3 are used in list
			// order instead.
			if ((catAx != null) && (valAx != null))
			{
				axisCrossVals.addItem(valAx.getAxisIdElement().getId());
				axisCrossVals.addItem(catAx.getAxisIdElement().getId());
			}
			else
			{
				axisCrossVals.addItem(((ChartAxis)(plotAreaData.getAxisItems().get_Item(2).getElement())).getAxisIdElement().getId());
				axisCrossVals.addItem(((ChartAxis)(plotAreaData.getAxisItems().get_Item(3).getElement())).getAxisIdElement().getId());
			}
		}
		else if (plotAreaData.getAxisItems().size() > 4)
		{
			;
		}
		return axisCrossVals;
	}

	/**
	 * Writes the axis set back into plot area markup in three passes. The first pass derives one
	 * axis kind name per slot from the series types and throws on incompatible names. The second
	 * pass formats each axis into its matching markup item. The third pass writes crossing
	 * elements. Series are split by whether they are plotted on the secondary axis.
	 */
	public static void applySeriesAxes(ElementOwner chartObject, PlotAreaData plotAreaData, PptxMediaContext mediaContext)
	{
        ChartModel3 chartModel = chartObject.getChartData();
        AxisSet axisSet = chartObject.getAxes();
		String catAxisName = null;
		String primaryValueAxisName = null;
		String secondaryCatAxisName = null;
		String secondaryValueAxisName = null;
		String serAxisName = null;

		DataCell primaryAxesSeries = null;
		DataCell secondaryAxesSeries = null;

		// With no series, the chart object's own type supplies the names. The secondary names stay
		// null in that case, so applyAxisFormat skips the secondary axes.
		if (chartModel.getSeriesCollection().size() > 0)
		{
			{
			Iterator<DataCell> chartModelIEn = chartModel.getSeriesCollection().iterator();

			try
			{
				while (chartModelIEn.hasNext())
				{
					DataCell chartType = (DataCell)chartModelIEn.next();
					String[] axisNames = getAxisNamesForType(chartType.getType());
					if (!chartType.isPlottedOnSecondaryAxis())
					{
						// The first primary series sets the category name. A stored "xVal" is
						// replaced by "cat" when a later series needs "cat". For example, types
						// giving xVal and then cat end with "cat". Any other incompatible pair
						// throws.
						if (catAxisName == null)
						{
							catAxisName = axisNames[0];
						}
						else if ("xVal".equals(catAxisName) && "cat".equals(axisNames[0]))
						{
							catAxisName = axisNames[0];
						}
						else if (!areAxisNamesCompatible(catAxisName, axisNames[0]))
						{
							throw new DuplicateElementException();
						}

						if (primaryValueAxisName == null)
						{
							primaryValueAxisName = axisNames[1];
						}
						else if (!areAxisNamesCompatible(primaryValueAxisName, axisNames[1]))
						{
							throw new DuplicateElementException();
						}
						
						// The first series on each side is kept to supply cells for number format
						// lookup.
						if (primaryAxesSeries == null) primaryAxesSeries = chartType;
					}
					else
					{
						if (secondaryCatAxisName == null)
						{
							secondaryCatAxisName = axisNames[0];
						}
						else if ("xVal".equals(secondaryCatAxisName) && "cat".equals(axisNames[0]))
						{
							secondaryCatAxisName = axisNames[0];
						}
						else if (!areAxisNamesCompatible(secondaryCatAxisName, axisNames[0]))
						{
							throw new DuplicateElementException();
						}

						if (secondaryValueAxisName == null)
						{
							secondaryValueAxisName = axisNames[1];
						}
						else if (!areAxisNamesCompatible(secondaryValueAxisName, axisNames[1]))
						{
							throw new DuplicateElementException();
						}
						if (secondaryAxesSeries == null) secondaryAxesSeries = chartType;
					}

					// The series axis name is shared across primary and secondary series. A null
					// entry leaves it null, so the first non-null name wins, and later null
					// entries pass the compatibility check.
					if (serAxisName == null)
					{
						serAxisName = axisNames[2];
					}
					else if (!areAxisNamesCompatible(serAxisName, axisNames[2]))
					{
						throw new DuplicateElementException();
					}
				}
			}
			finally
			{
				if (TypeConverter.implementsInterface(chartModelIEn, Disposable.class)) ((Disposable)chartModelIEn).dispose();
			}
			}
		}
		else
		{
			String[] axisNames = getAxisNamesForType(chartObject.getType());
			catAxisName = axisNames[0];
			primaryValueAxisName = axisNames[1];
			serAxisName = axisNames[2];
		}

		// Every populated slot gets an entry, even when its name is null. applyAxisFormat then
		// returns early for null names.
		Dictionary2<Axis, String> axisNames2 = new Dictionary2<Axis, String>();
		if (axisSet.getCategoryAxis() != null)
			axisNames2.addItem(axisSet.getCategoryAxis(), catAxisName);

		if (axisSet.getValueAxis() != null)
			axisNames2.addItem(axisSet.getValueAxis(), primaryValueAxisName);

		if (axisSet.getSecondaryCategoryAxis() != null)
			axisNames2.addItem(axisSet.getSecondaryCategoryAxis(), secondaryCatAxisName);

		if (axisSet.getSecondaryValueAxis() != null)
			axisNames2.addItem(axisSet.getSecondaryValueAxis(), secondaryValueAxisName);

		if (axisSet.getSeriesAxis() != null)
			axisNames2.addItem(axisSet.getSeriesAxis(), serAxisName);

		// The series slot gets no entry here, so its lookup yields null.
		Dictionary2<Axis, DataCell> axisSeries = new Dictionary2<Axis, DataCell>();
		if (axisSet.getCategoryAxis() != null)
			axisSeries.addItem(axisSet.getCategoryAxis(), primaryAxesSeries);

		if (axisSet.getValueAxis() != null)
			axisSeries.addItem(axisSet.getValueAxis(), primaryAxesSeries);

		if (axisSet.getSecondaryCategoryAxis() != null)
			axisSeries.addItem(axisSet.getSecondaryCategoryAxis(), secondaryAxesSeries);

		if (axisSet.getSecondaryValueAxis() != null)
			axisSeries.addItem(axisSet.getSecondaryValueAxis(), secondaryAxesSeries);

		// This order also decides which markup item index each axis is paired with in the crossing
		// pass below.
		Axis[] orderedAxes = orderAxesForDirection(chartModel.getChartTypes(), axisSet);
		for (Axis curAxis : orderedAxes)
		{
			if (curAxis != null)
				applyAxisFormat((AxisWrapper)curAxis, axisNames2, axisSeries, chartObject, plotAreaData, mediaContext);
		}

		// The k-th non-null axis in order is paired with markup item k, and the loop stops once
		// the items run out. For each item, every markup axis whose id equals the item's
		// cross-axis id receives the crossing.
		int plotAxisOrder = 0;
		for (Axis curAxis : orderedAxes)
		{
			if (curAxis != null)
			{
				if (plotAreaData.getAxisItems().size() == plotAxisOrder) break;
				ChartAxis plotAreaAxis = (ChartAxis)plotAreaData.getAxisItems().get_Item(plotAxisOrder).getElement();
				plotAxisOrder++;

				for (int vmlCounter = 0; vmlCounter < plotAreaData.getAxisItems().size(); vmlCounter++)
				{
					ChartAxis vmlAxis = (ChartAxis)plotAreaData.getAxisItems().get_Item(vmlCounter).getElement();
					if (vmlAxis.getAxisIdElement().getId() == plotAreaAxis.getCrossAxisIdElement().getId())
					{
						// Cross type 2 writes a crossesAt value. Other types write a crosses
						// value, but only when the crossed axis is not deleted. An existing
						// crossing element is reused and cast to the kind being written.
						if (curAxis.getCrossType() == 2)
						{
							CrossesAtElement crossesAt = vmlAxis.getCrossing() == null ?
								(CrossesAtElement)vmlAxis.addCrossing("crossesAt").getElement() :
								((CrossesAtElement)vmlAxis.getCrossing().getElement());
							crossesAt.setValue(curAxis.getCrossesAt());
						}
						else if (!vmlAxis.getDeleteElement().isEnabled())
						{
							CrossesElement crosses = vmlAxis.getCrossing() == null ?
								(CrossesElement)vmlAxis.addCrossing("crosses").getElement() :
								((CrossesElement)vmlAxis.getCrossing().getElement());
							crosses.setValue(curAxis.getCrossType());
						}
					}
				}
			}
		}
	}

	/**
	 * The check is not symmetric. The pair ("cat", "xVal") passes, but ("xVal", "cat") does not,
	 * which is why callers handle a stored "xVal" before calling this.
	 */
	private static boolean areAxisNamesCompatible(String name1, String name2)
	{
		if ((name2 == null) || StringHelper.areEqual(name1, name2)) return true;
		if ((("xVal".equals(name1)) || ("yVal".equals(name1)) || ("val".equals(name1))) &&
			(("xVal".equals(name2)) || ("yVal".equals(name2)) || ("val".equals(name2))))
			return true;

		if ("cat".equals(name1) && "xVal".equals(name2))
			return true;

		return false;
	}

	/**
	 * Finds the axis's kind name and first series, selects the markup item by that name, and for a
	 * linked number format copies the format from the first category cell or the first data point.
	 * Unknown names throw. Every path that does not return ends in writeAxisProperties.
	 */
	private static void applyAxisFormat(AxisWrapper axis, Dictionary2<Axis, String> axisNames, Dictionary2<Axis, DataCell> axisSeries, ElementOwner chartObject, PlotAreaData plotAreaData, PptxMediaContext mediaContext)
	{
		String[] out20defArray = new String[] { null };
		axisNames.tryGetValue(axis, out20defArray);
		String axName = out20defArray[0];

		DataCell[] out21defArray = new DataCell[] { null };
		axisSeries.tryGetValue(axis, out21defArray);
		DataCell axSeries = out21defArray[0];
        // This is computed before the null-name return, so the cast of the chart data runs for
        // every axis. Format copying below happens only when the direction is 2.
        boolean isBarChart = (((ChartModel2)chartObject.getChartData()).getBarSettings().getDirection() == 2);

		if (axName == null) return;

		ChartAxis plotAreaAxis = null;
		if ("cat".equals(axName))
		{
			// Category type 1 selects the dateAx item; any other category type selects catAx.
			if (axis.getCategoryType() == 1)
				plotAreaAxis = (ChartAxis)plotAreaData.getAxisItem("dateAx").getElement();
			else
				plotAreaAxis = (ChartAxis)plotAreaData.getAxisItem("catAx").getElement();

			if (axis.isNumberFormatLinked())
			{
				CategoryCollection2 catAxesData = null;
				// Secondary categories are used only when the series is on the secondary axis and
				// secondary categories exist.
				if ((axSeries != null)
					&& (axSeries.isPlottedOnSecondaryAxis())
					&& (chartObject.getChartData().hasSecondaryCategories()))
					catAxesData = chartObject.getChartData().getSecondaryCategories();
				else
					catAxesData = chartObject.getChartData().getCategories();

				ICell cataxDataCell = null;
				// A cell is taken only when the categories are non-empty and have cell references.
				if ((catAxesData.size() > 0) && catAxesData.hasCellReferences() && isBarChart)
				{
					cataxDataCell = catAxesData.getCategory(0).getCell();
				}

				if (cataxDataCell != null)
				{
					axis.setNumberFormat(((Cell2)cataxDataCell).getFormatCode(false));
				}
			}
		}
		else if ("val".equals(axName))
		{
			plotAreaAxis = (ChartAxis)plotAreaData.getAxisItem("valAx").getElement();
			if (isBarChart && axis.isNumberFormatLinked())
			{
				// This needs values source type 0 and at least one data point. A missing cell or a
				// string value gives "General"; otherwise the cell's format code is used.
				if ((axSeries != null) && (axSeries.getDataPoints().getValuesSourceType() == 0) && (axSeries.getDataPoints().size() > 0))
				{
					Cell2 xValuesField = TypeConverter.asType(axSeries.getDataPoints().getDataPoint(0).getValueEntry().getCell(), Cell2.class);
					axis.setNumberFormat(xValuesField == null || TypeConverter.isInstance(xValuesField.getValue(), String.class) ? "General" : xValuesField.getFormatCode(false));
				}
			}
		}
		else if ("xVal".equals(axName))
		{
			// Both "xVal" and "yVal" write to the valAx item. They differ only in which entry of
			// the first point supplies the format.
			plotAreaAxis = (ChartAxis)plotAreaData.getAxisItem("valAx").getElement();
			if (isBarChart && axis.isNumberFormatLinked())
			{
				if ((axSeries != null) && (axSeries.getDataPoints().getXValuesSourceType() == 0) && (axSeries.getDataPoints().size() > 0))
				{
					Cell2 xValuesField = TypeConverter.asType(axSeries.getDataPoints().getDataPoint(0).getXValueEntry().getCell(), Cell2.class);
					axis.setNumberFormat(xValuesField == null || TypeConverter.isInstance(xValuesField.getValue(), String.class) ? "General" : xValuesField.getFormatCode(false));
				}
			}
		}
		else if ("yVal".equals(axName))
		{
			plotAreaAxis = (ChartAxis)plotAreaData.getAxisItem("valAx").getElement();
			if (isBarChart && axis.isNumberFormatLinked())
			{
				if ((axSeries != null) && (axSeries.getDataPoints().getYValuesSourceType() == 0) && (axSeries.getDataPoints().size() > 0))
				{
					Cell2 xValuesField = TypeConverter.asType(axSeries.getDataPoints().getDataPoint(0).getYValueEntry().getCell(), Cell2.class);
					axis.setNumberFormat(xValuesField == null || TypeConverter.isInstance(xValuesField.getValue(), String.class) ? "General" : xValuesField.getFormatCode(false));
				}
			}
		}
		else if ("ser".equals(axName))
			plotAreaAxis = (ChartAxis)plotAreaData.getAxisItem("serAx").getElement();
		else throw new DuplicateElementException();

		// The property write runs after any number format change, so a format copied above is
		// included.
		AxisPropertyMapper.writeAxisProperties(axis, plotAreaAxis, mediaContext);
	}

	/**
	 * Returns {category name, value name, series name} for a series type code. A null entry means
	 * that axis kind is absent. Codes 32 to 46 put "val" first, and unlisted codes throw.
	 */
	private static String[] getAxisNamesForType(int type)
	{
		switch (type)
		{
			case 0:
			case 1:
			case 2:
				return new String[] { "cat", "val", null };

			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				return new String[] { "cat", "val", "ser" };

			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				return new String[] { "cat", "val", null };

			case 25:
				return new String[] { "cat", "val", "ser" };

			case 26:
			case 29:
				return new String[] { null, null, null };

			case 27:
			case 30:
				return new String[] { null, null, null };

			case 28:
			case 31:
				return new String[] { null, null, null };

			case 32:
			case 34:
			case 35:
				return new String[] { "val", "cat", null };

			case 33:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
				return new String[] { "val", "cat", "ser" };

			case 47:
			case 48:
			case 49:
				return new String[] { "cat", "val", null };

			case 50:
			case 51:
			case 52:
				return new String[] { "cat", "val", "ser" };

			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				return new String[] { "xVal", "yVal", null };

			case 58:
			case 59:
			case 60:
			case 61:
				return new String[] { "cat", "val", null };

			case 62:
			case 63:
				return new String[] { "cat", "val", "ser" };

			case 64:
			case 65:
				return new String[] { "cat", "val", "ser" };

			case 66:
			case 67:
				return new String[] { null, null, null };

			case 68:
			case 69:
				return new String[] { "xVal", "yVal", null };

			case 70:
			case 71:
			case 72:
				return new String[] { "cat", "val", null };

            default:
				throw new DuplicateElementException();
		}
	}

	/**
	 * The scan stops at the first listed type code. Without a match, the order is category, value,
	 * secondary value, secondary category, series. With a match, the order is value, category,
	 * secondary category, secondary value, series.
	 */
	private static Axis[] orderAxesForDirection(ChartTypeList chartTypes, AxisSet axes)
	{
		boolean isBar = false;
        {
		Iterator<ChartTypeItem> chartTypesIEn = chartTypes.iterator();
		try
		{
			while (chartTypesIEn.hasNext())
			{
				ChartTypeItem chartType = (ChartTypeItem)chartTypesIEn.next();
				switch (chartType.getType())
				{
					case 7:
					case 8:
					case 9:
						isBar = true;
						break;

					case 39:
					case 40:
					case 41:
					case 42:
					case 43:
					case 44:
					case 45:
					case 46:
					case 47:
						isBar = true;
						break;

				}
				if (isBar) break;
			}
		}
		finally
		{
			if (TypeConverter.implementsInterface(chartTypesIEn, Disposable.class)) ((Disposable)chartTypesIEn).dispose();
		}
		}

		if (!isBar)
			return new Axis[] { axes.getCategoryAxis(), axes.getValueAxis(), axes.getSecondaryValueAxis(), axes.getSecondaryCategoryAxis(), axes.getSeriesAxis() };
		else
			return new Axis[] { axes.getValueAxis(), axes.getCategoryAxis(), axes.getSecondaryCategoryAxis(), axes.getSecondaryValueAxis(), axes.getSeriesAxis() };
	}

	/**
	 * Reads the chart type through a ScalingAwareElement view of the axes. For kind 1 other than
	 * type 73, only the first gap width item is applied, to the value axis. Otherwise two or three
	 * scaling items are routed by element type, and any other count does nothing.
	 */
	public static void bindAxisElements(AxisSet axes, ChartScaling chartScaling, ChartContext chartContext)
	{
		int chartType = TypeConverter.asType(axes, ScalingAwareElement.class).getChart().getType();

		if ((chartType != 73) && (ChartTypes.getChartKind(chartType) == 1))
		{
			for (int counter = 0; counter < chartScaling.getScalingItems().length; counter++)
			{
				if (TypeConverter.isInstance(chartScaling.getScalingItems()[counter].getChoice().getElement(), GapWidthElement.class))
				{
					ScalingBinder.applyScaling(axes.getValueAxis(), chartScaling.getScalingItems()[counter], chartContext);
					break;
				}
			}
		}
		else if (chartScaling.getScalingItems().length == 2)
		{
			// With two items, overlap goes to the value axis and gap width goes to the category
			// axis. Any other element throws.
			for (int counter = 0; counter < chartScaling.getScalingItems().length; counter++)
			{
				if (TypeConverter.isInstance(chartScaling.getScalingItems()[counter].getChoice().getElement(), OverlapElement.class))
				{
					ScalingBinder.applyScaling(axes.getValueAxis(), chartScaling.getScalingItems()[counter], chartContext);
				}
				else if (TypeConverter.isInstance(chartScaling.getScalingItems()[counter].getChoice().getElement(), GapWidthElement.class))
				{
					ScalingBinder.applyScaling(axes.getCategoryAxis(), chartScaling.getScalingItems()[counter], chartContext);
				}
				else
				{
					throw new InvalidElementTypeException("Invalid element type");
				}
			}
		}
		else if (chartScaling.getScalingItems().length == 3)
		{
			// With three items, the first overlap goes to the value axis and any later overlap
			// goes to the secondary value axis.
			boolean isValidVAxSet = false;

			for (int counter = 0; counter < chartScaling.getScalingItems().length; counter++)
			{
				if (TypeConverter.isInstance(chartScaling.getScalingItems()[counter].getChoice().getElement(), OverlapElement.class))
				{
					if (isValidVAxSet)
						ScalingBinder.applyScaling(axes.getSecondaryValueAxis(), chartScaling.getScalingItems()[counter], chartContext);
					else
					{
						ScalingBinder.applyScaling(axes.getValueAxis(), chartScaling.getScalingItems()[counter], chartContext);
						isValidVAxSet = true;
					}
				}
				else if (TypeConverter.isInstance(chartScaling.getScalingItems()[counter].getChoice().getElement(), GapWidthElement.class))
				{
					ScalingBinder.applyScaling(axes.getCategoryAxis(), chartScaling.getScalingItems()[counter], chartContext);
				}
				else
				{
					throw new InvalidElementTypeException("Invalid element type");
				}
			}
		}
	}

	/**
	 * The first series' type decides the layout. Each written node takes the next axId, starting
	 * at 0. Types 76 and 77 write category, value and then an optional secondary value with ids 0,
	 * 1, 2. Types 78 and 79 write value then category. Type 80 writes a single node with id 1.
	 * Other types add nothing.
	 */
	public static void applyAxisScalingFormat(ElementOwner chartObject, ChartScaling chartScaling, PptxMediaContext pResContext)
	{
		long axId = 0;
		switch (chartObject.getChartData().getSeriesCollection().getItem(0).getType())
		{
			case 76:
			case 77:
			{
				ScalingNode catScaling = chartScaling.addScaling();
				catScaling.setName("catScaling");
				ScalingBinder.writeScaling(chartObject.getAxes().getCategoryAxis(), catScaling, pResContext, axId++);
				ScalingNode valScaling = chartScaling.addScaling();
				valScaling.setName("valScaling");
				ScalingBinder.writeScaling(chartObject.getAxes().getValueAxis(), valScaling, pResContext, axId++);
				if (chartObject.getAxes().getSecondaryValueAxis() != null)
				{
					valScaling = chartScaling.addScaling();
					valScaling.setName("valScaling");
					ScalingBinder.writeScaling(chartObject.getAxes().getSecondaryValueAxis(), valScaling, pResContext, axId++);
				}
			}
			break;

			case 78:
			case 79:
			{
				ScalingNode valScaling = chartScaling.addScaling();
				valScaling.setName("valScaling");
				ScalingBinder.writeScaling(chartObject.getAxes().getValueAxis(), valScaling, pResContext, axId++);

				ScalingNode catScaling = chartScaling.addScaling();
				catScaling.setName("catScaling");
				ScalingBinder.writeScaling(chartObject.getAxes().getCategoryAxis(), catScaling, pResContext, axId++);
			}
			break;

			case 80:
			{
				ScalingNode catScaling = chartScaling.addScaling();
				catScaling.setName("catScaling");
				ScalingBinder.writeScaling(chartObject.getAxes().getValueAxis(), catScaling, pResContext, 1);
			}
			break;
		}
	}

	/**
	 * Acts only on exactly four items that are all ChartAxisBase or ChartAxisElement. An axis
	 * whose same-class partner is on the other side moves to the partner's side when three axes
	 * share its own side. For example, positions 0, 3, 1, 0 with items 0 and 2 paired move item 0
	 * to 2, leaving two low and two high.
	 */
	private static void fixOppositeAxes(PlotAreaData plotAreaData)
	{
		if (plotAreaData == null) throw new ArgumentNullException("plotAreaData");

		if (plotAreaData.getAxisItems().size() != 4) return;

		{
		Iterator<VmlChild> plotAreaDataIEn = plotAreaData.getAxisItems().iterator();
		try
		{
			while (plotAreaDataIEn.hasNext())
			{
				VmlChild plotAreaDataItem = (VmlChild)plotAreaDataIEn.next();
				if (!TypeConverter.isInstance(plotAreaDataItem.getElement(), ChartAxisBase.class) &&
					!TypeConverter.isInstance(plotAreaDataItem.getElement(), ChartAxisElement.class))
				{
					return;
				}
			}
		}
		finally
		{
			if (TypeConverter.implementsInterface(plotAreaDataIEn, Disposable.class)) ((Disposable)plotAreaDataIEn).dispose();
		}
		}

		// Positions are changed in place, so later iterations count the updated layout.
		for (int itemIndx = 0; itemIndx < plotAreaData.getAxisItems().size(); itemIndx++)
		{
			ChartAxis curAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(itemIndx).getElement());
			ChartAxis oppAxis = findPairedAxis(curAxis, plotAreaData);
			if (oppAxis == null) continue;
			if ((isLowPosition(curAxis) && isLowPosition(oppAxis)) ||
				(isHighPosition(curAxis) && isHighPosition(oppAxis)))
			{
				continue;
			}

			// getOppositePosition maps within a side (0 and 3, 1 and 2), so curAxis ends on its
			// partner's side at the other code there.
			if (countAxesByFlag(isHighPosition(curAxis), plotAreaData) == 3)
				curAxis.getPositionElement().setPosition(getOppositePosition(oppAxis));
		}
	}

    /**
     * Counts axes at low positions when isHigh is false, and at high positions when it is true.
     */
    private static int countAxesByFlag(boolean isHigh, PlotAreaData plotAreaData)
	{
		if (plotAreaData == null)
			throw new ArgumentNullException("plotAreaData");

		int result = 0;
		{
		Iterator<VmlChild> plotAreaDataIEn = plotAreaData.getAxisItems().iterator();
		try
		{
			while (plotAreaDataIEn.hasNext())
			{
				ChartAxis interAxis = (ChartAxis)((VmlChild)plotAreaDataIEn.next()).getElement();
				if ((!isHigh) && isLowPosition(interAxis)) result++;
				if (isHigh && isHighPosition(interAxis)) result++;
			}
		}
		finally
		{
			if (TypeConverter.implementsInterface(plotAreaDataIEn, Disposable.class)) ((Disposable)plotAreaDataIEn).dispose();
		}
		}
		return result;
	}

	/**
	 * Returns the first other item with the same runtime class. The identity test skips the input
	 * axis itself, and null means no partner exists.
	 */
	private static ChartAxis findPairedAxis(ChartAxis inputAxis, PlotAreaData plotAreaData)
	{
		if (inputAxis == null) throw new ArgumentNullException("axis");
		if (plotAreaData == null) throw new ArgumentNullException("plotAreaData");

		for (int plootAxesCtr = 0; plootAxesCtr < plotAreaData.getAxisItems().size(); plootAxesCtr++)
		{
			ChartAxis curAxis = (ChartAxis)(plotAreaData.getAxisItems().get_Item(plootAxesCtr).getElement());
			if (curAxis == inputAxis) continue;

			if (ObjectUtil.getType(curAxis) == ObjectUtil.getType(inputAxis)) return curAxis;
		}

		return null;
	}

	/**
	 * Maps 0 to 3 and 1 to 2, and the reverse of each. Any other position throws with its
	 * AxisPosition name.
	 */
	private static int getOppositePosition(ChartAxis axis)
	{
		if (axis == null) throw new ArgumentNullException("axis");
		switch (axis.getPositionElement().getPosition())
		{
			case 0:
				return 3;

			case 1:
				return 2;

			case 2:
				return 1;

			case 3:
				return 0;

			default:
				throw new ColorProfileException(StringHelper.format("Can't find opposite position for axis with position '{0}'", EnumHelper2.getName(com.belvovio.metadata.internal.tablestyles.AxisPosition.class, axis.getPositionElement().getPosition())));
		}
	}
}
