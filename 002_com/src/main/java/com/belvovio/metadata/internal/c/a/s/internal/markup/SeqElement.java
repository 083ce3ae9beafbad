/*
 * Models a seq timing node that has presentation, anim and smil attributes and an ordered mix of
 * animation children, including nested seq nodes. Reading runs initFields, stores each known
 * attribute, and then wraps each known child in a VmlChild that records its element name. write
 * reverses this: it emits only the attributes that are non-null or differ from their defaults,
 * then walks the children in stored order and uses each recorded name to choose the type to cast
 * to. One name table serves attribute reading, child reading and child writing, so its positions
 * tie the three switches together.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.ported.office.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.office.core.internal.utils.AttributeNameTable;
import com.belvovio.metadata.internal.ported.office.core.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.ported.office.core.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlNodeReader;
import java.util.Iterator;

public class SeqElement extends ChartElementBase {
    /**
     * Enumerated attributes are held as ints from their converters' parse methods and turned back
     * into text by the matching format methods.
     */
    private int nodeType;
    /**
     * String attributes are kept verbatim; null means the attribute was absent, and write then
     * leaves it out.
     */
    private String presetId;
    private String presetSubType;
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    private int endSync;
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    private int restart;
    private int restartDefault;
    private int fill;
    private int fillDefault;
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    /**
     * Children of every kind share one list, so their document order is kept across types.
     */
    private ItemList<VmlChild> animations;

    /**
     * Attributes are read before children, so this node's own fields are set before any nested
     * element is built.
     */
    public SeqElement(XmlNodeReader reader) {
        initFields();

        // Indices 0 to 19 are the attributes; a name outside them returns false and leaves every
        // field unchanged.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        nodeType = NodeType.parse(value);
                        return true;
                    }
                    case 1: {
                        presetId = value;
                        return true;
                    }
                    case 2: {
                        presetSubType = value;
                        return true;
                    }
                    case 3: {
                        presetClass = PresetClass.parse(value);
                        return true;
                    }
                    case 4: {
                        masterElement = value;
                        return true;
                    }
                    case 5: {
                        groupId = value;
                        return true;
                    }
                    case 6: {
                        animId = value;
                        return true;
                    }
                    case 7: {
                        endSync = EndSync.parse(value);
                        return true;
                    }
                    case 8: {
                        begin = value;
                        return true;
                    }
                    case 9: {
                        end = value;
                        return true;
                    }
                    case 10: {
                        dur = value;
                        return true;
                    }
                    case 11: {
                        repeatDur = value;
                        return true;
                    }
                    case 12: {
                        repeatCount = value;
                        return true;
                    }
                    case 13: {
                        // restart and restartDefault are separate attributes, each with its own
                        // converter and its own default constant.
                        restart = RestartConverter.parse(value);
                        return true;
                    }
                    case 14: {
                        restartDefault = RestartDefaultConverter.parse(value);
                        return true;
                    }
                    case 15: {
                        // fill and fillDefault default to 0 rather than to a named constant, and
                        // write skips them while they are 0.
                        fill = FillConverter.parse(value);
                        return true;
                    }
                    case 16: {
                        fillDefault = FillDefaultConverter.parse(value);
                        return true;
                    }
                    case 17: {
                        // accelerate and decelerate stay 0.0 unless given; a parsed 0.5, for
                        // example, is later written back through formatDouble.
                        accelerate = parseDouble(value);
                        return true;
                    }
                    case 18: {
                        decelerate = parseDouble(value);
                        return true;
                    }
                    case 19: {
                        // autoReverse stays false unless this attribute parses to true.
                        autoReverse = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Child local names map to indices 20 to 30. Each case builds its own element type
                // from the reader and stores it under its name; for example an animateColor child
                // becomes an AnimationTimingElement named "animateColor".
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 20: {
                        AnimateElement element = new AnimateElement(reader);
                        animations.addItem(new VmlChild("animate", element));

                        return true;
                    }
                    case 21: {
                        SmilAnimation element = new SmilAnimation(reader);
                        animations.addItem(new VmlChild("set", element));

                        return true;
                    }
                    // transitionFilter children are read as AnimationTiming2, and the write switch
                    // casts index 25 back to that same type.
                    case 22: {
                        AnimateMotionElement element = new AnimateMotionElement(reader);
                        animations.addItem(new VmlChild("animateMotion", element));

                        return true;
                    }
                    case 23: {
                        AnimationTimingElement element = new AnimationTimingElement(reader);
                        animations.addItem(new VmlChild("animateColor", element));

                        return true;
                    }
                    case 24: {
                        AnimateTransformElement element = new AnimateTransformElement(reader);
                        animations.addItem(new VmlChild("animateTransform", element));

                        return true;
                    }
                    case 25: {
                        AnimationTiming2 element = new AnimationTiming2(reader);
                        animations.addItem(new VmlChild("transitionFilter", element));

                        return true;
                    }
                    case 26: {
                        ParElement element = new ParElement(reader);
                        animations.addItem(new VmlChild("par", element));

                        return true;
                    }
                    case 27: {
                        // A nested seq child is parsed by this same constructor, so the nesting
                        // depth follows the input.
                        SeqElement element = new SeqElement(reader);
                        animations.addItem(new VmlChild("seq", element));

                        return true;
                    }
                    case 28: {
                        IterateElement element = new IterateElement(reader);
                        animations.addItem(new VmlChild("iterate", element));

                        return true;
                    }
                    case 29: {
                        AudioElement element = new AudioElement(reader);
                        animations.addItem(new VmlChild("audio", element));

                        return true;
                    }
                    case 30: {
                        CommandElement element = new CommandElement(reader);
                        animations.addItem(new VmlChild("command", element));

                        return true;
                    }
                }
                // Unknown child names return false and are not added to the list.
                return false;
            }
        });
    }

    public SeqElement() {
        initFields();
    }

    /**
     * Defaults here match the checks in write: the enums default to the named constants or 0, the
     * doubles to 0.0 and autoReverse to false, so an element read without these attributes writes
     * none of them. The string fields are left null for the same reason.
     */
    private void initFields() {
        this.nodeType = DEFAULT_NODE_TYPE;
        this.presetClass = CUSTOM_PRESET_CLASS;
        this.endSync = 0;
        this.restart = DEFAULT_RESTART;
        this.restartDefault = INHERIT_RESTART_DEFAULT;
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0.0;
        this.decelerate = 0.0;
        this.autoReverse = false;
        this.animations = new ItemList<>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Each attribute below is written only when it differs from its default; for example
        // restart left at DEFAULT_RESTART and endSync left at 0 add nothing.
        if (nodeType != DEFAULT_NODE_TYPE) {
            writer.writeAttributeString("presentation:node-type", NodeType.format(nodeType));
        }
        if (presetId != null) {
            writer.writeAttributeString("presentation:preset-id", presetId);
        }
        if (presetSubType != null) {
            writer.writeAttributeString("presentation:preset-sub-type", presetSubType);
        }
        if (presetClass != CUSTOM_PRESET_CLASS) {
            writer.writeAttributeString("presentation:preset-class", PresetClass.format(presetClass));
        }
        if (masterElement != null) {
            writer.writeAttributeString("presentation:master-element", masterElement);
        }
        if (groupId != null) {
            writer.writeAttributeString("presentation:group-id", groupId);
        }
        if (animId != null) {
            writer.writeAttributeString("anim:id", animId);
        }
        // endSync is compared with 0 rather than with a named constant, which matches the value
        // initFields gives it.
        if (endSync != 0) {
            writer.writeAttributeString("smil:endsync", EndSync.format(endSync));
        }
        if (begin != null) {
            writer.writeAttributeString("smil:begin", begin);
        }
        if (end != null) {
            writer.writeAttributeString("smil:end", end);
        }
        if (dur != null) {
            writer.writeAttributeString("smil:dur", dur);
        }
        if (repeatDur != null) {
            writer.writeAttributeString("smil:repeatDur", repeatDur);
        }
        if (repeatCount != null) {
            writer.writeAttributeString("smil:repeatCount", repeatCount);
        }
        if (restart != DEFAULT_RESTART) {
            writer.writeAttributeString("smil:restart", RestartConverter.format(restart));
        }
        if (restartDefault != INHERIT_RESTART_DEFAULT) {
            writer.writeAttributeString("smil:restartDefault", RestartDefaultConverter.format(restartDefault));
        }
        if (fill != 0) {
            writer.writeAttributeString("smil:fill", FillConverter.format(fill));
        }
        if (fillDefault != 0) {
            writer.writeAttributeString("smil:fillDefault", FillDefaultConverter.format(fillDefault));
        }
        // A value of exactly 0.0 counts as absent; any other value is formatted with
        // XmlBooleanParser.formatDouble.
        if (accelerate != 0.0) {
            writer.writeAttributeString("smil:accelerate", XmlBooleanParser.formatDouble(accelerate));
        }
        if (decelerate != 0.0) {
            writer.writeAttributeString("smil:decelerate", XmlBooleanParser.formatDouble(decelerate));
        }
        if (autoReverse != false) {
            // Reached only when autoReverse is true, so this always writes "true".
            writer.writeAttributeString("smil:autoReverse", autoReverse ? "true" : "false");
        }

        Iterator<VmlChild> iterator = animations.getEnumerator();
        try {
            while (iterator.hasNext()) {
                // Every child is written under the "anim" prefix, with its recorded name as the
                // element name.
                VmlChild child = iterator.next();
                // The recorded name is looked up in the same table used for reading, so "par"
                // gives 26 and is cast to ParElement. The cast for each index must match the type
                // the constructor stored under that name, and a child whose name matches none of
                // 20 to 30 is skipped with no output.
                switch (attributeNames.indexOf(child.getName())) {
                    case 20: {
                        ((AnimateElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 21: {
                        ((SmilAnimation) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 22: {
                        ((AnimateMotionElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 23: {
                        ((AnimationTimingElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 24: {
                        ((AnimateTransformElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 25: {
                        ((AnimationTiming2) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 26: {
                        ((ParElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 27: {
                        ((SeqElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 28: {
                        ((IterateElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 29: {
                        ((AudioElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                    case 30: {
                        ((CommandElement) child.getElement()).write("anim", writer, child.getName());
                        break;
                    }
                }
            }
        } finally {
            // Disposal runs in finally, and only for iterators that implement Disposable, so it
            // still runs if a child's write throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Returns the int code, which can be compared with DEFAULT_NODE_TYPE or converted with
     * NodeType.format.
     */
    public final int getNodeType() {
        return nodeType;
    }

    /**
     * Returns the list field itself, so items added through it are written by write. Each item
     * must be a VmlChild whose name is one of the table's child names and whose element has the
     * matching type.
     */
    public final ItemList<VmlChild> getAnimations() {
        return animations;
    }

    /**
     * These constants are resolved from text at class load, so initFields and write compare
     * against the same ints.
     */
    public static final int DEFAULT_NODE_TYPE = NodeType.parse("default");
    public static final int CUSTOM_PRESET_CLASS = PresetClass.parse("custom");
    public static final int DEFAULT_RESTART = RestartConverter.parse("default");
    public static final int INHERIT_RESTART_DEFAULT = RestartDefaultConverter.parse("inherit");

    /**
     * Entries 0 to 19 are qualified attribute names and entries 20 to 30 are child local names.
     * Adding a child type means adding a name here and a case with the same index in both the read
     * switch and the write switch.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "presentation:node-type",
            "presentation:preset-id",
            "presentation:preset-sub-type",
            "presentation:preset-class",
            "presentation:master-element",
            "presentation:group-id",
            "anim:id",
            "smil:endsync",
            "smil:begin",
            "smil:end",
            "smil:dur",
            "smil:repeatDur",
            "smil:repeatCount",
            "smil:restart",
            "smil:restartDefault",
            "smil:fill",
            "smil:fillDefault",
            "smil:accelerate",
            "smil:decelerate",
            "smil:autoReverse",
            "animate",
            "set",
            "animateMotion",
            "animateColor",
            "animateTransform",
            "transitionFilter",
            "par",
            "seq",
            "iterate",
            "audio",
            "command"
    );
}
