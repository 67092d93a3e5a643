// Stand-in for the Flutter engine's basic message channel (shrunk name).
package tc;

public class b<T> {
    private final tc.d_2 messenger;
    private final String name;

    public b(tc.d_2 messenger, String name, o_2 codec) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler, or clears it with null. */
    @SuppressWarnings("unchecked")
    public void a(d_2<T> handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
        } else {
            messenger.setMessageHandler(name, (message, reply) -> handler.a((T) message, reply::reply));
        }
    }

    /** Handles messages from the Dart side. */
    public interface d_2<T> {
        void a(T message, e_2<T> reply);
    }

    /** Answers a message. */
    public interface e_2<T> {
        void a(T value);
    }
}
