// Stand-in for the face verification SDK's error type.
package faceresult;

public class FaceError {
    private final String code;
    private final String reason;

    public FaceError(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "FaceError{code=" + code + ", reason=" + reason + "}";
    }
}
