/*
 * Checks a JSON response for code 107 and, when it is found, logs out the current account and
 * reports true.
 */
package com.renrefen.megatron.common.net

import com.renrefen.megatron.login.auth.LoginManager
import com.pelraria.business.AppContext
import com.pelraria.business.app.account.manager.AccountManager
import org.json.JSONObject

object LoginTokenVerifier {
  private const val SUCCESS_CODE = "107"

  /** 返回码为 107 时注销当前账号并返回 true */
  @JvmOverloads
  @JvmStatic
  fun verifyToken(result: String?, tokenKey: String = "code"): Boolean {
    if (result == null) return false
    // Malformed JSON or any failure during logout is swallowed and gives false, even if logout has
    // already partly run.
    try {
      if (SUCCESS_CODE == JSONObject(result).optString(tokenKey)) {
        AccountManager.getInstance(AppContext.getContext())?.run {
          // This value is read before logout, so it reflects the state before logging out.
          val needClear = isLoggedInOnDefaultPlatform()
          logout()
          if (needClear) LoginManager.getInstance().clearLoginState(AppContext.getContext(), null)
        }
        return true
      }
    } catch (ignore: Throwable) {
    }
    return false
  }
}
