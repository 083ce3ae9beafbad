/*
 * An ordered list of child nodes that keeps each child's parent link in step when a child is added
 * or removed through its methods.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemList;

public abstract class NodeContainer extends LayoutNode {
   private final ItemList<LayoutNode> children = new ItemList<>();

   /**
    * Returns the new child's index, which is size minus one after the add; the third child added
    * returns 2. Adding the same node twice stores it twice.
    */
   public final int addChild(LayoutNode node) {
      node.setParent(this);
      this.children.addItem(node);
      return this.children.size() - 1;
   }

   /**
    * An absent node is ignored. indexOf finds only the first occurrence, so a node added twice
    * loses only that entry.
    */
   public final void removeChild(LayoutNode node) {
      int index = this.children.indexOf(node);
      if (index != -1) {
         node.setParent(null);
         this.children.removeAt(index);
      }

   }

   /**
    * Leaves each removed child's parent link as it was.
    */
   public final void clearChildren() {
      this.children.clear();
   }

   /**
    * An index at or past the end yields null rather than an exception.
    */
   public final LayoutNode getChild(int index) {
      return this.children.size() > index ? this.children.get_Item(index) : null;
   }

   public final int getChildCount() {
      return this.children.size();
   }

   /**
    * Returns the live list, so changes made through it skip the setParent calls done by addChild
    * and removeChild.
    */
   public final ItemList<LayoutNode> getChildList() {
      return this.children;
   }
}
