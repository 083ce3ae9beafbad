/*
 * Converts one document element into the matching output markup block, choosing a converter by the
 * element's runtime type. Text, paragraph, shape, table and group elements go whole to their own
 * converters. Math elements either get an empty block that a dedicated converter fills, or are
 * built inline here from their base, script parts and control properties. Property writers receive
 * anonymous Delegate objects that hand back the property holder inside the block being built. A
 * ScriptOperand is rewrapped and converted again, and any type that matches no branch raises
 * NotSupportedException.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.il.Delegate;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ControlProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ControlPropsHolder;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DefaultRunProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathAccentBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathBarBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathBorderBoxBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathBoxBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathGroupCharBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathMatrixBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathPreScriptBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathRunBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathSubScriptBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathSubScriptProps;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathSubSupBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathSubSupProps;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathSuperScriptBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathSuperScriptProps;
import com.belvovio.metadata.internal.c.a.s.internal.markup.RunPropertiesBlock;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

/**
 * Stateless holder for the single static dispatch method, so calls from several places share
 * nothing between them.
 */
class NodeConverter {

    /**
     * Tests the element against each type in order through TypeConverter.isInstanceOf, and the
     * first match wins, so if a type passes more than one test the earlier branch handles it. The
     * same context is passed unchanged to every converter and to the recursive call.
     */
    public static ChartElementBase convert(FieldElement field, PptxMediaContext context) {
        if (TypeConverter.isInstanceOf(field, TextElement.class)) {
            return TextConverter.convert((TextElement) field, context);
        } else if (TypeConverter.isInstanceOf(field, ParagraphElement.class)) {
            return ParagraphListConverter.convertToProto((ParagraphElement) field, context);
        } else if (TypeConverter.isInstanceOf(field, ShapeElement.class)) {
            return ShapeElementConverter.fromConnector((ShapeElement) field, context);
        } else if (TypeConverter.isInstanceOf(field, TableElement.class)) {
            return TableConverter.convert((TableElement) field, context);
        } else if (TypeConverter.isInstanceOf(field, GroupElement.class)) {
            GroupElement groupElement = (GroupElement) field;
            // Groups that report isSimple go to GroupConverter, and all others go to the fallback
            // converter. Exactly one of the two results is returned.
            if (groupElement.isSimple()) {
                return GroupConverter.convert(groupElement, context);
            }
            return GroupFallbackConverter.convertFallback(groupElement, context);
        } else if (TypeConverter.isInstanceOf(field, ScriptOperand.class)) {
            // Operands are wrapped into a run container and converted as such.
            ScriptOperand scriptOperand = (ScriptOperand) field;
            // The operand's shape is cast to ShapeContainer, so a shape of any other type throws
            // ClassCastException here. The operands and shape are packed into a new
            // MathRunContainer.
            MathRunContainer runContainer = new MathRunContainer(scriptOperand.getOperands(), (ShapeContainer) scriptOperand.getShape());
            // Re-enters convert with the new container, so the result is whatever the dispatch
            // chain produces for a MathRunContainer.
            return convert(runContainer, context);
        } else if (TypeConverter.isInstanceOf(field, MathDelimiterElement.class)) {
            return DelimiterConverter.convertDelimiter((MathDelimiterElement) field, context);
        } else if (TypeConverter.isInstanceOf(field, MathNaryElement.class)) {
            return NaryConverter.convertNary((MathNaryElement) field, context);
        } else if (TypeConverter.isInstanceOf(field, MathRunContainer.class)) {
            MathRunContainer mathRunContainer = (MathRunContainer) field;
            // Declared final because the anonymous delegates below capture it and return property
            // holders from this same block.
            final MathRunBlock runBlock = new MathRunBlock();
            // One RunConverter, built from the container's properties, is shared by every run in
            // the loop.
            RunConverter runConverter = new RunConverter(mathRunContainer.getProperties());
            // The enumerator is untyped, and each item is cast to MathRunElement, so an item of
            // another type throws ClassCastException partway through the loop.
            Iterator enumerator = mathRunContainer.getRuns().getEnumerator();

            try {
                while (enumerator.hasNext()) {
                    // Converted runs are appended in enumeration order, so the block keeps the
                    // container's run sequence.
                    runBlock.add(runConverter.convertRun((MathRunElement) enumerator.next()));
                }
            } finally {
                // Runs in finally, so the enumerator is disposed even when a run conversion
                // throws. Only enumerators that implement Disposable are disposed.
                if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            // Character properties are read after every run has been added. The parser gets the
            // block's default run properties through the delegate rather than as a direct
            // argument.
            TextCharacterPropertiesParser.readCharacterProperties(mathRunContainer.getProperties(), new Delegate() {
                public DefaultRunProperties createDefaultRunProps() {
                    return runBlock.getDefaultRunProperties();
                }

                @Override
                public String getDelegateId() {
                    // The ID joins runBlock's identity hash with a fixed suffix, which ties it to
                    // this block instance and keeps it apart from the ID of the run-properties
                    // delegate further down.
                    return System.identityHashCode(runBlock) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_RElementData.AddRPr2()";
                }

                @Override
                public Object invoke() {
                    // Forwards to createDefaultRunProps, so each invoke returns runBlock's current
                    // default run properties.
                    return createDefaultRunProps();
                }
            }, context);
            RunPropsBuilder runPropsBuilder = new RunPropsBuilder();
            // Operands are rebuilt from the container properties. The write below only happens
            // when this leaves the builder non-empty, so a container without such properties
            // writes no run properties.
            runPropsBuilder.setOperands(ScriptOperand.fromProperties(mathRunContainer.getProperties()));
            if (!runPropsBuilder.isEmpty()) {
                RunPropsWriter.writeRunProps(runPropsBuilder, new Delegate() {
                    @Override
                    public Object invoke() {
                        // Returns runBlock's run properties, the holder that RunPropsWriter fills.
                        return this.createRunProps();
                    }

                    public RunPropertiesBlock createRunProps() {
                        return runBlock.getRunProperties();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(runBlock) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_RElementData.AddRPr()";
                    }
                }, context);
            }

            return runBlock;
        } else if (TypeConverter.isInstanceOf(field, SubScriptElement.class)) {
            SubScriptElement subScriptElement = (SubScriptElement) field;
            MathSubScriptBlock block = new MathSubScriptBlock();
            // Base and subscript are each converted only when present. A null part leaves the
            // matching child block as MathSubScriptBlock created it.
            if (subScriptElement.getBase() != null) {
                ScriptPartConverter.convert(block.getBaseBlock(), subScriptElement.getBase(), context);
            }

            if (subScriptElement.getSubscriptElement() != null) {
                ScriptPartConverter.convert(block.getSubBlock(), subScriptElement.getSubscriptElement(), context);
            }

            ControlPropertyList controlPropertyList = subScriptElement.controlProps;
            // Control properties are written only when the list has entries. An empty list leaves
            // the block's control-properties holder untouched.
            if (!controlPropertyList.isEmpty()) {
                final MathSubScriptProps subScriptProps = block.getCtrlProps();
                ControlPropsWriter.writeControlProps(controlPropertyList, new Delegate() {
                    public ControlProperties createCtrlProps() {
                        return subScriptProps.getCtrlProps();
                    }

                    @Override
                    public String getDelegateId() {
                        // The identity hash of subScriptProps is joined with a fixed suffix so
                        // that the ID belongs to this holder instance.
                        return System.identityHashCode(subScriptProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSubPrElementData.AddCtrlPr()";
                    }

                    @Override
                    public Object invoke() {
                        return createCtrlProps();
                    }
                }, context);
            }

            return block;
        } else if (TypeConverter.isInstanceOf(field, SuperScriptElement.class)) {
            SuperScriptElement superScriptElement = (SuperScriptElement) field;
            MathSuperScriptBlock block = new MathSuperScriptBlock();
            // As in the subscript branch, each present part is converted into its own child block,
            // and null parts are skipped.
            if (superScriptElement.getBase() != null) {
                ScriptPartConverter.convert(block.getBaseBlock(), superScriptElement.getBase(), context);
            }

            if (superScriptElement.getSuperscript() != null) {
                ScriptPartConverter.convert(block.getSuperBlock(), superScriptElement.getSuperscript(), context);
            }

            ControlPropertyList controlPropertyList = superScriptElement.controlProps;
            // Written only for a non-empty list. The delegate returns the control properties held
            // by this block's MathSuperScriptProps.
            if (!controlPropertyList.isEmpty()) {
                final MathSuperScriptProps superScriptCtrlPr1 = block.getCtrlProps();
                ControlPropsWriter.writeControlProps(controlPropertyList, new Delegate() {
                    public ControlProperties createCtrlProps() {
                        return superScriptCtrlPr1.getCtrlProps();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(superScriptCtrlPr1) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSupPrElementData.AddCtrlPr()";
                    }

                    @Override
                    public Object invoke() {
                        return createCtrlProps();
                    }
                }, context);
            }

            return block;
        } else if (TypeConverter.isInstanceOf(field, SubSupElement.class)) {
            SubSupElement subSupElement = (SubSupElement) field;
            MathSubSupBlock subSupBlock = new MathSubSupBlock();
            // The props object is built separately and set on the block only after writing, and
            // its type comes from the element's sub-sup type through MathEnumHelper.
            final MathSubSupProps subSupCtrl = new MathSubSupProps();
            subSupCtrl.setType(MathEnumHelper.toMathEnum(subSupElement.getSubSupType()));
            // Unlike the subscript and superscript branches, there is no emptiness check here, so
            // the writer always runs, even with an empty control-property list.
            ControlPropsWriter.writeControlProps(subSupElement.controlProps, new Delegate() {
                public ControlProperties createCtrlProps() {
                    return subSupCtrl.getCtrlProps();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(subSupCtrl) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SSubSupPrElementData.AddCtrlPr()";
                }

                @Override
                public Object invoke() {
                    return createCtrlProps();
                }
            }, context);
            // Attaching the props before converting the parts means they are already on the block
            // when the base, subscript and superscript are filled in.
            subSupBlock.setProps(subSupCtrl);
            if (subSupElement.getBase() != null) {
                ScriptPartConverter.convert(subSupBlock.getBaseBlock(), subSupElement.getBase(), context);
            }

            if (subSupElement.getSubscript() != null) {
                ScriptPartConverter.convert(subSupBlock.getSubBlock(), subSupElement.getSubscript(), context);
            }

            if (subSupElement.getSuperscript() != null) {
                ScriptPartConverter.convert(subSupBlock.getSupBlock(), subSupElement.getSuperscript(), context);
            }

            return subSupBlock;
        } else if (TypeConverter.isInstanceOf(field, PreScriptElement.class)) {
            PreScriptElement preScriptElement = (PreScriptElement) field;
            MathPreScriptBlock block = new MathPreScriptBlock();
            // Base, subscript and superscript are converted into their child blocks only when not
            // null, the same as in the sub-sup branch.
            if (preScriptElement.getBase() != null) {
                ScriptPartConverter.convert(block.getBaseBlock(), preScriptElement.getBase(), context);
            }

            if (preScriptElement.getSubscript() != null) {
                ScriptPartConverter.convert(block.getSubBlock(), preScriptElement.getSubscript(), context);
            }

            if (preScriptElement.getSuperscript() != null) {
                ScriptPartConverter.convert(block.getSupBlock(), preScriptElement.getSuperscript(), context);
            }

            ControlPropertyList controlPropertyList = preScriptElement.controlProps;
            if (!controlPropertyList.isEmpty()) {
                // This branch gets a ControlPropsHolder rather than a props object with a getter.
                final ControlPropsHolder preScriptCtrlPr1 = block.getCtrlProps();
                ControlPropsWriter.writeControlProps(controlPropertyList, new Delegate() {
                    public ControlProperties createCtrlProps() {
                        // Unlike the other script branches, this delegate calls addCtrlPr on the
                        // holder each time it is invoked instead of returning an existing holder.
                        return preScriptCtrlPr1.addCtrlPr();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(preScriptCtrlPr1) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_SPrePrElementData.AddCtrlPr()";
                    }

                    @Override
                    public Object invoke() {
                        return createCtrlProps();
                    }
                }, context);
            }

            return block;
        } else if (TypeConverter.isInstanceOf(field, MathBlockElement.class)) {
            // From here on, each branch follows one pattern: create an empty block of the matching
            // math type, let the type's converter fill it in place with the context, then return
            // that same block.
            MathBlock block = new MathBlock();
            MathBlockConverter.convertMathBlock((MathBlockElement) field, block, context);
            return block;
        } else if (TypeConverter.isInstanceOf(field, AccentElement.class)) {
            MathAccentBlock accentBlock = new MathAccentBlock();
            AccentConverter.convertAccent((AccentElement) field, accentBlock, context);
            return accentBlock;
        } else if (TypeConverter.isInstanceOf(field, BarElement.class)) {
            MathBarBlock barBlock = new MathBarBlock();
            BarConverter.convertBar((BarElement) field, barBlock, context);
            return barBlock;
        } else if (TypeConverter.isInstanceOf(field, BoxElement.class)) {
            MathBoxBlock boxBlock = new MathBoxBlock();
            BoxConverter.convertBox((BoxElement) field, boxBlock, context);
            return boxBlock;
        } else if (TypeConverter.isInstanceOf(field, GroupCharElement.class)) {
            MathGroupCharBlock groupCharBlock = new MathGroupCharBlock();
            GroupCharConverter.convertGroupChar((GroupCharElement) field, groupCharBlock, context);
            return groupCharBlock;
        } else if (TypeConverter.isInstanceOf(field, BorderBoxElement.class)) {
            MathBorderBoxBlock borderBoxBlock = new MathBorderBoxBlock();
            BorderBoxConverter.convertBorderBox((BorderBoxElement) field, borderBoxBlock, context);
            return borderBoxBlock;
        } else if (TypeConverter.isInstanceOf(field, MatrixElement.class)) {
            MathMatrixBlock matrixBlock = new MathMatrixBlock();
            // Uses MatrixConverter.writeMatrix and fills the block in place in the same way as the
            // converters above.
            MatrixConverter.writeMatrix((MatrixElement) field, matrixBlock, context);
            return matrixBlock;
        } else {
            // Reached for any element that matched none of the type checks above. No partial
            // result is returned.
            throw new NotSupportedException();
        }
    }
}
