// Stand-in for OkHttp's response cache (shrunk name).
package la;

public class r_2 {
}
