/*
 * Holds one presentation shape animation. The reading constructor fills it from an XML element's
 * attributes and an optional sound child, and write emits the same element back, leaving out each
 * optional attribute whose value still equals its default. The static block fixes the defaults and
 * the name table before any instance exists. initFields applies those defaults before parsing, so
 * attributes absent from the input keep them.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class PresentationAnimation extends ChartElementBase {
    private String shapeId;
    private int effect;
    private int direction;
    private int speed;
    /**
     * Each instance gets its own object, so initFields and parsing copy values into it instead of
     * changing the shared static default.
     */
    private TimeSpan delay = new TimeSpan();
    private String startScale;
    private String pathId;
    private SoundElement sound;
    public final static int DEFAULT_EFFECT;
    public final static int DEFAULT_DIRECTION;
    public final static int DEFAULT_SPEED;
    public final static TimeSpan DEFAULT_DELAY;
    /**
     * Index order matters: positions 0 to 6 are the attribute names matched in the constructor,
     * and position 7 is the sound child element.
     */
    private final static AttributeNameTable ATTRIBUTE_NAMES;

    public PresentationAnimation(final XmlNodeReader reader) {
        initFields();
        // Each attribute whose table index is 0 to 6 is stored and reported as matched with true;
        // any other index returns false.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        shapeId = value;
                        return true;
                    case 1:
                        effect = EffectType.parse(value);
                        return true;
                    case 2:
                        direction = DirectionType2.parse(value);
                        return true;
                    case 3:
                        speed = SpeedType.parse(value);
                        return true;
                    case 4:
                        // The parsed duration is copied into the existing delay object, so the
                        // field keeps its own instance.
                        parseDuration(value).copyTo(delay);
                        return true;
                    case 5:
                        startScale = value;
                        return true;
                    case 6:
                        pathId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Looks up the current element's name; only index 7, the sound element, is
                // consumed, and every other name returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 7:
                        sound = new SoundElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PresentationAnimation() {
        initFields();
    }

    private void initFields() {
        effect = DEFAULT_EFFECT;
        direction = DEFAULT_DIRECTION;
        speed = DEFAULT_SPEED;
        DEFAULT_DELAY.copyTo(delay);
        // This literal must match the comparison in write, otherwise a default start scale would
        // be written out.
        startScale = "100%";
    }

    @Override
    public void write(String prefix, final MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        {
            // shape-id is written unconditionally; every other attribute and the sound child are
            // emitted only when they differ from their default or are set.
            writer.writeAttribute("draw:shape-id", shapeId);
            if (effect != DEFAULT_EFFECT) {
                writer.writeAttribute("presentation:effect", EffectType.toName(effect));
            }
            if (direction != DEFAULT_DIRECTION) {
                writer.writeAttribute("presentation:direction", DirectionType2.toName(direction));
            }
            if (speed != DEFAULT_SPEED) {
                writer.writeAttribute("presentation:speed", SpeedType.toName(speed));
            }
            if (TimeSpan.notEquals(delay, DEFAULT_DELAY)) {
                // formatDuration receives a copy rather than the delay field itself.
                writer.writeAttribute("presentation:delay", formatDuration(delay.copy()));
            }
            if (!"100%".equals(startScale)) {
                writer.writeAttribute("presentation:start-scale", startScale);
            }
            if (pathId != null) {
                writer.writeAttribute("presentation:path-id", pathId);
            }
            if (sound != null) {
                // The sound child is written with the presentation prefix and local name sound,
                // mirroring the table name it was read from.
                sound.write("presentation", writer, "sound");
            }
        }
        writer.writeEndElement();
    }

    static {
        // Defaults are obtained by parsing their text names, so the integer codes come from the
        // parse methods: effect and direction default to none, speed to medium, and delay to zero.
        DEFAULT_EFFECT = EffectType.parse("none");
        DEFAULT_DIRECTION = DirectionType2.parse("none");
        DEFAULT_SPEED = SpeedType.parse("medium");
        DEFAULT_DELAY = TimeSpan.ZERO.copy();
        ATTRIBUTE_NAMES = new AttributeNameTable("draw:shape-id", "presentation:effect", "presentation:direction", "presentation:speed", "presentation:delay", "presentation:start-scale", "presentation:path-id", "presentation:sound");
    }
}
