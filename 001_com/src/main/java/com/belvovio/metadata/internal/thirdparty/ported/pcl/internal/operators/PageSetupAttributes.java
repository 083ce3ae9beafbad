/*
 * Gathers up to ten page setup attributes from a parsed operator and turns them into one
 * PageSetupCommand. Parsing calls processAttribute, which files each attribute by id into a field
 * and replaces any earlier one with the same id. getCommands reads the filled fields, checks
 * ranges and copies the values it handles onto a fresh PageSetupCommand. write replays every field
 * in a fixed order, followed by the operator byte, and execute leaves the render context
 * untouched.
 */
package com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.paths.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.GroupNode;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PageSetupCommand;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.system.collections.Generic.List;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class PageSetupAttributes extends Pcl6Command {
    public static final int CODE = 0x43;

    /**
     * Orientation values outside 0 to 3 are dropped, and the command's orientation setter is not
     * called.
     */
    private static final int ORIENTATION_MAX = 3;
    /**
     * Spacing is applied only when the unit value lies in 0 to 2.
     */
    private static final int UNIT_MAX = 2;

    private Node2 orientation;
    private Node2 fontOrCursor;
    private Node2 spacing;
    private Node2 unit;
    private Node2 fontNameValue;
    private Node2 verticalCursor;
    private Node2 copies;
    private Node2 lineSpacingValue;
    private Node2 characterSpacingValue;
    private Node2 extra;

    @Override
    public IGenericList<PathOperand> getCommands() {
        // Always returns a list of exactly one command, even when no attribute was set; in that
        // case none of the command's setters is called.
        IGenericList<PathOperand> result = new List<PathOperand>();
        PageSetupCommand pageSetupCommand = new PageSetupCommand();

        if (this.orientation != null) {
            int orientationValue = this.getIntValue(this.orientation);
            // Example: a value of 2 is set, while 4 or -1 is skipped without any error.
            if (orientationValue >= 0 && orientationValue <= ORIENTATION_MAX) {
                pageSetupCommand.setOrientation(orientationValue);
            }
        }

        // The vertical cursor is copied without any range check.
        if (this.verticalCursor != null) {
            pageSetupCommand.setVerticalCursor(this.getIntValue(this.verticalCursor));
        }

        if (this.fontOrCursor != null) {
            // A group operand holds a font name; any other operand is a horizontal cursor position.
            if (TypeConverter.isInstanceOf(this.fontOrCursor, GroupNode.class)) {
                pageSetupCommand.setFontName(this.getFontName(this.fontOrCursor));
            } else {
                pageSetupCommand.setHorizontalCursor(this.getIntValue(this.fontOrCursor));
            }
        }

        // Defaults to 0, but it is only read after a valid unit has replaced it.
        int spacingMeasurement = 0;
        if (this.unit != null) {
            int unitValue = this.getIntValue(this.unit);
            // An out-of-range unit, say 5, discards the spacing attribute even when it is present.
            if (unitValue >= 0 && unitValue <= UNIT_MAX) {
                spacingMeasurement = unitValue;
                if (this.spacing != null) {
                    // Index 0 of the point pair feeds line spacing and index 1 feeds character
                    // spacing, each passed with the unit to checkScale. The pair must therefore
                    // hold at least two entries.
                    float[] spacingPoints = this.getPointValue(this.spacing);
                    // Example: for unit 1 and a spacing pair of (12, 14), line spacing becomes
                    // checkScale(12, 1) and character spacing becomes checkScale(14, 1).
                    pageSetupCommand.setLineSpacing(ArgumentValidator.checkScale(spacingPoints[0], spacingMeasurement));
                    pageSetupCommand.setCharacterSpacing(ArgumentValidator.checkScale(spacingPoints[1], spacingMeasurement));
                }
            }
        }

        // Applied after the font-or-cursor operand, so when both carry a font name this one wins.
        if (this.fontNameValue != null) {
            pageSetupCommand.setFontName(this.getFontName(this.fontNameValue));
        }

        result.addItem(pageSetupCommand);
        return result;
    }

    @Override
    public void execute(RenderContext2 context) {
    }

    @Override
    public String getName() {
        return toHexString(CODE);
    }

    @Override
    public void write(ByteWriter writer) {
        // Attributes go out in this fixed order ahead of the operator byte; changing the order
        // changes the written bytes.
        this.writeAttribute(this.orientation, writer);
        this.writeAttribute(this.fontOrCursor, writer);
        this.writeAttribute(this.spacing, writer);
        this.writeAttribute(this.unit, writer);
        this.writeAttribute(this.fontNameValue, writer);
        this.writeAttribute(this.verticalCursor, writer);
        this.writeAttribute(this.copies, writer);
        this.writeAttribute(this.lineSpacingValue, writer);
        this.writeAttribute(this.characterSpacingValue, writer);
        this.writeAttribute(this.extra, writer);
        writer.writeByte((byte) CODE);
    }

    // Stores each attribute in the field that matches its attribute id.
    @Override
    protected void processAttribute(Node2 attr) {
        // Ids not listed here are ignored, and a repeated id replaces the attribute stored
        // earlier.
        if (attr.getType() == 23) {
            this.orientation = attr;
        } else if (attr.getType() == 20) {
            this.fontOrCursor = attr;
        } else if (attr.getType() == 29) {
            this.spacing = attr;
        } else if (attr.getType() == 30) {
            this.unit = attr;
        } else if (attr.getType() == 22) {
            this.fontNameValue = attr;
        } else if (attr.getType() == 21) {
            this.verticalCursor = attr;
        } else if (attr.getType() == 19) {
            this.copies = attr;
        } else if (attr.getType() == 34) {
            this.lineSpacingValue = attr;
        } else if (attr.getType() == 35) {
            this.characterSpacingValue = attr;
        } else if (attr.getType() == 36) {
            this.extra = attr;
        }
    }

    /**
     * These accessors let callers read or replace a stored attribute directly. A replaced node
     * takes effect on the next getCommands or write call, since both read the fields.
     */
    public final Node2 getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(Node2 orientation) {
        this.orientation = orientation;
    }

    public final Node2 getFontOrCursor() {
        return this.fontOrCursor;
    }

    public final void setFontOrCursor(Node2 fontOrCursor) {
        this.fontOrCursor = fontOrCursor;
    }

    public final Node2 getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(Node2 spacing) {
        this.spacing = spacing;
    }

    public final Node2 getUnit() {
        return this.unit;
    }

    public final void setUnit(Node2 unit) {
        this.unit = unit;
    }

    public final Node2 getFontNameValue() {
        return this.fontNameValue;
    }

    public final void setFontNameValue(Node2 fontNameValue) {
        this.fontNameValue = fontNameValue;
    }

    public final Node2 getVerticalCursor() {
        return this.verticalCursor;
    }

    public final void setVerticalCursor(Node2 verticalCursor) {
        this.verticalCursor = verticalCursor;
    }

    public final Node2 getCopies() {
        return this.copies;
    }

    public final void setCopies(Node2 copies) {
        this.copies = copies;
    }

    public final Node2 getLineSpacingValue() {
        return this.lineSpacingValue;
    }

    public final void setLineSpacingValue(Node2 lineSpacingValue) {
        this.lineSpacingValue = lineSpacingValue;
    }

    public final Node2 getCharacterSpacingValue() {
        return this.characterSpacingValue;
    }

    public final void setCharacterSpacingValue(Node2 characterSpacingValue) {
        this.characterSpacingValue = characterSpacingValue;
    }

    public final Node2 getExtra() {
        return this.extra;
    }

    public final void setExtra(Node2 extra) {
        this.extra = extra;
    }
}
