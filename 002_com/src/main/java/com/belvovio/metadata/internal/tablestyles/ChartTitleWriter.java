/*
 * Moves a chart title between the ChartTitle model and its ChartTitleElementData element. Reading
 * marks the title as explicitly present, fills shape format, text and text format, and copies
 * offsets and extensions into the TitleInfo of the chartSettings object. Writing passes factories
 * to the shape and text-properties writers so they can create child elements on titleData when
 * needed. It writes rich text only when there is text, then copies overlay and offsets back.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.Function0;
import com.belvovio.metadata.internal.tablestyles.internal.slides.ChartTitleElementData;
import com.belvovio.metadata.internal.tablestyles.internal.slides.ShapeProperties;
import com.belvovio.metadata.internal.tablestyles.internal.slides.TextBody;

class ChartTitleWriter {
    public static void read(ChartTitle chartTitle, ChartTitleElementData titleData, XmlContext xmlContext) {
        // With no element, the title is left as it is and is not marked explicit.
        if (titleData == null) {
            return;
        }
        chartTitle.getTitleState().setExplicit(true);
        // At run time the title must be a chartSettings, or this cast throws ClassCastException.
        TitleInfo titleInfo = ((chartSettings) chartTitle).getTitleInfo();
        chartTitle.setOverlay(titleData.getOverlay());
        ShapePropertiesConverter.read(chartTitle.getShapeFormat(), titleData.getShapeProperties(), xmlContext);
        TitleTextReader.read(chartTitle, titleData.getText(), titleData.getTextProperties(), xmlContext);
        titleInfo.setOffsetX(titleData.getOffsetX());
        titleInfo.setOffsetY(titleData.getOffsetY());
        titleInfo.setExtensions(titleData.getExtensions());
    }

    public static void write(final ChartTitle chartTitle, final ChartTitleElementData titleData, RenderContext renderContext) {
        TitleInfo titleInfo = ((chartSettings) chartTitle).getTitleInfo();
        // A factory is passed rather than a ready element, so the spPr child is created only if
        // the converter calls invoke. The delegate id ties the factory to this titleData instance.
        ShapePropertiesConverter.write(chartTitle.getShapeFormat(), new Function0() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(titleData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_ChartTitleElementData.AddSpPr()";
            }

            @Override
            public ShapeProperties invoke() {
                return titleData.addShapeProperties();
            }
        }, renderContext, null, false);
        BlockContainer textFrame = chartTitle.getTextFrame();
        // A rich text body is created only when the frame exists and holds at least one paragraph,
        // so an empty title gets no tx child.
        if (textFrame != null && textFrame.getParagraphs().getCount() != 0) {
            TextBodyWriter.write(textFrame, (TextBody) titleData.getTx().create("rich").getValue(), renderContext);
        }
        TextPropertiesWriter.write(chartTitle.getTextFormat(), new Function0() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(titleData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_ChartTitleElementData.AddTxPr()";
            }

            @Override
            public TextBody invoke() {
                return titleData.addTextProperties();
            }
        }, renderContext, chartTitle);
        // Overlay and offsets are copied only after the child elements have been written.
        titleData.setOverlay(chartTitle.getOverlay());
        titleData.setOffsetX(titleInfo.getOffsetX());
        titleData.setOffsetY(titleInfo.getOffsetY());
    }
}
