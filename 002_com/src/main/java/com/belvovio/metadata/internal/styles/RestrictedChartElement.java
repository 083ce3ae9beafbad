/*
 * Chart shape of type 7 that holds its plot area, data model, title and legend, and takes its
 * border style and font paint from the data model. While the owner is locked, name, title and
 * alternative text read as empty and their setters do nothing. Editable and printable are true
 * only when the owner is unlocked and the base class also reports true.
 */
package com.belvovio.metadata.internal.styles;

class RestrictedChartElement extends ShapeElement implements FormattedElement
{
	
	@Override
	final int getChartType()
	{
		return 7;
	}
	
	private PlotArea plotArea;
	
	final PlotArea getPlotArea()
	{
		return this.plotArea;
	}
	
	final void setPlotArea(PlotArea value)
	{
		this.plotArea = value;
	}
	
	private DataModel chartModel;
	
	final DataModel getChartModel()
	{
		return this.chartModel;
	}
	
	final void setChartModel(DataModel value)
	{
		this.chartModel = value;
	}
	
	private TitleModel titleElement;
	
	final TitleModel getTitleElement()
	{
		return this.titleElement;
	}
	
	final void setTitleElement(TitleModel value)
	{
		this.titleElement = value;
	}
	
	private LegendModel legend;
	
	final LegendModel getLegend()
	{
		return this.legend;
	}
	
	final void setLegend(LegendModel value)
	{
		this.legend = value;
	}
	
	/**
	 * Border style and font paint are read and written through chartModel, so it must be set
	 * before these accessors are used.
	 */
	@Override
	public final PaintStyle getBorderStyle()
	{
		return this.chartModel.getBorder().getStyle();
	}
	
	@Override
	public final void setBorderStyle(PaintStyle value)
	{
		this.chartModel.getBorder().setStyle(value);
	}
	
	@Override
	public final TextPaint getFontFormat()
	{
		return this.chartModel.getText().getPaint();
	}
	
	@Override
	public final void setFontFormat(TextPaint value)
	{
		this.chartModel.getText().setPaint(value);
	}
	
	@Override
	public final IdentityTransform getExtraData()
	{
		return null;
	}
	
	@Override
	public final String getAlternativeText()
	{
		if (this.getOwner().isUnlocked())
		{
			return super.getAlternativeText();
		}
		return "";
	}
	
	@Override
	public final void setAlternativeText(String value)
	{
		if (this.getOwner().isUnlocked())
		{
			super.setAlternativeText(value);
		}
	}
	
	@Override
	public final String getTitle()
	{
		if (this.getOwner().isUnlocked())
		{
			return super.getTitle();
		}
		return "";
	}
	
	@Override
	public final String getName()
	{
		if (this.getOwner().isUnlocked())
		{
			return super.getName();
		}
		return "";
	}
	
	@Override
	public final void setName(String value)
	{
		if (this.getOwner().isUnlocked())
		{
			super.setName(value);
		}
	}
	
	@Override
	final boolean isEditable()
	{
		if (this.getOwner().isUnlocked() && super.isEditable())
		{
			return true;
		}
		return false;
	}
	
	@Override
	final boolean isPrintable()
	{
		if (this.getOwner().isUnlocked() && super.isPrintable())
		{
			return true;
		}
		return false;
	}
	
	@Override
	final void setPrintable(boolean value)
	{
		if (this.getOwner().isUnlocked())
		{
			super.setPrintable(value);
		}
	}
}
