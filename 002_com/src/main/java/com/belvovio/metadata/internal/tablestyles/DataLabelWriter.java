/*
 * Moves chart data-label settings between the model and stored label elements in both directions.
 * applyDataLabelSettings reads a DataLabelElementData into a label: layout first, then custom
 * text, display flags, position, separator, shape and text formatting. applyDataLabelText runs the
 * other way and fills an element obtained from a provider. Position codes are translated in both
 * directions so that a round trip keeps them: stored 2 reads as model 0, and model 0 writes back
 * as stored 2.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.delegates.Func;
import com.belvovio.metadata.internal.c.a.s.internal.markup.CustomTextElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DataLabelElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapePropertiesElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShowOptionsElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TextPropertiesElement;

class DataLabelWriter 
{
	/**
	 * A null settings object leaves the label untouched. Apart from the layout, every part is
	 * applied only when its element or value is present.
	 */
	public static void applyDataLabelSettings(ILabelHolder dataLabel, DataLabelElementData settings, ChartReadContext context)
	{
		if (settings == null)
		{
			return;
		}
		// The label is cast to ChartLabelsCollection to reach its layout info, so this method
		// expects label holders of that type.
		TypeConverter.castTo(dataLabel, ChartLabelsCollection.class).getLayoutInfo().load(settings.getLayout());
		if (settings.getCustomTextElement() != null)
		{
			dataLabel.getFormat().setCustomText(settings.getCustomTextElement().getText());
			// The custom-text element's show-value flag counts as true only when it equals 1; any
			// other value turns show-value off.
			dataLabel.getFormat().setShowValue(settings.getCustomTextElement().getShowValueFlag() == 1);
		}
		if (settings.getShowFlags() != null)
		{
			// Only bubble size, leader lines and percentage are read from the show flags here.
			// Each is true only for the value 1.
			dataLabel.getFormat().setShowBubbleSize(settings.getShowFlags().getShowBubbleSize() == 1);
			dataLabel.getFormat().setShowLeaderLines(settings.getShowFlags().getShowLeaderLines() == 1);
			dataLabel.getFormat().setShowPercentage(settings.getShowFlags().getShowPercentage() == 1);
		}
		// Stored position codes are mapped to the model's position values.
		switch (settings.getPosition())
		{
		// Stored 0 becomes model -1, which the writer below treats as "no position" and skips.
		// Stored 1 stays 1, stored 2 becomes 0, and stored 3 through 9 become 2 through 8. Any
		// other code matches no case and leaves the current position unchanged.
		case 0: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(-1);
				break;
		case 1: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(1);
				break;
		case 2: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(0);
				break;
		case 3: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(2);
				break;
		case 4: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(3);
				break;
		case 5: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(4);
				break;
		case 6: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(5);
				break;
		case 7: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(6);
				break;
		case 8: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(7);
				break;
		case 9: ((DataLabelFormat) dataLabel.getFormat()).applyPosition(8);
				break;
		}
		if (settings.getSeparator() != null)
		{
			((DataLabelFormat) dataLabel.getFormat()).setSeparator(settings.getSeparator());
		}
		if (settings.getShapeProperties() != null)
		{
			ShapeFormatSerializer.read(dataLabel.getFormat().getShapeFormat(), settings.getShapeProperties(), context);
		}
		if (settings.getTextProperties() != null)
		{
			TextFormatSerializer.read(dataLabel.getFormat().getTextFormat(), settings.getTextProperties(), context);
		}
	}


	/**
	 * Writes the label into an element only after DataLabelChecker approves it. The element comes
	 * from settingsProvider only past that check, so labels that are skipped never create one. The
	 * index is stamped on the element before any formatting is written.
	 */
	public static void applyDataLabelText(ILabelHolder dataLabel, Func<DataLabelElementData> settingsProvider, long index, LabelOwner owner, final PptxMediaContext pctx)
	{
		if (!DataLabelChecker.shouldWrite(dataLabel, owner))
		{
			return;
		}
		final DataLabelElementData settings = settingsProvider.invoke();

		LabelLayoutInfo lc = ((ChartLabelsCollection) dataLabel).getLayoutInfo();
		settings.setIndex(index);

		// Text properties are written only when the label has a text format of its own. The
		// element is created through the factory callback, and only when the serializer invokes
		// it.
		if (TextFormatSerializer.hasTextFormat(dataLabel.getLabelTextFormat()))
		{
			TextFormatSerializer.write(dataLabel.getFormat().getTextFormat(), new Func<TextPropertiesElement>()
			{
				@Override
				public String getDelegateId() {
					// The id combines the settings object's identity hash with a fixed label, so
					// callbacks bound to different elements get different ids.
					return System.identityHashCode(settings) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelElementData.AddTxPr()";
				}


				public TextPropertiesElement createTextProperties()
				{
					return settings.addTextProperties();
				}


				@Override
				public TextPropertiesElement invoke()
				{
					return createTextProperties();
				}
			}, pctx);
		}

		// Shape properties are always handed to the serializer. The factory adds the element only
		// if the serializer calls invoke.
		ShapeFormatSerializer.write(dataLabel.getFormat().getShapeFormat(), new Func<ShapePropertiesElement>()
		{
			@Override
			public String getDelegateId() {
				return System.identityHashCode(settings) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelElementData.AddSpPr()";
			}


			public ShapePropertiesElement createShapeProperties()
			{
				return settings.addShapeProperties();
			}


			@Override
			public ShapePropertiesElement invoke()
			{
				return createShapeProperties();
			}
		}, pctx, null, false);

		// -1 means no position, so nothing is written. Otherwise model 0 becomes stored 2, model 1
		// stays 1, and model 2 through 8 become stored 3 through 9, mirroring the reader above.
		if (dataLabel.getFormat().getPosition() != -1)
		{
			switch (dataLabel.getFormat().getPosition())
			{
			case 0:
					settings.setPosition(2);
					break;
			case 1:
					settings.setPosition(1);
					break;
			case 2:
					settings.setPosition(3);
					break;
			case 3:
					settings.setPosition(4);
					break;
			case 4:
					settings.setPosition(5);
					break;
			case 5:
					settings.setPosition(6);
					break;
			case 6:
					settings.setPosition(7);
					break;
			case 7:
					settings.setPosition(8);
					break;
			case 8:
					settings.setPosition(9);
					break;
			}
		}
		// The writer sets series name, leader lines and legend key as 1 or 0 bytes on the
		// show-options element.
		ShowOptionsElement showFlags = settings.getShowOptions();
		showFlags.setShowSeriesName(dataLabel.getFormat().isShowSeriesName() ? (byte) 1 : (byte) 0);
		showFlags.setShowLeaderLines(dataLabel.getFormat().isShowLeaderLines() ? (byte) 1 : (byte) 0);
		showFlags.setShowLegendKey(dataLabel.getFormat().isShowLegendKey() ? (byte) 1 : (byte) 0);

		// Custom text and separator are written only when they differ from the empty string; the
		// custom-text element also records the label's visibility.
		if (!"".equals(dataLabel.getFormat().getCustomText()))
		{
			CustomTextElement dlCl = settings.addCustomText();
			dlCl.setText(dataLabel.getFormat().getCustomText());
			dlCl.setVisible(dataLabel.getFormat().isVisible() ? (byte) 1 : (byte) 0);
		}

		if (!"".equals(dataLabel.getFormat().getSeparator()))
		{
			settings.setSeparator(dataLabel.getFormat().getSeparator());
		}
		// The layout is copied only when the label's layout info holds an element.
		if (lc.getLayoutElement() != null)
		{
			settings.setLayout(lc.getLayoutElement());
		}
	}
}
