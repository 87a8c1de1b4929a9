/*
 * Shows the shared problem-type list from ProblemTypesManager as tappable rows. Tapping a row
 * opens DescribeProblemActivity for a result, passing it the tapped problem type along with the
 * reservation id, member asset id and caller tag from this activity's extras. When that screen
 * returns RESULT_OK, a confirmation dialog appears, and its button finishes this activity with
 * RESULT_OK. The back button finishes without setting a result. The phone icon hands the
 * call-center number to TabButtonHandler.
 */
package com.syterix.reservation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterix.data.ProblemTypeInfo;
import com.syterix.main.AppSettings;
import com.syterix.main.CustomActivity;
import com.syterix.main.TabButtonHandler;
import com.syterix.request.ResponseObject;
import com.syterix.request.ServerResponseListener;
import com.syterix.util.KeyWord;
import com.syterix.validation.ResponseValidator;
import com.syterix.validation.ValidateState;
import com.syterix.zoom.R;

public class ReportProblemActivity extends CustomActivity implements OnClickListener,ServerResponseListener {

	/**
	 * onActivityResult does not check this code, so any RESULT_OK that reaches this activity shows
	 * the confirmation.
	 */
	private static final int RESPOND_REQUEST_CODE = 120;
	
	/**
	 * Keys of the extras read in onCreate: two longs and one string.
	 */
	public static String RESERVATION_ID_KEY = "reservationid";
	public static String MEMBER_ASSET_ID_KEY = "memberassetid";
	public static String CALL_FEROM_ID_KEY = "callFrom";
	
	private Button  backButton;
	private ImageView teleImageView; 
	/**
	 * Stays -1 only when there are no extras at all; if the extras lack this key, getLong gives 0.
	 */
	private long reservationID = -1;
	private long memberAssetID;
	/**
	 * Forwarded unchanged both to the call handler and to the describe screen.
	 */
	private String callFrom="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.problem_type_layout);
		alertContext = this;
		// Extras are read on every create, including after a recreation, since the intent is kept.
		// callFrom is null if the extra is absent.
		{
			Bundle extras = getIntent().getExtras(); 
			if(extras !=null) {
				reservationID=extras.getLong(RESERVATION_ID_KEY);
				memberAssetID=extras.getLong(MEMBER_ASSET_ID_KEY);
				callFrom=extras.getString(CALL_FEROM_ID_KEY);
			}
		}
		
		backButton=(Button) findViewById(R.id.PT_Back_Button);
		backButton.setOnClickListener(this);
		teleImageView = (ImageView) findViewById(R.id.PT_Tele_Button);
		teleImageView.setOnClickListener(this);
		// Runs after setContentView, since rows are added to PT_CenterLayout from that layout.
		populateUI();
	}
	
	private void populateUI(){
		
		// An empty list leaves the center layout with no rows and nothing to tap.
		for(int i=0; i<ProblemTypesManager.getInstance().problemTypeList.size();i++){
			
			ProblemTypeInfo pti=ProblemTypesManager.getInstance().problemTypeList.get(i);
			
			// Each row is a RelativeLayout with the type name pinned left and an arrow pinned
			// right, with 10 px padding on every side.
			RelativeLayout relativeLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			relativeLayout.setPadding(10, 10, 10, 10);
			
			//Text1 Txt View
			TextView tv = new TextView(this);
			
			tv.setText(pti.ProblemType);
			tv.setTextColor(Color.BLACK);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tv.setLayoutParams(lp);
			relativeLayout.addView(tv);
			
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.ic_small_right_arrow);
			RelativeLayout.LayoutParams  lp2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv.setLayoutParams(lp2);
			
			relativeLayout.addView(iv);
			
			
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.PT_CenterLayout);
			// An empty horizontal strip with the card background, added after each row as its
			// separator.
			LinearLayout rowLayout = new LinearLayout(this);
			
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			rowLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			
			rowLayout.setPadding(5,5,5,5);
			rowLayout.setBackgroundResource(R.drawable.card_sashes);
			
			
			// The tag is how onClick tells rows from the two buttons; a row whose ProblemType is
			// null has a null tag and its taps are ignored.
			relativeLayout.setTag(pti.ProblemType);
			relativeLayout.setOnClickListener(this);
			
			// The row gets its width and height here because it has no layout params of its own.
			mainLayout.addView(relativeLayout,rlp);
			mainLayout.addView(rowLayout);
		}
	}			
	
	@Override
	public void onClick(View view) {
		// Back and phone are matched by identity first; any other view with a tag is a problem
		// row, and its tag is cast to String.
		if(view == backButton){
			finish();
		}else if(view == teleImageView){
			TabButtonHandler.getInstance().handleCallToUs(this, AppSettings.getInstance().getCallCenterNumber(this),callFrom,KeyWord.CUSTOMER_SERVICE);
		}else if(view.getTag()!=null){
			handleDescribeProblem((String) view.getTag());
		}
	}
	/**
	 * Same check and dialog as onActivityResult; requestCode and data are not used.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(resultCode == RESULT_OK) {
			showAlertDialog("Submitted", "Your problem has been submitted. If you would like to submit another problem, please do so or please call us if you need help.", "Thanks");
		}
	}
	
		
	/**
	 * Calls super first so CustomActivity still sees every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			showAlertDialog("Submitted", "Your problem has been submitted. If you would like to submit another problem, please do so or please call us if you need help.", "Thanks");
		}
	}
	/**
	 * Four values go to the describe screen; reservationID is sent as -1 when this activity got no
	 * extras.
	 */
	private void handleDescribeProblem(String problemType){
		Bundle bundle = new Bundle();
		bundle.putString(DescribeProblemActivity.PROBLEM_TYPE_KEY , problemType);
		bundle.putLong(DescribeProblemActivity.RESERVATION_ID_KEY , reservationID);
		bundle.putLong(DescribeProblemActivity.MEMBER_ASSET_ID_KEY , memberAssetID);
		bundle.putString(DescribeProblemActivity.PAGE_CALL_FEOM_ID_KEY , callFrom);
		
		Intent intent = new Intent(this , DescribeProblemActivity.class);
		intent.putExtras(bundle);
		// The describe screen's result comes back through onActivityResult.
		startActivityForResult(intent , RESPOND_REQUEST_CODE);
	}
	
	/**
	 * Only the positive button finishes the activity, so cancelling the dialog, for example with
	 * the back key, leaves this screen open.
	 */
	private void showAlertDialog(String title, String msg,String btnText){

		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishActivity();
			}
		})
		.show();
	}
	private void finishActivity() {
		// RESULT_OK tells the caller that a problem was submitted.
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void serverResponse(ResponseObject resObj) {
		// Runs the inherited error check on each response delivered to this listener.
		ValidateState vs = new ResponseValidator().validationResponse(resObj);
		if(!isErrorOccurred(vs, resObj.getTask())){
		}

	}

}
