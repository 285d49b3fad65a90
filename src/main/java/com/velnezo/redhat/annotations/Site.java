/*
 * Annotation on fields or methods, retained at run time, giving a view id (0 by default), the
 * SiteAttribute to set (Text by default) and float arguments.
 */
package com.velnezo.redhat.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD, ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Site {
	/* 要定位到的view的id, 取fieldName 为0 */
	int id() default 0;

	/* 要改变的值的属性 */
	SiteAttribute attribute() default SiteAttribute.Text;

	/* 有些属性需要一些参数时的设置 */
	float[] use() default { 0 };
}
