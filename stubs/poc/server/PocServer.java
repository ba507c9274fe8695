/*
 * Stand-in for the PoC server, in process. It holds the account's own user (1001), three groups
 * and their members; it logs in, grants a group's floor to the member who asks while it is free
 * and takes it back, tells its listener who speaks, makes and ends temp groups, and takes SOS
 * reports and the video upload. Every call names the member, so another member's device can talk
 * through the same calls.
 */
package poc.server;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PocServer {

    private static final String TAG = "PocServer";
    public static final int OWN_ID = 1001;

    public interface Listener {
        /** speakerId is 0 when nobody speaks in the group any more. */
        void onSpeakerChanged(int groupId, int speakerId);
    }

    public static class Member {
        public final int id;
        public final String name;

        Member(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Group {
        public final int id;
        public final String name;
        public final List<Member> members = new ArrayList<>();
        private int speakerId;

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Set<Integer> tempGroupIds = new HashSet<>();
    public final List<int[]> sosReports = new ArrayList<>();
    public final Set<Integer> uploading = new HashSet<>();
    private Listener listener;
    private int nextTempGroupId = 100;

    public PocServer() {
        String[] names = {"Alice", "Bob", "Carol", "Dave", "Erin"};
        for (int i = 0; i < names.length; i++) {
            members.put(OWN_ID + i, new Member(OWN_ID + i, names[i]));
        }
        addGroup(1, "Patrol", 1001, 1002, 1003, 1004, 1005);
        addGroup(2, "Traffic", 1001, 1002, 1003);
        addGroup(3, "Command", 1001, 1004, 1005);
    }

    private Group addGroup(int id, String name, int... memberIds) {
        Group group = new Group(id, name);
        for (int memberId : memberIds) {
            group.members.add(members.get(memberId));
        }
        groups.put(id, group);
        return group;
    }

    public Member login(Listener listener) {
        this.listener = listener;
        Member own = members.get(OWN_ID);
        Log.i(TAG, "login:" + own.id + " " + own.name);
        return own;
    }

    public List<Group> getGroups() {
        List<Group> fixed = new ArrayList<>(groups.values());
        fixed.removeIf(group -> tempGroupIds.contains(group.id));
        return fixed;
    }

    public List<Member> getMembers() {
        return new ArrayList<>(members.values());
    }

    public Member getMember(int id) {
        return members.get(id);
    }

    public Group getGroup(int id) {
        return groups.get(id);
    }

    /**
     * Grants the floor while nobody else holds it; false when the group is unknown, the member is
     * not in it or another member talks.
     */
    public boolean requestFloor(int groupId, int memberId) {
        Group group = groups.get(groupId);
        if (group == null || !group.members.contains(members.get(memberId))
                || (group.speakerId != 0 && group.speakerId != memberId)) {
            Log.i(TAG, "requestFloor refused:" + groupId + " " + memberId);
            return false;
        }
        Log.i(TAG, "requestFloor granted:" + groupId + " " + memberId);
        group.speakerId = memberId;
        notifySpeaker(group);
        return true;
    }

    public void releaseFloor(int groupId, int memberId) {
        Group group = groups.get(groupId);
        if (group != null && group.speakerId == memberId) {
            Log.i(TAG, "releaseFloor:" + groupId + " " + memberId);
            group.speakerId = 0;
            notifySpeaker(group);
        }
    }

    private void notifySpeaker(Group group) {
        if (listener != null) {
            listener.onSpeakerChanged(group.id, group.speakerId);
        }
    }

    public Group createTempGroup(int ownerId, int memberId) {
        Member owner = members.get(ownerId);
        Member member = members.get(memberId);
        Group group = addGroup(nextTempGroupId++, owner.name + "+" + member.name, ownerId, memberId);
        tempGroupIds.add(group.id);
        Log.i(TAG, "createTempGroup:" + group.id + " " + group.name);
        return group;
    }

    public void endTempGroup(int groupId) {
        Log.i(TAG, "endTempGroup:" + groupId);
        tempGroupIds.remove(groupId);
        groups.remove(groupId);
    }

    public void reportSos(int memberId, int groupId) {
        Log.i(TAG, "reportSos:" + memberId + " in " + groupId);
        sosReports.add(new int[]{memberId, groupId});
    }

    /** Switches the member's video upload on or off; gives the new state. */
    public boolean switchUpload(int memberId) {
        if (!uploading.remove(memberId)) {
            uploading.add(memberId);
        }
        Log.i(TAG, "upload:" + memberId + " " + uploading.contains(memberId));
        return uploading.contains(memberId);
    }
}
