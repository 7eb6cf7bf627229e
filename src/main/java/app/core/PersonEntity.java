/*
 * Provides a read-only Detail view of one row in a CursorWindow2, found by the index passed to
 * WindowRow. Only displayName, personId, objectType, url and image are read from the row, through
 * getString with those column names. Every other accessor returns a fixed value: false, true, 0 or
 * null. toBuilder and freeze copy the five row-backed values into a new Mode, so the copy does not
 * depend on the window.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class PersonEntity extends WindowRow implements Detail {


  public PersonEntity(CursorWindow2 window, int index) {
    super(window, index);
  }


  public Detail toBuilder() {
    // The cast is safe because getImage always builds a Mode.Note. The values are read in the
    // order the Mode constructor takes them, not the order of the getters.
    return new Mode(getDisplayName(),
        getPersonId(), (Mode.Note) getImage(),
        getObjectType(), getUrl());
  }

  @Override public Object freeze() {
    // Freezing returns a new Mode each time, so two calls produce separate objects.
    return toBuilder();
  }


  @Override public String getDisplayName() {
    return getString("displayName");
  }

  @Override public boolean isSelected() {
    return false;
  }

  @Override public boolean isPublic() {
    return true;
  }


  @Override public Marker getMarker() {
    return null;
  }

  @Override public boolean isFavorite() {
    return false;
  }

  @Override public boolean isEnabled() {
    return true;
  }


  @Override public String getTagline() {
    return null;
  }

  @Override public String getDescription() {
    return null;
  }


  @Override public int getObjectType() {
    // The stored text is turned into an int by Mode.ObjectTypes.parse; how unknown text maps is
    // set there.
    return Mode.ObjectTypes.parse(getString("objectType"));
  }


  @Override public String getGender() {
    return null;
  }


  /**
   * The typed list getters return null, so getPhoneNumbers and the other List getters return null
   * as well.
   */
  public ArrayList<Legacy> getPhones() {
    return null;
  }

  @Override public int getSortOrder() {
    return 0;
  }

  @Override public String getNickname() {
    return null;
  }

  @Override public boolean isSynced() {
    return false;
  }

  @Override public boolean isPrivate() {
    return false;
  }

  @Override public boolean isAnonymous() {
    return false;
  }

  @Override public boolean isSponsored() {
    return false;
  }


  public ArrayList<Field2> getOrganizations() {
    return null;
  }


  @Override public String getUsername() {
    return null;
  }


  @Override public String getBirthday() {
    return null;
  }

  @Override public String getPersonId() {
    return getString("personId");
  }

  @Override public int getRank() {
    return 0;
  }

  @Override public boolean isMe() {
    return false;
  }

  public ArrayList<Kind> getEmails() {
    return null;
  }


  public ArrayList<Option> getAddresses() {
    return null;
  }

  @Override public boolean isVerified() {
    return false;
  }

  @Override public int getCount() {
    return 0;
  }


  @Override public String getUrl() {
    return getString("url");
  }


  @Override public Rating getImage() {
    // A new Mode.Note is made from the image column on each call, so repeated calls do not return
    // the same instance.
    return new Mode.Note(getString("image"));
  }


  @Override public boolean isPinned() {
    return false;
  }

  @Override public boolean isPending() {
    return false;
  }

  @Override public boolean isVisible() {
    return true;
  }

  @Override public boolean isRestricted() {
    return false;
  }

  @Override public boolean isArchived() {
    return false;
  }


  @Override public boolean isTrashed() {
    return false;
  }


  @Override public Link getLink() {
    return null;
  }

  @Override public Container getContainer() {
    return null;
  }

  @Override public boolean isDeleted() {
    return false;
  }

  @Override public boolean isHidden() {
    return false;
  }

  @Override public boolean isExpired() {
    return false;
  }


  @Override public boolean isDraft() {
    return false;
  }

  @Override public int getStatus() {
    return 0;
  }

  @Override public boolean isLocked() {
    return false;
  }

  @Override public boolean isReadable() {
    return true;
  }


  @Override public boolean isActive() {
    return true;
  }


  @Override
  public List getEmailList() {
    // getEmails returns null, so callers get null and not an empty list.
    return getEmails();
  }


  @Override public boolean isMuted() {
    return false;
  }

  @Override public boolean isShared() {
    return false;
  }

  @Override public boolean isBlocked() {
    return false;
  }

  @Override public boolean isFeatured() {
    return false;
  }


  @Override
  public List getPhoneNumbers() {
    return getPhones();
  }


  @Override
  public List getOrganizationList() {
    return getOrganizations();
  }

  @Override public List getAddressList() {
    return getAddresses();
  }

  @Override public String getSubtitle() {
    return null;
  }
}
