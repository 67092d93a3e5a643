/*
 * Binds the two WakelockApi methods to their own channels with the standard codec. Every reply is
 * a map holding either result or error. Any exception from the API, including bad input, becomes
 * an error entry instead of escaping.
 */
package wakelock;

import java.util.HashMap;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

public final class WakelockApiSetup {
  public static void setUp(BinaryMessenger binaryMessenger, Messages.WakelockApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.WakelockApi.toggle",
              new StandardMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap();
              try {
                api.toggle(Messages.ToggleMessage.fromMap((HashMap) message));
                // toggle returns nothing, so success is sent as a null result.
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        // A null api clears the handler, which is how the plugin stops answering after detaching
        // from the engine.
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.WakelockApi.isEnabled",
              new StandardMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap();
              try {
                Messages.EnabledMessage output = api.isEnabled();
                // The result goes out as a map with the enabled key, matching
                // EnabledMessage.fromMap.
                wrapped.put("result", output.toMap());
              } catch (Exception exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
