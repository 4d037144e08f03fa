/*
 * Posts analytics events as JSON to an HTTP endpoint, with one SDK object per API key. getInstance
 * creates or reuses the object for a key, and its constructor asks
 * ReflectionFirebaseAppInstanceIdClient for an id that a callback stores. connect and transaction
 * build an event, and send adds the key and whatever id is known at that moment. It then posts the
 * event on one shared background thread, so requests go out in call order and failures are only
 * logged.
 */
package com.galdelia.android

import android.content.Context
import android.util.Log
import com.galdelia.android.utils.ReflectionFirebaseAppInstanceIdClient
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class GaldeliaSDK private constructor(context: Context, private val apiKey: String) {

    /**
     * Volatile because the callback may set it on another thread while send reads it; until then
     * events carry a null id.
     */
    @Volatile
    var analyticsInstallationId: String? = null
        private set

    init {
        ReflectionFirebaseAppInstanceIdClient().requestAppInstanceId(context) { analyticsInstallationId = it }
    }

    fun connect() = send(JSONObject().put("event", "connect"))

    fun transaction(productId: String?, currencyCode: String?, quantity: Int, unitPrice: Double) = send(
        JSONObject().put("event", "transaction").put("product_id", productId).put("currency_code", currencyCode)
            .put("quantity", quantity).put("unit_price", unitPrice)
    )

    private fun send(event: JSONObject) {
        val body = event.put("api_key", apiKey).put("analytics_installation_id", analyticsInstallationId).toString()
        sender.execute {
            try {
                // The endpoint is read when the task runs, so the galdelia.endpoint property can
                // redirect events.
                val connection = URL(System.getProperty("galdelia.endpoint", DEFAULT_ENDPOINT)).openConnection() as HttpURLConnection
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
                // Reading the response code makes the request complete and waits for the reply;
                // the code itself is ignored.
                connection.responseCode
            } catch (throwable: Throwable) {
                Log.d("GaldeliaSDK", "Sending failed (${throwable.javaClass.simpleName})")
            }
        }
    }

    companion object {
        private const val DEFAULT_ENDPOINT = "https://api.galdelia.com/v1/events"
        private val instances = HashMap<String, GaldeliaSDK>()
        private val sender = Executors.newSingleThreadExecutor()

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, apiKey: String) = instances.getOrPut(apiKey) { GaldeliaSDK(context, apiKey) }
    }
}
