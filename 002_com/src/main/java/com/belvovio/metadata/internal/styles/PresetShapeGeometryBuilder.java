/*
 * Turns a ShapeNode into a GeometryPath in one of two ways: it replays the shape's stored path
 * commands, or it starts from a preset geometry and adjusts that preset's guides. build makes a
 * fresh builder for each shape, and buildGeometry picks the route. On the stored-path route it
 * walks the command array, and the add* methods pull packed points in order through nextValue,
 * sharing the cursor fields pathValues, valueIndex and currentValue. Arc commands are turned into
 * cubic curve segments through ArcShape, and the text bounds become guide formulas. Static helpers
 * apply cached default adjust values, rescale them from the shape's attributes, and grow the
 * shape's text margins.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.KeyedList;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-shape cursor state, so an instance serves a single build call; the static members
 * touch no instance fields.
 */
final class PresetShapeGeometryBuilder {
    /**
     * Shape being converted; several methods cast it to ClippableShape, so the path-building route
     * throws ClassCastException for a shape of any other type.
     */
    private ShapeNode shape;
    /**
     * Command being replayed; the add* methods read its count from this field instead of a
     * parameter, so buildGeometry must set it before each call.
     */
    private PathCommand currentPathInfo;
    /**
     * Last packed point read from pathValues: the low 32 bits hold the x float bits and
     * PointPacker.getY gives y. The arc methods take it as the pen position before their own
     * values. It starts at 0, so an arc command that comes before any point works from a zero
     * value.
     */
    private long currentValue = 0;
    /**
     * Packed points resolved once in buildGeometry; every add* method reads them strictly in
     * command order, so skipping or adding a read shifts all later points.
     */
    private long[] pathValues;
    /**
     * Index of the next value to read; currentValueIndex clamps it into the array bounds on every
     * access.
     */
    private int valueIndex;

    private PresetShapeGeometryBuilder(ShapeNode shape) {
        this.shape = shape;
    }

    /**
     * Default adjust lists keyed by integer node kind, filled only by the static initializer and
     * read by applyPresetGuides; several kinds map to one shared GuideList object.
     */
    private static com.belvovio.metadata.internal.arabic.internal.ConnectorMap<GuideList> presetGuideCache = new com.belvovio.metadata.internal.arabic.internal.ConnectorMap<GuideList>();

    // Default adjust values, keyed by preset shape kind.
    static {
        // Lists built inline like this one belong to a single kind; names and formula texts are
        // paired by position.
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 29287"}), 10);

        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 38250"}), 58);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 50000"}), 5);
        registerPresetGuides(createGuideList(new String[]{"adj1"}, new String[]{"val 50000"}), 34);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 50000"}), 184);
        registerPresetGuides(createGuideList(new String[]{"adj1"}, new String[]{"val 0"}), 38);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 37500"}), 92);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 4653"}), 96);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 16667"}), 185);

        registerPresetGuides(createGuideList(new String[]{"adj",   "vf"}, new String[]{"val 25000", "val 115470"}), 9);
        registerPresetGuides(createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 50000", "val 50000"}), 35);
        registerPresetGuides(createGuideList(new String[]{"adj1",   "adj2"}, new String[]{"val 0", "val 0"}), 39);
        registerPresetGuides(createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 13005", "val 0"}), 64);
        registerPresetGuides(createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 6500", "val 0"}), 188);

        registerPresetGuides(createGuideList(new String[]{"adj1",   "adj2",   "adj3"}, new String[]{"val -41667", "val 66667", "val 16667"}), 17);
        registerPresetGuides(createGuideList(new String[]{"adj1",   "adj2",   "adj3"}, new String[]{"val 50000", "val 50000", "val 50000"}), 36);
        registerPresetGuides(createGuideList(new String[]{"adj1",   "adj2",   "adj3"}, new String[]{"val 0", "val 0", "val 0"}), 40);
        registerPresetGuides(createGuideList(new String[]{"adj1",   "adj2",   "adj3"}, new String[]{"val -43750", "val 70000", "val 16667"}), 62);

        // From here on, the list variable lets several kinds share one GuideList object; a change
        // to that object would show for all of them, while applyPresetGuides only copies names and
        // texts out of it.
        GuideList list = null;
        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 8333"})), 85);
        registerPresetGuides(list, 86);
        registerPresetGuides(list, 186);

        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 12500"})), 57);
        registerPresetGuides(list, 65);
        registerPresetGuides(list, 84);
        registerPresetGuides(list, 97);
        registerPresetGuides(list, 98);
        registerPresetGuides(list, 187);
        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 37500"})), 60);
        registerPresetGuides(list, 59);
        registerPresetGuides(list, 18);

        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 16667"})), 2);
        registerPresetGuides(list, 21);
        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 25000"})), 7);
        registerPresetGuides(list, 11);
        registerPresetGuides(list, 15);
        registerPresetGuides(list, 16);
        registerPresetGuides(list, 22);
        registerPresetGuides(list, 23);
        registerPresetGuides(list, 55);
        registerPresetGuides(list, 183);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",   "adj2"}, new String[]{"val -43750", "val 70000"})), 61);
        registerPresetGuides(list, 63);
        registerPresetGuides(list, 106);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 8333", "val 50000"})), 87);
        registerPresetGuides(list, 88);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 12500", "val 50000"})), 53);
        registerPresetGuides(list, 54);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 50000", "val 20000"})), 69);
        registerPresetGuides(list, 70);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",   "adj2"}, new String[]{"val 50000", "val 25000"})), 13);
        registerPresetGuides(list, 66);
        registerPresetGuides(list, 67);
        registerPresetGuides(list, 68);
        registerPresetGuides(list, 93);
        registerPresetGuides(list, 94);
        registerPresetGuides(list, 14);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",   "adj2",   "adj3"}, new String[]{"val 25000", "val 50000", "val 12500"})), 107);
        registerPresetGuides(list, 108);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",   "adj2",   "adj3"}, new String[]{"val 20000", "val 40000", "val 33333"})), 102);
        registerPresetGuides(list, 103);
        registerPresetGuides(list, 104);
        registerPresetGuides(list, 105);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",   "adj2",   "adj3",   "adj4"}, new String[]{"val 25000", "val 25000", "val 12500", "val 50000"})), 81);
        registerPresetGuides(list, 82);

        registerPresetGuides((list = createGuideList(new String[]{"adj1", "adj2",   "adj3",   "adj4"}, new String[]{"val 18750", "val -8333", "val 112500", "val -38333"})), 41);
        registerPresetGuides(list, 44);
        registerPresetGuides(list, 47);
        registerPresetGuides(list, 50);
        registerPresetGuides((list = createGuideList(new String[]{"adj1", "adj2",   "adj3",   "adj4"}, new String[]{"val 18750", "val -8333", "val 112500", "val -8333"})), 178);
        registerPresetGuides(list, 179);
        registerPresetGuides(list, 180);
        registerPresetGuides(list, 181);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2",   "adj3",   "adj4"}, new String[]{"val 25000", "val 25000", "val 16667", "val 66667"})), 77);
        registerPresetGuides(list, 78);
        registerPresetGuides(list, 79);
        registerPresetGuides(list, 80);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2",   "adj3",   "adj4",   "adj5",   "adj6"}, new String[]{"val 18750", "val -8333", "val 18750", "val -16667", "val 112500", "val -46667"})), 42);
        registerPresetGuides(list, 45);
        registerPresetGuides(list, 48);
        registerPresetGuides(list, 51);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2",   "adj3",   "adj4",   "adj5",   "adj6",   "adj7",   "adj8"}, new String[]{"val 18750", "val 108333", "val 18750", "val 116667", "val 100000", "val 116667", "val 112963", "val 108333"})), 43);
        registerPresetGuides(list, 46);
        registerPresetGuides(list, 49);
        registerPresetGuides(list, 52);

        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 50000"})), 24);
        registerPresetGuides(list, 26);
        registerPresetGuides(list, 136);
        registerPresetGuides(list, 138);
        registerPresetGuides(list, 139);

        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 14287"})), 27);
        registerPresetGuides(list, 30);

        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 22222"})), 25);
        registerPresetGuides(list, 137);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",   "adj2"}, new String[]{"val 13005", "val 0"})), 28);
        registerPresetGuides(list, 156);
        registerPresetGuides(list, 157);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 10800000", "val 50000"})), 29);
        registerPresetGuides(list, 148);
        registerPresetGuides(list, 151);

        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 10800000"})), 31);
        registerPresetGuides(list, 144);
        registerPresetGuides(list, 147);

        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 25000"}), 140);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 75000"}), 141);
        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 62500"})), 142);
        registerPresetGuides(list, 143);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 0"}), 145);

        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 10823886", "val 50000"})), 150);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 45977"}), 152);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 43477"}), 153);
        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 44444"})), 154);
        registerPresetGuides(list, 155);
        registerPresetGuides(list, 173);
        registerPresetGuides((list = createGuideList(new String[]{"adj1",  "adj2"}, new String[]{"val 6500", "val 0"})), 158);
        registerPresetGuides(list, 159);

        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 13634"}), 160);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 18750"}), 161);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 68083"}), 162);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 53125"}), 163);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 31917"}), 164);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 46875"}), 165);
        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 28028"})), 166);
        registerPresetGuides(list, 167);
        registerPresetGuides((list = createGuideList(new String[]{"adj"}, new String[]{"val 33333"})), 168);
        registerPresetGuides(list, 169);
        registerPresetGuides(list, 170);
        registerPresetGuides(list, 171);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 55556"}), 172);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 85713"}), 174);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 14287"}), 175);
        registerPresetGuides(createGuideList(new String[]{"adj"}, new String[]{"val 10823886"}), 146);
        registerPresetGuides(createGuideList(new String[]{"adj1",   "adj2"}, new String[]{"val 0", "val 50000"}), 149);
    }

    /**
     * Creates a new instance for each call, so the cursor fields never carry over from one shape
     * to the next.
     */
    static GeometryPath build(ShapeNode shape) throws java.lang.Exception {
        return new PresetShapeGeometryBuilder(shape).buildGeometry();
    }

    /**
     * Simple presets replay stored commands, or fall back to buildRectGeometry when the commands
     * or the resolved points are null. All other kinds start from ShapeKind.createPresetGeometry.
     * Either route can return null.
     */
    private GeometryPath buildGeometry() throws java.lang.Exception {
        GeometryPath rect = null;
        if (isSimplePreset()) {
            PathCommand[] pathInfo = (PathCommand[]) shape.getAttributeOrDefault(326);
            int[] pathDef = ShapeGeometryUtil.getPathDefinition((ClippableShape) shape);
            // resolveVertices combines the vertex attribute with the path definition into the
            // packed array the add* methods read; it is assigned before any of them runs, and a
            // null result sends the shape to buildRectGeometry.
            pathValues = ShapeGeometryUtil.resolveVertices((PathPoint[]) shape.getAttributeOrDefault(325), pathDef);
            if (pathInfo != null && pathValues != null) {
                rect = new GeometryPath();
                // Each builder gets the shape's width and height from createPathWithSize; a new
                // one replaces it after every kind 4 command.
                PathBuilder builder = createPathWithSize();
                for (int i = 0; i < pathInfo.length; i++) {
                    currentPathInfo = pathInfo[i];
                    // Kind 0 moves, 1 adds cubic curves, 2 adds lines and 3 closes the figure,
                    // each reading values only through nextValue. Kinds 169, 172 to 182 and -1 are
                    // accepted but read no values. Any other kind throws IllegalArgumentException
                    // and ends the whole build.
                    switch (currentPathInfo.getKind()) {
                        case 0:
                            addMoveSegments(builder);
                            break;
                        case 1:
                            addCubicBeziers(builder);
                            break;
                        case 2:
                            addLineSegment(builder);
                            break;
                        case 3:
                            builder.addSegment(new ClosePathSegment());
                            break;
                        case 4:
                            // Only a kind 4 command moves a builder into rect, so a sub-path
                            // reaches the result only when such a command follows it.
                            rect.addPath(builder);
                            builder = createPathWithSize();
                            break;
                        // Kinds 161 and 162 are three-value arcs and differ only in whether the
                        // first arc may get a leading move. Kinds 163 to 166 are four-value arcs
                        // with angle mode 1 or 0 and the same move flag. Kinds 167 and 168 are
                        // quarter arcs starting in opposite directions.
                        case 161:
                            addArcs(builder, true);
                            break;
                        case 162:
                            addArcs(builder, false);
                            break;
                        case 163:
                            addEllipticalArcs(builder, 1, true);
                            break;
                        case 164:
                            addEllipticalArcs(builder, 1, false);
                            break;
                        case 165:
                            addEllipticalArcs(builder, 0, true);
                            break;
                        case 166:
                            addEllipticalArcs(builder, 0, false);
                            break;
                        case 167:
                            addArcQuadrants(builder, true);
                            break;
                        case 168:
                            addArcQuadrants(builder, false);
                            break;
                        case 169:
                            break;
                        case 170:
                            // Switches the current builder from the mode 5 set in
                            // createPathWithSize to mode 4; like the stroke change for kind 171,
                            // it lasts only until a kind 4 command replaces the builder.
                            builder.setMode(4);
                            break;
                        case 171:
                            builder.setStroked(false);
                            break;
                        case 172:
                            break;
                        case 173:
                            break;
                        case 174:
                            break;
                        case 175:
                            break;
                        case 176:
                            break;
                        case 177:
                            break;
                        case 178:
                            break;
                        case 179:
                            break;
                        case 180:
                            break;
                        case 181:
                            break;
                        case 182:
                            break;
                        case -1:
                            break;
                        default:
                            throw new IllegalArgumentException(
                                    "Specified argument was out of the range of valid values.\r\nParameter name: pathInfo");
                    }
                }
                // Runs after all commands; the text-rect guides get ids counted from the guides
                // already in rect's list.
                setTextRectangle((Adjustment[]) shape.getAttributeOrDefault(343), pathDef, rect);
            } else {
                rect = buildRectGeometry();
            }
        } else {
            // Guides are applied only when a preset geometry exists and the shape is not a text
            // box; text boxes keep the preset's own adjust values.
            if ((rect = ShapeKind.createPresetGeometry(DrawingPresetTables.formatShapeType(shape.getNodeKind()))) != null && !shape.isTextBox()) {
                applyPresetGuides((ShapeNode) shape, rect.getGuideList());
            }
        }
        return rect;
    }

    /**
     * Returns null for shapes without custom geometry, and also for custom shapes that carry
     * vertices or images (attributes 337 and 342), after a warning; only a custom shape with
     * neither gets a plain "rect" preset.
     */
    private GeometryPath buildRectGeometry() throws java.lang.Exception {
        if (!((ClippableShape) shape).hasCustomGeometry()) {
            return null;
        }
        GeometryPath rect = null;
        PathPoint[] vertices = (PathPoint[]) shape.getAttributeOrDefault(337);
        ShapeImage[] images = (ShapeImage[]) shape.getAttributeOrDefault(342);
        if ((vertices != null && vertices.length > 0) || (images != null && images.length > 0)) {
            // The warning goes through the document's callback and rect stays null, so the caller
            // gets no geometry for this shape.
            ShapeGeometryUtil.warn(shape.getDocument().getWarningCallback(), 1, 4,
                    "Unsupported geometry of the custom shape with image.");
        } else {
            rect = new GeometryPath();
            rect.setPreset("rect");
        }
        return rect;
    }

    /**
     * A missing or empty adjustment array gives the full-shape text box "0 0 r b". Otherwise four
     * guides are written, one per edge, in left, top, right, bottom order, which is also the order
     * in which they take guide ids.
     */
    private void setTextRectangle(Adjustment[] adjustments, int[] pathDef, GeometryPath rect) {
        if (adjustments == null || adjustments.length <= 0) {
            rect.setTextRect(new TextRectFormula("0", "0", "r", "b"));
            return;
        }
        Adjustment adjustment = chooseTextBounds(adjustments, pathDef);
        int id = GuideContext.getGuideCount(rect.getGuideList());
        GuideContext context = new GuideContext((ClippableShape) shape, id);
        String left = writeGuideFormula(context, rect, adjustment.left, true);
        String top = writeGuideFormula(context, rect, adjustment.top, false);
        String right = writeGuideFormula(context, rect, adjustment.right, true);
        String bottom = writeGuideFormula(context, rect, adjustment.bottom, false);
        rect.setTextRect(new TextRectFormula(left, top, right, bottom));
    }

    /**
     * Picks one Adjustment by array length. One entry is used as it is. Two entries give the first
     * when the text effect level is 0 or 4 and the second otherwise; with level 1, for example,
     * adjustments[1] is returned. Three or six entries are replaced by bounds computed from the
     * path definition. Any other length falls back to the full 0 to 21600 box.
     */
    private Adjustment chooseTextBounds(Adjustment[] adjustments, int[] pathDef) {
        ClippableShape clippable = (ClippableShape) shape;
        int effectLevel = clippable.getTextFormat().getEffectLevel();
        boolean preferMinimal = effectLevel == 0
                || effectLevel == 4;
        switch (adjustments.length) {
            case 1:
                return adjustments[0];
            case 2:
                return preferMinimal ? adjustments[0] : adjustments[1];
            case 6:
            case 3: {
                com.belvovio.metadata.internal.arabic.internal.RectF rect = ShapeGeometryUtil.resolveTextBounds(clippable, pathDef, null);
                return makeGuideRect(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
            }
            default:
                return makeGuideRect(0, 0, 21600, 21600);
        }
    }

    /**
     * The third and fourth arguments are stored as right and bottom edge positions, not as
     * extents, each rounded by MathUtil.round into a literal ValueRef; makeGuideRect(0, 0, 21600,
     * 21600) spans the whole 21600 space.
     */
    private static Adjustment makeGuideRect(double left, double top, double width,
                                            double height) {
        Adjustment src = new Adjustment();
        src.top = new ValueRef(MathUtil.round(top));
        src.left = new ValueRef(MathUtil.round(left));
        src.right = new ValueRef(MathUtil.round(width));
        src.bottom = new ValueRef(MathUtil.round(height));
        return src;
    }

    private String writeGuideFormula(GuideContext context, GeometryPath rect, ValueRef value,
                                     boolean horizontal) {
        ShapeImage[] texture = ((ClippableShape) shape).getImages();
        String name = "21600";
        if (!value.isFormula() || texture == null) {
            int intValue = value.isFormula() ? 21600 : value.getValue();
            name = StringConverter.formatInt(intValue, 0);
        } else {
            KeyedList<DocumentContext2> adjustments = context.resolveFormulas(value.getValue());
            copyGuideEntries(adjustments, rect);
            if (context.getIdMap().containsKey(value.getValue())) {
                int id = context.getIdMap().get(value.getValue());
                name = GuideContext.formatGuideName(id);
            }
        }
        String basis = horizontal ? "w" : "h";
        int guideId = context.nextGuideId();
        String guideName = GuideContext.formatGuideName(guideId);
        // The guide is added unlocked, and its name is returned so TextRectFormula can refer to
        // it.
        rect.getGuideList().addGuide(guideName, StringUtils2.format("*/ {0} {1} 21600", name, basis), false);
        return guideName;
    }

    /**
     * Appends each resolved entry to rect's guide list under its formatted id name, in the keyed
     * list's index order; appending means an id already present would appear twice.
     */
    private static void copyGuideEntries(KeyedList<DocumentContext2> adjustments,
                                         GeometryPath rect) {
        for (int i = 0; i < adjustments.size(); i++) {
            int id = adjustments.keyAt(i);
            String idName = GuideContext.formatGuideName(id);
            GuideEntry guide = new GuideEntry(idName, adjustments.getValue(id), false);
            rect.getGuideList().getGuides().add(guide);
        }
    }

    /**
     * Node kinds listed in the switch are always simple. Any other kind is simple only if it has a
     * guide attribute (327 to 336) and belongs to none of the angle, single-adjust or
     * text-rotation sets.
     */
    private boolean isSimplePreset() {
        switch (shape.getNodeKind()) {
            case 74:
            case 0:
            case 8:
            case 76:
            case 99:
            case 95:
            case 100:
            case 19:
            case 89:
            case 101:
            case 91:
            case 90:
            case 182:
            case 83:
                return true;
        }
        return hasGuideValues((ShapeNode) shape) && !isAnyGuideType((int) shape.getNodeKind());
    }

    /**
     * Mode 5 is the starting mode, which kind 170 may later change; width and height come from
     * attributes 4127 and 4128, unboxed as Integer.
     */
    private PathBuilder createPathWithSize() {
        PathBuilder builder = new PathBuilder();
        builder.setMode(5);
        builder.setWidth(((Integer) shape.getAttributeOrDefault(4127)).intValue());
        builder.setHeight(((Integer) shape.getAttributeOrDefault(4128)).intValue());
        return builder;
    }

    /**
     * Adds one MoveSegment per count, one value each: x is the float in the low 32 bits and y
     * comes from PointPacker.getY; currentValue is left at the last point, so a following arc
     * starts from there.
     */
    private void addMoveSegments(PathBuilder builder) {
        for (int i = 0; i < currentPathInfo.getCount(); i++) {
            MoveSegment segment = new MoveSegment();
            currentValue = nextValue();
            segment.setPoint(
                    new ScaledPoint(Float.intBitsToFloat((int) currentValue), com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue)));
            builder.addSegment(segment);
        }
    }

    /**
     * Same decoding as for moves: count lines, one value each.
     */
    private void addLineSegment(PathBuilder builder) {
        for (int i = 0; i < currentPathInfo.getCount(); i++) {
            LineSegment segment = new LineSegment();
            currentValue = nextValue();
            segment.setPoint(
                    new ScaledPoint(Float.intBitsToFloat((int) currentValue), com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue)));
            builder.addSegment(segment);
        }
    }

    /**
     * Here count means curves, not values: each curve reads three values as its three points, so a
     * count of 2 reads six values.
     */
    private void addCubicBeziers(PathBuilder builder) {
        for (int i = 0; i < currentPathInfo.getCount(); i++) {
            ScaledPoint[] points = new ScaledPoint[3];
            currentValue = nextValue();
            points[0] = new ScaledPoint(Float.intBitsToFloat((int) currentValue), com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
            currentValue = nextValue();
            points[1] = new ScaledPoint(Float.intBitsToFloat((int) currentValue), com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
            currentValue = nextValue();
            points[2] = new ScaledPoint(Float.intBitsToFloat((int) currentValue), com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
            builder.addSegment(new CurveSegment(points));
        }
    }

    /**
     * Treats count as a number of values, three per arc, using integer division: a count of 7
     * builds two arcs and leaves the seventh value unread. Location is the first point minus the
     * second and size is twice the second, so the first acts as the ellipse centre and the second
     * as its half-size; the third value packs the angles.
     */
    private void addArcs(PathBuilder builder, boolean mirrored) {
        int arcCount = currentPathInfo.getCount() / 3;
        // Pen position before this command; appendArcSegment compares each arc's start with it to
        // decide whether a move is needed.
        long start = currentValue;
        for (int i = 0; i < arcCount; i++) {
            currentValue = nextValue();
            // Coordinates are truncated to int before repacking, so the fractional parts of the
            // decoded floats are lost.
            long rect = com.belvovio.metadata.internal.arabic.internal.PointPacker.pack((int) Float.intBitsToFloat((int) currentValue), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
            currentValue = nextValue();
            long point = com.belvovio.metadata.internal.arabic.internal.PointPacker.pack((int) Float.intBitsToFloat((int) currentValue), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
            currentValue = nextValue();
            long sweep = com.belvovio.metadata.internal.arabic.internal.PointPacker.pack((int) Float.intBitsToFloat((int) currentValue), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
            com.belvovio.metadata.internal.styles.internal.ArcShape arc = new com.belvovio.metadata.internal.styles.internal.ArcShape();
            // The packed angle values are divided by 65536: an x of 5898240 gives a start of 360 -
            // 90 = 270, and a y of 5898240 gives a sweep of -90.
            arc.setStartAngle(360.0f - Float.intBitsToFloat((int) sweep) / 65536.0f);
            arc.setSweepAngle(com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(sweep) / -65536.0f);
            arc.setSize(com.belvovio.metadata.internal.arabic.internal.BidiChar.pack(
                    Float.intBitsToFloat((int) point) * 2.0f, com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point) * 2.0f));
            arc.setLocation(com.belvovio.metadata.internal.arabic.internal.PointPacker.pack(Float.intBitsToFloat((int) rect) - Float.intBitsToFloat(
                            (int) point), com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(rect) - com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point)));
            // The first arc can get a move only for kind 161. Later arcs always pass through
            // appendArcSegment, which adds a move only when the arc does not start where the
            // previous arc ended.
            if (mirrored || i > 0) {
                appendArcSegment(builder, arc, start);
                mirrored = false;
            }
            // Records this arc's end before its curves are emitted, so the next arc is compared
            // against it.
            start = arc.getEndPoint();
            appendArcCurves(arc, builder);
        }
    }

    /**
     * Emits count quarter arcs and flips the direction flag after each; starting from true with a
     * count of 3, the flag is true, false, true.
     */
    private void addArcQuadrants(PathBuilder builder, boolean counterClockwise) {
        for (int i = 0; i < currentPathInfo.getCount(); i++) {
            addQuarterArc(builder, counterClockwise);
            counterClockwise = !counterClockwise;
        }
    }

    /**
     * The arc runs from currentValue, the pen position, which is not read again, to the next
     * value. Its box is 2dx by 2dy; start and sweep follow from which way x and y change and from
     * the flag. Example: from (0,0) to (100,50) with the flag true gives dx 100, dy 50, location
     * (-100,0), size (200,100), start 270 and sweep 90.
     */
    private void addQuarterArc(PathBuilder builder, boolean counterClockwise) {
        float start = 0;
        float sweep = 0;
        long point1 = com.belvovio.metadata.internal.arabic.internal.PointPacker.pack((int) Float.intBitsToFloat((int) currentValue), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
        currentValue = nextValue();
        long point2 = com.belvovio.metadata.internal.arabic.internal.PointPacker.pack((int) Float.intBitsToFloat((int) currentValue), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
        long point3 = point2;
        float dx = Math.abs(Float.intBitsToFloat((int) point2) - Float.intBitsToFloat(
                (int) point1));
        float dy = Math.abs(com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point3) - com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point1));
        long rect = counterClockwise ? com.belvovio.metadata.internal.arabic.internal.PointPacker.pack(Float.intBitsToFloat((int) point1) - dx, com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point3) - dy)
                : com.belvovio.metadata.internal.arabic.internal.PointPacker.pack(Float.intBitsToFloat((int) point3) - dx, com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point1) - dy);
        long point = com.belvovio.metadata.internal.arabic.internal.BidiChar.pack(dx * 2.0f, dy * 2.0f);
        if (Float.intBitsToFloat((int) point1) < Float.intBitsToFloat((int) point3)
                && com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point1) < com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point3)) {
            if (counterClockwise) {
                start = 270;
                sweep = 90;
            } else {
                start = 180;
                sweep = -90;
            }
        } else if (Float.intBitsToFloat((int) point1) < Float.intBitsToFloat((int) point3)
                && com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point1) > com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point3)) {
            if (counterClockwise) {
                start = 90;
                sweep = -90;
            } else {
                start = 180;
                sweep = 90;
            }
        } else if (Float.intBitsToFloat((int) point1) > Float.intBitsToFloat((int) point3)
                && com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point1) > com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point3)) {
            if (counterClockwise) {
                start = 90;
                sweep = 90;
            } else {
                start = 0;
                sweep = -90;
            }
        } else if (Float.intBitsToFloat((int) point1) > Float.intBitsToFloat((int) point3)
                && com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point1) < com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point3)) {
            if (counterClockwise) {
                start = 270;
                sweep = -90;
            } else {
                start = 0;
                sweep = 90;
            }
        } else {
            // The four branches need both coordinates to differ; otherwise only a move to the end
            // point is added and no curve is drawn.
            MoveSegment curve = new MoveSegment(
                    new ScaledPoint(Float.intBitsToFloat((int) point3), com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(point3)));
            builder.addSegment(curve);
            return;
        }
        com.belvovio.metadata.internal.styles.internal.ArcShape arc = new com.belvovio.metadata.internal.styles.internal.ArcShape();
        arc.setLocation(rect);
        arc.setSize(point);
        arc.setStartAngle(start);
        arc.setSweepAngle(sweep);
        appendArcCurves(arc, builder);
    }

    /**
     * Count is a number of values, four per arc, so a count of 9 gives two arcs. The first two
     * values are corners passed to RectF.create, and the last two go with angleMode to
     * TypeCaster.createArc; coordinates are truncated to int. Moves between arcs are added the
     * same way as in addArcs.
     */
    private void addEllipticalArcs(PathBuilder builder, int angleMode, boolean counterClockwise) {
        int arcCount = currentPathInfo.getCount() / 4;
        long start = currentValue;
        for (int i = 0; i < arcCount; i++) {
            currentValue = nextValue();
            int x = (int) Float.intBitsToFloat((int) currentValue);
            int y = (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue);
            currentValue = nextValue();
            int x1 = (int) Float.intBitsToFloat((int) currentValue);
            int y1 = (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue);
            currentValue = nextValue();
            long sweep = com.belvovio.metadata.internal.arabic.internal.PointPacker.pack((int) Float.intBitsToFloat((int) currentValue), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
            currentValue = nextValue();
            long point = com.belvovio.metadata.internal.arabic.internal.PointPacker.pack((int) Float.intBitsToFloat((int) currentValue), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(currentValue));
            com.belvovio.metadata.internal.styles.internal.ArcShape arc = com.belvovio.metadata.internal.arabic.internal.TypeCaster.createArc(com.belvovio.metadata.internal.arabic.internal.RectF.create(x, y, x1, y1), sweep, point, angleMode);
            if (counterClockwise || i > 0) {
                appendArcSegment(builder, arc, start);
                counterClockwise = false;
            }
            start = arc.getEndPoint();
            appendArcCurves(arc, builder);
        }
    }

    /**
     * Emits one cubic CurveSegment per curve in the arc's set, truncating coordinates to int. If
     * the builder is still empty, a LineSegment at the first curve's start is added first, so the
     * curves have a starting point.
     */
    private static void appendArcCurves(com.belvovio.metadata.internal.styles.internal.ArcShape arc, PathBuilder builder) {
        com.belvovio.metadata.internal.styles.internal.ArcCurveSet curves = arc.getCurves();
        for (int i = 0; i < curves.getCount(); i++) {
            com.belvovio.metadata.internal.styles.internal.ArcCurve bezier = new com.belvovio.metadata.internal.styles.internal.ArcCurve(
                    curves, i);
            if (builder.getSegments().size() == 0) {
                LineSegment start = new LineSegment();
                start.setPoint(new ScaledPoint(
                        (int) Float.intBitsToFloat((int) bezier.getStart()), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(bezier.getStart())));
                builder.addSegment(start);
            }
            ScaledPoint[] points = new ScaledPoint[3];
            points[0] = new ScaledPoint(
                    (int) Float.intBitsToFloat((int) bezier.getControl1()), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(bezier.getControl1()));
            points[1] = new ScaledPoint(
                    (int) Float.intBitsToFloat((int) bezier.getControl2()), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(bezier.getControl2()));
            points[2] = new ScaledPoint(
                    (int) Float.intBitsToFloat((int) bezier.getEnd()), (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(bezier.getEnd()));
            builder.addSegment(new CurveSegment(points));
        }
    }

    /**
     * When a non-empty list is cached for the node kind, replaces guideList's adjust values with
     * copies of it; the cached GuideList itself is only read. filterGuides runs whether or not a
     * default was found.
     */
    static void applyPresetGuides(ShapeNode shape, GuideList guideList) {
        if (presetGuideCache.containsKey((int) shape.getNodeKind())) {
            GuideList presetGuide = presetGuideCache.get((int) shape.getNodeKind());
            if (presetGuide.getAdjustValues().size() > 0) {
                guideList.getAdjustValues().clear();
                for (GuideEntry guide : presetGuide.getAdjustValues()) {
                    guideList.addAdjustValue(guide.getName(), guide.getFormula().getText(),
                            guide.isLocked());
                }
            }
        }
        filterGuides(shape, guideList);
    }

    /**
     * Shapes that are inline, lack custom geometry or have an invisible line fill go through
     * addTextInsets with zeros, which writes each margin back unchanged. Otherwise the top inset
     * is truncated to int and set as the vertical offset divided by 12700.0, with a horizontal
     * offset of 0.
     */
    static void adjustTextOffset(ShapeNode shape)
            throws java.lang.Exception {
        if (shape.isInline() || !((ClippableShape) shape).hasCustomGeometry()
                || !((ClippableShape) shape).getFormat().getLineFormat().getFill().isVisible()) {
            addTextInsets(shape, 0, 0, 0, 0);
        } else {
            int top = (int) ((TextFillObject) shape.getFillObject()).getTextInsets().getTop();
            ((TextFillObject) shape.getFillObject()).getTextInsets().setOffset(0,
                    top / 12700.0);
        }
    }

    /**
     * Measures how far the shape's box sticks out after the 2x2 matrix is applied around a centre
     * point and the box is shifted by distance along angle, then adds those overhangs to the text
     * margins.
     */
    static void computeRotatedInsets(ClippableShape bounds, int textDirection, double offsetX,
                                     double offsetY, double m11, double m12, double m21, double m22, double distance,
                                     RotationAngle angle) {
        com.belvovio.metadata.internal.arabic.internal.RectF bbox = new com.belvovio.metadata.internal.arabic.internal.RectF(0.0f, 0.0f,
                com.belvovio.metadata.internal.arabic.internal.TypeCaster.toFloat(bounds.getWidth()),
                com.belvovio.metadata.internal.arabic.internal.TypeCaster.toFloat(bounds.getHeight()));
        // offsetX and offsetY move the centre as fractions of width and height: for a width of
        // 100, offsetX 0 puts centerX at 50 and offsetX 0.25 puts it at 75.
        float centerX = bbox.getWidth() * (0.5f + (float) offsetX);
        float centerY = bbox.getHeight() * (0.5f + (float) offsetY);
        com.belvovio.metadata.internal.arabic.internal.AffineMatrix t1 = new com.belvovio.metadata.internal.arabic.internal.AffineMatrix();
        // Steps in order: translate by minus the centre, multiply by the matrix, then translate
        // back by the centre plus the shift.
        t1.translate(-centerX - bbox.getX(), -centerY - bbox.getY(), 1);
        t1.multiply(new com.belvovio.metadata.internal.arabic.internal.AffineMatrix((float) m11, (float) m12,
                (float) m21, (float) m22, 0.0f, 0.0f), 1);

        float shiftX = (float) (distance * Math.cos(angle.getRadians()));
        float shiftY = (float) (distance * Math.sin(angle.getRadians()));
        t1.translate(centerX + bbox.getX() + shiftX,
                centerY + bbox.getY() + shiftY, 1);
        com.belvovio.metadata.internal.arabic.internal.RectF rotated = com.belvovio.metadata.internal.arabic.internal.TypeCaster.transform(bbox, t1);
        // Each side's overhang is truncated to int and clamped at 0. Example: width 100, height
        // 50, identity matrix, distance 10 and angle 0 give a shift of (10,0) and a box from 10 to
        // 110 by 0 to 50, so right is 10 and the other sides are 0.
        int left = Math.max((int) (bbox.getLeft() - rotated.getLeft()), 0);
        int top = Math.max((int) (bbox.getTop() - rotated.getTop()), 0);
        int right = Math.max((int) (rotated.getRight() - bbox.getRight()), 0);
        int bottom = Math.max((int) (rotated.getBottom() - bbox.getBottom()), 0);
        // Text directions 1 and 5 make the insets symmetric: in the example above, left and right
        // both become 10.
        if (textDirection == 1 || textDirection == 5) {
            left = Math.max(left, right);
            top = Math.max(top, bottom);
            right = left;
            bottom = top;
        }
        addTextInsets(bounds, left, right, top, bottom);
    }

    /**
     * Adds rather than sets: each margin attribute is read with its default and increased, so
     * calling twice doubles the change. Left is 4143, right 4145, top 4144 and bottom 4146; the
     * parameter order is left, right, top, bottom.
     */
    private static void addTextInsets(ShapeNode shape, int left, int right, int top,
                                      int bottom) {
        PropertyBag bag = shape.getAttributes();
        int marginLeft = (Integer) bag.getOrDefault(4143);
        int marginRight = (Integer) bag.getOrDefault(4145);
        int marginTop = (Integer) bag.getOrDefault(4144);
        int marginBottom = (Integer) bag.getOrDefault(4146);
        bag.set(4143, marginLeft + left);
        bag.set(4145, marginRight + right);
        bag.set(4144, marginTop + top);
        bag.set(4146, marginBottom + bottom);
    }

    /**
     * Does nothing unless the shape has at least one guide attribute. Angle-adjust kinds are
     * rebuilt with reversed slots, single-adjust kinds and any text box with forward slots, and
     * text-rotation kinds lose all their adjust values; other kinds keep them as given. Because
     * the angle check comes first, an angle-adjust kind is never handled as a text box.
     */
    private static void filterGuides(ShapeNode shape, GuideList guideList) {
        int id = (int) shape.getNodeKind();
        if (!hasGuideValues(shape)) {
            return;
        }
        if (isAngleAdjustType(id)) {
            rebuildGuides(shape, guideList, true);
        } else if (isSingleAdjustType(id) || shape.isTextBox()) {
            rebuildGuides(shape, guideList, false);
        } else if (isTextRotationType(id)) {
            guideList.getAdjustValues().clear();
        }
    }

    /**
     * Keeps only unlocked entries and rewrites each as "val N". N is the shape's attribute at 327
     * plus slot, times 4.62962963, plus the entry's own value minus the scaled preset default for
     * that slot. Example: attribute 10800, entry "val 50000" and default 10800 give 50000 + (50000
     * - 50000) = 50000.
     */
    private static void rebuildGuides(ShapeNode shape, GuideList guideList, boolean angleAdjust) {
        List<GuideEntry> entries = new ArrayList<GuideEntry>();
        for (GuideEntry guide : guideList.getAdjustValues()) {
            if (!guide.isLocked()) {
                CollectionUtil.add(entries, guide);
            }
        }
        guideList.getAdjustValues().clear();
        for (int i = 0; i < entries.size(); i++) {
            GuideEntry entry = entries.get(i);
            // With three entries and angleAdjust true, entries 0, 1 and 2 read slots 2, 1 and 0,
            // that is attributes 329, 328 and 327.
            int slot = angleAdjust ? (entries.size() - (i + 1)) : i;
            int currentValue = (int) shape
                    .getAttributeOrDefault(
                            (int) (327 + slot));
            int defaultValue = 0;
            PropertyBag presetProperties = PresetDefaults
                    .getDefaults((int) shape.getNodeKind());
            // Without a preset default for this slot, defaultValue stays 0 and the entry's whole
            // value is added on top of the scaled attribute.
            if (presetProperties != null
                    && presetProperties.contains(327 + slot)) {
                int presetValue = (int) presetProperties
                        .get((int) (327 + slot));
                // 4.62962963 = 100000 / 21600
                defaultValue = (int) (presetValue * 4.62962963);
            }
            // The entry text needs a number as its second space-separated token, as the "val N"
            // texts from createGuideList and this method have.
            double base = (currentValue * 4.62962963)
                    + (StringConverter.parseInt(
                    StringUtils2.split(entry.getFormula().getText(), ' ')[1])
                    - defaultValue);
            int rounded = (int) MathFunctions.round(base);
            guideList.addAdjustValue(entry.getName(),
                    StringUtils2.format("val {0}", rounded), entry.isLocked());
        }
    }

    /**
     * Node kinds whose adjust slots rebuildGuides reads in reverse order.
     */
    private static boolean isAngleAdjustType(int shapeType) {
        switch (shapeType) {
            case 44:
            case 50:
            case 47:
            case 41:
            case 180:
            case 45:
            case 46:
            case 181:
            case 178:
            case 48:
            case 51:
            case 43:
            case 42:
            case 179:
            case 52:
            case 49:
                return true;
        }
        return false;
    }

    /**
     * Node kinds that rebuildGuides rebuilds with slots in forward order.
     */
    private static boolean isSingleAdjustType(int shapeType) {
        switch (shapeType) {
            case 2:
            case 5:
            case 7:
            case 9:
            case 10:
            case 11:
            case 16:
            case 21:
            case 22:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 57:
            case 61:
            case 62:
            case 63:
            case 64:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 96:
            case 97:
            case 98:
            case 106:
            case 183:
            case 184:
            case 185:
            case 186:
            case 188:
                return true;
        }
        return false;
    }

    /**
     * Node kinds whose adjust values filterGuides clears entirely.
     */
    private static boolean isTextRotationType(int shapeType) {
        switch (shapeType) {
            case 189:
            case 199:
            case 191:
            case 193:
            case 195:
            case 190:
            case 200:
            case 194:
            case 192:
            case 197:
            case 198:
            case 196:
                return true;
            default:
                return false;
        }
    }

    /**
     * Used by isSimplePreset to exclude kinds that filterGuides handles specially.
     */
    private static boolean isAnyGuideType(int shapeType) {
        return isAngleAdjustType(shapeType) || isSingleAdjustType(shapeType)
                || isTextRotationType(shapeType);
    }

    /**
     * Checks the ten attribute ids 327 to 336; any one of them present counts, whatever its value.
     */
    private static boolean hasGuideValues(ShapeNode shape) {
        for (int i = 0; i <= 9; i++) {
            if (shape.getAttributes().contains(327 + i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a MoveSegment to the arc's start only when its x or y differs from prevPoint, compared
     * exactly as floats; when the points match, the curves continue the current figure. The move's
     * coordinates are truncated to int.
     */
    private static void appendArcSegment(PathBuilder builder, com.belvovio.metadata.internal.styles.internal.ArcShape arc, long prevPoint) {
        long startPoint = arc.getStartPoint();
        if ((Float.intBitsToFloat((int) startPoint) != Float
                .intBitsToFloat((int) prevPoint))
                || (com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(startPoint) != com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(
                prevPoint))) {
            MoveSegment move = new MoveSegment();
            move.setPoint(
                    new ScaledPoint((int) Float.intBitsToFloat((int) startPoint),
                            (int) com.belvovio.metadata.internal.arabic.internal.PointPacker.getY(startPoint)));
            builder.addSegment(move);
        }
    }

    private static void registerPresetGuides(GuideList guideList, int presetType) {
        presetGuideCache.put(presetType, guideList);
    }

    /**
     * Pairs names and values by index; if the lengths differ, an empty list is returned, and
     * applyPresetGuides skips it because it holds no adjust values.
     */
    private static GuideList createGuideList(String[] names, String[] values) {
        GuideList guideList = new GuideList();
        if (names.length != values.length) {
            return guideList;
        }
        for (int i = 0; i < names.length; i++) {
            guideList.addAdjustValue(names[i], values[i], false);
        }
        return guideList;
    }

    // Reads the next packed point; past the end the last value is returned again.
    private long nextValue() {
        long result = pathValues[currentValueIndex()];
        // Stores one past the clamped index; the next call clamps it again, so the reads stop at
        // the last element.
        this.valueIndex = currentValueIndex() + 1;
        return result;
    }

    /**
     * Clamps valueIndex into the range 0 to length - 1 and stores the clamped value back; with an
     * empty array both checks leave it at 0, so the read in nextValue throws
     * ArrayIndexOutOfBoundsException.
     */
    private int currentValueIndex() {
        if (valueIndex > pathValues.length - 1) {
            valueIndex = pathValues.length - 1;
        }
        if (valueIndex < 0) {
            valueIndex = 0;
        }
        return valueIndex;
    }
}
