/*
 * Handles the RTF control words and groups for one target ShapeNode within a token-driven reader
 * built on XmlWriterBase. Outside a group with token code 99, shape control words set the target's
 * bounds, anchoring, z-order, wrap and lock. Inside such a group they go to the base class unless
 * the target is of the special type. Child groups are handled by this same handler, by one
 * ShapeProperties kept in shapeData, or by a new ShapeChildHandler. When a group with code 89, 90
 * or 104 ends, applyShapeProperties copies the collected bounds, size and text onto the target.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class RtfShapeHandler extends XmlWriterBase {
   private ShapeNode target;
   private boolean wrapEnabled;
   /**
    * The four coordinates come from \shpleft, \shpright, \shptop and \shpbottom, start at zero,
    * and are applied only to group containers.
    */
   private int shapeLeft;
   private int shapeTop;
   private int shapeRight;
   private int shapeBottom;
   private ShapeProperties shapeData;
   /**
    * True from the start to the end of a code-99 group; it sends control words to the base class.
    */
   private boolean inShape;
   // The index of a control word in this table selects its branch in onControlWord.
   private static final NameTable shapeAttributeNames = new NameTable("\\shplid", "\\shpleft", "\\shpright", "\\shptop", "\\shpbottom", "\\shpbxcolumn", "\\shpbxmargin", "\\shpbxpage", "\\shpbxignore", "\\shpbymargin", "\\shpbypara", "\\shpbypage", "\\shpbyignore", "\\shpz", "\\shpfblwtxt", "\\shpwr", "\\shpwrk", "\\shplockanchor", "\\defshp");

   RtfShapeHandler(DocContext docContext, ShapeNode target, boolean wrapEnabled) {
      super(docContext);
      this.target = target;
      this.wrapEnabled = wrapEnabled;
      this.shapeBottom = 0;
      this.shapeTop = this.shapeBottom;
      this.shapeRight = this.shapeTop;
      this.shapeLeft = this.shapeRight;
   }

   @Override
   final void onGroupStart(ControlWord controlWord) throws Exception {
      // This flag is set before the token is examined, whenever the context asks for shapes to be
      // marked.
      if (this.context.shouldMarkShapes()) {
         this.target.setFlagSet945(true);
      }

      switch(this.currentToken().getCode()) {
         case 99:
            // The group state is pushed here and popped in onGroupEnd, so the two must stay
            // paired.
            this.groupState().push();
            super.enterGroup();
            this.inShape = true;
            if (!this.target.getAttributes().containsKey(4155)) {
               this.target.setZIndexInternal(1);
            }
            break;
         default:
            super.onGroupStart(controlWord);
      }

   }

   @Override
   final void onGroupEnd() throws Exception {
      switch(this.currentToken().getCode()) {
         case 89:
         case 90:
         case 104:
            this.applyShapeProperties();
            // A special target closing a code-104 group keeps its group state. Otherwise the state
            // is released early only when wrapping is on and the target is neither the reader's
            // current shape nor flagged.
            if (!this.target.isTypeSpecial() || this.currentToken().getCode() != 104) {
               if (this.wrapEnabled && this.target != this.readerState().getCurrentShape() && !this.target.isFlagSet945()) {
                  this.groupState().release();
                  return;
               }
            }
            break;
         case 99:
            this.groupState().pop();
            this.inShape = false;
            break;
         default:
            super.onGroupEnd();
      }

   }

   private void applyShapeProperties() {
      if (this.target.isGroupContainer()) {
         // Group containers take their bounds from the shape control words, while other shapes
         // take them from shapeData further down.
         PointIndexList.applyGroupBounds(this.target, this.shapeLeft, this.shapeRight, this.shapeTop, this.shapeBottom);
      }

      // Without a code-92 child group shapeData stays null, so only the group bounds are applied.
      if (this.shapeData == null) {
         return;
      }

      this.shapeData.resolve();
      // Raw and scaled sizes are written only for a target that is not already specified.
      if (this.target.isNotSpecified()) {
         this.target.setRawBounds(TypeCaster.combine(this.shapeData.getRawWidth(), this.shapeData.getRawHeight()));
         this.target.setBoundsInternal(CollectionUtil.combine(this.shapeData.getWidth(), this.shapeData.getHeight()));
      }

      if (!this.target.isGroupContainer()) {
         PointIndexList.applyShapeBounds(this.target, this.shapeData.getLeft(), this.shapeData.getTop(), this.shapeData.getRight(), this.shapeData.getBottom());
      }

      // Text is stored under key 4104 when the properties are flagged and under 4103 otherwise,
      // and empty text is skipped.
      if (StringUtils.hasText(this.shapeData.getText())) {
         if (this.shapeData.isFlagged()) {
            this.target.getAttributes().set(4104, this.shapeData.getText());
         } else {
            this.target.getAttributes().set(4103, this.shapeData.getText());
         }
      }

      BorderSprmWriter.normalize(this.target.getAttributes());
      // An opaque target gets attribute 1980 set to true unless it already has a value.
      if (this.target.isOpaque() && !this.target.getAttributes().containsKey(1980)) {
         this.target.storeAttribute(1980, true);
      }

   }

   @Override
   final void onControlWord(ControlWord controlWord) throws Exception {
      // A special target handles shape control words even inside a code-99 group.
      if (this.inShape && !this.target.isTypeSpecial()) {
         super.onControlWord(controlWord);
      } else {
         switch(shapeAttributeNames.indexOf(controlWord.getName())) {
            case 0:
               if (!this.target.isTypeSpecial()) {
                  this.target.setStyleFlags(controlWord.getParameter());
               }
               break;
            case 1:
               this.shapeLeft = controlWord.getParameter();
               break;
            case 2:
               this.shapeRight = controlWord.getParameter();
               break;
            case 3:
               this.shapeTop = controlWord.getParameter();
               break;
            case 4:
               this.shapeBottom = controlWord.getParameter();
               break;
            case 5:
               this.target.getAttributes().set(912, 2);
               break;
            case 6:
               this.target.getAttributes().set(912, 0);
               break;
            case 7:
               this.target.getAttributes().set(912, 1);
               break;
            case 8:
               this.target.getAttributes().remove(912);
               break;
            case 9:
               this.target.getAttributes().set(914, 0);
               break;
            case 10:
               this.target.getAttributes().set(914, 2);
               break;
            case 11:
               this.target.getAttributes().set(914, 1);
               break;
            case 12:
               this.target.getAttributes().remove(914);
               break;
            case 13:
               this.target.setShapeType(controlWord.getParameter());
               break;
            case 14:
               break;
            case 15:
               if (this.target.getFillMode() != 0) {
                  this.target.setFillMode(controlWord.getParameter());
               }
               break;
            case 16:
               this.target.setLineMode(controlWord.getParameter());
               break;
            case 17:
               this.target.setLocked(true);
               break;
            case 18:
               break;
            default:
               this.handleUnknownControlWord(controlWord);
         }

      }
   }

   @Override
   final void onDestination(ControlWord controlWord) throws Exception {
      switch(this.currentToken().getCode()) {
         case 99:
            // In a code-99 group the destination is consumed when loadFillImageBounds returns a
            // value; otherwise it falls through to the base handling.
            if (this.target.loadFillImageBounds() != null) {
               return;
            }
         default:
            super.onDestination(controlWord);
      }
   }

   private void handleUnknownControlWord(ControlWord controlWord) throws Exception {
      int rule;
      // The minimum int means the name is not a width rule; the height rules are tried next, and a
      // word that matches neither is ignored.
      if ((rule = ShapeRules.parseWidthRule(controlWord.getName())) != -2147483648) {
         this.target.setWidthRule(rule);
      } else if ((rule = ShapeRules.parseHeightRule(controlWord.getName())) != -2147483648) {
         this.target.setHeightRule(rule);
      }
   }

   @Override
   final ElementHandler createChildHandler(Token token) throws Exception {
      switch(token.getCode()) {
         case 91:
         case 99:
            return this;
         case 92:
            // One ShapeProperties is created per handler and reused, so every code-92 group adds
            // to the same object.
            if (this.shapeData == null) {
               this.shapeData = new ShapeProperties(this.context, this.target);
            }

            return this.shapeData;
         case 106:
            // Node kind 202 gets a child handler with no target; any other kind is cast to
            // ClippableShape.
            if (this.target.getNodeKind() != 202) {
               return new ShapeChildHandler(this.context, (ClippableShape)this.target);
            }

            return new ShapeChildHandler(this.context);
         default:
            return super.createChildHandler(token);
      }
   }

   /**
    * Turns wrapping off and releases the group state now, so later group ends do not release it
    * again.
    */
   final void cancelShapeWrap() {
      this.wrapEnabled = false;
      this.groupState().release();
   }
}
