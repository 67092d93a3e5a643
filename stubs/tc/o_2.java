// Stand-in for the Flutter engine's standard message codec (shrunk name): messages stay Java objects.
package tc;

public class o_2 {
}
