package com.symetor.server

/**
 * From a fresh start: agrees to the privacy dialog, grants storage, signs in with the password form on
 * LoginActivity and, when StoreActivity shows, picks the first unit; ends on the home page.
 */
fun AppDriver.signIn(loginId: String, password: String) {
    if (find("secret_agree") != null) tap("secret_agree")
    runCatching { allow() }
    idle()
    if (top?.javaClass?.simpleName != "LoginActivity") throw AppDriver.Miss("no sign-in page: " + summary())
    tap("login_type_default")
    type("et_user", loginId)
    type("et_pwd", password)
    tap("login")
    if (top?.javaClass?.simpleName == "StoreActivity") tap("item_name")
}
