// Stand-in for the Flutter engine's method channel (shrunk name).

// A method call arrives as a Map {"method", "args"}; the reply is {"result"},
// {"error": {code, message, details}} or {"notImplemented": true}.
package tc;

import java.util.HashMap;
import java.util.Map;

public class l_2 {
    private final tc.d_2 messenger;
    private final String name;

    public l_2(tc.d_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the call handler, or clears it with null. */
    public void a(c_2 handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            Map<?, ?> call = (Map<?, ?>) message;
            handler.a(new k_2((String) call.get("method"), call.get("args")), new d_2() {
                @Override
                public void a(Object result) {
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("result", result);
                    reply.reply(answer);
                }

                @Override
                public void a(String code, String message, Object details) {
                    Map<String, Object> error = new HashMap<>();
                    error.put("code", code);
                    error.put("message", message);
                    error.put("details", details);
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("error", error);
                    reply.reply(answer);
                }

                @Override
                public void a() {
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("notImplemented", true);
                    reply.reply(answer);
                }
            });
        });
    }

    /** Invokes a method on the Dart side. */
    public void a(String method, Object arguments) {
        Map<String, Object> call = new HashMap<>();
        call.put("channel", name);
        call.put("method", method);
        call.put("args", arguments);
        messenger.sendToDart(call, null);
    }

    /** Handles calls from the Dart side. */
    public interface c_2 {
        void a(k_2 call, d_2 result);
    }

    /** The result of a call. */
    public interface d_2 {
        void a(Object result);

        void a(String code, String message, Object details);

        void a();
    }
}
