package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * The {@link Parcelable.Creator} for {@link ContentInfo}.
 * </p>
 */
public class ContentInfoCreator implements Parcelable.Creator {
   /**
    * Field ids here must match the cases in readFromParcel. The version travels under id 1000.
    * begin and end bracket the fields so a reader can find where the record stops.
    */
   static void writeToParcel(ContentInfo target,
         Parcel dest, int flags) {
      int tmp$Begin = ParcelWriter.begin(dest);
      ParcelWriter.writeString(dest, 1, target.getPackageName(), false);
      ParcelWriter.writeInt(dest, 1000, target.getVersionCode());
      ParcelWriter.writeString(dest, 2, target.getId(), false);
      ParcelWriter.writeParcelable(dest, 3, target.getLinkUri(), flags, false);
      ParcelWriter.writeParcelable(dest, 4, target.getOpenInBrowserLinkUri(), flags, false);
      ParcelWriter.writeInt(dest, 5, target.getIcon());
      ParcelWriter.writeString(dest, 6, target.getTitle(), false);
      ParcelWriter.writeBoolean(dest, 7, target.isLockScreen());
      ParcelWriter.writeParcelable(dest, 8, target.getContent(), flags, false);
      ParcelWriter.writeInt(dest, 9, target.getSource());
      ParcelWriter.end(dest, tmp$Begin);
   }

   @Override
   public ContentInfo createFromParcel(
         Parcel parcel) {
      return readFromParcel(parcel);
   }

   @Override
   public ContentInfo[] newArray(int size) {
      return createArray(size);
   }

   public ContentInfo readFromParcel(Parcel source) {
      // Absolute parcel position where this record ends.
      int tmp$Size = ParcelReader.readEnd(source);
      // Fields absent from the parcel keep these defaults: 0, null or false.
      int tmp$Version = 0;
      java.lang.String tmp$Package = null;
      java.lang.String tmp$Id = null;
      android.net.Uri tmp$LinkUri = null;
      android.net.Uri tmp$OpenInBrowserLinkUri = null;
      int tmp$Icon = 0;
      java.lang.String tmp$Title = null;
      boolean tmp$LockScreen = false;
      app.core.ParcelableRecord tmp$Content = null;
      int tmp$Source = 0;
      // Fields may arrive in any order. Unknown ids are skipped, so records carrying extra fields
      // still read.
      while (source.dataPosition() < tmp$Size) {
         int tmp$Header = ParcelReader.readHeader(source);
         switch (ParcelReader.getFieldId(tmp$Header)) {
         case 1: tmp$Package = ParcelReader.readString(source, tmp$Header); break;
         case 2: tmp$Id = ParcelReader.readString(source, tmp$Header); break;
         case 3: tmp$LinkUri = ParcelReader.readParcelable(source, tmp$Header, android.net.Uri.CREATOR); break;
         case 4: tmp$OpenInBrowserLinkUri = ParcelReader.readParcelable(source, tmp$Header, android.net.Uri.CREATOR); break;
         case 5: tmp$Icon = ParcelReader.readInt(source, tmp$Header); break;
         case 6: tmp$Title = ParcelReader.readString(source, tmp$Header); break;
         case 7: tmp$LockScreen = ParcelReader.readBoolean(source, tmp$Header); break;
         case 8: tmp$Content = ParcelReader.readParcelable(source, tmp$Header, app.core.ParcelableRecord.CREATOR); break;
         case 9: tmp$Source = ParcelReader.readInt(source, tmp$Header); break;
         case 1000: tmp$Version = ParcelReader.readInt(source, tmp$Header); break;
         default: ParcelReader.skipField(source, tmp$Header);
         }
      }
      // Ending past the recorded end means a field read ran beyond this record.
      if (source.dataPosition() != tmp$Size) {
         throw new ParcelReader.ParcelReadException("Overread allowed size end=" + tmp$Size, source);
      }
      return new ContentInfo(tmp$Version, tmp$Package, tmp$Id, tmp$LinkUri, tmp$OpenInBrowserLinkUri, tmp$Icon, tmp$Title, tmp$LockScreen, tmp$Content, tmp$Source);
   }

   public ContentInfo[] createArray(int size) {
      return new ContentInfo[size];
   }
}
