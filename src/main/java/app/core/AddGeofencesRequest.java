/*
 * Carries one batch of geofence changes under the ADD action: the aG entries to install and the
 * ids to drop.
 */
package app.core;

import java.util.List;

import app.core.aG;

public class AddGeofencesRequest extends GeofenceRequest {
  public final List<aG> added;
  public final List<String> removedIds;

  public AddGeofencesRequest(List<aG> toAdd, List<String> toRemove) {
    super(Action.ADD);
    this.added = toAdd;
    this.removedIds = toRemove;
  }
}
