/*
 * Groups calendar entries for one day under a header label, either as a flat list of entries or
 * split into time-of-day sections that each hold their own entries. Jackson fills the lists
 * through the setters when reading, while code building a calendar can call the add methods one
 * item at a time. Both lists stay null until set or first added to, so getters can return null.
 */
package com.syterix.servercall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class AssetDayCalendar implements Serializable {
    private String mHeaderLabel;
    private List<AssetCalendarInfo> mAssetCalendarInfos;
    /**
     * Mapped to the JSON name AvailableTimeOfDay through its accessors, not to the field name.
     */
    private List<AvailableTimeOfDay> mAvailableTimeOfDays;

    @JsonProperty("HeaderLabel")
    public String getHeaderLabel() {
        return mHeaderLabel;
    }

    @JsonProperty("HeaderLabel")
    public void setHeaderLabel(String pHeaderLabel) {
        mHeaderLabel = pHeaderLabel;
    }

    @JsonProperty("AssetCalendarInfos")
    public List<AssetCalendarInfo> getAssetCalendarInfos() {
        return mAssetCalendarInfos;
    }

    @JsonProperty("AssetCalendarInfos")
    public void setAssetCalendarInfos(List<AssetCalendarInfo> pAssetCalendarInfos) {
        mAssetCalendarInfos = pAssetCalendarInfos;
    }
    @JsonProperty("AvailableTimeOfDay")
    public List<AvailableTimeOfDay> getAvailableTimeOfDays() {
        return mAvailableTimeOfDays;
    }

    @JsonProperty("AvailableTimeOfDay")
    public void setAvailableTimeOfDays(List<AvailableTimeOfDay> pAvailableTimeOfDays) {
        mAvailableTimeOfDays = pAvailableTimeOfDays;
    }

    /**
     * JsonIgnore keeps Jackson from treating this add method as a property accessor.
     */
    @JsonIgnore
    public void addAssetCalendarInfo(AssetCalendarInfo pAssetCalendarInfo){
        // Creates the list on first use, so a calendar that never receives an entry keeps a null
        // list rather than an empty one.
        if(mAssetCalendarInfos==null)
            mAssetCalendarInfos = new ArrayList<AssetCalendarInfo>();

        mAssetCalendarInfos.add(pAssetCalendarInfo);
    }

    @JsonIgnore
    public void addAvailableTimeOfDay(AvailableTimeOfDay pAvailableTimeOfDay){
        if(mAvailableTimeOfDays==null)
            mAvailableTimeOfDays = new ArrayList<AvailableTimeOfDay>();

        mAvailableTimeOfDays.add(pAvailableTimeOfDay);
    }

    @Override
    public String toString() {
        // Prints the header and the flat entry list only; the time-of-day sections are not
        // included.
        return "AssetDayCalendar{" +
                "mHeaderLabel='" + mHeaderLabel + '\'' +
                ", mAssetCalendarInfos=" + mAssetCalendarInfos +
                '}';
    }
}
