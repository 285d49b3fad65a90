/*
 * Field annotation retained at run time, carrying a view id that defaults to -1 and a version
 * number that defaults to 0.
 */
package com.velnezo.redhat.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface FView {
	int value() default -1; // 加载布局文件的viewId

	int version() default 0; // 使用同一个class为基类的fragment不同版本应用于adapter中时要加此域
}
