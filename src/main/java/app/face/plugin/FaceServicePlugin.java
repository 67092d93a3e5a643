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

import jc.a;

import ke.k0_2;

import nd.f0_2;

import tc.k_2;
import tc.l_2;

/**
 * PluginFaceServicePlugin
 */
@f0_2(d1 = "", d2 = {"Lcom/mieya/plugin_face_service/plugin_face_service/PluginFaceServicePlugin;", "Lio/flutter/embedding/engine/plugins/FlutterPlugin;", "Lio/flutter/plugin/common/MethodChannel$MethodCallHandler;", "Lio/flutter/embedding/engine/plugins/activity/ActivityAware;", "()V", "TAG", "", "channel", "Lio/flutter/plugin/common/MethodChannel;", "check", "", "gson", "Lcom/google/gson/Gson;", "mActivity", "Landroid/app/Activity;", "mContext", "Landroid/content/Context;", "onAttachedToActivity", "", "p0", "Lio/flutter/embedding/engine/plugins/activity/ActivityPluginBinding;", "onAttachedToEngine", "flutterPluginBinding", "Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;", "onDetachedFromActivity", "onDetachedFromActivityForConfigChanges", "onDetachedFromEngine", "binding", "onMethodCall", "call", "Lio/flutter/plugin/common/MethodCall;", "result", "Lio/flutter/plugin/common/MethodChannel$Result;", "onReattachedToActivityForConfigChanges", "startFaceService", "faceId", "agreementNo", "openApiAppId", "openApiNonce", "userId", "userSign", "keyLicence", "startFaceServiceCallBack", "Lcom/mieya/plugin_face_service/plugin_face_service/StartFaceServiceCallBack;", "plugin_face_service_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class FaceServicePlugin implements a, l_2.c_2, kc.a {
    public l_2 channel;
    @ag.d_2
    public final String tag = "PluginFaceServicePlugin";
    public Context applicationContext;
    public boolean faceServiceRunning;
    @ag.e_2
    public Activity activity;
    @ag.d_2
    public final Gson gson = new Gson();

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
    public void b(@ag.d_2 a.b binding) {
        k0_2.f(binding, "binding");
        l_2 channel = this.channel;
        if (channel == null) {
            k0_2.m("channel");
            channel = null;
        }
        channel.a((l_2.c_2) null);
    }

    // The activity is no longer available.
    @Override
    public void c() {
        this.activity = null;
    }

    // The activity is no longer available.
    @Override
    public void d() {
        this.activity = null;
    }

    // Registers the method channel and keeps the application context.
    @Override
    public void a(@ag.d_2 a.b flutterPluginBinding) {
        k0_2.f(flutterPluginBinding, "flutterPluginBinding");
        l_2 channel = new l_2(flutterPluginBinding.b(), "plugin_face_service");
        this.channel = channel;
        if (channel == null) {
            k0_2.m("channel");
            channel = null;
        }
        channel.a((l_2.c_2) this);
        Context context = flutterPluginBinding.a();
        k0_2.a((Object) context, "flutterPluginBinding.applicationContext");
        this.applicationContext = context;
    }

    // Takes the activity from the activity binding.
    @Override
    public void b(@ag.d_2 kc.c_2 binding) {
        k0_2.f(binding, "");
        this.activity = binding.getActivity();
    }

    // Takes the activity from the activity binding.
    @Override
    public void a(@ag.d_2 kc.c_2 binding) {
        k0_2.f(binding, "");
        this.activity = binding.getActivity();
    }

    // Handles calls coming from the method channel.
    @Override
    public void a(@ag.d_2 k_2 call, @ag.d_2 l_2.d_2 result) {
        k0_2.f(call, "call");
        k0_2.f(result, "result");
        String method = call.a;
        if (k0_2.a((Object) method, (Object) "startFaceService")) {
            this.faceServiceRunning = true;
            Object faceIdArg = call.a("faceId");
            if (faceIdArg == null) {
                k0_2.f();
            }
            k0_2.a(faceIdArg, "call.argument<String>(\"faceId\")!!");
            String faceId = (String) faceIdArg;
            Object agreementNoArg = call.a("agreementNo");
            if (agreementNoArg == null) {
                k0_2.f();
            }
            k0_2.a(agreementNoArg, "call.argument<String>(\"agreementNo\")!!");
            String agreementNo = (String) agreementNoArg;
            Object openApiAppIdArg = call.a("openApiAppId");
            if (openApiAppIdArg == null) {
                k0_2.f();
            }
            k0_2.a(openApiAppIdArg, "call.argument<String>(\"openApiAppId\")!!");
            String openApiAppId = (String) openApiAppIdArg;
            Object openApiNonceArg = call.a("openApiNonce");
            if (openApiNonceArg == null) {
                k0_2.f();
            }
            k0_2.a(openApiNonceArg, "call.argument<String>(\"openApiNonce\")!!");
            String openApiNonce = (String) openApiNonceArg;
            Object userIdArg = call.a("userId");
            if (userIdArg == null) {
                k0_2.f();
            }
            k0_2.a(userIdArg, "call.argument<String>(\"userId\")!!");
            String userId = (String) userIdArg;
            Object userSignArg = call.a("userSign");
            if (userSignArg == null) {
                k0_2.f();
            }
            k0_2.a(userSignArg, "call.argument<String>(\"userSign\")!!");
            String userSign = (String) userSignArg;
            Object keyLicenceArg = call.a("keyLicence");
            if (keyLicenceArg == null) {
                k0_2.f();
            }
            k0_2.a(keyLicenceArg, "call.argument<String>(\"keyLicence\")!!");
            startFaceService(faceId, agreementNo, openApiAppId, openApiNonce, userId, userSign, (String) keyLicenceArg, new StartFaceServiceCallBack() {
                // Only the first outcome of a started service is delivered.
                @Override
                public void onSuccess(@ag.d_2 String results) {
                    k0_2.f(results, "results");
                    if (isFaceServiceRunning(FaceServicePlugin.this)) {
                        setFaceServiceRunning(FaceServicePlugin.this, false);
                        result.a(results);
                    }
                }

                @Override
                public void onFailure(@ag.e_2 String errCode, @ag.e_2 String errMsg) {
                    if (isFaceServiceRunning(FaceServicePlugin.this)) {
                        setFaceServiceRunning(FaceServicePlugin.this, false);
                        result.a(errCode, errMsg, null);
                    }
                }
            });
            return;
        }
        result.a();
    }

    public final void startFaceService(@ag.d_2 String faceId, @ag.d_2 String agreementNo, @ag.d_2 String openApiAppId, @ag.d_2 String openApiNonce, @ag.d_2 String userId, @ag.d_2 String userSign, @ag.d_2 String keyLicence, @ag.d_2 StartFaceServiceCallBack startFaceServiceCallBack) {
        k0_2.f(faceId, "faceId");
        k0_2.f(agreementNo, "agreementNo");
        k0_2.f(openApiAppId, "openApiAppId");
        k0_2.f(openApiNonce, "openApiNonce");
        k0_2.f(userId, "userId");
        k0_2.f(userSign, "userSign");
        k0_2.f(keyLicence, "keyLicence");
        k0_2.f(startFaceServiceCallBack, "startFaceServiceCallBack");
        Bundle bundle = new Bundle();
        bundle.putSerializable("inputData", new FaceVerifySdk.FaceInputData(faceId, agreementNo, openApiAppId, "", openApiNonce, userId, userSign, FaceGradeType.GRADE, keyLicence));
        bundle.putBoolean("showSuccessPage", true);
        bundle.putBoolean("showFailPage", true);
        bundle.putString("colorMode", "white");
        bundle.putInt("uiType", 1);
        bundle.putString("compareType", "idCard");
        bundle.putBoolean("videoUpload", false);
        bundle.putBoolean("videoCheck", false);
        bundle.putBoolean("playVoice", false);
        FaceVerifySdk instance = FaceVerifySdk.getInstance();
        Context context = this.applicationContext;
        if (context == null) {
            k0_2.m("mContext");
            context = null;
        }
        instance.startVerify(context, bundle, new FaceLoginListener() {
            @Override
            public void onLoginSuccess() {
                try {
                    if (FaceServicePlugin.getActivity(FaceServicePlugin.this) != null) {
                        FaceVerifySdk sdk = FaceVerifySdk.getInstance();
                        Activity activity = FaceServicePlugin.getActivity(FaceServicePlugin.this);
                        FaceServicePlugin plugin = FaceServicePlugin.this;
                        sdk.launchFaceVerify(activity, verifyResult -> {
                            Log.d(FaceServicePlugin.getTag(plugin), "getMessage:" + FaceServicePlugin.getGson(plugin).toJson(verifyResult) + " ");
                            String json = FaceServicePlugin.getGson(plugin).toJson(verifyResult);
                            k0_2.a((Object) json, "gson.toJson(it)");
                            startFaceServiceCallBack.onSuccess(json);
                        });
                    }
                } catch (Error ignored) {
                    // Errors thrown while starting the verification are ignored
                }
            }

            @Override
            public void onLoginFailed(@ag.e_2 FaceError error) {
                Log.d(FaceServicePlugin.getTag(FaceServicePlugin.this), k0_2.a("onLoginFailed: ", error == null ? (Object) null : (Object) error.getReason()));
                Log.d(FaceServicePlugin.getTag(FaceServicePlugin.this), k0_2.a("onLoginFailed: ", error == null ? (Object) null : (Object) error.getCode()));
                Log.d(FaceServicePlugin.getTag(FaceServicePlugin.this), k0_2.a("onLoginFailed: ", error == null ? (Object) null : (Object) error.toString()));
                startFaceServiceCallBack.onFailure(error == null ? null : error.getCode(), error != null ? error.getReason() : null);
            }
        });
    }
}
