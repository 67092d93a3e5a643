// Stand-in for the Flutter engine's method channel.

// A method call arrives as a Map {"method", "args"}; the reply is {"result"},
// {"error": {code, message, details}} or {"notImplemented": true}.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the call handler, or clears it with null. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            Map<?, ?> call = (Map<?, ?>) message;
            // An exception thrown by the handler reaches the sender here, whereas Flutter catches
            // it and answers with an error envelope.
            handler.onMethodCall(new MethodCall((String) call.get("method"), call.get("args")), new Result() {
                @Override
                public void success(Object result) {
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("result", result);
                    reply.reply(answer);
                }

                @Override
                public void error(String code, String message, Object details) {
                    Map<String, Object> error = new HashMap<>();
                    error.put("code", code);
                    error.put("message", message);
                    error.put("details", details);
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("error", error);
                    reply.reply(answer);
                }

                @Override
                public void notImplemented() {
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("notImplemented", true);
                    reply.reply(answer);
                }
            });
        });
    }

    /** Invokes a method on the Dart side. */
    public void invokeMethod(String method, Object arguments) {
        Map<String, Object> call = new HashMap<>();
        // The channel name goes into the map so that one Dart listener can tell channels apart,
        // whereas Flutter sends on the channel by name.
        call.put("channel", name);
        call.put("method", method);
        call.put("args", arguments);
        messenger.sendToDart(call, null);
    }

    /** Handles calls from the Dart side. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The result of a call. */
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
