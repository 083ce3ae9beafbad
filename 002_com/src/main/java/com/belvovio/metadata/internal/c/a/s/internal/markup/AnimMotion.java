/*
 * Holds one motion animation element and writes it back as markup: five plain attributes, the
 * prefixed bounceEnd attribute and up to five child elements. The reader constructor fills
 * attribute fields through skipUnmatched and child fields through readChildren, both keyed by
 * positions in one shared name table. The no-argument constructor starts empty except for a fresh
 * cBhvr. Byte fields use -1 and float fields use NaN to mean absent, and write leaves out any
 * attribute holding that marker, so resetDefaults runs before any parsing. Scaled attributes are
 * stored divided and multiplied back on write.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Animate Motion Behavior
 */
public class AnimMotion extends ChartElementBase {
    private byte origin;
    private String path;
    private byte pathEditMode;
    /**
     * Stored divided by 60000: an attribute of "5400000" is kept as 90.0.
     */
    private float rAng;
    private String ptsTypes;
    private float bounceEnd;
    /**
     * Needed by write, which calls it without a null check.
     */
    private EffectSource cBhvr;
    /**
     * by, from, to and rCtr stay null unless read or added, and write skips null ones.
     */
    private AnimVariant by;
    private AnimVariant from;
    private AnimVariant to;
    private AnimVariant rCtr;

    /**
     * Positions 0 to 5 name attributes and are matched only by the attribute switch. Positions 6
     * to 10 name child elements and are matched only by the child switch. Each switch's case
     * numbers must follow this order.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "origin",
            "path",
            "pathEditMode",
            "rAng",
            "ptsTypes",
            "p14:bounceEnd",
            "cBhvr",
            "by",
            "from",
            "to",
            "rCtr"
    );

    /**
     * Initializes a new instance of the {@link AnimMotion} class from an XML node reader.
     *
     * @param reader The XML reader.
     */
    public AnimMotion(XmlNodeReader reader) {
        // Runs first so that attributes missing from the markup keep their absent markers. Without
        // it they would keep the Java defaults 0 and 0.0, which write would emit.
        this.resetDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Returns true for the six known attribute names. Any other index, including the
                // child names at 6 to 10, falls to default and returns false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        origin = OriginCodec.parse(value);
                        return true;
                    case 1:
                        path = value;
                        return true;
                    case 2:
                        pathEditMode = PathEditModeCodec.parse(value);
                        return true;
                    case 3:
                        rAng = XmlBooleanParser.parseFloat(value) / 60000.0F;
                        return true;
                    case 4:
                        ptsTypes = value;
                        return true;
                    case 5:
                        // A trailing '%' selects the percent form: "50%" drops the sign and parses
                        // to 50.0, while "50000" is divided by 1000 to give 50.0. Both forms land
                        // on one scale. An empty value has no last character, so charAt throws
                        // StringIndexOutOfBoundsException.
                        bounceEnd = (value.charAt(value.length() - 1) == '%') ?
                                (float) (XmlBooleanParser.parseDouble(StringHelper.substringRange(value, 0, value.length() - 1)))
                                : XmlBooleanParser.parseSingle(value) / 1000.0F;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // A repeated cBhvr, by, from, to or rCtr child replaces the one read earlier,
                // whereas the add methods throw on a second copy. Other names make the handler
                // return false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 6:
                        cBhvr = new EffectSource(reader);
                        break;
                    case 7:
                        by = new AnimVariant(reader);
                        break;
                    case 8:
                        from = new AnimVariant(reader);
                        break;
                    case 9:
                        to = new AnimVariant(reader);
                        break;
                    case 10:
                        rCtr = new AnimVariant(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link AnimMotion} class.
     */
    public AnimMotion() {
        resetDefaults();
        // Created here because write needs it; the reader constructor sets cBhvr only when a cBhvr
        // child is present.
        cBhvr = new EffectSource();
    }

    /**
     * Only the byte and float fields need markers. String and child fields already start null,
     * which write treats as absent.
     */
    private void resetDefaults() {
        origin = -1;
        pathEditMode = -1;
        rAng = Float.NaN;
        bounceEnd = Float.NaN;
    }

    /**
     * Writes this element as XML.
     *
     * @param prefix The XML namespace prefix.
     * @param writer The XML markup writer.
     * @param name   The name of the root element.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // Attributes are written in the fixed order below, then children in the order cBhvr, by,
        // from, to, rCtr. This order does not depend on the order in which they were read or
        // added.
        writer.writeStart(prefix, name, null);

        if (origin != (byte) -1) {
            writer.writeAttribute("origin", OriginCodec.format(origin));
        }
        if (path != null) {
            writer.writeAttribute("path", path);
        }
        if (pathEditMode != (byte) -1) {
            writer.writeAttribute("pathEditMode", PathEditModeCodec.format(pathEditMode));
        }
        if (!FloatChecks.isNaN(rAng)) {
            // Reverses the parse scaling: 90.0 times 60000 is rounded and written as the integer
            // 5400000.
            writer.writeAttribute("rAng", XmlBooleanParser.formatInt(TypeConverter.toInt32(MathHelper.round(rAng * 60000.0f), 14)));
        }
        if (ptsTypes != null) {
            writer.writeAttribute("ptsTypes", ptsTypes);
        }
        if (!FloatChecks.isNaN(bounceEnd)) {
            // writer.usePercent picks the output form, whichever form was read. With it set, 50.0
            // is written as "50%"; without it, 50.0 times 1000 is rounded and written as 50000.
            if (writer.usePercent) {
                writer.writeAttribute("p14:bounceEnd", StringHelper.concatAll(XmlBooleanParser.formatFloat(bounceEnd), "%"));
            } else {
                writer.writeAttribute("p14:bounceEnd", XmlBooleanParser.formatInt(TypeConverter.toInt32(MathHelper.round(bounceEnd * 1000.0f), 14)));
            }
        }

        // Precondition: cBhvr must be non-null, which holds after the no-argument constructor or
        // after reading markup that has a cBhvr child.
        cBhvr.write("p", writer, "cBhvr");

        if (by != null) {
            by.write("p", writer, "by");
        }
        if (from != null) {
            from.write("p", writer, "from");
        }
        if (to != null) {
            to.write("p", writer, "to");
        }
        if (rCtr != null) {
            rCtr.write("p", writer, "rCtr");
        }

        writer.writeEnd();
    }

    /**
     * Adds a {@link AnimMotion#by} child element.
     *
     * @return The added element.
     */
    public final AnimVariant addBy() {
        // Allows one child of each kind, so a second addBy throws DuplicateElementException, even
        // when the first by came from markup. The returned instance is the one write emits, so
        // callers fill it in place.
        if (by != null) {
            throw new DuplicateElementException("Only one <by> element can be added.");
        }

        by = new AnimVariant();
        return by;
    }

    /**
     * Adds a {@link AnimMotion#from} child element.
     *
     * @return The added element.
     */
    public final AnimVariant addFrom() {
        if (from != null) {
            throw new DuplicateElementException("Only one <from> element can be added.");
        }

        from = new AnimVariant();
        return from;
    }

    /**
     * Adds a {@link AnimMotion#to} child element.
     *
     * @return The added element.
     */
    public final AnimVariant addTo() {
        if (to != null) {
            throw new DuplicateElementException("Only one <to> element can be added.");
        }

        to = new AnimVariant();
        return to;
    }

    /**
     * Adds a {@link AnimMotion#rCtr} child element.
     *
     * @return The added element.
     */
    public final AnimVariant addRCtr() {
        if (rCtr != null) {
            throw new DuplicateElementException("Only one <rCtr> element can be added.");
        }

        rCtr = new AnimVariant();
        return rCtr;
    }

    /**
     * Gets or sets the {@link AnimMotion#origin} attribute.
     */
    public final byte getOrigin() {
        return origin;
    }

    /**
     * Setting -1 makes write omit origin again.
     */
    public final void setOrigin(byte origin) {
        this.origin = origin;
    }

    /**
     * Gets or sets the {@link AnimMotion#path} attribute.
     */
    public final String getPath() {
        return path;
    }

    /**
     * null makes write omit path.
     */
    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * Gets or sets the {@link AnimMotion#pathEditMode} attribute.
     */
    public final byte getPathEditMode() {
        return pathEditMode;
    }

    public final void setPathEditMode(byte pathEditMode) {
        this.pathEditMode = pathEditMode;
    }

    /**
     * Gets or sets the {@link AnimMotion#rAng} attribute.
     */
    public final float getRAng() {
        return rAng;
    }

    /**
     * Takes the divided form: 90.0 is written as 5400000, and NaN omits the attribute.
     */
    public final void setRAng(float rAng) {
        this.rAng = rAng;
    }

    /**
     * Gets or sets the {@link AnimMotion#ptsTypes} attribute.
     */
    public final String getPtsTypes() {
        return ptsTypes;
    }

    public final void setPtsTypes(String ptsTypes) {
        this.ptsTypes = ptsTypes;
    }

    /**
     * Gets the {@link AnimMotion#cBhvr} child element.
     */
    public final EffectSource getCBhvr() {
        return cBhvr;
    }

    /**
     * Gets the {@link AnimMotion#by} child element.
     */
    public final AnimVariant getBy() {
        return by;
    }

    /**
     * Gets the {@link AnimMotion#from} child element.
     */
    public final AnimVariant getFrom() {
        return from;
    }

    /**
     * Gets the {@link AnimMotion#to} child element.
     */
    public final AnimVariant getTo() {
        return to;
    }

    /**
     * Gets the {@link AnimMotion#rCtr} child element.
     */
    public final AnimVariant getRCtr() {
        return rCtr;
    }
}
