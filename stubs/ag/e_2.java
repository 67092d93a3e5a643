// Stand-in for the Kotlin nullable annotation (shrunk name).
package ag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface e_2 {
}
