package com.cydavio.student.view.wheelview;

/**
 * The simple Array wheel adapter
 * 
 */
public class ArrayWheelAdapter implements WheelAdapter {

	// items
	private Object items[];
	private int length;

	/**
	 * Stored when no maximum length is passed to the constructor.
	 */
	public static final int DEFAULT_LENGTH = -1;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 * @param length
	 *            the max items length
	 */
	public ArrayWheelAdapter(Object items[], int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Object items[]) {
		this(items, DEFAULT_LENGTH);
	}

	/**
	 * Any index outside 0 to items.length - 1 returns null instead of throwing.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	/**
	 * Counts every item; the length field does not limit it.
	 */
	public int getItemsCount() {
		return items.length;
	}

	public int getMaximumLength() {
		return length;
	}
}
