/*
 * Loads a font attribute whose options are all optional, leaving absent ones null. In the binary
 * form a 16-bit mask selects which options follow, tested in a fixed order. In the ASCII form
 * named parameters are read until ')' or end of data, with ids 1 to 11 mapping to the same eleven
 * options. Transforms reach only the height and width-scale options.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontCharSet;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontFamily;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontFlags;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontHeight;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontOblique;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontRotation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontWidthScale;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.font.DwfWhipOptionPitch;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.Operation;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.parameters.ParameterReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fontoptions.SpacingOption;
import com.belvovio.metadata.internal.c.a.cd.internal.bits.BitFlags;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.PointTransform;

public class DwfWhipFont extends DwfWhipAttribute {
    /**
     * Binary fonts in files with an older header version read nothing, so every option stays null.
     */
    private final static int minVersionFlags = 31;
    private DwfWhipOptionFontName name;

    public DwfWhipOptionFontName getName() {
        return name;
    }

    public void setName(DwfWhipOptionFontName value) {
        name = value;
    }

    private DwfWhipOptionFontHeight height;

    public DwfWhipOptionFontHeight getHeight() {
        return height;
    }

    public void setHeight(DwfWhipOptionFontHeight value) {
        height = value;
    }

    private DwfWhipOptionFontRotation rotation;

    public DwfWhipOptionFontRotation getRotation() {
        return rotation;
    }

    public void setRotation(DwfWhipOptionFontRotation value) {
        rotation = value;
    }

    private DwfWhipOptionFontOblique oblique;

    public final DwfWhipOptionFontOblique getOblique() {
        return oblique;
    }

    public final void setOblique(DwfWhipOptionFontOblique value) {
        oblique = value;
    }

    private DwfWhipOptionFontCharSet charSet;

    public DwfWhipOptionFontCharSet getCharSet() {
        return charSet;
    }

    private void setCharSet(DwfWhipOptionFontCharSet value) {
        charSet = value;
    }

    private DwfWhipOptionFontFamily family;

    public DwfWhipOptionFontFamily getFamily() {
        return family;
    }

    private void setFamily(DwfWhipOptionFontFamily value) {
        family = value;
    }

    private DwfWhipOptionFontWidthScale widthScale;

    public DwfWhipOptionFontWidthScale getWidthScale() {
        return widthScale;
    }

    private void setWidthScale(DwfWhipOptionFontWidthScale value) {
        widthScale = value;
    }

    private DwfWhipOptionFontFlags flags;

    public DwfWhipOptionFontFlags getFlags() {
        return flags;
    }

    private void setFlags(DwfWhipOptionFontFlags value) {
        flags = value;
    }

    private DwfWhipOptionPitch pitch;

    public DwfWhipOptionPitch getPitch() {
        return pitch;
    }

    private void setPitch(DwfWhipOptionPitch value) {
        pitch = value;
    }

    private DwfWhipOptionFontStyle style;

    public DwfWhipOptionFontStyle getStyle() {
        return style;
    }

    private void setStyle(DwfWhipOptionFontStyle value) {
        style = value;
    }

    private SpacingOption spacing;

    /**
     * Package-private accessors, unlike the public getters above.
     */
    final SpacingOption getSpacing_internalized() {
        return spacing;
    }

    final void setSpacing_internalized(SpacingOption value) {
        spacing = value;
    }

    @Override
    public void load(Operation operation, AbsFunction context) {
        super.load(operation, context);
        switch (operation.getFormat()) {
            // binary form: a bit mask tells which options follow
            case 0: {
                if (context.getHeader().getVersion().getNumber() >= minVersionFlags) {
                    // Bits are tested from 0x1 upward, and the options must appear in the stream
                    // in that order. For example, mask 0x21 reads the name and then the height.
                    // Bits above 0x400 are ignored.
                    int num = BitFlags.read(context.readBytes(2));
                    // A single reader is shared by every option loaded from the mask.
                    ParameterReader reader = new ParameterReader();
                    if ((num & 0x1) != 0) {
                        setName(new DwfWhipOptionFontName());
                        getName().load(reader, context);
                    }
                    if ((num & 0x2) != 0) {
                        setCharSet(new DwfWhipOptionFontCharSet());
                        getCharSet().load(reader, context);
                    }
                    if ((num & 0x4) != 0) {
                        setPitch(new DwfWhipOptionPitch());
                        getPitch().load(reader, context);
                    }
                    if ((num & 0x8) != 0) {
                        setFamily(new DwfWhipOptionFontFamily());
                        getFamily().load(reader, context);
                    }
                    if ((num & 0x10) != 0) {
                        setStyle(new DwfWhipOptionFontStyle());
                        getStyle().load(reader, context);
                    }
                    if ((num & 0x20) != 0) {
                        setHeight(new DwfWhipOptionFontHeight());
                        getHeight().load(reader, context);
                    }
                    if ((num & 0x40) != 0) {
                        setRotation(new DwfWhipOptionFontRotation());
                        getRotation().load(reader, context);
                    }
                    if ((num & 0x80) != 0) {
                        setWidthScale(new DwfWhipOptionFontWidthScale());
                        getWidthScale().load(reader, context);
                    }
                    if ((num & 0x100) != 0) {
                        setSpacing_internalized(new SpacingOption());
                        getSpacing_internalized().load(reader, context);
                    }
                    if ((num & 0x200) != 0) {
                        setOblique(new DwfWhipOptionFontOblique());
                        getOblique().load(reader, context);
                    }
                    if ((num & 0x400) != 0) {
                        setFlags(new DwfWhipOptionFontFlags());
                        getFlags().load(reader, context);
                    }
                }
                break;
            }
            // ASCII form: named parameters until the closing parenthesis
            case 1: {
                boolean readParams = true;
                while (readParams) {
                    // A fresh reader is made for each ASCII parameter.
                    ParameterReader reader = new ParameterReader();
                    byte[] dyBuf = context.readBytes(1);
                    // An empty read means end of data. A ')' is consumed and ends the list.
                    if (dyBuf.length == 0 || NumericConverter.byteToChar(dyBuf[0]) == ')') {
                        readParams = false;
                        continue;
                    }
                    // The peeked byte is pushed back so readParameter sees the whole parameter
                    // from its first byte.
                    context.unreadBytes(dyBuf);
                    // The parameter id is parsed here, and the option's value is read by the
                    // option's own load below. If an id repeats, the later object replaces the
                    // earlier one.
                    reader.readParameter(context, false);
                    // Unknown ids end the loop without reading a value, so any parameters after
                    // them are left unread.
                    switch (reader.getParameterId()) {
                        case 1:
                            setName(new DwfWhipOptionFontName());
                            getName().load(reader, context);
                            break;
                        case 2:
                            setCharSet(new DwfWhipOptionFontCharSet());
                            getCharSet().load(reader, context);
                            break;
                        case 3:
                            setPitch(new DwfWhipOptionPitch());
                            getPitch().load(reader, context);
                            break;
                        case 4:
                            setFamily(new DwfWhipOptionFontFamily());
                            getFamily().load(reader, context);
                            break;
                        case 5:
                            setStyle(new DwfWhipOptionFontStyle());
                            getStyle().load(reader, context);
                            break;
                        case 6:
                            setHeight(new DwfWhipOptionFontHeight());
                            getHeight().load(reader, context);
                            break;
                        case 7:
                            setRotation(new DwfWhipOptionFontRotation());
                            getRotation().load(reader, context);
                            break;
                        case 8:
                            setWidthScale(new DwfWhipOptionFontWidthScale());
                            getWidthScale().load(reader, context);
                            break;
                        case 9:
                            setSpacing_internalized(new SpacingOption());
                            getSpacing_internalized().load(reader, context);
                            break;
                        case 10:
                            setOblique(new DwfWhipOptionFontOblique());
                            getOblique().load(reader, context);
                            break;
                        case 11:
                            setFlags(new DwfWhipOptionFontFlags());
                            getFlags().load(reader, context);
                            break;
                        default:
                            readParams = false;
                            break;
                    }
                }
                break;
            }
            default:
                // Formats other than 0 and 1 are rejected.
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Operate is not valid for this object");
        }
        setLoaded(true);
    }

    @Override
    public void applyTransform(AbsFunction context, PointTransform transform) {
        if (getHeight() != null) {
            getHeight().applyTransform(context, transform);
        }
        if (getWidthScale() != null) {
            getWidthScale().applyTransform(context, transform);
        }
    }

    @Override
    public void transform(PointTransform transform) {
        // The base class runs first, then the two scalable options.
        super.transform(transform);
        if (getHeight() != null) {
            getHeight().transform(transform);
        }
        if (getWidthScale() != null) {
            getWidthScale().transform(transform);
        }
    }
}
