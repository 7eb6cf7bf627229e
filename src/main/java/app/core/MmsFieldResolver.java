package app.core;

import android.content.ContentResolver;

import com.prinera.cover.LSApplication;

/**
 * Fills the text, sender name, phone number and subject of an MMS by asking providers in turn. It
 * falls back to the next provider that supports a missing field.
 */
public class MmsFieldResolver {
   private static final String LOG_TAG = MmsFieldResolver.class.getName();

   /**
    * Array order is the fallback order used by selectProvider.
    */
   private final ContactFieldProvider[] providers;
   private ContactFieldProvider textProvider;
   private ContactFieldProvider nameProvider;
   private ContactFieldProvider phoneProvider;

   /**
    * Each cursor starts at the first provider supporting its field. The cursors are fields, so a
    * provider passed over for one message stays passed over for later calls.
    */
   public MmsFieldResolver() {
      providers = createProviders();
      textProvider = selectProvider(null, ContactFieldProvider.FieldKind.TEXT);
      nameProvider = selectProvider(null, ContactFieldProvider.FieldKind.NAME);
      phoneProvider = selectProvider(null, ContactFieldProvider.FieldKind.PHONE_NUMBER);
   }

   private ContactFieldProvider[] createProviders() {
      ContentResolver resolver = LSApplication.context.getContentResolver();
      ContactFieldProvider[] ret = {
         new PhoneNumberSource(),
         new PlainTextSource(),
         new MmsMultipartSource(),
         new ContactDataProvider(),
      };
      return ret;
   }

   /**
    * Runs text, then name, then phone. Each pass also fills any other still-null value from the
    * same result, so a later pass may find its field already set and not run. Any non-null result
    * ends a pass, even if the wanted field is still null.
    */
   public MmsResult fetchMmsInfo(int mmsId) {
      String text = null, name = null, phone = null, subject = null;

      MmsResult result;

      while (textProvider != null && text == null) {
         try {
            result = textProvider.getField(mmsId);

            if (result != null) {
               if (text == null) {
                  text = result.getText();
               }

               if (phone == null) {
                  phone = result.getPhoneNumber();
               }

               if (name == null) {
                  name = result.getName();
               }

               if (subject == null) {
                  subject = result.getSubject();
               }

               break;
            }
         } catch (Exception e) {
            Logger.error(LOG_TAG, "Failed getting MMS text", e);
         }

         textProvider = selectProvider(textProvider, ContactFieldProvider.FieldKind.TEXT);
      }

      while (nameProvider != null && name == null) {
         try {
            result = nameProvider.getField(mmsId);

            if (result != null) {
               if (text == null) {
                  text = result.getText();
               }

               if (phone == null) {
                  phone = result.getPhoneNumber();
               }

               if (name == null) {
                  name = result.getName();
               }

               if (subject == null) {
                  subject = result.getSubject();
               }

               break;
            }
         } catch (Exception e) {
            Logger.error(LOG_TAG, "Failed getting MMS sender name", e);
         }

         nameProvider = selectProvider(nameProvider, ContactFieldProvider.FieldKind.NAME);
      }

      while (phoneProvider != null && phone == null) {
         try {
            result = phoneProvider.getField(mmsId);

            if (result != null) {
               if (text == null) {
                  text = result.getText();
               }

               if (phone == null) {
                  phone = result.getPhoneNumber();
               }

               if (name == null) {
                  name = result.getName();
               }

               if (subject == null) {
                  subject = result.getSubject();
               }

               break;
            }
         } catch (Exception e) {
            Logger.error(LOG_TAG, "Failed getting MMS sender phone", e);
         }

         phoneProvider = selectProvider(phoneProvider, ContactFieldProvider.FieldKind.PHONE_NUMBER);
      }

      return new MmsResult(text, subject, phone, name);
   }

   /**
    * Returns the next provider after curProvider that supports field, or the first one when
    * curProvider is null. Returns null when none remains. With TEXT supported by providers 0 and
    * 2, the provider after 0 is 2, and after 2 it is null.
    */
   private ContactFieldProvider selectProvider(
            ContactFieldProvider curProvider, ContactFieldProvider.FieldKind field) {
      // find new providers only *after* this one
      boolean after = curProvider == null;

      for (int i = 0; i < providers.length; ++i) {
         ContactFieldProvider provider = providers[i];

         if (provider.getSupportedFields().contains(field)) {
            if (provider == curProvider) {
               after = true;
            } else if (after) {
               Logger.debug(LOG_TAG,
                     String.format("Selecting provider %s for field %s",
                           provider.toString(), field.toString()));
               return provider;
            }
         }
      }

      Logger.debug(LOG_TAG,
            String.format("No supported provider for MMS field '%s'", field));
      return null;
   }
}
