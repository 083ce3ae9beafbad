/*
 * Splits a dash-separated locale name into up to three pieces: the text before the first dash, the
 * segment between the first and second dashes, and everything after. Missing pieces become empty
 * strings.
 */
package com.belvovio.metadata.internal.zip.private_.globalization;

class LocaleParts {
    private final String head;
    private final String tail;
    private final String middle;

    /**
     * The argument order is head, tail, middle, which is not the order the pieces appear in the
     * name.
     */
    LocaleParts(String head, String tail, String middle) {
        this.head = head;
        this.tail = tail;
        this.middle = middle;
    }

    static LocaleParts parse(String localeName) {
        String head;
        String tail = "";
        String middle = "";

        int dashIndex = localeName.indexOf('-');
        if (dashIndex >= 0) {
            head = localeName.substring(0, dashIndex);
            tail = localeName.substring(dashIndex + 1);

            // Only a second dash creates a middle part. For example, "zh-Hans-CN" gives head "zh",
            // middle "Hans" and tail "CN". "en-US" gives tail "US" with an empty middle, and
            // "a-b-c-d" keeps "c-d" as the tail.
            int dashIndex2 = tail.indexOf('-');
            if (dashIndex2 >= 0) {
                middle = tail.substring(0, dashIndex2);
                tail = tail.substring(dashIndex2 + 1);
            }
        } else {
            head = localeName;
        }

        return new LocaleParts(head, tail, middle);
    }

    String getHead() {
        return head;
    }

    String getTail() {
        return tail;
    }

    String getMiddle() {
        return middle;
    }
}
