package se.zenlavan.libs.common.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation sinly removes the necessity to be logged in as an admin and
 * doesn´t do theoretically anything besides that. Its is used for methods in
 * classes exposed as managed beans annotated with {@link AdminRequired} and
 * {@link UserRequired}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NoAdminRequired
{
}
