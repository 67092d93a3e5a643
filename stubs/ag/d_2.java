// Stand-in for the Kotlin not-null annotation (shrunk name).
package ag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface d_2 {
}
