package app.core;

import java.util.ArrayList;

public final class ParticipantUtils {
    private ParticipantUtils() {
    }

    /**
     * Matches playerId against the artist of each participant's media item and skips participants
     * with none; the first match wins, and null means no match.
     */
    public static String findNameByParticipantId(ArrayList<Participant> participants, String playerId) {
        for (int i = 0, count = participants.size(); i < count; ++i) {
            Participant p = participants.get(i);

            MediaItem2 item = p.getMediaItem();
            if (item != null && item.getArtist().equals(playerId)) {

                return p.getName();
            }
        }

        return null;
    }

    /**
     * Checks only the "p_" prefix; a null id fails the check instead of returning false.
     */
    public static boolean isParticipantId(String playerId) {

        Checks.checkNotNull(playerId, "Participant ID must not be null");

        return playerId.startsWith("p_");
    }
}
