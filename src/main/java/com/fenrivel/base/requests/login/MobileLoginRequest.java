package com.fenrivel.base.requests.login;

import lombok.Getter;
import lombok.Setter;

/**
 * The page's register request, with the device's advertising id and the attribution ids.
 */
@Getter
@Setter
public class MobileLoginRequest {
    /**
     * Lombok generates a getter and a setter for each field.
     */
    private String accessToken;
    private String deviceId;
    private String affiliateId;
    private String referralId;
}
