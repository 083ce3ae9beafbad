/*
 * Builds an annotation object from one XML element. read creates an empty instance, fills it from
 * the element's child elements through readAppearance, then from its attributes through
 * readAttributes, and returns it. Child names, attribute names and the text values of Cap and Join
 * are all matched with StringHelper.isEqualWithComparison, always passing mode 5. Names that match
 * nothing are skipped. A value that fails to parse leaves the target property untouched rather
 * than throwing. ArtifactObject and PageElementBase call read for each ImageObject child they
 * meet.
 */
package com.belvovio.metadata.internal.pd.internal.pagecontent.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations2.AnnotationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.appearance.BorderStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.appearance.ClipPath;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Adds only a numeric ID to what AnnotationBase provides; every other property set in this class
 * goes through inherited setters.
 */
public class Annotation2 extends AnnotationBase {
    /**
     * Stays 0 unless an ID attribute parses as a long.
     */
    private long privateID;

    final long getID() {
        return this.privateID;
    }

    final void setID(long value) {
        this.privateID = value;
    }

    /**
     * Always returns a new instance. The two passes set different properties, so their order
     * decides only the order in which setters run, not which value is kept.
     */
    public static Annotation2 read(XmlElement obje) {
        Annotation2 annotation = new Annotation2();
        readAppearance(obje, annotation);
        readAttributes(obje, annotation);
        return annotation;
    }

    /**
     * Walks the direct child elements once. Border is replaced by whatever BorderStyle.read
     * returns. Actions and Clips each collect their children into a fresh list in document order
     * and store it as an array. A repeated Actions or Clips element therefore replaces the earlier
     * array rather than adding to it.
     */
    private static void readAppearance(XmlElement obje, Annotation2 annotation) {

        Iterator<XmlElement> iterator = obje.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement cel = iterator.next();
                if (StringHelper.isEqualWithComparison(cel.getLocalName(), "Border", (short) 5)) {
                    annotation.setBorder(BorderStyle.read(cel));
                }
                if (StringHelper.isEqualWithComparison(cel.getLocalName(), "Actions", (short) 5)) {
                    // Every child of Actions goes to Action.read whatever its own name is, so an
                    // Actions element with three children of any kind yields a three-element
                    // array.
                    GenericList<Action> actions = new GenericList<Action>();
                    Iterator<XmlElement> iterator1 = cel.getChildElements().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            XmlElement element = iterator1.next();
                            actions.addItem(Action.read(element));
                        }
                    } finally {
                        // The iterator is disposed in a finally block when it implements
                        // Disposable. An exception from a nested read still releases it before
                        // propagating.
                        if (ValueConverter.isInstanceOf(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                    annotation.setActions(actions.toArray(new Action[0]));
                    // Moves straight to the next child, since a name that matched Actions cannot
                    // also match Clips.
                    continue;
                }
                if (StringHelper.isEqualWithComparison(cel.getLocalName(), "Clips", (short) 5)) {
                    GenericList<ClipPath> clips = new GenericList<ClipPath>();

                    Iterator<XmlElement> iterator2 = cel.getChildElements().iterator();
                    try {
                        while (iterator2.hasNext()) {
                            XmlElement element = iterator2.next();
                            clips.addItem(ClipPath.read(element));
                        }
                    } finally {
                        if (ValueConverter.isInstanceOf(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                    // Like Actions, Clips is rebuilt from scratch each time it appears, with every
                    // child passed to ClipPath.read.
                    annotation.setClips(clips.toArray(new ClipPath[0]));
                }
            }
        } finally {
            // Disposal of the outer iterator runs even if any Border, Action or ClipPath read
            // throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps the Cap text to a code: Butt gives 0, Round gives 1 and Square gives 2. Any other text
     * makes no setCap call, so the cap keeps whatever it held before.
     */
    private static void parseCap(Annotation2 annotation, XmlAttributeNode attribute) {
        if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Butt", (short) 5)) {
            annotation.setCap(0);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Round", (short) 5)) {
            annotation.setCap(1);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Square", (short) 5)) {
            annotation.setCap(2);
        }
    }

    /**
     * Maps the Join text to a code: Miter gives 0, Round gives 1 and Bevel gives 2. Round gives 1
     * here as in parseCap, but it sets a separate property. Other text leaves the join unchanged.
     */
    private static void parseJoin(Annotation2 annotation, XmlAttributeNode attribute) {
        if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Miter", (short) 5)) {
            annotation.setJoin(0);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Round", (short) 5)) {
            annotation.setJoin(1);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Bevel", (short) 5)) {
            annotation.setJoin(2);
        }
    }

    /**
     * Tests every attribute against each name in turn. The names are distinct, so at most one
     * branch acts per attribute. Numeric values use out-parameter arrays: the parser writes into
     * out[0] and returns whether it succeeded, and only on success is the setter called. For
     * example, ID="42" calls setID(42), while ID="4x" leaves the ID at 0.
     */
    private static void readAttributes(XmlElement obje, Annotation2 annotation) {
        Iterator<XmlAttributeNode> iterator = obje.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = iterator.next();

                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        annotation.setID(result);
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ResourceID", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        annotation.setResourceID(result);
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Substitution", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        // Substitution, ImageMask and DrawParam are each passed as a one-element
                        // Long array wrapping the parsed value. For example, Substitution="7"
                        // passes {7L}.
                        annotation.setSubstitution(new Long[] { result });
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ImageMask", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        annotation.setImageMask(new Long[] { result });
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Boundary", (short) 5)) {
                    // Boundary, Name, CTM and DashPattern are passed through as raw attribute
                    // text, with no parsing or checking at this point.
                    annotation.setBoundary(attribute.getTextContent());
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Name", (short) 5)) {
                    annotation.setName(attribute.getTextContent());
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Visible", (short) 5)) {
                    boolean[] out = new boolean[] { false };
                    // Visible is applied only when BooleanHelper.tryParse accepts the text;
                    // otherwise visibility is left as it was.
                    if (BooleanHelper.tryParse(attribute.getTextContent(), out)) {
                        boolean result = out[0];
                        annotation.setVisible(result);
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "CTM", (short) 5)) {
                    annotation.setCTM(attribute.getTextContent());

                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DrawParam", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        annotation.setDrawParam(new Long[] { result });
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "LineWidth", (short) 5)) {
                    double[] out = new double[] { 0 };
                    // LineWidth, MiterLimit and DashOffset are parsed with the invariant culture,
                    // so the accepted number format does not depend on the default locale. The 32
                    // argument is passed to DoubleUtils unchanged.
                    if (DoubleUtils.tryParseDouble(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), out)) {
                        double result = out[0];
                        annotation.setLineWidth(result);
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Cap", (short) 5)) {
                    // Cap and Join are handed to helpers that map fixed words to integer codes
                    // instead of parsing numbers.
                    parseCap(annotation, attribute);
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Join", (short) 5)) {
                    parseJoin(annotation, attribute);
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "MiterLimit", (short) 5)) {
                    double[] out = new double[] { 0 };
                    if (DoubleUtils.tryParseDouble(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), out)) {
                        double result = out[0];
                        annotation.setMiterLimit(result);
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DashOffset", (short) 5)) {
                    double[] out = new double[] { 0 };
                    if (DoubleUtils.tryParseDouble(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), out)) {
                        double result = out[0];
                        annotation.setDashOffset(result);
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DashPattern", (short) 5)) {
                    annotation.setDashPattern(attribute.getTextContent());

                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Alpha", (short) 5)) {
                    int[] out = new int[] { 0 };
                    // Alpha is parsed as an int and passed on with no range enforced here, so a
                    // value such as 300 reaches setAlpha unchanged.
                    if (IntFormatter.tryParseInt(attribute.getTextContent(), out)) {
                        int result = out[0];
                        annotation.setAlpha(result);
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
