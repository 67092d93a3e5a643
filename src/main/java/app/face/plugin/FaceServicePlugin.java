/*
 * Bridges a Flutter method channel named "plugin_face_service" to the FaceVerifySdk face
 * verification flow. Engine attachment creates the channel and keeps the application context,
 * while the activity lifecycle callbacks keep or clear the current activity. A "startFaceService"
 * call reads seven string arguments, starts the SDK login with them, then launches verification on
 * the attached activity and returns its result as Gson JSON. The shared faceServiceRunning flag is
 * raised when a call starts and cleared by whichever callback reports first, and that callback
 * alone answers the channel.
 */
package app.face.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import facelistener.FaceLoginListener;
import faceresult.FaceError;
import facestatus.mode.FaceGradeType;
import faceverify.FaceVerifySdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PluginFaceServicePlugin
 */
@Metadata(d1 = "", d2 = {"Lcom/mieya/plugin_face_service/plugin_face_service/PluginFaceServicePlugin;", "Lio/flutter/embedding/engine/plugins/FlutterPlugin;", "Lio/flutter/plugin/common/MethodChannel$MethodCallHandler;", "Lio/flutter/embedding/engine/plugins/activity/ActivityAware;", "()V", "TAG", "", "channel", "Lio/flutter/plugin/common/MethodChannel;", "check", "", "gson", "Lcom/google/gson/Gson;", "mActivity", "Landroid/app/Activity;", "mContext", "Landroid/content/Context;", "onAttachedToActivity", "", "p0", "Lio/flutter/embedding/engine/plugins/activity/ActivityPluginBinding;", "onAttachedToEngine", "flutterPluginBinding", "Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;", "onDetachedFromActivity", "onDetachedFromActivityForConfigChanges", "onDetachedFromEngine", "binding", "onMethodCall", "call", "Lio/flutter/plugin/common/MethodCall;", "result", "Lio/flutter/plugin/common/MethodChannel$Result;", "onReattachedToActivityForConfigChanges", "startFaceService", "faceId", "agreementNo", "openApiAppId", "openApiNonce", "userId", "userSign", "keyLicence", "startFaceServiceCallBack", "Lcom/mieya/plugin_face_service/plugin_face_service/StartFaceServiceCallBack;", "plugin_face_service_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class FaceServicePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    // Assigned only in onAttachedToEngine; onDetachedFromEngine throws
    // UninitializedPropertyAccessException if the engine was never attached.
    public MethodChannel channel;
    @NotNull
    public final String tag = "PluginFaceServicePlugin";
    // startVerify is given this context rather than the activity, so it survives activity
    // recreation; it is unset until onAttachedToEngine runs.
    public Context applicationContext;
    // Shared across calls: a new startFaceService call raises it again, and the first callback to
    // see it true lowers it before replying.
    public boolean faceServiceRunning;
    // Null between a detach and the next attach or reattach; verification can only be launched
    // while it is set.
    @Nullable
    public Activity activity;
    // A single instance does both the debug log and the JSON returned to the channel.
    @NotNull
    public final Gson gson = new Gson();

    // These static accessors take the plugin explicitly and are how the anonymous callback classes
    // below read and change its state.
    public static final void setFaceServiceRunning(FaceServicePlugin plugin, boolean running) {
        plugin.faceServiceRunning = running;
    }

    public static final Gson getGson(FaceServicePlugin plugin) {
        return plugin.gson;
    }

    public static final Activity getActivity(FaceServicePlugin plugin) {
        return plugin.activity;
    }

    public static final String getTag(FaceServicePlugin plugin) {
        return plugin.tag;
    }

    public static final boolean isFaceServiceRunning(FaceServicePlugin plugin) {
        return plugin.faceServiceRunning;
    }

    // Detaches the method call handler from the channel.
    @Override
    public void onDetachedFromEngine(@NotNull FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        MethodChannel channel = this.channel;
        if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channel");
        }
        // With the handler cleared, further channel messages no longer reach this plugin after the
        // engine detaches.
        channel.setMethodCallHandler(null);
    }

    // The activity is no longer available.
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
    }

    // The activity is no longer available.
    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }

    // Registers the method channel and keeps the application context.
    @Override
    public void onAttachedToEngine(@NotNull FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        // Calls reach onMethodCall only if sent on a channel with exactly this name.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "plugin_face_service");
        channel.setMethodCallHandler(this);
        Context context = flutterPluginBinding.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "flutterPluginBinding.applicationContext");
        this.applicationContext = context;
    }

    // Takes the activity from the activity binding.
    @Override
    public void onReattachedToActivityForConfigChanges(@NotNull ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "");
        // After a configuration change this stores the new activity instance in place of the one
        // cleared on detach.
        this.activity = binding.getActivity();
    }

    // Takes the activity from the activity binding.
    @Override
    public void onAttachedToActivity(@NotNull ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "");
        this.activity = binding.getActivity();
    }

    // Handles calls coming from the method channel.
    @Override
    public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        // Only "startFaceService" is handled; any other method name, null included, falls through
        // to notImplemented.
        if (Intrinsics.areEqual(method, "startFaceService")) {
            this.faceServiceRunning = true;
            // Each argument must be present: call.argument returns null for a missing key, and
            // Intrinsics.throwNpe then throws a NullPointerException out of onMethodCall.
            String faceId = call.argument("faceId");
            if (faceId == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue(faceId, "call.argument<String>(\"faceId\")!!");
            String agreementNo = call.argument("agreementNo");
            if (agreementNo == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue(agreementNo, "call.argument<String>(\"agreementNo\")!!");
            String openApiAppId = call.argument("openApiAppId");
            if (openApiAppId == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue(openApiAppId, "call.argument<String>(\"openApiAppId\")!!");
            String openApiNonce = call.argument("openApiNonce");
            if (openApiNonce == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue(openApiNonce, "call.argument<String>(\"openApiNonce\")!!");
            String userId = call.argument("userId");
            if (userId == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue(userId, "call.argument<String>(\"userId\")!!");
            String userSign = call.argument("userSign");
            if (userSign == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue(userSign, "call.argument<String>(\"userSign\")!!");
            String keyLicence = call.argument("keyLicence");
            if (keyLicence == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue(keyLicence, "call.argument<String>(\"keyLicence\")!!");
            // The captured result is answered later from this callback, so onMethodCall returns
            // without replying.
            startFaceService(faceId, agreementNo, openApiAppId, openApiNonce, userId, userSign, keyLicence, new StartFaceServiceCallBack() {
                // Only the first outcome of a started service is delivered.
                @Override
                public void onSuccess(@NotNull String results) {
                    Intrinsics.checkNotNullParameter(results, "results");
                    if (isFaceServiceRunning(FaceServicePlugin.this)) {
                        setFaceServiceRunning(FaceServicePlugin.this, false);
                        result.success(results);
                    }
                }

                @Override
                public void onFailure(@Nullable String errCode, @Nullable String errMsg) {
                    if (isFaceServiceRunning(FaceServicePlugin.this)) {
                        setFaceServiceRunning(FaceServicePlugin.this, false);
                        // Either value may be null when the SDK supplied no error object; both go
                        // to the channel as the error code and message, with no details.
                        result.error(errCode, errMsg, null);
                    }
                }
            });
            // Returning here keeps a handled call from also being answered with notImplemented.
            return;
        }
        result.notImplemented();
    }

    // Builds the SDK input bundle, then runs two stages: startVerify logs in with the application
    // context, and on success launchFaceVerify runs on the current activity.
    public final void startFaceService(@NotNull String faceId, @NotNull String agreementNo, @NotNull String openApiAppId, @NotNull String openApiNonce, @NotNull String userId, @NotNull String userSign, @NotNull String keyLicence, @NotNull StartFaceServiceCallBack startFaceServiceCallBack) {
        Intrinsics.checkNotNullParameter(faceId, "faceId");
        Intrinsics.checkNotNullParameter(agreementNo, "agreementNo");
        Intrinsics.checkNotNullParameter(openApiAppId, "openApiAppId");
        Intrinsics.checkNotNullParameter(openApiNonce, "openApiNonce");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(userSign, "userSign");
        Intrinsics.checkNotNullParameter(keyLicence, "keyLicence");
        Intrinsics.checkNotNullParameter(startFaceServiceCallBack, "startFaceServiceCallBack");
        Bundle bundle = new Bundle();
        // Arguments keep this method's order, with an empty string inserted after openApiAppId and
        // FaceGradeType.GRADE before keyLicence.
        bundle.putSerializable("inputData", new FaceVerifySdk.FaceInputData(faceId, agreementNo, openApiAppId, "", openApiNonce, userId, userSign, FaceGradeType.GRADE, keyLicence));
        // These UI and capture options are fixed here, not taken from the channel call, so
        // changing one affects every verification.
        bundle.putBoolean("showSuccessPage", true);
        bundle.putBoolean("showFailPage", true);
        bundle.putString("colorMode", "white");
        bundle.putInt("uiType", 1);
        bundle.putString("compareType", "idCard");
        bundle.putBoolean("videoUpload", false);
        bundle.putBoolean("videoCheck", false);
        bundle.putBoolean("playVoice", false);
        Context context = this.applicationContext;
        // Throws if onAttachedToEngine has not yet run and stored the context.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        FaceVerifySdk.getInstance().startVerify(context, bundle, new FaceLoginListener() {
            @Override
            public void onLoginSuccess() {
                try {
                    // The activity is read when login succeeds, not when the call started, because
                    // it may have been detached or replaced in between.
                    if (FaceServicePlugin.getActivity(FaceServicePlugin.this) != null) {
                        FaceVerifySdk.getInstance().launchFaceVerify(FaceServicePlugin.getActivity(FaceServicePlugin.this), verifyResult -> {
                            Log.d(FaceServicePlugin.getTag(FaceServicePlugin.this), "getMessage:" + FaceServicePlugin.getGson(FaceServicePlugin.this).toJson(verifyResult) + " ");
                            String json = FaceServicePlugin.getGson(FaceServicePlugin.this).toJson(verifyResult);
                            Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(it)");
                            // The JSON string goes to onSuccess, which forwards it as the channel
                            // result if no other outcome has been sent.
                            startFaceServiceCallBack.onSuccess(json);
                        });
                    }
                } catch (Error ignored) {
                    // Errors thrown while starting the verification are ignored
                }
            }

            @Override
            public void onLoginFailed(@Nullable FaceError error) {
                Log.d(FaceServicePlugin.getTag(FaceServicePlugin.this), Intrinsics.stringPlus("onLoginFailed: ", error == null ? null : error.getReason()));
                Log.d(FaceServicePlugin.getTag(FaceServicePlugin.this), Intrinsics.stringPlus("onLoginFailed: ", error == null ? null : error.getCode()));
                Log.d(FaceServicePlugin.getTag(FaceServicePlugin.this), Intrinsics.stringPlus("onLoginFailed: ", error == null ? null : error.toString()));
                // With a null error both the code and the message passed on are null.
                startFaceServiceCallBack.onFailure(error == null ? null : error.getCode(), error != null ? error.getReason() : null);
            }
        });
    }
}
