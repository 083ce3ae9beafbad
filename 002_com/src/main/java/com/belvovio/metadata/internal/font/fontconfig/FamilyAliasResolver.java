/*
 * Finds which family a fontconfig alias prefers for a given family name. The parser sends element
 * and text events to this handler, which keeps a stack of lowercased element names and compares
 * the joined path against fixed strings. A family text under an alias sets a flag. A later
 * prefer/family text inside that same alias records the result, and leaving the alias clears the
 * flag. Callers construct with the name, call parse, then read getAliasFamily.
 */
package com.belvovio.metadata.internal.font.fontconfig;

import com.belvovio.metadata.internal.core.base.engine.internal.io.StringReader;
import com.belvovio.metadata.internal.core.base.engine.internal.xml.SimpleXmlParser;
import com.belvovio.metadata.internal.core.base.engine.system.collections.generic.List2;

import java.util.Iterator;

// Walks a fontconfig document and takes the first preferred family of the alias whose family matches.
class FamilyAliasResolver extends SimpleXmlParser implements SimpleXmlParser.Handler {
   private List2<String> path;
   private String familyName = null;
   private String aliasFamily = null;
   private boolean familyMatched = false;
   private boolean acceptFound = false;
   private boolean defaultFound = false;

   FamilyAliasResolver(String familyName) {
      // Holds the names of the open elements, outermost first, so the current path can be rebuilt
      // at any event.
      this.path = new List2();
      this.familyName = familyName;
   }

   public void parse(String xml) {
      // Only the path is reset, while a result already found survives a second parse.
      this.path.clear();
      this.parse(new StringReader(xml), this);
   }

   public String getAliasFamily() {
      return this.aliasFamily;
   }

   private void setAliasFamily(String family) {
      // The first preferred family wins, and later matches in the same or other aliases are
      // ignored.
      if (this.aliasFamily == null) {
         this.aliasFamily = family;
      }

   }

   private boolean isPathEquals(String expectedPath) {
      return expectedPath.equals(this.toString());
   }

   private boolean isAliasEntryPath() {
      return this.isPathEquals("/fontconfig/alias/family");
   }

   private boolean isPreferEntryPath() {
      return this.isPathEquals("/fontconfig/alias/prefer/family");
   }

   @Override
   public String toString() {
      // Joins the stack into a path, for example fontconfig, alias, family gives
      // "/fontconfig/alias/family".
      StringBuilder builder = new StringBuilder();
      Iterator iterator = this.path.iterator();

      while(iterator.hasNext()) {
         String element = (String)iterator.next();
         builder.append("/").append(element);
      }

      return builder.toString();
   }

   @Override
   public void startDocument(SimpleXmlParser parser) {
   }

   @Override
   public void endDocument(SimpleXmlParser parser) {
   }

   @Override
   public void startElement(String name, SimpleXmlParser.Attributes attributes) {
      this.path.add(name.toLowerCase());
   }

   @Override
   public void endElement(String name) {
      // Checked before the pop, while the path still ends in alias, so the match flag cannot carry
      // over into the next alias.
      if (this.isPathEquals("/fontconfig/alias")) {
         this.familyMatched = false;
      }
      this.path.removeAt(this.path.size() - 1);
   }

   @Override
   public void processingInstruction(String target, String data) {
   }

   @Override
   public void text(String value) {
      // The text is lowercased but familyName is not, so a match needs the constructor argument
      // already in lower case.
      if (this.isAliasEntryPath() && value.toLowerCase().equals(this.familyName)) {
         this.familyMatched = true;
      } else if (this.isPreferEntryPath() && this.familyMatched) {
         this.setAliasFamily(value);
      }

   }

   @Override
   public void comment(String value) {
   }
}
