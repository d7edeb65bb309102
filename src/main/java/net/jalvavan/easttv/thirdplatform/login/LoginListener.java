/*
 * Login result callbacks where each result has two interchangeable method names, so an implementer
 * can override either.
 */
package net.jalvavan.easttv.thirdplatform.login;

/**
 * 登录结果。onSuccess/onComplete、onFailure/onError 是同一回调的两个名字，各实现其一即可。
 */
public interface LoginListener {

    default void onSuccess(LoginResult result) {
        try {
            // getMethod finds the public onComplete; if its declaring class is still this
            // interface, it was not overridden. In that case nothing is called, so that onComplete
            // does not call back into onSuccess.
            if (getClass().getMethod("onComplete", LoginResult.class).getDeclaringClass() != LoginListener.class) {
                onComplete(result);
            }
        } catch (NoSuchMethodException ignored) {
        }
    }

    default void onComplete(LoginResult result) {
        onSuccess(result);
    }

    default void onFailure(Exception e) {
        try {
            // Same check as onSuccess, for the onFailure and onError pair.
            if (getClass().getMethod("onError", Exception.class).getDeclaringClass() != LoginListener.class) {
                onError(e);
            }
        } catch (NoSuchMethodException ignored) {
        }
    }

    default void onError(Exception e) {
        onFailure(e);
    }

    void onCancel();
}
