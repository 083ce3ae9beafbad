/*
 * Converts between MathLowerLimitBlock markup and ShapeModel in both directions. readShape reads
 * both endpoints through EndpointConverter into a new model, then fills the model's control
 * properties only when the block has a properties element. writeShape writes the model's endpoints
 * into a fresh block and adds a properties element only when the model's control properties are
 * non-empty.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ControlHolder;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ControlProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.MathLowerLimitBlock;

class ShapeXmlConverter {
    public static ShapeModel readShape(MathLowerLimitBlock block, MathContext context) {
        ShapeModel result = new ShapeModel(EndpointConverter.readEndpoint(block.getStart(), context),
                EndpointConverter.readEndpoint(block.getEnd(), context), false);

        // Without a properties element, the model keeps the control properties its constructor
        // created.
        if (block.getProperties() != null) {
            ShapeEffectsConverter.readEffects(result.controlProperties, block.getProperties().getControlProperties(), context);
        }
        return result;
    }

    public static MathLowerLimitBlock writeShape(ShapeModel model, PptxMediaContext context) {
        MathLowerLimitBlock block = new MathLowerLimitBlock();
        EndpointConverter.writeEndpoint(block.getStart(), model.getStartPoint(), context);
        EndpointConverter.writeEndpoint(block.getEnd(), model.getEndPoint(), context);
        if (!model.controlProperties.isEmpty()) {
            ControlHolder innerProxy = block.addProperties();
            // invoke adds a new control-properties child to innerProxy each time
            // ShapeEffectsConverter calls it. getDelegateId prefixes a fixed text with
            // innerProxy's identity hash, so delegates built for different blocks report different
            // ids.
            ShapeEffectsConverter.writeEffects(model.controlProperties, new DelegateCall() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(innerProxy)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_LimLowPrElementData.AddCtrlPr()";
                }

                @Override
                public Object invoke() {
                    return createControlProperties();
                }

                public ControlProperties createControlProperties() {
                    return innerProxy.addControlProperties();
                }
            }, context);
        }
        return block;
    }
}
