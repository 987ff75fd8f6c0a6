/*
 * Shows the launch screen, runs a fixed chain of runtime permission requests, then asks the server
 * for an app key and its current version. When the server version is newer, an update dialog
 * downloads an APK through DownloadManager. A background thread polls the download's progress, and
 * the file goes to the system installer only if its package name and signing certificates match
 * this app. Otherwise the user moves on to Login. appUrl and severAppVersion are set from the key
 * response and read later by the version check and the download, so they are meaningful only after
 * that response arrives.
 */
package com.jalvelin.app

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonObject

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Splash : AppCompatActivity() {

    private val STORAGE_PERMISSION_CODE = 100
    private val INSTALL_PACKAGES_REQUEST_CODE = 123
    private val MANAGE_STORAGE_PERMISSION_CODE = 123
    private var downloadId: Long = -1
    /**
     * The launchers are registered as field initializers, so registration happens before the
     * activity starts, as the Activity Result API requires. Each callback starts the next request
     * in both branches, so a denied permission never stops the chain.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String> =
            registerForActivityResult(ActivityResultContracts.RequestPermission()){ isGranted: Boolean ->
                if (isGranted) {
                    askManageStoragePermission()
                } else {
                    askManageStoragePermission()
                }

            }
    private val stoarageManagePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()){ isGranted: Boolean ->
            if (isGranted) {
                askStoragePermission()
            } else {
                askStoragePermission()
            }

        }
    /**
     * The grant result is ignored here and in the launcher below. Install permission is followed
     * by the key request whatever the answer.
     */
    private val storagePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()){ isGranted: Boolean ->
            askAppInstallPermission()
        }
    private val appInstallPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()){ isGranted: Boolean ->
           retrofitGetAppKey()
        }

    // The permission requests are chained: notification -> manage storage -> storage -> install, then the app key is fetched
    private fun askNotificationPermission() {
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
    private fun askManageStoragePermission() {
        stoarageManagePermissionLauncher.launch(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun askStoragePermission() {
        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    private fun askAppInstallPermission() {
        appInstallPermissionLauncher.launch(Manifest.permission.REQUEST_INSTALL_PACKAGES)
    }

    /**
     * Set to true as soon as the key request is built, before any reply.
     */
    var isKeyGet: Boolean = false
    /**
     * Bound to the main looper. Its pending callbacks are cleared in onPause, onStop and
     * onDestroy.
     */
    var handler = Handler(Looper.getMainLooper())
    lateinit var updateprogressbar: RelativeLayout
    lateinit var progressMsg: TextView
    /**
     * Both stay empty until a successful key response copies app_link and user_current_version
     * into them.
     */
    private var appUrl = ""
    private var severAppVersion = ""
    lateinit var session:MySession
    lateinit var compney_and_version:TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        session = MySession(applicationContext)
        updateprogressbar=findViewById(R.id.updatepreogress)
        progressMsg=findViewById(R.id.message)
        compney_and_version=findViewById(R.id.textView)
        compney_and_version.text="Larkspur (${getAppVersion(this)})"
        Log.d("theme-----", "onCreate: "+intent.getStringExtra("theme"))
        // On a normal launch with a saved NIGHT theme, night mode is applied and the activity
        // restarts itself with theme=change. The second instance skips this block, and the return
        // keeps the first instance from also starting the permission chain.
        if (intent.getStringExtra("theme") != "change"){
            if (session.getTheme() == "NIGHT"){
                session.setTheme("NIGHT")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                var i: Intent = Intent(this,Splash::class.java)
                i.putExtra("theme", "change")
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish()
                startActivity(i);
                return
            }
        }

        // Starts the chain whose last step fetches the key and then chooses between the update
        // dialog and Login.
        askNotificationPermission()
    }
    /**
     * Shows the overlay with mess, or clears the text and hides it. It touches views, so the
     * polling thread reaches it only through runOnUiThread.
     */
    private fun UpdateProgessbar(update: Boolean, mess: String) {
        if (update) {
            updateprogressbar.setVisibility(View.VISIBLE)
            progressMsg.setText(mess)
        } else {
            progressMsg.setText("")
            updateprogressbar.setVisibility(View.GONE)
        }

    }
    /**
     * Drops pending handler messages whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Only requestCode 1 shows a toast. With null data both values become the text "null", because
     * toString is called on a null receiver.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result_status = data?.getStringExtra("Status").toString()
        val respnse = data?.extras.toString()
        if (requestCode == 1) {
            Toast.makeText(
                this.applicationContext,
                "Permission = $result_status---$respnse",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.d("TAG", "onWindowFocusChanged" + hasFocus)
    }

    /**
     * Finishing after starting Login keeps the splash off the back stack.
     */
    private fun GO_TO_FOR_LOGIN() {
        val i = Intent(this, Login::class.java)
        startActivity(i)
        finish()
    }

    /**
     * Sends {"env_type":"Prod"} to AppKeyget and handles the reply asynchronously in the callback
     * below.
     */
    private fun retrofitGetAppKey() {
        isKeyGet = true
        val jsonValues=JsonObject()
        jsonValues.addProperty("env_type","Prod")

        val appKeyCall= RetrofitClient.service.AppKeyget(jsonValues)

        appKeyCall.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                // A non-2xx reply is ignored, leaving the user on the splash. A 2xx reply without
                // a status field throws at status!!.
                if (response.isSuccessful) {
                    val body=response.body()
                    val status:Boolean? = body?.get("status")?.asBoolean
                    val msg:String? = body?.get("msg")?.asString
                    val appv:String? = body?.get("user_current_version")?.asString
                    val url:String? = body?.get("app_link")?.asString
                    // On status true, the key is stored through Encrypt and the link and version
                    // are kept before the version check. On false, the server's msg is shown
                    // instead.
                    if (status!!) {
                        val appKey = body?.get("app_key")!!.asString
                        val encrypt=Encrypt()
                        encrypt.cryptop(appKey)
                        // A missing link or version becomes the text "null" through string
                        // concatenation.
                        appUrl=""+url
                        severAppVersion=""+appv
                        CheckForAppUpdate()
                    } else {
                        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }

            // A network or conversion failure shows a fixed message and leaves the user on this
            // screen.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                Toast.makeText(applicationContext, "Server Error : 101", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun CheckForAppUpdate() {
        // Versions are compared part by part as whole numbers, a missing part counting as 0. For
        // example, "1.9" against a server "1.10" shows the update dialog. A part that is not
        // numeric throws NumberFormatException.
        val MyAPPVersion = (getAppVersion(this)).split(".").map { it.toInt() }
        val ServerLatestAppVersion = severAppVersion.split(".").map { it.toInt() }
        Log.d("TAG", "CheckForAppUpdate: $MyAPPVersion"+"server v "+ServerLatestAppVersion)
        // Example: app "2.0.1" against server "2.1" pads to three parts and gives differences 0,
        // -1, 1. The first non-zero value is -1, so the dialog appears.
        val difference = (0 until maxOf(MyAPPVersion.size, ServerLatestAppVersion.size))
            .map { MyAPPVersion.getOrElse(it) { 0 } - ServerLatestAppVersion.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0
        // Only a negative difference, meaning the server is newer, shows the dialog. Equal or
        // newer local versions go straight to Login.
        if (difference < 0){
            val show = showUpdateDialog("show")
            show.show()
        }else{
            GO_TO_FOR_LOGIN()
        }
    }

    /**
     * "Hide" removes Cancel so the update cannot be skipped; any other value, such as "show" here,
     * keeps Cancel. Because the dialog ignores Back and outside touches, its two buttons are the
     * only exits.
     */
    fun showUpdateDialog(checkCondition: String): AlertDialog {

        val alert = AlertDialog.Builder(this)
        val myview = layoutInflater.inflate(R.layout.custom_dialog_app_update, null)
        alert.setView(myview)
        val message = myview.findViewById<TextView>(R.id.sucessmessage)
        val cancelbut = myview.findViewById<Button>(R.id.cancelBut)
        val updateBut = myview.findViewById<Button>(R.id.updateBut)
        cancelbut.text="Cancel"
        message.text="New update is available plaese update your app !"
        updateBut.text="UPDATE"

        if (checkCondition=="Hide"){
            cancelbut.visibility=View.GONE
        }
        val alertDialog = alert.create()

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)


        cancelbut.setOnClickListener {
            alertDialog.dismiss()
            GO_TO_FOR_LOGIN()
        }


        updateBut.setOnClickListener {
            downloadAPK(alertDialog)
        }
        return alertDialog
    }

    /**
     * Dismisses the dialog, then downloads appUrl into the public Downloads folder under a fixed
     * name and starts polling.
     */
    private fun downloadAPK(dialogAppUpdater: AlertDialog?) {
        if (dialogAppUpdater != null && dialogAppUpdater.isShowing()) {
            dialogAppUpdater.dismiss()
        }
        //Create URI
        val fileName = "Fernvale.apk"
        val mDestinationUri = Uri.withAppendedPath(
            Uri.fromFile(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
            ), fileName
        )
        //Delete update file if exists
        val file = File(mDestinationUri.path)
        // Removes a file left at the destination by an earlier run, so the new download is written
        // to that path.
        if (file.exists())
            file.delete()
        Log.d("downloadAPk", " file:" + file.absolutePath)

        //set downloadmanager
        val request = DownloadManager.Request(Uri.parse(appUrl))
        request.setDescription("Downloading new update...")
        request.setTitle(resources.getString(R.string.app_name))
        request.allowScanningByMediaScanner()
        // The system notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        //set destination
        request.setDestinationUri(mDestinationUri)

        //get download service and enqueue file
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id returned here keys every later query and the installer step.
        val downloadId = manager.enqueue(request)

        Log.d("downloadAPk", " downloadId:$downloadId")
        UpdateProgessbar(true, "Downloading...")

        // Polls the download's row until it reports success or failure, posting each message to
        // the UI thread.
        Thread {
            var downloading = true
            while (downloading) {
                val q = DownloadManager.Query()
                q.setFilterById(downloadId)
                val cursor = manager.query(q)
                // A download cancelled from the notification has no row left: polling stops.
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    this@Splash.runOnUiThread { UpdateProgessbar(false, "") }
                    break
                }
                val bytes_downloaded =
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val bytes_total =
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // Example: 512 of 2048 bytes gives 25.0, shown as "25% Downloading...".
                val dl_progress = bytes_downloaded.toFloat() / bytes_total * 100
                var message = dl_progress.toInt().toString() + "% Downloading..."
                // Both SUCCESSFUL and FAILED end the loop. PENDING and PAUSED only change the
                // message, and other states keep the percentage text.
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL || cursor.getInt(
                        cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_FAILED) {
                    downloading = false
                } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PENDING) {
                    message = "Updating..."
                } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PAUSED) {
                    message = dl_progress.toInt().toString() + "% Downloading Pause"
                }
                Log.d("downloadAPk", message)
                cursor.close()
                this@Splash.runOnUiThread { UpdateProgessbar(true, message) }
                // A failed download also reaches openAppInstaller, which returns early when it
                // gets no file URI or the signature check fails.
                if (!downloading) {
                    //Start installer if completed
                    this@Splash.runOnUiThread{ openAppInstaller(downloadId) }


                }
            }
        }.start()
    }
    /**
     * Runs on the UI thread. It hides the overlay, then reaches the installer only when the file
     * has a content URI, a filesystem path and matching signing.
     */
    private fun openAppInstaller(downloadId: Long) {
        Log.d("downloadAPk", " openAppInstaller downloadId:$downloadId")
        UpdateProgessbar(false, "")
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uriForDownloadedFile = manager.getUriForDownloadedFile(downloadId)
        val mimeType = manager.getMimeTypeForDownloadedFile(downloadId)
        Log.d("downloadAPk", " uriForDownloadedFile:$uriForDownloadedFile")
        Log.d("downloadAPk", " mimeType:$mimeType")
        if (uriForDownloadedFile == null) return
        val apkPath = downloadedFilePath(manager, downloadId)
        // A missing path or a package whose name or certificates differ from this app's stops
        // here, so the installer is never opened.
        if (apkPath == null || !isSignedLikeThisApp(apkPath)) {
            Log.d("downloadAPk", " package does not match the installed app")
            return
        }
        val downloadIntent = Intent(Intent.ACTION_VIEW)
        downloadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        downloadIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        downloadIntent.setDataAndType(uriForDownloadedFile, mimeType)
        // Every activity that can open the file gets explicit read and write access to its URI
        // before the view intent is started.
        val resInfoList: List<ResolveInfo> = this.packageManager
            .queryIntentActivities(downloadIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            grantUriPermission(
                packageName,
                uriForDownloadedFile,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        startActivity(downloadIntent)
    }
    /**
     * Reads COLUMN_LOCAL_URI for the download and returns its filesystem path. It returns null
     * when there is no cursor, no row, no column or no value, and use closes the cursor on every
     * return.
     */
    private fun downloadedFilePath(manager: DownloadManager, downloadId: Long): String? {
        val cursor = manager.query(DownloadManager.Query().setFilterById(downloadId)) ?: return null
        cursor.use {
            if (!it.moveToFirst()) return null
            val index = it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            if (index < 0) return null
            val localUri = it.getString(index) ?: return null
            return Uri.parse(localUri).path
        }
    }
    /**
     * From API 28, the archive's package name must equal this app's, and every content signer must
     * be a certificate the installed package holds. Earlier versions require the two signature
     * sets to be equal. Any exception, missing info or empty signer list gives false.
     */
    private fun isSignedLikeThisApp(apkPath: String): Boolean {
        val pm = packageManager
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNING_CERTIFICATES) ?: return false
                val signers = archive.signingInfo?.apkContentsSigners ?: return false
                archive.packageName == packageName && signers.isNotEmpty() &&
                        signers.all { pm.hasSigningCertificate(packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509) }
            } else {
                @Suppress("DEPRECATION")
                val archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
                @Suppress("DEPRECATION")
                val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                val archived = archive.signatures ?: return false
                val own = installed.signatures ?: return false
                archive.packageName == packageName && archived.isNotEmpty() && archived.toSet() == own.toSet()
            }
        } catch (e: Exception) {
            false
        }
    }
    /**
     * Returns versionName, or "1" when the package cannot be found.
     */
    fun getAppVersion(context: Context): String {
        var result = "1"
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            result = packageInfo.versionName
            val appVersionCode: Long
            // for api level 28, need to call a new function to get long version code
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return result
    }
    /**
     * cryptop discards encode's return value; the result takes effect only through the setAppKey
     * call inside encode.
     */
    private class Encrypt{
        fun cryptop(args: String) {
            var k = -3 // for encrypting
            encode(args, k)
        }

        // The first 15 characters are kept as they are, the rest are shifted by k
        fun encode(str: String, k: Int): String {
            var encodedString=""
            var nothingencoded=""
            // str needs at least 15 characters, or indexing throws
            // StringIndexOutOfBoundsException.
            for (i in 0..15-1){
                val c2 = str[i]
                val code2 = c2.code

                nothingencoded+=code2.toChar()
            }
            for (i in 15 until str.length){
                val c = str[i]

                var index = c.code
                var code = index + k

                // With k = -3: 'd' (100) becomes 97, 'a'. 'a' (97) becomes 94, which falls between
                // 'Z' and 'a', so adding 26 gives 120, 'x'. 'A' (65) becomes 62, below 'A', so it
                // ends as 88, 'X'. A digit such as '5' (53) becomes 50 and then 76, 'L'.
                if (code > 'z'.code) {
                    code += 26
                    encodedString+=code.toChar()

                } else if (code > 'Z'.code && code < 'a'.code) {
                    code += 26
                    encodedString+=code.toChar()
                } else if (code < 'A'.code) {
                    code += 26
                    encodedString+=code.toChar()
                }else{
                    encodedString+=code.toChar()

                }
            }
            // The unchanged prefix and the shifted rest are joined, passed to setAppKey on a new
            // AppKeyHolderClass, and also returned.
            var setKey=AppKeyHolderClass()
            setKey.setAppKey(nothingencoded+encodedString)

            return nothingencoded+encodedString
        }
    }
}
