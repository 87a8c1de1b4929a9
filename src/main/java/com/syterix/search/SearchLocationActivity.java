/*
 * Asks for an address or zip code and returns the text to the caller under ADDRESS_KEY with
 * RESULT_OK. Any text passed in under the same key is prefilled. The prompt wraps the localized
 * zip code term between two string resources. Input length is capped by the zip formatter length
 * from AppSettings, and the spin wheel image is hidden when AppSettings turns it off.
 */
package com.syterix.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterix.main.AppSettings;
import com.syterix.zoom.R;

public class SearchLocationActivity extends Activity implements
        OnClickListener {
    /**
     * Used both to read the incoming address and to return the typed one.
     */
    public static String ADDRESS_KEY = "AdressKey";

    private EditText addressEditText;
    private ImageView goImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_location_layout);

        goImageView = (ImageView) findViewById(R.id.SL_Go_Image);
        goImageView.setOnClickListener(this);

        addressEditText = (EditText) findViewById(R.id.SL_SearchField_TV);

        // Prefilled only when the starting intent carries extras.
        if ( getIntent().getExtras() != null ) {
            addressEditText.setText(getIntent().getExtras()
                    .getString(ADDRESS_KEY));
        }
        
        String text = this.getString(R.string.zip_enter_message1)+" "+
        		AppSettings.getInstance().getLocalizations(SearchLocationActivity.this, AppSettings.terms_zip_code_LS)+" "+this.getString(R.string.zip_enter_message2);
        
        ((TextView) findViewById(R.id.SF_Text_tv)).setText(text);

        // LengthFilter blocks input past the configured zip length, so longer text cannot be typed
        // or pasted in full.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(
               AppSettings.getInstance().getZipCodeFormatterLen(SearchLocationActivity.this));
        addressEditText.setFilters(FilterArray);
        
        if(!AppSettings.getInstance().isShowSpinWheel())
        {
        	((ImageView) findViewById(R.id.SL_Spin_button_Image)).setVisibility(ImageView.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the go image is handled. The text is returned as typed, even when empty.
        if ( view == goImageView ) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
       
        	Intent in = new Intent();
            Bundle b = new Bundle();
            b.putString(ADDRESS_KEY, addressEditText.getText().toString());

            in.putExtras(b);
            setResult(RESULT_OK, in);
            finish();
        }

    }
}
