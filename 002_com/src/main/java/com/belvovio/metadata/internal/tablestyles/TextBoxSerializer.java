/*
 * Transfers text run settings between a RunWriter and run property records. The two apply methods
 * validate a source, let RunPropertyWriter write its style through the writer's timing writer,
 * then copy the kind and color onto the writer. appendTextRun goes the other way: it adds a new
 * RunProperties to an animation list and fills it with flags, optional text and an effect carrying
 * slide timing.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.markup.RunWriter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.AnimationList;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.EffectBehavior;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.RunFlags;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.RunProperties;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.ShapeTextSource;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.StringValue;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.TextSource;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class TextBoxSerializer {

    public static void applyShapeProperties(RunWriter writer, ShapeTextSource shapeSource, SlideContainer slide) {
        // A null source, or one without run properties, throws InvalidOperationException2 before
        // anything is written. applyTextProperties follows the same steps for a TextSource.
        if (shapeSource == null || shapeSource.getRunProperties() == null) {
            throw new InvalidOperationException2();
        }
        RunProperties runProperties = shapeSource.getRunProperties();
        RunPropertyWriter.write(writer.getTimingWriter(), shapeSource, runProperties.getStyle(), slide);
        applyRunProperties(writer, runProperties);
    }

    public static void applyTextProperties(RunWriter writer, TextSource textSource, SlideContainer slide) {
        if (textSource == null || textSource.getRunProperties() == null) {
            throw new InvalidOperationException2();
        }
        RunProperties runProperties = textSource.getRunProperties();
        RunPropertyWriter.write(writer.getTimingWriter(), textSource, runProperties.getStyle(), slide);
        applyRunProperties(writer, runProperties);
    }

    private static void applyRunProperties(RunWriter writer, RunProperties runProperties) {
        if (runProperties == null) {
            throw new InvalidOperationException2();
        }
        // The kind is changed only when the flags report a value. Values 0, 1 and 2 carry over,
        // and any other value becomes -1.
        if (runProperties.getFlags().isSet()) {
            writer.setKind(toSignedByte(runProperties.getFlags().getValue()));
        }
        // Without a color, the name is set to null rather than left unchanged.
        writer.setName(runProperties.getColor() == null ? null : runProperties.getColor().getRgb());
    }

    private static byte toSignedByte(long value) {
        switch ((int) value) {
            case 0:
                return (byte) 0;

            case 1:
                return (byte) 1;

            case 2:
                return (byte) 2;

            default:
                return (byte) -1;
        }
    }

    /**
     * Unlike toSignedByte, values outside 0 to 2 throw NotSupportedException, so a writer level
     * such as 3 fails in writeRunProperties. A level of -1 never reaches here.
     */
    private static int toIntFromByte(byte value) {
        switch (value) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            default:
                throw new NotSupportedException();
        }
    }

    /**
     * A null writer is skipped quietly, but a null animation list throws.
     */
    public static void appendTextRun(RunWriter writer, AnimationList animations, ShapeContext2 context) {
        if (writer == null) {
            return;
        }
        if (animations == null) {
            throw new InvalidOperationException2();
        }
        RunProperties runProperties = new RunProperties();
        // The record is added to the list before it is filled. Its items end up ordered as flags,
        // then the text value if any, then the effect.
        animations.getItems().addItem(runProperties);
        writeRunProperties(writer, runProperties);

        // This is checked after writeRunProperties has added the RunFlags item, which marks text
        // as present only for a non-empty writer text.
        if (runProperties.getFlags().isTextPresent()) {
            StringValue stringValue = new StringValue(writer.getText());
            stringValue.getValue().setValue((short) 1);
            runProperties.getItems().addItem(stringValue);
        }
        EffectBehavior effect = new EffectBehavior();
        runProperties.getItems().addItem(effect);
        TimingConverter.writeSlideTiming(writer.getTimingWriter(), effect, context);
    }

    private static void writeRunProperties(RunWriter writer, RunProperties runProperties) {
        if (writer == null) {
            throw new ArgumentNullException();
        }
        if (runProperties == null) {
            throw new ArgumentNullException();
        }
        RunFlags runFlags = new RunFlags();
        runProperties.getItems().addItem(runFlags);
        if (writer.getLevel() != -1) {
            runFlags.setHasLevel(true);
            // The 0xffff mask keeps the value within 16 bits; for the allowed levels 0 to 2 it
            // changes nothing.
            runFlags.setLevel(toIntFromByte(writer.getLevel()) & 0xffff);
        } else {
            runFlags.setHasLevel(false);
        }
        if (!StringHelper.isNullOrEmpty(writer.getText())) {
            runFlags.setHasText(true);
        } else {
            runFlags.setHasText(false);
        }
    }
}
