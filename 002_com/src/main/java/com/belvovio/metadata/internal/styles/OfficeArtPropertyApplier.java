/*
 * Copies a list of drawing shape properties onto a ShapeNode as stored attributes, boolean flags
 * and a few direct setter calls. apply keeps the list, the shape and the render context in fields,
 * then walks the list in order. It routes each property by its id with the low six bits cleared to
 * one group method, and that method switches on the full id to store the raw value, a converted
 * color, a string or array payload, or per-bit flags, or to report a warning to the ApplierHost.
 * After the last property, apply adds a default for attribute 1980, runs
 * BorderSprmWriter.finalizeAttributes, and may add default adjustments. The group methods read the
 * fields set by apply, so they work only inside an apply call, and two concurrent apply calls on
 * one instance would overwrite each other's state.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ImageUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.UnicodeUtils;

final class OfficeArtPropertyApplier
{
    /**
     * Receives warnings and unsupported notes, and supplies the blip store and the unknownValues
     * map. It is the only field set by the constructor and is never reassigned.
     */
    private ApplierHost host;
    /**
     * The shape being filled in. It is reassigned at the start of every apply call and read by
     * every group method and by the finishing steps.
     */
    private ShapeNode shape;
    /**
     * Render context of the current apply call. Only its preview flag is read, in the finishing
     * steps and in the 769 case of applyShapeProperties.
     */
    private RenderContext context;
    /**
     * Property list of the current apply call. It is kept so that the 261 case can look up
     * property 262 anywhere in the list, whether it comes before or after 261.
     */
    private PropertyList properties;

    /**
     * Only the host is kept here. shape, context and properties stay null until apply sets them,
     * so no group method can run before the first apply call.
     */
    OfficeArtPropertyApplier(ApplierHost host)
    {
        this.host = host;
    }

    /**
     * Each property is handled once, in list order, and the finishing steps run once after the
     * last one. An empty list skips the loop body and goes straight to those steps. An exception
     * from a group method, such as a ClassCastException from one of the unchecked casts, leaves
     * apply at once. The finishing steps then do not run, and the shape keeps only the attributes
     * stored up to that point.
     */
    final void apply(PropertyList properties, ShapeNode shape, RenderContext context) throws Exception
    {
        // The three fields are set before anything else because the group methods and the
        // finishing steps read these fields instead of taking parameters.
        this.shape = shape;
        this.context = context;
        this.properties = properties;
        int index = 0;

        while (true)
        {
            // The size is checked again on each pass. Reaching the end of the list is the only
            // normal exit from the loop, and it is where the shape is finalized.
            if (index >= properties.size())
            {
                // The contains check keeps an explicit 1980 value set by the 1983 flag word in
                // applySignatureLineProperties. Only when no property has set it does an opaque
                // shape get TRUE as a default. A shape that is not opaque and has no 1980 property
                // gets no 1980 attribute at all.
                if (this.shape.isOpaque() && !this.shape.getAttributes().contains(1980))
                {
                    this.shape.storeAttribute(1980, Boolean.TRUE);
                }

                // This runs after the 1980 default is added, so the finalizer sees the whole
                // attribute set, defaults included.
                BorderSprmWriter.finalizeAttributes(this.shape.getAttributes());

                // A kind 100 shape in preview gets default adjustments only if no 343 property
                // supplied them. Outside preview, a kind 100 shape can instead feed
                // host.unknownValues through the 769 case.
                if (this.shape.getNodeKind() == 100 && this.context.isPreview())
                {
                    ensureAdjustments(shape);
                }

                return;
            }

            ShapeProperty property = properties.get(index);
            // The masked id is kept in a variable because the line handler needs it to tell its
            // six groups apart.
            int group;

            // The low six bits of the id select the property within its group
            switch (group = property.getId() & -64)
            {
                // -64 has every bit set except the low six, so the mask rounds the id down to a
                // multiple of 64. For id 389 that is 6 * 64 = 384, which goes to
                // applyFillProperties. Id 4 gives 0, which goes to applyTransformProperties.
                case 0:
                    this.applyTransformProperties(property);
                    break;
                case 64:
                    this.applyProtectionProperties(property);
                    break;
                case 128:
                    this.applyTextProperties(property);
                    break;
                case 192:
                    this.applyGeoTextProperties(property);
                    break;
                case 256:
                    this.applyBlipProperties(property);
                    break;
                case 320:
                    this.applyGeometryProperties(property);
                    break;
                case 384:
                    this.applyFillProperties(property);
                    break;
                // Six groups share one handler, which receives the group value as a second
                // argument. Of these six, only 448 can lead to a stored attribute.
                case 448:
                case 1344:
                case 1408:
                case 1472:
                case 1536:
                case 1600:
                    this.applyLineProperties(property, group);
                    break;
                case 512:
                    this.applyShadowProperties(property);
                    break;
                case 576:
                    this.applyPerspectiveProperties(property);
                    break;
                case 640:
                    this.applyThreeDObjectProperties(property);
                    break;
                case 704:
                    this.applyThreeDStyleProperties(property);
                    break;
                case 768:
                    this.applyShapeProperties(property);
                    break;
                case 832:
                    this.applyCalloutProperties(property);
                    break;
                case 896:
                    this.applyGroupShapeProperties(property);
                    break;
                case 1024:
                    this.applyExtendedProperties(property);
                    break;
                case 1280:
                    this.applyDiagramProperties(property);
                    break;
                // Every id from 1664 to 1727 is reported as unsupported without reaching any
                // handler.
                case 1664:
                    this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                    break;
                case 1728:
                    this.applyMiscProperties(property);
                    break;
                case 1792:
                    this.applyFlagProperties(property);
                    break;
                // These groups are reported as unknown as a whole, so their ids never reach
                // handleUnknownProperty or any per-id case.
                case 1856:
                case 2048:
                case 2112:
                case 2176:
                case 8192:
                case 8384:
                    this.host.addWarning(StringUtils2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getId()));
                    break;
                case 1920:
                    this.applySignatureLineProperties(property);
                    break;
                // After applyAdditionalProperties, the 1984 case continues into the 4096 case,
                // whose break ends the switch. Group 4096 itself is skipped with no warning.
                case 1984:
                    this.applyAdditionalProperties(property);
                case 4096:
                    break;
                // Any group not listed above, such as 960 or 1088, is reported through
                // handleUnknownProperty with the full property id.
                default:
                    this.handleUnknownProperty(property.getId());
            }

            ++index;
        }
    }

    /**
     * Of ids 0 to 63, only id 4 is kept, as its raw int. Every other id in the group is reported
     * as unknown.
     */
    private void applyTransformProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 4:
                this.shape.storeAttribute(property.getId(), value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyProtectionProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // Id 127 is a flag word. Each setFlag call checks its own presence bit, so one word
            // can set any subset of flags 119 to 127 and leave the rest untouched.
            case 127:
                setFlag(this.shape, 119, value);
                setFlag(this.shape, 120, value);
                setFlag(this.shape, 121, value);
                setFlag(this.shape, 122, value);
                setFlag(this.shape, 123, value);
                setFlag(this.shape, 124, value);
                setFlag(this.shape, 125, value);
                setFlag(this.shape, 126, value);
                setFlag(this.shape, 127, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    /**
     * Ids 128 to 141 are stored as raw ints, 142 is warned about, and 191 is spread over flags 187
     * to 191. Ids 143 to 186 fall through to the unknown-property warning.
     */
    private void applyTextProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 128:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 129:
            case 130:
            case 131:
            case 132:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 133:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 134:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 135:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 136:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 137:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 138:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 139:
            case 140:
            case 141:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // This uses the same message as handleUnknownProperty, so an id listed here and an
            // unlisted id look the same in the warnings.
            case 142:
                this.warnUnknownProperty(property.getId());
                return;
            case 191:
                setFlag(this.shape, 187, value);
                setFlag(this.shape, 188, value);
                setFlag(this.shape, 189, value);
                setFlag(this.shape, 190, value);
                setFlag(this.shape, 191, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyGeoTextProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // tryCast returns null for a property that is not a StringProperty. The case then
            // breaks, and nothing is stored or warned, so a string id that arrives as a plain
            // value is dropped silently.
            case 192:
            case 193:
            case 197:
                StringProperty stringProperty;

                if ((stringProperty = (StringProperty) TypeCaster.tryCast(property, StringProperty.class)) != null)
                {
                    this.shape.storeAttribute(property.getId(), stringProperty.getString());
                    return;
                }

                break;
            case 194:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 195:
            case 196:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 198:
                this.warnUnknownProperty(property.getId());
                return;
            // Sixteen flags, 240 to 255, come from one word. Ids 240 to 254 have no case of their
            // own and can be set only this way.
            case 255:
                setFlag(this.shape, 240, value);
                setFlag(this.shape, 241, value);
                setFlag(this.shape, 242, value);
                setFlag(this.shape, 243, value);
                setFlag(this.shape, 244, value);
                setFlag(this.shape, 245, value);
                setFlag(this.shape, 246, value);
                setFlag(this.shape, 247, value);
                setFlag(this.shape, 248, value);
                setFlag(this.shape, 249, value);
                setFlag(this.shape, 250, value);
                setFlag(this.shape, 251, value);
                setFlag(this.shape, 252, value);
                setFlag(this.shape, 253, value);
                setFlag(this.shape, 254, value);
                setFlag(this.shape, 255, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyBlipProperties(ShapeProperty property) throws Exception
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 256:
            case 257:
            case 258:
            case 259:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // A missing blip store or a missing entry still gives the fill some data. findBlip
            // returns null with a warning, and that null is replaced by
            // ImageUtils.getDefaultImage. The cast that follows makes this id valid only on a
            // ClippableShape; any other node type throws ClassCastException.
            case 260:
                byte[] blipBytes;
                BlipData blip;

                if ((blip = this.findBlip(value)) != null)
                {
                    blipBytes = blip.getBytes();
                }
                else
                {
                    blipBytes = ImageUtils.getDefaultImage();
                }

                ((ClippableShape) this.shape).getBlipFill().setData(blipBytes);
                return;
            // The cast to StringProperty is unchecked. Property 262 is read from the whole list
            // with findProperty, so its position relative to 261 does not matter. If 262 is
            // absent, the flags are 0 and the link is stored under 4103.
            case 261:
                String link = ((StringProperty) property).getString();
                ShapeOption flagsOption = (ShapeOption) this.properties.findProperty(262);
                int flags = flagsOption != null ? flagsOption.getValue() : 0;
                int attributeId;

                // Example: flags 10 has bit 8 set, so the link is tested by isValidLink. It goes
                // to 4104 if valid, or to 897 with a warning if not. Flags 2 leaves bit 8 clear,
                // so the link is stored under 4103 without any test. 897 is also the id under
                // which the 897 case of applyGroupShapeProperties stores a string.
                if ((flags & 8) != 0)
                {
                    if (isValidLink(link))
                    {
                        attributeId = 4104;
                    }
                    else
                    {
                        attributeId = 897;
                        this.warn("Invalid link to file, moved to image description.");
                    }
                }
                else
                {
                    attributeId = 4103;
                }

                this.shape.storeAttribute(attributeId, link);
                return;
            // 262 stores nothing itself. Its only effect comes through the lookup in the 261 case.
            case 262:
                return;
            // 263 and 268 to 270 go through ColorConverter.toColorValue before they are stored.
            // 264 to 266 keep the raw int.
            case 263:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 264:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 265:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 266:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 267 is accepted and dropped with no attribute and no warning, and so are 284, 286
            // and 287 below.
            case 267:
                return;
            case 268:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 269:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 270:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 282:
            case 283:
            case 285:
                this.shape.storeAttribute(property.getId(), value);

                return;
            case 284:
            case 286:
            case 287:
                return;
            // Five flags come from one word: 313 and 316 to 319. Ids 313 and 316 to 318 have no
            // case of their own.
            case 319:
                setFlag(this.shape, 316, value);
                setFlag(this.shape, 317, value);
                setFlag(this.shape, 318, value);
                setFlag(this.shape, 319, value);
                setFlag(this.shape, 313, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyGeometryProperties(ShapeProperty property) throws Exception
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // Ids 320 to 323 take effect only when the shape is specified. Otherwise the case
            // breaks and the value is dropped silently. 320 and 321 pass the value through as
            // given.
            case 320:
                if (!this.shape.isNotSpecified())
                {
                    this.shape.setLeftBoundValue(value);
                    return;
                }

                break;
            case 321:
                if (!this.shape.isNotSpecified())
                {
                    this.shape.setTopBoundValue(value);
                    return;
                }

                break;
            // 322 and 323 become offsets from the rendering state's bound. For example, a value of
            // 5000 with a rendering left bound of 1200 calls setLeftBound(3800).
            case 322:
                if (!this.shape.isNotSpecified())
                {
                    this.shape.setLeftBound(value - this.shape.getRenderingState().getLeftBound());
                    return;
                }

                break;
            case 323:
                if (!this.shape.isNotSpecified())
                {
                    this.shape.setTopBound(value - this.shape.getRenderingState().getTopBound());
                    return;
                }

                break;
            case 324:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 325, 326, 337 and 338 cast to ArrayProperty without a check, so any other property
            // type throws ClassCastException out of apply. A null payload makes the case break and
            // store nothing.
            case 325:
                PathPoint[] vertices;

                if ((vertices = ((ArrayProperty) property).getPathPoints()) != null)
                {
                    this.shape.storeAttribute(property.getId(), vertices);
                    return;
                }

                break;
            case 326:
                PathCommand[] commands;

                if ((commands = ((ArrayProperty) property).getPathCommands()) != null)
                {
                    this.shape.storeAttribute(property.getId(), commands);
                    return;
                }

                break;
            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 337:
                PathPoint[] points;

                if ((points = ((ArrayProperty) property).getPathPoints()) != null)
                {
                    this.shape.storeAttribute(property.getId(), points);
                    return;
                }

                break;
            case 338:
                int[] values;

                if ((values = ((ArrayProperty) property).getIntArray()) != null)
                {
                    this.shape.storeAttribute(property.getId(), values);
                    return;
                }

                break;
            case 339:
            case 340:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // Unlike 325, the ids 341 and 342 use tryCast, so a property of another type is
            // skipped without a warning. An array property with null handles or null sites returns
            // without storing anything.
            case 341:
                ArrayProperty handleProperty;

                if ((handleProperty = (ArrayProperty) TypeCaster.tryCast(property, ArrayProperty.class)) != null)
                {
                    HandleDef[] handles;

                    if ((handles = handleProperty.getHandles()) != null)
                    {
                        this.shape.storeAttribute(property.getId(), handles);
                    }

                    return;
                }

                break;
            case 342:
                ArrayProperty siteProperty;

                if ((siteProperty = (ArrayProperty) TypeCaster.tryCast(property, ArrayProperty.class)) != null)
                {
                    ConnectionSite[] sites;

                    if ((sites = siteProperty.getConnectionSites()) != null)
                    {
                        this.shape.storeAttribute(property.getId(), sites);
                    }

                    return;
                }

                break;
            // 343 is stored as returned, without the null check the other array cases make. When
            // this attribute is present, ensureAdjustments leaves it as it is at the end of apply.
            case 343:
                Adjustment[] adjustments = ((ArrayProperty) property).getAdjustments();
                this.shape.storeAttribute(property.getId(), adjustments);
                return;
            case 344:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 377 is reported as unsupported directly through the host rather than through warn.
            // The message text is the same either way.
            case 377:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            // Six flags, 378 to 383, come from one word. Ids 378 to 382 have no case of their own.
            case 383:
                setFlag(this.shape, 378, value);
                setFlag(this.shape, 379, value);
                setFlag(this.shape, 380, value);
                setFlag(this.shape, 381, value);
                setFlag(this.shape, 382, value);
                setFlag(this.shape, 383, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyFillProperties(ShapeProperty property) throws Exception
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 384:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 385 and 387 are converted colors. The neighbouring ids 384, 386, 388 and 389 keep
            // raw ints.
            case 385:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 386:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 387:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 388:
            case 389:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // The fill blip is stored as two attributes: the bytes under 4110 and the name under
            // 4122. If findBlip returns null, it has already warned, and the case breaks with
            // nothing stored. This differs from 260, which falls back to a default image.
            case 390:
                BlipData blip;

                if ((blip = this.findBlip(value)) != null)
                {
                    this.shape.storeAttribute(4110, blip.getBytes());
                    this.shape.storeAttribute(4122, blip.getName());
                    return;
                }

                break;
            // 391 casts to StringProperty without a check and stores under the literal 391, which
            // equals its own id.
            case 391:
                StringProperty nameProperty = (StringProperty) property;
                this.shape.storeAttribute(391, nameProperty.getString());
                return;
            case 392:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 393:
            case 394:
            case 395:
            case 396:
            case 397:
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 405:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 406:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            case 407:
                GradientStop[] stops;

                if ((stops = ((ArrayProperty) property).getGradientStops()) != null)
                {
                    this.shape.storeAttribute(property.getId(), stops);
                    return;
                }

                break;
            case 408:
            case 409:
            case 410:
            case 411:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 412:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // For 414 and 418, a value of -1 stores no color: the case breaks silently and no
            // attribute is written. Any other value is converted with toColorValue.
            case 414:
            case 418:
                if (value != -1)
                {
                    this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                    return;
                }

                break;
            case 415:
            case 419:
            case 421:
            case 422:
            case 423:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 416 and 420 use toSchemeColor instead of toColorValue, so they are kept as scheme
            // references rather than plain colors.
            case 416:
            case 420:
                this.shape.storeAttribute(property.getId(), ColorConverter.toSchemeColor(value));
                return;
            case 417:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            case 442:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            // Seven flags, 441 to 447, come from one word. 442 on its own is reported as
            // unsupported, yet it can still be set as a flag here.
            case 447:
                setFlag(this.shape, 443, value);
                setFlag(this.shape, 444, value);
                setFlag(this.shape, 445, value);
                setFlag(this.shape, 446, value);
                setFlag(this.shape, 447, value);
                setFlag(this.shape, 441, value);
                setFlag(this.shape, 442, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyLineProperties(ShapeProperty property, int group) throws Exception
    {
        // Only the main line group is applied; the other line groups are skipped
        switch (group)
        {
            case 448:
                // The value is read only for group 448. For groups 1344 to 1600 the outer switch
                // has no matching case, so the method returns without storing or warning.
                int value = property.getValue();

                switch (property.getId())
                {
                    // 448 and 450 are converted colors. 449 and 451 stay raw.
                    case 448:
                    case 450:
                        this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                        return;
                    case 449:
                    case 451:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 452:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    // The line blip goes to 4111 (bytes) and 4121 (name), separate from the fill
                    // blip's 4110 and 4122. A null from findBlip leaves both unset, after
                    // findBlip's warning.
                    case 453:
                        BlipData blip;

                        if ((blip = this.findBlip(value)) != null)
                        {
                            this.shape.storeAttribute(4111, blip.getBytes());
                            this.shape.storeAttribute(4121, blip.getName());
                            return;
                        }

                        break;
                    // The cast to StringProperty is unchecked. A property of another type with id
                    // 454 throws out of apply.
                    case 454:
                        StringProperty nameProperty = (StringProperty) property;
                        this.shape.storeAttribute(property.getId(), nameProperty.getString());
                        return;
                    case 455:
                    case 456:
                    case 457:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 458:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 459:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 460:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 461:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 462:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 463:
                        this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                        return;
                    case 464:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 465:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 466:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 467:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 468:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 469:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 470:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    case 471:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    // This follows the same -1 rule as fill ids 414 and 418: -1 stores nothing,
                    // and any other value becomes a color.
                    case 473:
                    case 477:
                        if (value != -1)
                        {
                            this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                            return;
                        }

                        break;
                    case 474:
                    case 476:
                    case 478:
                    case 481:
                    case 482:
                        this.shape.storeAttribute(property.getId(), value);
                        return;
                    // Scheme colors, matching fill ids 416 and 420.
                    case 475:
                    case 479:
                        this.shape.storeAttribute(property.getId(), ColorConverter.toSchemeColor(value));
                        return;
                    case 480:
                        this.host.addWarning(StringUtils2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getId()));
                        return;
                    // On their own, 504 and 505 are reported as unknown, yet the 511 flag word
                    // below sets both as flags.
                    case 504:
                    case 505:
                        this.host.addWarning(StringUtils2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getId()));
                        return;
                    // Nine flags, 503 to 511, come from one word. Only 504, 505 and 511 have a
                    // case of their own.
                    case 511:
                        setFlag(this.shape, 505, value);
                        setFlag(this.shape, 506, value);
                        setFlag(this.shape, 507, value);
                        setFlag(this.shape, 508, value);
                        setFlag(this.shape, 509, value);
                        setFlag(this.shape, 510, value);
                        setFlag(this.shape, 511, value);
                        setFlag(this.shape, 503, value);
                        setFlag(this.shape, 504, value);
                        return;
                    default:
                        this.handleUnknownProperty(property.getId());
                }
        }
    }

    private void applyShadowProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 512:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 513 and 514 are the only converted colors in the shadow group. The other stored ids
            // keep raw ints.
            case 513:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 514:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 515:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 516:
            case 517:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 518:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 519:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 520:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 521:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 522:
            case 523:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 524:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 525:
            case 526:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 527:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 528:
            case 529:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 530:
            case 531:
            case 532:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 533 and 537 are reported as unknown and 540 as unsupported. Both messages include
            // the id.
            case 533:
            case 537:
                this.host.addWarning(StringUtils2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getId()));
                return;
            case 534:
            case 535:
            case 536:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 538:
            case 539:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 540:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            // Only two flags, 574 and 575, come from this word.
            case 575:
                setFlag(this.shape, 574, value);
                setFlag(this.shape, 575, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyPerspectiveProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // The perspective group keeps 576 to 587 as raw ints. 639 below sets only its own
            // flag.
            case 576:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 577:
            case 578:
            case 579:
            case 580:
            case 581:
            case 582:
            case 583:
            case 584:
            case 585:
            case 586:
            case 587:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 639:
                setFlag(this.shape, 639, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyThreeDObjectProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 640:
            case 641:
            case 642:
            case 643:
            case 644:
            case 645:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 646:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 647 is the only color in the 3D object group.
            case 647:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 648:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 649:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 650:
            case 651:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 652, 663 and 666 call addWarning directly, while 654 to 662, 664 and 665 go through
            // warnUnknownProperty. Both paths send the same message text.
            case 652:
                this.host.addWarning(StringUtils2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getId()));
                return;
            case 653:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 654:
            case 655:
            case 656:
            case 657:
            case 658:
            case 659:
            case 660:
            case 661:
            case 662:
                this.warnUnknownProperty(property.getId());
                return;
            case 663:
                this.host.addWarning(StringUtils2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getId()));
                return;
            case 664:
            case 665:
                this.warnUnknownProperty(property.getId());
                return;
            case 666:
                this.host.addWarning(StringUtils2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", property.getId()));
                return;
            // Four flags, 700 to 703, come from one word.
            case 703:
                setFlag(this.shape, 700, value);
                setFlag(this.shape, 701, value);
                setFlag(this.shape, 702, value);
                setFlag(this.shape, 703, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyThreeDStyleProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 704:
            case 705:
            case 706:
            case 707:
            case 708:
            case 709:
            case 710:
            case 711:
            case 712:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 713:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 714:
            case 715:
            case 716:
            case 717:
            case 718:
            case 719:
            case 720:
            case 721:
            case 722:
            case 723:
            case 724:
            case 725:
            case 726:
            case 727:
            case 728:
            case 729:
            case 730:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 731 is warned about as unknown, although it sits between stored ids.
            case 731:
                this.warnUnknownProperty(property.getId());
                return;
            // Five flags, 763 to 767, come from one word.
            case 767:
                setFlag(this.shape, 763, value);
                setFlag(this.shape, 764, value);
                setFlag(this.shape, 765, value);
                setFlag(this.shape, 766, value);
                setFlag(this.shape, 767, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyShapeProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // A zero 769 is ignored. A nonzero one is reported through addUnsupported rather than
            // addWarning, so it goes to a different host channel from the other messages.
            case 769:
                if (value != 0)
                {
                    this.host.addUnsupported(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));

                    // For kind 100 outside preview, the first nonzero value seen for each
                    // style-flags key is recorded in host.unknownValues. The containsKey check
                    // keeps that first value when later shapes with the same key arrive. Example:
                    // two shapes with style flags 5 and values 3 and then 7 leave 5 mapped to 3.
                    // The map lives on the host, so it persists across apply calls.
                    if (this.shape.getNodeKind() == 100 && !this.context.isPreview() && !this.host.unknownValues.containsKey(this.shape.getStyleFlags()))
                    {
                        TypeCaster.put(this.host.unknownValues, Integer.valueOf(this.shape.getStyleFlags()), Integer.valueOf(value));
                    }
                }

                return;
            case 770:
                this.warnUnknownProperty(property.getId());
                return;
            case 771:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 772:
            case 773:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 774:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 775:
                this.warnUnknownProperty(property.getId());
                return;
            case 777:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 778:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 779:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 780 stores the payload of an ObjectProperty; the cast is unchecked.
            case 780:
                ObjectProperty objectProperty = (ObjectProperty) property;
                this.shape.storeAttribute(property.getId(), objectProperty.getObject());
                return;
            // Four flags come from one word: 826 to 828 and 830, with 829 left out.
            case 831:
                setFlag(this.shape, 826, value);
                setFlag(this.shape, 827, value);
                setFlag(this.shape, 828, value);
                setFlag(this.shape, 830, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyCalloutProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 832:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 833:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 834:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 835:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 836:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 837:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 895:
                setFlag(this.shape, 889, value);
                setFlag(this.shape, 890, value);
                setFlag(this.shape, 891, value);
                setFlag(this.shape, 892, value);
                setFlag(this.shape, 893, value);
                setFlag(this.shape, 894, value);
                setFlag(this.shape, 895, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyGroupShapeProperties(ShapeProperty property) throws Exception
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // 896, 897, 909, 910, 919 and 922 all cast to StringProperty without a check and store
            // its string under their own id.
            case 896:
                StringProperty nameProperty = (StringProperty) property;
                this.shape.storeAttribute(property.getId(), nameProperty.getString());
                return;
            case 897:
                StringProperty descriptionProperty = (StringProperty) property;
                this.shape.storeAttribute(property.getId(), descriptionProperty.getString());
                return;
            // setDescriptionValue receives the namespace and name joined by UnicodeUtils.join. The
            // target is set only when it is not empty; otherwise the case breaks with only the
            // description set.
            case 898:
                LinkProperty linkProperty = (LinkProperty) property;
                this.shape.setDescriptionValue(UnicodeUtils.join(linkProperty.getNamespace(), linkProperty.getName()));

                if (StringUtils.isNotEmpty(linkProperty.getTarget()))
                {
                    this.shape.setTarget(linkProperty.getTarget());
                    return;
                }

                break;
            case 899:
                PathPoint[] points;

                if ((points = ((ArrayProperty) property).getPathPoints()) != null)
                {
                    this.shape.storeAttribute(property.getId(), points);
                    return;
                }

                break;
            case 900:
            case 901:
            case 902:
            case 903:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 904 and 918 are accepted and dropped silently.
            case 904:
                return;
            case 909:
            case 910:
                StringProperty textProperty = (StringProperty) property;
                this.shape.storeAttribute(property.getId(), textProperty.getString());
                return;
            // 911 to 914 call setters on the shape instead of going to the attribute store.
            case 911:
                this.shape.setHorizontalAlign(value);
                return;
            case 912:
                this.shape.setWidthRule(value);
                return;
            case 913:
                this.shape.setVerticalAlign(value);
                return;
            case 914:
                this.shape.setHeightRule(value);
                return;
            case 915:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 916:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 917:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 918:
                return;
            case 919:
            case 922:
                StringProperty stringProperty = (StringProperty) property;
                this.shape.storeAttribute(property.getId(), stringProperty.getString());
                return;
            case 920:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 923 to 926 are converted with toColorValue.
            case 923:
            case 924:
            case 925:
            case 926:
                this.shape.storeAttribute(property.getId(), ColorConverter.toColorValue(value));
                return;
            case 927:
            case 928:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            case 933:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            case 937:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            case 938:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            // The literal 939 equals the property id, so this message matches the other
            // unknown-property warnings.
            case 939:
                this.warn("Unknown OfficeArt property found 0x{0:x4}, ignored.", 939);
                return;
            // Fifteen flags come from one word: 944 to 959, except 949.
            case 959:
                setFlag(this.shape, 953, value);
                setFlag(this.shape, 954, value);
                setFlag(this.shape, 955, value);
                setFlag(this.shape, 956, value);
                setFlag(this.shape, 957, value);
                setFlag(this.shape, 958, value);
                setFlag(this.shape, 959, value);
                setFlag(this.shape, 944, value);
                setFlag(this.shape, 945, value);
                setFlag(this.shape, 946, value);
                setFlag(this.shape, 947, value);
                setFlag(this.shape, 948, value);
                setFlag(this.shape, 950, value);
                setFlag(this.shape, 951, value);
                setFlag(this.shape, 952, value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyExtendedProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // Of ids 1024 to 1087, only 1087 is kept. Every other id goes to the unknown-property
            // warning.
            case 1087:
                this.shape.storeAttribute(property.getId(), value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyDiagramProperties(ShapeProperty property) throws Exception
    {
        int value = property.getValue();

        switch (property.getId())
        {
            case 1280:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 1281:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // 1284 and 1288 cast to ArrayProperty without a check, as in the geometry group. A
            // null payload breaks and stores nothing.
            case 1284:
                PathSegment[] segments;

                if ((segments = ((ArrayProperty) property).getSegments()) != null)
                {
                    this.shape.storeAttribute(property.getId(), segments);
                    return;
                }

                break;
            case 1285:
            case 1286:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 1287:
                this.shape.storeAttribute(property.getId(), value);
                return;
            case 1288:
                int[] values;

                if ((values = ((ArrayProperty) property).getIntArray()) != null)
                {
                    this.shape.storeAttribute(property.getId(), values);
                    return;
                }

                break;
            case 1289:
                this.shape.storeAttribute(property.getId(), value);
                return;
            // After the four flags, bit 1 of the raw value alone decides whether setFillMode(0) is
            // called; the presence bits play no part. A value of 1 with no high bits calls it even
            // when setFlag stores nothing. An even value leaves the fill mode unchanged.
            case 1343:
                setFlag(this.shape, 1340, value);
                setFlag(this.shape, 1341, value);
                setFlag(this.shape, 1342, value);
                setFlag(this.shape, 1343, value);

                if ((value & 1) != 0)
                {
                    this.shape.setFillMode(0);
                    return;
                }

                break;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyMiscProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // 1728 is reported as unsupported, 1791 is stored raw, and the rest of 1728 to 1791 is
            // reported as unknown.
            case 1728:
                this.host.addWarning(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getId()));
                return;
            case 1791:
                this.shape.storeAttribute(property.getId(), value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyFlagProperties(ShapeProperty property)
    {
        int value;

        switch (property.getId())
        {
            // 1792 stores the FlagProperty's flags instead of the int value; the cast is
            // unchecked.
            case 1792:
                FlagProperty flagProperty = (FlagProperty) property;
                this.shape.storeAttribute(property.getId(), flagProperty.getFlags());
                return;
            // 1855 follows the setFlag scheme by hand: 524288 is 8 << 16, the presence bit for bit
            // 8. A value of 0x00080008 stores true, 0x00080000 stores false, and 0x00000008 stores
            // nothing.
            case 1855:
                if (((value = property.getValue()) & 524288) != 0)
                {
                    this.shape.storeAttribute(1855, (value & 8) != 0);
                    return;
                }

                break;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applySignatureLineProperties(ShapeProperty property)
    {
        switch (property.getId())
        {
            // Eight string ids, 1921 to 1928, are stored. 1920 itself goes to the unknown-property
            // warning.
            case 1921:
            case 1922:
            case 1923:
            case 1924:
            case 1925:
            case 1926:
            case 1927:
            case 1928:
                this.shape.storeAttribute(property.getId(), ((StringProperty) property).getString());
                return;
            // Flags 1980 to 1983 come from one word. An explicit 1980 set here is what the
            // contains check in apply keeps.
            case 1983:
                setFlag(this.shape, 1981, property.getValue());
                setFlag(this.shape, 1980, property.getValue());
                setFlag(this.shape, 1982, property.getValue());
                setFlag(this.shape, 1983, property.getValue());
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    private void applyAdditionalProperties(ShapeProperty property)
    {
        int value = property.getValue();

        switch (property.getId())
        {
            // 1984 to 1989 keep raw ints; other ids in the group are reported as unknown.
            case 1984:
            case 1985:
            case 1986:
            case 1987:
            case 1988:
            case 1989:
                this.shape.storeAttribute(property.getId(), value);
                return;
            default:
                this.handleUnknownProperty(property.getId());
        }
    }

    /**
     * Returns null with a warning when the host has no blip store or when the store has no entry
     * for the index. Otherwise it returns the entry's blip data, which callers still test for
     * null. Each caller chooses its own fallback: 260 uses a default image, while 390 and 453
     * store nothing.
     */
    private BlipData findBlip(int blipIndex)
    {
        if (this.host.blipStore == null)
        {
            this.host.addWarning("Invalid OfficeArt blip reference, ignored.");
            return null;
        }
        else
        {
            BlipEntry entry;

            if ((entry = this.host.blipStore.getBlip(blipIndex)) != null)
            {
                BlipData blipData;

                return (blipData = entry.getBlipData());
            }
            else
            {
                this.host.addWarning("Invalid OfficeArt blip reference, ignored.");
                return null;
            }
        }
    }

    /**
     * Reports the id with the unknown-property message through warnUnknownProperty.
     */
    private void handleUnknownProperty(int id)
    {
        this.warnUnknownProperty(id);
        StringUtils2.format("Unknown shape property id:{0}.", id);
    }

    private void warnUnknownProperty(int id)
    {
        // The pattern places the id after the 0x prefix of the message.
        this.warn("Unknown OfficeArt property found 0x{0:x4}, ignored.", id);
    }

    /**
     * Formats the message with StringUtils2.format and passes the text to host.addWarning. This
     * and the direct addWarning calls both end at the host.
     */
    private void warn(String format, Object ... args)
    {
        this.host.addWarning(StringUtils2.format(format, args));
    }

    /**
     * Runs only from apply's finishing steps. An existing 343 is never replaced, so adjustments
     * from the property list take precedence over the default single-element array.
     */
    private static void ensureAdjustments(ShapeNode shape)
    {
        if (!shape.getAttributes().contains(343))
        {
            Adjustment[] adjustments = new Adjustment[]
            {
                Adjustment.DEFAULT.copy()
            };
            shape.storeAttribute(343, adjustments);
        }
    }

    // The high word of the value marks which flags are present, the low word holds their states
    private static void setFlag(ShapeNode shape, int id, int value)
    {
        // The mask from BorderSprmWriter.getFlagMask(id) is used twice: shifted up 16 bits as the
        // presence test, and unshifted as the state.
        int mask = BorderSprmWriter.getFlagMask(id);

        // Example with a mask of 4: a value of 0x00040004 stores true, 0x00040000 stores false,
        // and 0x00000004 stores nothing. In that last case any attribute already stored for the id
        // stays as it was.
        if ((value & mask << 16) != 0)
        {
            shape.storeAttribute(id, (value & mask) != 0);
        }
    }

    private static boolean isValidLink(String link)
    {
        boolean valid;

        // A URI or a UNC path is accepted before the file-path test runs. A link that passes none
        // of the three checks is invalid. The order of the checks does not change the result.
        if (!UnicodeUtils.isUri(link) && !UnicodeUtils.isUncPath(link))
        {
            if (UnicodeUtils.isFilePath(link))
            {
                valid = true;
                return valid;
            }
            else
            {
                valid = false;
                return valid;
            }
        }
        else
        {
            valid = true;
            return valid;
        }
    }
}
