/*
 * Models an audio element read from and written back to XML markup. It holds volume, mute, slide
 * count and show-when-stopped values plus a timing node and a target child. The reading
 * constructor sets defaults, then passes each attribute to a matcher through readAttributes and
 * each child element to a handler through readChildren. write emits the element again, leaving out
 * any attribute still at its default. The constructors and write share one name table: indexes 0–3
 * are attributes and 4–5 are child elements.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class AudioElement extends ChartElementBase
{
    private float volume;
    private boolean mute;
    private long numSlides;
    private boolean showWhenStopped;
    private CommonTimingNode commonTimingNode;
    private TimingTarget timingTarget;

    /**
     * Index order matters: the attribute matcher and the child handler refer to these names by
     * position, so inserting a name would shift every case label.
     */
    private final static AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "vol", "mute", "numSld", "showWhenStopped", "cTn", "tgtEl");

    public AudioElement(final XmlNodeReader reader)
    {
        // Defaults go in before parsing so any attribute absent from the markup keeps its default
        // value.
        this.initDefaults();

        this.readAttributes(reader, new NameValueMatcher()
        {

            @Override
            @SuppressWarnings("fallthrough")
            public boolean matches(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        // A value ending in '%' is read as a percentage, so "80%" gives 80.0;
                        // otherwise it is an integer in thousandths, so "75000" gives 75.0. The
                        // value must be non-empty, because charAt on an empty string throws.
                        AudioElement.this.volume = (value.charAt(value.length() - 1) == '%')
                                ? (float)XmlBooleanParser.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : (float)XmlBooleanParser.parseInt(value) / (float)1000.0;
                        return true;
                    case 1:
                        AudioElement.this.mute = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 2:
                        AudioElement.this.numSlides = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    case 3:
                        AudioElement.this.showWhenStopped = XmlBooleanParser.parseBoolean(value);
                        return true;
                    // cTn and tgtEl are child elements, not attributes, so as attribute names they
                    // are reported unmatched by returning false.
                    case 4:
                    case 5:
                        return false;
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler()
        {

            @Override
            @SuppressWarnings("fallthrough")
            public boolean handle(XmlNodeReader current)
            {
                // The switch reads the outer reader's local name; only cTn and tgtEl build an
                // object and return true, and every other name returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 4:
                        AudioElement.this.commonTimingNode = new CommonTimingNode(reader);
                        break;
                    case 5:
                        AudioElement.this.timingTarget = new TimingTarget(reader);
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Gives the timing node and target new instances, so write can call both without any markup
     * having supplied them.
     */
    public AudioElement()
    {
        this.initDefaults();
        this.commonTimingNode = new CommonTimingNode();
        this.timingTarget = new TimingTarget();
    }

    private void initDefaults()
    {
        this.volume = (float)50.0;
        this.mute = false;
        this.numSlides = 1;
        this.showWhenStopped = true;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        // Only a non-default volume is written. With usePercent it becomes, for example, "80%";
        // otherwise it is scaled to thousandths and rounded, so 75.0 becomes 75000, the reverse of
        // the parse above.
        if (this.volume != 50f)
            if (writer.usePercent == true)
                writer.writeAttribute("vol", StringHelper.concat(XmlBooleanParser.formatFloat(this.volume), "%"));
            else
                writer.writeAttribute("vol", XmlBooleanParser.formatInt(TypeConverter.toInt32(
                        MathHelper.round(this.volume * 1000), 14)));
        // mute and showWhenStopped are written only when they differ from their defaults of false
        // and true.
        if (this.mute != false)
            writer.writeAttribute("mute", this.mute ? "1" : "0");
        // The mask keeps the low 32 bits, so a numSlides of 1 is omitted and any other value is
        // written in full by formatLong.
        if ((((long)this.numSlides & 0xFFFFFFFFL) != 1L))
            writer.writeAttribute("numSld", XmlBooleanParser.formatLong(this.numSlides));
        if (this.showWhenStopped != true)
            writer.writeAttribute("showWhenStopped", this.showWhenStopped ? "1" : "0");
        // The timing node and target are written on every call, in this order, with prefix "p";
        // the reading constructor sets them only when the matching child appears.
        this.commonTimingNode.write("p", writer, "cTn");
        this.timingTarget.write("p", writer, "tgtEl");
        writer.writeEndElement();
    }

    public final float getVolume()
    {
        return this.volume;
    }

    public final void setVolume(float value)
    {
        this.volume = value;
    }

    public final boolean getMute()
    {
        return this.mute;
    }

    public final void setMute(boolean value)
    {
        this.mute = value;
    }

    public final long getNumSlides()
    {
        return this.numSlides;
    }

    public final void setNumSlides(long value)
    {
        this.numSlides = value;
    }

    public final boolean getShowWhenStopped()
    {
        return this.showWhenStopped;
    }

    public final void setShowWhenStopped(boolean value)
    {
        this.showWhenStopped = value;
    }

    public final CommonTimingNode getCommonTimingNode()
    {
        return this.commonTimingNode;
    }

    public final TimingTarget getTimingTarget()
    {
        return this.timingTarget;
    }

}
