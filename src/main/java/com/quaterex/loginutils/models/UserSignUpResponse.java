package com.quaterex.loginutils.models;

import com.quaterex.serverutils.ApiResponse;

/**
 * Response for the user Signup/login
 */
public class UserSignUpResponse extends ApiResponse<BasePersonProfile> {
}
