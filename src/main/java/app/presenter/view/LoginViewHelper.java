/*
 * Static helpers, each taking a LoginView and the values of one login event. As written, each
 * returns without touching the view.
 */
package app.presenter.view;

import java.util.HashMap;

public final class LoginViewHelper {
    public static void handleLoginStart(LoginView view) {
    }

    public static void handleLoginResult(LoginView view, int code, boolean msg, HashMap result) {
    }

    public static void handleLoginFlag(LoginView view, int code, boolean msg) {
    }

    public static void handleVerifyCodeSent(LoginView view, int type, int code) {
    }
}
