/*
 * Lets the user describe a problem with a reservation or member asset, optionally attach a photo,
 * and submit it to the server. onCreate takes the problem type, IDs and calling page from the
 * intent extras or from saved state, and populateUI fills the sub-type spinner for that type. The
 * upload button opens a photo option screen; its result starts the camera or the gallery, and
 * onActivityResult stores the chosen image as Base64 JPEG text in imageData and imageExt. Submit
 * needs a non-empty description and a confirmation before handleSubmitProblem runs
 * ReportProblemTask. serverResponse then closes the screen with RESULT_OK when the returned status
 * is a success.
 */
package com.syterix.reservation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterix.data.SubProblemTypeInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.Messages;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.ReportProblemTask;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.JsonKey;
import com.syterix.util.KeyWord;
import com.syterix.util.UtilMethods;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class DescribeProblemActivity extends CustomActivity implements
		View.OnClickListener, ServerResponseListener {
	/**
	 * Dialog id passed to showDialog from the submit button, which makes onCreateDialog build the
	 * confirmation dialog.
	 */
	protected static final int ALERT_DIALOG = 2;
	private String problemType = "";
	/**
	 * This key is used both as an intent extra name and as a saved-state key, and the three keys
	 * below are used the same way.
	 */
	public static String PROBLEM_TYPE_KEY = "com.syterix.reservation.describeproblemactivity";

	public static String RESERVATION_ID_KEY = "reservationid";
	public static String MEMBER_ASSET_ID_KEY = "memberassetid";
	public static String PAGE_CALL_FEOM_ID_KEY = "page_call_from";
	/**
	 * Stays -1 only when the intent has no extras, because extras.getLong without a default gives
	 * 0 for a missing key.
	 */
	private long reservationID = -1;
	private long memberAssetID = -1;
	private Spinner spinner;
	/**
	 * Display texts for the spinner, kept index-for-index with problemTypeKey so that a selected
	 * text can be mapped back to its key.
	 */
	private ArrayList<String> subProblemTypeList = new ArrayList<String>();

	private Button backButton;
	private Button uploadPhotoButton, submitButton;
	private ImageView callToButton;
	private Button callUsButton;

	/**
	 * Null until a photo is taken or picked, and passed to the task as it is, so a report can be
	 * sent without a photo.
	 */
	private String imageData;
	private String imageExt;

	private String pageFrom;

	/**
	 * The three request codes below tell onActivityResult which screen is returning.
	 */
	private int PHOTO_OPTION_REQUEST_CODE = 100;
	private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private int BROWSE_PHOTO_ACTIVITY_REQUEST_CODE = 102;
	private String[] problemTypeKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.describe_problem_layout);
		alertContext = this;
		// Extras are read only when there is no saved state. Otherwise the fields are restored
		// from the saved state.
		if (savedInstanceState == null) {
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				problemType = extras.getString(PROBLEM_TYPE_KEY);
				reservationID = extras.getLong(RESERVATION_ID_KEY);
				memberAssetID = extras.getLong(MEMBER_ASSET_ID_KEY);
				pageFrom = extras.getString(PAGE_CALL_FEOM_ID_KEY);
			}
		} else {
			problemType = savedInstanceState.getString(PROBLEM_TYPE_KEY);
			reservationID = savedInstanceState.getLong(RESERVATION_ID_KEY, -1);
			memberAssetID = savedInstanceState.getLong(MEMBER_ASSET_ID_KEY, -1);
			pageFrom = savedInstanceState.getString(PAGE_CALL_FEOM_ID_KEY);
		}
		spinner = (Spinner) findViewById(R.id.DP_Prob_SubType_Spinner);
		backButton = (Button) findViewById(R.id.DP_Back_Button);
		backButton.setOnClickListener(this);
		callToButton = (ImageView) findViewById(R.id.DP_Tele_Button);
		callToButton.setOnClickListener(this);
		callUsButton = (Button) findViewById(R.id.DP_CallUs_Button);
		callUsButton.setOnClickListener(this);
		uploadPhotoButton = (Button) findViewById(R.id.DP_Upload_Button);
		uploadPhotoButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.DP_Submit_Button);
		submitButton.setOnClickListener(this);
		populateUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PROBLEM_TYPE_KEY, problemType);
		outState.putLong(RESERVATION_ID_KEY, reservationID);
		outState.putLong(MEMBER_ASSET_ID_KEY, memberAssetID);
		outState.putString(PAGE_CALL_FEOM_ID_KEY, pageFrom);
	}

	/**
	 * The spinner only gets an adapter when the manager returns sub-types for problemType. With
	 * exactly one sub-type, the spinner is hidden and a label shows that sub-type instead. The
	 * hidden spinner keeps its adapter, so getSelectedItem still returns that single item at
	 * submit time.
	 */
	private void populateUI() {
		ArrayList<SubProblemTypeInfo> subProb = ProblemTypesManager
				.getInstance().getSubTypes(problemType);
		if (subProb != null) {
			problemTypeKey = new String[subProb.size()];
			// Appends to the list instead of replacing it. This relies on populateUI running once
			// per instance, from onCreate.
			for (int i = 0; i < subProb.size(); i++) {
				subProblemTypeList.add(subProb.get(i).Value);
				problemTypeKey[i] = subProb.get(i).Key;
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item,
					subProblemTypeList);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdapter);
		}

		if (subProb != null && subProb.size() == 1) {
			((TextView) findViewById(R.id.DP_Prob_SubType_tv))
					.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);
			((TextView) findViewById(R.id.DP_Prob_SubType_tv))
					.setText(subProblemTypeList.get(0));
		}

		String text = "Please note what is wrong with the ";
		text += problemType
				+ " and we will handle it appropriately. If you like, please take a photo of the problem.";
		((TextView) findViewById(R.id.DP_text1_tv)).setText(text);
		((TextView) findViewById(R.id.DP_title_tv)).setText(problemType);
	}

	/**
	 * Reads the description again when the user confirms, and maps the visible sub-type text to
	 * its server key.
	 */
	private void handleSubmitProblem() {
		String desc = ((EditText) findViewById(R.id.DP_Problem_Desc_et))
				.getText().toString();
		ReportProblemTask task = new ReportProblemTask(this, this,
				reservationID, memberAssetID, imageData, imageExt, desc,
				selectedProbKey((String) spinner.getSelectedItem()));
		task.setApplicationContext(this);
		task.execute();
	}

	/**
	 * Linear search, so with duplicate display texts the first match wins. Returns null when
	 * nothing is selected or no text matches. Example: texts ["Leak","Noise"] with keys ["A","B"]
	 * and a selection of "Noise" give index 1 and key "B".
	 */
	private String selectedProbKey(String subProb) {
		if (subProb != null) {
			for (int i = 0; i < subProblemTypeList.size(); i++) {
				if (subProb.equals(subProblemTypeList.get(i))) {
					return problemTypeKey[i];
				}
			}
		}
		return null;
	}

	/**
	 * No output location is given, so the camera returns only a small bitmap in the "data" extra,
	 * which onActivityResult reads.
	 */
	private void startCameraActivity() {
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent,
				CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void startBrowser() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"),
				BROWSE_PHOTO_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		final Dialog dialog;
		View myView;
		AlertDialog.Builder builder;
		switch (id) {
		case ALERT_DIALOG:
			myView = new TextView(getApplicationContext());
			((TextView) myView).setText(Messages.SUBMIT_PROBLEM_TEXT);
			((TextView) myView).setTextSize(14);
			((TextView) myView).setGravity(Gravity.CENTER);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(Messages.SUBMIT_PROBLEM_TITLE);
			builder.setView(myView);
			// The dialog can't be dismissed with the back key. "Yes" is attached as the negative
			// button and starts the submission. "No" only closes the dialog.
			builder.setCancelable(false)
					.setNegativeButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									// Closes the dialog before the task starts so it isn't left on
									// screen during the request.
									dialog.cancel();
									handleSubmitProblem();
								}
							})
					.setPositiveButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
								}
							});

			dialog = builder.create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo option screen does not pick the image itself. Its result code only decides
		// whether the gallery or the camera is launched next, and each of those returns here under
		// its own request code.
		if (requestCode == PHOTO_OPTION_REQUEST_CODE) {
			// These are result codes from the photo option screen: BROWSE_PHOTO opens the gallery
			// and TAKE_PHOTO the camera. Any other code does nothing.
			if (resultCode == UploadPhotoDialogActivity.BROWSE_PHOTO) {
				startBrowser();
			} else if (resultCode == UploadPhotoDialogActivity.TAKE_PHOTO) {
				startCameraActivity();
			}
		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				// Flag 0 is Base64.DEFAULT, so the encoded text contains line breaks.
				imageData = Base64.encodeToString(stream.toByteArray(), 0);
				imageExt = "JPG";
				((RelativeLayout) findViewById(R.id.DP_Added_Photo_RLayout))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.DP_Added_Photo_tv))
						.setText("*Photo has been taken");
			}
		}

		// This is a separate if and not an else-if, but the request codes are distinct, so only
		// one branch runs per result.
		if (requestCode == BROWSE_PHOTO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				try {
					BitmapFactory.Options o = new BitmapFactory.Options();
					// The first pass reads only the image dimensions, so no pixels are loaded
					// while the sample size is chosen.
					o.inJustDecodeBounds = true;
					InputStream in = getContentResolver()
							.openInputStream(data.getData());
					try {
						BitmapFactory.decodeStream(in, null, o);
					} finally {
						in.close();
					}
					final int REQUIRED_SIZE = 200;
					int width_tmp = o.outWidth, height_tmp = o.outHeight;
					int scale = 1;
					// Halve the dimensions while both stay at or above the required size
					while (true) {
						if (width_tmp / 2 < REQUIRED_SIZE
								|| height_tmp / 2 < REQUIRED_SIZE) {
							break;
						}
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					}
					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = scale;
					in = getContentResolver().openInputStream(data.getData());
					Bitmap image;
					try {
						image = BitmapFactory.decodeStream(in, null, o2);
					} finally {
						in.close();
					}
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.JPEG, 90, bao);
					imageData = Base64.encodeToString(bao.toByteArray(), 0);
					imageExt = "JPG";
					((RelativeLayout) findViewById(R.id.DP_Added_Photo_RLayout))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.DP_Added_Photo_tv))
							.setText("*Photo has been added");
				} catch (Exception e) {
					e.printStackTrace();
					showAlertDialog(Messages.ERROR_DIALOG_TITLE,
							"The selected photo could not be added");
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			// Leaving with the back button reports RESULT_CANCELED to the calling screen.
			setResult(RESULT_CANCELED);
			finish();
		} else if (view == callToButton) {
			TabButtonHandler.getInstance().handleCallToUs(this,
					AppSettings.getInstance().getCallCenterNumber(this),
					getPageCallfrom(), KeyWord.CUSTOMER_SERVICE);
		} else if (view == callUsButton) {
			TabButtonHandler.getInstance().handleCallToUs(this,
					AppSettings.getInstance().getCallCenterNumber(this),
					getPageCallfrom(), KeyWord.CALL_US);
		} else if (view == uploadPhotoButton) {
			Intent intent = new Intent(this, UploadPhotoDialogActivity.class);
			Bundle bundle = new Bundle();
			// Flag read by the photo option screen.
			bundle.putBoolean("FROM_WHERE", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, PHOTO_OPTION_REQUEST_CODE);
		} else if (view == submitButton) {
			String desc = ((EditText) findViewById(R.id.DP_Problem_Desc_et))
					.getText().toString();
			// An empty description stops submission before the confirmation dialog is shown.
			if (UtilMethods.isEmpty(desc)) {
				showAlertDialog(Messages.ERROR_DIALOG_TITLE,
						"Please describe the problem");
			} else {
				showDialog(ALERT_DIALOG);
			}
		}
	}

	@Override
	public void serverResponse(ResponseObject resObj) {
		ValidateState vs = new ResponseValidator()
				.validationResponse(resObj);
		// Validation failures are handled by isErrorOccurred, and processing stops here.
		if (isErrorOccurred(vs,
				resObj.getTask())) {
			return;
		}

		if (resObj.getRequestID() == ReportProblemTask.REPORT_PROBLEM_REQUEST) {
			try {
				JSONObject jObj = new JSONObject((String) resObj.getData());
				// Only a success status closes the screen. Any other status leaves it open with no
				// message.
				if (jObj.getInt(JsonKey.StatusCode) == ResponseValidator.Success) {
					setResult(RESULT_OK);
					finish();
				}

			} catch (Exception e) {
				showAlertDialog(Messages.ERROR_DIALOG_TITLE, e.getMessage(),
						"Ok");
			}
		}
	}

	/**
	 * Shows a one-button alert whose button only dismisses it.
	 */
	private void showAlertDialog(String title, String msg, String buttonText) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title).setMessage(msg)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Chooses the page name sent with a call request. An empty value gives the report-problem
	 * page. The two list pages become their detail pages, matched without regard to case, and any
	 * other value is passed on unchanged.
	 */
	private String getPageCallfrom() {
		if (UtilMethods.isEmpty(pageFrom))
			return KeyWord.REPORT_PROBLEM;
		else {
			if (pageFrom
					.equalsIgnoreCase(KeyWord.CURRENT_RESERVATION_PROBLEM_LIST))
				return KeyWord.CURRENT_RESERVATION_PROBLEM_DETAIL;
			else if (pageFrom
					.equalsIgnoreCase(KeyWord.CHECKOUT_REPORT_PROBLEM_LIST))
				return KeyWord.CHECKOUT_REPORT_PROBLEM_DETAIL;
			else
				return pageFrom;
		}

	}
}
