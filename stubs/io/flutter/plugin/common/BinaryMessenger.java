// Stand-in for the Flutter engine's binary messenger.

// An in-memory router from channel name to handler. send() plays the Dart side sending to the
// platform; a channel's outgoing messages go to the listener given with setDartListener.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a class routing Java objects in memory; Flutter's BinaryMessenger is an interface that
 * passes ByteBuffers, and its send goes from platform to Dart.
 */
public class BinaryMessenger {
    /** Receives a message sent on a channel. */
    public interface Handler {
        void onMessage(Object message, Reply reply);
    }

    /** Receives the answer to a message. */
    public interface Reply {
        void reply(Object value);
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private Handler dartListener;

    public void setMessageHandler(String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The Dart side sends a message to the platform handler of the channel. */
    public void send(String channel, Object message, Reply reply) {
        Handler handler = handlers.get(channel);
        if (handler == null) {
            if (reply != null) {
                reply.reply(null);
            }
            return;
        }
        handler.onMessage(message, reply == null ? value -> { } : reply);
    }

    public void setDartListener(Handler listener) {
        this.dartListener = listener;
    }

    /** The platform sends a message to the Dart side. */
    public void sendToDart(Object message, Reply reply) {
        if (dartListener != null) {
            dartListener.onMessage(message, reply == null ? value -> { } : reply);
        }
    }
}
