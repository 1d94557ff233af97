package com.cydavio.student;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** The code uses drawable ids as numbers ("res:///2130838006") and reads emoji_* by reflection. */
public class DrawableIdsTest {

	@Test
	public void everyDrawableIdMatchesItsTwin() throws Exception {
		int n = 0;
		for (Field f : DrawableResourceIds.class.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) continue;
			assertEquals(f.getName(), f.getInt(null), R.drawable.class.getField(f.getName()).getInt(null));
			n++;
		}
		assertEquals(979, n);
	}
}
