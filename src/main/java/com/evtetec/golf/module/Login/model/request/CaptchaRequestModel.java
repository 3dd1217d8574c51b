package com.evtetec.golf.module.Login.model.request;

import com.dalvitec.data.library.model.BaseRequest;

/**
 * Request for an SMS verification code; adds no fields of its own, so only BaseRequest fields exist.
 */
public class CaptchaRequestModel extends BaseRequest {
}
