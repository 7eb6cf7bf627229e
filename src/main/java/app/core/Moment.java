/*
 * Holds one moment record (id, result, start date, target, type) together with the set of field
 * ids that were actually present, and implements Summary on top of it. That present-id set drives
 * equality, hashing, the boolean flag accessors and which fields MomentCreator writes to a Parcel.
 * Ids 2, 4, 5, 6 and 7 map to id, result, startDate, target and type through fieldsById and
 * getFieldValue, while id 1 stands for the version code.
 */
package app.core;

import android.os.Parcel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class Moment extends Listeners implements Summary, Identifiable {

    public static final MomentCreator CREATOR = new MomentCreator();

    /**
     * Starts with an empty present-id set, so writeToParcel emits no fields, not even the version
     * code.
     */
    public Moment() {
        versionCode = 1;
        setFields = new HashSet<Integer>();
    }

    /**
     * Used by MomentCreator.readMoment, where the set holds exactly the ids found in the parcel.
     */
    Moment(Set<Integer> setFields, int versionCode, String id, SchemaThing result, String startDate,
            SchemaThing target, String type) {
        this.setFields = setFields;
        this.versionCode = versionCode;
        this.startDate = startDate;
        this.type = type;
        this.result = result;
        this.id = id;
        this.target = target;
    }

    /**
     * Fixes the version code at 1; the caller's set is kept by reference and decides which values
     * count as present.
     */
    public Moment(Set<Integer> setFields, String id, SchemaThing result, String startDate, SchemaThing target,
            String type) {
        this.setFields = setFields;
        this.versionCode = 1;
        this.startDate = startDate;
        this.type = type;
        this.result = result;
        this.id = id;
        this.target = target;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int describeContents() {
        MomentCreator _creator = CREATOR;
        return 0;
    }

    /**
     * Compares only the fields registered in fieldsById: a field present on one side only makes
     * the moments unequal, and values are compared only when both sides have the field.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Moment)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        Moment other = (Moment)obj;
        for (Listeners.Field<?, ?> field : Moment.fieldsById.values()) {
            if (isFieldSet(field)) {
                if (!other.isFieldSet(field)) {
                    return false;
                }
                if (!getFieldValue(field).equals(other.getFieldValue(field))) {
                    return false;
                }
            } else if (other.isFieldSet(field)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Sums id plus value hash over the present fields, matching equals; for example, only type
        // (id 7) present with value "a" (hash 97) gives 7 + 97 = 104.
        int hashCode = 0;
        for (Listeners.Field<?, ?> field : Moment.fieldsById.values()) {
            if (isFieldSet(field)) {
                hashCode += field.getSafeId() + getFieldValue(field).hashCode();
            }
        }
        return hashCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All serialization lives in MomentCreator, which reads the present-id set through
        // getSetFields.
        CREATOR.writeFields(this, dest, flags);

    }

    private final Set<Integer> setFields;

    private final int versionCode;

    int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getKey() {
        return id;
    }

    private String id;

    /**
     * Each flag accessor reports whether an id is in setFields, not the value itself: isActive is
     * id 2 (id), isHidden 4 (result), isEnabled 5 (startDate), isSelectable 6 (target) and
     * isVisible 7 (type).
     */
    @Override
    public boolean isActive() {
        return setFields.contains(2);
    }

    @Override
    public boolean isHidden() {
        return setFields.contains(4);
    }

    @Override
    public String getLabel() {
        return type;
    }

    private String type;

    @Override
    public boolean isVisible() {
        return setFields.contains(7);
    }

    public Moment asMoment() {
        return this;
    }

    Set<Integer> getSetFields() {
        return setFields;
    }

    private SchemaThing result;

    SchemaThing getResult() {
        return result;
    }

    @Override
    public Object asObject() {
        return asMoment();
    }

    private SchemaThing target;

    SchemaThing getTarget2() {
        return target;
    }

    @Override
    public boolean isEnabled() {
        return setFields.contains(5);
    }

    /**
     * The owner is the result field, so it shares isHidden's id 4.
     */
    @Override
    public Element getOwner() {
        return result;
    }

    @Override
    public boolean isSelectable() {
        return setFields.contains(6);
    }

    @Override
    protected boolean isFieldSet(Listeners.Field field) {
        return setFields.contains(field.getSafeId());
    };

    // Field descriptors keyed by name, each carrying its safe parcel id.
    private static final HashMap<String, Listeners.Field<?, ?>> fieldsById;
    static {
        // There is no entry for id 1, so equals and hashCode never look at the version code.
        fieldsById = new HashMap<String, Listeners.Field<?, ?>>();
        fieldsById.put("id", Listeners.Field.ofPrimitive("id", 2));
        fieldsById.put("result",
                Listeners.Field.ofParcelable("result", 4, SchemaThing.class));
        fieldsById.put("startDate",
                Listeners.Field.ofPrimitive("startDate", 5));
        fieldsById.put("target",
                Listeners.Field.ofParcelable("target", 6, SchemaThing.class));
        fieldsById.put("type", Listeners.Field.ofPrimitive("type", 7));
    }

    @Override
    public HashMap<String, Listeners.Field<?, ?>> getFieldMap() {
        return fieldsById;
    }

    private String startDate;

    @Override
    public String getTitle() {
        return startDate;
    }

    @Override
    public Element getTarget() {
        return target;
    }

    @Override
    protected Object getFieldDefault(String fieldName) {
        return null;
    };

    @Override
    protected boolean hasStringField(String fieldName) {
        return false;
    };

    @Override
    protected Object getFieldValue(Listeners.Field field) {
        // Maps a safe id to its backing field. Only the five ids registered in fieldsById reach
        // this method from equals and hashCode; any other id throws IllegalStateException.
        switch (field.getSafeId()) {
            case 2:
                return id;
            case 4:
                return result;
            case 5:
                return startDate;
            case 6:
                return target;
            case 7:
                return type;
            default:
                throw new IllegalStateException("Unknown safe parcelable id=" + field.getSafeId());
        }
    }
}
