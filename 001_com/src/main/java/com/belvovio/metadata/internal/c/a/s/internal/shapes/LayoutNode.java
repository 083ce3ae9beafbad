/*
 * The base of every layout node: a title, a parent link and a NodeWatcher built for the node.
 * NodeContainer sets and clears the parent link when children are added or removed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

public abstract class LayoutNode {
   private String title;
   private NodeWatcher watcher;
   private LayoutNode parent;

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String value) {
      this.title = value;
   }

   public final LayoutNode getParent() {
      return this.parent;
   }

   public final void setParent(LayoutNode value) {
      this.parent = value;
   }

   /**
    * The watcher receives this node while the constructor is still running, before any subclass
    * constructor has set its own fields.
    */
   protected LayoutNode() {
      this.title = IntegerConverter.Empty;
      this.watcher = new NodeWatcher(this);
   }
}
