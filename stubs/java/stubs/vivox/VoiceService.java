// Stand-in for the Vivox voice service behind VoiceChatManager (the service at the Vivox api URL,
// and the client session the SDK keeps for the signed-in user): in process. It keeps channels and
// their participants; a client joins with a join token the game's server issued for it (which signs
// the client in as that user), leaves, and mutes (on/off) or kicks a participant with a mute or kick
// token; each token is good for one use. The local mic and sound are switched on the client. Clients
// in a channel are told of its participant changes. Other participants exist only when a test's own
// call adds them (addParticipant, setSpeaking).
package stubs.vivox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class VoiceService {

    public interface Listener {
        void onParticipantAdded(String channel, Participant participant);
        void onParticipantRemoved(String channel, Participant participant);
        void onParticipantMuted(String channel, Participant participant);
        void onParticipantSpeaking(String channel, Participant participant);
    }

    public static class Participant {
        public final String user;
        public boolean muted;
        public boolean speaking;

        Participant(String user) {
            this.user = user;
        }
    }

    private static final Map<String, VoiceService> services = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();

    private final Map<String, Map<String, Participant>> channels = new HashMap<>();
    private final List<Client> clients = new ArrayList<>();

    /** The service at api, for the domain and the issuer. */
    public static synchronized VoiceService at(String api, String domain, String issuer) {
        return services.computeIfAbsent(api + " " + domain + " " + issuer, key -> new VoiceService());
    }

    /** The game's server side: a token for one action (join, mute, kick) on channel and target user. */
    public static synchronized String issueToken(String action, String channel, String target) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, action + "/" + channel + "/" + target);
        return token;
    }

    private static synchronized void check(String token, String action, String channel, String target) {
        if (!(action + "/" + channel + "/" + target).equals(tokens.remove(token)))
            throw new SecurityException("Invalid " + action + " token");
    }

    public synchronized Client connect(Listener listener) {
        Client client = new Client(listener);
        clients.add(client);
        return client;
    }

    public synchronized void addParticipant(String channel, String user) {
        add(channel, new Participant(user));
    }

    public synchronized void setSpeaking(String channel, String user, boolean speaking) {
        Participant participant = channels.get(channel).get(user);
        participant.speaking = speaking;
        tell(channel, listener -> listener.onParticipantSpeaking(channel, participant));
    }

    private void add(String channel, Participant participant) {
        channels.computeIfAbsent(channel, key -> new LinkedHashMap<>()).put(participant.user, participant);
        tell(channel, listener -> listener.onParticipantAdded(channel, participant));
    }

    private Participant remove(String channel, String user) {
        Participant participant = channels.get(channel).remove(user);
        tell(channel, listener -> listener.onParticipantRemoved(channel, participant));
        return participant;
    }

    private void tell(String channel, Consumer<Listener> event) {
        for (Client client : clients)
            if (channels.get(channel).containsKey(client.user)) event.accept(client.listener);
    }

    public class Client {
        private final Listener listener;
        private String user;
        public boolean micEnabled = true;
        public boolean soundEnabled = true;

        Client(Listener listener) {
            this.listener = listener;
        }

        /** Tells the client of the channel's participants, then everyone in it of the user added. */
        public Participant join(String channel, String user, String token) {
            synchronized (VoiceService.this) {
                check(token, "join", channel, user);
                this.user = user;
                for (Participant participant : channels.getOrDefault(channel, new HashMap<>()).values())
                    listener.onParticipantAdded(channel, participant);
                Participant self = new Participant(user);
                add(channel, self);
                return self;
            }
        }

        public Participant leave(String channel) {
            synchronized (VoiceService.this) {
                return remove(channel, user);
            }
        }

        public void mute(String channel, String target, String token) {
            synchronized (VoiceService.this) {
                check(token, "mute", channel, target);
                Participant participant = channels.get(channel).get(target);
                participant.muted = !participant.muted;
                tell(channel, listener -> listener.onParticipantMuted(channel, participant));
            }
        }

        public void kick(String channel, String target, String token) {
            synchronized (VoiceService.this) {
                check(token, "kick", channel, target);
                remove(channel, target);
            }
        }
    }
}
