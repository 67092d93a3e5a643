package app.face.plugin;

import ke.k0_2;

/**
 * RequestData
 */
public final class RequestData {
    @ag.d_2
    public final String agreementNo;
    @ag.d_2
    public final String faceId;
    @ag.d_2
    public final String keyLicence;
    @ag.d_2
    public final String openApiAppId;
    @ag.d_2
    public final String openApiNonce;
    @ag.d_2
    public final String userId;
    @ag.d_2
    public final String userSign;

    public RequestData(@ag.d_2 String agreementNo, @ag.d_2 String faceId, @ag.d_2 String keyLicence, @ag.d_2 String openApiAppId, @ag.d_2 String openApiNonce, @ag.d_2 String userId, @ag.d_2 String userSign) {
        k0_2.f(agreementNo, "agreementNo");
        k0_2.f(faceId, "faceId");
        k0_2.f(keyLicence, "keyLicence");
        k0_2.f(openApiAppId, "openApiAppId");
        k0_2.f(openApiNonce, "openApiNonce");
        k0_2.f(userId, "userId");
        k0_2.f(userSign, "userSign");
        this.agreementNo = agreementNo;
        this.faceId = faceId;
        this.keyLicence = keyLicence;
        this.openApiAppId = openApiAppId;
        this.openApiNonce = openApiNonce;
        this.userId = userId;
        this.userSign = userSign;
    }

    @ag.d_2
    public final String getAgreementNo() {
        return this.agreementNo;
    }

    @ag.d_2
    public final String getFaceId() {
        return this.faceId;
    }

    @ag.d_2
    public final String getKeyLicence() {
        return this.keyLicence;
    }

    @ag.d_2
    public final String getOpenApiAppId() {
        return this.openApiAppId;
    }

    @ag.d_2
    public final String getOpenApiNonce() {
        return this.openApiNonce;
    }

    @ag.d_2
    public final String getUserId() {
        return this.userId;
    }

    @ag.d_2
    public final String getUserSign() {
        return this.userSign;
    }

    // Each set bit of mask keeps the current value of the matching field.
    public static RequestData copy$default(RequestData data, String agreementNo, String faceId, String keyLicence, String openApiAppId, String openApiNonce, String userId, String userSign, int mask, Object unused) {
        return data.copy((mask & 1) != 0 ? data.agreementNo : agreementNo, (mask & 2) != 0 ? data.faceId : faceId, (mask & 4) != 0 ? data.keyLicence : keyLicence,
                (mask & 8) != 0 ? data.openApiAppId : openApiAppId, (mask & 0x10) != 0 ? data.openApiNonce : openApiNonce, (mask & 0x20) != 0 ? data.userId : userId,
                (mask & 0x40) != 0 ? data.userSign : userSign);
    }

    @ag.d_2
    public final String component1() {
        return this.agreementNo;
    }

    @ag.d_2
    public final RequestData copy(@ag.d_2 String agreementNo, @ag.d_2 String faceId, @ag.d_2 String keyLicence, @ag.d_2 String openApiAppId, @ag.d_2 String openApiNonce, @ag.d_2 String userId, @ag.d_2 String userSign) {
        k0_2.f(agreementNo, "agreementNo");
        k0_2.f(faceId, "faceId");
        k0_2.f(keyLicence, "keyLicence");
        k0_2.f(openApiAppId, "openApiAppId");
        k0_2.f(openApiNonce, "openApiNonce");
        k0_2.f(userId, "userId");
        k0_2.f(userSign, "userSign");
        return new RequestData(agreementNo, faceId, keyLicence, openApiAppId, openApiNonce, userId, userSign);
    }

    @ag.d_2
    public final String component2() {
        return this.faceId;
    }

    @ag.d_2
    public final String component3() {
        return this.keyLicence;
    }

    @ag.d_2
    public final String component4() {
        return this.openApiAppId;
    }

    @ag.d_2
    public final String component5() {
        return this.openApiNonce;
    }

    @Override
    public boolean equals(@ag.e_2 Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RequestData)) {
            return false;
        }
        RequestData other = (RequestData) obj;
        if (!k0_2.a((Object) this.agreementNo, (Object) other.agreementNo)) {
            return false;
        }
        if (!k0_2.a((Object) this.faceId, (Object) other.faceId)) {
            return false;
        }
        if (!k0_2.a((Object) this.keyLicence, (Object) other.keyLicence)) {
            return false;
        }
        if (!k0_2.a((Object) this.openApiAppId, (Object) other.openApiAppId)) {
            return false;
        }
        if (!k0_2.a((Object) this.openApiNonce, (Object) other.openApiNonce)) {
            return false;
        }
        if (!k0_2.a((Object) this.userId, (Object) other.userId)) {
            return false;
        }
        if (!k0_2.a((Object) this.userSign, (Object) other.userSign)) {
            return false;
        }
        return true;
    }

    @ag.d_2
    public final String component6() {
        return this.userId;
    }

    @ag.d_2
    public final String component7() {
        return this.userSign;
    }

    @Override
    public int hashCode() {
        return (((((((((((this.agreementNo.hashCode() * 31) + this.faceId.hashCode()) * 31) + this.keyLicence.hashCode()) * 31) + this.openApiAppId.hashCode()) * 31) + this.openApiNonce.hashCode()) * 31) + this.userId.hashCode()) * 31) + this.userSign.hashCode();
    }

    @Override
    @ag.d_2
    public String toString() {
        return "RequestData(agreementNo=" + this.agreementNo + ", faceId=" + this.faceId + ", keyLicence=" + this.keyLicence + ", openApiAppId=" + this.openApiAppId + ", openApiNonce=" + this.openApiNonce + ", userId=" + this.userId + ", userSign=" + this.userSign + ')';
    }
}
