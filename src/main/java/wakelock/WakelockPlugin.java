package wakelock;

import android.app.Activity;

import androidx.annotation.NonNull;

import creativemaybeno.wakelock.NoActivityException;

import jc.a;

import ke.k0_2;

public final class WakelockPlugin implements jc.a, Messages.WakelockApi, kc.a {
    @ag.e_2
    private WakelockController controller;

    @Override
    public void a(@ag.d_2 @NonNull a.b flutterPluginBinding) {
        k0_2.e(flutterPluginBinding, "flutterPluginBinding");
        Messages.WakelockApi wakelockApi = this;
        WakelockApiSetup.setUp(flutterPluginBinding.b(), wakelockApi);
        WakelockController wakelockController = new WakelockController();
        controller = wakelockController;
    }

    @Override
    public void b(@ag.d_2 @NonNull a.b binding) {
        k0_2.e(binding, "binding");
        WakelockApiSetup.setUp(binding.b(), (Messages.WakelockApi)null);
        controller = (WakelockController)null;
    }

    @Override
    public void c() {
        d();
    }

    @Override
    public void d() {

        WakelockController wakelockController = controller;
        if (wakelockController != null) {
            wakelockController.setActivity((Activity)null);
        }
    }

    @Override
    @ag.d_2
    public Messages.EnabledMessage isEnabled() throws NoActivityException {
        WakelockController wakelockController = controller;
        k0_2.a(wakelockController);
        return wakelockController.getEnabledState();
    }

    @Override
    public void a(@ag.d_2 kc.c_2 binding) {
        k0_2.e(binding, "binding");
        WakelockController wakelockController = controller;
        if (wakelockController != null) {
            wakelockController.setActivity(binding.getActivity());
        }
    }

    @Override
    public void b(@ag.d_2 kc.c_2 binding) {
        k0_2.e(binding, "binding");
        this.a(binding);
    }

    @Override
    public void toggle(@ag.e_2 Messages.ToggleMessage msg) throws NoActivityException {
        WakelockController wakelockController = controller;
        k0_2.a(wakelockController);
        k0_2.a(msg);
        wakelockController.applyToggle(msg);
    }
}
