/*
 * Reads a geometry element, custGeom or prstGeom, from an XmlReader2 into a PresetGeometry. create
 * dispatches on the current element name. For prstGeom, parsePreset first expands the preset name
 * to markup with GuideExpander and parses it through a second ShapeKind, and then any children of
 * the element itself are read on top. parseChildren loops over child elements and hands each list
 * to its own parser, and all of them dispatch through the shared tokens table. Guide names met
 * along the way are collected in guideNames, and after the children are read, validateConnections
 * drops connection sites that refer to anything else; malformed connection markup is reported
 * through the reader's error handler and skipped, not thrown.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringSet;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import java.util.ArrayList;

final class ShapeKind extends XmlElementReader
{
    /**
     * Element names whose positions in this table are the case numbers used by every switch below,
     * from custGeom at 0 to ahXY at 19.
     */
    private static final NameTable tokens;
    private XmlReader2 reader;
    /**
     * Null when expanded preset markup is parsed; measure values are then not reported, and paths
     * are parsed with no callback.
     */
    private ReaderCallback relations;
    /**
     * Names of the guides and adjust values read by this instance, the only non-numeric names that
     * validateConnections accepts.
     */
    private StringSet<String> guideNames;
    
    private ShapeKind(final XmlReader2 reader, final ReaderCallback relations) {
        this.guideNames = new StringSet<String>();
        this.reader = reader;
        this.relations = relations;
    }
    
    static PresetGeometry create(final XmlReader2 xmlReader2, final ReaderCallback readerCallback) {
        return new ShapeKind(xmlReader2, readerCallback).parseGeometry();
    }
    
    private PresetGeometry parseGeometry() {
        // Only custGeom and prstGeom produce content; any other element is skipped and yields an
        // empty geometry.
        switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
            case 0: {
                final PresetGeometry presetGeometry;
                this.parseChildren("custGeom", false, presetGeometry = new PresetGeometry());
                return presetGeometry;
            }
            case 1: {
                final PresetGeometry preset;
                // A prst value that GuideExpander turns into blank markup, a blank prst included,
                // gives null here, and an empty geometry is returned.
                if ((preset = parsePreset(this.reader.getAttrOrDefault("prst", ""))) == null) {
                    return new PresetGeometry();
                }
                // The preset's own sites were already checked against the preset's guide names,
                // so only sites read here are checked against this reader's names.
                final ArrayList presetSites = new ArrayList<>();
                for (final ConnectionSite site : preset.getConnections()) {
                    CollectionUtil.addAndGetIndex(presetSites, site);
                }
                preset.setConnections(new ArrayList<>());
                this.parseChildren("prstGeom", false, preset);
                for (final ConnectionSite site : preset.getConnections()) {
                    CollectionUtil.addAndGetIndex(presetSites, site);
                }
                // The preset's own sites come first, followed by those read here that passed
                // validation in parseChildren.
                preset.setConnections(presetSites);
                return preset;
            }
            default: {
                this.skipElement(this.reader);
                return new PresetGeometry();
            }
        }
    }
    
    static PresetGeometry parsePreset(final String presetName) {
        final GuideExpander guideExpander = new GuideExpander();
        String markup;
        // A name that expands to blank markup is reported to callers as null.
        if (!StringUtils.isNotBlank(markup = guideExpander.expand(presetName))) {
            return null;
        }
        String rootName = presetName;
        if ("rect".equals(presetName)) {
            // renames the root element of the "rect" preset to "rect1"
            markup = "<rect1" + markup.substring(5, 5 + (markup.length() - 10)) + "rect1>";
            rootName = "rect1";
        }
        // A separate reader and instance with no callback, so guide names recorded while parsing
        // the preset land in this new instance's guideNames, not in the caller's.
        final XmlReader2 xmlReader2 = new XmlReader2(markup, null);
        final ShapeKind shapeKind = new ShapeKind(xmlReader2, null);
        final PresetGeometry presetGeometry;
        (presetGeometry = new PresetGeometry()).setPresetName(presetName);
        // Passing fromPreset as true marks every guide read from the expanded preset markup in the
        // guide list.
        shapeKind.parseChildren(rootName, true, presetGeometry);
        return presetGeometry;
    }
    
    private void parseChildren(final String elementName, final boolean fromPreset, final PresetGeometry presetGeometry) {
        // Loops until the element named elementName ends; each case consumes its own child element
        // before the next pass.
        while (this.reader.hasChild(elementName)) {
            switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
                case 2: {
                    this.parsePathList(presetGeometry);
                    continue;
                }
                case 3: {
                    parseAdjustList(presetGeometry.getGuides(), fromPreset, this.reader, this.guideNames);
                    continue;
                }
                case 4: {
                    this.parseGuideList(presetGeometry, fromPreset);
                    continue;
                }
                case 5: {
                    presetGeometry.setRect(this.parseRect());
                    continue;
                }
                case 6: {
                    this.parseAdjustHandles(presetGeometry);
                    continue;
                }
                case 7: {
                    this.parseConnectionList(presetGeometry);
                    continue;
                }
                default: {
                    this.skipElement(this.reader);
                    continue;
                }
            }
        }
        // Runs after all children have been read, so a connection site may refer to a guide
        // declared after it.
        this.validateConnections(presetGeometry);
    }
    
    private void parseConnectionList(final PresetGeometry presetGeometry) {
        while (this.reader.hasChild("cxnLst")) {
            switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
                case 8: {
                    this.parseConnection(presetGeometry);
                    continue;
                }
                default: {
                    this.skipElement(this.reader);
                    continue;
                }
            }
        }
    }
    
    private void parseConnection(final PresetGeometry presetGeometry) {
        // A blank angle is reported, the cxn element is skipped and no site is added; a non-blank
        // angle is checked against numbers and guide names only later, in validateConnections.
        final String angle = this.reader.getAttrOrDefault("ang", "");
        if (!this.isValidNumber(angle, true)) {
            return;
        }
        final ConnectionSite site = new ConnectionSite(angle);
        while (this.reader.hasChild("cxn")) {
            switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
                case 9: {
                    this.parseConnectionPoint(site);
                    continue;
                }
                default: {
                    this.skipElement(this.reader);
                    continue;
                }
            }
        }
        // A site whose pos element was absent, or had a blank x or y, is reported and dropped.
        if (site.getPosition() == null) {
            PropertyHelper.reportError(this.reader.getErrorHandler(), 16777216, 2, "Node is unable to accept markup, markup ignored.");
            return;
        }
        presetGeometry.getConnections().add(site);
    }
    
    private void parseConnectionPoint(final ConnectionSite site) {
        String x = "";
        String y = "";
        // Reads x and y values while moveNext advances; other names are ignored, and a repeated x
        // or y keeps its last value.
        while (this.reader.moveNext()) {
            switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
                case 10: {
                    x = this.reader.getValue();
                    continue;
                }
                case 11: {
                    y = this.reader.getValue();
                    continue;
                }
            }
        }
        // Only non-blank is required here; with skipIfInvalid false, a blank value is not reported
        // at this point and simply leaves the position unset.
        if (this.isValidNumber(x, false) && this.isValidNumber(y, false)) {
            site.setPosition(new ConnectionPosition(x, y));
        }
    }
    
    // drops connection sites whose coordinates are neither numbers nor known guide names
    private void validateConnections(final PresetGeometry geometry) {
        if (geometry.getConnections().size() == 0) {
            return;
        }
        final ArrayList list = new ArrayList<>();
        for (final ConnectionSite site : geometry.getConnections()) {
            final String angle = site.getAngle().getValue();
            final ConnectionPosition position;
            final String x = (position = site.getPosition()).getX().getValue();
            final String y = position.getY().getValue();
            // Values that do not parse come back as NaN and must then name a guide in guideNames.
            // Example: x "g1", y "0" and ang "0" are kept only if a guide named g1 was read;
            // otherwise an error is reported and the site is dropped.
            final double xValue = StringConverter.parseDouble(x);
            final double yValue = StringConverter.parseDouble(y);
            final double angleValue = StringConverter.parseDouble(angle);
            if ((Double.isNaN(xValue) && !this.guideNames.contains(x)) || (Double.isNaN(yValue) && !this.guideNames.contains(y)) || (Double.isNaN(angleValue) && !this.guideNames.contains(angle))) {
                PropertyHelper.reportError(this.reader.getErrorHandler(), 16777216, 2, "Node is unable to accept markup, markup ignored.");
            }
            else {
                CollectionUtil.addAndGetIndex(list, site);
            }
        }
        // Replaces the connection list even when every site was dropped.
        geometry.setConnections(list);
    }
    
    private boolean isValidNumber(final String value, final boolean skipIfInvalid) {
        boolean notBlank;
        // With skipIfInvalid, a blank value is also reported and the reader skips the current
        // element; either way, the result says only whether the value is non-blank.
        if (!(notBlank = StringUtils.isNotBlank(value)) && skipIfInvalid) {
            PropertyHelper.reportError(this.reader.getErrorHandler(), 16777216, 2, "Node is unable to accept markup, markup ignored.");
            this.reader.skipCurrent();
        }
        return notBlank;
    }
    
    private RectBounds parseRect() {
        String left = "";
        String top = "";
        String right = "";
        String bottom = "";
        // Any of l, t, r or b that is absent stays an empty string in the result.
        while (this.reader.moveNext()) {
            switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
                case 12: {
                    this.noteReference(left = this.reader.getValue());
                    continue;
                }
                case 13: {
                    this.noteReference(top = this.reader.getValue());
                    continue;
                }
                case 14: {
                    this.noteReference(right = this.reader.getValue());
                    continue;
                }
                case 15: {
                    this.noteReference(bottom = this.reader.getValue());
                    continue;
                }
            }
        }
        // Child elements of rect are skipped so that the reader ends past the element.
        while (this.reader.hasChild("rect")) {
            this.skipElement(this.reader);
        }
        return new RectBounds(left, top, right, bottom);
    }
    
    private void noteReference(final String value) {
        // Only values that XmlReader2 sees as a measure with a unit are reported, and only when a
        // callback exists.
        if (this.relations != null && XmlReader2.isMeasureWithUnit(value)) {
            this.relations.noteUnit();
        }
    }
    
    private void parseGuideList(final PresetGeometry presetGeometry, final boolean fromPreset) {
        while (this.reader.hasChild("gdLst")) {
            switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
                case 16: {
                    parseGuide(false, presetGeometry.getGuides(), fromPreset, this.reader, this.guideNames);
                    continue;
                }
                default: {
                    this.skipElement(this.reader);
                    continue;
                }
            }
        }
    }
    
    private static void parseGuide(final boolean isAdjust, final GuideList list, final boolean fromPreset, final XmlReader2 xmlReader2, final StringSet<String> names) {
        final String name = xmlReader2.getAttrOrDefault("name", "");
        final String formula;
        // A guide with an empty name or formula is dropped, and its name is not recorded.
        if (StringUtils2.isEmptyOrEqual(formula = xmlReader2.getAttrOrDefault("fmla", ""), "") || StringUtils2.isEmptyOrEqual(name, "")) {
            return;
        }
        // Adjust values go through addGuide and plain guides through addGuideValue; both receive
        // fromPreset.
        if (isAdjust) {
            list.addGuide(name, formula, fromPreset);
        }
        else {
            list.addGuideValue(name, formula, fromPreset);
        }
        // Static callers pass null names, so guides read through them are never seen by
        // validateConnections.
        if (names != null) {
            names.add(name);
        }
    }
    
    static void parseGuideValue(final boolean isAdjust, final GuideList list, final boolean fromPreset, final XmlReader2 xmlReader2) {
        // Always records a plain guide through addGuideValue, and records no name.
        parseGuide(false, list, fromPreset, xmlReader2, null);
    }
    
    static void parseAdjustValues(final GuideList list, final boolean fromPreset, final XmlReader2 xmlReader2) {
        parseAdjustList(list, fromPreset, xmlReader2, null);
    }
    
    /**
     * Static so that one loop serves both parseChildren, which passes this instance's names, and
     * parseAdjustValues, which passes none.
     */
    private static void parseAdjustList(final GuideList list, final boolean fromPreset, final XmlReader2 xmlReader2, final StringSet<String> names) {
        while (xmlReader2.hasChild("avLst")) {
            switch (ShapeKind.tokens.indexOf(xmlReader2.getLocalName())) {
                case 16: {
                    parseGuide(true, list, fromPreset, xmlReader2, names);
                    continue;
                }
                default: {
                    skipElement(xmlReader2);
                    continue;
                }
            }
        }
    }
    
    private void parsePathList(final PresetGeometry presetGeometry) {
        while (this.reader.hasChild("pathLst")) {
            switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
                case 17: {
                    // Each path element is parsed by PathParser, which is given the same callback
                    // as this reader.
                    presetGeometry.addPath(PathParser.parse(this.reader, this.relations));
                    continue;
                }
                default: {
                    this.skipElement(this.reader);
                    continue;
                }
            }
        }
    }
    
    private void parseAdjustHandles(final PresetGeometry presetGeometry) {
        while (this.reader.hasChild("ahLst")) {
            switch (ShapeKind.tokens.indexOf(this.reader.getLocalName())) {
                case 18: {
                    // An ahPolar element becomes an AngleAdjust; a reference attribute that is
                    // absent defaults to an empty string, and handles are kept in document order.
                    final AngleAdjust angleAdjust;
                    (angleAdjust = new AngleAdjust()).setRefAng(this.reader.getAttrOrDefault("gdRefAng", ""));
                    angleAdjust.setRefR(this.reader.getAttrOrDefault("gdRefR", ""));
                    presetGeometry.getAdjustHandles().add(angleAdjust);
                    continue;
                }
                case 19: {
                    final PointAdjust pointAdjust;
                    (pointAdjust = new PointAdjust()).setRefX(this.reader.getAttrOrDefault("gdRefX", ""));
                    pointAdjust.setRefY(this.reader.getAttrOrDefault("gdRefY", ""));
                    presetGeometry.getAdjustHandles().add(pointAdjust);
                    continue;
                }
                default: {
                    this.skipElement(this.reader);
                    continue;
                }
            }
        }
    }
    
    static {
        tokens = new NameTable("custGeom", "prstGeom", "pathLst", "avLst", "gdLst", "rect", "ahLst", "cxnLst", "cxn", "pos", "x", "y", "l", "t", "r", "b", "gd", "path", "ahPolar", "ahXY");
    }
}
