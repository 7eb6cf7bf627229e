/*
 * Writes and reads ParcelableRecord as tagged fields inside a sized header. writeToParcel opens
 * the header, writes version, label and models under ids 1 to 3, then closes the header with the
 * returned cookie. parseFromParcel reads the end position, then reads field headers until that end
 * and picks each field by id. Fields can therefore arrive in any order, and ids it does not know
 * are skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable.Creator} for {@link ParcelableRecord}.
 */
public class ParcelableCreator
    implements Parcelable.Creator
{
    /**
     * The writer and the reader must use the same ids; changing one of these values makes existing
     * parcels read into the wrong field or be skipped.
     */
    private static final int SAFE_PARCEL_VERSION_FIELD_ID = 1;
    private static final int SAFE_PARCEL_MESSAGE_FIELD_ID = 2;
    private static final int SAFE_PARCEL_MODELS_FIELD_ID = 3;

    @Override
    public Object createFromParcel( Parcel parcel )
    {
        return parseFromParcel( parcel );
    }


    @Override
    public Object[] newArray( int aSize )
    {
        return createArray( aSize );
    }

    static void writeToParcel( ParcelableRecord record, Parcel parcel, int aFlags )
    {
        // The cookie from beginHeader must be passed to finishHeader after every field has been
        // written, so the reader knows where this record ends.
        int cookie = ParcelWriter.beginHeader( parcel );
        ParcelWriter.writeInt( parcel, SAFE_PARCEL_VERSION_FIELD_ID, record.getVersion() );
        ParcelWriter.writeString(  parcel, SAFE_PARCEL_MESSAGE_FIELD_ID, record.getLabel(), false );
        ParcelWriter.writeParcelable( parcel, SAFE_PARCEL_MODELS_FIELD_ID, record.getModels(), aFlags, false );
        ParcelWriter.finishHeader( parcel, cookie );
    }

    public ParcelableRecord parseFromParcel( Parcel aParcel )
    {
        // Data members
        int version = 0;
        String label = null;
        RecordModels modelContainer = null;
        
        // Scoping for parsing
        int end = ParcelReader.readSize( aParcel );

        while( aParcel.dataPosition() < end )
        {
            int header = ParcelReader.readFieldHeader( aParcel );
            
            switch ( ParcelReader.getFieldId( header ) )
            {
                case SAFE_PARCEL_VERSION_FIELD_ID:
                    version = ParcelReader.readInt( aParcel, header );
                    break;
                case SAFE_PARCEL_MESSAGE_FIELD_ID:
                    label = ParcelReader.readString( aParcel, header );
                    break;
                case SAFE_PARCEL_MODELS_FIELD_ID:
                    modelContainer = ParcelReader.readParcelable( aParcel, header, RecordModels.CREATOR );
                    break;

                default:
                    // Unknown ids are skipped by their header's size, so a parcel that carries
                    // extra fields still parses.
                    ParcelReader.skipField( aParcel, header );
                    break;
            }
        }

        // Ensure that we finished reading to the end of the parcel
        if( aParcel.dataPosition() != end )
            throw new ParcelReader.ParcelReadException( "Overread allowed size end=" + end,
                                                      aParcel );

        // Return a new object
        return new ParcelableRecord( version, label, modelContainer );
    }

    /**
     * Returns an array of the given size with every slot null.
     */
    public ParcelableRecord[] createArray( int aSize )
    {
        return new ParcelableRecord[aSize];
    }
}
