/*
 * Immutable holder for the seven strings a face verification start needs, with Kotlin data class
 * members: getters, positional componentN accessors, copy, value equality, hashing and a text
 * form. Each constructor and copy argument is null checked, so no field can hold null.
 */
package app.face.plugin;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * RequestData
 */
public final class RequestData {
    @NotNull
    public final String agreementNo;
    @NotNull
    public final String faceId;
    @NotNull
    public final String keyLicence;
    @NotNull
    public final String openApiAppId;
    @NotNull
    public final String openApiNonce;
    @NotNull
    public final String userId;
    @NotNull
    public final String userSign;

    /**
     * Parameters are in alphabetical field order, unlike startFaceService, which takes faceId
     * first; positional callers must follow this order.
     */
    public RequestData(@NotNull String agreementNo, @NotNull String faceId, @NotNull String keyLicence, @NotNull String openApiAppId, @NotNull String openApiNonce, @NotNull String userId, @NotNull String userSign) {
        Intrinsics.checkNotNullParameter(agreementNo, "agreementNo");
        Intrinsics.checkNotNullParameter(faceId, "faceId");
        Intrinsics.checkNotNullParameter(keyLicence, "keyLicence");
        Intrinsics.checkNotNullParameter(openApiAppId, "openApiAppId");
        Intrinsics.checkNotNullParameter(openApiNonce, "openApiNonce");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(userSign, "userSign");
        this.agreementNo = agreementNo;
        this.faceId = faceId;
        this.keyLicence = keyLicence;
        this.openApiAppId = openApiAppId;
        this.openApiNonce = openApiNonce;
        this.userId = userId;
        this.userSign = userSign;
    }

    @NotNull
    public final String getAgreementNo() {
        return this.agreementNo;
    }

    @NotNull
    public final String getFaceId() {
        return this.faceId;
    }

    @NotNull
    public final String getKeyLicence() {
        return this.keyLicence;
    }

    @NotNull
    public final String getOpenApiAppId() {
        return this.openApiAppId;
    }

    @NotNull
    public final String getOpenApiNonce() {
        return this.openApiNonce;
    }

    @NotNull
    public final String getUserId() {
        return this.userId;
    }

    @NotNull
    public final String getUserSign() {
        return this.userSign;
    }

    // Each set bit of mask keeps the current value of the matching field.
    public static RequestData copy$default(RequestData data, String agreementNo, String faceId, String keyLicence, String openApiAppId, String openApiNonce, String userId, String userSign, int mask, Object unused) {
        // Example: mask 0x06 sets bits 2 and 4, so faceId and keyLicence keep this instance's
        // values and the other five come from the arguments; a null argument whose bit is clear
        // makes copy throw.
        return data.copy((mask & 1) != 0 ? data.agreementNo : agreementNo, (mask & 2) != 0 ? data.faceId : faceId, (mask & 4) != 0 ? data.keyLicence : keyLicence,
                (mask & 8) != 0 ? data.openApiAppId : openApiAppId, (mask & 0x10) != 0 ? data.openApiNonce : openApiNonce, (mask & 0x20) != 0 ? data.userId : userId,
                (mask & 0x40) != 0 ? data.userSign : userSign);
    }

    /**
     * Components follow constructor order, so component1 is agreementNo, component4 openApiAppId
     * and component7 userSign.
     */
    @NotNull
    public final String component1() {
        return this.agreementNo;
    }

    /**
     * Returns a new instance and leaves this one unchanged; a null argument throws a
     * NullPointerException naming that parameter.
     */
    @NotNull
    public final RequestData copy(@NotNull String agreementNo, @NotNull String faceId, @NotNull String keyLicence, @NotNull String openApiAppId, @NotNull String openApiNonce, @NotNull String userId, @NotNull String userSign) {
        Intrinsics.checkNotNullParameter(agreementNo, "agreementNo");
        Intrinsics.checkNotNullParameter(faceId, "faceId");
        Intrinsics.checkNotNullParameter(keyLicence, "keyLicence");
        Intrinsics.checkNotNullParameter(openApiAppId, "openApiAppId");
        Intrinsics.checkNotNullParameter(openApiNonce, "openApiNonce");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(userSign, "userSign");
        return new RequestData(agreementNo, faceId, keyLicence, openApiAppId, openApiNonce, userId, userSign);
    }

    @NotNull
    public final String component2() {
        return this.faceId;
    }

    @NotNull
    public final String component3() {
        return this.keyLicence;
    }

    @NotNull
    public final String component4() {
        return this.openApiAppId;
    }

    @NotNull
    public final String component5() {
        return this.openApiNonce;
    }

    /**
     * Compares all seven fields in constructor order and returns false at the first mismatch;
     * instanceof rejects null and other types, and the class being final keeps the check
     * symmetric.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RequestData)) {
            return false;
        }
        RequestData other = (RequestData) obj;
        if (!Intrinsics.areEqual(this.agreementNo, other.agreementNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.faceId, other.faceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.keyLicence, other.keyLicence)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.openApiAppId, other.openApiAppId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.openApiNonce, other.openApiNonce)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userId, other.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userSign, other.userSign)) {
            return false;
        }
        return true;
    }

    @NotNull
    public final String component6() {
        return this.userId;
    }

    @NotNull
    public final String component7() {
        return this.userSign;
    }

    @Override
    public int hashCode() {
        return (((((((((((this.agreementNo.hashCode() * 31) + this.faceId.hashCode()) * 31) + this.keyLicence.hashCode()) * 31) + this.openApiAppId.hashCode()) * 31) + this.openApiNonce.hashCode()) * 31) + this.userId.hashCode()) * 31) + this.userSign.hashCode();
    }

    /**
     * Every field, keyLicence and userSign included, is written out as is, so logging an instance
     * records all seven values.
     */
    @Override
    @NotNull
    public String toString() {
        return "RequestData(agreementNo=" + this.agreementNo + ", faceId=" + this.faceId + ", keyLicence=" + this.keyLicence + ", openApiAppId=" + this.openApiAppId + ", openApiNonce=" + this.openApiNonce + ", userId=" + this.userId + ", userSign=" + this.userSign + ')';
    }
}
