// Stand-in for the Kotlin metadata annotation (shrunk name).
package nd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface f0_2 {
    String d1() default "";

    String[] d2() default {};

    int k() default 1;

    int[] mv() default {};

    int xi() default 0;
}
