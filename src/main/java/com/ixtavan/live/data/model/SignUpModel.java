package com.ixtavan.live.data.model;

/**
 * 注册信息, filled step by step by the sign-up screens and sent in one request.
 */
public class SignUpModel {
    // 公司信息
    public String companyName;
    public String companyAddress;
    public String companyDetailAddress;
    public String contactName;
    // 账号信息
    public String email;
    public String phoneNumber;
    public String password;
    public String smsCode;
}
