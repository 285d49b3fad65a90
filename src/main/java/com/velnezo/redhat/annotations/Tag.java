/*
 * Field annotation retained at run time, choosing a TagType (Index by default) and an optional
 * view id that defaults to 0.
 */
package com.velnezo.redhat.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Tag {
	TagType value() default TagType.Index;

	int viewId() default 0; // 一般不用设置
}
