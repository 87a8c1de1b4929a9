/*
 * Turns a server reply into a ValidateState that flags a transport failure, a page error, an
 * expired token or a global error. Both methods take the same steps. A failed status sets a client
 * error whose message is chosen from the exception text. The status code is then read from the
 * data and sorted by range. validationResponse reads the data as a JSON string, and
 * validateResponse reads it as a ResponseBase.
 */
package com.syterix.validation;

import com.syterix.main.Messages;
import com.syterix.request.ResponseObject;
import com.syterix.servercall.ResponseBase;
import com.syterix.util.JsonKey;

import org.json.JSONObject;

public class ResponseValidator {
	/**
	 * Status code ranges: 1 is a page error, 100 to 199 a token error and 200 to 299 a global
	 * error. Any other nonzero code, such as 2 or 300, sets no flag and reads like success.
	 */
	public static final int Success = 0;
	public static final int Page_Error = 1;
	public static final int Token_Error_Start_Code = 100;
	public static final int Token_Error_End_Code = 199;
	public static final int Global_Error_Start_Code = 200;
	public static final int Global_Error_End_Code = 299;

	public ValidateState validationResponse(ResponseObject responseObject) {
		ValidateState vs = new ValidateState();
		try {
			if (!responseObject.getStatus()) {
				vs.setClientOccurred(true);
				if (responseObject.getExcetion().getMessage()
						.contains("Communication Error"))
					vs.setClientErrorMsg(Messages.CONNECTION_FAILED_MSG);
				else if (responseObject.getExcetion().getMessage()
						.contains("Internal Connector Error")) {
					// This method also marks as server down every failure other than a
					// communication error; validateResponse sets only the message.
					vs.setServerDownError(true);
					vs.setClientErrorMsg(Messages.SERVER_DOWN_MSG);
				} else {
					vs.setServerDownError(true);
					vs.setClientErrorMsg(Messages.OTHER_CONNECTION_MSG);

				}
			}
			// The data is parsed even after a client error. If it is missing or malformed, the
			// exception is printed and the catch below reports a connection error.
			JSONObject jObj = new JSONObject(
					(String) responseObject.getData());
			int error_code = jObj.getInt(JsonKey.StatusCode);
			if (error_code != Success) {
				// Example: code 150 falls in the token range and only sets the expired flag, with
				// no message stored.
				if (error_code == Page_Error) {
					vs.setPageErrorId(error_code);
					vs.setPageErrorOccured(true);
					vs.setPageErrorMsg(jObj.getString(JsonKey.StatusMsg));
				} else if (error_code >= Token_Error_Start_Code
						&& error_code <= Token_Error_End_Code)
					vs.setTokenExpired(true);
				else if (error_code >= Global_Error_Start_Code
						&& error_code <= Global_Error_End_Code) {
					vs.setGlobalErrorOccurred(true);
					vs.setGlobalErrorCode(error_code);
					vs.setGlobalErrorMsg(jObj.getString(JsonKey.StatusMsg));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Data that can't be read, or a failure without a message, is reported as a
			// connection error rather than as success.
			if (vs.getClientErrorMsg().length() == 0) {
				vs.setClientOccurred(true);
				vs.setClientErrorMsg(Messages.OTHER_CONNECTION_MSG);
			}
		}
		return vs;
	}

	public ValidateState validateResponse(ResponseObject responseObject) {
		ValidateState vs = new ValidateState();
		try {
			if (!responseObject.getStatus()) {
				vs.setClientOccurred(true);
				if (responseObject.getExcetion().getMessage()
						.contains("Communication Error"))
					vs.setClientErrorMsg(Messages.CONNECTION_FAILED_MSG);
				else if (responseObject.getExcetion().getMessage()
						.contains("Internal Connector Error")) {
					vs.setClientErrorMsg(Messages.SERVER_DOWN_MSG);
				} else {
					vs.setClientErrorMsg(Messages.OTHER_CONNECTION_MSG);

				}
			}
			// A failed cast, or a null exception message above, lands in the catch, which fills in
			// a connection error only if no client message was set yet.
			ResponseBase jObj = (ResponseBase) responseObject.getData();
			int error_code = jObj.getStatusCode();
			if (error_code != Success) {
				if (error_code == Page_Error) {
					vs.setPageErrorId(error_code);
					vs.setPageErrorOccured(true);
					vs.setPageErrorMsg(jObj.getStatusMsg());
				} else if (error_code >= Token_Error_Start_Code
						&& error_code <= Token_Error_End_Code)
					vs.setTokenExpired(true);
				else if (error_code >= Global_Error_Start_Code
						&& error_code <= Global_Error_End_Code) {
					vs.setGlobalErrorOccurred(true);
					vs.setGlobalErrorCode(error_code);
					vs.setGlobalErrorMsg(jObj.getStatusMsg());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Data that can't be read, or a failure without a message, is reported as a
			// connection error rather than as success.
			if (vs.getClientErrorMsg().length() == 0) {
				vs.setClientOccurred(true);
				vs.setClientErrorMsg(Messages.OTHER_CONNECTION_MSG);
			}
		}
		return vs;
	}
	
	
}
