/*
 * Picture descriptor element (element 18) that defines a hatch style by an index, a HatchStyle,
 * two direction vectors, a cycle length and two parallel integer lists: gap widths and line types.
 * The vector components and the cycle length are read and written as size specifications in the
 * container's interior style specification mode. That mode must therefore match between the file
 * that was read and the one written. The binary layout is index, style ordinal, the five sizes,
 * one shared count, then all gap widths and then all line types. The array constructor and
 * writeAsBinary both throw InvalidOperationException when the two lists differ in length.
 * writeAsClearText writes everything on one "HATCHSTYLEDEF" line.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * This is a Picture Descriptor element. The Hatch Style Definition element defines
 * a hatch style by its two direction vectors, its cycle length and a gap width
 * and line type for each hatch line.
 */
public class HatchStyleDefinition extends Command {
    private int index;
    private HatchStyle style;
    private double firstDirX;
    private double firstDirY;
    private double secondDirX;
    private double secondDirY;
    private double cycleLength;
    /**
     * Parallel to lineTypes: entry i of each list belongs to the same hatch line. Both lists start
     * empty, so readFromBinary appends to whatever they already hold.
     */
    private List<Integer> gapWidths = new List<Integer>();
    private List<Integer> lineTypes = new List<Integer>();

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final HatchStyle getStyle() {
        return this.style;
    }

    public final void setStyle(HatchStyle value) {
        this.style = value;
    }

    public final double getFirstDirX() {
        return this.firstDirX;
    }

    public final void setFirstDirX(double value) {
        this.firstDirX = value;
    }

    public final double getFirstDirY() {
        return this.firstDirY;
    }

    public final void setFirstDirY(double value) {
        this.firstDirY = value;
    }

    public final double getSecondDirX() {
        return this.secondDirX;
    }

    public final void setSecondDirX(double value) {
        this.secondDirX = value;
    }

    public final double getSecondDirY() {
        return this.secondDirY;
    }

    public final void setSecondDirY(double value) {
        this.secondDirY = value;
    }

    public final double getCycleLength() {
        return this.cycleLength;
    }

    public final void setCycleLength(double value) {
        this.cycleLength = value;
    }

    public final java.util.List<Integer> getGapWidths() {
        return List.toJava(getGapWidthList());
    }

    public final List<Integer> getGapWidthList() {
        return this.gapWidths;
    }

    public final void setGapWidths(java.util.List<Integer> value) {
        setGapWidthList(List.fromJava(value));
    }

    public final void setGapWidthList(List<Integer> value) {
        // Replaces only this list; nothing here keeps it the same length as lineTypes, and
        // writeAsBinary checks that later.
        this.gapWidths = value;
    }

    public final java.util.List<Integer> getLineTypes() {
        return List.toJava(getLineTypeList());
    }

    public final List<Integer> getLineTypeList() {
        return this.lineTypes;
    }

    public final void setLineTypes(java.util.List<Integer> value) {
        setLineTypeList(List.fromJava(value));
    }

    public final void setLineTypeList(List<Integer> value) {
        this.lineTypes = value;
    }

    public HatchStyleDefinition(CgmFile container) {
        super(new CommandConstructorArguments(ClassCode.PictureDescriptorElements, 18, container));
    }

    /**
     * Builds a full definition from plain arrays. The length check runs only after both lists are
     * filled, so for example 2 gap widths with 3 line types aborts construction with an exception.
     */
    public HatchStyleDefinition(CgmFile container, int index, HatchStyle style, double firstDirX, double firstDirY, double secondDirX, double secondDirY, double cycleLength, int[] gapWidths, int[] lineTypes) {
        this(container);
        setIndex(index);
        setStyle(style);
        setFirstDirX(firstDirX);
        setFirstDirY(firstDirY);
        setSecondDirX(secondDirX);
        setSecondDirY(secondDirY);
        setCycleLength(cycleLength);
        // The int[] is wrapped and turned into a generic list before being appended.
        getGapWidthList().addRange(SystemArray.toGenericList(SystemArray.wrap(gapWidths)));
        getLineTypeList().addRange(SystemArray.toGenericList(SystemArray.wrap(lineTypes)));
        if (getGapWidthList().size() != getLineTypeList().size()) {
            throw new InvalidOperationException("Amount of GapWidths does not match with LineTypes!");
        }
    }

    @Override
    public void readFromBinary(IBinaryReader reader) {
        setIndex(reader.readIndex());
        // The enum code indexes values() directly: 0 gives PARALLEL, 1 CROSSHATCH, and any other
        // value throws ArrayIndexOutOfBoundsException.
        setStyle(HatchStyle.values()[reader.readEnum()]);
        // The container's interior style specification mode decides how each of these five sizes
        // is decoded; writeAsBinary passes the same mode when writing.
        setFirstDirX(reader.readSizeSpecification(_container.getInteriorStyleSpecificationMode()));
        setFirstDirY(reader.readSizeSpecification(_container.getInteriorStyleSpecificationMode()));
        setSecondDirX(reader.readSizeSpecification(_container.getInteriorStyleSpecificationMode()));
        setSecondDirY(reader.readSizeSpecification(_container.getInteriorStyleSpecificationMode()));
        setCycleLength(reader.readSizeSpecification(_container.getInteriorStyleSpecificationMode()));
        // one count covers both the gap widths and the line types
        int count = reader.readInt();
        // All gap widths are read before any line type; for example, a count of 2 reads gap0,
        // gap1, type0, type1 in that order.
        int n = 0;
        while (n < count) {
            getGapWidthList().addItem(reader.readInt());
            n++;
        }

        int i = 0;
        // The same count is reused, so after reading both lists have the same length.
        while (i < count) {
            getLineTypeList().addItem(reader.readInt());
            i++;
        }
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer) {
        writer.writeIndex(getIndex());
        // The style's ordinal is the encoded value, so the order of the HatchStyle constants fixes
        // the binary code.
        writer.writeEnum(getStyle().ordinal());
        writer.writeSizeSpecification(getFirstDirX(), _container.getInteriorStyleSpecificationMode());
        writer.writeSizeSpecification(getFirstDirY(), _container.getInteriorStyleSpecificationMode());
        writer.writeSizeSpecification(getSecondDirX(), _container.getInteriorStyleSpecificationMode());
        writer.writeSizeSpecification(getSecondDirY(), _container.getInteriorStyleSpecificationMode());
        writer.writeSizeSpecification(getCycleLength(), _container.getInteriorStyleSpecificationMode());
        // Only one count is written for both lists. It goes to the writer before the length check,
        // so on a mismatch the index, style, sizes and count have already been written when the
        // exception is thrown.
        writer.writeInt(getGapWidthList().size());
        // This check keeps the single count true for both lists, as readFromBinary expects.
        if (getGapWidthList().size() != getLineTypeList().size()) {
            throw new InvalidOperationException("Amount of GapWidths does not match with LineTypes!");
        }

        Iterator iterator = getGapWidthList().iterator();
        try {
            while (iterator.hasNext()) {
                // Each element is unboxed to an int before writing.
                writer.writeInt(TypeConverter.unboxTo(iterator.next(), int.class).intValue());
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Line types follow all gap widths, in the order readFromBinary reads them.
        Iterator iterator2 = getLineTypeList().iterator();
        try {
            while (iterator2.hasNext()) {
                writer.writeInt(TypeConverter.unboxTo(iterator2.next(), int.class).intValue());
            }
        } finally {
            if (TypeConverter.isInstance(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer) {
        // In clear text the direction components are written with writeVDC, not through the
        // container's specification mode that the binary form uses.
        writer.write(String.format(" HATCHSTYLEDEF %s %s %s %s %s %s", writeIndex(getIndex()), writeEnumName(getStyle().toString()),
                writeVDC(getFirstDirX()), writeVDC(getFirstDirY()), writeVDC(getSecondDirX()), writeVDC(getSecondDirY())));
        // Here the count comes from the gap widths alone, and this method makes no length check
        // against the line types.
        writer.write(String.format(" %s %s", writeVDC(getCycleLength()), writeInt(getGapWidths().size())));
        Iterator iterator = getGapWidthList().iterator();
        try {
            while (iterator.hasNext()) {
                int num = TypeConverter.unboxTo(iterator.next(), int.class).intValue();
                writer.write(String.format(" %s", writeInt(num)));
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The line types go after all gap widths, as in the binary layout.
        Iterator iterator2 = getLineTypeList().iterator();
        try {
            while (iterator2.hasNext()) {
                int num2 = TypeConverter.unboxTo(iterator2.next(), int.class).intValue();
                writer.write(String.format(" %s", writeInt(num2)));
            }
        } finally {
            if (TypeConverter.isInstance(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }

        // Closes the single line that the preceding write calls built.
        writer.writeLine(";");
    }

    /**
     * The ordinals, PARALLEL 0 and CROSSHATCH 1, are the binary encoding used by readFromBinary
     * and writeAsBinary.
     */
    public enum HatchStyle {
        PARALLEL,
        CROSSHATCH
    }
}
