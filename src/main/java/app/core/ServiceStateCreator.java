/*
 * Writes a ServiceEntry to a parcel as tagged fields and reads it back. writeToParcel puts
 * version, name and id under field ids 1, 2 and 3 inside an object header. readFromParcel walks
 * the field headers up to the recorded end and skips unknown ids, so field order does not matter,
 * but both sides must use the same ids.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ServiceNameMap.ServiceEntry;

public class ServiceStateCreator implements Parcelable.Creator {
	static void writeToParcel(ServiceEntry servicestate, Parcel parcel, int i) {
		int j = ParcelWriter.beginObjectHeader(parcel);
		ParcelWriter.writeInt(parcel, 1, servicestate.version);
		ParcelWriter.writeString(parcel, 2, servicestate.name, false);
		ParcelWriter.writeInt(parcel, 3, servicestate.id);
		ParcelWriter.finishObjectHeader(parcel, j);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int i) {
		return newStateArray(i);
	}

	public ServiceEntry readFromParcel(Parcel parcel) {
		int i = 0;
		// j is the end position of this object, used as the bound for the field loop.
		int j = ParcelReader.readObjectEnd(parcel);
		String s = null;
		int k = 0;
		// Fields absent from the parcel keep their defaults of 0 and null.
		while (parcel.dataPosition() < j) {
			int l = ParcelReader.readObjectHeader(parcel);
			switch (ParcelReader.getFieldId(l)) {
			default:
				ParcelReader.skipUnknownField(parcel, l);
				break;
			case 1:
				k = ParcelReader.readInt(parcel, l);
				break;
			case 2:
				s = ParcelReader.readString(parcel, l);
				break;
			case 3:
				i = ParcelReader.readInt(parcel, l);
			}
		}
		// A field that read past the end leaves the position beyond j, and that is rejected.
		if (parcel.dataPosition() != j)
			throw new ParcelReader.ParcelReadException(
					"Overread allowed size end=" + j, parcel);
		else
			return new ServiceEntry(k, s, i);
	}

	public ServiceEntry[] newStateArray(int i) {
		return new ServiceEntry[i];
	}
}
