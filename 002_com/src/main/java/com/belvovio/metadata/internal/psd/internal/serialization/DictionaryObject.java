/*
 * Holds dictionary entries in the ObjectBase it extends, built either from an existing Dictionary
 * handed to the base constructor or by parsing text. The text path encodes the string as
 * Windows-1251, wraps the bytes in a ByteStream, lets DictionaryParser.parseDictionary build a
 * Dictionary, and copies each of its pairs into this object through put.
 */
package com.belvovio.metadata.internal.psd.internal.serialization;

import com.belvovio.metadata.internal.core.imaging.psd.internal.encodings.Encodings;
import com.belvovio.metadata.internal.core.imaging.psd.internal.operators.Operators;
import com.belvovio.metadata.internal.core.imaging.psd.internal.parser.ByteStream;
import com.belvovio.metadata.internal.core.imaging.psd.internal.parser.DictionaryParser;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class DictionaryObject extends ObjectBase
{
  /**
   * True only after the text constructor has run; that constructor also keeps the source string in
   * text.
   */
  private boolean fromText = false;
  private String text;

  public DictionaryObject(Dictionary<String, Object> dict)
  {
    super(dict);
  }

  public DictionaryObject(String value)
  {
    fromText = true;
    text = value;
    byte[] data = Encodings.getEncoding("Windows-1251").encode2(text);
    ByteStream stream = new ByteStream(data);

      DictionaryParser reader = new DictionaryParser(stream);

      Dictionary dict = (Dictionary)reader.parseDictionary();
      Iterator item = dict.getEnumerator();
      try
      {
        while (item.hasNext())
        {
          KeyValuePair<String, Object> pair = (KeyValuePair<String, Object>)item.next();
          put(pair.getKey(), pair.getValue());
        }
      }
      finally
      {
        // The enumerator is disposed in finally, so it is released even when put throws partway
        // through the copy.
        if (Operators.isInstanceOf(item, Disposable.class))
        {
          ((Disposable)item).dispose();
        }
      }
  }
}
