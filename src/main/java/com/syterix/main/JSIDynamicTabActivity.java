/*
 * Main tabbed screen. onCreate reads the optional SELECTED_INDEX extra, turns each enabled tab
 * name from AppSettings into a TabInfo with getTab, and records the indexes of the chosen tab and
 * the Search tab. It then adds one tab per entry, each hosting an activity in the com.syterix.tab
 * package and showing an on or off icon. A tab-change listener lights only the current tab's icon.
 * finish is overridden: on the Search tab it asks before exiting, and on other tabs it may switch
 * back to Search instead of closing.
 */
package com.syterix.main;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.droidfu.imageutil.ImageLoader;
import com.syterix.util.UtilMethods;
import com.syterix.zoom.R;

import java.util.ArrayList;

public class JSIDynamicTabActivity extends TabActivity {
	/**
	 * Intent extra holding the name of the tab to open, e.g. "Search"; it is matched ignoring
	 * case.
	 */
	public static String SELECTED_INDEX = "SelectedTabIndex";
    private static final String packageName = "com.syterix.tab";
	private TabHost tabs;
    /**
     * Stays 2 when no enabled tab name matches selectedTab.
     */
    private int selectedTabIndex = 2; //set search tab as selected 
    private String selectedTab = "Search"; 
    /**
     * Stays 2 when no enabled tab is named Search.
     */
    private int searchTabIndex = 2;
    /**
     * Only the exit dialog's Yes sets this true, which lets the next finish call close the screen.
     */
    private boolean isExit = false;
    /**
     * True whenever the launching intent carried any extras.
     */
    private boolean isFromLogIn= false;
    

    /**
     * Static list shared by every instance; each entry's index matches its tab widget index.
     */
    private static final ArrayList<TabInfo> TABS = new ArrayList<TabInfo>();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_activity);
        
       float densityMultiplier = this.getResources().getDisplayMetrics().density;
        isFromLogIn= false;

       // Any extras bundle counts as coming from login, even without SELECTED_INDEX. A missing key
       // gives a null name, which is then replaced by "Search" when UtilMethods.isEmpty reports it
       // empty.
       Bundle b = this.getIntent().getExtras();
       if (b != null)
       {
    	   isFromLogIn = true;
    	  selectedTab =  b.getString(SELECTED_INDEX);
    	  UserSesssionInfo.getInstance().isUserLoggedIn(this);
       }   
        ImageLoader.initialize(this);
        tabs = getTabHost();

       	 
        if (UtilMethods.isEmpty(selectedTab))
       	{
       		selectedTab = "Search";
       	}
       
		// Cleared so that a second onCreate does not append tabs again.
		TABS.clear();
		ArrayList<String>   tabsList = AppSettings.getInstance().getEnabledTabs(this);
		
		for (int i = 0; i< tabsList.size(); i++)
		{
			
			TABS.add(getTab(tabsList.get(i)));
			
			// Example: enabled tabs [WishList, Booking, Search, Account] with selectedTab
			// "account" give selectedTabIndex 3 and searchTabIndex 2.
			if (selectedTab.equalsIgnoreCase(tabsList.get(i)))
				selectedTabIndex = i;
			if (tabsList.get(i).equalsIgnoreCase("Search"))
			{
				searchTabIndex = i;
			}		
			
		}
		
		
           	    	
        //Adding tabs on the screen 
        for (int i = 0; i < TABS.size(); i++) {
            TabInfo tabInfo = TABS.get(i);
            
            // The tab tag is the TabInfo name; onTabChanged receives it as tabId, and finish
            // compares the current tag with "Search".
            TabHost.TabSpec tab = tabs.newTabSpec(tabInfo.getTabName());
        
            // Builds the class name from the package prefix, e.g.
            // com.syterix.tab.TabSearchGActivity.
            Intent intent = new Intent().setClassName(this, packageName + "." + tabInfo.getTabActivityName());
            tab.setContent(intent);
            
            int icon = -1;
            // Only the initially selected tab starts with its on icon.
            if (selectedTabIndex == i) {
            	icon = tabInfo.getTabOnIcon();
            } else {
            	 icon = tabInfo.getTabOffIcon();
            }           
           
            tab.setIndicator(new MyTabIndicator(this, icon));
            tabs.addTab(tab);
        }
        
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				//Making all the tabs icon as default
				 setInactiveTabsIcon();
				
				// The current tab's icon becomes the on icon of the TabInfo whose name matches
				// tabId.
				ImageView iv = (ImageView)tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).findViewById(R.id.tab_image);
				for (int i=0; i<TABS.size(); i++)
				{
					if (TABS.get(i).getTabName().equalsIgnoreCase(tabId))					
					iv.setImageDrawable(JSIDynamicTabActivity.this.getResources().getDrawable((TABS.get(i).getTabOnIcon())));
				}
				
			}
        });

        //Setting tab height and will behave as dynamic according to DPI 
        for (int i=0; i<tabs.getTabWidget().getTabCount(); i++)		
		    (tabs.getTabWidget().getChildAt(i)).getLayoutParams().height = (int)(51 * densityMultiplier);
        tabs.setCurrentTab(selectedTabIndex);

        
        
    }
    
    private void setInactiveTabsIcon ()
    {
    	// Assumes the widget children and TABS share the same index order.
    	for (int i = 0; i< tabs.getTabWidget().getChildCount(); i++){
			 ImageView iv = (ImageView)tabs.getTabWidget().getChildAt(i).findViewById(R.id.tab_image);
             iv.setImageDrawable(JSIDynamicTabActivity.this.getResources().getDrawable((TABS.get(i).getTabOffIcon())));
		 }
    }
    
    /**
     * Maps a tab name, ignoring case, to its activity class simple name and its on and off icons.
     * Any other name returns null.
     */
    private TabInfo getTab (String tab)
    {
    	if (tab.equalsIgnoreCase("WishList"))
		{     		
    		return new TabInfo("WishList", "TabWishListGActivity",  R.drawable.ic_tab_wish_on, R.drawable.ic_tab_wish_off);    		
		}else if (tab.equalsIgnoreCase("Booking"))    	
		{
			return new TabInfo("Booking", "TabBookingGActivity", R.drawable.ic_tab_bookings_on, R.drawable.ic_tab_bookings_off);   			
		}else if (tab.equalsIgnoreCase("Search"))    	
		{
			return new TabInfo("Search", "TabSearchGActivity", R.drawable.ic_tab_search_on, R.drawable.search);    	
			
		}else if (tab.equalsIgnoreCase("MyVehicles"))    	
		{
			return new TabInfo("MyVehicles", "TabMyVehiclesGActivity", R.drawable.ic_tab_vehicles_on, R.drawable.ic_tab_vehicles_off);   
			
		}else if (tab.equalsIgnoreCase("Account"))    	
		{
			return new TabInfo("Account", "TabAccountGActivity", R.drawable.ic_tab_account_on, R.drawable.ic_tab_account_off);    	
		}
		return null;
    }
    public static class MyTabIndicator extends LinearLayout {
        /**
         * Inflates tab_indicator into this layout and sets its image to the given icon resource.
         */
        public MyTabIndicator(Context context, int icon) {
            super(context);
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View tabIndicator = inflater.inflate(R.layout.tab_indicator, this);

            final ImageView iv = (ImageView) tabIndicator.findViewById(R.id.tab_image);
            iv.setImageResource(icon);
        }
    }    
    private void showExitDialog(String msg) {
		// Reset so that only a Yes in this dialog allows the real finish.
		isExit = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder
			      .setMessage(msg)
			      .setCancelable(false)
			      .setPositiveButton("Yes",
			        new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int id) {
  	            		// The flag is set before finish, so the overridden finish reaches
  	            		// super.finish instead of reopening the dialog.
  	            		isExit = true;
			        	finish();
			        }
			        })
			      .setNegativeButton("No",
			        new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int id) {
				            dialog.cancel();
			        
			          }
			        })
			      .show();
	}
	@Override
	public void finish() {
		// Search tab without confirmation shows the exit dialog; Search tab after Yes really
		// finishes. On another tab, the screen switches to Search only when it came with extras or
		// the user is not logged in; otherwise finish does nothing.
		if (tabs.getCurrentTabTag().equalsIgnoreCase("Search")) {
			if (!this.isExit)
			try {
				this.showExitDialog(Messages.EXIT_CONFIRMATION_MSG);
			} catch (Exception e) {
				e.printStackTrace();
			}
			else
				super.finish();
		} else // redirect to search screen
		{
			if (isFromLogIn || !UserSesssionInfo.getInstance().isUserLoggedIn())
				tabs.setCurrentTab(searchTabIndex);
		}
	}
}
