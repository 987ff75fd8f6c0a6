/*
 * Drives the fund screens end to end against the test server. Each test logs the seeded account
 * in, opens a screen, types and clicks, then waits on the main looper for the answer and checks
 * both the screen and the server's user record. Helpers read snackbars, field errors and the
 * payment intent a screen started. deposit() posts straight to the API, so a test can seed server
 * data without going through a screen. Tests that check limits call homeSeen() first, so Home has
 * saved the settings they depend on.
 */
package com.jalvelin.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.SnackbarContentLayout
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.userRequest
import com.jalvelin.app.session.MySession
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FundsTest : AppTest() {
    /**
     * Package name the payment intent must target; the deposit test registers an activity under it
     * so that intent can resolve.
     */
    private val gpay = "com.google.android.apps.nbu.paisa.user"

    /**
     * The server's record for the account that logIn() seeds; the !! fails the test at once if
     * that account is missing.
     */
    private fun user() = server.users["9876543210"]!!

    /** The message of the snackbar the activity shows last. */
    private fun snackbar(activity: Activity): String? {
        // Searches depth first, visiting children from last to first, so a view added later, which
        // draws on top, is found before earlier ones. For a decor view with children [content,
        // snackbar container], the container is searched first. Returns null when the tree holds
        // no snackbar.
        fun find(view: View): SnackbarContentLayout? =
            view as? SnackbarContentLayout ?: (view as? ViewGroup)?.let { group -> (group.childCount - 1 downTo 0).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(activity.window.decorView)?.messageView?.text?.toString()
    }

    /**
     * Null when the field has no error; the screens set these errors during the click itself, so
     * they are read without waiting.
     */
    private fun error(activity: Activity, id: Int) = activity.findViewById<EditText>(id).error?.toString()

    /** Snackbars show one at a time: the clock runs on until this one is shown. */
    private fun waitForSnackbar(activity: Activity, message: String) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); snackbar(activity) == message }

    /** The payment app's intent that FundAdd started last. */
    private fun payment(fundAdd: FundAdd): Intent =
        generateSequence { shadowOf(fundAdd).nextStartedActivityForResult }.first { it.requestCode == fundAdd.GOOGLE_PAY_REQUEST_CODE }.intent

    /** Home saves the settings (limits, withdraw hours) that the fund screens read. */
    private fun homeSeen() {
        // logIn() returns the intent Login started for Home, so Home opens as it would in the app.
        launch(Home::class.java, logIn())
        // Max withdraw is empty in a fresh session, so a non-empty value shows that Home's
        // settings answer has been saved.
        waitUntil { MySession.get().getMaxWithdraw().isNotEmpty() }
    }

    /**
     * Credits the seeded account through the API itself. execute() runs synchronously on the test
     * thread, so the server has updated the balance and history before this returns. The body
     * carries the session's token, so the user must be logged in first.
     */
    private fun deposit(amount: String, txn: String) {
        val body = userRequest(MySession.get())
        body.addProperty("amount", amount); body.addProperty("request_amount", amount); body.addProperty("txn_id", txn); body.addProperty("upigpay", "1")
        RetrofitClient.service.Addfund_fundAdded_Api(body).execute()
    }

    @Test
    fun fundsMenuRowsOpenTheirScreens() {
        val funds = launch(Funds::class.java)
        val screens = mapOf(
            R.id.add_fund to FundAdd::class.java, R.id.withdraw_fund to FundWithdraw::class.java, R.id.deposite_history to AddMoneyHIstory::class.java,
            R.id.withdraw_history to WithdrawMoneyHstory::class.java, R.id.add_bank_details to AddBankDetails::class.java,
            R.id.bank_history to BankChangeHistory::class.java, R.id.add_upi_details to UpiId::class.java
        )
        for ((id, screen) in screens) {
            click(funds, id)
            assertEquals(screen.name, shadowOf(funds).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun depositThroughThePaymentAppIsCreditedAndListed() {
        // The 100 to 10000 range checked below comes from the limits Home saved.
        homeSeen()
        // Server errors end the progress, and with no limits or account to pay to nothing is paid.
        server.httpStatus = 500
        // With every answer failing, the screen's loads never fill its fields, but its progress
        // bar must still hide.
        val failed = launch(FundAdd::class.java)
        waitUntil { failed.progressBar.visibility == View.GONE }
        type(failed, R.id.addfund_apppoints, "300")
        click(failed, R.id.user_proceed_Button)
        assertEquals("Unable to Connect to Internet", toast())
        // Status 0 turns the forced error off, so later calls get normal answers.
        server.httpStatus = 0

        // Kept as a controller so the test can drive pause and resume later.
        val controller = Robolectric.buildActivity(FundAdd::class.java).setup()
        val fundAdd = controller.get()
        // The two answers come in either order, and each sets its own lateinit field.
        waitUntil { runCatching { fundAdd.Upi_payment_id.isNotEmpty() && fundAdd.Max_amt.isNotEmpty() }.getOrDefault(false) }
        waitForSnackbar(fundAdd, "No deposit history")
        // Resuming starts the screen's loading again; the wait below lets it finish before the
        // name and balance are read.
        controller.pause().resume()
        waitUntil { fundAdd.progressBar.visibility == View.GONE }
        assertEquals("ravi", text(fundAdd, R.id.username))
        assertEquals("\u20B9 500", text(fundAdd, R.id.currentbalancetext))

        // The checks run in order. An empty field gets an error, 50 is under the minimum and shows
        // the range in a snackbar, and 300 passes both. No installed app handles the payment
        // intent, so only a toast follows.
        click(fundAdd, R.id.user_proceed_Button)
        assertEquals("Enter Points", error(fundAdd, R.id.addfund_apppoints))
        type(fundAdd, R.id.addfund_apppoints, "50")
        click(fundAdd, R.id.user_proceed_Button)
        waitForSnackbar(fundAdd, "Amount should be between 100 and 10000")
        type(fundAdd, R.id.addfund_apppoints, "300")
        click(fundAdd, R.id.user_proceed_Button)
        assertEquals("Google app not found. To add manual amount please contact admin.", toast())

        // The payment app is outside this machine: this test installs one that answers.
        val payApp = ComponentName(gpay, "$gpay.Pay")
        shadowOf(app.packageManager).addActivityIfNotPresent(payApp)
        // The filter matches a VIEW intent with the upi scheme; the default category is needed
        // because implicit startActivity calls add it.
        shadowOf(app.packageManager).addIntentFilterForActivity(payApp, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi"); addCategory(Intent.CATEGORY_DEFAULT) })
        click(fundAdd, R.id.user_proceed_Button)
        // payment() pulls started-for-result intents until one carries the screen's request code
        // and drops the others; it throws if none matches.
        val payment = payment(fundAdd)
        assertEquals(gpay, payment.`package`)
        // The pa parameter is the payee address the screen got from the server.
        assertEquals("jalvelin@upi", payment.data?.getQueryParameter("pa"))
        // Delivers onActivityResult as the payment app would. SUCCESS makes the screen report the
        // deposit, so the balance becomes 500 + 300 = 800.
        shadowOf(fundAdd).receiveResult(payment, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS").putExtra("txnId", "T100").putExtra("txnRef", "R100"))
        waitUntil { user().balance == 800 }
        // A resume reloads the deposit history, which was empty at the first load.
        controller.pause().resume()
        val list = fundAdd.findViewById<RecyclerView>(R.id.Add_Fund_recyclerview)
        waitUntil { list.adapter?.itemCount == 1 }
        // The row's title is the txnId the payment app returned, not the txnRef.
        assertEquals("T100", rows(list)[0].findViewById<TextView>(R.id.title).text)

        type(fundAdd, R.id.addfund_apppoints, "300")
        click(fundAdd, R.id.user_proceed_Button)
        shadowOf(fundAdd).receiveResult(payment(fundAdd), Activity.RESULT_OK, Intent().putExtra("Status", "FAILURE"))
        waitForSnackbar(fundAdd, "Payment Failed")
        // The 300 typed before is still in the field, so this click starts another payment.
        click(fundAdd, R.id.user_proceed_Button)
        // A canceled result arrives with no data intent.
        shadowOf(fundAdd).receiveResult(payment(fundAdd), Activity.RESULT_CANCELED, null)
        assertEquals("Payment Canceled !", toast())
        // Neither the failed nor the canceled payment changed the balance.
        assertEquals(800, user().balance)
    }

    @Test
    fun withdrawIsCheckedAndDebited() {
        homeSeen()
        // A deposit after Home saved the balance of 500: the screen asks for the wallet's own.
        deposit("450", "T1")
        val withdraw = launch(FundWithdraw::class.java)
        // 500 + 450 = 950; the wait passes only once the screen shows the fetched balance instead
        // of the 500 that Home saved.
        waitUntil { text(withdraw, R.id.walletballance) == "\u20B9 950" }
        // Each click shows the first failing check: an empty field, then 50 under the 100 minimum,
        // then 1000 over the 950 balance.
        click(withdraw, R.id.user_submit_Button)
        assertEquals("Enter amount", error(withdraw, R.id.withdrawfundET))
        type(withdraw, R.id.withdrawfundET, "50")
        click(withdraw, R.id.user_submit_Button)
        assertEquals("Amount should be between 100 and 5000", error(withdraw, R.id.withdrawfundET))
        type(withdraw, R.id.withdrawfundET, "1000")
        click(withdraw, R.id.user_submit_Button)
        assertEquals("Insufficient balance", error(withdraw, R.id.withdrawfundET))
        // 700 passes every check; the server debits it, 950 - 700 = 250, and the screen shows the
        // new balance.
        type(withdraw, R.id.withdrawfundET, "700")
        click(withdraw, R.id.user_submit_Button)
        waitUntil { text(withdraw, R.id.walletballance) == "\u20B9 250" }
        assertEquals(250, user().balance)

        // Withdraw status 0 in the session makes the screen refuse with the open hours. The server
        // still holds only the 700 request, so nothing was sent.
        MySession.get().setWithdrawStatus("0")
        type(withdraw, R.id.withdrawfundET, "200")
        click(withdraw, R.id.user_submit_Button)
        assertEquals("Withdraw is open from 12:00 AM to 11:59 PM", toast())
        assertEquals(1, user().withdrawals.size)
    }

    @Test
    fun depositHistoryListsTheDeposits() {
        logIn()
        val empty = launch(AddMoneyHIstory::class.java)
        // Before any deposit the screen shows its no-record view.
        waitUntil { empty.noRecord.visibility == View.VISIBLE }
        deposit("250", "T7")
        // A fresh launch, since the first screen loaded its list only once.
        val history = launch(AddMoneyHIstory::class.java)
        waitUntil { history.recyclerView.adapter?.itemCount == 1 }
        val row = rows(history.recyclerView)[0]
        assertEquals("\u20B9 250", row.findViewById<TextView>(R.id.points).text)
        assertEquals("Google Pay", row.findViewById<TextView>(R.id.deposite_mode).text)
    }

    @Test
    fun withdrawHistoryListsTheRequests() {
        logIn()
        val body = userRequest(MySession.get())
        body.addProperty("request_amount", "150")
        // Sent synchronously on the API, so the request exists before the screen loads.
        RetrofitClient.service.WithdrawFundApi(body).execute()
        val history = launch(WithdrawMoneyHstory::class.java)
        waitUntil { history.recyclerView.adapter?.itemCount == 1 }
        val row = rows(history.recyclerView)[0]
        assertEquals("\u20B9 150", row.findViewById<TextView>(R.id.withdraw_request_amt).text)
        // Only the first two characters of the request number are compared.
        assertEquals("WD", row.findViewById<TextView>(R.id.withdraw_request_no).text.take(2))
        assertEquals("Pending", row.findViewById<TextView>(R.id.withdraw_payment_status).text)
    }

    /**
     * Fills all three fields and saves; the validation errors checked after it are set during the
     * click.
     */
    private fun saveBank(screen: AddBankDetails, name: String, account: String, ifsc: String) {
        type(screen, R.id.et_holder_name, name)
        type(screen, R.id.et_account_number, account)
        type(screen, R.id.et_ifsc_number, ifsc)
        click(screen, R.id.save_btn)
    }

    @Test
    fun bankDetailsAreCheckedSavedAndShown() {
        logIn()
        // A 204 answer has no body, so Retrofit gives a null body; the screen must still end on
        // its warning layout.
        server.httpStatus = 204
        val noBody = launch(AddBankDetails::class.java)
        waitUntil { noBody.WarningLayout.visibility == View.VISIBLE }
        server.httpStatus = 0
        // An account with no bank details also gets the warning; its okay button opens the fill
        // form.
        val empty = launch(AddBankDetails::class.java)
        waitUntil { empty.WarningLayout.visibility == View.VISIBLE }
        click(empty, R.id.okay_btn)
        assertEquals(View.VISIBLE, empty.BankFillLayout.visibility)

        // With only a UPI number saved, the screen opens on empty, unverified bank details.
        val body = userRequest(MySession.get())
        body.addProperty("googlepay", "9876500000")
        RetrofitClient.service.AddusernumberAPI(body).execute()
        val bank = launch(AddBankDetails::class.java)
        waitUntil { bank.BankDetailsLayout.visibility == View.VISIBLE }
        // The name after the label is empty because the saved record holds only the UPI number.
        assertEquals("Account Holder Name    :  ", text(bank, R.id.account_name_text))
        assertEquals("Verify Status                     :  Pending !", text(bank, R.id.status_text))
        click(bank, R.id.change_bank)
        // Validation runs in order. An empty name fails first, then a 26-character name over the
        // 25 limit. Next an 8-digit account number is refused while 9 digits pass. Last a
        // lower-case IFSC is refused while the upper-case form passes.
        saveBank(bank, "", "", "")
        assertEquals("Enter Account Holder Name !", error(bank, R.id.et_holder_name))
        saveBank(bank, "R".repeat(26), "", "")
        assertEquals("Account holder name can't more than 25 char !", error(bank, R.id.et_holder_name))
        saveBank(bank, "Ravi Kumar", "12345678", "")
        assertEquals("Invalid Account Number !", error(bank, R.id.et_account_number))
        saveBank(bank, "Ravi Kumar", "123456789", "sbin0001234")
        assertEquals("Invalid IFSC Code !", error(bank, R.id.et_ifsc_number))
        saveBank(bank, "Ravi Kumar", "123456789", "SBIN0001234")
        // After saving, the details layout shows the new name and the status stays Pending.
        waitUntil { text(bank, R.id.account_name_text) == "Account Holder Name    :  Ravi Kumar" }
        assertEquals(View.VISIBLE, bank.BankDetailsLayout.visibility)
        assertEquals("Verify Status                     :  Pending !", text(bank, R.id.status_text))
        click(bank, R.id.change_bank)
        assertEquals(View.VISIBLE, bank.BankFillLayout.visibility)
    }

    @Test
    fun bankChangeHistoryListsNewestFirst() {
        logIn()
        val bank = launch(AddBankDetails::class.java)
        // Each save on the same screen adds one entry to the server's bank history; the list must
        // show the later account first.
        saveBank(bank, "Ravi Kumar", "123456789", "SBIN0001234")
        waitUntil { user().bankHistory.size == 1 }
        saveBank(bank, "Ravi Kumar", "987654321", "HDFC0004321")
        waitUntil { user().bankHistory.size == 2 }
        val history = launch(BankChangeHistory::class.java)
        waitUntil { history.recyclerView.adapter?.itemCount == 2 }
        assertEquals("987654321", rows(history.recyclerView)[0].findViewById<TextView>(R.id.account_number).text)
    }

    @Test
    fun upiNumberIsPrefilledCheckedAndSaved() {
        logIn()
        // With only bank details saved, the screen opens with nothing to prefill.
        val body = userRequest(MySession.get())
        body.addProperty("ac_holder_name", "Ravi Kumar"); body.addProperty("ac_number", "123456789"); body.addProperty("ifsc_code", "SBIN0001234")
        RetrofitClient.service.SaveUserBAnk(body).execute()
        val empty = launch(UpiId::class.java)
        // With no type selected and nothing typed, the screen asks for a UPI type by toast.
        click(empty, R.id.save_btn)
        assertEquals("Please Upi Type", toast())

        // Writes the server's UPI record directly, with only google_pay_number set, so the next
        // screen has one number to prefill.
        user().upi = com.google.gson.JsonObject().apply {
            addProperty("paytm_number", ""); addProperty("google_pay_number", "9876500000"); addProperty("phone_pay_number", "")
        }
        val upi = launch(UpiId::class.java)
        // The screen checks the radio button that matches the filled field and copies its number.
        waitUntil { upi.findViewById<RadioButton>(R.id.googlepe).isChecked }
        assertEquals("9876500000", text(upi, R.id.mobilenumber))
        upi.findViewById<RadioButton>(R.id.phonpenumber).isChecked = true
        // Five digits fail the ten-digit check.
        type(upi, R.id.mobilenumber, "98765")
        click(upi, R.id.save_btn)
        assertEquals("Enter valid 10 digit mobile number", error(upi, R.id.mobilenumber))
        type(upi, R.id.mobilenumber, "9876511111")
        click(upi, R.id.save_btn)
        // Saving under phone_pay_number empties google_pay_number on the server, so the earlier
        // number is not kept.
        waitUntil { toast() == "UPI number saved" }
        assertEquals("9876511111", user().upi!!.get("phone_pay_number").asString)
        assertTrue(user().upi!!.get("google_pay_number").asString.isEmpty())
    }
}
