/*
 * Picture descriptor element (element 19) that defines a pattern by an index, an identifier and
 * two corner points. readFromBinary and writeAsBinary use the same order: pattern index,
 * identifier, first corner, second corner. writeAsClearText writes the same four values on one
 * "GEOPATDEF" line. The corners are stored as given, with no ordering or null check between them.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;

/**
 * This is a Picture Descriptor element. The Geometric Pattern Definition element
 * allows the definition of a geometric pattern for use in filling areas.
 */
public class GeometricPatternDefinition extends Command {
    private int patternIndex;
    private int identifier;
    private CgmPoint firstCorner;
    private CgmPoint secondCorner;

    public final int getPatternIndex() {
        return this.patternIndex;
    }

    public final void setPatternIndex(int value) {
        this.patternIndex = value;
    }

    public final int getIdentifier() {
        return this.identifier;
    }

    public final void setIdentifier(int value) {
        this.identifier = value;
    }

    public final CgmPoint getFirstCorner() {
        return this.firstCorner;
    }

    public final void setFirstCorner(CgmPoint value) {
        this.firstCorner = value;
    }

    public final CgmPoint getSecondCorner() {
        return this.secondCorner;
    }

    public final void setSecondCorner(CgmPoint value) {
        this.secondCorner = value;
    }

    public GeometricPatternDefinition(CgmFile container) {
        super(new CommandConstructorArguments(ClassCode.PictureDescriptorElements, 19, container));
    }

    /**
     * The values are stored through the setters in the order they are written.
     */
    public GeometricPatternDefinition(CgmFile container, int patternIndex, int identifier, CgmPoint firstCorner, CgmPoint secondCorner) {
        this(container);
        setPatternIndex(patternIndex);
        setIdentifier(identifier);
        setFirstCorner(firstCorner);
        setSecondCorner(secondCorner);
    }

    @Override
    public void readFromBinary(IBinaryReader reader) {
        setPatternIndex(reader.readIndex());
        // The identifier is decoded as a name value, not as an index or integer, and writeAsBinary
        // pairs it with writeName; both sides must change together.
        setIdentifier(reader.readName());
        setFirstCorner(reader.readPoint());
        setSecondCorner(reader.readPoint());
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer) {
        // This order must match readFromBinary field for field, or a read-back would assign values
        // to the wrong fields.
        writer.writeIndex(getPatternIndex());
        writer.writeName(getIdentifier());
        writer.writePoint(getFirstCorner());
        writer.writePoint(getSecondCorner());
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer) {
        // The identifier goes through writeName and the corners through writePoint, the same kinds
        // as in binary form.
        writer.writeLine(String.format("  GEOPATDEF %s %s %s %s;", writeIndex(getPatternIndex()), writeName(getIdentifier()), writePoint(getFirstCorner()), writePoint(getSecondCorner())));
    }
}
