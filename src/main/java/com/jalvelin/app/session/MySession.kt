/*
 * Keeps the app's user, session, theme, notification and server-supplied settings in one private
 * preferences file named "APP_KEY", with one setter and one getter per key. Constructing the class
 * opens the file, creates a single editor that every setter reuses, and publishes the object
 * through the companion so other code can reach it with get(). Each setter stages one value and
 * commits it at once, so the value is on disk by the time the setter returns. Getters read
 * straight from the preferences and return a fixed default when the key was never written.
 */
package com.jalvelin.app.session

import android.content.Context
import android.content.SharedPreferences

/**
 * An instance must be constructed, usually with an application-wide context, before anything calls
 * get(); building a second instance replaces the shared one.
 */
class MySession(context: Context) {
    /**
     * The property is named after its own type, so inside this class the name refers to this
     * field, not the Android interface.
     */
    private val SharedPreferences: SharedPreferences
    /**
     * Created once and shared by every setter; each commit clears what was staged, so the same
     * editor can be used again for the next write.
     */
    private val sharedPrefEditor: SharedPreferences.Editor

    companion object {
        /**
         * Set only by the init block; no null check is involved, it is either assigned or not.
         */
        lateinit var instance: MySession

        /**
         * Reading a lateinit property before it is assigned throws
         * UninitializedPropertyAccessException, so calling this before the first constructor call
         * fails rather than returning null.
         */
        fun get(): MySession {
            return instance
        }
    }

    init {
        // Assigned first, before the preferences are opened, so the companion already points at
        // this object while init is still running.
        instance = this
        // MODE_PRIVATE limits the file to this app; all keys below live in this one file.
        SharedPreferences = context.getSharedPreferences("APP_KEY", Context.MODE_PRIVATE)
        sharedPrefEditor = SharedPreferences.edit()
        sharedPrefEditor.apply()
    }


    fun setNotificationToken(token: String) {
        // The key string is the only link between a setter and its getter, so renaming it on one
        // side leaves the stored value unreachable from the other.
        sharedPrefEditor.putString("N_TOKEN", token)
        // commit() writes synchronously on the calling thread and returns a success flag, which is
        // ignored here; apply() would queue the write instead.
        sharedPrefEditor.commit()
    }

    fun getNotificationToken(): String? {
        // Unlike the getters below, this keeps the nullable return type and does not convert with
        // toString().
        return SharedPreferences.getString("N_TOKEN", "")
    }

    fun setNightTheme(nightMode: Boolean) {
        sharedPrefEditor.putBoolean("NIGHT_MODE", nightMode)
        sharedPrefEditor.commit()
    }

    /**
     * Returns false until setNightTheme has stored a value.
     */
    fun getNightTheme(): Boolean {
        return SharedPreferences.getBoolean("NIGHT_MODE", false)
    }

    fun setNotificationSubscribe(Item: String) {
        sharedPrefEditor.putString("SUBSCRIBE", Item)
        sharedPrefEditor.commit()
    }

    fun getNotificationSubscribe(): String {
        // toString() turns the platform's nullable String into a non-null one; a missing key
        // yields the "" default, because these setters never store null.
        return SharedPreferences.getString("SUBSCRIBE", "").toString()
    }

    fun setNotificationStatus(Item: String) {
        sharedPrefEditor.putString("notification_status", Item)
        sharedPrefEditor.commit()
    }

    fun getNotificationStatus(): String {
        return SharedPreferences.getString("notification_status", "").toString()
    }

    fun setTheme(Item: String) {
        sharedPrefEditor.putString("THEME", Item)
        sharedPrefEditor.commit()
    }

    fun getTheme(): String {
        return SharedPreferences.getString("THEME", "").toString()
    }

    /**
     * The name is lowercase as written, and callers must use it exactly that way.
     */
    fun setlogin(login: Boolean) {
        sharedPrefEditor.putBoolean("KEY_LOGIN", login)
        sharedPrefEditor.commit()
    }

    fun getlogin(): Boolean {
        return SharedPreferences.getBoolean("KEY_LOGIN", false)
    }


    fun setUsername(USERNAME: String) {
        sharedPrefEditor.putString("USER_NAME", USERNAME)
        sharedPrefEditor.commit()
    }

    fun getUsername(): String {
        return SharedPreferences.getString("USER_NAME", "").toString()
    }

    fun setUserUniqueToken(USERID: String) {
        sharedPrefEditor.putString("unique_token", USERID)
        sharedPrefEditor.commit()
    }

    fun getUserUniqueToken(): String {
        return SharedPreferences.getString("unique_token", "").toString()
    }

    fun setUserMobile(USERMOBILE: String) {
        sharedPrefEditor.putString("USER_MOBILE", USERMOBILE)
        sharedPrefEditor.commit()
    }

    fun getUserMobile(): String {
        return SharedPreferences.getString("USER_MOBILE", "").toString()
    }

    /**
     * The balance is kept as text, so any arithmetic on it requires parsing by the caller.
     */
    fun setUserBalance(USER_BALANCE: String) {
        sharedPrefEditor.putString("USER_BALANCE", USER_BALANCE)
        sharedPrefEditor.commit()
    }

    fun getUserBalance(): String {
        return SharedPreferences.getString("USER_BALANCE", "").toString()
    }

    fun setPin(Item: String) {
        sharedPrefEditor.putString("M_PIN", Item)
        sharedPrefEditor.commit()
    }

    fun getPin(): String {
        return SharedPreferences.getString("M_PIN", "").toString()
    }

    fun setWelcomeBonus(Item: String) {
        sharedPrefEditor.putString("welcome_bonus", Item)
        sharedPrefEditor.commit()
    }

    fun getWelcomeBonus(): String {
        return SharedPreferences.getString("welcome_bonus", "").toString()
    }

    fun setAppLink(Item: String) {
        sharedPrefEditor.putString("app_link", Item)
        sharedPrefEditor.commit()
    }

    fun getAppLink(): String {
        return SharedPreferences.getString("app_link", "").toString()
    }

    fun setAppMsg(Item: String) {
        sharedPrefEditor.putString("app_msg", Item)
        sharedPrefEditor.commit()
    }

    fun getAppMsg(): String {
        return SharedPreferences.getString("app_msg", "").toString()
    }

    fun setMaintenanceMsg(Item: String) {
        sharedPrefEditor.putString("maintaince_msg", Item)
        sharedPrefEditor.commit()
    }

    fun getMaintenanceMsg(): String {
        return SharedPreferences.getString("maintaince_msg", "").toString()
    }

    fun setAppMainOnOff(Item: String) {
        sharedPrefEditor.putString("app_main_on_off", Item)
        sharedPrefEditor.commit()
    }

    fun getAppMainOnOff(): String {
        return SharedPreferences.getString("app_main_on_off", "").toString()
    }

    fun setAdminUpiId(Item: String) {
        sharedPrefEditor.putString("upi_id", Item)
        sharedPrefEditor.commit()
    }

    fun getAdminUpiId(): String {
        return SharedPreferences.getString("upi_id", "").toString()
    }

    /**
     * The setter's name and its key spell the word differently, and so does the getter's name, but
     * both methods use the same key, "WHATAPPS".
     */
    fun setAdminWhatsapp(Item: String) {
        sharedPrefEditor.putString("WHATAPPS", Item)
        sharedPrefEditor.commit()
    }

    fun getAdminWhatapps(): String {
        return SharedPreferences.getString("WHATAPPS", "").toString()
    }

    /**
     * Stored under "CLINT_MOBILE", which is the same key that getAdminMobileNumber reads.
     */
    fun setAdminMobileNumber(Item: String) {
        sharedPrefEditor.putString("CLINT_MOBILE", Item)
        sharedPrefEditor.commit()
    }

    fun getAdminMobileNumber(): String {
        return SharedPreferences.getString("CLINT_MOBILE", "").toString()
    }

    fun setAdminTelegramLink(Item: String) {
        sharedPrefEditor.putString("telegram_link", Item)
        sharedPrefEditor.commit()
    }

    fun getAdminTelegramLink(): String {
        return SharedPreferences.getString("telegram_link", "").toString()
    }

    /**
     * Opening and closing times are stored as strings in whatever format the caller passes;
     * nothing here checks or compares them.
     */
    fun setWithdrawOpenTime(Item: String) {
        sharedPrefEditor.putString("withdraw_open_time", Item)
        sharedPrefEditor.commit()
    }

    fun getWithdrawOpenTime(): String {
        return SharedPreferences.getString("withdraw_open_time", "").toString()
    }

    fun setWithdrawCloseTime(Item: String) {
        sharedPrefEditor.putString("withdraw_close_time", Item)
        sharedPrefEditor.commit()
    }

    fun getWithdrawCloseTime(): String {
        return SharedPreferences.getString("withdraw_close_time", "").toString()
    }

    fun setWithdrawStatus(Item: String) {
        sharedPrefEditor.putString("WITHDRAW", Item)
        sharedPrefEditor.commit()
    }

    fun getWithdrawStatus(): String {
        return SharedPreferences.getString("WITHDRAW", "").toString()
    }

    /**
     * The minimum and maximum limits below are separate keys, and nothing here checks that a
     * stored minimum is below its maximum.
     */
    fun setMinTransfer(Item: String) {
        sharedPrefEditor.putString("min_transfer", Item)
        sharedPrefEditor.commit()
    }

    fun getMinTransfer(): String {
        return SharedPreferences.getString("min_transfer", "").toString()
    }

    fun setMaxTransfer(Item: String) {
        sharedPrefEditor.putString("max_transfer", Item)
        sharedPrefEditor.commit()
    }

    fun getMaxTransfer(): String {
        return SharedPreferences.getString("max_transfer", "").toString()
    }

    /**
     * The bid limits follow the same pattern of string storage with no range check.
     */
    fun setMinBidAmount(Item: String) {
        sharedPrefEditor.putString("min_bid_amount", Item)
        sharedPrefEditor.commit()
    }

    fun getMinBidAmount(): String {
        return SharedPreferences.getString("min_bid_amount", "").toString()
    }

    fun setMaxBidAmount(Item: String) {
        sharedPrefEditor.putString("max_bid_amount", Item)
        sharedPrefEditor.commit()
    }

    fun getMaxBidAmount(): String {
        return SharedPreferences.getString("max_bid_amount", "").toString()
    }

    /**
     * The key spells the word as "deposite", and getMinDeposit reads the same spelling.
     */
    fun setMinDeposit(Item: String) {
        sharedPrefEditor.putString("min_deposite", Item)
        sharedPrefEditor.commit()
    }

    fun getMinDeposit(): String {
        return SharedPreferences.getString("min_deposite", "").toString()
    }

    fun setMaxDeposit(Item: String) {
        sharedPrefEditor.putString("max_deposite", Item)
        sharedPrefEditor.commit()
    }

    fun getMaxDeposit(): String {
        return SharedPreferences.getString("max_deposite", "").toString()
    }

    /**
     * The withdraw limits use uppercase keys without separators, unlike most of the lowercase keys
     * above.
     */
    fun setMinWithdraw(Item: String) {
        sharedPrefEditor.putString("MINWITHDRAW", Item)
        sharedPrefEditor.commit()
    }

    fun getMinWithdraw(): String {
        return SharedPreferences.getString("MINWITHDRAW", "").toString()
    }

    fun setMaxWithdraw(Item: String) {
        sharedPrefEditor.putString("MAXWITHDRAW", Item)
        sharedPrefEditor.commit()
    }

    /**
     * Returns "" when no maximum has been stored, so a caller that parses the result as a number
     * must first handle the empty string.
     */
    fun getMaxWithdraw(): String {
        return SharedPreferences.getString("MAXWITHDRAW", "").toString()
    }


}
