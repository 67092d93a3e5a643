// Stand-in for the Flutter engine's standard message codec: messages stay Java objects.
package io.flutter.plugin.common;

/**
 * Lacks Flutter's encode and decode methods.
 */
public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
