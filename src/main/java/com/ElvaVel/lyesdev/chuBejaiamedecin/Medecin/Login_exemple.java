package com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of login_retrofit.php's answer: "response" is "success" when the name and the
 * password belong to one doctor.
 */
public class Login_exemple {
    @SerializedName("response")
    String response;

    public String getResponse() {
        return response;
    }
}
