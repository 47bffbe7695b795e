package se.zenlavan.libs.common.gui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import se.zenlavan.libs.common.gui.AbstractWComponent;

/**
 * Annotation indicating that a field has a lable and a field component.
 * 
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FormField {
  /**
   * Text shown in the field's label.
   */
  String caption();

  boolean translate() default false;

  /**
   * Component class that renders the field's value; it must extend AbstractWComponent.
   */
  Class<? extends AbstractWComponent> type();

  boolean readonly() default false;
}
