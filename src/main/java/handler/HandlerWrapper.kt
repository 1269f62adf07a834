package handler

import android.os.Handler

/**
 * Holds the Handler that MainHandlerFactory.mainHandler hands out.
 */
abstract class BaseHandlerWrapper(val handler: Handler)

/**
 * Adds nothing to BaseHandlerWrapper; it wraps any Handler as given.
 */
class HandlerWrapper(handler: Handler) : BaseHandlerWrapper(handler)
