/*
 * Reads and writes a slide transition: a target shape id, an effect, a direction, a speed, a
 * delay, a start scale, a path id and an optional sound child. Enum-like attributes are parsed
 * into ints by their type helpers, and every value starts from shared static defaults. `write`
 * omits the effect, direction, speed, delay and start scale whenever they equal those defaults. As
 * a result, a value present in the input that equals its default is not written back.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.TimeSpan;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

public class SlideTransitionElement extends ChartElementBase {
    private String shapeId;
    private int effect;
    private int direction;
    private int speed;
    /**
     * Each instance owns its `TimeSpan`; values are copied into it and it never refers to
     * `defaultDelay`.
     */
    private TimeSpan delay;
    private String startScale;
    private String pathId;
    private SoundElement sound;
    /**
     * These defaults are both the starting values and the reference values `write` compares
     * against when deciding what to omit.
     */
    public static final int defaultEffect = EffectType.parse("none");
    public static final int defaultDirection = DirectionType2.parse("none");
    public static final int defaultSpeed = SpeedType.parse("medium");
    public static final TimeSpan defaultDelay;
    private static final AttributeNameTable names;

    public SlideTransitionElement(XmlNodeReader reader) {
        // Allocated before `initDefaults` because `copyTo` needs an existing target to copy the
        // default into.
        this.delay = new TimeSpan();
        this.initDefaults();
        this.skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (names.indexOf(name)) {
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
                        // The parsed duration is copied into the instance's own `delay` object
                        // rather than replacing it.
                        ChartElementBase.parseDuration(value).copyTo(delay);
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
        // Children are read after the attributes. Only "presentation:sound" (index 7) is taken,
        // and any other element returns false.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                switch (names.indexOf(reader.name())) {
                    case 7:
                        sound = new SoundElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public SlideTransitionElement() {
        this.delay = new TimeSpan();
        this.initDefaults();
    }

    private void initDefaults() {
        this.effect = defaultEffect;
        this.direction = defaultDirection;
        this.speed = defaultSpeed;
        // Copies the value, so later changes to `delay` do not alter the shared default.
        defaultDelay.copyTo(this.delay);
        this.startScale = "100%";
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.startElement(prefix, name, null);
        // Written unconditionally, including when no shape id was read.
        writer.attribute("draw:shape-id", this.shapeId);
        if (this.effect != defaultEffect) {
            writer.attribute("presentation:effect", EffectType.format(this.effect));
        }

        if (this.direction != defaultDirection) {
            writer.attribute("presentation:direction", DirectionType2.format(this.direction));
        }

        if (this.speed != defaultSpeed) {
            writer.attribute("presentation:speed", SpeedType.format(this.speed));
        }

        // For example, a delay of zero equals `defaultDelay` and is not written; formatting
        // receives a copy of the field.
        if (TimeSpan.notEquals(this.delay, defaultDelay)) {
            writer.attribute("presentation:delay", formatDuration(this.delay.copy()));
        }

        // The comparison is on the exact string, so an equivalent text such as "100.0%" is still
        // written.
        if (!"100%".equals(this.startScale)) {
            writer.attribute("presentation:start-scale", this.startScale);
        }

        if (this.pathId != null) {
            writer.attribute("presentation:path-id", this.pathId);
        }

        if (this.sound != null) {
            this.sound.write("presentation", writer, "sound");
        }

        writer.endElement();
    }

    static {
        // The static block runs after the static field initializers above, so `defaultDelay` and
        // `names` are ready before any instance is built.
        defaultDelay = TimeSpan.ZERO.copy();
        names = new AttributeNameTable("draw:shape-id", "presentation:effect", "presentation:direction", "presentation:speed", "presentation:delay", "presentation:start-scale", "presentation:path-id", "presentation:sound");
    }
}
