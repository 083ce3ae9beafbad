/*
 * Reads and writes an element with an optional "loop" flag and one "snd" child. The parsing
 * constructor resets the flag to false, reads the attribute, then hands a "snd" child to
 * SoundElement. write emits the flag only when it is true, followed by the sound written as
 * "p:snd".
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class SlideSound extends ChartElementBase {
  private boolean looping;
  private SoundElement sound;
  private static final AttributeNameTable knownNames;

  public SlideSound(final XmlNodeReader reader) {
    // Sets looping to its false default before attributes are read, so an element without "loop"
    // reads as not looping.
    this.initDefaults();
    this.skipUnmatched(reader, new NameValueMatcher() {
      @Override
      public boolean matches(String name, String value) {
        switch (SlideSound.knownNames.indexOf(name)) {
          case 0:
            SlideSound.this.looping = XmlBooleanParser.parseBoolean(value);
            return true;
          default:
            return false;
        }
      }
    });
    this.readChildren(reader, new ElementHandler() {
      @Override
      public boolean handle(XmlNodeReader current) {
        switch (SlideSound.knownNames.indexOf(reader.getName())) {
          // Index 1 is "snd". Index 0 is the "loop" attribute name, so a child element named
          // "loop" is not taken here.
          case 1:
            SlideSound.this.sound = new SoundElement(reader);
            return true;
          default:
            return false;
        }
      }
    });
  }

  public SlideSound() {
    this.initDefaults();
    // The no-argument constructor creates an empty sound, so write has a child to emit without any
    // prior set-up.
    this.sound = new SoundElement();
  }

  private void initDefaults() {
    this.looping = false;
  }

  @Override
  public void write(String prefix, MarkupWriter writer, String localName) {
    writer.writeStartElement(prefix, localName, (String) null);
    // False is the default, so it is left out of the output. When the attribute is written, its
    // value is therefore always "1".
    if (this.looping) {
      writer.writeAttribute("loop", this.looping ? "1" : "0");
    }

    // The child's prefix and element name are fixed here, whatever prefix was passed to this
    // write.
    this.sound.write("p", writer, "snd");
    writer.writeEndElement();
  }

  public final boolean isLooping() {
    return this.looping;
  }

  public final void setLooping(boolean value) {
    this.looping = value;
  }

  public final SoundElement getSound() {
    return this.sound;
  }

  static {
    knownNames = new AttributeNameTable("loop", "snd");
  }
}
