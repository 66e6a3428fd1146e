/*
 * Holds a registration result: a URL, a message and, under the succ key, a LoginModel.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 注册信息 model
 */
public class RegisterDetailModel {
    public String url;
    public String msg;
    @SerializedName("succ")
    public LoginModel loginModel;
}
