/*
 * Sends a vehicle control command to the server as a JSON POST on a background thread and wraps
 * the reply for the listener. The command is one of lock, unlock, start, stop, flicker or trunk. A
 * constructor builds the whole request up front from its arguments and from the session data held
 * by UserSesssionInfo, so session changes made after construction do not reach a task that is
 * already built. doInBackground serializes that request with Jackson, posts it, and tags the
 * result with the caller's requestType so that one listener can tell several commands apart.
 */
package com.syterix.request;

import android.content.Context;

import com.syterix.main.UserSesssionInfo;
import com.syterix.servercall.ControlVehicleCommandRequest;
import com.syterix.util.UtilMethods;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class ControlVehicleCommandTask extends BaseAsyncTask {
	
	
	
	private ControlVehicleCommandRequest req;

	private ClientResource clientResource;

	/**
	 * Both constructors overwrite this from their argument, so the tag the listener sees is the
	 * one the caller passed.
	 */
	private int requestType = 2565;
	
	/**
	 * These are the command names used for commandType; the constructors pass any string through
	 * as given without checking it against this set.
	 */
	public static String COMMAND_TYPE_LOCK = "LOCK";
	public static String COMMAND_TYPE_UNLOCK = "UNLOCK";
	public static String COMMAND_TYPE_START = "START";
	public static String COMMAND_TYPE_STOP = "STOP";
	public static String COMMAND_TYPE_FLICKER = "FLICKER";
	public static String COMMAND_TYPE_TRUNK = "TRUNK";

	/**
	 * Targets the vehicle by member asset: the long before commandType goes to setMemberAssetId,
	 * and no reservation id is set.
	 */
	public ControlVehicleCommandTask(ServerResponseListener srl,
			Context context, long memberAssetTypeId, String commandType, int requestType) {
		super();

		this.srl = srl;

		this.requestType = requestType;

		super.setApplicationContext(context);

		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/controlvehiclecommand"));

		req = new ControlVehicleCommandRequest();
		req.setCommandType(commandType);
		req.setMemberAssetId(memberAssetTypeId);
		
		// Member id and user id are both filled from the same session member id.
		req.setMemberId(UserSesssionInfo.getInstance()
				.getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance()
				.getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(super.rType);
	}
	
	/**
	 * Targets the vehicle by reservation instead; only the parameter order, with commandType
	 * before the long, separates this overload from the one above.
	 */
	public ControlVehicleCommandTask(ServerResponseListener srl,
			Context context, String commandType,  long reservationId, int requestType) {
		super();

		this.srl = srl;
		super.setApplicationContext(context);

		this.requestType = requestType;
		
		
		clientResource = new ClientResource(
				UtilMethods.serverUrl("https://www.carshare.example/ws/services/mobile/controlvehiclecommand"));

		req = new ControlVehicleCommandRequest();
		req.setCommandType(commandType);
		req.setReservationId(reservationId);
		req.setMemberId(UserSesssionInfo.getInstance()
				.getUserMemberId(getApplicationContext()));
		req.setUserId(UserSesssionInfo.getInstance()
				.getUserMemberId(getApplicationContext()));
		req.setDeviceValue(UserSesssionInfo.getInstance().getImeiNumber(
				getApplicationContext()));
		req.setTokenId(UserSesssionInfo.getInstance().getTokenId(
				getApplicationContext()));
		req.setRType(super.rType);
	}
	
	@Override
	protected ResponseObject doInBackground(String... arg0) {

		ResponseObject object = null;

		try {

			JacksonRepresentation<ControlVehicleCommandRequest> reqJ = new JacksonRepresentation<ControlVehicleCommandRequest>(
					req);
			reqJ.getText();
			// The reply body is read as raw text and is not parsed here; interpreting it is left
			// to whoever receives the ResponseObject.
			Representation rep = clientResource.post(reqJ);
			object = new ResponseObject(rep.getText(), requestType);

			return object;

		} catch (Exception e) {
			// Any Exception, whether from serialization, the network or reading the reply, becomes
			// a ResponseObject with a null body plus the message and exception, so the task
			// returns rather than throws.
			object = new ResponseObject(null, requestType,  e.getMessage(), e);
			return object;
		}

	}

}
