package wakelock;

import android.app.Activity;

import creativemaybeno.wakelock.NoActivityException;

import ke.k0_2;

public final class WakelockController {

    @ag.e_2
    private Activity activity;

    public final void setActivity(@ag.e_2 Activity activity) {
        this.activity = activity;
    }

    @ag.e_2
    public final Activity getActivity() {
        return this.activity;
    }

    private final boolean isKeepScreenOn() {
        Activity activity = this.activity;
        k0_2.a(activity);
        return (activity.getWindow().getAttributes().flags & 128) != 0;
    }

    public final void applyToggle(@ag.d_2 Messages.ToggleMessage toggleMessage) throws NoActivityException {
        k0_2.e(toggleMessage, "message");

        if (this.activity == null)
            throw new NoActivityException();

        k0_2.a(this.activity);

        boolean isKeepScreenOn = isKeepScreenOn();

        Boolean enable = toggleMessage.getEnable();
        k0_2.a(enable);
        if (enable) {
            if (!isKeepScreenOn) {
                this.activity.getWindow().addFlags(128);
            }
        } else if (isKeepScreenOn) {
            this.activity.getWindow().clearFlags(128);
        }
    }

    @ag.d_2
    public final Messages.EnabledMessage getEnabledState() throws NoActivityException {

        if (activity == null)
            throw new NoActivityException();

        Messages.EnabledMessage enabledMessage = new Messages.EnabledMessage();
        enabledMessage.setEnabled(isKeepScreenOn());
        return enabledMessage;
    }

}
