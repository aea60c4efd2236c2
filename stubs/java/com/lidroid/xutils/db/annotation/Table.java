// Stand-in for xUtils 2's @Table (xUtils is not served by any registry): names a bean's table
// (the class's simple name when empty) and SQL that DbUtils runs once right after creating it.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() default "";

	String execAfterTableCreated() default "";
}
