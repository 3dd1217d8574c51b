/*
 * Empty subclass of BaseResponse that adds no fields or behaviour of its own.
 */
package com.evtetec.golf.module.Login.model.response;

import com.dalvitec.data.library.model.BaseResponse;

public class RegisterResponseModel extends BaseResponse{
}
