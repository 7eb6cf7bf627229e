package com.prinera.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.Resources2;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import org.junit.Test;

/** Every resource that aapt generates under a name that Resources2 holds keeps Resources2's id. */
public class ResourceIdsTest {

    private static Class<?> resources2Class(String rType) throws ClassNotFoundException {
        String name = rType.equals("string") ? "Strings" : rType.equals("integer") ? "Integers"
                : Character.toUpperCase(rType.charAt(0)) + rType.substring(1);
        return Class.forName(Resources2.class.getName() + "$" + name);
    }

    @Test
    public void pinnedIdsMatchResources2() throws Exception {
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            Class<?> old = resources2Class(type.getSimpleName());
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Field expected;
                try {
                    expected = old.getDeclaredField(field.getName());
                } catch (NoSuchFieldException notInResources2) {
                    continue;
                }
                if (field.getType() == int[].class) {
                    assertTrue(type.getSimpleName() + "." + field.getName(),
                            Arrays.equals((int[]) expected.get(null), (int[]) field.get(null)));
                } else if (expected.getType() == int.class && !type.getSimpleName().equals("styleable")) {
                    assertEquals(type.getSimpleName() + "." + field.getName(), expected.getInt(null), field.getInt(null));
                }
                checked++;
            }
        }
        assertTrue("no resource was compared", checked > 300);
    }
}
