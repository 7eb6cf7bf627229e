/*
 * Two-way mapping between service names and integer ids. It is a connection listener and an
 * Identifiable whose mapValue turns ids into names. Entries go in through addEntry, which writes
 * both maps. toEntryList rebuilds entries from the name side, and parceling delegates to the
 * static creators.
 */
package app.core;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;

public final class ServiceNameMap implements Listeners.ConnectionListener, Identifiable {

	public ServiceNameMap() {
		version = 1;
		nameToId = new HashMap<String,Integer>();
		idToName = new HashMap<Integer,String>();
		entries = null;
	}

	ServiceNameMap(int version, ArrayList<ServiceEntry> entries) {
		this.version = version;
		nameToId = new HashMap<String,Integer>();
		idToName = new HashMap<Integer,String>();
		this.entries = null;
		putAll(entries);
	}

	private void putAll(ArrayList<ServiceEntry> entries) {
		for (ServiceEntry entry : entries)
			addEntry(entry.name, entry.id);
	}

	public static final class ServiceEntry implements Identifiable {

		ServiceEntry(int version, String name, int id) {
			this.version = version;
			this.name = name;
			this.id = id;
		}

		ServiceEntry(String name, int id) {
			this.version = 1;
			this.name = name;
			this.id = id;
		}

		public static final ServiceStateCreator CREATOR = new ServiceStateCreator();

		@Override
		public int describeContents() {
			ServiceStateCreator creator = CREATOR;
			return 0;
		}

		@Override
		public void writeToParcel(Parcel destination, int flags) {
			ServiceStateCreator creator = CREATOR;
			ServiceStateCreator.writeToParcel(this, destination, flags);
		}

		final int version;
		final String name;
		final int id;
	}

	ArrayList<ServiceEntry> toEntryList() {
		ArrayList<ServiceEntry> list = new ArrayList<ServiceEntry>();
		// Each name yields one entry, so an id shared by several names appears more than once, and
		// order follows HashMap iteration.
		for (String s : nameToId.keySet()) {
			list.add(new ServiceEntry(s, nameToId.get(s)));
		}
		return list;
	}

	int getVersion() {
		return version;
	}

	@Override
	public Object mapValue(Object value) {
		return getNameForId((Integer) value);
	}

	public String getNameForId(Integer id) {
		String result = idToName.get(id);
		// An unknown id falls back to the literal gms_unknown only when that name has itself been
		// registered; otherwise null is returned.
		if (result == null && nameToId.containsKey("gms_unknown"))
			result = "gms_unknown";
		return result;
	}

	/**
	 * Later writes overwrite earlier ones per key. After adding a with 1 and then a with 2,
	 * idToName still maps 1 to a, so reverse entries can outlive their names.
	 */
	public ServiceNameMap addEntry(String name, int id) {
		nameToId.put(name, id);
		idToName.put(id, name);
		return this;
	}

	@Override
	public int getKind() { return 7; }

	@Override
	public int getFlags() { return 0; }

	@Override
	public int describeContents() {
		GeofenceResultCreator creator = CREATOR;
		return 0;
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
		GeofenceResultCreator creator = CREATOR;
		GeofenceResultCreator.writeToParcel(this, destination, flags);
	}

	private final int version;
	private final HashMap<String, Integer> nameToId;
	private final HashMap<Integer, String> idToName;
	private final ArrayList<ServiceEntry> entries;

	public static final GeofenceResultCreator CREATOR = new GeofenceResultCreator();
}
