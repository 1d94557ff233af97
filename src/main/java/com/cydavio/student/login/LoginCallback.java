/*
 * Login flow events: failure, an account ID to check, and cancellation.
 */
package com.cydavio.student.login;

public interface LoginCallback {

	void onLoginError();

	void checkBinding(int login_type, String openid);

	void onCancel();
}
