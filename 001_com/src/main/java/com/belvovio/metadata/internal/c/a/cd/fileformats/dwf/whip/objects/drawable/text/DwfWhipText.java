/*
 * Reads one positioned text drawable from a drawing stream: an anchor point, a string and, in the
 * extended binary form, overscore, underscore, bounds and an optional reserved scoring record.
 * load branches on the operation's format. The binary form uses the header version and the
 * opcode's first character to choose between the full option set and a short point-plus-text
 * layout. The ASCII form reads an ASCII point and string, then skips the rest of the operation.
 * After a binary load the position and any bounds are remapped through the context's point
 * transform. Minimum and maximum points are built lazily from the position alone.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.DwfWhipFont;
import com.belvovio.metadata.internal.c.a.cd.internal.holders.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.holders.HolderSource;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.Operation;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.operations.OperationSet;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.PointTransform;

public class DwfWhipText extends DwfWhipDrawable {
    /**
     * Header version at or above which the extended binary form carries a fourth scoring record
     * after the bounds.
     */
    private final static int minVersionReserved = 600;
    /**
     * Header version below which the binary branch of load reads nothing from the stream.
     */
    private final static int minVersion = 32;
    private DwfWhipLogicalPoint position;
    private DwfString text;
    private DwfWhipTextOptionScoring overscore;
    private DwfWhipTextOptionScoring underscore;
    private DwfWhipTextOptionBounds bounds;
    private DwfWhipTextOptionScoring reserved;

    public DwfWhipLogicalPoint getPosition() {
        return position;
    }

    public void setPosition(DwfWhipLogicalPoint value) {
        position = value;
    }

    public DwfString getText() {
        return text;
    }

    public void setText(DwfString value) {
        text = value;
    }

    public DwfWhipTextOptionScoring getOverscore() {
        return overscore;
    }

    public void setOverscore(DwfWhipTextOptionScoring value) {
        overscore = value;
    }

    public DwfWhipTextOptionScoring getUnderscore() {
        return underscore;
    }

    public void setUnderscore(DwfWhipTextOptionScoring value) {
        underscore = value;
    }

    public DwfWhipTextOptionBounds getBounds() {
        return bounds;
    }

    public void setBounds(DwfWhipTextOptionBounds value) {
        bounds = value;
    }

    public DwfWhipTextOptionScoring getReserved() {
        return reserved;
    }

    public void setReserved(DwfWhipTextOptionScoring value) {
        reserved = value;
    }

    /**
     * No load path in this class assigns the font, so it stays null unless a caller sets it.
     */
    private DwfWhipFont font;

    public DwfWhipFont getFont() {
        return font;
    }

    public void setFont(DwfWhipFont value) {
        font = value;
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // The box is built on first request, so the position must be set by then or computeBounds
        // fails on the null point.
        if (minPoint == null)
            computeBounds();
        return minPoint;
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        if (maxPoint == null)
            computeBounds();
        return maxPoint;
    }

    @Override
    public HolderSource createHolder() {
        return new Holder();
    }

    @Override
    public void accept(BlobFunction visitor) {
        // A null visitor is ignored rather than raising an error.
        if (visitor == null)
            return;
        visitor.visit(this);
    }

    @Override
    public void load(Operation operation, AbsFunction context) {
        super.load(operation, context);
        switch (operation.getFormat()) {
            // binary form
            case 0: {
                // Files with a header version below minVersion skip all reading in this branch.
                if (context.getHeader().getVersion().getNumber() >= minVersion) {
                    // The character with code 24 selects the extended layout, 'x' selects the
                    // short one with only position and text, and any other first character throws.
                    char code = NumericConverter.intToChar(24);
                    if (operation.getOpcode().charAt(0) == code) {
                        // One fresh OperationSet is shared by every option load, so the options
                        // pick their binary or ASCII path from this set's format and not from the
                        // outer operation.
                        OperationSet operationSet = new OperationSet();
                        // Reads one logical point and keeps element 0. The reads from here on must
                        // stay in stream order: position, text, overscore, underscore, bounds,
                        // then reserved. Reordering them would read each field from the wrong
                        // bytes.
                        setPosition(context.readLogicalPoints(1, 32)[0]);
                        setText(new DwfString());
                        getText().readFrom(context);
                        setOverscore(new DwfWhipTextOptionScoring());
                        getOverscore().load(operationSet, context);
                        setUnderscore(new DwfWhipTextOptionScoring());
                        getUnderscore().load(operationSet, context);
                        setBounds(new DwfWhipTextOptionBounds());
                        getBounds().load(operationSet, context);
                        // In older files the reserved record is absent and the field stays null.
                        if (context.getHeader().getVersion().getNumber() >= minVersionReserved) {
                            setReserved(new DwfWhipTextOptionScoring());
                            getReserved().load(operationSet, context);
                        }
                    } else {
                        if (operation.getOpcode().charAt(0) == 'x') {
                            setPosition(context.readLogicalPoints(1, 32)[0]);
                            setText(new DwfString());
                            getText().readFrom(context);
                        } else
                            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Operation code is not valid for this object");
                    }
                }
                // Runs after every binary load, including when the version gate skipped reading.
                // The ASCII branch never calls it.
                transformPosition(context);
                break;
            }
            // ASCII form
            case 1: {
                setPosition(context.readAsciiPoint());
                setText(new DwfString());
                getText().readFrom(context);
                // Anything after the point and string is discarded, so ASCII text never gets
                // scoring or bounds options.
                operation.skipToEnd(context);
                break;
            }
            // Only formats 0 and 1 are accepted.
            default:
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Operation code is not valid for this object");
        }

        if (((DwfFileHeuristics) context.getSettings().getHeuristics()).shouldApplyTransform()) {
        }
        // Reached only when no read above threw.
        setLoaded(true);
    }

    @Override
    public void applyTransform(AbsFunction context, PointTransform transform) {
        if (transform == null)
            return;
        setPosition(transform.apply(getPosition()));
        if (getBounds() != null) {
            getBounds().applyTransform(context, transform);
        }
    }

    @Override
    public void transform(PointTransform transform) {
        // The base class runs before the null check, so it sees a null transform too.
        super.transform(transform);
        if (transform == null)
            return;
        setPosition(transform.apply(getPosition()));
        if (getBounds() != null) {
            getBounds().transform(transform);
        }
    }

    /**
     * Uses the reading context's own point mapping rather than a PointTransform. The bounds
     * rebuild their point list the same way.
     */
    private void transformPosition(AbsFunction ctx) {
        setPosition(ctx.transformPoint(getPosition()));
        if (getBounds() != null) {
            getBounds().transformPoints(ctx);
        }
    }

    /**
     * Both corners are the same point at z 0, so position (10, 20) gives min and max (10, 20, 0).
     * Neither the string's extent nor the bounds option is taken into account.
     */
    private void computeBounds() {
        double x = getPosition().getX();
        minPoint = new Cad3DPoint(x, getPosition().getY(), 0.0);
        maxPoint = new Cad3DPoint(x, getPosition().getY(), 0.0);
    }
}
