package com.belvovio.metadata.core;

import java.util.Date;

/// Represents a presentation comment item of the package containing inspection information of the presentation (PPT/PPTX etc.) file.
public final class PresentationComment extends CustomPackage {
    /// Gets the comment author.
    public final String getAuthor() {
        return on("CommentAuthor").toClass(String.class);
    }

    /// Sets the comment author.
    final void setAuthor(String author) {
        this.setProperty("CommentAuthor", author);
    }

    /// Gets the date and time of created comment.
    public final Date getCreatedTime() {
        // When the property is absent, a fixed default value is returned instead of null.
        return on("CommentCreatedTime").getValueOrDefault(com.belvovio.metadata.internal.c.a.ms.e.v.z(com.belvovio.metadata.internal.c.a.ms.e.v.stN));
    }

    /// Sets the date and time of created comment.
    final void setCreatedTime(Date createdTime) {
        setProperty("CommentCreatedTime", createdTime);
    }

    /// Gets the number of slide that comment refers.
    public final int getSlideNumber() {
        // Returns 0 when no slide number was set.
        return on("CommentSlideNumber").getValueOrDefault(0);
    }

    /// Sets the number of slide that comment refers.
    final void setSlideNumber(int slideNumber) {
        this.setProperty("CommentSlideNumber", slideNumber);
    }

    /// Gets the comment text.
    public final String getText() {
        return on("CommentText").toClass(String.class);
    }

    /// Sets the comment text.
    final void setText(String value) {
        this.setProperty("CommentText", value);
    }

    /**
     * Comments are tagged with the Presentation metadata type.
     */
    PresentationComment() {
        super(MetadataType.Presentation);
    }
}
