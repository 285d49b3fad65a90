/*
 * Member-less annotation for fields, retained at run time so reflection can find the fields it
 * tags.
 */
package com.velnezo.redhat.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface FActivity {

}
