/*
 * Gathers extrusion settings that arrive one at a time as a numeric id and a value, turns each one
 * into attribute text, and later emits them all as a single o:extrusion element. setProperty
 * converts the value according to its id and keeps a count of settings that count as set.
 * writeExtrusion must be called afterwards and writes nothing while that count is zero. Coordinate
 * parts are stored separately and written together as one pair or triple attribute each.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;

final class ExtrusionProperties {
    private XmlWriter writer;
    private ColorConverter colorConverter;
    /**
     * Number of setProperty calls that counted; repeated calls for the same id add to it again,
     * while only the last value is kept.
     */
    private int setCount = 0;
    /**
     * Each of these fields holds attribute text for writeExtrusion and stays null until its id is
     * passed to setProperty.
     */
    private String specularity = null;
    private String diffusity = null;
    private String shininess = null;
    private String edge = null;
    private String foreDepth = null;
    private String backDepth = null;
    private String plane = null;
    private String color = null;
    private String on = null;
    private String metal = null;
    private String lightFace = null;
    private String rotationAngleX = null;
    private String rotationAngleY = null;
    private String orientationX = null;
    private String orientationY = null;
    private String orientationZ = null;
    private String orientationAngle = null;
    private String rotationCenterX = null;
    private String rotationCenterY = null;
    private String rotationCenterZ = null;
    private String render = null;
    private String facet = null;
    private String viewpointX = null;
    private String viewpointY = null;
    private String viewpointZ = null;
    private String viewpointOriginX = null;
    private String viewpointOriginY = null;
    private String skewAngle = null;
    private String skewAmount = null;
    private String brightness = null;
    private String lightPositionX = null;
    private String lightPositionY = null;
    private String lightPositionZ = null;
    private String lightLevel = null;
    private String lightPosition2X = null;
    private String lightPosition2Y = null;
    private String lightPosition2Z = null;
    private String lightLevel2 = null;
    private String lockRotationCenter = null;
    private String autoRotationCenter = null;
    private String type = null;
    private String lightHarsh = null;
    private String lightHarsh2 = null;

    /**
     * The writer receives the element, and the converter handles id 647; both are kept for the
     * life of the object.
     */
    ExtrusionProperties(XmlWriter writer, ColorConverter colorConverter) {
        this.writer = writer;
        this.colorConverter = colorConverter;
    }

    /**
     * The count is raised before the value is converted, so if a case's cast to Integer,
     * ColorValue or Boolean throws ClassCastException for a value of the wrong type, setCount has
     * already been incremented.
     */
    final void setProperty(int id, Object value) {
        // Non-boolean values always count; booleans count when true, or when false for ids 703, 763, 765 and 766.
        if (value instanceof Boolean) {
            switch (id) {
                case 703:
                case 763:
                case 765:
                case 766:
                    // Example: setProperty(765, false) adds one to the count, while
                    // setProperty(765, true) adds nothing.
                    if (!(Boolean) value)
                        this.setCount++;
                    break;
                default:
                    if ((Boolean) value)
                        this.setCount++;
                    break;
            }
        } else {
            // A non-Boolean value, or true, for id 649, 650, 651, 653, 702 or an id with no case
            // below is counted even though nothing is stored, so that call alone is enough to make
            // writeExtrusion emit the element.
            this.setCount++;
        }
        switch (id) {
            case 640:
                this.specularity = ContentParser.toText(value);
                break;
            case 641:
                this.diffusity = ContentParser.toText(value);
                break;
            case 642:
                // Shininess and the orientation and light-position components use
                // StringConverter.formatInt, edge and the two depths use ContentParser.intToText,
                // and the viewpoint components and the rotation-center Z use intToSignedText.
                this.shininess = StringConverter.formatInt((Integer) value);
                break;
            case 643:
                this.edge = ContentParser.intToText((Integer) value);
                break;
            case 644:
                this.foreDepth = ContentParser.intToText((Integer) value);
                break;
            case 645:
                this.backDepth = ContentParser.intToText((Integer) value);
                break;
            case 646:
                // Plane and render (id 713) are mapped from integer codes to names by
                // AttributeMappings, and color goes through the ColorConverter given to the
                // constructor.
                this.plane = AttributeMappings.axisPlaneName((Integer) value);
                break;
            case 647:
                this.color = this.colorConverter.convert((ColorValue) value);
                break;
            case 649:
                break;
            case 650:
                break;
            case 651:
                break;
            case 653:
                break;
            case 700:
                // The second argument of toTextChecked is true for 703, 763 and 766, which are
                // exactly the Boolean ids other than 765 that count when false.
                this.on = ContentParser.toTextChecked(value, false);
                break;
            case 701:
                this.metal = ContentParser.toTextChecked(value, false);
                break;
            case 702:
                break;
            case 703:
                this.lightFace = ContentParser.toTextChecked(value, true);
                break;
            case 704:
                this.rotationAngleX = ContentParser.toText(value);
                break;
            case 705:
                this.rotationAngleY = ContentParser.toText(value);
                break;
            case 706:
                this.orientationX = StringConverter.formatInt((Integer) value);
                break;
            case 707:
                this.orientationY = StringConverter.formatInt((Integer) value);
                break;
            case 708:
                this.orientationZ = StringConverter.formatInt((Integer) value);
                break;
            case 709:
                this.orientationAngle = ContentParser.toText(value);
                break;
            case 710:
                this.rotationCenterX = ContentParser.toText(value);
                break;
            case 711:
                this.rotationCenterY = ContentParser.toText(value);
                break;
            case 712:
                // Only the Z part of the rotation center uses the signed integer form; X and Y go
                // through toText.
                this.rotationCenterZ = ContentParser.intToSignedText((Integer) value);
                break;
            case 713:
                this.render = AttributeMappings.shapeRenderModeName((Integer) value);
                break;
            case 714:
                this.facet = ContentParser.toText(value);
                break;
            case 715:
                this.viewpointX = ContentParser.intToSignedText((Integer) value);
                break;
            case 716:
                this.viewpointY = ContentParser.intToSignedText((Integer) value);
                break;
            case 717:
                this.viewpointZ = ContentParser.intToSignedText((Integer) value);
                break;
            case 718:
                this.viewpointOriginX = ContentParser.toText(value);
                break;
            case 719:
                this.viewpointOriginY = ContentParser.toText(value);
                break;
            case 720:
                this.skewAngle = ContentParser.toText(value);
                break;
            case 721:
                // Skew amount is the only value turned into text by intToFraction.
                this.skewAmount = ContentParser.intToFraction((Integer) value);
                break;
            case 722:
                this.brightness = ContentParser.toText(value);
                break;
            case 723:
                this.lightPositionX = StringConverter.formatInt((Integer) value);
                break;
            case 724:
                this.lightPositionY = StringConverter.formatInt((Integer) value);
                break;
            case 725:
                this.lightPositionZ = StringConverter.formatInt((Integer) value);
                break;
            case 726:
                this.lightLevel = ContentParser.toText(value);
                break;
            case 727:
                this.lightPosition2X = StringConverter.formatInt((Integer) value);
                break;
            case 728:
                this.lightPosition2Y = StringConverter.formatInt((Integer) value);
                break;
            case 729:
                this.lightPosition2Z = StringConverter.formatInt((Integer) value);
                break;
            case 730:
                this.lightLevel2 = ContentParser.toText(value);
                break;
            case 763:
                this.lockRotationCenter = ContentParser.toTextChecked(value, true);
                break;
            case 764:
                this.autoRotationCenter = ContentParser.toTextChecked(value, false);
                break;
            case 765:
                // Type is set only when the value is false and is never cleared, so a later true
                // leaves an earlier "perspective" in place.
                if (!(Boolean) value)
                    this.type = "perspective";
                break;
            case 766:
                this.lightHarsh = ContentParser.toTextChecked(value, true);
                break;
            case 767:
                this.lightHarsh2 = ContentParser.toTextChecked(value, false);
                break;
        }
    }

    /**
     * Writes one o:extrusion element from the fields set so far; neither the fields nor the count
     * are reset, so a second call writes the same element again.
     */
    final void writeExtrusion() {
        // Nothing is written unless at least one property was counted.
        if (this.setCount <= 0)
            return;
        this.writer.writeStartElement("o:extrusion");
        // v:ext is written with the value view whenever the element is written at all.
        this.writer.writeAttribute("v:ext", "view");
        this.writer.writeAttribute("specularity", this.specularity);
        this.writer.writeAttribute("diffusity", this.diffusity);
        this.writer.writeAttribute("shininess", this.shininess);
        this.writer.writeAttribute("edge", this.edge);
        this.writer.writeAttribute("foredepth", this.foreDepth);
        this.writer.writeAttribute("backdepth", this.backDepth);
        this.writer.writeAttribute("plane", this.plane);
        this.writer.writeAttribute("color", this.color);
        this.writer.writeAttribute("on", this.on);
        this.writer.writeAttribute("metal", this.metal);
        this.writer.writeAttribute("lightface", this.lightFace);
        // The rotation angle pair is written with the Y value first and the X value second.
        this.writer.writeAttributePair("rotationangle", this.rotationAngleY, this.rotationAngleX);
        // Triples are passed in X, Y, Z order, and the viewpoint origin pair in X, Y order.
        this.writer.writeAttributeTriple("orientation", this.orientationX, this.orientationY, this.orientationZ);
        this.writer.writeAttribute("orientationangle", this.orientationAngle);
        this.writer.writeAttributeTriple("rotationcenter", this.rotationCenterX, this.rotationCenterY, this.rotationCenterZ);
        this.writer.writeAttribute("render", this.render);
        this.writer.writeAttribute("facet", this.facet);
        this.writer.writeAttributeTriple("viewpoint", this.viewpointX, this.viewpointY, this.viewpointZ);
        this.writer.writeAttributePair("viewpointorigin", this.viewpointOriginX, this.viewpointOriginY);
        this.writer.writeAttribute("skewangle", this.skewAngle);
        this.writer.writeAttribute("skewamt", this.skewAmount);
        this.writer.writeAttribute("brightness", this.brightness);
        this.writer.writeAttributeTriple("lightposition", this.lightPositionX, this.lightPositionY, this.lightPositionZ);
        this.writer.writeAttribute("lightlevel", this.lightLevel);
        this.writer.writeAttributeTriple("lightposition2", this.lightPosition2X, this.lightPosition2Y, this.lightPosition2Z);
        this.writer.writeAttribute("lightlevel2", this.lightLevel2);
        this.writer.writeAttribute("lockrotationcenter", this.lockRotationCenter);
        this.writer.writeAttribute("autorotationcenter", this.autoRotationCenter);
        // Type stays null unless id 765 was set to false.
        this.writer.writeAttribute("type", this.type);
        this.writer.writeAttribute("lightharsh", this.lightHarsh);
        this.writer.writeAttribute("lightharsh2", this.lightHarsh2);
        this.writer.writeEndElement();
    }
}
