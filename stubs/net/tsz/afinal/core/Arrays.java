// Stand-in for the afinal library's net.tsz.afinal.core.Arrays (not served): asList, as the project calls it.
package net.tsz.afinal.core;

import java.util.ArrayList;
import java.util.List;

public class Arrays {

	public static <T> List<T> asList(T... array) {
		List<T> list = new ArrayList<T>(array.length);
		for (T t : array) {
			list.add(t);
		}
		return list;
	}
}
