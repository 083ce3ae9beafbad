/*
 * Wraps metadata-saving validation errors in one exception, turning each into a message at
 * construction and returning them as a string array.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;

@Deprecated
public final class MetadataValidationException extends BelvoVioMetadataException {
  private final ItemList<String> messages = new ItemList<>();

  MetadataValidationException() {
    this(new ValidationError[0]);
  }

  MetadataValidationException(ValidationError[] errors) {
    super("Validation errors encountered during metadata saving");
    // A null or empty array leaves the list empty, so getErrors then returns a zero-length array.
    if (errors != null && errors.length > 0) {
      for (ValidationError error : errors) {
        messages.add(au.a(b.cHa(), "Property '{0}':{1}", error.getPropertyName(),
            error.getReason()));
      }
    }
  }

  public final String[] getErrors() {
    return messages.toArray(new String[0]);
  }
}
