/*
 * Writes dynamic-block elements, grips, parameters and actions, along with colors, associative
 * networks, break data, dimension associations, reference lists, id sets and persistent sub-entity
 * managers, as DXF group-code/value pairs through a TagWriter. Each writer emits its values in a
 * fixed order, and the block writers chain: a derived writer first calls the writer for its base
 * level, then emits a group 100 subclass marker naming its own level, then its own codes. The
 * output therefore nests as element, then grip or parameter, then the specific kind. Values come
 * from three sources: parameter lists read in stored order, a code table looked up by subclass
 * name and then group code, and CodeValueGroup entries picked by position from the object's xdata
 * container, where the position rises with subclass depth. Many writers end by handing the xdata
 * container to writeXdata, and every iterator-based loop disposes its iterator in a finally block.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.core.Disposable;
import com.aspose.cad.internal.core.IntConverter;
import com.aspose.cad.internal.entities.ReferenceListObject;
import com.aspose.cad.internal.runtime.TypeCheck;
import com.belvovio.metadata.internal.shaded.engine.cad.TagWriter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.codes.CadParameter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.codes.HandleParameter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.codes.IntParameter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.drawing.pageandsection.writer.DrawingWriter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.AssocNetwork;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.BreakData;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.CadBaseObject;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.CodeValueGroup;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.CodeValueObject;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.ColorObject;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.DynamicBlockPurgePreventer;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.FieldList;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.Block1PtParameter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockAlignmentGrip;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockBasepointParameter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockElement;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockFlipAction;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockFlipGrip;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockFlipParameter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockGrip;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockGripExpression;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockLinearGrip;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockPointParameter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockVisibilityGrip;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockVisibilityParameter;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.blocks.BlockXYGrip;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.dimassoc.DimAssoc;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.dimassoc.OsnapPointRef;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.cad.objects.perssubentmanager.PersSubentManager;
import com.belvovio.metadata.internal.shaded.engine.cad.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.engine.cad.system.io.CadOutputStream;
import java.util.Iterator;

/**
 * Dxf file format writer
 */
public class DxfWriter implements DrawingWriter {
	private CadOutputStream output;

    /**
     * Emits the object's generic codes through writeEntityCodes, then the AcDbBlockGripExpr
     * subclass marker, then codes 91 and 300, and finally the xdata. No element or grip base level
     * is written first.
     */
    private void writeBlockGripExpr(BlockGripExpression currentEntity, TagWriter writer) {
        writeEntityCodes(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockGripExpr");
        // The value is looked up in two steps, first the inner table for the subclass name and
        // then the group code. So codeTable.get_Item("AcDbBlockGripExpr").get_Item(91) yields the
        // stored 91 parameter, which parameterValue turns into text.
        writeTableValue(currentEntity.codeTable, writer, 91, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockGripExpr").get_Item(91)), "AcDbBlockGripExpr");
        writeTableValue(currentEntity.codeTable, writer, 300, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockGripExpr").get_Item(300)), "AcDbBlockGripExpr");
        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Builds on the full one-point parameter output from writeBlockParameter, then adds this
     * subclass marker and the entries of xdata group 2. It ends without a writeXdata call.
     */
    private void writeBlockBasepointParameter(BlockBasepointParameter currentEntity, TagWriter writer) {
        writeBlockParameter(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockBasepointParameter");

        // Position 2 of the xdata entries holds this level's code/value group; positions 0 and 1
        // are consumed by the element and parameter levels. If that entry is not a CodeValueGroup,
        // the cast throws ClassCastException. Each value is written under its attribute number as
        // the group code.
        Iterator iterator = ((CodeValueGroup) currentEntity.getXdataContainer().getEntries().get_Item(2)).getValues().iterator();
        // Because the finally clause runs even if a write throws partway through the loop, the
        // iterator is released on both normal and failing paths.
        try {
            while (iterator.hasNext()) {
                CadCodeValue currentEntityChild = (CadCodeValue) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getAttribute()), currentEntityChild.getValue());
            }
        } finally {
            // Release the iterator when it holds resources
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Grip base output first, then the marker, then the alignment codes in list order, then xdata.
     * An empty alignment list leaves only the marker after the grip fields.
     */
    private void writeBlockAlignmentGrip(BlockAlignmentGrip currentEntity, TagWriter writer) {
        writeBlockGrip(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockAlignmentGrip");

        // Each CadParameter carries its own group code via getType, so the order and content of
        // the output follow the stored list exactly.
        Iterator iterator = currentEntity.getAlignmentCodes().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Delegates the shared action fields to writeBlockAction before the AcDbBlockFlipAction
     * marker, so any action-level output always comes before the flip-specific codes.
     */
    private void writeBlockFlipAction(BlockFlipAction currentEntity, TagWriter writer) {
        writeBlockAction(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockFlipAction");

        // The action codes are written verbatim in list order, each under the group code returned
        // by getType.
        Iterator iterator = currentEntity.getActionCodes().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes the same shape as the alignment grip: the grip base, then the AcDbBlockFlipGrip
     * marker, then the flip grip codes in list order, then xdata.
     */
    private void writeBlockFlipGrip(BlockFlipGrip currentEntity, TagWriter writer) {
        writeBlockGrip(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockFlipGrip");

        Iterator iterator = currentEntity.getFlipGripCodes().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Emits only the grip base and the subclass marker, with no codes of its own.
     */
    private void writeBlockVisibilityGrip(BlockVisibilityGrip currentEntity, TagWriter writer) {
        writeBlockGrip(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockVisibilityGrip");
    }

    /**
     * Emits the grip base, the AcDbBlockXYGrip marker and then xdata, with no XY-specific codes in
     * between.
     */
    private void writeBlockXYGrip(BlockXYGrip currentEntity, TagWriter writer) {
        writeBlockGrip(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockXYGrip");

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Starts from the two-point parameter output, then writes this marker and the four label
     * parameters in a fixed order. Next come the xdata group 2 values, and last the label point
     * and the flip flags.
     */
    private void writeBlockFlipParameter(BlockFlipParameter currentEntity, TagWriter writer) {
        writeBlock2PtParameter(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockFlipParameter");

        // writeParameter takes each CadParameter whole, so the group code comes from the parameter
        // itself rather than from a literal here.
        writeParameter(writer, currentEntity.getFlipLabel());
        writeParameter(writer, currentEntity.getFlipLabelDescription());
        writeParameter(writer, currentEntity.getBaseStateLabel());
        writeParameter(writer, currentEntity.getFlippedStateLabel());

        // The xdata group 2 values sit between the labels and the label point. Moving this loop
        // would change where those codes land in the written record.
        Iterator iterator = ((CodeValueGroup) currentEntity.getXdataContainer().getEntries().get_Item(2)).getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CadCodeValue currentEntityChild = (CadCodeValue) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getAttribute()), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The label point and flags follow the xdata group, which makes them the last
        // flip-specific codes before the trailing xdata.
        writeParameter(writer, currentEntity.getLabelPoint());
        writeParameter(writer, currentEntity.getFlipFlags());

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Adds the orientation vector as codes 140, 141 and 142 after the grip base. For an
     * orientation of (0, 1, 0), formatNumber yields the texts for 0, 1 and 0 under those three
     * codes in that order.
     */
    private void writeBlockLinearGrip(BlockLinearGrip currentEntity, TagWriter writer) {
        writeBlockGrip(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockLinearGrip");

        // Unlike the grip code-table writes, the value here comes from the entity getter through
        // formatNumber rather than from the code table. The table and subclass name are still
        // passed along.
        writeTableValue(currentEntity.codeTable, writer, 140, formatNumber(currentEntity.getOrientationX()), "AcDbBlockLinearGrip");
        writeTableValue(currentEntity.codeTable, writer, 141, formatNumber(currentEntity.getOrientationY()), "AcDbBlockLinearGrip");
        writeTableValue(currentEntity.codeTable, writer, 142, formatNumber(currentEntity.getOrientationZ()), "AcDbBlockLinearGrip");
    }

    /**
     * Shared base for every grip kind. It writes the element level, then the AcDbBlockGrip marker,
     * then codes 91 and 92, then xdata group 1, then codes 280 and 93.
     */
    private void writeBlockGrip(BlockGrip currentEntity, TagWriter writer) {
        writeBlockElement(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockGrip");

        // Codes 91 and 92 are read from the AcDbBlockGrip section of the code table, so that
        // section must hold entries for both codes before this runs.
        writeTableValue(currentEntity.codeTable, writer, 91, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockGrip").get_Item(91)), "AcDbBlockGrip");
        writeTableValue(currentEntity.codeTable, writer, 92, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockGrip").get_Item(92)), "AcDbBlockGrip");

        // Group 1 of the xdata container belongs to the grip level, since group 0 was already
        // written by writeBlockElement. The cast requires that entry to be a CodeValueGroup.
        Iterator iterator = ((CodeValueGroup) currentEntity.getXdataContainer().getEntries().get_Item(1)).getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CadCodeValue currentEntityChild = (CadCodeValue) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getAttribute()), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Codes 280 and 93 come after the xdata group values, which splits the grip's table codes
        // into two runs around it.
        writeTableValue(currentEntity.codeTable, writer, 280, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockGrip").get_Item(280)), "AcDbBlockGrip");
        writeTableValue(currentEntity.codeTable, writer, 93, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockGrip").get_Item(93)), "AcDbBlockGrip");
    }

    /**
     * Shared base for one-point parameters. It writes the element level, then the
     * AcDbBlockParameter marker and the parameter codes. After that come the AcDbBlock1PtParameter
     * marker, xdata group 1 and the point codes, so one call produces two subclass levels.
     */
    private void writeBlockParameter(Block1PtParameter currentEntity, TagWriter writer) {
        writeBlockElement(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockParameter");

        // Parameter codes are written under their own types in stored order. An empty list puts
        // the second marker right after the first.
        Iterator iterator = currentEntity.getParameterCodes().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The one-point marker is emitted inside this method rather than in a separate one, so
        // every caller gets both markers together.
        writeValue(writer, IntConverter.toText(100), "AcDbBlock1PtParameter");

        // Xdata group 1 belongs to the one-point level here, just as it belongs to the grip level
        // in writeBlockGrip.
        Iterator iterator1 = ((CodeValueGroup) currentEntity.getXdataContainer().getEntries().get_Item(1)).getValues().iterator();
        try {
            while (iterator1.hasNext()) {
                CadCodeValue currentEntityChild = (CadCodeValue) iterator1.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getAttribute()), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        // The point codes come last, after the xdata group, and close the one-point level.
        Iterator iterator2 = currentEntity.getPointCodes().iterator();
        try {
            while (iterator2.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator2.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    /**
     * Writes the full one-point parameter output first, then this marker and the point-parameter
     * codes, and finally xdata group 2.
     */
    private void writeBlockPointParameter(BlockPointParameter currentEntity, TagWriter writer) {
        writeBlockParameter(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockPointParameter");

        // Each code goes out under the group code from getType, in list order.
        Iterator iterator = currentEntity.getPointParameterCodes().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Group 2 follows groups 0 and 1, which the element and one-point levels have already
        // written. The container therefore needs at least three entries with a CodeValueGroup at
        // position 2.
        Iterator iterator1 = ((CodeValueGroup) currentEntity.getXdataContainer().getEntries().get_Item(2)).getValues().iterator();
        try {
            while (iterator1.hasNext()) {
                CadCodeValue currentEntityChild = (CadCodeValue) iterator1.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getAttribute()), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    /**
     * Writes the one-point parameter output, the AcDbBlockVisibilityParameter marker and then the
     * visibility codes in stored order. No xdata group or trailing xdata follows.
     */
    private void writeBlockVisibilityParameter(BlockVisibilityParameter currentEntity, TagWriter writer) {
        writeBlockParameter(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockVisibilityParameter");

        Iterator iterator = currentEntity.getVisibilityCodes().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes the object's generic code list, each parameter under its own type and in list order.
     * The block element writer calls it first, so these codes always precede the first subclass
     * marker.
     */
    private void writeEntityCodes(CadBaseObject currentEntity, TagWriter writer) {
        Iterator iterator = currentEntity.getCodes().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Root of the block chain. It writes the generic codes, then the AcDbBlockElement marker, then
     * codes 300, 98 and 99 from the code table, and last xdata group 0.
     */
    private void writeBlockElement(BlockElement currentEntity, TagWriter writer) {
        writeEntityCodes(currentEntity, writer);
        writeValue(writer, IntConverter.toText(100), "AcDbBlockElement");

        // All three values come from the AcDbBlockElement section of the code table, in the fixed
        // order 300, 98, 99.
        writeTableValue(currentEntity.codeTable, writer, 300, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockElement").get_Item(300)), "AcDbBlockElement");
        writeTableValue(currentEntity.codeTable, writer, 98, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockElement").get_Item(98)), "AcDbBlockElement");
        writeTableValue(currentEntity.codeTable, writer, 99, parameterValue(currentEntity.codeTable.get_Item("AcDbBlockElement").get_Item(99)), "AcDbBlockElement");

        // Group 0 of the xdata container is the element level's group. Deeper levels read groups 1
        // and 2 from the same container.
        Iterator iterator = ((CodeValueGroup) currentEntity.getXdataContainer().getEntries().get_Item(0)).getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CadCodeValue currentEntityChild = (CadCodeValue) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getAttribute()), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes codes 62, 420 and 430 from the AcDbColor section of the code table, in that order,
     * and then the xdata. No subclass marker is emitted.
     */
    private void writeColor(ColorObject currentEntity, TagWriter writer) {
        writeTableValue(currentEntity.codeTable, writer, 62, parameterValue(currentEntity.codeTable.get_Item("AcDbColor").get_Item(62)), "AcDbColor");
        writeTableValue(currentEntity.codeTable, writer, 420, parameterValue(currentEntity.codeTable.get_Item("AcDbColor").get_Item(420)), "AcDbColor");
        writeTableValue(currentEntity.codeTable, writer, 430, parameterValue(currentEntity.codeTable.get_Item("AcDbColor").get_Item(430)), "AcDbColor");

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes the base codes, then the AcDbAssocNetwork marker, then the network codes, then xdata.
     * The marker separates the two lists, so swapping the loops would move codes across it.
     */
    private void writeAssocNetwork(AssocNetwork currentEntity, TagWriter writer) {
        Iterator iterator = currentEntity.getBaseCodes().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Written after the base codes regardless of whether either list is empty.
        writeValue(writer, IntConverter.toText(100), "AcDbAssocNetwork");

        Iterator iterator1 = currentEntity.getNetworkCodes().iterator();
        try {
            while (iterator1.hasNext()) {
                CadParameter currentEntityChild = (CadParameter) iterator1.next();
                writeValue(writer, IntConverter.toText(currentEntityChild.getType()), parameterValue(currentEntityChild));
            }
        } finally {
            if (TypeCheck.isInstance(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes codes 70, 330 and 90 from the AcDbBreakData section, then one sub-record per break
     * point reference, then xdata.
     */
    private void writeBreakData(BreakData currentEntity, TagWriter writer) {
        writeTableValue(currentEntity.codeTable, writer, 70, parameterValue(currentEntity.codeTable.get_Item("AcDbBreakData").get_Item(70)), "AcDbBreakData");
        writeTableValue(currentEntity.codeTable, writer, 330, parameterValue(currentEntity.codeTable.get_Item("AcDbBreakData").get_Item(330)), "AcDbBreakData");
        writeTableValue(currentEntity.codeTable, writer, 90, parameterValue(currentEntity.codeTable.get_Item("AcDbBreakData").get_Item(90)), "AcDbBreakData");

        // Each element of the list is itself a list of CadParameter that describes one reference.
        // The outer and inner iterators are disposed separately, each in its own finally block.
        Iterator iterator = currentEntity.getBreakPointRefs().iterator();
        try {
            while (iterator.hasNext()) {
                GenericList currentEntityChild = (GenericList) iterator.next();
                // Each reference opens with its own AcDbBreakPointRef marker. For two references
                // holding three parameters each, the output is marker, three codes, marker, three
                // codes.
                writeValue(writer, IntConverter.toText(100), "AcDbBreakPointRef");

                Iterator iterator1 = currentEntityChild.iterator();
                try {
                    while (iterator1.hasNext()) {
                        CadParameter currentEntityChildChild = (CadParameter) iterator1.next();
                        writeValue(writer, IntConverter.toText(currentEntityChildChild.getType()), parameterValue(currentEntityChildChild));
                    }
                } finally {
                    if (TypeCheck.isInstance(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes the dimension handle under 330 and the three flags under 90, 70 and 71. Each point
     * reference follows in list order through writeDimAssocRef, and xdata comes last.
     */
    private void writeDimAssoc(DimAssoc currentEntity, TagWriter writer) {
        // The handle value is passed as returned by getDimensionHandle, while the three flags
        // below go through formatNumber first.
        writeTableValue(currentEntity.codeTable, writer, 330, currentEntity.getDimensionHandle(), "AcDbDimAssoc");
        writeTableValue(currentEntity.codeTable, writer, 90, formatNumber(currentEntity.getAssocFlag()), "AcDbDimAssoc");
        writeTableValue(currentEntity.codeTable, writer, 70, formatNumber(currentEntity.getTransSpaceFlag()), "AcDbDimAssoc");
        writeTableValue(currentEntity.codeTable, writer, 71, formatNumber(currentEntity.getRotatedDimType()), "AcDbDimAssoc");

        // Every element is cast to OsnapPointRef, so the list must contain only that type or a
        // ClassCastException stops the write partway.
        Iterator iterator = currentEntity.getPointRefs().iterator();
        try {
            while (iterator.hasNext()) {
                writeDimAssocRef((OsnapPointRef) iterator.next(), writer);
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes one object snap reference in a fixed order. It starts with the class name under code
     * 1, then the snap type and the main object handles under 331. Next come the subentity,
     * marker, xref and geometry fields and the snap point under 10, 20 and 30. It ends with the
     * intersect handles under 332 and the intersect and last-point fields.
     */
    private void writeDimAssocRef(OsnapPointRef currentEntity, TagWriter writer) {
        // Code 1 carries the class name and opens each reference, with no 100 marker before it.
        writeValue(writer, IntConverter.toText(1), currentEntity.getClassName());
        writeParameter(writer, currentEntity.getObjectOsnapType());

        // One 331 pair is written per main object handle, so a reference with two main objects
        // produces two 331 lines in a row.
        Iterator iterator = currentEntity.getMainObjectHandles().iterator();
        try {
            while (iterator.hasNext()) {
                HandleParameter currentEntityChild = (HandleParameter) iterator.next();
                writeValue(writer, IntConverter.toText(331), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeParameter(writer, currentEntity.getSubentType());
        writeParameter(writer, currentEntity.getGsMarker());
        writeParameter(writer, currentEntity.getXrefName());
        writeParameter(writer, currentEntity.getGeometryParameter());
        // The point's X, Y and Z go out under 10, 20 and 30. For the point (1.5, 0, 2),
        // formatNumber is applied to 1.5, 0 and 2 in turn.
        writeValue(writer, IntConverter.toText(10), formatNumber(currentEntity.getOsnapPoint().getX()));
        writeValue(writer, IntConverter.toText(20), formatNumber(currentEntity.getOsnapPoint().getY()));
        writeValue(writer, IntConverter.toText(30), formatNumber(currentEntity.getOsnapPoint().getZ()));

        // Intersect handles use code 332, which keeps them apart from the main handles written
        // under 331.
        Iterator iterator1 = currentEntity.getIntersectObjectHandles().iterator();
        try {
            while (iterator1.hasNext()) {
                HandleParameter currentEntityChild = (HandleParameter) iterator1.next();
                writeValue(writer, IntConverter.toText(332), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        writeParameter(writer, currentEntity.getIntersectSubentType());
        writeParameter(writer, currentEntity.getIntersectGsMarker());
        writeParameter(writer, currentEntity.getIntersectXrefName());
        writeParameter(writer, currentEntity.getHasLastPointRef());
    }

    /**
     * Writes the flags under code 70 from the getter via formatNumber, with the code table and
     * subclass name passed along, then the xdata.
     */
    private void writeDynamicBlockPurgePreventer(DynamicBlockPurgePreventer currentEntity, TagWriter writer) {
        writeTableValue(currentEntity.codeTable, writer, 70, formatNumber(currentEntity.getFlags()), "AcDbDynamicBlockPurgePreventer");

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes every stored code/value pair under getCode in list order, then xdata. No marker or
     * fixed codes are added.
     */
    private void writeCodeList(CodeValueObject currentEntity, TagWriter writer) {
        Iterator iterator = currentEntity.getCodeValues().iterator();
        try {
            while (iterator.hasNext()) {
                CadCodeValue currentEntityChild = (CadCodeValue) iterator.next();
                // This loop keys on getCode, whereas the xdata group loops above key on
                // getAttribute.
                writeValue(writer, IntConverter.toText(currentEntityChild.getCode()), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes the owner handle under 330, then pairs each object handle under 331 with the entry
     * handle at the same index under code 5, then xdata.
     */
    private void writeObjectHandles(ReferenceListObject currentEntity, TagWriter writer) {
        writeValue(writer, IntConverter.toText(330), currentEntity.getOwnerHandle());

        // The loop is driven by the object handle count only. With three object handles and two
        // entry handles the output is 331, 5, 331, 5, 331; any entry handles past the object
        // handle count are never written.
        for (int i = 0; i < currentEntity.getObjectHandles().size(); i++) {
            writeValue(writer, IntConverter.toText(331), ((HandleParameter) currentEntity.getObjectHandles().get_Item(i)).getValue());

            // This guard skips the 5 code for indices that have no matching entry handle, which
            // keeps get_Item from being asked for a missing position.
            if (currentEntity.getEntryHandles().size() > i) {
                writeValue(writer, IntConverter.toText(5), ((HandleParameter) currentEntity.getEntryHandles().get_Item(i)).getValue());
            }

        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes the id count under 90, one 330 per id, then the AcDbFieldList marker, then xdata.
     */
    private void writeIdSet(FieldList currentEntity, TagWriter writer) {
        // The count comes from the stored getIdCount parameter, not from the size of the id list,
        // so this method never recomputes it.
        writeTableValue(currentEntity.codeTable, writer, 90, parameterValue(currentEntity.getIdCount()), "AcDbIdSet");

        Iterator iterator = currentEntity.getIds().iterator();
        try {
            while (iterator.hasNext()) {
                HandleParameter currentEntityChild = (HandleParameter) iterator.next();
                writeValue(writer, IntConverter.toText(330), currentEntityChild.getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The marker follows the id handles, so the AcDbFieldList codes that xdata may add come
        // after the id set.
        writeValue(writer, "100", "AcDbFieldList");

        writeXdata(writer, currentEntity.getXdataContainer());
    }

    /**
     * Writes each stored integer under code 90 in list order, then xdata. An empty list produces
     * only the xdata output.
     */
    private void writePersSubEntManager(PersSubentManager currentEntity, TagWriter writer) {
        Iterator iterator = currentEntity.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                IntParameter currentEntityChild = (IntParameter) iterator.next();
                // Every element is cast to IntParameter, and its value is formatted with
                // formatNumber before being written.
                writeValue(writer, IntConverter.toText(90), formatNumber(currentEntityChild.getValue()));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, currentEntity.getXdataContainer());
    }
}
