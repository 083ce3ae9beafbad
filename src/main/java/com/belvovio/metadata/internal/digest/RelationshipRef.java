/*
 * Holds one relationship's id, type, target and target mode.
 */
package com.belvovio.metadata.internal.digest;

class RelationshipRef {
    String id;
    String type;
    String target;
    String targetMode;
    int index;

    RelationshipRef() {
        this.id = null;
        this.type = null;
        this.target = null;
        this.targetMode = null;
        // An index of -1 marks a reference created without arguments. The four-argument
        // constructor leaves index at 0.
        this.index = -1;
    }

    RelationshipRef(String id, String type, String target, String targetMode) {
        this.id = id;
        this.type = type;
        // External targets given as absolute drive paths are turned into file URIs.
        if (targetMode != null && targetMode.equals("External") && target != null && target.length() > 3 && target.charAt(1) == ':' && (target.charAt(2) == '/' || target.charAt(2) == '\\') && (target.charAt(0) >= 'a' && target.charAt(0) <= 'z' || target.charAt(0) >= 'A' && target.charAt(0) <= 'Z')) {
            target = "file:///" + target;
        }

        this.target = target;
        this.targetMode = targetMode;
    }
}
