package app.face.plugin;

public interface StartFaceServiceCallBack {

    void onSuccess(@ag.d_2 String param);

    void onFailure(@ag.e_2 String errCode, @ag.e_2 String errMsg);

}
