/*
 * Holds PDF tokens as strings and writes them as one bracketed array with a space after each
 * token, e.g. "[1 0 R 2 0 R ]".
 */
package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

import java.util.LinkedList;

public class PdfArray extends LinkedList<String> {

  public void writeTo(TokenWriter writer) {
    writer.write("[");
    for (int i = 0; i < size(); i++) {
      writer.write(get(i));
      writer.write(" ");
    }
    writer.write("]");
  }
}
