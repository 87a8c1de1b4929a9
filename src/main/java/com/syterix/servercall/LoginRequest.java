/*
 * Carries the login credentials (email and password) together with a description of the client
 * (name, operating system and model) for a sign-in call. Each of the five properties has a getter
 * and a setter annotated with the same capitalized key. Every getter is marked to write its key
 * even when null, so a request with missing fields still holds all five keys with null values. No
 * validation is done here, and callers fill the fields in any order before serialization.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class LoginRequest extends BaseRequest {
    private String mEmail;
    private String mPassword;
    private String mClient;
    private String mClientOS;
    private String mClientModel;

    /**
     * The three client fields use the same keys, Client, ClientOS and ClientModel, as the
     * account-creation and token requests.
     */
    @JsonWriteNullProperties
    @JsonGetter("ClientModel")
    public String getClientModel() {
        return mClientModel;
    }

    @JsonSetter("ClientModel")
    public void setClientModel(String pClientModel) {
        mClientModel = pClientModel;
    }

    @JsonWriteNullProperties
    @JsonGetter("ClientOS")
    public String getClientOS() {
        return mClientOS;
    }

    @JsonSetter("ClientOS")
    public void setClientOS(String pClientOS) {
        mClientOS = pClientOS;
    }

    @JsonWriteNullProperties
    @JsonGetter("Client")
    public String getClient() {
        return mClient;
    }

    @JsonSetter("Client")
    public void setClient(String pClient) {
        mClient = pClient;
    }

    /**
     * Sent as given under Password; this class does not transform it.
     */
    @JsonWriteNullProperties
    @JsonGetter("Password")
    public String getPassword() {
        return mPassword;
    }

    @JsonSetter("Password")
    public void setPassword(String pPassword) {
        mPassword = pPassword;
    }

    @JsonWriteNullProperties
    @JsonGetter("Email")
    public String getEmail() {
        return mEmail;
    }

    @JsonSetter("Email")
    public void setEmail(String pEmail) {
        mEmail = pEmail;
    }
}
