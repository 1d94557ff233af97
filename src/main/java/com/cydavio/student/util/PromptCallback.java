package com.cydavio.student.util;

/**
 * Answer from PromptDialog, which only ever calls it with true, on confirm.
 */
public interface PromptCallback {
	void isAdd(Boolean flag);
}
