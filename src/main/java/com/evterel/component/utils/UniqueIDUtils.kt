/*
 * Produces an identifier for the device and caches it in memory, in app preferences and in a file
 * on external storage. getUniqueID first tries the in-memory value, then preferences, then the
 * file. Only if all of these are empty does it run getDeviceID, getAndroidID, getSNID and
 * createUniqueID in that order. Each of those methods returns at once when uniqueID is already
 * set, so the first source that yields a value wins. The chosen value is then written to
 * preferences, so later calls stop at an earlier check.
 */
package com.evterel.component.utils

import android.content.Context
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.evterel.component.app.XApp

import java.io.File
import java.io.IOException
import java.util.UUID

import kotlin.jvm.JvmStatic

object UniqueIDUtils {

    private const val TAG = "UniqueIDUtils"

    private val uniqueIDDirPath = Environment.getExternalStorageDirectory().absolutePath
    private const val uniqueIDFile = "unique.txt"
    private const val uniqueKey = "unique_id"


    /**
     * This field is shared by every method here, and a null or empty value means the ID has not
     * yet been resolved.
     */
    private var uniqueID: String? = null


    @JvmStatic fun getUniqueID(context: Context): String? {
        if (!TextUtils.isEmpty(uniqueID)) {
            return uniqueID
        }

        uniqueID = XApp.getMyPreferences().getString(uniqueKey, "")

        if (!TextUtils.isEmpty(uniqueID)) {
            return uniqueID
        }

        readUniqueFile(context)
        if (!TextUtils.isEmpty(uniqueID)) {
            return uniqueID
        }

        // The call order sets the priority: device ID, then Android ID, then serial, then a random
        // UUID. The UUID is the only one of these that is also written to the file.
        getDeviceID(context)
        getAndroidID(context)
        getSNID()
        createUniqueID(context)

        // Saving the ID here lets a later process start find it in preferences without repeating
        // the lookups.
        XApp.getEditor().putString(uniqueKey, uniqueID).apply()

        return uniqueID
    }

    private fun getDeviceID(context: Context) {
        if (!TextUtils.isEmpty(uniqueID)) {
            return
        }
        // Example: on SDK 28 this method returns without touching uniqueID, so the Android ID step
        // runs next.
        if (android.os.Build.VERSION.SDK_INT > 27) {
            return
        }

        val tm: TelephonyManager
        var deviceid: String?
        try {
            tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            deviceid = tm.deviceId
            if (TextUtils.isEmpty(deviceid)) {
                return
            }
            // The literal "unknown" is treated like an empty value and leaves uniqueID unset.
            if ("unknown" == deviceid) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }


        uniqueID = deviceid

        Log.e(TAG, "getUniqueID: DeviceId获取成功" + uniqueID)
    }

    private fun getAndroidID(context: Context) {
        if (!TextUtils.isEmpty(uniqueID)) {
            return
        }
        var androidId: String?
        try {
            androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )

            if (TextUtils.isEmpty(androidId)) {
                return
            }
            // This one fixed value is rejected like an empty one, which leaves uniqueID unset for
            // the serial step.
            if ("9774d56d682e549c" == androidId) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        uniqueID = androidId
    }

    private fun getSNID() {
        if (!TextUtils.isEmpty(uniqueID)) {
            return
        }
        // An empty serial leaves uniqueID unset, and createUniqueID then generates a UUID.
        val serialnumber = android.os.Build.SERIAL
        if (TextUtils.isEmpty(serialnumber)) {
            return
        }
        uniqueID = serialnumber
    }

    private fun createUniqueID(context: Context) {
        if (!TextUtils.isEmpty(uniqueID)) {
            return
        }
        uniqueID = UUID.randomUUID().toString()
        // The file sits at external storage/package name/unique.txt, the same path readUniqueFile
        // checks, so a run whose preferences are empty can recover the same UUID.
        val dir = File(uniqueIDDirPath, context.applicationContext.packageName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, uniqueIDFile)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        try {
            file.writeText(uniqueID!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun readUniqueFile(context: Context) {
        val dir = File(uniqueIDDirPath, context.applicationContext.packageName)
        val file = File(dir, uniqueIDFile)
        if (file.exists()) {
            // Whatever text the file holds becomes the ID, and getUniqueID returns it only if it
            // is non-empty.
            uniqueID = file.readText()
        }
    }

}
