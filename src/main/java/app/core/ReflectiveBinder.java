/*
 * Passes the given class to ReflectiveBase's constructor, propagating any Throwable it throws.
 */
package app.core;

public class ReflectiveBinder extends ReflectiveBase {
    public ReflectiveBinder(Class<?> binderClass) throws Throwable {
        super(binderClass);
    }
}
