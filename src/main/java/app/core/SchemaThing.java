/*
 * Holds a fixed set of schema-style properties (strings, nested SchemaThing references and lists,
 * one int and two doubles), plus a set of integer ids recording which of them count as present. A
 * static map registers one descriptor per property. equals and hashCode walk that map and read
 * values through getFieldValue, which turns a descriptor id into the matching field. The interface
 * getters each return one field directly, and each boolean query except isReady only tests whether
 * one id is in the present set. Fields are assigned only in the constructors, and Parcel writing
 * is handed to ItemCreator.
 */
package app.core;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SchemaThing extends Listeners implements Element, Identifiable {
    /**
     * Shared creator instance; writeToParcel does no writing of its own and calls ItemCreator's
     * static writeToParcel with this instance.
     */
    public static final ItemCreator CREATOR = new ItemCreator();

    /**
     * Both public constructors set this to 1; only the package-private constructor accepts another
     * value. equals and hashCode ignore it, so two instances that differ only in version compare
     * equal.
     */
    private final int version;
    /**
     * Ids of the descriptors whose values count as set. equals, hashCode and every boolean is*
     * method except isReady read only this set to decide presence, never the field values. Both
     * constructors that take a set keep the caller's set object itself, so later changes to it
     * change this instance's presence answers and its hash.
     */
    private final Set<Integer> presentFields;
    // Maps each JSON key to its field descriptor and safe-parcelable id.
    private static final HashMap<String, DeviceSettings<?, ?>> SCHEMA_FIELDS = new HashMap<>();
    /**
     * Property values follow; each has a descriptor id in the static block and a matching case in
     * getFieldValue. A value takes part in equals and hashCode only while its id is in
     * presentFields; unset references stay null and unset numbers 0.
     */
    private SchemaThing about;
    private List<String> additionalNames;
    private SchemaThing address;
    private String addressCountry;
    private String addressLocality;
    private String addressRegion;
    private List<SchemaThing> associatedMedia;
    /**
     * Primitive, so it is never null; getFieldValue boxes it to Integer, and only id 9 missing
     * from presentFields marks it absent.
     */
    private int attendeeCount;
    private List<SchemaThing> attendees;
    private SchemaThing audio;
    private List<SchemaThing> authors;
    private String bestRating;
    private String birthDate;
    private SchemaThing byArtist;
    private String caption;
    private String contentSize;
    private String contentUrl;
    private List<SchemaThing> contributors;
    private String dateCreated;
    private String dateModified;
    private String datePublished;
    private String description;
    private String duration;
    private String embedUrl;
    private String endDate;
    private String familyName;
    private String gender;
    private SchemaThing geo;
    private String givenName;
    private String height;
    private String id;
    private String image;
    private SchemaThing inAlbum;
    /**
     * Boxed to Double by getFieldValue, so equals follows Double.equals: NaN matches NaN, while
     * 0.0 and -0.0 differ.
     */
    private double latitude;
    private SchemaThing location;
    /**
     * Same Double comparison rules as latitude, under id 38.
     */
    private double longitude;
    private String name;
    private SchemaThing partOfTVSeries;
    private List<SchemaThing> performers;
    private String playerType;
    private String postOfficeBoxNumber;
    private String postalCode;
    private String ratingValue;
    private SchemaThing reviewRating;
    private String startDate;
    private String streetAddress;
    private String text;
    private SchemaThing thumbnail;
    private String thumbnailUrl;
    private String tickerSymbol;
    private String type;
    private String url;
    private String width;
    private String worstRating;

    /**
     * Stores every argument as given, with version fixed at 1. Nothing checks that presentFields
     * agrees with the arguments; an id should be marked present only when its argument is
     * non-null, because equals and hashCode call equals and hashCode on every present value.
     */
    public SchemaThing(Set<Integer> presentFields, SchemaThing about, List<String> additionalNames, SchemaThing address, String addressCountry, String addressLocality, String addressRegion, List<SchemaThing> associatedMedia, int attendeeCount, List<SchemaThing> attendees, SchemaThing audio, List<SchemaThing> authors, String bestRating, String birthDate, SchemaThing byArtist, String caption, String contentSize, String contentUrl, List<SchemaThing> contributors, String dateCreated, String dateModified, String datePublished, String description, String duration, String embedUrl, String endDate, String familyName, String gender, SchemaThing geo, String givenName, String height, String id, String image, SchemaThing inAlbum, double latitude, SchemaThing location, double longitude, String name, SchemaThing partOfTVSeries, List<SchemaThing> performers, String playerType, String postOfficeBoxNumber, String postalCode, String ratingValue, SchemaThing reviewRating, String startDate, String streetAddress, String text, SchemaThing thumbnail, String thumbnailUrl, String tickerSymbol, String type, String url, String width, String worstRating) {
        this.presentFields = presentFields;
        this.version = 1;
        this.about = about;
        this.additionalNames = additionalNames;
        this.address = address;
        this.addressCountry = addressCountry;
        this.addressLocality = addressLocality;
        this.addressRegion = addressRegion;
        this.associatedMedia = associatedMedia;
        this.attendeeCount = attendeeCount;
        this.attendees = attendees;
        this.audio = audio;
        this.authors = authors;
        this.bestRating = bestRating;
        this.birthDate = birthDate;
        this.byArtist = byArtist;
        this.caption = caption;
        this.contentSize = contentSize;
        this.contentUrl = contentUrl;
        this.contributors = contributors;
        this.dateCreated = dateCreated;
        this.dateModified = dateModified;
        this.datePublished = datePublished;
        this.description = description;
        this.duration = duration;
        this.embedUrl = embedUrl;
        this.endDate = endDate;
        this.familyName = familyName;
        this.gender = gender;
        this.geo = geo;
        this.givenName = givenName;
        this.height = height;
        this.id = id;
        this.image = image;
        this.inAlbum = inAlbum;
        this.latitude = latitude;
        this.location = location;
        this.longitude = longitude;
        this.name = name;
        this.partOfTVSeries = partOfTVSeries;
        this.performers = performers;
        this.playerType = playerType;
        this.postOfficeBoxNumber = postOfficeBoxNumber;
        this.postalCode = postalCode;
        this.ratingValue = ratingValue;
        this.reviewRating = reviewRating;
        this.startDate = startDate;
        this.streetAddress = streetAddress;
        this.text = text;
        this.thumbnail = thumbnail;
        this.thumbnailUrl = thumbnailUrl;
        this.tickerSymbol = tickerSymbol;
        this.type = type;
        this.url = url;
        this.width = width;
        this.worstRating = worstRating;
    }

    /**
     * Starts with an empty, modifiable HashSet and every field at its default, so two instances
     * built this way are equal and each hashes to 0.
     */
    public SchemaThing() {
        this.version = 1;
        this.presentFields = new HashSet<>();
    }

    /**
     * Same assignments as the public constructor except that version comes from the argument; this
     * is the only way to build an instance whose version is not 1.
     */
    SchemaThing(Set<Integer> presentFields, int version, SchemaThing about, List<String> additionalNames, SchemaThing address, String addressCountry, String addressLocality, String addressRegion, List<SchemaThing> associatedMedia, int attendeeCount, List<SchemaThing> attendees, SchemaThing audio, List<SchemaThing> authors, String bestRating, String birthDate, SchemaThing byArtist, String caption, String contentSize, String contentUrl, List<SchemaThing> contributors, String dateCreated, String dateModified, String datePublished, String description, String duration, String embedUrl, String endDate, String familyName, String gender, SchemaThing geo, String givenName, String height, String id, String image, SchemaThing inAlbum, double latitude, SchemaThing location, double longitude, String name, SchemaThing partOfTVSeries, List<SchemaThing> performers, String playerType, String postOfficeBoxNumber, String postalCode, String ratingValue, SchemaThing reviewRating, String startDate, String streetAddress, String text, SchemaThing thumbnail, String thumbnailUrl, String tickerSymbol, String type, String url, String width, String worstRating) {
        this.presentFields = presentFields;
        this.version = version;
        this.about = about;
        this.additionalNames = additionalNames;
        this.address = address;
        this.addressCountry = addressCountry;
        this.addressLocality = addressLocality;
        this.addressRegion = addressRegion;
        this.associatedMedia = associatedMedia;
        this.attendeeCount = attendeeCount;
        this.attendees = attendees;
        this.audio = audio;
        this.authors = authors;
        this.bestRating = bestRating;
        this.birthDate = birthDate;
        this.byArtist = byArtist;
        this.caption = caption;
        this.contentSize = contentSize;
        this.contentUrl = contentUrl;
        this.contributors = contributors;
        this.dateCreated = dateCreated;
        this.dateModified = dateModified;
        this.datePublished = datePublished;
        this.description = description;
        this.duration = duration;
        this.embedUrl = embedUrl;
        this.endDate = endDate;
        this.familyName = familyName;
        this.gender = gender;
        this.geo = geo;
        this.givenName = givenName;
        this.height = height;
        this.id = id;
        this.image = image;
        this.inAlbum = inAlbum;
        this.latitude = latitude;
        this.location = location;
        this.longitude = longitude;
        this.name = name;
        this.partOfTVSeries = partOfTVSeries;
        this.performers = performers;
        this.playerType = playerType;
        this.postOfficeBoxNumber = postOfficeBoxNumber;
        this.postalCode = postalCode;
        this.ratingValue = ratingValue;
        this.reviewRating = reviewRating;
        this.startDate = startDate;
        this.streetAddress = streetAddress;
        this.text = text;
        this.thumbnail = thumbnail;
        this.thumbnailUrl = thumbnailUrl;
        this.tickerSymbol = tickerSymbol;
        this.type = type;
        this.url = url;
        this.width = width;
        this.worstRating = worstRating;
    }

    /**
     * Returns true for every instance, whatever ids are present.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * 0 sets no bit in the Parcelable contents mask, such as CONTENTS_FILE_DESCRIPTOR.
     */
    @Override
    public int describeContents() {
        ItemCreator creator = CREATOR;
        return 0;
    }

    /**
     * Equal when the same registered descriptors are present in both and each present pair of
     * values is equal; absent values are never compared. Example: two instances with only id 39
     * present and name "a" are equal even if one also holds url "b" while id 54 is absent.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof, so equals(null) returns false before any field is
        // read.
        if (!(obj instanceof SchemaThing)) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            SchemaThing other = (SchemaThing) obj;
            // Walks the static registry rather than the fields, so only ids registered in
            // SCHEMA_FIELDS take part; HashMap order is unspecified, and the result does not
            // depend on it.
            Iterator iterator = SCHEMA_FIELDS.values().iterator();

            DeviceSettings field;
            // The loop ends only by returning: true once every descriptor has passed, false at the
            // first mismatch.
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                field = (DeviceSettings) iterator.next();
                // Absent here: the pair matches only if the field is also absent in other, and
                // then values are skipped.
                if (!this.isFieldPresent(field)) {
                    if (other.isFieldPresent(field)) {
                        return false;
                    }
                    continue;
                }

                if (!other.isFieldPresent(field)) {
                    return false;
                }

                // Both present: values go through their own equals, so lists compare element by
                // element and nested SchemaThing values recurse into this method; references must
                // not form a cycle through present fields.
                if (!this.getFieldValue(field).equals(other.getFieldValue(field))) {
                    return false;
                }
            } while (true);
        }
    }

    /**
     * Sums id plus value hash over present descriptors, so equal instances (same present ids,
     * equal values) get the same sum, and addition makes map order irrelevant. Example: only name
     * present, holding "x", gives 39 + 120 = 159. The int sum wraps silently on overflow.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        Iterator iterator = SCHEMA_FIELDS.values().iterator();

        while (iterator.hasNext()) {
            DeviceSettings field = (DeviceSettings) iterator.next();
            if (this.isFieldPresent(field)) {
                // Adding the id separates equal values under different ids: "x" as text (49) gives
                // 169, not 159.
                hash += field.getId() + this.getFieldValue(field).hashCode();
            }
        }

        return hash;
    }

    /**
     * Passes flags through unchanged; the field layout is decided inside ItemCreator.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ItemCreator creator = CREATOR;
        ItemCreator.writeToParcel(this, dest, flags);
    }

    /**
     * The value chosen at construction: 1 unless the package-private constructor was given
     * another.
     */
    int getVersion() {
        return this.version;
    }

    /**
     * Returns the about reference (id 2) as an Element whether or not id 2 is present;
     * getAboutThing returns the same field typed as SchemaThing.
     */
    @Override
    public Element getParent() {
        return this.about;
    }

    SchemaThing getAboutThing() {
        return this.about;
    }

    /**
     * True when id 3, the additionalName list, is marked present; the list itself is not examined,
     * so an empty or null list still counts.
     */
    @Override
    public boolean isHidden() {
        return this.presentFields.contains(3);
    }

    /**
     * Returns addressLocality (id 6) without checking presence; null on an instance from the
     * no-arg constructor.
     */
    @Override
    public String getLabel() {
        return this.addressLocality;
    }

    /**
     * Tests id 6, the presence of the addressLocality value that getLabel returns.
     */
    @Override
    public boolean isVisible() {
        return this.presentFields.contains(6);
    }

    /**
     * Returns addressRegion (id 7); isInteractive, not this method, reports whether id 7 is
     * present.
     */
    @Override
    public String getKey() {
        return this.addressRegion;
    }

    /**
     * The same list object that getSiblings returns, typed with SchemaThing elements.
     */
    List<SchemaThing> getAssociatedMediaThings() {
        return this.associatedMedia;
    }

    /**
     * Id 8 is associatedMedia, so this reports whether that list counts as set.
     */
    @Override
    public boolean isLocked() {
        return this.presentFields.contains(8);
    }

    /**
     * attendeeCount, 0 when never given; a 0 can mean absent or a real zero, and only id 9
     * (isExpanded) tells them apart.
     */
    @Override
    public int getCount() {
        return this.attendeeCount;
    }

    @Override
    public boolean isExpanded() {
        return this.presentFields.contains(9);
    }

    /**
     * The same authors list that getItems returns; its descriptor key is "author", singular, with
     * id 12.
     */
    List<SchemaThing> getAuthorThings() {
        return this.authors;
    }

    /**
     * bestRating (id 13); isSelected reports its presence.
     */
    @Override
    public String getHint() {
        return this.bestRating;
    }

    @Override
    public boolean isSelected() {
        return this.presentFields.contains(13);
    }

    /**
     * birthDate (id 14); isFocused reports its presence.
     */
    @Override
    public String getTag() {
        return this.birthDate;
    }

    @Override
    public boolean isFocused() {
        return this.presentFields.contains(14);
    }

    /**
     * byArtist (id 15) as an Element; isExpandable reports its presence, and getByArtistThing
     * returns the same field.
     */
    @Override
    public Element getNext() {
        return this.byArtist;
    }

    SchemaThing getByArtistThing() {
        return this.byArtist;
    }

    /**
     * caption (id 16); isRequired reports its presence.
     */
    @Override
    public String getSummary() {
        return this.caption;
    }

    @Override
    public boolean isRequired() {
        return this.presentFields.contains(16);
    }

    /**
     * contentSize (id 17); isClosable reports its presence.
     */
    @Override
    public String getIcon() {
        return this.contentSize;
    }

    /**
     * contentUrl (id 18); isChecked reports its presence.
     */
    @Override
    public String getColor() {
        return this.contentUrl;
    }

    @Override
    public boolean isChecked() {
        return this.presentFields.contains(18);
    }

    /**
     * Id 22 is datePublished, the value getSuffix returns.
     */
    @Override
    public boolean isReadOnly() {
        return this.presentFields.contains(22);
    }

    /**
     * Id 23 is description, the value getType returns.
     */
    @Override
    public boolean isPinned() {
        return this.presentFields.contains(23);
    }

    /**
     * duration (id 24); isCompact reports its presence.
     */
    @Override
    public String getTitle() {
        return this.duration;
    }

    /**
     * embedUrl (id 25); isSearchable reports its presence.
     */
    @Override
    public String getSubtitle() {
        return this.embedUrl;
    }

    /**
     * endDate (id 26); isRounded reports its presence.
     */
    @Override
    public String getCaption() {
        return this.endDate;
    }

    /**
     * Id 32 is the id field, which getStatus returns.
     */
    @Override
    public boolean isArchived() {
        return this.presentFields.contains(32);
    }

    /**
     * image (id 33); isDeleted reports its presence.
     */
    @Override
    public String getFooter() {
        return this.image;
    }

    @Override
    public boolean isDeleted() {
        return this.presentFields.contains(33);
    }

    /**
     * inAlbum (id 34), the same field getRelated returns; isEnabled reports its presence.
     */
    SchemaThing getInAlbumThing() {
        return this.inAlbum;
    }

    @Override
    public boolean isEnabled() {
        return this.presentFields.contains(34);
    }

    /**
     * latitude, 0.0 when never given; id 36 (isLoaded) tells an absent value from a real 0.0.
     */
    @Override
    public double getRatio() {
        return this.latitude;
    }

    @Override
    public boolean isLoaded() {
        return this.presentFields.contains(36);
    }

    /**
     * location (id 37), the same field getDefault returns; isSynced reports its presence.
     */
    SchemaThing getLocationThing() {
        return this.location;
    }

    @Override
    public boolean isSynced() {
        return this.presentFields.contains(37);
    }

    /**
     * Id 38 is longitude, the value getWeight returns.
     */
    @Override
    public boolean isDirty() {
        return this.presentFields.contains(38);
    }

    /**
     * Id 39 is name, the value getName returns.
     */
    @Override
    public boolean isPublic() {
        return this.presentFields.contains(39);
    }

    /**
     * partOfTVSeries (id 40), the same field getPrevious returns; isHighlighted reports its
     * presence.
     */
    SchemaThing getPartOfTVSeriesThing() {
        return this.partOfTVSeries;
    }

    @Override
    public boolean isHighlighted() {
        return this.presentFields.contains(40);
    }

    /**
     * performers (id 41) behind a raw ArrayList cast: the list must be an ArrayList or null, or
     * the cast throws ClassCastException. The caller receives the stored list object itself.
     */
    @Override
    public List<Element> getChildren() {
        return (ArrayList) this.performers;
    }

    /**
     * playerType (id 42); isRoot reports its presence.
     */
    @Override
    public String getPath() {
        return this.playerType;
    }

    @Override
    public boolean isRoot() {
        return this.presentFields.contains(42);
    }

    /**
     * postalCode (id 44), not the url field, which getCategory returns; isExternal reports its
     * presence.
     */
    @Override
    public String getUrl() {
        return this.postalCode;
    }

    @Override
    public boolean isExternal() {
        return this.presentFields.contains(44);
    }

    /**
     * Id 45 is ratingValue, the value getFormat returns.
     */
    @Override
    public boolean isMuted() {
        return this.presentFields.contains(45);
    }

    /**
     * reviewRating (id 46) as an Element; isRemovable reports its presence.
     */
    @Override
    public Element getOwner() {
        return this.reviewRating;
    }

    SchemaThing getReviewRatingThing() {
        return this.reviewRating;
    }

    /**
     * startDate (id 47); isBlocked reports its presence.
     */
    @Override
    public String getAuthor() {
        return this.startDate;
    }

    @Override
    public boolean isBlocked() {
        return this.presentFields.contains(47);
    }

    /**
     * streetAddress (id 48), not the description field, which getType returns; isStreetAddress
     * reports its presence.
     */
    @Override
    public String getDescription() {
        return this.streetAddress;
    }

    /**
     * text (id 49); isFavorite reports its presence.
     */
    @Override
    public String getNotes() {
        return this.text;
    }

    @Override
    public boolean isFavorite() {
        return this.presentFields.contains(49);
    }

    /**
     * thumbnail (id 50), also returned by getThumbnailThing; isTemporary reports its presence.
     */
    @Override
    public Element getOriginal() {
        return this.thumbnail;
    }

    @Override
    public boolean isTemporary() {
        return this.presentFields.contains(50);
    }

    /**
     * Id 51 is thumbnailUrl, the value getPlaceholder returns.
     */
    @Override
    public boolean isOptional() {
        return this.presentFields.contains(51);
    }

    /**
     * The stored set itself: adding or removing ids here changes equals, hashCode and the is*
     * answers of this instance.
     */
    Set<Integer> getPresentFields() {
        return this.presentFields;
    }

    /**
     * additionalNames (id 3); isHidden reports its presence.
     */
    @Override
    public List<String> getTags() {
        return this.additionalNames;
    }

    /**
     * authors (id 12) behind the same raw ArrayList cast as getChildren, so the list must be an
     * ArrayList or null.
     */
    @Override
    public List<Element> getItems() {
        return (ArrayList) this.authors;
    }

    @Override
    public boolean isCompact() {
        return this.presentFields.contains(24);
    }

    /**
     * Returns this instance, through getSelf.
     */
    @Override
    public Object getSelfObject() {
        return this.getSelf();
    }

    /**
     * longitude, 0.0 when never given; id 38 (isDirty) tells an absent value from a real 0.0.
     */
    @Override
    public double getWeight() {
        return this.longitude;
    }

    /**
     * name (id 39); isPublic reports its presence.
     */
    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isStreetAddress() {
        return this.presentFields.contains(48);
    }

    @Override
    public String getPlaceholder() {
        return this.thumbnailUrl;
    }

    /**
     * addressCountry (id 5); isSelectable reports its presence.
     */
    @Override
    public String getValue() {
        return this.addressCountry;
    }

    /**
     * Id 12 is the authors list, returned by getItems and getAuthorThings.
     */
    @Override
    public boolean isEditable() {
        return this.presentFields.contains(12);
    }

    /**
     * Id 10 is the attendees list, returned by getEntries.
     */
    @Override
    public boolean isAttendees() {
        return this.presentFields.contains(10);
    }

    @Override
    public boolean isSearchable() {
        return this.presentFields.contains(25);
    }

    SchemaThing getThumbnailThing() {
        return this.thumbnail;
    }

    /**
     * tickerSymbol (id 52); isHorizontal reports its presence.
     */
    @Override
    public String getSlug() {
        return this.tickerSymbol;
    }

    /**
     * The url field (id 54); isScrollable reports its presence.
     */
    @Override
    public String getCategory() {
        return this.url;
    }

    /**
     * worstRating (id 56); isCollapsible reports its presence.
     */
    @Override
    public String getGroup() {
        return this.worstRating;
    }

    /**
     * The type field (id 53); isBordered reports its presence.
     */
    @Override
    public String getSource() {
        return this.type;
    }

    /**
     * associatedMedia (id 8) behind the raw ArrayList cast, so that list must be an ArrayList or
     * null.
     */
    @Override
    public List<Element> getSiblings() {
        return (ArrayList) this.associatedMedia;
    }

    /**
     * width (id 55); isShadowed reports its presence.
     */
    @Override
    public String getLocale() {
        return this.width;
    }

    /**
     * Id 11 is audio, the value getFallback returns.
     */
    @Override
    public boolean isVerified() {
        return this.presentFields.contains(11);
    }

    public SchemaThing getSelf() {
        return this;
    }

    SchemaThing getAudioThing() {
        return this.audio;
    }

    /**
     * The description field (id 23); isPinned reports its presence.
     */
    @Override
    public String getType() {
        return this.description;
    }

    @Override
    public Element getDefault() {
        return this.location;
    }

    /**
     * Id 27 is familyName, the value getFormatted returns.
     */
    @Override
    public boolean isAvailable() {
        return this.presentFields.contains(27);
    }

    /**
     * geo (id 29), the same field getPreview returns; isAnimated reports its presence.
     */
    SchemaThing getGeoThing() {
        return this.geo;
    }

    /**
     * address (id 4), the same field getTarget returns; isOpen reports its presence.
     */
    SchemaThing getAddressThing() {
        return this.address;
    }

    /**
     * height (id 31); isStale reports its presence.
     */
    @Override
    public String getRegion() {
        return this.height;
    }

    /**
     * dateCreated (id 20); isDisabled reports its presence.
     */
    @Override
    public String getPrefix() {
        return this.dateCreated;
    }

    /**
     * datePublished (id 22); isReadOnly reports its presence.
     */
    @Override
    public String getSuffix() {
        return this.datePublished;
    }

    List<SchemaThing> getAttendeesThings() {
        return this.attendees;
    }

    @Override
    public Element getRelated() {
        return this.inAlbum;
    }

    /**
     * Id 2 is about, the value getParent returns.
     */
    @Override
    public boolean isActive() {
        return this.presentFields.contains(2);
    }

    /**
     * Id 19 is the contributors list, returned by getGroups.
     */
    @Override
    public boolean isModified() {
        return this.presentFields.contains(19);
    }

    /**
     * Id 21 is dateModified, the value getDetail returns.
     */
    @Override
    public boolean isStarred() {
        return this.presentFields.contains(21);
    }

    @Override
    public boolean isSelectable() {
        return this.presentFields.contains(5);
    }

    /**
     * attendees (id 10) behind the raw ArrayList cast, so that list must be an ArrayList or null.
     */
    @Override
    public List<Element> getEntries() {
        return (ArrayList) this.attendees;
    }

    @Override
    public Element getFallback() {
        return this.audio;
    }

    @Override
    public boolean isExpandable() {
        return this.presentFields.contains(15);
    }

    @Override
    public boolean isClosable() {
        return this.presentFields.contains(17);
    }

    @Override
    public boolean isDraggable() {
        return this.presentFields.contains(41);
    }

    @Override
    public boolean isResizable() {
        return this.presentFields.contains(43);
    }

    /**
     * ratingValue (id 45); isMuted reports its presence.
     */
    @Override
    public String getFormat() {
        return this.ratingValue;
    }

    @Override
    public boolean isRemovable() {
        return this.presentFields.contains(46);
    }

    @Override
    public boolean isHorizontal() {
        return this.presentFields.contains(52);
    }

    @Override
    public boolean isScrollable() {
        return this.presentFields.contains(54);
    }

    @Override
    public boolean isCollapsible() {
        return this.presentFields.contains(56);
    }

    /**
     * Maps a descriptor's id to the field it names, the link equals and hashCode use to read
     * values. Example: the descriptor built by createString("name", 39) has id 39 and yields name.
     * Primitive fields come back boxed.
     */
    @Override
    protected Object getFieldValue(DeviceSettings field) {
        switch (field.getId()) {
            case 2:
                return this.about;
            case 3:
                return this.additionalNames;
            case 4:
                return this.address;
            case 5:
                return this.addressCountry;
            case 6:
                return this.addressLocality;
            case 7:
                return this.addressRegion;
            case 8:
                return this.associatedMedia;
            case 9:
                return this.attendeeCount;
            case 10:
                return this.attendees;
            case 11:
                return this.audio;
            case 12:
                return this.authors;
            case 13:
                return this.bestRating;
            case 14:
                return this.birthDate;
            case 15:
                return this.byArtist;
            case 16:
                return this.caption;
            case 17:
                return this.contentSize;
            case 18:
                return this.contentUrl;
            case 19:
                return this.contributors;
            case 20:
                return this.dateCreated;
            case 21:
                return this.dateModified;
            case 22:
                return this.datePublished;
            case 23:
                return this.description;
            case 24:
                return this.duration;
            case 25:
                return this.embedUrl;
            case 26:
                return this.endDate;
            case 27:
                return this.familyName;
            case 28:
                return this.gender;
            case 29:
                return this.geo;
            case 30:
                return this.givenName;
            case 31:
                return this.height;
            case 32:
                return this.id;
            case 33:
                return this.image;
            case 34:
                return this.inAlbum;
            // No case 35, matching the static block, which registers no descriptor with id 35.
            case 36:
                return this.latitude;
            case 37:
                return this.location;
            case 38:
                return this.longitude;
            case 39:
                return this.name;
            case 40:
                return this.partOfTVSeries;
            case 41:
                return this.performers;
            case 42:
                return this.playerType;
            case 43:
                return this.postOfficeBoxNumber;
            case 44:
                return this.postalCode;
            case 45:
                return this.ratingValue;
            case 46:
                return this.reviewRating;
            case 47:
                return this.startDate;
            case 48:
                return this.streetAddress;
            case 49:
                return this.text;
            case 50:
                return this.thumbnail;
            case 51:
                return this.thumbnailUrl;
            case 52:
                return this.tickerSymbol;
            case 53:
                return this.type;
            case 54:
                return this.url;
            case 55:
                return this.width;
            case 56:
                return this.worstRating;
            // Every id put into SCHEMA_FIELDS has a case, so only a descriptor that was never
            // registered here reaches this throw.
            default:
                throw new IllegalStateException("Unknown safe parcelable id=" + field.getId());
        }
    }

    /**
     * Field access goes by descriptor id; lookups by key string answer null, and hasKey agrees by
     * answering false.
     */
    @Override
    protected Object getValueByKey(String key) {
        return null;
    }

    @Override
    protected boolean hasKey(String key) {
        return false;
    }

    /**
     * The id field (id 32); isArchived reports its presence.
     */
    @Override
    public String getStatus() {
        return this.id;
    }

    /**
     * contributors (id 19) behind the raw ArrayList cast, so that list must be an ArrayList or
     * null.
     */
    @Override
    public List<Element> getGroups() {
        return (ArrayList) this.contributors;
    }

    @Override
    public boolean isDisabled() {
        return this.presentFields.contains(20);
    }

    @Override
    public Element getTarget() {
        return this.address;
    }

    @Override
    public boolean isOpen() {
        return this.presentFields.contains(4);
    }

    /**
     * gender (id 28); isTransparent reports its presence.
     */
    @Override
    public String getMessage() {
        return this.gender;
    }

    @Override
    public boolean isAnimated() {
        return this.presentFields.contains(29);
    }

    @Override
    public boolean isStale() {
        return this.presentFields.contains(31);
    }

    @Override
    public boolean isBordered() {
        return this.presentFields.contains(53);
    }

    @Override
    public boolean isShadowed() {
        return this.presentFields.contains(55);
    }

    /**
     * Returns the shared static map itself; a change made through it alters the descriptors that
     * equals and hashCode walk for every instance.
     */
    @Override
    public HashMap<String, DeviceSettings<?, ?>> getSchemaFields() {
        return SCHEMA_FIELDS;
    }

    /**
     * Presence goes by id alone, so any descriptor carrying a registered id answers the same as
     * the one stored in SCHEMA_FIELDS.
     */
    @Override
    protected boolean isFieldPresent(DeviceSettings field) {
        return this.presentFields.contains(field.getId());
    }

    @Override
    public boolean isRounded() {
        return this.presentFields.contains(26);
    }

    List<SchemaThing> getContributorThings() {
        return this.contributors;
    }

    /**
     * dateModified (id 21); isStarred reports its presence.
     */
    @Override
    public String getDetail() {
        return this.dateModified;
    }

    @Override
    public boolean isTransparent() {
        return this.presentFields.contains(28);
    }

    /**
     * givenName (id 30); isClickable reports its presence.
     */
    @Override
    public String getBadge() {
        return this.givenName;
    }

    @Override
    public Element getPrevious() {
        return this.partOfTVSeries;
    }

    List<SchemaThing> getPerformersThings() {
        return this.performers;
    }

    /**
     * postOfficeBoxNumber (id 43); isResizable reports its presence.
     */
    @Override
    public String getTooltip() {
        return this.postOfficeBoxNumber;
    }

    @Override
    public boolean isInteractive() {
        return this.presentFields.contains(7);
    }

    /**
     * familyName (id 27); isAvailable reports its presence.
     */
    @Override
    public String getFormatted() {
        return this.familyName;
    }

    @Override
    public Element getPreview() {
        return this.geo;
    }

    @Override
    public boolean isClickable() {
        return this.presentFields.contains(30);
    }

    static {
        // Runs once at class initialization, after SCHEMA_FIELDS exists because its declaration
        // comes earlier in the source. Registers 54 descriptors with ids 2 to 56 except 35; each
        // key equals its descriptor's name, and each id must match a case in getFieldValue.
        SCHEMA_FIELDS.put("about", DeviceSettings.createRef("about", 2, SchemaThing.class));
        SCHEMA_FIELDS.put("additionalName", DeviceSettings.createStringList("additionalName", 3));
        SCHEMA_FIELDS.put("address", DeviceSettings.createRef("address", 4, SchemaThing.class));
        SCHEMA_FIELDS.put("addressCountry", DeviceSettings.createString("addressCountry", 5));
        SCHEMA_FIELDS.put("addressLocality", DeviceSettings.createString("addressLocality", 6));
        SCHEMA_FIELDS.put("addressRegion", DeviceSettings.createString("addressRegion", 7));
        // The only key with an underscore; lookups must use "associated_media" even though the
        // field is associatedMedia.
        SCHEMA_FIELDS.put("associated_media", DeviceSettings.createRefList("associated_media", 8, SchemaThing.class));
        SCHEMA_FIELDS.put("attendeeCount", DeviceSettings.createInt("attendeeCount", 9));
        SCHEMA_FIELDS.put("attendees", DeviceSettings.createRefList("attendees", 10, SchemaThing.class));
        SCHEMA_FIELDS.put("audio", DeviceSettings.createRef("audio", 11, SchemaThing.class));
        SCHEMA_FIELDS.put("author", DeviceSettings.createRefList("author", 12, SchemaThing.class));
        SCHEMA_FIELDS.put("bestRating", DeviceSettings.createString("bestRating", 13));
        SCHEMA_FIELDS.put("birthDate", DeviceSettings.createString("birthDate", 14));
        SCHEMA_FIELDS.put("byArtist", DeviceSettings.createRef("byArtist", 15, SchemaThing.class));
        SCHEMA_FIELDS.put("caption", DeviceSettings.createString("caption", 16));
        SCHEMA_FIELDS.put("contentSize", DeviceSettings.createString("contentSize", 17));
        SCHEMA_FIELDS.put("contentUrl", DeviceSettings.createString("contentUrl", 18));
        SCHEMA_FIELDS.put("contributor", DeviceSettings.createRefList("contributor", 19, SchemaThing.class));
        SCHEMA_FIELDS.put("dateCreated", DeviceSettings.createString("dateCreated", 20));
        SCHEMA_FIELDS.put("dateModified", DeviceSettings.createString("dateModified", 21));
        SCHEMA_FIELDS.put("datePublished", DeviceSettings.createString("datePublished", 22));
        SCHEMA_FIELDS.put("description", DeviceSettings.createString("description", 23));
        SCHEMA_FIELDS.put("duration", DeviceSettings.createString("duration", 24));
        SCHEMA_FIELDS.put("embedUrl", DeviceSettings.createString("embedUrl", 25));
        SCHEMA_FIELDS.put("endDate", DeviceSettings.createString("endDate", 26));
        SCHEMA_FIELDS.put("familyName", DeviceSettings.createString("familyName", 27));
        SCHEMA_FIELDS.put("gender", DeviceSettings.createString("gender", 28));
        SCHEMA_FIELDS.put("geo", DeviceSettings.createRef("geo", 29, SchemaThing.class));
        SCHEMA_FIELDS.put("givenName", DeviceSettings.createString("givenName", 30));
        SCHEMA_FIELDS.put("height", DeviceSettings.createString("height", 31));
        SCHEMA_FIELDS.put("id", DeviceSettings.createString("id", 32));
        SCHEMA_FIELDS.put("image", DeviceSettings.createString("image", 33));
        SCHEMA_FIELDS.put("inAlbum", DeviceSettings.createRef("inAlbum", 34, SchemaThing.class));
        // Registered with createDouble, matching the boxed Double that getFieldValue returns for
        // id 36.
        SCHEMA_FIELDS.put("latitude", DeviceSettings.createDouble("latitude", 36));
        SCHEMA_FIELDS.put("location", DeviceSettings.createRef("location", 37, SchemaThing.class));
        SCHEMA_FIELDS.put("longitude", DeviceSettings.createDouble("longitude", 38));
        SCHEMA_FIELDS.put("name", DeviceSettings.createString("name", 39));
        SCHEMA_FIELDS.put("partOfTVSeries", DeviceSettings.createRef("partOfTVSeries", 40, SchemaThing.class));
        SCHEMA_FIELDS.put("performers", DeviceSettings.createRefList("performers", 41, SchemaThing.class));
        SCHEMA_FIELDS.put("playerType", DeviceSettings.createString("playerType", 42));
        SCHEMA_FIELDS.put("postOfficeBoxNumber", DeviceSettings.createString("postOfficeBoxNumber", 43));
        SCHEMA_FIELDS.put("postalCode", DeviceSettings.createString("postalCode", 44));
        SCHEMA_FIELDS.put("ratingValue", DeviceSettings.createString("ratingValue", 45));
        SCHEMA_FIELDS.put("reviewRating", DeviceSettings.createRef("reviewRating", 46, SchemaThing.class));
        SCHEMA_FIELDS.put("startDate", DeviceSettings.createString("startDate", 47));
        SCHEMA_FIELDS.put("streetAddress", DeviceSettings.createString("streetAddress", 48));
        SCHEMA_FIELDS.put("text", DeviceSettings.createString("text", 49));
        SCHEMA_FIELDS.put("thumbnail", DeviceSettings.createRef("thumbnail", 50, SchemaThing.class));
        SCHEMA_FIELDS.put("thumbnailUrl", DeviceSettings.createString("thumbnailUrl", 51));
        SCHEMA_FIELDS.put("tickerSymbol", DeviceSettings.createString("tickerSymbol", 52));
        SCHEMA_FIELDS.put("type", DeviceSettings.createString("type", 53));
        SCHEMA_FIELDS.put("url", DeviceSettings.createString("url", 54));
        SCHEMA_FIELDS.put("width", DeviceSettings.createString("width", 55));
        SCHEMA_FIELDS.put("worstRating", DeviceSettings.createString("worstRating", 56));
    }
}
