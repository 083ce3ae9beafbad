/*
 * Copies notes-master text styles and shape properties between slide containers and their DOM
 * elements.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.dom.ColorValueElement;
import com.belvovio.metadata.internal.tablestyles.internal.dom.GroupShapeElement;
import com.belvovio.metadata.internal.tablestyles.internal.dom.NotesMasterElement;
import com.belvovio.metadata.internal.tablestyles.internal.dom.ShapePropertiesElement;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;

class SlideShapeConverter {
    /**
     * Throws before any loading if the notes master is missing. Otherwise it loads the slide and
     * then copies styles from the notes target.
     */
    public static void convertMasterNotesSlide(SlideContainer src) {
        StringValue targetSlide = (StringValue) src.getNotesMaster();
        if (targetSlide == null) {
            throw new InvalidOperationException("Can't create target DOM MasterNotesSlide!");
        }
        NotesMasterElement notesSlide = (NotesMasterElement) src.getNotesTarget();
        SlideLoader.loadSlide(src);
        copyNotesProperties(targetSlide, notesSlide);
    }

    /**
     * Applies header, footer and date/time styles, in that order, to the target's text style.
     */
    static void copyNotesProperties(StringValue target, NotesMasterElement notesStyle) {
        TextStyleTarget notesTextStyle = target.getTextStyle();
        notesTextStyle.apply(notesStyle.getHeader());
        notesTextStyle.apply(notesStyle.getFooter());
        notesTextStyle.apply(notesStyle.getDateTime());
    }

    /**
     * A null target returns silently. A non-null one always ends with processSlide, whichever
     * branch runs.
     */
    static void copyShapeProperties(TableCellContext target) {
        if (target == null) {
            return;
        }

        StringValue owner = (StringValue) target.getOwner();
        ShapePropertiesElement shapeProperties = target.getProperties();
        SlideSettings settings = owner.getSettings();

        TableCellContext sourceShape = target.getChild(0);
        // A group is found only when a first child exists and its owner shape casts to
        // GroupShapeElement.
        GroupShapeElement group = (sourceShape != null) ? (GroupShapeElement) TypeConverter.castTo(sourceShape.getOwnerShape(), GroupShapeElement.class) : null;

        // Enabled is the inverse of the locked setting, while the locked flag is always cleared.
        shapeProperties.setEnabled(!settings.isLocked());
        shapeProperties.setLocked(false);
        if (group != null) {
            shapeProperties.setId(group.getGroupId());
            // Visible only when the owner's option id is -1.
            shapeProperties.setVisible(owner.getOptions().getId() == -1);
            ResultBuilder shapeContext = sourceShape.getChildren()[2];
            TextStyle3 sourceStyle = target.getStyleResolver().resolve(settings.getSource().getFormat().getFont().getName(), null);
            DefaultBrush tempColor = target.getStyleResolver().getPalette().getBrushes().getFirst();
            // Looks up the index of the resolved font style in the first brush, then writes that
            // brush's colour at that index into the first record of the third child's builder.
            int index = tempColor.indexOf(0, sourceStyle);
            ColorValueElement record = (ColorValueElement) shapeContext.getRecords().getItems().get_Item(0);
            record.getValueHolder().setValue(new NullableValue<Integer>(tempColor.colorAt(index)));
        } else {
            // Without a group the id becomes 0 and the shape is hidden.
            shapeProperties.setId(0L);
            shapeProperties.setVisible(false);
        }
        SlideLoader.processSlide(target);
    }
}
