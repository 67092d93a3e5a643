// Stand-in for the Flutter engine's basic message channel.
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;

    /**
     * The codec is ignored and messages stay Java objects, while Flutter encodes them with it.
     */
    public BasicMessageChannel(BinaryMessenger messenger, String name, StandardMessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler, or clears it with null. */
    @SuppressWarnings("unchecked")
    public void setMessageHandler(MessageHandler<T> handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
        } else {
            messenger.setMessageHandler(name, (message, reply) -> handler.onMessage((T) message, reply::reply));
        }
    }

    /** Handles messages from the Dart side. */
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    /** Answers a message. */
    public interface Reply<T> {
        void reply(T value);
    }
}
