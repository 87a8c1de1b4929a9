/*
 * Holds one section of a day calendar: a header label plus the calendar entries under it. Entries
 * arrive either all at once through the setter or one by one through the add method.
 */
package com.syterix.servercall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class AvailableTimeOfDay implements Serializable{

    private String mHeaderLabel;
    private List<AssetCalendarInfo> mAssetCalendarInfos;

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

    @JsonIgnore
    public void addAssetCalendarInfo(AssetCalendarInfo pAssetCalendarInfo){
        // Lazily creates the list on the first add, so the getter returns null until an entry is
        // set or added.
        if(mAssetCalendarInfos==null)
            mAssetCalendarInfos = new ArrayList<AssetCalendarInfo>();

        mAssetCalendarInfos.add(pAssetCalendarInfo);
    }
}
