/*
 * Field annotation retained at run time, carrying a float array that defaults to the single value
 * -1.
 */
package com.velnezo.redhat.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Skip {
	// 有些特殊字段，布局加载当中不需要进行处理
	float[] value() default { -1 };
}
