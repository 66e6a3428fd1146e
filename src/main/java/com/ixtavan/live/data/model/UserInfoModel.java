/*
 * Gson-mapped user account with a name, ids, contact details, a company and a role. mobile,
 * company and superPartnerId have no annotation, so Gson matches them by field name.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel {

    @SerializedName("name")
    public String name;
    @SerializedName("partner_id")
    public long partnerId;
    public String mobile;
    @SerializedName("email")
    public String email;
    public String company;
    @SerializedName("id")
    public long id;
    @SerializedName("role")
    public int role;
    public String superPartnerId;

}
