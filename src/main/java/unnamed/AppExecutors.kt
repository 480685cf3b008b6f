/*
 * Holds one process-wide set of executors, a main-thread Handler, the application context and a
 * timestamp string. Callers may inject executors through the setters before init, and init only
 * fills the slots that are still null with its own defaults. It also creates the Handler and a
 * cache subdirectory. Until init runs, or after release, the getters return null and the
 * main-thread helpers post nothing. release shuts each slot down through shutdownExecutor, clears
 * it with the matching Reset object, then drops the Handler and the context.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

/**
 * Executors 配置注入，外部需使用主线程Executor或者单线程Executor的情况下，可进行注入
 * 未注入时则在 init 中提供内部默认实现
 */
object AppExecutors {

    private var mainHandler: Handler? = null
    private var appContext: Context? = null
    private var workExecutor: Executor? = null
    private var mainExecutor: Executor? = null
    private var singleExecutor: Executor? = null
    private var discardExecutor: Executor? = null
    /**
     * Set once when the object loads, as the current time in milliseconds written as a decimal
     * string; only setTimestamp changes it afterwards.
     */
    private var timestamp = System.currentTimeMillis().toString()

    @JvmField
    var detectConfig = DetectConfig()

    private var intList = listOf(1)

    fun getMainExecutor() = mainExecutor

    fun getWorkExecutor() = workExecutor

    fun setAppContext(context: Context?) {
        this.appContext = context
    }

    fun getAppContext() = appContext

    fun getTimestamp() = timestamp

    fun getSingleExecutor() = singleExecutor

    fun getDiscardExecutor() = discardExecutor

    fun runOnMainThread(run: Runnable) {
        // The Handler is null before init and after release, so the runnable is dropped silently
        // rather than run or queued.
        mainHandler?.post(run)
    }

    /**
     * Implementing the function type lets this singleton be passed straight to shutdownExecutor as
     * its op, so the slot is nulled after shutdown without a new lambda.
     */
    object ResetWorkExecutor : () -> Unit{
        override fun invoke() {
            AppExecutors.setWorkExecutor(null)
        }
    }

    object ResetMainExecutor : () -> Unit{
        override fun invoke() {
            AppExecutors.setMainExecutor(null)
        }
    }

    object ResetSingleExecutor : () -> Unit{
        override fun invoke() {
            AppExecutors.setSingleExecutor(null)
        }
    }

    object ResetDiscardExecutor : () -> Unit{
        override fun invoke() {
            AppExecutors.setDiscardExecutor(null)
        }
    }

    fun runOnMainThreadDelayed(delay: Long, run: Runnable) {
        // A zero or negative delay posts at once, so a delay of 0 and a delay of -5 both behave
        // like runOnMainThread.
        if (delay <= 0) {
            mainHandler?.post(run)
        } else {
            mainHandler?.postDelayed(run, delay)
        }
    }

    /**
     * @param executor 需要Shutdown的Executor
     * @param op Shutdown 之后执行的操作
     */
    fun shutdownExecutor(executor: Executor?, op: (() -> Unit)?) {
        // A null slot has nothing to stop, but op still runs so the caller's cleanup always
        // happens.
        if (executor == null) {
            op?.invoke()
            return
        }
        try {
            (executor as? ExecutorService)?.apply {
                if (!isShutdown) {
                    shutdown()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        } finally {
            // Runs even when shutdown throws, so the slot is cleared in every case.
            op?.invoke()
        }
    }

    /**
     * 外部可主动设置MainExecutor，WorkExecutors等，若不设置则使用默认提供的Executor
     */
    fun init(context: Context) {
        // Keeps the application context rather than the passed one, so an Activity passed to init
        // is not held.
        appContext = context.applicationContext
        mainHandler = Handler(Looper.getMainLooper())
        // 优先使用外部注入的Executor，内部主动提供的作为兜底策略
        if (workExecutor == null) {
            // With an unbounded queue the pool grows past 2 threads only when the queue rejects a
            // task, which never happens here, so work runs on at most 2 threads.
            workExecutor = ThreadPoolExecutor(2, 4, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
        }
        if (mainExecutor == null) {
            mainExecutor = ContextCompat.getMainExecutor(context)
        }
        if (singleExecutor == null) {
            // One thread and an unbounded queue, so tasks run one at a time in the order
            // submitted.
            singleExecutor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
        }
        if (discardExecutor == null) {
            // The queue holds at most detectConfig.queueCapacity() tasks, and DiscardPolicy drops
            // new tasks silently once it is full. detectConfig must be set before init for its
            // capacity to take effect.
            discardExecutor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(detectConfig.queueCapacity()), ThreadPoolExecutor.DiscardPolicy())
        }
        ensureResDir(context)
    }

    fun ensureResDir(context: Context) {
        runCatching{
            // Builds the path as the cache directory, the platform separator, then yyf_res. Any
            // failure is logged and not rethrown.
            val resDir = File( "${context.cacheDir}${File.separator}yyf_res")
            FileHelper.createDir(resDir)
        }.onFailure { Logger.error(it) }
    }

    fun setWorkExecutor(executor: Executor?) {
        this.workExecutor = executor
    }

    fun setMainExecutor(executor: Executor?) {
        this.mainExecutor = executor
    }

    fun setTimestamp(timestamp: String) {
        this.timestamp = timestamp
    }

    fun setSingleExecutor(executor: Executor?) {
        this.singleExecutor = executor
    }

    fun setDiscardExecutor(executor: Executor?) {
        this.discardExecutor = executor
    }

    /**
     * 全部停止并置空
     */
    fun release() {
        // Injected executors are shut down here as well, not only the defaults. Each slot is
        // nulled only after its own shutdown attempt.
        shutdownExecutor(workExecutor, ResetWorkExecutor)
        shutdownExecutor(mainExecutor, ResetMainExecutor)
        shutdownExecutor(singleExecutor, ResetSingleExecutor)
        shutdownExecutor(discardExecutor, ResetDiscardExecutor)
        // From here runOnMainThread and runOnMainThreadDelayed do nothing until init is called
        // again.
        mainHandler = null
        DebugLogger.reset()
        appContext = null
    }
}
