/*
 * Models a presentation page element: nine string attributes, an optional forms child, a list of
 * drawing shapes, one animation child, an optional notes child and a list of annotations. The
 * reading constructor takes the attributes first, then the children, mapping each child's local
 * name through keyTable to a concrete element class. Shapes and animations are wrapped in a
 * VmlChild together with that name. write and createShape look the same names up again and cast
 * each value back, so keyTable order, the case numbers in all three switches and the name stored
 * with each value must stay in step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class SlidePage extends ChartElementBase {
   
    
    
    /**
     * keyTable entries 0 to 8 are stored here as raw strings, with null meaning the attribute was
     * not given.
     */
    private String headerName;
    
    private String footerName;
    
    private String dateTimeName;
    
    private String name;
    
    private String styleName;
    
    private String masterPageName;
    
    private String pageLayoutName;
    
    private String id;
    
    private String navOrder;
    
    /**
     * Only the last forms child read is kept.
     */
    private FormsElement forms;
    
    /**
     * Drawing children in read or creation order. Each VmlChild pairs a local name with its
     * element object, and only names at keyTable entries 10 to 26 are written.
     */
    private ItemList<VmlChild> shapes;
    
    /**
     * At most one animation child, from keyTable entries 27 to 38. Any later animation child read
     * replaces the earlier one, whatever its kind.
     */
    private VmlChild animations;
    
    private NotesElement notes;
    
    /**
     * Annotations in document order, written after every other child.
     */
    private ItemList<AnnotationElement> annotations;
    
    // Indices 0-8 are attributes, 9-40 are child elements.
    private static final AttributeNameTable keyTable = new AttributeNameTable("presentation:use-header-name", "presentation:use-footer-name", "presentation:use-date-time-name", "draw:name", "draw:style-name", "draw:master-page-name", "presentation:presentation-page-layout-name", "draw:id", "draw:nav-order", "forms", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "animations", "animate", "set", "animateMotion", "animateColor", "animateTransform", "transitionFilter", "par", "seq", "iterate", "audio", "command", "notes", "annotation");
    
    public SlidePage(final XmlNodeReader reader) {
        super();
        // initFields runs first so that the shape and annotation lists exist before the child
        // handler appends to them.
        initFields();
        // Attributes are matched by their full prefixed name, such as draw:name, as stored in
        // keyTable. A name that maps to index 9 or above reaches no case here and returns false.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (SlidePage.keyTable.getIndex(name)) {
                    case 0: {
                        SlidePage.this.headerName = value;
                        return true;
                    }
                    case 1: {
                        SlidePage.this.footerName = value;
                        return true;
                    }
                    case 2: {
                        SlidePage.this.dateTimeName = value;
                        return true;
                    }
                    case 3: {
                        SlidePage.this.name = value;
                        return true;
                    }
                    case 4: {
                        SlidePage.this.styleName = value;
                        return true;
                    }
                    case 5: {
                        SlidePage.this.masterPageName = value;
                        return true;
                    }
                    case 6: {
                        SlidePage.this.pageLayoutName = value;
                        return true;
                    }
                    case 7: {
                        SlidePage.this.id = value;
                        return true;
                    }
                    case 8: {
                        SlidePage.this.navOrder = value;
                        return true;
                    }
                }
                return false;
            }
        });
        // Children are matched by local name only, so a rect element under any prefix lands at
        // index 10.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // For example, a draw:circle child gives the local name circle and index 16. A
                // DrawShapeElement is then parsed and stored as VmlChild("circle", ...).
                switch (SlidePage.keyTable.getIndex(reader.getLocalName())) {
                    case 9: {
                        SlidePage.this.forms = new FormsElement(reader);
                        break;
                    }
                    // Cases 10 to 26 each parse one shape and append it, keeping document order.
                    // The stored name is the literal for that case, so write can find the same
                    // index again.
                    case 10: {
                        final RectElement rect = new RectElement(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("rect", rect));
                        break;
                    }
                    case 11: {
                        final LineShape line = new LineShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("line", line));
                        break;
                    }
                    case 12: {
                        final PolylineShape polyline = new PolylineShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("polyline", polyline));
                        break;
                    }
                    case 13: {
                        final PolygonShape polygon = new PolygonShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("polygon", polygon));
                        break;
                    }
                    case 14: {
                        final RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("regular-polygon", regularPolygon));
                        break;
                    }
                    case 15: {
                        final PathShape path = new PathShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("path", path));
                        break;
                    }
                    // circle maps to DrawShapeElement here, in createShape and in the cast in
                    // write, so all three places must change together.
                    case 16: {
                        final DrawShapeElement circle = new DrawShapeElement(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("circle", circle));
                        break;
                    }
                    case 17: {
                        final EllipseShape ellipse = new EllipseShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("ellipse", ellipse));
                        break;
                    }
                    case 18: {
                        final OdfGroupShape group = new OdfGroupShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("g", group));
                        break;
                    }
                    case 19: {
                        // page-thumbnail is kept in shapes like the drawing shapes and is written
                        // with the draw prefix.
                        final PageThumbnail thumbnail = new PageThumbnail(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("page-thumbnail", thumbnail));
                        break;
                    }
                    case 20: {
                        final FrameShape frame = new FrameShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("frame", frame));
                        break;
                    }
                    case 21: {
                        final MeasureShape measure = new MeasureShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("measure", measure));
                        break;
                    }
                    case 22: {
                        final CaptionShape caption = new CaptionShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("caption", caption));
                        break;
                    }
                    case 23: {
                        final ConnectorShape connector = new ConnectorShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("connector", connector));
                        break;
                    }
                    case 24: {
                        final ControlShape control = new ControlShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("control", control));
                        break;
                    }
                    // scene is stored as a DrawShape. write gives it the dr3d prefix instead of
                    // draw.
                    case 25: {
                        final DrawShape scene = new DrawShape(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("scene", scene));
                        break;
                    }
                    // custom-shape maps to DrawingObject in every switch that handles shapes.
                    case 26: {
                        final DrawingObject customShape = new DrawingObject(reader);
                        SlidePage.this.shapes.addItem(new VmlChild("custom-shape", customShape));
                        break;
                    }
                    case 27: {
                        // Each animation case wraps its element under that case's literal name.
                        // write dispatches on the name, so, for example, set finds index 29 again
                        // and is cast back to SmilAnimation.
                        SlidePage.this.animations = new VmlChild("animations", new AnimationsElement(reader));
                        break;
                    }
                    case 28: {
                        SlidePage.this.animations = new VmlChild("animate", new AnimateElement(reader));
                        break;
                    }
                    case 29: {
                        SlidePage.this.animations = new VmlChild("set", new SmilAnimation(reader));
                        break;
                    }
                    case 30: {
                        SlidePage.this.animations = new VmlChild("animateMotion", new AnimateMotionElement(reader));
                        break;
                    }
                    case 31: {
                        // animateColor is parsed as an AnimationTimingElement, and write casts it
                        // back to that class through index 31.
                        SlidePage.this.animations = new VmlChild("animateColor", new AnimationTimingElement(reader));
                        break;
                    }
                    case 32: {
                        SlidePage.this.animations = new VmlChild("animateTransform", new AnimateTransformElement(reader));
                        break;
                    }
                    case 33: {
                        SlidePage.this.animations = new VmlChild("transitionFilter", new TransitionFilterElement(reader));
                        break;
                    }
                    case 34: {
                        SlidePage.this.animations = new VmlChild("par", new ParElement(reader));
                        break;
                    }
                    case 35: {
                        SlidePage.this.animations = new VmlChild("seq", new SeqElement(reader));
                        break;
                    }
                    case 36: {
                        SlidePage.this.animations = new VmlChild("iterate", new IterateElement(reader));
                        break;
                    }
                    case 37: {
                        SlidePage.this.animations = new VmlChild("audio", new AudioElement(reader));
                        break;
                    }
                    case 38: {
                        SlidePage.this.animations = new VmlChild("command", new CommandElement(reader));
                        break;
                    }
                    case 39: {
                        // A later notes child replaces an earlier one.
                        SlidePage.this.notes = new NotesElement(reader);
                        break;
                    }
                    case 40: {
                        final AnnotationElement annotation = new AnnotationElement(reader);
                        SlidePage.this.annotations.addItem(annotation);
                        break;
                    }
                    // Any name not listed, including the attribute names at entries 0 to 8,
                    // returns false.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Starts with every attribute null, no forms, notes or animation, and empty shape and
     * annotation lists.
     */
    public SlidePage() {
        super();
        this.initFields();
    }
    
    private void initFields() {
        shapes = new ItemList<VmlChild>();
        annotations = new ItemList<AnnotationElement>();
    }
    
    /**
     * The outer element takes ns and name from the caller, but each child uses its own fixed
     * prefix. Children always come out in this order: forms, shapes, the animation, notes,
     * annotations. The order between these groups in the input is not kept.
     */
    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        if (headerName != null) {
            writer.writeAttribute("presentation:use-header-name", headerName);
        }
        if (footerName != null) {
            writer.writeAttribute("presentation:use-footer-name", footerName);
        }
        if (dateTimeName != null) {
            writer.writeAttribute("presentation:use-date-time-name", dateTimeName);
        }
        // this.name is needed because write's name parameter shadows the field. The parameter
        // names the outer element, while the field holds draw:name.
        if (this.name != null) {
            writer.writeAttribute("draw:name", this.name);
        }
        if (styleName != null) {
            writer.writeAttribute("draw:style-name", styleName);
        }
        // Written without a null check, unlike the other eight attributes, so a page that never
        // had it set passes null here.
        writer.writeAttribute("draw:master-page-name", masterPageName);
        if (pageLayoutName != null) {
            writer.writeAttribute("presentation:presentation-page-layout-name", pageLayoutName);
        }
        if (id != null) {
            writer.writeAttribute("draw:id", id);
        }
        if (navOrder != null) {
            writer.writeAttribute("draw:nav-order", navOrder);
        }
        if (forms != null) {
            // forms uses the office prefix.
            forms.write("office", writer, "forms");
        }
        // Each shape is cast back by the index of its stored name. A VmlChild whose name falls
        // outside 10 to 26 matches no case and is skipped without output. A value whose class does
        // not match its name fails with a ClassCastException.
        Iterator iterator = shapes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final VmlChild child = (VmlChild) iterator.next();
                // For example, VmlChild("ellipse", ...) gives index 17, so its value is written as
                // an EllipseShape with the draw prefix and element name ellipse.
                switch (SlidePage.keyTable.getIndex(child.getName())) {
                    case 10: {
                        ((RectElement)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 11: {
                        ((LineShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 12: {
                        ((PolylineShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 13: {
                        ((PolygonShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 14: {
                        ((RegularPolygonShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 15: {
                        ((PathShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 16: {
                        ((DrawShapeElement)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 17: {
                        ((EllipseShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 18: {
                        ((OdfGroupShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 19: {
                        ((PageThumbnail)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 20: {
                        ((FrameShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 21: {
                        ((MeasureShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 22: {
                        ((CaptionShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 23: {
                        ((ConnectorShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 24: {
                        ((ControlShape)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                    case 25: {
                        ((DrawShape)child.getValue()).write("dr3d", writer, child.getName());
                        continue;
                    }
                    case 26: {
                        ((DrawingObject)child.getValue()).write("draw", writer, child.getName());
                        continue;
                    }
                }
            }
        } finally {
            // Disposes the iterator when it implements Disposable, even when a shape write throws.
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The animation is written only when set. Entry 27, animations, uses the presentation
        // prefix, and entries 28 to 38 use anim. For example, a stored set child gives index 29
        // and is written as a SmilAnimation with prefix anim and name set. A name outside 27 to 38
        // writes nothing.
        if (animations != null) {
            switch (SlidePage.keyTable.getIndex(animations.getName())) {
                case 27: {
                    ((AnimationsElement)animations.getValue()).write("presentation", writer, animations.getName());
                    break;
                }
                case 28: {
                    ((AnimateElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 29: {
                    ((SmilAnimation)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 30: {
                    ((AnimateMotionElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 31: {
                    ((AnimationTimingElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 32: {
                    ((AnimateTransformElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 33: {
                    ((TransitionFilterElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 34: {
                    ((ParElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 35: {
                    ((SeqElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 36: {
                    ((IterateElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 37: {
                    ((AudioElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
                case 38: {
                    ((CommandElement)animations.getValue()).write("anim", writer, animations.getName());
                    break;
                }
            }
        }
        // notes comes after the animation and before the annotations, with the presentation
        // prefix.
        if (notes != null) {
            notes.write("presentation", writer, "notes");
        }
        // Annotations are written last, with the officeooo prefix, in list order, using the same
        // dispose step as the shape loop.
        Iterator annotationIterator = annotations.getEnumerator();
        try {
            while (annotationIterator.hasNext()) {
                ((AnnotationElement) annotationIterator.next()).write("officeooo", writer, "annotation");
            }
        } finally {
            if (TypeConverter.isInstance(annotationIterator, Disposable.class)) {
                ((Disposable) annotationIterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Creates an empty shape for a keyTable name from entries 10 to 26, appends it to shapes, and
     * returns the wrapper so the caller can fill in its value. For example, createShape("circle")
     * yields VmlChild("circle", new DrawShapeElement()). Any other name, including forms or an
     * animation name, throws DuplicateElementException with "Wrong element: " and the name, and
     * nothing is added.
     */
    public final VmlChild createShape(final String name) {
        VmlChild child;
        switch (SlidePage.keyTable.getIndex(name)) {
            case 10: {
                child = new VmlChild("rect", new RectElement());
                break;
            }
            case 11: {
                child = new VmlChild("line", new LineShape());
                break;
            }
            case 12: {
                child = new VmlChild("polyline", new PolylineShape());
                break;
            }
            case 13: {
                child = new VmlChild("polygon", new PolygonShape());
                break;
            }
            case 14: {
                child = new VmlChild("regular-polygon", new RegularPolygonShape());
                break;
            }
            case 15: {
                child = new VmlChild("path", new PathShape());
                break;
            }
            case 16: {
                child = new VmlChild("circle", new DrawShapeElement());
                break;
            }
            case 17: {
                child = new VmlChild("ellipse", new EllipseShape());
                break;
            }
            case 18: {
                child = new VmlChild("g", new OdfGroupShape());
                break;
            }
            case 19: {
                child = new VmlChild("page-thumbnail", new PageThumbnail());
                break;
            }
            case 20: {
                child = new VmlChild("frame", new FrameShape());
                break;
            }
            case 21: {
                child = new VmlChild("measure", new MeasureShape());
                break;
            }
            case 22: {
                child = new VmlChild("caption", new CaptionShape());
                break;
            }
            case 23: {
                child = new VmlChild("connector", new ConnectorShape());
                break;
            }
            case 24: {
                child = new VmlChild("control", new ControlShape());
                break;
            }
            case 25: {
                child = new VmlChild("scene", new DrawShape());
                break;
            }
            case 26: {
                child = new VmlChild("custom-shape", new DrawingObject());
                break;
            }
            default: {
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
            }
        }
        // Reached only after a case has matched, so this method never adds a shape whose name
        // write cannot dispatch.
        shapes.addItem(child);
        return child;
    }
    
    public final String getFooterName() {
        return footerName;
    }
    
    public final String getDateTimeName() {
        return dateTimeName;
    }
    
    public final String getName() {
        return name;
    }
    
    /**
     * The setters store the string as given. Setting null removes that attribute from output,
     * except for draw:master-page-name.
     */
    public final void setName(final String value) {
        this.name = value;
    }
    
    public final String getStyleName() {
        return styleName;
    }
    
    public final void setStyleName(final String value) {
        this.styleName = value;
    }
    
    public final String getMasterPageName() {
        return masterPageName;
    }
    
    public final void setMasterPageName(final String value) {
        this.masterPageName = value;
    }
    
    public final String getPageLayoutName() {
        return pageLayoutName;
    }
    
    public final void setId(final String value) {
        this.id = value;
    }
    
    /**
     * Returns the field itself, so items added through it are written by write. They appear in
     * output only if their names are entries 10 to 26.
     */
    public final ItemList<VmlChild> getShapes() {
        return shapes;
    }
    
    /**
     * The wrapper's name tells which of the twelve animation classes its value holds.
     */
    public final VmlChild getAnimations() {
        return animations;
    }
    
    public final NotesElement getNotes() {
        return notes;
    }
    
    /**
     * Returns the annotations as an array, in list order.
     */
    public final AnnotationElement[] getAnnotations() {
        return annotations.toArray(new AnnotationElement[0]);
    }
}
