/*
 * Converts shape geometry in both directions between the parsed custom or preset geometry elements
 * and the FormulaNode root of an AutoShape's geometry. loadGeometry reads the custGeom or prstGeom
 * child. It first resolves adjust values into the root's nodes, then builds guides with
 * createFormulas; connections, adjust handles, the text rectangle and paths all resolve names
 * against that shared name index and guide list. saveGeometry reads the same root fields back out,
 * asks a DelegateCall for each output list, and turns numeric references back into names with
 * resolveRef. Both directions depend on guideNames and on the negative numbering that
 * createFormulas assigns.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.office.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.AdjustHandleList;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.AdjustValueList;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.ConnectionItem;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.ConnectionList;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.CustomGeometry;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.GuideItem;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.ParagraphItem;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.PathItem;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.PathList;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.PointHandle;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.PolarHandle;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.PresetGeometry;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.ShapeProperties;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.TextRectangle;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.elements.VmlChild;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.runtime.AttributeNameTable;
import com.belvovio.metadata.internal.core.office.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Xml.XmlBooleanParser;
import java.util.Iterator;

class GeometrySerializer {
    /**
     * Built-in guide names in a fixed order. createFormulas numbers them -1 for "c" through -11
     * for "b", and resolveRef indexes this array by the same order, so the order must not change.
     */
    static final String[] guideNames;
    static {
            String[] all = new String[11];
            int i = 0;
            all[i++] = "c";
            all[i++] = "w";
            all[i++] = "h";
            all[i++] = "ss";
            all[i++] = "ls";
            all[i++] = "hc";
            all[i++] = "vc";
            all[i++] = "l";
            all[i++] = "t";
            all[i++] = "r";
            all[i++] = "b";

            guideNames = all;
        }

    /**
     * Element names looked up by position: indices 0 and 1 choose the geometry kind in
     * loadGeometry, and 2 and 3 choose the handle kind in createAdjustHandles. Because both
     * switches share one table, a handle element named custGeom or prstGeom gets index 0 or 1 and
     * falls into the default throw.
     */
    private static final AttributeNameTable geometryKinds = new AttributeNameTable("custGeom", "prstGeom", "ahXY", // ahXY
        "ahPolar" // ahPolar
        );

    /**
     * Fills the shape's geometry root from props. The shape must be an AutoShape or the casts
     * fail; a missing geometry child leaves the root untouched.
     */
    public static void loadGeometry(ShapeBase shape, ShapeProperties props) {
        if (props.getGeometryChild() == null) {
            // no geometry in fact
            return;
        }

        FormulaNode root = ((AutoShape) shape).getGeometry().getRoot();
        Dictionary<String, Integer> nameIndex = null;

        // Any name other than custGeom or prstGeom, including ahXY and ahPolar, reaches the
        // default branch and throws.
        switch (geometryKinds.findIndex(props.getGeometryChild().getName())) {
        case 0: // custom geometry
        {
            CustomGeometry customGeometry = (CustomGeometry) props.getGeometryChild().getValue();

            // The one-element array acts as an out parameter: resolveGuides replaces slot 0 with a
            // fresh dictionary that maps each adjust-value name to its 1-based position.
            Dictionary<String, Integer>[] nameIndexRes = new Dictionary[]{nameIndex};
            root.setNodes(resolveGuides(customGeometry.getAvList(), null, root, ((AutoShape) shape).getTemplate(),
                    nameIndexRes));
            Dictionary<String, Integer> valueIndex = nameIndexRes[0];

            // Kind 0 marks custom geometry; the preset branch stores the preset value here
            // instead.
            root.setKind(0);

            // Guides
            ItemList<ShapeGuide> guides = createFormulas(customGeometry.getGuides(), valueIndex);

            // Connection sites and adjust handles
            root.setRefs(createConnections(customGeometry.getConnections(), valueIndex, guides));
            root.setArrays(createAdjustHandles(customGeometry.getAdjustHandles(), valueIndex, guides));

            // Text rectangle
            TextRectangle textRect = customGeometry.getTextRect();
            // Without a text rectangle the range arrays are not set here; saveGeometry writes l,
            // t, r, b when rangeStarts is null.
            if (textRect != null) {
                // The rectangle is kept as two corner points: left/top as the single range start
                // and right/bottom as the single range end.
                root.setRangeStarts(new ShapeConnectionSite[1]);
                root.getRangeStarts()[0] = new ShapeConnectionSite(textRect.getLeft(), textRect.getTop(), valueIndex,
                        guides);

                root.setRangeEnds(new ShapeConnectionSite[1]);
                root.getRangeEnds()[0] = new ShapeConnectionSite(textRect.getRight(), textRect.getBottom(),
                        valueIndex, guides);
            }

            // Paths
            PathList pathList = customGeometry.getPathList();
            if (pathList != null) {
                ItemList<SvgPathData> paths = new ItemList<SvgPathData>();
                for (PathItem pathItem : pathList.getPaths()) {
                    paths.addItem(new SvgPathData(pathItem, valueIndex, guides));
                }
                // Paths are stored in the root's errors array, which saveGeometry reads back to
                // write paths.
                root.setErrors(paths.toArray(new SvgPathData[0]));
            }

            // Summary formulas
            root.setOperations(guides.toArray(new ShapeGuide[0]));
            break;
        }
        case 1: // preset geometry
        {
            PresetGeometry preset = (PresetGeometry) props.getGeometryChild().getValue();
            root.setKind(preset.getPreset());
            // The preset's default adjust values are installed first, so they remain in place when
            // root has no parent.
            root.setNodes(ShapeTypeResolver.getDefaultAdjustValues(preset.getPreset()));

            // Without a parent there are no default nodes to merge with, so the explicit adjust
            // list is ignored.
            if (root.getParent() == null) {
                return;
            }

            Dictionary<String, Integer>[] nameIndexRes = new Dictionary[]{nameIndex};
            // Merges the explicit adjust list over the parent's nodes: default names keep their
            // positions and unknown names are appended after them.
            root.setNodes(resolveGuides(preset.getAvList(), root.getParent().getNodes(), root,
                    ((AutoShape) shape).getTemplate(), nameIndexRes));
            Dictionary<String, Integer> valueIndex = nameIndexRes[0];
            break;
        }
        default:
            throw new DuplicateElementException(
                    StringHelper.concatAll("Unknown element \"", props.getGeometryChild().getName(), "\""));
        }
    }

    /**
     * Resolves adjust values without formula evaluation. With no template no formulas are
     * computed, so formula entries keep their default slot or stay null.
     */
    static AdjustValue[] resolveGuides(AdjustValueList avList, AdjustValue[] defaults, // may be null
            final Dictionary<String, Integer>[] nameIndex) {
        return resolveGuides(avList, defaults, null, null, nameIndex);
    }

    /**
     * Builds the adjust-value array and its name-to-position index. Literal entries are stored as
     * given, while formula entries are evaluated through the template and parent when a template
     * is supplied.
     */
    static AdjustValue[] resolveGuides(AdjustValueList avList, AdjustValue[] defaults, // may be null
            FormulaNode parent, // may be null
            Color2 template, // may be null
            final Dictionary<String, Integer>[] nameIndex) {
        // Slot 0 is always replaced, even on the early returns below, so callers always receive a
        // usable dictionary.
        nameIndex[0] = new Dictionary<String, Integer>();
        if (avList == null) {
            if (defaults != null) {
                return defaults;
            }
            return new AdjustValue[0];
        }

        GuideItem[] items = avList.getItems();

        AdjustValue[] result;
        int i = 0;
        // Without defaults, positions follow list order: items a and b get 1 and 2, and the result
        // has one slot per item.
        if (defaults == null) {
            result = new AdjustValue[items.length];
            for (GuideItem item : items) {
                nameIndex[0].set_Item(item.getName(), ++i);
            }
        } else {
            // With defaults, their names take positions 1..n and only names not already present
            // are appended. For example, two defaults plus a list naming the second default and
            // one new name give a result of length 3.
            for (; i < defaults.length; i++) {
                nameIndex[0].set_Item(defaults[i].getName(), i + 1);
            }
            // check defs in avList: we may have some extra parameters adjusting in that list
            for (GuideItem item : items) {
                if (!nameIndex[0].containsKey(item.getName())) {
                    nameIndex[0].set_Item(item.getName(), ++i);
                }
            }
            result = new AdjustValue[i];

            // The first slots start from the defaults; slots for appended names are filled only by
            // the loop below.
            for (int j = 0; j < defaults.length; j++) {
                result[j] = new AdjustValue(defaults[j]);
            }
        }

        Dictionary<String, Integer> valueIndex = new Dictionary<String, Integer>();
        double[] formulas = null;
        byte[] operations = null;
        // Formulas are evaluated only when a template is given. The guides are built with
        // formulaOnly, so plain val entries are left out of the evaluation.
        if (template != null) {
            ItemList<ShapeGuide> guides = createFormulas(avList, valueIndex, true);
            // Only the computed values of the formulas in 'avLst' are kept

            if (guides.size() > 0) {
                // Out parameters again: evaluateGuideFormulas fills slot 0 of each array.
                byte[][] operationsRes = new byte[][]{operations};
                double[][] formulasRes = new double[][]{formulas};
                template.evaluateGuideFormulas(100000.0f, 100000.0f, guides.toArray(new ShapeGuide[0]), operationsRes,
                        formulasRes);
                operations = operationsRes[0];
                formulas = formulasRes[0];
            }
        }

        for (GuideItem item : items) {
            // An entry with no value or a value starting with "val " is a literal; anything else
            // is a formula.
            if (item.getValue() != null && !StringHelper.startsWith(item.getValue(), "val ")) {
                // A formula: its value is taken from the evaluated formulas
                if (!StringHelper.isNullOrEmpty(item.getName()) && valueIndex.containsKey(item.getName())
                        && formulas != null && operations != null) {
                    result[nameIndex[0].get_Item(item.getName()).intValue() - 1] = new AdjustValue(item.getName(),
                            TypeConverter.toInt64(Float.valueOf(parent.evaluateFloat(formulas, operations,
                                    -27273042329600L + valueIndex.get_Item(item.getName()).intValue())), 13));
                }
            } else {
                // A missing value is written as "val 0".
                result[nameIndex[0].get_Item(item.getName()).intValue() - 1] = new AdjustValue(item.getName(),
                        item.getValue() != null ? item.getValue() : "val 0");
            }
        }

        return result;
    }

    /**
     * Builds guides from every entry, plain val entries included.
     */
    static ItemList<ShapeGuide> createFormulas(AdjustValueList avList, Dictionary<String, Integer> valueIndex) {
        return createFormulas(avList, valueIndex, false);
    }

    static ItemList<ShapeGuide> createFormulas(AdjustValueList avList, Dictionary<String, Integer> valueIndex,
            boolean formulaOnly) {
        // Built-ins are registered first, even for a null list, so every caller can resolve c, w,
        // h, ss, ls, hc, vc, l, t, r and b.
        int val = 1;
        for (String d : guideNames) {
            valueIndex.set_Item(d, -val++);
        }
        if (avList == null) {
            return new ItemList<ShapeGuide>();
        }

        GuideItem[] items = avList.getItems();

        // Storing only last value of guide item
        ItemList<GuideItem> distinct = new ItemList<GuideItem>(items.length);
        // Duplicate names keep the position of their first occurrence but the item of their last:
        // entries x=1, y=2, x=3 give x=3 at position 0 and y at position 1.
        Dictionary<String, Integer> addedNames = new Dictionary<String, Integer>();

        for (GuideItem item : items) {
            if (!addedNames.containsKey(item.getName())) {
                addedNames.addItem(item.getName(), Integer.valueOf(distinct.size()));
                distinct.addItem(item);
            } else {
                distinct.set_Item(addedNames.get_Item(item.getName()).intValue(), item);
            }
        }

        ItemList<ShapeGuide> guides = new ItemList<ShapeGuide>(items.length);
        int i = 0;

        Iterator iterator = distinct.getEnumerator();
        try {
            while (iterator.hasNext()) {
                GuideItem item = (GuideItem) iterator.next();
                if (formulaOnly && item.getValue() != null && StringHelper.startsWith(item.getValue(), "val ")) {
                    // only formulas are wanted, plain values are skipped
                    continue;
                }

                String name = item.getName();
                // Each guide is built before its own name is registered. At that point valueIndex
                // already holds every earlier guide, and the shared guides list is passed in.
                guides.addItem(
                        new ShapeGuide(name, item.getValue() != null ? item.getValue() : "val 0", valueIndex, guides));
                // guides are referenced by negative indices following the built-in names
                valueIndex.set_Item(name, -(11 + ++i));
            }
        } finally {
            // The iterator is disposed in finally, so the cleanup also runs if a ShapeGuide
            // constructor throws.
            if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return guides;
    }

    /**
     * Returns null rather than an empty array when no connection list exists. Each entry keeps its
     * order and is built from its position x, y and angle strings.
     */
    static AngleGuide[] createConnections(ConnectionList connections, Dictionary<String, Integer> valueIndex,
            final ItemList<ShapeGuide> guides) {
        if (connections == null) {
            return null;
        }

        ConnectionItem[] items = connections.getItems();
        AngleGuide[] result = new AngleGuide[items.length];
        int j = 0;
        for (ConnectionItem item : items) {
            ParagraphItem pos = item.getPos();
            String x = pos.getX();
            String y = pos.getY();
            String a = item.getAngle();
            result[j++] = new AngleGuide(x, y, a, valueIndex, guides);
        }
        return result;
    }

    /**
     * Returns null when there is no handle list. Point handles pass the X values as the first
     * reference set and Y as the second; polar handles pass radius first and angle second.
     * applyAdjustHandles reads this layout back through gdRef1/min1/max1 and gdRef2/min2/max2.
     */
    static PathDescriptor[] createAdjustHandles(AdjustHandleList handles, Dictionary<String, Integer> valueIndex,
            final ItemList<ShapeGuide> guides) {
        if (handles == null) {
            return null;
        }

        PathDescriptor[] result = new PathDescriptor[handles.getHandles().size()];
        for (int j = 0; j < handles.getHandles().size(); j++) {
            VmlChild child = (VmlChild) handles.getHandles().get_Item(j);

            switch (geometryKinds.findIndex(child.getName())) {
            case 2: // ahXY
            {
                PointHandle point = (PointHandle) child.getValue();
                result[j] = new PathDescriptor(false, // polar
                        point.getGdRefX(), point.getMinX(), point.getMaxX(), point.getGdRefY(), point.getMinY(),
                        point.getMaxY(), point.getPos().getX(), point.getPos().getY(), valueIndex, guides);
            }
                break;

            case 3: // ahPolar
            {
                PolarHandle polar = (PolarHandle) child.getValue();
                result[j] = new PathDescriptor(true, // polar
                        polar.getGdRefR(), polar.getMinR(), polar.getMaxR(), polar.getGdRefAng(), polar.getMinAng(),
                        polar.getMaxAng(), polar.getPos().getX(), polar.getPos().getY(), valueIndex, guides);
            }
                break;

            default:
                throw new DuplicateElementException(
                        StringHelper.concatAll("Unknown element \"", child.getName(), "\""));
            }
        }

        return result;
    }

    // to be used for part writing
    public static void saveGeometry(ShapeBase shape, ShapeProperties props) {
        // Kind -1 means there is no geometry to write.
        if (shape.getGeometryKind() == -1) {
            return;
        }

        FormulaNode root = ((AutoShape) shape).getGeometry().getRoot();
        ShapeGuide[] guides = root.getOperations();
        AdjustValue[] adjustValues = root.getNodes();
        PathDescriptor[] adjustHandles = root.getArrays();

        AngleGuide[] connections = root.getRefs();

        // Kind 0 writes into the existing custGeom child; any other kind is treated as a preset
        // and writes into prstGeom. The matching child must already be present in props.
        switch (shape.getGeometryKind()) {
        case 0: {
            final CustomGeometry customGeometry = (CustomGeometry) props.getChild("custGeom").getValue();

            // Each list is requested through a DelegateCall, so the apply method decides whether
            // the list is created at all.
            applyGuideList(adjustValues, new DelegateCall() {

                @Override
                public String getDelegateId() {
                    // The id pairs the identity hash of customGeometry with a label naming the
                    // list, telling delegates for different targets and lists apart.
                    return System.identityHashCode(customGeometry)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAvLst()";
                }

                public AdjustValueList getList() {
                    return customGeometry.addAvList();
                }

                @Override
                public Object invoke() {

                    return getList();
                }

            });
            applyGuideDefinitions(guides, adjustValues, new DelegateCall() {

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(customGeometry)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddGdLst()";
                }

                public AdjustValueList getList() {
                    return customGeometry.addGuides();
                }

                @Override
                public Object invoke() {
                    return getList();
                }

            });
            applyAdjustHandles(adjustHandles, guides, adjustValues, new DelegateCall() {

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(customGeometry)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAhLst()";
                }

                public AdjustHandleList getList() {
                    return customGeometry.addAdjustHandles();
                }

                @Override
                public Object invoke() {
                    return getList();
                }

            });

            // cxn connections
            applyConnections(connections, guides, adjustValues, new DelegateCall() {

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(customGeometry)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddCxnLst()";
                }

                public ConnectionList getList() {
                    return customGeometry.addConnections();
                }

                @Override
                public Object invoke() {

                    return getList();
                }

            });

            // text rect - only by corner points
            ShapeConnectionSite[] rangeStarts = root.getRangeStarts();
            // The rectangle is always written; without stored corners it falls back to the
            // built-in names l, t, r, b.
            if (rangeStarts != null) {
                TextRectangle rect = customGeometry.addTextRect();
                // Corners are numeric references that resolveRef turns back into guide names,
                // built-in names, adjust names or literal numbers.
                rect.setLeft(resolveRef(rangeStarts[0].getX(), guides, adjustValues));
                rect.setTop(resolveRef(rangeStarts[0].getY(), guides, adjustValues));
                rect.setRight(resolveRef(root.getRangeEnds()[0].getX(), guides, adjustValues));
                rect.setBottom(resolveRef(root.getRangeEnds()[0].getY(), guides, adjustValues));

            } else {
                TextRectangle rect = customGeometry.addTextRect();
                rect.setLeft("l");
                rect.setTop("t");
                rect.setRight("r");
                rect.setBottom("b");
            }

            // paths
            if (root.getErrors() != null) {
                SvgPathData[] paths = root.getErrors();
                for (SvgPathData path : paths) {
                    // Each path is written by GeometryPathWriter, which gets the same guides and
                    // adjust values to resolve its references.
                    GeometryPathWriter.applyPath(path, customGeometry.getPathList(), guides, adjustValues);
                }
            }
            break;
        }
        default: {
            // Unlike the custom branch, the adjust list is requested eagerly here; applyGuides
            // still adds no items when every value is default.
            final PresetGeometry preset = (PresetGeometry) props.getChild("prstGeom").getValue();

            applyGuides(adjustValues, preset.addAvList());
            preset.setPreset(root.getKind());
            break;
        }
        }
    }

    /**
     * Requests the list only for a non-empty array. The list is then created even if applyGuides
     * writes nothing because all values are default.
     */
    static void applyGuideList(AdjustValue[] adjustValues, DelegateCall<AdjustValueList> provider) {
        if (adjustValues == null || adjustValues.length == 0) {
            // no values;
            return;
        }

        applyGuides(adjustValues, provider.invoke());
    }

    /**
     * Writes adjust values into avList only if at least one differs from its default.
     */
    static void applyGuides(AdjustValue[] adjustValues, AdjustValueList avList) {
        if (adjustValues == null || adjustValues.length == 0) {
            // no values;
            return;
        }

        // are all values defaults?
        boolean isDefaults = true;
        // Null slots are skipped both in this check and when writing.
        for (AdjustValue adjustValue : adjustValues) {
            if (adjustValue != null && !adjustValue.isDefault()) {
                isDefaults = false;
                break;
            }
        }
        if (isDefaults) {
            // no values;
            return;
        }

        // Once any value differs from its default, all non-null values are written, defaults
        // included, as "val " followed by the number formatted by formatLong.
        for (AdjustValue adjustValue : adjustValues) {
            if (adjustValue != null) {
                GuideItem item = avList.addItem();
                item.setName(adjustValue.getName());
                item.setValue(StringHelper.concatAll("val ", XmlBooleanParser.formatLong(adjustValue.getValue())));
            }
        }
    }

    /**
     * Writes only the guides that are not built-in. A null guide array gives a count of 0 and
     * returns before the loop, so the provider is never invoked without at least one guide to
     * write.
     */
    static void applyGuideDefinitions(ShapeGuide[] guides, AdjustValue[] adjustValues,
            DelegateCall<AdjustValueList> provider) {
        // Calculating number of definitions
        int defCount = 0;
        if (guides != null) {
            for (int i = 0; i < guides.length; i++) {
                if (!guides[i].isBuiltin()) {
                    defCount++;
                }
            }
        }

        if (defCount == 0) {
            return;
        }

        AdjustValueList avList = provider.invoke();
        for (int j = 0; j < guides.length; j++) {
            ShapeGuide guide = guides[j];
            if (!guide.isBuiltin()) {
                GuideItem item = avList.addItem();
                item.setName(guide.getName());
                // GuideFormatter receives the whole guide array and the adjust values, so the
                // references inside the formula can be turned back into names.
                item.setValue(GuideFormatter.formatGuideValue(guide, guides, adjustValues));
            }
        }
    }

    /**
     * Emits one ahPolar or ahXY element per descriptor, in array order, and creates the list only
     * for a non-empty array.
     */
    static void applyAdjustHandles(PathDescriptor[] adjustHandles, ShapeGuide[] guides, AdjustValue[] adjustValues,
            DelegateCall<AdjustHandleList> provider) {
        if (adjustHandles == null || adjustHandles.length == 0) {
            return;
        }

        AdjustHandleList handles = provider.invoke();

        for (PathDescriptor handle : adjustHandles) {
            if (handle.isPolar) {
                PolarHandle polar = (PolarHandle) handles.addHandle("ahPolar").getValue();
                // Passing true makes an unset reference (Long.MAX_VALUE) come back as null, not
                // the empty string that connections get.
                polar.setGdRefR(resolveRef(handle.gdRef1, guides, adjustValues, true));
                polar.setGdRefAng(resolveRef(handle.gdRef2, guides, adjustValues, true));
                polar.setMinR(resolveRef(handle.min1, guides, adjustValues, true));
                polar.setMaxR(resolveRef(handle.max1, guides, adjustValues, true));
                polar.setMinAng(resolveRef(handle.min2, guides, adjustValues, true));
                polar.setMaxAng(resolveRef(handle.max2, guides, adjustValues, true));
                polar.getPos().setX(resolveRef(handle.position.getX(), guides, adjustValues, true));
                polar.getPos().setY(resolveRef(handle.position.getY(), guides, adjustValues, true));
            } else {
                PointHandle point = (PointHandle) handles.addHandle("ahXY").getValue();
                point.setGdRefX(resolveRef(handle.gdRef1, guides, adjustValues, true));
                point.setGdRefY(resolveRef(handle.gdRef2, guides, adjustValues, true));
                point.setMinX(resolveRef(handle.min1, guides, adjustValues, true));
                point.setMaxX(resolveRef(handle.max1, guides, adjustValues, true));
                point.setMinY(resolveRef(handle.min2, guides, adjustValues, true));
                point.setMaxY(resolveRef(handle.max2, guides, adjustValues, true));
                point.getPos().setX(resolveRef(handle.position.getX(), guides, adjustValues, true));
                point.getPos().setY(resolveRef(handle.position.getY(), guides, adjustValues, true));
            }
        }
    }

    /**
     * Writes each connection's position and angle. The list is created only when there is at least
     * one connection.
     */
    static void applyConnections(AngleGuide[] angles, ShapeGuide[] guides, AdjustValue[] adjustValues,
            DelegateCall<ConnectionList> provider) {
        if (angles == null || angles.length == 0) {
            return;
        }

        ConnectionList connections = provider.invoke();

        for (AngleGuide connection : angles) {
            ConnectionItem item = connections.addItem();
            item.getPos().setX(resolveRef(connection.getPosition().getX(), guides, adjustValues));
            item.getPos().setY(resolveRef(connection.getPosition().getY(), guides, adjustValues));
            item.setAngle(resolveRef(connection.getAngle(), guides, adjustValues));
        }
    }

    static String resolveRef(long ref, ShapeGuide[] guides, AdjustValue[] adjustValues) {
        return resolveRef(ref, guides, adjustValues, false);
    }

    /**
     * Decodes a numeric reference into text using four ranges checked in order: below the negative
     * offset it names a guide or a built-in; up to the upper bound it is a literal; Long.MAX_VALUE
     * means unset; anything larger names an adjust value.
     */
    static String resolveRef(long ref, ShapeGuide[] guides, AdjustValue[] adjustValues, boolean isAdjustHandleItem) {
        // Worked values: offset minus 1 gives guideNames[0], "c", and offset minus 11 gives "b".
        // Offset minus 12 gives guides[0] and offset minus 13 gives guides[1], matching the
        // numbering in createFormulas.
        if (ref < -27273042329600L) {
            // special values
            if (ref <= -27273042329612L) {
                return guides[(int) (-27273042329612L - ref)].getName();
            }

            // built-in names
            return guideNames[(int) (-27273042329601L - ref)];
        } else if (ref <= 27273042316900L) {
            // explicit value
            return XmlBooleanParser.formatLong(ref);
        } else if (ref == Long.MAX_VALUE) {
            return isAdjustHandleItem ? null : StringHelper.empty;
        } else {
            // The upper bound plus 1 selects adjustValues[0] and plus 2 selects adjustValues[1],
            // matching the 1-based positions that resolveGuides assigns.
            return adjustValues[(int) (ref - 27273042316900L - 1L)].getName();
        }
    }
}
