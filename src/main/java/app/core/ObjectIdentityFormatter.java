/*
 * Appends an object's short class name, then '{' and its identity hash in hex, or the text null
 * for a null object.
 */
package app.core;

public class ObjectIdentityFormatter {
    public static void appendObjectIdentity(Object object, StringBuilder stringBuilder) {
        if(object == null)
            stringBuilder.append("null");
        else {
            String name = object.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full name after the last dot is
            // used: pkg.Outer$1 becomes Outer$1.
            if(name == null || name.length() <= 0) {
                name = object.getClass().getName();
                int end = name.lastIndexOf('.');
                if(end > 0)
                    name = name.substring(end + 1);
            }
            stringBuilder.append(name);
            stringBuilder.append('{');
            stringBuilder.append(Integer.toHexString(System.identityHashCode(object)));
        }
    }
}
