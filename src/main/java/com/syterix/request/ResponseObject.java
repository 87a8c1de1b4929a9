package com.syterix.request;

/**
 * This is class which is responsible to build the Response 
 * Object which helps to determine the response and related Exceptions 
 * 
 */

public class ResponseObject {

	/**
	 * data is whatever the task stored: raw text for most tasks, a parsed object for some, and
	 * null on failure.
	 */
	private Object data;
	private boolean status;
	private int requestID;
	private String errorMsg;
	private Exception excetion;
	private BaseAsyncTask task;

	/**
	 * Constructor 
	 * @param data
	 * @param requestID
	 * Method for this class
	 */
	public ResponseObject(Object data, int requestID) {
		super();
		this.data = data;
		this.requestID = requestID;
		// Only the success constructors set status to true. In that case errorMsg and excetion
		// stay null.
		this.status = true;
	}
	
	/**
	 * Constructor
	 * @param data
	 * @param requestID
	 * @param task
	 * Method for this class 
	 */

	public ResponseObject(Object data, int requestID, BaseAsyncTask task) {
		this(data, requestID);
		// task is only set here or through setTask. The other constructors leave it null.
		this.task = task;
	}
	
	/**
	 * Constructor
	 * @param data
	 * @param requestID
	 * @param errMsg
	 * @param e
	 * Method for this class 
	 */

	public ResponseObject(Object data, int requestID, String errMsg, Exception e) {
		super();
		this.data = data;
		this.requestID = requestID;
		this.errorMsg = errMsg;
		this.excetion = e;
		// status is false even when data is not null, so callers check getStatus before using
		// data.
		this.status = false;
	}
	
	/**
	 * this Method is used to get response data
	 * @return data
	 */

	public Object getData() {
		return data;
	}

	/**
	 * this Method is used to get status of the response
	 * @return true/false
	 */
	
	public boolean getStatus() {
		return status;
	}
	
	/**
	 * this Method is used to get Request ID of the response
	 * @return int request ID
	 */

	public int getRequestID() {
		return requestID;
	}
	
	/**
	 * this Method is used to get ErrorMessage 
	 * @return String errorMsg
	 */

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * this Method is used to get Exception
	 * @return Exception excetion
	 */
	
	public Exception getExcetion() {
		return excetion;
	}
	
	/**
	 * This Method is used to get the BaseAysncTask
	 * @return BaseAsyncTask
	 */
	public BaseAsyncTask getTask() {
		return task;
	}
	
	/**
	 * this Method is used to set task as base async task
	 * @param task
	 */
	public void setTask(BaseAsyncTask task) {
		this.task = task;
	}

}
