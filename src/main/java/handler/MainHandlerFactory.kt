package handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Объект для создания Handler главного потока.
 */
object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Обёртка над асинхронным Handler главного потока;
     * null, если создать её не удалось.
     */
    @JvmField
    val mainHandler: BaseHandlerWrapper? = runCatching {
        // runCatching turns any reflection failure into a null mainHandler instead of failing
        // object initialisation.
        HandlerWrapper(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    /**
     * Создаёт Handler для looper. При async пытается создать асинхронный Handler
     * (createAsync на API 28+ или скрытый конструктор с флагом async).
     *
     * Если скрытого конструктора нет или async не запрошен, возвращается обычный Handler.
     */
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler =
        if (!async) {
            Handler(looper)
        } else when {
            // createAsync is static, so it is invoked with a null receiver.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(
                    null, looper) as Handler
            else -> try {
                // Below API 28, if the (Looper, Callback, boolean) constructor is absent, a plain
                // synchronous Handler is returned. Other reflection errors propagate.
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) { Handler(looper) }
        }
}
