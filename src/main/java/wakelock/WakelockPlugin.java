/*
 * Connects the wakelock channels to a WakelockController across the engine and activity lifecycle.
 * Engine attach registers the handlers and creates the controller, and activity attach and detach
 * set and clear its activity. Engine detach clears the handlers and drops the controller. Calls
 * without an activity fail with NoActivityException, and calls without a controller fail with
 * NullPointerException; both become error replies.
 */
package wakelock;

import androidx.annotation.NonNull;

import creativemaybeno.wakelock.NoActivityException;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WakelockPlugin implements FlutterPlugin, Messages.WakelockApi, ActivityAware {
    @Nullable
    private WakelockController controller;

    @Override
    public void onAttachedToEngine(@NotNull @NonNull FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkParameterIsNotNull(flutterPluginBinding, "flutterPluginBinding");
        WakelockApiSetup.setUp(flutterPluginBinding.getBinaryMessenger(), this);
        controller = new WakelockController();
    }

    @Override
    public void onDetachedFromEngine(@NotNull @NonNull FlutterPluginBinding binding) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        // A null api unregisters both channel handlers.
        WakelockApiSetup.setUp(binding.getBinaryMessenger(), null);
        controller = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Config changes clear the activity until onReattachedToActivityForConfigChanges restores
        // it, so calls made in between fail with NoActivityException.
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromActivity() {

        WakelockController wakelockController = controller;
        // The controller is null after onDetachedFromEngine, so activity events are ignored from
        // then on.
        if (wakelockController != null) {
            wakelockController.setActivity(null);
        }
    }

    @Override
    @NotNull
    public Messages.EnabledMessage isEnabled() throws NoActivityException {
        WakelockController wakelockController = controller;
        Intrinsics.checkNotNull(wakelockController);
        return wakelockController.getEnabledState();
    }

    @Override
    public void onAttachedToActivity(@NotNull ActivityPluginBinding binding) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        WakelockController wakelockController = controller;
        if (wakelockController != null) {
            wakelockController.setActivity(binding.getActivity());
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NotNull ActivityPluginBinding binding) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        this.onAttachedToActivity(binding);
    }

    @Override
    public void toggle(@Nullable Messages.ToggleMessage msg) throws NoActivityException {
        WakelockController wakelockController = controller;
        Intrinsics.checkNotNull(wakelockController);
        // A null message from the channel fails here, before it reaches the controller.
        Intrinsics.checkNotNull(msg);
        wakelockController.applyToggle(msg);
    }
}
