/*
 * Holds the fixed PDF dictionary name and resource-name prefix for one resource type code.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

class ResourceTypeInfo {
   final String resourceName;
   final String resourcePrefix;

   ResourceTypeInfo(String resourceName, String resourcePrefix) {
      this.resourceName = resourceName;
      this.resourcePrefix = resourcePrefix;
   }
}
