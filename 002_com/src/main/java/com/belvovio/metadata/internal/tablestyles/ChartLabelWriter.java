/*
 * Copies a chart label's layout, fill and text onto a shape entry, in one of two ways. writeLabel
 * reads the parts the label already holds and marks the shape hidden. writeDelegatedLabel acts
 * only on a shape that is already hidden; it invokes the label delegate once and wraps each part
 * in its own DelegateCall, so the writers decide when each part is created. Both paths write in
 * the same order: transform, then fill, then text.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.ChartText;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.LabelElementData;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.Layout;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.ShapeProperties;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.TextPropertiesElement;

class ChartLabelWriter {

    public static void writeLabel(SectionEntryWriter shape, LabelElementData label, XmlContext context) {
        // A null label returns before anything is written, so the shape's hidden flag keeps its
        // previous value.
        if ( label == null ) return;

        // The shape is marked hidden before its parts are written; writeDelegatedLabel later works
        // only on shapes that carry this flag.
        shape.setHidden(true);
        ShapeMapper.applyProperties(shape.getTransform(), label.getLayout());
        FillFormatWriter.writeFill(shape.getFillFormat(), label.getShapeProperties(), context);
        TextWriter.writeText(shape, label.getText(), label.getTextProperties(), context);
    }

    public static void writeDelegatedLabel(SectionEntryWriter shape, DelegateCall<LabelElementData> labelDelegate, RenderContext context) {
        // Visible shapes return at once, so the label delegate is never invoked and no label parts
        // are added.
        if ( !shape.isHidden() ) return;

        // The label is fetched once here and captured by every anonymous delegate below, so all
        // four parts come from the same label object.
        LabelElementData label = labelDelegate.invoke();
        // Each delegate id combines the label instance with the member it wraps.
        ShapeMapper.applyLazily(shape.getTransform(), new DelegateCall() {
            @Override
            public String getDelegateId() {
                // The id is the label's identity hash followed by a fixed member path, so
                // delegates for the same member on different label objects get different ids
                // unless their identity hashes collide.
                return System.identityHashCode(label) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddLayout()";
            }

            public Layout getLayout() {
                // Each invoke calls addLayout on the label; whether repeated calls return the same
                // layout is decided by LabelElementData.
                return label.addLayout();
            }

            @Override
            public Object invoke() {
                return getLayout();
            }
        });

        FillFormatWriter.writeFill(shape.getFillFormat(), new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(label) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddSpPr()";
            }

            public ShapeProperties getShapeProperties() {
                return label.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, context, shape, false);

        // Text content and text properties are passed as two separate delegates, each backed by
        // its own add method on the captured label.
        TextWriter.writeText(shape, new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(label) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddTx()";
            }

            public ChartText getText() {
                return label.addText();
            }

            @Override
            public Object invoke() {
                return getText();
            }
        }, new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(label) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddTxPr()";
            }

            public TextPropertiesElement getTextProperties() {
                return label.addTextProperties();
            }

            @Override
            public Object invoke() {
                return getTextProperties();
            }
        }, context);
    }
}
