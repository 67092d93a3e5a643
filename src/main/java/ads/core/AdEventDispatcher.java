/*
 * Relays ad lifecycle events to one AdListener and routes custom string events to per-id callbacks
 * or to the fullscreen listener. Each notify method checks for a listener on the calling thread
 * and then posts the actual callback through handler, so listener code runs later on that
 * handler's thread. Any Throwable thrown by listener code is caught inside the runnable and
 * reported to RemoteLogger, so a failing listener never reaches the caller. The opened flag ties
 * notifyOpened to notifyClosed, so onClosed is delivered at most once for each open.
 */
package ads.core;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AdEventDispatcher {
    /**
     * Keyed by callback id; a concurrent map, so callbacks can be added or removed from any thread
     * while posted runnables read it.
     */
    public Map<String, StringCallback> customListeners = new ConcurrentHashMap<>();
    public FullscreenAdListener fullscreenListener;
    /**
     * Set only by notifyOpened and cleared only by notifyClosed's compare-and-set, which keeps
     * onClosed from firing without a preceding open.
     */
    public AtomicBoolean opened = new AtomicBoolean(false);
    public AdListener listener;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * dispatcher, and every callback below runs on that thread.
     */
    public final Handler handler = new Handler();

    public static FullscreenAdListener fullscreenListenerOf(AdEventDispatcher dispatcher) {
        return dispatcher.fullscreenListener;
    }

    public static AdListener listenerOf(AdEventDispatcher dispatcher) {
        return dispatcher.listener;
    }

    public void notifyImpressionFailed() {
        if (listener == null) {
            return;
        }
        // The null check runs at notify time, but the listener field is read again when the
        // runnable runs, so a listener set in between is the one called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onImpressionFailed();
                } catch (Throwable ex) {
                    RemoteLogger.exception("Listener.onImpressionFailed", ex);
                }
            }
        });
    }

    public void notifyImpressionFinished() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onImpressionFinished();
                } catch (Throwable ex) {
                    RemoteLogger.exception("Listener.onImpressionFinished", ex);
                }
            }
        });
    }

    public void notifyLeftApplication() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onLeftApplication();
                } catch (Throwable ex) {
                    RemoteLogger.exception("Listener.onLeftApplication", ex);
                }
            }
        });
    }

    public void notifyLoaded() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onLoaded();
                } catch (Throwable ex) {
                    RemoteLogger.exception("Listener.onLoaded", ex);
                }
            }
        });
    }

    public void notifyOpened() {
        if (listener == null) {
            return;
        }
        // Set only when a listener exists, because notifyClosed also returns early without one.
        opened.set(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onOpened();
                } catch (Throwable ex) {
                    RemoteLogger.exception("Listener.onOpened", ex);
                }
            }
        });
    }

    public void notifyRendered() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRendered();
                } catch (Throwable ex) {
                    RemoteLogger.exception("Listener.onRendered", ex);
                }
            }
        });
    }

    public FullscreenAdListener getFullscreenListener() {
        return fullscreenListener;
    }

    public AdListener getListener() {
        return listener;
    }

    public void clearCustomListeners() {
        customListeners.clear();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void removeCustomListener(String callbackId) {
        customListeners.remove(callbackId);
    }

    public void setFullscreenListener(FullscreenAdListener listener) {
        this.fullscreenListener = listener;
    }

    public void notifyClosed() {
        if (listener == null) {
            return;
        }
        // Atomic swap from true to false: after notifyOpened, the first notifyClosed posts
        // onClosed and a second one finds false and posts nothing, so open, close, close yields
        // one onClosed.
        if (opened.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onClosed();
                    } catch (Throwable ex) {
                        RemoteLogger.exception("Listener.onClosed", ex);
                    }
                }
            });
        }
    }

    public StringCallback getCustomListener(String callbackId) {
        return customListeners.get(callbackId);
    }

    public void addCustomListener(String callbackId, StringCallback callback) {
        customListeners.put(callbackId, callback);
    }

    /**
     * No listener check here: custom events are always posted, and the callback lookup happens
     * when the runnable runs, so a callback registered before then still receives the data.
     */
    public void notifyCustomEvent(final String callbackId, final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StringCallback callback = getCustomListener(callbackId);
                    // A callback registered for the id takes priority; the fullscreen listener
                    // only sees ids with no callback, and when neither exists the event is
                    // dropped.
                    if (callback != null) {
                        callback.onResult(data);
                    } else if (getFullscreenListener() != null) {
                        getFullscreenListener().onCustomEvent(callbackId, data);
                    }
                } catch (Throwable ex) {
                    RemoteLogger.exception("CustomListener", ex);
                }
            }
        });
    }

    public void notifyImpressionReceivedError(final int errorCode, final String reason) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onImpressionReceivedError(errorCode, reason);
                } catch (Throwable ex) {
                    RemoteLogger.exception("Listener.onImpressionReceivedError", ex);
                }
            }
        });
    }

    public void notifyFailedToLoad(final Exception ex) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The exception passed in is delivered unchanged; the catch names its own
                    // variable error because ex is the captured parameter.
                    listener.onFailedToLoad(ex);
                } catch (Throwable error) {
                    RemoteLogger.exception("Listener.onFailedToLoad", error);
                }
            }
        });
    }

    public void notifyClicked() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onClicked();
                } catch (Throwable ex) {
                    RemoteLogger.exception("Listener.onClicked", ex);
                }
            }
        });
    }
}
