/*
 * Runs a block on a shared pool of daemon worker threads and delivers the outcome on the main
 * thread. Callers chain onSuccess, onFailure and onCompleted on the returned object. Each setter
 * replaces the callback set before it, and a callback that is never set is simply skipped.
 */
package com.dormevo.camera.showme.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

// 后台线程执行任务，结果回调在主线程：成功 onSuccess、失败 onFailure，之后 onCompleted
class Future<T> private constructor() {

    private var success: ((T) -> Unit)? = null
    private var failure: ((Throwable) -> Unit)? = null
    private var completed: (() -> Unit)? = null

    fun onSuccess(block: (T) -> Unit): Future<T> {
        success = block
        return this
    }

    fun onFailure(block: (Throwable) -> Unit): Future<T> {
        failure = block
        return this
    }

    fun onCompleted(block: () -> Unit): Future<T> {
        completed = block
        return this
    }

    companion object {
        /**
         * A cached pool creates threads on demand and reuses idle ones. Daemon threads do not keep
         * the process alive.
         */
        private val executor = Executors.newCachedThreadPool { Thread(it, "Future").apply { isDaemon = true } }
        private val mainHandler = Handler(Looper.getMainLooper())

        fun <T> runAsync(block: () -> T): Future<T> {
            val future = Future<T>()
            executor.execute {
                // runCatching catches every Throwable, so an exception in block reaches onFailure
                // instead of ending the worker thread.
                val result = runCatching(block)
                // 回调在主线程运行，此时调用方（主线程）已注册完回调
                mainHandler.post {
                    result.onSuccess { future.success?.invoke(it) }
                        .onFailure { future.failure?.invoke(it) }
                    // onCompleted runs after either outcome, even when no success or failure
                    // callback was set.
                    future.completed?.invoke()
                }
            }
            return future
        }
    }
}
