/*
 * Asks Firebase Analytics for its app instance ID purely through reflection, so no Firebase
 * classes are needed at compile time. It gets the FirebaseAnalytics instance, calls
 * getAppInstanceId to obtain a task, and registers a dynamic-proxy OnCompleteListener that passes
 * the completed task through resultOrNull into onResult. The Boolean return reports only whether
 * the listener was registered, and the ID arrives later through the callback.
 */
package com.galdelia.android.utils

import android.content.Context
import android.util.Log
import java.lang.reflect.Proxy

class ReflectionFirebaseAppInstanceIdClient : FirebaseAppInstanceIdClient {
    override fun requestAppInstanceId(context: Context, onResult: (String?) -> Unit): Boolean {
        return try {
            val analyticsClass = Class.forName(FIREBASE_ANALYTICS_CLASS)
            val getInstance = analyticsClass.getMethod("getInstance", Context::class.java)
            // If the instance or task is null, the method returns false before any listener is
            // registered, so onResult is never called on this path.
            val analytics = getInstance.invoke(null, context) ?: return false

            val getAppInstanceId = analyticsClass.getMethod("getAppInstanceId")
            val task = getAppInstanceId.invoke(analytics) ?: return false

            val taskClass = Class.forName(TASK_CLASS)
            val listenerClass = Class.forName(ON_COMPLETE_LISTENER_CLASS)
            val listener = Proxy.newProxyInstance(
                javaClass.classLoader,
                arrayOf(listenerClass)
            ) { _, method, args ->
                if (method.name == "onComplete") {
                    // The listener's only argument is the completed task, and a failed task or a
                    // non-String result becomes null.
                    val result = resultOrNull(taskClass, args?.get(0))
                    onResult(result)
                }
                null
            }

            val addOnCompleteListener = taskClass.getMethod("addOnCompleteListener", listenerClass)
            addOnCompleteListener.invoke(task, listener)
            true
        } catch (throwable: Throwable) {
            Log.d("GaldeliaSDK", "ReflectionFirebaseAppInstanceIdClient: Firebase Analytics not available (${throwable.javaClass.simpleName})")
            false
        }
    }

    private fun resultOrNull(taskClass: Class<*>, task: Any?): String? {
        if (task == null) return null
        return try {
            // A missing or non-Boolean isSuccessful value is treated as a failure.
            val success = taskClass.getMethod("isSuccessful").invoke(task) as? Boolean ?: false
            if (!success) return null
            taskClass.getMethod("getResult").invoke(task) as? String
        } catch (throwable: Throwable) {
            null
        }
    }

    companion object {
        private const val FIREBASE_ANALYTICS_CLASS = "com.google.firebase.analytics.FirebaseAnalytics"
        private const val TASK_CLASS = "com.google.android.gms.tasks.Task"
        private const val ON_COMPLETE_LISTENER_CLASS = "com.google.android.gms.tasks.OnCompleteListener"
    }
}
