/*
 * Adds a command type to the shared request fields. The command is a plain string passed through
 * unchecked, and its getter writes CommandType to the JSON even when the value is null.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class ControlVehicleCommandRequest extends BaseRequest {


    private String mCommandType;

    @JsonGetter("CommandType")
    @JsonWriteNullProperties
    public String getCommandType() {
        return mCommandType;
    }

    @JsonSetter("CommandType")
    public void setCommandType(String pCommandType) {
        mCommandType = pCommandType;
    }
}
