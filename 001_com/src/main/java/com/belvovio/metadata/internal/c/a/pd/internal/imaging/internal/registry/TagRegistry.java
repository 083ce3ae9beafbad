/*
 * Translates integer record tags into newly created node objects, with part of the tag set
 * depending on a version number. The constructor fills the table for version 1700, and register
 * can be called later to rebuild it for another version. createHandler reads the current table and
 * either creates a node through Instantiator or returns null for an unknown tag. Unlike the two
 * lookup classes, the table is held per instance and not statically, so separate registries can
 * hold different versions' shape numbering at the same time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextJustificationNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PointPairArrayNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Pattern2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RasterData;
import com.belvovio.metadata.internal.c.a.pd.internal.model.IccProfileNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectPropertyNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectDataNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ConfigNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ParagraphTextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.VersionNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TransformNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RadialSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextStreamNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.StreamResource;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PolyPath;
import com.belvovio.metadata.internal.c.a.pd.internal.model.UidReferenceNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.StyleDataNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RoundedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectIdNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.UserDataNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ArrowNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.CurveNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FlagsNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextShapeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.EllipseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BoundingBoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BitmapData;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PreviewNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.NodeGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FontNode;

/**
 * Maps record tags to node types and creates nodes by tag.
 */
public class TagRegistry
{
    /**
     * Tag-to-node-type table owned by this instance; only register changes it, and each call
     * replaces its whole content.
     */
    private final Dictionary2<TypeDescriptor> registry;

    public TagRegistry() {
        registry = new Dictionary2<TypeDescriptor>();

        // Version 1700 is at least 400, so a new registry numbers shapes from 1: tag 1 creates a
        // RoundedRect, and tag 0 creates nothing.
        register(1700);
    }

    /**
     * Registers tags for a version.
     *
     * @param version The version.
     */
    public final void register(int version)
    {
        // Clearing first removes entries from an earlier call. Without it, switching from a
        // version below 400 to one at or above 400 would leave tag 0 mapped to RoundedRect.
        registry.clear();

        // The entries from here to the version check apply to every version. Several tags point to
        // one node type: two to ShadingFill, three to ArrowNode and two to ObjectDataNode. Each of
        // those tags creates a separate node of that type.
        registry.add(1853059702, ValueConverter.getTypeDescriptor(VersionNode.class));
        registry.add(1734763373, ValueConverter.getTypeDescriptor(ConfigNode.class));
        registry.add(1684826470, ValueConverter.getTypeDescriptor(ShadingFill.class));
        registry.add(1819044198, ValueConverter.getTypeDescriptor(ShadingFill.class));
        registry.add(1819571567, ValueConverter.getTypeDescriptor(Pattern2.class));
        registry.add(1953657441, ValueConverter.getTypeDescriptor(ArrowNode.class));
        registry.add(2003989089, ValueConverter.getTypeDescriptor(ArrowNode.class));
        registry.add(2020766305, ValueConverter.getTypeDescriptor(ArrowNode.class));
        registry.add(2020565602, ValueConverter.getTypeDescriptor(BoundingBoxNode.class));
        registry.add(1633972076, ValueConverter.getTypeDescriptor(ObjectDataNode.class));
        registry.add(1784835948, ValueConverter.getTypeDescriptor(ObjectDataNode.class));
        registry.add(1952739440, ValueConverter.getTypeDescriptor(PolyPath.class));
        registry.add(1684435572, ValueConverter.getTypeDescriptor(TransformNode.class));
        registry.add(544238946, ValueConverter.getTypeDescriptor(BitmapData.class));
        registry.add(1818850406, ValueConverter.getTypeDescriptor(NodeGroup.class));
        registry.add(1953394534, ValueConverter.getTypeDescriptor(FontNode.class));
        registry.add(1684959347, ValueConverter.getTypeDescriptor(ObjectIdNode.class));
        // The same value as BlockTags.STLT.
        registry.add(1953264755, ValueConverter.getTypeDescriptor(TextStyle.class));
        registry.add(1836284020, ValueConverter.getTypeDescriptor(TextStreamNode.class));
        registry.add(1952542838, ValueConverter.getTypeDescriptor(StreamResource.class));
        registry.add(1718644066, ValueConverter.getTypeDescriptor(RasterData.class));
        // A small tag, unlike its neighbours, but it does not clash with the shape numbers 0 to 6
        // or with 20 and 37.
        registry.add(11000, ValueConverter.getTypeDescriptor(RadialSettings.class));
        registry.add(1347635524, ValueConverter.getTypeDescriptor(PreviewNode.class));
        registry.add(1936157798, ValueConverter.getTypeDescriptor(FlagsNode.class));
        registry.add(1684235113, ValueConverter.getTypeDescriptor(IccProfileNode.class));
        registry.add(1685681267, ValueConverter.getTypeDescriptor(StyleDataNode.class));
        registry.add(1635017845, ValueConverter.getTypeDescriptor(UserDataNode.class));
        registry.add(1919183221, ValueConverter.getTypeDescriptor(UidReferenceNode.class));
        registry.add(1786017908, ValueConverter.getTypeDescriptor(TextJustificationNode.class));

        // Shape type numbers start at 1 from version 400 on and at 0 before it.
        if (version >= 400)
        {
            // Example: after register(400), tag 5 creates an ImageNode; after register(399), tag 5
            // creates a ParagraphTextNode, and ImageNode moves to tag 4.
            registry.add(1, ValueConverter.getTypeDescriptor(RoundedRect.class));
            registry.add(2, ValueConverter.getTypeDescriptor(EllipseNode.class));
            registry.add(3, ValueConverter.getTypeDescriptor(CurveNode.class));
            registry.add(4, ValueConverter.getTypeDescriptor(TextShapeNode.class));
            registry.add(5, ValueConverter.getTypeDescriptor(ImageNode.class));
            registry.add(6, ValueConverter.getTypeDescriptor(ParagraphTextNode.class));
        }
        else
        {
            // Below 400 the same six types shift down by one, so tag 6 is unregistered and
            // createHandler returns null for it.
            registry.add(0, ValueConverter.getTypeDescriptor(RoundedRect.class));
            registry.add(1, ValueConverter.getTypeDescriptor(EllipseNode.class));
            registry.add(2, ValueConverter.getTypeDescriptor(CurveNode.class));
            registry.add(3, ValueConverter.getTypeDescriptor(TextShapeNode.class));
            registry.add(4, ValueConverter.getTypeDescriptor(ImageNode.class));
            registry.add(5, ValueConverter.getTypeDescriptor(ParagraphTextNode.class));
        }

        // These two tags are added for every version, after the shape block. Neither 37 nor 20
        // falls in the 0 to 6 range, so the version-dependent shape numbers never overlap them.
        registry.add(37, ValueConverter.getTypeDescriptor(ObjectPropertyNode.class));
        registry.add(20, ValueConverter.getTypeDescriptor(PointPairArrayNode.class));
    }

    /**
     * Creates a node instance for the tag.
     *
     * @param tag The tag.
     *
     * @return The node if the tag is registered; otherwise, null.
     */
    public final Node2 createHandler(int tag)
    {
        // Unknown tags produce null rather than an exception, so callers must handle a null node.
        if (!registry.containsKey(tag)) {
            return null;
        }
        // Every call creates a new node with no constructor arguments; for example,
        // createHandler(1853059702) returns a new VersionNode, for which HandlerLookup then
        // supplies a VersionReader.
        return (Node2) Instantiator.createInstance(registry.getValue(tag), new Object[0]);
    }
}
