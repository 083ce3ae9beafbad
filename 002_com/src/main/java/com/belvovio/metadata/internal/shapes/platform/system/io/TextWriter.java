/*
 * Abstract character sink whose subclasses implement only write(char). Every other write and
 * writeLine overload ends up calling it, unless a subclass overrides those overloads as
 * NULL_WRITER does to discard output. Line endings come from newLine, which starts as the system
 * line.separator. newLine is static, so setNewLine on any instance changes the terminator for all
 * writers. close calls dispose(true), a hook that subclasses can override to release resources.
 */
package com.belvovio.metadata.internal.shapes.platform.system.io;

import com.belvovio.metadata.internal.shapes.platform.system.StringHelper;

public abstract class TextWriter
{
  public static final TextWriter NULL_WRITER = new NullTextWriter();
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  /**
   * Shared by every TextWriter instance, not held per writer.
   */
  protected static char[] newLine = LINE_SEPARATOR.toCharArray();

  protected TextWriter()
  {
  }

  public void close() throws Exception
  {
    dispose(true);
  }

  protected void dispose(boolean disposing) throws Exception
  {
  }

  public void flush() throws Exception
  {
  }

  public void setNewLine(String value)
  {
    // Passing null restores the system line separator.
    if (value == null)
      value = LINE_SEPARATOR;
    newLine = value.toCharArray();
  }

  public abstract void write(char paramChar) throws Exception;

  public void write(char[] buffer) throws Exception
  {
    if (buffer != null) {
      write(buffer, 0, buffer.length);
    }
  }

  public void write(char[] buffer, int index, int count) throws Exception {
    if (buffer == null)
      throw new NullPointerException("buffer");
    if (index < 0)
      throw new IndexOutOfBoundsException("index");
    if (count < 0)
      throw new IndexOutOfBoundsException("count");
    // Rejects a range that runs past the end: with length 5 and index 3, a count of 3 fails
    // because only 2 characters remain.
    if (buffer.length - index < count)
      throw new IllegalArgumentException("(buffer.length - index) should be less than count");
    for (int i = 0; i < count; ++i)
      write(buffer[(index + i)]);
  }

  public void write(int x) throws Exception
  {
    write(Integer.toString(x));
  }

  public void write(String s) throws Exception {
    if (s != null)
      write(s.toCharArray());
  }

  public void writeLine() throws Exception
  {
    write(newLine);
  }

  public void writeLine(char value) throws Exception {
    write(value);
    writeLine();
  }

  public void writeLine(String value) throws Exception {
    if (value == null) {
      writeLine();
      return;
    }
    int stringLength = value.length();
    int newLineLength = newLine.length;
    // Builds the text and its terminator in one array, so a subclass that overrides the bulk write
    // receives the whole line in a single call.
    char[] buffer = new char[stringLength + newLineLength];
    StringHelper.copyTo(value, 0, buffer, 0, stringLength);

    // Terminators of length 1 or 2, such as "\n" and "\r\n", are copied by hand; any other length
    // goes through System.arraycopy.
    if (newLineLength == 2) {
      buffer[stringLength] = newLine[0];
      buffer[(stringLength + 1)] = newLine[1];
    } else if (newLineLength == 1) {
      buffer[stringLength] = newLine[0];
    } else {
      System.arraycopy(newLine, 0, buffer, stringLength, newLineLength);
    }
    write(buffer, 0, stringLength + newLineLength);
  }

  /**
   * Discards all output, and also overrides the bulk and line methods so they skip the base
   * class's array building and bounds checks.
   */
  private static final class NullTextWriter extends TextWriter
  {
    NullTextWriter()
    {
    }

    @Override
    public void write(char value)  {
    }

    @Override
    public void write(char[] buffer, int index, int count)
    {
    }

    @Override
    public void write(String s)
    {
    }

    @Override
    public void writeLine()
    {
    }

    @Override
    public void writeLine(String value)
    {
    }
  }
}
