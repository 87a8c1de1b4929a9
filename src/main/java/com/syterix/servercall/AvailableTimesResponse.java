/*
 * Response carrying available time slots as a list of day calendars, plus two status flags.
 * Jackson fills it through the setters when reading; code building a response can instead call the
 * add method once per day. The class is Serializable, and the nested day calendar, section and
 * entry types are too, so the whole tree can go through Java serialization.
 */
package com.syterix.servercall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class AvailableTimesResponse extends ResponseBase  implements Serializable{
    /**
     * Boxed, so a missing DrivingRecordChecked value stays null and is distinct from false.
     */
    private Boolean mDrivingRecordChecked;
    /**
     * Defaults to false when the JSON omits NoneIsAvailable.
     */
    private boolean mNoneIsAvailable =false;
    private List<AssetDayCalendar> mAssetDayCalendars;

    @JsonProperty("AssetDayCalendars")
    public List<AssetDayCalendar> getAssetDayCalendars() {
        return mAssetDayCalendars;
    }

    @JsonProperty("AssetDayCalendars")
    public void setAssetDayCalendars(List<AssetDayCalendar> pAssetDayCalendars) {
        mAssetDayCalendars = pAssetDayCalendars;
    }

    @JsonProperty("NoneIsAvailable")
    public boolean getNoneIsAvailable() {
        return mNoneIsAvailable;
    }

    @JsonProperty("NoneIsAvailable")
    public void setNoneIsAvailable(boolean pNoneIsAvailable) {
        mNoneIsAvailable = pNoneIsAvailable;
    }

    @JsonProperty("DrivingRecordChecked")
    public Boolean getDrivingRecordChecked() {
        return mDrivingRecordChecked;
    }

    @JsonProperty("DrivingRecordChecked")
    public void setDrivingRecordChecked(Boolean pDrivingRecordChecked) {
        mDrivingRecordChecked = pDrivingRecordChecked;
    }

    @JsonIgnore
    public void addAssetDayCalendar(AssetDayCalendar pAssetDayCalendar){
        // Creates the list on the first add, so the getter returns null until a day is set or
        // added.
        if(mAssetDayCalendars==null)
            mAssetDayCalendars = new ArrayList<AssetDayCalendar>();

        mAssetDayCalendars.add(pAssetDayCalendar);
    }

    @Override
    public String toString() {
        // Debug string lists both flags and every day calendar through their own toString methods.
        return "AvailableTimesResponse{" +
                "mDrivingRecordChecked=" + mDrivingRecordChecked +
                ", mNoneIsAvailable=" + mNoneIsAvailable +
                ", mAssetDayCalendars=" + mAssetDayCalendars +
                '}';
    }
}
