package com.jalvelin.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.provider.FirebaseInitProvider
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.jalvelin.stub.StandInServer
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit

/**
 * Runs the app under Robolectric against the stand-in server in stubs/.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StandInServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Retrofit knows Android by this name and then posts its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik")
        server = StandInServer.start()
        // Granted permissions answer at once, as on a device where they were granted before.
        shadowOf(app).grantPermissions(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES
        )
        // Every device has an id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // A device starts the manifest's providers with the process.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.jalvelin.app.firebaseinitprovider")
    }

    /**
     * Waits for the calls that a test leaves running, so that their callbacks are posted before the
     * main looper is reset and can't run in the next test's setup.
     */
    @After
    fun settleCalls() {
        // The service is a java.lang.reflect proxy. Its handler keeps the Retrofit that made it in
        // the field this$0.
        val create = Proxy.getInvocationHandler(RetrofitClient.service)
        val retrofit = create.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(create) as Retrofit
        // Retrofit's call factory here is an OkHttpClient, and its dispatcher counts the calls
        // still in flight.
        val dispatcher = (retrofit.callFactory() as OkHttpClient).dispatcher()
        // This polls at most 500 times, 10 ms apart, so it waits about 5 seconds. After that the
        // test ends anyway, without failing.
        repeat(500) { if (dispatcher.runningCallsCount() == 0) return; Thread.sleep(10) }
    }

    /** Runs the main looper, where Retrofit posts its callbacks, until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        // This runs 500 rounds with a 10 ms sleep, about 5 seconds, before failing. Each round
        // runs the posted callbacks before the check.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).setup().get()

    /** Waits for the activity to start another one and returns its intent. */
    fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept here the moment it
        // appears.
        waitUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun type(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The list's rows, laid out as a screen would. */
    fun rows(list: RecyclerView): List<View> {
        // Without a measure and layout the list creates no rows. The 4000 px height gives every
        // row the tests read a place at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The launch job: Splash fetches the app key and opens Login. */
    fun startApp(): Intent = nextStarted(launch(Splash::class.java))

    /** A returning user: the seeded account logs in with its M-PIN and Home's intent is returned. */
    fun logIn(): Intent {
        val session = MySession(app)
        session.setUserMobile("9876543210")
        session.setlogin(true)
        val login = launch(Login::class.java, startApp())
        type(login, R.id.mpin_edittext, "1234")
        return nextStarted(login)
    }
}
