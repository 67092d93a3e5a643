/*
 * Holds the current activity and reads or changes the keep-screen-on flag on its window. Both
 * public methods throw NoActivityException when no activity is attached.
 */
package wakelock;

import android.app.Activity;
import android.view.WindowManager;

import creativemaybeno.wakelock.NoActivityException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WakelockController {

    @Nullable
    private Activity activity;

    public final void setActivity(@Nullable Activity activity) {
        this.activity = activity;
    }

    @Nullable
    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Callers must make sure an activity is attached, because checkNotNull throws
     * NullPointerException otherwise.
     */
    private final boolean isKeepScreenOn() {
        Activity activity = this.activity;
        Intrinsics.checkNotNull(activity);
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    public final void applyToggle(@NotNull Messages.ToggleMessage toggleMessage) throws NoActivityException {
        Intrinsics.checkParameterIsNotNull(toggleMessage, "message");

        if (this.activity == null)
            throw new NoActivityException();

        Intrinsics.checkNotNull(this.activity);

        boolean isKeepScreenOn = isKeepScreenOn();

        // A null enable value fails here with NullPointerException, which the channel handler
        // turns into an error reply.
        Boolean enable = toggleMessage.getEnable();
        Intrinsics.checkNotNull(enable);
        // The flag is changed only when its state differs, so repeated toggles with the same value
        // do nothing.
        if (enable) {
            if (!isKeepScreenOn) {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (isKeepScreenOn) {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @NotNull
    public final Messages.EnabledMessage getEnabledState() throws NoActivityException {

        if (activity == null)
            throw new NoActivityException();

        Messages.EnabledMessage enabledMessage = new Messages.EnabledMessage();
        enabledMessage.setEnabled(isKeepScreenOn());
        return enabledMessage;
    }

}
