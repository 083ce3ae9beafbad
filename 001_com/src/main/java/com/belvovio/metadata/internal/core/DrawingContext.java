/*
 * Holds the identity text and item lists for one drawing node, including a list of child nodes, so
 * contexts can form a tree. After construction every list field is non-null, while id, name and
 * description stay null until they are set.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemList;

class DrawingContext {
   private String id;
   private String name;
   private String description;
   /**
    * Shape, style and link lists are created at declaration, and the point and child lists in the
    * constructor. The getters return these same lists, so callers add items to them directly.
    */
   private ItemList<ShapeItem> shapeItems = new ItemList();
   private ItemList<DrawingContext> children;
   private ItemList<StyleItem> styleItems = new ItemList();
   private ItemList<PointItem> pointItems;
   private ItemList<LinkItem> linkItems = new ItemList();

   final ItemList<ShapeItem> getShapeItems() {
      return this.shapeItems;
   }

   final ItemList<DrawingContext> getChildren() {
      return this.children;
   }

   final String getId() {
      return this.id;
   }

   final void setId(String id) {
      this.id = id;
   }

   final String getName() {
      return this.name;
   }

   final void setName(String name) {
      this.name = name;
   }

   final String getDescription() {
      return this.description;
   }

   final void setDescription(String description) {
      this.description = description;
   }

   final ItemList<StyleItem> getStyleItems() {
      return this.styleItems;
   }

   final ItemList<PointItem> getPointItems() {
      return this.pointItems;
   }

   final ItemList<LinkItem> getLinkItems() {
      return this.linkItems;
   }

   DrawingContext() {
      this.pointItems = new ItemList();
      this.children = new ItemList();
   }
}
