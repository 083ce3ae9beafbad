package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.Guid;
import com.belvovio.metadata.internal.c.a.ms.e.ag;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.UUID;

/**
 * Reads typed values from XMP values: the typed XMP value itself, or else its text as XMP writes
 * it (parsed packets hold text).
 */
final class XmpValueConverter {
    /**
     * @return The boolean, false when absent or not a boolean.
     */
    boolean readBoolean(XmpValueBase value) {
        if (value == null) {
            return false;
        }
        Boolean typed = value.toBool();
        return typed != null ? typed : "true".equalsIgnoreCase(text(value));
    }

    /**
     * @return The integer, or null when absent or not an integer.
     */
    Integer readInteger(XmpValueBase value) {
        if (value == null) {
            return null;
        }
        Integer typed = value.toInt();
        if (typed != null) {
            return typed;
        }
        try {
            return Integer.valueOf(text(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    ag<Float> readFloat(XmpValueBase value) {
        if (value == null) {
            return new ag<Float>();
        }
        Float typed = value.toFloat();
        if (typed != null) {
            return new ag<Float>(typed);
        }
        try {
            return new ag<Float>(Float.valueOf(text(value)));
        } catch (NumberFormatException e) {
            return new ag<Float>();
        }
    }

    /**
     * @return The date (an XMP date: ISO 8601 with or without time and offset), or null.
     */
    Date readDate(XmpValueBase value) {
        if (value == null) {
            return null;
        }
        Date typed = value.toDateTime();
        if (typed != null) {
            return typed;
        }
        String text = text(value);
        try {
            return Date.from(OffsetDateTime.parse(text).toInstant());
        } catch (DateTimeParseException e) {
            // no offset: local time
        }
        try {
            return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            // date only
        }
        try {
            return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    ag<Guid> readGuid(XmpValueBase value) {
        if (value == null) {
            return new ag<Guid>();
        }
        UUID typed = value.toGuid();
        if (typed != null) {
            return new ag<Guid>(Guid.fromUuid(typed));
        }
        try {
            return new ag<Guid>(Guid.fromUuid(UUID.fromString(text(value).replace("uuid:", ""))));
        } catch (IllegalArgumentException e) {
            return new ag<Guid>();
        }
    }

    private static String text(XmpValueBase value) {
        String text = value.toString();
        return text == null ? "" : text.trim();
    }
}
