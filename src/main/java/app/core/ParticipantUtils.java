/*
 * Static helpers for participants: a linear search for a display name by id, and a prefix test
 * that tells whether a string is a participant id.
 */
package app.core;

import com.google.common.base.Preconditions;

import java.util.ArrayList;

public final class ParticipantUtils {
    private ParticipantUtils() {
    }

    public static String findNameByParticipantId(ArrayList<Participant> participants, String playerId) {
        // Each participant's id is taken from the artist of its MediaItem2 action. Participants
        // with no action are skipped, the first match wins, and null is returned if nothing
        // matches.
        for (int i = 0, count = participants.size(); i < count; ++i) {
            Participant p = participants.get(i);

            MediaItem2 item = p.getAction();
            if (item != null && item.getArtist().equals(playerId)) {

                return p.getDisplayName();
            }
        }

        return null;
    }

    public static boolean isParticipantId(String playerId) {

        Preconditions.checkNotNull(playerId, "Participant ID must not be null");

        // A null id throws NullPointerException from checkNotNull; an id like p_abc returns true.
        return playerId.startsWith("p_");
    }
}
