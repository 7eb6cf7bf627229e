/*
 * Writes a LocationInfo into a Parcel as a size-framed object of numbered fields, and rebuilds it
 * from one. writeValues opens a header, writes sixteen fields tagged 1 to 15 and 1000, then closes
 * the header. readValues reads that header to learn where the object ends, then reads field
 * headers and dispatches on each id until it reaches the end. Because fields are found by id
 * rather than by position, their order on the wire does not matter and unknown ids can be passed
 * over.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfoCreator implements Parcelable.Creator<LocationInfo>  {

	static void writeValues(LocationInfo locationInfo, Parcel parcel, int flags) {

		// start marks where the header sits, so finishObjectHeader can later record the size of
		// everything written after it. Each write in between needs a distinct id that matches a
		// case in readValues.
		int start = ParcelWriter.beginObjectHeader(parcel);

		ParcelWriter.writeString(parcel, 1, locationInfo.getName(), false);
		ParcelWriter.writeString(parcel, 2, locationInfo.getAddress(), false);
		ParcelWriter.writeString(parcel, 3, locationInfo.getLocality(), false);
		ParcelWriter.writeString(parcel, 4, locationInfo.getRegion(), false);
		ParcelWriter.writeString(parcel, 5, locationInfo.getCountry(), false);
		ParcelWriter.writeString(parcel, 6, locationInfo.getPostalCode(), false);
		ParcelWriter.writeParcelable(parcel, 7, locationInfo.getIconUri(), flags, false);
		ParcelWriter.writeParcelable(parcel, 8, locationInfo.getPhotoUri(), flags, false);
		ParcelWriter.writeParcelable(parcel, 9, locationInfo.getLinkUri(), flags, false);
		ParcelWriter.writeBoolean(parcel, 10, locationInfo.isEnabled());
		ParcelWriter.writeBoolean(parcel, 11, locationInfo.isVisible());
		ParcelWriter.writeString(parcel, 12, locationInfo.getDescription(), false);
		ParcelWriter.writeInt(parcel, 13, locationInfo.getKind());
		ParcelWriter.writeInt(parcel, 14, locationInfo.getPriority());
		ParcelWriter.writeInt(parcel, 15, locationInfo.getRank());
		// The version uses id 1000, apart from the content ids 1 to 15.
		ParcelWriter.writeInt(parcel, 1000, locationInfo.getVersion());

		ParcelWriter.finishObjectHeader(parcel, start);
	}

	@Override
	public LocationInfo createFromParcel(Parcel parcel) {

		return readValues(parcel);
	}

	@Override
	public LocationInfo[] newArray(int size) {

		return createArray(size);
	}

	/**
	 * A field missing from the parcel keeps its default here (null strings and URIs, false flags,
	 * zero ints), so a writer that omits fields still yields an object.
	 */
	public LocationInfo readValues(Parcel parcel) {

		// Read the object header to find the extent of the object
		int end = ParcelReader.readObjectHeader(parcel);

		String name = null;
		String address = null;
		String locality = null;
		String region = null;
		String country = null;
		String postalCode = null;
		Uri iconUri = null;
		Uri photoUri = null;
		Uri linkUri = null;
		boolean enabled = false;
		boolean visible = false;
		String desc = null;
		int kind = 0;
		int priority = 0;
		int rank = 0;
		int version = 0;

		// Read the fields of the object
		while (parcel.dataPosition() < end) {

			// The field header gives the id that picks the branch, and it is also passed to each
			// read call along with the parcel.
			int fieldHeader = ParcelReader.readFieldHeader(parcel);
			int fieldId = ParcelReader.getFieldId(fieldHeader);

			switch (fieldId) {
				case 1:
					name = ParcelReader.readString(parcel, fieldHeader);
					break;
				case 2:
					address = ParcelReader.readString(parcel, fieldHeader);
					break;
				case 3:
					locality = ParcelReader.readString(parcel, fieldHeader);
					break;
				case 4:
					region = ParcelReader.readString(parcel, fieldHeader);
					break;
				case 5:
					country = ParcelReader.readString(parcel, fieldHeader);
					break;
				case 6:
					postalCode = ParcelReader.readString(parcel, fieldHeader);
					break;
				case 7:
					iconUri = ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
					break;
				case 8:
					photoUri = ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
					break;
				case 9:
					linkUri = ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
					break;
				case 10:
					enabled = ParcelReader.readBoolean(parcel, fieldHeader);
					break;
				case 11:
					visible = ParcelReader.readBoolean(parcel, fieldHeader);
					break;
				case 12:
					desc = ParcelReader.readString(parcel, fieldHeader);
					break;
				case 13:
					kind = ParcelReader.readInt(parcel, fieldHeader);
					break;
				case 14:
					priority = ParcelReader.readInt(parcel, fieldHeader);
					break;
				case 15:
					rank = ParcelReader.readInt(parcel, fieldHeader);
					break;
				case 1000:
					version = ParcelReader.readInt(parcel, fieldHeader);
					break;
				// An unknown id is skipped instead of failing, so a parcel with extra fields still
				// loads.
				default:
					ParcelReader.skipField(parcel, fieldHeader);
					break;
			}
		}
		// If the reads leave the position anywhere other than the recorded end, this throws rather
		// than return an object built from misaligned data.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelReadException("Overread allowed size end=" + end, parcel);
		}
		// Arguments follow the constructor's order, not the field ids: version comes first.
		return new LocationInfo(version, name, address, locality, region, country, postalCode, iconUri, photoUri,
				linkUri, enabled, visible, desc, kind, priority, rank);
	}

	/**
	 * Backs newArray; every element starts as null.
	 */
	public LocationInfo[] createArray(int size) {

		return new LocationInfo[size];
	}
}
