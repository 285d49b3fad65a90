/*
 * Annotation for types or methods, retained at run time, naming a layout resource id (default -1)
 * plus a flag that defaults to false.
 */
package com.velnezo.redhat.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE, ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface LayoutID {
	/* 指定类加载的layout xml文件id */
	int value() default -1;

	/* 如果无值时，是否由界面布局文件中的tag属性获得 */
	boolean fromField() default false;
}
