/*
 * Checks the fixed option lists that DictOptions.getOptions returns by key, reading each entry as
 * a NameValEntity with a name and a value.
 */
package com.cydavio.student.config;

import static org.junit.Assert.assertEquals;

import com.cydavio.student.entity.NameValEntity;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile editor's fixed option lists: "code,label" entries, plain entries and the school years. */
@RunWith(RobolectricTestRunner.class)
public class DictOptionsTest {

	@Test
	public void optionsCarryTheirCodes() {
		// Entry 1 of sex carries a code, "2", that differs from its label, while entry 2 of
		// political uses its label as its value too.
		NameValEntity female = (NameValEntity) DictOptions.getOptions("sex").get(1);
		assertEquals("女", female.getName());
		assertEquals("2", female.getVal());
		NameValEntity member = (NameValEntity) DictOptions.getOptions("political").get(2);
		assertEquals("党员", member.getName());
		assertEquals("党员", member.getVal());
		// The school years are expected to be 11 entries ending at index 10 with the current
		// calendar year, so the expected value moves with the clock. hobby is expected to give an
		// empty list.
		ArrayList years = DictOptions.getOptions("join_school_date");
		assertEquals(11, years.size());
		assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), ((NameValEntity) years.get(10)).getVal());
		assertEquals(0, DictOptions.getOptions("hobby").size());
	}
}
