package wakelock;

import java.util.HashMap;

import tc.b;
import tc.o_2;

public final class WakelockApiSetup {
  public static void setUp(tc.d_2 binaryMessenger, Messages.WakelockApi api) {
    {
      b channel =
          new b<>(
              binaryMessenger,
              "dev.flutter.pigeon.WakelockApi.toggle",
              new o_2());
      if (api != null) {
        channel.a(
            (message, reply) -> {
              HashMap wrapped = new HashMap();
              try {
                api.toggle(Messages.ToggleMessage.fromMap((HashMap) message));
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.a(wrapped);
            });
      } else {
        channel.a((b.d_2) null);
      }
    }
    {
      b channel =
          new b<>(
              binaryMessenger,
              "dev.flutter.pigeon.WakelockApi.isEnabled",
              new o_2());
      if (api != null) {
        channel.a(
            (message, reply) -> {
              HashMap wrapped = new HashMap();
              try {
                Messages.EnabledMessage output = api.isEnabled();
                wrapped.put("result", output.toMap());
              } catch (Exception exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.a(wrapped);
            });
      } else {
        channel.a((b.d_2) null);
      }
    }
  }
}
