// Stand-in for the face verification SDK, a licensed sign-in service.

// Its licence check always refuses, so startVerify answers onLoginFailed and no verification is
// ever launched.
package faceverify;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

import facelistener.FaceLoginListener;
import faceresult.FaceError;
import faceresult.FaceResult;
import facestatus.mode.FaceGradeType;

public class FaceVerifySdk {
    public static final String LICENCE_REFUSED = "41001";

    private static final FaceVerifySdk INSTANCE = new FaceVerifySdk();

    public static FaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void startVerify(Context context, Bundle data, FaceLoginListener listener) {
        listener.onLoginFailed(new FaceError(LICENCE_REFUSED, "licence check refused"));
    }

    /** Never reached: the login is always refused, and nothing is verified without it. */
    public void launchFaceVerify(Activity activity, FaceVerifyResultListener listener) {
    }

    /** Hears the result of a launched verification. */
    public interface FaceVerifyResultListener {
        void onFinish(FaceResult result);
    }

    /** What a verification is started with. */
    public static class FaceInputData implements Serializable {
        public FaceInputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                             String openApiNonce, String openApiUserId, String openApiSign,
                             FaceGradeType verifyMode, String keyLicence) {
        }
    }
}
