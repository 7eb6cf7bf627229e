package app.core;

import android.content.Context;

/**
 * Thin facade that forwards every call to CloudStateClientImpl. Instances are only created through
 * Builder.
 */
public final class CloudStateClient implements AppStateApi {
   /**
    * All status values are distinct, with the connection-failure codes kept in a separate 2000
    * range.
    */
   public static final int STATUS_SUCCESS = 3;
   public static final int STATUS_ERROR = 4;
   public static final int STATUS_NOT_CONNECTED = 5;
   public static final int STATUS_CONFLICT = 6;

   public static final int STATUS_SIGN_IN_REQUIRED = 7;

   public static final int STATUS_IDLE = 0;

   public static final int STATUS_CONNECTED = 1;

   public static final int STATUS_CONNECTING = 2;

   public static final int STATUS_DISCONNECTED = 2001;

   public static final int STATUS_CONNECTION_FAILED = 2000;

   public static final int STATUS_CONNECTION_FAILED_LEVEL_ONE = 2002;

   public static final int STATUS_CONNECTION_FAILED_LEVEL_TWO = 2003;
   private final CloudStateClientImpl client;

   /**
       * A builder for {@link CloudStateClient}s.
       */
      public static final class Builder {

         /**
          * Used unless setScopes replaces it.
          */
         private static final String[] DEFAULT_SCOPES = {"https://www.googleapis.com/auth/appstate"};
         private Context context;
         private String[] scopes;
         private AppStateApi.GeofenceRemoveCallbacks connectionCallbacks;
         private AppStateApi.GeofenceAddCallbacks connectionFailedListener;
         private String accountName;

         /**
          * Constructs a new builder for a {@link CloudStateClient}.
          * @param context the context
          * @param connectionCallbacks the callback interface for connection events
          * @param connectionFailedListener the failed listener interface to report errors
          */
         public Builder(Context context,
               AppStateApi.GeofenceRemoveCallbacks connectionCallbacks,
               AppStateApi.GeofenceAddCallbacks connectionFailedListener) {
            this.context = context;
            this.connectionCallbacks = connectionCallbacks;
            this.connectionFailedListener = connectionFailedListener;
            scopes = DEFAULT_SCOPES;
            // Kept as the account name unless setAccountName replaces it.
            accountName = "<<default account>>";
         }

         /**
          * Set the account name to use when connecting.
          *
          * @param accountName Name of account to use.
          *
          * @return this.
          */
         public Builder setAccountName(String accountName) {
            this.accountName = Adapter.checkNotNull(accountName);
            return this;
         }

         /**
          * Set scopes to use for authentication when connecting.
          * @return this Builder instance
          */
         public Builder setScopes(String...scopes) {
            // Stores the caller's array itself rather than a copy.
            this.scopes = scopes;
            return this;
         }

         /**
          * Creates a new {@link CloudStateClient} object associated with this Builder's context,
          * using the registered callbacks and listeners, the account name and the scopes.
          */
         public CloudStateClient build() {
            return new CloudStateClient(context, connectionCallbacks, connectionFailedListener,
                  accountName, scopes);
         }
      }

      /**
       * Private, so build() is the only way to create an instance.
       */
      private CloudStateClient(Context context,
            AppStateApi.GeofenceRemoveCallbacks connectionCallbacks,
            AppStateApi.GeofenceAddCallbacks connectionFailedListener,
            String accountName, String[] scopes) {
         client = new CloudStateClientImpl(
               context, connectionCallbacks, connectionFailedListener, accountName, scopes);
      }

      /**
       * Disconnects and then connects again, in that order.
       */
      public void resetConnection() {
         client.disconnect();
         client.connect();
      }

      public int getState() {
         return client.getState();
      }

      public int getErrorCode() {
         return client.getErrorCode();
      }

      public void loadState() {
         client.deleteState((VoidCallback) null);
      }


   @Override
   public void connect() {
      client.connect();
   }


   @Override
   public void addConnectionFailedListener(AppStateApi.GeofenceAddCallbacks listener) {
      client.addConnectionFailedListener(listener);
   }


   @Override
   public void addConnectionCallbacks(AppStateApi.GeofenceRemoveCallbacks listener) {
      client.addConnectionCallbacks(listener);
   }


   @Override
   public boolean isConnecting() {
      return client.isConnecting();
   }


   @Override
   public boolean isConnected() {
      return client.isConnected();
   }


   @Override
   public boolean isConnectionFailedListenerRegistered(AppStateApi.GeofenceAddCallbacks listener) {
      return client.isConnectionFailedListenerRegistered(listener);
   }


   @Override
   public boolean isConnectionCallbacksRegistered(AppStateApi.GeofenceRemoveCallbacks listener) {
      return client.isConnectionCallbacksRegistered(listener);
   }


   @Override
   public void disconnect() {
      client.disconnect();
   }


   @Override
   public void removeConnectionFailedListener(AppStateApi.GeofenceAddCallbacks listener) {
      client.removeConnectionFailedListener(listener);
   }


   /**
    * Passes no listener, unlike writeStateForListener, which requires one.
    */
   public void writeState(int stateKey, byte[] data) {
      client.writeState(null, stateKey, data);
   }


   @Override
   public void removeConnectionCallbacks(AppStateApi.GeofenceRemoveCallbacks listener) {
      client.removeConnectionCallbacks(listener);
   }


   public void loadStateForListener(DataListener dataListener, int stateKey) {
      client.loadState(dataListener, stateKey);
   }


   public void writeStateWithKey(DataListener dataListener, int stateKey,
         String stateKeyString, byte[] data) {
      client.writeStateWithKey(dataListener, stateKey, stateKeyString, data);
   }


   /**
    * Rejects a missing listener before forwarding.
    */
   public void writeStateForListener(DataListener dataListener, int stateKey, byte[] data) {
      Adapter.checkNotNull(dataListener, "Must provide a valid listener");
      client.writeState(dataListener, stateKey, data);
   }


   /**
    * No listener check here, unlike deleteState and writeStateForListener.
    */
   public void requestState(ResultCallback2 dataListener) {
      client.requestState(dataListener);
   }


   /**
    * Requires a listener before forwarding.
    */
   public void deleteState(VoidCallback dataListener) {
      Adapter.checkNotNull(dataListener, "Must provide a valid listener");
      client.deleteState(dataListener);
   }


   public void loadStateWithResult(SizeChangeListener listener, int stateKey) {
      client.loadStateWithResult(listener, stateKey);
   }
}
