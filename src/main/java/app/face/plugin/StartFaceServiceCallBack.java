/*
 * Reports a verification outcome: a JSON string on success, or a nullable error code and message
 * on failure.
 */
package app.face.plugin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StartFaceServiceCallBack {

    void onSuccess(@NotNull String param);

    void onFailure(@Nullable String errCode, @Nullable String errMsg);

}
