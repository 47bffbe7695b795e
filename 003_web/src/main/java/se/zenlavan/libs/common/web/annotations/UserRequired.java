package se.zenlavan.libs.common.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation allows a method invoked to be restricted to a user who is
 * registered as an {@link User} is registered and logged in. The restriction
 * will be checked prior to the invocation of any such method annotated with
 * this method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(
{ ElementType.TYPE, ElementType.METHOD })
public @interface UserRequired
{
}
