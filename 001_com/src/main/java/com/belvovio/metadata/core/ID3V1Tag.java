/*
 * Holds ID3v1 track fields as named properties in the inherited property store, reading each back
 * through getPropertyValue and writing it through set. The constructor starts every tag at version
 * ID3v1.0 with the Other genre, and the track number setter switches the version between ID3v1.0
 * and ID3v1.1 as the number is added or removed. Genre is stored as its integer raw value and
 * turned back into an ID3V1Genre on read. getPropertyDescriptors lists the exposed properties with
 * their types, access levels and tag or interpreter links.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;

/**
 Presents ID3v1 metadata tags.
 
*/
public final class ID3V1Tag extends ID3Tag
{
    /**
     Initializes a new instance of the {@link ID3V1Tag} class.
     
    */
    public ID3V1Tag()
    {
        // Java requires the super call to run first, before any property can be set.
        super(MetadataType.ID3V1);
        // A new tag has no track number, so it starts at ID3v1.0; setTrackNumber raises it to
        // ID3v1.1.
        setVersion("ID3v1.0");
        // Stores raw value 12, which is where Other falls in ID3V1Genre's registration order.
        setGenre(ID3V1Genre.Other);
    }
    
    @Override
    public String getVersion()
    {
        // Version lives as an ordinary property under the key "Version" rather than in a field.
        return getPropertyValue("Version").toClass(String.class);
    }
    
    /**
     Gets or sets the track artist.
     
    */
    public final String getArtist()
    {
        return getPropertyValue("Artist").toClass(String.class);
    }
    
    public final void setArtist(String value)
    {
        set("Artist", value);
    }
    
    /**
     Gets or sets the name of the album of the track.
     
    */
    public final String getAlbum()
    {
        return getPropertyValue("Album").toClass(String.class);
    }
    
    public final void setAlbum(String value)
    {
        set("Album", value);
    }
    
    /**
     Gets the genre of the track.
     
    */
    public final ID3V1Genre getGenreValue()
    {
        // The stored integer goes back through getByRawValue, so a number outside the registered
        // genres yields an unregistered genre named by that number, for example 200 gives the name
        // "200". The value 0, Blues's raw value, is the default handed to toInteger.
        return ID3V1Genre.getByRawValue(getPropertyValue("Genre").toInteger(ID3V1Genre.Blues.getRawValue()).intValue());
    }
    
    /**
     * Package-private, so code outside the package can read the genre but not set it; only the raw
     * value is stored.
     */
    final void setGenre(ID3V1Genre value)
    {
        set("Genre", value.getRawValue());
    }
    
    /**
     Gets or sets the comment for the track.
     
    */
    public final String getComment()
    {
        return getPropertyValue("Comment").toClass(String.class);
    }
    
    public final void setComment(String value)
    {
        set("Comment", value);
    }
    
    /**
     Gets or sets the title of the track.
     
    */
    public final String getTitle()
    {
        return getPropertyValue("Title").toClass(String.class);
    }
    
    public final void setTitle(String value)
    {
        set("Title", value);
    }
    
    /**
     Gets or sets the release year of the track.
     
    */
    public final String getYear()
    {
        return getPropertyValue("Year").toClass(String.class);
    }
    
    public final void setYear(String value)
    {
        set("Year", value);
    }
    
    /**
     Gets or sets the track number of the track.
     
    */
    public final Integer getTrackNumber()
    {
        return getPropertyValue("TrackNumber").toClass(Integer.class);
    }
    
    /**
     * Keeps version and track number in step: a non-null number is stored and the tag becomes
     * ID3v1.1, while null sets ID3v1.0 and deletes the property.
     */
    public final void setTrackNumber(Integer value)
    {
        if (value != null)
        {
            set("TrackNumber", value);
            setVersion("ID3v1.1");
        }
        else
        {
            setVersion("ID3v1.0");
            removeProperty("TrackNumber");
        }
    }
    
    final void setVersion(String value)
    {
        set("Version", value);
    }
    
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors()
    {
        // Builds a new list on every call, through an anonymous subclass whose instance
        // initializer adds the seven descriptors; Version is set on the tag but is not listed
        // here.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>()
        {
            {
                add(new PropertyDescriptor("Title", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getTitle()));
                add(new PropertyDescriptor("Comment", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getComment()));
                add(new PropertyDescriptor("Artist", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPerson().getArtist()));
                add(new PropertyDescriptor("Album", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getAlbum()));
                add(new PropertyDescriptor("Year", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getTime().getIntellectualContentCreated()));
                // Genre is typed as Integer because the raw value is what gets stored; the enum
                // interpreter over ID3V1Genre links that number to the genre values.
                add(new PropertyDescriptor("Genre", MetadataPropertyType.Integer, PropertyAccessLevels.Full, new PlatformEnumValueInterpreter(com.belvovio.metadata.internal.c.a.ms.lang.TypeHelper.typeOf(ID3V1Genre.class))));
                // TrackNumber is the only descriptor built without a tag or interpreter argument.
                add(new PropertyDescriptor("TrackNumber", MetadataPropertyType.Integer, PropertyAccessLevels.Full));
            }
        };
    }
}
