// Stand-in for Minecraft's @GameTest (with Forge's templateNamespace): template name and timeout of one test method.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    String templateNamespace() default "";

    String m_177046_() default "";

    int m_177042_() default 100;
}
