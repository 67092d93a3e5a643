// Stand-in for the face verification SDK's login listener.
package facelistener;

import faceresult.FaceError;

public interface FaceLoginListener {
    void onLoginSuccess();

    void onLoginFailed(FaceError error);
}
