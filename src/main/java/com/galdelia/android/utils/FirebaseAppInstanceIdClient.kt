/*
 * Contract for fetching an app instance id, handed to a callback that may receive null.
 */
package com.galdelia.android.utils

import android.content.Context

interface FirebaseAppInstanceIdClient {
    fun requestAppInstanceId(context: Context, onResult: (String?) -> Unit): Boolean
}
