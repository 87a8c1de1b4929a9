package com.syterix.request;

import com.syterix.servercall.BaseRequest;

import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * This is Refetch Task class which is used to retrieve the data from webservice
 * using restlet
 */

public class RefetchTask extends BaseAsyncTask {

	/**
	 * The request, endpoint and request ID all come from the caller, so this task can re-post any
	 * earlier call.
	 */
	private BaseRequest req;
	private ClientResource clientResource;
	private int reqID;

	/**
	 * Constructor
	 * 
	 * @param srl
	 * @param clientRes
	 * @param req
	 * @param requestType
	 *            is the type of service request
	 * 
	 */

	public RefetchTask(ServerResponseListener srl, ClientResource clientRes,
			BaseRequest req, int requestType) {
		super();
		this.srl = srl;
		this.req = req;
		// The caller's ClientResource is reused as is. No application context is set here.
		clientResource = clientRes;
		reqID = requestType;
	}

	@Override
	protected ResponseObject doInBackground(String... params) {
		ResponseObject object;
		try {
			JacksonRepresentation<BaseRequest> reqJ = new JacksonRepresentation<BaseRequest>(
					req);
			reqJ.getText();

			Representation rep = clientResource.post(reqJ);

			// The response carries the request type the caller supplied, so listeners handle it
			// like the original call.
			object = new ResponseObject(rep.getText(), this.reqID);

		} catch (Exception e) {
			object = new ResponseObject(null, this.reqID, e.getMessage(), e);

		}
		return object;
	}
}
