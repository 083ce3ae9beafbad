/*
 * Keeps the text of matched tokens on a stack and turns it into text nodes as parse events arrive.
 * consumeToken pushes the current token text whenever matchToken accepts a token. handleEvent pops
 * that text again for type 21 events and wraps it in a TextNode. Type 17 and 27 events change
 * parser state, and any other type goes to the superclass. All four text hooks return an empty
 * string, and the parser reports type 14, priority 2 and its current level.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;

class StackedTextParser extends TextParser {
    @Override
    final boolean consumeToken(String token, int index) {
        // On a mismatch nothing is pushed, so the stack holds entries only for tokens that
        // matched.
        if (!this.matchToken(token, index)) {
            return false;
        } else {
            // The text is appended at the end of the list, and handleEvent reads that end as the
            // top of the stack.
            CollectionUtil.append(this.getStack(), this.getTokenText());
            return true;
        }
    }

    @Override
    final boolean handleEvent(ParseEvent event) {
        switch (event.getType()) {
            case 17:
                ((BeginEvent)event).accept(this);
                this.pushState(1);
                this.setNextState((byte)18);
                return false;
            case 21:
                this.getStack().size();
                // Reads the most recently pushed token text, so at least one consumeToken must
                // have succeeded before a type 21 event arrives.
                String top = (String) this.getStack().get(this.getStack().size() - 1);
                ((ValueEvent)event).accept(new TextNode(top));
                // The entry is popped only after the event has received it, and pushState(1) runs
                // once, at the moment the stack becomes empty.
                this.getStack().remove(this.getStack().size() - 1);
                if (this.getStack().size() == 0) {
                    this.pushState(1);
                }

                this.setNextState((byte)18);
                return false;
            case 27:
                EndEvent endEvent;
                GroupEvent group;
                // Pops a level only for end kinds other than 1, and then only when there is no
                // enclosing type 26/27 group or the enclosing group is still open and has a
                // depth-3 owner.
                if ((endEvent = (EndEvent)event).getKind() != 1 && ((group = (GroupEvent)this.findAncestor((byte)26, (byte)27)) == null || !group.isClosed() && findOwner(group) != null)) {
                    this.popLevel();
                    event.pushState(2);
                }

                return false;
            default:
                return super.handleEvent(event);
        }
    }

    /**
     * Starts from the event itself when hasAncestor matches, otherwise from its nearest type 26/27
     * ancestor, and climbs to the first group of depth 3, returning null if none exists.
     */
    private static GroupEvent findOwner(ParseEvent event) {
        GroupEvent group = event.hasAncestor((byte)26, (byte)27) ? (GroupEvent)event : (GroupEvent)event.findAncestor((byte)26, (byte)27);

        // Walk up to the first group at depth 3
        while(group != null) {
            if (group.getDepth() == 3) {
                return group;
            }

            group = (GroupEvent)group.findAncestor((byte)26, (byte)27);
        }

        return null;
    }

    @Override
    protected final String textBefore(String token, int index) {
        return "";
    }

    @Override
    protected final String textAfter(String token, int index) {
        return "";
    }

    @Override
    protected final String textBetween(String token, int index) {
        return "";
    }

    @Override
    protected final String textSpan(String string, int startIndex, int endIndex) {
        return "";
    }

    @Override
    final byte getType() {
        return 14;
    }

    @Override
    final int getPriority() {
        return 2;
    }

    @Override
    final int getLevel() {
        return this.currentLevel();
    }
}
