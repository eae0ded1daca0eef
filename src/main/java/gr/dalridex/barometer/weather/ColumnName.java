/*
 * Marks a Station field with the CSV column name that refresh copies into it by reflection.
 */
package gr.dalridex.barometer.weather;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnName {
  String column();
}
