/*
 * Wraps AsyncTask so that the caller supplies only the background work and the main-thread result
 * handling through one Task object.
 */
package com.velvevo.application.base.task

import android.os.AsyncTask

/**
 * a simple AsyncTask Implement
 */
class VelveVoAsyncTask<T, K, R>(val task: Task<T, K, R>) : AsyncTask<T, K, R>() {


    override fun doInBackground(vararg params: T): R {
        return task.doInBackground(*params)
    }

    /**
     * AsyncTask calls this on the main thread once doInBackground returns.
     */
    override fun onPostExecute(result: R) {
        super.onPostExecute(result)
        task.onPostExecute(result)
    }

    interface Task<T, K, R> {

        fun doInBackground(vararg params: T): R

        fun onPostExecute(result: R)
    }

}
