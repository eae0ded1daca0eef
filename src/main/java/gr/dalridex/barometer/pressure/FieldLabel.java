package gr.dalridex.barometer.pressure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The <code>FieldLabel</code> annotation should be used for labeling model 
 * fields.
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldLabel
{
	/**
	 * Runtime retention lets the label be read through reflection on the field.
	 */
	String value();
}
