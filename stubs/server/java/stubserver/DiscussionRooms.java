// Stand-in for the event platform's discussion groups: when it starts, it writes the sample show's chat rooms to Cloud
// Firestore (the Firestore stand-in in stubs/java) at <show key>/Chat-Rooms/rooms/<room>, each with its Members
// records, as the platform does; and it keeps each room's "members" array (what My Groups and "Participants: N" read)
// in step with the room's Members records, which the app writes when a user joins or leaves. Rooms, open from an hour
// before the start for a day, unless said:
//   ROOM-TECH    Event Tech Circle     Anna Baker (moderator), Ben Carter
//   ROOM-HYBRID  Hybrid Events Lounge  Grace Hopper; open to join
//   ROOM-OLD     Archived Group        Grace Hopper; closed (status 3)
//   ROOM-COFFEE  Morning Coffee Chat   Anna Baker; ended a day before the start
package stubserver;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DiscussionRooms {

    /** id, name, description, status, open from / to (hours from the start), members (the first moderates) */
    private static final Object[][] ROOMS = {
            {"ROOM-TECH", "Event Tech Circle", "Apps, badges and beacons.", 2, -1, 24, "USER-ANNA", "USER-BEN"},
            {"ROOM-HYBRID", "Hybrid Events Lounge", "Where hybrid event people meet.", 2, -1, 24, "USER-GRACE"},
            {"ROOM-OLD", "Archived Group", "Last year's group.", 3, -1, 24, "USER-GRACE"},
            {"ROOM-COFFEE", "Morning Coffee Chat", "Yesterday's early birds.", 2, -48, -24, "USER-ANNA"}
    };

    static void register() {
        try {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            long now = System.currentTimeMillis();
            String show = EventPlatform.sampleShowKey();
            for (Object[] room : ROOMS) {
                String path = show + "/Chat-Rooms/rooms/" + room[0];
                List<Object> members = Arrays.asList(room).subList(6, room.length);
                Map<String, Object> fields = new HashMap<>();
                fields.put("name", room[1]);
                fields.put("description", room[2]);
                fields.put("groupImage", "");
                fields.put("type", "public");
                fields.put("status", room[3]);
                fields.put("members", new ArrayList<>(members));
                fields.put("startTime", new Date(now + (int) room[4] * 3600_000L));
                fields.put("endTime", new Date(now + (int) room[5] * 3600_000L));
                db.document(path).set(fields, SetOptions.merge());
                for (Object member : members) {
                    db.document(path + "/Members/" + member).set(member(show, String.valueOf(member), member == members.get(0)), SetOptions.merge());
                }
                db.collection(path + "/Members").addSnapshotListener((records, error) -> {
                    List<String> keys = new ArrayList<>();
                    for (DocumentSnapshot record : records.getDocuments()) keys.add(record.getReference().getId());
                    db.document(path).update("members", keys);
                });
            }
        } catch (Exception e) {
            throw new IllegalStateException("discussion rooms", e);
        }
    }

    /** A member's record, with the name and badge of the person in the show. */
    private static Map<String, Object> member(String showKey, String userKey, boolean moderator) throws Exception {
        Map<String, Object> record = new HashMap<>();
        for (Map<String, Object> person : ShowData.get().query(FeedAndGaming.PERSON + " and parent_key = ?", showKey, userKey)) {
            record.put("name", person.get("first_name") + " " + person.get("last_name"));
            record.put("badgeID", EventPlatform.str(person.get("order_number")));
        }
        record.put("user_key_id", userKey);
        record.put("type", moderator ? "Moderator" : "Attendee");
        record.put("Notify", true);
        return record;
    }
}
